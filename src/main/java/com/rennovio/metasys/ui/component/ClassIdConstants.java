/*
 * Defines integer class ids, two view ids and a few marker values, plus two unmodifiable lists
 * that flag some ids as restricted for creation or as hidden. Many CLASS_ID_* names are aliases
 * that take their value from a *_CLASS constant, while others are independent literals, so two
 * names can share a value without being linked. One further field picks a default class id from a
 * system property when the class is initialized. The int fields with literal or constant
 * initializers are compile-time constants: the compiler copies their values into the code that
 * uses them, so a changed value only reaches callers that are recompiled.
 */
package com.rennovio.metasys.ui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no instance state; extending ViewConstants lets a subclass reach both sets of constants by
 * simple name.
 */
public class ClassIdConstants extends ViewConstants
{
	/**
	 * LEGACY_EQUIPMENT_CLASS, SPACE_CLASS and EQUIPMENT_DEFINITION_CLASS are three of the seven
	 * ids the static initializer puts in RESTRICTED_CLASSIDS.
	 */
	public static final int LEGACY_EQUIPMENT_CLASS = 805;
	public static final int SPACE_CLASS = 806;
    public static final int EQUIPMENT_DEFINITION_CLASS = 807;
    /**
     * These two are view ids rather than class ids; they share the int type with the class ids, so
     * nothing stops one being passed where the other is expected.
     */
    public static final int SPACE_VIEW_ID = 93;
    public static final int EQUIPMENT_VIEW_ID = 95;
    public static final int INTERNAL_RESOURCE = 847;
    /**
     * NO_CLASS is positive (1023), unlike CLASS_ID_DEFAULT (-1) and CLASS_ID_LICENSE_NOT_FOUND
     * (-2), so a sign check does not cover it.
     */
    public static final int NO_CLASS = 1023;

    /**
     * The four SCT_DUMMY and SCT_SUMMARY ids below are also restricted, while the two
     * SCT_FIELD_CONTROLLER_TEMPLATE ids are in neither list; the group is not in numeric order
     * (2006 and 2008 follow 2011).
     */
    public static final int SCT_DUMMY_DEVICE = 2004;
    public static final int SCT_DUMMY_SITE = 2009;
    public static final int SCT_SUMMARY_DEFINITION = 2010;
    public static final int SCT_SUMMARY_DEF_FOLDER = 2011;
    public static final int SCT_FIELD_CONTROLLER_TEMPLATE_FOLDER = 2006;
    public static final int SCT_FIELD_CONTROLLER_TEMPLATE = 2008;

    /**
     * Ids 2000 and 2001 sit in the same 2000 range as the SCT ids; the compiler accepts two
     * constants with one value, so check the whole class for a clash before adding an id here.
     */
    public static final int ARCHIVE_CLASS = 2000;
    public static final int SITE_CLASS = 286;
    public static final int FOLDER_CLASS = 176;
    public static final int UTFOLDER_CLASS = 2001;    
    public static final int ADS_CLASS = 425;
    /**
     * ADS_CLASS and CLASS_ID_MAS are separate literals that both equal 425; editing one leaves the
     * other unchanged.
     */
    public static final int CLASS_ID_MAS = 425;
    public static final int CLASS_ID_NAE45_L = 751;
    public static final int CLASS_ID_ADS_L_E = 752;
    public static final int CLASS_ID_ADS_L_A = 753;
    public static final int OAS_CLASS = 393;
    public static final int ODS_CLASS = 769;
    public static final int RESOURCE_FILE_CLASS = 357;
    public static final int N40_CIE_CLASS = 284;
    public static final int SERVER_CIE_CLASS = 289;
    public static final int NANOSYS_WORKSTATION_CLASS = 283;
    public static final int TREND_LOG_CLASS = 155;
    public static final int AA_CLASS = 156;
    public static final int MULTISTATE_ALARM_CLASS = 172;
    public static final int N50_CLASS = 185;
    public static final int NAE45_CLASS = 192;
    public static final int NCE35_CLASS = 193;
    public static final int AP_CLASS = 236;
    public static final int ANALOG_TOTALIZATION = 274;
    public static final int RUNTIME_TOTALIZATION = 275;
    public static final int EVENT_TOTALIZATION = 276;
    public static final int PC_NAE_CLASS = 610;
    public static final int PC_NIE_CLASS = 611;
    public static final int NAE35_CLASS = 613;
    public static final int NCE25_CLASS = 651;
    public static final int NAT_CLASS = 244;
    public static final int FEC_CLASS = 194;
    public static final int N2_TRUNK_CLASS = 290;
    public static final int N1_TRUNK_CLASS = 346;
    public static final int LON_INTEGRATION_CLASS = 349;
    public static final int XL5K_INTEGRATION_CLASS = 200;
    public static final int VND_INTEGRATION_CLASS = 426;
    public static final int WIRELESS_SUPERVISOR_CLASS = 210;
    public static final int BACNET_INTEGRATION_CLASS = 343;
    public static final int SYSTEM_CLASS = 336;
    public static final int TRENDSTUDY_CLASS = 345;
    public static final int N2_CONTROLLER_CLASS = 278;
    public static final int N1_CONTROLLER_CLASS = 347;
    public static final int XL5K_CONTROLLER_CLASS = 201;
    public static final int LON_CONTROLLER_CLASS = 350;
    public static final int VND_CONTROLLER_CLASS = 427;
    public static final int MODBUS_INTEGRATION_CLASS = 686;
    public static final int MODBUS_DEVICE_CLASS = 687;
    public static final int WIRELESS_RECEIVER_CLASS = 211;
    public static final int BACNET_DEVICE_CLASS = 508;
    public static final int IP_FIELD_DEVICE_CLASS = 863;
    public static final int SCHEDULE_CLASS = 263;
    public static final int GRAPHIC_CLASS = 344;
    public static final int XAML_GRAPHIC_CLASS = 717;
    public static final int FACILITY_GRAPHIC_CLASS = 844;    
    public static final int INTERLOCK_CLASS = 146;
    public static final int CALENDAR_CLASS = 161;
    public static final int GIO_HARDWARE_CLASS = 359;
    public static final int NIE_CLASS = 358;
    public static final int FIELD_DEVICE_CLASS = 197;
    public static final int FIELD_BUS_TRUNK_CLASS = 195;
    public static final int DLLR_CLASS = 137;
    public static final int LOAD_CLASS = 138;
    public static final int ANALOG_LOAD_CLASS = 658;
    public static final int BINARY_LOAD_CLASS = 659;
    public static final int MULTISTATE_LOAD_CLASS = 660;
    public static final int BACNET_SCHEDULE_CLASS = 517;
    public static final int BACNET_CALENDAR_CLASS = 506;
    public static final int BACNET_COMMAND_CLASS = 507;
    public static final int BACNET_TREND_CLASS = 520;
    public static final int CONTROL_SEQUENCE_CLASS = 575;
    public static final int BACNET_TREND_LOG_EXT_CLASS = 758;
    public static final int TREND_MAPPER_CLASS = 760;
    public static final int EDM_CLASS = 130;
    public static final int CALENDAR_MAPPER_CLASS = 762;
    public static final int NAE45_SMARC_CLASS = 871;
    public static final int NAE35_SMARC_CLASS = 872;
    public static final int NAE45_1L_SMARC_CLASS = 873;
    public static final int N55_SMARC_CLASS = 877;
    public static final int NCE_SMARC_CLASS = 448;
    public static final int FXSNC_SMARC_CLASS = 455;
    public static final int BACNET_ROUTER_CLASS = 219;
    public static final int GATEWAY_CLASS = 282;
    public static final int N1_SCHEDULE_CLASS = 424;
    public static final int N1_CALENDAR_CLASS = 423;
    public static final int SCHEDULE_MAPPER_CLASS = 761;	///< Schedule Mapper
	    
    /**
     * From here down to CLASS_ID_SPACE each alias copies a *_CLASS constant and so always tracks
     * it; for example CLASS_ID_N50 is N50_CLASS, 185.
     */
    public static final int CLASS_ID_SYSTEM = SYSTEM_CLASS;
    public static final int CLASS_ID_SCHEDULE = SCHEDULE_CLASS;
    public static final int CLASS_ID_CALENDAR = CALENDAR_CLASS;
    public static final int CLASS_ID_INTERLOCK = INTERLOCK_CLASS;
	public static final int CLASS_ID_SITE = SITE_CLASS;
    public static final int CLASS_ID_N50 = N50_CLASS;
    public static final int CLASS_ID_NAE45 = NAE45_CLASS;
    public static final int CLASS_ID_NCE35 = NCE35_CLASS;
    public static final int CLASS_ID_NAE35 = NAE35_CLASS;
    public static final int CLASS_ID_NCE25 = NCE25_CLASS;
    public static final int CLASS_ID_NAT00 = NAT_CLASS;
    public static final int CLASS_ID_PC_NAE = PC_NAE_CLASS;
    public static final int CLASS_ID_PC_NIE = PC_NIE_CLASS;
    public static final int CLASS_ID_N2_TRUNK = N2_TRUNK_CLASS;
    public static final int CLASS_ID_N1_TRUNK = N1_TRUNK_CLASS;
    public static final int CLASS_ID_LON_INTEGRATION = LON_INTEGRATION_CLASS;
    public static final int CLASS_ID_XL5K_INTEGRATION = XL5K_INTEGRATION_CLASS;
    public static final int CLASS_ID_WIRELESS_SUPERVISOR = WIRELESS_SUPERVISOR_CLASS;
    public static final int CLASS_ID_BACNET_INTEGRATION = BACNET_INTEGRATION_CLASS;
    public static final int CLASS_ID_N2_CONTROLLER = N2_CONTROLLER_CLASS;
    public static final int CLASS_ID_N1_CONTROLLER = N1_CONTROLLER_CLASS;
    public static final int CLASS_ID_LON_CONTROLLER = LON_CONTROLLER_CLASS;
    public static final int CLASS_ID_XL5K_CONTROLLER = XL5K_CONTROLLER_CLASS;
    public static final int CLASS_ID_WIRELESS_RECEIVER = WIRELESS_RECEIVER_CLASS;
    public static final int CLASS_ID_BACNET_DEVICE = BACNET_DEVICE_CLASS;
    public static final int CLASS_ID_TREND_STUDY = TRENDSTUDY_CLASS;
    public static final int CLASS_ID_FOLDER = FOLDER_CLASS;
    public static final int CLASS_ID_UTFOLDER = UTFOLDER_CLASS;
    public static final int CLASS_ID_GRAPHICS = GRAPHIC_CLASS;
    public static final int CLASS_ID_NIE = NIE_CLASS;
    public static final int CLASS_ID_FIELD_DEVICE = FIELD_DEVICE_CLASS;
    public static final int CLASS_ID_FIELD_BUS_TRUNK = FIELD_BUS_TRUNK_CLASS;
    public static final int CLASS_ID_BACNET_TREND_CLASS = BACNET_TREND_CLASS;
    public static final int CLASS_ID_EDM_CLASS = EDM_CLASS;
    public static final int CLASS_ID_BACNET_TREND_LOG_EXT = BACNET_TREND_LOG_EXT_CLASS;
    public static final int CLASS_ID_TREND_MAPPER = TREND_MAPPER_CLASS;
    public static final int CLASS_ID_SCHEDULE_MAPPER = SCHEDULE_MAPPER_CLASS;
    public static final int CLASS_ID_CALENDAR_MAPPER = CALENDAR_MAPPER_CLASS;
    public static final int CLASS_ID_SPACE = SPACE_CLASS;
    /**
     * From here the ids are plain literals without a *_CLASS source, so each value must be
     * maintained on its own.
     */
    public static final int CLASS_ID_N2_AI  = 147;
    public static final int CLASS_ID_N2_BI  = 148;
    public static final int CLASS_ID_N2_AO  = 149;
    public static final int CLASS_ID_N2_BO  = 150;
    public static final int CLASS_ID_N2_MSI = 151;
    public static final int CLASS_ID_N2_MSO = 152;
    public static final int CLASS_ID_N2_PULSE_COUNTER = 153;
    public static final int CLASS_ID_WIRELESS_SENSOR = 212;
    public static final int CLASS_ID_BACNET_ACCUMULATOR = 220;
    public static final int CLASS_ID_BACNET_EDM = 227;
    public static final int CLASS_ID_BACNET_EDC = 228;
    public static final int CLASS_ID_BACNET_GLC = 229;
    public static final int CLASS_ID_LON_AI = 351;
    public static final int CLASS_ID_LON_AO = 352;
    public static final int CLASS_ID_LON_BI = 353;
    public static final int CLASS_ID_LON_BO = 354;
    public static final int CLASS_ID_LON_MSI = 355;
    public static final int CLASS_ID_LON_MSO = 356;
    /**
     * CLASS_ID_GIO is the literal 359, equal to GIO_HARDWARE_CLASS but not defined from it.
     */
    public static final int CLASS_ID_GIO = 359;
    public static final int CLASS_ID_VND_AI = 428;
    public static final int CLASS_ID_VND_AO = 429;
    public static final int CLASS_ID_VND_BI = 430;
    public static final int CLASS_ID_VND_BO = 431;
    public static final int CLASS_ID_VND_MI = 432;
    public static final int CLASS_ID_VND_MO = 433;
    public static final int CLASS_ID_BACNET_AI = 500;
    public static final int CLASS_ID_BACNET_AO = 501;
    public static final int CLASS_ID_BACNET_AV = 502;
    public static final int CLASS_ID_BACNET_BI = 503;
    public static final int CLASS_ID_BACNET_BO = 504;
    public static final int CLASS_ID_BACNET_BV = 505;
    public static final int CLASS_ID_BACNET_EVENT_ENROLLM = 509;
    public static final int CLASS_ID_BACNET_Grp = 511;
    public static final int CLASS_ID_BACNET_MI = 513;
    public static final int CLASS_ID_BACNET_MO = 514;
    public static final int CLASS_ID_BACNET_NOTIFICATION = 515;
    public static final int CLASS_ID_BACNET_AVERAGING = 518;
    public static final int CLASS_ID_BACNET_MV = 519;
    public static final int CLASS_ID_BACNET_LIFE_SAFTEY_POINT = 521;
    public static final int CLASS_ID_BACNET_LIFE_SAFTEY_ZONE = 522;
    /**
     * CLASS_ID_BACNET_COMMAND is 7, a different value from BACNET_COMMAND_CLASS (507);
     * HIDDEN_CLASSIDS holds 7, so a lookup with 507 does not find a match there.
     */
    public static final int CLASS_ID_BACNET_COMMAND = 7;
    public static final int CLASS_ID_AI_MAPPER = 599;
    public static final int CLASS_ID_AO_MAPPER = 600;
    public static final int CLASS_ID_AV_MAPPER = 601;
    public static final int CLASS_ID_BI_MAPPER = 602;
    public static final int CLASS_ID_BO_MAPPER = 603;
    public static final int CLASS_ID_BV_MAPPER = 604;
    public static final int CLASS_ID_MSV_MAPPER = 606;
    public static final int CLASS_ID_MSTP_PULSE_COUNTER = 608;
    public static final int CLASS_ID_NOTIFICATION_MAPPER = 763;
    /**
     * The two negative values here and at CLASS_ID_LICENSE_NOT_FOUND cannot equal any class id in
     * this class, all of which are positive.
     */
    public static final int CLASS_ID_DEFAULT = -1;
    public static final int CLASS_ID_AV = 165;
    public static final int CLASS_ID_BV = 168;
    public static final int CLASS_ID_MSV = 141;
    public static final int CLASS_ID_MCO = 144;
    public static final int CLASS_ID_AUTO_SHUTDOWN = 186;
    public static final int CLASS_ID_HEAVY_EQUIP_CONTROLLER = 145;
    public static final int CLASS_ID_PULSE_METER = 181;
    public static final int CLASS_ID_OPTIMAL_START = 174;
    public static final int CLASS_ID_DATA_BROADCAST = 319;
    public static final int CLASS_ID_NOTIFICATION_CLASS = 313;
    public static final int CLASS_ID_GROUP = 998;
    public static final int CLASS_ID_NAV_VIEW = 997;
    public static final int CLASS_ID_USER_NAV_VIEW = 348;
    public static final int CLASS_ID_SUM_DEF_VIEW = 699;
    public static final int CLASS_ID_P2K_SERVER = 377;
    public static final int CLASS_ID_LICENSE_NOT_FOUND = -2;
    
    public static final int FIPS_COMPLIANCE_ATTRIBUTE = 3984;
    
    // Class IDs whose creation is restricted.
    public static final List<Integer> RESTRICTED_CLASSIDS;    
    // Class IDs that are hidden.
    public static final List<Integer> HIDDEN_CLASSIDS;    
    
    /**
     * Runs once when the class is first initialized, before any code can read the lists. Each list
     * is filled through a local ArrayList and only its unmodifiable wrapper is published, so add
     * or remove on RESTRICTED_CLASSIDS or HIDDEN_CLASSIDS throws UnsupportedOperationException and
     * the backing list is reachable from nowhere else.
     */
    static 
    {    	
    	List<Integer> restrictedList = new ArrayList<Integer>();
    	// Each int is autoboxed to Integer; a lookup such as contains(SPACE_CLASS) boxes the same
    	// way and compares with equals, so 806 matches.
    	restrictedList.add(LEGACY_EQUIPMENT_CLASS);
    	restrictedList.add(SPACE_CLASS);
    	restrictedList.add(EQUIPMENT_DEFINITION_CLASS);
    	restrictedList.add(SCT_DUMMY_DEVICE);
    	restrictedList.add(SCT_DUMMY_SITE);
    	restrictedList.add(SCT_SUMMARY_DEFINITION);
    	restrictedList.add(SCT_SUMMARY_DEF_FOLDER);
    	RESTRICTED_CLASSIDS = Collections.unmodifiableList(restrictedList);
    	List<Integer> hiddenList = new ArrayList<Integer>();
    	hiddenList.add(CLASS_ID_BACNET_COMMAND);    	
    	HIDDEN_CLASSIDS = Collections.unmodifiableList(hiddenList);
    }

    /**
     * Outside this package only a subclass constructor can call this; every member is static, so
     * an instance would carry nothing.
     */
    protected ClassIdConstants ()
    {
    }
    /**
     * This is not a compile-time constant: it is computed once during class initialization from
     * the ProductName system property, so setting the property later has no effect. With the
     * property set to exactly BCM the value is NANOSYS_WORKSTATION_CLASS (283); with it unset the
     * null check short-circuits and the value is N50_CLASS (185), as it is for any other value,
     * including bcm, since equals is case-sensitive.
     */
    public static final int CURRENT_PRODUCT_DEFAULT_CLASS_ID = (System.getProperty("ProductName") != null && System.getProperty("ProductName").equals("BCM")) ? NANOSYS_WORKSTATION_CLASS : N50_CLASS;

}
