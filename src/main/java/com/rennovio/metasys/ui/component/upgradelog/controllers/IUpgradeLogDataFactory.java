/*
 * Declares fetching the whole upgrade log as one model and purging it; either call may throw
 * CommandExecutionException.
 */
package com.rennovio.metasys.ui.component.upgradelog.controllers;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;

public interface IUpgradeLogDataFactory {
    
    public UpgradeLogModel getUpgradeLog() throws CommandExecutionException;
    
    public void purgeUpgradeLog() throws CommandExecutionException;

}
