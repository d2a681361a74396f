/*
 * Defines integer status and error codes as public constants, grouped by the source named in each
 * block comment; OK is zero and no two constants share a value.
 */
package com.rennovio.framework.util.constants;

public class StatusConstants
{
	// General Status
	public static final int OK = 0;	
	public static final int OS_UNRELIABLE = 70;
	
	// Binary Value Errors
	public static final int VALUE_CANT_BE_READ = 295;
	
	//Other Errors
	public static final int NO_MATCH = 412;
	
	// BACnet Errors
	public static final int UNKNOWN_OBJECT = 33055;
	/**
	 * BACnet codes are not listed in ascending order: INVALID_DATA_TYPE is lower than the two
	 * codes before it.
	 */
	public static final int UNKNOWN_PROPERTY = 33312;
	public static final int TIMEOUT = 33822;
	public static final int INVALID_DATA_TYPE = 33289;
	
	// RPM Error Codes
	public static final int INVALID_CLASS_ID = 411;
	/**
	 * RPM codes sit in the 400s next to NO_MATCH (412), so a code must be matched by exact value;
	 * its range does not tell the groups apart.
	 */
	public static final int INVALID_ATTRIBUTE = 429;
	public static final int REFERENCE_NOT_RESOLVED = 403;
	public static final int DEVICE_OFFLINE = 432;
	public static final int OBJECT_NOT_BOUND = 431;
	public static final int OBJECT_DELETED = 435;
	public static final int DATA_IS_OFFBOX = 423;
	public static final int SEND_FAILED = 441;
	public static final int NOT_REFRESH_ATTRIBUTE = 448;
	public static final int REPLY_FAILED = 400;
	public static final int WRITE_NOT_HANDLED =  402;
	
	// Service Errors
	public static final int TYPE_MISMATCH = 269;
	public static final int NOT_ENOUGH_MEMORY = 256;
	public static final int HIGH_LOWER_THAN_LOW = 258;
	public static final int FILE_NOT_FOUND = 516;
	public static final int READ_WRITE_ERROR = 520;
	public static final int FILE_TRANSFER_ERROR = 524;
	public static final int INSUFFICIENT_STORAGE_SPACE = 542;
	
	// Akro-Unreliable OS_UNRELIABLE
	public static final int OPERATIONAL_PROBLEM = 32793;
	/**
	 * These share the 32000 to 34000 range with the BACnet codes, so the range alone does not
	 * identify the group.
	 */
	public static final int FILE_ACCESS_DENIED = 34053;
	public static final int INCONSISTENT_PARAMETERS = 34055;
	
	//IPS Archive Workflow errors:
	public static final int  ARCHIVE_EXPORT_CERT_ERROR=1036;
	/**
	 * The archive workflow codes run consecutively from 1036 to 1038.
	 */
	public static final int  ARCHIVE_IMPORT_CERT_ERROR=1037;
	public static final int  CERT_REQUIRES_PRIVATE_KEY=1038;	
}
