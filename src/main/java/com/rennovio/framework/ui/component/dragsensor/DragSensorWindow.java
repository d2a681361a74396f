/*
 * An always-on-top window whose paint only sets a fully transparent colour and draws nothing, so
 * the window shows no content.
 */
package com.rennovio.framework.ui.component.dragsensor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JWindow;

public class DragSensorWindow extends JWindow {

	private static final Color transparentColor = new Color(0, 0, 0, 0);
			
	public DragSensorWindow() {

		this.setAlwaysOnTop(true);
	}

	@Override
	public void paint(Graphics g) {

		g.setColor(transparentColor);
	}
}
