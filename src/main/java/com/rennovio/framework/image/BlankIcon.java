package com.rennovio.framework.image;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing; it only takes up its size.
 */
public class BlankIcon implements Icon {

	private final int width;

	private final int height;

	/**
	 * The size is stored as given, and paintIcon draws nothing, so the icon only reserves space.
	 */
	public BlankIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
}
