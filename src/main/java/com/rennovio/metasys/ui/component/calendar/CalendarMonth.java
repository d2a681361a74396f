/*
 * Draws one month as a seven-column, six-row grid of day cells under a header row holding the
 * month name, the year and the weekday names, and lets callers and the mouse select days. The 42
 * DayRect cells are built once in jbInit. setUpCalendar fills in the current month's captions,
 * shifting day 1 by adjust, which is how far the month's first weekday sits from the configured
 * first day of the week. Each navigation method clears the grid, moves cal to the 1st of a month
 * and then calls setUpCalendar. The select and query methods all turn a 1-based day of the month
 * into days[day + adjust - 1], so they rely on adjust matching the month now in cal. In edit mode,
 * mouse presses and drags mark cells and notify selection listeners, and clicks in the top strip
 * flip the magnified flag and notify magnify listeners.
 */
package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalendarMonth extends JPanel implements MouseListener, IDisposable
{
    /**
     * Receives exceptions from jbInit, which the constructor logs rather than rethrows.
     */
    private static final Logger logger = LogManager.getLogger(CalendarMonth.class);
    /**
     * Month shown by the panel, kept on the 1st of the month after setup and navigation, so
     * DAY_OF_WEEK gives the weekday the month starts on.
     */
    private Calendar cal;

    /**
     * Uses Calendar's weekday numbering (SUNDAY = 1 ... SATURDAY = 7) and is copied into cal in
     * jbInit.
     */
    private int firstDayofWeek = Calendar.SUNDAY;

    /**
     * Multipliers applied to every coordinate of the 140-by-140 base layout, both for drawing and
     * for hit-testing mouse positions.
     */
    private double scaleX = 1.0, scaleY = 1.0;
    private boolean isDirty = false;
    /**
     * Cursor type 0 is Cursor.DEFAULT_CURSOR and type 12 is Cursor.HAND_CURSOR. The hand cursor is
     * shown while the pointer is over the top header strip.
     */
    private Cursor defaultCursor = new Cursor(0);
    private Cursor handCursor = new Cursor(12);
    private int fontSize = 9;
    private String fontName = null;
    /**
     * Flipped by single clicks in the header strip; read by the tooltip text and by the press
     * handler.
     */
    private boolean bMagnified = false;
    private int globalMouseDownX = 0;
    private int globalMouseDownY = 0;
    /**
     * Grid index of day 1 for the month in cal, computed by setUpCalendar. It is 0 until that
     * method first runs.
     */
    private int adjust = 0;

    @SuppressWarnings("nls")
    public CalendarMonth(int firstDayofWeek)
    {
        // Must be set before jbInit, which copies it into cal.
        this.firstDayofWeek = firstDayofWeek;

        try
        {
            // Any exception from building the panel is only logged, so the object is still
            // constructed and may be left partly initialised.
            jbInit();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }

    /**
     * Shared by every instance and rebuilt by each constructor call. Index 0 is Sunday, so index =
     * Calendar.DAY_OF_WEEK - 1.
     */
    private static String[] dayStrings = null;

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 (January) to 11.
     */
    private static String[] monthStrings = null;

    //init appearance variables
    private DayRect[] days = new DayRect[42];

    /**
     * Selection state of the cell hit by the last press in edit mode. Drags use it to decide which
     * cells to pass on.
     */
    boolean bLatch = false;

    @SuppressWarnings("nls")
    private void jbInit() throws Exception
    {
        // An empty tooltip text registers the panel with the tooltip manager, so the texts set
        // later by the mouse-move handler are shown.
        this.setBackground(UIManager.getColor("info"));

        this.setToolTipText("");
        this.addMouseMotionListener(new MouseMotionAdapter()
        {
                public void mouseDragged(MouseEvent e)
                {
                    this_mouseDragged(e);
                }

                public void mouseMoved(MouseEvent e)
                {
                    this_mouseMoved(e);
                }
            });
        this.addMouseListener(new MouseAdapter()
        {
                public void mousePressed(MouseEvent e)
                {
                    this_mousePressed(e);
                }

                public void mouseClicked(MouseEvent e)
                {
                    this_mouseClicked(e);
                }
            });

        dayStrings = new String[7];

        dayStrings[0] = LangStringResources.getString("schedule.Sun");
        dayStrings[1] = LangStringResources.getString("schedule.Mon");
        dayStrings[2] = LangStringResources.getString("schedule.Tue");
        dayStrings[3] = LangStringResources.getString("schedule.Wed");
        dayStrings[4] = LangStringResources.getString("schedule.Thu");
        dayStrings[5] = LangStringResources.getString("schedule.Fri");
        dayStrings[6] = LangStringResources.getString("schedule.Sat");

        monthStrings = new String[12];
        monthStrings[0] = LangStringResources.getString("schedule.January");
        monthStrings[1] = LangStringResources.getString("schedule.February");
        monthStrings[2] = LangStringResources.getString("schedule.March");
        monthStrings[3] = LangStringResources.getString("schedule.April");
        monthStrings[4] = LangStringResources.getString("schedule.May");
        monthStrings[5] = LangStringResources.getString("schedule.June");
        monthStrings[6] = LangStringResources.getString("schedule.July");
        monthStrings[7] = LangStringResources.getString("schedule.August");
        monthStrings[8] = LangStringResources.getString("schedule.September");
        monthStrings[9] = LangStringResources.getString("schedule.October");
        monthStrings[10] = LangStringResources.getString("schedule.November");
        monthStrings[11] = LangStringResources.getString("schedule.December");

        //calendar - taken from the server date and time zone
        cal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        cal.setTime(DateTimeUtil.getServerDate());
        cal.setFirstDayOfWeek(firstDayofWeek);

        //init appearance variables
        for (int i = 0; i < 42; i++)
        {
            // Builds the grid in reading order. (42 + i) % 7 equals i % 7, the column, and i / 7
            // is the row, each 20 units wide, with rows starting at y = 20 below the header. For
            // example, i = 9 gives x = 40 and y = 40, which is row 1, column 2.
            days[i] = new DayRect((42 + i) % 7 * 20, (i / 7 * 20) + 20, scaleX, scaleY, Color.lightGray);
        }

        //beginning of month
        cal.set(cal.DATE, 1);
        // The tooltip text is built from cal, so it needs cal and monthStrings to be ready first.
        setToolTipText(getMonthString() + " " + getYearInt());
    }

    @SuppressWarnings("nls")
    public void paint(Graphics g)
    {
        for (int i = 0; i < 42; i++)
        {
            // Scale can change through setScaleFactor at any time, so each cell gets the current
            // multipliers before it is drawn.
            days[i].setMultiplier(scaleX, scaleY);
        }

        // Fills a pale yellow background inset by one pixel so the black border drawn next stays
        // visible.
        g.setColor(new Color(255, 255, 225));
        g.fillRect(1, 1, (int) (140 * scaleX) - 1, (int) (140 * scaleY) - 1);
        g.setColor(Color.black);
        g.drawRect(0, 0, (int) (140 * scaleX), (int) (140 * scaleY));
        // Draws the horizontal line below the header at y = 12. The six short vertical lines that
        // follow split the weekday-name strip (y 12 to 20) into seven 20-unit columns.
        g.drawLine(0, (int) (12 * scaleY), (int) (140 * scaleX), (int) (12 * scaleY));
        g.drawLine((int) (20 * scaleX), (int) (12 * scaleY), (int) (20 * scaleX), (int) (20 * scaleY));
        g.drawLine((int) (40 * scaleX), (int) (12 * scaleY), (int) (40 * scaleX), (int) (20 * scaleY));
        g.drawLine((int) (60 * scaleX), (int) (12 * scaleY), (int) (60 * scaleX), (int) (20 * scaleY));
        g.drawLine((int) (80 * scaleX), (int) (12 * scaleY), (int) (80 * scaleX), (int) (20 * scaleY));
        g.drawLine((int) (100 * scaleX), (int) (12 * scaleY), (int) (100 * scaleX), (int) (20 * scaleY));
        g.drawLine((int) (120 * scaleX), (int) (12 * scaleY), (int) (120 * scaleX), (int) (20 * scaleY));

        fontName = g.getFont().getName();

        // Uses the smaller of the two scales so the text fits both ways. For example, scaleX = 2
        // and scaleY = 1.5 give (int)(9 * 1.5) = 13.
        if (scaleY >= scaleX)
        {
            fontSize = (int) (9 * scaleX);
        }
        else
        {
            fontSize = (int) (9 * scaleY);
        }

        g.setFont(new Font(fontName, 0, fontSize));

        FontMetrics fm = g.getFontMetrics();

        for (int i = 0; i < 42; i++)
        {
            days[i].draw(g);
        }

        // Starts the weekday names at the configured first day and wraps from index 6 back to 0.
        // With Monday (2) as the first day, m runs 1 to 6 and then 0, giving Mon through Sun.
        for (int k = 1, m = cal.getFirstDayOfWeek() - 1; k <= 7; k++, m++)
        {
            if (m == 7)
            {
                m = 0;
            }

            int width = fm.stringWidth(dayStrings[m]);
            // Centres each name in its 20-unit column: half a column width minus half the text
            // width.
            int start = (int) (10 * scaleX) - (width / 2);
            g.drawString(dayStrings[m], (int) ((scaleX * ((k - 1) * 20)) + start), (int) (scaleY * 19));
        }

        // Month and year are drawn one size larger, bold italic, on baseline 10 inside the 12-unit
        // header. The month goes at x = 10 and the year at x = 100.
        g.setFont(new Font(fontName, Font.BOLD + Font.ITALIC, fontSize + 2));
        g.drawString(monthStrings[cal.get(cal.MONTH)], (int) (10 * scaleX), (int) (scaleY * 10));
        g.drawString(String.valueOf(cal.get(cal.YEAR)), (int) (100 * scaleX), (int) (scaleY * 10));
    }

    //beginning of mouseListener implementations
    public void mouseClicked(MouseEvent e)
	{
	}

    public void mouseEntered(MouseEvent e)
	{
	}

    public void mouseExited(MouseEvent e)
	{
	}

    public void mousePressed(MouseEvent e)
	{
	}

    public void mouseReleased(MouseEvent e)
	{
	}

    //end of mouseListener
    //gets the calender to next month
    public void incrementMonth()
    {
        clearAll();
        // Moving to the 1st before adding a month keeps the day of month from rolling over (for
        // example from the 31st), and leaves cal on the 1st as setUpCalendar needs.
        cal.set(Calendar.DATE, 1);
        cal.add(cal.MONTH, 1);
        setUpCalendar();
        setToolTipText(getMonthString() + " " + getYearInt());

        // Repaints the parent container rather than only this panel.
        Container cont = this.getParent();

        if (cont != null)
        {
            cont.repaint();
        }
    }

    //gets the calender to n number of months
    public void incrementMonth(int n)
    {
        clearAll();
        cal.set(Calendar.DATE, 1);
        // A negative n moves backwards as well, since Calendar.add takes signed amounts.
        cal.add(cal.MONTH, n);
        setToolTipText(getMonthString() + " " + getYearInt());
        setUpCalendar();
        revalidate();
        repaint();
    }

    //gets the calender to previous months
    public void decrementMonth(int n)
    {
        clearAll();
        cal.set(Calendar.DATE, 1);
        cal.add(cal.MONTH, -n);
        setToolTipText(getMonthString() + " " + getYearInt());
        setUpCalendar();
        revalidate();
        repaint();
    }

    public void decrementMonth()
    {
        clearAll();
        // Calendar.add clamps the day to the shorter month, and the day is then reset to the 1st,
        // so the order is safe here as well.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DATE, 1);
        setUpCalendar();
        setToolTipText(getMonthString() + " " + getYearInt());

        Container cont = this.getParent();

        if (cont != null)
        {
            cont.repaint();
        }
    }

    //clear all components and their settings
    private void clearAll()
    {
        for (int i = 0; i < 42; i++)
        {
            // A single-space caption marks a cell as outside the month. Mouse handlers skip such
            // cells, and setUpCalendar overwrites the in-month ones.
            days[i].setCaption(" ");
            days[i].setToday(false);

            // Lock, selection and week-and-day flags are reset only on cells that are currently
            // selected. Wildcard flags are left as they are.
            if (days[i].isSelected)
            {
                days[i].setLocked(false);
                days[i].setSelected(false);
                days[i].setIsWeekNDay(false);
            }

            days[i].setBackColor(Color.lightGray);
        }
    }

    //get the month as an integer between 0-11
    public int getMonthInt()
    {
        // Returned month is 0-based, matching Calendar.MONTH.
        return cal.get(cal.MONTH);
    }

    //get the year as an integer
    public int getYearInt()
    {
        return cal.get(cal.YEAR);
    }

    //get the name of the month as a String.
    public String getMonthString()
    {
        return monthStrings[cal.get(cal.MONTH)];
    }

    //set the first days of the week
    public void setFirstDayofWeek(int fw)
    {
        clearAll();
        // Changing the first day of the week changes adjust, so the grid is cleared and rebuilt
        // rather than just redrawn.
        cal.setFirstDayOfWeek(fw);
        setUpCalendar();

        Container cont = this.getParent();

        if (cont != null)
        {
            cont.repaint();
        }
    }

    void this_mousePressed(MouseEvent e)
    {
        // Presses and drags do nothing outside edit mode. Header clicks and mouse moves are
        // handled regardless.
        if (!editMode)
        {
            return;
        }

        //Must specifically identify the button used to select so that 
        //context menu selection does not alter the current selection
        if (e.getModifiers() != MouseEvent.BUTTON3_MASK)
        {
            int mx = e.getX();
            int my = e.getY();

            for (int i = 0; i < 42; i++)
            {
                // Hit test in screen pixels: the cell's base x range (start to end) and its
                // 20-unit-high row, both scaled. This condition is repeated in this_mouseDragged,
                // so any change must be made in both places.
                if ((mx >= (days[i].start * scaleX)) && (mx <= (days[i].end * scaleX)) && (my >= (days[i].yy * scaleY)) && (my <= ((days[i].yy * scaleY) + (20 * scaleY))))
                {
                    // Blank cells before the 1st and after the month's last day cannot be
                    // selected.
                    if (!days[i].getCaption().equalsIgnoreCase(" "))
                    {
                        days[i].setSelectedViaMouse(true); //latch it for the drag state.
                        bLatch = days[i].isSelected;
                        // Draws the cell at once through the component's Graphics instead of
                        // waiting for a full repaint.
                        days[i].draw(getGraphics());
                    }
                }
            } //for

            //is pointer over the days area or the directional area.
            if ((my > 0) && (my < (int) (10 * scaleY)))
            {
                if (bMagnified)
                {
                    //start the magnification caputre process.
                    globalMouseDownX = mx;
                    globalMouseDownY = my;
                }
            }

            // Listeners are notified on every qualifying press, even when no cell was hit.
            fireSelectionChanged(new CalendarSelectionEvent(this));
        }
    }

    void this_mouseDragged(MouseEvent e)
    {
        if (!editMode)
        {
            return;
        }

        int mx = e.getX();
        int my = e.getY();

        for (int i = 0; i < 42; i++)
        {
            if ((mx >= (days[i].start * scaleX)) && (mx <= (days[i].end * scaleX)) && (my >= (days[i].yy * scaleY)) && (my <= ((days[i].yy * scaleY) + (20 * scaleY))))
            {
                // Only cells whose selection differs from the state latched at the press go to
                // setSelectedViaMouse. Cells already in that state are left alone when drag events
                // repeat over them.
                if (days[i].isSelected != bLatch) //only flip the ones that are not at the state of the first click.
                {
                    if (!days[i].getCaption().equalsIgnoreCase(" "))
                    {
                        days[i].setSelectedViaMouse(true);
                        days[i].draw(getGraphics());
                    }
                }
            }
        } //for

        // Fires on every drag event, so listeners can be called many times during one gesture.
        fireSelectionChanged(new CalendarSelectionEvent(this));
    }

    //internal method calls
    private void setUpCalendar()
    {
        // Expects cal to be on the 1st of the month, so that DAY_OF_WEEK is the weekday the month
        // starts on.
        int lastDay = cal.getActualMaximum(Calendar.DATE);
        int firstDay = cal.get(cal.DAY_OF_WEEK);
        int realDay = cal.getFirstDayOfWeek();

        // Counts columns from the first day of the week to day 1, wrapping past the week's end.
        // For example, a Wednesday start (4) with Sunday first (1) gives adjust 3. A Sunday start
        // (1) with Monday first (2) gives -1 + 7 = 6. The highest cell used is 30 + 6 = 36, within
        // the 42 cells.
        if (firstDay >= realDay)
        {
            adjust = (firstDay - realDay);
        }
        else
        {
            adjust = (firstDay - realDay) + 7;
        }

        // Today is read fresh from the server date on each setup, not from cal.
        Calendar calnow = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
        calnow.setTime(DateTimeUtil.getServerDate());

        //Do all this gettign outside the loop
        int currentYear = calnow.get(calnow.YEAR);
        int currentMonth = calnow.get(calnow.MONTH);
        int currentDay = calnow.get(calnow.DAY_OF_MONTH);
        int ourYear = cal.get(cal.YEAR);
        int ourMonth = cal.get(cal.MONTH);

        for (int k = 0; k < lastDay; k++)
        {
            days[k + adjust].setCaption((k + 1) + "");
            days[k + adjust].setBackColor(Color.white);

            //check for today
            if ((currentDay == (k + 1)) && (currentYear == ourYear) && (currentMonth == ourMonth))
            {
                days[k + adjust].setToday(true);
            }
        } //for k
    }

    public void setScaleFactor(double x, double y)
    {
        scaleX = x;
        scaleY = y;
        // The panel is sized to 146 base units, slightly more than the 140-unit drawing.
        setSize((int) (scaleX * 146), (int) (scaleY * 146));
    }

    void this_mouseClicked(MouseEvent e)
    {
        // Only single clicks count, and getModifiers() equal to BUTTON3_MASK alone, which is the
        // right button, is excluded.
        if ((e.getClickCount() == 1) && // only pick up a single mouse click
        (e.getModifiers() != MouseEvent.BUTTON3_MASK)) //ignore the context menu button
        {
            int y = e.getY();

            //is pointer over the days area or the directional area.
            if ((y > 0) && (y < (int) (10 * scaleY)))
            {
                if (bMagnified)
                {
                    bMagnified = false;
                }
                else
                {
                    bMagnified = true;
                }

                // Listeners are notified on each flip and can read the new state through
                // getMagnified.
                fireMonthMagnifyRequested(new MagnifyEvent(this));
            }
        }
    }

    public boolean getMagnified()
    {
        return bMagnified;
    }

    /**
     * Only sets the flag: it does not notify listeners or repaint.
     */
    public void setMagnified(boolean bValue)
    {
        bMagnified = bValue;
    }

    /**
     * Marks one day as selected through the week-and-day path and locks it. Unlike the other
     * clears, clearAll and unSelectAllDays release the lock.
     */
    public void selectDateWnd(int nDay)
    {
        //adjust for the first week.
        //just return at any Wnd day > # of days in the month, 32 means the last day
        if (nDay > CalendarUtil.getLastDayOfMonth(cal))
        {
            if (nDay != 32)
            {
                return;
            }
            else
            {
                nDay = CalendarUtil.getLastDayOfMonth(cal);
            }
        }

        // With adjust 3, day 1 maps to days[3].
        days[nDay + adjust - 1].setSelectedByWnd(true);
        days[nDay + adjust - 1].setLocked(true);
    }

    /**
     * Plain date selection: same range rules as selectDateWnd, but uses setSelectedByDate with the
     * wildcard argument false and no lock.
     */
    public void selectDate(int nDay)
    {
        //adjust for the first week.
        //just return at any date > # of days in the month, 32 means the last day
        if (nDay > CalendarUtil.getLastDayOfMonth(cal))
        {
            if (nDay != 32)
            {
                return;
            }
            else
            {
                nDay = CalendarUtil.getLastDayOfMonth(cal);
            }
        }

        days[nDay + adjust - 1].setSelectedByDate(true, false);
    }

    public void selectDateWild(int n)
    {
        //just return at date > # of days in the month
        int d = n;

        // 34 selects the even days (2, 4, 6, ...), 33 selects the odd days (1, 3, 5, ...), and any
        // other value past the month's length returns without selecting anything.
        if (d > CalendarUtil.getLastDayOfMonth(cal))
        {
            //This is kind of a kludge to catch even and odd wildcard selections
            //Even = Every Second Day in the month
            //Odd = Every Other Day in the month
            if (d == 32)
            {
                d = CalendarUtil.getLastDayOfMonth(cal); 
            }
            
            if (d == 34)
            { // Even 
                for (int i = 0; i < CalendarUtil.getLastDayOfMonth(cal); i++)
                {
                    // i is 0-based, so i + 1 is the day of the month. Day 2 is at i = 1 and maps
                    // to days[1 + adjust].
                    if (((i + 1) % 2) == 0) 
                    {
                        days[i + adjust].setSelectedByDate(true, true);
                    }
                }
                return;
            }
            
            if (d == 33)
            {   // Odd
                for (int i = 0; i < CalendarUtil.getLastDayOfMonth(cal); i++)
                {
                    if (((i + 1) % 2) == 1) 
                    {
                        days[i + adjust].setSelectedByDate(true, true);
                    }
                }
                return;
            }  
            return;
        }        
        // adjust for the first week & mark the day as wild
        days[d + adjust - 1].setSelectedByDate(true, true);
    }

    /**
     * Returns the panel's own Calendar instance, so changes made by the caller move the displayed
     * month without rebuilding the grid.
     */
    public Calendar getCalendar()
    {
        return cal;
    }

    public void setWeekNday(int week, int day)
    {
        // pull and set the calendar_day and day_of_week values for the week/day pair
        // on a copy of the month's calendar.
        Calendar calWnD = (Calendar) getCalendar().clone();
        int iMaxDay = calWnD.getActualMaximum(calWnD.DAY_OF_MONTH);

        // A week value of 0x00ff or more matches every day of the month. A day value of 0x00ff or
        // more matches any weekday; otherwise day is compared with Calendar.DAY_OF_WEEK, where
        // Sunday is 1.
        if (week >= 0x00ff)
        {
            for (int i = 1; i <= iMaxDay; i++)
            {
                if (day >= 0x00ff)
                {
                    selectDateWnd(i); // totally wild
                }
                else
                {
                    calWnD.set(calWnD.DATE, i);

                    int currentMonth = calWnD.get(calWnD.MONTH);
                    int DOW = calWnD.get(calWnD.DAY_OF_WEEK);
                    int currentYear = calWnD.get(calWnD.YEAR);

                    if (calWnD.get(calWnD.DAY_OF_WEEK) == day) //set them if they day of the week matches
                    {
                        selectDateWnd(i);
                    }
                }
            } //for

            return;
        }

        // Cases 1 to 5 cover fixed day ranges from the start of the month (1-7, 8-14, 15-21,
        // 22-28, and 29 to the end). Cases 6 to 9 count seven-day blocks back from the last day.
        // In a 30-day month, case 6 covers days 30 down to 24 and case 7 covers 23 down to 17.
        switch (week)
        {
            case 1: // first 7 days of the month
                for (int i = 1; i <= 7; i++)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 2: // second 7 days of the month
                for (int i = 8; i <= 14; i++)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 3: // third 7 days of the month
                for (int i = 15; i <= 21; i++)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 4: // 4th 7 days of the month
                for (int i = 22; i <= 28; i++)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 5: // final 7 days of the month
                for (int i = 29; i <= iMaxDay; i++)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 6: // last 7 days of the month
                for (int i = iMaxDay; i > (iMaxDay - 7); i--)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 7: // another 7 before the final 7 days of the month
                for (int i = iMaxDay - 7; i > (iMaxDay - 14); i--)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 8: // another 7 before the 7 before the final 7 days of the month
                for (int i = iMaxDay - 14; i > (iMaxDay - 21); i--)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            case 9: // another 7 before the 7 before the 7 before the final 7 days of the month
                for (int i = iMaxDay - 21; i > (iMaxDay - 28); i--)
                {
                    if (day >= 0x00ff)
                    {
                        selectDateWnd(i);
                    }
                    else
                    {
                        calWnD.set(calWnD.DATE, i);
                        if (calWnD.get(calWnD.DAY_OF_WEEK) == day)
                        {
                            selectDateWnd(i);
                        }
                    }
                }

                break;

            default:
                // Any week value outside the handled cases, and below 0x00ff, only logs an error
                // and selects nothing.
                logger.error("Week > 6 or < 1 not defined for BACnet Week and Day entry.");

                break;
        }

        return;
    }

    public void selectAllDays()
    {
        // Each day goes through selectDate, so the same range handling and cell mapping apply.
        for (int i = 1; i <= cal.getActualMaximum(Calendar.DATE); i++)
        {
            selectDate(i);
        }
    }

    /**
     * day is 1-based and is expected to lie within the month. It maps to a cell through adjust,
     * just as the select methods do.
     */
    public boolean isDateSelected(int day)
    {
        return days[day + adjust - 1].isSelected();
    }

    public boolean isWeekNDay(int day)
    {
        return days[day + adjust - 1].isWeekNDay();
    }

    public boolean isWild(int day)
    {
        return days[day + adjust - 1].isWildCarded();
    }

    public void unSelectAllDays()
    {
        //you have to set all members of the Day class to that of default - not selected, 42 elements only
        for (int i = 0; i < this.days.length; i++) //42
        {
            // Week-and-day, wildcard and lock flags are cleared on all 42 cells. The selected
            // state is cleared only on the cells that hold days of the current month.
            days[i].setIsWeekNDay(false);
            days[i].setWildCarded(false);
            days[i].setLocked(false);
        }

        for (int i = 1; i <= cal.getActualMaximum(Calendar.DATE); i++)
        {
            days[i + adjust - 1].setSelected(false);
        }
    }

    void this_mouseMoved(MouseEvent e)
    {
        int y = e.getY();

        // In the top strip, the tooltip says what a click would do (magnify or shrink). Elsewhere
        // it shows the month name and year.
        if ((y > 0) && (y < (int) (10 * scaleY)))
        {
            setCursor(handCursor);

            if (bMagnified)
            {
                setToolTipText(LangStringResources.getString("schedule.ClickShrink"));
            }
            else
            {
                setToolTipText(LangStringResources.getString("schedule.ClickMagnify"));
            }
        }
        else
        {
            setCursor(defaultCursor);
            setToolTipText(getMonthString() + " " + getYearInt());
        }
    }

    private boolean editMode = false;

    /**
     * Controls only whether presses and drags change the selection. It does not repaint.
     */
    public void setEditMode(boolean b)
    {
        editMode = b;
    }

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    private transient Vector calendarSelectionListeners;

    /**
     * Removal replaces the Vector with a changed copy, so a fire loop already running over the old
     * Vector is not disturbed.
     */
    public synchronized void removeCalendarSelectionListener(CalendarSelectionListener l)
    {
        if ((calendarSelectionListeners != null) && calendarSelectionListeners.contains(l))
        {
            Vector v = (Vector) calendarSelectionListeners.clone();
            v.removeElement(l);
            calendarSelectionListeners = v;
        }
    }

    /**
     * Copy-on-write add. A listener that is already registered is not added twice, so it is never
     * notified twice.
     */
    public synchronized void addCalendarSelectionListener(CalendarSelectionListener l)
    {
        Vector v = (calendarSelectionListeners == null) ? new Vector(2) : (Vector) calendarSelectionListeners.clone();

        if (!v.contains(l))
        {
            v.addElement(l);
            calendarSelectionListeners = v;
        }
    }

    protected void fireSelectionChanged(CalendarSelectionEvent e)
    {
        if (calendarSelectionListeners != null)
        {
            // Reads the field once and iterates that Vector. Adds and removes during the loop
            // replace the field and do not affect this pass.
            Vector listeners = calendarSelectionListeners;
            int count = listeners.size();

            for (int i = 0; i < count; i++)
            {
                ((CalendarSelectionListener) listeners.elementAt(i)).selectionChanged(e);
            }
        }
    }

    private transient Vector magnifyListeners;

    public synchronized void removeMagnifyListener(MagnifyListener l)
    {
        if ((magnifyListeners != null) && magnifyListeners.contains(l))
        {
            Vector v = (Vector) magnifyListeners.clone();
            v.removeElement(l);
            magnifyListeners = v;
        }
    }

    public synchronized void addMagnifyListener(MagnifyListener l)
    {
        Vector v = (magnifyListeners == null) ? new Vector(2) : (Vector) magnifyListeners.clone();

        if (!v.contains(l))
        {
            v.addElement(l);
            magnifyListeners = v;
        }
    }

    /**
     * Same snapshot approach as fireSelectionChanged: each registered listener is called once, in
     * registration order.
     */
    protected void fireMonthMagnifyRequested(MagnifyEvent e)
    {
        if (magnifyListeners != null)
        {
            Vector listeners = magnifyListeners;
            int count = listeners.size();

            for (int i = 0; i < count; i++)
            {
                ((MagnifyListener) listeners.elementAt(i)).monthMagnifyRequested(e);
            }
        }
    }

    public void cleanUp()
    {
        // Drops the month calendar, so cleanUp has to be the last call. Painting, navigation and
        // the select methods all read cal.
        cal = null;
        if(calendarSelectionListeners != null)
        {
            calendarSelectionListeners.removeAllElements();
        }
        
        if(magnifyListeners != null)
        {
            magnifyListeners.removeAllElements();
        }
        removeAll();
    }
    
}
