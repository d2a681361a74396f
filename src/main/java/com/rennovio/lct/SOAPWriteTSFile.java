package com.rennovio.lct;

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

/**
 * Sends write LCT file request to the service 
 * and stores result for later use by the caller. The caller must
 * call {@link #getElement()} after this class's {@link #execute()} method executes
 * to get the response element if there was one. 
 */
public class SOAPWriteTSFile extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(SOAPWriteTSFile.class.getName());
	/**
	 * Both headers stay null unless set, and are then passed to dispatch as null.
	 */
	private com.rennovio.domain.mve.Signature sigHeader = null;
	private com.rennovio.domain.sharedrep.Annotation annHeader = null;
	private Element lastElement;

	/**
	 * Constructor.
	 * 
	 * @param initV Contains the request type and reference
	 */
	public SOAPWriteTSFile(Properties initV) {
		super(initV);
	}

	public void setSigHeader(Signature sigHeader) {
		this.sigHeader = sigHeader;
	}

	public void setAnnHeader(Annotation annHeader) {
		this.annHeader = annHeader;
	}

	private SOAPWriteTSFile() {
		super();
	}
	
	/**
	 * For testing...
	 * 
	 * @param args Command line arguments
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		Configurator.initialize(new DefaultConfiguration());
      SOAPWriteTSFile command = null;
		
		try{
			Properties props = new Properties();
         props.load((new SOAPWriteTSFile()).getClass().getResourceAsStream("soapwritetsfile.properties"));

         command = new SOAPWriteTSFile(props);
			command.setReference("N50");
			// The sample document must parse, since setLctFile rejects text that stringToNode
			// cannot read.
			command.setLctFile("<GMFDocument><graph>0<topology><node>1<text>+</text><nodeType>logic</nodeType><reference>N50.System.$3</reference></node></topology><systemName>N50.System</systemName></graph></GMFDocument>");
			
			command.processCommand();
			logger.debug("After command.processCommand()");
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		System.exit(0);
	}

	/**
	 * @param reference metasys reference
	 */
	public void setReference(String reference) {
		this.put("reference", reference);
	}
   	
	/**
	 * @param lctFile the LCT file content
	 */
	public void setLctFile(String lctFile) throws Exception {
		//Make sure it is legal format
		JCSoap.stringToNode(lctFile);
	      // Reached only when parsing succeeded, so malformed text throws and never replaces an
	      // earlier value.
	      this.put("lctFile", lctFile);
	}

	public void setZippedLctFile(String zippedLctFile) throws Exception {
	    // Shares the "lctFile" key with setLctFile but is not parsed; whichever setter runs last
	    // decides what is sent.
	    this.put("lctFile", zippedLctFile);
	}
	
	/**
	 * @param parseFile, do we want to parse the file
	 */
	public void setParseFile(boolean parseFile) {
		// Stored as the text "true" or "false".
		this.put("parseFile", parseFile ? "true" : "false");
	}
	
   /**
    * Returns the last response XML element saved the last time {@link #execute() execute()}
    * was called; returns <code>null</code> if no one had been called yet or if there was no result.
    *  
    */
	public Element getElement() {
		return lastElement;
	}
   
	/**
	 * Unlike SOAPReadTSFile, dispatch errors propagate to the caller, and the finally block still
	 * closes the dispatcher.
	 */
	public void execute()
		throws CommandExecutionException {
		Dispatcher dispatcher ;
		Element responseElement;
		dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
		    responseElement = dispatcher.dispatch(this, sigHeader, annHeader);

		      if (responseElement == null) {
					if (logger.isDebugEnabled()) 
						logger.debug("No response element returned");
			     } else {		
					// A null response keeps the element from an earlier call.
					lastElement = responseElement;
				}
		} finally {	
		
		   dispatcher.close();
		}
	}
	
	/**
	 * Overridden to help with logging. Gives enough info to
	 * identify the object being logged.
	 * 
	 * @return the object's content
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer(100);

		buff.append(this.getClass().toString());
		return buff.toString();
	}
}
