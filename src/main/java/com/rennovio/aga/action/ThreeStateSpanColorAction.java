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
 * Sets a color attribute of the target to a color interpolated from a low to
 * a mid color (0-50) or from the mid to a high color (50-100), based on the
 * result of the user logic.
 */
public class ThreeStateSpanColorAction extends Action implements EventListener {

	private static final Logger logger = LogManager
			.getLogger(ThreeStateSpanColorAction.class);

	private int lowRed;
	private int highRed;
	private int midRed;
	private int lowGreen;
	private int highGreen;
	private int midGreen;
	private int lowBlue;
	private int highBlue;
	private int midBlue;

	/**
	 * Outside the capped 0-100 range, so the first value always triggers an update.
	 */
	private double lastValue = -999.99;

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
	public ThreeStateSpanColorAction(AGARuntime aga, Element target,
			HashMap parameter_map) throws InterpreterException {
		super(aga, target, parameter_map, true);

		if (exceptionFlag) {
			return;
		}

		// Unlike the two-color action, the attribute read and first scheduled run sit inside the
		// try, so a bad number leaves attribute null and nothing scheduled.
		try {
			// the parameter map gives the color range and the attribute
			// to apply it to.
			Object lr = parameter_map.get("lr");
			if (lr != null)
				lowRed = Integer.parseInt(lr.toString());

			Object hr = parameter_map.get("hr");
			if (hr != null)
				highRed = Integer.parseInt(hr.toString());

			Object mr = parameter_map.get("mr");
			if (mr != null)
				midRed = Integer.parseInt(mr.toString());

			Object lg = parameter_map.get("lg");
			if (lg != null)
				lowGreen = Integer.parseInt(lg.toString());

			Object hg = parameter_map.get("hg");
			if (hg != null)
				highGreen = Integer.parseInt(hg.toString());

			Object mg = parameter_map.get("mg");
			if (mg != null)
				midGreen = Integer.parseInt(mg.toString());

			Object lb = parameter_map.get("lb");
			if (lb != null)
				lowBlue = Integer.parseInt(lb.toString());

			Object hb = parameter_map.get("hb");
			if (hb != null)
				highBlue = Integer.parseInt(hb.toString());

			Object mb = parameter_map.get("mb");
			if (mb != null)
				midBlue = Integer.parseInt(mb.toString());

			attribute = parameter_map.get("attribute");

			scheduleHandleEvent(null, false);// Don't pass it an event now. We
												// don't have one yet.
												// Just get it ready.
		} catch (NumberFormatException nfe) {
			StringBuffer buf = new StringBuffer("");
			buf
					.append(AGARuntime.AGAResources
							.getString("AGAExceptionWithShape"));
			buf.append(targetShapeId);
			buf
					.append(AGARuntime.AGAResources
							.getString("NumForExThreeStateSpan"));
			buf.append(nfe);
			logger.error(buf);
		}

		
		
	}

	protected void buildUserLogic(String user_logic_b64)
			throws InterpreterException {

		String func = singleLineUserLogic(user_logic_b64);

		aga.eval("UserLogicHolder."
				+ actionname
				+ " = new Function(\"evt\",\"me\",\" return "
				+ func
				+ "\");");
	}

	/**
	 * Ask the visual response worker thread for this shape to run the user
	 * logic, and then change the value of the attribute in the SVGDocument DOM
	 * based on the interpolated color.
	 */
	public void handleEvent(Event evt) {

		aga.addVR(new Runnable() {

			public void run() {
		        if (Thread.currentThread().isInterrupted()){
		        	return;
        		}
				if (aga.isStopped()) {
					return;
				}
				
				double value;
				String redStr = "";
				String greenStr = "";
				String blueStr = "";
				// Values up to 50 blend low to mid; above 50 blend mid to high, so 50 exactly
				// gives the mid color.
				float breakPoint = 50;

				try {
					value = Math.max(0.0, Math.min(100.0,
							runUserLogic(evt))); // cap between
																	// 0
																	// and
																	// 100

					// a double != double works just fine here as long as no
					// calculation has occurred
					if (value != lastValue) {
						// Set before the color is built, so a value that then fails to convert is
						// not retried until it changes.
						lastValue = value;

						if (value <= breakPoint) { // the midpoint
							// low value case, interpolate low color to mid color
							redStr = "" + Math.round(((value * (midRed - lowRed))
										/ breakPoint + lowRed));

							greenStr = "" + Math.round(((value * (midGreen - lowGreen))
										/ breakPoint + lowGreen));
							
							blueStr = "" + Math.round(((value * (midBlue - lowBlue))
										/ breakPoint + lowBlue));

						} else if (value > breakPoint) {
							// interpolate mid color to high color cases
							double subIntervalPivot = value - 50.0;
							redStr = "" + Math.round(((subIntervalPivot * (highRed - midRed))
										/ 50.0 + midRed));

							greenStr = "" + Math.round(((subIntervalPivot * (highGreen - midGreen))
										/ 50.0 + midGreen));
							
							blueStr = "" + Math.round(((subIntervalPivot * (highBlue - midBlue))
										/ 50.0 + midBlue));	
						}
						
						// a NaN value matches neither branch and fails to parse here
						redStr = Integer.toHexString(Integer.parseInt(redStr));
						if (redStr.length() == 1) {
							redStr = "0" + redStr;
						}
						
						greenStr = Integer.toHexString(Integer.parseInt(greenStr));
						if (greenStr.length() == 1) {
							greenStr = "0" + greenStr;
						}
						
						blueStr = Integer.toHexString(Integer.parseInt(blueStr));
						if (blueStr.length() == 1) {
							blueStr = "0" + blueStr;
						}
						final String newrgb = "#" + redStr + greenStr + blueStr;

						// Throws when no attribute was set; the general handler below logs it.
						final String attrName = attribute.toString();

						aga.invokeLater(new Runnable() {

							public void run() {
								target.setAttribute(attrName, newrgb);
							}

						});

						operateOnAllChildren(target, attribute);
					}
				} catch (NumberFormatException e) {
					StringBuffer buf = new StringBuffer("");
					buf
							.append(AGARuntime.AGAResources
									.getString("AGAExceptionWithShape"));
					buf.append(targetShapeId);
					buf
							.append(AGARuntime.AGAResources
									.getString("NumForExThreeStateHandleEvent"));
					buf.append(e);
					logger.error(buf);
				} catch (Exception e2) {
					StringBuffer buf = new StringBuffer("");
					buf
							.append(AGARuntime.AGAResources
									.getString("AGAExceptionWithShape"));
					buf.append(targetShapeId);
					buf
							.append(AGARuntime.AGAResources
									.getString("JSExThreeStateHandleEvent"));
					buf.append(e2);
					logger.error(buf);
				}

			}

		}, false);
	}

	/**
	 * Run the user JavaScript logic and return a number
	 */
	public double runUserLogic(Event evt) {
		Object[] args = { evt, this };
		// Stays 0.0 on any caught exception, which the caller maps to the low color.
		double result = 0.0f;

		try {
			aga.getUserLogicRhinoInterpreter().enterContext();
			Object resultObj = ScriptableObject.callMethod(
					aga.UserLogicHolder, actionname, args);
			Context.exit();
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
					+ "]: Exception in DiscreetColorAction runUserLogic : ",
					jse);
		}
		return result;
		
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
