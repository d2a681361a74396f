/*
 * Sends an archive backup request through the remote dispatcher and turns the text of the reply's
 * first child into an Integer return value. The archive name is stored globally in
 * MetasysProperties, while the backup path goes into this command's own parameters through put.
 * Both are set before processCommand, and getReturnValue is read afterwards. The main method runs
 * the command standalone under a default Log4j configuration.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

public class BackupArchiveDatabaseRmtCmd extends AbstractRemoteCommand {

  private static final Logger logger = LogManager.getLogger(BackupArchiveDatabaseRmtCmd.class.getName());
  /**
   * Null until execute parses a reply; a null reply or an exception leaves the earlier value in
   * place, and a reply with no first-child value resets it to null.
   */
  private Integer returnValue = null;
  
  public BackupArchiveDatabaseRmtCmd() {
    super();
  }

  public BackupArchiveDatabaseRmtCmd(Properties props) {
    super(props);
  }

  public static final void main(String[] args) {
    //load log4j config
    Configurator.initialize(new DefaultConfiguration());

    BackupArchiveDatabaseRmtCmd cmd = null;
    try {
      Properties props = new Properties();
      // The throwaway instance only gives access to the class for loading the properties resource;
      // any exception while loading or running is caught and dropped.
      props.load(new BackupArchiveDatabaseRmtCmd().getClass().getResourceAsStream("BackupArchiveDatabaseRmtCmd.properties"));
      cmd = new BackupArchiveDatabaseRmtCmd(props);
      cmd.processCommand();
    } catch (Exception e) {
    }
  }

  /**
   * Set the archive name in MetasysProperties
   * @param name
   */
  public void setArchiveName(String name) {
    // A null name leaves the archive name already held in MetasysProperties unchanged, so the
    // backup targets whichever archive was set last.
    if(name != null) {
      MetasysProperties.getArchiveName();
      MetasysProperties.setArchiveName(name);
    }
  }

  /**
   * Set the path name
   * @param path
   */
  public void setBackupFilePath(String path) {
    // Stored under the key BackupPath among the parameters sent with the dispatched command.
    put("BackupPath", path);
  }
  
  @Override
  public void execute() throws CommandExecutionException {
    
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher(); 
    try {
      
      // A null reply is logged as a warning and leaves returnValue untouched.
      Node response = dispatcher.dispatch(this);
      if (response == null) {
        logger.warn("Command failed? Response is null");
        return;
      }
      Node valueNode = response.getFirstChild();      
      String status = null;
      if (valueNode != null) status = valueNode.getNodeValue();
      
      // The first child's text must be a decimal integer: "0" gives 0, while text such as "ok"
      // throws NumberFormatException, which is logged below and leaves returnValue as it was.
      if (status != null)
        returnValue = new Integer(status);
      else
        returnValue = null;
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    } finally {
      // Runs on every path, including the early return on a null reply.
      dispatcher.close();
    }
  }

  public Integer getReturnValue() {
    return returnValue;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()  {
    StringBuffer sb = new StringBuffer(100);
    sb.append(getClass().toString());
    return sb.toString();
  }

}
