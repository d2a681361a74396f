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
 * <p>Description:Creates an action to set the fill of something based on a
 * user function</p>
 *
 */
public class SetFillAction extends Action implements EventListener {
    private static final Logger logger = LogManager.getLogger(SetFillAction.class);

    /**
     * @param aga contains the animation
     * @param target is the handle to the object to have the
     * fill set
     * @param attributes contains the various attributes of the action
     */
    public SetFillAction(AGARuntime aga, Element target, HashMap attributes) throws InterpreterException {
        super(aga, target, attributes,true);
        if (exceptionFlag) {			
            return;
        }	
		// call once to get it correct
		scheduleHandleEvent(null,false);
    }
	
    /** Invokes the user logic function and applies the
     * value that it returns as the fill.
     * @param evt is passed on to the user logic
     */
    @Override
    public void handleEvent(final Event evt) {
        aga.addVR(new Runnable()
        {
        @Override
        public void run() 
        {
        	if (Thread.currentThread().isInterrupted()) return;
	    	if (aga.isStopped()) return;
            Object[] args = new Object[2];
            try {
					
                 String value = runUserLogic(evt);	
				 
                 // "??" means the user logic gave no usable value, so nothing is changed.
                 if (value.equals("??")) return;

                 args[0] = "fill";			
                 args[1] = value;				
                 // The element's own fill goes through invokeLater, but the children are updated
                 // directly on this worker thread.
                 final String newrgb = value.toString();

                 final Element thandle = target;
				 aga.invokeLater (new Runnable() {
					@Override
					public void run() {
 					    thandle.setAttribute("fill", newrgb);
					}
				 });
				 // Child elements get the same fill value.
				 operateOnAllChildren(target,"fill",value.toString());
            } catch(Exception jse) {
            	logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: JSException in SetFillAction handleEvent: " + jse.toString());
            }
		}}, false);		
    }
	
    @Override
    protected void buildUserLogic(String aUserLogic) throws InterpreterException {
		String userLogicLine = singleLineUserLogic(aUserLogic);
		aga.eval("UserLogicHolder."+actionname+" = new Function(\"evt\",\"me\",\" return "+ userLogicLine + "\");");
	}
	
	/** Invokes the user logic function and returns its
     * value as a string, or "??" when it fails.
     * @param evt is passed on to the user logic
     */
	public String runUserLogic(Event evt) {
			Object[] args = new Object[2];
			args[0] = (Object) evt;	
			args[1] = this;
			// The result starts as "??". A MissingValueException or BadStatusException therefore
			// leaves it at that value and the update is skipped.
			Object result = new String("??");
			try {
				aga.getUserLogicRhinoInterpreter().enterContext();
				result = ScriptableObject.callMethod(aga.UserLogicHolder,actionname,args);	
				 
				Context.exit();

			}catch(MissingValueException mve)
			{
				
			} catch (BadStatusException bse)  {
				// Do nothing...
			} catch (Exception e) {
				logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ", e);
				return "??";
			}
			
			return result.toString();
		}	
			
	
		public Object getAttribute() {
			return new String("fill");
		}
	
}
