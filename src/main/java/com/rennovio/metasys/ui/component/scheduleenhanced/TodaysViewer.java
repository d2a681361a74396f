/*
 * Draws a 24-hour timeline bar, 450 px wide from x=10, with hour labels and half-hour tick marks,
 * and lays coloured event bars along it. Each addEvent overload turns a time (a Calendar, an
 * "H:MM" string, hour and minute strings, or a raw x) into an x position, can format the label as
 * a number, and passes the bar to orderedAdd. orderedAdd keeps the bars sorted by start and ends
 * each one a pixel before the next, so together they tile the day up to x=460. Mouse movement near
 * a bar's left edge shows the slide window, and eventLimit, okToShow, curRectjj and isDirty come
 * from the base class.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.util.DateUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TodaysViewer extends AbstractEventViewer {
		private static final Logger logger = LogManager.getLogger(TodaysViewer.class);

	/**
	 * Bars sorted by start x; orderedAdd refuses new bars once slot 31 is filled.
	 */
	private ColorRect[] crect = new ColorRect[32];

	/**
	 * Drawn only while okToShow is set, placed at the hovered bar's start.
	 */
	protected SlideWindow slider = new SlideWindow(100, 5, 45, SystemColor.info);

	/**
	 * Grey fill for parts of the bar that no event bar covers.
	 */
	public Color NULL_EVENT_COLOR = new Color(220, 220, 220);

	/**
	 * Real time that lets the first real event replace a lone pseudo filler in slot 0.
	 */
	private String START_TIME = "00:00";

	/**
	 * An exception from jbInit is only logged, so the viewer is still built, possibly without its
	 * listeners.
	 */
	public TodaysViewer() {
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void jbInit() throws Exception {

		setUpMouseAndKeyListeners();
		this.setRequestFocusEnabled(true);

	}

	public static void main(String[] args) {
		@SuppressWarnings("unused")
		TodaysViewer ev = new TodaysViewer();
	}

	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		g.setColor(Color.black);

		// Draws the surround rectangle in black
		g.drawRect(10, 30, 450, 20);

		g.setColor(NULL_EVENT_COLOR);
		// Inset one pixel so the black frame stays visible around the fill.
		g.fillRect(11, 31, 449, 19);

		// Retrieve the FontRenderContextobject
		Graphics2D g2 = (Graphics2D) g;
		FontRenderContext context = g2.getFontRenderContext();

		// Create a TextLayoutobject
		Font f = new Font(g.getFont().getFontName(), Font.BOLD, g.getFont().getSize());
		TextLayout textLay = null;
		g.setColor(Color.black);

		// Draw the 00:00, 06:00, 12:00, 18:00 and 23:59 labels above the bar
		String time = ("00" + DateUtil.getTimeFormatDelim() + "00");
		// Label x positions roughly match the 0, 6, 12, 18 and 24 hour points on the 450 px scale.
		textLay = new TextLayout(time, f, context);
		textLay.draw(g2, 10, 15);
		time = ("06" + DateUtil.getTimeFormatDelim() + "00");
		textLay = new TextLayout(time, f, context);
		textLay.draw(g2, 107, 15);
		time = ("12" + DateUtil.getTimeFormatDelim() + "00");
		textLay = new TextLayout(time, f, context);
		textLay.draw(g2, 220, 15);
		time = ("18" + DateUtil.getTimeFormatDelim() + "00");
		textLay = new TextLayout(time, f, context);
		textLay.draw(g2, 333, 15);
		time = ("23" + DateUtil.getTimeFormatDelim() + "59");
		textLay = new TextLayout(time, f, context);
		textLay.draw(g2, 433, 15);

		// Draw hash marks
		g.setColor(Color.yellow);
		// 49 marks, one per half hour, 9.4 px apart: whole hours are black, every sixth hour red,
		// half hours yellow, since yellow is reset after each mark; i=48 lands at x=461.
		for (int i = 0; i <= 48; i++) {

			if (i % 2 == 0) {
				if (i % 12 == 0) {
					g.setColor(Color.red);
				} else {

					g.setColor(Color.black);
				}
			}

			g.drawLine((int) (10.0 + i * 9.4), 26, (int) (10.0 + i * 9.4), 29);
			g.setColor(Color.yellow);
		}

		// The slider is painted before the bars, so bars cover it where they overlap.
		if (okToShow) {
			slider.draw(g);
		}

		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null) {
				crect[i].draw(g);
			}
		}
	}

	void this_mouseClicked(MouseEvent e) {
		this.requestFocus();
	}

	public void addEvent(int xLeftPosition, Color c, String label, String event, int output) {
		this.addEvent(xLeftPosition, c, label, event, output, false);
	}

	/**
	 * xLeftPosition is used as given plus one, with no real time set, so START_TIME matching in
	 * orderedAdd cannot be relied on for these bars.
	 */
	public void addEvent(int xLeftPosition, Color c, String label, String event, int output, boolean pseudo) {
		ColorRect newRect = new ColorRect(xLeftPosition + 1, 30, 70, 0, c, output);
		if (event != null) {
			if (output == 2) {
				// For output 2 or 3 the event must parse as a number, or valueOf throws
				// NumberFormatException; a null event keeps the given label.
				label = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(event).floatValue());
			}
			if (output == 3) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(event).doubleValue());
			}
		}
		newRect.setCaption(label);
		newRect.setValue(event);
		newRect.setIsPseudo(pseudo);
		orderedAdd(newRect);

		// The viewer must already sit in a container, since getParent() is dereferenced here and
		// in every add and clear.
		this.getParent().repaint();
	}

	public void addEvent(Calendar cal, Color c, String label, String event, int output) {
		this.addEvent(cal, c, label, event, output, false);
	}

	public void addEvent(Calendar cal, Color c, String label, String event, int output, boolean pseudo) {
		int hours;
		int mins;

		hours = cal.get(Calendar.HOUR_OF_DAY);
		mins = cal.get(Calendar.MINUTE);

		// Uses 18.7 px per hour with no +1 shift, e.g. 12:30 gives 10 + 12.5 * 18.7 = 243.75, so
		// x=243.
		ColorRect newRect = new ColorRect((int) (10 + ((hours + (mins / 60.0f)) * 18.7)), 30, 70, 0, c, output);
		newRect.setRealTime(Integer.toString(hours), Integer.toString(mins));
		if (event != null) {
			if (output == 2) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(event).floatValue());
			}
			if (output == 3) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(event).doubleValue());
			}
		}
		newRect.setCaption(label);
		newRect.setValue(event);
		newRect.setIsPseudo(pseudo);
		orderedAdd(newRect);

		this.getParent().repaint();
	}

	public void addEvent(String time, Color c, String label, String event, int output) {
		this.addEvent(time, c, label, event, output, false);
	}

	public void addEvent(String time, Color c, String label, String event, int output, boolean pseudo) {
		int xLeftPosition;
		String hours;
		String mins;
		// time must contain ':', else colon is -1 and substring throws.
		int colon = time.indexOf(":");
		hours = time.substring(0, colon);
		mins = time.substring(colon + 1);

		// 0.3125 px per minute spans 1440 minutes over 450 px, e.g. "06:00" gives 360 * 0.3125 +
		// 10 = 122.5, so 122, then 123 after the increment.
		xLeftPosition = (int) ((Integer.parseInt(hours) * 60 + Integer.parseInt(mins)) * .3125 + 10);
		xLeftPosition++;

		ColorRect newRect = new ColorRect(xLeftPosition, 30, 70, 0, c, output);
		newRect.setRealTime(hours, mins);
		if (event != null) {
			if (output == 2) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(event).floatValue());
			}
			if (output == 3) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(event).doubleValue());
			}
		}
		newRect.setCaption(label);
		newRect.setValue(event);
		newRect.setIsPseudo(pseudo);
		orderedAdd(newRect);

		this.getParent().repaint();
	}

	public void addEvent(String hours, String mins, Color c, String label, String event, int output) {
		this.addEvent(hours, mins, c, label, event, output, false);

	}

	public void addEvent(String hours, String mins, Color c, String label, String event, int output, boolean pseudo) {
		int xLeftPosition;

		// Same 18.7 px per hour scale as the Calendar overload plus one, e.g. "6","0" gives 112.2
		// + 10 = 122, then 123.
		xLeftPosition = (int) ((Integer.parseInt(hours) + Integer.parseInt(mins) / 60.0f) * 18.7 + 10);
		xLeftPosition++;

		ColorRect newRect = new ColorRect(xLeftPosition, 30, 70, 0, c, output);
		if (event != null) {
			if (output == 2) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Float.valueOf(event).floatValue());
			}
			if (output == 3) {
				label = NumberFormat.getInstance(Locale.getDefault()).format(Double.valueOf(event).doubleValue());
			}
		}
		newRect.setCaption(label);
		newRect.setValue(event);
		newRect.setIsPseudo(pseudo);
		newRect.setRealTime(hours, mins);
		orderedAdd(newRect);
		this.getParent().repaint();
	}

	void this_mousePressed(MouseEvent e) {

	}

	void this_focusLost(FocusEvent e) {

	}

	void this_keyPressed(KeyEvent e) {

	}

	void this_keyReleased(KeyEvent e) {

	}

	void this_mouseDragged(MouseEvent e) {
	}

	/**
	 * Hides the slider first, then shows it for the first bar whose start is within 2 px of the
	 * cursor.
	 */
	void this_mouseMoved(MouseEvent e) {
		if (okToShow) {
			okToShow = false;
			this.getParent().repaint();
		}
		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null) {
				if ((e.getX() <= (crect[i].start + 2)) && (e.getX() >= (crect[i].start - 2))) { // if mouse is within 2 pixels right or left of line

					// A pseudo filler in slot 0 returns early, leaving the slider hidden.
					if (i == 0 && crect[i].isPseudo()) { // if the bar is the pseudo "filler" event we go no further
						return;
					}
					curRectjj = i;
					okToShow = true;

					slider.setCaption(crect[curRectjj].getEventStart(5));
					slider.setStart(crect[curRectjj].start);
					this.getParent().repaint();
					break;
				}
			}
		}
	}

	void this_mouseReleased(MouseEvent e) {

	}

	// add the passed cRect into position, keeping the events contiguous
	void orderedAdd(ColorRect cRect) {

		// Once slot 31 is used the new bar is dropped silently.
		if (crect[31] != null) {
			return; // if the last entry in the array is full, do nothing (enforce the cap on events)
		}
		// An empty array or a lone pseudo filler in slot 0 means the new event is the first real
		// one. An empty array takes the new event into slot 0 whatever its start time.
		if (crect[0] == null || (crect[0].isPseudo() && crect[1] == null)) { // if first entry in array is null (is a pseudo event) begin event at 00:00

			// An empty array always puts the bar in slot 0, replacing no filler.
			if (crect[0] == null || cRect.getRealTime().equals(START_TIME)) {
				crect[0] = cRect;
				crect[0].setEnd(460); // fill out the viewer

			} else {
				// Otherwise the filler stays at 0 and ends just before the new bar.
				crect[0].setEnd(cRect.start - 1); // make contiguous
				crect[1] = cRect;
				crect[1].setEnd(460); // fill out the viewer

			}
			return;
		}

		// Finds the first empty slot or the first bar starting after the new one; slot 0 is
		// occupied here, so i-1 is valid when a null is found, and if no slot below eventLimit
		// qualifies the bar is not stored.
		for (int i = 0; i < eventLimit; i++) { // search through array

			if (crect[i] == null || crect[i].start > cRect.start) { // find out where the bar is to be placed

				if (crect[i] == null) { // if its the end make it so that it fills out the viewer
					crect[i] = cRect;
					crect[i].setEnd(460);
					// E.g. A at 11 alone, adding B at 123: B goes to slot 1 ending at 460 and A
					// now ends at 122.
					crect[i - 1].setEnd(crect[i].start - 1);
					return;
				}

				// The existing filler just moves its start to the new one's; the new object is
				// discarded.
				if (cRect.isPseudo() && crect[i].isPseudo()) { // two pseudo events being added together
					crect[i].start = cRect.start;
					crect[i - 1].setEnd(crect[i].start - 1);
					return;
				}

				// A real bar takes over the filler's slot and end, dropping the filler.
				if (!cRect.isPseudo() && crect[i].isPseudo()) { // if top-most non-null position is pseudo - get rid of it
					cRect.setEnd(crect[i].end);
					crect[i] = cRect;
					return;
				}

				// E.g. A at 11 and B at 123, adding C at 60: C ends at 122, A ends at 59, and the
				// shift gives A, C, B.
				cRect.setEnd(crect[i].start - 1);
				if (i - 1 >= 0) crect[i - 1].setEnd(cRect.start - 1); // make contiguous

				// prepare to shift
				for (int ii = i; ii < eventLimit; ii++) {
					// Each swap carries the displaced bar one slot right; whatever is in the slot
					// at eventLimit-1 is carried past the end and lost.
					ColorRect temp = crect[ii];
					crect[ii] = cRect;
					cRect = temp;
				}

				return;
			}

		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * curRectjj must point at a filled slot, or this throws NullPointerException.
	 */
	public String getCaption() {
		return crect[curRectjj].getCaption();
	}

	/**
	 * Returns the live array, so changes made through it alter what the viewer paints.
	 */
	public ColorRect[] getEvents() {
		return crect;
	}

	/**
	 * Matches the first bar whose start..end range contains the cursor x, both ends inclusive;
	 * null if none.
	 */
	public ColorRect getTimeEventForMouseEvent(MouseEvent e) {
		int xCursor;
		ColorRect returnEvent = null;

		xCursor = e.getX();

		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null && xCursor >= crect[i].start && xCursor <= crect[i].end) {
				returnEvent = crect[i];
				break;
			}
		}
		return returnEvent;
	}

	/**
	 * Clears only slots below eventLimit.
	 */
	public void clearEvents() {
		for (int i = 0; i < eventLimit; i++) {
			crect[i] = null;
		}
		this.getParent().repaint();
	}

	void eventPop_actionPerformed(ActionEvent e) {
		// NOP for Todays Viewer
	}

	private boolean checkForSelection() {
		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null && crect[i].isSelected) {
				return true;
			}
		}
		return false;
	}

	private String getTimeFromXClick(int xValue) {
		// Inverse of the 0.3125 px per minute scale, e.g. x=122 gives 112 / 0.3125 = 358.4, so 358
		// minutes, which is "05:58" with zero padding.
		int minutes = (int) ((xValue - 10) / .3125); // x scale factor
		int hours = minutes / 60;
		minutes = minutes % 60;
		String hour = String.valueOf(hours);
		String min = String.valueOf(minutes);

		StringBuffer time = new StringBuffer();
		if (hour.length() < 2) {
			time.append('0');
		}
		time.append(hour);
		time.append(':');
		if (min.length() < 2) {
			time.append('0');
		}
		time.append(min);

		return time.toString();
	}

	/**
	 * Null when nothing is selected; otherwise hours, minutes and caption are each kept only if
	 * every selected bar shares them, compared ignoring case.
	 */
	private EventInfo getCommonInfoFromSelection() {
		if (checkForSelection() == false) { // nothing is selected
			return null;
		}

		boolean timeSame = true;
		boolean captionSame = true;
		String hrs = null;
		String min = null;
		String cap = null;

		for (int i = 0; i < eventLimit; i++) {
			if (crect[i] != null && crect[i].isSelected) {
				if (hrs == null)
					hrs = crect[i].getRealHours();

				if (min == null)
					min = crect[i].getRealMins();

				if (cap == null)
					cap = crect[i].getCaption();

				if (!crect[i].getRealHours().equalsIgnoreCase(hrs))
					timeSame = false;

				if (!crect[i].getRealMins().equalsIgnoreCase(min))
					timeSame = false;

				if (!crect[i].getCaption().equalsIgnoreCase(cap))
					captionSame = false;
			}
		}

		if (timeSame == false) {
			hrs = null;
			min = null;
		}

		if (captionSame == false) {
			cap = null;
		}

		return new EventInfo(null, hrs, min, cap);
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;

	}

	public void prepareForDelete() {
	}

}
