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

/** The HideAction is a class which hides the graphic of a shape based
 * on a value as calculated by the evaluation of the userlogic. The 
 * evaluated value is first cast to a boolean. If this boolean is true
 * the graphic is hidden, if false the graphic is un-hidden.
 * <p>
 * this operation will be sent to XML thread, and executed there
 * </p>
 *
 */
public class HideAction extends Action implements EventListener {
	
	private static final Logger logger  = LogManager.getLogger(HideAction.class);

	/** Creates an Action that controls the visibility of a shape
	 * @param aga the AGA that sparks the action
	 * @param target the shape the action fires on
	 * @param childParams the child nodes contained in the AGA Sequence
	 */
	public HideAction(AGARuntime aga, Element target, HashMap childParams)throws InterpreterException {
		
		super(aga, target, childParams,true);
		if(exceptionFlag) return; // cannot build this action
        // A null event evaluates the user logic once at startup, setting visibility before any
        // event.
        this.scheduleHandleEvent(null, false);
	}

	/** build the user logic by combining all the child nodes into one statement of userlogic
	 */
	protected void buildUserLogic(String userlogic) throws InterpreterException {
		String code = singleLineUserLogic(userlogic);
	     //set up a Function object with target object as an argument in the aga.UserLogicHolder
		aga.eval("UserLogicHolder."+actionname+" = new Function(\"evt\","+"\"me\",\" return "+code+"\");");		
    }
	
	/** For each change made on the target schedule the 
	 * <code>setAttribute</code> for that shape to be run in the
	 * Main XML thread
	 */
	public void handleEvent(final Event evt) {
        // The evaluation is queued through addVR; the visibility change is sent on to the XML
        // thread.
        aga.addVR(new Runnable(){
            public void run() {
                /* check the interrupted flag, and do not run the runnable if the interrupted flag is raised
                 */
                if(Thread.currentThread().isInterrupted()) return;
                if (aga.isStopped())return;
                
                try {
                    // take the value returned by the user logic
                    boolean  boo = runUserLogic(evt);
                    AGALogger.println("hideaction is fireing: " + boo);
                    // check if change should be a hide or unhide
                    if(boo) {
                        // Any true result hides the target; every other result, including errors,
                        // sets visibility to inherit.
                        final Element targetElement = target;
                        aga.invokeLater(new Runnable(){
                            public void run() {
                                targetElement.setAttribute("visibility","hidden");
                            }
                        });
                    } else {
                        final Element element = target; 
                        aga.invokeLater(new Runnable(){
                            public void run() {
                                // "inherit" lets the parent's visibility decide rather than
                                // forcing the shape visible.
                                element.setAttribute("visibility","inherit");
                            }
                        });
                    }
                } catch(Exception ex) {
                    logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: JSException occured in HideAction handleEvent: " + ex.toString());
                }
            }//end of run
        }, false);
	}

	/** Run the userlogic provided in the AGA progran 
	 * @param evt the calling DOM Event
	 * @return true if the shape should be hidden
	 */
    public boolean runUserLogic(Event evt) {
        Object[] params = new Object[ 2 ];
        params[0] = evt;
        params[1] = this;
        
        try {
            aga.getUserLogicRhinoInterpreter().enterContext();
            Object obj = ScriptableObject.callMethod( aga.UserLogicHolder, actionname, params);
            org.mozilla.javascript.Context.exit();
            // Non-Boolean results are parsed from their string form, so only "true" in any letter
            // case hides.
            if(obj instanceof Boolean)
                return ((Boolean)obj).booleanValue();
            else
                    return Boolean.parseBoolean(obj.toString());
        } catch(MissingValueException e){
            // A missing value shows the shape.
            return false;
        }  
        catch (BadStatusException e) {
        }
        catch(Exception e) {
            logger.error("AGA Exception[ShapeId: "+targetShapeId+"]: Exception in DiscreetColorAction runUserLogic : ",e);
            return false;
        }
        // Reached after a BadStatusException, which also shows the shape.
        return false;
    }
}
