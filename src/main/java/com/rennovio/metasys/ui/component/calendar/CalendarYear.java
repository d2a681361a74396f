/*
 * Shows twelve consecutive months as a 3 by 4 grid of CalendarMonth panels and keeps a list of
 * CalendarEntry items in step with the days selected on them. markMonths draws entries onto the
 * months: single dates (type 0) go through markDates, ranges (type 1) through a day-by-day walk
 * tested by checkIsDateInRange, and week-and-day entries (type 2) through setWeekNday. A selection
 * change on any month only flags pending edits. applyChanges later turns the selected days back
 * into entries, and it runs before the months move, before the definition dialog opens and before
 * getEntryList returns. startMilliseconds and endMilliseconds, set by computeYearLimits, bound the
 * displayed span and drive the visibility flags each entry carries.
 */
package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.CalendarView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listens to its own months for selection changes and magnify requests; jbInit and resetCalendar
 * register both listeners, and prepareForDelete removes them.
 */
public class CalendarYear extends JPanel implements CalendarSelectionListener,
		MagnifyListener {

	private static final Logger logger = LogManager.getLogger(CalendarYear.class);
	
	/**
	 * Starts as 3 columns by 4 rows and becomes 1 by 1 while a month is magnified;
	 * this_componentResized divides by whatever counts it holds at that moment.
	 */
	GridLayout gridLayout1 = new GridLayout();
	/**
	 * Index 0 holds the earliest displayed month and index 11 the latest, so elsewhere a date's
	 * panel is found from its month relative to calMonths[0].
	 */
	private CalendarMonth[] calMonths = new CalendarMonth[12];
	/**
	 * Passed to every CalendarMonth built by setUpMonths; the constructor parameter of the same
	 * name shadows it and reaches only the dialog.
	 */
	private int firstDayOfWeek = Calendar.SUNDAY;
	private double scaleX = 1;
	private double scaleY = 1;
	/**
	 * Month currently filling the panel, set by magnifyMonth and read by shrinkBack, so shrinkBack
	 * must follow a magnifyMonth call.
	 */
	private CalendarMonth largeMonth = null;
	/**
	 * Start and end of the displayed span in epoch milliseconds, filled by computeYearLimits and
	 * compared with entry times to set visibility.
	 */
	private long startMilliseconds = 0;
	private long endMilliseconds = 0;
	/**
	 * Set on any selection change, applied edit or dialog change; only setIsDirty clears it.
	 */
	private boolean isDirty = false;
	/**
	 * True while month selections hold edits not yet converted into entries; applyChanges clears
	 * it.
	 */
	private boolean bApplyChanges = false;
	private boolean editMode = false;
	/**
	 * Static, so every instance shares this owner frame for its dialog; cleanUp disposes it.
	 */
	private static Frame parentFrame = JOptionPane.getRootFrame();
	private CalendarDefnDialog defnDialog = null;
	/**
	 * setEntryList stores the caller's list object itself, while applyChanges and showDefnDialog
	 * replace it with new list objects.
	 */
	private ArrayList<CalendarEntry> calendarEntryArrayList = new ArrayList<CalendarEntry>(2);
	private boolean prepareForDeleteCalled = false;
	private CalendarView parentView = null;
	
	/**
	 * Builds the definition dialog before jbInit because jbInit sizes and positions it; an
	 * exception from jbInit is logged and not rethrown.
	 */
	public CalendarYear(int firstDayOfWeek, CalendarView parentView) {
		this.parentView = parentView;

		defnDialog = new CalendarDefnDialog(
			parentFrame, 
			LangStringResources.getString("schedule.CalendarDetail"), false, firstDayOfWeek, this);	
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * setUpMonths must create the months before computeYearLimits reads calMonths[0] and before
	 * listeners are attached to each month.
	 */
	private void jbInit() throws Exception {    
		defnDialog.setBounds(0,0,530,360);

		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setMinimumSize(new Dimension(444, 590));
		this.setPreferredSize(new Dimension(400, 500));
		this.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});
		this.setLayout(gridLayout1);
		gridLayout1.setColumns(3);
		gridLayout1.setHgap(2);
		gridLayout1.setVgap(2);
		gridLayout1.setRows(4);
		setUpMonths();
		computeYearLimits();
		defnDialog.setLocationRelativeTo(this);
		
		for (int i = 0; i < 12; i++) {
			calMonths[i].addCalendarSelectionListener(this);
			calMonths[i].addMagnifyListener(this);
		}
	}
	
	/**
	 * markMonths only ever sets visibility flags to true, so flags that should turn false wait for
	 * adjustEntryVisibility on the next move.
	 */
	public void setEntryList(ArrayList<CalendarEntry> entryList) {
		calendarEntryArrayList = entryList;
		markMonths();
	}

	/**
	 * Private Method setUpMonths().  Instantiates all month JPanels and adds to main JPanel
	 * @return none
	 */

	private void setUpMonths() {
		// Month i is advanced i months, so panel i shows the month i steps after panel 0; adding
		// in index order fills the grid row by row to match the array.
		for (int i = 0; i < 12; i++) {
			calMonths[i] = new CalendarMonth(firstDayOfWeek);
			calMonths[i].setScaleFactor(scaleX,scaleY);
			this.add(calMonths[i]);
			calMonths[i].incrementMonth(i);
		}
	}
	
	/**
	 * Method incrementAllMonths().  Increments all months by 1
	 * @return none
	 */

	public void incrementAllMonths() {
		// Pending selections are converted first, because applyChanges reads selections by the
		// current panel positions, which the shift changes. Limits are then recomputed before
		// visibility, which uses them. markMonths, which clears and redraws every month, comes
		// last.
		if (bApplyChanges) applyChanges();
		for (int i = 0; i < 12; i++) {
			calMonths[i].incrementMonth();
		}
		computeYearLimits();
		adjustEntryVisibility();
		markMonths();
	}

	/**
	 * Method decrementAllMonths().  Decrements all months by 1
	 * @return none
	 */

	public void decrementAllMonths() {
		// Same order as incrementAllMonths: flush edits, move, recompute limits, then visibility,
		// then marks.
		if (bApplyChanges) applyChanges();
		for (int i = 0; i < 12; i++) {
			calMonths[i].decrementMonth();
		}
		computeYearLimits();
		adjustEntryVisibility();
		markMonths();
	}

	void this_componentResized(ComponentEvent e)
	{
		// Divides by the current grid size, so in 1 by 1 magnified mode the single month gets the
		// whole panel; e.g. width 438 over 3 columns gives 438 / 3 / 146 = 1.0.
		scaleX = (double) this.getWidth() / gridLayout1.getColumns() / 146.0;
		scaleY = (double) this.getHeight() / gridLayout1.getRows() / 146.0;
		for (int i = 0; i < 12; i++) {
			calMonths[i].setScaleFactor(scaleX,scaleY);
		}

		repaint();
	}
	
	/**
	 * Every month is hidden and removed before the grid becomes 1 by 1, so only the chosen month
	 * is laid out, scaled from the full panel size.
	 */
	public void magnifyMonth(CalendarMonth monthToMagnify) {
		largeMonth = monthToMagnify;
		for (int i = 0; i < 12; i++) {
			calMonths[i].setVisible(false);
			remove(calMonths[i]);
		}
		gridLayout1.setColumns(1);
		gridLayout1.setRows(1);
		largeMonth.setScaleFactor(this.getWidth()/146.0,
								  this.getHeight()/146.0);
		add(largeMonth);
		largeMonth.setVisible(true);
	}
	
	/**
	 * Reverses magnifyMonth: the grid goes back to 3 by 4, and the months are re-added in index
	 * order so positions match the array, with scale recomputed as in this_componentResized.
	 */
	public void shrinkBack() {
		largeMonth.setVisible(false);
		remove(largeMonth);
		gridLayout1.setColumns(3);
		gridLayout1.setRows(4);
		for (int i = 0; i < 12; i++) {
			calMonths[i].setScaleFactor(this.getWidth()/3.0/146.0,
										this.getHeight()/4.0/146.0);
			add(calMonths[i]);
			calMonths[i].setVisible(true);
		}
	}
	
	/**
	 * Private Method markDates(int year, int month, int day, int wday).
	 *  Selects the passed date for any month panel in the CalendarMonth[] array.  After calling this
	 *  method the repaint method must be called
	 * @param int year -- 0-255 (ANY if 0,255)
	 * @param int month -- 1-12, 13 odd months, 14 even months (ANY if 0,255)
	 * @param int day -- 1-31, 32 last day, 33 odd days, 34 even days (ANY if 0,255)
	 * @param int wnd -- (ANY if 0,255)
	 * @return none
	 */

	private void markDates(int year, int month, int day, int wday)
	{
		// A field of 0 or 255 matches any value for that field.
		boolean isAnyYear = (year == 0 || year == 255 );
		boolean isAnyMonth = (month == 0 || month == 255);
		boolean isAnyDay = (day == 0 || day == 255);
		boolean isAnyWday = (wday == 0 || wday == 255);
		// If any of the four fields is a wildcard, hits are drawn with selectDateWild instead of
		// selectDate; day codes 32 to 34 alone do not count as wildcards.
		boolean isAny = (isAnyYear || isAnyMonth || isAnyDay || isAnyWday);
		for (int i = 0; i < 12; i++) {
			if (isAnyYear || calMonths[i].getYearInt() == year) {
				// A fresh calendar for each matching month, set to that month's year and month so
				// getActualMaximum gives its day count.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, calMonths[i].getYearInt());
				// Month codes are one-based: panel month index 2 matches code 3. Codes 13 and 14
				// defer to CalendarUtil.isOddMonth and isEvenMonth on the zero-based index.
				if (isAnyMonth || 
				   (calMonths[i].getMonthInt()+1) == month ||
				   (CalendarUtil.isOddMonth(calMonths[i].getMonthInt()) && month == 13) ||
				   (CalendarUtil.isEvenMonth(calMonths[i].getMonthInt()) && month == 14)) {
				  cal.set(Calendar.MONTH,calMonths[i].getMonthInt());
				  for (int j = 1; j <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
					  cal.set(Calendar.DATE, j);
					  // Day codes 32 to 34 are tested per day; e.g. in a 30-day month, code 32
					  // hits only j = 30, and code 33 hits 1, 3 and so on up to 29.
					  boolean isLastDayOfMonth = (day==32 && j==cal.getActualMaximum(Calendar.DAY_OF_MONTH));
					  boolean isOddDayOfMonth = (day==33 && j%2 == 1);
					  boolean isEvenDayOfMonth = (day==34 && j%2 == 0);
					  // The Java weekday goes through
					  // CalendarUtil.convertDayOfWeekJavaCalendarToSMP before it is compared with
					  // wday.
					  if ((isAnyWday || CalendarUtil.convertDayOfWeekJavaCalendarToSMP(cal.get(Calendar.DAY_OF_WEEK)) == wday) &&
						  (isAnyDay || isLastDayOfMonth || isOddDayOfMonth || isEvenDayOfMonth || day == j)) {
						  if (isAny) {
							 calMonths[i].selectDateWild(j);
						  } else {
							 calMonths[i].selectDate(j);
						  }
					  }
				  }
				}
			}
		}
	}

	/**
	 * Private Method markMonths().  Marks the specific dates of the entry list on each of the 12 CalendarMonths 
	 * @return none
	 */
 
	private void markMonths()
	{
		// All selections are cleared first, so anything selected but not yet applied is lost; the
		// navigation methods run applyChanges before calling this.
		for (int i = 0; i < 12; i++) {
			calMonths[i].unSelectAllDays();
		}
		
		for (int i = 0; i < calendarEntryArrayList.size(); i++) {
			CalendarEntry calEntry = calendarEntryArrayList.get(i);
			// A single date is flagged visible only when strictly inside the span, then drawn
			// through markDates with its year, month, day and weekday codes.
			if (calEntry.getTypeInt() == 0) {
				if (calEntry.getStartMilliseconds() > startMilliseconds &&
					calEntry.getStartMilliseconds() < endMilliseconds) {
					calEntry.setVisibleInCalendar(true);
				}
				markDates(calEntry.getStartYearInt(), 
						  calEntry.getStartMonthInt(), 
						  calEntry.getStartDayInt(), 
						  calEntry.getStartDayOfWeekInt());
			} else if (calEntry.getTypeInt() == 1) {
				int start = calEntry.getStartYearInt();
				int end = calEntry.getEndYearInt();
				
				// skip ranges that do not touch the displayed months
				if (((end == 255) || end >= calMonths[0].getYearInt()) && ((start == 255) || start <= calMonths[11].getYearInt())) {
					// The walk runs from day 1 of panel 0 through the last day of panel 11;
					// cEndMonth is moved one day further below, so before() still includes that
					// last day.
					Calendar cMonth = Calendar.getInstance();
					cMonth.set(calMonths[0].getYearInt(), calMonths[0].getMonthInt(), 1);
					
					Calendar cEndMonth = Calendar.getInstance();
					cEndMonth.set(calMonths[11].getYearInt(), calMonths[11].getMonthInt(), calMonths[11].getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
					
					long entryStartMilli = calEntry.getStartMilliseconds();
					long entryEndMilli = calEntry.getEndMilliseconds();
					
					// Visible type 2 means strictly inside the span, 1 means it starts inside and
					// runs past the end, and 0 means it starts before and ends inside. A range
					// covering the whole span is made visible with its type left as it was.
					if (entryStartMilli > startMilliseconds && entryEndMilli < endMilliseconds) {
						calEntry.setVisibleInCalendar(true);
						calEntry.setVisibleType(2); //range inside of start/end years
					} else if (entryStartMilli > startMilliseconds && entryStartMilli < endMilliseconds && entryEndMilli > endMilliseconds) {
						calEntry.setVisibleInCalendar(true);
						calEntry.setVisibleType(1); //range on last day of year
					} else if (entryStartMilli < startMilliseconds && entryEndMilli > startMilliseconds && entryEndMilli < endMilliseconds) {
						calEntry.setVisibleInCalendar(true);
						calEntry.setVisibleType(0); //range on first day of year
					} else if (entryStartMilli < startMilliseconds && entryEndMilli > endMilliseconds) {
						calEntry.setVisibleInCalendar(true);
					}
					// A date's panel is (12 - start_index + month) % 12; e.g. with March (2) on
					// panel 0, a January (0) date maps to (12 - 2 + 0) % 12 = 10.
					int start_index = calMonths[0].getMonthInt();
					int wild_start = calEntry.getStartDateWildType();
					int wild_end = calEntry.getEndDateWildType();
					cEndMonth.add(Calendar.DATE, 1);
					
					while (cMonth.before(cEndMonth)) {
						int month_Index = (12 - start_index + cMonth.get(Calendar.MONTH)) % 12;
						if(checkIsDateInRange(cMonth,calEntry)){
							// Wild types of 0 or 1 at both ends draw plain selections; a higher
							// value at either end draws wild selections.
							if (wild_start <=1 && wild_end <= 1) {
								calMonths[month_Index].selectDate(cMonth.get(Calendar.DAY_OF_MONTH));
							} else {
								calMonths[month_Index].selectDateWild(cMonth.get(Calendar.DAY_OF_MONTH));
							}
						}
						cMonth.add(Calendar.DATE, 1);
					}
				} 
			} else if (calEntry.getTypeInt() == 2) {
				// These fields are text parsed here; a non-numeric value throws
				// NumberFormatException out of markMonths.
				int week = Integer.parseInt(calEntry.getWeek());
				int dayOfWeek = bacnetDayToJavaDay(Integer.parseInt(calEntry.getWNDDayOfWeek()));
				int month = Integer.parseInt(calEntry.getWNDMonth());
				int firstMonthOfYear = calMonths[0].getCalendar().get(Calendar.MONTH);
				
				WeekNDayMarker marker = null;
				// Month 0xFF or above applies to every panel, 0xD to odd months and 0xE to even
				// months by CalendarUtil on the zero-based month; any other value names one
				// one-based month.
				if (month >= 0xFF) {
					marker = new WeekNDayMarker() {
						@Override
						public boolean match(CalendarMonth display, int monthIndex) {
							return true;
						}
					};
				} 
				else if (month == 0xD) {
					marker = new WeekNDayMarker() {
						@Override
						public boolean match(CalendarMonth display, int monthIndex) {
							return CalendarUtil.isOddMonth(display.getCalendar().get(Calendar.MONTH));
						}
					};
				} 
				else if (month == 0xE) {
					marker = new WeekNDayMarker() {
						@Override
						public boolean match(CalendarMonth display, int monthIndex) {
							return CalendarUtil.isEvenMonth(display.getCalendar().get(Calendar.MONTH));
						}
					};
				}
				
				if (marker != null) {
					for (int monthIndex = 0; monthIndex < calMonths.length; monthIndex++) {
						if (marker.match(calMonths[monthIndex], monthIndex)) {
							calMonths[monthIndex].setWeekNday(week, dayOfWeek);
						}
					}
				} 
				else {
					// Maps a one-based month to its panel; e.g. with March (2) shown first, month
					// 3 gives (3 + 12 - 2 - 1) % 12 = 0.
					int monthIndex = (month + (12 - firstMonthOfYear - 1)) % 12;
					calMonths[monthIndex].setWeekNday(week, dayOfWeek);
				}
				
			}
		}		
		repaint(); //has to tell screen to show what we selected above
	}

	/**
	 * Decides, panel by panel, whether a week-and-day entry applies to it.
	 */
	private interface WeekNDayMarker {
		boolean match(CalendarMonth calendarMonth, int monthIndex);
	}

	/**
	 * Maps 7 to 1 and any other n to n + 1, e.g. 1 to 2 and 6 to 7; with no range check, 0 becomes
	 * 1 and 8 becomes 9.
	 */
	private int bacnetDayToJavaDay(int bacnetDay) {
		int conversionOffset = 1;
		if (bacnetDay == 7) {
			return 1;
		} else {
			return bacnetDay + conversionOffset;
		}
	}
	
	/**
	 * Private Method computeYearLimits().
	 *  computes the first and last dates of the year by looking at the first and the last JPanels
	 * @return none
	 */

	private void computeYearLimits()
	{
		// Works on a clone so the panel's own calendar is not moved; the start is day 1 of panel
		// 0's month at 00:00:00.
		Calendar newCalendar = (Calendar)calMonths[0].getCalendar().clone();
		newCalendar.set(Calendar.DAY_OF_MONTH,1);
		newCalendar.set(Calendar.HOUR_OF_DAY,0);
		newCalendar.set(Calendar.MINUTE,0);
		newCalendar.set(Calendar.SECOND,0);
		Date date = newCalendar.getTime();
		startMilliseconds = date.getTime();
		// Adding 11 months reaches the month on panel 11; e.g. March on panel 0 gives February of
		// the next year.
		newCalendar.add(Calendar.MONTH, 11);
		newCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		// After going to the last day of the eleventh following month, the time is set to
		// 23:59:59.999, so the end limit is the last moment of the displayed span. Range tests
		// against endMilliseconds therefore include that whole last displayed day.
		newCalendar.set(Calendar.HOUR_OF_DAY,23);
		newCalendar.set(Calendar.MINUTE,59);
		newCalendar.set(Calendar.SECOND,59);
		newCalendar.set(Calendar.MILLISECOND,999);
		date = newCalendar.getTime();
		endMilliseconds = date.getTime();
	}
	
	/**
	 * Rebuilds the entry list from what is selected on screen. Ranges cut by a span edge keep
	 * their outside part and take a new end or start from the selected run at that edge. Visible
	 * single dates and inside ranges are dropped, then every plain selected day between the
	 * trimmed bounds becomes a new date or date-range entry. Week-and-day and wild days never
	 * start an entry here.
	 */
	private void applyChanges() {
		// start_date begins one day before panel 0's first day and end_date one day after panel
		// 11's last, so the rebuild walk covers exactly the displayed days.
		Calendar start_date = Calendar.getInstance();
		start_date.set(calMonths[0].getYearInt(), calMonths[0].getMonthInt(), 1);
		start_date.add(Calendar.DATE, -1);
		
		Calendar end_date = Calendar.getInstance();
		end_date.set(calMonths[11].getYearInt(), calMonths[11].getMonthInt(), calMonths[11].getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)); 
		end_date.add(Calendar.DATE, 1);
		
		int months_in_year = 12;
		for (CalendarEntry entry : calendarEntryArrayList) {
			if (entry.isVisibleInCalendar() && entry.getTypeInt() == 1) {
				Calendar temp = Calendar.getInstance();
				// For a range entering from before the span, walk forward from the first displayed
				// day while days stay selected. The day before the first unselected one becomes
				// the entry's end, and start_date moves there so the rebuild skips that run.
				if(entry.getVisibleType() == 0) {
					temp.set(calMonths[0].getYearInt(), calMonths[0].getMonthInt(), 1);
					boolean foundEnd = false;
					int start_index = calMonths[0].getMonthInt();
					while(!foundEnd) {
						int month_Index = (months_in_year - start_index + temp.get(Calendar.MONTH)) % months_in_year; 
						if (calMonths[month_Index].isDateSelected(temp.get(Calendar.DATE))) {
							temp.add(Calendar.DATE, 1);
						} else {
							foundEnd = true;
							temp.add(Calendar.DATE, -1);	
							// Written as year, one-based month and day joined by dots with a
							// trailing .*, e.g. year Y, March 4 gives Y.3.4.*.
							entry.setEndDate(temp.get(Calendar.YEAR) + "." + (temp.get(Calendar.MONTH) + 1) + "." + temp.get(Calendar.DATE) + ".*");
							// have to reset the end date so the range is correct
							if (start_date.before(temp)) {
								start_date = (Calendar)temp.clone();
							}
						}
					}
				} else if(entry.getVisibleType() == 1) {
					// Mirror case for a range running past the span: walk back from the last
					// displayed day, make the first day of that selected run the new start, and
					// pull end_date back to it.
					temp.set(calMonths[11].getYearInt(), calMonths[11].getMonthInt(), calMonths[11].getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)); 
					boolean foundStart = false;
					int start_index = calMonths[0].getMonthInt();
					while(!foundStart) {
						int month_Index = (months_in_year - start_index + temp.get(Calendar.MONTH)) % months_in_year; 
						if (calMonths[month_Index].isDateSelected(temp.get(Calendar.DATE))) {
							temp.add(Calendar.DATE, -1);
						} else {
							foundStart = true;
							temp.add(Calendar.DATE, 1);	
							entry.setStartDate(temp.get(Calendar.YEAR) + "." + 
											  (temp.get(Calendar.MONTH) + 1) + "." + 
											   temp.get(Calendar.DATE) + ".*");
							// have to reset the start date so the range is correct
							if (end_date.after(temp)) {
								end_date = (Calendar)temp.clone();
							}
						}
					}
				}
			}
		}
		
		// delete the current entries that are visible and need to be replaced with converted entries
		Object[] replacementList = calendarEntryArrayList.toArray();
		
		// Visible entries that are single dates or lie wholly inside the span are nulled out,
		// because the selections below recreate them; hidden and edge-cut entries are kept.
		for(int i = 0; i < replacementList.length; i++) {
			CalendarEntry entry = (CalendarEntry)replacementList[i];
			if (entry.isVisibleInCalendar() && (entry.getTypeInt() == 0 || entry.getVisibleType() == 2)) {
				//place object in null so it is not in new list
				replacementList[i] = null;
			}
		}
		// reset the array list
		calendarEntryArrayList = new ArrayList<CalendarEntry>(2);
		
		// A new list object is filled, so a list obtained earlier from getEntryList or passed to
		// setEntryList no longer follows this panel's entries.
		for (int i = 0; i < replacementList.length; i++) {
			if (replacementList[i] != null) {
				calendarEntryArrayList.add((CalendarEntry)replacementList[i]);
			}
		}
		// re-add the updated list to the entry list
		int start_index = calMonths[0].getMonthInt();
		// Steps past the day-before or the trimmed edge run, so the walk starts at the first day
		// still to convert.
		start_date.add(Calendar.DATE, 1);
		while (start_date.before(end_date)) {
			int month_Index = (months_in_year - start_index + start_date.get(Calendar.MONTH)) % months_in_year;
			// create test date
			int test_date = start_date.get(Calendar.DATE);
			// test for single select 
			if (calMonths[month_Index].isDateSelected(test_date) && !calMonths[month_Index].isWeekNDay(test_date) && !calMonths[month_Index].isWild(test_date)) {
				//test if this is a single entry and not the start of range, create test dates to prevent advancing date
				start_date.add(Calendar.DATE, 1);
				// Peeks at the following day; start_date is stepped back before the entry is
				// created.
				int m_i = (months_in_year - start_index + start_date.get(Calendar.MONTH)) % months_in_year;
				int t_d = start_date.get(Calendar.DATE);
				// A single date when the next day is neither selected, week-and-day nor wild, or
				// is end_date; e.g. day 5 selected and day 6 not gives a date entry for 5, while 5
				// and 6 both selected give a range.
				if ((!calMonths[m_i].isDateSelected(t_d) && 
					!calMonths[m_i].isWeekNDay(t_d)      && 
					!calMonths[m_i].isWild(t_d)) || 
					start_date.equals(end_date)) {
					// here we have a single date,
					start_date.add(Calendar.DATE, -1);
					
					CalendarEntry entry = new CalendarEntry("date");
					entry.setStartDate(start_date.get(Calendar.YEAR) + "." + 
									  (start_date.get(Calendar.MONTH) + 1) + "." + 
									   start_date.get(Calendar.DATE) + ".*");
					
					entry.setVisibleInCalendar(true);
					calendarEntryArrayList.add(entry);
					
					start_date.add(Calendar.DATE, 1);
				} else { 
					// here we have a start of a range, create test to prevent advancing date
					start_date.add(Calendar.DATE, -1);
					CalendarEntry entry = new CalendarEntry("date range");
					entry.setStartDate(start_date.get(Calendar.YEAR) + "." + 
									  (start_date.get(Calendar.MONTH) + 1) + "." + 
									   start_date.get(Calendar.DATE) + ".*");
					entry.setVisibleType(2);
					entry.setVisibleInCalendar(true);
					
					boolean foundrangeend = false;
					start_date.add(Calendar.DATE, 1);
					// Advances to the first unselected day or to end_date and ends the range on
					// the day before, so a run reaching end_date ends on the last displayed day.
					while (!foundrangeend && (start_date.before(end_date) || start_date.equals(end_date))) {
					m_i = (months_in_year - start_index + start_date.get(Calendar.MONTH)) % months_in_year;
					if (!calMonths[m_i].isDateSelected(start_date.get(Calendar.DATE)) || start_date.equals(end_date)) {
							foundrangeend = true;
							start_date.add(Calendar.DATE, -1);
						entry.setEndDate(start_date.get(Calendar.YEAR) + "." + 
										(start_date.get(Calendar.MONTH) + 1) + "." + 
										 start_date.get(Calendar.DATE) + ".*");
							entry.setVisibleInCalendar(true);
							calendarEntryArrayList.add(entry);
						} 
						start_date.add(Calendar.DATE, 1);
					}
				}
			}
			// With the steps inside the branch, this skips one day after each entry, and that day
			// is unselected or past the span.
			start_date.add(Calendar.DATE, 1);
		}
		// Edits now live in the list, so the pending flag clears and the list is marked dirty.
		bApplyChanges = false;
		setIsDirty(true);
	}
	
	void this_mouseClicked(MouseEvent e) {
	}

	/**
	 * Public Method showDefnDialog()
	 * @return none
	 */

	public void showDefnDialog() {
		// Pending selections are converted first, so the dialog receives an up-to-date list.
		if (bApplyChanges) applyChanges();
		defnDialog.initialize();
	
		defnDialog.loadEntryList(calendarEntryArrayList);
		
		defnDialog.setVisible(true);
		// On a change, the old list object is cleared, then replaced by a copy of the dialog's
		// list and redrawn; a caller still holding the old list sees it emptied.
		if (defnDialog.getIsDirty()) {
			setIsDirty(true);
			calendarEntryArrayList.clear();
			calendarEntryArrayList = new ArrayList<CalendarEntry>(defnDialog.getEntryList());
			markMonths();
			repaint();
		}
	}
	
	/**
	 * Tells whether one displayed day falls inside a range entry, resolving wildcard fields
	 * against that day so that wildcard parts always match. Returns false at the first failed
	 * test: start, end, parity or weekday.
	 */
	private boolean checkIsDateInRange(Calendar date,CalendarEntry calEntry){
		
		boolean isOdd = com.rennovio.metasys.ui.component.calendar.CalendarUtil.isOddMonth(date.get(Calendar.MONTH));
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		
		int sYear = calEntry.getStartYearInt();		
		// Months become zero-based here, so code 255 becomes 254, 13 becomes 12 and 14 becomes 13;
		// sMonthReference and sDayReference keep the values from before wildcard resolution.
		int sMonth = (calEntry.getStartMonthInt() - 1);
		int sMonthReference = sMonth;
		int sDay = calEntry.getStartDayInt();
		int sDayReference = sDay;
		
		int sWDay = calEntry.getStartDayOfWeekInt();
		int eYear = calEntry.getEndYearInt();
		int eMonth = calEntry.getEndMonthInt() - 1;
		int eDay =calEntry.getEndDayInt();
		int eWDay = calEntry.getEndDayOfWeekInt();
		int cYear = date.get(Calendar.YEAR);
		int cMonth = date.get(Calendar.MONTH);
		int cDay = date.get(Calendar.DAY_OF_MONTH);
		int cWDay = date.get(Calendar.DAY_OF_WEEK);
		
		//Day of week
		boolean hasWeekDay=false;
		// Weekday limits apply only when some start or end field is a wildcard and neither weekday
		// is 255.
		if((sYear == 255 || sMonth == 254 || sDay == 255 || eYear == 255 || eMonth == 254 || eDay == 255)&&
				sWDay != 255 && eWDay != 255){
			hasWeekDay= true;
		}		
		
		// when set, the start or end date is not checked against the given date
		boolean justEven = false;
		boolean justEvenEnd = false;
		// Same fixed year on both ends and for the date, start month code 13, end month code 12 or
		// 0, and a January date: rejected before any other check.
		if(sYear != 255 && eYear != 255 && sYear == eYear && sYear == cYear && sMonth == 13 && (eMonth == 12 || eMonth==0) && cMonth == 0){
			return false;
		}
		//Checking the begin date of metrics
		if(sYear != 255){
			// A start year of 255 takes the date's own year, so the year test passes.
			if(cYear < sYear)
				return false;
		}else {
			sYear =cYear;
		}
		
		// Start month 254 takes the date's month. Code 12 takes it only for odd months by
		// CalendarUtil and 13 only for even ones; otherwise justEven skips the start comparison.
		if(sMonth == 254){
			sMonth = cMonth;
		}else if(sMonth == 12)
		{
			if(isOdd){
				sMonth = cMonth;
			}else{
				justEven = true;
			}
		}
		else if(sMonth ==13 ){
			if(!isOdd){
				sMonth = cMonth;
			}else{
				justEven = true;
			}
		}
		
		if(sDay == 255){
			sDay =cDay;			
		}
		
		// Day 32 resolves to the month's last day; the start is then 00:01 of the resolved day,
		// and a date before it fails.
		if(!justEven){
			if(sDay == 32){
				sDay = com.rennovio.metasys.ui.component.calendar.CalendarUtil.getLastDayOfMonth(sYear,sMonth);
			}	
			start.set(sYear, sMonth ,sDay,0,1);
			if(date.before(start)){
				return false;
			}
		}

		//end of the range
		if(eYear == 255)
		{
			eYear =cYear;
		}
		if(cYear > eYear) {
			return false;
		}
		
		// When both ends carry the same odd or even code, a date of the other parity fails, and so
		// does a fixed start day after a fixed end day. With mixed codes, a matching date resolves
		// to its own month and any other skips the end comparison.
		if(eMonth == 254) {
			eMonth =cMonth;
		}else if(eMonth == 12 ){
			if(sMonthReference ==12){
				//Are the start and end Day fixed?  If so, make sure we are inside.
				if(!isOdd || (sDayReference != 255 && eDay != 255 && sDay > eDay)){
					return false;
				}
				eMonth = cMonth;
			}else if(sMonthReference == 13)	{
				if(isOdd) {
					eMonth = cMonth;
				}
				else {
					justEvenEnd = true;						
				}
			}else if(isOdd){
				eMonth = cMonth;
			}
			else{
				justEvenEnd = true;
			}
		}else if(eMonth ==13 ){
			if(sMonthReference ==13){
				//Are the start and end Day fixed?  If so, make sure we are inside.
				if(isOdd || (sDayReference != 255 && eDay != 255 && sDay > eDay)){
					return false;
				}
				eMonth = cMonth;
			}else if(sMonthReference == 12)	{
				if(!isOdd) {
					eMonth = cMonth;
				}
				else {
					justEvenEnd = true;						
				}
			}else if(!isOdd){
				eMonth = cMonth;
			}
			else{
				justEvenEnd = true;
			}
		}
		
		if(eDay == 255)	{
			eDay =cDay;
		}else if(eDay == 32)	{
			eDay = CalendarUtil.getLastDayOfMonth(eYear,eMonth);
		}
		
		// The end is 23:59 of the resolved end day, and the date must lie before it.
		end.set(eYear, eMonth ,eDay,23,59);
		
		// Java weekdays run 1 to 7 from Sunday, so cWDay - 1 gives 0 to 6, and % 7 lines codes of
		// 7 up with 0. E.g. start 1, end 5 and Tuesday (3 - 1 = 2) pass; start 5, end 2 wraps and
		// rejects only 3 and 4.
		if(hasWeekDay){
			if(eWDay == sWDay && cWDay-1 != sWDay%7){
				return false;
			}
			if(eWDay%7 == 0){
		    	if((cWDay-1 < sWDay%7)&&(cWDay-1 != 0))	{			    		
							return false;
		    	}
		    }else if(sWDay%7 > eWDay%7){			    		
		    	if((cWDay-1 < sWDay%7)&& (cWDay-1 > eWDay%7)) {			    		
							return false;
		    	}					
		    }
		    else
		    {
		    		if((cWDay-1 < sWDay%7) || (cWDay-1 > eWDay%7))		    		
						return false;
		    }
		}
		
		// justEvenEnd skips this test, so an end month of the other parity sets no upper limit.
		if(!justEvenEnd && !date.before(end)){
			return false;
		}
		return true;

	}
	
	/**
	 * Public Method getEntryList(
	 * @return ArrayList -- the entries that are defined per the dialog
	 */

	public ArrayList<CalendarEntry> getEntryList() {
		// Pending edits are converted first; the returned object is the live list, which a later
		// applyChanges replaces and a dialog change clears.
		if (bApplyChanges) applyChanges();
		return calendarEntryArrayList;
	}
	
	/**
	 * Public Method getIsDirty()
	 * @return boolean isDirty flag
	 */
	
	public boolean getIsDirty() {
		return isDirty;
	}

	/**
	 * Public Method setIsDirty()
	 * @param boolean dirty flag
	 * @return none
	 */
	
	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

    /**
     * Public Method setEditMode()
     * @param boolean editMode flag
     * @return none
     */
    
    public void setEditMode(boolean editMode) {
        // The same flag goes to the dialog and to every month, so all of them enter or leave edit
        // mode together.
        this.editMode = editMode;
        defnDialog.setEditMode(editMode);
        for (int i = 0; i < 12; i++) {
            calMonths[i].setEditMode(editMode);
        }
    }
    
    /**
     * Public Method getEditMode()
     * @return editMode
     */
    
    public boolean getEditMode() {
        return editMode;
    }
	    /**
     * Public Method resetCalendar()
     * @return none
     */
    
    public void resetCalendar() {
        // Discards all twelve months and builds new ones from where setUpMonths starts them;
        // unapplied selections go with the old months. Listeners and the current scale are set on
        // the new months before limits and marks are recomputed.
        for (int i = 0; i < 12; i++) {
            this.remove(calMonths[i]);
            calMonths[i].removeMagnifyListener(this);
            calMonths[i].removeCalendarSelectionListener(this);
            calMonths[i] = null;
        }
        // Restoring 3 by 4 also leaves magnified mode.
        gridLayout1.setColumns(3);
        gridLayout1.setRows(4);
        setUpMonths();
        for (int i = 0; i < 12; i++) {
            calMonths[i].setEditMode(editMode);
            calMonths[i].setScaleFactor(this.getWidth()/3.0/146.0,
                                        this.getHeight()/4.0/146.0);
            calMonths[i].addMagnifyListener(this);
	        calMonths[i].addCalendarSelectionListener(this);
        }
        computeYearLimits();        
        markMonths();
        revalidate();
        repaint();	
    }
    
	  /**
     * Public Method incrementYear()
     *  Increments by 12 months
     * @return none
     */
    
	public void incrementYear() {
		// Flushes pending edits, then moves every panel twelve months, in the same order as
		// incrementAllMonths.
		if (bApplyChanges) applyChanges();
		for (int i = 0; i < 12; i++) {
            calMonths[i].incrementMonth(12);            
        }
        computeYearLimits();
        adjustEntryVisibility();
        markMonths();
    }
    
    /**
     * Public Method decrementYear()
     *  Decrements by 12 months
     * @return none
     */
    
    public void decrementYear() {
    	// Twelve-month version of decrementAllMonths, in the same order.
    	if (bApplyChanges) applyChanges();
		for (int i = 0; i < 12; i++) {
            calMonths[i].decrementMonth(12);            
        }
		computeYearLimits();
		adjustEntryVisibility();
        markMonths();
    } 
     
	/**
	 * With false, the next move or getEntryList skips applyChanges.
	 */
	public void setApplyChanges(boolean applyChanges) {
		bApplyChanges = applyChanges;
	}

	@Override
	public void selectionChanged(CalendarSelectionEvent e) {
		// Only flags the edit; the selections become entries the next time applyChanges runs.
		bApplyChanges = true;
		isDirty = true;
	}

	@Override
	public void monthMagnifyRequested(MagnifyEvent e) {
		CalendarMonth cMonth = (CalendarMonth)e.getSource();
		// The source month's own magnified flag picks the direction.
		if (cMonth.getMagnified()) {
			magnifyMonth(cMonth);
		}
		else {
			shrinkBack();
		}
	}

    public void prepareForDelete() {
    	// Runs once: the dialog is disposed and set to null, and this panel stops listening to its
    	// months.
    	if (!prepareForDeleteCalled) {
        	prepareForDeleteCalled = true;
        	defnDialog.dispose();
        	defnDialog = null;
        	for (int i = 0; i < 12; i++) {
    			calMonths[i].removeCalendarSelectionListener(this);
    			calMonths[i].removeMagnifyListener(this);
    		}	
    	}
    }

	/**
	 * Recomputes visibility after the span moves. A single date is visible when its start lies in
	 * the span, ends included. A range with no overlap is hidden; an overlapping one gets visible
	 * type 2, 0 or 1 as in markMonths, and one covering the whole span keeps its previous flags.
	 */
	private void adjustEntryVisibility() {
		for (int i = 0; i < calendarEntryArrayList.size(); i++) {
			CalendarEntry calEntry = calendarEntryArrayList.get(i);
			if (calEntry.getTypeInt() == 0) {
				long startMilli = calEntry.getStartMilliseconds();
				if (startMilli <= endMilliseconds && startMilli >= startMilliseconds) { 
					calEntry.setVisibleInCalendar(true);
				} else {
					calEntry.setVisibleInCalendar(false);
				}
			} else if (calEntry.getTypeInt() == 1) {
				long sMilli = calEntry.getStartMilliseconds();
				long eMilli = calEntry.getEndMilliseconds();
				// ranges that do not overlap the displayed year are hidden
				 if (!(eMilli >= startMilliseconds && sMilli <= endMilliseconds)) {
					calEntry.setVisibleInCalendar(false);
					continue;
				}
				 
				 if (eMilli < endMilliseconds && sMilli > startMilliseconds) {
										
					calEntry.setVisibleInCalendar(true);
					calEntry.setVisibleType(2);
					
				} else if (sMilli < startMilliseconds && eMilli > startMilliseconds && eMilli < endMilliseconds) {
							
					calEntry.setVisibleInCalendar(true);
					calEntry.setVisibleType(0);
					
				} else if (sMilli > startMilliseconds && sMilli < endMilliseconds && eMilli > endMilliseconds) {
							
					calEntry.setVisibleInCalendar(true);						
					calEntry.setVisibleType(1);
				}				
			}
		}
	}
	public void cleanUp() {
		
		// parentFrame is static, so this disposes the owner frame shared by every instance.
		if(parentFrame != null) {
			parentFrame.dispose();
		}

		if(calMonths != null) {
			// Each month is cleaned and dropped, and calMonths itself is null afterwards.
			for(int i = 0; i < calMonths.length; i++) {
				calMonths[i].cleanUp();
				calMonths[i] = null;
			}
			calMonths = null;
		}
		
		if(defnDialog != null) {
			defnDialog.dispose();
		}
		
		if(calendarEntryArrayList != null) {
			calendarEntryArrayList.clear();
		}
		
		this.removeAll();
	}
	
	public CalendarView getParentView() {
		return parentView;
	}
	
}
