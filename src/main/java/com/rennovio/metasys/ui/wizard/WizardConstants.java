/*
 * Collects shared wizard constants: integer ids for object classes, BACnet property ids, a block
 * of ids in the 70000 range, enumeration-set ids, status and error codes, discovery values,
 * navigation-tree item strings, and fonts and sizes for wizard windows. Every member is a static
 * final field and the constructor is private, so callers read values as WizardConstants.NAME and
 * never create an instance. Because the class extends ClassIdConstants, constants inherited from
 * it can also be reached through this class name. Several groups reuse small values such as 0 to
 * 5, so an int means something only alongside the group it is compared against.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.metasys.ui.component.ClassIdConstants;

import java.awt.Dimension;
import java.awt.Font;

/**
 *  UI constants used by the wizards.
 *
 */
public class WizardConstants extends ClassIdConstants {
  /**
   * The BAC_ class ids run consecutively from 0 to 19, one value per constant, and TREND_CLASS
   * below continues that run at 20.
   */
  public static final int BAC_AI_CLASS                      = 0;
  public static final int BAC_AO_CLASS                      = 1;
  public static final int BAC_AV_CLASS                      = 2;
  public static final int BAC_BI_CLASS                      = 3;
  public static final int BAC_BO_CLASS                      = 4;
  public static final int BAC_BV_CLASS                      = 5;
  public static final int BAC_CALENDAR_CLASS                = 6;
  public static final int BAC_COMMAND_CLASS                 = 7;
  public static final int BACDEVICE_CLASS                    = 8;    // BACnet Device
  public static final int BAC_EVNT_ENROL_CLASS              = 9;
  public static final int BAC_FILE_CLASS                    = 10;
  public static final int BAC_GROUP_CLASS                   = 11;
  public static final int BAC_LOOP_CLASS                    = 12;
  public static final int BAC_MI_CLASS                      = 13;
  public static final int BAC_MO_CLASS                      = 14;
  public static final int BAC_NOTIFIC_CLASS                 = 15;
  public static final int BAC_PROGRAM_CLASS                 = 16;
  public static final int BAC_SCHEDULE_CLASS                = 17;
  public static final int BAC_AVERAGING_CLASS               = 18;
  public static final int BAC_MV_CLASS                      = 19;
  /**
   * From here the class ids are not contiguous: 144, 190, 191, 313 and 2002 follow each other in
   * the listing, so no range check can stand in for comparing against the named constant.
   */
  public static final int MCO_CLASS                         = 144;  // Controller
  public static final int EEO_CLASS                         = 190;
  public static final int GROUP_CLASS                       = 191;
  public static final int NOTIFICATION_CLASS                = 313;
  public static final int FIELD_POINT_CLASS                 = 2002;
  /**
   * Listed after FIELD_POINT_CLASS, but its value follows BAC_MV_CLASS (19) and fills the next
   * slot at 20.
   */
  public static final int TREND_CLASS                       = 20;
  public static final int JCI_TREND_CLASS                   = 155;
  public static final int TREND_LOG_NOEXTENSION_CLASS       = 864;
  /**
   * TOTA, TOTR and TOTE take three consecutive values, 274 to 276.
   */
  public static final int TOTA_CLASS                        = 274;
  public static final int TOTR_CLASS                        = 275;
  public static final int TOTE_CLASS                        = 276;
  public static final int ANALOG_ALARM_CLASS                = 156;
  public static final int MULTISTATE_ALARM_CLASS            = 172;
  public static final int RESOURCE_FILE_CLASS               = 357;
  public static final int LOAD_CLASS                        = 138;
  /**
   * The three typed load ids take 658 to 660, well apart from LOAD_CLASS at 138.
   */
  public static final int ANALOG_LOAD_CLASS                 = 658;
  public static final int BINARY_LOAD_CLASS                 = 659;
  public static final int MULTISTATE_LOAD_CLASS             = 660;
  public static final int AVERAGING_CLASS                   = 677;
  
  //Property Identifiers for the BACnet properties
  public static final int BACNET_DEADBAND                   = 25;
  /**
   * Property ids are compared against property ids, not class ids; the two number spaces are
   * separate even where a value could coincide.
   */
  public static final int BACNET_HIGH_LIMIT                 = 45;
  public static final int BACNET_LOW_LIMIT                  = 59;
  public static final int INPUT_REF_ATTR_NEW_AVG            = 545;
  

  
  /**
   * The ids from 70000 to 70070 count up by one, except that 70009, 70022 and 70059 are not
   * assigned in this class; a new id added to this block must not reuse a value already taken.
   */
  public static final int MAX_SAMPLES_TO_RETRIEVE           = 70000;
  public static final int NUM_INITIAL_VISIBLE_TRENDS        = 70001;
  public static final int MAX_VISIBLE_TRENDS                = 70002;
  public static final int CHART_BACKGROUND_COLOR            = 70003;
  public static final int CHART_GRID_COLOR                  = 70004;
  public static final int CHART_LINE_STYLE                  = 70005;
  public static final int DEFAULT_TO_ADV_VIEW               = 70006;
  public static final int DETACH_NAVTREE_LOGIN              = 70007;
  public static final int ENABLE_EXTENDED_LABELS            = 70008;
  public static final int TIME_SYNC_INTEVAL                 = 70010;
  public static final int MAX_GLOBAL_SEARCH_RESULTS         = 70011;
  public static final int LEVEL_1_PRIORITY                  = 70012;
  public static final int LEVEL_2_PRIORITY                  = 70013;
  public static final int LEVEL_3_PRIORITY                  = 70014;
  public static final int LEVEL_4_PRIORITY                  = 70015;
  public static final int LEVEL_1_AUDIO_FILE                = 70016;
  public static final int LEVEL_2_AUDIO_FILE                = 70017;
  public static final int LEVEL_3_AUDIO_FILE                = 70018;
  public static final int LEVEL_4_AUDIO_FILE                = 70019;
  public static final int ALARM_SOUND_INTERVAL              = 70020;
  public static final int ENABLE_LOGGING                    = 70021;
  public static final int MAX_LOG_FILE_SIZE                 = 70023;
  public static final int NUM_BACKUP_FILES                  = 70024;
  public static final int SHOW_INTERNAL_ITEMS               = 70025;
  public static final int DEFAULT_PANEL_LAYOUT              = 70026;
  public static final int ALARM_USE_SYSTEM_BEEP             = 70027;
  public static final int SHOW_MEMORY_USAGE                 = 70028;
  public static final int STARTUP_VIEW_1                    = 70029;
  public static final int STARTUP_VIEW_2                    = 70030;
  public static final int STARTUP_VIEW_3                    = 70031;
  public static final int STARTUP_VIEW_4                    = 70032;
  public static final int APP_NAME                          = 70033;
  public static final int APP_PATH                          = 70034;
  public static final int APP_TOOLS_MENU                    = 70035;
  public static final int APP_GRAPHICS_MENU                 = 70036;
  public static final int APP_MNEMONIC                      = 70037;
  public static final int APP_TYPE                          = 70038;
  public static final int ENABLE_BINARY_LOGGING             = 70039;
  
  /**
   * The status colour ids continue the block without a gap, from 70040 to 70045.
   */
  public static final int STATUS_NORMAL_COLOR               = 70040;
  public static final int STATUS_OVERRIDDEN_COLOR           = 70041;
  public static final int STATUS_TROUBLE_COLOR              = 70042;
  public static final int STATUS_OFFLINE_COLOR              = 70043;
  public static final int STATUS_INACCESSIBLE_COLOR         = 70044;
  public static final int STATUS_ALARM_COLOR                = 70045;
  
  public static final int FAN_STOPPED_COLOR                 = 70046;
  public static final int FAN_RUNNING_COLOR                 = 70047;
  
  /**
   * Value order differs from listing order here: ALL_OTHERSTATES_COLOR is 70050, while
   * STATE2_COLOR and STATE3_COLOR take 70051 and 70052.
   */
  public static final int STATE0_COLOR                      = 70048;
  public static final int STATE1_COLOR                      = 70049;
  public static final int ALL_OTHERSTATES_COLOR             = 70050;
  public static final int STATE2_COLOR                      = 70051;
  public static final int STATE3_COLOR                      = 70052;
  public static final int COLLAPSE_TREND_LEGEND             = 70053;
  public static final int PRINT_PAPER_SIZE                  = 70054;
  public static final int HIDE_UNAUTHORIZED_COMMANDS        = 70055;
  public static final int DEFAULT_COMMAND_SET               = 70056;
  public static final int DEFAULT_SCHEDULE_DISPLAY          = 70057;
  public static final int DEFAULT_NAVIGATION_DISPLAY        = 70058;
  public static final int FLASH_TYPE                        = 70060;
  public static final int ALT_FLASH_COLOR                   = 70061;
  public static final int FLASH_RATE                        = 70062;
  public static final int NEW_ENTRY_TIMEFRAME               = 70063;
  public static final int STATUS_ABOVE_SETPOINT_COLOR       = 70064;
  public static final int STATUS_BELOW_SETPOINT_COLOR       = 70065;
  public static final int STATUS_UNOCCUPIED_COLOR           = 70066;
  public static final int SHOW_CONSOLE_WINDOW               = 70067;
  public static final int STATUS_OUT_OF_SERVICE_COLOR       = 70068;
  public static final int DEFAULT_ENABLE_ALARM_POPUPS       = 70069;
  /**
   * This is the highest id of the block in this class, so an entry appended after it would take
   * 70071.
   */
  public static final int DEFAULT_GRAPHIC_LOAD_DELAY        = 70070;
  
  //BUILDING EXPLORER
  public static final int OBJECT_CATEGORY_ENERGY              = 0xB;
  /**
   * In decimal, 0xB is 11 for energy and 0xC is 12 for system.
   */
  public static final int OBJECT_CATEGORY_SYSTEM              = 0xC;
    
  //WIZARD
  public static final int WIZARD_SIZEX                      = 600;
  /**
   * Together with WIZARD_SIZEX this gives a 600 by 475 pixel size, larger than the 500 by 200
   * paste wizard size below.
   */
  public static final int WIZARD_SIZEY                      = 475;

  public static final int PASTE_WIZARD_SIZEX                = 500;
  public static final int PASTE_WIZARD_SIZEY                = 200;
  
  /**
   * Font objects are immutable, so these five shared instances can be handed to any number of
   * components; SansSerif is a logical family that Java maps to an installed font on each
   * platform.
   */
  public static final Font WIZARD_SMALL_FONT            = new Font("SansSerif", Font.PLAIN, 10);
  public static final Font WIZARD_FONT                  = new Font("SansSerif", Font.PLAIN, 12);
  public static final Font WIZARD_BOLD_FONT             = new Font("SansSerif", Font.BOLD, 12);
  public static final Font WIZARD_MEDIUM_FONT           = new Font("SansSerif", Font.PLAIN, 14);
  public static final Font WIZARD_MEDIUM_BOLD_FONT      = new Font("SansSerif", Font.BOLD, 14);
  
  /**
   * Dimension is mutable through its public width and height fields, so any change made through
   * this shared 150 by 100 instance is seen by every place that reads EAST_PANEL_SIZE.
   */
  public static final Dimension EAST_PANEL_SIZE         = new Dimension(150, 100);
  
  //Command IDs
  public static final int GET_AVAILABLE_DEV_ADDRS_CMD       = 136;
  public static final int GET_AVAILABLE_NETPT_ADDRS_CMD     = 137;
  public static final int CLEAR_TREND_SAMPLES_CMD           = 117;
  public static final int REDISCOVER_TEXT_STRINGS_CMD       = 475;

  public static final int CLASSINFO_FILTER4             = 4;

  /** Enumeration Set Identifiers used to convert enums for equipment discovery */
  public static final int STATUS_ENUM_SET               = 516;
  public static final int OBJECT_STATUS_ENUM_SET        = 505;
  public static final int OBJECT_TYPE_ENUM_SET          = 508;
  public static final int ATTRIBUTE_ENUM_SET            = 509;
  public static final int ELEMENT_NAME_ENUM_SET         = 514;
  public static final int STATES_ENUM_SET               = 102;
  /**
   * This has the same value, 509, as ATTRIBUTE_ENUM_SET, so code that receives 509 cannot tell
   * which of the two names was used.
   */
  public static final int HOST_DEVICE_ENUM_SET          = 509;
  public static final int EXTENDED_STATUS_ENUM_SET      = 799;
  public static final int NETWORK_POINT_TYPE_ENUM_SET   = 23;
  public static final int CONTROLLER_TYPE_ENUM_SET      = 40;
  public static final int TIMEBASE_ENUM_SET             = 41;
  public static final int DISCOVERY_STATUS_ENUM_SET     = 552;
  public static final int TRENDSTUDY_RELATIVEINDICATOR_ENUM_SET = 554;
  public static final int DISCOVERY_COLUMN_NAME_ENUM_SET  = 560;
  public static final int FALSETRUE_ENUM_SET            = 90;
  public static final int STATUS_FLAGS_ENUM_SET         = 9;
  public static final int EVENT_TYPE_ENUM_SET           = 167;
  public static final int STATES_TEXT_ENUM_SET          = 802;
  
  public static final int COMMAND_PRIORITY_ENUM_SET     = 1;
  public static final int OBJECT_CATEGORY_ENUM_SET      = 33;
  /**
   * This evaluates to 0xFF + 0xFF00 = 0xFFFF, that is 255 + 65280 = 65535, with both bytes set to
   * 0xFF.
   */
  public static final int LEGACY_DEVICE_DEFAULT_OBJECT_CATEGORY      = 0xFF+0xFF*0x100;
  public static final int NTLM_ID_SET                   = 850;
  public static final int UNITS_ENUM_SET                = 507;
  public static final int COMMAND_ENUM_SET              = 504;
  public static final int SUPPORTED_ATTR_SET_ENUM_SET   = 1268;
  public static final int RAP_POINT_TYPE_ENUM_SET       = 1769;
  
  public static final int STATUS_DATA_PROCESSING_ERROR  = 518;
  /**
   * These status codes are plain decimal (518, 520 and 521), while STATUS_OPERATIONAL_PROBLEM is
   * written in hex as 0x8019, which is 32793.
   */
  public static final int STATUS_READ_WRITE_ERROR       = 520;
  public static final int STATUS_COMMUNICATION_ERROR    = 521;
  public static final int STATUS_OPERATIONAL_PROBLEM    = 0x8019; // Tandem (extended status) object status
  
  // HVAC/LifeSafety Category identifiers for object global capabilities tags
  public static final int HVAC_CATEGORY                 = 0;
  /**
   * The category tags are 0, 1 and 5; values 2 to 4 are not defined in this class.
   */
  public static final int ITEM_CATEGORY_LIFE_SAFETY     = 1;
  public static final int GENERAL_CATEGORY = 5;
  
  /**
   * The CC_ values 0 to 7 are consecutive, one per constant.
   */
  public static final int CC_STANDARD_OBJECT            = 0;
  public static final int CC_SUPERVISORY_CONTROLLER     = 1;
  public static final int CC_INTEGRATION_NODE           = 2;
  public static final int CC_FIELD_CONTROLLER           = 3;
  public static final int CC_FIELD_POINT                = 4;
  public static final int CC_SITE                       = 5;
  public static final int CC_USER_VIEW                  = 6;
  public static final int CC_SERVER_DEVICE              = 7;
  
  /** Discovery status values */
  public static final int  DISCOVERY_STATUS             = 0;
  /**
   * The values 0 to 5 in this group and 0 to 3 in the next one overlap, so a stored int must be
   * read against the group it came from.
   */
  public static final int  DISCOVERY_BEGIN              = 1;
  public static final int  DISCOVERY_STOP               = 2;
  public static final int  DISCOVERY_ASSISTED           = 3;
  public static final int  DISCOVERY_MANUAL             = 4;
  public static final int  DISCOVERY_FIRSTONLY          = 5;  

  public static final int  DISCOVERY_NEVER_COMPLETED    = 0;
  public static final int  DISCOVERY_IN_PROGRESS        = 1;
  public static final int  DISCOVERY_COMPLETE           = 2;
  public static final int  DISCOVERY_ABORTED            = 3;

  /** Discovery column values */
  public static final int  DISCOVERY_COLUMN_ADDRESS         = 0;
  /**
   * Column values 0 to 4 follow the order address, controller type, controller model, status and
   * mapped.
   */
  public static final int  DISCOVERY_COLUMN_CONTROLLER_TYPE = 1;
  public static final int  DISCOVERY_COLUMN_CONTROLLER_MODEL = 2;
  public static final int  DISCOVERY_COLUMN_STATUS          = 3;
  public static final int  DISCOVERY_COLUMN_MAPPED          = 4;

  // Integration options object indexes
  public static final int INEG_OPTION_DEVICE_DISCOVERY_SUPPORTED  = 0;
  /**
   * The integration option indexes 0 to 4 are consecutive, one per option.
   */
  public static final int INEG_OPTION_POINT_DISCOVERY_SUPPORTED   = 1;
  public static final int INEG_OPTION_IMPORT_FILE_SUPPORTED       = 2;
  public static final int INEG_OPTION_UNIQUE_OBJECT_IDENTIFIERS   = 3;
  public static final int INEG_OPTION_CONTROLLER_TYPES            = 4;

  // NAVIGATION TREE   
  public static final String ITEMTYPE_FOLDER        = "folder" ;
  /**
   * Matching these strings with equals is case-sensitive, so "navList" matches only with the
   * capital L.
   */
  public static final String ITEMTYPE_DEVICE        = "device" ;
  public static final String ITEMTYPE_INTEGRATION   = "integration" ;
  public static final String ITEMTYPE_EXTENSION     = "extension" ;
  public static final String ITEMTYPE_SITE          = "site" ;
  public static final String ITEMTYPE_SERVER        = "server" ;
  public static final String ITEMTYPE_USER_NAV_VIEW = "navList" ;
  public static final String ITEMTYPE_ARCHIVE       = "archive" ;
  public static final String ITEMTYPE_OBJECT        = "object" ;
  public static final String ITEMTYPE_POINT         = "point" ;
  // Leaf type for legacy devices
  public static final String ITEMTYPE_CONTROLLER    = "controller";

  public static final String ITEMNAME_NAV_TREES_FOLDER = "UserTrees";
  public static final String ITEMNAME_SUM_DEFS_FOLDER  = "SummaryDefs";

  public static final String HARDWARE_TREE_TYPE = "Hardware";

  /** Archive cannot be closed while in edit mode */
  public static final int NO_CLOSEARCHIVE_IN_EDIT_MODE          = 0x01FB;

  /** 
   * Codes for use with FrameworkMessageBox utility to determine 
   * custom display messages to user 
   */
  public static final int OBJECT_ALREADY_EXISTS = 0x8118; //The object you were trying to create by cut/paste or duplicate already has the name given to it.
  /**
   * The hex codes in this group are, in decimal: 0x8118 is 33048, 0x01B4 is 436, 0x8209 is 33289,
   * 0x138B is 5003, 0x01C0 is 448, 0x01ad is 429, 0x01af is 431 and 0x01b3 is 435.
   */
  public static final int DELETE_FAILED_STATUS = 0x01B4; // The item cannot be deleted.
  public static final int INVALID_DATA_TYPE = 0x8209; // attrid/objattrid does not support specified attenumset
  public static final int TABLE_FULL = 0x138B; // Num of SummaryDefs already exceeded the TOTAL MAX.
  public static final int NOT_REFRESH_ATTRIBUTE = 0x01C0; // This attribute is non-refreshable
  public static final int ATTRIBUTE_NOT_FOUND = 0x01ad; // Attrid not found in specified attrset
  public static final int OBJECT_NOT_BOUND = 0x01af; // Not Bound: The attribute is not bound.
  public static final int OBJECT_DELETED = 0x01b3; // As user may delete object from device level.
  
  /**
   * <strong><code>toString()</code></strong> method modes.
   */
  public final static int TOSTRMODE_NATIVE_NAME      = 0;  // Java toString.
  /**
   * The three toString modes take 0 to 2 and are chosen by value.
   */
  public final static int TOSTRMODE_CLASS_ID         = 1;  // ClassId.
  public final static int TOSTRMODE_OBJ_ID           = 2;  // ObjId (i.e. Instance Number).
  
  /**
   * Command parameters
   */
  public final static int COMMAND_PARM_PRIORITY                 = 1;
  /* 
   * Note:  min && max values are invisible on UI, 
   *          not included for Command Wizard
   */
  public final static int COMMAND_PARM_CONNECTTO                = 4;    
  /**
   * The parameter ids are sparse (1, 4, 10, 11, 14, 15, 17, 31 and 59), so they cannot be walked
   * as a range.
   */
  public final static int COMMAND_PARM_USERNAME                 = 10;    
  public final static int COMMAND_PARM_PASSWORD                 = 11;           
  public final static int COMMAND_PARM_DESTINATION              = 14;     
  public final static int COMMAND_PARM_ORIGINALNAME             = 15;    
  public final static int COMMAND_PARM_NEWNAME                  = 17;                
  public final static int COMMAND_PARM_ARCHIVE                  = 31;    //Class Filter, not Command Parm!         
  public final static int COMMAND_PARM_CONNECTIONQUALITY        = 59;    
    
  /**
   * <strong><code>NTLM ID</code></strong> method constants.
   */
  public final static int NTLM_ID_ELEMENT     = 0; 
  
  //Group id's for attributes
  public final static int  CHART_DISPLAY_GRP            = 98;
  /**
   * The group ids 98 to 101 are consecutive; FIRMWARE_VERSION_ATTR, listed with them, is 44.
   */
  public final static int  GENERAL_GRP                  = 99;
  public final static int  RANGE_START_GRP              = 100;
  public final static int  RANGE_END_GRP                = 101;
  public final static int  FIRMWARE_VERSION_ATTR        = 44;
  
  /**
   * This is held as a string, so comparisons are textual: "5.2" is not equal to "5.20".
   */
  public static final String NEW_AVG_WIZ_RELEASE = "5.2";
  
  //User Account and Password Reset Enum Values
  public final static int DORMANT_USER_ACCOUNT_STATUS_ENUM_SET  = 1823;  
  /**
   * The account and password reset enum set ids run consecutively from 1823 to 1825.
   */
  public final static int METASYS_ACCOUNT_TYPE_ENUM_SET         = 1824;
  public final static int DORMANT_STATUS_ENUM_SET               = 1825;
  
  /**
   * This is attribute id 70, unrelated to the 70000 block above.
   */
  public static final int DEVICE_MODEL_NAME_ATTR            = 70;      // DeviceModelName

  /**
   * The private constructor blocks instantiation, and it also blocks subclassing by any other
   * top-level class, because a subclass constructor must call a superclass constructor it can
   * access.
   */
  private WizardConstants() {
  }
}
