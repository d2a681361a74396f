package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class MetasysMenuUI extends BasicMenuUI
{
	public static ComponentUI createUI(final JComponent c)
	{
		return new MetasysMenuUI();
	}

	/**
	 * Determine if this menu item is being used in the menubar or a popup menu.
	 */
	protected boolean isInMenuBar(final JMenuItem item)
	{
		// Only direct children of a JMenuBar count. A submenu inside a popup is treated as a popup
		// item.
		return (item.getParent() instanceof JMenuBar);
	}

	/**
	 * Overridden to paint the background of the menu item in a color chosen by
	 * its selection state and whether it sits in the menubar.
	 */
	@Override
	protected void paintBackground(final Graphics g, final JMenuItem menuItem, final Color bgColor)
	{
		if (menuItem.isSelected())
		{
			if (this.isInMenuBar(menuItem))
			{
				g.setColor(MetasysColor.WHITE_SMOKE3);
			}
			else
			{
				g.setColor(MetasysColor.ROYAL_BLUE);
			}
		}
		else
		{
			if (this.isInMenuBar(menuItem))
			{
				g.setColor(MetasysColor.DARK_BLUE);
			}
			else
			{
				g.setColor(MetasysColor.POPUP_MENU_BACKGROUND);
			}
		}

		// The width is one pixel short, so the rightmost column is left unpainted.
		g.fillRect(0, 0, menuItem.getWidth() - 1, menuItem.getHeight());
	}

	@Override
	protected void paintText(final Graphics g, final JMenuItem menuItem, final Rectangle textRect, final String text)
	{
		if (menuItem.isSelected())
		{
			if (this.isInMenuBar(menuItem))
			{
				g.setColor(Color.BLACK);
			}
			else
			{
				g.setColor(Color.WHITE);
			}
		}
		else
		{
			if (this.isInMenuBar(menuItem))
			{
				// A disabled, unselected menubar item keeps the color already on the graphics, and
				// the superclass may set its own disabled color.
				if (menuItem.isEnabled())
				{
					g.setColor(Color.WHITE);
				}
			}
			else
			{
				g.setColor(Color.BLACK);
			}
		}

		super.paintText(g, menuItem, textRect, text);
	}
}
