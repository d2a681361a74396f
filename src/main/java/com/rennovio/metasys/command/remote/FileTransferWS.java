/*
 * Static operations that move a file in numbered pieces through remote commands. PostFile sends
 * one piece of data, GetFile reads one piece back as a String, GetFileInfoAndPieces returns a
 * JCIFileInfo for a path, and DoneWithTempFile and FinalizeFile send closing commands for a path.
 * Every method builds a fresh command whose properties come from WSUtils.getProperties for that
 * command's class. It then sets the file path and session ID, plus the piece, data or flags, and
 * calls execute. The reading methods return a value taken from that same command afterwards.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.WSUtils;

public class FileTransferWS {

	public static void PostFile(String reference, String filePath, int pieceNumber, String fileData, String sessionID)
	throws CommandExecutionException {
		
		// The piece number tells the command which part of the file this String data belongs to.
		PostFileObjectRmtCmd postFileObjectRmtCmd= new PostFileObjectRmtCmd(WSUtils.getProperties(PostFileObjectRmtCmd.class));
		postFileObjectRmtCmd.setFilePath(filePath);
		postFileObjectRmtCmd.setFileData(fileData);
		postFileObjectRmtCmd.setPieceNum(pieceNumber);
		postFileObjectRmtCmd.setSessionID(sessionID);
		
		postFileObjectRmtCmd.execute();
	}

	public static String GetFile(String reference, String filePath, int pieceNumber, String sessionID)
	throws CommandExecutionException {
		GetFileObjectRmtCmd getFileObjectRmtCmd= new GetFileObjectRmtCmd(WSUtils.getProperties(GetFileObjectRmtCmd.class));
		getFileObjectRmtCmd.setFilePath(filePath);
		getFileObjectRmtCmd.setPieceNum(pieceNumber);
		getFileObjectRmtCmd.setSessionID(sessionID);

		// The piece content is read from the command only after execute has returned.
		getFileObjectRmtCmd.execute();
		
		return getFileObjectRmtCmd.getFileData();
	}


	public static JCIFileInfo GetFileInfoAndPieces(String reference, String filePath, String sessionID)
	throws CommandExecutionException {
		GetFileInfoAndPiecesRmtCmd getFileInfoAndPiecesRmtCmd= new GetFileInfoAndPiecesRmtCmd(WSUtils.getProperties(GetFileInfoAndPiecesRmtCmd.class));
		getFileInfoAndPiecesRmtCmd.setFilePath(filePath);
		getFileInfoAndPiecesRmtCmd.setSessionID(sessionID);

		getFileInfoAndPiecesRmtCmd.execute();
		
		return getFileInfoAndPiecesRmtCmd.getFileInfo();
	}

	public static void DoneWithTempFile(String reference, String filePath, Boolean forWriting, Boolean deleteOriginal, String sessionID)
	throws CommandExecutionException {
		
		DoneWithTempFileRmtCmd doneWithTempFileRmtCmd= new DoneWithTempFileRmtCmd(WSUtils.getProperties(DoneWithTempFileRmtCmd.class));
		doneWithTempFileRmtCmd.setFilePath(filePath);
		doneWithTempFileRmtCmd.setSessionID(sessionID);
		// Both flags are Boolean objects and are handed to the command as given.
		doneWithTempFileRmtCmd.setForWriting(forWriting);
		doneWithTempFileRmtCmd.setDeleteOriginal(deleteOriginal);
		
		doneWithTempFileRmtCmd.execute();
	}

	public static void FinalizeFile(String reference, String filePath, String sessionID)
	throws CommandExecutionException {
		
		FinalizeFileObjectRmtCmd finalizeFileObjectRmtCmd= new FinalizeFileObjectRmtCmd(WSUtils.getProperties(FinalizeFileObjectRmtCmd.class));
		finalizeFileObjectRmtCmd.setFilePath(filePath);
		finalizeFileObjectRmtCmd.setSessionID(sessionID);
		
		finalizeFileObjectRmtCmd.execute();
	}
}
