package com.rennovio.lct;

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
 * Sends read LCT file request to the service 
 * and stores result for later use by the caller. The caller must
 * call {@link #getElement()} after this class's {@link #execute()} method executes
 * to get the response element if there was one. 
 */
public class SOAPReadTSFile extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(
		SOAPReadTSFile.class.getName());

	/**
	 * This is replaced only by a non-null response. A null response or a failed dispatch leaves
	 * the result of an earlier execute() in place.
	 */
	private Element lastElement;

	/**
	 * Constructor.
	 * 
	 * @param initV Contains the request type and reference
	 */
	public SOAPReadTSFile(Properties initV) {
		super(initV);
	}

	/**
	 * Used only by main, to reach the class when loading its properties resource.
	 */
	private SOAPReadTSFile() {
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
		AbstractRemoteCommand command = null;

		try {
			Properties props = new Properties();

			// The resource is looked up next to this class in com/rennovio/lct. If it is missing, the
			// stream is null and load throws, which the catch below logs.
			props.load(
				(new SOAPReadTSFile()).getClass().getResourceAsStream(
					"soapreadtsfile.properties"));

			command = new SOAPReadTSFile(props);
			((SOAPReadTSFile)command).setReference("A1");
			command.processCommand();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Exits with status 0 whether or not the command succeeded.
		System.exit(0);
	}

	public void setReference(String reference) {
		this.put("reference", reference);
	}

	/**
	 * Returns the last response XML element saved the last time {@link #execute() execute()}
	 * was called; returns <code>null</code> if no one had been called yet or if there was no result.
	 *  
	 */
	public Element getElement() {
		return lastElement;
	}

	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher;
		Element responseElement;
	
		dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			responseElement = dispatcher.dispatch(this);

			if (responseElement == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No alarm/event returned");
				}
			} else {
				lastElement = responseElement;
			}
		} catch (CommandExecutionException ce) {
			logger.debug("Exception 1: " + ce);
			return;
		} catch (Exception e) {
			logger.debug("Exception 2: " + e);
			logger.error(e.getMessage(), e);
			return;
		} finally {
			// Runs on every path, including the early returns above.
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
