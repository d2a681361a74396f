/*
 * Remote command that carries one piece of a file to the server. The setters store the file path,
 * piece number, data and session id as string properties under fixed keys, and execute hands the
 * command to the shared dispatcher.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * Writes one piece of a file to the server.
 */
public class PostFileObjectRmtCmd extends AbstractRemoteCommand {

	PostFileObjectRmtCmd(Properties props) {
		super(props);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			dispatcher.dispatch(this);
		} finally {
			// Closed in finally, so the dispatcher is released even when dispatch throws.
			dispatcher.close();
		}
	}

	public void setFilePath(String sFilePath){
		put("sFilePath", sFilePath);
	}
	public void setPieceNum(int iPieceNum){
		put("iPieceNum", String.valueOf(iPieceNum));
	}
	public void setFileData(String sFileData){
		put("sFileData", sFileData);
	}
	public void setSessionID(String sSessionID){
		put("sSessionID", sSessionID);
	}
}
