/*
 * Serves upgrade log data by forwarding each call unchanged to the static ArchiveWS methods; it
 * keeps no state, so instances are interchangeable.
 */
package com.rennovio.metasys.ui.component.upgradelog.controllers;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;

public class UpgradeLogServerDataFactory implements IUpgradeLogDataFactory {

	@Override
	public UpgradeLogModel getUpgradeLog() throws CommandExecutionException {
		return ArchiveWS.getUpgradeLog();
	}

	/**
	 * Any CommandExecutionException from ArchiveWS passes straight to the caller.
	 */
	@Override
	public void purgeUpgradeLog() throws CommandExecutionException {
		ArchiveWS.purgeUpgradeLog();
	}

}
