/*
 * A remote command that sends a graph document under the key lctFile, together with a reference
 * and an optional parse flag. It dispatches with optional Signature and Annotation headers and
 * keeps the returned DOM element for getElement. setUgtFile stores the text only if
 * JCSoap.stringToNode accepts it without throwing. setZippedUgtFile stores under the same key with
 * no such step. The dispatcher is closed in finally after each execute, and a null response leaves
 * the earlier element in place.
 */
package com.rennovio.ugt;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

public class SOAPWriteTSFile extends AbstractRemoteCommand {
  private static final Logger logger = LogManager.getLogger(SOAPWriteTSFile.class.getName());
  private Element lastElement;
  /**
   * Both headers stay null unless their setters are called, and they are passed to dispatch as
   * they are, null included.
   */
  private Signature sigHeader = null;
  private Annotation annHeader = null;
  
  public void setSigHeader(Signature sigHeader) {
	this.sigHeader = sigHeader;
  }

  public void setAnnHeader(Annotation annHeader) {
	this.annHeader = annHeader;
  }
  
  public SOAPWriteTSFile(Properties p) {
    super(p);
  }
  
  private SOAPWriteTSFile() {}
  
  public static void main(String[] args) throws Exception {
	Configurator.initialize(new DefaultConfiguration());
    Object doc = null;
    try {
      Properties p = new Properties();
      p.load((new SOAPWriteTSFile()).getClass().getResourceAsStream(
          "soapwritetsfile.properties"));
      SOAPWriteTSFile cmd = new SOAPWriteTSFile(p);
      cmd.setReference("N50");
      // If JCSoap.stringToNode throws on this text, processCommand is never reached and the catch
      // below only logs the error.
      cmd.setUgtFile("<GMFDocument><graph>0<topology><node>1<text>+</text><nodeType>logic</nodeType><reference>N50.System.$3</reference></node></topology><systemName>N50.Graphic</systemName></graph></GMFDocument>");
      cmd.processCommand();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    // Also reached after a logged failure, so the exit status is always 0.
    System.exit(0);
  }
  
  public void setReference(String reference) {
    put("reference", reference);
  }
  
  public void setUgtFile(String ugtFile) throws Exception {
    // The result is discarded. The only effect of this call here is that a throw stops the put
    // below.
    JCSoap.stringToNode(ugtFile);
    put("lctFile", ugtFile);
  }
  
  public void setZippedUgtFile(String zippedUgtFile) throws Exception {
    // Stored exactly as given, without the stringToNode step. It shares the lctFile key with
    // setUgtFile.
    put("lctFile", zippedUgtFile);
  }
  
  public Element getElement() {
    return this.lastElement;
  }
  
  public void setParseFile(boolean parseFile) {
    // Stored as the string true or false, not as a Boolean.
    put("parseFile", parseFile ? "true" : "false");
  }
  
  /**
   * As in SOAPReadTSFile, dispatch exceptions reach the caller. A null response keeps the
   * previous lastElement.
   */
  public void execute() throws CommandExecutionException {
    // Taken before the try, so a failure in getDispatcher skips the finally and close.
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
    try {
      // Unlike SOAPReadTSFile, this three-argument dispatch also sends the signature and
      // annotation headers.
      Element element = dispatcher.dispatch(this, sigHeader, annHeader);
      if (element == null) {
        if (logger.isDebugEnabled())
          logger.debug("No response element returned");
        return;
      } 
      this.lastElement = element;
    } finally {
      // There is no catch, so exceptions from dispatch are neither logged nor wrapped here, but
      // close still runs.
      dispatcher.close();
    } 
  }
  
  /**
   * Gives only the class description, for example class com.rennovio.ugt.SOAPWriteTSFile.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(100);
    buf.append(getClass().toString());
    return buf.toString();
  }
}
