/*
 * Fills the area like FillPainter with a fixed color, then outlines it with a one-pixel border
 * along the outermost rows and columns.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;

public class MetasysPopupMenuPainter extends FillPainter
{
	private Color borderColor;
	
	public MetasysPopupMenuPainter(final Color fillColor, final Color borderColor)
	{
		super(fillColor);
		
		// A null border color falls back to black. A null fill color makes FillPainter use the
		// target's own background instead.
		this.borderColor = (borderColor == null ? Color.BLACK : borderColor);
	}

    @Override
	public void paint(Graphics2D g, Object object, int width, int height)
	{
		super.paint(g, object, width, height);
		
		g.setColor(borderColor);
		
		g.drawLine(0, 0, (width - 1), 0);
		g.drawLine((width - 1), 0, (width - 1), (height - 1));
		g.drawLine((width - 1), (height - 1), 0, (height - 1));
		g.drawLine(0, (height - 1), 0, 0);
	}
}
