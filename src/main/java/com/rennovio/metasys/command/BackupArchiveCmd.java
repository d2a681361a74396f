/*
 * Backs up the archive database that is currently open, identified by the archive name held in
 * MetasysProperties.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.BackupArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

public class BackupArchiveCmd extends AbstractCommand {

	BackupArchiveCmd() {
	}

	/**
	 * Backs up the open archive database on a background thread, or shows
	 * an error if no archive is open.
	 */
	public void execute() throws CommandExecutionException {
		String archive = MetasysProperties.getArchiveName();
		// A null name and an empty name are both treated as no archive being open.
		if (null == archive ||archive.length()==0) {
			WizardUtil.displayErrorBox(null, LangStringResources.getString("CloseArchiveDatabse.NoArchiveOpen"));
		} else {
			BackupArchiveDatabaseDirectable bu = (BackupArchiveDatabaseDirectable) MetasysComponentFactory.instance()
					.createBackupArchiveDatabaseDirectable();
			bu.setArchiveName(archive);
			// The archive name is also passed as the backup file path.
			bu.setBackupFilePath(archive);
			// The directable is handed to a BackupThread and started, so execute returns without
			// waiting for the backup to finish.
			BackupThread bt = new BackupThread();
			bt.setTheCmd(bu);
			bt.start();
		}
	}	
}
