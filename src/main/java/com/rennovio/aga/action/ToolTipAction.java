package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * This is the class that runs and manages action for displaying tool tip text
 * when the mouse is over some sub-shape.
 */
public class ToolTipAction extends Action implements EventListener {
	private static final Logger logger = LogManager.getLogger(ToolTipAction.class);

	private String	text;											// variable used to store tool tip text

	public ToolTipAction(AGARuntime AGA, Element target, HashMap actionMapping) throws InterpreterException {
		super(AGA, target, actionMapping, true);
		if (exceptionFlag) {
			// then an exception occurred problem creating base action stuff, so abort
			return;
		}
		String id = null;
		try {
			id = target.getAttribute("id");	// get the id of the shape
			((EventTarget) target).addEventListener("mouseover", this, false);
			((EventTarget) target).addEventListener("mouseout", this, false);
			// Do an initial run
			scheduleHandleEvent(null, false); // this will set up the initial
												// tool tip text
		}
		catch (Exception e) {
			// An exception occurred.
			StringBuffer sb = new StringBuffer("");
			sb.append(AGARuntime.AGAResources.getString("AGAExceptionWithShape"));
			sb.append(id);
			sb.append(AGARuntime.AGAResources.getString("ToolTipJSException"));
			sb.append(e);
			logger.error(sb);
		}
	} // end constructor

	@Override
	protected void buildUserLogic(String logic) throws InterpreterException {
		// The logic becomes the body of a function of evt and me, so it must be a single
		// expression because it follows "return".
		String singleLineLogic = singleLineUserLogic(logic); // remove opening
																// '[' and closing
																// ']'
		// build a function out of the user logic and place in the
		// UserLogicHolder property with its name as the actionname property
		String createLogic = "UserLogicHolder." + actionname + " = new Function(\"evt\",\"me\",\" return " + singleLineLogic + "\");";
		aga.eval(createLogic);
	}

	@Override
	public void handleEvent(final Event evt) {
        // Skip the work when the thread is interrupted or the runtime is stopping, so no script
        // runs against a shut-down interpreter.
        if ( Thread.currentThread().isInterrupted() ) {
            return;
        }
        if ( aga.isStopped() ) {
            //The RhinoInterpreter is being shutdown
            return;
        }
        // Run the user logic to construct text
		text = runUserLogic(evt);
		// Only mouse events change the tooltip, so the initial run with a null event just computes
		// text and shows nothing.
		if (evt instanceof DOMMouseEvent) {
			// Display or remove tool tip
			final String et = evt.getType();
			class TTRunnable implements Runnable {
				String	text;

				public TTRunnable(String text) {
					this.text = text;
				}

				@Override
				public void run() {
					aga.setToolTipText(text);
				}
			}
			// A mouseover shows the text just computed and a mouseout clears it with null; any
			// other event type changes nothing on screen.
			if (et.compareToIgnoreCase("mouseover") == 0) {
				// Swing components must be updated on the event dispatch thread, so the change is
				// queued there instead of being made here.
				SwingUtilities.invokeLater(new TTRunnable(text));
			} else if (et.compareToIgnoreCase("mouseout") == 0) {
				SwingUtilities.invokeLater(new TTRunnable(null));
			}
		}
	}

	/**
	 * This method does the work of running user logic
	 * 
	 * @param event
	 *            The event that caused the user logic to run
	 * @return A string containing text for the tool tip
	 */
	public String runUserLogic(Event event) {
		Object args[] = new Object[2];
		args[0] = event;
		args[1] = this;
		// If the call fails, this placeholder is returned and shown as the tooltip text.
		Object result = new String("??");
		try {
			// call the function using actionname and pass the event itself
			aga.getUserLogicRhinoInterpreter().enterContext();
			// The value is converted with toString, so a script may return a number or an object
			// as well as a string.
			result = ScriptableObject.callMethod(aga.UserLogicHolder, actionname, args);
			Context.exit();
		} catch (MissingValueException e) {
		} catch (BadStatusException e) {
		} catch (Exception e) {
			logger.error("AGA Exception[ShapeId: " + targetShapeId + "]: Exception in DiscreetColorAction runUserLogic : ", e);
		}
		return result.toString();
	}
} // end class
