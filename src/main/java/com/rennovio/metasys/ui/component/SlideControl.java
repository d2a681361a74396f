/*
 * Draws a 24-hour time bar holding two coloured rectangles and lets the user drag their start
 * edges with the mouse to set a start and end time. Times map to x pixels at 0.3125 pixels per
 * minute from x=10, so the whole day fills the 450-pixel track drawn in paintComponent. Mouse
 * movement finds the rectangle whose start lies within 2 pixels of the cursor and stores its index
 * in curRectjj; a press on that edge arms dragging, each drag moves the edge and pulls the
 * previous rectangle's end along, and release ends it. A floating slider caption shows the edge's
 * time, or "*" when the span covers the full day. Listener registrations are mirrored into local
 * copy-on-write lists that the fire methods read and cleanUp drops.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.schedule.ColorRect;
import com.rennovio.metasys.ui.component.schedule.SlideWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.JPanel;

public class SlideControl extends JPanel implements IDisposable {
	/**
	 * Index 0 spans the selected period from the start time to one pixel before the end time;
	 * index 1 starts at the end time.
	 */
	private ColorRect[] crect = new ColorRect[2];
	/**
	 * Set only by a press within 2 pixels of the hovered edge, cleared on release; drags do
	 * nothing while it is false.
	 */
	private boolean okToDrag = false;
	/**
	 * -1 until the first armed press; 0 means an edge was grabbed, which is the only case the drag
	 * handler moves anything.
	 */
	private int mousePressedRegion = -1;
	/**
	 * Press x; the drag handler picks its branch by comparing the current x with this, not with
	 * the previous drag position.
	 */
	private int mouseDownX;
	/**
	 * Floating caption drawn only while dragging or hovering, moved to the active edge's x and
	 * labelled with its time.
	 */
	private SlideWindow slider = new SlideWindow(100, 20, 45, SystemColor.info);
	/**
	 * Whole-day bounds: when the start edge reads startTime and the end edge reads endTime, the
	 * caption shows anyTimeString instead of a time.
	 */
	private final String endTime = "23" + DateUtil.getTimeFormatDelim() + "59";
	private final String startTime = "00" + DateUtil.getTimeFormatDelim() + "00";
	private final String anyTimeString = "*";
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor sizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * Mirrors setEnabled so the drag handler can refuse to move edges on a disabled control.
	 */
	private boolean bEnabled = true;
	/**
	 * True while the cursor hovers within 2 pixels of an edge, which keeps the slider visible
	 * without a drag.
	 */
	private boolean okToShow = false;
	/**
	 * Number of rectangles the paint and hover loops visit; matches the length of crect.
	 */
	private int eventLimit = 2;
	/**
	 * Copy-on-write list: add and remove swap in a modified clone, so a fire method looping over
	 * an older reference is never changed mid-loop.
	 */
	private Vector<EventListener> mouseListeners;
	private Vector<EventListener> mouseMotionListeners;

	/**
	 * The listeners must be attached and both rectangles built before the time setters run,
	 * because those setters dereference crect.
	 */
	public SlideControl(String startTime, String endTime, String label, Color color) {
		super();
		setUpMouseAndKeyListeners();

		crect[0] = new ColorRect(10, 50, 70, 0, color, 1);
		crect[1] = new ColorRect(52, 50, 408, 0, new Color(220, 220, 220), 1);

		crect[0].setCaption(label);
		crect[0].setValue("1");
		crect[1].setCaption("   ");
		crect[0].setValue("0");
		crect[1].flipArrow();

		// Each time must contain DateUtil's time delimiter, as the setters split on it.
		setStartTime(startTime);
		setEndTime(endTime);
	}

	/**
	 * Same as the labelled constructor, but with a green selected span and a blank caption.
	 */
	public SlideControl(String startTime, String endTime) {
		super();
		setUpMouseAndKeyListeners();

		crect[0] = new ColorRect(10, 50, 70, 0, Color.green, 1);
		crect[1] = new ColorRect(52, 50, 408, 0, new Color(220, 220, 220), 1);

		crect[0].setCaption("   ");
		crect[0].setValue("1");
		crect[1].setCaption("   ");
		crect[0].setValue("0");
		crect[1].flipArrow();

		setStartTime(startTime);
		setEndTime(endTime);
	}

	@Override
	public void paintComponent(Graphics g) {

		// Lets JPanel clear the background first, so nothing from the previous frame remains under
		// the track.
		super.paintComponent(g);

		g.setColor(Color.black);
		// The track runs from x=10 to x=460, the same span the time setters map 00:00 to 23:59
		// onto.
		g.drawRect(10, 50, 450, 20);

		g.setColor(new Color(220, 220, 220));
		g.fillRect(11, 51, 449, 19);

		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext context = g2d.getFontRenderContext();
		Font f = new Font(g.getFont().getFontName(), Font.BOLD, g.getFont().getSize());
		TextLayout layout;
		g.setColor(Color.blue);

		layout = new TextLayout("00" + DateUtil.getTimeFormatDelim() + "00", f, context);
		layout.draw(g2d, 10, 35);

		layout = new TextLayout("06" + DateUtil.getTimeFormatDelim() + "00", f, context);
		layout.draw(g2d, 107, 35);

		layout = new TextLayout("12" + DateUtil.getTimeFormatDelim() + "00", f, context);
		layout.draw(g2d, 220, 35);

		layout = new TextLayout("18" + DateUtil.getTimeFormatDelim() + "00", f, context);
		layout.draw(g2d, 333, 35);

		layout = new TextLayout("23" + DateUtil.getTimeFormatDelim() + "59", f, context);
		layout.draw(g2d, 433, 35);

		g.setColor(Color.white);

		// tick marks every half hour, red at each quarter of the day
		for (int j = 0; j <= 48; j++) {

			// Only even ticks (whole hours) choose red or black; odd ticks keep the white set
			// after the previous line, so half-hour marks are white.
			if (j % 2 == 0) {

				if (j % 12 == 0) {
					g.setColor(Color.red);
				} else {
					g.setColor(Color.black);
				}
			}
			// Ticks are 9.4 pixels apart: j=48 gives 10+451.2, which truncates to x=461.
			g.drawLine((int) (10 + j * 9.4), 46, (int) (10 + j * 9.4), 49);
			g.setColor(Color.white);
		}

		if (okToDrag || okToShow)
		{
			slider.draw(g);
		}
		// Rectangles are painted after the slider, so they cover it wherever they overlap.
		int j = 0;
		while (j < eventLimit) {
			if (crect[j] != null) {
				crect[j].draw(g);
			}
			j++;
		}
	}

	/**
	 * <p>
	 * overrides JComponent method
	 */
	@Override
	public void setEnabled(boolean isEnabled) {

		bEnabled = isEnabled;
		super.setEnabled(isEnabled);
	}

	private int curRectjj;

	void this_mouseDragged(MouseEvent e) {
		// Drags only move an edge after a press armed okToDrag, and only while the control is
		// enabled.
		if (okToDrag && bEnabled) {
			int i = 0;

			if (mousePressedRegion == 0) {
				if (e.getX() > mouseDownX) {
					// The break makes each of these loops run at most once.
					while (i < eventLimit) {
						crect[curRectjj].setStart(e.getX());
						// A rightward drag cannot push an edge past its own rectangle's end.
						if (crect[curRectjj].start > crect[curRectjj].end) {
							crect[curRectjj].setStart(crect[curRectjj].end);
						}
						if (curRectjj == 0) {

						} else {
							// Moving the end rectangle's edge pulls the selected span's end to one
							// pixel before it, keeping the two rectangles adjacent.
							crect[curRectjj - 1].setEnd(crect[curRectjj].start - 1);
						}
						repaint();
						i++;
						break;
					}
				} else {
					while (i < eventLimit) {
						crect[curRectjj].setStart(e.getX());
						// A leftward drag stops at x=10, the left edge of the track.
						if (e.getX() < 10) {
							crect[curRectjj].setStart(10);
						}
						if (curRectjj == 0) {

						} else {
							crect[curRectjj - 1].setEnd(crect[curRectjj].start - 1);
							// Example: crect[0].start=100 and the end edge is dragged to 100;
							// crect[0]'s end becomes 99, and if its ww falls below 2 its end is
							// reset to 101 and the dragged start to 102, so the end edge cannot
							// pass the start edge.
							if (crect[curRectjj - 1].ww < 2) {
								crect[curRectjj - 1].setEnd(crect[curRectjj - 1].start + 1);
								crect[curRectjj].setStart(crect[curRectjj - 1].end + 1);
							}
						}
						repaint();
						i++;
						break;
					}
				}
			}

			// The caption follows the edge even when the x was clamped.
			slider.setCaption(crect[curRectjj].getEventStart(5));

			slider.setStart(crect[curRectjj].start);

			if ((crect.length == 2) && ((crect[0].getEventStart(5)).equalsIgnoreCase(startTime))
					&& ((crect[1].getEventStart(5)).equalsIgnoreCase(endTime))) {
				slider.setCaption(anyTimeString);
			}
		}

	}

	void this_mouseMoved(MouseEvent e) {
		final int deltaPixels = 2;
		// Resets the hover state first; a match below sets it again.
		if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
			setCursor(defaultCursor);
			okToShow = false;
			repaint();
		}
		int ii = 0;
		while (ii < eventLimit) {
			if (crect[ii] == null) {
				ii++;
				continue;
			}
			// Accepts an edge when x lies within 2 pixels of its start on either side, inclusive.
			if (e.getX() > crect[ii].start + deltaPixels) {
				ii++;
				continue;
			}
			if (e.getX() < crect[ii].start - deltaPixels) {
				ii++;
				continue;
			}
			// The pointer must be above y=70, the bottom of the track (50+20).
			if (e.getY() >= 70) {
				ii++;
				continue;
			}
			setCursor(sizeCursor);
			// The first matching rectangle wins; later presses and drags act on the rectangle
			// recorded here.
			curRectjj = ii;
			okToShow = true;
			slider.setCaption(crect[curRectjj].getEventStart(5));
			slider.setStart(crect[curRectjj].start);
			if ((crect.length == 2) && ((crect[0].getEventStart(5)).equalsIgnoreCase(startTime))
					&& ((crect[1].getEventStart(5)).equalsIgnoreCase(endTime))) {
				slider.setCaption(anyTimeString);
			}
			repaint();
			break;
		}

	}

	/**
	 * okToShow is left as it is, so the slider stays visible after release.
	 */
	void this_mouseReleased(MouseEvent e) {

		okToDrag = false;
		setCursor(defaultCursor);
		repaint();

	}

	void this_mousePressed(MouseEvent e) {

		int ii = 0;
		mouseDownX = e.getX();
		// Uses the rectangle recorded by the last hover rather than searching again at the press
		// point.
		if ((crect[curRectjj] != null)) {
			if (mouseDownX <= crect[curRectjj].start + 2 && mouseDownX >= crect[curRectjj].start - 2 && e.getY() < 70) {
				okToDrag = true;

				mousePressedRegion = 0;
			}
			slider.setCaption(crect[curRectjj].getEventStart(5));
			slider.setStart(crect[curRectjj].start);

			if ((crect.length == 2) && ((crect[0].getEventStart(5)).equalsIgnoreCase(startTime))
					&& ((crect[1].getEventStart(5)).equalsIgnoreCase(endTime))) {
				slider.setCaption(anyTimeString);
			}
			repaint();
		}
		// A press that did not arm a drag, unless its modifiers equal the right-button mask
		// exactly, redraws each rectangle whose start and end strictly enclose the press x,
		// straight onto the component's graphics outside the paint cycle.
		if (!okToDrag && e.getModifiers() != MouseEvent.BUTTON3_MASK) {

			while (ii < eventLimit) {
				if (crect[ii] == null) {
					ii++;
					continue;
				}
				if (mouseDownX > crect[ii].start && mouseDownX < crect[ii].end) {
					crect[ii].draw(this.getGraphics());
				}
				ii++;
			}
		}
	}

	/**
	 * <p>
	 * Return the current start time, in the regional time format.
	 */

	public String getStartTime() {
		// Returns the text stored by setRealTime rather than converting the rectangle's current
		// pixel position.
		return crect[0].getRealTime();
	}

	/**
	 * <p>
	 * Return the current end time, in the regional time format.
	 */
	public String getEndTime() {
		return crect[1].getRealTime();
	}

	/**
	 * <p>
	 * Set the current start time, in the regional time format.
	 */
	public void setStartTime(String time) {
		// A time without the delimiter throws StringIndexOutOfBoundsException, and non-numeric
		// parts throw NumberFormatException.
		int index = time.indexOf(DateUtil.getTimeFormatDelim());
		String hour;
		String minute;
		hour = time.substring(0, index);
		minute = time.substring((index + 1));

		int xx = (Integer.parseInt(hour) * 60 + Integer.parseInt(minute));
		// Example: "12:00" is 720 minutes, 720*0.3125+10 = 235, so the start is set to 236;
		// "23:59" gives 459.6875, which truncates to 459, so the start is 460.
		xx = (int) (xx * 0.3125 + 10);

		// need this +1 because of the casting
		crect[0].setStart(xx + 1);
		crect[0].setRealTime(hour, minute);
		repaint();
	}

	/**
	 * <p>
	 * Set the current end time, in the regional time format.
	 */
	public void setEndTime(String time) {
		int index = time.indexOf(DateUtil.getTimeFormatDelim());
		String hour;
		String minute;
		hour = time.substring(0, index);
		minute = time.substring((index + 1));

		int xx = (Integer.parseInt(hour) * 60 + Integer.parseInt(minute));
		xx = (int) (xx * 0.3125 + 10);

		// need this +1 because of the casting
		crect[1].setStart(xx + 1);
		crect[1].setRealTime(hour, minute);
		// The selected span always ends one pixel before the end edge.
		crect[0].setEnd(crect[1].start - 1);
		repaint();
	}

	public void setColor(Color color) {
		// Only the selected span's colour changes; the remaining rectangle keeps its fixed grey.
		crect[0].setBackColor(color);
	}

	public Color getColor() {
		return crect[0].getBackColor();
	}

	public void setCaption(String caption) {
		// Null or empty captions become three spaces, the same placeholder the constructors use.
		if ((caption != null) && (caption.length() > 0)) {
			crect[0].setCaption(caption);
		} else {
			crect[0].setCaption("   ");
		}
	}

	public String getCaption() {
		return crect[0].getCaption();
	}

	/**
	 * These calls go through the overridden add methods, so the internal handlers also appear in
	 * the local lists and the fire methods invoke them too.
	 */
	private void setUpMouseAndKeyListeners() {
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				this_mouseDragged(e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				this_mouseMoved(e);
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				this_mousePressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				this_mouseReleased(e);
			}
		});
	}

	/*****************************************************************************************************
	 * <p>
	 * METHODS FOR THE MOUSE LISTENER/MOTION LISTENER
	 *****************************************************************************************************/

	@Override
	public synchronized void removeMouseListener(MouseListener l) {
		super.removeMouseListener(l);
		if (mouseListeners != null && mouseListeners.contains(l)) {
			// The contains check means removing an unknown listener leaves the current list in
			// place.
			Vector<EventListener> v = (Vector<EventListener>) mouseListeners.clone();
			v.removeElement(l);
			mouseListeners = v;
		}
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		Vector<EventListener> v = mouseListeners == null ? new Vector<EventListener>(
				2) : (Vector<EventListener>) mouseListeners.clone();
		// A duplicate is skipped in the local list, though super.addMouseListener has already
		// registered it again.
		if (!v.contains(l)) {
			v.addElement(l);
			mouseListeners = v;
		}
	}

	protected void fireMouseClicked(MouseEvent evt) {
		if (mouseListeners != null) {
			// Iterates the reference captured here; a concurrent add or remove replaces the field
			// with a new vector and leaves this one unchanged.
			Vector<EventListener> listeners = mouseListeners;
			int m = listeners.size();
			MouseListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseListener) listeners.elementAt(i);
				listener.mouseClicked(evt);
			}
		}
	}

	protected void fireMouseEntered(MouseEvent evt) {
		if (mouseListeners != null) {
			Vector<EventListener> listeners = mouseListeners;
			int m = listeners.size();
			MouseListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseListener) listeners.elementAt(i);
				listener.mouseEntered(evt);
			}
		}
	}

	protected void fireMouseExited(MouseEvent evt) {
		if (mouseListeners != null) {
			Vector<EventListener> listeners = mouseListeners;
			int m = listeners.size();
			MouseListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseListener) listeners.elementAt(i);
				listener.mouseExited(evt);
			}
		}
	}

	protected void fireMousePressed(MouseEvent evt) {
		if (mouseListeners != null) {
			Vector<EventListener> listeners = mouseListeners;
			int m = listeners.size();
			MouseListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseListener) listeners.elementAt(i);
				listener.mousePressed(evt);
			}
		}
	}

	protected void fireMouseReleased(MouseEvent evt) {
		if (mouseListeners != null) {
			Vector<EventListener> listeners = mouseListeners;
			int m = listeners.size();
			MouseListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseListener) listeners.elementAt(i);
				listener.mouseReleased(evt);
			}
		}
	}

	@Override
	public synchronized void removeMouseMotionListener(MouseMotionListener l) {
		super.removeMouseMotionListener(l);
		if (mouseMotionListeners != null && mouseMotionListeners.contains(l)) {
			Vector<EventListener> v = (Vector<EventListener>) mouseMotionListeners
					.clone();
			v.removeElement(l);
			mouseMotionListeners = v;
		}
	}

	@Override
	public synchronized void addMouseMotionListener(MouseMotionListener l) {
		super.addMouseMotionListener(l);
		Vector<EventListener> v = mouseMotionListeners == null ? new Vector<EventListener>(
				2) : (Vector<EventListener>) mouseMotionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			mouseMotionListeners = v;
		}
	}

	protected void fireMouseDragged(MouseEvent evt) {
		if (mouseMotionListeners != null) {
			Vector<EventListener> listeners = mouseMotionListeners;
			int m = listeners.size();
			MouseMotionListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseMotionListener) listeners.elementAt(i);
				listener.mouseDragged(evt);
			}
		}
	}

	protected void fireMouseMoved(MouseEvent evt) {
		if (mouseMotionListeners != null) {
			Vector<EventListener> listeners = mouseMotionListeners;
			int m = listeners.size();
			MouseMotionListener listener = null;
			for (int i = 0; i < m; i++) {
				listener = (MouseMotionListener) listeners.elementAt(i);
				listener.mouseMoved(evt);
			}
		}
	}

	/*****************************************************************************************************
	 * <p>
	 * ============================================= IDisposable INTERFACE
	 * =============================================
	 */
	@Override
	public void cleanUp() {
		// Afterwards the fire methods do nothing; listeners registered through super stay attached
		// to the panel.
		if (mouseListeners != null) {
			mouseListeners.clear();
			mouseListeners = null;
		}
		if (mouseMotionListeners != null) {
			mouseMotionListeners.clear();
			mouseMotionListeners = null;
		}

		removeAll();
	}
}
