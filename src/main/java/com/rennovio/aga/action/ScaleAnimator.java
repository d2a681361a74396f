package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * <p>Description: Creates an animator to scale something based on a
 * "begin" and "end" command</p>
 *
 */
public class ScaleAnimator implements BeginEnd, Duration  {
    private AGARuntime aga;
    private Element target;
    private String original_transform;
    private double duration;
    private double current_scale_x, current_scale_y;
    private double max_scale_x, max_scale_y;
    private double min_scale_x, min_scale_y;
    private boolean increment;
    private double scale_increment_x;
    private double scale_increment_y;
    private TimerTask timertask;
    private Object timertask_lock = new Object();
    private static final Logger logger = LogManager.getLogger(ScaleAnimator.class);
    
    /**
     * @param aga contains the animation
     * @param target is the handle to the object to be scaled
     * @param animation contains the various attributes of the
     * SVG animation element
     */
    public ScaleAnimator(AGARuntime aga, Element target, Element animation, HashMap attributes) {
	this.aga = aga;
    	this.target = target;
	this.increment = true;
	
	// The animation is registered before its attributes are parsed. A parse failure below leaves
	// it registered.
	aga.addAnimation(animation, this);
	
	// get duration
	duration = Double.parseDouble(animation.getAttribute("dur").replace('s',' '));
	
	// get current scale from transform of target
	original_transform = target.getAttribute("transform");

	// get scale min and max
	StringTokenizer st_scale = new StringTokenizer(animation.getAttribute("values"), ";");
	// "values" must be "minX,minY;maxX,maxY". A missing token throws NoSuchElementException.
	StringTokenizer st_min_scale = new StringTokenizer(st_scale.nextToken(), ",");
	StringTokenizer st_max_scale = new StringTokenizer(st_scale.nextToken(), ",");

	max_scale_x = Double.parseDouble(st_max_scale.nextToken());
	max_scale_y = Double.parseDouble(st_max_scale.nextToken());
	min_scale_x = Double.parseDouble(st_min_scale.nextToken());
	min_scale_y = Double.parseDouble(st_min_scale.nextToken());

	current_scale_x = min_scale_x;
	current_scale_y = min_scale_y;

	computeScaleIncrement();
	
	synchronized (timertask_lock) {
	    timertask = null;
	}
    }

    // Runs on the event thread through invokeLater
    public void incrementScale() {
        if (increment)
        {
	    // Direction flips before the step is taken. A bound is only checked on an axis whose
	    // increment is positive.
	    if (((scale_increment_x > 0.0) && (current_scale_x >= max_scale_x)) || 
		((scale_increment_y > 0.0) && (current_scale_y >= max_scale_y)))
	    {
	    	increment = false;
	    }
        }
        else
        {
	    if (((scale_increment_x > 0.0) && (current_scale_x <= min_scale_x)) || 
		((scale_increment_y > 0.0) && (current_scale_y <= min_scale_y)))
	    {
	    	increment = true;
	    }
        }
	
	if (increment)
        {
	    current_scale_x += scale_increment_x;
	    current_scale_y += scale_increment_y;
	}
	else
	{
	    current_scale_x -= scale_increment_x;
	    current_scale_y -= scale_increment_y;
	}
		
	target.setAttribute("transform", 
	    original_transform + " scale(" + String.format(Locale.ENGLISH, "%f", current_scale_x) + " " + 
	    String.format(Locale.ENGLISH, "%f", current_scale_y) +")");
    }

    // Runs on the event thread through invokeLater
    public void resetScale() {
        target.setAttribute("transform",original_transform);
	current_scale_x = min_scale_x;
	current_scale_y = min_scale_y;
    }

    public void computeScaleIncrement() {
	if (duration != 0.0) {
	    // The factor 2 fits one full rise and fall into one duration. Example: min 1, max 2, dur
	    // 2s and a 50 ms period give 0.05 per tick, so 20 ticks up and 20 down.
	    scale_increment_x = 2 * (max_scale_x - min_scale_x) / duration * (AGARuntime.animation_period/1000.0);
	    scale_increment_y = 2 * (max_scale_y - min_scale_y) / duration * (AGARuntime.animation_period/1000.0);
	}
	else {
	    scale_increment_x = 0.0;
	    scale_increment_y = 0.0;
	}
	logger.error("scale_increment_x = " + scale_increment_x + " : scale_increment_y = " + scale_increment_y);
    }
    /** begins the animation when the beginElement command is called
     *
     */			
    @Override
    public void beginElement() {
	synchronized (timertask_lock) {
	    // Only one task runs at a time. Zero increments mean the animation never starts.
	    if ((timertask == null) && ((scale_increment_x > 0.0) || (scale_increment_y > 0.0))) {
	        timertask = new TimerTask() {
			    @Override
			    public void run() {
				aga.invokeLater(new Runnable() {
					@Override
					public void run() {
					    incrementScale();
					}
				    });
		            }
			};
		// The timer thread only queues the step; incrementScale itself runs through invokeLater.
		aga.timer.scheduleAtFixedRate(timertask, 0, AGARuntime.animation_period);
	    }
	}
    }

    /** stops the animation and restores the original transform
     *
     */			
    @Override
    public void endElement() {
	synchronized (timertask_lock) {
	    // The reset is queued after the cancel, but a step already queued may still run.
	    if (timertask != null) timertask.cancel();
	    // reset on the event thread
	    aga.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			resetScale();
		    }
		});
	    timertask = null;
	}
    }

    /** sets a new duration, restarting a running animation
     *
     */			
    @Override
    public void setDuration(double duration) {
	synchronized (timertask_lock) {
	    boolean restart_timer = false;
	    this.duration = duration;
	    if (timertask != null) {
		timertask.cancel();
		timertask = null;
		restart_timer = true;
	    }
	    computeScaleIncrement();
	    // beginElement takes the same lock again, which Java monitors allow.
	    if (restart_timer) beginElement();
	}
    }
}
