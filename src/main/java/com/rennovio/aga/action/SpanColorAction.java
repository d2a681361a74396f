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
 * Sets a color attribute of the target to a color interpolated between a low
 * and a high color, based on the 0-100 result of the user logic.
 */
public class SpanColorAction extends Action implements EventListener {

	private static final Logger logger = LogManager
			.getLogger(SpanColorAction.class);

	private int lowRed;
	private int highRed;
	private int lowGreen;
	private int highGreen;
	private int lowBlue;
	private int highBlue;

	/**
	 * Starts outside the 0-100 range the value is capped to, so the first real value always
	 * differs and the first run always writes a color.
	 */
	private double lastValue = -999.00;

	private Object attribute;

	/**
	 * 
	 * @param aga
	 * @param target
	 *            the element to be affected by this action.
	 * @param parameter_map
	 *            contains the mapping between variables and their values.
	 * @throws InterpreterException
	 */
	public SpanColorAction(AGARuntime aga, Element target, HashMap parameter_map)
			throws InterpreterException {
		super(aga, target, parameter_map, true);

		// When the base class flagged a problem, no colors are parsed and no first run is
		// scheduled, leaving the action inert.
		if (exceptionFlag) {
			return;
		}

		// A bad number stops parsing at that key; channels already parsed keep their values and
		// the rest stay 0.
		try {
			// the parameter map gives the color range and the attribute
			// to apply it to.
			Object lr = parameter_map.get("lr");
			if (lr != null)
				lowRed = Integer.parseInt(lr.toString());

			Object hr = parameter_map.get("hr");
			if (hr != null)
				highRed = Integer.parseInt(hr.toString());

			Object lg = parameter_map.get("lg");
			if (lg != null)
				lowGreen = Integer.parseInt(lg.toString());

			Object hg = parameter_map.get("hg");
			if (hg != null)
				highGreen = Integer.parseInt(hg.toString());

			Object lb = parameter_map.get("lb");
			if (lb != null)
				lowBlue = Integer.parseInt(lb.toString());

			Object hb = parameter_map.get("hb");
			if (hb != null)
				highBlue = Integer.parseInt(hb.toString());
		} catch (NumberFormatException e) {
			logger.error("AGA Exception[ShapeId: " + targetShapeId
					+ "]: NumberFormatException in SpanColorAction Constructor: " + e);
		}

		// Read outside the try, so the attribute name is kept even when a color value fails to
		// parse.
		attribute = parameter_map.get("attribute");

		// Passes no event, so the first run of the user logic sees a null evt.
		scheduleHandleEvent(null, false);
	}

	/**
	 * Ask the visual response worker thread for this shape to run the user
	 * logic, and then change the value of the attribute in the SVGDocument DOM
	 * based on the interpolated color.
	 */
	public void handleEvent(Event evt) {

		aga.addVR(new Runnable() {

			@Override
			public void run() {
		        if (Thread.currentThread().isInterrupted()){
		        	return;
        		}
				if (aga.isStopped()) {
					return;
				}

				try {
					// Results outside 0-100 are clamped, so the color never leaves the low-high
					// range.
					double value = Math.max(0.0,
							Math.min(100.0, runUserLogic(evt))); // cap between 0
																	// and 100

					// a double != double works just fine here as long as no
					// calculation has occurred
					if (value != lastValue) {
						// Linear interpolation per channel, e.g. value 25 with low 0 and high 200
						// gives round(25*200/100 + 0) = 50, hex 32.
						long red = Math.round((value * (highRed - lowRed))
								/ 100.0 + lowRed);
						String result = "" + red;
						String redStr = Integer.toHexString(Integer
								.parseInt(result));
						// Pads single-digit hex to two digits so every channel takes exactly two
						// characters in the #rrggbb string.
						if (redStr.length() == 1) {
							redStr = "0" + redStr;
						}
						
						long green = Math.round((value * (highGreen - lowGreen))
								/ 100.0 + lowGreen);
						String result2 = "" + green;
						String greenStr = Integer.toHexString(Integer
								.parseInt(result2));
						if (greenStr.length() == 1) {
							greenStr = "0" + greenStr;
						}
						
						long blue = Math.round((value * (highBlue - lowBlue))
								/ 100.0 + lowBlue);
						String result3 = "" + blue;
						String blueStr = Integer.toHexString(Integer
								.parseInt(result3));
						if (blueStr.length() == 1) {
							blueStr = "0" + blueStr;
						}
						
						final String newrgb = "#" + redStr + greenStr + blueStr;

						final String attrName = attribute.toString();

						// The DOM write is handed to invokeLater rather than done on this worker
						// thread.
						aga.invokeLater(new Runnable() {

							public void run() {
								target.setAttribute(attrName, newrgb);
							}

						});

						operateOnAllChildren(target, attribute);

						// Stored only after a successful update, so a failed run is retried on the
						// next event.
						lastValue = value;
					}
				} catch (NumberFormatException e) {
					logger.error("AGA Exception[ShapeId: " + targetShapeId
							+ "]: NumberFormatException occured in SpanColorAction handleEvent: " + e);
				} catch (Exception e) {
					logger.error("AGA Exception[ShapeId: " + targetShapeId
							+ "]: Exception occured in SpanColorAction handleEvent: " + e);
				}

			}

		}, false);
	}

	/**
	 * Run the user JavaScript logic and return a number
	 */
	public double runUserLogic(Event evt) {
		Object[] args = { evt, this };
		double result = 0.0;
		Object resultObj;
		try {
			aga.getUserLogicRhinoInterpreter().enterContext();
			resultObj = ScriptableObject.callMethod(aga.UserLogicHolder,
					actionname, args);
			Context.exit();
			// Any non-Double result goes through its string form; a value that does not parse is
			// logged and 0.0 is returned.
			if (resultObj instanceof Double) {
				result = (double) (Double) resultObj;
			} else {
				
				//assume int or String generated properly
				result = Double.parseDouble(resultObj.toString());
						
			}
		} catch (MissingValueException mve) {
			// the default value is returned
		} catch (BadStatusException bse) {
			// Do nothing now. It was already logged.
		} catch (Exception jse) {
			logger.error("AGA Exception[ShapeId: " + targetShapeId
					+ "]: Exception in DiscreetColorAction runUserLogic : ", jse);
		}
		// Stays 0.0 on any caught exception, which the caller maps to the low color.
		return result;
	}

	protected void buildUserLogic(String user_logic_b64)
			throws InterpreterException {

		String func = singleLineUserLogic(user_logic_b64);

		// The user logic becomes the body of a two-argument function, evt and me, stored on
		// UserLogicHolder under this action's name.
		aga.eval("UserLogicHolder."
				+ actionname
				+ " = new Function(\"evt\",\"me\",\" return "
				+ func
				+ "\");");
	}

	/**
	 * Returns an empty string rather than null when no attribute was configured.
	 */
	public Object getAttribute() {
		if (attribute == null)
			return "";
		else
			return attribute;
	}

}
