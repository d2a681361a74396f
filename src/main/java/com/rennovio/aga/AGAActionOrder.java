package com.rennovio.aga;

import com.rennovio.aga.action.BeginEndAction;
import com.rennovio.aga.action.DiscreteColorAction;
import com.rennovio.aga.action.FlashAnimator;
import com.rennovio.aga.action.SetFillAction;
import com.rennovio.aga.action.SpanColorAction;
import com.rennovio.aga.action.ThreeStateSpanColorAction;

import java.util.Vector;

/** this class is responsible to check the flash behaviour on any shape and based on the flashing property, schedule the color action on the shape.
 */
public class AGAActionOrder
{
    /** schedule the action to be handled, the action contains the property of a shape
     */
    public static void scheduleActionsInOrder(Vector<Action> actions, boolean dataRefreshNeeded)
    {
        //the actions are grouped based on the behaviour, 
        //1. one group is related to changing colors(DiscreteColorAction, SpanColorAction, ThreeStateSpanColorAction)
        //2. another group is related to changeOpacity, changeFillColor(SetFillAction)
        //3. once group is related to flash behaviour (VectorFlashAction)
        //this method separates action based on the group they belong to
        for(Action action:actions)
        {
            // Only these four color and fill types go through the flash check; every other action,
            // flash actions included, is scheduled straight away in the else branch.
            if(action instanceof DiscreteColorAction || action instanceof SpanColorAction ||
                    action instanceof ThreeStateSpanColorAction || action instanceof SetFillAction)
            {
                AGAActionOrder.handleColorAndFlashInteraction(action, dataRefreshNeeded);
            }
            else
            {
                //all other actions, including flash actions, are scheduled here
                AGAActionOrder.scheduleEvent(action, dataRefreshNeeded);
            }              
        }
    }
    
    /** check if any flash action is running on the shape, if there is a running flash action, insert this action to the queue, 
     *  else schedule this action.
     */
    public static void handleColorAndFlashInteraction(Action action, boolean dataRefreshNeeded)
    {
        // For any action that is not one of the four color or fill types this is the empty string,
        // so the lookup key is then the bare target shape id.
        String shapeIdAtt = getAttribute(action);
        Vector<Action> actions = action.aga.getActionListForShape(action.targetShapeId + shapeIdAtt);

        // With no action list registered under the shape-and-attribute key, no flash can be
        // running for it, so the action is scheduled straight away.
        if (actions == null)
        {
            scheduleEvent(action, dataRefreshNeeded);
            return;
        }

        for(Action temp:actions)
        {
            if (temp instanceof BeginEndAction)
            {
                // Only BeginEndAction entries are checked for an animation; the animation is
                // looked up by the entry's target element, not by the incoming action's shape.
                Object o = action.aga.getAnimation(temp.getTargetElement());

                if (o instanceof FlashAnimator)
                {
                    AGALogger.log(new String("Processing color action on: " +
                                             action.targetShapeId + shapeIdAtt).getBytes());

                    // A flash animator that exists but is not currently flashing does not block
                    // the action; the loop moves on to the next entry.
                    if (((FlashAnimator) o).isFlashing())
                    {
                        AGALogger.log(new String("  Flash Action running, queuing color action").getBytes());
                        // The queue entry is keyed by the attribute only, not by the shape id plus
                        // attribute used for the list lookup above.
                        action.aga.addActionToQueue(action, shapeIdAtt);

                        //the action is queued, so it is not scheduled now
                        return;
                    }
                }
            }
        }

        //after executing this for loop, we know that there isn't any flashAnimator running on this shape.
        scheduleEvent(action, dataRefreshNeeded);
    }
    
    /** schedule the handling of the action's event.
     */
    public static void scheduleEvent(Action action, boolean dataRefreshNeeded)
    {
        AGALogger.println("  -->Scheduling("+action.getClassName()+")");
        // A null event is passed here, so the action handles the event without any triggering
        // event object.
        action.scheduleHandleEvent(null, dataRefreshNeeded);
        
    }
    
    /** returns the state of the active objects, the shape's property who are going to be affected.
     */
    private static String getAttribute(Action action)
    {
        // Each of the four casts assumes getAttribute returns a String; any other type makes it
        // throw ClassCastException.
        if(action instanceof DiscreteColorAction) return (String) ((DiscreteColorAction) action).getAttribute();
        if(action instanceof SetFillAction ) return (String) ((SetFillAction) action).getAttribute(); 
        if(action instanceof SpanColorAction) return (String) ((SpanColorAction) action).getAttribute();
        if(action instanceof ThreeStateSpanColorAction) return (String) ((ThreeStateSpanColorAction) action).getAttribute();
        return "";
    }
}
