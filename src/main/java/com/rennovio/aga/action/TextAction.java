package com.rennovio.aga.action;

import com.rennovio.aga.AGALogger;
import com.rennovio.aga.AGARuntime;
import com.rennovio.aga.Action;
import com.rennovio.aga.BadStatusException;
import com.rennovio.aga.MissingValueException;

import java.util.HashMap;

import org.apache.batik.dom.svg.SVGOMTextElement;
import org.apache.batik.script.InterpreterException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Sets the text of the target's text element to the result of the user logic.
 */
public class TextAction extends Action implements EventListener {
	private static final Logger logger = LogManager
			.getLogger(TextAction.class);

	/**
	 * Stays null when the first text element holds no text node; handleEvent then does nothing.
	 */
	private Node textNode; // the piece of text we can actually change
	/**
	 * Starts null, so the first result never equals it and is always written.
	 */
	private String lastValue; // cache the last value we ran for speed up

	/**
	 * Create a new TextAction.
	 * 
	 * @param aga
	 *            The AGA Runtime.
	 * @param target
	 *            The element whose text is changed.
	 * @param parameter_map
	 *            contains the mapping between variables and their values.
	 * @throws InterpreterException
	 */
	public TextAction(AGARuntime aga, Element target, HashMap parameter_map)
			throws InterpreterException {
		super(aga, target, parameter_map, true);

		if (exceptionFlag) {
			return;
		}

		// find the Visio Extension paragraphs and reset the align and
		// positioning of the text node here as need be
		NodeList children = target.getChildNodes();
		Node child;
		// Only the first child named "text" is used; the break below ends the loop after it.
		for (int a = 0, length = children.getLength(); a < length; ++a) {
			child = children.item(a);
			if (child.getNodeName().compareTo("text") != 0) {
				continue;
			}

			// Cast assumes a child named "text" is a Batik text element; anything else throws out
			// of the constructor.
			SVGOMTextElement texto = (SVGOMTextElement) child;

			// If several text nodes exist, the last one found is kept.
			NodeList innerTextNodes = child.getChildNodes();
			for (int b = 0, length2 = innerTextNodes.getLength(); b < length2; ++b) {
				Node textNodeChild = innerTextNodes.item(b);
				String nodeName = textNodeChild.getNodeName();
				if (nodeName.compareTo("#text") == 0) {
					textNode = textNodeChild;
				}

				if (nodeName.compareTo("v:paragraph") == 0) {

					try {
						String horzAlign = ((Element) textNodeChild)
								.getAttributeNS(
										"http://schemas.microsoft.com/visio/2003/SVGExtensions/",
										"horizAlign");

						// Centered text moves right by half its computed length and anchors in the
						// middle, e.g. x 10 with length 40 becomes 30.
						if (horzAlign.compareTo("1") == 0) {
							// centered: shift the text over by half its
							// length and anchor it in the middle.
							float xCurrPos = Float.parseFloat(texto
									.getAttribute("x"));
							float xNewPos = xCurrPos
									+ texto.getComputedTextLength() / 2;
							texto.setAttribute("x", Float.toString(xNewPos));
							texto.setAttribute("text-anchor", "middle");
							AGALogger.println("new x: "
									+ Float.toString(xNewPos));

						} else if (horzAlign.compareTo("2") == 0) {
							// right align, get what the text length would be
							// and set its position to be x position + that
							// length so it goes back to the left instead of
							// continuing to the right
							float xCurrPos = Float.parseFloat(texto
									.getAttribute("x"));
							float xNewPos = xCurrPos
									+ texto.getComputedTextLength();
							texto.setAttribute("x", Float.toString(xNewPos));
							texto.setAttribute("text-anchor", "end");
							AGALogger.println("new x: "
									+ Float.toString(xNewPos));

						} else {
							AGALogger.println("v:horzAlign: "
									+ ((Element) textNodeChild)
											.getAttribute("v:horizAlign"));
							AGALogger.println("horzAlign: "
									+ ((Element) textNodeChild)
											.getAttribute("horizAlign"));
							AGALogger.println("NS-horzAlign: "
									+ ((Element) textNodeChild)
											.getAttributeNS(
													"http://schemas.microsoft.com/visio/2003/SVGExtensions/",
													"horizAlign"));
						}
					} catch (Exception e) {
						// An alignment failure is only logged; text lookup and the scheduled run
						// still go ahead.
						logger.error(e);
					}

				}
			}

			break; // only the first text element is used
		}

		scheduleHandleEvent(null, false);// Don't pass it an event now. We don't
											// have one yet.
											// Just get it ready.
	}

	/**
	 * Construction of user logic is done here.
	 */
	protected void buildUserLogic(String user_logic_b64)
			throws InterpreterException {

		String func = singleLineUserLogic(user_logic_b64);
		aga.eval("UserLogicHolder."
				+ actionname
				+ " = new Function(\"evt\",\"me\",\" return "
				+ func
				+ "\");");
	}

	/**
	 * Ask the visual response worker thread for this shape to run the user
	 * logic, and then change the value of the text based on that user logic.
	 */
	public void handleEvent(Event evt) {

		aga.addVR(new Runnable() {

			public void run() {
		        if (Thread.currentThread().isInterrupted()){
		        	return;
        		}
				if (aga.isStopped()) {
					return;
				}

				try {
					// no text node was found to change
					if (textNode == null) {
						return;
					}

					String value = runUserLogic(evt);

					// Comparing strings skips the DOM update when the text is unchanged.
					if (!value.equals(lastValue)) {

						final String nodeValue = value;

						// Set before the queued write, so a repeat of the same text is skipped
						// even if the write is still pending.
						lastValue = value;

						aga.invokeLater(new Runnable() {

							public void run() {
								textNode.setNodeValue(nodeValue);
							}

						});
					}
				} catch (Exception e) {
					logger.error("AGA Exception[ShapeId: "
							+ targetShapeId
							+ "]: Exception occured in TextAction handleEvent: ",
							e);
				}

			}

		}, false);

	}

	/**
	 * Using the user logic of this text work to get the appropriate string to
	 * print in the text box of this text object.
	 */
	public String runUserLogic(Event evt) {
		Object result;
		Object[] args = { evt, this };

		// Returned as the displayed text when the user logic throws.
		result = new String("??");// just in case
		try {
			aga.getUserLogicRhinoInterpreter().enterContext();
			result = ScriptableObject.callMethod(aga.UserLogicHolder,
					actionname, args);
			Context.exit();
		} catch (MissingValueException mve) {
			// the default value is returned
		} catch (BadStatusException bse) {
			// Do nothing now. It was already logged.
		} catch (Exception jse) {
			logger.error("AGA Exception[ShapeId: " + targetShapeId
					+ "]: Exception in DiscreetColorAction runUserLogic : ",
					jse);
		}
		// Logs every evaluation, including the fallback text.
		AGALogger.log(new String("TextAction(" + actionname
				+ ") evaluated=" + result.toString()).getBytes());
		return result.toString();

	}

}
