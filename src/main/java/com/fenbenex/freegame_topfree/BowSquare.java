/*
 * Holds plain public data: a picture type and count, two integer positions i and j, and a bitmap
 * array with an index into it; play returns false.
 */
package com.fenbenex.freegame_topfree;

import android.graphics.Bitmap;

public class BowSquare {
    public Bitmap[] pic;
    public int picIndex;
    public int i, j;
    public int picType;
    public int picCount;

    public BowSquare(int picType, int picCount, int i, int j) {
        this.picType = picType;
        this.picCount = picCount;
        this.i = i;
        this.j = j;
    }

    public boolean play() {
        return false;
    }
}
