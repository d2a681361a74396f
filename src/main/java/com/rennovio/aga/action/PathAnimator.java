/*
 * Moves a target element along an SVG path, named by the first mpath child of the animate element,
 * by appending a translate to the target's original transform on each timer tick. An animator
 * whose begin is "indefinite" acts as a master. Others whose begin reads "id.begin+offset"
 * register with it; the master starts each of them after its offset and ends or resets them along
 * with itself. beginElement queues a reset, shows the target and schedules the dependents, then
 * starts a fixed-rate timer that hands incrementPathLocation to aga.invokeLater.
 */
package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;

import org.apache.batik.dom.svg.SVGOMPathElement;
import org.apache.batik.dom.svg.SVGPathSupport;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGPoint;

public class PathAnimator implements BeginEnd,Duration{

	private static final Logger logger = LogManager.getLogger(PathAnimator.class);
	
	private AGARuntime aga;
	private Element target; 
	private SVGOMPathElement path;
	private float path_length;
	private String original_transform;
	private double duration;
	private double path_increment;
	private double current_path_location;
	/**
	 * Present only on a master; maps each dependent animator to its start delay in milliseconds.
	 */
	private HashMap<PathAnimator,Long> dups;
	/**
	 * Pending one-shot start tasks, keyed by dependent, held from scheduleDups until endDups
	 * clears them.
	 */
	private HashMap<PathAnimator,TimerTask> dupsbegintasks;
	private TimerTask timertask;
	private Object timertask_lock = new Object();
	
	// -----------------
	// Constructor
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PathAnimator(AGARuntime aga,Element target,Element animate,HashMap<?,?> bb){
		this.aga = aga;
		this.target = target;
		
		// register for begin/end and duration changes
		aga.addAnimation(animate,this);		
		
		String beginattr = animate.getAttribute("begin");
		
		// check for dup conditional
		if(beginattr.compareToIgnoreCase("indefinite")==0)
		{
			dups = new HashMap(10);
		}
		else
		{
			
			// E.g. "walker.begin+1.5s" becomes "walker;1.5s", giving master id "walker" and offset
			// 1.5, which is registered as a 1500 ms delay.
			StringTokenizer toka = new StringTokenizer(beginattr.replace(".begin+",";"),";");						
			String master = toka.nextToken();
			double offset = Double.parseDouble(toka.nextToken().replace('s',' '));
			PathAnimator masteranim = null;
			Element masterelem = target.getOwnerDocument().getElementById(master);
			
			// The master's animator must already be registered under that element, because the
			// result is cast and used without a null check. registerDup ignores the call unless
			// the master's begin was "indefinite".
			masteranim = (PathAnimator)aga.getAnimation(masterelem);
			
			masteranim.registerDup(this,new Long(Math.round(offset*1000)));
			
		}
		
		
		// we need to get the <mpath target> from the basic path specification and get the reference
		// ID for our PATH
		String pathid = ((Element)animate.getElementsByTagName("mpath").item(0)).getAttributeNS("http://www.w3.org/1999/xlink","href").replace('#',' ').trim();			
		// The '#' becomes a space and is trimmed away, so "#track" looks up the id "track".
		path = (SVGOMPathElement)target.getOwnerDocument().getElementById(pathid);
		
		if(path == null)
		{
			logger.debug("Null path");
			return;
		}
		
		// we need to compute the total length of this <path>
		path_length = SVGPathSupport.getTotalLength(path);
		
		// hide target
		target.setAttribute("visibility", "hidden");
		
		// get duration time
		duration = Double.parseDouble(animate.getAttribute("dur").replace('s',' '));
		
		// get target transform if any to ensure we always apply translation after whatever was previously applied
		original_transform = target.getAttribute("transform");
		
		
		// compute increment for animation duration
		computePathIncrement();
	
		synchronized(timertask_lock)
		{
			timertask = null;
		}
		
	}
	
	private void registerDup(PathAnimator dup,Long delay)
	{
		if(dups == null) return;
		
		dups.put(dup,delay);
		
	}
	
	private void scheduleDups()
	{
		if(dups == null) return;
		
		Iterator<PathAnimator> iter = dups.keySet().iterator();
		
		if(iter.hasNext())
		{
			// Created only when there is at least one dependent, which lets endDups tell whether
			// anything was scheduled.
			dupsbegintasks = new HashMap<PathAnimator,TimerTask>(10);
		}
		
		while(iter.hasNext())
		{
			final PathAnimator dup = iter.next();
			Long delay = dups.get(dup);
			
			TimerTask ttask = new TimerTask(){
	        	public void run()
	        	{
	        		dup.aga.invokeLater(new Runnable(){
	        			public void run(){
	        				dup.beginElement();
	        			}
	        		});

	        	}
			};
			
			// One-shot delay counted from the master's begin; when it fires, the task queues the
			// dependent's beginElement.
			aga.timer.schedule(ttask,delay);
			
			dupsbegintasks.put(dup,ttask);
					
		}
		
		
		
	}
	
	private void endDups()
	{
		if(dups == null) return;
		
		Iterator<PathAnimator> iter = dups.keySet().iterator();
		
		while(iter.hasNext())
		{
			PathAnimator dup = iter.next();
			
			if(dupsbegintasks != null)
			{
				TimerTask task = dupsbegintasks.get(dup);
				// Cancelling a task that has already run has no effect, and each dependent is
				// still ended below either way.
				task.cancel();
			}
			
			dup.endElement();
		}
		
		dupsbegintasks = null;

	}
	
	private void resetDups()
	{
		if(dups == null) return;
		
		Iterator<PathAnimator> iter = dups.keySet().iterator();
		
		while(iter.hasNext())
		{
			PathAnimator dup = iter.next();
			dup.resetPathLocation();
		}
		
	}
	
	
	private void computePathIncrement()
	{
		if(path == null) return;
		
		// E.g. a path of length 300 with dur 6s and a 50 ms period gives 300/6*0.05 = 2.5 units
		// per tick, so 120 ticks per lap. A non-positive duration leaves the target still.
		if(duration > 0)
			path_increment = path_length / duration * (AGARuntime.animation_period/(double)1000);
		else
			path_increment = 0.0;
		
		
	}
	
	// increment path location and position target accordingly 
	public void incrementPathLocation()
	{
		current_path_location += path_increment;
		
		// Wraps to the start rather than carrying the overshoot: at 299 with a step of 2.5, 301.5
		// becomes 0.
		if(current_path_location > path_length)
			current_path_location = 0.0;

		// The point is appended as a translate after original_transform rather than replacing it.
		SVGPoint point = SVGPathSupport.getPointAtLength(path,(float)current_path_location);
		
		// now we need to position the opbject
		// we have path location translated for the "original position", but can still add original transforms
		target.setAttribute("transform", original_transform +" translate("+String.format(Locale.ENGLISH,"%f",point.getX())+" "+String.format(Locale.ENGLISH,"%f",point.getY())+")");
				
	}
	
	// reset the path location back to original
	public void resetPathLocation()
	{

		// hide target 
		target.setAttribute("visibility", "hidden");		

		
		// reset to beginning
		target.setAttribute("transform", original_transform);
		
		current_path_location = 0.0;
		
		// Dependents go back to the start and are hidden together with the master.
		if(dups != null) resetDups();
		
	}
	
	
	public void beginElement()
	{		
		synchronized(timertask_lock)
		{
			if(timertask != null) return;
			
			final PathAnimator pather = this;
			
			// Queued before the timer is scheduled, so the reset, reveal and scheduling of
			// dependents are requested ahead of any movement.
			aga.invokeLater(new Runnable(){
				public void run(){
					
					pather.resetPathLocation();			
					
					// show target
					target.setAttribute("visibility","inherit");
					
					pather.scheduleDups();
				}
			});
			
			timertask = new TimerTask(){
	        	public void run()
	        	{
	        			        		
	        		aga.invokeLater(new Runnable(){
	        			public void run(){		        				
	        				pather.incrementPathLocation();		        				        			        			
	        			}
	        		});
	        		
	        			        	}
	        };
	        
	        aga.timer.scheduleAtFixedRate(timertask,0,AGARuntime.animation_period);			
		}
	}

	public void endElement()
	{
		
		synchronized(timertask_lock)
		{
			if(timertask != null)
				timertask.cancel();
			
			// The target stays where it stopped; position and visibility are reset only on the
			// next beginElement.
			endDups();
			
			timertask = null;
		}
		
	}

	
	public void setDuration(double duration)
	{
		
		synchronized(timertask_lock)
		{
			boolean restart = false;
			
			this.duration = duration;
			
			if(timertask != null)
			{
				timertask.cancel();
				timertask = null;
				restart = true;
			}
			
			computePathIncrement();
			
			// The restart goes through beginElement, so the target returns to the start of the
			// path and the dependents are scheduled again.
			if(restart) beginElement();
		}
	}

}
