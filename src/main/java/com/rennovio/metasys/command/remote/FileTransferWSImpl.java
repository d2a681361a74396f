/*
 * Instance-method facade over FileTransferWS. Each of its five methods forwards its arguments
 * unchanged to the static method of the same name and returns that method's result. A caller that
 * needs an object rather than static calls therefore gets the same behaviour and the same
 * CommandExecutionException propagation. The class holds no state.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.command.CommandExecutionException;

public class FileTransferWSImpl {

	public void PostFile(String reference, String filePath, int pieceNumber, String fileData, String sessionID)
	throws CommandExecutionException {
		FileTransferWS.PostFile(reference, filePath, pieceNumber, fileData, sessionID);
	}

	public String GetFile(String reference, String filePath, int pieceNumber, String sessionID)
	throws CommandExecutionException {
		return FileTransferWS.GetFile(reference, filePath, pieceNumber, sessionID);
	}


	public JCIFileInfo GetFileInfoAndPieces(String reference, String filePath, String sessionID)
	throws CommandExecutionException {
		return FileTransferWS.GetFileInfoAndPieces(reference, filePath, sessionID);
	}

	public void DoneWithTempFile(String reference, String filePath, Boolean forWriting, Boolean deleteOriginal, String sessionID)
	throws CommandExecutionException {
		FileTransferWS.DoneWithTempFile(reference, filePath, forWriting, deleteOriginal, sessionID);
	}
	
	public void FinalizeFile(String reference, String filePath, String sessionID)
	throws CommandExecutionException {
		FileTransferWS.FinalizeFile(reference, filePath, sessionID);
	}
	
}
