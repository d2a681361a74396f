/*
 * Maps each message type's integer code to the body class that holds its payload, filled once when
 * the class loads. Each mapped class has a constructor taking a byte array, and every MessageTypes
 * constant has one entry. Lookups use the int code, not the enum constant.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes;

import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.BinaryBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.EmptyBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSizeListBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileRequestBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.StringBody;

import java.util.HashMap;

/**
 * Contains the mappings between message types and message body classes.
 */
public class MessageMappings{

	/**
	 * Keyed by MessageTypes value; a code with no entry returns null from get.
	 */
	public static final HashMap<Integer, Class<?>> messageBodyTypes =
			new HashMap<Integer, Class<?>>();

	static{
		messageBodyTypes.put(MessageTypes.TokenRequest.value,
							 StringBody.class);

		messageBodyTypes.put(MessageTypes.TokenResponse.value,
							 StringBody.class);

		messageBodyTypes.put(MessageTypes.LoginTestStart.value,
							 StringBody.class);

		// Challenge and challenge response payloads are kept as raw bytes rather than decoded
		// text.
		messageBodyTypes.put(MessageTypes.LoginTestChallenge.value,
							 BinaryBody.class);

		messageBodyTypes.put(MessageTypes.LoginTestChallengeResponse.value,
							 BinaryBody.class);

		messageBodyTypes.put(MessageTypes.LoginTestPassFail.value,
							 StringBody.class);

		messageBodyTypes.put(MessageTypes.LoginStart.value,
							 StringBody.class);

		messageBodyTypes.put(MessageTypes.LoginChallenge.value,
							 BinaryBody.class);

		messageBodyTypes.put(MessageTypes.LoginChallengeResponse.value,
							 BinaryBody.class);

		messageBodyTypes.put(MessageTypes.LoginPassFail.value,
							 StringBody.class);

		// The list request carries no payload, so its body is empty.
		messageBodyTypes.put(MessageTypes.GetListOfDebugFilesOnDevice.value,
							 EmptyBody.class);

		messageBodyTypes.put(MessageTypes.ListOfDebugFilesOnDevice.value,
							 FileAndSizeListBody.class);

		// A chunk request carries a path plus start and end offsets.
		messageBodyTypes.put(MessageTypes.GetFileChunk.value,
							 FileRequestBody.class);

		messageBodyTypes.put(MessageTypes.FileChunk.value,
							 BinaryBody.class);

		messageBodyTypes.put(MessageTypes.End.value,
							 EmptyBody.class);

		// End and InvalidOperation both map to an empty body.
		messageBodyTypes.put(MessageTypes.InvalidOperation.value,
							 EmptyBody.class);
	}
}
