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

public class ActionUtil {

	static protected final Logger logger = LogManager.getLogger(ActionUtil.class);

	/**
	 * Builds runtime objects for every action and animation element in vr.svgdoc. Order matters:
	 * text and click actions first, then each animation kind, then every other action type. An
	 * interrupt returns at once, skipping the final pauseableNotify.
	 */
	public static void createActionObjectsFromSVG(AGARuntime vr) {
		try {
			Element actionTarget = null;

			// if we are interrupted do not continue
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			// Only action elements in this namespace are picked up. The list is walked twice, so
			// nlength is shared by the first and last passes.
			NodeList nl = vr.svgdoc.getElementsByTagNameNS("http://johnsoncontrols.com/MetasysIII/svg", "action");
			int nlength = nl.getLength();

			NodeList anims = vr.svgdoc.getElementsByTagName("animateTransform");

			NodeList sanims = vr.svgdoc.getElementsByTagName("animate");
			NodeList canims = vr.svgdoc.getElementsByTagName("animateColor");
			NodeList manims = vr.svgdoc.getElementsByTagName("animateMotion");
			NodeList panims = vr.svgdoc.getElementsByTagNameNS("http://ns.adobe.com/AdobeSVGViewerExtensions/3.0/", "audio");
			NodeList aanims = vr.svgdoc.getElementsByTagName("a");

			int anims_length = anims.getLength();

			int i = 0;
			// string for holding the type of the action
			String type = "";
			// construct the actions for text and click events first
			for (i = 0; i < nlength; i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) nl.item(i);
				type = actionTarget.getAttribute("type");
				// build action for text or click
				if ((type.compareToIgnoreCase("text") == 0) || (type.compareToIgnoreCase("click") == 0)) {
					createActionObject(vr, actionTarget);
				}
			}
			// build the animation objects
			for (i = 0; i < anims_length; i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) anims.item(i);
				type = actionTarget.getAttribute("type");
				// The local type is not passed on; createAnimationObject reads the element's own
				// "type" attribute to pick the animator.
				createAnimationObject(vr, actionTarget);
			}
			for (i = 0; i < sanims.getLength(); i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) sanims.item(i);
				type = actionTarget.getAttribute("attributeName");
				createAnimationObject(vr, actionTarget);
			}
			for (i = 0; i < canims.getLength(); i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) canims.item(i);
				type = actionTarget.getAttribute("attributeName");
				createAnimationObject(vr, actionTarget);
			}

			for (i = 0; i < manims.getLength(); i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) manims.item(i);
				type = "path";
				createAnimationObject(vr, actionTarget);
			}
			for (i = 0; i < panims.getLength(); i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) panims.item(i);
				type = "audio";
				createAnimationObject(vr, actionTarget);

			}
			for (i = 0; i < aanims.getLength(); i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) aanims.item(i);
				type = "anchor";
				createAnimationObject(vr, actionTarget);
			}
			// build the remaining actions (all but text and click)
			for (i = 0; i < nlength; i++) {
				// if we are interrupted do not continue
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				actionTarget = (Element) nl.item(i);
				type = actionTarget.getAttribute("type");
				if ((type.compareToIgnoreCase("text") != 0) && (type.compareToIgnoreCase("click") != 0)) {
					createActionObject(vr, actionTarget);
				}
			}
			// Reached only when every pass finished without interruption or exception.
			vr.vr.pauseableNotify();
		}
		catch (Exception ex) {
			StringBuffer errorMessageBuff = new StringBuffer("");
			errorMessageBuff.append(AGARuntime.AGAResources.getString("CreateActionException"));
			errorMessageBuff.append(ex);
			logger.error(errorMessageBuff);
			logger.error(ex);
		}
	}

	/**
	 * Method createAnimationObject
	 * @param vr
	 * @param anim
	 */
	public static void createAnimationObject(AGARuntime vr, Element anim) {
		String type = "";
		Element parent = (Element) anim.getParentNode();
		HashMap htable = breakOutActionTag(anim, vr);
		type = (String) htable.get("type");
		if (type == null) {
			return;
		}
		if (type.compareToIgnoreCase("rotate") == 0) {
			new SpinAnimator(vr, parent, anim, htable);
		}
		else if (type.compareToIgnoreCase("scale") == 0) {
			new ScaleAnimator(vr, parent, anim, htable);
		}
		else if (type.compareToIgnoreCase("opacity") == 0) {
			new HideAnimator(vr, parent, anim, htable);
		}
		else if ((type.compareToIgnoreCase("fill") == 0) || (type.compareToIgnoreCase("stroke") == 0)) {
			new FlashAnimator(vr, parent, anim, htable);
		}
		else if (type.compareToIgnoreCase("path") == 0) {
			new PathAnimator(vr, parent, anim, htable);
		}
		else if (type.compareToIgnoreCase("audio") == 0) {
			new SoundAnimator(vr, parent, anim, htable);
		}
		else if (type.compareToIgnoreCase("anchor") == 0) {
			new LinkLauncher(vr, parent, anim, htable);
		}
	}

	/**
	 * Method breakOutActionTag
	 * @param amag_element
	 * @param vr
	 * @return HashMap
	 */
	// breaks out xml tag components of action tag into a hashtable
	@SuppressWarnings("unchecked")
	private static HashMap breakOutActionTag(Node amag_element, AGARuntime vr) {
		// htable holds all action data from svg document
		HashMap htable = new HashMap(5);
		try {
			// if we are interrupted do not continue
			if (Thread.currentThread().isInterrupted()) {
				return htable;
			}

			// NamedNodeMap contains the attributes of the xml tag
			NamedNodeMap attributes = amag_element.getAttributes();
			int numAttributes = attributes.getLength();
			for (int i = 0; i < numAttributes; i++) {
				Node attr = attributes.item(i);
				// place each attribute name into the hashtable and it's value in the hashtable
				htable.put(attr.getNodeName(), attr.getNodeValue());
			}
			// put tag name in hashtable
			htable.put("_nodeName", amag_element.getNodeName());
			// Only the first child is checked, so text after an element child is not captured.
			Node first = amag_element.getFirstChild();
			// if the first child is a text node, keep its text as well
			if (first.getNodeType() == Node.TEXT_NODE)
				htable.put("_nodeText", first.getNodeValue().toString());
		}
		// catch error
		catch (Exception ex) {
			StringBuffer errorMessageBuff = new StringBuffer("");
			errorMessageBuff.append(AGARuntime.AGAResources.getString("BreakOutActionException"));
			errorMessageBuff.append(ex);
			logger.error(errorMessageBuff);
		}
		return htable;
	}

	/**
	 * Method createActionObject
	 * @param vr
	 * @param actionTarget
	 * @return boolean
	 */
	public static boolean createActionObject(AGARuntime vr, Element actionTarget) {
		HashMap sg;
		sg = breakOutActionTag(actionTarget, vr);
		if (!sg.containsKey("type"))
			return false;
		try {
			// if we are interrupted do not continue
			if (Thread.currentThread().isInterrupted()) {
				return false;
			}
			// get the parent target (not description)
			Element parent = (Element) actionTarget.getParentNode();
			String type = (String) sg.get("type");
			// Matching here is exact and case-sensitive, unlike the case-insensitive split in
			// createActionObjectsFromSVG; for example, "Text" passes that split but is logged here
			// as unsupported.
			if (type.compareTo("raw") == 0) {
				new RAWAction(vr, parent, sg);
			}
			else if (type.compareTo("text") == 0) {
				new TextAction(vr, parent, sg);
			}
			else if (type.compareTo("click") == 0) {
				new ClickAction(vr, parent, sg);
			}
			else if (type.compareTo("hide") == 0) {
				new HideAction(vr, parent, sg);
			}
			else if (type.compareTo("translate") == 0) {
				new TranslateAction(vr, parent, sg);
			}
			else if (type.compareTo("spancolor") == 0) {
				new SpanColorAction(vr, parent, sg);
			}
			else if (type.compareTo("threestatespancolor") == 0) {
				new ThreeStateSpanColorAction(vr, parent, sg);
			}
			else if (type.compareTo("setfill") == 0) {
				new SetFillAction(vr, parent, sg);
			}
			else if (type.compareTo("discretecolor") == 0) {
				new DiscreteColorAction(vr, parent, sg);
			}
			else if (type.compareTo("mouseup") == 0) {
				new MouseUpAction(vr, parent, sg);
			}
			else if (type.compareTo("mousedown") == 0) {
				new MouseDownAction(vr, parent, sg);
			}
			else if (type.compareTo("mouseover") == 0) {
				new MouseOverAction(vr, parent, sg);
			}
			else if (type.compareTo("mouseout") == 0) {
				new MouseOutAction(vr, parent, sg);
			}
			else if (type.compareTo("mousemove") == 0) {
				new MouseMoveAction(vr, parent, sg);
			}
			else if (type.compareTo("rotate") == 0) {
				new RotateAction(vr, parent, sg);
			}
			else if (type.compareTo("beginend") == 0) {
				new BeginEndAction(vr, parent, sg);
			}
			else if (type.compareTo("scale") == 0) {
				new ScaleAction(vr, parent, sg);
			}
			else if (type.compareTo("tooltip") == 0) {
				new ToolTipAction(vr, parent, sg);
			}
			else if (type.compareTo("duration") == 0) {
				new DurationAction(vr, parent, sg);
			}
			else {
				// type not supported
				StringBuffer errorMessageBuff = new StringBuffer("");
				errorMessageBuff.append(AGARuntime.AGAResources.getString("ActionNotSupported"));
				errorMessageBuff.append(type);
				errorMessageBuff.append("\n");
				logger.error(errorMessageBuff);
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}
}
