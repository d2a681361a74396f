/*
 * Draws a 24-hour timeline of one schedule exception's timed values as adjacent colored bars, and
 * lets the user add, move, retime, recaption and delete them with the mouse, a popup menu, a modal
 * dialog and the Delete key. The bars live in the crect array, sorted by start pixel, and the add
 * and delete paths tie each bar's end to the next bar's start, with the last bar running to x 460.
 * Pseudo bars carry a null value and fill stretches with no value; one at 00:00 stands in front of
 * the first real bar. Every edit goes through orderedAdd or orderedDelete to keep that layout, and
 * reBuildTVPairArrayList then writes the bars back into the loaded DateEntity as time/value pairs.
 * Caption/color info must be set and loadException called before editing, because the mouse
 * handlers ignore input while no exception is loaded and addPseudoStartEvent reads ccInfo.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.DateEntity;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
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

/**
 * Uses state not declared in this class and so inherited from AbstractEventViewer: eventLimit,
 * eventPop, ccInfo, isDirty, bEnabled, okToDrag, okToShow, curRectjj, mouseDownX, rightMouseDownX,
 * mousePressedRegion, menuItems and the cursors.
 */
public class ExceptionViewer extends AbstractEventViewer {

	private static final Logger logger = LogManager.getLogger(ExceptionViewer.class);
	/**
	 * The exception being edited; loadException sets it, clearEvents nulls it, mouse handlers
	 * return early while it is null, and reBuildTVPairArrayList writes the rebuilt pair list into
	 * it.
	 */
	private DateEntity theException = null;
	/**
	 * Set when a mouse press lands on a bar and read by this_mouseReleased, which then rebuilds
	 * the pair list; reBuildTVPairArrayList clears it.
	 */
	private boolean bRebuildTVPArrayList = false;
	/**
	 * Assigned only in menuItems_actionPerformed from ccInfo; both modifyEvents overloads read it
	 * to choose float (2) or double (3) locale formatting of captions.
	 */
	private int type;
	/**
	 * Bars ordered by start pixel and packed from index 0, so the first null ends the list; a
	 * filled last slot makes orderedAdd refuse further bars.
	 */
	private ColorRect[] crect = new ColorRect[eventLimit];

	/**
	 * Box showing the start time of the hovered or dragged bar; paintComponent draws it only while
	 * okToDrag or okToShow is set.
	 */
	protected SlideWindow slider = new SlideWindow(100, 5, 45, SystemColor.info);
	/**
	 * Modal dialog used for creating and modifying events; prepareForDelete disposes and nulls it.
	 */
	private InputDialog inputDialog = null;

	private JMenuItem addMenuItem = null;
	private JMenuItem modifyMenuItem = null;
	private JMenuItem deleteMenuItem = null;
	private JMenuItem endMenuItem = null;
	/**
	 * Read only when the right-click popup opens with nothing selected.
	 */
	public boolean bAddEventEnableFlag = true; //whether the Add Item should be enabled or not
	/**
	 * Turns on dialogs: orderedAdd warns when the list is full and asks before replacing a real
	 * bar at the same time, and isDuplicateTime reports only in this mode.
	 */
	private boolean isEditMode = false;
	/**
	 * Written by this_mouseDragged from the drag direction relative to the press point, and read
	 * by this_mouseReleased to decide which squeezed pseudo bar to clean up.
	 */
	private boolean isDraggedToLeft = false;

	/**
	 * Fill for the empty timeline and for every pseudo bar.
	 */
	public Color NULL_EVENT_COLOR = new Color(220, 220, 220);
	/**
	 * Compared by string equality with getRealTime and getEventStart(5), so a time matches only in
	 * exactly this form.
	 */
	private String START_TIME = "00:00";

	/**
	 * Entry point recorded by this_mouseEntered and zeroed by this_mouseExited; isHorizontalBound
	 * and isVerticalBound test against it.
	 */
	private int xMouseLoc;
	private int yMouseLoc;
	/**
	 * Index of a bar under the entry point, stored together with ConditionForPopUp being set.
	 */
	private int enteredEvent;
	private boolean ConditionForPopUp;

	/**
	 * The viewer has no parent while its constructor runs, so the dialog gets a null owner frame;
	 * a failure in jbInit is logged and leaves the popup partly built.
	 */
	public ExceptionViewer() {
		this.inputDialog = new InputDialog((Frame) this.getParent(), " ", true, 1);
		this.inputDialog.setLocationRelativeTo(this);
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Builds the four fixed popup items, each forwarding through its action listener to its own
	 * handler; setCaptionColorInfo later empties the popup and re-adds these same four after any
	 * caption items.
	 */
	private void jbInit() throws Exception {
		setUpMouseAndKeyListeners();
		this.setRequestFocusEnabled(true);
		this.add(eventPop);
		this.addMenuItem = new JMenuItem(LangStringResources.getString("schedule.AddEvents")); 
		this.addMenuItem.setActionCommand("add");
		this.modifyMenuItem = new JMenuItem(LangStringResources.getString("schedule.ModifySelectedEvents")); 
		this.modifyMenuItem.setActionCommand("modify");
		this.deleteMenuItem = new JMenuItem(LangStringResources.getString("schedule.DeleteEvents")); 
		this.deleteMenuItem.setActionCommand("delete");
		this.endMenuItem = new JMenuItem(LangStringResources.getString("schedule.EndEvent")); 
		this.endMenuItem.setActionCommand("end");

		eventPop.add(addMenuItem);
		eventPop.add(modifyMenuItem);
		eventPop.add(deleteMenuItem);
		eventPop.add(endMenuItem);

		this.addMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addMenuItem_actionPerformed(e);
			}
		});
		this.modifyMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyMenuItem_actionPerformed(e);
			}
		});

		this.deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteMenuItem_actionPerformed(e);
			}
		});

		this.endMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endMenuItem_actionPerformed(e);
			}
		});

	}

	/**
	 * Paints in layers, outline and grey base, hour labels, ticks, slider, then bars, so each
	 * later layer covers the earlier ones where they overlap.
	 */
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		//draw black border
		g.setColor(Color.black);
		// The timeline spans x 10 to 460, 450 pixels for 1440 minutes, which is 0.3125 pixels per
		// minute; bars sit between y 30 and 50.
		g.drawRect(10, 30, 450, 20);
		//draw filled rectangle with base color of null event
		g.setColor(this.NULL_EVENT_COLOR);
		g.fillRect(10 + 1, 31, 450 - 1, 19);

		//draw the tick mark text

		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext frc = g2d.getFontRenderContext();
		// Bold copy of the current font, used for the hour labels.
		Font smallFont = new Font(g.getFont().getFontName(), Font.BOLD, g.getFont().getSize());
		TextLayout textLayout = null;
		g.setColor(Color.black);
		// Labels are drawn a little left of their hour pixels, e.g. 12:00 at x 220 while 720
		// minutes map to 10 + 720 * 0.3125 = 235.
		textLayout = new TextLayout("00" + DateUtil.getTimeFormatDelim() + "00", smallFont, frc); 
		textLayout.draw(g2d, 10, 15);

		textLayout = new TextLayout("06" + DateUtil.getTimeFormatDelim() + "00", smallFont, frc); 
		textLayout.draw(g2d, 107, 15);

		textLayout = new TextLayout("12" + DateUtil.getTimeFormatDelim() + "00", smallFont, frc); 
		textLayout.draw(g2d, 220, 15);

		textLayout = new TextLayout("18" + DateUtil.getTimeFormatDelim() + "00", smallFont, frc); 
		textLayout.draw(g2d, 333, 15);

		textLayout = new TextLayout("23" + DateUtil.getTimeFormatDelim() + "59", smallFont, frc); 
		textLayout.draw(g2d, 433, 15);

		//draw thin yellow ticks below the black viewer
		g.setColor(Color.yellow);
		// 49 ticks, one per half hour at 9.4 pixels apart (450 / 48 is 9.375): odd i stay yellow,
		// even i are black and every 12th is red, e.g. i 24 at x 10 + 225.6 = 235 is the red 12:00
		// tick.
		for (int i = 0; i <= 48; i++) {
			if (i % 2 == 0) {

				//draw a red tick every 6 hours
				if (i % 12 == 0)
					g.setColor(Color.red);
				else
					g.setColor(Color.black);
			}
			g.drawLine((int) (10 + i * 9.4), 26, (int) (10 + i * 9.4), 29);
			// Reset so the following odd tick draws yellow.
			g.setColor(Color.yellow);
		}

		// show the time slider while an event start is hovered over or dragged
		if (okToDrag || okToShow) {
			this.slider.draw(g);
		}

		// Bars are drawn last so they cover the grey base.
		for (int i = 0; i < eventLimit; i++) {
			if (this.crect[i] != null)
				this.crect[i].draw(g);
		}
	}

	/**
	 * A left double-click edits the highest-indexed selected bar when any is selected, otherwise
	 * opens the create dialog at the clicked time; focus is requested first so Delete key releases
	 * reach this viewer.
	 */
	void this_mouseClicked(MouseEvent e) {
		requestFocus();
		if (!bEnabled || theException == null)
			return;
		//double click left button for addition
		if (e.getClickCount() == 2 && e.getModifiers() == InputEvent.BUTTON1_MASK) {
			// The loop keeps overwriting, so with several bars selected the last selected index
			// wins.
			int modifiedEventIndex = 0;
			EventInfo modEventInfo;
			int myType = this.ccInfo.getType();
			if (this.checkForSelection()) {
				for (int ii = 0; ii < eventLimit; ii++) {
					if (this.crect[ii] != null) {
						if (crect[ii].isSelected) {
							modifiedEventIndex = ii;
						}
					}
				}
				modEventInfo = this.inputDialog.showForModify(null, this.crect[modifiedEventIndex].getRealHours(), this.crect[modifiedEventIndex].getRealMins(),
						this.crect[modifiedEventIndex].getCaption());
				if (modEventInfo != null) {
					this.modifyEvent(modEventInfo, modifiedEventIndex);
				}
			} else {
				// Example: x 235 gives (235 - 10) / 0.3125 = 720 minutes, so the dialog opens at
				// 12:00.
				String clickTimeStr = getTimeFromXClick(e.getX());
				EventInfo eventInfo = this.inputDialog.showForCreate(0, clickTimeStr);
				if (eventInfo != null) {
					this.isDirty = true;
					// Types 2 to 9 store the typed text as both caption and value with the default
					// color; types 1 and below map the chosen caption to its enum value and color;
					// types 10 and above add nothing here.
					if (myType > 1 && myType < 10) {
						String myRawValue = eventInfo.getValue();
						addEvent(eventInfo.getTime(), this.ccInfo.getDefaultColor(), myRawValue, myRawValue, myType);
					} else if (myType <= 1) {
						String myCaption = eventInfo.getValue();
						String myRawValue = ccInfo.getEnumValueFromCaption(myCaption);

						addEvent(eventInfo.getTime(), this.ccInfo.getColorFromCaption(myCaption), myCaption, myRawValue, myType);
					}
				}
			}
		}
	}

	/**
	 * Applies a caption picked from a quick popup item to every selected bar without moving it,
	 * then rebuilds the pair list when the dirty flag is set and repaints the parent.
	 */
	private void modifyEvents(String tagCaption) {

		// Defaults for types above 1: default color, with the caption doubling as raw value.
		Color selectedColor = this.ccInfo.getDefaultColor();
		String outCaption = tagCaption;
		String outRawValue = tagCaption;
		int myType = this.ccInfo.getType();

		if (myType <= 1) {
			selectedColor = this.ccInfo.getColorFromCaption(tagCaption);
			outCaption = tagCaption;
			outRawValue = this.ccInfo.getEnumValueFromCaption(tagCaption);
		}

		for (int i = 0; i < this.eventLimit; i++) {
			// Selection is cleared before recoloring and set again afterwards, so the bar ends up
			// selected with its new color.
			if (this.crect[i] != null && this.crect[i].isSelected) {
				this.crect[i].setSelected(false);
				this.crect[i].setBackColor(selectedColor);
				if (outRawValue != null) {
					// Example: raw 1234.5 under an English locale becomes caption 1,234.5; a raw
					// value that does not parse as a number throws NumberFormatException.
					if (this.type == 2)
						outCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(outRawValue)).floatValue());
					if (this.type == 3)
						outCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(outRawValue)).doubleValue());
				}
				this.crect[i].setCaption(outCaption);
				this.crect[i].setValue(outRawValue);
				this.crect[i].setDataType(myType);
				this.crect[i].setSelected(true);
				this.isDirty = true;
			}
		}
		// isDirty may already be true from an earlier edit, in which case the list is rebuilt even
		// when nothing was selected.
		if (this.isDirty)
			this.reBuildTVPairArrayList();
		this.getParent().repaint();
	}

	/**
	 * Applies a dialog result to every selected bar: a bar whose time changes goes through
	 * modifyEvent (delete and re-add), the others are updated in place.
	 */
	private void modifyEvents(EventInfo eventInfo) {

		Color selectedColor = this.ccInfo.getDefaultColor();
		String outCaption = eventInfo.getValue();
		String outRawValue = eventInfo.getValue();
		if (this.ccInfo.getType() <= 1) {
			selectedColor = this.ccInfo.getColorFromCaption(eventInfo.getValue());
			outCaption = eventInfo.getValue();
			outRawValue = this.ccInfo.getEnumValueFromCaption(eventInfo.getValue());
		}

		for (int i = 0; i < this.eventLimit; i++) {
			if (this.crect[i] != null && this.crect[i].isSelected) {
				// A null time leaves the bar where it is and only its caption and value change.
				if (eventInfo.getTime() != null && !this.crect[i].getRealTime().equals(eventInfo.getTime())) {
					modifyEvent(eventInfo, i);
				} else {
					this.crect[i].setSelected(false);
					this.crect[i].setBackColor(selectedColor);
					if (outRawValue != null) {
						if (this.type == 2)
							outCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(outRawValue)).floatValue());
						if (this.type == 3)
							outCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(outRawValue)).doubleValue());
					}
					this.crect[i].setCaption(outCaption);
					this.crect[i].setValue(outRawValue);
					this.crect[i].setSelected(true);
					this.isDirty = true;
				}
			}
		}
		if (this.isDirty)
			this.reBuildTVPairArrayList();
		this.getParent().repaint();
	}

	/**
	 * Moving a single event is done as delete plus re-add, so its position is recomputed from the
	 * new time. A pseudo event right after it is re-added only when the new time is still before
	 * it and not before the previous event; orderedAdd keeps it in place, so the re-add then finds
	 * it there.
	 */
	private void modifyEvent(EventInfo eventInfo, int modifyIndex) {

		String pseudoTimeStr = null;
		int myType = this.ccInfo.getType();

		//We must verify that the modified event time does not overlap
		//with a  pseudo event
		if (modifyIndex < this.eventLimit - 1) {
			if (this.crect[modifyIndex + 1] != null && this.crect[modifyIndex + 1].isPseudo()) {
				//check if we are moving an event forward in time past a null event
				pseudoTimeStr = this.crect[modifyIndex + 1].getRealTime();
				// Equal times mean the re-added bar replaces the pseudo one inside orderedAdd, so
				// nothing needs re-adding.
				if (pseudoTimeStr.equals(eventInfo.getTime())) //we overwrote pseudo event time
				{
					pseudoTimeStr = null; //no need to change anything
				} else {

					//check if modified event time is less than pseudo event time
					int sindex = pseudoTimeStr.indexOf(":");
					String pseudoHours = pseudoTimeStr.substring(0, sindex);
					String pseudoMins = pseudoTimeStr.substring(sindex + 1);

					int pseudoHours2Int = Integer.parseInt(pseudoHours);
					int pseudoMins2Int = Integer.parseInt(pseudoMins);

					if (pseudoHours2Int < Integer.parseInt(eventInfo.getHour()))
						//do nothing - can't confirm move
						pseudoTimeStr = null;
					else if (pseudoHours2Int == Integer.parseInt(eventInfo.getHour())) {
						if (pseudoMins2Int < Integer.parseInt(eventInfo.getMin()))
							pseudoTimeStr = null;
					}
					//ok to move forward in time
				}

				//check if we are moving an event backward in time past another event

				if (modifyIndex - 1 >= 0 && this.crect[modifyIndex - 1] != null) {
					// Example: previous bar at 07:30 and new time 07:10 share hour 7 and 10 < 30,
					// so pseudoTimeStr is cleared here too.
					String prevTimeStr = this.crect[modifyIndex - 1].getRealTime();
					int sindex = prevTimeStr.indexOf(":");
					String prevHours = prevTimeStr.substring(0, sindex);
					String prevMins = prevTimeStr.substring(sindex + 1);

					int prevHours2Int = Integer.parseInt(prevHours);
					int prevMins2Int = Integer.parseInt(prevMins);

					if (Integer.parseInt(eventInfo.getHour()) < prevHours2Int)
						pseudoTimeStr = null;
					else if (Integer.parseInt(eventInfo.getHour()) == prevHours2Int) {
						if (Integer.parseInt(eventInfo.getMin()) < prevMins2Int)
							pseudoTimeStr = null;
					}
				}
			}
		}

		// Deleting first lets the re-add choose its slot and neighbour ends from the new time;
		// later bars shift one slot left.
		this.orderedDelete(modifyIndex);
		this.isDirty = true;

		// Same caption, value and color rules as a fresh add through the dialog.
		if (myType > 1 && myType < 10) {
			this.addEvent(eventInfo.getTime(), this.ccInfo.getDefaultColor(), eventInfo.getValue(), eventInfo.getValue(), myType);

			if (pseudoTimeStr != null) {
				this.addEvent(pseudoTimeStr, NULL_EVENT_COLOR, null, null, myType, true);
			}
		} else if (myType <= 1) {
			this.addEvent(eventInfo.getTime(), this.ccInfo.getColorFromCaption(eventInfo.getValue()), eventInfo.getValue(), ccInfo.getEnumValueFromCaption(eventInfo.getValue()), myType);
			if (pseudoTimeStr != null) {
				this.addEvent(pseudoTimeStr, NULL_EVENT_COLOR, null, null, myType, true);
			}

		}
		if (this.isDirty)
			this.reBuildTVPairArrayList();
	}

	/**
	 * Walks from the end so each deletion, which shifts later bars left, only moves bars already
	 * visited; pseudo bars stay even if selected.
	 */
	public void removeEvent() {
		for (int ii = eventLimit - 1; ii >= 0; ii--) {
			if (this.crect[ii] != null && !this.crect[ii].isPseudo()) {
				if (this.crect[ii].isSelected)
					this.orderedDelete(ii);
			}
		}
		if (this.crect[0] == null && this.theException != null) {
			//if we are removing all the events then add the pseudo start event
			this.addPseudoStartEvent();
		}
	    // Rebuilt and both listener kinds notified even when nothing was removed.
	    this.reBuildTVPairArrayList();
		this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
		this.fireEventChangedEvent(new ViewerEventChangeEvent(this));
	}

	/**
	 * Non-pseudo form of the x-pixel overload.
	 */
	public void addEvent(int timeVal, Color baseColor, String tagCaption, String rawValue, int type) {
		addEvent(timeVal, baseColor, tagCaption, rawValue, type, false);
	}

	/**
	 * Example: x 131 gives a bar starting at 132 and the time 121 / 0.3125 = 387.2, truncated to
	 * 387 minutes, 06:27.
	 */
	public void addEvent(int timeVal, Color baseColor, String tagCaption, String rawValue, int type, boolean isPseudo) {

		// timeVal is an x pixel, not a time: menuItems_actionPerformed passes the right-click x.
		// The real time is derived from that x pixel, so orderedAdd's equal-time checks have a
		// time to compare.
		ColorRect aColorRect = new ColorRect(timeVal + 1, 30, 70, 0, baseColor, type);
		String clickTimeStr = getTimeFromXClick(timeVal);
		aColorRect.setRealTime(clickTimeStr.substring(0, clickTimeStr.indexOf(':')), clickTimeStr.substring(clickTimeStr.indexOf(':') + 1));
		// For types 2 and 3 the passed caption is replaced by the locale-formatted raw value; a
		// null raw value keeps the caption as given.
		if (rawValue != null) {
			if (type == 2)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(rawValue)).floatValue());
			if (type == 3)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(rawValue)).doubleValue());
		}

		aColorRect.setCaption(tagCaption);
		aColorRect.setValue(rawValue);
		aColorRect.setIsPseudo(isPseudo);
		// orderedAdd may drop the bar (full list, pseudo duplicate, declined replacement); the
		// repaint and rebuild run either way and need a parent container.
		this.orderedAdd(aColorRect);
		this.getParent().repaint();
		this.reBuildTVPairArrayList();
	}

	public void addEvent(Calendar calendar, Color baseColor, String tagCaption, String rawValue, int type) {
		addEvent(calendar, baseColor, tagCaption, rawValue, type, false);
	}

	/**
	 * Scales at 18.7 pixels per hour with no one-pixel offset, e.g. 06:30 gives 10 + 6.5 * 18.7 =
	 * 131.55, start 131; hour and minute are passed unpadded, e.g. "6" and "5".
	 */
	public void addEvent(Calendar calendar, Color baseColor, String tagCaption, String rawValue, int type, boolean isPseudo) {
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		float fMins = (float) mins / 60;
		float fHours = (float) hours + fMins;

		ColorRect aColorRect = new ColorRect((int) ((double) 10 + ((double) fHours * 18.7)), 30, 70, 0, baseColor, type);
		aColorRect.setRealTime(Integer.toString(hours), Integer.toString(mins));
		if (rawValue != null) {
			if (type == 2)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(rawValue)).floatValue());
			if (type == 3)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(rawValue)).doubleValue());
		}

		aColorRect.setCaption(tagCaption);
		aColorRect.setValue(rawValue);
		aColorRect.setIsPseudo(isPseudo);
		this.orderedAdd(aColorRect);
		this.getParent().repaint();
		this.reBuildTVPairArrayList();
	}

	public void addEvent(String timeStr, Color baseColor, String tagCaption, String rawValue, int type) {
		addEvent(timeStr, baseColor, tagCaption, rawValue, type, false);
	}

	/**
	 * Example: "06:30" is 390 minutes, 10 + 121.875 = 131.875, truncated to 131, start 132; a
	 * string without a colon or with non-numeric parts throws.
	 */
	public void addEvent(String timeStr, Color baseColor, String tagCaption, String rawValue, int type, boolean isPseudo) {

		int sindex = timeStr.indexOf(":");
		String hours = timeStr.substring(0, sindex);
		String mins = timeStr.substring(sindex + 1);
		int hours2Int = Integer.parseInt(hours);
		int mins2Int = Integer.parseInt(mins);
		int hours2MinsConvert = (hours2Int * 60) + mins2Int;
		//one pixel offset added to the computed position
		int myX = (int) (10 + (hours2MinsConvert * 0.3125)) + 1;

		ColorRect aColorRect = new ColorRect(myX, 30, 70, 0, baseColor, type);
		aColorRect.setRealTime(hours, mins);

		if (rawValue != null) {
			if (type == 2)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(rawValue)).floatValue());
			if (type == 3)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(rawValue)).doubleValue());
		}

		aColorRect.setCaption(tagCaption);
		aColorRect.setValue(rawValue);
		aColorRect.setIsPseudo(isPseudo);
		this.orderedAdd(aColorRect);
		this.getParent().repaint();
		this.reBuildTVPairArrayList();
	}

	public void addEvent(String hours, String mins, Color baseColor, String tagCaption, String rawValue, int type) {
		addEvent(hours, mins, baseColor, tagCaption, rawValue, type, false);
	}

	/**
	 * Scales at 18.7 pixels per hour plus one, e.g. 06:30 gives 10 + 121.55, truncated 131, start
	 * 132; the real time is set before orderedAdd because orderedAdd compares it.
	 */
	public void addEvent(String hours, String mins, Color baseColor, String tagCaption, String rawValue, int type, boolean isPseudo) {
		int hours2Int = Integer.parseInt(hours);
		int mins2Int = Integer.parseInt(mins);
		float fMins = (float) mins2Int / 60;
		float fHours = (float) hours2Int + fMins;
		//one pixel offset added to the computed position
		int myX = (int) ((double) 10 + ((double) fHours * 18.7)) + 1;

		ColorRect aColorRect = new ColorRect(myX, 30, 70, 0, baseColor, type);

		if (rawValue != null) {
			if (type == 2)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Float.valueOf(rawValue)).floatValue());
			if (type == 3)
				tagCaption = NumberFormat.getInstance(Locale.getDefault()).format((Double.valueOf(rawValue)).doubleValue());
		}

		aColorRect.setCaption(tagCaption);
		aColorRect.setValue(rawValue);
		aColorRect.setIsPseudo(isPseudo);

		aColorRect.setRealTime(hours, mins);

		this.orderedAdd(aColorRect);
		this.getParent().repaint();
		this.reBuildTVPairArrayList();
	}

	/**
	 * Decides between grabbing a bar edge for a drag and changing the selection; curRectjj comes
	 * from this_mouseMoved and points at the bar whose start edge was last hovered.
	 */
	void this_mousePressed(MouseEvent e) {
		if (!bEnabled || theException == null)
			return;
		this.mouseDownX = e.getX();

		// The right-press x is kept for the popup actions, which turn it into a time.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK)
			this.rightMouseDownX = mouseDownX;

		// The pseudo bar at index 0 is never grabbed.
		if (this.crect[curRectjj] != null && !(curRectjj == 0 && this.crect[this.curRectjj].isPseudo())) {

			// A press within 2 pixels of the hovered bar's start grabs it, e.g. start 132 accepts
			// x 130 to 134.
			if ((this.mouseDownX <= (this.crect[this.curRectjj].start + 2))
					&& (this.mouseDownX >= (this.crect[this.curRectjj].start - 2))) {
				//the first event can't be dragged while the event list is full
				if (curRectjj == 0 && this.crect[eventLimit - 1] != null) {
					this.okToDrag = false;
					return;
				}
				this.okToDrag = true;
				this.mousePressedRegion = 0;
			}

			// The slider follows the hovered bar even when the press is off its edge, and the pair
			// list is marked for rebuild on release.
			this.slider.setCaption(this.crect[this.curRectjj].getEventStart(5));
			this.slider.setStart(this.crect[this.curRectjj].start);
			this.getParent().repaint();
			bRebuildTVPArrayList = true;

		}

		// Only a plain left press clears the selection; with a modifier key getModifiers differs
		// from BUTTON1_MASK, so earlier selections stay and one more bar toggles. Pseudo bars are
		// skipped, and x exactly on a bar's start or end toggles nothing there.
		if (!okToDrag && (e.getModifiers() != InputEvent.BUTTON3_MASK)) {
			if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
				this.unSelectAll();
			}
			for (int ii = 0; ii < eventLimit; ii++) {
				if (this.crect[ii] != null) {
					if (!this.crect[ii].isPseudo() && mouseDownX > this.crect[ii].start && mouseDownX < this.crect[ii].end) {
						if (this.crect[ii].isSelected == true)
							this.crect[ii].setSelected(false);
						else
							this.crect[ii].setSelected(true);
						// Drawn at once through getGraphics instead of waiting for a repaint.
						this.crect[ii].draw(this.getGraphics());
					}

				}
			}
			this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
		}
	}

	/**
	 * Clears every selection; one selection event fires per non-null bar.
	 */
	void this_focusLost(FocusEvent e) {
		for (int i = 0; i < this.eventLimit; i++) {
			if (this.crect[i] != null) {
				this.crect[i].setSelected(false);
				this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
			}
		}
		this.getParent().repaint();
	}

	void this_keyPressed(KeyEvent e) {
	}

	/**
	 * Delete removes the selected non-pseudo bars.
	 */
	void this_keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			this.removeEvent();
			this.isDirty = true;
		}

	}

	/**
	 * Moves the grabbed bar's start and the previous bar's end with it so the two stay one pixel
	 * apart; direction is judged against the press point, not the last drag position.
	 */
	void this_mouseDragged(MouseEvent e) {
		
		if (!okToDrag || !bEnabled || theException == null)
			return;
		
		if (this.mousePressedRegion == 0) {
			this.isDirty = true;
			if (e.getX() > this.mouseDownX) {
				
				isDraggedToLeft = false;
				this.crect[this.curRectjj].setStart(e.getX());
				
				// Moving right, the start stops one pixel short of the bar's own end.
				if (this.crect[this.curRectjj].start > (this.crect[this.curRectjj].end - 1)) {
					this.crect[this.curRectjj].setStart(this.crect[this.curRectjj].end - 1);
				}
				
				if (this.curRectjj != 0) {
					this.crect[this.curRectjj - 1].setEnd(this.crect[this.curRectjj].start - 1);
				}
				
				this.getParent().repaint();
			
			} else {
			
				isDraggedToLeft = true;
			
				this.crect[this.curRectjj].setStart(e.getX());

				// Moving left, the start is clamped to the timeline's left edge at x 10.
				if (e.getX() < 10)
					this.crect[this.curRectjj].setStart(10);

				if (this.curRectjj != 0) {
					this.crect[this.curRectjj - 1].setEnd(this.crect[this.curRectjj].start - 1);
					
						//keep the previous event at least one pixel wide
						if (this.crect[this.curRectjj - 1].ww < 2)
						{
							// When ww is below 2, the previous end becomes its start + 1 and the
							// dragged start that end + 1, e.g. previous start 100 gives end 101
							// and dragged start 102.
							this.crect[this.curRectjj - 1].setEnd(this.crect[this.curRectjj - 1].start + 1);
							this.crect[this.curRectjj].setStart(this.crect[this.curRectjj - 1].end + 1);
						}
							
					
				}
				this.getParent().repaint();
			}
		}
		
		// The slider caption uses getEventStart(5), the same string reBuildTVPairArrayList stores
		// as the event time.
		this.slider.setCaption(this.crect[this.curRectjj].getEventStart(5));
		this.slider.setStart(this.crect[this.curRectjj].start);
	}

	/**
	 * Finds the first bar whose start lies within 2 pixels of x, shows the resize cursor and
	 * slider for it, and records it in curRectjj for the next press.
	 */
	void this_mouseMoved(MouseEvent e) {
		if (theException == null)
			return;

		// Cursor and slider are reset before the search, so they stay only while over an edge.
		if (this.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
			setCursor(defaultCursor);
			this.okToShow = false;
			this.getParent().repaint();
		}

		for (int i = 0; i < eventLimit; i++) {
			if (this.crect[i] != null && e.getX() <= (this.crect[i].start + 2) && e.getX() >= (this.crect[i].start - 2)) {
				//the first event can't be dragged

				if (i == 0 && crect[i].isPseudo() == true)
					return;

				// While the list is full the first bar's edge is not offered either, matching
				// this_mousePressed.
				if (i == 0 && crect[i].isPseudo() == false && this.crect[eventLimit - 1] != null)
					return;

				this.curEvent = new Integer(i).toString();
				this.setCursor(sizeCursor);
				this.curRectjj = i;
				this.okToShow = true;
				this.slider.setCaption(this.crect[this.curRectjj].getEventStart(5));
				this.slider.setStart(this.crect[this.curRectjj].start);
				this.getParent().repaint();
				break;
			}
		}
	}

	/**
	 * Opens the popup for a right-click, ends any drag, removes pseudo bars squeezed to 2 pixels
	 * or less, restores the 00:00 pseudo bar when needed, and rebuilds the pair list if the press
	 * was on a bar.
	 */
	void this_mouseReleased(MouseEvent e) {
		if (theException == null)
			return;

		// The popup opens only for the right button alone, at or right of x 10, while not dragging
		// and enabled.
		if (e.getX() >= 10 && e.getModifiers() == InputEvent.BUTTON3_MASK && !okToDrag && bEnabled) {
			//Check if events are selected. If so then disable the Add Event menu item
			if (checkForSelection() == true) {
				this.deleteMenuItem.setEnabled(true);
				this.modifyMenuItem.setEnabled(true);
				this.addMenuItem.setEnabled(false);
				this.endMenuItem.setEnabled(false);
			} else {
				this.deleteMenuItem.setEnabled(false);
				this.modifyMenuItem.setEnabled(false);
				this.addMenuItem.setEnabled(this.bAddEventEnableFlag);
				// End Event is offered only over a real bar; its handler inserts a pseudo bar at
				// the click time.
				ColorRect aColorRect = getTimeEventForMouseEvent(e);
				if (aColorRect != null && !aColorRect.isPseudo()) {
					this.endMenuItem.setEnabled(true);
				} else {
					this.endMenuItem.setEnabled(false);
				}
			}
			eventPop.show(this, e.getX(), e.getY());
		}

		this.okToDrag = false;
		this.setCursor(defaultCursor);
		
		//delete the current pseudo event if it has shrunk to 2 pixels or less
		if (this.curRectjj != 0 && this.crect[curRectjj] != null && this.crect[this.curRectjj].isPseudo()) {
			if (this.crect[curRectjj].end - this.crect[curRectjj].start <= 2) {
				orderedDelete(curRectjj); //delete time slot
			}
		}
		
		//When an event is dragged to the left over a pseudo event,
		//the pseudo event is deleted once it is 2 pixels wide or less
		if (isDraggedToLeft) {

			if (this.curRectjj != 0 && this.crect[this.curRectjj] != null && (this.curRectjj - 1 >= 0)
					&& this.crect[this.curRectjj - 1] != null) {
				if (this.crect[this.curRectjj - 1].isPseudo()) {
					// Kept so its start can be handed on after it is deleted.
					ColorRect aColorRect = this.crect[curRectjj - 1];
					if (this.crect[curRectjj - 1].end - this.crect[this.curRectjj - 1].start <= 2) {
						this.orderedDelete(this.curRectjj - 1);
					}
					
					// If that pseudo bar was at index 0 and was deleted, the dragged bar has
					// shifted into index 0 and takes its start; if it was not deleted, this sets
					// its own start again.
					if ((this.curRectjj - 1) == 0)
						this.crect[0].setStart(aColorRect.start);
				}
			}
		}

		else if ((this.crect[0] != null) && !(this.crect[0].getRealTime().equals(START_TIME)) && this.crect[eventLimit - 1] == null)
			addPseudoStartEvent();
			
		this.getParent().repaint();

		if (this.bRebuildTVPArrayList)
			this.reBuildTVPairArrayList();		
	}

	/**
	 * Inserts a bar by start pixel and relinks neighbour ends; the cases are a full list, a list
	 * with real content, an empty or pseudo-only list, and a pseudo bar offered to a pseudo-only
	 * list.
	 */
	void orderedAdd(ColorRect aColorRect) {
				
		//end of array
		if (this.crect[eventLimit - 1] != null) {

			if (isEditMode)
				JOptionPane.showMessageDialog(null, LangStringResources.getString("enhancedschedule.ExceptionEventLimitWarning"),
						LangStringResources.getString("schedule.warn.title"), JOptionPane.WARNING_MESSAGE); 
			return;
		}
		
		//the list holds more than a lone pseudo start event
		if ((this.crect[0] != null && !this.crect[0].isPseudo()) || this.crect[0] != null && this.crect[1] != null) 
		{
			// Scans for the first bar starting after the new one, handling an equal real time
			// first.
			for (int i = 0; i < eventLimit; i++) {
				
				//handle an event that already exists at this time
				if (this.crect[i] != null && this.crect[i].getRealTime().equals(aColorRect.getRealTime())) {
					// A pseudo bar never displaces a bar at its time; a real bar replaces a pseudo
					// one in place and takes its end; in edit mode the user confirms replacing a
					// real one. Outside edit mode a same-time real bar falls through and is
					// inserted by position.
					if (aColorRect.isPseudo())
						return;
					else if (this.crect[i].isPseudo()) {
						aColorRect.setEnd(this.crect[i].end);
						this.crect[i] = aColorRect;
						return;
					}//Check if we are in Edit mode and there is an event already at this time slot
					else if (isEditMode) {
						int choice = JOptionPane.showOptionDialog(null, 	
								LangStringResources.getString("enhancedschedule.Exception.Duplicate"),
								LangStringResources.getString("common.confirmation.title"), 
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
						if (choice == JOptionPane.OK_OPTION) {
							//replace the existing event, keeping the earlier start
							if (this.crect[i].start < aColorRect.start)
								aColorRect.start = this.crect[i].start;
							aColorRect.setEnd(this.crect[i].end);
							this.crect[i] = aColorRect;
							return;
						} else {
							return;
						}
					}
				}

				
				// Bars starting at or before the new start are passed over.
				if (this.crect[i] != null && this.crect[i].start <= aColorRect.start)
					continue;

				// Reached the end of the list: the bar is appended, running to x 460, and its
				// predecessor is cut one pixel before it.
				if (this.crect[i] == null) 
				{
					//don't add a pseudo event right after another pseudo event
					if ((i - 1 >= 0) && this.crect[i - 1].isPseudo() && aColorRect.isPseudo()) 
					{
						this.isDirty = true;
						return;
					}
					
					this.crect[i] = aColorRect;
					this.crect[i].setEnd(460);
					this.crect[i - 1].setEnd(this.crect[i].start - 1);
				} 
				
				else if (aColorRect.isPseudo() && this.crect[i].isPseudo()) 
				{
					this.crect[i].start = aColorRect.start;
					this.crect[i - 1].setEnd(this.crect[i].start-1);
				} 
				else if (!aColorRect.isPseudo() && this.crect[i].isPseudo()) 
				{
					// Inserted ahead of the pseudo event, which shifts one slot right and is kept.
					aColorRect.setEnd(this.crect[i].start - 1);
					// eventLimit - i - 1 entries shift right, so the last slot, checked empty
					// above, takes the overflow.
					System.arraycopy(this.crect, i, this.crect, i + 1, eventLimit - i - 1);
					this.crect[i] = aColorRect;
					// A pseudo predecessor keeps its end.
					if (i - 1 >= 0 && !this.crect[i - 1].isPseudo())
						this.crect[i - 1].setEnd(aColorRect.start - 1);
				} 
				else 
				{
					// The new bar ends before the one it displaces, and the predecessor ends
					// before the new bar.
					aColorRect.setEnd(this.crect[i].start - 1);
					if (i - 1 >= 0)
						this.crect[i - 1].setEnd(aColorRect.start - 1);
					
					//shift the following events one slot to the right
					ColorRect temp_crect = null;
					// Rotates each later bar one slot right; the last slot is null so nothing is
					// lost. Example: inserting X at i 2 into A B C D null gives A B X C D.
					for (int jj = i; jj < eventLimit; jj++) {
						temp_crect = this.crect[jj];
						this.crect[jj] = aColorRect;
						aColorRect = temp_crect;
					}
						
				}
				return;
			}
		}
		
		//the list is empty or holds only the pseudo start event
		else if ((this.crect[0] == null) || !aColorRect.isPseudo()) 
		{
			// A real bar at 00:00 replaces the pseudo start bar; otherwise an existing pseudo
			// start is cut before it and the bar goes to index 1; on an empty list it goes to
			// index 0 at any time.
			if (aColorRect.getRealTime().equals(START_TIME)) {
				this.crect[0] = aColorRect;
				this.crect[0].setEnd(460);
			} else if (this.crect[0] != null) {
				this.crect[0].setEnd(aColorRect.start - 1);
				this.crect[1] = aColorRect;
				this.crect[1].setEnd(460);
			} else {
				this.crect[0] = aColorRect;
				this.crect[0].setEnd(460);
			}
		}
		
		//start of array and we have a pseudo event
		else if ((this.crect[0] != null) && aColorRect.isPseudo()) 
		{
			// The pseudo bar is dropped and the dirty flag cleared.
			this.isDirty = false;
			return;
		}

	}

	/**
	 * Removes the bar at position and closes the gap: the predecessor stretches to the next bar or
	 * to x 460, and two pseudo bars left side by side are merged.
	 */
	void orderedDelete(int position)
    {
        ColorRect t2 = null;
        
        // With no bar after it, the predecessor now runs to the right edge.
        if( position == eventLimit-1 || this.crect[position +1]==null )
        {
            this.crect[position] = null;

            if( position > 0 )
                this.crect[position-1].setEnd( 460 );
        }
        else
        {
            // Shifts every later bar one slot left, starting from the last slot, which is emptied.
            // Example: deleting B from A B C null gives A C null null.
            t2 = this.crect[eventLimit-1];
            if( t2 != null )
                this.crect[eventLimit-1] = null;

            for( int j=eventLimit-1; j>position; j-- ){

                ColorRect t1 = this.crect[j-1];

                // When the first bar is deleted and a pseudo bar moves into index 0, it takes the
                // deleted bar's start so the timeline still begins at the left edge.
                if( j-1 == 0 && t2.isPseudo() )
                    t2.setStart( t1.start );

                this.crect[j-1] = t2;
                t2 = t1;
            }

            if( position != 0 )
                this.crect[position-1].setEnd( this.crect[position].start - 1 );

            // The second pseudo bar shifts into the first's slot and takes its start, keeping its
            // own end and real time. Example: pseudo 00:00, real 08:00, pseudo 12:00 with the
            // middle one deleted become one pseudo bar from x 11 with time 12:00.
            if( position>0 && this.crect[position-1].isPseudo() && this.crect[position].isPseudo() ) {

                ColorRect t1 = null;
                t2 = this.crect[eventLimit - 1];

                for( int z=eventLimit-1; z>position-1; z-- )
                {
                    t1 = this.crect[z - 1];
                    this.crect[z - 1] = t2;
                    
                    if( z == position ) {
                        this.crect[z - 1].setStart( t1.start );
                    }
                    
                    t2 = t1;
                }
            }

        }

        this.getParent().repaint();
    }

	public boolean isDirty() {
		return this.isDirty;
	}

	/**
	 * Caption of the bar last hovered at its start edge.
	 */
	public String getCaption() {
		return this.crect[this.curRectjj].getCaption();
	}

	/**
	 * Also forgets the loaded exception, so mouse handlers ignore input until loadException runs
	 * again.
	 */
	public void clearEvents() {
		for (int i = eventLimit - 1; i >= 0; i--) {
			this.crect[i] = null;
		}
		theException = null;
		this.getParent().repaint();
	}

	/**
	 * Returns the field itself, so changes made through it bypass orderedAdd's ordering.
	 */
	public ColorRect[] getEvents() {
		return this.crect;
	}

	/**
	 * The 00:00 filler alone counts as no events.
	 */
	public boolean hasEvents() {
		boolean retVal = false;
		ColorRect aColorRect = null;
		for (int i = 0; i < eventLimit; i++) {
			aColorRect = this.crect[i];
			if (aColorRect != null && !aColorRect.isPseudo()) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * First bar with start <= x <= end, or null over no bar.
	 */
	public ColorRect getTimeEventForMouseEvent(MouseEvent event) {
		ColorRect aColorRect = null;
		int x = event.getX();

		for (int i = 0; i < eventLimit; i++) {
			if (this.crect[i] != null) {
				if ((x >= this.crect[i].start) && (x <= this.crect[i].end)) {
					aColorRect = this.crect[i];
					break;
				}
			}
		}
		return aColorRect;
	}

	void eventPop_actionPerformed(ActionEvent e) {
	}

	/**
	 * clearEvents nulls theException, so the exception is stored after it; the 00:00 pseudo bar
	 * goes in before the pairs, which are then added in list order, at most eventLimit of them.
	 */
	public void loadException(DateEntity ex) {
		clearEvents();

		theException = ex;

		ArrayList tvpArr = theException.getTVPArrayList();

		addPseudoStartEvent();

		TimeValuePair tvp = null;

		int myType = 0;
		String myRawValue = null;
		String outCaption = null;
		// Captions depend on how each pair's type compares with ccInfo's; a mismatch is shown as
		// "?? (" + value + ")".
		if (tvpArr != null && tvpArr.size() > 0) {
			int limit = this.eventLimit;
			if (tvpArr.size() < this.eventLimit) {
				limit = tvpArr.size();
			}
			for (int i = 0; i < limit; i++) {
				tvp = (TimeValuePair) tvpArr.get(i);
				myType = tvp.getValueType();
				myRawValue = tvp.getValue();

				// Without caption info every pair becomes a light grey bar captioned ??.
				if(ccInfo == null)
				{
					addEvent(tvp.getHours(), tvp.getMins(), Color.lightGray, "??",myRawValue, myType );
				}
				else if (myRawValue == null)
				{
					//a null value is added as a pseudo event
					addEvent(tvp.getHours(), tvp.getMins(), NULL_EVENT_COLOR, myRawValue, myRawValue, ccInfo.getType(), true);
				}
				else
				{
					outCaption = null;
					if(myType == 9)//If the datatype of the event has null type
					{
						addEvent(tvp.getHours(), tvp.getMins(), NULL_EVENT_COLOR, myRawValue, myRawValue, ccInfo.getType(), true);
					}
					else if (myType == 1 || myType == 10 ) 
					{
						if(this.ccInfo.getType() == myType)
							outCaption = this.ccInfo.getCaptionFromValue(myRawValue);					
						else
							outCaption = ("?? (" + myRawValue + ")");
						addEvent(tvp.getHours(), tvp.getMins(), this.ccInfo.getColorFromValue(myRawValue), outCaption, myRawValue, myType);
					} 
					else if (myType == 0)
					{
						if(this.ccInfo.getType() == myType)
							outCaption = this.ccInfo.getCaptionFromValue(myRawValue);					
						else {
							// A type 0 value under another viewer type is shown through the
							// localized false/true strings: "0" reads as false, anything else as
							// true.
							String parsedValue =  null;
							if (myRawValue.equals("0"))
								parsedValue = LangStringResources.getString("false");
							else
								parsedValue = LangStringResources.getString("true");
							outCaption = ("?? (" + parsedValue + ")");
						}
						addEvent(tvp.getHours(), tvp.getMins(), this.ccInfo.getColorFromValue(myRawValue), outCaption, myRawValue, myType);
					}
					else
					{
						outCaption = myRawValue;
						// Other types show the raw value, marked ?? when ScheduleConstants reports
						// the two types as not matching.
						if (!ScheduleConstants.doesDataTypesMatch(this.ccInfo.getType(),myType))
						{
							outCaption= "?? (" + outCaption + ")";
						}
						addEvent(tvp.getHours(), tvp.getMins(), this.ccInfo.getDefaultColor(), outCaption, myRawValue, myType);
					}
				}
			}
		}
		this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
	}

	/**
	 * Adds the null-value filler at 00:00, which orderedAdd places at index 0 and
	 * reBuildTVPairArrayList leaves out of the saved pairs.
	 */
	public void addPseudoStartEvent() {
		int myType = ccInfo.getType();
		String outCaption = null;
		String outRawValue = null;
		addEvent(START_TIME, NULL_EVENT_COLOR, outCaption, outRawValue, myType, true);
	}

	/**
	 * Writes the bars back as pairs in array order up to the first null, each with
	 * getEventStart(5) as time, its value and its data type. Pseudo bars other than the 00:00 one
	 * are kept with their null value, which loadException turns back into pseudo bars.
	 */
	public void reBuildTVPairArrayList() {
		ArrayList tvpArr = new ArrayList(5);
		TimeValuePair tvp = null;
		this.bRebuildTVPArrayList = false;
		for (int i = 0; i < eventLimit; i++) {
			if (this.crect[i] == null)
				break;
			else {
				if (this.crect[i].isPseudo() && this.crect[i].getEventStart(5)
				 .equals(START_TIME)) //skip the pseudo start event
				{
					continue;
				}
				tvp = new TimeValuePair(-1, this.crect[i].getEventStart(5), this.crect[i].getValue());
				tvp.setValueType(this.crect[i].getDataType());
				tvpArr.add(tvp);
			}
		}
		// With no exception loaded the list is built and discarded.
		if (theException != null) {
			theException.setTVPArrayList(tvpArr);
		}
	}

	/**
	 * Redraws only bars whose selection changes, directly through getGraphics.
	 */
	public void unSelectAll() {
		for (int ii = 0; ii < eventLimit; ii++) {
			if (this.crect[ii] != null) {
				if (this.crect[ii].isSelected == true) {
					this.crect[ii].setSelected(false);
					this.crect[ii].draw(this.getGraphics());
				}
			}
		}
	}

	/**
	 * Handles the quick caption items: with nothing selected it adds an event with that caption at
	 * the right-press x, otherwise it recaptions the selection; it also stores ccInfo's type in
	 * this.type for the formatting in modifyEvents.
	 */
	void menuItems_actionPerformed(ActionEvent e) {
		// Marked dirty before knowing whether anything changes.
		this.isDirty = true;
		type = this.ccInfo.getType();
		JMenuItem mSelected = (JMenuItem) e.getSource();
		for (int i = 0; i < this.menuItems.length; i++) {
			if (mSelected.equals(this.menuItems[i])) {
				if (!this.checkForSelection()) {
					String mtCaption = this.menuItems[i].getText();
					addEvent(rightMouseDownX, this.ccInfo.getColorFromCaption(mtCaption), mtCaption, this.ccInfo.getEnumValueFromCaption(mtCaption), type);				

				} else {
					modifyEvents(this.menuItems[i].getText());
				}
				break;
			}
		}
	}

	/**
	 * Re-times and recaptions every selected bar by deleting and re-adding it; a null modTime
	 * keeps each bar's time, a null modCaption keeps its caption, value and getPreviousBackColor
	 * color.
	 */
	public void alterSelectedEvents(String modTime, String modCaption) {
		{
			Color baseColor = null;
			String rawValue = null;

			if (modCaption != null) {
				// Types 2 to 9 take the caption as raw value with the default color; every other
				// type maps caption to enum value and color.
				int type = this.ccInfo.getType();
				if (type > 1 && type < 10) {
					rawValue = modCaption;
					baseColor = this.ccInfo.getDefaultColor();
				} else {
					baseColor = this.ccInfo.getColorFromCaption(modCaption);
					rawValue = this.ccInfo.getEnumValueFromCaption(modCaption);
				}
			}

			String timeStr = null;
			int type;

			for (int i = 0; i < eventLimit; i++) {
				if (this.crect[i] != null && this.crect[i].isSelected == true) {
					if (modTime == null)
						timeStr = this.crect[i].getRealTime();
					else
						timeStr = modTime;
					// Each bar keeps its own data type rather than ccInfo's.
					type = this.crect[i].getDataType();
					Color curColor = null;
					if (baseColor == null)
						curColor = this.crect[i].getPreviousBackColor();
					else
						curColor = baseColor;
					String curRawValue;
					if (rawValue == null)
						curRawValue = this.crect[i].getValue();
					else
						curRawValue = rawValue;

					String curCaption;
					if (modCaption == null)
						curCaption = this.crect[i].getCaption();
					else
						curCaption = modCaption;

					//adjust the attributes above of the event as specified
					orderedDelete(i);
					addEvent(timeStr, curColor, curCaption, curRawValue, type);
				}
			}
			this.unSelectAll();
			this.reBuildTVPairArrayList();
			this.getParent().repaint();
			this.isDirty = true;
			this.fireSelectionChangedEvent(new ViewerSelectionEvent(this));
		}
	}

	public CaptionColorInfo getCaptionColorInfo() {
		return this.ccInfo;
	}

	/**
	 * A null argument is logged and leaves everything as it was; otherwise the dialog gets the
	 * info and the popup is rebuilt with any quick caption items first, then the four fixed items.
	 */
	public void setCaptionColorInfo(CaptionColorInfo infox) {
		if(infox == null)
		{
			logger.error("There is no caption or color info for the schedule.");   
			return;
		}

		this.ccInfo = infox;
		this.inputDialog.setCaptionColorInfo(this.ccInfo);
		if (this.eventPop.getComponentCount() > 0)
			eventPop.removeAll();

		int Type = this.ccInfo.getType();
		if (Type == 1 || Type == 0) {
			int size = this.ccInfo.getSize();
			// Above 8 captions no quick items are added and menuItems keeps its previous array.
			if (size <= 8) {
				this.menuItems = new JMenuItem[size];
				for (int i = 0; i < size; i++) {
					this.menuItems[i] = new JMenuItem(this.ccInfo.getCaption(i));
					this.eventPop.add(this.menuItems[i]);
					this.menuItems[i].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							menuItems_actionPerformed(e);
						}
					});
				}
			}
		}
		this.eventPop.add(addMenuItem);
		this.eventPop.add(modifyMenuItem);
		this.eventPop.add(deleteMenuItem);
		this.eventPop.add(endMenuItem);
	}

	public boolean getAreEventsSelected() {
		return checkForSelection();
	}

	private boolean checkForSelection() {
		for (int ii = 0; ii < eventLimit; ii++) {
			if (this.crect[ii] != null) {
				if (crect[ii].isSelected == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens the modify dialog prefilled with what the selected bars share; fields that differ
	 * arrive as null.
	 */
	void modifyMenuItem_actionPerformed(ActionEvent e) {
		EventInfo modCellInfo = getCommonInfoFromSelection();
		if (modCellInfo == null)
			return;

		EventInfo modEventInfo = this.inputDialog.showForModify(null, modCellInfo.getHour(), modCellInfo.getMin(), modCellInfo.getValue());
		if (modEventInfo == null)
			return;

		this.modifyEvents(modEventInfo);
	}

	/**
	 * Creates an event at the time under the last right-press, with the same type rules as a
	 * double-click.
	 */
	void addMenuItem_actionPerformed(ActionEvent e) {
		String clickTimeStr = this.getTimeFromXClick(this.rightMouseDownX);
		int myType = ccInfo.getType();
		EventInfo eventInfo = this.inputDialog.showForCreate(0, clickTimeStr);
		if (eventInfo != null) {
			if (myType > 1 && myType < 10) {
				String myRawValue = eventInfo.getValue();
				addEvent(eventInfo.getTime(), this.ccInfo.getDefaultColor(), myRawValue, myRawValue, myType);
			} else if (myType <= 1) {
				String myCaption = eventInfo.getValue();
				String myRawValue = ccInfo.getEnumValueFromCaption(myCaption);
				addEvent(eventInfo.getTime(), this.ccInfo.getColorFromCaption(myCaption), myCaption, myRawValue, myType);
			}
			this.isDirty = true;
		}
	}

	void deleteMenuItem_actionPerformed(ActionEvent e) {
		this.removeEvent();
		// removeEvent has already rebuilt the pair list; this only flags unsaved changes.
		this.isDirty = true;
	}

	/**
	 * Inserts a pseudo bar at the right-press time, which cuts off the bar under it there; e.g. x
	 * 235 gives 12:00, a pseudo bar at x 236 and the previous bar ending at 235.
	 */
	void endMenuItem_actionPerformed(ActionEvent e) {
		String clickTimeStr = this.getTimeFromXClick(this.rightMouseDownX);
		int myType = ccInfo.getType();
		int[] inputStatus = new int[9];
		inputStatus[0] = 1;
		int sindex = clickTimeStr.indexOf(':');
		String myHour = clickTimeStr.substring(0, sindex);
		String myMins = clickTimeStr.substring(sindex + 1);
		String myValue = null;
		EventInfo eventInfo = new EventInfo(inputStatus, myHour, myMins, myValue);
		if (eventInfo != null) {
			this.addEvent(eventInfo.getTime(), NULL_EVENT_COLOR, myValue, myValue, myType, true);
			this.setDirty(true);
			this.reBuildTVPairArrayList();
		}
	}

	/**
	 * Turns an x pixel into a zero-padded "HH:MM" string at 0.3125 pixels per minute, truncating,
	 * e.g. x 131 gives 387.2, 387 minutes, "06:27".
	 */
	private String getTimeFromXClick(int x) {
		String clickTimeStr = null;
		int totalMins = (int) ((x - 10) / 0.3125);
		int hours = totalMins / 60;
		int mins = totalMins % 60;
		String hoursStr = String.valueOf(hours);
		String minsStr = String.valueOf(mins);

		StringBuffer sBuf = new StringBuffer();
		if (hoursStr.length() < 2)
			sBuf.append('0');
		sBuf.append(hoursStr);
		sBuf.append(':');
		if (minsStr.length() < 2)
			sBuf.append('0');
		sBuf.append(minsStr);

		clickTimeStr = sBuf.toString();

		return clickTimeStr;
	}

	/**
	 * Returns null without a selection; otherwise the first selected bar's time and caption, the
	 * time nulled when hours or minutes differ anywhere and the caption nulled when any caption
	 * differs, case ignored. Example: 08:00 On and 09:00 on give a null time and caption On.
	 */
	private EventInfo getCommonInfoFromSelection() {
		if (!checkForSelection())
			return null;

		boolean isSameTime = true;
		boolean isSameCaption = true;

		String hours = null;
		String mins = null;
		String caption = null;

		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null && crect[i].isSelected) {
				if (hours == null) {
					hours = crect[i].getRealHours();
				}
				if (mins == null) {
					mins = crect[i].getRealMins();
				}
				if (caption == null) {
					caption = crect[i].getCaption();
				}

				if (!crect[i].getRealHours().equalsIgnoreCase(hours))
					isSameTime = false;
				if (!crect[i].getRealMins().equalsIgnoreCase(mins))
					isSameTime = false;
				if (!crect[i].getCaption().equalsIgnoreCase(caption))
					isSameCaption = false;
			}
		}

		if (isSameTime == false) {
			hours = null;
			mins = null;
		}
		if (isSameCaption == false) {
			caption = null;
		}

		return new EventInfo(null, hours, mins, caption);
	}

	/**
	 * The dialog learns the new type before the popup is rebuilt; the bars are not changed, only
	 * flagged dirty.
	 */
	public void notifyDataTypeChange(CaptionColorInfo ccInfoNew) {
		this.inputDialog.notifyDataTypeChange(ccInfoNew);
		this.setCaptionColorInfo(ccInfoNew);
		this.isDirty = true;
	}

	/**
	 * Use this method to trigger the event dialog and immediately add the resulting event
	 */
	public void showCreateDialog() {
		EventInfo eventInfo = this.inputDialog.showForCreate();
		
		if (eventInfo != null) {
			
			this.setDirty(true);
			// Calendar on the server's date and time zone with the dialog's hour and minute; the
			// Calendar overload of addEvent reads back only these two fields.
			Calendar calendar = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
			calendar.setTime(DateTimeUtil.getServerDate());
			Integer hours2IntObj = new Integer(eventInfo.getHour());
			Integer mins2IntObj = new Integer(eventInfo.getMin());   
			calendar.set(Calendar.HOUR_OF_DAY, hours2IntObj.intValue());
			calendar.set(Calendar.MINUTE, mins2IntObj.intValue());

			String myCaption = eventInfo.getValue();
			// Both defaults are overwritten on both branches below.
			String myRawValue = "0";
			Color colorVal = this.ccInfo.getDefaultColor();
						
			int myType = this.ccInfo.getType();
			String outCaption = "??";
			
			// Types 0 and 1 map the caption to enum value and color; every other type stores the
			// typed text as value with the default color.
			if (myType == 1 || myType == 0) {
				colorVal = this.ccInfo.getColorFromCaption(myCaption);
				outCaption = myCaption;
				myRawValue = this.ccInfo.getEnumValueFromCaption(myCaption);
			} else {
				outCaption = eventInfo.getValue();
				myRawValue = outCaption;
				colorVal = this.ccInfo.getDefaultColor();

			}

			// Goes through the 18.7-pixels-per-hour overload, without the one-pixel offset the
			// string paths add.
			this.addEvent(calendar, colorVal, outCaption, myRawValue, myType);
		}
	}

	public void setDirty(boolean value) {
		isDirty = value;
	}

	/**
	 * Later calls that open or configure the dialog would dereference null, so call this only when
	 * the viewer is being discarded.
	 */
	public void prepareForDelete() {
		this.inputDialog.dispose();
		this.inputDialog = null;
	}

	public void setEditMode(boolean editModeIn) {
		this.isEditMode = editModeIn;
	}
	
	/**
	 * Returns true, after warning the user, if a non-pseudo event is already present
	 * at a particular time in the schedule arm timeline while in edit mode
	 * @param timeStr the time desired for an event to be added
	 * @return boolean 
	 */
	private boolean isDuplicateTime(String timeStr) {
		boolean dup = false;
		
			for (int i = 0; i < eventLimit; i++) {
				// Bars are packed from index 0, so the first null ends the scan.
				if (this.crect[i] == null) {
					break;
				}

				if (crect[i].getRealTime() != null && crect[i].getRealTime().equals(timeStr)) {
					//a pseudo event in this slot doesn't count as a duplicate
					if (crect[i].isPseudo())
						continue;
					else {
						// Outside edit mode a same-time real bar is not reported, so the result is
						// then false.
						if (isEditMode) {
							JOptionPane.showMessageDialog(null, LangStringResources.getString("enhancedschedule.Exception.Duplicate"),
									LangStringResources.getString("common.error"), JOptionPane.WARNING_MESSAGE);
							dup = true;
							break;
						}
					}
				}
			}
		
		return dup;
	}
	
	/**
	 * The loop does not stop at a match, so the last bar containing the entry x wins; with no
	 * match the popup flag keeps its previous value.
	 */
	void this_mouseEntered(MouseEvent e) {

		this.setXMouseLoc(e.getX());
		this.setYMouseLoc(e.getY());
		for (int i = 0; i < eventLimit; i++) {
			if (this.crect[i] != null) {
				if (isHorizontalBound(this.crect[i].start, this.crect[i].end)) {
					this.setEnteredEvent(i);
					this.setConditionForPopUp(true);
				}
			}
		}
	}

	void this_mouseExited(MouseEvent e) {

		this.setConditionForPopUp(false);
		this.setXMouseLoc(0);
		this.setYMouseLoc(0);
	}

	/**
	 * Tests the entry y shifted up by 50 against bottom - height through bottom, inclusive; e.g.
	 * bottom 30 and height 20 accept entry y 60 to 80.
	 */
	private boolean isVerticalBound(int bottom, int height) {

		boolean VerticalBound = false;
		int topInt = bottom - height;
		int bottomInt = bottom;

		int mouseEntered = this.getYMouseloc() - 50;

		if (mouseEntered >= topInt && mouseEntered <= bottomInt) {
			VerticalBound = true;
		} else
			VerticalBound = false;

		return VerticalBound;
	}

	/**
	 * Inclusive test of the entry x against left and right.
	 */
	private boolean isHorizontalBound(int left, int right) {

		boolean HorizontalBound = false;
		int leftInt = left;
		int rightInt = right;
		int mouseEntered = this.getXMouseloc();

		if (mouseEntered >= leftInt && mouseEntered <= rightInt) {
			HorizontalBound = true;
		} else
			HorizontalBound = false;

		return HorizontalBound;
	}

	private void setXMouseLoc(int x) {
		this.xMouseLoc = x;
	}

	private int getXMouseloc() {
		return (this.xMouseLoc);
	}

	private void setYMouseLoc(int y) {
		this.yMouseLoc = y;
	}

	private int getYMouseloc() {
		return (this.yMouseLoc);
	}

	private void setEnteredEvent(int eventno) {
		this.enteredEvent = eventno;
	}

	private int getEnteredEvent() {
		return (this.enteredEvent);
	}

	private void setConditionForPopUp(boolean con) {
		this.ConditionForPopUp = con;
	}

	private boolean getConditionForPopUp() {
		return (this.ConditionForPopUp);
	}

}
