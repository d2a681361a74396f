package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.InsertSCTSummaryDefinitionEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command invoked to create Summary Definitions.
 */
public class InsertSummaryDefinitionCmd extends AbstractMacroCommand{

	private static final Logger cat = LogManager.getLogger(InsertSummaryDefinitionCmd.class);
	/**
	 * Insert Summary Definition command handles both site summary def type (SCT) and Metasys summary def type
	 * (Summary Definition).
	 */
	public void execute() throws CommandExecutionException
	{

		// 699 is used by default; an InsertSCTSummaryDefinitionEvent trigger switches to 2010, and
		// the folder search matches child class 176 or 2011 respectively.
		Integer classId = new Integer(699);		// assume metasys
		if(getTriggerEvent() instanceof InsertSCTSummaryDefinitionEvent)	// if sct then override
			classId = new Integer (2010);

		// A null result means no hardware tree or no root; the folder lookup otherwise falls back
		// to the root node.
		DefaultNavNodeModel summaryDefsFolderNode = getSiteSumDefFolder(classId.intValue());	// get the Summary Defs folder under the site
		if (summaryDefsFolderNode == null)
		{
			cat.warn("There was a problem locating the SummaryDefs folder under a site.");
		    // This message text is not taken from LangStringResources.
		    JOptionPane.showMessageDialog(null, "There was a problem creating a wizard for the Summary Definition.",
		    															"", JOptionPane.ERROR_MESSAGE);
			return;
		}

		ObjectWizard objectWizard =
			new ObjectWizard(
				new Boolean(false),
				0,
				classId,
				new String("1.0"),
				new Boolean(MetasysProperties.serviceModeIsConfig()),
				summaryDefsFolderNode,
				LangStringResources.getString("wizardSummaryDefinition.DefaultBaseName"));

        DefaultWizardContainer container = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
        	LangStringResources.getString("wizardInsertSummaryDefinition.Title"));
		DefaultNavNodeModel newItem = objectWizard.getNewItem();
		DefaultNavNodeModel parentItem = objectWizard.getParentItem();

		if (container != null)
			container.dispose();
		if (newItem == null) {
			dispose(objectWizard);
			return;
		}

		// The target is read again here after the wizard closes.
		NavFrame frame = (NavFrame) getTarget();
		Vector navTrees = WizardUtil.getHardwareTrees(frame);
		if (navTrees == null || navTrees.size() == 0)
		{
			cat.warn("No Hardware NavTreeView available.");
			dispose(objectWizard);
			return;
		}
		for (Iterator iterator = navTrees.iterator(); iterator.hasNext();) {
			NavTreeView navTree = (NavTreeView) iterator.next();
			navTree.insertNewChild(parentItem,newItem);
		}

		// Fire the status changed event.
		if (MetasysProperties.serviceModeIsConfig())
			fireComponentChangedEvent(
				new NavNodeStatusChangedEvent(newItem.getReference()));

		dispose(objectWizard);
	}

	/**
	 * Utility method to obtain the 'SummaryDefs' folder node object reference,
	 * or the root node object if no such folder is found.
	 */
	private DefaultNavNodeModel getSiteSumDefFolder(int classId){
		NavFrame navFrame = (NavFrame)getTarget();
		NavTreeView hardwareTree = WizardUtil.getHardwareTree(navFrame);
		if ( hardwareTree == null)
			return null;

		// The tree model is cast to DefaultTreeModel and its nodes to DefaultMutableTreeNode
		// holding DefaultNavNodeModel user objects.
		DefaultMutableTreeNode rawNode = (DefaultMutableTreeNode)((DefaultTreeModel) hardwareTree.getModel()).getRoot();
		if (rawNode != null) {
			DefaultMutableTreeNode summaryDefsNode = searchForSumDefFolder(rawNode, classId);
			if ( summaryDefsNode != null ) {
				return (DefaultNavNodeModel)summaryDefsNode.getUserObject();
			}
			else{			// if the summaryDefFolder is not found, pass up the root node
					return (DefaultNavNodeModel)rawNode.getUserObject();
			}
		}
		return null;
	}

	/**
	 * recursively search the tree looking for the "SummaryDefs" folder
	 * @param node
	 */
	private DefaultMutableTreeNode searchForSumDefFolder(DefaultMutableTreeNode node, int classId){
		if ( node == null)
				return null;

		DefaultNavNodeModel theNodeOb = (DefaultNavNodeModel)node.getUserObject();
		Integer theClassId = theNodeOb.getClassId();		// get the classID
		// A site node (class 286) is searched only among its direct children, for a child labelled
		// "SummaryDefs"; a missing folder logs an error and the search does not descend further.
		if (theClassId.intValue() == 286) {	// match for site node?
			Enumeration enumeration = node.children();		// get the site folders
			while(enumeration.hasMoreElements()){
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enumeration.nextElement();
				if (((DefaultNavNodeModel)childNode.getUserObject()).getLabel().equals("SummaryDefs")) // match for 'SummaryDefs' folder?
					return childNode;
			}
			cat.error("Summary Definitions Folder does not exist.");
		}
		else if (theClassId.intValue() == 2000) {	// match for metasys server node
			Enumeration enumeration1 = node.children();		// get 'systems' folder
			while(enumeration1.hasMoreElements()){
				DefaultMutableTreeNode subNode1 = (DefaultMutableTreeNode)enumeration1.nextElement();
				Enumeration enumeration2 = subNode1.children();		// get children

				while(enumeration2.hasMoreElements()){
					DefaultMutableTreeNode subNode2 = (DefaultMutableTreeNode)enumeration2.nextElement();
					DefaultNavNodeModel naNodeOb = (DefaultNavNodeModel)subNode2.getUserObject();
					// With any other classId neither branch can match, so the result is null.
					if (classId == 699 && naNodeOb.getClassId().intValue() == 176 // metasys sum def
							&& naNodeOb.getLabel().equals("SummaryDefs"))
								return subNode2;
					else if (classId == 2010
							&& naNodeOb.getClassId().intValue() == 2011 // site sum def
							&& naNodeOb.getLabel().equals("SummaryDefs"))
								return subNode2;
			 	}
			}
			cat.error("Summary Definitions Folder does not exist.");
		}
		else{
				// recurse the tree to find node..
			Enumeration enumeration = node.children();
			// Children are copied to a list first, then searched depth first; the first match
			// wins.
			ArrayList arrayList = new ArrayList(node.getChildCount());
			while(enumeration.hasMoreElements()) arrayList.add((DefaultMutableTreeNode)enumeration.nextElement());
			for (int i = 0; i < arrayList.size(); i++) {
				DefaultMutableTreeNode match = searchForSumDefFolder((DefaultMutableTreeNode)arrayList.get(i), classId);
				if (match != null) return match;
			}
		}

		return null;
	}


}
