/*
 * Requests one piece of a file as text. The path, piece number and session ID are set as
 * parameters before execute sends the command, and the text value of the reply's first child node
 * is kept for getFileData.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

/**
 * The class requests from the file a given piece
 * 
 *  
 */
public class GetFileObjectRmtCmd extends AbstractRemoteCommand {

	String fileData;
	
	GetFileObjectRmtCmd(Properties props) {
		super(props);		
	}

	
	/**
	 * This is the main method of the class.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			// Exceptions are not caught here, so they reach the caller once the finally block has
			// closed the dispatcher.
			fileData = dispatcher.dispatch(this).getFirstChild()
					.getNodeValue();
		} finally {
			dispatcher.close();
		}
	}
	
	public void setFilePath(String sFilePath){
		put("sFilePath", sFilePath);
	}
	public void setPieceNum(int iPieceNum){
		// The piece number is stored as its decimal string, so 3 is sent as "3".
		put("iPieceNum", String.valueOf(iPieceNum));
	}
	public void setSessionID(String sSessionID){
		put("sSessionID", sSessionID);
	}
	
	public String getFileData(){
		return fileData;
	}

}
