/*
 * Remote command that asks the server to restore a database backup and keeps the numeric status it
 * returns. RestoreArchiveDatabaseMcrCmd builds it from RestoreArchiveDatabaseRmtCmd.properties,
 * sets restoreName and overwrite, calls processCommand and then reads getReturnValue. execute
 * dispatches the command and parses the text of the response's first child as an Integer. main
 * runs the same load and process sequence standalone with a default logging configuration.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

public class RestoreArchiveDatabaseRmtCmd extends AbstractRemoteCommand 
{

  /** Log4j Logger. */
  private static final Logger logger = LogManager.getLogger(RestoreArchiveDatabaseRmtCmd.class.getName());

  /**
   * Stays null until a response with a text value is parsed, so callers must handle null.
   */
  private Integer returnValue = null;    
  
  /**
  *  No-args constructor.
  */
  public RestoreArchiveDatabaseRmtCmd(  ) 
  {
  }
  
  /**
  *  Constructor that takes Properties object with required properties from
  *  filename.properties
  *  @param properties, RestoreArchiveDatabaseRmtCmd.properties
  */
  public RestoreArchiveDatabaseRmtCmd( Properties properties )
  {
    super( properties );
  }
    

  // standalone entry point: loads the properties and runs the command
  public static final void main(String[] args)
  {
    Configurator.initialize(new DefaultConfiguration());
    
    try
    {
      Properties mainProps = new Properties();
      // Properties come from a resource beside this class; main sets no restoreName or overwrite
      // before processing.
      mainProps.load( new RestoreArchiveDatabaseRmtCmd().getClass().
                      getResourceAsStream( "RestoreArchiveDatabaseRmtCmd.properties" ));
  
        RestoreArchiveDatabaseRmtCmd archiveCommand = new RestoreArchiveDatabaseRmtCmd( mainProps );
        
        archiveCommand.processCommand();
    }
    catch(Exception e)
    {
    }
  }

  // sets the name of the backup to restore
  public void setRestoreName(String bakfileName) {
    put( "restoreName", bakfileName );
  }

  public void setOverwrite(boolean overwrite) {
      // The server receives the literal strings True or False rather than a Java boolean.
      if(overwrite==true)
        put( "overwrite", "True" );
      else
        put( "overwrite", "False" );
  }

  /**
  * executeCommand() for the dispatcher
  *  @exception CommandExecutionException  when something goes wrong 
   */
  public void execute() throws CommandExecutionException
  {
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

    try
    {
        //send this command to the dispatcher
        Node dbRestoreStatus = dispatcher.dispatch(this);
        // A null response only logs a warning and leaves returnValue unchanged.
        if (dbRestoreStatus == null) { // no response
            logger.warn("Command failed? Response is null");
        } else {
            // The status is the value of the first child node, so a response such as
            // <status>0</status> yields 0, while no child or a non-text child gives null.
            Node child = dbRestoreStatus.getFirstChild();
            String returnVal = null;
            if(child != null) {
                returnVal = child.getNodeValue();
            }
            if(returnVal != null){
                // Non-numeric text throws NumberFormatException, which the catch below logs,
                // leaving returnValue at its prior value.
                returnValue = new Integer(returnVal);
            } else{
                returnValue = null;
            }

        }
   }
    catch (Exception ex)
    {
      logger.error("Error executing RestoreArchive command. "+ ex.getMessage());
     
    }
    finally
    {
      // Closed in finally so the dispatcher is released on both outcomes.
      dispatcher.close();
    }    
  }
  
  public Integer getReturnValue() {
     return returnValue;
  }

  /**
  *  Returns the class name.
  *  @return String
  */
  public String toString()
  {
    StringBuffer sb = new StringBuffer( 100 );
    
    sb.append( this.getClass().toString() );
    
    return sb.toString();
  }

  
} // end class
