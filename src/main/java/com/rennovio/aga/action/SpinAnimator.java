package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;

import org.w3c.dom.Element;

public class SpinAnimator implements BeginEnd, Duration {

	private AGARuntime aga;
	private Element target;

	private String rotate_axis_x;
	private String rotate_axis_y;
	private boolean clockwise;
	private String original_transform;
	private double duration;
	private double the_rotation_increment;
	private double current_rotation;

	private TimerTask timertask;
	private Object timertask_lock = new Object();

	/**
	 * Create a new SpinAnimator attached to this animation XML element and with
	 * the specified parameter map. The map's "from" entry holds the direction
	 * (0 for clockwise) followed by the rotation center (2 entries).
	 * 
	 * @param aga
	 * @param animationElement
	 */
	public SpinAnimator(AGARuntime aga, Element target, Element animationElement,
			HashMap parameter_map) {
		this.aga = aga;
		this.target = target;
		// Registers with the runtime before parsing, so registration happens even if the "from"
		// entry then fails to parse.
		aga.addAnimation(animationElement, this);

		// Expects at least three space-separated tokens; fewer makes nextToken throw out of the
		// constructor.
		StringTokenizer st = new StringTokenizer(
				(String) parameter_map.get("from"), " ");

		// Only an exact "0" means clockwise; any other first token gives counter-clockwise.
		if (st.nextToken().compareTo("0") == 0) {
			clockwise = true;
		} else {
			clockwise = false;
		}

		rotate_axis_x = st.nextToken();
		rotate_axis_y = st.nextToken();

		this.duration = 1.0;
		
		// Captured once; every frame appends a rotate to this saved value instead of stacking on
		// the last frame.
		original_transform = target.getAttribute("transform");
		
		current_rotation = 0.0;

		computeRotationIncrement();

		synchronized (timertask_lock) {
			timertask = null;// this timer will be set by beginElement
		}
	}

	/**
	 * This method makes it so that once the duration value is set, we can just
	 * directly add it to the currect rotation value.
	 */
	private void computeRotationIncrement() {
		// Degrees per timer tick, e.g. duration 2 s and a 50 ms period give (360/2)*0.05 = 9
		// degrees.
		if (this.duration > 0.0) {
			// the rotation is in degrees of the spin animator
			this.the_rotation_increment = (360.0 / this.duration)
					* (((double) AGARuntime.animation_period) / 1000.0);
		} else {
			// if for some reason the user set the animation duration to 0
			// or less, just don't animate it, so spin the rotation by 0 degrees
			// every period.
			this.the_rotation_increment = 0;
		}

		// this here will be negative for counter-clockwise which is what we
		// want
		if (!this.clockwise)
			this.the_rotation_increment = -1 * this.the_rotation_increment;
	}

	public void incrementRotation() {
			this.current_rotation += this.the_rotation_increment;
	
			// normalize the current rotation.
			if (this.current_rotation > 360.0) {
				this.current_rotation -= 360.0;
			}
			if (this.current_rotation < 0.0) {
				this.current_rotation = 360.0 + this.current_rotation;
			}
	
			// Locale.ENGLISH keeps a dot as decimal separator, which the transform syntax needs.
			this.target.setAttribute("transform", this.original_transform
					+ " rotate("
					+ String.format(Locale.ENGLISH, "%f", this.current_rotation)
					+ " " + this.rotate_axis_x + " " + this.rotate_axis_y
					+ ") ");
		
	}

	/**
	 * if somebody tries to end this, just reset the rotation to where it was
	 * originally so it isn't frozen in the middle of a drawing.
	 */
	public void resetRotation() {
		this.target.setAttribute("transform", this.original_transform);
	}

	public void beginElement() {
		synchronized (timertask_lock) {
			// Guards against scheduling a second task when already running.
			if (timertask == null){
				this.timertask = new TimerTask() {

					public void run() {
						aga.invokeLater(new Runnable() {

							public void run() {
								// don't update the display if we are paused.
								if (!aga.isPaused())
									incrementRotation();
							}

						});
					}

				};

				(aga.timer).scheduleAtFixedRate(this.timertask, 0L, AGARuntime.animation_period);
			}
		}
	}

	public void endElement() {
		synchronized (timertask_lock) {
			if (this.timertask != null) {
				// Cancelling does not remove a frame already queued, so the reset is also queued
				// through invokeLater to land after it.
				this.timertask.cancel();
			}

			this.aga.invokeLater(new Runnable() {

				public void run() {
					resetRotation();
				}

			});

			this.timertask = null;
		}
	}

	public void setDuration(double new_duration) {
		synchronized (timertask_lock) {
			this.duration = new_duration;

			// A running task is restarted so the new increment takes effect; a stopped one only
			// stores it for the next begin.
			if (this.timertask != null) {
				this.timertask.cancel();
				this.timertask = null;
				this.computeRotationIncrement();
				this.beginElement();
			} else {
				this.computeRotationIncrement();
			}
		}
	}

}
