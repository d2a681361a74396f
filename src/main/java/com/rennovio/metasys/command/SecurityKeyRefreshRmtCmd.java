/*
 * Asks the server, through the shared dispatcher, to refresh a security key, and records the
 * boolean it returns. Callers set the reference, host name and optional write-request objects as
 * request parameters, call saveDetails or execute, and read getResult afterwards. saveDetails
 * converts a CommandExecutionException into a RemoteExecutionException carrying the command's
 * error message.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class SecurityKeyRefreshRmtCmd extends MVERemoteCommand {

  /**
   * Stays false until a reply is parsed, and is reset to false when dispatch throws; the value is
   * held per instance.
   */
  boolean result = false;
  
  private static final long serialVersionUID = 31L;
  private static final Logger logger = LogManager.getLogger(SecurityKeyRefreshRmtCmd.class);
  private static final String PROPERTY_PATH = "securityrefreshkeyrmtcmd.properties";  
  private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(
      SecurityKeyRefreshRmtCmd.class, PROPERTY_PATH);

  private SecurityKeyRefreshRmtCmd(MVEData mveDate) {
    super(DEFAULT_PROPERTIES, mveDate);
  }

  public static SecurityKeyRefreshRmtCmd createDefaultCommand(MVEData mveData) {
    return (new SecurityKeyRefreshRmtCmd(mveData));
  }

  public void saveDetails() throws RemoteException {
    try {
      execute();
    } catch (CommandExecutionException e) {
      throw new RemoteExecutionException(getErrorMessage(), e);
    }   
  }

  public void execute() throws CommandExecutionException {
    if (logger.isDebugEnabled()) {
      logger.debug("Parenting user: ");
    }
    Dispatcher dis = DispatcherHome.getInstance().getDispatcher();
    try {
      
      Element element = dis.dispatch(this);
      if (element == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("No security key returned");
        }
      } else {
        // The reply's first child text goes through Boolean.parseBoolean, so only "true" in any
        // letter case yields true; any other text gives false.
        result = Boolean.parseBoolean(element.getFirstChild().getNodeValue());
      }
    } catch (CommandExecutionException cee) {
      result = false;
      logger.error("Error parsing SecurityKeyRefreshRmtCmdResponse: " + cee);
      
      // The caught exception is only logged; the rethrown one carries just the command's error
      // message.
      throw new CommandExecutionException(getErrorMessage());
    } finally {
     
      // The dispatcher is closed whether dispatch succeeds, returns null or throws.
      if (dis != null) {
        dis.close();
      }
    }
  }
    
  public boolean getResult(){
    return result;
  } 

  public void setReference(String reference) {
    put("reference", reference);
  }

  public void setHostName(String hostName) {
    put("hostName", hostName);
  }
  public void setAttributes(Objects arrObjects) {
    // A null argument leaves the writeRequest parameter unset.
    if(arrObjects == null)
    {
      return;
    }
    
    put("writeRequest", arrObjects.marshalBusinessObject("http://vendor.example/MetasysIII/2002/3/Core"));
  }
 
}
