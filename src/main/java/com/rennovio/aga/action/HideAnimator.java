/*
 * Fades a target element's opacity up and down in a repeating triangle wave while its animation
 * runs, then restores the attribute when it ends. The constructor registers with the runtime,
 * reads the "dur" seconds value and derives the step per tick. beginElement starts a fixed-rate
 * timer whose ticks hand incrementOpacity to aga.invokeLater. endElement cancels that timer and
 * queues resetOpacity. timertask_lock guards timertask across beginElement, endElement and
 * setDuration.
 */
package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimerTask;

import org.w3c.dom.Element;

public class HideAnimator implements BeginEnd,Duration{

		private AGARuntime aga;
		private Element target;
		/**
		 * Raw "opacity" value read at construction; resetOpacity treats a blank value as a signal
		 * to remove the attribute.
		 */
		private String original_opacity;
		private double duration;
		/**
		 * Starts at 0 and is not reset by endElement, so a restarted fade continues from its last
		 * value.
		 */
		private double current_opacity;
		private boolean increment;
		private double opacity_increment;
		private TimerTask timertask;
		private Object timertask_lock = new Object(); 
		
		public HideAnimator(AGARuntime aga, Element target, Element action, HashMap<?,?> bb)
		{
			this.aga = aga;
			this.target = target;
			
			// start by fading in
			increment = true;
			
			// register for duration and start changes
			aga.addAnimation(action,this);
			// Turns "4s" into "4 ", which parseDouble accepts because it ignores surrounding
			// whitespace.
			duration = Double.parseDouble(action.getAttribute("dur").replace('s',' '));
			
			// get original opacity of this target
			original_opacity = target.getAttribute("opacity");
			
			computeOpacityIncrement();
			
			
			synchronized(timertask_lock)
			{
				timertask = null;
			}
			
			
		}
		
		public void incrementOpacity()
		{
			
			// Direction flips only at the bounds, so the value climbs from 0 to 1 and falls back
			// to 0 again and again.
			if(increment)
			{
				if(current_opacity >= 1)
					increment = false;
			}
			else
			{
				if(current_opacity <= 0)
					increment = true;
			}
			
			
			if(increment)
			{
				current_opacity += opacity_increment;
				
				if(current_opacity > 1)
					current_opacity = 1;
			
			}
			else
			{
				current_opacity -= opacity_increment;
				
				if(current_opacity <  0)
					current_opacity= 0;
			}

			
			target.setAttribute("opacity",String.format(Locale.ENGLISH,"%f",current_opacity));
			
		}
		
		public void resetOpacity()
		{
			if(original_opacity==null||original_opacity.trim().length() == 0)
				target.removeAttribute("opacity");
			else
				target.setAttribute("opacity",original_opacity);
		}
		
		
		
		public void computeOpacityIncrement()
		{
			// One cycle rises and falls, covering 2 units per duration; e.g. dur 4s with a 50 ms
			// period gives 2/4*0.05 = 0.025 per tick, 40 ticks each way. Zero duration yields 0,
			// and beginElement then refuses to start.
			if(duration != 0)
				opacity_increment = 2 / duration * (AGARuntime.animation_period/(double)1000);
			else
				opacity_increment = 0;
			
			
		}
		
		
		
		public void beginElement()
		{
		
			synchronized(timertask_lock)
			{
				// Either a timer is already running, or the step is zero and would never change
				// the opacity.
				if(timertask != null || opacity_increment == 0) return;
				
				timertask = new TimerTask(){
		        	public void run()
		        	{
		        			        		
		        		aga.invokeLater(new Runnable(){
		        			public void run(){		        				
		        				incrementOpacity();		        				        			        			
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
		        
				aga.invokeLater(new Runnable(){
					public void run(){
						resetOpacity();					        			        			
					}
				});
		        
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
				
				computeOpacityIncrement();
				
				// Restarts with the new step; the lock is reentrant, so calling beginElement while
				// holding it is allowed.
				if(restart) beginElement();
			}
			
		}

	
	}
