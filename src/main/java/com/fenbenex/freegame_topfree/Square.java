package com.fenbenex.freegame_topfree;

import android.graphics.Bitmap;

/**
 * One square of the board. chooseBitmap holds its colour's three images: [1] upright, [0] and [2]
 * tilted for the wobble while it is selected, whose phase is bitmapIndex. X and Y keep its old slot
 * in pixels while a removal moves it.
 */
public class Square {
	public int colorType;
	public Bitmap[] chooseBitmap;
	public int bitmapIndex;
	public boolean isVisible = true;
	public boolean isBeChoose;
	public int X, Y;

	public Square(int colorType, Bitmap[] chooseBitmap, int bitmapIndex) {
		this.colorType = colorType;
		this.chooseBitmap = chooseBitmap;
		this.bitmapIndex = bitmapIndex;
	}
}
