/*
 * Base class for an action bound to an SVG element. As a Rhino ScriptableObject it lets generated
 * scripts call getTargetId and getTarget on it, and as a listener it queues its work onto the
 * runtime's view runner. The constructor registers the action with AGARuntime.storeAction under an
 * attribute name, defines the two script functions, then compiles any tag text into a function
 * stored as UserLogicHolder.<actionname>. The operateOnAllChildren helpers walk a subtree and
 * queue style rewrites through aga.invokeLater. handleEvent is empty here, and it is what
 * scheduleHandleEvent runs.
 */
package com.rennovio.aga;

import com.rennovio.aga.action.FlashAnimator;

import java.util.EventListener;
import java.util.HashMap;

import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public class Action extends ScriptableObject implements EventListener
{
	private static final Logger logger = LogManager.getLogger ( Action.class );
	/**
	 * The element the action is attached to; ActionBuilder passes the parent of the action tag.
	 */
	protected Element target;
	protected AGARuntime aga;
	protected String actionname;
	/**
	 * Id of the nearest "g" element at or above target, or "Unknown ID" when none is found.
	 */
	public String targetShapeId;
	/**
	 * Set to true when compiling the tag's user logic throws.
	 */
	protected boolean exceptionFlag;
	public String windowName;

	public Action (AGARuntime aga, Element target, HashMap parameter_list,
    	boolean extends_allowed)
    {
		this.aga = aga;
        this.windowName = aga.windowname;
		this.target = target;
		targetShapeId = getTargetID ();
		
		// The registration key is chosen in this order: an explicit "attribute" parameter, then
		// the color attribute of a FlashAnimator already attached to target, then "". The second
		// case works only if the animator was created first.
		if (parameter_list.containsKey ("attribute"))
			aga.storeAction (this, (String)parameter_list.get ("attribute"));
		else
		{
			Object anim = aga.getAnimation (this.target);
			
			if (anim instanceof FlashAnimator)
				aga.storeAction (this, ((FlashAnimator)anim).getColorAttribute ());
			else
				aga.storeAction (this, "");
		}

		//now define our functions - use these functions to return the global variables stored in
		//  the javascript object that we are running
		String[]	funcs = {"getTargetId", "getTarget"};
		// In Rhino the attribute value 2 is ScriptableObject.DONTENUM, so the two functions are
		// hidden when the object's properties are enumerated; a failure is logged and the
		// constructor goes on.
		try	{ defineFunctionProperties (funcs, Action.class, 2); }
		catch (Exception ex)
		{
			logger.error ("Unable to define getTargetId for " + 
				this.getClass () + ": " + actionname + "on [" + targetShapeId + "]");
            logger.error(ex);
        }

        // storeAction above has given this action its own name, under which the generated script
        // keeps its logic in UserLogicHolder.
        if (parameter_list.containsKey("_nodeText")) {
            try {
                buildUserLogic ((String)parameter_list.get("_nodeText"));
            }
            catch (Exception ex) {
                // The error message is built from resource strings around the shape id and the
                // exception, and exceptionFlag records the failure.
                StringBuffer sb = new StringBuffer( "" );
                sb.append(AGARuntime.AGAResources.getString( "AGAExceptionWithShape" ));
                sb.append(targetShapeId);
                sb.append(AGARuntime.AGAResources.getString( "BuildUserLogicException" ));
                sb.append(ex);
                logger.error(sb);
                exceptionFlag = true;
            }
        }
	}
	
	public String getClassName ()
	{
		return this.getClass ().getName ();
	}
	
	public void handleEvent (Event ev)
	{
	}
	
	/**
	 * The queued runnable calls handleEvent with null, not ev, so subclasses can't count on an
	 * event argument; wait_for_reg is passed straight to aga.addVR.
	 */
	public void scheduleHandleEvent (final Event ev, boolean wait_for_reg)
	{
		//create a runnable that will actually execute the user event handler.  This runnable
		//will get passed to the view runner and executed there.
		aga.addVR (new Runnable () 
		{
			public void run ()
			{
				handleEvent (null);
			}
		}
		, wait_for_reg);
	}
	
	/**
	 * Wraps the logic in a JavaScript Function with parameters evt and me. For example,
	 * "x=1;\ny=2;" becomes UserLogicHolder.name = new Function("evt","me"," x=1; y=2;"). Line
	 * breaks are flattened first because the logic sits inside a one-line string literal.
	 */
	protected void buildUserLogic (String logic) throws InterpreterException
	{
		logic = singleLineUserLogic (logic);
		aga.eval ("UserLogicHolder." + actionname + " = new Function(\"evt\"," +
			"\"me\",\" " + logic + "\")" + ";");
	}

	/**
	 * Same as buildUserLogic, but puts "return " before the logic, so an expression such as "a >
	 * 5" becomes the function's result.
	 */
	protected void buildUserLogicExpression (String logic) throws InterpreterException
	{
		logic = singleLineUserLogic (logic);
		aga.eval ("UserLogicHolder." + actionname + " = new Function(\"evt\"," +
			"\"me\",\" return " + logic + "\")" + ";");
	}
	
	/**
	 * Recurses into each child before queuing that child's own change, so deeper descendants are
	 * queued first. Each element's whole style attribute is replaced with "attribute:inherit;".
	 * Text elements are skipped when the attribute is "fill".
	 */
	protected void operateOnAllChildren (Node node, final Object attribute)
	{
		Object[]	matchReturner = new Object[1];
		
		NodeList	child_nodes = node.getChildNodes ();
		
		int 	child_count = child_nodes.getLength ();

		if (child_count == 0)
			return;

		for (int i = 0; i < child_count; i++)
		{
			matchReturner[0] = new Integer (i);
			final Node child = child_nodes.item (i);

			operateOnAllChildren (child, attribute);
			
			short		nodeType = child.getNodeType ();
			final String	nodeName = child.getNodeName ();

			//only operate on element nodes
			//leave alone all texts with fill attribute
			if (nodeType == org.w3c.dom.Node.ELEMENT_NODE && 
				(!attribute.equals ("fill") || !nodeName.equals ("text")))
			{
				// The DOM change is deferred through aga.invokeLater instead of made on this
				// thread; child is final so the runnable can capture it.
				aga.invokeLater (
						new Runnable ()
						{
							public void run ()
							{
								((Element)child).setAttribute ("style",   attribute + ":inherit;" );
							}
						});
			}
		}
	}

	/**
	 * The recursive call below uses the two-argument form, so only the direct children of node get
	 * "attribute:value;" and deeper descendants get "attribute:inherit;".
	 */
	protected void operateOnAllChildren (Node node, final Object attribute, final String value)
	{
		Object[]	matchReturner = new Object[1];
		
		NodeList	child_nodes = node.getChildNodes ();
		
		int 	child_count = child_nodes.getLength ();

		if (child_count == 0)
			return;

		for (int i = 0; i < child_count; i++)
		{
			matchReturner[0] = new Integer (i);
			final Node child = child_nodes.item (i);

			operateOnAllChildren (child, attribute);
			
			short		nodeType = child.getNodeType ();
			final String	nodeName = child.getNodeName ();

			//only operate on element nodes
			//leave alone all texts with fill attribute
			if (nodeType == org.w3c.dom.Node.ELEMENT_NODE && 
				(!attribute.equals ("fill") || !nodeName.equals ("text")))
			{
				aga.invokeLater (
						new Runnable ()
						{
							public void run ()
							{
								((Element)child).setAttribute ("style",   attribute + ":" + value + 
									";" );
							}
						});
			}
		}
	}
	
	/**
	 * Replaces each LF, CR and tab with one space, so the length doesn't change.
	 */
	protected String singleLineUserLogic (String logic)
	{
		logic = logic.replace ('\n', ' ');
		logic = logic.replace ('\r', ' ');
		logic = logic.replace ('\t', ' ');
		
		return logic;
	}

	/**
	 * Rhino calls this static form as a script function; thisObj must be an Action, or the cast
	 * throws ClassCastException.
	 */
	public static String getTargetId (Context ctx, Scriptable thisObj, Object[] args,
		Function funObj) throws JavaScriptException
	{
		return ((Action)thisObj).targetShapeId;
	}

	/**
	 * Walks parents until it reaches a "g". With no "g" above target, the cast of the document
	 * node (or of a null parent) throws, and the catch logs it and keeps "Unknown ID".
	 */
	private String getTargetID()
	{
		String theID="";
		try {
			theID="Unknown ID";
			Element element=target;
			String nodeName=element.getNodeName();
            //walk up to the enclosing group
            while (!nodeName.equals ("g")) {
				element=(Element)element.getParentNode();   
				nodeName=element.getNodeName();
			}
			theID=element.getAttribute ("id");
		} catch (Exception ex){
			StringBuffer sb = new StringBuffer( "" );
			sb.append(AGARuntime.AGAResources.getString( "TargetIdException" ));
			sb.append(ex);
			logger.error(sb);
		}
		return theID;
	}

	public static Element getTarget (Context ctx, Scriptable thisObj, Object[] args,
		Function funObj) throws JavaScriptException
	{
		return ((Action)thisObj).target;
	}
	
	public Element getTargetElement() {
		return target;
	}

	public String toString()
	{
		return actionname + " is a " + this.getClass().getName() + " on [" + targetShapeId + "]";
	}
}
