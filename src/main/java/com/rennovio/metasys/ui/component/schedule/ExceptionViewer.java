package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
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

public class ExceptionViewer extends AbstractEventViewer
{
	/** log for this class */
	private final static Logger logger = LogManager.getLogger(ExceptionViewer.class);


	private SchedException theException = null;
	private boolean bRebuildTVPArrayList = false;
	private int type ;
	private ColorRect crect[] = new ColorRect[32];
	private InputDialog inputDialog = null;
	private MenuItem addMenuItem = null;
	private MenuItem modifyMenuItem = null;
	private MenuItem deleteMenuItem = null;
	public boolean bAddEventEnableFlag = true;
	private boolean isEditMode = false;


	public ExceptionViewer()
	{
		super();
		inputDialog = new InputDialog((Frame)this.getParent(), " ", true , 1);
		inputDialog.setLocationRelativeTo(this);
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			logger.error(ex);
		}

	}

	private void jbInit() throws Exception
	{
		setUpMouseAndKeyListeners();

		this.add(eventPop);

		addMenuItem = new MenuItem(LangStringResources.getString("schedule.AddEvents"));
		addMenuItem.setActionCommand("add");
		modifyMenuItem = new MenuItem(LangStringResources.getString("schedule.ModifySelectedEvents"));
		modifyMenuItem.setActionCommand("modify");
		deleteMenuItem = new MenuItem(LangStringResources.getString("schedule.DeleteEvents"));
		deleteMenuItem.setActionCommand("delete");

		eventPop.add(addMenuItem);
		eventPop.add(modifyMenuItem);
		eventPop.add(deleteMenuItem);

		addMenuItem.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addMenuItem_actionPerformed(e);
				}
			}
		);

		modifyMenuItem.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					modifyMenuItem_actionPerformed(e);
				}
			}
		);

		deleteMenuItem.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteMenuItem_actionPerformed(e);
				}
			}
		);
	}

	public void paint(Graphics g)
	{
		g.setColor(Color.black);
		g.drawRect(10,50,450,20);
		g.setColor(new Color(220,220,220));
		g.fillRect(11,51,449,19);

		Graphics2D g2 = (Graphics2D)g;
		FontRenderContext frc = g2.getFontRenderContext();
		Font f  = new Font(g.getFont().getFontName(),Font.BOLD,g.getFont().getSize());

		// Used to display the time labels above the scale
		TextLayout textTl = null;

		g.setColor(Color.black);
		textTl = new TextLayout("00" + DateUtil.getTimeFormatDelim() + "00",f,frc);
		textTl.draw(g2,10.0f,35.0f);
		textTl = new TextLayout("06" + DateUtil.getTimeFormatDelim() + "00",f,frc);
		textTl.draw(g2,107.0f,35.0f);
		textTl = new TextLayout("12" + DateUtil.getTimeFormatDelim() + "00",f,frc);
		textTl.draw(g2,220.0f,35.0f);
		textTl = new TextLayout("18" + DateUtil.getTimeFormatDelim() + "00",f,frc);
		textTl.draw(g2,333.0f,35.0f);
		textTl = new TextLayout("23" + DateUtil.getTimeFormatDelim() + "59",f,frc);
		textTl.draw(g2,433.0f,35.0f);

		g.setColor(Color.yellow);
		for(int ii=0;ii<=48;ii++)
		{
			if(ii % 2 == 0)
			{
				if(ii % 12 == 0)
				{
					g.setColor(Color.red);
				}
				else
				{
					g.setColor(Color.black);
				}
			}
			g.drawLine((int)(10.0+(ii*9.4)),46,(int)(10+(ii*9.4)),49);
			g.setColor(Color.yellow);
		}

		if(okToDrag || okToShow)
		{
			slider.draw(g);
		}
		for(int ii=0;ii<eventLimit;ii++)
		{
			if(crect[ii] != null)
			{
				crect[ii].draw(g);
			}
		}
	}

	void this_mouseClicked(MouseEvent e) {

		// should not be able to edit disabled schedules
		if (!bEnabled)
		{
			return;
		}

		if(e.getClickCount() == 2)
		{
			if(e.getModifiers() == InputEvent.BUTTON1_MASK)
			{
				int selectedIdx = 0;

				int type = ccInfo.getType();

				// Check if user is trying to edit or create
				if ( checkForSelection() == true )
				{
					// user is modifying everything that's selected

					for(int ii = 0; ii < eventLimit; ii++)
					{
						if(crect[ii] != null && crect[ii].isSelected)
						{
							selectedIdx = ii;
						}
					}

					// declare eventInfo object for getting input back from dialog
					EventInfo modifyThis = null;

					// show modify dialog box with current time info
					modifyThis = inputDialog.showForModify(null, crect[selectedIdx].getRealHours(), crect[selectedIdx].getRealMins(), crect[selectedIdx].getCaption());

					// user hit OK, not Cancel
					if (modifyThis != null)
					{
						if ((crect[selectedIdx].getRealTime() != null && crect[selectedIdx].getRealTime().equals(modifyThis.getTime())) || !isDuplicateTime(modifyThis.getTime()))
						{
							removeEvent();
							
							// set dirty flag
							isDirty = true;

							// A String object is the correct object for these types
							if (type > 1 && type < 10)
							{
								addEvent(modifyThis.getTime(), ccInfo.getDefaultColor(), modifyThis.getValue(), modifyThis.getValue(), type);
							}
							else if (type <= 1) // should be a binary or multistate type
							{
								addEvent(modifyThis.getTime(),ccInfo.getColorFromCaption(modifyThis.getValue()),
										modifyThis.getValue(), ccInfo.getEnumValueFromCaption(modifyThis.getValue()), type);
							}
						}

					}
				}
				else // add events to current day time
				{
					String timeClicked = getTimeFromXClick(e.getX());


					EventInfo addThis = null;

					addThis = inputDialog.showForCreate(0, timeClicked);

					// user hit OK, not Cancel
					if (addThis != null)
					{
						if (!isDuplicateTime(addThis.getTime()))
						{
							// set dirty flag
							isDirty = true;

							if (type > 1 && type < 10)
							{	
								addEvent(addThis.getTime(), ccInfo.getDefaultColor(), addThis.getValue(), addThis.getValue(), type);
							}
							else if (type <= 1) // should be a binary or multistate type
							{
								addEvent(addThis.getTime(),ccInfo.getColorFromCaption(addThis.getValue()),
									addThis.getValue(), ccInfo.getEnumValueFromCaption(addThis.getValue()), type);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the selected events from the viewer.
	 */
	public void removeEvent()
	{
		// Traverse events backwards, and delete selected.
		for(int jj=eventLimit-1;jj>=0;jj--)
		{
			if(crect[jj] != null)
			{
				if(crect[jj].isSelected)
				{
					orderedDelete(jj);
				}
			}
		}
		// The stored time/value list is rebuilt once after all deletions, instead of after each
		// one.
		reBuildTVPairArrayList();
		fireSelectionChangedEvent(new ViewerSelectionEvent(this));
	}

	/**
	 * Adds an event to the viewer at the given x position.
	 * @param x x coordinate of the event start
	 * @param _myColor color of the event
	 */
	public void addEvent(int x, Color _myColor, String eventLabel, String newValue, int newValueType)
	{
		// The x value is used as given, plus one pixel, and no real time is set on the rect.
		ColorRect eventCr = new ColorRect(x+1,50,70,0,_myColor, newValueType);

		if (newValue != null)
		{
			if (newValueType == 2)
			{
				eventLabel = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(newValue).floatValue());
			}
			if (newValueType == 3)
			{
				eventLabel = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(newValue).doubleValue());
			}
		}
		 
		eventCr.setCaption(eventLabel);
		eventCr.setValue(newValue);

		orderedAdd(eventCr);
		getParent().repaint();

		reBuildTVPairArrayList();
	}

	public void addEvent(Calendar c, Color _myColor, String cap, String newValue, int newValueType)
	{
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int mins = c.get(Calendar.MINUTE);
		// The scale is 450 px wide from x=10, which gives 18.75 px per hour. The factor used here
		// is 18.7, so for example 12:30 maps to 10 + 12.5 * 18.7 = 243.
		ColorRect eventCr = new ColorRect((int)(10+(hours+mins/(float)60)*18.7),50,70,0,_myColor, newValueType);
		eventCr.setRealTime(Integer.toString(hours),Integer.toString(mins));

		if (newValue != null)
		{
			if (newValueType == 2)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(newValue).floatValue());
			}
			if (newValueType == 3)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(newValue).doubleValue());
			}
		}

		eventCr.setCaption(cap);
		eventCr.setValue(newValue);

		orderedAdd(eventCr);
		getParent().repaint();

		reBuildTVPairArrayList();
	}

	public void addEvent(String timex, Color _myColor, String cap, String newValue, int newValueType)
	{
		int colonIdx = timex.indexOf(":");
		String hours = timex.substring(0,colonIdx);
		String mins = timex.substring(colonIdx+1);
		// This gives 450/1440 = 0.3125 px per minute. For example, "06:00" is 360 minutes, which
		// maps to 10 + 112.5, truncated to 122, plus 1 = 123. The string must contain ':' and two
		// integer parts, or parsing throws.
		int x = (int)(10+(((Integer.parseInt(hours))*60+Integer.parseInt(mins)) * (450/(float)1440))) + 1;
		ColorRect eventCr = new ColorRect(x,50,70,0,_myColor, newValueType);
		eventCr.setRealTime(hours,mins);

		if (newValue != null)
		{
			// Unlike the other overloads, this one tests the field type, which is set by
			// menuItems_actionPerformed, and not newValueType.
			if (type == 2)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(newValue).floatValue());
			}
			if (type == 3)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(newValue).doubleValue());
			}
		}
		

		eventCr.setCaption(cap);
		eventCr.setValue(newValue);

		orderedAdd(eventCr);
		getParent().repaint();

		reBuildTVPairArrayList();
	}

	public void addEvent(String hours, String mins, Color _myColor, String cap, String newValue, int newValueType)
	{
		// The +10 offset here is added before the multiplication by 18.7, not as an offset
		// afterwards, so x positions differ from the overloads that take a Calendar or a "HH:MM"
		// string.
		int x = (int)(10+(Integer.parseInt(hours)+(Integer.parseInt(mins)/(float)60)) * 18.7) + 1;
		ColorRect eventCr = new ColorRect(x,50,70,0,_myColor, newValueType);

		if (newValue != null)
		{
			if (newValueType == 2)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(newValue).floatValue());
			}
			if (newValueType == 3)
			{
				cap = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(newValue).doubleValue());
			}
		}

		eventCr.setCaption(cap);
		eventCr.setValue(newValue);
		eventCr.setRealTime(hours,mins);
		orderedAdd(eventCr);
		getParent().repaint();

		reBuildTVPairArrayList();
	}

	void this_mousePressed(MouseEvent e) {

		// should not be able to edit disabled schedules
		if (!bEnabled)
		{
			return;
		}

		mouseDownX = e.getX();
		if(e.getModifiers() == InputEvent.BUTTON3_MASK)
		{
			rightMouseDownX = mouseDownX;
		}
		if(crect[curRectjj] != null)
		{
			// A press within 2 px of the start of the hovered event starts a drag of that event's
			// start edge.
			if(mouseDownX <= crect[curRectjj].start + 2 && mouseDownX >= crect[curRectjj].start - 2)
			{
				okToDrag = true;
				mousePressedRegion = 0;
			}
				slider.setCaption(crect[curRectjj].getEventStart(5));
				slider.setStart(crect[curRectjj].start);

			getParent().repaint();

			// The time/value list is rebuilt only on mouse release, after a press landed on an
			// event.
			bRebuildTVPArrayList = true;
		}
		// Plain left clicks clear the selection first, and then toggle every event whose interior
		// contains the click. Other buttons toggle without clearing.
		if(!okToDrag && e.getModifiers() != InputEvent.BUTTON3_MASK)
		{
			if(e.getModifiers() == InputEvent.BUTTON1_MASK)
			{
				unSelectAll();
			}
			for(int ii=0;ii<eventLimit;ii++)
			{
				if(crect[ii] != null)
				{
					if((mouseDownX > crect[ii].start) && (mouseDownX < crect[ii].end))
					{
						if(crect[ii].isSelected)
						{
							crect[ii].setSelected(false);
						}
						else
						{
							crect[ii].setSelected(true);
						}
						crect[ii].draw(this.getGraphics());
					}
				}
			}
			fireSelectionChangedEvent(new ViewerSelectionEvent(this));
		}
	}

	void this_focusLost(FocusEvent e)
	{
		for(int jj = 0; jj<eventLimit;jj++)
		{
			if(crect[jj] != null)
			{
				crect[jj].setSelected(false);
				fireSelectionChangedEvent(new ViewerSelectionEvent(this));
			}
		}
		getParent().repaint();
	}


	void this_mouseDragged(MouseEvent e)
	{
		int curRect = 0;
		if(okToDrag && bEnabled)
		{
			// If we're dropping the drag point on the start.
			if(mousePressedRegion == 0)
			{
				isDirty = true;
				if(e.getX() > mouseDownX)
				{
					if(curRect < eventLimit)
					{
						// Dragging right clamps the start to stay at least one pixel before the
						// event's end, and the previous event is trimmed to end just before it.
						crect[curRectjj].setStart(e.getX());
						// Make sure that we have a width > 0
						if(crect[curRectjj].start > crect[curRectjj].end-1)
						{	crect[curRectjj].setStart(crect[curRectjj].end-1);}

						// Set prev rect's end to it's start.
						if(curRectjj != 0)
						{
							crect[curRectjj-1].setEnd(crect[curRectjj].start-1);
						}
						getParent().repaint();
					}
				}
				else
				{
					if(curRect < eventLimit)
					{
						crect[curRectjj].setStart(e.getX());
						// Dragging left cannot go past the scale's left edge at x=10.
						if(e.getX() < 10)
						{
							crect[curRectjj].setStart(10);
						}

						// Set prev rect's end to it's start.
						if(curRectjj != 0)
						{
							crect[curRectjj-1].setEnd(crect[curRectjj].start-1);

							// If the previous event would shrink below 2 px, it keeps a 1 px width
							// and this event's start is pushed right to follow it.
							if(crect[curRectjj-1].ww < 2)
							{
								crect[curRectjj-1].setEnd(crect[curRectjj-1].start+1);
								crect[curRectjj].setStart(crect[curRectjj-1].end+1);
							}
						}
						getParent().repaint();
					}
				}
			}
			slider.setCaption(crect[curRectjj].getEventStart(5));
			slider.setStart(crect[curRectjj].start);
		}
	}
	void this_mouseMoved(MouseEvent e)
	{
		if(getCursor().getType() != Cursor.DEFAULT_CURSOR)
		{
			setCursor(defaultCursor);
			okToShow = false;
			getParent().repaint();
		}
		for(int jj=0;jj<eventLimit;jj++)
		{
			if(crect[jj] != null)
			{
				// The first event whose start lies within 2 px of the cursor becomes the current
				// one, and the resize cursor and the time slider are shown for it.
				if(e.getX() <= crect[jj].start+2 && e.getX() >= crect[jj].start-2)
				{
					curEvent = new Integer(jj).toString();
					setCursor(sizeCursor);
					curRectjj = jj;
					okToShow = true;
					slider.setCaption(crect[curRectjj].getEventStart(5));
					slider.setStart(crect[curRectjj].start);
					getParent().repaint();

					break;
				}
			}
		}
	}

	void this_mouseReleased(MouseEvent e)
	{
		// The popup is offered only for right releases on the scale (x at least 10) when no drag
		// happened. Add is enabled only when nothing is selected and adding is allowed.
		if(e.getX() >= 10)
		{
			if(e.getModifiers() == InputEvent.BUTTON3_MASK)
			{
				if (!okToDrag && bEnabled)
				{
					if(checkForSelection())
					{
						deleteMenuItem.setEnabled(true);
						modifyMenuItem.setEnabled(true);
						addMenuItem.setEnabled(false);
					}
					else
					{
						deleteMenuItem.setEnabled(false);
						modifyMenuItem.setEnabled(false);
						addMenuItem.setEnabled(bAddEventEnableFlag);
					}

					eventPop.show(ExceptionViewer.this, e.getX(),e.getY());
				}
			}
		}
		okToDrag = false;
		setCursor(defaultCursor);
		getParent().repaint();
		if(bRebuildTVPArrayList)
		{
			reBuildTVPairArrayList();
		}
	}


	void orderedAdd(ColorRect cr)
	{
		// The array holds at most 32 events; a full last slot means no room remains, so the add is
		// refused with a warning and the viewer is left unchanged.
		if(crect[31] != null)
		{
			JOptionPane.showMessageDialog(null,
				LangStringResources.getString("schedule.ExceptionEventLimitWarning"),
				"Warning",JOptionPane.WARNING_MESSAGE);
				return;
		}
		// Events are kept packed from slot 0 and sorted by start x; the first null slot marks the
		// end of the list, which reBuildTVPairArrayList and isDuplicateTime rely on when they stop
		// at it.
		if(crect[0] == null)
		{
			crect[0] = cr;
			// The last event always stretches to the right edge of the scale at x=460.
			crect[0].setEnd(460);
		}
		else
		{
			for(int ii=0;ii<eventLimit;ii++)
			{
				if(crect[ii] != null)
				{
					// The first event that starts later than the new one marks the insert
					// position. The new event ends one pixel before that event, and the previous
					// event is cut to end one pixel before the new one.
					if(crect[ii].start > cr.start)
					{
						cr.setEnd(crect[ii].start-1);
						if(ii-1 >= 0)
						{
							crect[ii-1].setEnd(cr.start-1);
						}
						// Insert and shift the following events one slot to the right
						ColorRect tmp;
						// Each slot from ii to the end is swapped with the carried rect, which
						// shifts the tail right by one. The rect pushed out of the last slot is
						// dropped.
						for(int jj=ii;jj<eventLimit;jj++)
						{
							tmp = crect[jj];
							crect[jj] = cr;
							cr = tmp;
						}
						break;
					}
				}
				else
				{

					crect[ii] = cr;
					crect[ii].setEnd(460);
					// This branch is reached only after slot 0 was already filled, so ii is at
					// least 1 and ii-1 is valid.
					crect[ii-1].setEnd(crect[ii].start-1);
					break;
				}
			}
		}

	}

	void orderedDelete(int event)
	{
		// If a later event exists, the tail is rotated one slot left over the deleted slot.
		// Otherwise the slot is just cleared and the previous event is stretched to x=460.
		if((event != eventLimit-1 ) && (crect[event+1] != null))
		{
			// Shift the following events one slot to the left
			ColorRect tmp;
			// The rotation carries the last slot's content into the second-to-last slot and so on
			// down to slot event. The last slot is cleared.
			tmp = crect[eventLimit-1];
			crect[eventLimit-1] = null;
			for(int jj=eventLimit-1;jj>event;jj--)
			{
				ColorRect prev = crect[jj-1];
				crect[jj-1] = tmp;
				tmp = prev;
			}
			if(event != 0)
			{
				// After the shift, the previous event must end one pixel before its new right
				// neighbour so the bars stay contiguous.
				crect[event-1].setEnd(crect[event].start-1);
			}
		}
		else
		{
			crect[event] = null;
			if(event > 0)
			{
				crect[event-1].setEnd(460);
			}
		}
		getParent().repaint();
	}


	public boolean isDirty()
	{
		return this.isDirty;
	}

	public String getCaption()
	{
		return crect[curRectjj].getCaption();
	}
	public void clearEvents()
	{
		for(int ii=0;ii<eventLimit;ii++)
		{
			crect[ii] = null;
		}
		getParent().repaint();
	}
	public ColorRect[] getEvents()
	{
		return crect;
	}
 	void eventPop_actionPerformed(ActionEvent e)
	{

	}

	public void loadException(SchedException schedException)
	{	
		this.theException = schedException;
		
		ArrayList timeValuePairArrayList = theException.getTVPArrayList();
		clearEvents();
		if(timeValuePairArrayList != null && timeValuePairArrayList.size() > 0)
		{
			int cntr = eventLimit;
			if(timeValuePairArrayList.size() < eventLimit)
			{
				cntr = timeValuePairArrayList.size();
			}
			for(int ii=0;ii<cntr;ii++)
			{
				TimeValuePair timeValuePair = (TimeValuePair)timeValuePairArrayList.get(ii);

				int valueType = timeValuePair.getValueType();
				String newValue = timeValuePair.getValue();

				if (ccInfo == null)
				{
					// ccInfo should not be null....ever - but if it is, load up the viewer as best we can (draw the colored rectangles)
					addEvent(timeValuePair.getHours(), timeValuePair.getMins(), Color.lightGray, "??", newValue, valueType);
				}
				else
				{
					if (valueType > 1 && valueType < 10)
					{
						addEvent(timeValuePair.getHours(), timeValuePair.getMins(), ccInfo.getDefaultColor(), newValue, newValue, valueType);
					}
					else if (valueType == 10)
					{
						addEvent(timeValuePair.getHours(), timeValuePair.getMins(), ccInfo.getColorFromValue(newValue), ccInfo.getCaptionFromValue(newValue), newValue, valueType);
					}
					else // could be binary or multistate
					{
						addEvent(timeValuePair.getHours(), timeValuePair.getMins(), ccInfo.getColorFromValue(newValue), ccInfo.getCaptionFromValue(newValue), newValue, valueType);
					}
				}
			}
		}

		fireSelectionChangedEvent(new ViewerSelectionEvent(this));
	}
	public void reBuildTVPairArrayList()
	{
		ArrayList tvList = new ArrayList(5);
		TimeValuePair tvp = null;
		bRebuildTVPArrayList = false;
		for(int ii=0;ii<eventLimit;ii++)
		{
			ColorRect cr = crect[ii];
			if(cr == null)
			{
				break;
			}
			else
			{
				// Only the packed prefix of slots is written out, with each start formatted by
				// getEventStart(5). A null slot ends the list.
				tvp = new TimeValuePair(-1,cr.getEventStart(5),cr.getValue());
				tvp.setValueType(cr.getDataType());
				tvList.add(tvp);
			}
		}
		if (theException != null)
		{
			theException.setTVPArrayList(tvList);
		}
	}

	public void unSelectAll() {
		for(int ii=0;ii<eventLimit;ii++)
		{
			ColorRect cr = crect[ii];
			if(cr != null)
			{
				if(cr.isSelected)
				{
					cr.setSelected(false);
					cr.draw(getGraphics());
				}
			}
		}
	}

	void menuItems_actionPerformed(ActionEvent e)
	{
		isDirty = true;

		type = ccInfo.getType();

		MenuItem tmp = (MenuItem)e.getSource();
		for(int ii=0;ii<menuItems.length;ii++)
		{
			if(tmp.equals(menuItems[ii]))
			{
				if(checkForSelection())
				{
					String label = menuItems[ii].getLabel();
					String newValue = ccInfo.getEnumValueFromCaption(label);
					Color newColor = ccInfo.getColorFromCaption(label);
					alterSelectedEvents(null, label);
				}
				else
				{
					String label = menuItems[ii].getLabel();
					addEvent(rightMouseDownX, ccInfo.getColorFromCaption(label), label,
							ccInfo.getEnumValueFromCaption(label), type);
				}
				break;
			}
		}

	}


	public void alterSelectedEvents(String time, String value)
	{
		Color newColor = null;
		String newValue = null;

		if (value != null)
		{
			int type = ccInfo.getType();

			// New state either sets value, or caption and color
			if (type > 1 && type < 10)
			{
				newValue = value;
				newColor = ccInfo.getDefaultColor();
			}
			else
			{
				// binary or multistate
				newColor = ccInfo.getColorFromCaption(value);
				newValue = ccInfo.getEnumValueFromCaption(value);
			}
		}

		String eventTime = null;
		Color eventColor = null;
		String eventData = null;
		String eventCaption = null;

		for(int ii=0;ii<eventLimit;ii++)
		{
			ColorRect cr = crect[ii];
			if(cr != null)
			{
				if(cr.isSelected)
				{
					// Store the old event information.
					if (time == null)
					{
						eventTime = cr.getRealTime();
					}
					else
					{
						eventTime = time;
					}

					int dataType = cr.getDataType();

					if (newColor == null )
					{
						eventColor = cr.getPreviousBackColor();
					}
					else
					{
						eventColor = newColor;
					}

					if (newValue == null)
					{
						eventData = cr.getValue();
					}
					else
					{
						eventData = newValue;
					}

					// Stuff for caption
					if (value == null)
					{
						eventCaption = cr.getCaption();
					}
					else
					{
						eventCaption = value;
					}

					// Alter new event information
					// Delete the old event.
					orderedDelete(ii);

					// Draw the new event.
					addEvent( 
							eventTime,
							eventColor,
							eventCaption,
							eventData,
							dataType);

					// The delete and add shift the slots, so scan again from the start.
					ii = -1;

				}
			}
		}
		// clear selected flags
		unSelectAll();

		reBuildTVPairArrayList();

		this.getParent().repaint();
		this.isDirty = true;

		fireSelectionChangedEvent(new ViewerSelectionEvent(this));
	}

	public void setCaptionColorInfo(CaptionColorInfo info)
	{
		if (info == null)
		{
			logger.error("There is no caption or color info for the schedule.");
			return;
		}

		ccInfo = info;
		inputDialog.setCaptionColorInfo(ccInfo);

		// The popup is rebuilt. For types 0 and 1, one item per caption comes first, followed by
		// the add, modify and delete items.
		if (eventPop.getItemCount() > 0)
		{
			// need to start from scratch
			eventPop.removeAll();
		}

		// now set menu strings
		int type = ccInfo.getType();

		if(type == 1 || type == 0)
		{
			int numStrings = ccInfo.getSize();

			menuItems = new MenuItem[numStrings];
			for(int ii=0;ii<numStrings;ii++)
			{
				menuItems[ii] = new MenuItem(ccInfo.getCaption(ii));
				eventPop.add(menuItems[ii]);

				menuItems[ii].addActionListener
				(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							menuItems_actionPerformed(e);
						}
					}
				);
			}
		}

		eventPop.add(addMenuItem);
		eventPop.add(modifyMenuItem);
		eventPop.add(deleteMenuItem);
	}

	
	public boolean getAreEventsSelected()
	{
		return this.checkForSelection();
	}


	/**
 	 * Returns TRUE if ANY of the events are selected
 	 * @return true if at least one event is selected
 	 */
	private boolean checkForSelection()
	{
		for(int jj = 0; jj < this.eventLimit; jj++)
		{
			if(this.crect[jj] != null)
			{
				if(this.crect[jj].isSelected)
				{
					return true;
				}
			}
		}
		return false;
	}

	// Editing menu click
	void modifyMenuItem_actionPerformed(ActionEvent e)
	{
		// build eventInfo object, find common data for selected events
		EventInfo commonInfo = null;
		commonInfo = getCommonInfoFromSelection();

		// no selection - bail
		if (commonInfo == null)
		{
			return;
		}

		// declare eventInfo object for getting input back from dialog
		EventInfo modifyThis = null;

		// show modify dialog box with the common info pre-loaded
		modifyThis = inputDialog.showForModify(null, commonInfo.getHour(), commonInfo.getMin(), commonInfo.getValue());

		// user hit Cancel, not OK
		if (modifyThis == null)
		{
			return;
		}

		// user changed data, not just hit OK without changing anything
		if ((null != modifyThis.getHour() && !modifyThis.getHour().equals(commonInfo.getHour())) || (null != modifyThis.getMin() && !modifyThis.getMin().equals(commonInfo.getMin())))
		{
			if (!isDuplicateTime(modifyThis.getTime()))
			{
				alterSelectedEvents(modifyThis.getTime(), modifyThis.getValue());
			}
		}
		else if (!modifyThis.getValue().equals(commonInfo.getValue()))
		{
			alterSelectedEvents(modifyThis.getTime(), modifyThis.getValue());
		}
	}


	// Add time and value menu click
	void addMenuItem_actionPerformed(ActionEvent e)
	{
		String timeClicked = getTimeFromXClick(rightMouseDownX);


		int type = ccInfo.getType();

		EventInfo addThis = null;

		addThis = inputDialog.showForCreate(0, timeClicked);

		// user hit OK, not Cancel
		if (addThis != null)
		{
			if (!isDuplicateTime(addThis.getTime()))
			{
				if (type > 1 && type < 10)
				{
					addEvent(addThis.getTime(), ccInfo.getDefaultColor(), addThis.getValue(), addThis.getValue(), type);
				}
				else if (type <= 1) // should be a binary or multistate type
				{
					addEvent(addThis.getTime(),ccInfo.getColorFromCaption(addThis.getValue()),
						addThis.getValue(), ccInfo.getEnumValueFromCaption(addThis.getValue()), type);
				}

				// set dirty flag
				isDirty = true;
			}
		}
	}


	// Delete time/value from current day time
	void deleteMenuItem_actionPerformed(ActionEvent e)
	{
		// call remove event method from the ExceptionViewer object
		removeEvent();

		// set dirty flag
		isDirty = true;
	}

	/****************************************************************************
	 * Creates 24 hour time string from x coordinate of mouse click.
	 *
	 * @return String - time in 24 hour HH:MM string
	 ****************************************************************************/
	private String getTimeFromXClick( int clickX)
	{
		// This is the inverse of the 0.3125 px per minute scale. For example, clickX=122 gives 112
		// / 0.3125 = 358 minutes, which is "05:58". Clicks left of x=10 give negative minutes.
		int mins = (int)((clickX-10) / 0.3125);
		int hour = mins/60;
		mins = mins % 60;

		String hourS = String.valueOf(hour);
		String minS = String.valueOf(mins);

		StringBuffer sb = new StringBuffer();
		if (hourS.length() < 2)
		{
			sb.append('0');
		}
		sb.append(hourS);
		sb.append(':');
		if (minS.length() < 2)
		{
			sb.append('0');
		}
		sb.append(minS);

		return sb.toString();
	}


	/**
	 * Builds an eventInfo object based on the currently selected set of events,
	 * time and caption/value - used in pre-loading the ModifyEvent dialog box
	 *
	 * @return EventInfo returns eventInfo object containing, time and value
	 * of first set of events
	 */
	private EventInfo getCommonInfoFromSelection()
	{
		// make sure there is something selected
		if (!checkForSelection() == true)
		{
			return null;
		}

		boolean isConstantTime = true;
		boolean isConstantCaption = true;

		String commonHour = null;
		String commonMin = null;
		String commonCaption = null;

		for(int jj = 0; jj < this.eventLimit; jj++)
		{
			if(crect[jj] != null)
			{
				if(crect[jj].isSelected)
				{
					// get first
					if (commonHour == null)
					{
						commonHour = crect[jj].getRealHours();
					}

					if (commonMin == null)
					{
						commonMin = crect[jj].getRealMins();
					}

					if (commonCaption == null)
					{
						commonCaption = crect[jj].getCaption();
					}

					// now compare with first
					if (!crect[jj].getRealHours().equalsIgnoreCase(commonHour))
					{
						isConstantTime = false;
					}

					if (!crect[jj].getRealMins().equalsIgnoreCase(commonMin))
					{
						isConstantTime = false;
					}

					if (!crect[jj].getCaption().equalsIgnoreCase(commonCaption))
					{
						isConstantCaption = false;
					}
				}
			}
		}

		// some detail doesn't apply because of the variablity of the values
		if (!isConstantTime)
		{
			commonHour = null;
			commonMin = null;
		}

		if (!isConstantCaption)
		{
			commonCaption = null;
		}

		return (new EventInfo(null, commonHour, commonMin, commonCaption));
	}



	// Data type has been changed, likely from combo box drop-down
	public void notifyDataTypeChange(CaptionColorInfo cci)
	{
		inputDialog.notifyDataTypeChange(cci);

		setCaptionColorInfo(cci);
		
		isDirty = true;
	}

	public void showCreateDialog()
	{
		// get the dialog ready and show it
		EventInfo eventInfo = inputDialog.showForCreate();

		// user hit OK, not Cancel, and Time is not duplicated
		if ( eventInfo != null && !isDuplicateTime(eventInfo.getTime()) )
		{
			// set dirty flag
			setDirty(true);

			String captionToDisplay = null;
			String valueToSave = null;
			Color colorToDisp = null;
			String caption = null;

			// Get time from eventInfo, and setup calendar based on time for addEvent() method
			Calendar newCal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
			newCal.setTime(DateTimeUtil.getServerDate());

			Integer calHour = new Integer(eventInfo.getHour());
			Integer calMin = new Integer(eventInfo.getMin());

			newCal.set(Calendar.HOUR_OF_DAY, calHour.intValue());
			newCal.set(Calendar.MINUTE, calMin.intValue());

			captionToDisplay = eventInfo.getValue();

			// now get the same information for the DataType of this Schedule, to make this addEvent() call easier
			int type = ccInfo.getType();
			Color noDispColor = ccInfo.getDefaultColor();

			if (type == 0 || type == 1) // binary or multistate
			{
				colorToDisp = ccInfo.getColorFromCaption(captionToDisplay);
				caption = captionToDisplay;
				valueToSave = ccInfo.getEnumValueFromCaption(captionToDisplay);
			}
			else // AVs, etc
			{
				caption = eventInfo.getValue();
				valueToSave = caption;
				colorToDisp = ccInfo.getDefaultColor();
			}

			// call the main create event method - this will take care of caption and color
			addEvent(newCal, colorToDisp, caption, valueToSave, type);

		}

	}
	

/**
 * Sets "isDirty" flag.
 * 
 * @param isDirty boolean 
 */
public void setDirty(boolean isDirty)
{
	this.isDirty = isDirty;
}

public void prepareForDelete()
{
	inputDialog.dispose();
	inputDialog=null;

}
	public void setEditMode(boolean isEditMode)
	{
		this.isEditMode = isEditMode;
	}
	
	private boolean isDuplicateTime(String time)
	{
		boolean isDuplicate = false;

		for (int ii = 0; ii < eventLimit; ii++)
		{
			ColorRect cr = crect[ii];
			// exit if this is first unset color rect
			if (cr == null)
			{
				break;
			}

			// Duplicates are reported only in edit mode; otherwise this always returns false. The
			// scan stops at the first empty slot.
			if (cr.getRealTime() != null && cr.getRealTime().equals(time) && isEditMode)
			{
				// time match found - it is duplicate so show error
				JOptionPane.showMessageDialog(null, LangStringResources.getString("schedule.Exception.Duplicate"),
								LangStringResources.getString("common.error"), JOptionPane.WARNING_MESSAGE);
				isDuplicate = true;
				break;
			}
		}
		
		return isDuplicate;
	}

}
