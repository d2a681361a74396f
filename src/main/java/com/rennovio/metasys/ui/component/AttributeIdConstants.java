/*
 * Holds numeric attribute ids as public static final int constants, grouped under comments that
 * name the table or feature each group belongs to. These are compile-time constants, so their
 * values are copied into each class that uses them, and a changed value needs those classes
 * recompiled. Some values are written in hex, and a few numbers are shared by two names. There are
 * no methods or state.
 */
package com.rennovio.metasys.ui.component;

/**
 * A list of all the attributes that are in the class table.
 */
public class AttributeIdConstants
{
	/**
	 * 0xFFFD is 65533 and 0xFFFA is 65530. Along with 0xFFFc below, these are the largest ids in
	 * the class, though every value still fits in an unsigned 16 bits.
	 */
	public static final int HOST_DEVICE_ATTR                    = 0xFFFD;
	public static final int DEVICE_OBJECT_IDENTIFIER            = 0xFFFA;

	   /* Used by CLS Refresh to determine if attr is a property (-1) type or a class (class ID) type. */
	public static final int NON_CLASS_ATTR_FOR_UI_USE_ATTR       = 0xFFFD;
	/**
	 * 0xFFFc is 65532, one below the value shared by the two names above.
	 */
	public static final int  NO_ATTRIBUTE_ATTR                  = 0xFFFc; // used in table joins

	// Attributes used by M3TYPES
	public static final int  CLASS_ID_ATTR                      = 50012; // 0xc35c
	public static final int  REPORT_DELAY_ATTR                  = 2294;

	// Attributes used by M3ALARMS
	public static final int  EVENT_TYPE_ATTR                    = 37;
	public static final int  DESCRIPTION_ATTR                   = 28; // may be in both M3DEV and M3POINTS
	public static final int  NORMAL_STATE_ATTR                  = 646;
	public static final int  NUMBER_OF_STATES_ATTR              = 74;
	public static final int  ALARM_STATE_ATTR                   = 1006;
	public static final int  TIME_ATTR                          = 547;
	public static final int  DATE_ATTR                          = 548;
	public static final int  TRUNK_NUMBER_ATTR                  = 549;
	public static final int  FILE_SIZE_ATTR                     = 42;

	// Extras used by M3BG
	public static final int DISPLAY_DATA_ATTR                   = 4561;
	public static final int ROW_HEADER_LABEL_ATTR               = 4582;
	public static final int COL_DEF_ATTR                        = 4560;

	public static final int KEY_DATA_ATTR                       = 4561;
	/**
	 * 2534 through 2541 form one consecutive run. Counting TITLE_ATTR 2531 up to
	 * TRANSFER_SETPOINT_ATTR 2550, every number from 2531 to 2550 is taken by some name, spread
	 * over several groups below, so a new id in that span collides.
	 */
	public static final int RELATIVE_END_OFFSET_ATTR            = 2541;
	public static final int RELATIVE_END_TIME_ATTR              = 2540;
	public static final int RELATIVE_END_INDICATOR_ATTR         = 2539;
	public static final int RELATIVE_START_OFFSET_ATTR          = 2538;
	public static final int RELATIVE_START_TIME_ATTR            = 2537;
	public static final int RELATIVE_START_INDICATOR_ATTR       = 2536;
	public static final int TREND_END_DT_ATTR                   = 2535;
	public static final int TREND_START_DT_ATTR                 = 2534;
	public static final int SUBTITLE_ATTR                       = 2532;
	public static final int TITLE_ATTR                          = 2531;
	public static final int START_DT_ATTR                       = 3063;
	public static final int END_TIME_ATTR                   	= 2548;
	/**
	 * 32525 and 32526 are adjacent values.
	 */
	public static final int USE_ABSOLUTE_START_ATTR				= 32525;
	public static final int USE_ABSOLUTE_END_ATTR				= 32526;

	// Table Joins - Should not be used for display, only used for reports/joins
	public static final int OBJECT_TYPE_ATTR                    = 797;
	public static final int OBJECT_CATEGORY_ATTR                = 908;
	public static final int VERSION_ATTR                        = 901;
	public static final int PROTOCOL_REV_ATTR                   = 139;
	public static final int TYPE_ATTR                           = 3060;
	public static final int ATTRIBUTE_ID_ATTR                   = 3365;

	// Operation
	public static final int TREND_OBJECT_LIST_ATTR              = 2547;
	public static final int NEURON_ID_ATTR                      = 32593;
	public static final int NET_N2_ADDRESS_ATTR                 = 806;
	public static final int NETWORK_ADDRESS_ATTR                = 875;
	public static final int MAC_ADDRESS_ATTR                    = 2858;
	public static final int GRAPHIC_ATTR                        = 32581;
	public static final int COMMAND_REFERENCE_ATTR              = 2394;
	public static final int JCI_LIST_OF_GROUP_MEMBRS_ATTR       = 2572;
	/**
	 * Address, mask, router and DHCP ids take the consecutive values 1135 to 1138.
	 */
	public static final int IP_ADDRESSS_ATTR                    = 1135;
	public static final int IP_MASK_ATTR                        = 1136;
	public static final int IP_ROUTER_ATTR                      = 1137;
	public static final int DHCP_ENABLED_ATTR                   = 1138;
	public static final int BACNET_IP_PORT_ATTR                 = 1223;
	public static final int SCT_REFERENCE_ATTR                  = 12193;
	public static final int DEV_TIME_SRVRS_ATTR                 = 32572;
	public static final int ADS_REPOSITORY_ATTR                 = 32558;
	public static final int NATIVE_OBJECT_NAME_ATTR             = 32590;
	public static final int INSTANCE_NUMBER_ATTR                = 32589;
	public static final int INPUT_REF_ATTR                      = 132;
	public static final int PRESENT_VALUE_ATTR                  = 85;
	public static final int DEVICE_NUMBER_ATTR                  = 665;
	public static final int UNITS_ATTR                          = 117;
	/**
	 * ALARM_PRIORITY and ALARM_MESSAGE_TEXT lack the _ATTR suffix but are plain int ids like the
	 * rest, so the suffix is not a rule in this class.
	 */
	public static final int ALARM_PRIORITY                      = 534;
	public static final int ALARM_MESSAGE_TEXT                  = 536;
	public static final int STATUS_ATTR                         = 512;
	public static final int APPLICATION_STATE_ATTR              = 11037;
	public static final int VALUE_PER_PULSE                     = 2042;
	public static final int ENABLED_ATTR                        = 673;
	public static final int TRANSFER_SETPOINT_ATTR              = 2550;
	public static final int LOCAL_SITE_SERVER_ATTR				 = 32557;

	// Viewer
	public static final int FILE_NAME_ATTR                      = 902;
	public static final int BACNET_SITE_ATTR                    = 32577;

	public static final int REPOSITORY_ENABLED_ATTR = 2549;
	public static final int GRIDLINES_ATTR = 2542;
	public static final int REFRESH_RATE_ATTR = 2533;
	public static final int STACKED_Y_AXIS_ATTR = 2543;
	public static final int CHART_STYLE_ATTR = 2546;

	//chart stuff
	public static final int SHOW_LEGEND_ATTR= 2544;
	public static final int SHOW_MARKERS_ATTR = 2545;

	public static final int TEMPLATE_TYPE_ATTR = 3821;
	public static final int TAG_DICTIONARY_ATTR = 3822;
	public static final int FIRST_EQUIPMENT_ATTR = 7000;
	public static final int SPACE_LEVEL_ATTR = 3826;
	public static final int INCLUDE_CONTROLLER_NAME_ATTR = 3827;

	// attributes in M3SOFT
	public static final int STANDARD_NAME_ATTR = 3670;

	public static final int BAC_OBJECT_TYPE_ATTR = 79;
	public static final int OBJID_ATTR = 75;
	/**
	 * 0x004d is 77, written in hex unlike its decimal neighbours 79 and 75.
	 */
	public static final int OBJECT_NAME_ATTR = 0x004d;

	// Rates & Bucket Counters
	public static final int SCALE_FACTOR = 799;

	// Service table attributes
	public static final int SERVING_ATTR = 6049;

	//Equipment attributes
	public static final int EQUIPMENT_DEFN_ATTR = 6050;
	public static final int ROTARY_SWITCHES_ATTR = 6056;
	public static final int PRESENT_VALUE_WRITABLE_ATTR = 6080;

	//	Device object attributes
	public static final int LOAD_RATING_ATTR = 1110;

	/**
	 * Two adjacent values, 32618 and 32619.
	 */
	public static final int DSN_1_ATTR = 32618;
	public static final int DSN_2_ATTR = 32619;

	public static final int INFORMATION_ATTR = 30079;
	public static final int GRAPHIC_ALIAS_ATTR = 32623;   //graphic display alias attribute
	public static final int FILE_FILTER_ATTR = 32597;

	 	//attributes in M3LOGENT table
    public static final int CERT_RENEWAL_PERIOD_ATTR = 32646;

    // attributes in M3EXT
    public static final int FIRMWARE_VERSION  = 0x002c;

    //Directables
    public static final int DEFAULT_LANGUAGE_ATTR = 32582;
    /**
     * 0x1360 is 4960.
     */
    public static final int ASSET_VERSIONS_ATTR = 0x1360;

    public static final int DEFAULT_ADS_REPOSITORY_ATTR = 32574;
    public static final int OBJREF_ATTR = 32527;

    //Device Object Attributes
    public static final int BUFFER_SIZE = 126;
    public static final int SYSTEM_STATUS_ATTR = 112;
    public static final int DEFAULT_ATTR = 894;

    //Analog Value Object Attributes
    public static final int OUT_OF_SERVICE_EXPIRATION_TIME_ATTR = 0xFD13;
    /**
     * 0xFD12 is 64786, one below OUT_OF_SERVICE_EXPIRATION_TIME_ATTR at 0xFD13 (64787).
     */
    public static final int OVERRIDE_EXPIRATION_TIME_ATTR = 0xFD12;
    /**
     * 0x03fc is 1020 and 0x0068 below it is 104.
     */
    public static final int COMMAND_PRIORITY_ATTR = 0x03fc;
    public static final int RELINQUISH_DEFAULT_ATTR = 0x0068;

    //Logging Object type
    public static final int SAMPLE_INTERVAL = 2566;	// The sampling interval of the log
    public static final int START_TIME_ATTR = 142;			// The start time of the log.
    public static final int SETPOINT_REFERENCE_ATTR  = 109;
    public static final int STATUS_FLAGS_ATTR = 111;
    public static final int BACNET_EVENT_TIME_STAMPS_ATTR = 130;
    public static final int RECIPIENTS_ATTR = 102;
    public static final int TREND_INPUT_REF_ATTR = 545;
    public static final int	DISPLAY_PRECISION_ATTR = 661;
    public static final int REFERENCE_DELAY_TIME_ATTR = 551;
    public static final int CLIENT_COV_INCREMENT = 127;
    public static final int JCI_EVENT_PARAMS_ATTR = 2571;
    public static final int TOTALIZE_LIMIT = 2037;
    public static final int REFERENCE = 544;
    public static final int STATES_TEXT_ATTR = 931;

	public static final int WARNING_REFERENCE_ATTR = 627;

    public static final int CONTROLLER_TYPE_ATTR = 1357;

    /**
     * The cooling, heating, occupancy and unoccupied ids take the consecutive values 1417 to 1420.
     */
    public static final int COOLING_SETPOINT_REFERENCE_ATTR = 1417;

    public static final int HEATING_SETPOINT_REFERENCE_ATTR = 1418;

    public static final int OCCUPANCY_REFERENCE_ATTR = 1419;
    public static final int UNOCCUPIED_STATE_ATTR = 1420;
    public static final int HIGH_ALARM_ATTR = 631;
    public static final int LOW_ALARM_ATTR = 632;

    /**
     * Together with HIGH_ALARM_ATTR 631 and LOW_ALARM_ATTR 632 above, these three use 635 to 637,
     * leaving 633 and 634 unused in this class.
     */
    public static final int HIGH_WARNING_OFFSET_ATTR = 635;
    public static final int LOW_WARNING_OFFSET_ATTR = 636;
    public static final int DIFFERENTIAL_ATTR = 637;

    public static final int INTRINSIC_ALARMING_DEFINED_ATTR = 569;
    public static final int ALARM_STATUS_ATTR = 4016;

    public static final int	TIMEBASE = 2035;
    public static final int ROLLOVER = 2038;

    //User Management attributes
    static public final int USERNAME_ATTR  = 2390;

    static public final int MCO_ACTION_TABLES_ATTR            = 793;

    public static final int OBJECT_ORDER_ATTR             = 796;


    /**
     * Next to NET_N2_ADDRESS_ATTR 806, these continue with 807 and 808.
     */
    public static final int NET_POINT_TYPE_ATTR = 807;
    public static final int NET_POINT_ADDR_ATTR = 808;
    public static final int DEFAULT_VALUE_ATTR = 813;
}
