package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.util.List;

import javax.swing.JOptionPane;

public class RestoreArchiveWizard extends AbstractArchiveWizard implements ProgressThreadListener{



	public RestoreArchiveWizard() {
		super(true, false);
		setActionButtonLabel(LangStringResources.getString("Wizard.RestoreButton"));
		setDescription(LangStringResources.getString("Wizard.SelectRestoreArchive"));
		ignoreVersion(true);
	}


	/**
	 * @return true if the archive list has at least one entry
	 */
	public boolean hasArchivesAvailable() {
		ArchiveListPanel archiveListPanel = getTheList();
		if (archiveListPanel == null || archiveListPanel.getListCount() == 0) {
			return false;
		}
		else {
			return true;
		}
	}



	@Override
	void actionButtonPressed() {
		String selectedArchiveName = theList.getSelectedArchiveName();
		// A separate list without backup files lists the live archives, to detect whether
		// restoring would overwrite one.
		ArchiveListPanel dir = new ArchiveListPanel(null);
		dir.setUseBackupFiles(false);
		dir.populateList(false);
		List<String> archiveList = dir.getArchiveNamesList();
		// The text before the first dot is compared with live archive names, so "site.bak" matches
		// the archive "site".
		String fullName = selectedArchiveName.split("\\.")[0];
		if (archiveList.contains(fullName)) {
			String msg1 = LangStringResources.getString("ArchiveWizard.Confirm1") + selectedArchiveName;
			int YesNo = WizardUtil.displayQuestionBox(this, msg1, LangStringResources.getString("ArchiveWizard.TitleDeleteRestore"));
			// Declining closes the wizard without restoring anything.
			if (YesNo != JOptionPane.OK_OPTION) {
				progressThreadComplete();
				return;
			}
			sendRestoreArchive(selectedArchiveName, true);
		} else {
			sendRestoreArchive(selectedArchiveName, false);
		}
		// The wizard closes whether or not the restore succeeded.
		progressThreadComplete();

		//Notify the first item of the first menu that the view has changed
		DirectableMenuItem menuItem = (DirectableMenuItem)MetasysProperties.metasysFrame.getJMenuBar().getMenu(0).getMenuComponent(0);
		menuItem.fireComponentChangedEvent(new ViewActionQEvent(menuItem));
	}


	/**
	 * When the ProgressDisplayThread is complete, it calls this method.
	 * This kills off the parent dialog.
	 */
	@Override
	public void progressThreadComplete() {

		//release the visible dlg first since I want the user to be able to continue,
		//then remove items from the container
		if (myDialog != null) {
			myDialog.setVisible(false);
			myDialog.dispose();
			myDialog = null;
		}

		super.cleanUp();
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
