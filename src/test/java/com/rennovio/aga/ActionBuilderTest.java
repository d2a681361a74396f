/*
 * Tests ActionBuilder on a hand-built SVG document rather than a loaded graphic, so each test sets
 * the runtime's document, runner thread and, where needed, timer fields itself. One test checks
 * which animate elements get an animation object. The other checks that a flash animator whose
 * duration changes while it runs still puts back the shape's own style when it ends. After each
 * test, the runner thread that test made is interrupted.
 */
package com.rennovio.aga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.aga.action.FlashAnimator;
import com.rennovio.aga.action.HideAnimator;

import java.util.Timer;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class ActionBuilderTest
{
	private static final String SVG = SVGDOMImplementation.SVG_NAMESPACE_URI;

	private AGARuntime runtime;

	@After
	public void stopRunner()
	{
		// vr is still null if a test failed before it made a runner, so the interrupt is skipped
		// then.
		if (runtime != null && runtime.vr != null)
			runtime.vr.interrupt();
	}

	/**
	 * Wraps one animate element for the given attribute, lasting two seconds, in a rect. The rect
	 * is added under the root so createActionObjectsFromSVG finds it. The animate element is
	 * returned, and its parent is the rect.
	 */
	private static Element animate(SVGDocument doc, String attributeName)
	{
		Element shape = doc.createElementNS(SVG, "rect");
		Element animate = doc.createElementNS(SVG, "animate");
		animate.setAttribute("attributeName", attributeName);
		animate.setAttribute("dur", "2s");
		shape.appendChild(animate);
		doc.getDocumentElement().appendChild(shape);
		return animate;
	}

	@Test
	public void opacityAnimationBecomesHideAnimatorAndUnknownOneNothing()
	{
		SVGDocument doc = (SVGDocument) SVGDOMImplementation.getDOMImplementation()
			.createDocument(SVG, "svg", null);
		Element opacity = animate(doc, "opacity");
		Element width = animate(doc, "width");

		// No graphic, listener or other constructor data is given; the document and runner are set
		// on the fields directly.
		runtime = new AGARuntime(null, null, null, null);
		runtime.svgdoc = doc;
		runtime.vr = new VectorRunner("ActionBuilderTest");

		ActionBuilder.createActionObjectsFromSVG(runtime);

		// An opacity animation gives a HideAnimator, while a width animation gives no animation
		// object at all.
		assertTrue(runtime.getAnimation(opacity) instanceof HideAnimator);
		assertNull(runtime.getAnimation(width));
	}

	@Test
	public void flashRestartedWithANewDurationEndsOnTheShapesOwnStyle() throws Exception
	{
		SVGDocument doc = (SVGDocument) SVGDOMImplementation.getDOMImplementation()
			.createDocument(SVG, "svg", null);
		Element flash = animate(doc, "fill");
		flash.setAttribute("values", "red;blue");
		flash.appendChild(doc.createTextNode(" "));
		Element shape = (Element) flash.getParentNode();
		// This is the shape's own style, which the flash must restore when it ends.
		shape.setAttribute("style", "stroke:black");

		// DOM changes run at once instead of on a canvas update queue
		runtime = new AGARuntime(null, null, null, null) {
			public void invokeLater(Runnable r)
			{
				r.run();
			}
		};
		runtime.svgdoc = doc;
		runtime.vr = new VectorRunner("ActionBuilderTest");
		// The timer drives the flash, and the finally block cancels it so its thread ends with the
		// test.
		runtime.timer = new Timer("ActionBuilderTest");
		try {
			ActionBuilder.createActionObjectsFromSVG(runtime);
			FlashAnimator animator = (FlashAnimator) runtime.getAnimation(flash);

			animator.beginElement();
			// Waits for the flash to change the style, then keeps that flashed style so the next
			// wait can look for a change away from it.
			String flashed = waitForStyleOtherThan(shape, "stroke:black");
			animator.setDuration(4);
			waitForStyleOtherThan(shape, flashed);
			animator.endElement();

			// The style after endElement must be exactly the original, with no flashed colour left
			// in it.
			assertEquals("stroke:black", shape.getAttribute("style"));
		} finally {
			runtime.timer.cancel();
		}
	}

	/**
	 * Polls every 20 ms, at most 100 times (about 2 seconds), until the style differs from the
	 * given one. It returns the style at that point, which is unchanged if the wait ran out.
	 */
	private static String waitForStyleOtherThan(Element shape, String style) throws InterruptedException
	{
		for (int i = 0; i < 100 && style.equals(shape.getAttribute("style")); i++)
			Thread.sleep(20);
		return shape.getAttribute("style");
	}
}
