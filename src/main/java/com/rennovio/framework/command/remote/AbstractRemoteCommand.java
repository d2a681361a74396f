package com.rennovio.framework.command.remote;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.Command;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandService;

import java.util.EventObject;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractRemoteCommand extends Properties implements Command {

  public static final String serverAddressKey = "serverAddress";
  
  private static String baseWebServiceLocation = "";
  
  private static final Logger logger = LogManager.getLogger(AbstractRemoteCommand.class.getName());
  
  private String httpVersion = "1.0";
 
  /**
   * Create a new AbstractRemoteCommand Object
   */
  public AbstractRemoteCommand() {
    
  }

  /**
   * Create a new AbstractRemoteCommand Object
   * @param defaults Default Properties values
   */
  public AbstractRemoteCommand(Properties defaults) {
    super(defaults);
  }
  
  @Override
  public void dispose() {
    
  }

  @Override
  public void setSource(Object source) {
    
    // Ignore this...
  }

  @Override
  public void setTarget(Object source) {
    
    // Ignore this...
  }

  @Override
  public Object getSource() {
    
    // Objects are irrelevant to a remote command's source.
    return null;
  }

  @Override
  public Object getTarget() {
    
    // Objects are irrelevant to a remote command's target.
    return null;
  }

  @Override
  public EventObject getTriggerEvent() {

    // A remote command should not care about an event object.
    return null;
  }

  @Override
  public void setTriggerEvent(EventObject event) {
    
    // A remote command needs to ignore the event object.
  }
  
  @Override
  public void processCommand() throws CommandExecutionException {
    CommandService.getInstance().processCommand(this);
  }

  /**
   * Return the URI of the remote command.
   * @return URI of the remote command.
   */
  public String getURI() {
    return getProperty("uri");
  }
  
  /**
   * Return the method of the remote command.
   * @return method of the remote command.
   */
  public String getMethod() {
    return getProperty("method");
  }
  
  /**
   * Return the endpoint of the remote command.
   * @return endpoint of the remote command.
   */
  public String getEndpoint() {
	// A local copy of the static base location is read once so all three branches below use the
	// same value.
	String baseWebServiceLocation = AbstractRemoteCommand.baseWebServiceLocation;
	// An explicit serverAddress takes precedence and the base location is always inserted, even
	// when the endpoint starts with "/".
	if (null != getProperty("serverAddress")) {  
    	return getProperty("serverAddress") + baseWebServiceLocation + getProperty("endpoint");
    } else if (!getProperty("endpoint").startsWith("/")) {
      return  FrameworkProperties.getHostAddress() + baseWebServiceLocation + getProperty("endpoint");  	        
    } else {
 	  // An endpoint starting with "/" is taken as already rooted at the host, so the base location
 	  // is skipped.
 	  return FrameworkProperties.getHostAddress() + getProperty("endpoint");
    }
  }

  /**
   * Return the SOAPAction of the command.
   * @return SOAPAction of the command.
   */
  public String getSOAPAction() {
    String soapaction = getProperty("soapaction");
    // A missing or empty soapaction falls back to uri + "/" + method, e.g. "urn:x" and "get" give
    // "urn:x/get".
    if (soapaction == null || soapaction.length() == 0) {
      soapaction = getURI() + "/" + getMethod();
    }
    return soapaction;
  }
  
  /**
   * Return the server address of the command.
   * @return the server address of the command.
   */
  public String getServerAddress() {
    return getProperty(serverAddressKey);
  }

/**
 * @param baseWebService the baseWebServiceLocation to set
 */
public static void setBaseWebServiceLocation(String baseWebService) {
	// Null is replaced by an empty string so getEndpoint never concatenates "null" into a URL.
	if (null == baseWebService) {
		baseWebServiceLocation = "";
		logger.warn("Attempted to set Base Web Service Location to null.  Defaulting to empty String.");
	} else {
		baseWebServiceLocation = baseWebService;
	}
}

/**
 * @return the baseWebServiceLocation
 */
protected static String getBaseWebServiceLocation() {
	return baseWebServiceLocation;
}

/**
 * Per-command value, starting as "1.0"; no check is made on what is stored.
 */
public void setHttpVersion(String httpVersion) {
	this.httpVersion = httpVersion;
}

public String getHttpVersion() {
	return httpVersion;
}

}
