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
 * <p>Description: Creates an action to rotate something based on a user
 * function</p>
 *
 */
public class RotateAction extends Action implements EventListener {
    /**
     * The template transform split below is kept in these two fields. It is reused on every update
     * so that only the rotate(...) part changes.
     */
    private String originXform = null;
    private String firstTranslate = null;
    private String secondTranslate = null;
    private double lastvalue;
    private static final Logger logger = LogManager.getLogger(RotateAction.class);

    /**
     * @param aga contains the animation
     * @param target is the handle to the object to be rotated
     * @param attributes contains the various attributes of the
     * SVG rotate element
     */
    public RotateAction(AGARuntime aga, Element target,HashMap attributes) throws InterpreterException {
        super(aga, target, attributes,true);
        // The base constructor sets exceptionFlag when setup failed. In that case no transform is
        // read and no initial update is scheduled.
        if (exceptionFlag) {			
            return;
        }	

        // save the current transform
        originXform = target.getAttribute("transform");
		
        // split out template transform
        int iter = originXform.indexOf("rotate");
        // Example: "translate(10,20) rotate(0) translate(-10,-20)" gives firstTranslate
        // "translate(10,20) " and leaves originXform starting at "rotate". If there is no
        // "rotate", both translate fields stay null.
        if (iter != -1) {
            firstTranslate = originXform.substring(0,iter);
            originXform = originXform.substring(iter);
            
            int temp = originXform.indexOf("translate");
            // Starting one character before "translate" keeps the separating space. With the
            // example above, secondTranslate is " translate(-10,-20)".
            secondTranslate = (temp == -1) ? "" : originXform.substring(temp-1);
        }
		
        // call once to get it correct
        scheduleHandleEvent(null,false);
    }

    /** Invokes the user logic function and applies the
     * value that it returns as the rotation angle.
     * @param evt is passed on to the user logic
     */
    @Override
    public void handleEvent(final Event evt) {
	 aga.addVR(new Runnable() 
	 {
	 	@Override
	 	public void run() {
		    if (Thread.currentThread().isInterrupted()) return;
		    if (aga.isStopped()) return;
			try {
				double value = runUserLogic(evt);	
				 // Brings the angle into -360..360, so 725 becomes 5 and -370 becomes -10. Exactly
				 // 360 and -360 are left as they are.
				 while (value > 360) {
					 value-= 360;
				 }
				 while (value < -360) {
					 value += 360;
				 }
				
				// An unchanged angle causes no DOM write. Because lastvalue starts at 0, a first
				// result of 0 leaves the transform untouched.
				if (value == lastvalue) return;
				
	            	// set the new rotation
				String newXform = (firstTranslate == null ? "" : firstTranslate) + "rotate(" + value + ")"
						+ (secondTranslate == null ? "" : secondTranslate);
				// The DOM change is queued through invokeLater instead of being made on this
				// worker thread.
				aga.invokeLater (new Runnable() {
					@Override
					public void run() {
						target.setAttribute("transform", newXform);
					}
				});
				lastvalue = value;
			} catch (NullPointerException e) {		
					logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NullPointer Exception in Rotate Action handleEvent: "+e);
			} catch (NumberFormatException e) {		
					logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: NumberFormatException Exception in Rotate Action handleEvent: "+e);
			}catch (Exception e) {		
					logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Jxception in Rotate Action handleEvent: "+e);
			}
		}
		}, false);
    }
	
    @Override
    protected void buildUserLogic(String aUserLogic) throws InterpreterException {
		String userLogicLine = singleLineUserLogic(aUserLogic);
		aga.eval("UserLogicHolder."+actionname+" = new Function(\"evt\",\"me\",\" return "+ userLogicLine + "\");");
	}
	
	 public double runUserLogic(Event evt) {
		Object[] args = new Object[2];
		args[0] = (Object) evt;	
		args[1] = this;
		Object result = null;
		try {
			aga.getUserLogicRhinoInterpreter().enterContext();
			result = ScriptableObject.callMethod(aga.UserLogicHolder,actionname,args);	
			 
			Context.exit();

			 // Numbers come back from the script as Double. Any other result is parsed from its
			 // string form. A null or non-numeric result is caught below and gives 0.0.
			 if (result instanceof Double) {
				 return ((Double)result).doubleValue();
			 }else {
				 return Double.parseDouble(result.toString());
			 }
		} catch (MissingValueException mve) {
			return 0.0;
		} catch (BadStatusException bse)  {
			// Falls through to the default value
		} catch (Exception e) {
			logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ", e);
			return 0.0;
		}
		return 0.0;
	}	

}
