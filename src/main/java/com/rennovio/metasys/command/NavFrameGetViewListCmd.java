/*
 * Fetches the navigation view list from the server and turns each view into a tree view component
 * for the target NavFrame. It also sets menu item enablement by firing SetMenuEnablementEvent.
 * execute first resets the shared FrameworkProperties root node and hasUserView flag, and the loop
 * over the views sets them again. It then hands the finished list to EDTRunnable, which adds the
 * views on the Swing event dispatch thread. Three of the authorize methods read hasUserView, so
 * they only give correct results after the loop has finished. authorizeAdminTool runs inside
 * execute, and the other three authorize methods run in the runnable after the views are added.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class NavFrameGetViewListCmd extends AbstractMacroCommand
{
    public void execute() throws CommandExecutionException
    {
    	// These are reset before the loop so that a root node or user-view flag from an earlier
    	// run cannot carry over when this response lacks them.
    	FrameworkProperties.hasUserView = false;
    	FrameworkProperties.setRootNode(null);

        NavFrame navFrame = (NavFrame) this.getTarget();
        ArrayList navViews = null;

    	NavigationView navigationView = null;
    	com.rennovio.framework.ui.component.NavTreeView navTreeView = null;
    	// The last two flags both follow whether the service is in config mode.
    	GetNavViewListResult getNavViewListResult = ItemMonitoringAndCommandingWS.getNavViewList("", true, 1, true, MetasysProperties.serviceModeIsConfig(), MetasysProperties.serviceModeIsConfig());

    	if (getNavViewListResult != null && getNavViewListResult.getNavigationViews() != null) {

    		// The list is sized to the number of server views, but Equipment and Spaces views may
    		// be dropped below, so the final list can be shorter.
    		navViews = new ArrayList(getNavViewListResult.getNavigationViews().size());

    		Iterator iter = getNavViewListResult.getNavigationViews().iterator();
    		while (iter.hasNext()) {
    			navigationView = (NavigationView) iter.next();
    			// Integer.parseInt throws NumberFormatException on a non-numeric id, and that ends
    			// the whole command.
    			int viewId = Integer.parseInt(navigationView.getId());

    			// Only the view with type "Hardware" and id 52 supplies the shared root node and
    			// triggers the insert menu decision.
    			if(navigationView.getType().equals("Hardware") && viewId == 52) {

                    FrameworkProperties.setRootNode(DomainObjectUtilities.createDefaultNavNodeModel(navigationView.getDefaultView().getNode()));

    				// Insert is enabled only when the user has an authorization record, has
    				// permitted categories for 6, and is either online and logged into the site or
    				// in config mode. For example, being online but not logged in gives false.
    				boolean enableInsert = false;
    				if (MetasysProperties.userAuthorizationRecord != null) {
    					ArrayList permittedActions = MetasysProperties.userAuthorizationRecord.getPermittedCategories(6);
    					if (permittedActions.size() > 0) {
    						if (MetasysProperties.serviceModeIsOnline()) {
    							enableInsert = FrameworkProperties.isLoggedIntoSite();
    						}
    						else if (MetasysProperties.serviceModeIsConfig()) {
    							enableInsert = true;
    						}
    					}
    				}

					// Both insert items share one flag and are sent in a single event.
					Vector menuItemDescriptors = new Vector(2);
					menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.INSERT_NAVIGATION_VIEW, enableInsert));
					menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.INSERT_SUMMARY_DEF_VIEW, enableInsert));

					fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

    			}

    			// Once any UserDefined view is seen the flag stays true, and later views never
    			// clear it.
    			if (!FrameworkProperties.hasUserView && navigationView.getType().equals("UserDefined")) {
    				FrameworkProperties.hasUserView = true;
    			}

				// A missing label is filled from the dictionary by view id and written back onto
				// the server's NavigationView object.
				if(navigationView.getLabel() == null) {
					navigationView.setLabel(DictionaryUtil.getViewName(viewId));
				}

    			// A null reference becomes an empty string for the view definition.
    			DefaultViewDefinition viewDef = new DefaultViewDefinition(navigationView.getReference() == null ? "" : navigationView.getReference(),
																		navigationView.getLabel(),
																		viewId,
																		navigationView.getType());

                viewDef.setCategoryId(navigationView.getCategoryId());

    			navTreeView = (NavTreeView) MetasysComponentFactory.instance().createNavTreeView(viewDef);
    			navTreeView.enableGSISupport();
                Node navigationViewExt = null;

	    		// Equipment and Spaces views are only listed when the server returns a tree for them
	    		if (navTreeView.getViewDefinition().getType().equals("Equipment")) {
	    			// The returned tree is used only as a presence check, and a null result drops
	    			// the Equipment view from the list.
	    			navigationViewExt = ItemMonitoringAndCommandingWS.getNavView("", "Equipment", 95, 1, false, -1, "1.0");
	    			if (navigationViewExt != null) {
    					navViews.add(navTreeView);
    				}
	    			continue;
	    		}
	    		else if (navTreeView.getViewDefinition().getType().equals("Spaces")) {
	    			// The Spaces view follows the same rule: it is kept only when getNavView
	    			// returns a tree.
	    			navigationViewExt = ItemMonitoringAndCommandingWS.getNavView("", "Spaces", 93, 1, false, -1, "1.0");
	    			if (navigationViewExt != null) {
    					navViews.add(navTreeView);
    				}
	    			continue;
	    		}
	    		else {
	    			navViews.add(navTreeView);
	    		}
    		}

    		// This only runs when the server returned a view list, so a null result leaves the
    		// admin menu item untouched.
    		authorizeAdminTool();
    	}

		// With no views, an empty list is still passed on so the frame update and the remaining
		// menu authorization still run.
		if(navViews == null || navViews.size() == 0) {
			navViews = new ArrayList();
			logger.error("Unable to read navigation views from server");
		}


		NavFrameGetViewListCmd.EDTRunnable runnable = new EDTRunnable(navFrame, navViews);

		// SwingUtilities.invokeAndWait throws an Error when called from the dispatch thread, so in
		// that case the runnable is run directly. Both paths block until the views are added.
		if(SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		}
		else  {
			// Interruption and exceptions thrown by the runnable are only logged, and execute
			// returns normally without a CommandExecutionException.
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				logger.error("Thread interrupted while adding nav views. " + e.getMessage());
			} catch (InvocationTargetException e) {
				logger.error("Invocation Target Exception. " + e.getMessage());
			}
		}



    }

	/**
	 * This is an inner, non-static class so that it can call the outer command's authorize methods
	 * and fireComponentChangedEvent.
	 */
	private class EDTRunnable implements Runnable {

		private NavFrame navFrame;

		private ArrayList<NavView> navViews;
		public EDTRunnable(NavFrame navFrame, ArrayList<NavView> navViews) {
			this.navFrame = navFrame;
			this.navViews = navViews;
		}

		public void run() {
			// The views are added first, and the scheduled-report check that follows receives this
			// same frame to look up the site server node.
			navFrame.addNavViews(navViews);
			authorizeGlobalSearch();
			authorizeScheduledReports(navFrame);
			authorizedormantUserReports();


		}

	}

	/**
	 * The Administrator tool is enabled only outside simulation mode and only for a user whose
	 * isAdministrator returns true.
	 */
	private void authorizeAdminTool() {
		boolean enableAdmin = false;

		if (MetasysProperties.serviceModeIsSimulation()) {
			enableAdmin  = false;
		}
		else {
			if (MetasysProperties.getUser().isAdministrator()) {
				enableAdmin = true;
			}
		}

		Vector menuItemDescriptors = new Vector(2);
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, enableAdmin));
		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

	}

	private void authorizeGlobalSearch() {

		boolean simulating = false;

		if (MetasysProperties.serviceModeIsSimulation()) {
			simulating = true;
		}

		// Delete and Open are enabled when not simulating and logged into the site, or whenever a
		// user-defined view exists. For example, simulating with a user view still gives true.
		boolean enableGSIDeleteOpen = (!simulating && FrameworkProperties.isLoggedIntoSite()) || FrameworkProperties.hasUserView;

		Vector menuItemDescriptors = new Vector(2);
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.GLOBAL_SEARCH_DELETE, enableGSIDeleteOpen));
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.GLOBAL_SEARCH_OPEN, enableGSIDeleteOpen));

		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

		menuItemDescriptors = new Vector(1);
		// Global search follows simulation mode alone, while Save below is always disabled here.
		// Each goes out in its own event.
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.GLOBAL_SEARCH, !simulating));

		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

		menuItemDescriptors = new Vector(1);
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, false));

		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

	}

	private void authorizeScheduledReports(NavFrame navFrame) {

		boolean viewScheduledReport = false;

		// Scheduled reports need online mode and either a site login or a user view. If the root
		// device reference resolves to a frame node, that node's type must be "server". Otherwise,
		// including when the reference is null, the decision falls back to isTopLevelNodeAServer.
		if (MetasysProperties.serviceModeIsOnline()
			&&  (FrameworkProperties.isLoggedIntoSite() || FrameworkProperties.hasUserView)) {
			String rootNode = FrameworkProperties.getRootDeviceReference();
			if (rootNode != null) {
				String siteRef = WizardUtil.getHostSiteIdentifier(rootNode);
				String refToCheck =  WizardUtil.buildDeviceFullRef(rootNode, siteRef);

				DefaultNavNodeModel node = WizardUtil.getSiteServerNode(navFrame, refToCheck);
				if (node != null) {
					if (node.getType().equals("server")) {
						viewScheduledReport = true;
					}
				} else {
					viewScheduledReport = isTopLevelNodeAServer();
				}
			} else {
				viewScheduledReport = isTopLevelNodeAServer();
			}
		}
		// The annotation items follow the view flag. New scheduled report additionally needs
		// permission for action (9999, 70031) from the authorization record, and it is false when
		// there is no record.
		boolean reportFamilyMenuItems = viewScheduledReport;
		boolean newScheduledReport = reportFamilyMenuItems;
		if (newScheduledReport) {
			newScheduledReport = MetasysProperties.userAuthorizationRecord != null
					&& MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70031);
		}

		// The diagnostics items are enabled unconditionally, as are the messenger and routed
		// message items below.
		boolean viewDiagnostics = true;

		Vector menuItemDescriptors = new Vector(11);
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_SCHEDULED_REPORT, viewScheduledReport));
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION, reportFamilyMenuItems));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION, reportFamilyMenuItems));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.NEW_SCHEDULED_REPORT, newScheduledReport));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.DEVICE_STATES, viewDiagnostics));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.CPM_VIEWER, viewDiagnostics));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.DR_SHUTDOWN, viewDiagnostics));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.DR_DIAGNOSTICS, viewDiagnostics));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MESSENGER_VIEWER, true));
        menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ROUTED_MSGS, true));

		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

	}

	/**
	 * Loads the hardware tree for an empty reference and builds the full device reference of its
	 * root. It then scans only the direct children for one with that reference and type "server".
	 * It returns false when the tree is null or no child matches.
	 */
	private boolean isTopLevelNodeAServer() {
		boolean viewScheduledReport = false;
		Node hardwareTree = WizardUtil.getNavView("");
		if (hardwareTree != null) {
			String rootNode = hardwareTree.getReference();
			String siteRef = WizardUtil.getHostSiteIdentifier(rootNode);
			String refToCheck =  WizardUtil.buildDeviceFullRef(rootNode, siteRef);

			Iterator iter = hardwareTree.getNode().iterator();
			while(iter.hasNext()) {
				Node currNode = (Node)iter.next();
				if (currNode != null && currNode.getReference().equals(refToCheck) && currNode.getType().equals("server")) {
					viewScheduledReport = true;
					break;
				}
			}
		}
		return viewScheduledReport;
	}

	/**
	 * The dormant user report is enabled only outside simulation, for administrators, and when in
	 * config mode, logged into the site, or holding a user-defined view. Otherwise it is disabled.
	 */
	private void authorizedormantUserReports() {
		boolean viewdormantUserReport = false;

		if (MetasysProperties.serviceModeIsSimulation()) {
			viewdormantUserReport  = false;
		}
		else {
			if (MetasysProperties.getUser().isAdministrator()) {


				if (MetasysProperties.serviceModeIsConfig()) {
					viewdormantUserReport = true;
				}
				else if (FrameworkProperties.isLoggedIntoSite()) {
					viewdormantUserReport = true;
				}
				else if (FrameworkProperties.hasUserView) {
					viewdormantUserReport = true;
				}
			}
		}

		Vector menuItemDescriptors = new Vector(2);
		menuItemDescriptors.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.QUERY_DORMANT_USER_REPORT, viewdormantUserReport));
		fireComponentChangedEvent(new SetMenuEnablementEvent(menuItemDescriptors));

	}


}
