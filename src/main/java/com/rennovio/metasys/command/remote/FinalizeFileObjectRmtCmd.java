/*
 * Remote command that carries a file path and a session ID as named parameters and sends itself
 * through the dispatcher from DispatcherHome.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

public class FinalizeFileObjectRmtCmd extends AbstractRemoteCommand {
	FinalizeFileObjectRmtCmd(Properties properties) {
		super(properties);
	}
public void execute() throws CommandExecutionException {

	Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
	try {
		dispatcher.dispatch(this);
		
	} finally {
		// Closing in finally releases the dispatcher even when dispatch throws, and the exception
		// still reaches the caller.
		dispatcher.close();
	}
}
  public void setFilePath(String filePath){
    put("sFilePath",filePath);
  }

  public void setSessionID(String sessionID){
    put("sSessionID",sessionID);
  }
}
