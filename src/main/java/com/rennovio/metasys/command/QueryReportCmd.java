/*
 * Opens a report view for the supervisory devices picked in the navigation tree. execute takes the
 * display and navigation frames from the target map and narrows the tree selection with
 * filterSelections. If nothing is left, it lets the user pick a device through
 * GetDeviceListMcrCmd. getReportableNodes then splits the selection into online devices and the
 * names of offline ones, expanding a site into its direct device and server children through
 * getAllDevicesForSite. Offline names collect in the offlineNodes field. Online devices go to a
 * new ReportView added to the default display panel; otherwise an error names the offline devices
 * or says that none support the report. The subclasses set reportType and then call execute.
 */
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
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.event.AbstractReportEvent;
import com.rennovio.metasys.ui.component.report.ReportDetailView;
import com.rennovio.metasys.ui.component.report.ReportView;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * QueryReportCmd performs the query operation This is a super class of every specific report class The operation is
 * called by QueryXxxReportCmd classes
 */

public class QueryReportCmd extends AbstractMacroCommand {
    /**
     * Report type values that the subclasses store in reportType before delegating to execute.
     */
    protected static final String REPORT_ALARM = "Alarm";

    protected static final String REPORT_DISABLED = "Disabled";

    protected static final String REPORT_OFFLINE = "Offline";

    protected static final String REPORT_OVERRIDE = "Override";

    protected static final String REPORT_SUPERVISORY_OVERRIDE = "Supervisory_Override";

    protected static final String REPORT_TROUBLE = "Trouble";

    protected static final String REPORT_OUT_OF_SERVICE = "Out_Of_Service";

    private static final Logger logger = LogManager.getLogger(QueryReportCmd.class);

    /**
     * Set by the subclass overrides of execute just before they call super.execute.
     */
    protected String reportType;

    /**
     * Holds the names of offline supervisory nodes met while collecting report targets; it is not
     * cleared between runs, so a reused instance keeps earlier names.
     */
    private Vector offlineNodes = new Vector();

    // QueryReportCmd is package protected
    QueryReportCmd() {

    }

    public void execute() throws CommandExecutionException {
        ApacheSOAPDispatcher.LogToFile("Query Report Menu Cmd - Start", true);
        try {
            MultipleTargetComponentMap map = (MultipleTargetComponentMap) this.getTarget();
            DisplayFrame displayFrame = (DisplayFrame) map.get(MultipleTargetComponentMap.DISPLAY_FRAME);
            DisplayPanel dp = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
            NavFrame navFrame = (NavFrame) map.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
            NavTreeView tree = (NavTreeView) navFrame.getSelectedView();
            NavNode[] selection = tree.getSelectedNodes();
            // With no default display panel there is nowhere to place the report, so an error box
            // is shown and the command ends.
            if (dp == null) {
                WizardUtil.displayErrorBox(null, LangStringResources.getString("QueryReport.NoDisplayPanel"));

                return;
            } // end-if
            // filterSelections can return an empty array when no selected node qualifies, which
            // sends control to the device prompt below.
            if (selection.length > 0) {
                selection = filterSelections(selection);
            }

            // With nothing usable selected, the user is asked to pick a device and the choice
            // becomes a one-element selection.
            if (selection.length == 0) {
                ApacheSOAPDispatcher.LogToFile("Pre-Serialize GetNavView", false);
                GetDeviceListMcrCmd command = new GetDeviceListMcrCmd();
                command.setIncludeServers(true);
                command.setSource(this.getSource());
                command.setTarget(displayFrame);
                command.processCommand();
                ApacheSOAPDispatcher.LogToFile("Post-Execute GetNavView", false);

                // A null device means the user chose nothing, so the command ends without a report
                // or error message.
                NavNode device = command.getSelectedDevice();
                // No device was selected.
                if (device == null) {
                    return;
                }

                selection = new NavNode[1];
                selection[0] = device;
            }

            Vector selectedNodes = null;

            if (selection.length > 0) {
                selectedNodes = getReportableNodes(selection);
            }// end-if

            // Example: a selected site whose children are one online and one offline supervisory
            // device gives selectedNodes of size 1 and offlineNodes holding the offline device's
            // name; both lists go to the ReportView.
            if (selectedNodes != null && selectedNodes.size() > 0) {
                AbstractReportEvent eventData = (AbstractReportEvent) this.getTriggerEvent();
                String titleKey = LangStringResources.getString(eventData.getTitleKey());
                ReportView reportView = new ReportView(eventData.getType());

                reportView.passSelectedNodes(selectedNodes, offlineNodes);
                reportView.setTitle(titleKey);
                dp.addViewer(titleKey, reportView);
                selectedNodes = null;
            } // end-if
            else {
                // Example: two selected offline devices leave selectedNodes empty and offlineNodes
                // with both names, so the error lists those names.
                if (offlineNodes.size() > 0) {
                    ReportDetailView.showError("report.SelectedNodesAreOffline", offlineNodes.toString());
                } else {
                    ReportDetailView.showError("report.SelectedNodesDontSupportReport", "");
                }
            }

        } // end-try
        catch (Exception exception) {
            // Exceptions are logged and not rethrown, so the completion entry below is still
            // written.
            logger.error(exception.getClass() + ":" + exception.getMessage(), exception);
        }
        ApacheSOAPDispatcher.LogToFile("Query Report Menu Cmd - Complete", false);
    }

    /**
     * Keeps device and server nodes whose class is supervisory, in selection order, but a site
     * node anywhere returns just that site at once and drops nodes kept before it. Example:
     * [supervisory device A, folder, site S, device B] gives [S]; [device A, folder] gives [A].
     */
    private NavNode[] filterSelections(NavNode[] selectedNodes) {
        NavNode[] nodes = new NavNode[selectedNodes.length];
        int numNodes = 0;
        for (int x = 0; x < selectedNodes.length; x++) {
            if (("device".equals(selectedNodes[x].getType()) || "server".equals(selectedNodes[x].getType()))
                    && NodeUtil.isSupervisoryDevice(selectedNodes[x].getClassId())) {
                nodes[numNodes] = selectedNodes[x];
                numNodes++;
            }
            if (selectedNodes[x].getType().equals("site")) {
                NavNode[] nodez = new NavNode[1];
                nodez[0] = selectedNodes[x];

                return nodez;
            }
        }
        // Copies only the kept slots so the result has no trailing null entries.
        NavNode[] actualNodes = new NavNode[numNodes];
        for (int x = 0; x < numNodes; x++) {
            actualNodes[x] = nodes[x];
        }
        return actualNodes;
    }

    /**
     * The first site node returns its devices at once and ignores the rest; other nodes are
     * checked only by supervisory class id, not by type, which matters for the device from the
     * prompt that skipped filterSelections.
     */
    private Vector getReportableNodes(NavNode[] selectedNodes) {
        Vector nodes = new Vector();
        for (int x = 0; x < selectedNodes.length; x++) {
            NavNode node = selectedNodes[x];
            if (node != null) {
                if ("site".equals(node.getType())) {
                    return getAllDevicesForSite(node);
                }// end-if
                else if (NodeUtil.isSupervisoryDevice(node.getClassId())) {
                    // Offline nodes are reported by name only and are kept out of the report list.
                    if (node.isOffline()) {
                        offlineNodes.add(node.getName());
                    } // if
                    else {
                        nodes.add(node);
                    } // else
                }// end-else-if
            }
        } // end-for
        return nodes;
    }// end-getReportableNodes()

    /**
     * Visits only the direct children of the site, so devices nested deeper are not collected.
     */
    private Vector getAllDevicesForSite(NavNode childNode) {
        Vector deviceNodes = new Vector();

        // Each child must be a device or server of supervisory class; offline ones add their name
        // to offlineNodes instead of joining the list.
        for (int x = 0; x < childNode.getChildCount(); x++) {
            NavNode checkNode = (NavNode) childNode.getChildAt(x);
            if (("device".equals(checkNode.getType()) || "server".equals(checkNode.getType()))
                    && NodeUtil.isSupervisoryDevice(checkNode.getClassId())) {
                if (checkNode.isOffline()) {
                    offlineNodes.add(checkNode.getName());
                } // if
                else {
                    deviceNodes.add(checkNode);
                } // else
            }
        } // end-for

        return deviceNodes;
    } // end-getAllDevicesForSite()
}
