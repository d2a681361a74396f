/*
 * Runs the object wizard to create a system under the current framework-tree selection and inserts
 * the new node into every hardware navigation tree. It fires a status-changed event in config
 * service mode, then always opens the extension wizard for the new node before releasing both
 * wizards.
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
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens the New System Wizard.
 */
public class InsertSystemCmd extends AbstractMacroCommand {

	private static final Logger cat = LogManager.getLogger(InsertSystemCmd.class);

	/**
	 * Default Constructor.
	 */
	InsertSystemCmd() {
	}

	public void execute() throws CommandExecutionException {
		// Start the InsertSystemWizard.
		NavFrame frame = (NavFrame) getTarget();
		DefaultNavNodeModel theDefaultNode = WizardUtil.getFrameworkTreeSelection(frame);

		// The argument values are fixed for system creation; the parent comes from the
		// framework-tree selection and the default name from the resource bundle.
		ObjectWizard objectWizard =
			new ObjectWizard(
				new Boolean(false),
				0,
				new Integer(336),
				null,
				new Boolean(true),
				theDefaultNode,
				LangStringResources.getString("SystemWizard.DefaultBaseName"));

        DefaultWizardContainer container = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("InsertSystemWizard.Title"));
		DefaultNavNodeModel newItem = objectWizard.getNewItem();
		DefaultNavNodeModel parentItem = objectWizard.getParentItem();

		if (container != null)
			container.dispose();
		// No new item means nothing was created, so the command stops before touching any tree or
		// opening the extension wizard.
		if (newItem == null) {
			dispose(objectWizard);
			return;
		}
		Vector navTrees = WizardUtil.getHardwareTrees(frame);
		// An empty or missing tree list also stops the command, so the extension wizard is only
		// offered once the node has been inserted.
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

		// The extension wizard starts here without a hasExtensions check. Its dialog is disposed
		// if one was returned, and both wizards are released afterwards in every case.
		ExtensionWizard extensionWizard = new ExtensionWizard(newItem);
		JDialog extensionContainer = extensionWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("ExtensionWizard.Title"));
		if (extensionContainer != null)
			extensionContainer.dispose();
		dispose(extensionWizard);
		dispose(objectWizard);
		return;
	}
}
