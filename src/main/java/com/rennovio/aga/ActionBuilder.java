/*
 * Scans a runtime's SVG document and creates the action and animation objects for it, in a fixed
 * order. Text and click actions come first; then animators for animateTransform, animate,
 * animateColor, animateMotion, audio and anchor elements; then every other action type. Each
 * object is built with new from the parameter map that breakOutActionTag makes, and none is kept
 * here. Every loop checks the thread's interrupt flag and returns early, and only a full pass
 * reaches runtime.vr.pauseableNotify().
 */
package com.rennovio.aga;

import com.rennovio.aga.action.BeginEndAction;
import com.rennovio.aga.action.ClickAction;
import com.rennovio.aga.action.DiscreteColorAction;
import com.rennovio.aga.action.DurationAction;
import com.rennovio.aga.action.FlashAnimator;
import com.rennovio.aga.action.HideAction;
import com.rennovio.aga.action.HideAnimator;
import com.rennovio.aga.action.LinkLauncher;
import com.rennovio.aga.action.MouseDownAction;
import com.rennovio.aga.action.MouseMoveAction;
import com.rennovio.aga.action.MouseOutAction;
import com.rennovio.aga.action.MouseOverAction;
import com.rennovio.aga.action.MouseUpAction;
import com.rennovio.aga.action.PathAnimator;
import com.rennovio.aga.action.RAWAction;
import com.rennovio.aga.action.RotateAction;
import com.rennovio.aga.action.ScaleAction;
import com.rennovio.aga.action.ScaleAnimator;
import com.rennovio.aga.action.SetFillAction;
import com.rennovio.aga.action.SoundAnimator;
import com.rennovio.aga.action.SpanColorAction;
import com.rennovio.aga.action.SpinAnimator;
import com.rennovio.aga.action.TextAction;
import com.rennovio.aga.action.ThreeStateSpanColorAction;
import com.rennovio.aga.action.ToolTipAction;
import com.rennovio.aga.action.TranslateAction;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionBuilder
{
	private static final Logger logger = LogManager.getLogger ( ActionBuilder.class );
	/**
	 * Any exception aborts the remaining loops and the final notify, and is logged with a
	 * resource-string prefix.
	 */
	public static void createActionObjectsFromSVG (AGARuntime runtime)
	{
		Object					tester = null;
		
		try
		{
			//do we need to be here?  this can happen when a window is being unloaded
			if (Thread.currentThread ().isInterrupted ())
				return;
			
			// Action elements are matched by namespace and local name; the animation and anchor
			// lists are matched by plain tag name.
			NodeList	action_list=runtime.svgdoc.getElementsByTagNameNS (
				"http://johnsoncontrols.com/MetasysIII/svg", "action");
			int action_count=action_list.getLength ();
			
			NodeList	animateTransformList =
				runtime.svgdoc.getElementsByTagName ("animateTransform");
			
			NodeList	animateList =
				runtime.svgdoc.getElementsByTagName ("animate");
			
			NodeList	animateColorList =
				runtime.svgdoc.getElementsByTagName ("animateColor");
			
			NodeList	animateMotionList =
				runtime.svgdoc.getElementsByTagName ("animateMotion");
			
			NodeList	audioList = 
				runtime.svgdoc.getElementsByTagNameNS ("http://ns.adobe.com/" + 
				"AdobeSVGViewerExtensions/3.0/", "audio");

			NodeList	anchorList =
				runtime.svgdoc.getElementsByTagName ("a");
			// This count is read once; the later loops call getLength() on each pass.
			int		animateTransformCount = 
				animateTransformList.getLength ();			
			
			String type = ""; //type attribute of the current action tag
			
			//these are out of the action tags first go through and create them then we
			//  do the animateTransform, and animate, etc...
			for (int i=0; i < action_count; i++)
			{
				if (Thread.currentThread ().isInterrupted ())
				   return;
				       
				// This pass takes only text and click actions, matched case-insensitively; the
				// last loop takes the complementary set, so each action tag goes through
				// createActionObject once.
				Element actionTag=(Element) action_list.item (i);
				type=actionTag.getAttribute ("type");

				if (type.compareToIgnoreCase ("text") == 0 || 
					type.compareToIgnoreCase ("click") == 0)
					createActionObject (runtime, actionTag);
			}
			
			for (int i =0; i < animateTransformCount; i++)
			{
				if (Thread.currentThread ().isInterrupted ())
				   return;

				Element 	animateTransformTag = 
					(Element)animateTransformList.item (i);
				// The transform's type attribute, e.g. "rotate" or "scale", picks the animator
				// class.
				createAnimationObject (runtime, animateTransformTag, 
					animateTransformTag.getAttribute ("type"));
			}
			
			for (int i = 0; i < animateList.getLength (); i++)
			{
				if (Thread.currentThread ().isInterrupted ())
					return;
				
				Element animateTag = (Element)animateList.item (i);
				// For animate and animateColor, the animated attribute name, e.g. "opacity" or
				// "fill", picks the animator.
				createAnimationObject (runtime, animateTag, animateTag.getAttribute (
					"attributeName"));
			}
			
			for (int i = 0; i < animateColorList.getLength (); i++)
			{
				if (Thread.currentThread ().isInterrupted ())
					return;
				
				Element animateColorTag = (Element)animateColorList.item (i);
				createAnimationObject (runtime, animateColorTag, animateColorTag.getAttribute (
					"attributeName"));
			}
			
			for (int i = 0; i < animateMotionList.getLength (); i++)
			{
				if (Thread.currentThread ().isInterrupted ())
					return;
				
				Element animateMotionTag = (Element)animateMotionList.item (i);
				// Motion, audio and anchor elements map to the fixed types "path", "audio" and
				// "anchor".
				createAnimationObject (runtime, animateMotionTag, "path");
			}
			
			for (int i = 0; i < audioList.getLength (); i++)
			{
				if (Thread.currentThread ().isInterrupted ())
					return;
				
				Element audioTag = (Element)audioList.item (i);
				createAnimationObject (runtime, audioTag, "audio");
			}
			
			for (int i = 0; i < anchorList.getLength (); i++)
			{
				if (Thread.currentThread ().isInterrupted ())
					return;
				
				Element linkTag = (Element)anchorList.item (i);
				createAnimationObject (runtime, linkTag, "anchor");
			}
			
			//now we run through the actions again to find ones that are to be executed after
			//  the animations.
			for (int i=0; i < action_count; i++)
			{
				if (Thread.currentThread ().isInterrupted ())
				   return;
				       
				// Non-text actions are created after the animators, so an action's constructor can
				// already find, for example, a FlashAnimator on its target.
				Element actionTag=(Element) action_list.item (i);
				type=actionTag.getAttribute ("type");

				if (type.compareToIgnoreCase ("text") != 0 && 
					type.compareToIgnoreCase ("click") != 0)
					createActionObject (runtime, actionTag);
			}
			
			// Reached only when no loop returned early on an interrupt.
			runtime.vr.pauseableNotify ();
		}
		catch (Exception e)
		{
			StringBuffer sb = new StringBuffer( "" );
			sb.append(AGARuntime.AGAResources.getString( "CreateActionException" ));
			sb.append(e);
			logger.error(sb);
            logger.error(e);
		}
	}
	
	//create the animation object here if it's of one of the specified types
	private static void createAnimationObject (AGARuntime runtime, Element animateTag, String type)
	{
		//the parent of the animate tag is the shape being animated
		Element	animateParentTag = (Element)animateTag.getParentNode ();

		// The shape being animated is the tag's parent. A type that matches no branch, e.g. an
		// animate of "x", creates nothing and logs nothing; matching ignores case.
		HashMap parameterList = breakOutActionTag (animateTag, runtime);
		//only create animations here
		if (type.compareToIgnoreCase ("rotate") == 0)
			new SpinAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if (type.compareToIgnoreCase ("scale") == 0) 
			new ScaleAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if  (type.compareToIgnoreCase ("opacity") == 0)
			new HideAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if  (type.compareToIgnoreCase ("fill") == 0 || type.compareToIgnoreCase ("stroke") == 0)
			new FlashAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if (type.compareToIgnoreCase ("path") == 0)
			new PathAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if (type.compareToIgnoreCase ("audio") == 0)
			new SoundAnimator (runtime, animateParentTag, animateTag, parameterList);
		else if (type.compareToIgnoreCase ("anchor") == 0)
			new LinkLauncher (runtime, animateParentTag, animateTag, parameterList);
	}
	
	/**
	 * Returns each attribute name mapped to its value, plus "_nodeName", "_hasChildNode" and
	 * "_nodeText" (the last only when the first child is a text node). Example: an action tag with
	 * type="text" and body "v" gives type=text, _nodeText=v, _hasChildNode=true. If the thread is
	 * interrupted the map is empty; if an exception is thrown it is partly filled.
	 */
	private static HashMap<String, Comparable> breakOutActionTag (Node actionTag, AGARuntime runtime)
	{
		HashMap parameterList=new HashMap ();
	
    	try
    	{
    		//do we need to be here?  this can happen when a window is being unloaded
			if (Thread.currentThread ().isInterrupted ())
				  return parameterList;
			
			NamedNodeMap plist = actionTag.getAttributes ();
			
			//convert all the parameters of action tag to a hash map
			int hlen = plist.getLength ();
			
			for (int i = 0; i < hlen; i++)
			{
				Node v = plist.item (i);
				parameterList.put (v.getNodeName (), v.getNodeValue ());
			}
			//Save this node's name for user logic
			parameterList.put ("_nodeName", actionTag.getNodeName ());

			//try to save this node's text for user logic
			Node textTag = actionTag.getFirstChild ();

			if (textTag != null)
			{
				// Only the first child is examined: an element or comment there leaves out
				// _nodeText but still sets _hasChildNode to true.
				if (textTag.getNodeType () == org.w3c.dom.Node.TEXT_NODE)
				{
					String	textBlock = textTag.getNodeValue ().toString ();
				
					parameterList.put ("_nodeText", textBlock);
				}

				//this is how we determine if a node has a child
				parameterList.put ("_hasChildNode", new Boolean (true));
			}
			else
				//the node has no child node
				parameterList.put ("_hasChildNode", new Boolean (false));
		}
		catch (Exception e)
		{
			StringBuffer sb = new StringBuffer( "" );
			sb.append(AGARuntime.AGAResources.getString( "BreakOutActionException" ));
			sb.append(e);
			logger.error(sb);
            logger.error(e);

            logger.error("action_tag: " + actionTag);
		}

		return parameterList;
	}

	/**
	 * Returns false when the tag has no type attribute, when the thread is interrupted, or when a
	 * constructor throws. An unsupported type is logged and still returns true. Type matching here
	 * is exact and case-sensitive, unlike the first-pass filter.
	 */
	private static boolean createActionObject(AGARuntime runtime, Element actionTag)
	{
		String					type;
		Object					tester = null;
		
	    	HashMap parameterList=breakOutActionTag (actionTag, runtime);
		
		if (!parameterList.containsKey ("type"))
		{
			return false;
		}
	    		
		try
		{
			//do we need to be here?  this can happen when a window is being unloaded
			if (Thread.currentThread().isInterrupted())
			{
			  return false;
			}
			// The action's target is the action tag's parent element.
			Element p=(Element) actionTag.getParentNode ();
			type = (String)parameterList.get ("type");
			
			if (type.compareTo ("raw") == 0)
				new RAWAction (runtime, p, parameterList);
			else if (type.compareTo ("text") == 0)
				new TextAction (runtime, p, parameterList);
			else if (type.compareTo ("click") == 0)
				new ClickAction (runtime, p, parameterList);
			else if (type.compareTo ("hide") == 0)
				new HideAction (runtime, p, parameterList);
			else if (type.compareTo ("translate") == 0)
				new TranslateAction (runtime, p, parameterList);
			else if (type.compareTo ("spancolor") == 0)
				new SpanColorAction (runtime, p, parameterList);
			else if (type.compareTo ("threestatespancolor") == 0)
				new ThreeStateSpanColorAction (runtime, p, parameterList);
			else if (type.compareTo ("setfill") == 0)
				new SetFillAction (runtime, p, parameterList);
			else if (type.compareTo ("discretecolor") == 0)
				new DiscreteColorAction (runtime, p, parameterList);
			else if (type.compareTo ("mouseup") == 0)
				new MouseUpAction (runtime, p, parameterList);
			else if (type.compareTo ("mousedown") == 0)
				new MouseDownAction (runtime, p, parameterList);
			else if (type.compareTo ("mouseover") == 0)
				new MouseOverAction (runtime, p, parameterList);
			else if (type.compareTo ("mouseout") == 0)
				new MouseOutAction (runtime, p, parameterList);
			else if (type.compareTo ("mousemove") == 0)
				new MouseMoveAction (runtime, p, parameterList);
			else if (type.compareTo ("rotate") == 0)
				new RotateAction (runtime, p, parameterList);
			else if (type.compareTo("beginend") == 0)
				new BeginEndAction(runtime, p, parameterList);
			else if (type.compareTo ("scale") == 0)
				new ScaleAction (runtime, p, parameterList);
			else if (type.compareTo ("tooltip") == 0)
				new ToolTipAction (runtime, p, parameterList);
			else if (type.compareTo ("duration") == 0)
				new DurationAction (runtime, p, parameterList);
			else 
			{
				// The error message is the resource text, the type and a newline.
				StringBuffer sb = new StringBuffer( "" );
	            sb.append(AGARuntime.AGAResources.getString( "ActionNotSupported" ));
	            sb.append(type);
	            sb.append("\n");
	            logger.error(sb);
			 }

			return true;
		}
		catch (Exception e)
		{
			// Any exception from a constructor gives false without being logged.
			return false;
		}
	}
}
