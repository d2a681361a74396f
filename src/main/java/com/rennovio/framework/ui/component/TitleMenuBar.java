package com.rennovio.framework.ui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JMenuBar;
import javax.swing.UIManager;

/**
 * The title bar of a panel; drawn in the active border color while its panel is the active one
 * and in the inactive border color otherwise.
 */
public class TitleMenuBar extends JMenuBar {

	private boolean active = false;

	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color color = UIManager.getColor(active ? "JCI.activeBorderBackground" : "JCI.inactiveBorderBackground");
		// A look and feel that does not define the key gives null, so the bar paints normally.
		if (color == null) {
			super.paintComponent(g);
			return;
		}
		// Fills the whole bar in place of the default painting.
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
