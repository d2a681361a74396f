/*
 * Draws an analog dial with twelve tick marks and hour, minute and optional second hands taken
 * from the hour, minute and second fields, and lets the mouse drag a hand to change them. A press
 * picks the hand whose tip is nearest, within a quarter of the radius. Each drag turns the
 * pointer's angle around the centre into a new value, and release ends the drag. Only drags fire
 * change events, and only when a value actually changes; the setters just repaint. cleanUp
 * detaches the mouse handler and removes every change listener.
 */
package com.rennovio.framework.ui.component.time;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An analog clock showing a time of day. Its hands can be dragged; a dragged hand changes its
 * part of the time and the listeners get HOUR_CHANGED, MIN_CHANGED or SEC_CHANGED (these very
 * instances).
 */
public class ClockPanel extends JPanel {

	public static final ChangeEvent HOUR_CHANGED = new ChangeEvent(ClockPanel.class);

	public static final ChangeEvent MIN_CHANGED = new ChangeEvent(ClockPanel.class);

	public static final ChangeEvent SEC_CHANGED = new ChangeEvent(ClockPanel.class);

	private static final int HOUR_HAND = 0;

	private static final int MIN_HAND = 1;

	private static final int SEC_HAND = 2;

	private int hour = 0;

	private int minute = 0;

	private int second = 0;

	private boolean hideSeconds = false;

	/**
	 * Index of the hand being dragged, or -1 when no drag is active; set on press and cleared on
	 * release.
	 */
	private int draggedHand = -1;

	private MouseAdapter mouseHandler;

	public ClockPanel() {
		setPreferredSize(new Dimension(120, 120));
		mouseHandler = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				draggedHand = handAt(e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (draggedHand >= 0) {
					moveHand(draggedHand, e.getPoint());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				draggedHand = -1;
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void fireChange(ChangeEvent e) {
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
	}

	public int getHour() {
		return hour;
	}

	/**
	 * @param hour - 0 to 23
	 */
	public void setHour(int hour) {
		this.hour = hour;
		repaint();
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
		repaint();
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
		repaint();
	}

	/**
	 * @param hide - true to show no second hand
	 */
	public void hideSeconds(boolean hide) {
		this.hideSeconds = hide;
		repaint();
	}

	public void cleanUp() {
		removeMouseListener(mouseHandler);
		removeMouseMotionListener(mouseHandler);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			listenerList.remove(ChangeListener.class, l);
		}
	}

	private int radius() {
		// Half the smaller side less a 4-pixel border, never below 1; for example, a 120 by 100
		// panel gives 46.
		return Math.max(Math.min(getWidth(), getHeight()) / 2 - 4, 1);
	}

	private Point center() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	/** angle of a hand in radians, clockwise from twelve o'clock */
	private double angle(int hand) {
		switch (hand) {
		case HOUR_HAND:
			// The hour hand moves between marks with the minutes; for example, 14:30 gives (2 +
			// 0.5) / 12 of a turn, which is 75 degrees.
			return 2 * Math.PI * ((hour % 12) + minute / 60.0) / 12;
		case MIN_HAND:
			return 2 * Math.PI * minute / 60;
		default:
			return 2 * Math.PI * second / 60;
		}
	}

	private double length(int hand) {
		return radius() * (hand == HOUR_HAND ? 0.5 : (hand == MIN_HAND ? 0.75 : 0.9));
	}

	private Point tip(int hand) {
		Point c = center();
		double a = angle(hand);
		return new Point((int) Math.round(c.x + Math.sin(a) * length(hand)),
				(int) Math.round(c.y - Math.cos(a) * length(hand)));
	}

	/** the hand whose tip is nearest the point, -1 when none is near */
	private int handAt(Point p) {
		int best = -1;
		// Starting the best distance at a quarter radius means a press farther than that from
		// every tip selects no hand.
		double bestDistance = radius() / 4.0;
		int hands = hideSeconds ? 2 : 3;
		for (int hand = 0; hand < hands; hand++) {
			double d = p.distance(tip(hand));
			if (d < bestDistance) {
				bestDistance = d;
				best = hand;
			}
		}
		return best;
	}

	private void moveHand(int hand, Point p) {
		Point c = center();
		// Passing the x offset first and the negated y offset to atan2 measures clockwise from
		// twelve o'clock, as angle() does; negative results are shifted into 0 to 2π.
		double a = Math.atan2(p.x - c.x, -(p.y - c.y));
		if (a < 0) {
			a += 2 * Math.PI;
		}
		if (hand == HOUR_HAND) {
			// Snaps to the nearest of 12 positions and keeps the current half of the day; for
			// example, dragging to three o'clock gives 15 when hour was 14, or 3 when hour was 2.
			int h = (int) Math.round(a / (2 * Math.PI) * 12) % 12;
			int newHour = (hour >= 12 ? 12 : 0) + h;
			if (newHour != hour) {
				hour = newHour;
				repaint();
				fireChange(HOUR_CHANGED);
			}
		} else {
			// The modulo turns a pointer just left of twelve, which rounds to 60, back into 0.
			int value = (int) Math.round(a / (2 * Math.PI) * 60) % 60;
			if (hand == MIN_HAND && value != minute) {
				minute = value;
				repaint();
				fireChange(MIN_CHANGED);
			} else if (hand == SEC_HAND && value != second) {
				second = value;
				repaint();
				fireChange(SEC_CHANGED);
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawing on a copy keeps the antialiasing hint and strokes out of the caller's Graphics;
		// the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Point c = center();
		int r = radius();
		g2.setColor(getForeground());
		g2.drawOval(c.x - r, c.y - r, 2 * r, 2 * r);
		for (int i = 0; i < 12; i++) {
			double a = 2 * Math.PI * i / 12;
			// Ticks at 12, 3, 6 and 9 are drawn 8 pixels long, the rest 4.
			int inner = i % 3 == 0 ? r - 8 : r - 4;
			g2.drawLine((int) (c.x + Math.sin(a) * inner), (int) (c.y - Math.cos(a) * inner),
					(int) (c.x + Math.sin(a) * r), (int) (c.y - Math.cos(a) * r));
		}
		int hands = hideSeconds ? 2 : 3;
		for (int hand = 0; hand < hands; hand++) {
			g2.setStroke(new BasicStroke(hand == HOUR_HAND ? 3f : (hand == MIN_HAND ? 2f : 1f)));
			Point t = tip(hand);
			g2.drawLine(c.x, c.y, t.x, t.y);
		}
		g2.dispose();
	}
}
