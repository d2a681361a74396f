/*
 * Opens an audit viewer for one device or server node in the display frame's default panel,
 * showing a busy status icon while services are online. The node comes from the first of three
 * sources that yields one. These are the SELECTED_NODE of the last selected Selectable component,
 * a single device or server node selected in the navigation tree, or the device picked through the
 * device list command. After the viewer is added, the viewer and panel are stored in fields, and a
 * SwingWorker polls the viewer off the event thread. It then clears the icon and redraws the
 * panel. A NullPointerException is shown to the user; any other exception is only logged.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.audit.AuditViewer;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenAuditViewerMcrCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 2718293332666397683L;

	private static final Logger logger = LogManager.getLogger(OpenAuditViewerMcrCmd.class);

	private MonitorLoadingThread monitoringThread;

	private AuditViewer auditViewer;

	private DisplayPanel displayPanel;

	public OpenAuditViewerMcrCmd() {
		super();
	}

	public void execute() throws CommandExecutionException {

		ApacheSOAPDispatcher.LogToFile("Begin Open AuditViewer# - Start", true);

		try {

			// The target has to be a MultipleTargetComponentMap; a wrong type ends in the generic
			// catch below and is only logged.
			MultipleTargetComponentMap targets = (MultipleTargetComponentMap) getTarget();
			DisplayFrame displayFrame = (DisplayFrame) targets.get(MultipleTargetComponentMap.DISPLAY_FRAME);
			DisplayPanel targetPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
			SelectionManager selectionManager = (SelectionManager) targets.get(MultipleTargetComponentMap.SELECTION_MANAGER);
			// With no default display panel nothing opens, but the closing trace is still written.
			if (targetPanel != null) {

				if (!FrameworkProperties.servicesOffline) {
					// kick on busy hour glass
					UpdateStatusBarIconEvent clmcEvent = new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/communicating.gif"));
					targetPanel.fireComponentChangedEvent(clmcEvent);
				}

				// is there a valid entry to use based on the selection
				NavNode devNav = null;
				// A Selectable component with focus comes first: its SELECTED_NODE is used only
				// when it is a NavNode of type device or server.
				Component activeComponent = (Component) selectionManager.getLastSelectedComponent();
				if (activeComponent instanceof Selectable) {
					Object data = ((Selectable) activeComponent).getSelectedData("SELECTED_NODE");
					if (data != null
							&& data instanceof NavNode
							&& (((NavNode) data).getType().equals("device") || ((NavNode) data).getType().equals(
									"server"))) {
						devNav = (NavNode) data;
					}
				}
				if (devNav == null) {
					// fall back to a single device or server selected in the navigation tree
					NavTreeView navTree = (NavTreeView) ((NavFrame) targets.get(MultipleTargetComponentMap.NAVIGATION_FRAME))
							.getSelectedView();

					// Exactly one selected node is accepted; with zero or several nodes, the
					// choice falls to the device list command below.
					NavNode[] devNavs = navTree.getSelectedNodes();
					if (devNavs.length == 1
							&& (devNavs[0].getType().equals("device") || devNavs[0].getType().equals("server"))) {
						devNav = devNavs[0];
					}
				}

				if (devNav == null) {
					ApacheSOAPDispatcher.LogToFile("Pre Serialize GetNavView in Open AuditViewer#- Begin", false);
					// Last resort: the device list command runs with this command's source and the
					// display frame, and its selected device is used. If that is null too, no
					// viewer opens.
					GetDeviceListMcrCmd fetchCmd = new GetDeviceListMcrCmd();
					fetchCmd.setSource(getSource());
					fetchCmd.setTarget(displayFrame);
					fetchCmd.processCommand();
					ApacheSOAPDispatcher.LogToFile("Post GetNavView in Open AuditViewer# - Complete", false);

					// return node from dialog
					devNav = fetchCmd.getSelectedDevice();
				}

				if (devNav != null) {
					AuditViewer viewer = new AuditViewer(devNav);
					targetPanel.addViewer(LangStringResources.getString("auditviewer.label"), viewer);

					targetPanel.activateContainer();
					targetPanel.revalidate();
					targetPanel.repaint();

					// The fields are set before start so the worker, which reads them from another
					// thread, sees this viewer and panel.
					monitoringThread = new MonitorLoadingThread();
					displayPanel = targetPanel;
					auditViewer = viewer;

					monitoringThread.start();
				}
			}

		} catch (NullPointerException ex) {
			// A null reached while resolving the frame, panel, selection or nodes is reported in
			// the error frame and in a dialog, unlike other exceptions, which are only logged.
			ErrorFrame.getInstance().addError(LangStringResources.getString("auditviewer.open.cmd.error"));
			WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
					LangStringResources.getString("auditviewer.open.cmd.error"));
		} catch (Exception ex) {
			logger.error(ex.getClass() + ":" + ex.getMessage());
		}

		ApacheSOAPDispatcher.LogToFile("End Open AuditViewer# - Complete", false);

	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);

		buf.append(this.getClass().toString());
		return buf.toString();
	}

	private class MonitorLoadingThread extends SwingWorker {

		/**
		 * In the non-EDT thread, waits until the viewer has loaded its messages
		 * 
		 */
		@Override
		public Object construct() {
			// Polls every 500 ms until the viewer reports its messages loaded; an interrupted
			// sleep is ignored, so only the loading flag ends the wait.
			while(auditViewer.isMessagesLoading()) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					//swallow exception	
				}
			}
			// finished does not read this result, so null is returned.
			return null;
		}

		/**
		 * In the EDT thread, executes code to refresh the viewer
		 * 
		 */
		@Override
		public void finished() {
			// remove busy hour glass
			if (!FrameworkProperties.servicesOffline) {
				UpdateStatusBarIconEvent clmcEvent = new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/spacer.gif"));
				// Fired through the enclosing command, since the worker is not a component, to
				// replace the busy icon with the blank one.
				OpenAuditViewerMcrCmd.this.fireComponentChangedEvent(clmcEvent);
			}
			// Redraws the panel once loading is over so the loaded messages appear.
			displayPanel.revalidate();
			displayPanel.repaint();
		}
	}
}
