package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 
 * Use this Command to start the Extension Wizard.
 * 
 */
public class ContextExtensionWizardCmd extends AbstractCommand {

	ContextExtensionWizardCmd() {
	}

	public void execute() throws CommandExecutionException {

		SelectionManager selMan = (SelectionManager) getTarget();

		// Get the component who called execute
		// (The reference and parent reference we need.
		// At this point we don't have to get the parent.)
		Component comp = (Component) selMan.getLastSelectedComponent();
		NavNode node = null;

		// Climb up the component tree to see, if some one can help
		while (comp != null) {
			// A node found on one component is kept while climbing, and the wizard starts on the
			// first non-null node.
			if (comp instanceof GroupView) {

				// get the selected node
				node = ((GroupView) comp).getSelectedNode();
			}

			// Start the extension wizard for the selected node
			if (node != null) {
				startExtensionWizard(node);

				break;
			}

			// Try next component in the tree
			comp = comp.getParent();
		}
		// End of while

		if (node == null) {
			// Falls back to the tree selection when no group view supplied a node, and starts the
			// wizard on that node.
			NavFrame navFrame = MetasysComponentDirector.getNavFrame();

			node = WizardUtil.getFrameworkTreeSelection(navFrame);

			if (node != null && node.getReference() != null) {
				startExtensionWizard(node);
			}
		}
	}

	/** Starts the extension wizard for the node and disposes it when it closes. */
	private static void startExtensionWizard(NavNode node) {
		ExtensionWizard extWizard = new ExtensionWizard(node);

		JDialog dlg = extWizard.startWizard(JOptionPane
				.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources
				.getString("ExtensionWizard.Title"));
		
		if (dlg != null) {

		    // startWizard blocks until the wizard closes, so the dialog is disposed right
		    // after it returns.
		    dlg.dispose();
		}

		DisposableUtil.dispose(extWizard);
	}
}
