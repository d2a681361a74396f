/*
 * Integer and string constants for an N2 controller-point import wizard. They cover class ids,
 * network point type codes, controller type codes, engineering view groups, BACnet unit codes and
 * ranges, enumeration set ids and attribute ids. Three lookup maps are built once here and shared
 * through static fields. Three lowercase phrase arrays are given to the code that parses point
 * descriptions, to match unit words and enumeration words. Most numbers are bare ints, not Java
 * enums, so callers must pair each value with the set it belongs to: 0 is at once
 * DISPLAY_PRECISION_ENUM_SET, SQUARE_METERS, IMPERIAL_UNITS, EVG_INPUTS_ENUM and ADD_FIELD_POINT.
 */
package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.metasys.ui.wizard.imports.ClassIdToBACObjectIdHashMap;
import com.rennovio.metasys.ui.wizard.imports.NetPointTypeEnumSetHashMap;
import com.rennovio.metasys.ui.wizard.imports.UnitsEnumSetHashMap;

/**
 * Only static members are declared, so the class is used through its fields and never needs an
 * instance.
 */
public class N2ImpConst {

	/**
	 * Id of the enumeration set that holds object types, kept apart from the class id constants
	 * that follow.
	 */
	public static final int OBJECT_TYPE_ENUM_SET = 508;

	/**
	 * The four N2 class ids run consecutively from 147 in the order AI, BI, AO, BO, which differs
	 * from the AI, AO, AV, BI order of the group at 163.
	 */
	public static final int N2_AI_CLASS = 147;
	public static final int N2_BI_CLASS = 148;
	public static final int N2_AO_CLASS = 149;
	public static final int N2_BO_CLASS = 150;

	/**
	 * The multistate and PC N2 classes continue the same run, so the N2 class ids fill 147 through
	 * 153 with no gap.
	 */
	public static final int N2_MSI_CLASS = 151;
	public static final int N2_MSO_CLASS = 152;
	public static final int N2_PC_CLASS = 153;

	/**
	 * The second class id run fills 163 through 169 with no gap. Its numeric order puts AO and AV
	 * between AI and BI, so a range test such as id >= AI_CLASS && id <= BI_CLASS also admits AO
	 * and AV.
	 */
	public static final int AI_CLASS = 163;
	public static final int AO_CLASS = 164;
	public static final int AV_CLASS = 165;
	public static final int BI_CLASS = 166;
	public static final int BO_CLASS = 167;
	public static final int BV_CLASS = 168;
	public static final int MI_CLASS = 169;

	/**
	 * Indexed by network point type code. Entry 0 is four spaces, and NPT_AI = 1 gives "AI ", up
	 * to NPT_BD = 7 giving "BD ". Each name carries its own trailing space, so the entries can be
	 * concatenated with no separator. Codes 8 to 12 (NPT_LRS and beyond) have no entry, so
	 * indexing with them throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] PRN_POINT_NAMES = { "    ", "AI ", "BI ", "AO ", "BO ", "ADF ", "ADI ", "BD " };

	/**
	 * Enumeration set whose members are the NPT_ codes below.
	 */
	public static final int NETWORK_POINT_TYPE_ENUM_SET = 23;

	/**
	 * Codes 1 to 7 line up with the entries of PRN_POINT_NAMES. Codes 8 to 12 extend the set past
	 * the end of that array.
	 */
	public static final int NPT_AI = 1;
	public static final int NPT_BI = 2;
	public static final int NPT_AO = 3;
	public static final int NPT_BO = 4;
	public static final int NPT_ADF = 5;
	public static final int NPT_ADI = 6;
	public static final int NPT_BD = 7;
	public static final int NPT_LRS = 8;
	public static final int NPT_PMK = 9;
	public static final int NPT_PMO = 10;
	public static final int NPT_PML = 11;
	public static final int NPT_PMA = 12;

	/** Controller Types */
	public static final String MIG_CONTROLLER_NAME = "MIG";
	/**
	 * The long and short Phoenix names sit beside PHX_CNTL = 4, and MIG_CONTROLLER_NAME sits
	 * beside MIG_CNTL = 6, in the controller type set.
	 */
	public static final String PHX_CONTROLLER_NAME_LONG = "Phoenix Fume Hood";
	public static final String PHX_CONTROLLER_NAME_SHORT = "PHX";
	
	/**
	 * Controller type codes run from 1 to 14 with no gap. No 0 is defined, so a zero read from a
	 * point matches none of them.
	 */
	public static final int CONTROLLER_TYPE_ENUM_SET = 40;
	public static final int AHU_CNTL = 1;
	public static final int VAV_CNTL = 2;
	public static final int UNT_CNTL = 3;
	public static final int PHX_CNTL = 4;
	public static final int VND_CNTL = 5;
	public static final int MIG_CNTL = 6;
	public static final int VMA_CNTL = 7;
	public static final int DX_CNTL = 8;
	public static final int TC_CNTL = 9;
	public static final int XTM_CNTL = 10;
	public static final int LCP_CNTL = 11;
	public static final int ILC_CNTL = 12;
	public static final int IFC_CNTL = 13;
	public static final int MUI_CNTL = 14;
	
	/** Engineering view groups.
	 */
	public static final int ENG_VIEW_GROUP_ENUM_SET = 563;
	
	/**
	 * Group codes 0 to 9. Each heading code comes just before its subgroups: inputs 0 before AI 1
	 * and BI 2, and outputs 3 before AO 4 and BO 5.
	 */
	public static final int EVG_INPUTS_ENUM = 0;
	public static final int EVG_AI_ENUM = 1;
	public static final int EVG_BI_ENUM = 2;
	public static final int EVG_OUTPUTS_ENUM = 3;
	public static final int EVG_AO_ENUM = 4;
	public static final int EVG_BO_ENUM = 5;
	public static final int EVG_PARAMS_ENUM = 6;
	public static final int EVG_NET_INPUTS_ENUM = 7;
	public static final int EVG_NET_OUTPUTS_ENUM = 8;
	public static final int EVG_PMS_ENUM = 9;

	/**  Display precision.
	 */
	public static final int DISPLAY_PRECISION_ENUM_SET = 0;
	/**
	 * Member of DISPLAY_PRECISION_ENUM_SET, not an index into PRN_POINT_NAMES, even though it
	 * shares its value with NPT_ADF.
	 */
	public static final int DISPLAY_PRECISION_PT_1 = 5;

	/** Defines the BACnet Units enum.  There are two ranges for BACnet units with a break between them.  */
	public static final int UNIT_ENUM_BREAK_1 = 104;
	/**
	 * Unit codes are numbered in blocks. A value after a break and before the next start falls in
	 * a gap: 110 lies between 104 and 115. The value 104 is itself REVOLUTIONS_PER_MINUTE below.
	 */
	public static final int UNIT_ENUM_START_1 = 115;
	
	/**
	 * The second block ends at 144, and codes resume at 256. PERCENT_OPEN = 264 therefore belongs
	 * to the block that starts here.
	 */
	public static final int UNIT_ENUM_BREAK_2 = 144;
	public static final int UNIT_ENUM_START_2 = 256;

	/**
	 * Same value as NO_UNITS below, so the two names compare equal.
	 */
	public static final int UNIT_NO_UNITS = 95;

	/**
	 * Only the units the import names are listed, so the codes skip numbers such as 28 and 30 to
	 * 32. A missing code is not an error in the unit set.
	 */
	public static final int SQUARE_METERS = 0;
	public static final int SQUARE_FEET = 1;
	public static final int MILLIAMPERES = 2;
	public static final int AMPERES = 3;
	public static final int OHMS = 4;
	public static final int VOLTS = 5;
	public static final int KILOVOLTS = 6;
	public static final int MEGAVOLTS = 7;
	public static final int VOLTAMPERES = 8;
	public static final int KILOVOLTAMPERES = 9;
	public static final int MEGAVOLTAMPERES = 10;
	public static final int VOLTAMPERESREACTIVE = 11;
	public static final int KILOVOLTAMPERESREACTIVE = 12;
	public static final int METAVOLTAMPERESREACTIVE = 13;
	public static final int DEGREES_PHASE = 14;
	public static final int POWER_FACTOR = 15;
	public static final int JOULES = 16;
	public static final int KILOJOULES = 17;
	public static final int WATT_HOURS = 18;
	public static final int KWATT_HOURS = 19;
	public static final int BTUS = 20;
	public static final int THERMS = 21;
	public static final int TON_HOURS = 22;
	public static final int JOULES_PER_KGRAM_DRY_AIR = 23;
	public static final int BTUS_PER_POUND_DRY_AIR = 24;
	public static final int CYCLES_PER_HOUR = 25;
	public static final int CYCLES_PER_MINUTE = 26;
	public static final int HERTZ = 27;
	public static final int PERCENT_RELATIVE_HUMIDITY = 29;
	public static final int FEET = 33;
	public static final int WATTS = 47;
	public static final int KILOWATTS = 48;
	public static final int MEGAWATTS = 49;
	public static final int BTUS_PER_HOUR = 50;
	public static final int HORSEPOWER = 51;
	public static final int BARS = 55;
	public static final int POUNDS_PER_SQ_INCH = 56;
	public static final int INCHES_OF_WATER = 58;
	public static final int DEG_C = 62;
	public static final int DEG_F = 64;
	public static final int HOUR = 71;
	public static final int MINUTE = 72;
	public static final int SECOND = 73;
	public static final int CUBIC_FT = 79;
	public static final int FT3_PER_MIN = 84;
	public static final int US_GALLONS_PER_MINUTE = 89;
	public static final int DEG_F_PER_MINUTE = 94;
	public static final int NO_UNITS = 95;
	public static final int PARTS_PER_MILLION = 96;
	public static final int PERCENT = 98;
	public static final int REVOLUTIONS_PER_MINUTE = 104;
	public static final int PERCENT_OPEN = 264;
	public static final int PERCENT_CLOSED = 265;

	/**
	 * Measurement-system selector with values 0 to 2. It is separate from the unit codes, although
	 * IMPERIAL_UNITS and SQUARE_METERS are both 0.
	 */
	public static final int IMPERIAL_UNITS = 0;
	public static final int SI_CAN_UNITS = 1;
	public static final int SI_EUR_UNITS = 2;

	/**
	 * The enumeration set ids from here to STATE_0_STATE_1_ENUM_SET are neither consecutive nor in
	 * ascending order (90 follows 101, and 305 follows 810), so no range test can cover them.
	 */
	public static final int BACPOLARITY_ENUM_SET = 3;

	public static final int NIGHT_DAY_ENUM_SET = 66;

	public static final int ACTIVE_INACTIVE_ENUM_SET = 69;

	public static final int OFFON_ENUM_SET = 83;

	public static final int STOPSTART_ENUM_SET = 84;

	public static final int OPENCLOSE_ENUM_SET = 85;

	public static final int COOLHEAT_ENUM_SET = 86;

	public static final int AUTOMANUAL_ENUM_SET = 87;

	public static final int OFF_LOW_MED_HI_ENUM_SET = 101;
	
	public static final int FALSETRUE_ENUM_SET = 90;

	public static final int DISEN_ABLE_ENUM_SET = 92;

	public static final int NOYES_ENUM_SET = 94;

	public static final int NORMAL_ALARM_ENUM_SET = 95;

	/**
	 * Shares the value 104 with UNIT_ENUM_BREAK_1 but belongs to another numbering, the
	 * enumeration set ids.
	 */
	public static final int TC_MODE_ENUM_SET = 104;

	public static final int UNOCC_OCC_ENUM_SET = 106;

	public static final int ONOFF_ENUM_SET = 153;

	public static final int SUMMERWINTER_ENUM_SET = 154;

	public static final int LOCALREMOTE_ENUM_SET = 157;

	public static final int DAYNIGHT_ENUM_SET = 158;

	public static final int HEATCOOL_ENUM_SET = 159;

	public static final int OKFAULT_ENUM_SET = 161;

	public static final int LAGLEAD_ENUM_SET = 162;

	public static final int NARESET_ENUM_SET = 163;

	public static final int BAC_ACTION_ENUM_SET = 166;

	public static final int CLOSE_OPEN_ENUM_SET = 180;

	public static final int BASE_UNITS_ENUM_SET = 192;
	
	public static final int OCCUPANCY_ENUM_SET = 270;
	
	/**
	 * A separate set id from BASE_UNITS_ENUM_SET, so the two unit sets cannot be swapped by id.
	 */
	public static final int UNIT_ENUM_SET = 507;

	public static final int TWOSTATE_ENUM_SET = 801;
	
	public static final int MULTISTATE_ENUM_SET = 802;
	
	public static final int CLEAN_DIRTY_ENUM_SET = 810;

	public static final int STATE_0_STATE_1_ENUM_SET = 305;
	
	/**
	 * Action codes 0 to 3 for what an import step adds.
	 */
	public static final int ADD_FIELD_POINT = 0;
	public static final int ADD_FIELD_POINT_ATTR = 1;
	public static final int ADD_CATEGORY = 2;
	public static final int ADD_ADD_SUB_CATEGORY = 3;
	
	/**
	 * These instances are created when N2ImpConst is first initialized. Every reference to the
	 * fields reaches the same single object, so any state the maps hold is shared by all
	 * importers.
	 */
	public static final UnitsEnumSetHashMap UNITS_ENUM_SET_HASH_MAP = new UnitsEnumSetHashMap();
	public static final NetPointTypeEnumSetHashMap NPT_HASH_MAP = new NetPointTypeEnumSetHashMap();
	public static final ClassIdToBACObjectIdHashMap CLASSID_TO_BACID_HASH_MAP = 
		new ClassIdToBACObjectIdHashMap();
	
	/** Attributes **/ 
	public static final int MODEL_NAME_ATTR = 70;
	/**
	 * The attribute ids are listed in ascending order, from 70 up to CLASS_ID_ATTR at 50012, which
	 * lies far above the rest.
	 */
	public static final int OBJECT_NAME_ATTR = 77;
	public static final int UNITS_ATTR = 117;
	public static final int TRUNK_NUMBER_ATTR = 549;
	public static final int HIGH_ALARM_LIMIT_ATTR = 631;
	public static final int LOW_ALARM_LIMIT_ATTR = 632;
	public static final int DIFFERENTIAL_ATTR = 637;
	public static final int DISPLAY_PRECISION_ATTR = 661;
	public static final int NET_N2_ADDRESS_ATTR = 806;
	public static final int NET_POINT_TYPE_ATTR = 807;
	public static final int NET_POINT_ADDR_ATTR = 808;
	public static final int FILE_NAME_ATTR = 902;
	public static final int STATES_TEXT_ATTR = 931;
	public static final int CONTROLLER_TYPE_ATTR = 1357;
	public static final int DEFAULT_BASE_UNITS_ATTR = 2206;
	public static final int USERNAME_ATTR = 2390;
	public static final int CLASS_ID_ATTR = 50012;
	
	/**
	 * Name of the base directory for N2 import files, given as a plain name without a path.
	 */
	final static public String BASE_N2_IMPORT_DIRECTORY_NAME = "N2Imports";  
	final static public String CONTROLLER_NAME = "Controller";
	
	/**
	 * VCT_UNIT_LOOKUP
	 * 
	 * Constant string array supporting the description parsing used in
	 * identifying unit type descriptors as part of the control points import.
	 */
	public static String[] VCT_UNIT_LOOKUP = { "nbr", "percent open",
		"percent closed", "%", "percent", "freq", "mvar", "kvar", "mva", "kva",
		"mv", "kv", "kw", "kilowatts", "kwh", "current demand",
		"real power demand", "wh", "mw", "kw", "amps", "volts", "voltage",
		"power factor", "pf ", "delta p", "pressure", "psi", "speed", "degc",
		"degf", "deg c", "deg f", "humidity", "cool setp", "heat setp",
		"setpoint (c", "setpoint (f", "temperature", "temp", "apparent power",
		"apparent energy", "reactive power", "reactive energy", "real power",
		"real energy", "capacity", "runtime", "hrs", "number of", "k-factor",
		"hours", "minute", "(hour)", "(min)", "off time", "on time", "second",
		"integral time", "derivative time", "motor current", "amps", "thd",
		"heat stage", "cool stage", "heating sp", "cooling sp", "heating setp",
		"cooling setp", "space setp", "space diff", "chwr", "chws", "water",
		"lube", "air flow", "airflow", "velocity", "cfm", "fpm", "height",
		"area", "volume", "position", "operating mode", "timer", "cost",
		"time", "mode", "code", "start", "stage", "setpoint", "deadband",
		"differential", "proportional band", "proportional", "fluid",
		"superheat", "setback", "ignition", "current", "motor load", "volt",
		"exhaust", "valve", "efficiency", "demand", "btu", "therms", "ppm",
		"rpm", "horsepower", "megawatts", "analog", "sensor", "bearing",
		"evaporator", "winding", "delay", "boiler #", "number", "status",
		"lead", "high limit", "low limit", "power", "energy", "energy",
		"fuel flow", "deg/min", "bar", "hp", "" };

	/**
	 * VCT_ENUMSET_LOOKUP
	 * 
	 * Constant string array supporting the description parsing used in
	 * identifying enumeration type descriptors as part of the control points
	 * import.
	 */
	public static String[] VCT_ENUMSET_LOOKUP = { "(off", "(on", "(close",
		"(ok", "(n/a", "(stop", "(no", "(summer", "(dis", "(open", "(opn",
		"(lag", "(day", "(night", "(local", "(heat", "(cool", "alarm",
		"on/off", "start/stop", "open/close", "unc/occ", "heat/cool", "clear ",
		"reset ", "ok", "fault", "stage", "fail", "error", "too high",
		"too low", "over ", "under ", "low ", "high ", "overload",
		"overtemp", "overvoltage", "undervoltage", "overcurrent",
		"undercurrent", "unbalance", "loss ", "occupied", "filter", "" };

	/**
	 * VCT_ADI_UNIT_LOOKUP
	 * 
	 * Constant string array supporting the description parsing used in
	 * identifying adi type unit descriptors as part of the control points
	 * import.
	 */
	public static String[] VCT_ADI_UNIT_LOOKUP = { "%", "percent",
		"temperature", "voltage", "speed", "hours", "runtime", "horsepower",
		"" };
}
