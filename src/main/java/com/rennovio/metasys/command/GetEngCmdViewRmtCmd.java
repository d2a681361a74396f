package com.rennovio.metasys.command;

import com.rennovio.domain.getengview.EngCmdView;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * Remote command whose execute only obtains a dispatcher and hands it back to its pool; it sends
 * nothing, so viewData remains null.
 */
public class GetEngCmdViewRmtCmd extends AbstractEngineeringRemoteCommand {
    private EngCmdView viewData;

    public GetEngCmdViewRmtCmd(Properties props) {
        super(props);
    }

    public EngCmdView getViewData() {
        return viewData;
    }

    @Override
	public void execute() throws CommandExecutionException {
        DispatcherHome.getInstance().getDispatcher().close();
    }
}
