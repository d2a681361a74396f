/*
 * Holds the shared constants for the action queue UI: the reference of the root device's action
 * queue, tab indices, string command codes, parse modes, numeric command IDs and field positions
 * within a queue packet. The numeric command IDs are what ActionQCmdToOperationMapping and
 * ActionQOperationToCmdMapping translate to and from operation masks.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.FrameworkProperties;

public class ActionQConstants {
	/**
	 * Built once at class initialization by appending the queue name to the root device reference,
	 * so it reflects FrameworkProperties as it stands when this class is first loaded; the field
	 * is not final and can be reassigned.
	 */
	public static String actionQReference = FrameworkProperties.getRootDeviceReference() + "/$ActionQueue";
	
	// SORT TABS
	public static final int ACTIVE = 0;
    public static final int SCHEDULED = 1;
    public static final int COMPLETED = 2;
    /**
     * A count rather than a tab index: it is one more than the highest index, COMPLETED.
     */
    public static final int TOTAL_ACTION_PANELS = 3;

    // AQ Commands
    public static final String ADD_TO_ACTIONQ_CMD = "5630";
    /**
     * These codes are held as decimal strings, apart from the small integer command IDs below; the
     * codes from ADD_TO_ACTIONQ_CMD to EDIT_SCHEDULE_CMD run consecutively from 5630 to 5640, and
     * the last two break that run.
     */
    public static final String GET_QUEUE_DATA_CMD = "5631";
    public static final String DELETE_CMD = "5632";
    public static final String DISABLE_CMD = "5633";
    public static final String ENABLE_CMD = "5634";
    public static final String RESCHEDULE_CMD = "5635";
    public static final String PASSTHRULOGIN_CMD = "5636";
    public static final String SET_AUTODELETE_CMD = "5637";
    public static final String GET_SECURITY_DATABASE_NAMES = "5638";
    public static final String GET_SCHEDULE_DATA_CMD = "5639";
    public static final String EDIT_SCHEDULE_CMD = "5640";
    public static final String LOGINMULTIDEVICE_CMD = "5648";
    public static final String GET_SECURITY_COPY_DATABASE_NAMES = "5679";
    
    

    // parse mode constants
    public static final int PANEL_FRAME = 1;
    /**
     * Parse modes start at 1, so 0 belongs to none of them.
     */
    public static final int SCHEDULE_FRAME = 2;
    public static final int STATUS_FRAME = 3;

    
    // AQ diagnostic pass-thru Command IDs
    public static final int NO_CMD = 0;
    /**
     * NO_CMD's 0 is the value ActionQOperationToCmdMapping.map returns when a mask has no command.
     * Every command ID here is below 256, which keeps it inside the low byte that ActionQOperation
     * reserves as CommandBits; an ID of 256 or more would have an empty low byte and be treated as
     * a mask by both mapping classes.
     */
    public static final int DOWNLOAD_LOAD_CMD = 2;
    public static final int UPLOAD_LOAD_CMD = 3;
    public static final int SYNCHRONIZE_LOAD_CMD = 4; 
    public static final int SECURITY_BACKUP_CMD = 5;
    public static final int SECURITY_RESTORE_CMD = 6;
    /**
     * IDs 7, 8, 10, 34 and 35 have no entry in ActionQCmdToOperationMapping, so in config mode
     * they map to Invalid.
     */
    public static final int LOCAL_APPLICATION_DOWNLOAD_CMD = 7; 
    public static final int SUPERVISORY_LOCAL_APPLICATION_DOWNLOAD_CMD = 8;
    public static final int SCHEDULED_REPORT_CMD = 10;
    public static final int GEN3_ARCHIVE_FULL_UPGRADE_CMD = 11;
    public static final int GEN3_ARCHIVE_RECOVERY_CMD = 12;
    public static final int GEN3_FORMAT_UPGRADE_CMD = 13;
    public static final int GEN3_DEVICE_UPGRADE_CMD = 14;
    public static final int GEN3_ARCHIVE_UPDATE_CMD = 15;
    public static final int GEN3_FIELD_DEVICE_DOWNLOAD_CMD = 16;
    public static final int GEN3_FIELD_DEVICE_CODE_CMD = 17;
    public static final int GEN3_FIELD_DEVICE_BOOT_CMD = 18;
    public static final int GEN3_FIELD_DEVICE_UPGRADE_CMD = 19;
    public static final int GEN3_FIELD_DEVICE_UPLOAD_CMD = 20;
    public static final int GEN3_SITE_UPLOAD_CMD = 21;
    public static final int GEN3_UPLOAD_ALL_CMD = 22;
    public static final int GEN3_CODE_DOWNLOAD = 23;
    public static final int GEN3_DEVICE_PATCH_CMD = 24;
    public static final int GEN3_CODE_NO_UI_DOWNLOAD = 25;
    /**
     * Numbering jumps from 25 to 29; 26 to 28 are not defined here.
     */
    public static final int UPLOAD_NOSECURITY = 29;
    public static final int UPLOAD_ALL_NOSECURITY = 30;
    public static final int DOWNLOAD_NOSECURITY = 31;
    public static final int DOWNLOAD_CODE_NOSECURITY = 32;
    public static final int DOWNLOAD_CODE_NOUI_NOSECURITY = 33;
    public static final int DOWNLOAD_SPACES_EQUIPMENT = 34;
    public static final int GEN3_SCHEDULED_DORMANT_REPORT = 35;
    
    
    
	
	// ActionQ packet information
    public static final int COMMAND_INDEX = 1;
    /**
     * Packet field positions start at COMMAND_INDEX = 1; no field constant here uses position 0.
     */
    public static final int ARCHIVE_INDEX = 2;
    public static final int SCHED_TIME_INDEX = 3;
    public static final int RETRIES_INDEX = 4;
    public static final int REPEAT_INDEX = 5;
    public static final int USERID_INDEX = 6;
    public static final int PASSWORD_INDEX = 7;
    public static final int OVERRIDE_DEV_NAME_INDEX = 8;
    public static final int OVERRIDE_DEV_ADDR_INDEX = 9;
    public static final int AUDIT_ID_INDEX = 10;
    public static final int QUEUE_INDEX = 11;
    public static final int INTERNAL_ID_INDEX = 12;
    public static final int START_TIME_INDEX = 13;
    public static final int PROGRESS_INDEX = 14;
    public static final int END_TIME_INDEX = 15;
    public static final int STATUS_INDEX = 16;
    public static final int STATUS_STRING_INDEX = 17;
    public static final int DESTINATION_INDEX = 18; 
    public static final int LOAD_ACTION_INDEX = 19;
    public static final int COM_THRU_SITE_INDEX = 20;
    public static final int NTLM_PASSWORD_INDEX = 21;
    /**
     * Though listed among the field positions, it is typed short like the command keys in the
     * mapping tables. Its value 21 equals GEN3_SITE_UPLOAD_CMD, the command mapped to Or(Discover,
     * Objects), and matches NTLM_PASSWORD_INDEX only in number.
     */
    public static final short SITE_DISCOVERY_COMMAND_ID = 21;

    public static final int REPORT_DEFINITION = 22;
    public static final int REPORT_FORMAT = 23;
    public static final int REPORT_PRINTED = 24;
    public static final int REPORT_RUN_TYPE = 25;
    public static final int REPORT_END_DATE = 26;
    public static final int REPORT_INTERVAL = 27;
    public static final int REPORT_DATE_LIST_ENUM_SET = 28;
    public static final int REPORT_DATE_LIST = 29;
    public static final int REPORT_ELEMENT_LIST = 30;
    public static final int REPORT_END_TIME = 31;
    public static final int REPORT_SAMPLE_INTERVAL = 32; 
    public static final int OUTPUT_FILE_NAME = 33; 
    public static final int COMMANDABLE = 34; 
    public static final int NEW_ARCHIVE_NAME_INDEX = 35;
    public static final int DEVICE_UPGRADE_TARGET_VERSION = 36; 
    public static final int GEN3_SITE_DISCOVERY_ID = 37; 
    
    public static final int DEVICE_TIME_ZONE = 38; 
    public static final int REPORT_TYPE_INDEX = 39; 
    public static final int DEVICEARCHIVE_USERID_INDEX = 40;
    public static final int DEVICEARCHIVE_PASSWORD_INDEX = 41;
    public static final int UPGRADE_SECURITY_INDEX = 42;
    public static final int SECURE_CONNECTION_INDEX = 43;
    public static final int CERT_VERIFICATION_STATUS = 44;
    public static final int INDEX_SITE_DISCOVERY_UPLOAD_INSERTED = 45;
    public static final int FIELD_CONTROLLER_LIST = 46;
    public static final int CONTROLLER_CONNECTION_STRING = 47;
    public static final int TRUNK_UTILITIES_KEEP_CHANGES_FLAG = 48;
    public static final int TRUNK_UTILITIES_SWITCHOVER_NOW = 49;
    public static final int TRUNK_UTILITIES_ENABLE_LOGIC = 50;
    public static final int PARENTING_USERNAME_INDEX 		= 51;
    public static final int PARENTING_PASSWORD_INDEX 		= 52;
    public static final int DEVICE_MIGRATION_TARGET_CLASSID = 53;
	public static final int CHANGE_ADMIN_OLD_PASSWORD 		= 54;
	public static final int CHANGE_ADMIN_NEW_PASSWORD 		= 55;
    public static final int Q_DISCOVERY_SITE_DIRECTOR_IP_ADDRESS  = 56;
    /**
     * Positions 57 and 58 are not defined; the list skips from 56 to 59.
     */
    public static final int	Q_LOCALE_INDEX							 = 59;
	public static final int Q_FIPS_LOCK_DEFAULT_PASSWORD = 60;
	public static final int BACNET_SC_PORT					= 61;
	public static final int TRUNK_UTILITIES_FIRMWARE		= 62;
	public static final int TRUNK_UTILITIES_LEGACY_MULTICAST = 63;
	/**
	 * OK is 0, the same value as NO_CMD and ACTIVE, so these cannot be told apart by value alone.
	 */
	public static final int OK = 0;
}
