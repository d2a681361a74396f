/*
 * Runs the remote archive-open command for the UI component that issued this command and hands the
 * integer result back to it. The source supplies the archive name, and a remote command is built
 * from a properties resource. Its result is written back through setReturnValue, and both kinds of
 * failure are only logged.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.OpenArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* OpenArchiveDatabaseMcrCmd - A Command that opens the archive database named by its source
*/
public class OpenArchiveDatabaseMcrCmd extends AbstractCommand {

	private static final Logger cat = LogManager.getLogger(OpenArchiveDatabaseMcrCmd.class);

  /**
   * OpenArchiveDatabaseMcrCmd default constructor
   */
  OpenArchiveDatabaseMcrCmd() {
    super();
  }
  /**
   * Execute OpenArchiveDatabaseMcrCmd Command
   * @exception com.rennovio.framework.command.CommandExecutionException
   */
  public void execute() throws CommandExecutionException {
    try {
      OpenArchiveDatabaseDirectable opener = (OpenArchiveDatabaseDirectable)getSource();
      String name = opener.getArchiveName();
      Properties props = new Properties();
      // The resource name resolves relative to this class's package, which is also the remote
      // command's package, so both classes load the same file.
      props.load(this.getClass().getResourceAsStream("OpenArchiveDatabaseRmtCmd.properties"));
      OpenArchiveDatabaseRmtCmd cmd = new OpenArchiveDatabaseRmtCmd(props);
      cmd.setArchiveName(name);
	  try {
	      // A failure inside processCommand is caught here, so the return value, null unless the
	      // remote call set one, is still passed back to the source.
	      cmd.processCommand();
	  } catch (Exception e) { cat.error("remoteExecute Error:  "+e.getMessage()); }
      opener.setReturnValue(cmd.getReturnValue());
    } catch (Exception e) { cat.error("Command Execution Error:  "+e.getMessage()); }
  }
  /**
   * Display appropriate string representation of this object for tracing
   * @return java.lang.String
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(100);
    buf.append(this.getClass().toString());
    return buf.toString();
  }
}
