/*
 * Runs a backup directable on its own thread, then fires a view-action event at the first item of
 * the main window's first menu and shows a localized error box unless the backup returned zero.
 * setTheCmd must be called before start.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.BackupArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.JOptionPane;

public class BackupThread extends Thread {
  private BackupArchiveDatabaseDirectable theCmd;
  
  public BackupThread() {
    super();    
    // As a daemon, an unfinished backup does not keep the JVM running at exit.
    setDaemon(true);
    setName("Backup Archive thread");
  }

  @Override
  public void run() {
    // If setTheCmd was never called, theCmd is null and run throws NullPointerException before any
    // UI update.
    theCmd.execute();
    Integer retVal = theCmd.getReturnValue();

    DirectableMenuItem dc = (DirectableMenuItem) (Object) MetasysProperties.metasysFrame.getJMenuBar().getMenu(0).getMenuComponent(0);
    dc.fireComponentChangedEvent(new ViewActionQEvent(dc));

    // A null result and any non-zero code, for example 2, both count as failure; only 0 suppresses
    // the error box.
    if(retVal == null || retVal.intValue() != 0) {
      WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), LangStringResources.getString("Wizard.BackupArchiveFailed"));
    }
  }

  public void setTheCmd(BackupArchiveDatabaseDirectable theCmd) {
    this.theCmd = theCmd;
  }
}
