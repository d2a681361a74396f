/*
 * Draws one week of timed events as colored bars in seven day rows and lets the user create,
 * select, drag, edit, copy and delete them. Time maps to x at 0.3125 pixels per minute from the
 * grid border at x = 10, so a full day spans 450 pixels to x = 460, and day d sits at y = 25 + 25
 * * d. Events live in crect[day][slot], packed from slot 0 in order of start; each bar ends one
 * pixel before the next bar's start and the last one runs to 460, and orderedAdd and orderedDelete
 * keep that layout as events come and go. Mouse, key and popup handlers turn gestures into calls
 * to the addEvent overloads, removeEvent and alterSelectedEvents, which repaint the parent and
 * fire selection events when the selection changes. paint rebuilds the whole picture from crect on
 * every call.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every handler here reads and rewrites the crect matrix directly, so any new code that changes it
 * must keep each day's slots packed and its bar ends chained, as orderedAdd and orderedDelete do.
 */
public class WeeklyViewer extends AbstractEventViewer {
	
    private static final Logger logger = LogManager.getLogger(WeeklyViewer.class);
 
	/**
	 * Seven day rows of 32 slots each. A day's events fill slots 0, 1, 2 and so on with no gaps,
	 * in order of start x, so the first null slot ends that day's list; getWeeklyTVPArrayList and
	 * getNumberOfEventsForDay stop there. Loops are bounded by eventLimit, except in
	 * notifyDataTypeChange, while orderedAdd treats slot 31 as the last one.
	 */
	private ColorRect[][] crect = new ColorRect[7][32];  //tries to emulate a 2D linked list
    /**
     * Row of the event whose start edge the pointer last came within 2 pixels of in
     * this_mouseMoved; with curRectjj it names the event that dragging, the slider and
     * getEventCaption work on, and it keeps its value when the pointer moves away.
     */
    private int curRectday;
    /**
     * The same row as curRectday, as text, for getDay; it stays null until the pointer first
     * hovers over an edge.
     */
    private String curDay;
    
	/**
	 * One modal dialog serves both create and modify; prepareForDelete disposes it and sets it to
	 * null, so no dialog-based action may run after that call.
	 */
	private InputDialog inputDialog = null;
    
    /**
     * Built once in jbInit and appended again after any caption items each time
     * setCaptionColorInfo rebuilds the popup.
     */
    private MenuItem addMenuItem = null;
    private MenuItem modifyMenuItem = null;
    private MenuItem deleteMenuItem = null;
    
    /**
     * Static, so every viewer's dialog has the same JOptionPane root frame as its owner.
     */
    private static Frame parentFrame = JOptionPane.getRootFrame();
    
    /**
     * Here it is read only when the popup opens with nothing selected, to decide whether adding is
     * offered.
     */
    public boolean bAddEventEnableFlag = true;
    
    /**
     * When true, orderedAdd asks the user before adding an event whose real-time string equals one
     * already on that day.
     */
    private boolean isEditMode = false;
    
	public WeeklyViewer() {
		super();
		inputDialog = new InputDialog(parentFrame,
									  " ",
									  true,
									  0);
		inputDialog.setLocationRelativeTo(this);
		// Exceptions from jbInit are only logged, so construction still returns a viewer even if
		// the menu set-up stopped part way.
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/** jbInit is used to set up standard components
	 * 		such as listeners and to call initialization methods
	 * @throws Exception  exceptions are thrown wherever the initialization
	 * 		doesn't take place properly
	 */
	private void jbInit() throws Exception {
		//Set the mouse and key listeners
		setUpMouseAndKeyListeners();
		
		// With no layout manager the popup is the only child, and every bar, label and tick is
		// painted by paint at fixed pixel positions.
		this.setLayout(null);
		this.setMinimumSize(new Dimension(100, 100));
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(100, 100));
		this.setCursor(defaultCursor);
		// An AWT PopupMenu has to be added to a component before show can be called with that
		// component, which handlePopupMenu does.
		this.add(eventPop);
		this.setEnabled(true);
		this.setRequestFocusEnabled(true);
		
		// Create menu items
		addMenuItem = new MenuItem(LangStringResources.getString("schedule.AddEvents")); //$NON-NLS-1$
		addMenuItem.setActionCommand(LangStringResources.getString("common.add")); //$NON-NLS-1$
		
		modifyMenuItem = new MenuItem(LangStringResources.getString("schedule.ModifySelectedEvents")); //$NON-NLS-1$
		modifyMenuItem.setActionCommand(LangStringResources.getString("schedule.Modify")); //$NON-NLS-1$
		
		deleteMenuItem = new MenuItem(LangStringResources.getString("schedule.DeleteEvents")); //$NON-NLS-1$
		deleteMenuItem.setActionCommand(LangStringResources.getString("common.delete")); //$NON-NLS-1$
		
		// These three items always end the popup; setCaptionColorInfo removes everything and adds
		// them back after any caption items.
		eventPop.add(addMenuItem);
		eventPop.add(modifyMenuItem);
		eventPop.add(deleteMenuItem);
		
		addMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
				addMenuItem_actionPerformed(e);
			}
		});
		
		modifyMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
				modifyMenuItem_actionPerformed(e);
			}
		});
		
		deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteMenuItem_actionPerformed(e);
			}
		});
	}

    public String getDay() {
        return curDay;
    }
    
	/**
	 * Only a double click whose modifiers are exactly button 1 does anything; with Shift or Ctrl
	 * held the equality fails and the click is ignored. Focus is requested before the bEnabled
	 * check so the Delete key reaches this viewer either way.
	 */
	@Override void this_mouseClicked(MouseEvent e) {    
		this.requestFocus(); //$NON-NLS-1$
		if (!bEnabled) return;		
		
        //if double click, bring up input dialog
		if ((e.getClickCount() == 2) && (e.getModifiers() == InputEvent.BUTTON1_MASK)) { 

			// First remember any currently selected events
			int selectedCRectDay = 0;
			int selectedCRectjj = 0;
			// The caption-color type picks how entered text becomes an event: types 2 to 9 keep
			// the default color and store the text itself, while the caption lookup for color and
			// enum value is used for types of 1 or less, and on modify also for 10 and above.
			int type = ccInfo.getType();
			
			// With any event selected, a double click edits rather than creates, wherever the
			// pointer is.
			if (checkForSelection()) { // modify the selected events...
				
				// Retrieve the last selected event
				for (int j = 0; j < 7; j++){
					// Scanning day by day and slot by slot leaves the two indices on the last
					// selected event in that order; only that event's time and caption prefill the
					// dialog.
					for (int jj = 0; jj < eventLimit; jj++) {
						if (crect[j][jj] != null) {
							if (crect[j][jj].isSelected) {
								selectedCRectDay = j;
								selectedCRectjj = jj;
							}
						}
					}
				}
				
				// Set up the current day to be correct
				// since when double clicked, the selected event
				// should be made the current day
				
				int [] weekArr = new int[7];
				// The dialog starts with just the row under the pointer ticked: y = 60 gives (60 -
				// 25) / 25 = 1, the second day.
				weekArr[getDayfromY(e.getY())] = 1;
				
				// A null result leaves every event as it was.
				EventInfo eventInfo = inputDialog.showForModify(weekArr,
                                              crect[selectedCRectDay][selectedCRectjj].getRealHours(),
                                                       crect[selectedCRectDay][selectedCRectjj].getRealMins(),
											                  crect[selectedCRectDay][selectedCRectjj].getCaption());
				
                if (eventInfo != null) {						   
                    // Every selected event is removed, but only one is added back, on
                    // selectedCRectDay with the dialog's time and value; the days ticked in the
                    // dialog are not read here.
                    removeEvent();
                    isDirty = true;	
					// numeric types keep the default color and use the entered value
					if( type > 1 && type < 10 )
					{
						addEvent(selectedCRectDay, eventInfo.getTime(), ccInfo.getDefaultColor(), eventInfo.getValue(), eventInfo.getValue(), type );
					}
					else
					{
						addEvent(selectedCRectDay, eventInfo.getTime(), ccInfo.getColorFromCaption(eventInfo.getValue()), eventInfo.getValue(), ccInfo.getEnumValueFromCaption(eventInfo.getValue()), type );
					}
                }
            } else { //add a new event...
				 // The click position prefills the dialog: the row gives the day and
				 // getTimeFromXClick turns x into hh:mm.
				 int selectedDay = getDayfromY(e.getY());
                String timeFromClick = getTimeFromXClick(e.getX());
                
				EventInfo eventInfo = inputDialog.showForCreate(selectedDay, timeFromClick);
                
                if (eventInfo != null) {
					// One entry per weekday, 1 meaning that day was ticked; the same event is
					// added to each ticked day.
					int[] days = eventInfo.getDays();
                    isDirty = true;
					for (int k = 0; k < 7; k++ ) {                    
						if (days[k] == 1) {
                            // On create only types up to 9 add anything; a type of 10 or more
                            // matches neither branch.
                            if( type > 1 && type < 10 )
							    addEvent(k, eventInfo.getTime(), ccInfo.getDefaultColor(), eventInfo.getValue(), eventInfo.getValue(), type);
							else if(type <= 1)
								addEvent(k, eventInfo.getTime(), ccInfo.getColorFromCaption(eventInfo.getValue()), eventInfo.getValue(), ccInfo.getEnumValueFromCaption(eventInfo.getValue()), type);
						}
					}
                }
			}
		}
	}


    public@Override void removeEvent() {
        if (!bEnabled) return;
        isDirty = true;
        // Slots are walked from the top down because orderedDelete shifts every later slot down by
        // one; walking upward would move an unchecked event into the slot just checked and skip
        // it.
        for(int x = 0; x < 7; x++){
            for(int u = eventLimit - 1; u >= 0; u--){
                if(crect[x][u] != null){
                    if(crect[x][u].isSelected){
                        orderedDelete(x, u);
                    }        
                }
            }
        }
        // The selection is now empty, so listeners are told even if nothing was deleted.
        fireSelectionChangedEvent(new ViewerSelectionEvent(this));
    }

    /**
     * Clears all events of the week.
     */
    public void removeAllEvents(){
        
        // Nulls every slot without repainting, setting isDirty or firing a selection event.
        for(int x = 0; x < 7; x++){
            for(int u = eventLimit - 1; u >= 0; u--){
                if(crect[x][u] != null){
                    crect[x][u] = null;
                }        
            }
        }
    }

    /**
     * Adds an event from a raw pixel x, as the caption popup items do with the right-press
     * position; the bar starts at xx + 1 and, unlike the other overloads, no real time is stored
     * on it. Days outside 0 to 6 are ignored.
     */
    public void addEvent(int ser, int xx, java.awt.Color bcolor, String caption, String value, int dataType ){ 

		if ( ser < 0 || ser > 6)
            return;

        int x1 = xx + 1;
		// Row y for the day: day 2 gives 2 * 25 + 25 = 75, the same value getDayY returns.
		int y1 = (ser * 25) + 25;
		String finalString = caption;
		ColorRect crt = new ColorRect(x1, y1, 10, 0, bcolor, dataType);   
		
		//format number if type number
		if(value != null)
		{
			// For type 2 or 3 the caption becomes value parsed as a number and formatted for the
			// default locale, while setValue below keeps the raw text; value must then parse as a
			// number, or the Float or Double constructor throws NumberFormatException.
			if(dataType == 2 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Float( value).floatValue() ); 
			}		
			if(dataType == 3 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Double( value ).doubleValue() ); 
			}
		}
		
		crt.setCaption(finalString);
		crt.setValue(value); 
		// orderedAdd may still drop the event, when the day is full or a duplicate time is
		// declined, and the parent is repainted either way.
		orderedAdd(crt, ser);//note, SER is currently the index in the matrix! 
		this.getParent().repaint();
		
    }

    public void addEvent(int ser, Calendar Calendar, java.awt.Color bcolor, String caption, String value, int dataType){ 
		String finalString = caption;	
        // Only HOUR_OF_DAY and MINUTE are read, so the date held in the Calendar does not affect
        // placement.
        int hours = Calendar.get(Calendar.HOUR_OF_DAY);
        int min = Calendar.get(Calendar.MINUTE);    
        double pixelMinutes = (hours * 60) + min;    
        pixelMinutes = pixelMinutes * .3125;// 0.3125 pixels per minute

		double dXStart = 10.d;  
		dXStart += pixelMinutes;
        // Example: 06:30 is 390 minutes, 390 * 0.3125 = 121.875, and 10 + 121.875 truncates to
        // 131, so the bar starts at 132.
        int xStart = (int)dXStart;		
		
		int y1 = (ser * 25) + 25;
		ColorRect crt = new ColorRect(xStart + 1, y1, 10, 0, bcolor, dataType);   
		// Hours and minutes are stored as unpadded numbers, e.g. "6" and "5" for 06:05.
		crt.setRealTime(Integer.toString(hours), Integer.toString(min));
			
		//format number if type number
		if(value != null)
		{
			if(dataType == 2 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Float( value ).floatValue() ); 
			}		
			if(dataType == 3 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Double( value ).doubleValue() ); 
			}
		}
		
		crt.setCaption(finalString);
		crt.setValue(value); 		
		orderedAdd(crt, ser);//note, SER is currently the index in the matrix! 
		this.getParent().repaint();
	
    }
    
//this method is used to send an added event from backup or copy
    public void addEvent(int ser, String hhmm, java.awt.Color bcolor, String caption, String value, int dataType){ 
		String finalString = caption;
        // hhmm must hold a colon with an integer on each side; without a colon indexOf gives -1
        // and substring throws. Example: "18:45" is 1125 minutes, times 0.3125 is 351.5625, plus
        // 10 truncates to 361, so the bar starts at 362. The two parts are stored as written,
        // leading zeros included.
        int colonInd = hhmm.indexOf(":");
        
		String hours = hhmm.substring(0, colonInd);
        String min = hhmm.substring(colonInd + 1);

        double pixelMinutes = (Integer.parseInt(hours) * 60) + Integer.parseInt(min);
        pixelMinutes = pixelMinutes * .3125; 

		double dXStart = 10.d;  
		dXStart += pixelMinutes;
        int xStart = (int)dXStart;				
		
		int y1 = (ser * 25) + 25;
		ColorRect crt = new ColorRect(xStart + 1, y1, 10, 0, bcolor, dataType);   
		crt.setRealTime(hours, min);
		
		//format number if type number
		if(value != null)
		{
			if(dataType == 2 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Float( value ).floatValue() ); 
			}		
			if(dataType == 3 )
			{
				Locale currentLocale = Locale.getDefault();
				NumberFormat nf  = NumberFormat.getInstance( currentLocale );
				finalString = nf.format( new Double( value ).doubleValue() ); 
			}
		}
		
		crt.setCaption(finalString);
		crt.setValue(value); 			
		orderedAdd(crt, ser);//note, SER is currently the index in the matrix! 
		this.getParent().repaint();
		
    }
    
	/**
	 * Branch order matters: a lone right button only records where the popup should appear; next,
	 * a press within 2 pixels of the hovered event's start edge starts a drag whatever the button;
	 * only then do plain and Ctrl left presses select. Branches that return skip the popup check
	 * at the end.
	 */
	void this_mousePressed(MouseEvent e) {
		// the startY is used to calculate the day of the week
		int startY = e.getY();
		startY -= 25;
		// Day row from y: y = 80 gives (80 - 25) / 25 = 2. A press above the grid gives 0 or a
		// negative value; the select branches below ignore rows outside 0..6.
		int ser = startY / 25;
			
		int mod = e.getModifiers();
		mouseDownX = e.getX();
		// Exact equality means a press with extra modifier keys held matches none of the mod tests
		// below, though it can still start a drag.
		if (mod == InputEvent.BUTTON3_MASK) {// for setting global var and
												// popup
			rightMouseDownX = mouseDownX;
			rightMouseDownY = e.getY();
			return;
		} else if (crect[curRectday][curRectjj] != null
				&& mouseDownX <= (crect[curRectday][curRectjj].start + 2)
				&& mouseDownX >= (crect[curRectday][curRectjj].start - 2)) {

			// mousePressedRegion 0 tells this_mouseDragged to move this event's start edge, and
			// the slider shows that start at once.
			okToDrag = true;
			mousePressedRegion = 0;
			slider.setCaption(crect[curRectday][curRectjj].getEventStart(5));
			slider.setStart(crect[curRectday][curRectjj].start);
			this.getParent().repaint();
			return;
		} else if (mod == InputEvent.BUTTON1_MASK && ser >= 0 && ser <= 6) { // left mouse click, select
														// an event

			boolean found = false;
			// A plain click replaces the selection, so everything is cleared before the hit test.
			this.unSelectAll();
			// The first slot whose open interval (start, end) contains x is selected; a press
			// exactly on a boundary pixel hits neither neighbour.
			for (int j = 0; j < eventLimit && !found; j++) {
				if (crect[ser][j] != null && mouseDownX > crect[ser][j].start
						&& mouseDownX < crect[ser][j].end) {
					found = true;
					crect[ser][j].setSelected(true);
					crect[ser][j].draw(this.getGraphics());
				}
			}
			if (!found) {
				// select the event carried over from the previous days
				int dayInc = (ser == 0) ? 6 : ser - 1;

				// No hit means the click fell before the row's first bar or on an empty row, so
				// the event still running there is chosen: the last event of the nearest earlier
				// day with events, wrapping from day 0 to day 6. For ser = 2 with events only on
				// day 5, dayInc goes 1, 0, 6, 5 and day 5's last slot is chosen; with no events
				// anywhere nothing is selected.
				while ((crect[dayInc][0] == null) && dayInc != ser) {
				    dayInc = (dayInc == 0) ? 6 : dayInc - 1;
				}
				int jj = eventLimit - 1;
				while (jj > 0 && crect[dayInc][jj] == null) {
				    jj--;
				}

				if (crect[dayInc][jj] != null) {
					crect[dayInc][jj].setSelected(true);
					crect[dayInc][jj].draw(this.getGraphics());
				}
			}
			// Listeners are told after every plain left press inside the grid, even when the
			// selection ends up empty.
			this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
		} else if (mod == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK) && ser >= 0 && ser <= 6) {
			for (int j = 0; j < eventLimit; j++) {
				if (crect[ser][j] != null && mouseDownX > crect[ser][j].start
						&& mouseDownX < crect[ser][j].end) {
					// Ctrl toggles only the event under the pointer and returns at once, so no
					// popup check follows.
					if (crect[ser][j].isSelected) {
						crect[ser][j].setSelected(false);
					} else {
						crect[ser][j].setSelected(true);
					}
					crect[ser][j].draw(this.getGraphics());
					this.fireSelectionChangedEvent(new ViewerSelectionEvent(
							this));

					return;
				}
			}
		}
		// Popup triggers arrive on press on some platforms and on release on others, so both this
		// method and this_mouseReleased call handlePopupMenu.
		handlePopupMenu(e);
	}

	/**
	 * Only the start edge of the event named by curRectday and curRectjj moves; the previous
	 * event's end follows it so the chain of bars stays unbroken. Direction is judged against the
	 * press position, not the last drag position.
	 */
	void this_mouseDragged(MouseEvent e) {
        if (!bEnabled) return;
        if (!okToDrag) {
            return;
        }

        int x = e.getX();
        if (mousePressedRegion == 0) { //rect as opposed to background

            isDirty = true;
            if (x > mouseDownX) {

                int jj = 0;
                if ( jj < eventLimit) {
                    if (xTest(x, x + 1) == true) {
                        x += 1;
                    }

                    crect[curRectday][curRectjj].setStart(x);

                    // Moving right, the start may reach end - 1 but not pass it, so the bar keeps
                    // at least one pixel.
                    if (crect[curRectday][curRectjj].start >= crect[curRectday][curRectjj].end - 1) {
                        crect[curRectday][curRectjj].setStart(crect[curRectday][curRectjj].end - 1);
                    }


                    if (curRectjj != 0) {
                        crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj].start - 1);
                    }
                    this.getParent().repaint();
                }
            } else {
                
                int jj = 0;
                if ( jj < eventLimit) {
                    if (xTest(x, (x - 1)) == true) {
                        x -= 1;
                    }

                    crect[curRectday][curRectjj].setStart(x);
                    
                    // Moving left, the start stops at 11, the first pixel inside the grid border
                    // at x = 10.
                    if( x <= 11 )
                    {
						crect[curRectday][curRectjj].setStart( 11 );                        
                    }
                    if (curRectjj != 0) {
                        crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj].start - 1);
    
                        // If the previous event's ww falls below 2, the two bars are pushed apart:
                        // with the previous start at 100, its end becomes 101 and this start 102.
                        if (crect[curRectday][curRectjj - 1].ww < 2) {
                            crect[curRectday][curRectjj - 1].setEnd(crect[curRectday][curRectjj - 1].start + 1);
                            crect[curRectday][curRectjj].setStart(crect[curRectday][curRectjj - 1].end + 1);
                            
                        }
                    }
                    this.getParent().repaint();
                }
            }
        }    
        // The slider caption tracks the start after each drag step, even when no branch above
        // moved it.
        slider.setCaption(crect[curRectday][curRectjj].getEventStart(5));
        slider.setStart(crect[curRectday][curRectjj].start);
    }

    /**
     * Hover finds, in the row under the pointer, the first event whose start lies within 2 pixels
     * of x and makes it current for dragging and the slider. Rows outside 0 to 6 are ignored,
     * leaving the cursor and the current event unchanged.
     */
    void this_mouseMoved(MouseEvent e) {

		int startY = e.getY();
		startY -= 25;
		int ser = startY / 25;
		
		if(ser < 0 || ser > 6)
			return;
			
        int xx = e.getX();
        // Type 0 is Cursor.DEFAULT_CURSOR; any other cursor means the pointer was on an edge
        // before, so the slider is hidden until an edge is found again below.
        if (this.getCursor().getType() != 0) {
			this.setCursor(defaultCursor);
			this.okToShow = false;
            this.getParent().repaint();
        }
        int jj = 0;
		
        while (jj < eventLimit) {

			if (crect[ser][jj] != null && xx <= (crect[ser][jj].start + 2)
					&& xx >= (crect[ser][jj].start - 2)) {

				curDay = String.valueOf(ser);
				curEvent = String.valueOf(jj);
				this.setCursor(sizeCursor);
				curRectday = ser;
				curRectjj = jj;
				okToShow = true;
				slider.setCaption(crect[curRectday][curRectjj]
						.getEventStart(5));
				slider.setStart(crect[curRectday][curRectjj].start);
				this.getParent().repaint();
				return;
            }
            jj = jj + 1;
		}
    }

	/**
	 * The popup check runs before okToDrag is cleared, so releasing at the end of a drag never
	 * opens the popup.
	 */
	@Override void this_mouseReleased(MouseEvent e) {
        handlePopupMenu(e);
        okToDrag = false;
        this.setCursor(defaultCursor);
        this.getParent().repaint();
    }    
    
     /** 
      * Handle the popup menu when invoked
      * @param e      The MouseEvent that triggered the popup menu
      **/
    protected void handlePopupMenu(MouseEvent e)
    {
        // The popup uses the position recorded by the right press, not this event's position, and
        // presses left of the grid border at x = 10 get no popup.
        if (e.isPopupTrigger()
            && rightMouseDownX >= 10
            && !okToDrag
            && bEnabled) {
                
            // If something is selected
            if (checkForSelection()) {
                // Enable the delete and modify menu items
                deleteMenuItem.setEnabled(true);
                modifyMenuItem.setEnabled(true);
                // With a selection only modify and delete are offered; otherwise only add, and
                // that one only if bAddEventEnableFlag is set.
                addMenuItem.setEnabled(false);
            } else {
                // Disable the delete and modify menu items
                deleteMenuItem.setEnabled(false);
                modifyMenuItem.setEnabled(false);
                
                addMenuItem.setEnabled(bAddEventEnableFlag);                
            }
            
            eventPop.show(this, rightMouseDownX, rightMouseDownY);
        }
    }
    
    public void setEditMode(boolean isEditMode){
        this.isEditMode = isEditMode;
    }
    
    /** 
      * Add the specified ColorRect into the array at the index specified
      *  in an ordered manner (start of one ColorRect is after the end of
      *  the previous ColorRect)
     * @param toInsert ColorRect to add 
     * @param index where to add the ColorRect
      **/
	private void orderedAdd(ColorRect toInsert, int index) {

		// The day counts as full once slot 31, the last of the 32, is taken; the user is warned
		// and the event is dropped.
		if (crect[index][31] != null) {
				JOptionPane.showMessageDialog(null,
						LangStringResources.getString("schedule.WeeklyEventLimitWarning"), "Warning", JOptionPane.WARNING_MESSAGE);
				return;
		}

		// An empty day takes the event in slot 0 and stretches it to x = 460, the right edge of
		// the grid.
		if (crect[index][0] == null) {
           if (logger.isDebugEnabled()) {
               logger.debug("first event was null so added there");
           }
           crect[index][0] = toInsert;
           crect[index][0].setEnd(460);
           return;
        }

        // First pass, only in edit mode: an existing event with an equal real-time string brings
        // up a Yes/No prompt; any answer but Yes drops the new event, and Yes lets it be added
        // next to the existing one.
        int jj = 0;
        while (jj < eventLimit ) {
			if(crect[index][jj] == null) {
				break;
			} else if ( (crect[index][jj].getRealTime().equals(toInsert.getRealTime())) && (isEditMode) ) {
				int answer = JOptionPane.showOptionDialog(null,
				LangStringResources.getString("schedule.Weekly.Duplicate"), LangStringResources.getString("common.confirmation.title"),
			      	JOptionPane.YES_NO_OPTION,
			      	JOptionPane.WARNING_MESSAGE,
			      	null, // no custom icon
				      null, // default options
				      null); // no initial value
			      if (answer != JOptionPane.YES_OPTION) {
			   	      return;
			      } else {
			   	      break;
			   	  }
			   } else {
				 jj = jj + 1;
			   }
        }

        // Second pass: the new event goes before the first slot whose start is greater than its
        // own, so an equal start lands after the existing event.
        jj = 0;

        while (jj < eventLimit) {

			if (crect[index][jj] != null && crect[index][jj].start <= toInsert.start) {
				jj = jj + 1;
				} else if (crect[index][jj] == null) {

					// Slot 0 is known to be taken here, so jj is at least 1 and slot jj - 1
					// exists; the new last bar runs to 460 and the old last bar now ends just
					// before it.
					crect[index][jj] = toInsert;
					crect[index][jj].setEnd(460);
					crect[index][jj-1].setEnd(crect[index][jj].start - 1);
					if (logger.isDebugEnabled()) {
						logger.debug("added to list end");
					}
					break;
				} else {
					// Middle insert: with starts 50 and 200 in slots 0 and 1, inserting 120 gives
					// jj = 1; the new bar ends at 199, the bar at 50 ends at 119, and the loop
					// below carries each occupant up one slot so 200 moves to slot 2.
					toInsert.setEnd(crect[index][jj].start - 1);
					if (jj-1 >= 0) {
						crect[index][jj-1].setEnd(toInsert.start - 1);
					}
					ColorRect temp = null;
					int kdf = jj;
					while (kdf < eventLimit) {
						temp = crect[index][kdf];
						crect[index][kdf] = toInsert;
						toInsert = temp;
						kdf = kdf + 1;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("added to middle of list");
				}
				break;
			}
        }
    }

     /** 
      * Remove the ColorRect at the specified index
     * @param x, the day being addressed  
     * @param index where to delete from
      **/
	private void orderedDelete(int x, int index) {

		int limit = eventLimit;

        // The day's last event is simply cleared, and the one before it, if any, now runs to 460.
        if (index == limit - 1 || crect[x][index + 1] == null) {
            crect[x][index] = null;
            if (index > 0) {
                crect[x][index - 1].setEnd(460);          
            }
        } else {
            // Otherwise everything above index shifts down one slot, overwriting the deleted
            // event: slots A, B, C with B deleted become A, C. The previous bar then ends just
            // before its new neighbour, so it takes over the deleted event's time; deleting slot 0
            // leaves the new first bar's start unchanged.
            ColorRect temp = crect[x][limit - 1];
            crect[x][limit - 1] = null;
            int jj = limit - 1;

            while (jj > index) {
                ColorRect temp2 = crect[x][jj - 1];
                crect[x][jj - 1] = temp;
                temp = temp2;
                jj = jj - 1;
			}

            if (index != 0) {
                crect[x][index - 1].setEnd(crect[x][index].start - 1);
            }
        }
        this.getParent().repaint();

    }

     /** 
      * getEventCaption returns the current event's caption
      **/
    public String getEventCaption() {
        // The slot named by curRectday and curRectjj must hold an event, since it is read without
        // a null check.
        return crect[curRectday][curRectjj].getCaption();
    }

     /** 
      * getEventDay returns the current event's day
      **/
	public int getEventDay() {
		return curRectday;
	}

 
	/**
	 * Draws back to front: row backgrounds, separator lines, hour labels, event bars, hour ticks
	 * and finally the slider.
	 */
	public@Override void paint(Graphics g) {
		Color colorArr[] = new Color[7];
		Color gray = new Color(220, 220, 220);
		for (int i = 0; i < 7; i++) {
			colorArr[i] = new Color(220, 220, 220);
		}

		for(int i = 0 ; i < 7; i++){
			// Each day starts with the color of its last event, or the gray (220, 220, 220) that
			// getLastEventColor returns for an empty day; that gray is the marker for a day
			// without events below.
			colorArr[i] = getLastEventColor(i);
		}
		int k = 0;
		while(k < 7){
			if( !colorArr[k].equals(gray) )
			{
				break;
			}
			k++;
		}
		// each day's background takes the color of the last event before it
		if( k < 7 )
		{
			// Walking forward from k, each day's background becomes the color carried in, and the
			// carried color switches to that day's own last color whenever it had events. With day
			// 1 ending blue and day 4 ending green, days 2, 3 and 4 get blue and days 5, 6, 0 and
			// 1 get green. If no day has events, every row stays gray.
			int day = k;
			int x = 1;
			Color currentClr = colorArr[k];
	       	while(x <= 7){
				day = ((day + 1) + 7 ) % 7 ;
				Color hold = colorArr[day];
				colorArr[day] = currentClr;
				if(hold.equals(gray)){
					x++;
					continue;
				}
				currentClr = hold;
				x++;
			}
		}
			

        g.setColor(Color.black);
        // The border spans x 10 to 460 and y 25 to 195; each row is filled 19 pixels high starting
        // one pixel inside it, at 26 + 25 * row.
        g.drawRect(10, 25, 450, 170);

		for (int k1 = 0; k1 < 7; k1++) {
			g.setColor(colorArr[k1]);
			g.fillRect(11, 26 + (25 * k1), 450, 19);
		}
		// Separator lines between the day rows

		g.setColor(Color.black);
		// Each pair of lines bounds the band between two rows, e.g. 45 and 50 between row 0
		// (filled 26 to 44) and row 1 (filled 51 to 69).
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

        Graphics2D g2 = (Graphics2D) g;            	
		FontRenderContext frc = g2.getFontRenderContext();
		Font fTime = new Font( g.getFont().getFontName(), Font.BOLD, g.getFont().getSize() ); 
        g2.setColor(Color.black);
		// The labels sit at fixed x positions; only the separator character comes from DateUtil.
		TextLayout zeroHour = new TextLayout("00" + DateUtil.getTimeFormatDelim() + "00",fTime,frc) ;
		zeroHour.draw(g2, 10f, 15f);
        TextLayout sixHour = new TextLayout("06" + DateUtil.getTimeFormatDelim() + "00",fTime,frc) ;
		sixHour.draw(g2, 107f, 15f);
        TextLayout tweltyHour = new TextLayout("12" + DateUtil.getTimeFormatDelim() + "00",fTime,frc) ;
		tweltyHour.draw(g2, 220f, 15f);
        TextLayout eighteenHour = new TextLayout("18" + DateUtil.getTimeFormatDelim() + "00",fTime,frc) ;
		eighteenHour.draw(g2, 333f, 15f);
        TextLayout twentyThreeFiftyNineHour = new TextLayout("23" + DateUtil.getTimeFormatDelim() + "59",fTime,frc) ;
		twentyThreeFiftyNineHour.draw(g2, 433f, 15f);        
   
		// Bars are drawn after the backgrounds so each one covers its row's fill from its start to
		// its end.
		for (int j = 0; j < 7; j++) {
			for (int q = 0; q < eventLimit; q++) {
				if (crect[j][q] != null) {

					crect[j][q].draw(g);
				}
			}
		}

		g.setColor(Color.yellow);
        int k2 = 0;
        // Ticks stand 9.42 pixels apart from x = 10, 49 in all, the last at 10 + 48 * 9.42 = 462.
        // Even ticks are red when k2 is a multiple of 12 (x = 10, 123, 236, 349, 462) and black
        // otherwise; odd ticks stay yellow because the color is reset after each one. Each tick
        // spans y 21 to 24, just above its row.
        while (k2 <= 48) {
            if (k2 % 2 == 0) {
                if((k2 % 12) == 0 ) { 
                   g.setColor(Color.red);
                } else {
                  g.setColor(Color.black);
                }
            }  
            int x = 0;
            while (x <= 6) {
                int y = 21 + (25 * x);
                int y2 = 24 + (25 * x);
                g.drawLine((int) (10.0 + (9.42 * k2)), y, (int) (10.0 + (9.42 * k2)), y2);
                x = x + 1;
            } 
          
                g.setColor(Color.yellow);
                k2 = k2 + 1;
            }

		// The slider shows while dragging or hovering on an edge, drawn 25 pixels above the
		// current bar's yy.
		if ((okToDrag || okToShow) && crect[curRectday][curRectjj] != null) {
			slider.start = crect[curRectday][curRectjj].start;
			slider.yy = crect[curRectday][curRectjj].yy - 25;
            slider.draw(g);
        }
    }


//    adds an event at the right-click position or alters the selected events with the chosen caption
    void menuItems_actionPerformed(ActionEvent e) {
		isDirty = true;
		int type = ccInfo.getType();
        MenuItem temp = (MenuItem) e.getSource();
        // The caption item that fired is found by equals in menuItems. With nothing selected it
        // adds a bar at the right-press position and returns; with a selection every selected
        // event takes that caption through alterSelectedEvents, keeping its time. isDirty is set
        // before either path.
        for( int x = 0; x < menuItems.length; x++ ) {
            if( temp.equals(menuItems[x]) ) {
                if( !checkForSelection() ) {
                    
                    // A right press below the last row gives a day past 6, which addEvent ignores.
                    int serial = getDayfromY(rightMouseDownY);
                    addEvent( serial, rightMouseDownX, ccInfo.getColorFromCaption(menuItems[x].getLabel()),
							  menuItems[x].getLabel(),ccInfo.getEnumValueFromCaption(menuItems[x].getLabel()), type );
                    return;
                } else {
                    alterSelectedEvents(null, menuItems[x].getLabel());
                }
            } // if the selected menu item was found in the popup array
        } // this will check for any popup action from the array of menuitems
    } // menuItems_actionPerformed   

    void addMenuItem_actionPerformed(ActionEvent e) {
        
        // Same flow as a double click on empty space, but the dialog is prefilled from the last
        // right-press position.
        int startDay = getDayfromY(rightMouseDownY);
        String timeFromClick = getTimeFromXClick(rightMouseDownX);
		int type = ccInfo.getType();
        EventInfo eventInfo = inputDialog.showForCreate(startDay, timeFromClick);
        
        if (eventInfo != null) {
            isDirty = true;
            int[] days = eventInfo.getDays();
            for (int k = 0; k < 7; k++ ) {                    
                if (days[k] == 1) {
                    if( type > 1 && type < 10 )
						addEvent(k, eventInfo.getTime(), ccInfo.getDefaultColor(), eventInfo.getValue(), eventInfo.getValue(), type );
					else if(type <= 1)
						addEvent(k, eventInfo.getTime(), ccInfo.getColorFromCaption(eventInfo.getValue()), eventInfo.getValue(), ccInfo.getEnumValueFromCaption(eventInfo.getValue()),type );
                }
            }
        }
    }
    
    void modifyMenuItem_actionPerformed(ActionEvent e) {
        // Each field that differs among the selected events comes back null, and the days come
        // back null when one day holds two selected events.
        EventInfo selectedEvents = getCommonInfoFromSelection();
        if (selectedEvents == null) { 
            return;
        }            
        
        EventInfo editedEvents = inputDialog.showForModify(selectedEvents.getDays(), 
               selectedEvents.getHour(), selectedEvents.getMin(), selectedEvents.getValue());
                                                           
        if (editedEvents == null) {
            return;
        }
        
        // The edited time and value go to every selected event; the days returned by the dialog
        // are not used, so events stay on their own days.
        alterSelectedEvents(editedEvents.getTime(), editedEvents.getValue());
    } // modifyMenuItem_actionPerformed
      
    void deleteMenuItem_actionPerformed(ActionEvent e) {
        removeEvent();
    }
    
     /** 
      * Get the day from the Y coordinate from the mouse click.
     * @param  yval  Y coordinate of the click
     * @return The integer day that was clicked on
      **/
	private int getDayfromY(int yval) {
			// Integer division truncates toward zero: y = 110 gives 85 / 25 = 3, and y = 10 gives
			// -15 / 25 = 0, so the strip just above the grid maps to day 0.
			return (yval - 25) / 25;    
     }

    @Override void this_keyPressed(KeyEvent e){
    } 
    
    @Override void this_keyReleased(KeyEvent e){
    	// Releasing Delete removes every selected event; removeEvent itself checks bEnabled.
    	if( e.getKeyCode() == KeyEvent.VK_DELETE)
    	{
    		this.removeEvent();
    	}
    }
    
     /** 
      * Sets the isSelected flag to false in all events and repaints them
      **/
    public@Override void unSelectAll(){
        // Each deselected bar is redrawn at once through getGraphics instead of waiting for the
        // next paint.
        for(int jay = 0; jay < 7; jay++){
            for(int jjj = 0; jjj < eventLimit; jjj++){
                if((crect[jay][jjj] != null) && (crect[jay][jjj].isSelected)){
                    crect[jay][jjj].setSelected(false);
                    crect[jay][jjj].draw(this.getGraphics());
                    }
                }
            }
    }

     /** 
      * Returns the last event's color matched with the day
     * @param index matches with day
     * @return Color of the last event
      **/
	private Color getLastEventColor(int index) {

		// Scanning from the top finds the day's last event, since slots are packed from 0.
		for (int i = eventLimit - 1 ; i >= 0; i--) {
			if(crect[index][i] != null){
				return crect[index][i].getBackColor();
			}
		}

		return new Color(220, 220, 220);

    }

	
    /**
	 * This method returns an arraylist with <code>TimeValuePair</code>
	 * elements.
	 */
    public ArrayList<TimeValuePair> getWeeklyTVPArrayList(){
        // Each day's list stops at its first empty slot, so the result runs day by day in order of
        // start.
        ArrayList<TimeValuePair> sdf = new ArrayList<TimeValuePair>(10);
        TimeValuePair tyv = null;
		
        for ( int j = 0; j < 7; j++){
            for (int jj = 0; jj < eventLimit; jj++){
                ColorRect ty = crect[j][jj];
                if (ty == null) {
                    break;
				}

				int diy = ty.getDataType();
                // Each pair holds the day index, the start text from getEventStart(5) and the raw
                // stored value, tagged with the event's data type.
                tyv = new TimeValuePair(j, ty.getEventStart(5), ty.getValue() );
				tyv.setValueType(diy);
                sdf.add(tyv);
            }
        }
		return sdf;
    }

     /** 
      * Alter the select events in some way
      * @param  newRealTime  Value to give to the time given the event
     * @param newValue Value to give to the event
	 **/
    public void alterSelectedEvents(String newRealTime, String newValue){
        int diy;
        java.awt.Color col = null;
		String ejj = null;
		
        // When newValue is null, col and ejj stay null, and each event below keeps its own value
        // and caption and takes its getPreviousBackColor. When set, types 2 to 9 store the text
        // with the default color, and other types look up color and enum value by caption.
        if( newValue != null ) {
            int type = ccInfo.getType();
             if( type > 1 && type < 10 ) {
                col = ccInfo.getDefaultColor();
                ejj = newValue;
            } else {
                col = ccInfo.getColorFromCaption( newValue );
                ejj = ccInfo.getEnumValueFromCaption( newValue );
            }
        }
        String tyu = null;
        String timeStr = "";
        String val = "" ;
        
        for(int jay = 0; jay < 7; jay++){
            for(int jjj = 0; jjj < eventLimit; jjj++){
                if((crect[jay][jjj] != null)){
                    if (crect[jay][jjj].isSelected) {

						// A null newRealTime keeps each event's own time string.
						if ( newRealTime == null ) {
							timeStr = crect[jay][jjj].getRealTime();
						}
						else {
							timeStr = newRealTime;
						}

						diy = crect[jay][jjj].getDataType();

                        java.awt.Color eventCol;
                        if ( col == null ) {
                            eventCol = crect[jay][jjj].getPreviousBackColor();
                        }
                        else {
                            eventCol = col;
                        }

						if ( ejj == null ) {
							val = crect[jay][jjj].getValue();
						}
						else {
							val = ejj;
						}
						
                        if ( newValue == null ) {
                            tyu = crect[jay][jjj].getCaption();
                        }
                        else {
                            tyu = newValue;
                        }
                        // Because deletion shifts later entries down, the slot just processed is
                        // checked again after the re-add.
                        orderedDelete(jay, jjj);
                        // The time-string overload of addEvent re-places the event by its time, so
                        // it may land in another slot of the same day; the stored real time must
                        // therefore be in h:m form.
                        addEvent( jay, timeStr ,eventCol, tyu, val, diy );                        
                        jjj--;
                    }
                }
            }
        }
        
        // Selections are cleared after all edits, and listeners are told once at the end.
        this.unSelectAll();
        this.isDirty = true;
        this.getParent().repaint();
	    this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
    }
    
    /**
     * daysToPasteTo holds day indices, not flags. Each target day other than the source is emptied
     * first, then every event of the source day is added to it at the same time with the same
     * color, caption, value and type. Selection on the source day is cleared as its events are
     * read.
     */
    public void copyPasteDayEvents(int dayToCopyIN, int[] daysToPasteTo){
                       
        for (int j = 0; j < daysToPasteTo.length; j++) {
            for (int jj = 0; jj < eventLimit; jj++){
                if (daysToPasteTo[j] != dayToCopyIN) {
                    crect[daysToPasteTo[j]][jj] = null;
                }
            }
        }
        
        for(int j = 0; j < daysToPasteTo.length; j++){
            for(int jj = 0; jj < eventLimit; jj++){
                if( (crect[dayToCopyIN][jj] != null) ) {
                    if( (crect[dayToCopyIN][jj].getSelected()) ) {
						// clear the selection on the source day
						crect[dayToCopyIN][jj].setSelected( false );                        
                    }
                    if (daysToPasteTo[j] != dayToCopyIN) {
                        addEvent(daysToPasteTo[j], crect[dayToCopyIN][jj].getRealTime(),
						                crect[dayToCopyIN][jj].getBackColor(),
										crect[dayToCopyIN][jj].getCaption(), 
										crect[dayToCopyIN][jj].getValue(), 
										crect[dayToCopyIN][jj].getDataType());
                    }
                }
            }
        }
		this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
        this.isDirty = true;
        this.getParent().repaint();
    }
    
    public void showCreateDialog() {
        
			
        // No prefill here; the dialog's hour and minute are set on a Calendar for the server's
        // current date in the server time zone, and the Calendar overload of addEvent reads only
        // those two fields.
        EventInfo eventInfo = inputDialog.showForCreate();

        if (eventInfo != null) {
            setDirty(true);					

			Calendar weekCal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
			weekCal.setTime(DateTimeUtil.getServerDate());
			Integer weekHour = new Integer( eventInfo.getHour() );
			Integer weekMin = new Integer( eventInfo.getMin() );
			weekCal.set( Calendar.HOUR_OF_DAY, weekHour.intValue() );
			weekCal.set( Calendar.MINUTE, weekMin.intValue() );

			String weekVal = eventInfo.getValue();
			int weekOutput = ccInfo.getType();
			
			String weekKeys = "0";
			Color weekColor = ccInfo.getDefaultColor();
			String weekCaption = "??";            
			// Only types 0 and 1 map the text through captions; every other type, 10 included,
			// uses the default color with the text as both caption and value.
			if( weekOutput != 1 &&
				weekOutput != 0 )
			{
				weekColor = ccInfo.getDefaultColor();
				weekCaption = eventInfo.getValue();
				weekKeys = eventInfo.getValue();
			}
			else
			{
				weekColor = ccInfo.getColorFromCaption(weekVal);
				weekCaption = weekVal;
				weekKeys = ccInfo.getEnumValueFromCaption(weekVal);
			}
            int[] days = eventInfo.getDays();
            for (int k = 0; k < 7; k++ ) {                    
                if (days[k] == 1) {
                    this.addEvent(k, weekCal, weekColor, weekCaption, weekKeys, weekOutput );
                }
            }
        }
    }     
    
    public@Override void setCaptionColorInfo(CaptionColorInfo ccInfo){
        // A null argument is ignored, leaving the current captions, menus and dialog as they were.
        if(ccInfo == null){          
            return;
        }
        this.ccInfo = ccInfo;
        inputDialog.setCaptionColorInfo(this.ccInfo);
  
        if(eventPop.getItemCount() > 0)  {
            eventPop.removeAll();
        }
		// For types 0 and 1 the popup lists one item per caption, in caption order, before add,
		// modify and delete; other types get only those three.
		int weekType = this.ccInfo.getType();
		if( weekType == 1 ||
			weekType == 0 )
		{
	        int txt = this.ccInfo.getSize();

    	    menuItems = new MenuItem[txt];
        	int jj = 0;
        	while (jj < txt) {
	        	menuItems[jj] = new MenuItem(this.ccInfo.getCaption(jj));
   		    	eventPop.add(menuItems[jj]);
		        menuItems[jj].addActionListener(new java.awt.event.ActionListener() {
            		public void actionPerformed(ActionEvent e) {
                    	menuItems_actionPerformed(e);
                	}
            	});
            	jj++;
	        }
		}
        eventPop.add(addMenuItem);
        eventPop.add(modifyMenuItem);
        eventPop.add(deleteMenuItem);
	}

    public@Override void notifyDataTypeChange(CaptionColorInfo colorInfo) {        
        inputDialog.notifyDataTypeChange(colorInfo);
		// Every event is reset to the key "0" under the new type, keeping its time and position:
		// types 0, 1 and 10 take color and caption for "0" from colorInfo, types 2 and 3 take the
		// default color and "0" formatted for the default locale, and others take the default
		// color with the caption "0". These loops cover all 32 slots.
		int dtt = colorInfo.getType();			 
		String keys = "0";
        setDirty(true);
		this.unSelectAll();
		
		if(dtt == 1)
		{
	        for (int i = 0; i < 7; i++) {
   	        	for (int ii = 0; ii < 32; ii++) {
					if (crect[i][ii] != null) {
						crect[i][ii].setBackColor(colorInfo.getColorFromValue(keys));
						crect[i][ii].setCaption(colorInfo.getCaptionFromValue(keys));
						crect[i][ii].setValue(keys);	
						crect[i][ii].setDataType(dtt);																					
					}		
				}
			}
		}
		else if(dtt == 0)
		{
	        for (int i = 0; i < 7; i++){
   	        	for (int ii = 0; ii < 32; ii++){
					if (crect[i][ii] != null){
						crect[i][ii].setBackColor(colorInfo.getColorFromValue(keys));
						String ty = colorInfo.getCaptionFromValue(keys);
						crect[i][ii].setCaption(ty);
						crect[i][ii].setValue(keys);	
						crect[i][ii].setDataType(dtt);																					
					}		
				}
			}		
		}
		else if(dtt == 10)
		{
	        for (int i = 0; i < 7; i++) {
   	        	for (int ii = 0; ii < 32; ii++) {
					if (crect[i][ii] != null) {
						crect[i][ii].setBackColor( colorInfo.getColorFromValue(keys) );
						String ty = colorInfo.getCaptionFromValue(keys);
						crect[i][ii].setCaption(ty);
						crect[i][ii].setValue(keys);						
						crect[i][ii].setDataType(dtt);																	
					}		
				}
			}
				
		}		
		else if(dtt == 2)		
		{
	        for (int i = 0; i < 7; i++) {
   	        	for (int ii = 0; ii < 32; ii++) {
					if (crect[i][ii] != null) {
						crect[i][ii].setBackColor( colorInfo.getDefaultColor() );
						String sdd = keys;
						// The number is formatted only when the event held a value before this
						// reset; setValue below then overwrites it.
						if(crect[i][ii].getValue() != null)
						{
							Locale currentLocale = Locale.getDefault();
							NumberFormat nf  = NumberFormat.getInstance( currentLocale );
							Float temp = new Float( keys );
							String finalString = nf.format( temp.floatValue() ); 
							sdd = finalString; 							
						}
						crect[i][ii].setCaption(sdd);
						crect[i][ii].setValue(keys);					
						crect[i][ii].setDataType(dtt);																					
					}		
				}
			}		
		}
		else if(dtt == 3)		
		{
	        for (int i = 0; i < 7; i++) {
   	        	for (int ii = 0; ii < 32; ii++) {
					if (crect[i][ii] != null) {
						crect[i][ii].setBackColor( colorInfo.getDefaultColor() );
						String sdd = keys;
						if(crect[i][ii].getValue() != null)
						{
							Locale currentLocale = Locale.getDefault();
							NumberFormat nf  = NumberFormat.getInstance( currentLocale );
							Double temp = new Double( keys );
							String finalString = nf.format( temp.doubleValue() ); 
							sdd = finalString; 								
						}
						crect[i][ii].setCaption(sdd);
						crect[i][ii].setValue(keys);					
						crect[i][ii].setDataType(dtt);																					
					}		
				}
			}		
		}	
		else
		{
	        for (int i = 0; i < 7; i++) {
   	        	for (int ii = 0; ii < 32; ii++) {
					if (crect[i][ii] != null) {
						crect[i][ii].setBackColor( colorInfo.getDefaultColor() );
						String sdd = keys;
					
						crect[i][ii].setCaption(sdd);
						crect[i][ii].setValue(keys);					
						crect[i][ii].setDataType(dtt);																					
					}		
				}
			}	
		}
						
		// The menus are rebuilt last, from the new colorInfo, after the dialog was told first.
		setCaptionColorInfo(colorInfo);
	}
    
     /** 
      * Returns the real time based on the click to add an event
     * @param  x  X coord of the click
     * @return The new time in the hh:mm format
      **/
    private String getTimeFromXClick(int x) {
        
        // Inverse of the x mapping in addEvent: x = 132 gives 122 / 0.3125 = 390.4, truncated to
        // 390 minutes, so "06:30". Hours and minutes below 10 get a leading zero, and x = 460
        // gives "24:00".
        int relXCoord = (int)((x - 10)/  0.3125 );
        
        int hour = relXCoord / 60;
		int minFromMid = relXCoord % 60;
		
        String timeStr = String.valueOf(hour);
        String minute = String.valueOf(minFromMid);
        StringBuffer result = new StringBuffer();
		if( timeStr.length() < 2 )
		{
			result.append('0');	
		}		
        result.append(timeStr);
        result.append(':');
		if( minute.length() < 2 )
		{
			result.append('0');
		}
		result.append(minute);
        
        return result.toString();
    }
    
     /** 
      * Returns true if any events are selected
      **/
    private boolean checkForSelection() {

		// The break leaves only the inner loop; the outer loop runs on, but the result cannot
		// change.
		boolean isAny = false;
        for (int jay = 0; jay < 7; jay++){
            for (int jjj = 0; jjj < eventLimit; jjj++){
                if (crect[jay][jjj] != null) {
                    if (crect[jay][jjj].isSelected) {
					    isAny = true;
                        break;
                    }
                }                 
            }
        }
		return isAny;
    } // checkForSelection    
        
    public boolean getAreEventsSelected() {
        return checkForSelection();
    }    
  
    /**
     * The first selected event sets the reference hours, minutes and caption; any later one that
     * differs, ignoring case, clears that field to null. selectedDays counts selections per day
     * and is returned as null when a day has more than one. Example: the same time and caption
     * selected on day 1 and day 3 returns both, with selectedDays 1 at indices 1 and 3 and 0
     * elsewhere.
     */
    private EventInfo getCommonInfoFromSelection() {
        boolean timesCommon = true;
        boolean valuesCommon = true;
        boolean daysCommon = true;
        
        if (!checkForSelection()) {
            return null;
        }
        
        String comHours = null;
        String comMins = null;
        String comValue = null;
        
        int[] selectedDays = new int[7];                
        
        for (int i = 0; i < 7; i++) {	
            selectedDays[i] = 0;
        }				

        for (int jay = 0; jay < 7; jay++) {
            for (int jjj = 0; jjj < eventLimit; jjj++){
                if ((crect[jay][jjj] != null)) {
                    if(crect[jay][jjj].isSelected) {
                       if (comHours == null) {
                        comHours = crect[jay][jjj].getRealHours();
                       }
                       if (comMins == null) {
                        comMins = crect[jay][jjj].getRealMins();
                       }
                       if (comValue == null) {
                        comValue = crect[jay][jjj].getCaption();
                       }
                       
                       if (!(crect[jay][jjj].getRealHours().equalsIgnoreCase(comHours))) {
                            timesCommon = false;            
                       }
                       if (!(crect[jay][jjj].getRealMins().equalsIgnoreCase(comMins))) {
                            timesCommon = false;            
                       }
                       
                       if (!(crect[jay][jjj].getCaption().equalsIgnoreCase(comValue))) {
                            valuesCommon = false;            
                       }
                       
                       selectedDays[jay]++;                       
                    }
                }
            }                
        }
        for (int k = 0; k < 7; k++) {
            if (selectedDays[k] > 1) {
				daysCommon = false;
            }
        }
        
        if (timesCommon == false) {
            comHours = null;
            comMins = null;
        }        
        
        if (valuesCommon == false) {
            comValue = null;
        }
        
        if (daysCommon == false) {
            selectedDays = null;
        }

        return new EventInfo(selectedDays, comHours, comMins, comValue);
    }


	// Disposes the input dialog to free its resources
	public void prepareForDelete() {
		inputDialog.dispose();
		inputDialog = null;
	}		
	
	public int getNumberOfEventsForDay( int Day )
	{
		int eventCount = 0;
		
		// Days above 6 and days without events count 0; otherwise the count is the index of the
		// first empty slot.
		if( Day <= 6 && crect[ Day ][ 0 ] != null )
		{
			int x = 0;
			while( x < eventLimit )
			{
				if( crect[ Day ][ x ] == null )
				{
					eventCount = x;
					break;
				}
				x++;
			}
		}

		return eventCount;	
	}
	
	public int getEventStart( int Day, int ID )
	{
		// These accessors return -1 or a fixed text when the slot is empty; Day and ID must be
		// valid indices.
		if( crect[ Day ][ ID ] != null )
		{
			return crect[ Day ][ ID ].start;
		}
		return -1;			
	}

	public int getEventEnd( int Day, int ID )
	{
		if( crect[ Day ][ ID ] != null )
		{
			return crect[ Day ][ ID ].end;
		}
		return -1;			
	}

	public int getDayY( int Day )
	{
		// Same row y that addEvent uses for its bars: day 3 gives 100.
		return 25 + ( Day * 25 );
	}

	public int getEventColor( int Day, int ID )
	{
		if( crect[ Day ][ ID ] != null )
		{
			return crect[ Day ][ ID ].getBackColor().getRGB();
		}
		return -1;			
	}

	public String getEventText( int Day, int ID )
	{
		if( crect[ Day ][ ID ] != null )
		{
			return crect[ Day ][ ID ].getCaption();
		}
		return "event text not found";			
	}
	
	public String getEventTime( int Day, int ID )
	{
		if( crect[ Day ][ ID ] != null )
		{
			return crect[ Day ][ ID ].getRealTime();
		}
		return "unknown";			
	}
	
	public int getEventXForTime( int newHours, int newMinutes )
	{
		// Same mapping as the addEvent overloads: 12:00 is 720 minutes, 720 * 0.3125 = 225, plus
		// 10 is 235, so the bar starts at 236.
		double pixelMinutes = (newHours * 60) + newMinutes; 
        pixelMinutes = pixelMinutes * .3125; 

		double dXStart = 10.d;  
		dXStart += pixelMinutes;
        int xStart = (int)dXStart;		
		return xStart + 1; 
	}
	
	public String getSlideWindowText()
	{
		return slider.getCaption(); 
	}
	
	public String getEventEndTime( int Day, int ID )
	{		
		// An event runs until the next event on its day; the last one runs until the first event
		// of the next day with events, wrapping past day 6 to day 0, and when no other day has
		// events its own time is returned.
		if( crect[ Day ][ ID ] == null )
			return "unknown";
		if( crect[ Day ][ ID + 1 ] != null )
		{
			return crect[ Day ][ ID + 1 ].getRealTime();
		}	
		
		int incDay = Day + 1;
		while( incDay < 7 )
		{
			if( crect[ incDay ][ 0 ] != null )
			{ 
				return crect[ incDay ][ 0 ].getRealTime();
			}
			incDay++;
		}
		
		// wrap around to the days before this one
		incDay = 0;
		while( incDay < Day )
		{
			if( crect[ incDay ][ 0 ] != null )
			{
				return crect[ incDay ][ 0 ].getRealTime();
			}
			incDay++;
		}		
		
		return crect[ Day ][ ID ].getRealTime();
	}

}
