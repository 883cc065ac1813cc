/*
 * Holds a pair of integer coordinates, X and Y.
 */
package com.fenbenex.freegame_topfree;

public class Point {
	int X, Y;

	Point(int X, int Y) {
	}
}
