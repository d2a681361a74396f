package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.RestoreArchiveDatabaseDirectable;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RestoreArchiveDatabaseMcrCmd extends AbstractCommand 
{
  /** Log4j Log. cat = category. */
  private static final Logger cat = LogManager.getLogger(RestoreArchiveDatabaseMcrCmd.class);

  // package level access so factory can instantiate, applications can not
  RestoreArchiveDatabaseMcrCmd() 
  {   
  }
  
  /**
  * executeCommand() for CommandFactory
  *
  *  @exception CommandExecutionException  when something goes wrong 
   */
  public void execute() throws CommandExecutionException
  {
    try
    {
        RestoreArchiveDatabaseDirectable comp = 
                (RestoreArchiveDatabaseDirectable)getSource();

        String bkpFilePath = comp.getBackupFilePath();      
        boolean ovrwrite = comp.getOverwrite();      
        
        
        Properties props = new Properties();          
        // The properties come from a resource beside this class. If loading fails, the outer catch
        // only logs, and no return value is set on the component.
        props.load(this.getClass().getResourceAsStream(
                                    "RestoreArchiveDatabaseRmtCmd.properties"));

        RestoreArchiveDatabaseRmtCmd rmtCmd = 
                            new RestoreArchiveDatabaseRmtCmd(props);
        rmtCmd.setRestoreName(bkpFilePath);
        rmtCmd.setOverwrite(ovrwrite);

        try
        {
          // send the xml command to remote service
          rmtCmd.processCommand();  
        }
        catch(Exception e)
        {
          cat.error("remoteExecute Error:  " + e.getMessage());
          
          // Even after a remote failure, the return value is still copied to the component below,
          // possibly as null.
          rmtCmd.dispose(); // remove the reference to the remote command
        }
        // retrieve the result code from the rmtCmd
        comp.setReturnValue(rmtCmd.getReturnValue());
    }
    catch(Exception e)
    {
      // All failures are only logged. The caller sees no exception.
      cat.error("Command Execution Error:  " + e.getMessage());
    }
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
