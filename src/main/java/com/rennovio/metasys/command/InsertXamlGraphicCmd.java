/*
 * Runs an object wizard that starts from the node selected in the target frame's tree. If the
 * wizard yields a new item, that item is inserted under the wizard's parent item in every hardware
 * tree view. The wizard container is disposed as soon as startWizard returns, and the wizard
 * itself is disposed on each return path.
 */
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
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertXamlGraphicCmd extends AbstractMacroCommand {

	private final static Logger cat = LogManager.getLogger(InsertSystemCmd.class);

	/**
	 * Constructor.
	 */
	InsertXamlGraphicCmd() {

	}

	/**
	 * Start the wizard and handle actions based on the results returned from the wizard.
	 */
    public void execute() throws CommandExecutionException {
		// The target must be a NavFrame, or this cast throws.
		NavFrame navFrame = (NavFrame) getTarget();
		DefaultNavNodeModel preSelectedTreeFolderNode = WizardUtil.getFrameworkTreeSelection(navFrame);

		// Unlike the user navigation tree command, this always passes true for the mode flag and
		// null for the version argument. It uses the frame's selection whatever the service mode
		// is.
		ObjectWizard objWizard = new ObjectWizard(new Boolean(false), 0,
									new Integer(717), null, new Boolean(true),
									preSelectedTreeFolderNode, LangStringResources.getString(
									"GraphicWizard.DefaultBaseName"));

		DefaultWizardContainer wizard = objWizard.startWizard(JOptionPane.getFrameForComponent(
											MetasysProperties.metasysFrameRootPane),
											LangStringResources.getString("GraphicWizard.Title"));
		DefaultNavNodeModel newItem = objWizard.getNewItem();
		// Insertion uses the wizard's parent item rather than the preselected folder node.
		DefaultNavNodeModel selectedNodeCopy = objWizard.getParentItem();

		if (null != wizard) {
			wizard.dispose();
		}

		// result should be null, or the new item created per user specifications.
		if (null == newItem) {
			dispose(objWizard);
			return;
		}

		Vector spaceTrees = WizardUtil.getHardwareTrees((NavFrame)getTarget());

		// With no hardware trees the new item is only logged about and never inserted.
		if((null == spaceTrees) || (0 == spaceTrees.size())) {
			cat.warn("No Hardware NavTreeView available.");
			dispose(objWizard);
			return;
		} else {
			Iterator navTreeViewsIter = spaceTrees.iterator();
			while(navTreeViewsIter.hasNext()) {
				// Each hardware tree view gets the same parent and new item, so all of them show
				// the node.
				NavTreeView spaceTree = (NavTreeView)navTreeViewsIter.next();
				spaceTree.insertNewChild(selectedNodeCopy,newItem);
			}

			// The status event fires only in config mode, and only after every tree has been
			// updated.
			if(MetasysProperties.serviceModeIsConfig()) {
				fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
			}
		}

		dispose(objWizard);
	}
}
