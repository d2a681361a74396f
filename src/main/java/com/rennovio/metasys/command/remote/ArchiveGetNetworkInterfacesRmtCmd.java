/*
 * Asks the remote side for its network interfaces and turns the first networkInterfaces element of
 * the reply into a NetworkInterfaceList. The constructor is package-private, so instances can be
 * created only from within this package. getResult is null until an execute succeeds. A null reply
 * returns early after a warning, and exceptions are logged, not thrown.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchiveGetNetworkInterfacesRmtCmd extends AbstractRemoteCommand{
	private static final Logger logger = LogManager.getLogger(ArchiveGetNetworkInterfacesRmtCmd.class);
	private NetworkInterfaceList result = null;
	ArchiveGetNetworkInterfacesRmtCmd(Properties properties) {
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
				logger.warn("Command failed? Response is null");
				// The finally block still closes the dispatcher after this early return.
				return;
			}
			
			// Only the first networkInterfaces element is read; if none is present, item(0) is
			// null and that null goes to the factory.
			Element child = (Element)msg.getElementsByTagName("networkInterfaces").item(0);
			// Called with an extra true argument, which the similar list commands do not pass.
			result = (NetworkInterfaceList) BusinessObjectFactory.createBusinessObject(NetworkInterfaceList.class, child,true);
			
		} catch (Exception e) {
			// Logged and swallowed; result keeps its previous value.
			logger.error(e.getMessage(),e);
		} finally {
			dispatcher.close();
		}
	}
	
    public NetworkInterfaceList getResult() {
        return result;
    }
}
