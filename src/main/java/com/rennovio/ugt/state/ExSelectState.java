package com.rennovio.ugt.state;

import com.rennovio.graph.state.SelectState;
import com.rennovio.ugt.JCUGEditorApp;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSEObject;
import com.ralrotro.editor.TSESolidObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Select state that shows popup menus for nodes, node labels and the empty canvas, and handles the
 * menu commands through actionPerformed.
 */
public class ExSelectState
	extends SelectState
	implements ActionListener
{
	TSEObject hitObject;			// The result of hit testing for the current operation
	TSConstPoint hitPosition;		// The position of the most recent hit test
	String activeMenuName;
	Point clickPoint;
	JFileChooser fileChooser;
	JCUGEditorApp editorApp;
	
	public ExSelectState(JCUGEditorApp app)
	{
		super(app);
		editorApp = app;
	}
	
	/**
	 * Handle mouse down events
	 */
	public void onMousePressed(MouseEvent event)
	{
		int modifiers = event.getModifiers();
		if ((modifiers & InputEvent.BUTTON1_MASK) == 0
			&& (modifiers & InputEvent.BUTTON2_MASK) == 0
			&& (modifiers & InputEvent.BUTTON3_MASK) == 0)
			modifiers += InputEvent.BUTTON1_MASK;
		
		// The popup trigger is checked on both press and release because AWT platforms differ on
		// which event carries it.
		if (event.isPopupTrigger())
		{
			popupTriggered(event);
		}
		else
		{
			super.onMousePressed(event);
		}
	}

	/**
	 * Handle mouse up events
	 */
	public void onMouseReleased(MouseEvent event)
	{
		int modifiers = event.getModifiers();
		if ((modifiers & InputEvent.BUTTON1_MASK) == 0
			&& (modifiers & InputEvent.BUTTON2_MASK) == 0
			&& (modifiers & InputEvent.BUTTON3_MASK) == 0)
			modifiers += InputEvent.BUTTON1_MASK;
		
		if (event.isPopupTrigger())
		{
			popupTriggered(event);
		}
		else
		{
			super.onMouseReleased(event);
		}
	}
	
	/**
	 * Deal with a mouse event that triggers a popup menu
	 */
	public void popupTriggered(MouseEvent event)
	{
		// First, clear out any action that may be in process
		
		getGraphWindow().getCurrentTool().cancelAction();
		
		// Remember the point of the mouse click and hit test the point
		clickPoint = event.getPoint();
		// clickPoint is kept in screen coordinates for placing the inspector window. The popup
		// itself uses event.getPoint() in window coordinates.
		SwingUtilities.convertPointToScreen(clickPoint, event.getComponent());
		TSConstPoint position = getNonalignedWorldPoint(event);
		
		TSEObject object = getHitTesting().getGraphObjectAt(position, getGraph(), false);
		
		// Display the appropriate popup menu
		if (object == null)
		{
			// Display the window popup
			hitObject = null;
			// In read-only mode the empty-canvas popup is suppressed, but object popups are still
			// shown.
			if (! getEditorApp().isReadOnly())
				showPopup("graphPopup", event.getPoint());
		}
		else
		{
			// Right-clicking an unselected object replaces the selection, unless Ctrl is held, in
			// which case it is added.
			if (! object.isSelected())
			{
				if (! event.isControlDown())
					getGraphWindow().deselectAll(false);
				getGraphWindow().selectObject(object, true);
			}
			
			hitPosition = position;
			
			// Objects other than nodes and node labels get no popup.
			if (object instanceof TSENode)
			{
				hitObject = object;
				TSENode node = (TSENode)object;
				// Button states are refreshed so the node popup reflects the new selection.
				editorApp.checkAllButtons();
				showPopup("nodePopup", event.getPoint());
			}
			else if (object instanceof TSENodeLabel)
			{
				hitObject = object;
				showPopup("nodeLabelPopup", event.getPoint());
			}
		}
	}
	
	/**
	 * Clear out references and state from this operation
	 */
	public void resetState()
	{
		// If there is an active menu, make sure it is hidden
		
		
		if (getActiveMenu() != null)
		{
			JPopupMenu menu = (JPopupMenu)menus.get(getActiveMenu());
			if (menu != null)
				menu.setVisible(false);
			setActiveMenu(null);
		}
		
		super.resetTool();
	}
	
	/**
	 * Display the popup menu with the specified name
	 */
	public void showPopup(String menuName, Point point)
	{
		JPopupMenu menu = (JPopupMenu)menus.get(menuName);
		if (menu != null)
		{
			setPopupState(menu);
			
			// Display at the mouse location in the graph window
			
			menu.show(getGraphWindow(), point.x, point.y);
			
			// If the popup is not going to display over the otherwise visible
			// graph window, shift it to the left or above the point
			
			int x = (int)(point.x + getGraphWindow().getLocationOnScreen().getX());
			int y = (int)(point.y + getGraphWindow().getLocationOnScreen().getY());
			boolean moved = false;
			
			if (point.x + menu.getBounds().getWidth() > getGraphWindow().getWidth())
			{
				x -= menu.getBounds().getWidth();
				moved = true;
			}
			
			if (point.y + menu.getBounds().getHeight() > getGraphWindow().getHeight())
			{
				y -= menu.getBounds().getHeight();
				moved = true;
			}
			
			if (moved)
				menu.setLocation(Math.max(0, x), Math.max(0, y));
		}
		
		// The name is recorded even when no menu is registered under it.
		setActiveMenu(menuName);
	}
	
	/**
	 * Create all of the popup menus
	 */
	public void createPopups()
	{
		// Only the node and graph popups are registered. A popup that createPopup returns as null
		// is left out, and showPopup then shows nothing for that name.
		menus = new Hashtable(10, (float)0.8);
		
		JPopupMenu nodePopup = editorApp.getMenusAndToolBars().createPopup("popup.node", this);
		if (nodePopup != null)
			menus.put("nodePopup", nodePopup);
		
		JPopupMenu graphPopup = editorApp.getMenusAndToolBars().createPopup("popup.graph", this);
		if (graphPopup != null)
			menus.put("graphPopup", graphPopup);
	}
	
	/**
	 * Use this for internal menu items
	 */
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		
		// editText and inspector are handled here; every other command goes to the editor's
		// actions.
		if ("editText".equals(command))
		{
			onEditText();
		}
		else if ("inspector".equals(command))
		{
			if (clickPoint != null)
			{
				// The inspector opens at the screen position of the right-click.
				editorApp.showInspectorWindow(clickPoint.x, clickPoint.y);
			}
		}
		else
		{
			// Some other command - send it to the editor as usual
			editorApp.getActions().actionPerformed(event);
		}
		
		// Any command ends the popup interaction.
		setActiveMenu(null);
	}
	
	
	/**
	 * Set the state of the submenus of the specified popup
	 */
	public void setPopupState(JPopupMenu menu)
	{
		for (int i = menu.getComponentCount() - 1; i >= 0; i--)
		{
			Component component = menu.getComponent(i);
			
			if (component instanceof JMenu)
				setMenuState((JMenu)component);
			else if (component instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem)component;
				chooseState(item);
			}
		}
	}
	
	/**
	 * Disable the items in a menu as appropriate
	 */
	public void setMenuState(JMenu menu)
	{
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--)
		{
			// getItem returns null for separators and other non-item components, which are
			// skipped.
			JMenuItem item = menu.getItem(i);
			if (item != null)
			{
				if (item == menu || !(item instanceof JMenu))
				{	
					chooseState(item);
				}
				else
				{
					setMenuState((JMenu)item);
				}
			}
		}
	}
	
	/**
	 * Determine the action to perform for a menu item
	 */
	public void chooseState(AbstractButton item)
	{
		item.getActionCommand();
		editorApp.chooseState(item);
	}

	public void onEditText()
	{
		// Text editing applies only to the object hit by the last node or node-label popup.
		if (getActiveMenu() == "nodePopup" || getActiveMenu() == "nodeLabelPopup")
		{
			editText((TSESolidObject)hitObject);
		}
	}
	
	public void editText(TSESolidObject editorObject)
	{
		super.editText(editorObject);
	}

	public String getActiveMenu()
	{
		return activeMenuName;
	}
	
	public void setActiveMenu(String menu)
	{
		activeMenuName = menu;
	}

	public JCUGEditorApp getEditorApp()
	{
		return editorApp;
	}

	
	public void clearReferences()
	{
		super.clearReferences();
		fileChooser = null;
		clickPoint = null;
		hitObject = null;
		hitPosition = null;
		editorApp = null;
		
	}	
	public void nullifyReferences()
	{
		hitObject = null;
		// Unlike clearReferences, this keeps editorApp and the remaining fields.
		selectedGraph = null;
	}
}
