package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.report.DormantReportView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p><strong>DormantReportCmd</strong><br>
 * The DormantReportCmd class is used to perform checks and ensure valid state
 * before any dormant report view is displayed - if necessary</p>
 */
public class DormantReportCmd extends AbstractMacroCommand {

    private static final Logger logger = LogManager.getLogger(DormantReportCmd.class);
	/**
	 * Report type identifier for subclasses. Nothing in this class reads it.
	 */
	protected static final String REPORT_DORMANT_USER_ACCOUNT = "Dormant_User_Account";
	protected String reportType;
	private Vector<String> offlineNodes = new Vector<String>();

	/**
	 * Create an anonymous instance of DormantReportCmd.
	 */
	DormantReportCmd() {
		super();
	}

	/**
	 * <p><strong>execute</strong><br>
	 * Display the dormant report view.</p>
	 * @throws CommandExecutionException if the command cannot be executed.
	 */
	public void execute() throws CommandExecutionException {
	    // The true flag here differs from the false on the later LogToFile calls, which marks this
	    // as the start of the trace.
	    ApacheSOAPDispatcher.LogToFile("Dormant Report Menu Cmd - Start", true);

	    // Any exception is logged and swallowed, so the completion trace line still runs.
	    try {
	        // Get reference to the target component map.
	        MultipleTargetComponentMap targetComponentMap = (MultipleTargetComponentMap) getTarget();
	
	        // Get a handle to the display frame from which we obtain the current layout and its display panel.
	        DisplayFrame displayFrame = (DisplayFrame) (targetComponentMap.get(MultipleTargetComponentMap.DISPLAY_FRAME));
	        DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
	
	        // Get reference to the map for the navigation tree and the selected nodes.
	        NavFrame navFrame = (NavFrame) targetComponentMap.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
	        // The cast assumes the navigation frame's selected view is a NavTreeView.
	        NavTreeView treeView = (NavTreeView) navFrame.getSelectedView();
	        NavNode[] selections = treeView.getSelectedNodes();

            String reportName = LangStringResources.getString("report.dormant");
            
            // check that a previous request is not still in progress
            if (!DormantReportView.isReadyForRequest) {
                // Only one dormant report request can be pending at a time. This shared flag
                // guards the whole command.
                WizardUtil.displayErrorBox (null, LangStringResources.getString("dormantreport.message.requestinprogress"));
                return;
            }

            // if there is no display panel, then leave, the user can't see it anyways.
            if (displayPanel == null) {
                // The check happens before any device prompt, so the user is never asked for a
                // device that cannot be shown.
                WizardUtil.displayErrorBox (null, LangStringResources.getString("QueryReport.NoDisplayPanel"));
                return;
    		}
	        
	        /*
                 * Reduce the selection to a single site or to its device and server nodes.
                 * If nothing usable remains, ask the user to pick a device.
                 */
	        if (selections.length > 0) {
	            // build up a list of "device" or "server" NavNodes to be passed
	            // to the report
	            // NOTE: we traverse the site nodes and call their children a "device"
	            // for the dormant report
	            selections = filterSelections(selections);
	        }

	        // Nothing was selected, or filtering removed every node. In both cases the user is
	        // asked to pick a device or server.
	        if (selections.length == 0) {
	            ApacheSOAPDispatcher.LogToFile("Pre-Serialize GetNavView", false);
	            GetDeviceListMcrCmd getDeviceListMcrCmd = new GetDeviceListMcrCmd();
	            getDeviceListMcrCmd.setIncludeServers(true);
	            getDeviceListMcrCmd.setSource(this.getSource());
	            getDeviceListMcrCmd.setTarget(displayFrame);
	            // Runs synchronously here, so the chosen device can be read straight after.
	            getDeviceListMcrCmd.processCommand();                               // force execution
	            ApacheSOAPDispatcher.LogToFile("Post-Execute GetNavView", false);
	            NavNode deviceNode = getDeviceListMcrCmd.getSelectedDevice();
	            if (deviceNode != null) {
	                selections = new NavNode[1];
	                selections[0] = deviceNode;
	            } else {
	                // Cancelling the device prompt ends the command without creating a report.
	                return;
	            }
	        }

            Vector<NavNode> reportNodes = null;
	       
            if (selections.length > 0) {
                  reportNodes = getReportableNodes(selections);
            }
	        // create the report
	        if (reportNodes != null && reportNodes.size() > 0) {
	            // Add the query result to the default display panel.
	            displayPanel.addViewer(reportName, (DormantReportView) MetasysComponentFactory.instance().createDormantReportView(reportNodes));
	            displayPanel.revalidate();
	            displayPanel.repaint();
	        }
	    } catch(Exception ex)
	    {
	        logger.error(ex.getClass() + ":" + ex.getMessage(),ex);
	    }
	    ApacheSOAPDispatcher.LogToFile("Dormant Report Menu Cmd - Complete", false);
	}

	/*
	 * If more than one site, device, etc node is selected, figure out what to make the report available for.  Logic is:
	 * If a site is selected, ignore any other selection and just return that. 
	 * Otherwise, the report works on either device or server nodes. 
	 */
	private NavNode[] filterSelections(NavNode[] selections) {
	    // Returns on the first site node, even if other nodes come before it. Nodes of any other
	    // type are dropped.
	    int arrayIndex = 0;
        NavNode[] tempArray = new NavNode[selections.length];
	    for(int i = 0; i < selections.length; i++) {
	        if(selections[i].getType().equals("site")) {
	            NavNode[] siteSelectionArray = new NavNode[1];
	            siteSelectionArray[0] = selections[i];
	            return siteSelectionArray;
	        } else if ("device".equals(selections[i].getType()) ||
	                "server".equals(selections[i].getType())) {
	            tempArray[arrayIndex] = selections[i];
	            arrayIndex++;
	        }
	    }
	    
	    // Create a navNode array reducing any null indexes
        selections = new NavNode[arrayIndex];
        for (int i = 0; i < arrayIndex; i++) {
            selections[i] = tempArray[i];
        }

	    return selections;
	}

    /**
     * A site node is expanded into its device and server children and replaces everything else.
     * Null entries are skipped.
     */
    private Vector<NavNode> getReportableNodes (NavNode[] selections) {
        Vector<NavNode> singleSiteSelectionArray = null;
        
        Vector<NavNode> navNodes = new Vector<NavNode>();

        for (int i = 0; i < selections.length; i++) {
            NavNode navNode = selections[i];
            
            if (navNode == null) {
                continue;
            }
            
            if ("site".equals(navNode.getType())) {
                singleSiteSelectionArray = getAllDevicesForSite(navNode);
                return singleSiteSelectionArray;
            } 
    
            navNodes.add(navNode);
        }

        return navNodes;
    }

    /**
     * Only direct children are checked, so devices nested deeper under a site are not included.
     */
    private Vector<NavNode> getAllDevicesForSite(NavNode site) {
        Vector<NavNode> devices = new Vector<NavNode> ();
        
        for (int i = 0; i < site.getChildCount(); i++) {
            NavNode node = (NavNode) site.getChildAt(i);
            
            if ("device".equals(node.getType()) ||
                "server".equals(node.getType())) {

                devices.add(node);
            }
        }

        return devices;
    }
}
