package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WeeklyViewer extends AbstractEventViewer
{
	private static final Logger logger = LogManager.getLogger(WeeklyViewer.class);
	private int            curRectday;
	private String         curDay;
	private ColorRect[][]  crect          = new ColorRect[7][eventLimit];
	private InputDialog    inputDialog    = null;

	private JMenuItem      addMenuItem    = null;
	private JMenuItem      modifyMenuItem = null;
	private JMenuItem      deleteMenuItem = null;
    private JMenuItem      endMenuItem    = null;
    
    public boolean 		   bAddEventEnableFlag = true;

	//flag to differentiate between design and run mode
	private boolean        isEditMode     = false;
	private boolean		   isDraggedToLeft= false;
    
    /** start time constant */
    private String		   START_TIME = "00:00";
    
    /** null event color */
    public Color NULL_EVENT_COLOR = new Color(220, 220, 220);

    
    /**
     * Constructor
     */
    public WeeklyViewer()
    {
        // Create input dialog
        inputDialog = new InputDialog(JOptionPane.getRootFrame(), " ", true, 0);
        inputDialog.setLocationRelativeTo(this);
        
        try
        {
            jbInit();
            
        } 
        catch (Exception e)
        {
            logger.error(e);
        }
    }
    
    /**
     *  Initialize component
     *
     * @exception  Exception  Description of the Exception
     */
    private void jbInit() throws Exception
    {
    	setUpMouseAndKeyListeners();

        this.setLayout(null);
        this.setMinimumSize(new Dimension(100, 100));
        this.setOpaque(false);
        this.setPreferredSize(new Dimension(100, 100));
        this.setCursor(defaultCursor);

        // Add popup menu to the viewer
        this.add(eventPop);

        
        this.setEnabled(true);
        this.setRequestFocusEnabled(true);
        
        
        
        // build menu

        //create MenuItems
        addMenuItem = new JMenuItem(LangStringResources.getString("schedule.AddEvents"));
        addMenuItem.setActionCommand(LangStringResources.getString("common.add"));
        modifyMenuItem = new JMenuItem(LangStringResources.getString("schedule.ModifySelectedEvents"));
        modifyMenuItem.setActionCommand(LangStringResources.getString("schedule.Modify"));
        
        deleteMenuItem = new JMenuItem(LangStringResources.getString("schedule.DeleteEvents"));
        deleteMenuItem.setActionCommand(LangStringResources.getString("common.delete"));
        
        endMenuItem = new JMenuItem(LangStringResources.getString("schedule.EndEvent"));
        endMenuItem.setActionCommand("end");
        
        
        eventPop.add(addMenuItem);
        eventPop.add(modifyMenuItem);
        eventPop.add(deleteMenuItem);
        eventPop.add(endMenuItem);
        
        addMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addMenuItem_actionPerformed(e);
            }
        });
        
        modifyMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modifyMenuItem_actionPerformed(e);
            }
        });
        
        deleteMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteMenuItem_actionPerformed(e);
            }
        });
        endMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                endMenuItem_actionPerformed(e);
            }
        });
    }
 
    /**
     * @return the day on which the event is currently on
     */
    public String getDay()
    {
        return curDay;
    }
    
    /**
     *  Handle mouse clicked event
     *
     * @param  e  Description of the Parameter
     */
  	void this_mouseClicked(MouseEvent e)
   	{
        this.requestFocus();
        
        if(!bEnabled)
        {
          return;
        }
        
        //check for double click
        if(e.getClickCount() == 2 && e.getModifiers() == InputEvent.BUTTON1_MASK)
        {
            int j = 0;
            int jj = 0;
            int type = ccInfo.getType();
    
            // Check for Modify mode entry
            if(checkForSelection())
            {
                for (int i = 0; i < 7; i++) // find selected event
                {
                    for (int k = 0; k < eventLimit; k++)
                    {
                        if (crect[i][k] != null)
                        {
                            if (crect[i][k].isSelected == true)
                            {
                                j = i;
                                jj = k;
                                break;
                            }
                        }
                    }
                }
    
                // Create start time array for dialog
                int[] startTime = new int[7];
                int popupDay = getDayfromY(e.getY());
                startTime[popupDay] = 1;
    
                EventInfo info = inputDialog.showForModify(startTime,
                    crect[j][jj].getRealHours(), crect[j][jj].getRealMins(),
                    crect[j][jj].getCaption());
    
                if (info != null)
                {
                    modifyEvent(info,j,jj);
                }
                
            } 
            else
            // enter Create event mode
            {
                int day = getDayfromY(e.getY());
                String time = getTimeFromXClick(e.getX());
                
                EventInfo info = inputDialog.showForCreate(day, time);
                
                if (info != null)
                {
                    int[] days = info.getDays();
                    
                    // Mark viewer as dirty
                    isDirty = true;
                    
                    for (int i = 0; i < 7; i++)
                    {
                        if (days[i] == 1)
                        {
                            // Add event (with special case for Analog and Discrete)
                            if (type > 1 && type < 10)
                            {
                                addEvent(i, info.getTime(), ccInfo.getDefaultColor(),
                                    info.getValue(), info.getValue(), type);
                            }
                            else
                            {
                                if (type <= 1)
                                {
                                    addEvent(i, info.getTime(),
                                        ccInfo.getColorFromCaption(info.getValue()),
                                        info.getValue(),
                                        ccInfo.getEnumValueFromCaption(info.getValue()), type);
                                }
                            }
                        }
                    }
                }

            }
        }
    }
    
    /**
     *  Delete selected events
     */
    public void removeEvent()
    {
        if (bEnabled)
        {
            isDirty = true;
    
            for (int i = 0; i < 7; i++)
            {
                for (int k = eventLimit - 1; k >= 0; k--)
                {
                    if (crect[i][k] != null)
                    {
                        if(!crect[i][k].isPseudo())
                        {
                            if (crect[i][k].isSelected)
                            {
                                orderedDelete(i, k);
                            }
                        }
                    }
                }
            }
    
            // Notify anyone who's listening
            fireSelectionChangedEvent(new ViewerSelectionEvent(this));
            fireEventChangedEvent(new ViewerEventChangeEvent(this));
        }
    }
    private void modifyEvents(String caption)
    {
        // For each selected event, modify with new caption, value and color if necessary
        Color c = ccInfo.getDefaultColor();;
        String val = caption;
        String text = caption;
        int type = ccInfo.getType();
        if (type <= 1)
        {
            c = ccInfo.getColorFromCaption(caption);
            text = caption;
            val = ccInfo.getEnumValueFromCaption(caption);
        }
        
        // Color all selected events the new color
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if(crect[i][j].isSelected)
                    {
                        crect[i][j].setSelected(false);
                        crect[i][j].setBackColor(c);
                        
                        if(val != null)
                        {
                            if(type == 2)
                            {
                                text = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
                            }
                            if(type == 3)
                            {
                                text = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
                            }
                        }
                        
                        crect[i][j].setCaption(text);
                        crect[i][j].setValue(val);
                        crect[i][j].setSelected(true);
                        crect[i][j].setDataType(type);
                        
                        isDirty = true;
                    }
                }
            }
        }
        this.getParent().repaint();
    }
    
    /**
     * modifyEvents
     * replaces the events that have been selected with the input dialog, can be called multiple times
     * @param Event Information
     */
    private void modifyEvents(EventInfo event)
    {
        // For each selected event, modify with new caption, value and color if necessary
        Color c = ccInfo.getDefaultColor();;
        String val = event.getValue();
        String text = event.getValue();
        int type = ccInfo.getType();
        if (type <= 1)
        {
            c = ccInfo.getColorFromCaption(event.getValue());
            text = event.getValue();
            val = ccInfo.getEnumValueFromCaption(event.getValue());
        }
        
        // Color all selected events the new color
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if(crect[i][j].isSelected)
                    {
                        if (event.getTime() == null || crect[i][j].getRealTime().equals(event.getTime()))
                        {    
                            crect[i][j].setSelected(false);
                        
                            crect[i][j].setBackColor(c);
                        
                            if(val != null)
                            {
                                if(type == 2)
                                {
                                    text = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
                                }
                                if(type == 3)
                                {
                                    text = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
                                }
                            }
                        
                            crect[i][j].setCaption(text);
                            crect[i][j].setValue(val);
                       
                            crect[i][j].setSelected(true);
                           
                            isDirty = true;
                        }
                        else
                        {
                        	modifyEvent(event,i,j);
                        	j--;
                        }   
                    }
                }
            }
        }
        
        this.getParent().repaint();
    }
    
    /**
     * modifyEvent
     * replace the event at postion i,j or create a new event, uses validated input is called by modifyEvents
     * @param event Information
     */
    private void modifyEvent(EventInfo event, int i, int j)
    {
         int type = ccInfo.getType();
         String showNextTime = null;
           
         // Before re-ordering the events be sure not to delete a pseudo start event overlapped by event to be deleted
         if(j < eventLimit - 1)
         {
         	// We are not on the last event
            if(crect[i][j + 1] != null)
            {
                if(crect[i][j + 1].isPseudo())
                {
                	// Event to the right is a psuedo so determine if it needs to be re-added to the list
                    showNextTime = crect[i][j + 1].getRealTime();
                    
                    // Rules
                    // 1). If next event starts at the new event time don't show the next event
                    if(showNextTime.equals(event.getTime()))
                    {
                    	showNextTime = null;
                    }
                    // 2). if next event starts before new event time don't show the next event
                    else
                    { 
                        int indexOfCurTime = showNextTime.indexOf(":"); 
                      
                        String hourStr = showNextTime.substring(0, indexOfCurTime);
                      
                        String minuteStr = showNextTime.substring(indexOfCurTime + 1);
                      
                        int nextHour = Integer.parseInt(hourStr);
                      
                        int nextMin = Integer.parseInt(minuteStr);
                      
                        if(nextHour < Integer.parseInt(event.getHour()))
                        {
                            showNextTime = null;
                        }
                      
                        else if(nextHour == Integer.parseInt(event.getHour()))
                        {
                            if(nextMin < Integer.parseInt(event.getMin()))
                            {
                               showNextTime = null;
                            }
                        }
                    }
                    // 3). If the new event starts before the previous event don't show next event
                    if((j - 1) >= 0 && crect[i][j - 1] != null)
                    {
                    	String startTime = crect[i][j - 1].getRealTime();
                        
                        int indexOfSlash = startTime.indexOf(":");
                        
                        String startHour = startTime.substring(0, indexOfSlash);
                                            
                        String startMinute = startTime.substring(indexOfSlash + 1);
                        
                        int hourInt = Integer.parseInt(startHour);
                        int minuteInt = Integer.parseInt(startMinute);
                        if(Integer.parseInt(event.getHour()) < hourInt)
                        {
                        	showNextTime = null;
                        }
                        else if(Integer.parseInt(event.getHour()) == hourInt)
                        {
                        	if(Integer.parseInt(event.getMin()) < minuteInt)
                        	{
                                showNextTime = null;
                            }
                        }
                    }
                }
            }
           
         }
         // Delete first, then add; orderedAdd re-sorts the row, and the remembered pseudo is
         // re-added afterwards.
         orderedDelete(i, j);
         isDirty = true;
         if(type > 1  && type < 10)
         {
             addEvent(i, event.getTime(), ccInfo.getDefaultColor(), event.getValue(), event.getValue(), type);
             if(showNextTime != null)
             {
                 addEvent(i, showNextTime, NULL_EVENT_COLOR, null, null, type, true);
             }
         }
         else
         {
            if (type <= 1)
            {
                addEvent(i, event.getTime(),
                    ccInfo.getColorFromCaption(event.getValue()),
                    event.getValue(),
                    ccInfo.getEnumValueFromCaption(event.getValue()), type);
                
                if(showNextTime != null)
                {
                    addEvent(i, showNextTime, NULL_EVENT_COLOR, null, null, type, true);
                }
            }
         }
    }
    
    /**
     *  Remove all events
     */
    public void removeAllEvents()
    {
        // Delete all events from the viewer
        
        for (int i = 0; i < 7; i++)
        {
            for (int j = eventLimit - 1; j >= 0; j--)
            {
                // Slot 0 keeps a leading pseudo event, so each row stays anchored at the start of
                // the day.
                if (!(j == 0 && crect[i][j] != null && crect[i][j].isPseudo()))
                {
                    if (crect[i][j] != null)
                    {
                        crect[i][j] = null;
                    }
                }
            }
        }
    }
 
    /**
     *  Add a new color event to the specified day at the given x position
     *
     * @param  day  Day of event to add
     * @param  currentTime x position of the event
     */
 	public void addEvent(int day, int currentTime, Color color, String caption, String val, int type)
   	{
        String text = caption;
    
        // Invalid day of week passed in
        if (day < 0 || day > 6)
        {
            return;
        }
    
        // Create a new Rectangle object
        ColorRect rect = new ColorRect(currentTime + 1, 25 * day + 25, 10, 0, color, type);
    
        if (val != null)
        {
            if(type == 2)
            {
                text = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
            }
            if(type == 3)
            {
                text = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
            }
        }
        
        rect.setCaption(text);
        rect.setValue(val);

        // Add the rectangle to the list
        orderedAdd(rect, day);
    
        // Force a redraw
        this.getParent().repaint();
    }
 
    /**
     * Add a new event for a day at the time given by the calendar
     * 
     * @param day day the event is for
     * @param cal calendar information (only minute and hour is used)
     * @param color  Color for the associated event
     * @param text Text that occurs on the rectangle
     * @param val Actual value of the event as a string
     */
    public void addEvent(int day, Calendar cal, Color color, String text, String val, int type)
    {
        addEvent(day, cal, color, text, val, type, false);
    }
 
    /**
     * Add a new event for a day at the time given by the calendar
     * 
     * @param day day the event is for
     * @param cal calendar information (only minute and hour is used)
     * @param color  Color for the associated event
     * @param text Text that occurs on the rectangle
     * @param val Actual value of the event as a string
     * @param bPseudo is a pseudo time event
     */
    public void addEvent(int day, Calendar cal, Color color, String text, String val, int type, boolean bPseudo)
    {
        // Create a new Rectangle object    
        String tempName = text;
        
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        
        int minutes = cal.get(Calendar.MINUTE);
        
        // Minutes since midnight map to x pixels at 0.3125 px per minute from a 10 px left margin,
        // so 1440 minutes span 450 px and 12:00 gives 225 + 10 = 235; the rectangle is then placed
        // one pixel further right.
        int currentTime = (int) ((double) (hours * 60 + minutes) * 0.3125 + 10.0);
        
        ColorRect rect = new ColorRect(currentTime + 1, 25 * day + 25, 10, 0, color, type);
        
        rect.setRealTime(Integer.toString(hours), Integer.toString(minutes));
        
        if (val != null)
        {
            if(type == 2)
            {
                tempName = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
            }
            if(type == 3)
            {
                tempName = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
            }
        }
        
        rect.setCaption(tempName);
        rect.setValue(val);
        rect.setIsPseudo(bPseudo);
        orderedAdd(rect, day);

        // Force a redraw
        this.getParent().repaint();
    }
 
    /**
     * Add a new colored event (has caption and color info) for the 
     * given day at the specified time (has actual time actual value)
     * @param day day the event is for
     * @param time  String representing the time
     * @param color  Color for the associated event
     * @param text Text that occurs on the rectangle
     * @param val Actual value of the event as a string
     * @param type The data type for the rectangle
     */
    public void addEvent(int day, String time, Color color, 
                                String text, String val, int type)
    {
        addEvent(day, time, color, text, val, type, false);
    }
    
    /**
     * Add a new colored event (has caption and color info) for the 
     * given day at the specified time (has actual time actual value)
     * @param day day the event is for
     * @param time  String representing the time
     * @param color  Color for the associated event
     * @param text Text that occurs on the rectangle
     * @param val Actual value of the event as a string
     * @param type The data type for the rectangle
     * @param bPseudo is a pseudo time event
     */
    public void addEvent(int day, String time, Color color, 
                                String text, String val, int type, boolean bPseudo)
    {
        String tempName = text;
        
        int indexOfCurTime = time.indexOf(":"); 
      
        String hourString = time.substring(0, indexOfCurTime);
      
        String minuteString = time.substring(indexOfCurTime + 1);
      
        int hours = Integer.parseInt(hourString);
      
        int minutes = Integer.parseInt(minuteString);

        // Same mapping as the Calendar overload with the +1 folded in: "06:30" is 390 minutes, 390
        // * 0.3125 = 121.875, plus 10 truncates to 131, plus 1 gives 132.
        int currentTime = (int) ((double) (hours* 60 + minutes) * 0.3125 + 10.0) + 1;
     
        ColorRect rect = new ColorRect(currentTime, 25 * day + 25, 10, 0, color, type);
        
        rect.setRealTime(hourString, minuteString);
        
        if (val != null)
        {
            if(type == 2)
            {
                tempName = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
            }
            if(type == 3)
            {
                tempName = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
            }
        }
        
        rect.setCaption(tempName);
        rect.setValue(val);
        rect.setIsPseudo(bPseudo);
        
        orderedAdd(rect, day);
     
        // Force a redraw
        this.getParent().repaint();
    }
    
    /**
     * Create a pseudo event for the specified day at the given time
     * @param day   Day of the event
     * @param localTime time of the event as HH:MM
     * @return An object representing the ColorRect
     */
    private ColorRect createPseudoEvent(int day, String localTime)
    {
        int type = ccInfo.getType();
        
        String val = null;
        String text = null;
        
        int indexOfCurTime = localTime.indexOf(":"); 
      
        String hourString = localTime.substring(0, indexOfCurTime);
      
        String minuteString = localTime.substring(indexOfCurTime + 1);
      
        int hours = Integer.parseInt(hourString);
      
        int minutes = Integer.parseInt(minuteString);

        int currentTime = (int) ((double) (hours* 60 + minutes) * 0.3125 + 10.0) + 1;
    
        ColorRect rect = new ColorRect(currentTime, 25 * day + 25, 10, 0, NULL_EVENT_COLOR, type);
        
        rect.setRealTime(hourString, minuteString);
        
        rect.setCaption(text);
        rect.setValue(val);
        rect.setIsPseudo(true);
        
        return rect;
    }
    
    /**
     *  Handle mouse is pressed
     *
     * @param  e  Event information
     */
   	void this_mousePressed(MouseEvent e)
    {
        // Get day of week of mouse click
        int day = (e.getY() - 25) / 25;
        int mod = e.getModifiers();
    
        mouseDownX = e.getX();
    
        // Track for right click
        if (mod == InputEvent.BUTTON3_MASK)
        {
            rightMouseDownX = mouseDownX;
            rightMouseDownY = e.getY();
    
            return;
        }
    
        // Look for toggling of the selection of an event
        // start stop or middle
        // if on the start edge drag to resize else select it
     
        if (curRectday == day && crect[curRectday][curRectjj] != null && 
            !(curRectjj == 0 && crect[curRectday][curRectjj].isPseudo()))
        {
            if (mouseDownX <= crect[curRectday][curRectjj].start + 2 &&
                mouseDownX >= crect[curRectday][curRectjj].start - 2)
            {
                // When the row is full, the first real event is locked, matching the rule in
                // mouseMoved that blocks it.
                if (curRectjj == 0 && crect[curRectday][eventLimit - 1] != null)
                {
                    okToDrag = false;
                    return;
                }
                
                // The current event is not currently being moved so enable it
                okToDrag = true;
                mousePressedRegion = 0;
                slider.setCaption(crect[curRectday][curRectjj].getEventStart(5));
                slider.setStart(crect[curRectday][curRectjj].start);
                this.getParent().repaint();
       
                return;
            }
        }
        
        if (mod == InputEvent.BUTTON1_MASK)
        {
            unSelectAll();
       
            for (int i=0; i<eventLimit; i++)
            {
                if (crect[day][i] != null && !crect[day][i].isPseudo())
                {
                    if (mouseDownX > crect[day][i].start &&
                        mouseDownX < crect[day][i].end)
                    {
                        crect[day][i].setSelected(true);
                        crect[day][i].draw(getGraphics());
                        break;
                    }
                }
            }

            // Notify anyone who's listening
            fireSelectionChangedEvent(new ViewerSelectionEvent(this));
        }
    
        // The exact modifier comparison means ctrl-click toggles one event without clearing the
        // others; plain click first unselects everything.
        if (mod == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
        {
            for (int i=0; i<eventLimit; i++)
            {
                if (crect[day][i] != null)
                {
                    if (mouseDownX > crect[day][i].start &&
                          mouseDownX < crect[day][i].end)
                    {
                        if(crect[day][i].isSelected)
                        {
                            crect[day][i].setSelected(false);
                        }
                        else
                        {
                            crect[day][i].setSelected(true);
                        }

                        crect[day][i].draw(getGraphics());

                        // Notify anyone who's listening
                        fireSelectionChangedEvent(new ViewerSelectionEvent(this));

                        return;
                    }
                }
            }
        }
    
        handlePopupMenu(e);
    }
 
    
    /**
     *  Handles mouse drag on viewer
     *
     * @param  e  The event information
     */
  	void this_mouseDragged(MouseEvent e)
   	{
        if(!bEnabled)
        {
            return;
        }
        
        if(!okToDrag)
        {
            return;
        }
    
        int x = e.getX();
    
        if (mousePressedRegion == 0)
        {
         	isDirty = true;

            if (x > mouseDownX)  // going right
            {
            	isDraggedToLeft = false;
            	
                // xTest presumably decides whether the next pixel is free; it is stepped one pixel
                // in the drag direction.
                if (xTest(x, x + 1))
                {
                    x++;
                }
               
                crect[curRectday][curRectjj].setStart(x);
               
                // The start may not reach the event's own end, so the width stays at least one
                // pixel.
                if (crect[curRectday][curRectjj].start >= crect[curRectday][curRectjj].end - 1)
                {
                    crect[curRectday][curRectjj].setStart(crect[curRectday][curRectjj].end - 1);
                }
                
                if(curRectjj != 0 )
                {    
                    crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj].start - 1);
                }
                
                this.getParent().repaint();
            }
       
            else
            {
            	isDraggedToLeft = true;
                if (xTest(x, x - 1))
                {
                    x--;
                }
               
                crect[curRectday][curRectjj].setStart(x);
               
                // 11 is the first x any event uses (margin 10 plus 1), so a drag cannot go before
                // midnight.
                if (x <= 11)
                {
                    crect[curRectday][curRectjj].setStart(11);
                }
               
                if(curRectjj != 0 )
                {
                    crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj].start - 1);
                   
                    // The left neighbour keeps at least 2 px; the dragged start is pushed back to
                    // preserve that.
                    if(crect[curRectday][curRectjj - 1].ww < 2)
                    {
                        crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj - 1].start + 1);
                        crect[curRectday][curRectjj].setStart(crect[curRectday][curRectjj - 1].end + 1);
                    }
                }
                
               this.getParent().repaint();
            }
        }
    
        slider.setCaption(crect[curRectday][curRectjj].getEventStart(5));
        slider.setStart(crect[curRectday][curRectjj].start);
    }
         
    /**
     * Handles mouse moved event
     * 
     * @param e  The event information
     */
   	void this_mouseMoved(MouseEvent e)
    {
        int day = (e.getY() - 25) / 25;
    
        if ((day < 0) || (day > 6))
        {
            return;
        }
    
        if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
        {
            setCursor(defaultCursor);
            okToShow = false;
            this.getParent().repaint();
        }
    
        int x = e.getX();
        
        for (int i = 0; i < eventLimit; i++)
        {
            if (crect[day][i] != null)
            {
                // Mirrors mousePressed: the same ±2 px edge tolerance and the same first-slot lock
                // decide which edges show the resize cursor.
                if (x <= crect[day][i].start + 2 && x >= crect[day][i].start - 2 ) // we are on the edge
                {
                    if (i == 0)
                    {
                        // first time is a pseudo event so return
                        if(crect[day][i].isPseudo())
                        {
                            return;
                        }
                    
                        //first time is real so check if a pseudo time is at the end since the 
                        // first would be movable
                        if(!crect[day][i].isPseudo() && crect[day][eventLimit-1] != null)    
                        {
                            return;
                        }
                    }
                   
                    curDay = String.valueOf(day);
                    curEvent = String.valueOf(i);
                    setCursor(sizeCursor);
                    curRectday = day;
                    curRectjj = i;
                    okToShow = true;
                    
                    slider.setCaption(crect[curRectday][curRectjj].getEventStart(5));
                    slider.setStart(crect[curRectday][curRectjj].start);
                    this.getParent().repaint();
                    
                    return;
                }
            }
        }
    }
 
    /**
     *  Handles mouse release event
     *
     * @param  e  The event information
     */
   	void this_mouseReleased(MouseEvent e)
    {
        handlePopupMenu(e);
        okToDrag = false;
        setCursor(defaultCursor);
    
        // Delete the currently dragged object if it is a pseudo object and of less than 2 in length
        if(curRectjj != 0 && crect[curRectday][curRectjj] != null &&
            crect[curRectday][curRectjj].isPseudo() && 
            (crect[curRectday][curRectjj].end - crect[curRectday][curRectjj].start) <=2)
        {
           orderedDelete(curRectday, curRectjj);
        }
        
        // Move or resize event is complete
        if(isDraggedToLeft)
        {
            //Delete the event to the left of the resized event if it is a pseudo event with length less than 2
            if(curRectjj != 0 && crect[curRectday][curRectjj] != null)
            { 
                if((curRectjj - 1)  >= 0 && crect[curRectday][curRectjj - 1] != null)
                {    
                    if(crect[curRectday][curRectjj - 1].isPseudo())
                    {
                        ColorRect previousEvent = crect[curRectday][curRectjj - 1];
                        if((crect[curRectday][curRectjj - 1].end - crect[curRectday][curRectjj - 1].start) <=2)
                        {
                            orderedDelete(curRectday, curRectjj - 1);
                        }
                   
                        // If the removed pseudo was slot 0, the event now shifted into slot 0
                        // inherits its start so the day still starts at the left edge.
                        if(curRectjj - 1 == 0)
                        {
                            // Keep the first event starting where the pseudo event started
                            crect[curRectday][0].setStart(previousEvent.start);
                        }
                    }
                }
            }
        }
        else
        {
            // Add pseudo start event at the beginning of day if space is available 
            if(crect[curRectday][0] != null && !crect[curRectday][0].getRealTime().equals(START_TIME))
            {
                if(crect[curRectday][eventLimit - 1] == null)
                {
                    addPseudoStartEvent(curRectday, START_TIME);
                }
            }
        }
        this.getParent().repaint();
    }

    /**
     *  Pop up a menu on right mouse click
     *
     * @param  e  The event information
     */
    protected void handlePopupMenu(MouseEvent e)
    {
        // If click location is less than 10 don't do anything, otherwise pop up menu
        if (e.isPopupTrigger() && rightMouseDownX >= 10 && okToDrag == false)
        {
            if(bEnabled)
            {
                if(checkForSelection())
                {
                    deleteMenuItem.setEnabled(true);
                    modifyMenuItem.setEnabled(true);
                    addMenuItem.setEnabled(false);
                    endMenuItem.setEnabled(false);
                }
                else
                {
                    deleteMenuItem.setEnabled(false);
                    modifyMenuItem.setEnabled(false);
                    addMenuItem.setEnabled(bAddEventEnableFlag);
                    
                    ColorRect timeEvent = this.getTimeEventForMouseEvent(e);
                    
                    if(timeEvent != null && !timeEvent.isPseudo())
                    {
                        endMenuItem.setEnabled(true);
                    }
                    else
                    {
                        endMenuItem.setEnabled(false);
                    }
                }
                
                eventPop.show(this, rightMouseDownX, rightMouseDownY);
            }
        }
    }
    
    /**
     * Set the flag to differentiate between run and design mode    
     * @param bEdit set edit flag mode to false for run mode and true for design mode
     */
    public void setEditMode(boolean bEdit)
    {
        isEditMode = bEdit;
    }

    /**
     *  Insert an event into the sorted array
     *
     * @param  newCrect  The rectangle to insert
     * @param  day    The day to insert into 
     */
    private void orderedAdd(ColorRect newCrect, int day)
    {
 		// Each day row is kept sorted by start with no gaps: each event's end is the next event's
 		// start minus one and the last event ends at 460, the right edge of the painted area (10 +
 		// 450).
 		ColorRect tempCrect = newCrect;
        
		// A full row (last slot occupied) rejects the new event; the warning only appears in edit
		// mode, otherwise it is dropped silently.
		if (crect[day][eventLimit - 1] != null)
        {
            if(isEditMode)
            {
                JOptionPane.showMessageDialog(null,
                                              LangStringResources.getString("enhancedschedule.WeeklyEventLimitWarning"), 
                                              LangStringResources.getString("schedule.warn.title"),
                                              JOptionPane.WARNING_MESSAGE);
            }
            return;
        }
        
        // need to add to first position in list
    	if (crect[day][0] == null || (crect[day][0].isPseudo() && crect[day][1] == null))
       	{
            if(logger.isDebugEnabled())
            {
                logger.debug("first event was null so added there");
            }
            
            // Before adding any real event check for any pseudo start event blocking the 
            // first spot on the day
            if(crect[day][0] != null && tempCrect.isPseudo())
            {
                isDirty = true;
                return;
            }
            // Add the real time event to the first spot in the list; an empty day takes it there
            // whatever its start time
            if(crect[day][0] == null || tempCrect.getRealTime().equals(START_TIME))
            {
                // Always set end of event to be last time stored in
                crect[day][0] = tempCrect;
                crect[day][0].setEnd(460);
            }
            else // the event time is greater than start time
            {
                // Set the end of the first spot to the start of this one
                crect[day][0].setEnd(tempCrect.start -1);
                crect[day][1] = tempCrect;
              
                // Always set end of event to be last time stored in
                crect[day][1].setEnd(460);
            }
       	}
    	else // finds out where it needs to be put in the array
    	{
            // In edit mode an event at the same time replaces the existing one
            for (int i = 0; i < eventLimit && crect[day][i] != null; i++)
            {
                if (crect[day][i].getRealTime().equals(tempCrect.getRealTime()) && isEditMode)
                {
                    if (crect[day][i].isPseudo())
                    {
                        // The replacement inherits the old event's end so the row stays gap-free.
                        tempCrect.setEnd(crect[day][i].end);
                        crect[day][i] = tempCrect;
                        return;
                    }
                    
                    // Ask before replacing a real event
                    if (JOptionPane.showOptionDialog(null,
                                                     LangStringResources.getString("enhancedschedule.Weekly.Duplicate"),
                                                     LangStringResources.getString("common.confirmation.title"),
                                                     JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                                                     null, null, null) != JOptionPane.OK_OPTION)
                    {
                        return;
                    }
                    tempCrect.setEnd(crect[day][i].end);
                    crect[day][i] = tempCrect;
                    return;
                }
            }
            
            for (int i = 0; i < eventLimit; i++)
            {
                // See if we've reached the end of the current events list
                if(crect[day][i] == null || crect[day][i].start > tempCrect.start)
                {
                    // End of array reach to insert one
                    if(crect[day][i] == null)
                    {
                        // A pseudo event is not added after another pseudo event
                        if(i - 1 >= 0 && crect[day][i - 1].isPseudo() && tempCrect.isPseudo())
                        {
                            isDirty = true;
                            return;
                        }
                        
                        // End of array reached, all shuffling is done.
                        crect[day][i] = tempCrect;
                        crect[day][i].setEnd(460);
                        
                        // Set the end of the last spot on the week to the start of this one
                        crect[day][i - 1].setEnd(crect[day][i].start - 1);
                            
                        if(logger.isDebugEnabled())
                        {
                            logger.debug("added to list end");
                        }
                        
                        // While at the end of the array no need to do any more checking.
                        // We know we can insert the end 
                        break;
                    }
                    else if(tempCrect.isPseudo() && crect[day][i].isPseudo())
                    {
                        // If we have a pseudo event trying to be added and there is already one
                        crect[day][i].setStart(tempCrect.start);
                        // Set the end of the first spot to the start of this one
                        crect[day][i - 1].setEnd(crect[day][i].start - 1);
                    }
                    else if(!tempCrect.isPseudo() && crect[day][i].isPseudo())
                    {
                        // A real event before a pseudo event is inserted ahead of it; the pseudo
                        // event and the rest of the row shift one slot right and are kept.
                        tempCrect.setEnd(crect[day][i].start - 1);
                        
                        // We know this is a real event so put it in here, once the row has
                        // made room for it
                        System.arraycopy(crect[day], i, crect[day], i + 1, eventLimit - i - 1);
                        crect[day][i] = tempCrect;
                        
                        // Set the end of the previous real event to just before the inserted one
                        if(i - 1 >= 0)
                        {    
                            // A pseudo predecessor keeps its end here, which can leave it
                            // overlapping the new event.
                            if(!crect[day][i - 1].isPseudo())
                            {
                                crect[day][i - 1].setEnd(tempCrect.start - 1);
                            }
                        }
                    }
                    else
                    {
                        // Set the end of the inserted event to be one less than the 
                        // start of the one to be inserted and the previous event to also be one less than the new event
                        tempCrect.setEnd(crect[day][i].start - 1);
                        if(i - 1 >= 0)
                        {
                            crect[day][i - 1].setEnd(tempCrect.start -1);
                        }
                        ColorRect savedCrect = null;
                        
                        // Shifts the tail one slot right by swapping through tempCrect; whatever
                        // was in the last slot falls off, which the full-row check above keeps
                        // null.
                        for(int k = i; k < eventLimit; k++)  // copy the remaining 
                        {
                            savedCrect = crect[day][k];
                            crect[day][k] = tempCrect;
                            tempCrect = savedCrect;
                        }
                    
                        if(logger.isDebugEnabled())
                        {
                            logger.debug("added to middle of list");
                        }
                    }
                    
                    // We have found the position to add the event in the list
                    break;
                }
            }
         }
    }
    
    /**
     * orderedDelete
     * Deletes an element at the position specified,
     * all subsequent elements in the array are shifted back t/the left
     * the last element than contains what the secondto last did (which was copied)
     * the last element than gets set to null
     * @param d the day to delete from
     * @param r the element position
     */
    private void orderedDelete(int d, int r)
    {
        // Do smart copy of other events when not deleting last one (since it is null)
        if(r != eventLimit - 1 && crect[d][r + 1] != null)
        {
            // The last slot's content is carried down the loop so each slot receives its
            // right-hand neighbour.
            ColorRect curSaved = crect[d][eventLimit - 1];
            
            // Set the last value to be on the list
            if(curSaved != null)
            {
                crect[d][eventLimit - 1] = null;
            }
            
            int curIndex = eventLimit - 1;
            
            // Move all the events below the one to be deleted up by one spot
            while(curIndex > r)
            {
                ColorRect holder = crect[d][curIndex - 1];
               
                // Skip first and last point to determine if pseudo event moving to beginning
                if ((curIndex - 1) == 0 && curSaved.isPseudo())
                {
                    curSaved.setStart(holder.start);
                }

                // Finish copy up operation
                crect[d][curIndex - 1] = curSaved;
                
                //Shift the value of the current to the held value holder for use in next loop
                curSaved = holder;
                curIndex--;
            }

            // Set end to prev start -1 since deleting event
            if (r != 0)
            {
                // Closes the gap left by the removed event by stretching its left neighbour up to
                // the new occupant of r.
                crect[d][r - 1].setEnd(crect[d][r].start - 1);
            }
           
            // Will not allow the first event to create an illegal time and slide when deleting pseudo over pseudo
            if(r > 0 && crect[d][r - 1].isPseudo() && crect[d][r].isPseudo())
            {
                // Keep previous end start time since the end is shifted and the first will be covering the one to be deleted
                
                ColorRect curSaveTemp = crect[d][eventLimit - 1];
                
                // Move the other down by one
                for (curIndex = eventLimit - 1; curIndex > r - 1; curIndex--)
                {
                    ColorRect savedIfLastPseudo = crect[d][curIndex - 1];
                    
                    crect[d][curIndex - 1] = curSaveTemp;
                    
                    if (curIndex == r)
                    {
                        crect[d][curIndex - 1].setStart(savedIfLastPseudo.start);
                    }
                    
                    curSaveTemp = savedIfLastPseudo;
                }
            }
        }
        else
        {
            // Do dumb delete of one element
            if(r == 0)
            {
                // Set first time to start
                ColorRect pseudoEvent = createPseudoEvent(d, START_TIME);
                
                // Needed here since not going through orderedAdd
                crect[d][r] = pseudoEvent;
                
                // Set directly because this path does not go through orderedAdd, which normally
                // assigns the end.
                crect[d][r].setEnd(460);
            }
            else
            {
                // Delete event at r position
                crect[d][r] = null;
            }
            // Set old time before delete to have an end time out to the end of the viewer
            if(r > 0)
            {  
                // The new last event extends to the right edge.
                crect[d][r - 1].setEnd(460);
            }
        }
        this.getParent().repaint();
    }

    /**
     * Get the caption of the event for the specified day 
     * @return The caption string
     */
    public String getEventCaption()
    {
        return crect[curRectday][curRectjj].getCaption();
    }
    
    /**
     * @return the day of the selected event
     */
    public int getEventDay()
    {
        return curRectday;
    }
    
    /**
     * Get the event under the mouse position
     * @return The event, or null if there is none
     */
    public ColorRect getTimeEventForMouseEvent(MouseEvent e)
    {
        ColorRect curValueRect = null;
        
        int day = (e.getY() - 25) / 25;
    
        if ((day < 0) || (day > 6))
        {
            return null;
        }
    
        int x = e.getX();
            
        for (int i = 0; i < eventLimit; i++)
        {
            if (crect[day][i] != null)
            {
                if (x >= crect[day][i].start && x <= crect[day][i].end) // we are in time event range of the position of the mouse
                {
                    curValueRect = crect[day][i];
                    break;
                }
            }
        }
        
        return curValueRect;
    }
    
    
    /**
     *  Paint the text and colored dots
     *
     * @param  g  Graphics context
     */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
       
        // Paint background
        g.setColor(NULL_EVENT_COLOR);

        g.fillRect(10, 25, 450, 170);
        g.setColor(Color.black);
        g.drawRect(10, 25, 450, 170);
        g.drawLine(10, 45, 460, 45);
        g.drawLine(10, 50, 460, 50);
        g.drawLine(10, 70, 460, 70);
        g.drawLine(10, 75, 460, 75);
        g.drawLine(10, 95, 460, 95);
        g.drawLine(10, 100, 460, 100);
        g.drawLine(10, 120, 460, 120);
        g.drawLine(10, 125, 460, 125);
        g.drawLine(10, 145, 460, 145);
        g.drawLine(10, 150, 460, 150);
        g.drawLine(10, 170, 460, 170);
        g.drawLine(10, 175, 460, 175);
        
        // Grab graphics2D from graphics context
        Graphics2D g2 = (Graphics2D)g;
        
        // Create a font render context 
        FontRenderContext frc = g2.getFontRenderContext();
         
        // Create a font
        Font tmpFont = new Font(g.getFont().getFontName(), Font.BOLD, g.getFont().getSize());
        TextLayout tl = null;
       
        g2.setColor(Color.black);
        tl = new TextLayout("00" + DateUtil.getTimeFormatDelim() + "00", tmpFont, frc);
        tl.draw(g2,(float)10,(float)15);
        tl = new TextLayout("06" + DateUtil.getTimeFormatDelim() + "00", tmpFont, frc);
        tl.draw(g2,(float)107,(float)15);
        tl = new TextLayout("12" + DateUtil.getTimeFormatDelim() + "00", tmpFont, frc);
        tl.draw(g2,(float)220,(float)15);
        tl = new TextLayout("18" + DateUtil.getTimeFormatDelim() + "00", tmpFont, frc);
        tl.draw(g2,(float)333,(float)15);
        tl = new TextLayout("23" + DateUtil.getTimeFormatDelim() + "59", tmpFont, frc);
        tl.draw(g2,(float)433,(float)15);
      
        // Draw all events currently in the viewer
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    crect[i][j].draw(g);
                }
            }
        }
      
        g.setColor(Color.yellow);
      
        // Draw the time markers
        for (int i = 0; i <= 48; i++)
        {
            if (i % 2 == 0)
            {            
                if (i % 12 == 0)
                {
                    g.setColor(Color.red);
                }
                else
                {
                    g.setColor(Color.black);
                }
            }
          
            for (int j = 0; j <= 6; j++)
            {
                // 48 half-hour ticks across 450 px, about 9.4 px each; the red marks fall every 6
                // hours (every 12 ticks) and black marks every hour, all drawn per day row.
                g.drawLine((int) (10.0 + (double) i * 9.42),
                                  j * 25 + 21,
                                  (int) (10.0 + (double) i * 9.42),
                                  j * 25 + 24);
            }
          
            g.setColor(Color.yellow);
        }
      
        if ((okToDrag || okToShow) && crect[curRectday][curRectjj] != null)
        {
            slider.start = crect[curRectday][curRectjj].start;
            slider.yy = crect[curRectday][curRectjj].yy - 25;
            slider.draw(g);
        }
    }

    /**
     * Handles the selection of one of the caption menu items.
     * This method is called when an event is added from the right mouse popup menu
     * The MenuItems added at run time are only used when color enum data type is used. 
     * 
     * @param  e   The event information
     */
    void menuItems_actionPerformed(ActionEvent e)
    {
        isDirty = true;

        int type = ccInfo.getType();

        // Get selected menu item
        JMenuItem mnu = (JMenuItem) e.getSource();

        // Find out if there is an existing event that was hit
        for (int i = 0; i < menuItems.length; i++)
        {
            if (mnu.equals(menuItems[i]))
            {
                if (!checkForSelection())
                {
                    int day = getDayfromY(rightMouseDownY);
                    String text = menuItems[i].getText();
                    addEvent(day, rightMouseDownX,
                        ccInfo.getColorFromCaption(text), text,
                        ccInfo.getEnumValueFromCaption(text), type);
                    return;
                }
               
                else
                {
                    modifyEvents(menuItems[i].getText());
                }
            }
        }
    }
    
    /**
     *  Add menu event
     *
     * @param  e  The event information
     */
    void addMenuItem_actionPerformed(ActionEvent e)
    {
        int day = getDayfromY(rightMouseDownY);
        String time = getTimeFromXClick(rightMouseDownX);
        int type = ccInfo.getType();

        EventInfo info = inputDialog.showForCreate(day, time);
    
        if (info != null)
        {
        	// Mark viewer as dirty
        	isDirty = true;
 
        	int[] days = info.getDays();
    
        	for (int i = 0; i < 7; i++)
        	{
            	if (days[i] == 1)
            	{
                // Add event (with special case for Analog and Discrete)
                if (type > 1 && type < 10)
                {
                    addEvent(i, info.getTime(), ccInfo.getDefaultColor(),
                    	 	     info.getValue(), info.getValue(), type);
                }
                else
                {
                    if (type <= 1)
                    {
                        addEvent(i, info.getTime(),
                            ccInfo.getColorFromCaption(info.getValue()),
                            info.getValue(),
                            ccInfo.getEnumValueFromCaption(info.getValue()), type);
                    }
                }
            }
        }
        }
    }
    
    /**
     *  Modify menu item
     *
     * @param  e  The event information
     */
    void modifyMenuItem_actionPerformed(ActionEvent e)
    {
        EventInfo event = getCommonInfoFromSelection();
       
        // no common event found
        if(event == null)
        {
            return;
        }
       
        EventInfo newInfo = inputDialog.showForModify(event.getDays(), event.getHour(),
                                                          event.getMin(), event.getValue());
        
        // get out of function
        if(newInfo == null)
        {
        	return;
        }
        
        modifyEvents(newInfo);
    }
    
    /**
     *  Delete selected events
     *
     * @param  e  The event information
     */
    void deleteMenuItem_actionPerformed(ActionEvent e)
    {
        removeEvent();
    }
    
    /**
     * This method is called when an end event is added from the right mouse popup menu
	 * 
	 * @param  e   The event information
     */
    void endMenuItem_actionPerformed(ActionEvent e)
    {
        int day = getDayfromY(rightMouseDownY);
        String time = getTimeFromXClick(rightMouseDownX);
        int type = ccInfo.getType();
        
    	String val = null;
    	String text = null;

        isDirty = true;

        addEvent(day, time, NULL_EVENT_COLOR, text, val, type, true);
    }
    
    /**
     * Add the pseudo start event at a given time to a day if space allows
     * @param day the day to add the pseudo event to
     * @param startTime the start time of the start event
     */
    public void addPseudoStartEvent(int day, String startTime)
    {
        int type = ccInfo.getType();
        String val = null;
        String text = null;
        addEvent(day, startTime, NULL_EVENT_COLOR, text, val, type, true);
    }
    
    /**
     * Clear events
     */
    public void clearEvents()
    {
        // Delete all events from the viewer
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                    crect[i][j] = null;
            }
        }
       
       this.getParent().repaint();
    }
    
    /**
     * Add a pseudo event to the start of every day in the week on one event position
     * Each day will have at least one event, when a real event is on the day will shift the pseudo event to later in the day
     * The pseudo event will at least be on the beginning of the day
     */ 
    public void addPseudoStartEvents()
    {
        // Delete all events from the viewer
        clearEvents();
        
        int type = ccInfo.getType();
        
        String val = null;
        
        String text = null;
        
        for(int i = 0; i < 7; i++)
        {
            ColorRect firstRealEvent = null;
            
            // Find out if there are any events on the day
         	for(int j = 0; j < eventLimit; j++)
         	{
                if(crect[i][j] !=null)
         		{
         		    firstRealEvent = crect[i][j];
         	   		break;
         		}
         	}
        	if(firstRealEvent == null)
       		{
            	// Add a pseudo event at 0 
       	    	addEvent(i, START_TIME, NULL_EVENT_COLOR, text, val, type, true);
                    	 
            }
            else if(!firstRealEvent.getRealTime().equals(START_TIME))
            {
        	   	// Add a pseudo event at 0 
                addEvent(i, START_TIME, NULL_EVENT_COLOR, text, val, type, true);
            }
        }
    }

    /**
     * Returns the day  appropriate for the y axis position
     * @param y the y axis position
     * @return the corresponding day
     */
	private int getDayfromY(int y)
    {
        int day = (y - 25) / 25;
      
        return day;
    }
    
	/**
   	* Handle keyPressed event
   	*
   	* @param e  The event information
    */
  	void this_keyPressed(KeyEvent e)
   	{
  	}

  	/**
 	* Handle keyReleased event on viewer
 	*
 	* @param  e  The event information
 	*/
  	void this_keyReleased(KeyEvent e)
  	{
      if (e.getKeyCode() == KeyEvent.VK_DELETE)
      {
          removeEvent();
      }
  	}
        
    /**
     * Unselect all previously selected events
     */
    public void unSelectAll()
    {
        // Unselect all events
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if (crect[i][j].isSelected)
                    {
                        crect[i][j].setSelected(false);
                        crect[i][j].draw(getGraphics());
                    }
                }
            }
        }
    }
    
    /**
     * Unselect all previously selected events
     * @param bRepaint true to repaint after unselecting all events
     */
    public void unSelectAll(boolean bRepaint)
    {
        // Unselect all events
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if (crect[i][j].isSelected)
                    {
                        crect[i][j].setSelected(false);
                        
                        if(bRepaint)
                        {
                            crect[i][j].draw(getGraphics());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * @return WeeklyTVPArrayList a List With All the TimeValuePairs for The Schedule
     *  with different times with respect to day of the week
     */
    public ArrayList<TimeValuePair> getWeeklyTVPArrayList()
    {
    	// A leading pseudo event is skipped and each day stops at its first null, so only real
    	// events before a gap are exported.
    	ArrayList<TimeValuePair> WeeklyTVPArrayList = new ArrayList<TimeValuePair>(10); 
    	
    	String timeStr;
    	TimeValuePair tvp = null;
    	
    	for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
    	       	ColorRect rect = crect[i][j];
                    	           	       
        		// stop at the end of the events on this day and skip a leading pseudo start event
        		if(rect == null)
        		{
        			break;
        		}
        		else if(j==0 && rect.isPseudo()) 
        		{
        			continue;
        		}
    	       			
        		timeStr=rect.getEventStart(5);
        		tvp = new TimeValuePair(i, timeStr, rect.getValue());
        		tvp.setValueType(rect.getDataType());
        		WeeklyTVPArrayList.add(tvp);
        		
            }
        }
      
        return WeeklyTVPArrayList;
    }
    
    /**
     * @return true if there are any real events
     */
   public boolean hasEvents()
   {
	   boolean 		 hasTime = false;
       ColorRect	 cTempRect;
       
       for (int i = 0; i < 7; i++)
       {
           for (int j = 0; j < eventLimit; j++)
           {
               if((cTempRect = crect[i][j]) != null)
               {
                   if(cTempRect.isPseudo())
                   {
                       continue;
                   }
                   else
                   {
                       hasTime = true;
                       break;
                   }
               }
           }
       }
       return hasTime;
   }
    
    /**
    * Alter selected events
    */
    public void alterSelectedEvents(String newTime, String newCaption)
    {
        Color bgColor = null;

        String newDataValue = null;

        if (newCaption != null)
        {
            int type = ccInfo.getType();

            if ((type > 1) && (type < 10))
            {
                bgColor = ccInfo.getDefaultColor();
                newDataValue = newCaption;
            }
            else
            {
                bgColor = ccInfo.getColorFromCaption(newCaption);
                newDataValue = ccInfo.getEnumValueFromCaption(newCaption);
            }
        }

        String curTime = null;
        int dataType;

        Color previousColor = null;

        String dataValue = null;
        String eventText = null;

        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if (crect[i][j].isSelected)
                    {
                        // Grab event info for deleted event
                        if (newTime == null)
                        {
                            curTime = crect[i][j].getRealTime();
                        }
                        else
                        {
                            curTime = newTime;
                        }

                        dataType = crect[i][j].getDataType();

                        if (bgColor == null)
                        {
                            previousColor = crect[i][j].getPreviousBackColor();
                        }
                        else
                        {
                            previousColor = bgColor;
                        }

                        if (newDataValue == null)
                        {
                            dataValue = crect[i][j].getValue();
                        }
                        else
                        {
                            dataValue = newDataValue;
                        }

                        if (newCaption == null)
                        {
                            eventText = crect[i][j].getCaption();
                        }
                        else
                        {
                            eventText = newCaption;
                        }

                        // orderedDelete shifts later events left into j, so j is stepped back to
                        // visit the event that moves into j; the re-added event is unselected.
                        orderedDelete(i, j);
                        
                                                
                        addEvent(i, curTime, previousColor, eventText, dataValue,
                            dataType);
                        j--;
                    }
                }
            }
        }

        // Unselect all events now
        unSelectAll();

        isDirty = true;

        this.getParent().repaint();

        // Notify anyone who's listening
        fireSelectionChangedEvent(new ViewerSelectionEvent(this));
    }
   
    /**
    * Copy the events of one day to the given days
    */
    public void copyPasteDayEvents(int day, int[] days)
    {
        // First clear the events on all days that will be pasted
        for (int i = 0; i < days.length; i++)
        {
            // Each cleared day gets a pseudo start event
            for (int j = 0; j < eventLimit; j++)
            {
                // Remove all event from the week that aren't already cleared from being the source
                // for future events
                if (days[i] != day)
                {
                    crect[days[i]][j] = null;
                }
            }
            if (days[i] != day)
            {
                addPseudoStartEvent(days[i], START_TIME);
            }
        }

        // Now add the events to the selected days
        for (int i = 0; i < days.length; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[day][j] != null)
                {
                    if (crect[day][j].getSelected())
                    {
                        crect[day][j].setSelected(false);
                    }
                    
                    if (days[i] != day)
                    {
                        addEvent(days[i], crect[day][j].getRealTime(),
                            crect[day][j].getBackColor(),
                            crect[day][j].getCaption(),
                            crect[day][j].getValue(),
                            crect[day][j].getDataType(),
                            crect[day][j].isPseudo());
                    }
                }
            }
        }

        // Notify anyone who's listening
        fireSelectionChangedEvent(new ViewerSelectionEvent(this));
        isDirty = true;

        this.getParent().repaint();
    }

    /**
     * Allows creating events without right click in viewer 
    */
    public void showCreateDialog()
    {
        String text = null;
        Color bgColor = null;

        EventInfo info = inputDialog.showForCreate();

        if (info != null)
        {
            setDirty(true);

            // Create a calendar to get values in correct format
            Calendar cal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());

            cal.setTime(DateTimeUtil.getServerDate());

            Integer hours = new Integer(info.getHour());

            Integer minutes = new Integer(info.getMin());

            // Set the event time
            cal.set(Calendar.HOUR_OF_DAY, hours.intValue());
            cal.set(Calendar.MINUTE, minutes.intValue());
            
            text = info.getValue();
            
            int type = ccInfo.getType();

            String dataValue = "0";

            bgColor = ccInfo.getDefaultColor();

            // Colors and captions
            if ((type == 1) ||
                (type == 0))
            {
                bgColor = ccInfo.getColorFromCaption(text);

                dataValue = ccInfo.getEnumValueFromCaption(text);
            }
            else
            {
                String caption = info.getValue();
                dataValue = caption;
                bgColor = ccInfo.getDefaultColor();
            }

            int[] days = info.getDays();

            for (int i = 0; i < 7; i++)
            {
                if (days[i] == 1)
                {
                    addEvent(i, cal, bgColor, text, dataValue, type);

                }
            }
        }
    }
    
    /**
     * @return CaptionColorInfo the CaptionColorInfo for the AbstractSchedule viewer
     */
    public CaptionColorInfo getCaptionColorInfo()
    {
        return ccInfo;
    }
    
    /**
     * Sets the CaptionColorInfo for the given viewer or component
     * @param ccInfo the CaptionColorInfo for the AbstractSchedule viewer
     */
   	public void setCaptionColorInfo(CaptionColorInfo ccInfo)
   	{
        if(ccInfo == null)
        {
            return;
        }
        this.ccInfo = ccInfo;
       
        // Keep the input dialog up to date
        inputDialog.setCaptionColorInfo(this.ccInfo);
        
        // Remove existing options from menu (always added options separately, first need to clear list)
        if(eventPop.getComponentCount() > 0)
        {
            eventPop.removeAll();
        }

        //rebuild menu with CaptionColor
        int type = ccInfo.getType();
        
        if(type == 1 
          || type == 0 )
        {
            int nsize = ccInfo.getSize();
            if(nsize <= 8)
            {
                menuItems = new JMenuItem[nsize];
                
                for (int i = 0; i < nsize; i++)
                {
                    menuItems[i] = new JMenuItem(ccInfo.getCaption(i));
                    
                    eventPop.add(menuItems[i]);
                    menuItems[i].addActionListener(new ActionListener()
                    {
                         public void actionPerformed(ActionEvent e)
                         {
                             menuItems_actionPerformed(e);
                         }
                    });
                }
            }
        }
        
        // Lets always have the standard menu items
        eventPop.add(addMenuItem);
        eventPop.add(modifyMenuItem);
        eventPop.add(deleteMenuItem);
        eventPop.add(endMenuItem);
   	}
     
    /**
     * Notifes viewer that AbstractSchedule data type was changed
     * @param ccInfo the new caption color info
     */
    public void notifyDataTypeChange(CaptionColorInfo ccInfo)
    {
        // Update input dialog
        inputDialog.notifyDataTypeChange(ccInfo);

        int oldType = this.ccInfo.getType();
        int newType = ccInfo.getType();
        
        String val = "0";
        
        // Mark component as dirty since it modifies all values
        setDirty(true);
        
        // Since all events will be modified, unselect all events
        this.unSelectAll(false);
        
        // Check if type match
        if(!ScheduleConstants.doesDataTypesMatch(oldType, newType))
        {
            // Since types differ all events are stored the same way, but the way they are displayed change
            if(newType == 1)
            {
                for (int i = 0; i < 7; i++)
                {
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            if (this.crect[i][j].isPseudo())
                            {
                                //Nothing needs to be changed in pseudo events for changing type
                            }
                            else
                            {
                                val = crect[i][j].getValue();
                                crect[i][j].setBackColor(ccInfo.getColorFromValue(val));
                                crect[i][j].setCaption(ccInfo.getCaptionFromValue(val));
                                crect[i][j].setDataType(newType);
                            }
                        }
                    }
                }
            }
            else
            if(newType == 0)
            {
                for (int i = 0; i < 7; i++)
                {
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            if(crect[i][j].isPseudo())
                            {
                                // We don't care about these
                            }
                            else
                            {
                                val = crect[i][j].getValue();
                                crect[i][j].setBackColor(ccInfo.getColorFromValue(val));
                                crect[i][j].setCaption(ccInfo.getCaptionFromValue(val));
                                crect[i][j].setDataType(newType);
                            }
                        }
                    }
                }
            }
            else  
            if(newType == 10)  
            {
                // Type 10 also recolors pseudo events, unlike every other branch.
                for (int i = 0; i < 7; i++)
                {
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            // Pseudo events are updated as well
                            val = crect[i][j].getValue();
                            crect[i][j].setBackColor(ccInfo.getColorFromValue(val));
                            crect[i][j].setCaption(ccInfo.getCaptionFromValue(val));
                            crect[i][j].setDataType(newType);
                        }
                    }
                }
            }
            else if(newType == 2) // Analog
            {
            	String newText = val;
            	for (int i = 0; i < 7; i++)
            	{
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            if (this.crect[i][j].isPseudo())
                            {
                                //Nothing needs to be changed in pseudo events for changing type
                            }
                            else
                            {
                                crect[i][j].setBackColor(ccInfo.getDefaultColor());
                                // We're losing know the other options for color/enum caption pairs so use the value
                                val = crect[i][j].getValue(); // Get the current value since values in rectangle are same
                                newText = val;
                                if(crect[i][j].getValue() != null)
                                {
                               		newText = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(val).floatValue());
                                }
                                crect[i][j].setCaption(newText);
                                crect[i][j].setDataType(newType);
                            }
                        }
                    }
            	}
            }
            else if(newType == 3) // Analog
            {
            	String newText = val;
            	for (int i = 0; i < 7; i++)
            	{
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            if (this.crect[i][j].isPseudo())
                            {	
                                //Nothing needs to be changed in pseudo events for changing type
                            }
                            else
                            {
                                crect[i][j].setBackColor(ccInfo.getDefaultColor());
                                // We're losing know the other options for color/enum caption pairs so use the value
                                val = crect[i][j].getValue(); // Get the current value since values in rectangle are same
                                newText = val;
                                if(crect[i][j].getValue() != null)
                                {
                               		newText = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(val).doubleValue());
                                }
                                crect[i][j].setCaption(newText);
                                crect[i][j].setDataType(newType);
                            }
                        }
                    }
            	}
            }
            else // for other types
            {
            	// Non pseudo event AbstractSchedule with the same value, different name, and same default color
                for (int i = 0; i < 7; i++)
                {
                    for (int j = 0; j < eventLimit; j++)
                    {
                        if (crect[i][j] != null)
                        {
                            if (this.crect[i][j].isPseudo())
                            {
                                //Nothing needs to be changed in pseudo events for changing type
                            }
                            else
                            {
                                val = crect[i][j].getValue(); // Get the current value since values in rectangle are same
                                crect[i][j].setBackColor(ccInfo.getDefaultColor());
                                crect[i][j].setCaption(val);
                                crect[i][j].setDataType(newType);
                            }
                        }
                    }
                }
            }
        }
        else // because types are the same colors can differ
        if(newType == 1)
        {
            for (int i = 0; i < 7; i++)
            {
                for (int j = 0; j < eventLimit; j++)
                {
                    if (crect[i][j] != null)
                    {
                        if(crect[i][j].isPseudo())
                        {
                            // We don't care about these
                        }
                        else
                        {
                            val = crect[i][j].getValue();
                            crect[i][j].setBackColor(ccInfo.getColorFromValue(val));
                            crect[i][j].setCaption(ccInfo.getCaptionFromValue(val));
                            crect[i][j].setDataType(newType);
                        }
                    }
                }
            }
        }
        else // just update the colors and types here
        {
            for (int i = 0; i < 7; i++)
            {
                for (int j = 0; j < eventLimit; j++)
                {
                    if (crect[i][j] != null)
                    {
                        if(crect[i][j].isPseudo())
                        {
                            // We don't care about these
                        }
                        else
                        {
                            val = crect[i][j].getValue();
                            crect[i][j].setBackColor(ccInfo.getDefaultColor());
                            crect[i][j].setCaption(val);
                            crect[i][j].setDataType(newType);
                        }
                    }
                }
            }
        }
        
        this.setCaptionColorInfo(ccInfo);
        
        this.getParent().repaint();
    }
    
    /** 
     * Converts an x position in the viewer to a time string
     * 
     * @return the time as HH:MM
     */
    private String getTimeFromXClick(int xClick)
    {
        // Inverse of the time-to-x mapping, truncated to whole minutes: x = 135 gives (125 /
        // 0.3125) = 400 minutes, returned as "06:40"; x below 10 yields a negative count and an
        // odd string.
        int intTime = (int) ((xClick - 10)/0.3125);
        
        int hours = intTime / 60;
        int mins = intTime % 60;
        
        String hour = String.valueOf(hours);
        String min = String.valueOf(mins);
     
        StringBuffer sb = new StringBuffer();
        
        if(hour.length() < 2)
        {
            sb.append('0');
        }
        sb.append(hour);
        sb.append(':');
       
        if(min.length() < 2)
        {
            sb.append('0');
        }
        sb.append(min);
        
        return sb.toString();
    }
    
    /**
     * Determines if we will enter modify mode, or create mode upon right or 
     * double clicking in the viewer, also used by modify option to get times selected on a given day
     * @return true if there are events selected
     */
   	private boolean checkForSelection()
   	{
        boolean hasSelection = false;
   	    for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < eventLimit; j++)
            {
                if (crect[i][j] != null)
                {
                    if (crect[i][j].isSelected)
                    {
                        hasSelection = true;
                        break;
                    }
                }
            }
            
            if(hasSelection)
            {
                break;
            }
        }
        
        return hasSelection;
    }
    
    /**
     *Determines if we are in selected mode 
     */
    public boolean getAreEventsSelected()
    {
        return checkForSelection();
    }
    
    /**
     * @return event a list of EventInfo with the selected Events for the Week
     */
    private EventInfo getCommonInfoFromSelection()
    {        
        if(!checkForSelection())
        {
            return null;
        }
   	    boolean sameHour = true;
        boolean sameCaption = true;
        
        String hour = null;
        String min = null;
        String caption = null;
        
        int[] days = new int[] {0, 0, 0, 0, 0, 0, 0};
        
        for (int i = 0; i < 7; i++)
       	{
       	    for (int j = 0; j < eventLimit; j++)
       	    {
       	        if (crect[i][j] != null)
       	        {
       	            if (crect[i][j].isSelected)
       	            {
       	                if(hour == null)
       	                {
       	                    hour = crect[i][j].getRealHours();
       	                }
       	                if(min == null)
       	                {
       	                    min = crect[i][j].getRealMins();
       	                }
       	                if(caption == null)
       	                {
       	                    caption = crect[i][j].getCaption();
       	                }
       	                
       	                // Hour and minute both feed sameHour, so a time counts as common only when
       	                // both match across the selection.
       	                if(!crect[i][j].getRealHours().equalsIgnoreCase(hour))
       	                {
       	                    sameHour = false;
       	                }
       	                if(!crect[i][j].getRealMins().equalsIgnoreCase(min))
       	                {
       	                    sameHour = false;
       	                }
       	                if(!crect[i][j].getCaption().equalsIgnoreCase(caption))
       	                {
       	                    sameCaption = false;
       	                }
       	                days[i]++;
       	            }
       	        }
       	    }
       	}
   	    
   	    // Days are returned only when each day has at most one selected event; otherwise the
   	    // dialog gets null days.
   	    boolean onlyOnDay = true;
   	    
   	    for (int i = 0; i < 7; i++)
       	{
   	        if(days[i] > 1)
   	        {
   	            onlyOnDay = false;
   	        }
       	}
   	    
   	    // The time is only common when both hour and minute match
   	    if(!sameHour)
        {
            hour = null;
            min = null;
        }
        if(!sameCaption)
        {
            caption = null;
        }
        if(!onlyOnDay)
        {
            days = null;
        }
   	    
   	    return new EventInfo(days, hour, min, caption);
    }
    
    
   /** Clean up dialogs
    * 
    */
    public void prepareForDelete()
    {
        inputDialog.dispose();
        inputDialog = null;
    }
    
	/**
	 * @param day the dayth day
	 * @return the number of event on the dayth day
	 */
	public int getNumberOfEventsForDay(int day)
	{
		int numEvents = 0;
		// Negative days are not checked and would fail on the array access.
		if(day > 6)
		{
			return numEvents;
		}
		
		if(crect[day][0] == null)
		{
			return 0;
		}
		else
		{
		 	for (int i = 0; i < eventLimit; i++)
		 	{
		 		// Counts slots up to the first null, including a leading pseudo event; a full row
		 		// falls through and returns 0.
		 		if(crect[day][i] == null)
		 		{
		 			numEvents = i;
		 			break;
		 		}
		 	}
		}
		return numEvents;
	}
  
	/**
	 * @param day the dayth day
	 * @param the xth time event
	 * @return the x position of an event
	 */
	public int getEventStart(int day, int r)
	{
		if(crect[day][r] != null)
		{
			return crect[day][r].start;
		}
		return -1;
	}

	/**
	 * @param day the dayth day
	 * @param the xth time event
	 * @return the end position of an event
	 */
	public int getEventEnd(int day, int r)
	{
		if(crect[day][r] != null)
		{
			return crect[day][r].end;
		}
		return -1;
	}
	
	/**
	 * @param day dayth day
	 * @return the y position for that day
	 */
	public int getDayY(int day)
	{
		return 25 + 25 * day;
	}

	/**
	 * @param day dayth day
	 * @param the xth x event
	 * @return the color
	 */
	public int getEventColor(int day, int r)
	{
		if(crect[day][r] != null)
		{
			return crect[day][r].getBackColor().getRGB();
		}
		return -1;
	}
	
	/**
	 * @param day the day
	 * @param the xth event
	 * @return the text of that event
	 */
	public String getEventText(int day, int r)
	{
		if(crect[day][r] != null)
		{
			return crect[day][r].getCaption();
		}
		return "event text not found";
	}
	
	/**
	 * @param day the day 
	 * @param the xth event
	 * @return the text of that event
	 */
	public String getEventTime(int day, int r)
	{
		if(crect[day][r] != null)
		{
			return crect[day][r].getRealTime();
		}
		return "unknown";
	}
	
	/**
	 * @param hours the hours
	 * @param minutes the minutes
	 * @return the event time for input minutes
	 */
	public int getEventXForTime(int hours, int minutes)
	{
    	// Must stay identical to the mapping used by addEvent and createPseudoEvent, or callers
    	// comparing positions will be off by a pixel.
    	return (int)((double)(hours * 60 + minutes) * 0.3125 + 10.0) + 1;
  	}
	
	/**
	 * @return the sliding text
	 */
	public String getSlideWindowText()
	{
		return slider.getCaption();
	}
	
  /** Gets the start time of the event that follows the given event
   * @return the end event time
   */
  public String getEventEndTime(int day, int nEvent)
  {
	  if (crect[day][nEvent] == null)
	  {
		  return "unknown";
	  }
	  // The event in nEvent + 1 ends this event; with nEvent at the last slot this index would be
	  // out of range.
	  if (crect[day][nEvent + 1] != null)
	  {
		  return crect[day][nEvent + 1].getRealTime();
	  }
	  //do look forward for start time of this same event to
	  //compute length of time-span up to next scheduled time
	  for(int i= day + 1; i < 7; i++)
	  { 
          if (crect[i][0] != null)
          {
              return crect[i][0].getRealTime();
          }
	  }
	  for(int i= 0; i < day; i++)
	  {
          if (crect[i][0] != null)
          {
              return crect[i][0].getRealTime();
          }
	  }
	  return crect[day][nEvent].getRealTime();
  }
}
