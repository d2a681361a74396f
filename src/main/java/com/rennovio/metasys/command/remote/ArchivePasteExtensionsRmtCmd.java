/*
 * Pastes extensions from an archive. Callers give source and destination arrays and the archive
 * name, and execute dispatches them and converts the whole reply element into a
 * PasteExtensionsArchiveResult. No null check comes before the conversion, so a null reply is
 * passed straight to the factory. Exceptions are logged and swallowed, and getResult then returns
 * null or its previous value.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.writepropertymultiple.PasteExtensionsArchiveResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchivePasteExtensionsRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(ArchivePasteExtensionsRmtCmd.class);
	/**
	 * Null until an execute succeeds in converting a reply.
	 */
	private PasteExtensionsArchiveResult result = null;
	ArchivePasteExtensionsRmtCmd(Properties properties) {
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
			// The whole reply element is converted; no child is selected first.
			result = (PasteExtensionsArchiveResult) BusinessObjectFactory.createBusinessObject
			                                       (PasteExtensionsArchiveResult.class, msg);
			
		} catch (Exception e) {
			// Logged only; the caller is not told the paste failed.
			logger.error(e.getMessage(),e);
		} finally {
			dispatcher.close();
		}
	}

	public void setDestinations(String[] destinations) {
        // The array is passed to put as one value, not joined into a single string.
        put("destinations", destinations);
    }

    public void setSources(String[] sources) {
        put("sources", sources);
    }

    public void setArchive(String archive) {
        // Stored under archiveSource, the same key the other archive paste commands use.
        put("archiveSource", archive);
    }

    public PasteExtensionsArchiveResult getResult() {
        return result;
    }
}
