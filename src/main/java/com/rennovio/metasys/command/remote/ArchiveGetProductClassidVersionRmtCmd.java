/*
 * Asks the remote side for product, class id and version data and converts the first
 * productclassidversion element of the reply into a ClassidProductVersionList. The package-private
 * constructor limits creation to this package. getResult returns null until an execute succeeds. A
 * null reply is only warned about, and exceptions are logged, not rethrown.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getClassidProductVersion.ClassidProductVersionList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchiveGetProductClassidVersionRmtCmd extends AbstractRemoteCommand{
	private static final Logger logger = LogManager.getLogger(ArchiveGetProductClassidVersionRmtCmd.class);
	private ClassidProductVersionList result = null;
	ArchiveGetProductClassidVersionRmtCmd(Properties properties) {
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
				// No early return is needed here: the else branch skips conversion, and result
				// keeps its prior value.
				logger.warn("Command failed? Response is null");
			} else {
				// Only the first productclassidversion element is used; when there is none,
				// item(0) is null and that null is passed to the factory.
				Element child = (Element)msg.getElementsByTagName("productclassidversion").item(0);
			    result = (ClassidProductVersionList) BusinessObjectFactory.createBusinessObject(ClassidProductVersionList.class, child);
			}
			
		} catch (Exception e) {
			// Errors are logged only, so callers must check getResult for null.
			logger.error(e.getMessage(),e);
		} finally {
			// Closed on every path.
			dispatcher.close();
		}
	}
	
    public ClassidProductVersionList getResult() {
        return result;
    }
}
