/*
 * Invokes a user-script function each time the pointer enters the action element. If the base
 * Action constructor set exceptionFlag, no listener is attached. For each MouseEvent, runUserLogic
 * enters the Rhino context and calls the function named actionname on aga.UserLogicHolder, with
 * the event and this action as its arguments.
 */
package com.rennovio.aga.action;

import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import org.apache.batik.dom.svg.SVGOMElement;
import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

public class MouseOverAction extends Action implements EventListener{

/* handle mouse input */
	private static final Logger logger = LogManager.getLogger(MouseOverAction.class);

public MouseOverAction(AGARuntime runtime,Element action,HashMap<?,?> bb) throws InterpreterException
{
	super(runtime,action,bb,true);
	if(exceptionFlag) return;

	// The "mouseover" listener is added only to Batik SVG elements; any other element never
	// reaches the script.
	if(action instanceof SVGOMElement)
	{
		
		((SVGOMElement) action).addEventListener("mouseover", this, false);
	}
}

// ---------------------------------------------------------------------
// -- EventListener
public void handleEvent(Event evt)
{	
	// Neither an interrupted thread nor a stopped runtime lets the event through to the script.
	if (Thread.currentThread().isInterrupted())
	{
		
		return;
	}
	if(aga.isStopped())
	{
		
		return;
	}
	
		
	if(evt instanceof MouseEvent)
	{
		
			runUserLogic(evt);
		
		
	}
}

public void runUserLogic(Event evt)
{
			
			Object [] linkdata= new Object[2];
			
			linkdata[0] = evt;
			
			linkdata[1] = this;
			
			try
			{
				// MissingValueException and BadStatusException are swallowed without logging;
				// every other exception is logged with targetShapeId.
				aga.getUserLogicRhinoInterpreter().enterContext();
				ScriptableObject.callMethod(aga.UserLogicHolder,actionname,linkdata);
				Context.exit();
			}catch(MissingValueException me)
			{return;
			}catch(BadStatusException be)
			{return;
			}catch(Exception e)
			{
		 		logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ",e);
			}
}

}
