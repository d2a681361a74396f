/*
 * Copies the archive name and backup file path from the source into a remote backup command, runs
 * that command on the calling thread and writes its integer return value back onto the source. The
 * remote command's settings come from a properties resource that sits beside this class. Failures
 * are logged and never rethrown, so the caller learns of a problem only through the return value
 * it reads afterwards.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.BackupArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This command backs up an archive database through the remote backup command
 * and hands its return value back to the source.
 */
public class BackupArchiveDatabaseMcrCmd extends AbstractCommand {

  private static final Logger cat = LogManager.getLogger(BackupArchiveDatabaseMcrCmd.class);

  /**
   * Standard constructor
   */
  BackupArchiveDatabaseMcrCmd() {
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.framework.command.Command#execute()
   */
  @Override
  public void execute() throws CommandExecutionException {
    try {
      // The source must be a BackupArchiveDatabaseDirectable; any other type throws
      // ClassCastException, which the outer catch logs, and the source's return value is then
      // never set.
      BackupArchiveDatabaseDirectable cmd = (BackupArchiveDatabaseDirectable) getSource();

      String archiveName = cmd.getArchiveName();
      String backupFilePath = cmd.getBackupFilePath();

      Properties props = new Properties();
      props.load(getClass().getResourceAsStream("BackupArchiveDatabaseRmtCmd.properties"));
      BackupArchiveDatabaseRmtCmd remoteCmd = new BackupArchiveDatabaseRmtCmd(props);

      remoteCmd.setArchiveName(archiveName);
      remoteCmd.setBackupFilePath(backupFilePath);

      // Run this synchronously (on current thread).
      try {
        remoteCmd.processCommand();
      } catch (Exception e) {
        // Only logged: control still reaches the next step, so the source receives whatever return
        // value the remote command holds, which is null if no reply was parsed.
        cat.error("remoteExecute Error:  " + e.getMessage());
      }

      cmd.setReturnValue(remoteCmd.getReturnValue());
    } catch (Exception e) {
      cat.error("Command Execution Error:  " + e.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(getClass().toString());
    return sb.toString();
  }
}
