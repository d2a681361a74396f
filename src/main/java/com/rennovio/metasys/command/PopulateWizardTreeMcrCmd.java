package com.rennovio.metasys.command;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.component.WizardTree;
import com.rennovio.metasys.util.NodeUtil;

import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A wizard tree needs to be populated.  That means Item Summary of the tree's root node
 * has to be retrieved if no child nodes exists.  Populate wizard tree is taking care about this.
*/
public class PopulateWizardTreeMcrCmd extends AbstractCommand {
	
	private static final Logger cat = LogManager
		.getLogger(PopulateWizardTreeMcrCmd.class);

	/**
	 * Package visibility constructor
	 */
	PopulateWizardTreeMcrCmd() {
	}
	
	/**
	 * Common execution code for running immediate and deferred command execution.
	 */
	public void execute() throws CommandExecutionException {		
		try {
			
			WizardTree tree = (WizardTree)this.getSource();
	
			String rootRef = tree.getRootRef();
			DefaultNavNodeModel root = tree.getRoot();
			String viewType ="Hardware";
			String viewId = "0";
			// A class 2000 root clears the reference, and a class 806 root selects view 93 in
			// place of 0.
			if (root != null && root.getClassId().intValue() == 2000)
				rootRef = "";
			if (root != null && root.getClassId().intValue() == 806)
				viewId = "93";
			String recDepth = tree.getRecursiveDepth();
			Boolean includeExt = tree.getIncludeExtensions();
			
			// -1 is sent when the tree requests no class id filter.
			Integer cId = new Integer(-1);
			Integer classId = tree.getRequestClassIdFilter();
			//either -1 or the class id filter requested by the tree is sent
			if (classId!=null) cId = classId;
			String classVersion = tree.getClassVersionFilter();
	
			//expandingTree
			if (tree.getNodeToExpand() != null) {
				Object object = tree.getNodeToExpand().getLastPathComponent();
				if (object instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)object;
					if (node != null) {
						DefaultNavNodeModel model = (DefaultNavNodeModel)node.getUserObject();

						// Children of an ADS (device) are requested with the tree's class id filter.
						if(NodeUtil.isADS(model))
						{
							// An ADS node overrides the requested filter with the tree's own class
							// id filter, which may differ from the request filter.
							cId = tree.getClassIdFilter();
						}						
						//If the node has children already loaded, log an error;
						//we don't need to reissue a new request to over-write the stored data
						if (node.getChildCount() != 0 ) { 
							cat.error("Requesting to populate a non empty node.");
							return;
						}
						rootRef = model.getReference();
					}
				}
			}
			
			Properties props = new Properties();	
			// The properties file is loaded from this class's package through getResourceAsStream.
			props.load(this.getClass().getResourceAsStream("getnavigationviewrmtcmd" + ".properties"));	
			
			GetNavigationViewRmtCmd rootCmd = new GetNavigationViewRmtCmd(props);
			rootCmd.setReference(rootRef);		
			rootCmd.setViewType(viewType);
			rootCmd.setViewId(viewId);			
			rootCmd.setRecursiveDepth(recDepth);
			rootCmd.setIncludeExtensions(includeExt);
			rootCmd.setClassId(cId);
			rootCmd.setClassVersion(classVersion);
			rootCmd.processCommand();

			
			PopulateTreeLclCmd popCmd = new PopulateTreeLclCmd();
			popCmd.setTarget(tree);
			// The navigation data is turned into a node model and handed to a local command that
			// updates the tree.
			popCmd.setReadResults(DomainObjectUtilities.createDefaultNavNodeModel(rootCmd.getNavigationViewData()));
			popCmd.processCommand();
			
		} catch(Exception e) {
			cat.error("Error executing remote command: " + e.getMessage());
			// Every failure, including a missing properties file, is rethrown as a
			// CommandExecutionException with only the message kept.
			throw new CommandExecutionException(e.getMessage());			
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer retVal = new StringBuffer(100);
		retVal.append(this.getClass().toString());
		return retVal.toString();
	}	
}
