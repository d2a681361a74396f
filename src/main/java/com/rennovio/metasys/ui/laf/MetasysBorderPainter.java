package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Painter;
import javax.swing.UIManager;

/**
 * The <code>Painter</code> for creating a border around an area that allows
 * fine tuning of the border colors.
 */
public class MetasysBorderPainter implements Painter<Object>
{
	private boolean underTab;

	/**
	 * Constructor.
	 * 
	 * @param underTab
	 *            if true, the painter is under a tab in a layered pane.
	 */
	public MetasysBorderPainter(final boolean underTab)
	{
		this.underTab = underTab;
	}

	/**
	 * Create a new instance of paint attributes that are used to customize the
	 * border.
	 * 
	 * @param object
	 *            the object being painted.
	 * 
	 * @return the new instance of paint attributes.
	 */
	protected PaintAttributes createPaintAttributes(final Object object, final Graphics2D g)
	{
		final PaintAttributes paintAttributes = new PaintAttributes();

		// Update the paint attributes based on the type of object.
		this.updateObjectPaintAttributes(object, g, paintAttributes);

		if (object instanceof JTextField)
		{
			this.updateTextFieldPaintAttributes((JTextField) object, paintAttributes);
		}
		else if (object instanceof JPasswordField)
		{
			this.updatePasswordFieldPaintAttributes((JPasswordField) object, paintAttributes);
		}
		else if (object instanceof JScrollPane)
		{
			this.updateScrollPanePaintAttributes((JScrollPane) object, paintAttributes);
		}

		// Update the paint attributes based on the current state of the border.
		this.updateBorderPaintAttributes(paintAttributes);

		return paintAttributes;
	}

	@Override
	public void paint(final Graphics2D g, final Object object, final int width, final int height)
	{
		// Save the rendering settings and restore them before returning.
		final RenderingHints hints = g.getRenderingHints();
		final Shape clip = g.getClip();

		LAFUtilities.setAntialiasing(g);

		// The corner diameter comes from UIDefaults. If that key is missing it is 0, and the inner
		// arcs then become negative.
		final int roundness = UIManager.getInt("MetasysBorderPainter.roundness");
		final PaintAttributes paint = this.createPaintAttributes(object, g);

		// Don't paint the border in the inside of the area.
		final Area area = new Area(clip);
		// Clips away the region inside the insets so that only the border ring is drawn and the
		// component content is left untouched.
		area.subtract(new Area(new Rectangle2D.Double((paint.insets.left),
												(paint.insets.top),
												(width - paint.insets.right - paint.insets.left - 1),
												(height - paint.insets.bottom - paint.insets.top - 1))));
		g.setClip(area);

		// Only opaque components get the outer corners filled. Otherwise the area outside the
		// rounded border stays transparent.
		if (paint.isOpaque)
		{
			g.setColor(paint.outerBackground);
			g.fillRect(0, 0, (width - 1), (height - 1));
		}

		// Under a tab the rounded shape is shifted up by the roundness, which pushes the top
		// corners out of view and leaves the top edge square against the tab.
		final int offset = (this.underTab ? -roundness : 0);
		g.setColor(paint.innerBackground);
		// Layering order matters. The inner fill comes first, then a faint shadow outline, then a
		// smaller fill over it so that only a thin shadow ring remains, and finally the outer
		// border is drawn on top.
		g.fillRoundRect(1, (1 + offset), (width - 2), (height - 2 - offset), (roundness - 1), (roundness - 1));

		g.setColor(MetasysColor.SHADOW2);
		g.drawRoundRect(1, (1 + offset), (width - 3), (height - 4 - offset), (roundness - 1), (roundness - 1));

		g.setColor(paint.innerBackground);
		g.fillRoundRect(2, (2 + offset), (width - 4), (height - 6 - offset), (roundness - 3), (roundness - 3));

		g.setColor(paint.borderColor);
		g.drawRoundRect(0, offset, (width - 1), (height - 1 - offset), roundness, roundness);

		// Under a tab, these three lines fading from darker to lighter stand in for the hidden
		// rounded top edge.
		if (offset != 0)
		{
			g.setColor(MetasysColor.SHADOW5);
			g.drawLine(0, 0, (width - 1), 0);
			g.setColor(MetasysColor.SHADOW3);
			g.drawLine(0, 1, (width - 1), 1);
			g.setColor(MetasysColor.SHADOW2);
			g.drawLine(0, 2, (width - 1), 2);
		}

		// Restores the clip and hints saved at the start, because the Graphics is shared with
		// other painters.
		g.setClip(clip);
		g.setRenderingHints(hints);
	}

	/**
	 * Update the <code>PaintAttributes</code> based off the current state of
	 * the border.
	 * 
	 * @param paintAttributes
	 *            the existing paint attributes updated based off the current
	 *            state of the border.
	 */
	protected void updateBorderPaintAttributes(final PaintAttributes paintAttributes)
	{
		if (paintAttributes.isEnabled)
		{
			paintAttributes.borderColor = MetasysColor.SHADOW6;
		}
		else
		{
			paintAttributes.borderColor = MetasysColor.SHADOW3;
		}
	}

	/**
	 * Update the <code>PaintAttributes</code> based off the object being
	 * painted.
	 * 
	 * @param object
	 *            the object being painted.
	 * @param paintAttributes
	 *            the existing paint attributes updated based off of the object.
	 */
	protected void updateObjectPaintAttributes(final Object object,
												final Graphics2D g,
												final PaintAttributes paintAttributes)
	{
		if (object instanceof JComponent)
		{
			final JComponent component = (JComponent) object;

			paintAttributes.outerBackground = component.getBackground();
			paintAttributes.innerBackground = component.getBackground();
			paintAttributes.isOpaque = component.isOpaque();
			paintAttributes.isEnabled = component.isEnabled();
			paintAttributes.insets = component.getInsets();
		}
		else
		{
			// A non-component target is treated as opaque = false and enabled = false, so it gets
			// the disabled border color.
			paintAttributes.outerBackground = g.getBackground();
			paintAttributes.innerBackground = paintAttributes.outerBackground;
			paintAttributes.insets = new Insets(2, 2, 2, 2);
		}
	}

	/**
	 * Update the <code>PaintAttributes</code> based on the state of a
	 * <code>JPasswordField</code> being painted.
	 * 
	 * @param passwordField
	 *            the <code>JPasswordField</code> being painted.
	 * @param paintAttributes
	 *            the existing paint attributes updated based of the state of
	 *            the <code>JPasswordField</code>.
	 */
	protected void updatePasswordFieldPaintAttributes(final JPasswordField passwordField,
														final PaintAttributes paintAttributes)
	{
		if (!passwordField.isEnabled())
		{
			paintAttributes.outerBackground = UIManager.getColor("PasswordField[Disabled].background");
			paintAttributes.innerBackground = UIManager.getColor("PasswordField[Disabled].background");
		}
	}

	/**
	 * Update the <code>PaintAttributes</code> based on the state of a
	 * <code>JScrollPane</code> being painted.
	 * 
	 * @param scrollPane
	 *            the <code>JScrollPane</code> being painted.
	 * @param paintAttributes
	 *            the existing paint attributes updated based of the state of
	 *            the <code>JScrollPane</code>.
	 */
	protected void updateScrollPanePaintAttributes(final JScrollPane scrollPane, final PaintAttributes paintAttributes)
	{
		paintAttributes.outerBackground = scrollPane.getBackground();
		paintAttributes.innerBackground = scrollPane.getViewport().getBackground();

		// The border's enabled look follows the first child of the viewport. A read-only JTextArea
		// looks disabled, but an editable one keeps the scroll pane's own enabled state.
		if (scrollPane.getViewport().getComponentCount() > 0)
		{
			final Component component = scrollPane.getViewport().getComponent(0);

			if (component instanceof JTextArea)
			{
				final JTextArea textArea = (JTextArea) component;

				if (!textArea.isEditable())
				{
					paintAttributes.isEnabled = false;
				}
			}
			else
			{
				paintAttributes.isEnabled = component.isEnabled();
			}
		}
	}

	/**
	 * Update the <code>PaintAttributes</code> based on the state of a
	 * <code>JTextField</code> being painted.
	 * 
	 * @param textField
	 *            the <code>JTextField</code> being painted.
	 * @param paintAttributes
	 *            the existing paint attributes updated based of the state of
	 *            the <code>JTextField</code>.
	 */
	protected void updateTextFieldPaintAttributes(final JTextField textField, final PaintAttributes paintAttributes)
	{
		if (!textField.isEnabled())
		{
			paintAttributes.outerBackground = UIManager.getColor("TextField[Disabled].background");
			paintAttributes.innerBackground = UIManager.getColor("TextField[Disabled].background");
		}
	}

	/**
	 * The paint attributes used for the border.
	 */
	private class PaintAttributes
	{
		private Color borderColor;

		private Color innerBackground;

		private Insets insets;

		private boolean isEnabled;

		private boolean isOpaque;

		private Color outerBackground;
	}
}
