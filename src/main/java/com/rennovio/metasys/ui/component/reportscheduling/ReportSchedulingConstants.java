/*
 * ReportSchedulingConstants gathers the shared values for report scheduling: add and edit mode
 * flags, folder prefixes, report types, enumeration set ids, and the numbers for days,
 * frequencies, formats, ordinals and months, plus entry colors. Report reads
 * RPT_DEFINITION_LOCATION and REGULAR_OBJECT_REPORT from here.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import java.awt.Color;

import javax.swing.UIManager;

public class ReportSchedulingConstants
{
  public static final int ADD_MODE = 0; //this constant is used when creating new reports
  public static final int EDIT_MODE = 1; //this constant is used when editing existing reports

  /**
   * These prefixes are not final, so any code can reassign them. Report reads
   * RPT_DEFINITION_LOCATION each time it builds an add command.
   */
  public static String OBJ_LIST_LOCATION = "Object Lists/", RPT_DEFINITION_LOCATION = "Report Definitions/";

  /**
   * REGULAR_OBJECT_REPORT is Report's default rptType. Report maps 1 and 2 to different shorts at
   * struct index 1.
   */
  public static final int REGULAR_OBJECT_REPORT = 1;
  public static final int DORMANT_USER_ACCOUNT_REPORT = 2;

  /**
   * These are ids of whole enumeration sets and are separate from the member values listed below.
   */
  public static final int DAY_OF_WEEK_ENUM_SET = 137, MONTH_ENUM_SET = 46, FREQUENCY_ENUM_SET = 1046,
                           REPORT_FORMAT_ENUM_SET = 1048, ORDER_ENUM_SET = 1047, DAY_OF_MONTH_ENUM_SET = 1049;

  public static final int MON_ENUM = 1, TUES_ENUM = 2, WED_ENUM = 3, THURS_ENUM = 4, FRI_ENUM = 5,SAT_ENUM = 6, SUN_ENUM = 7,
                          ANY_DAY_ENUM = 255;

  /**
   * Report sends 255 at index 25 for unscheduled reports.
   */
  public static final int DAILY_ENUM = 1, WEEKLY_ENUM = 2, MONTHLY_ENUM = 3, YEARLY_ENUM = 4,
                           MONTHLY_BY_DAY_ENUM = 5, ONE_TIME_ENUM = 255;

  public static final int DELIMITED_ENUM = 1, XML_ENUM = 2, TEXT_ENUM = 3;

  public static final int FIRST_ENUM = 1, SECOND_ENUM = 2, THIRD_ENUM = 3, FOURTH_ENUM = 4, FIFTH_ENUM = 5,
                          LAST_ENUM = 255;

  /**
   * Values repeat across groups (255 appears in several), so each value only has meaning inside
   * its own set.
   */
  public static final int JAN_ENUM = 1, FEB_ENUM = 2, MAR_ENUM = 3, APR_ENUM = 4, MAY_ENUM = 5,
                          JUN_ENUM = 6, JUL_ENUM = 7, AUG_ENUM = 8, SEP_ENUM = 9,
                          OCT_ENUM = 10, NOV_ENUM = 11, DEC_ENUM = 12, ANY_ENUM = 255;

  /**
   * ODD and EVEN continue past the month numbers, so they can share the month range.
   */
  public static final int ODD_ENUM = 13, EVEN_ENUM = 14;

  public static final int DAY_ONE_ENUM = 1, DAY_TWO_ENUM = 2, DAY_THREE_ENUM = 3, DAY_FOUR_ENUM = 4,
                          DAY_FIVE_ENUM = 5, DAY_SIX_ENUM = 6, DAY_SEVEN_ENUM = 7, DAY_EIGHT_ENUM = 8,
                          DAY_NINE_ENUM = 9, DAY_TEN_ENUM = 10,DAY_ELEVEN_ENUM = 11, DAY_TWELVE_ENUM = 12,
                          DAY_THIRTEEN_ENUM = 13,DAY_FOURTEEN_ENUM = 14,DAY_FIFTEEN_ENUM = 15,
                          DAY_SIXTEEN_ENUM = 16,DAY_SEVENTEEN_ENUM = 17,DAY_EIGHTEEN_ENUM = 18,
                          DAY_NINETEEN_ENUM = 19,DAY_TWENTY_ENUM = 20,DAY_TWENTY_ONE_ENUM = 21,
                          DAY_TWENTY_TWO_ENUM = 22,DAY_TWENTY_THREE_ENUM = 23,DAY_TWENTY_FOUR_ENUM = 24,
                          DAY_TWENTY_FIVE_ENUM = 25,DAY_TWENTY_SIX_ENUM = 26,DAY_TWENTY_SEVEN_ENUM = 27,
                          DAY_TWENTY_EIGHT_ENUM = 28,DAY_TWENTY_NINE_ENUM = 29,DAY_THIRTY_ENUM = 30,
                          DAY_THIRTY_ONE_ENUM = 31,DAY_LAST_ENUM = 255;

  // color constants
  public static final Color COLOR_INVALID_ENTRY = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());
  /**
   * Valid entries are drawn black and modified entries green.
   */
  public static final Color COLOR_VALID_ENTRY = Color.black;
  public static final Color COLOR_MODIFIED_ENTRY = Color.green;
}
