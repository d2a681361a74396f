/*
 * Builds a one-step wizard that lets the user pick a navigation item, then on finish asks for a
 * local file name, runs an export-archive-data command for the item's reference and writes the
 * Base64-decoded content it returns into that file. The constructor registers the single step in
 * the history and installs DataPanel. DataPanel remembers the chosen node between moves, starting
 * with the node passed in. The last save folder is static, so later instances open the chooser
 * there too. Finish returns false on any failure, which keeps the wizard open.
 */
package com.rennovio.metasys.ui.wizard.archive.export.cloud;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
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
import java.util.Date;

import javax.swing.JFileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cloud deployment export: the user picks the item to export, the archive data of that item is
 * downloaded from the cloud and saved in a file chosen on this computer.
 */
public class DownloadArchiveDataWizard extends MetasysWizard
{
	private static final int numberOfSteps = 1;

	public DownloadArchiveDataWizard(DefaultNavNodeModel defaultNode)
	{
		super(numberOfSteps, true);
		// The history gets one state for the source step, numbered with the step count, so step 1
		// is both the only step and the last step.
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Source"), numberOfSteps);
		super.setCenterPanel(new DataPanel(numberOfSteps, defaultNode));
		setModel(getModel());
		super.setLastStep(numberOfSteps);
	}

	/**
	 * Source page, then on finish the download into a local file.
	 */
	private static class DataPanel extends LayeredPanel
	{
		private static final Logger cat = LogManager.getLogger(DownloadArchiveDataWizard.class);
		private static final int STEP_SOURCE = 1;

		/** Folder of the last saved download. */
		private static File currentDirectory = new File(System.getProperty("user.home"));

		private DefaultNavNodeModel selectedSource;

		DataPanel(int lastStep, DefaultNavNodeModel defaultNode)
		{
			super(lastStep);
			selectedSource = defaultNode;
		}

		public void initialize()
		{
			// Index 0 takes a DefaultWizardPage, so the source tree sits at STEP_SOURCE, index 1.
			addPage(new DefaultWizardPage(super.getLastStep(), this), 0);

			SourcePage sourcePage = new SourcePage(super.getLastStep(), this);
			addPage(sourcePage, STEP_SOURCE);
			sourcePage.populateTree();
			sourcePage.addInvalidNavNodeType("site");
			sourcePage.addInvalidNavNodeType("archive");
			// Called after populateTree, so the selection is made in a tree that is already
			// filled.
			sourcePage.setSelection(selectedSource);
		}

		public void move(StepTransitionEvent stepPage)
		{
			SourcePage sourcePage = (SourcePage) getPage(STEP_SOURCE);
			// The kept node is replaced only when leaving the source step with a selection; an
			// empty selection keeps the earlier node, such as the constructor's default.
			if (stepPage.getCurrentStep() == STEP_SOURCE && sourcePage.getTreeSelection() != null)
			{
				selectedSource = sourcePage.getTreeSelection();
			}
			super.move(stepPage);
		}

		/**
		 * Asks where to save, downloads and writes the file; false keeps the wizard open.
		 */
		public boolean finish(StepTransitionEvent stepPage)
		{
			SourcePage sourcePage = (SourcePage) getPage(STEP_SOURCE);
			if (sourcePage.getTreeSelection() != null)
			{
				selectedSource = sourcePage.getTreeSelection();
			}
			// A null node, a null reference or an empty reference each stop the finish with an
			// error box, before any file dialog opens.
			if (selectedSource == null || selectedSource.getReference() == null || selectedSource.getReference().equals(""))
			{
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
				return false;
			}

			JFileChooser fileChooser = new JFileChooser(currentDirectory);
			// Proposes the item's name as the file name, in the folder used last.
			fileChooser.setSelectedFile(new File(currentDirectory, selectedSource.getName()));
			if (fileChooser.showSaveDialog(getUIComponent()) != JFileChooser.APPROVE_OPTION
					|| fileChooser.getSelectedFile() == null)
			{
				return false;
			}
			File target = fileChooser.getSelectedFile();
			// Stored statically, so the next download, from any instance, starts in this folder.
			currentDirectory = fileChooser.getCurrentDirectory();

			ExportArchiveDataDirectable exportCmd =
					(ExportArchiveDataDirectable) MetasysComponentFactory.instance().createExportArchiveDataDirectable();
			Date currDate = new Date();
			// The timestamp is the formatted date and the time zone, joined by one space.
			exportCmd.setDatatime(DateUtil.getDateFormat(2, 2).format(currDate) + " " + DateUtil.getTimeZoneFormat().format(currDate));
			// The command gets only the file's name; the full local path is used only for writing.
			exportCmd.setFileName(target.getName());
			exportCmd.setFull(Boolean.TRUE);
			exportCmd.setReference(selectedSource.getReference());
			exportCmd.exportArchiveData();

			// The download command reports a failed request to the user itself.
			Integer errorCode = exportCmd.getErrorCode();
			// A null or non-zero error code, or missing content, ends the finish without a further
			// message here.
			if (errorCode == null || errorCode.intValue() != 0 || exportCmd.getFileContent() == null)
			{
				return false;
			}
			try
			{
				// The MIME decoder ignores line breaks in the Base64 text, and Files.write creates
				// the target or truncates an existing one.
				Files.write(target.toPath(), Base64.getMimeDecoder().decode(exportCmd.getFileContent()));
			}
			catch (IOException e)
			{
				cat.error(e.getMessage(), e);
				WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("SumDef.WriteFailed"));
				// The error is logged and shown, and returning false keeps the wizard open for
				// another try.
				return false;
			}
			return true;
		}
	}
}
