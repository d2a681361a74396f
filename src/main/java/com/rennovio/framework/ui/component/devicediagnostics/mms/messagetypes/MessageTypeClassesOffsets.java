package com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes;

/**
 * Contains the bit offset values for the MessageTypeClasses enum.
 */
public final class MessageTypeClassesOffsets{

	/**
	 * These are the shifts for the flags in MessageTypeClasses. For example, 1 << 31 equals
	 * ClientToServer.value.
	 */
	public static final int DestinationFlag = 31;
	public static final int TestFlag        = 30;
	public static final int MessageClass    =  0;
}
