package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.ImportIntegrationView;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Imports an exported integration file under the item selected in the navigation tree. The user
 * chooses the file; the import itself runs in the modal ImportIntegrationView.
 */
public class ImportIntegrationCmd extends AbstractMacroCommand {

	private static final Logger logger = LogManager.getLogger(ImportIntegrationCmd.class);

	/** Folder of the last chosen file; the user's home folder until a file was chosen. */
	public static File currentDirectory = null;

	/**
	 * Package-private, so only classes in this package can create the command.
	 */
	ImportIntegrationCmd() {
	}

	public void execute() throws CommandExecutionException {
		NavFrame navFrame = (NavFrame) getTarget();
		Frame parentFrame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);

		DefaultNavNodeModel selection = WizardUtil.getFrameworkTreeSelection(navFrame);
		// A selection without a reference cannot be the import target, so the command stops before
		// it asks for a file.
		if ((selection == null) || (selection.getReference() == null) || (selection.getReference().length() <= 0)) {
			WizardUtil.displayErrorBox(parentFrame, LangStringResources.getString("ImportInt.InvalidSelection"));
			logger.error("Invalid Tree Selection in " + getClass().getName());
			return;
		}

		File file = browseForFile();
		if (file == null) {
			return;
		}

		// The root of the hardware tree is the server logged into; user view files may only be
		// imported when it is the site.
		DefaultNavNodeModel topNode = null;
		NavTreeView hardwareTree = WizardUtil.getHardwareTree(navFrame);
		// topNode stays null when the hardware tree is missing or its root is not a NavNode, and
		// ImportIntegrationView receives that null.
		if ((hardwareTree != null) && (hardwareTree.getModel().getRoot() instanceof NavNode)) {
			topNode = new DefaultNavNodeModel((NavNode) hardwareTree.getModel().getRoot());
		}

		ImportIntegrationView importView = new ImportIntegrationView(selection, file, parentFrame,
				LangStringResources.getString(MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION_KEY), topNode);
		// Modal: returns when the import finished or was cancelled.
		importView.setVisible(true);

		// The children are reloaded only after a successful import. A failed or cancelled import
		// leaves the tree as it was.
		if (importView.isSuccessful()) {
			WizardUtil.reloadChildNodes(navFrame, selection.getReference());
			if (MetasysProperties.serviceModeIsConfig()) {
				fireComponentChangedEvent(new NavNodeStatusChangedEvent(selection.getReference()));
			}
		}
	}

	/**
	 * Lets the user choose the integration file to import.
	 *
	 * @return the chosen file, or null when the dialog was cancelled
	 */
	private File browseForFile() {
		// currentDirectory is static, so the chooser opens where any instance last picked a file.
		JFileChooser fileChooser = new JFileChooser(currentDirectory);
		fileChooser.setMultiSelectionEnabled(false);

		if (fileChooser.showOpenDialog(MetasysProperties.metasysFrameRootPane) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// The folder is remembered only after a file was approved. A cancelled dialog keeps the
		// previous folder.
		currentDirectory = fileChooser.getCurrentDirectory();
		return fileChooser.getSelectedFile();
	}
}
