package com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes;

/**
 * Contains the values for categorizing the various flags. These values are
 * combined to identify the different message types.
 */
public enum MessageTypeClasses{

	// Destination flags.
	ServerToClient( 0),
	/**
	 * This is bit 31, the sign bit, so every client-to-server type value is negative.
	 */
	ClientToServer(Integer.MIN_VALUE),

	// Test flags.
	Test(1 << 30),

	// Message classes.
	Token(         0x1),
	Login(         0x2),
	Start(         0x4),
	Result(        0x8),
	Abort(        0x10),
	RetrieveList( 0x20),
	RetrieveSingle(0x40),

	// Other Randoms.
	Reserved(0x20000000);

	public final int value;

	private MessageTypeClasses(final int value){
		this.value = value;
	}
}
