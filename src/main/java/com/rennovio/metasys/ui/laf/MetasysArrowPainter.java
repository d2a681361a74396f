/*
 * Draws one of two arrow icons centered in the area, choosing the icon and the rotation from a
 * SwingConstants orientation given at construction. Both icons are fetched once in the
 * constructor. paint moves the graphics origin so that drawing the icon at (0, 0) centers it.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;

/**
 * Paints a left or right arrow icon centered in the area, rotated for
 * vertical orientations.
 */
public class MetasysArrowPainter implements Painter<Object>
{
	private ImageIcon arrowLeftIcon;

	private ImageIcon arrowRightIcon;

	private int orientation;

	public MetasysArrowPainter(final int orientation)
	{
		this.orientation = orientation;

		this.arrowLeftIcon = JCINimbusLAF.getMetasysIcon("arrowLeft.png");
		this.arrowRightIcon = JCINimbusLAF.getMetasysIcon("arrowRight.png");
	}

	@Override
	public void paint(final Graphics2D graphics, final Object object, final int width, final int height)
	{
		// Targets that are not ImageObservers get nothing painted.
		if (object instanceof ImageObserver)
		{
			final JComponent component = (JComponent) object;
			final ImageIcon imageIcon = this.getImageIcon();

			// Shift the icon into the drawing area.
			if ((this.orientation == SwingConstants.NORTH) || (this.orientation == SwingConstants.SOUTH))
			{
				// After a rotation by -PI/2, a point (x, y) lands at device (y, -x). Example: a
				// 16x16 icon in a 20-wide, 40-high area is translated by (-28, 2), so it spans
				// device x 2..18 and y 12..28, centered.
				graphics.transform(AffineTransform.getRotateInstance(-Math.PI / 2.0));
				graphics.transform(AffineTransform.getTranslateInstance((-(height / 2.0)
																		- (imageIcon.getIconHeight() / 2.0)),
																		((width / 2.0) - (imageIcon.getIconWidth() / 2.0))));
			}
			else
			{
				graphics.translate(((width / 2.0) - (imageIcon.getIconWidth() / 2.0)),
									((height / 2.0) - (imageIcon.getIconHeight() / 2.0)));
			}

			// Paint the icon into the drawing area.
			imageIcon.paintIcon(component, graphics, 0, 0);
		}
	}

	protected ImageIcon getImageIcon()
	{
		ImageIcon imageIcon;

		// WEST and SOUTH take the left icon, while EAST, NORTH and any other value take the right
		// one. The rotation in paint then turns the icon for NORTH and SOUTH.
		if ((this.orientation == SwingConstants.WEST) || (this.orientation == SwingConstants.SOUTH))
		{
			imageIcon = this.arrowLeftIcon;
		}
		else
		{
			imageIcon = this.arrowRightIcon;
		}

		return imageIcon;
	}
}
