package com.rennovio.aga.action;

import com.rennovio.aga.AGALogger;
import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/** <p> The BeginEndAction is a class which should be used together with an animation tag to 
 * switch the animation between the begin and end state.</p>
 * 
 * <p> The userlogic is used to decide if the animation begin- or end-event method
 * beginElement() or endElement() is called.</p>
 *
 */
public class BeginEndAction extends Action implements EventListener {

	/**
	 * Set in the constructor from the animation registered for the target; the cast requires that
	 * animation to implement BeginEnd.
	 */
	private BeginEnd animation_proxy;
	private static final Logger logger  = LogManager.getLogger(BeginEndAction.class);
	/**
	 * Tracks whether this action last called beginElement, so endElement is only sent after a
	 * begin.
	 */
	private boolean isRunning = false;

	/** Creates an Action that begins or ends the animation of a shape
	 * 
	 * @param aga the AGA that sparks the action
	 * @param target the shape the action fires on
	 * @param childParams the child nodes contained in the AGA Sequence
	 */
	public BeginEndAction(AGARuntime aga, Element target, HashMap childParams) throws InterpreterException 
	{
		// The superclass sets exceptionFlag when the action cannot be built; the constructor then
		// stops, leaving animation_proxy null.
		super(aga,target,childParams,true);
		if(exceptionFlag) return; // cannot build this action
		animation_proxy = (BeginEnd)aga.getAnimation(target);
		// A null event runs the user logic once at startup, so the animation reflects the current
		// state before any event arrives.
		this.scheduleHandleEvent(null, false); //schedule an initial startup run of the action
	}

	/** Evaluate the userlogic and begin or end the animation
	 * of the target accordingly
	 */
	public void handleEvent(final Event evt) {
		// The work is queued through addVR rather than run on the calling thread.
		aga.addVR(new Runnable() {
			public void run() {
				/* check the interrupted flag, and do not run the runnable if the interrupted flag is raised
				 */
				if(Thread.currentThread().isInterrupted()) return;
				// A stopped runtime drops the queued work without evaluating user logic.
				if (aga.isStopped())return;

				boolean shouldBegin = runUserLogic(evt);
				try{
					if(shouldBegin) {
						AGALogger.println("beginning");
						isRunning = true;
						animation_proxy.beginElement();
					} else if (isRunning()) {
						AGALogger.println("ending");
						isRunning = false;
						animation_proxy.endElement();

						// re-run an action queued for this shape and color attribute
						Object animation = aga.getAnimation(target);
						if(animation instanceof FlashAnimator) {
							FlashAnimator fl = (FlashAnimator)animation;
							String colorAttribute = fl.getColorAttribute();
							Action queuedAction = aga.getActionFromQueue(targetShapeId+colorAttribute);
							if(queuedAction != null) {
								queuedAction.scheduleHandleEvent(null, false);
								aga.removeActionFromQueue(targetShapeId+colorAttribute);
							}
						}
					}

				} catch (Exception e) {
					logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in BeginEndAction handle event", e);
				}//end of try-catch
			}//end of run()
		}, false);
	}

	@Override
	protected void buildUserLogic( String UserLogic ) throws InterpreterException {
		buildUserLogicExpression(UserLogic);		
	}

	/** Run the userlogic provided in the AGA progran
	 * 
	 * @param evt the calling DOM Event
	 * @return true if the animation should begin
	 */
	public boolean runUserLogic(Event evt)  {
		Object[] params = new Object[ 2 ];
		params[0] = evt;
		params[1] = this;
		try
		{
			aga.getUserLogicRhinoInterpreter().enterContext();
			Object res = ScriptableObject.callMethod( aga.UserLogicHolder, actionname, params);
			org.mozilla.javascript.Context.exit();
			// The result's string form is parsed, so only "true" in any letter case begins the
			// animation.
			return new Boolean( res.toString() ).booleanValue();
		}
		catch (MissingValueException e)
		{
			// A missing value ends a running animation, because false is treated as end.
			return false;
		}
		catch (BadStatusException e)
		{
		}
		catch ( Exception e )
		{
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in BeginEndAction runUserLogic : ",e);
			return false;
		}
		return false;
	}

	public boolean isRunning() {
		return isRunning;
	}
}
