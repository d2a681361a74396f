/*
 * Scales an SVG element by a percentage returned from a user script expression while keeping a
 * centre point fixed. The constructor reads per-axis offset factors, takes the centre from the
 * translate before "scale" in the element's transform, and schedules one run with a null event.
 * Each run gets its value from runUserLogic, which calls the function built by buildUserLogic,
 * then turns the result into a "scale(...) translate(...)" string and queues the DOM write via
 * invokeLater. lastvalue, shared across runs, stops the same value from being written twice in a
 * row.
 */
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
 * <p>Description: Creates an action to Scale something based on a user
 * function</p>
 *
 */
public class ScaleAction extends Action implements EventListener {
    /**
     * Per-axis factor applied to the percentage; exactly 1 leaves that axis unscaled, and 0 (the
     * value when the attribute is absent) is replaced by 0.001 when scaling.
     */
    private double offsetX;
    private double offsetY;
    /**
     * -999.99 is a sentinel meaning no value has been applied yet.
     */
    private double lastvalue = -999.99;
    /**
     * The template's first translate, whose numbers are the centre of the scaling. An element whose
     * transform has no scale part has no template and is scaled about the origin.
     */
    private String firstTranslate = "translate(0,0) ";
    private String secondTranslate;
    private static final Logger logger = LogManager.getLogger(ScaleAction.class);

    /**
     * @param aga contains the animation
     * @param target is the handle to the object to be scaled
     * @param attributes contains the various attributes of the
     * SVG scale element
     */
    public ScaleAction(AGARuntime aga, Element target,HashMap attributes) throws InterpreterException {
        super(aga, target, attributes,true);
        if (exceptionFlag) {			
            return;
        }	
        Object oX = null;
	Object oY = null;
        Object val = null;

        val = attributes.get("offsetX");
        if (val != null) offsetX = Float.parseFloat(val.toString());

        val = attributes.get("offsetY");
        if (val != null) offsetY = Float.parseFloat(val.toString());

        String originTransform = target.getAttribute("transform");
        // split out template transform
        int iter = originTransform.indexOf("scale");
        // For "translate(30,40) scale(1)", firstTranslate becomes "translate(30,40) "; without
        // "scale" the default centre 0,0 is kept.
        if (iter != -1) {
            firstTranslate = originTransform.substring(0,iter);
            originTransform = originTransform.substring(iter);
            
            int temp = originTransform.indexOf("translate");
            if (temp != -1) {
                secondTranslate = originTransform.substring(temp-1);
            }
        }
		
        // call once to get it correct
        scheduleHandleEvent(null,false);
    }

    /** Invokes the user logic function and applies the
     * value that it returns as a scale percentage.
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
        	try {	  
        		if (aga.isStopped()) return;
                double d = runUserLogic(evt);
                
                // Only capped above, so 150 becomes 100; negative results reach the branch below
                // that resets the element to an unscaled transform.
                double value = Math.min(100, d); //No greater than 100
                
                if (value == lastvalue) return;

                Object[] args = new Object[2];
                args[0] = "transform";			
                // Runs carrying a real event are dropped while lastvalue holds the sentinel, so
                // the constructor's null-event run must apply the first value.
                if (evt != null) {
                    if (lastvalue == -999.99) {
                        return;
                    }
                }
				
                // Zero would make the translate below divide by zero, so it becomes a tiny
                // positive scale.
                if (value == 0) {
                    value = .0001;
                }
		// The centre is read between "(" and "," and between "," and ")"; a space-separated
		// translate makes parseDouble throw, and the catch below logs it.
		String sx = firstTranslate.substring(firstTranslate.indexOf("(")+1,firstTranslate.indexOf(","));
		String sy = firstTranslate.substring(firstTranslate.indexOf(",")+1,firstTranslate.indexOf(")"));
                double x = Double.parseDouble(sx);
		double y = Double.parseDouble(sy);

                if (value<0) {
                    final String newXform1 = "scale(1.0  1.0) " ;
		    final Element thandle = target;
                    aga.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            thandle.setAttribute("transform", newXform1);
                        }
                    });
                    lastvalue = value;
                    return;					
                }
                //value is as % of width/height
                
                if (offsetX == 0) offsetX =.001;
                if (offsetY == 0) offsetY =.001;
                
                
                double scaler_x = 1;
                double scaler_y = 1;  
               
                double translate_x = 0;
                double translate_y = 0;
                
                // Example: offsetX 2, value 25, centre x 40 gives scaler_x 0.5 and translate_x
                // 40/0.5 - 40 = 40; "scale(s) translate(t)" maps p to s*(p+t), so 40 maps to
                // 0.5*80 = 40 and the centre stays put.
                if (offsetX !=1) {
                	scaler_x = offsetX*value/100;
                }
                if (scaler_x!=1){
                	translate_x = x/((offsetX*value)/100) - x;
                }

                if (offsetY !=1) {                	
                	scaler_y = offsetY*value/100;
                }
                if (scaler_y!=1){                    
                	translate_y = y/((offsetY*value)/100) - y;                	
                }

		// The template's first translate is not written out; only its numbers are used, as the
		// centre.
		secondTranslate = "translate("+translate_x+","+translate_y+")";
                final String newXform1 = "scale(" + scaler_x +"  " + scaler_y +") "+ secondTranslate;
		final Element thandle1 = target;
               
                aga.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        thandle1.setAttribute("transform", newXform1);
                    }
                });
                lastvalue = value;
                return;
            }catch (Exception e) {
                logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in ScaleAction handleEvent: "+e);
            } 	
									
	}
    }, false);
    }
	
    /**
     * The expression becomes the body of a JavaScript Function(evt, me) stored on UserLogicHolder
     * under actionname, so it must be one expression; runUserLogic passes the event and this
     * action in that order.
     */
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

			 // A non-Double result is parsed from its string form, so an Integer 75 or the string
			 // "75" gives 75.0; a null result throws and yields 0.0, which handleEvent raises to
			 // 0.0001.
			 if (result instanceof Double) {
				 return ((Double)result).doubleValue();
			 }else {
				 return Double.parseDouble(result.toString());
			 }
		} catch (MissingValueException mve) {
			// MissingValueException and BadStatusException give 0.0 silently; other failures are
			// logged first.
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
