/*
 * A spinner arrow button that paints an arrow over one of four background painters. The background
 * painter is picked from the button model's state on every paint, and all painters are built for
 * the orientation passed to the constructor.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

public class MetasysSpinnerButton extends JButton
{
	private MetasysArrowPainter arrowPainter;
	private SpinnerButtonBackgroundPainter enabledPainter;
	private SpinnerButtonBackgroundPainter disabledPainter;
	private SpinnerButtonBackgroundPainter pressedPainter;
	private SpinnerButtonBackgroundPainter hoverPainter;

	public MetasysSpinnerButton(int orientation)
	{
		super();

		arrowPainter = new MetasysArrowPainter(orientation);
		// Each state's background painter is created once here and reused on every paint.
		enabledPainter = new SpinnerButtonBackgroundPainter(SpinnerButtonBackgroundPainter.ControlStates.ENABLED, orientation);
		pressedPainter = new SpinnerButtonBackgroundPainter(SpinnerButtonBackgroundPainter.ControlStates.PRESSED, orientation);
		disabledPainter = new SpinnerButtonBackgroundPainter(SpinnerButtonBackgroundPainter.ControlStates.DISABLED, orientation);
		hoverPainter = new SpinnerButtonBackgroundPainter(SpinnerButtonBackgroundPainter.ControlStates.HOVERED, orientation);

		setPreferredSize(new Dimension(14, 10));

	}
	
	@Override
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		LAFUtilities.setAntialiasing(g2);

		// The superclass paint is not called, so these painters alone fill the content area; the
		// background goes first so the arrow stays on top.
		getBackgroundPainter().paint(g2, this, getWidth(), getHeight());
		arrowPainter.paint(g2, this, getWidth(), getHeight());
		
	}
	protected SpinnerButtonBackgroundPainter getBackgroundPainter()
	{
		SpinnerButtonBackgroundPainter out = null;
		// Pressed wins over rollover, and both are checked before disabled; an enabled button that
		// is neither pressed nor hovered gets the enabled painter.
		if (getModel().isPressed())
			out = pressedPainter;
		else if (getModel().isRollover())
			out = hoverPainter;
		else if (!getModel().isEnabled())
			out = disabledPainter;
		else
			out = enabledPainter;
		
		return out;
	}
}
