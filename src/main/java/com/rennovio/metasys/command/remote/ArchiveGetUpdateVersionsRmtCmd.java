/*
 * Asks the remote side for available release and patch versions and converts the first updates
 * element of the reply into a ReleasePatchVersionList. Instances come only from within this
 * package, since the constructor is package-private. getResult stays null until an execute
 * succeeds. A null reply produces a warning, and exceptions are logged rather than thrown.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getUpdateVersions.ReleasePatchVersionList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchiveGetUpdateVersionsRmtCmd extends AbstractRemoteCommand{
	private static final Logger logger = LogManager.getLogger(ArchiveGetUpdateVersionsRmtCmd.class);
	private ReleasePatchVersionList result = null;
	ArchiveGetUpdateVersionsRmtCmd(Properties properties) {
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
			if (msg == null) {
				// Conversion is skipped and result keeps whatever it held before.
				logger.warn("Command failed? Response is null");
			} else {
				// Only the first updates element counts; if it is absent, item(0) returns null and
				// that null reaches the factory.
				Element child = (Element)msg.getElementsByTagName("updates").item(0);
			    result = (ReleasePatchVersionList) BusinessObjectFactory.createBusinessObject(ReleasePatchVersionList.class, child);
			}
			
		} catch (Exception e) {
			// Swallowed after logging; callers see failure only as a null or unchanged result.
			logger.error(e.getMessage(),e);
		} finally {
			// Closed on every path.
			dispatcher.close();
		}
	}
	
    public ReleasePatchVersionList getResult() {
        return result;
    }
}
