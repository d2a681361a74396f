/*
 * Requests the information about a file on the server. The caller sets the file path and session
 * ID, which become the command's parameters, then calls execute; execute sends the command through
 * the shared Dispatcher, turns the returned element into a JCIFileInfo, and leaves it for
 * getFileInfo.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The class requests the information about a file
 * 
 *  
 */
public class GetFileInfoAndPiecesRmtCmd extends AbstractRemoteCommand {

	JCIFileInfo fileInfo;
	
	GetFileInfoAndPiecesRmtCmd(Properties props) {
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
			Element returnedElement = dispatcher.dispatch(this);
			
			// There is no catch block, so any dispatch or conversion exception reaches the caller,
			// and fileInfo keeps its previous value.
			fileInfo = (JCIFileInfo) BusinessObjectFactory
			.createBusinessObject(
					JCIFileInfo.class, returnedElement);					
		} finally {
			// The dispatcher is closed even when an exception propagates.
			dispatcher.close();
		}
	}
	
	public void setFilePath(String sFilePath){
		put("sFilePath", sFilePath);
	}
	public void setSessionID(String sSessionID){
		put("sSessionID", sSessionID);
	}
	
	public JCIFileInfo getFileInfo(){
		return fileInfo;
	}

}
