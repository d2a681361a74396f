package com.rennovio.aga.action;

import com.rennovio.aga.AGALogger;
import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import org.apache.batik.dom.svg.SVGOMElement;
import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

/**
 * Provides support for applying clicks in same element by comparing click count. 
 * The userlogic is run if the click counter is the same as set in the child nodes.
 */
public class ClickAction extends Action implements EventListener {

    private static final Logger logger  = LogManager.getLogger(ClickAction.class);
    private int count;

    public ClickAction(AGARuntime aga, Element target, HashMap childParams) throws InterpreterException {
      
        // The superclass sets exceptionFlag when the action cannot be built; no listener is added
        // then.
        super(aga,target,childParams, true);
        if(exceptionFlag) return; // cannot build this action
        AGALogger.println("Building CLickAction: " + this.actionname);
        AGALogger.println("targetElement ID: " + target.getAttribute("id"));

        // Parse the click count from the action. If not a number set value to 1.
        try {
            count = Integer.parseInt((String) childParams.get("count"));
        } catch (NumberFormatException e) {
            logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NumberFormat Exception in Click Action: " + e);
            logger.error("AGA Exception: Click count is now set to 1 by Default");
            count = 1;
        }
        
        // The click listener is only attached to Batik SVG elements; other targets never receive
        // clicks.
        if(target instanceof SVGOMElement)
            ((SVGOMElement)target).addEventListener("click", this, false);

    }

    public void handleEvent(Event evt) {
        if(Thread.currentThread().isInterrupted()) return;
        if (aga.isStopped())return;

        // Ensure the Mouse event is a click and that the click count matches
        // the specified number. If it is then run the userlogic.
        if (evt instanceof MouseEvent && ((MouseEvent) evt).getDetail() == count)
        runUserLogic(evt);
    }

    /** Run the userlogic provided in the AGA progran 
     * 
     * @param evt the calling DOM Event
     */
    public void runUserLogic(Event evt) {
        Object[] params = new Object[ 2 ];
        params[0] = evt;
        params[1] = this;

        // The result of the user logic is ignored; the script itself does the work.
        try {
            aga.getUserLogicRhinoInterpreter().enterContext();
            ScriptableObject.callMethod(aga.UserLogicHolder, actionname, params);
            org.mozilla.javascript.Context.exit();
        } catch ( MissingValueException mve ) {
        }catch (BadStatusException e) {
		}
        catch (Exception e) {
            logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in ClickAction runUserLogic : ",e);
        }
    }
}
