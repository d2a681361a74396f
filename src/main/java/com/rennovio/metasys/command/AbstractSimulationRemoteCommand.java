/*
 * Base for remote commands whose endpoint targets the simulation service. The endpoint joins the
 * host address, the SIMULATION base location and the "endpoint" property, with no separator added.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.metasys.ServiceMode;

import java.util.Properties;

public abstract class AbstractSimulationRemoteCommand extends AbstractRemoteCommand {

	public AbstractSimulationRemoteCommand(Properties props) {
		super(props);
	}
	public String getEndpoint() {
		final String serviceMode =
			ServiceMode.SIMULATION.getBaseWebServiceLocation();
		return FrameworkProperties.getHostAddress() + serviceMode
			+ getProperty("endpoint");
	}
}
