package com.rennovio.metasys.ui.wizard.archive.export.cloud;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.SourcePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JFileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cloud deployment import: the user picks the item to import at and a file on this computer
 * (saved by the download wizard); the file is uploaded and imported at that item.
 */
public class UploadWizard extends MetasysWizard
{
	private static final int numberOfSteps = 1;

	public UploadWizard()
	{
		super(numberOfSteps, true);
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Source"), numberOfSteps);
		super.setCenterPanel(new DataPanel(numberOfSteps));
		setModel(getModel());
		super.setLastStep(numberOfSteps);
	}

	/**
	 * Target page, then on finish the upload of the chosen file.
	 */
	private static class DataPanel extends LayeredPanel
	{
		private static final Logger cat = LogManager.getLogger(UploadWizard.class);
		private static final int STEP_TARGET = 1;

		/** Folder of the last uploaded file. */
		private static File currentDirectory = new File(System.getProperty("user.home"));

		DataPanel(int lastStep)
		{
			super(lastStep);
		}

		public void initialize()
		{
			addPage(new DefaultWizardPage(super.getLastStep(), this), 0);

			SourcePage targetPage = new SourcePage(super.getLastStep(), this);
			addPage(targetPage, STEP_TARGET);
			// Unlike the download wizard, no node types are excluded and nothing is preselected.
			targetPage.populateTree();
		}

		/**
		 * Asks for the file, uploads it and imports it; false keeps the wizard open.
		 */
		public boolean finish(StepTransitionEvent stepPage)
		{
			// The selection is read only at finish, since this panel does not override move.
			DefaultNavNodeModel target = ((SourcePage) getPage(STEP_TARGET)).getTreeSelection();
			if (target == null || target.getReference() == null || target.getReference().equals(""))
			{
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
				return false;
			}

			JFileChooser fileChooser = new JFileChooser(currentDirectory);
			// Cancelling the file dialog returns false and leaves the wizard open.
			if (fileChooser.showOpenDialog(getUIComponent()) != JFileChooser.APPROVE_OPTION
					|| fileChooser.getSelectedFile() == null)
			{
				return false;
			}
			File file = fileChooser.getSelectedFile();
			// currentDirectory is static, so the next upload in this session starts in the same
			// folder.
			currentDirectory = fileChooser.getCurrentDirectory();

			String base64;
			try
			{
				// The whole file is read into memory and encoded with the basic encoder, without
				// line breaks; the download wizard's MIME decoder also reads this form.
				base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
			}
			catch (IOException e)
			{
				cat.error(e.getMessage(), e);
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.InvalidImportFile"));
				return false;
			}

			ImportArchiveDataDirectable importCmd =
					(ImportArchiveDataDirectable) MetasysComponentFactory.instance().createImportArchiveDataDirectable();
			importCmd.setReference(target.getReference());
			// The local file name becomes the import name.
			importCmd.setImportName(file.getName());
			importCmd.setFull(Boolean.TRUE);
			importCmd.setBase64(base64);
			importCmd.importArchiveData();

			// The upload command reports the outcome to the user itself.
			Integer errorCode = importCmd.getErrorCode();
			// Here a null code counts as failure, unlike ImportWizard, where a null return value
			// closes the dialog as success.
			return errorCode != null && errorCode.intValue() == 0;
		}
	}
}
