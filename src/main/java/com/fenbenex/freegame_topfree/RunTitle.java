package com.fenbenex.freegame_topfree;

import android.graphics.Bitmap;

/**
 * A praise title that slides left by add pixels a frame.
 */
public class RunTitle {
	public int x, y;
	public Bitmap bitmap;
	public int add;

	public RunTitle(int x, int y, Bitmap bitmap, int add) {
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		this.add = add;
	}
}
