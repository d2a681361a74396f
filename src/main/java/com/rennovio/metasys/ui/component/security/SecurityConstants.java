/*
 * Gathers the security identifiers shared by this UI package: default action set ids, individual
 * action ids, action set ids in the 1000 range, built-in account and role names, and object
 * category values. Because this is an interface, every field is implicitly public, static and
 * final, so it can be read by qualified reference or by implementing the interface. Two nested
 * enums each hold a subset of the 1000-range ids and offer a static contains check that tests a
 * raw int against that subset.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.enumDic.Enum33Constants;

/**
 * Defines security related constants.
 */
public interface SecurityConstants {

  // Ids of the default Metasys ActionSets.
  public static final int NO_ACCESS_ACTION_SET_ID = 0;
  public static final int OPERATE_ACTION_SET_ID = 1;
  public static final int INTERVENE_ACTION_SET_ID = 2;  
  public static final int SUPERVISE_ACTION_SET_ID = 3;
  public static final int MANAGE_ENERGY_ACTION_SET_ID = 4;
  public static final int MANAGE_ITEM_EVENTS_ACTION_SET_ID = 5;  
  public static final int CONFIGURE_ITEMS_ACTION_SET_ID = 6;
  public static final int MODIFY_ITEMS_ACTION_SET_ID = 7;
  public static final int VIEW_ACTION_SET_ID = 8;
  public static final int DIAGNOSTIC_ACTION_SET_ID = 9;
  public static final int ADVANCED_VIEW_ACTION_SET_ID = 10;
  public static final int START_SYSTEM_ACTIONS_ACTION_SET_ID = 11;
  public static final int MANAGE_DEVICES_AND_SITES_ACTION_SET_ID = 12;
  /**
   * No constant here takes action set id 13, so the sequence jumps from 12 to 14.
   */
  public static final int VIEW_NETWORK_TREE_ACTION_SET_ID = 14;
  public static final int VIEW_METASYS_STATUS_ACTION_SET_ID = 15;
  public static final int DISCARD_ACKD_EVENTS_ACTION_SET_ID = 16;
  public static final int DISCARD_ALL_EVENTS_ACTION_SET_ID = 17;
  public static final int SNOOZE_ALL_EVENTS_ACTION_SET_ID = 18;
  
  public static final int MANAGE_SYSTEM_EVENTS_ACTION_SET_ID = 19;
  public static final int MANAGE_AUDIT_HISTORY_ACTION_SET_ID = 20;
  
  public static final int CLEAR_AUDIT_HISTORY_ACTION_SET_ID = 21;
  public static final int SYSTEM_CONFIGURATION_TOOL_ACTION_SET_ID = 22;
  
  /**
   * Action ids form a separate number space from the action set ids above; for example
   * ARCHIVE_COMMAND_ACTION_ID and SUPERVISE_ACTION_SET_ID are both 3, so a bare int only has
   * meaning once it is known which kind of id it is.
   */
  public static final int ARCHIVE_COMMAND_ACTION_ID = 3;
  public static final int CHANGE_NAME_ACTION_ID = 64;
  public static final int CHANGE_UNITS_ACTION_ID = 120;
  public static final int CHANGE_DISPLAY_PRECISION = 121;

  /**
   * The 70000-range ids are not contiguous: 70009, 70015, 70019, 70022, 70025 and 70028 are not
   * defined in this interface.
   */
  public static final int VIEW_ADVANCED_ATTR_ACTION_ID = 70001; 
  public static final int ACK_ITEM_EVENT_ACTION_ID = 70002;
  public static final int ANNOTATE_ITEM_EVENT_ACTION_ID = 70003;
  public static final int MODIFY_ITEM_ACTION_ID = 70004;
  public static final int VIEW_USER_NAV_TREE_ACTION_ID = 70005;
  public static final int SNOOZE_EVENT_ACTION_ID = 70006;
  public static final int VIEW_EVENT_ACTION_ID = 70007;
  public static final int VIEW_ITEM_VIEWS_ACTION_ID = 70008;
  public static final int VIEW_ITEM_IN_REPORT_ACTION_ID = 70010;
  
  public static final int CLEAR_AUDIT_LOG_ACTION_ID = 70011;
  public static final int DISCARD_ACKED_EVENTS_ACTION_ID = 70012;
  public static final int DISCARD_ALL_EVENTS_ACTION_ID = 70013;
  public static final int ANNOTATE_AUDIT_ENTRIES_ACTION_ID = 70014;
  public static final int FORCE_LOCAL_REPS_ARCHIVE_ACTION_ID = 70016;
  public static final int ACK_SYSTEM_EVENT_ACTION_ID = 70017;
  public static final int ANNOTATE_SYSTEM_EVENT_ACTION_ID = 70018;
  public static final int SNOOZE_ALL_EVENTS_ACTION_ID = 70020;
  public static final int CONFIG_AND_SIMULATE_ACTION_ID = 70021;
  public static final int VIEW_AUDIT_TRAIL_ACTION_ID = 70023;
  public static final int VIEW_SYSTEM_EVENT_ACTION_ID = 70024;
  public static final int CONFIGURE_ITEM_ACTION_ID = 70026;

  public static final int DELETE_ITEM_ACTION_ID = 70027;
  public static final int IMPORT_INTEGRATIONS_ID = 70029;
  public static final int REMOVE_FROM_SITE_ACTION_ID = 70030;

  /**
   * This value sits outside the 70000 range used by the other action ids.
   */
  public static final int LIFE_SAFETY_ACTION_ID = 90000;
  
  public static final int CREATE_SCHEDULED_REPORT_ACTION_ID = 70031;
  public static final int DELETE_SCHEDULED_REPORT_ACTION_ID = 70032;
  public static final int MODIFY_SCHEDULED_REPORT_ACTION_ID = 70033;
  public static final int ASSOCIATE_LOAD_ACTION_ID = 70034;
  public static final int MODIFY_LOAD_ACTION_ID = 70035;
  public static final int ADVANCED_REPORTING_ACTION_ID = 70036;
  
  public static final int VIEW_ALL_ITEMS_ORGANIZER = 70037;
  public static final int MODIFY_OBJECT_CATEGORIES = 70038;
  
  /**
   * The nested enums below repeat these numbers as literals rather than referring to these
   * constants, so a change here must also be made there.
   */
  public static final int VIEW_METASYS_STATUS_ID = 1001;
  public static final int MANAGE_SYSTEM_EVENT_TRUE_ID = 1005;
  public static final int MANAGE_AUDIT_HISTORY_ID = 1006;
  public static final int CLEAR_AUDIT_HISTORY_ID = 1007;
  public static final int SYSTEM_CONFIGURATION_TOOL_ID = 1008;
  public static final int SCHEDULE_REPORTS_ID = 1009;
  public static final int ADVANCED_REPORTING_ID = 1010;
  
  public static final String EADMIN_ACCOUNT_NAME = "EAdmin";
  public static final String METASYS_III_SYS_AGENT_ACCOUNT_NAME = "MetasysSysAgent";
  public static final String INTRACOMPUTER_ACCOUNT_NAME = "IntraComputer";

  public static final String USER_ROLE_NAME = "USER";
  public static final String ADMIN_ROLE_NAME = "ADMINISTRATOR";
  
  /**
   * Takes its value from the category count in Enum33Constants, so the two stay equal.
   */
  public static final int NUMBER_OF_CATEGORIES = Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES;
  public static final int GENERAL_CATEGORY_ID = 5;
  
  /**
   * Distinguishes the two kinds of account domain, local and directory based.
   */
  public enum DomainType
  {
      METASYS_LOCAL_DOMAIN,
      ACTIVE_DIRECTORY_DOMAIN,
  }
  
  /**
   * Holds five of the 1000-range action set numbers; ids 1005 and 1008 are not in this set.
   */
  public enum UILITE_RESTRICTED_ACTIONSETS
  {
      VIEW_METASYS_STATUS_ID(1001),
      MANAGE_AUDIT_HISTORY_ID(1006),
      CLEAR_AUDIT_HISTORY_ID(1007),
      SCHEDULE_REPORTS_ID(1009),
      ADVANCED_REPORTING_ID(1010);
      /**
       * The semicolon after ADVANCED_REPORTING_ID already ends the constant list, so this lone
       * semicolon is an empty declaration that the compiler accepts.
       */
      ;

      /**
       * Set once by the constructor and, being final, never changed afterwards.
       */
      public final int ActionSetNumber;

      private UILITE_RESTRICTED_ACTIONSETS(int number)
      {
          ActionSetNumber = number;
      }
      /**
       * Scans every constant without stopping early and returns true if any number matches; for
       * example contains(1006) is true and contains(1008) is false.
       */
      public static boolean contains(int actionSetNumber)
      {
          boolean retVal = false;
          for (UILITE_RESTRICTED_ACTIONSETS actionSet : values())
          {
              if (actionSetNumber == actionSet.ActionSetNumber)
              {
                  retVal = true;
              }
          }
          return retVal;
      }
  }
  
  
  /**
   * Holds three action set numbers; 1007 and 1010 also appear in the set above, while 1008 appears
   * only here.
   */
  public enum TENANT_RESTRICTED_ACTIONSETS
  {
    CLEAR_AUDIT_HISTORY_ID(1007),
    SYSTEM_CONFIGURATION_TOOL_ID(1008),
    ADVANCED_REPORTING_ID(1010);
    ;
    
    public final int ActionSetNumber;

    private TENANT_RESTRICTED_ACTIONSETS(int number)
    {
        ActionSetNumber = number;
    }

    /**
     * Uses the same full scan as the check above; for example contains(1008) is true and
     * contains(1001) is false.
     */
    public static boolean contains(int actionSetNumber)
    {
        boolean retVal = false;

        for (TENANT_RESTRICTED_ACTIONSETS actionSet : TENANT_RESTRICTED_ACTIONSETS.values())
        {
            if (actionSetNumber == actionSet.ActionSetNumber)
                retVal = true;
        }

        return retVal;
    }
  
  }
}
