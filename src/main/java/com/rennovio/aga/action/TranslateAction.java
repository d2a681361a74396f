package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * This is the subclass that runs and manages translate actions. There are
 * two key parameters for this action: offsetX and offsetY. These are the
 * amount of translation in x and y (in pixels) at a 100% return value
 * from the user logic.
 */
public class TranslateAction extends Action implements EventListener {
	private static final Logger logger = LogManager.getLogger(TranslateAction.class);

	private double offsetX = 0.0;
	private double offsetY = 0.0;
	private String originXform = null;
	private double lastValue;

	public TranslateAction(AGARuntime AGA, Element target,
			HashMap actionMapping) throws InterpreterException {
		super(AGA, target, actionMapping, true);
		if (exceptionFlag) {
			// then an exception occurred problem creating base action stuff, so
			// abort
			return;
		}
		// get parameters from mapping
		Object temp = null;
		temp = actionMapping.get("offsetX");
		try {
			if (temp != null) {
				// Values are parsed as float and widened to double. An unparsable value is logged
				// and the offset stays 0, so that axis does not move.
				offsetX = Float.parseFloat(temp.toString());
			}
		}
		catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer("");
			sb.append(AGARuntime.AGAResources.getString("AGAExceptionWithShape"));
			sb.append(targetShapeId);
			sb.append(AGARuntime.AGAResources.getString("NumForExTranslateOffsetX"));
			sb.append(e);
			logger.error(sb);
		}
		temp = actionMapping.get("offsetY");
		try {
			if (temp != null) {
				offsetY = Float.parseFloat(temp.toString());
			}
		}
		catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer("");
			sb.append(AGARuntime.AGAResources.getString("AGAExceptionWithShape"));
			sb.append(targetShapeId);
			sb.append(AGARuntime.AGAResources.getString("NumForExTranslateOffsetY"));
			sb.append(e);
			logger.error(sb);
		}

		// Get the original transform attribute of the target.
		originXform = target.getAttribute("transform");

		// Do an initial run
		scheduleHandleEvent(null, false); // this will set the target to it's
											// starting position
	}

	@Override
	protected void buildUserLogic(String logic) throws InterpreterException {
		String singleLineLogic = singleLineUserLogic(logic); // remove opening
																// '[' and closing
																// ']'
		// build a function out of the user logic and place in the
		// UserLogicHolder property with its name as the actionname property
		String createLogic = "UserLogicHolder." + actionname
		                     + " = new Function(\"evt\",\"me\",\" return " + singleLineLogic
		                     + "\");";
		aga.eval(createLogic);
	}

	/**
	 * Translates the target based on the event.
	 */
	@Override
	public void handleEvent(final Event evt) {

		// The script runs inside a Runnable given to aga.addVR, not directly on the calling
		// thread.
		aga.addVR(new Runnable() {
			@Override
			public void run() {
		        if ( Thread.currentThread().isInterrupted() ) {
		            return;
		        }
		        if ( aga.isStopped() ) {
		            //The RhinoInterpreter is being shutdown
		            return;
		        }
				try {
					double value = runUserLogic(evt);
					// Clamp to 0..100 and scale to a fraction, so 150 gives 1.0 and -5 gives 0;
					// for example 50 with offsetX 20 moves 10 pixels.
					value = Math.max(0, Math.min(100,value));
					value = value / 100;
					// Skip the DOM update when the scaled value has not changed. lastValue starts
					// at 0, so an initial result of 0 sets no transform and leaves the original
					// one in place.
					if (value != lastValue) {
						// Only do this if value has changed
						final String newXform = originXform + "translate(" + (value * offsetX) + "," + (value * offsetY) + ")";
						final Element transformTarget = target;
						// The attribute change is passed to aga.invokeLater rather than made on
						// this thread.
						aga.invokeLater(new Runnable() {
							@Override
							public void run() {
								transformTarget.setAttribute("transform",newXform);
							};
						});
						lastValue = value;
					}
				}
				catch (Exception e) {
					StringBuffer sb = new StringBuffer("");
					sb.append(AGARuntime.AGAResources.getString("AGAExceptionWithShape"));
					sb.append(targetShapeId);
					sb.append(AGARuntime.AGAResources
							.getString("JSExTranslateHandleEvent"));
					sb.append(e);
					logger.error(sb);
				}
			}
		},false);

	}

	/**
	 * This method does the work of running the user logic
	 * 
	 * @param event
	 *            The event that caused the user logic to run
	 * @return A double value for the amount of translation
	 */
	public double runUserLogic(Event event) {
		Object args[] = new Object[2];
		args[0] = event;
		args[1] = this;
	try {
		// call the function using actionname and pass the event itself
		aga.getUserLogicRhinoInterpreter().enterContext();
		Object result = ScriptableObject.callMethod(aga.UserLogicHolder, actionname, args);
		Context.exit();
		double d;
		// Did we get a double back
		if (result instanceof Double) {
			d = ((Double) result).doubleValue();
		} else {
			// no, so try a toString and parse it into a double
			d = Double.parseDouble(result.toString());
		}
		return d;
	} catch (MissingValueException e) {
		return 0;
	} catch (BadStatusException e) {
	} catch (Exception e) {
		logger.error("AGA Exception[ShapeId: " + targetShapeId + "]: Exception in DiscreetColorAction runUserLogic : ", e);
	}
		return 0;
	}
} // end class
