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

/**
 * <p>
 * The DiscreteColorAction is a class which changes the color of a shape based 
 * on the pre-defined number of enumeration, to be executed in the XML thread.
 *<p>
 * 
 */
public class DiscreteColorAction extends Action implements EventListener {

	private static final Logger logger = LogManager.getLogger(DiscreteColorAction.class);	
	private int enumCount;
	private Object attribute;

	private double[] enumElements;
	private Object obj;
	private Object[] rgb;
	/**
	 * Starts at -1 so the first evaluated value is applied unless it is -1, which is also the
	 * error result.
	 */
	private double lastValue = -1;

	/**
	 * Creates an Action that controls the color of a shape
	 * 
	 * @param aga the AGA that sparks the action
	 * @param target the shape the action fires on
	 * @param childParams the child nodes contained in the AGA Sequence
	 */
	public DiscreteColorAction(AGARuntime aga, Element target, HashMap childParams) throws InterpreterException {
		super(aga, target, childParams, true);
		if(exceptionFlag) return; // cannot build this action
		// Without an enumcount entry enumCount stays 0, the arrays are empty and every value fails
		// to match.
		obj = childParams.get("enumcount");
		if (obj != null)enumCount = Integer.parseInt(obj.toString());

		obj = childParams.get("attribute");
		if (obj != null)attribute = obj;

		enumElements = new double[enumCount];
		try {
			// A bad entry stops parsing; later enum slots stay 0.0 and can match a value of 0.
			for (int i = 0; i < enumCount; i++)
				enumElements[i] = Double.parseDouble(("" + childParams.get("enum" + i)).trim());

		} catch (NumberFormatException nfe) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NumberFormat Exception in DiscreteAction: " + nfe);
		}

		rgb = new Object[enumCount];
		for (int i = 0; i < enumCount; i++)
			rgb[i] = childParams.get("RGB" + i);

		scheduleHandleEvent(null, false);
	}


	public void handleEvent(final Event evt) {
		aga.addVR(new Runnable() {
			public void run() {
				/* check the interrupted flag, and do not run the runnable if the interrupted flag is raised
				 */
				if(Thread.currentThread().isInterrupted()) return;
				if (aga.isStopped())return;
				
				double value = 0;
				try {
					value = runUserLogic(evt);
					// Repeated values are skipped, so the attribute is set only when the evaluated
					// value changes.
					if (value == lastValue)
						return; 

					int index = -1;
					for (int i = 0; i < enumElements.length; i++) {
						// Exact double comparison: 1 matches enum "1.0" but not 0.9999.
						if (enumElements[i] == value) {
							index = i;
							break;
						}
					}

					if (index != -1) {
						obj = rgb[index];
						final String attr = attribute.toString();
						final String val = obj.toString();
						try {
							// The attribute change runs on the XML thread via invokeLater, not on
							// this worker thread.
							aga.invokeLater(new Runnable() {
								public void run() {
									target.setAttribute(attr, val);
								}
							});
						} catch (Exception e) {
							logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception occured in DiscreteColorAction " + e);
						}
						
						// lastValue is updated only on a match, so an unmatched value is evaluated
						// and logged again next time.
						lastValue = value;
						operateOnAllChildren(target, attribute);
					} else {
						logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Discrete Color Enumeration Match Failed: " + value);
					}

				} catch (Exception e) {
					logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception occured in DiscreteColorAction runUserLogic: " + e);
				}//end of try-catch block
			}
		}, false);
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
	 * Run the userlogic provided in the AGA progran
	 * 
	 * @param evt the calling DOM Event
	 * @return the value returned as dx by the userlogic
	 */
	public double runUserLogic(Event evt) {
		Object[] params = new Object[2];
		params[0] = evt;
		params[1] = this;
		// -1 is returned when evaluation fails, and also when a MissingValueException or
		// BadStatusException is caught.
		double dx = -1;
		
		try {
			Object obj = null;
			aga.getUserLogicRhinoInterpreter().enterContext();
			obj = ScriptableObject.callMethod(aga.UserLogicHolder, actionname, params);
			org.mozilla.javascript.Context.exit();
			
			if (obj instanceof Double)
				dx = ((Double) obj).doubleValue();
			else
				dx = Double.parseDouble(obj.toString());
		
		} catch (MissingValueException mve) {
		}
		  catch (BadStatusException e) {
		}
		catch (Exception e) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ",e);
			return -1;
		}
		AGALogger.log(new String("DiscreetColorAction(" + actionname + ") evaluated=" + dx).getBytes());
		return dx;
	}

	/**
	 * Returns an empty string instead of null when no attribute was configured.
	 */
	public Object getAttribute() {
		if (attribute == null)
			return "";
		return attribute;
	}
}
