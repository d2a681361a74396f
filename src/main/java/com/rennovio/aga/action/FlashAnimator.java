package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/** The FlashAnimator class is a class which flashes the target between
 *  two colors with a period determined by the animation
 *  attribute dur. The new color is laid as a style attribute on top of the
 *  current style attribute, and reset to the original style attribute when
 *  the flashing ends. 
 *  
 *  <p>beginElement() and endElement() also start and stop the registered
 *  follower animations.</p>
 * 
 *
 */

public class FlashAnimator implements BeginEnd, Duration {
	
	Logger logger = LogManager.getLogger(FlashAnimator.class);
	private AGARuntime aga;
	private Element target;
	private String original_style;
	private String color_attribute;
	private String color_a, color_b;
	private double duration;
	private boolean color_b_active;
	private Vector<FlashAnimator> followers;
	private TimerTask timertask;
	private Object timertask_lock = new Object();
	private boolean isFlashing = false;

	/** Creates the animator. If the animation has no child node, it registers itself as a
	 *  follower of the animation named by the part of its begin attribute before the last '.'
	 * @param aga the AGARuntime application this is declared for
	 * @param target the svg:rect or other shape flashed upon
	 * @param action the animator declaration in AGA program
	 * @param childparams the childparams to the Action
	 */
	public FlashAnimator(AGARuntime aga, Element target, Element action, HashMap childparams) {
		this.aga = aga;
		this.target = target;
		// Initial capacity 5; the vector grows as more followers register.
		followers = new Vector<FlashAnimator>(5);
		aga.addAnimation(action, this);
		// The 's' is replaced by a space, so "2s" parses as 2 seconds.
		this.duration = Double.parseDouble(action.getAttribute("dur").replace('s', ' '));
		this.color_attribute = action.getAttribute("attributeName");
		this.original_style = target.getAttribute("style");

		if (original_style == null)
			original_style = "";

		color_b_active = false;
		// values must hold at least two ';'-separated colors, otherwise nextToken throws; tokens
		// after the second are ignored.
		StringTokenizer st = new StringTokenizer(action.getAttribute("values"), ";");
		this.color_a = st.nextToken();
		this.color_b = st.nextToken();

		synchronized (timertask_lock) {
			this.timertask = null; 
		}

		// The cast to boolean requires _hasChildNode to be present in childparams.
		Boolean boo = (Boolean) childparams.get("_hasChildNode");
		if (!boo) {// This animation should be followed by the animation firing it.
			String begin = action.getAttribute("begin");
			// A begin value "leader.begin" gives leader id "leader"; the leader's animation must
			// already be registered when this one is built.
			String leaderId = begin.substring(0, begin.lastIndexOf('.'));

			Element e = target.getOwnerDocument().getElementById(leaderId);
			FlashAnimator follow = (FlashAnimator)aga.getAnimation(e);
			follow.registerFollower(this);
		}
	}


	/** Registers a FlashAnimator that will receive the same beginElement() and
	 * endElement() calls as this one.
	 * @param f the following FlashAnimator
	 */
	private void registerFollower(FlashAnimator f) {
		followers.add(f);
	}

	/** Toggle the target between the two flash colors.
	 */
	public void switchColors() {
		// Each call appends the active color after the original style, so the added property comes
		// last in the style.
		if (color_b_active)
			target.setAttribute("style", original_style + ";" + color_attribute + ":" + color_a);
		else
			target.setAttribute("style", original_style + ";" + color_attribute + ":" + color_b);

		color_b_active = !color_b_active;
	}

	/**
	 *  Switch style attribute back to pre-animation state
	 */
	public void resetColor() {

		// An empty original style removes the attribute rather than leaving style="".
		if (original_style.length() != 0)
			target.setAttribute("style", original_style);
		else
			target.removeAttribute("style");

	}

	/** If begin is fired, start flashing. */
	public void beginElement() {
		synchronized (timertask_lock) {
			// A second begin while flashing is ignored, so only one timer runs at a time.
			if (timertask == null) {
				timertask =  new TimerTask() {
					public void run() {
						aga.invokeLater(new Runnable() {
							public void run() {
								switchColors();
							}
						});
					}
				};
				// The style is captured again at each begin that is not already flashing, so
				// resetColor restores the style from the latest start.
				if (!isFlashing) {
					this.original_style = target.getAttribute("style");
					if (this.original_style == null)
						this.original_style = "";
				}
				isFlashing = true;

				// Half a period per color swap: dur 2 seconds switches every 1000 ms, one full
				// cycle per period; the first switch runs at once.
				try {
					aga.timer.scheduleAtFixedRate(timertask, 0, (Math.round(1000*this.duration/2.0))); 
				} catch (IllegalArgumentException e) {
					timertask = null;
					aga.invokeLater(new Runnable() {
						public void run() {
							resetColor();
							isFlashing = false;
						}
					});
					logger.error("FlashAnimator could not schedule flashing: " + e.getMessage());
					return;
				}

				for (FlashAnimator f : followers)
					f.beginElement();
				logger.debug("FlashAnimator starting: attr: "+this.color_attribute + " " + this.color_a +" "+this.color_b+" "+(Math.round(1000*this.duration/2.0)));
			}
		}
	}

	/** If end is fired, reset color and cancel timer. */
	public void endElement() {
		synchronized (timertask_lock) {
			if (timertask != null)
				timertask.cancel();
			// The reset and the isFlashing change run later on the XML thread, after the timer is
			// cancelled.
			aga.invokeLater(new Runnable() {
				public void run() {
					resetColor();
					isFlashing = false;
				}
			});
			// Followers end together with this animation, matching beginElement.
			for(FlashAnimator f : followers)
				f.endElement();
			timertask = null;
		}
	}


	/** Change the duration.
	 * 
	 * @param dur the new duration in seconds
	 */
	public void setDuration(double dur) {
		synchronized (timertask_lock) {
			boolean scheduleNewRun = false;
			this.duration = dur;
			// Only a running flash is restarted; when idle the new duration applies at the next
			// begin.
			if(this.timertask != null) {
				timertask.cancel();
				this.timertask = null;
				scheduleNewRun = true;
			}
			if(scheduleNewRun) {
				// The lock is re-entrant, so beginElement can take it again; it sees a null
				// timertask and reschedules with the new period.
				this.beginElement();
			}
		}
	}

	public String getColorAttribute()
	{
		return this.color_attribute;
	}
	
	public boolean isFlashing() {
		return isFlashing;
	}
}
