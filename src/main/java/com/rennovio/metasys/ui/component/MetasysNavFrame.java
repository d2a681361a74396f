/*
 * Adapts the navigation frame to Metasys rules: which navigation views a user may open, which view
 * is preferred, whether the Edit menu's Delete item is enabled, and what Ctrl+C and Ctrl+V do on
 * navigation trees. The access and preference checks read the current user and authorization
 * record from MetasysProperties, so their answers follow whatever login state is stored there when
 * they run. Activating or deactivating the frame recomputes Delete's enablement and sends it as a
 * SetMenuEnablementEvent. Copy and paste keystrokes are rerouted to fire archive copy and paste
 * events through the same component-changed channel.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.event.ArchiveCopyObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ArchivePasteObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class MetasysNavFrame extends NavFrame {

	protected boolean isPreferredView(ViewDefinition view) {
		// With no view reference or no logged-in user, no view is preferred. Otherwise the
		// reference must equal the user profile's default navigation view.
		if (null == view.getReference() || null == MetasysProperties.getUser()) {
			return false;
		} else  {
			return view.getReference().equals(MetasysProperties.getUser().getUserProfile().getDefaultNavigationView());
		}
	}

	protected boolean userAllowedToAccessView(NavView view) {
		// Views of type "UnlicensedItems" are always allowed, before any permission check.
		if ("UnlicensedItems".equals(view.getViewDefinition().getType())){
			return true;
		} 
		// For Hardware views, config service mode allows access. Otherwise a logged-in user's
		// canViewNavTree flag decides. With no user, control falls through to true.
		if ("Hardware".equals(view.getViewDefinition().getType())){
			if(MetasysProperties.serviceModeIsConfig())
				return true;
			else
				if(null != MetasysProperties.getUser() )
					return MetasysProperties.getUser().getUserProperties().
								getCanViewNavTree();
			return true;
		}
		else
		if (SecurityAdminServiceWS.isNavViewPermissionsSupported) {
			return true;    
		} else {
			// Otherwise the authorization record is asked for action 70005 on the view's category
			// id, and without a record access is denied.
			if (null != MetasysProperties.userAuthorizationRecord) {

				return MetasysProperties.userAuthorizationRecord.getPermissionForAction(
						view.getViewDefinition().getCategoryId(),
						70005);
			}
			else {
				return false;
			}
		}
	}

	/**
	 * Activate this component.
	 */
	public void activate() {
		super.activate();
		// Runs after the base activation so Delete is re-enabled, subject to the checks below,
		// whenever this frame becomes active.
		handleMenuEnablement(true);
	}

	/**
	 * Deactivate this component.
	 */
	public void deactivate() {
		super.deactivate();
		// Deactivation always ends with Delete disabled, because false short-circuits every check
		// below.
		handleMenuEnablement(false);
	}

	/**
	 * Handles enablement of menu options that are dependant on this component.
	 * Subclass overrides this method and implements the necessary logic
	 * per menu.
	 *
	 * @param activate Whether to activate or deactivate the menu options.
	 */
	public void handleMenuEnablement(boolean activate) {
		boolean enablement;
		Vector enablements = new Vector();

		enablement = activate;

		// In UI Lite, Delete stays enabled only when the selected node has class id 161 or 263.
		if( MetasysProperties.serviceModeIsUILite() )
			try {
				// Any exception here leaves enablement as it was, for example a selected view that
				// is not a NavView (ClassCastException) or no selected node.
				int clsId = ((NavView)getSelectedView()).getSelectedNode().getClassId();
				
				if(clsId!= 161 && clsId != 263)
					enablement = false;
			}catch(Exception ee){}  

		// Delete is enabled only if the user has permitted categories for it.
		if(enablement == true && MetasysProperties.userAuthorizationRecord!=null)
		{
			// Example: activate true, not in UI Lite, and category 6 permits two categories gives
			// Delete enabled; an empty list or a null record gives false.
			java.util.List permittedCategories = MetasysProperties.userAuthorizationRecord.getPermittedCategories(6);
			if(permittedCategories.size()>0)
				enablements.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, enablement));
			else
				enablements.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));
		}
		else
			enablements.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));

		// Every branch above adds exactly one descriptor, so the event is always fired.
		if (enablements.size() > 0) {
			fireComponentChangedEvent(new SetMenuEnablementEvent(enablements));
		}
	}

	/**
	 * Sends copy through the frame's component-changed listeners, with this frame as the event
	 * source, instead of the tree's own handling.
	 */
	private class CopyAction extends AbstractCommand {

		public void execute() {
			MetasysNavFrame.this.fireComponentChangedEvent(new ArchiveCopyObjectMenuItemEvent(MetasysNavFrame.this));
		}

	}

	private class PasteAction extends AbstractCommand {

		public void execute() {
			MetasysNavFrame.this.fireComponentChangedEvent(new ArchivePasteObjectMenuItemEvent(MetasysNavFrame.this));
		}

	}

	protected void updateNavTreeViewActions(NavTreeView treeView) {
		// Uses the WHEN_FOCUSED map, so the replacement applies only while the tree itself has
		// focus.
		InputMap im = treeView.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap am = treeView.getActionMap();

		// Change the CTRL_C keystroke's action.
		Object action = im.get(KeyStroke.getKeyStroke("control C"));
		Action actionObj = (null == action) ? null : am.get(action);
		// Only a keystroke that is already bound to an existing action is replaced. If nothing is
		// mapped, no copy action is installed.
		if (null != actionObj && !actionObj.getClass().getName().equals("CopyAction")) {
			am.put(action, new CopyAction());
		}

		// Change the CTRL_V keystroke's action.
		action = im.get(KeyStroke.getKeyStroke("control V"));
		actionObj = (null == action) ? null : am.get(action);
		if (null != actionObj && !actionObj.getClass().getName().equals("PasteAction")) {
			am.put(action, new PasteAction());
		}
	}

}
