package com.rennovio.aga.action;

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

/** 
 * <p>The DurationAction action is the class which is attached to an animation element to be 
 * animated via scripts. The actual time based animation is controlled by the animation
 * implementing Duration</p> 
 * <p>
 * the duration is changed according to the evaluated results of the userlogic
 * </p> 
 *
 */
public class DurationAction extends Action {

	private static final Logger logger = LogManager.getLogger(DurationAction.class);

	/**
	 * Holds the last duration sent, so setDuration is only called when the value changes.
	 */
	private double lastValue;
	private Duration animation_proxy;

	/**
	 * Creates an Action that controls the animation duration of a shape
	 * 
	 * @param aga the AGA that sparks the action
	 * @param target the shape the action fires on
	 * @param childParams the child nodes contained in the AGA Sequence
	 */
	public DurationAction(AGARuntime aga, Element target, HashMap childParams) throws InterpreterException {
		super(aga, target, childParams, true);
		if(exceptionFlag) return; // cannot build this action
		animation_proxy = (Duration) aga.getAnimation(target);
		// The startup run happens before lastValue is set to -100, so during that first run
		// lastValue is still the default 0.0 and a first result of 0 is not sent.
		this.scheduleHandleEvent(null, false);
		lastValue = -100;
	}

	/**
	 * build the user logic by combining all the child nodes into one statement of userlogic
	 */
	protected void buildUserLogic(String userlogic) throws InterpreterException {
		String code = singleLineUserLogic(userlogic);
		//set up a Function object with target object as an argument in the aga.UserLogicHolder
		aga.eval("UserLogicHolder."+actionname+" = new Function(\"evt\","+"\"me\",\" return "+code+"\");");		
	}
	
	/**
	 * Runs on the calling thread, unlike actions that queue their work through addVR.
	 */
	public void handleEvent(Event evt) {
        if(Thread.currentThread().isInterrupted()) return;
        if (aga.isStopped())return;

		try {
			// take the value returned by the user logic
			double seconds = runUserLogic(evt);
			if (seconds != lastValue) {
				animation_proxy.setDuration(seconds);
				lastValue = seconds;
			}

		} catch (NullPointerException nfe) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NullPointer Exception in DurationAction's handleEvent: " + nfe);
		} catch (NumberFormatException nfe) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NumberFormat Exception in DurationAction's handleEvent: " + nfe);
		}
	}
	
	/** Run the userlogic provided in the AGA progran
	 * 
	 * @param evt the calling DOM Event
	 * @return the value returned as dx by the userlogic
	 */
	public double runUserLogic(Event evt) {
		Object[] params = new Object[2];
		params[0] = evt;
		params[1] = this;
		double dx = 0;

		try {
			Object obj = null;
			aga.getUserLogicRhinoInterpreter().enterContext();
			obj = ScriptableObject.callMethod(aga.UserLogicHolder, actionname, params);
			org.mozilla.javascript.Context.exit();
			// A null result, or any caught MissingValueException or BadStatusException, gives a
			// duration of 0.
			if (obj == null)
				dx = 0;
			else
				dx = Double.parseDouble(obj.toString());
		} catch (NumberFormatException nfe) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NumberFormatException occured in DurationAction runUserLogic: " + nfe);
			return 0;
		}catch (MissingValueException mve) {
		}
		  catch (BadStatusException e) {
		}
		catch (Exception e) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ",e);
		}
		return dx;
	}
}
