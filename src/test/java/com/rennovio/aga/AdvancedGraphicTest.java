/*
 * Opens graphics from the site after a config-mode login. It checks that a graphic carrying an
 * advanced image gets an SVG view and one without gets none. It also checks that refreshing an SVG
 * view twice still leaves a single view in its panel. The login's HTTP server is shared by all the
 * tests and stopped once after them.
 */
package com.rennovio.aga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.UGTEditor;
import com.rennovio.ugt.UGTEditorView;
import com.sun.net.httpserver.HttpServer;

public class AdvancedGraphicTest
{
	private static HttpServer server;

	@BeforeClass
	public static void logIn() throws Exception
	{
		server = StandInLogin.logIn("config");
		// as the login's security thread leaves it in config mode
		MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	/**
	 * The graph name is set to the reference before initLoad, and the loaded editor is returned.
	 */
	private static UGTEditor open(String reference) throws Exception
	{
		UGTEditor editor = new UGTEditor(reference);
		editor.setGraphName(reference);
		editor.initLoad();
		return editor;
	}

	@Test
	public void graphicWithAnAdvancedImageGetsTheSvgViewAndOneWithoutNone() throws Exception
	{
		UGTEditor advanced = open("Site1:SD-1/Floor1.Floor1-SVG");
		assertNotNull(AGAViewManager.getInstance().getAGAView(advanced, false));
		// The advanced image data holds the SVG drawing itself; its first text element identifies
		// which drawing was read.
		SVGDocument drawing = SVGutil.getSVGDoc(((JCGraph) advanced.getGraph()).getAdvancedImageData());
		assertEquals("Floor 1 (advanced)", drawing.getElementsByTagName("text").item(0).getTextContent());

		assertNull(AGAViewManager.getInstance().getAGAView(open("Site1:SD-1/Floor1.Floor1-Graphic"), false));
	}

	/** Refreshing the graphic while its SVG view shows keeps one view in the panel. */
	@Test
	public void refreshingTheSvgViewLeavesOneView() throws Exception
	{
		UGTEditorView view = UGTEditorView.createUGTEditorView("Site1:SD-1/Floor1.Floor1-SVG");
		// Once prepared for show, the panel's first child is the AGAView.
		view.prepareForShow();
		assertTrue(view.getComponent(0) instanceof AGAView);
		view.refresh();
		// A second refresh checks that views do not pile up when the graphic is refreshed again.
		view.refresh();
		assertEquals(1, view.getComponentCount());
		assertTrue(view.getComponent(0) instanceof AGAView);
	}
}
