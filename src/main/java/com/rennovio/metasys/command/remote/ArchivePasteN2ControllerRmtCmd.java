/*
 * Pastes an N2 controller from an archive to a destination. It sends the source, destination,
 * archive name, an address range and an append flag, then converts the whole reply into a
 * PasteN2ControllerResult. The range bounds go out as decimal strings and the flag as "true" or
 * "false", so setMinAddress(1) with setAppendAddress(true) stores "1" and "true". Nothing relates
 * the two bounds, so a minimum above the maximum is sent unchanged. Failures are logged, not
 * thrown, and getResult stays null or keeps its earlier value.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.writepropertymultiple.PasteN2ControllerResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchivePasteN2ControllerRmtCmd extends AbstractRemoteCommand {
	/**
	 * Entries from this command are logged under the ArchivePasteObjectRmtCmd logger name.
	 */
	private static final Logger logger = LogManager.getLogger(ArchivePasteObjectRmtCmd.class);
	private PasteN2ControllerResult result = null;
	ArchivePasteN2ControllerRmtCmd(Properties properties) {
		super(properties);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			// if network exception then will be caught in this block
			Element msg = dispatcher.dispatch(this);
			// No null check comes first; a null reply is passed straight to the factory.
			result = (PasteN2ControllerResult) BusinessObjectFactory.createBusinessObject(PasteN2ControllerResult.class, msg);
			
		} catch (Exception e) {
			// Logged and swallowed.
			logger.error(e.getMessage(),e);
		} finally {
			dispatcher.close();
		}
	}

	public void setDestination(String destination) {
        put("destination", destination);
    }

    public void setSource(String source) {
        put("source", source);
    }

    public void setArchive(String archive) {
        put("archiveSource", archive);
    }

    public void setMinAddress(int minAddress) {
        // Sent as a decimal string, for example 10 becomes "10".
        put("minAddress", Integer.toString(minAddress));
    }

    public void setMaxAddress(int maxAddress) {
        put("maxAddress", Integer.toString(maxAddress));
    }

    public void setAppendAddress(boolean appendAddress) {
        // Boolean text, unlike the "1"/"0" form the map export command uses for its flag.
        put("appendAddress", Boolean.toString(appendAddress));
    }

    public PasteN2ControllerResult getResult() {
        return result;
    }
}
