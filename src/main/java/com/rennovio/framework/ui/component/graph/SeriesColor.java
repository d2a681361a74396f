/*
 * Gives out colours from a fixed ten-entry palette in turn, wrapping around; each instance keeps
 * its own position, so the eleventh call returns red again.
 */
package com.rennovio.framework.ui.component.graph;

import java.awt.Color;

public class SeriesColor {
	Color[] colors = { Color.red, Color.green, Color.blue, Color.black,
			Color.magenta, Color.cyan, Color.orange, Color.lightGray,
			Color.pink, Color.gray };
	private int curColor = 0;

	public Color getColor() {
		Color c = colors[curColor++];
		if (curColor == 10) {
			curColor = 0;
		}
		return c;
	}
}
