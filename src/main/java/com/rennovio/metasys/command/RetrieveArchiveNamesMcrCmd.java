package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.RetrieveArchiveNamesDirectable;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RetrieveArchiveNamesMcrCmd extends AbstractCommand 
{
  /** Log4j Log. cat = category. */
  private static final Logger cat = LogManager.getLogger(RetrieveArchiveNamesMcrCmd.class);

  // package level access so factory can instantiate, applications can not
  RetrieveArchiveNamesMcrCmd() 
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
        RetrieveArchiveNamesDirectable comp = 
                (RetrieveArchiveNamesDirectable)getSource();

        String archName = comp.getArchiveName();      
        InputStream inp = null;
        Properties props = new Properties();          
        // The flag only chooses which properties file is loaded; the same remote command class is
        // used for both.
        if (comp.getIsBackupNames())
            inp = this.getClass().getResourceAsStream(
                                    "RetrieveBackupNamesRmtCmd.properties");
        else
            inp = this.getClass().getResourceAsStream(
                                    "RetrieveArchiveNamesRmtCmd.properties");
        // A missing resource makes load() throw. The outer catch logs it, and no return value is
        // set.
        props.load(inp);

        RetrieveArchiveNamesRmtCmd rmtCmd = 
                            new RetrieveArchiveNamesRmtCmd(props);
        rmtCmd.setArchiveName(archName);

        try
        {
          // send the xml command to remote service
          rmtCmd.processCommand();  
        }
        catch(Exception e)
        {
          // After a remote failure, the return value is still copied to the component.
          cat.error("remoteExecute Error:  " + e.getMessage());
        }
        // retrieve the result code from the rmtCmd
        comp.setReturnValue(rmtCmd.getReturnValue());
    }
    catch(Exception e)
    {
      // Failures are only logged and never reach the caller.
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
