/*
 * Runs the object wizard to create a trunk under the current framework-tree selection and inserts
 * the result into every hardware navigation tree. It fires a status-changed event in config
 * service mode and offers the extension wizard only when the new node has extensions.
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
 * Command invoked to create trunks.
 */
public class InsertTrunkCmd extends AbstractMacroCommand {

	private static final Logger cat = LogManager.getLogger(InsertTrunkCmd.class);

	/**
	 * Default Constructor.
	 */
	InsertTrunkCmd() {
	}

	public void execute() throws CommandExecutionException {

		// Start the InsertTrunkWizard.
		NavFrame frame = (NavFrame) getTarget();
		DefaultNavNodeModel theDefaultNode = WizardUtil.getFrameworkTreeSelection(frame);

		// The argument values are fixed for trunk creation; the parent context comes from the
		// selection and the default base name from the resource bundle.
		ObjectWizard objectWizard =
			new ObjectWizard(
				new Boolean(true),
				2,
				new Integer(290),
				null,
				new Boolean(true),
				theDefaultNode,
				LangStringResources.getString("TrunkWizard.DefaultBaseName"));

		DefaultWizardContainer container = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("InsertTrunkWizard.Title"));
		DefaultNavNodeModel newItem = objectWizard.getNewItem();
		DefaultNavNodeModel parentItem = objectWizard.getParentItem();

		if (container != null)
			container.dispose();
		// A null new item ends the command before any tree update, event or extension wizard.
		if (newItem == null){
			dispose(objectWizard);
			return;
		}

		Vector navTrees = WizardUtil.getHardwareTrees(frame);
		if (navTrees == null || navTrees.size() == 0)
		{
			cat.warn("No Hardware NavTreeView available.");
			dispose(objectWizard);
			return;
		}
		for (Iterator iterator = navTrees.iterator(); iterator.hasNext();) {
			NavTreeView navTree = (NavTreeView) iterator.next();
			// The same node object is inserted under parentItem in each tree.
			navTree.insertNewChild(parentItem,newItem);
		}
		// Fire the status changed event.
		if (MetasysProperties.serviceModeIsConfig())
			fireComponentChangedEvent(
				new NavNodeStatusChangedEvent(newItem.getReference()));

		ExtensionWizard extensionWizard = new ExtensionWizard(newItem);

		// The extension dialog opens only when hasExtensions is true; the wizard object is created
		// and released either way.
		if (extensionWizard.hasExtensions()) {
			JDialog extensionContainer = extensionWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("ExtensionWizard.Title"));
			if (extensionContainer != null)
				extensionContainer.dispose();
		}
		// Both wizards are released on this path, including when no extension dialog was opened.
		dispose(extensionWizard);
		dispose(objectWizard);
		return;
	}

}
