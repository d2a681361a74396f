/*
 * Defines each protocol message as an int built by OR-ing MessageTypeClasses flags: bit 31 marks
 * client to server (server to client adds nothing), bit 30 marks a test exchange, and low bits
 * name the message class. Requests and replies share class bits and differ only in bit 31, for
 * example GetFileChunk is 0x80000040 and FileChunk is 0x40. getMessageType maps a received code
 * back to its constant.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes;

/**
 * Contains all of the message types that are implemented by this
 * implementation of the MMS.
 */
public enum MessageTypes{

	// Message Types.
	TokenRequest(MessageTypeClasses.ClientToServer.value |
				 MessageTypeClasses.Token.value),
	/**
	 * Same class bit as TokenRequest without bit 31, so the code is just 0x1.
	 */
	TokenResponse(MessageTypeClasses.ServerToClient.value |
				  MessageTypeClasses.Token.value),
	/**
	 * 0x80000000 | 0x40000000 | 0x2 | 0x4 gives 0xC0000006, a negative int.
	 */
	LoginTestStart(MessageTypeClasses.ClientToServer.value |
				   MessageTypeClasses.Test.value |
				   MessageTypeClasses.Login.value |
				   MessageTypeClasses.Start.value),
	LoginTestChallenge(MessageTypeClasses.ServerToClient.value |
					   MessageTypeClasses.Test.value |
					   MessageTypeClasses.Login.value),
	LoginTestChallengeResponse(MessageTypeClasses.ClientToServer.value |
							   MessageTypeClasses.Test.value |
							   MessageTypeClasses.Login.value),
	LoginTestPassFail(MessageTypeClasses.ServerToClient.value |
					  MessageTypeClasses.Test.value |
					  MessageTypeClasses.Login.value |
					  MessageTypeClasses.Result.value),

	// Login messages.
	LoginStart(MessageTypeClasses.ClientToServer.value |
			   MessageTypeClasses.Login.value |
			   MessageTypeClasses.Start.value),
	/**
	 * Differs from LoginTestChallenge (0x40000002) only by the test bit, giving 0x2.
	 */
	LoginChallenge(MessageTypeClasses.ServerToClient.value |
				   MessageTypeClasses.Login.value),
	LoginChallengeResponse(MessageTypeClasses.ClientToServer.value |
						   MessageTypeClasses.Login.value),
	LoginPassFail(MessageTypeClasses.ServerToClient.value |
				  MessageTypeClasses.Login.value |
				  MessageTypeClasses.Result.value),

	// Retrieve list of debug files from device.
	GetListOfDebugFilesOnDevice(MessageTypeClasses.ClientToServer.value |
								MessageTypeClasses.RetrieveList.value),

	ListOfDebugFilesOnDevice(MessageTypeClasses.ServerToClient.value |
							 MessageTypeClasses.RetrieveList.value),

	GetFileChunk(MessageTypeClasses.ClientToServer.value |
				 MessageTypeClasses.RetrieveSingle.value),

	FileChunk(MessageTypeClasses.ServerToClient.value |
			  MessageTypeClasses.RetrieveSingle.value),

	// Miscellaneous messages.
	End(MessageTypeClasses.ClientToServer.value |
		MessageTypeClasses.Abort.value),

	InvalidOperation(MessageTypeClasses.ServerToClient.value |
					 MessageTypeClasses.Abort.value);

	public final int value;

	private MessageTypes(final int value){
		this.value = value;
	}

	/**
	 * Linear search over all constants; a code with no match, such as 0x3, returns
	 * InvalidOperation, so it cannot be told apart from a real InvalidOperation code of 0x10.
	 */
	public static MessageTypes getMessageType(final int value){
		for(final MessageTypes mt : MessageTypes.values()){
			if(mt.value == value){
				return mt;
			}
		}

		return MessageTypes.InvalidOperation;
	}
}
