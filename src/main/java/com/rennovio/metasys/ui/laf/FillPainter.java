package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills the whole painted area with one color: a fixed color if one was given, otherwise the
 * background of the target component or of its parent.
 */
public class FillPainter implements Painter<Object>
{
	private Color fillColor;

	private boolean hasFillColor;

	private boolean usingParentBackground;

	/**
	 * Constructor using the parent's background color.
	 * 
	 * @param usingParentBackground
	 *            if true, use the background color of the parent of the object
	 *            being filled.
	 */
	public FillPainter(final boolean usingParentBackground)
	{
		this.usingParentBackground = usingParentBackground;

		this.hasFillColor = false;
	}

	/**
	 * Constructor using a user-specified background color.
	 * 
	 * @param fillColor
	 *            the color to use for filling the rectangle area.
	 */
	public FillPainter(final Color fillColor)
	{
		this.fillColor = fillColor;

		this.hasFillColor = (fillColor != null);
	}

	@Override
	public void paint(final Graphics2D g, final Object target, final int width, final int height)
	{
		// A non-null fixed color always wins. If there is none and the target is not a JComponent,
		// the rectangle is filled with whatever color the graphics already holds.
		if (this.hasFillColor)
		{
			g.setColor(this.fillColor);
		}
		else if (target instanceof JComponent)
		{
			final JComponent component = (JComponent) target;

			// Falls back to the component's own background when it has no parent yet.
			if (this.usingParentBackground && (component.getParent() != null))
			{
				g.setColor(component.getParent().getBackground());
			}
			else
			{
				g.setColor(component.getBackground());
			}
		}

		g.fillRect(0, 0, (width - 1), (height - 1));
	}
}
