package com.rennovio.ugt;

import com.rennovio.graph.editor.ExComboBox;
import com.rennovio.lct.ExResourceBundle;

import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Builds the graphics editor's tool bars and popup menus from its resource bundle and keeps every
 * button and menu item made, so the editor can enable, select and release them.
 */
public class CreateMenusAndToolBars
{
	private final ExResourceBundle resources;

	/**
	 * Starts with room for 90 entries and grows by 10. It is handed to every tool bar and popup
	 * built, so it accumulates until resetAllButtons.
	 */
	private final Vector appButtons = new Vector(90, 10);

	public CreateMenusAndToolBars(ExResourceBundle resources)
	{
		this.resources = resources;
	}

	public JToolBar createToolBar(String key, ActionListener target)
	{
		return resources.createToolBar(key, target, appButtons);
	}

	public JPopupMenu createPopup(String key, ActionListener target)
	{
		return resources.createPopup(key, target, appButtons);
	}

	public Vector getAppButtons()
	{
		// This is the live vector, not a copy, so callers see and change the shared list.
		return appButtons;
	}

	public Enumeration getAllButtons()
	{
		return appButtons.elements();
	}

	public void resetAllButtons()
	{
		appButtons.removeAllElements();
	}

	/**
	 * The zoom combo box of the last tool bar built, or null before one holding it is built.
	 */
	public ExComboBox getZoomLevel()
	{
		return resources.getZoomLevel();
	}
}
