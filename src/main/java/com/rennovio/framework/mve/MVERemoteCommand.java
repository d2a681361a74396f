package com.rennovio.framework.mve;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.CommandPropertiesLoadException;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Class to support MVE data (signature and annotation) within a RemoteCommand.
 * Should be used in place of AbstractRemoteCommand if a dispatcher is required.
 */
public abstract class MVERemoteCommand
		extends AbstractRemoteCommand
		implements Remote {
	private static final long serialVersionUID = 31L;

	private static Logger logger = LogManager.getLogger(MVERemoteCommand.class);

	private static String ERROR_MESSAGE;

	/**
	 * The optional signature, passed through the remote command to the dispatcher.
	 */
	private final Signature sigHeader;	

	/**
	 * The optional annotation, passed through the remote command to the dispatcher.
	 */
	private final Annotation annHeader;
	
	/**
	 * mveData may be null; both headers are then null and the dispatcher receives no signature or
	 * annotation.
	 */
	protected MVERemoteCommand(Properties properties, MVEData mveData) {
		super(properties);
		// The shared error text is reloaded on every construction, so it follows the current
		// language resources.
		ERROR_MESSAGE = LangStringResources.getString("common.error.commfailure"); //$NON-NLS-1$
		sigHeader = mveData == null ? null : mveData.getSigHeader();
		annHeader = mveData == null ? null : mveData.getAnnotation();
	}

	/**
	 * Runs the dispatch on the server and ignores any returned data.
	 * Needs to be overridden if return data need to be used.
	 */
	@Override
	public void execute() throws CommandExecutionException {
		dispatch();
	}
	
	/**
	 * Protected method provided to easily handle and close the dispatcher on the server.
	 * 
	 * @return Any result provided by the server.
	 */
	protected final Element dispatch() throws CommandExecutionException {
		Element result = null;
		// A new dispatcher is fetched per call; the finally block closes it even when dispatch
		// throws, so none is left open.
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			result = dispatcher.dispatch(this, sigHeader, annHeader);
		} finally {
			dispatcher.close();
		}
		return result;
	}
	
	/**
	 * The stream from getResourceAsStream is never closed here; a missing resource yields a null
	 * stream, which Properties.load rejects rather than returning empty properties.
	 */
	public static Properties createDefaultProperties(Class clazz, String resourcePath) {
		Properties properties = null;
		try {
			properties = new Properties();
			InputStream stream = clazz.getResourceAsStream(resourcePath);
			properties.load(stream);
		} catch (IOException e) {
			logger.debug("Failed to load command properties", e);
			// The IOException is logged at debug level only and replaced by an unchecked load
			// exception naming the class and path.
			throw new CommandPropertiesLoadException("Could not load properties file", clazz.toString(), resourcePath); 
		}
		return properties;
	}
	
	public static String getErrorMessage() {
		// The text is reloaded on each call, so a language change is picked up.
		ERROR_MESSAGE = LangStringResources.getString("common.error.commfailure"); //$NON-NLS-1$
		return ERROR_MESSAGE;
	}
	
}
