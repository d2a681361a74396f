package com.rennovio.aga;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.aga.action.HideAnimator;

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
		if (runtime != null && runtime.vr != null)
			runtime.vr.interrupt();
	}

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

		runtime = new AGARuntime(null, null, null, null);
		runtime.svgdoc = doc;
		runtime.vr = new VectorRunner("ActionBuilderTest");

		ActionBuilder.createActionObjectsFromSVG(runtime);

		assertTrue(runtime.getAnimation(opacity) instanceof HideAnimator);
		assertNull(runtime.getAnimation(width));
	}
}
