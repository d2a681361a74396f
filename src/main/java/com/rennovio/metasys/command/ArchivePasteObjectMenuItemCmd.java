package com.rennovio.metasys.command;

import com.rennovio.domain.getValidChildTypes.ValidChildType;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.GetValidChildTypesDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.PasteExtension;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archivePasteWizard.ArchivePasteObjectWizard;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ArchivePasteObjectMenuItemCmd extends AbstractSelectionCommand {

	private static final long	serialVersionUID	=	-6088111656112241760L;

	ArchivePasteObjectMenuItemCmd() {}

	/**
	 * This method will, based on the current clipboard contents, determine
	 * if the contents are from an archive or a paste extension and convert the
	 * clipboard contents into the correct object to be able to launch the 
	 * wizard.<br><br>
	 *     Once the objects have been created, the appropriate data is in place, 
	 * and the wizard has been invoked. If the paste has been successful
	 * the new tree node will be inserted into the target node's tree.
	 */
	@Override
	public void execute() {
		
		// Pasting from an archive is only allowed while the service mode is configuration; in any
		// other mode the command does nothing.
		if (MetasysProperties.serviceModeIsConfig() == false) {
			return;
		}

		// The cursor is saved before the wait cursor is set, so the finally block can restore it
		// on every exit path, including the early returns.
		Cursor oldCursor = JOptionPane.getRootFrame().getCursor();

		try {
			JOptionPane.getRootFrame().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			NavNode[] targetNodes = getSelection();
			if (targetNodes == null || targetNodes.length == 0) {
				return;
			}
			
			NavNode sourceNode = null;
			String archvieName = null;

			//Get the clipboard contents and extract the objects
			//This is the first validation to occur, so if there
			//is not the appropriate data on the clipboard (not through the archive copy) 
			//then silently fail
			String clipboardData = getClipboardData();
			
			//If this is an extension function create an instance of the extension 
			//class and return.
			if (PasteExtension.getExtensionPasteFlag(clipboardData)) {
				PasteExtension extension = new PasteExtension(targetNodes, getArchiveName(clipboardData), clipboardData);
				Vector<NavNodeStatusChangedEvent> events = extension.paste();
				for (NavNodeStatusChangedEvent event : events) {
					fireComponentChangedEvent(event);
				}
				return;
			}
			//Get the archive file name
			archvieName = getArchiveName(clipboardData);
			// The archive name is the first clipboard line; the node fields start on the third
			// line (see recreateSourceNodeFromClipBoard).
			sourceNode = recreateSourceNodeFromClipBoard(clipboardData);
			if(sourceNode == null){
				return;
			}

			//Iterate through all selected target nodes and create new instance 
			//of the paste-object wizard for each node
			for (NavNode targetNode : targetNodes) {

				// Stays null when validation fails, so it is only set for targets that reach the
				// limit check and the site directory step.
				DefaultNavNodeModel siteServerNode = null;
				//Step 1: Validate that the source/target nodes are appropriate for 
				//performing a valid paste object function
				if (validateSourceAndDest(sourceNode, targetNode)== false) {
					//If the source and target are not compatible for insertion
					//warn the user and skip this target. If cancel is selected, exit.
					if (showOkCancelDialog(targetNode,
							"archivecopypaste.InvalidDestination",
							"archivecopypaste.WizardName") == false) {
						// Cancel stops the whole multi-target paste; OK only skips this target.
						return;
					}
					continue;
				}else {
					//Target node passed CTA validation, now do the sanity
					//check to see if this Device can really get pasted into target Site.
					String targetDevFullRef = WizardUtil.buildDeviceFullRef(targetNode.getReference(),
							WizardUtil.getHostSiteIdentifier(targetNode.getReference()));
					
					// getTarget() must be a MultipleTargetComponentMap holding the navigation
					// frame, or this cast throws and the catch below logs the exception.
					NavFrame navigationFrame =  (NavFrame) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.NAVIGATION_FRAME);					
							
					siteServerNode = WizardUtil.getSiteServerNode(navigationFrame, targetDevFullRef);						
					if (limitationViolation(siteServerNode, targetNode, sourceNode)) {						
						// skip this target
						continue;
					}
				}
				ArchivePasteObjectWizard wizard = new ArchivePasteObjectWizard(sourceNode,targetNode,archvieName);
				JDialog d = wizard.startWizard(JOptionPane
						.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
						LangStringResources
								.getString("archivecopypaste.WizardName"));
				
				//Did the paste process successfully complete (not cancelled)?
				if (wizard.isPasteComplete() == false) {
					cleanUp(wizard, d);
					// Cancelling the wizard for one target ends the loop, so the targets after it
					// are not pasted.
					return;
				}

				//Was the paste successful? If so, add the node to the tree view
				//and mark the new node for save (the operation above guarantees
				//the new node can be added to the user selected target)
				DefaultNavNodeModel newObj = wizard.getNewItem();
				// The site directory promotion runs only when the wizard returned a new item.
				if(newObj != null && sourceNode.getType().equals("device")){
					if(targetNode.getClassId().intValue()==286){
						int classIdOfSite=0;
						// With no site server node the class id stays 0 when it is passed to
						// shouldBecomeSiteDir.
						if(siteServerNode !=null)
							classIdOfSite = siteServerNode.getClassId();
						if(NodeUtil.shouldBecomeSiteDir(classIdOfSite, sourceNode.getClassId())){
							NavNode targetSiteMasterFRef= targetNode;
							String targetSiteDevFullRef = WizardUtil.buildSiteFullRef(WizardUtil.getHostNameOfDevice(newObj.getReference()));
							NodeUtil.makeSiteMaster(targetSiteDevFullRef, targetSiteMasterFRef.getReference());
						}
					}
				}
				
				if (newObj != null) {
					//For Service Mode set, if a device has been pasted in 
					//then the NCM will refresh all instances of this device
					//when the device tree is refreshed, so simply save the new
					//root device and refresh the parent. If this is not for
					//a device, specifically handle the addition and save of the
					//node itself.
					NavFrame navFrame = (NavFrame) ((MultipleTargetComponentMap) getTarget())
							.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
					NavTreeView view = (NavTreeView) navFrame.getSelectedView();
					if(view != null){
						int pasteObjConstants = newObj.getClassId();
						// Devices and class ids 278 and 197 are refreshed as a whole tree; any
						// other class is inserted under the target node by itself and announced
						// with a status event.
						if (NodeUtil.getDeviceTypes().contains(newObj.getClassId()) || pasteObjConstants == 278 || pasteObjConstants == 197) {
							view.refresh();
						} else {
							view.insertNewChild(new DefaultNavNodeModel(targetNode),newObj);	
							fireComponentChangedEvent(new NavNodeStatusChangedEvent(newObj
									.getReference()));
						}
					}
				}
				cleanUp(wizard, d);
			}

		} catch (Exception e) {
			// Exceptions are only logged, so a failure partway through a multi-target paste leaves
			// the earlier targets pasted.
			AbstractCommand.logger
					.error("Exception occurred: ", e);
		} finally {

			JOptionPane.getRootFrame().setCursor(oldCursor);
		}
	}

	/**
	 * retrieves text contents from clipboard
	 * 
	 * @return String - the clipboard text, or null if there is none
	 * @throws IOException
	 * @throws UnsupportedFlavorException
	 */
	public static String getClipboardData()
			throws UnsupportedFlavorException, IOException {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);

		// Throws a NullPointerException if the clipboard is empty, because getContents then
		// returns null.
		if (contents.isDataFlavorSupported(DataFlavor.stringFlavor))
			return (String) contents.getTransferData(DataFlavor.stringFlavor);
		else
			return null;

	}

	/**
	 * Shows a warning window to display that the paste target is invalid
	 * and asks the user whether to continue.
	 * 
	 */
	private static boolean showOkCancelDialog(NavNode targetNode,
			String warning, String title) {
		String msg = MessageFormat.format(LangStringResources.getString(warning), targetNode.getName());
		return JOptionPane.showConfirmDialog(MetasysProperties.metasysFrame,
				msg, 
				LangStringResources.getString(title),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
	}

	@Override
	public String toString() {
		return getClass().toString();
	}


	/**
	 * Destroys the objects created for wizard functionality
	 * 
	 * @param disposable
	 * @param dialog
	 */
	private void cleanUp(IDisposable disposable, JDialog dialog) {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
		}
		dispose(disposable);
	}

	/**
	 * pull the archive name out of the clipboard data
	 * @param clipboardData
	 * @return String
	 */
	public static String getArchiveName(String clipboardData) {

		// Only "\n" is a separator; with "\r\n" line endings the returned name keeps the trailing
		// '\r'. Text without a newline gives "".
		int index = clipboardData.indexOf("\n");
		if (index < 0 ) 
			return "";
		return clipboardData.substring(0, index);

	}


	/**
	 * Check if this node has no more room for this type.
	 * @param siteServerNode
	 * @param targetNode
	 * @param srcNode
	 * @return true if a limit is reached
	 */
	private boolean limitationViolation(NavNode siteServerNode, NavNode targetNode,
			NavNode srcNode) {

		// Each branch shows its own message when a limit is hit, so callers only skip the target.
		boolean limitReached = false;
		
		if (NodeUtil.isFieldDevice(srcNode.getClassId())) {
			limitReached = NodeUtil.isFieldDeviceLimitReachedForDest((DefaultNavNodeModel) targetNode);
			if (limitReached) {
				NodeUtil.displayDestLimitationInfoMsg(srcNode.getClassId());
			}
		} else if (NodeUtil.isFolder(srcNode.getClassId())
				&& NodeUtil.isIntegration(targetNode.getClassId())) {
			// now we check if fdcount that we have to ADD to target,
			// that target won't have too many...
			Vector<Integer> lookCids = new Vector<Integer>();
			lookCids.add(new Integer(NodeUtil.getFieldDeviceClassId(targetNode
					.getClassId().intValue())));
			// Class id 508 is passed as the top potential parent type for finding the folder that
			// bounds the count.
			DefaultNavNodeModel targetFolder = NodeUtil.getTopPotentialParentNode(
					508, srcNode.getReference());
			
			
			int cnt = NodeUtil.getCountOfClassIds(srcNode.getReference(), targetFolder,
					lookCids);
			
			limitReached = NodeUtil.isFieldDeviceLimitReachedForDest((DefaultNavNodeModel) targetNode, null, cnt);
			
			if (limitReached) {
				NodeUtil.displayDestLimitationInfoMsg(NodeUtil
						.getFieldDeviceClassId(targetNode.getClassId()));
			}
		} else if (NodeUtil.isIntegration(srcNode.getClassId())) {
			if (NodeUtil.integrationLimitViolated(targetNode, srcNode
					.getClassId(), null)) {
				limitReached = true;
			} else {
				
				// The source's parent is changed to the target only for the length of the limit
				// check, then set back. If the check throws, the node keeps the target as its
				// parent.
				NavNode oldParent = (NavNode) srcNode.getParent();
				srcNode.setParent(targetNode);
				limitReached = NodeUtil.isFieldDeviceLimitReachedForDest((DefaultNavNodeModel) srcNode, null, 0);
				srcNode.setParent(oldParent);
				if (limitReached) {
					NodeUtil.displayDestLimitationInfoMsg(srcNode.getClassId());
				}
			}
		}
		// site dir. check device limit.
		else if (targetNode.getClassId().intValue()==286 && siteServerNode !=null &&
				NodeUtil.isDevLimitReached(siteServerNode.getClassId(), srcNode.getClassId(), targetNode.getReference())){
		
       		String msg = MessageFormat.format(LangStringResources.
					getString("archivecopypaste.InvalidDestination"), targetNode.getName());
			msg = msg + '\n' + LangStringResources.getString("siteDirDeviceLimitViolation");	
    		JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, msg,
					LangStringResources.getString("archivecopypaste.WizardName"), JOptionPane.ERROR_MESSAGE);
			// leave right here
			limitReached = true;
		}
		return limitReached;
	}

	/**
	 * Instantiate a new NavNode from the data on the clipboard
	 * @param cnb
	 * @return the recreated node, or null if the data is incomplete
	 */
	private NavNode recreateSourceNodeFromClipBoard(String cnb) {
		DefaultNavNodeModel returnNavNode = null;
		// Skips the first two lines, the archive name and the line after it.
		cnb = cnb.substring(cnb.indexOf("\n") + 1);
		cnb = cnb.substring(cnb.indexOf("\n") + 1);
		
		ArrayList<String> strlist = new ArrayList<String>(12);
		int index = cnb.indexOf("\n");
		// Only lines ended by "\n" are collected; any text after the last newline is dropped, so
		// the 12th field must also end with a newline.
		while (index >= 0) {
			strlist.add(cnb.substring(0, index));
			cnb = cnb.substring(index + 1);
			index = cnb.indexOf("\n");
		}

		String[] parms = strlist.toArray(new String[0]);
		// With fewer than 12 fields the result is null and execute quietly stops. Fields past the
		// 12th are ignored. A non-numeric class id throws NumberFormatException.
		if (parms.length >= 12) {
			returnNavNode = new DefaultNavNodeModel(parms[0]);
			// new Boolean(String) is true only for "true", ignoring case; any other text gives
			// false.
			returnNavNode.setIsParent(new Boolean(parms[1]));
			returnNavNode.setClassId(new Integer(parms[2]));
			returnNavNode.setType(parms[3]);
			returnNavNode.setDevice(new Boolean(parms[4]));
			returnNavNode.setLabel(parms[5]);
			returnNavNode.setName(parms[6]);
			returnNavNode.setClassVersion(parms[7]);
			returnNavNode.setAllowsChildren(new Boolean(parms[8]));
			returnNavNode.setGraphicAlias(parms[9]);
			returnNavNode.setValidParent(new Boolean(parms[10]));
			returnNavNode.setViewType(parms[11]);
		}

		return returnNavNode;
	}



	/**
	 * This method checks the source node and target node and determines if 
	 * the objects are compatible with the paste object function.<br><br>
	 * 
	 * The criteria that must be met are as follows:<br>
	 * (a) the source and target are both from the same view type <br>
	 * (b) if (a), is the target valid for the source (getValidChildTypes)
	 * 
	 * @param sourceNode NavNode - source node to be pasted into target
	 * @param targetNode NavNode - target node for source node to be pasted into
	 * @return boolean - true if target is valid for source
	 */
	private boolean validateSourceAndDest(NavNode sourceNode, NavNode targetNode) {
		//Check view type property of source and target
		if (!sourceNode.getViewType().equals(targetNode.getViewType()))
			return false;
		//Reject class combinations that are never valid paste targets
		if (sourceNode.getClassId().intValue() == 278) {
			if (targetNode.getClassId().intValue() == 176
					|| targetNode.getClassId().intValue() == 195) {
				return false;
			}
		}
		if (sourceNode.getClassId().intValue() == 348) {
			if (targetNode.getClassId().intValue() == 176
					&& !targetNode.getReference().endsWith(
							"$site.UserTrees")) {
				return false;
			}
		}
		if (sourceNode.getClassId().intValue() == 699) {
			if (targetNode.getClassId().intValue() == 176
					&& !targetNode.getReference().endsWith(
							"$site.SummaryDefs")) {
				return false;
			}
		}		
		
		//Now check to see if the target node is in the list of valid parents
		//for the source type
		GetValidChildTypesDirectable cmd = (GetValidChildTypesDirectable) MetasysComponentFactory.instance()
				.createGetValidChildTypesDirectable();
		cmd.setReference(targetNode.getReference());
		cmd.setUseDictionary(new Boolean(false));
		cmd.execute();
		// An error from the child-type query is treated as an invalid target, not reported.
		if (cmd.getErrorObject() == null) {
			Collection childTypes = cmd.getReturnedTypes();
			if (childTypes == null)
				return false;
			Object[] ctypes = childTypes.toArray();
			int sourceNodeCid = sourceNode.getClassId();
			for (Object childType : ctypes) {
				if (sourceNodeCid == ((ValidChildType) childType).getClassId().intValue()) {
					return true;
				}
			}

		}
		return false;
	}

}
