package com.fenbenex.freegame_topfree;

/**
 * A square on its way from (rawX, rawY) to its slot (taskX, taskY). add is its speed, which the
 * view grows every frame, so a negative start delays it. life counts the frames it is held past its
 * slot; at 0 it lands.
 */
public class RunSquare {
	public Square rawSquare;
	public int rawX, rawY;
	public int taskX, taskY;
	public int add;
	public int life = 2;

	/**
	 * The last flag is false from every caller and not kept.
	 */
	public RunSquare(Square rawSquare, int rawX, int rawY, int taskX, int taskY, int add, boolean isBow) {
		this.rawSquare = rawSquare;
		this.rawX = rawX;
		this.rawY = rawY;
		this.taskX = taskX;
		this.taskY = taskY;
		this.add = add;
	}
}
