/*
 * Refreshes menus for the Selectable wrapped in the command's source. execute first fires an event
 * setting GLOBAL_SEARCH_SAVE enablement, then gets context and action items from MenuFactory. It
 * fires a SetMenuVisibleEvent for the action menu and hands the context items directly to the
 * ComponentMouseListener target. Last, if the selected view shows no selected rows or tree nodes,
 * it fires an event disabling EDIT_DELETE_ITEMS.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.menu.ComponentMouseListener;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.event.SetMenuVisibleEvent;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.menu.MenuFactory;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Updates menus for a selected component.
 */
public class SetSelectedItemMcrCmd extends AbstractMacroCommand {
	
	/**
	 * Object serialization support.
	 */
	static final long serialVersionUID = 31L;
	
	private static final Logger logger = LogManager.getLogger(SetSelectedItemMcrCmd.class);

	SetSelectedItemMcrCmd() {
	}

	/**
	 * The target must be a ComponentMouseListener; its menu item specifications are replaced by
	 * the given list.
	 */
	private void updateContextMenus(List menuItems) {
		ComponentMouseListener listener = (ComponentMouseListener)getTarget();
		listener.setMenuItemSpecifications(menuItems);
	}
	
	/**
	 * Builds one visibility event: MENU_ACTION with false first, then one true descriptor per
	 * MetasysMenuItemSpecification, skipping elements of any other type.
	 */
	private void updateActionMenus(List actionMenuItems) {
		if (logger.isDebugEnabled()) {
			logger.debug("Action Menus: " + actionMenuItems);
		}
		// A null list is treated as empty, so the placeholder still appears.
		if (actionMenuItems == null) {
			actionMenuItems = new ArrayList();
		}
		Vector v = new Vector(actionMenuItems.size() + 2);
		v.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_ACTION, false));
		// With no items, ACTION_EMPTY is made visible; an empty list yields two descriptors,
		// MENU_ACTION false and ACTION_EMPTY true.
		if (actionMenuItems.size() == 0) {
			v.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_EMPTY, true));
		}
		Iterator iter = actionMenuItems.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof MetasysMenuItemSpecification) {
				MetasysMenuItemSpecification spec = (MetasysMenuItemSpecification)obj;
				v.add(new MenuEnablementDescriptor(spec, true));
			}
		}
		fireComponentChangedEvent(new SetMenuVisibleEvent(v));
	}

	public void execute() throws CommandExecutionException {
		try {
			// A null source or a wrapped instance that is not Selectable throws here and leaves
			// through the catch as CommandExecutionException.
			ObjectInstanceWrapper objectWrapper = (ObjectInstanceWrapper) getSource();
			// The wrapped instance is a Selectable
			Selectable selectableComponent	= (Selectable) objectWrapper.getInstance();
			
			updateEnablementMenus(selectableComponent);

			MenuFactory factory = MenuFactory.getInstance();
			// [0] holds the context menu items, [1] the action menu items
			List[] bothMenus = factory.getMenus(selectableComponent);
			
			updateActionMenus(bothMenus[1]);
			updateContextMenus(bothMenus[0]);
			
			// Only the no-selection case sends an event.
			if(!checkNodesSelected(selectableComponent)){
				Vector v = new Vector(1);
				MenuEnablementDescriptor itemMenuDesc = new MenuEnablementDescriptor(
							MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false);
				v.add(itemMenuDesc);
				SetMenuEnablementEvent evt = new SetMenuEnablementEvent(v);
				fireComponentChangedEvent(evt);
			}

		} catch (Exception e) {
			// The stack trace is logged; the rethrown exception carries only the message.
			logger.error("", e);
			throw new CommandExecutionException(e.getMessage());
		} 
	}
	
	
	/**
	 * TSView, GlobalSearchView and GlobalSearchResultsView answer from their own row selection;
	 * any other Selectable is judged by the navigation tree's node selection.
	 */
	private boolean checkNodesSelected(Selectable selectedView) {
		if(selectedView instanceof TSView) {
			return ((TSView)selectedView).rowsSelected();
		} else if(selectedView instanceof GlobalSearchView) {
			return ((GlobalSearchView)selectedView).rowsSelected();
		} else if(selectedView instanceof GlobalSearchResultsView) {
			return ((GlobalSearchResultsView)selectedView).rowsSelected();
		} else {
			return checkNodesSelectedNavTreeView();
		}
	}
	
	private boolean checkNodesSelectedNavTreeView() {

		// Class.cast passes null through but throws ClassCastException when the nav frame's
		// selected view is not a NavTreeView.
		NavTreeView navTreeView = NavTreeView.class
				.cast(MetasysComponentDirector.getNavFrame()
						.getSelectedView());
		if (navTreeView == null)
            return false;
		NavNode[] nodes = navTreeView.getSelectedNodes();
		// A null node array and an empty one both count as no selection.
		if (nodes == null)
			return false;
		
		return nodes.length > 0;
	}
	
	/**
	 * GLOBAL_SEARCH_SAVE is enabled only for a GlobalSearchResultsView or a DisplayPanel whose
	 * single viewer is a GlobalSearchView; every other case sends false.
	 */
	private void updateEnablementMenus(Selectable selectedView) {
		boolean globalSearchViewIsTopViewer = false;
		if (selectedView instanceof DisplayPanel){
			if (((DisplayPanel)selectedView).getViewers() != null) {
				Viewer[] viewers = ((DisplayPanel)selectedView).getViewers();
				// A panel with two viewers stays false even if one of them is a GlobalSearchView.
				if ((viewers.length == 1) 
				        && (viewers[0] instanceof GlobalSearchView)) {
					globalSearchViewIsTopViewer = true;
				}
			} 
		} else if (selectedView instanceof GlobalSearchResultsView){
			globalSearchViewIsTopViewer = true;
		}
		
		Vector v = new Vector(1);
		MenuEnablementDescriptor itemMenuDesc = new MenuEnablementDescriptor(
					MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, globalSearchViewIsTopViewer);
		v.add(itemMenuDesc);
		SetMenuEnablementEvent evt = new SetMenuEnablementEvent(v);
		fireComponentChangedEvent(evt);
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}
}
