/*
 * Remote command that sends the userId property through the dispatcher. execute gets a dispatcher,
 * dispatches this command and closes the dispatcher even when dispatch throws; the dispatch result
 * is not used.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

public class AcceptedTermsRmtCmd extends AbstractRemoteCommand {

	AcceptedTermsRmtCmd() {
	}

	public AcceptedTermsRmtCmd(Properties props) {
		super(props);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher =
			DispatcherHome.getInstance().getDispatcher();
		try {
			dispatcher.dispatch(this);
		} finally {
			if (null != dispatcher) {
				dispatcher.close();
			}
		}
	}
	/**
	 * The id is carried as the userId property of the dispatched command.
	 */
	public void setUserId(String userId) {
		put("userId", userId);
	}
}
