package com.rennovio.metasys.ui.component;

/**
 * The user interface class is responsible for defining
 * data constants for views that get created from the UI class.
 */
public class ViewConstants extends AttributeIdConstants
{

    /** The constant for the wizard deck view. */
    public static final int WIZARD_DECK = 1;
    /** The constant for the wizard calendar view. */
    public static final int WIZARD_CALENDAR = 2;
    /** The constant for the wizard interlock action view. */
    public static final int WIZARD_INTERLOCK_ACTIONS = 3;
    /** The constant for the wizard interlock definition view. */
    public static final int WIZARD_INTERLOCK_DEFINITIONS = 4;
    /** The constant for the wizard group members view. */
    public static final int WIZARD_GROUP_MEMBERS = 5;
    /** The constant for the wizard motor control operator action view. */
    public static final int WIZARD_MCO_ACTIONS = 6;
    /** The constant for the wizard energy evaluation object view. */
    public static final int WIZARD_EEO = 7;

    /** The constant for the generic wizard view. */
    public static final int WIZARD_GENERIC = 8;

    /** The constant for the snap shot focus view. */
    public static final int SNAP_SHOT_FOCUS_VIEW_ID = 11;

    /** The constant for the generic view. */
    public static final int VIEW_GENERIC = 23;

    /** The constant for the focus view. */
    public static final int FOCUS_VIEW_ID = 23;

    /** The constant for the configuration view. */
    public static final int CONFIG_VIEW_ID = 27;

    /** The constant for the gio category inputs. */
    public static final int VIEW_GIO_CATEGORY_INPUTS = 57;

    /** The constant for the gio category outputs. */
    public static final int VIEW_GIO_CATEGORY_OUTPUTS = 58;

    /** The constant for the gio category parameters. */
    public static final int VIEW_GIO_CATEGORY_PARAMETERS = 59;

    /** The constant for the hardware. */
    public static final int VIEW_HARDWARE = 33;

    /** The constant for the trend viewer extension. */
    public static final int VIEWER_TREND_EXT = 29;

    /** The constant for the totalization viewer extension. */
    public static final int VIEWER_TOTALIZATION_EXT = 30;

    /** The constant for the alarm viewer extension. */
    public static final int VIEWER_ALARM_EXT = 31;

    /** The constant for the load viewer extension. */
    public static final int VIEWER_LOAD_EXT = 77;

    /** The constant for the averaging viewer extension. */
    public static final int VIEWER_AVERAGING_EXT = 81;

    /** The constant for the schedule view. */
    public static final int VIEW_SCHEDULE = 34;

    /** The constant for the logic tool view. */
    public static final int VIEW_LOGIC_TOOL = 35;

    /** The constant for the calendar view. */
    public static final int VIEW_CALENDAR = 36;

    /** The constant for the engineering view. */
    public static final int VIEW_ENGINEERING = 37;

    /** The constant for the interlock definitions view. */
    public static final int VIEW_INTERLOCK_DEFINITIONS = 38;

    /** The constant for the interlock actions view. */
    public static final int VIEW_INTERLOCK_ACTIONS = 39;

    /** The constant for the motor control operator actions. */
    public static final int VIEW_MCO_ACTIONS = 39;

    /** The constant for the action tables view. */
    public static final int VIEW_ACTION_TABLES = 39;

    /** The constant for the summary view. */
    public static final int VIEW_SUMMARY = 40;

    /** The constant for the graphic view. */
    public static final int VIEW_GRAPHIC = 41;

    /** The constant for the trend study view. */
    public static final int VIEW_TREND_STUDY = 42;

    /** The constant for the group members view. */
    public static final int VIEW_GROUP_MEMBERS = 43;

    /** The constant for the energy evaluation object view. */
    public static final int VIEW_EEO = 44;

    /** The constant for the communication view. */
    public static final int VIEW_COMMUNICATION = 45;

    /** The constant for the network view. */
    public static final int VIEW_NETWORK = 46;

    /** The constant for the email view. */
    public static final int VIEW_EMAIL = 47;

    /** The constant for the pager view. */
    public static final int VIEW_PAGER = 48;

    /** The constant for the printer view. */
    public static final int VIEW_PRINTER = 49;

    /** The constant for the snmp view. */
    public static final int VIEW_SNMP = 50;

    /** The constant for the user navigation tree view. */
    public static final int VIEW_USER_NAVIGATION_TREE = 51;

    /** The constant for the hardware navigation tree view. */
    public static final int VIEW_HARDWARE_NAVIGATION_TREE = 52;

    /** The constant for the expert navigation tree view. */
    public static final int EXPERT_NAV_VIEW_ID = 53;

    /** The constant for the notification recipients view. */
    public static final int VIEW_NOTIFICATION_RECIPIENTS = 54;

    /** The constant for the resource file extension. */
    public static final int VIEWER_RESOURCE_FILE_EXT = 55;

    /** The constant for the site view. */
    public static final int VIEW_SITE = 56;

    /** The constant for the direct load load control profile view. */
    public static final int VIEW_DLLR_PROFILE = 78;

    /** The constant for the direct load load control load summary view. */
    public static final int VIEW_DLLR_LOAD_SUMMARY = 79;

    /** The constant for the demand view. */
    public static final int VIEW_EDM_DEMAND = 83;

    /** The constant for the summary definitions view. */
    public static final int VIEW_SUMMARY_DEF = 84;

    /** The constant for the tailored summary view. */
    public static final int VIEW_TAILORED_SUMMARY = 85;

    /** The constant for the associated graphic view. */
    public static final int VIEW_ASSOCIATED_GRAPHIC = 86;

    /** The constant for the custom object category view. */
    public static final int VIEW_CUSTOM_OBJECT_CATEGORY = 87;

    /** The constant for the BACnet traffic log manager view. */
    public static final int VIEW_BACNET_TLM = 88;

    /** The constant for the user defined enumerations view. */
    public static final int VIEW_USER_DEFINED_ENUMERATIONS = 89;

    /** The constant for the mapper BACnet trend client view. */
    public static final int VIEW_MAPPER_BACNET_TREND = 90;

    /** The constant for the syslog view. */
    public static final int VIEW_SYSLOG = 92;

    /** The constant for the space navigation view. */
    public static final int VIEW_SPACE_NAVIGATION_TREE = 93;

    /** The constant for the equipment definition view. */
    public static final int VIEW_EQUIPMENT_DEFINITION_EDITOR = 94;

    /** The constant for the equipment instantiation view. */
    public static final int VIEW_EQUIPMENT = 95;

    /** The constant for the point list editor view. */
    public static final int VIEW_POINT_LIST_EDITOR = 96;

    /** The constant for the parameter sheet view. */
    public static final int VIEW_PARAMETER_SHEET = 97;

    /** The constant for the connection extension. */
    public static final int VIEW_CONNECTION_EXT = 98;

    /** The constant for the trend oho view. */
    public static final int VIEW_TREND = 101;

    /** The constant for the alarm oho view. */
    public static final int VIEW_ALARM = 102;

    /** The constant for the totalization oho view. */
    public static final int VIEW_TOTALIZATION = 103;

    /** The constant for the navigation tree view. */
    public static final int VIEW_NAVIGATION_TREE = 104;

    /** The constant for the motor control operator view. */
    public static final int VIEW_MCO = 105;

    /** The constant for the resource file view. */
    public static final int VIEW_RESOURCE_FILE = 106;

    /** The constant for the user tree view. */
    public static final int VIEW_USER_TREE = 118;

    /** The constant for the direct load load control load view. */
    public static final int VIEW_LOAD = 138;

    /** The constant for the analog load view extension. */
    public static final int VIEW_ANALOG_LOAD_EXT = 658;

    /** The constant for the binary load view extension. */
    public static final int VIEW_BINARY_LOAD_EXT = 659;

    /** The constant for the multi state load view extension. */
    public static final int VIEW_MULTISTATE_LOAD_EXT = 660;

    /** The constant for the averaging online help object view. */
    public static final int VIEW_AVERAGING = 677;

    /** The constant for the default view id. */
    public static final Integer VIEW_ID_DEFAULT = new Integer(-1);

    /**
     * Constructor for ViewConstants.
     */
    protected ViewConstants()
    {
        // The constructor is protected, so instances come only from subclasses or this package.
        // The constants are meant to be read statically. Several IDs share a value, so code that
        // switches on the ID cannot tell them apart: VIEW_GENERIC and FOCUS_VIEW_ID are both 23,
        // and VIEW_INTERLOCK_ACTIONS, VIEW_MCO_ACTIONS and VIEW_ACTION_TABLES are all 39.
        // VIEW_ID_DEFAULT is a boxed -1 rather than an int. Compare it with equals, not ==,
        // against other Integer values.
        super();
    }
}
