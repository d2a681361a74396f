/*
 * Draws a toolbar's background as one-pixel horizontal lines at the top rows, one per
 * SHADOW_COLORS entry in array order, leaving the rest of the area unpainted.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JToolBar;
import javax.swing.Painter;

public class ToolBarBackgroundPainter implements Painter<JToolBar> {
	private static final Color[] SHADOW_COLORS = { MetasysColor.SHADOW5,
			MetasysColor.SHADOW4, MetasysColor.SHADOW3, MetasysColor.SHADOW2,
			MetasysColor.SHADOW1 };

	public void paint(Graphics2D g, JToolBar c, int width,
			int height) {

		int y = 0;
		for (Color color : SHADOW_COLORS) {
			g.setColor(color);
			// Each line spans columns 0 to width - 1; y steps by one, so the five colors fill rows
			// 0 to 4.
			g.drawLine(0, y, width - 1, y);
			y++;
		}
	}

}
