/*
 * Pastes an object from an archive. It sends source, destination and archive name as request
 * values, then converts the whole reply into a PasteArchiveResult. The constructor is
 * package-private, so creation stays within this package. A null reply goes to the factory
 * unchecked. Exceptions are logged but not thrown, so getResult returns null, or the value from an
 * earlier run, after a failure.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.writepropertymultiple.PasteArchiveResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchivePasteObjectRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(ArchivePasteObjectRmtCmd.class);
	/**
	 * Null until a reply has been converted.
	 */
	private PasteArchiveResult result = null;
	ArchivePasteObjectRmtCmd(Properties properties) {
		super(properties);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			// if network exception then will be caught in this block
			Element msg = dispatcher.dispatch(this);
			// The whole reply element is handed to the factory; no child is picked out first.
			result = (PasteArchiveResult) BusinessObjectFactory.createBusinessObject(PasteArchiveResult.class, msg);
			
		} catch (Exception e) {
			// The caller learns of failure only through getResult.
			logger.error(e.getMessage(),e);
		} finally {
			// The dispatcher is closed whether or not the paste succeeded.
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
        // Uses the same archiveSource key as the other archive paste commands.
        put("archiveSource", archive);
    }

    public PasteArchiveResult getResult() {
        return result;
    }
}
