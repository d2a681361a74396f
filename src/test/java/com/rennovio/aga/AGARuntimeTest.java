package com.rennovio.aga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.aga.action.ScaleAction;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** The graphic's runtime hidden while its init thread is still starting. */
public class AGARuntimeTest
{
	private HttpServer server;

	@Before
	public void logIn() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// the runtime reads the site's dictionary as it starts
		server = StandInLogin.logIn("online");
	}

	@After
	public void stop()
	{
		if (server != null)
			server.stop(0);
	}

	@Test(timeout = 10000)
	public void hidingWhileTheInitThreadStartsEnds() throws Exception
	{
		String svg = Base64.getEncoder().encodeToString(
			"<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes("UTF-8"));
		final CountDownLatch starting = new CountDownLatch(1);
		AGARuntime runtime = new AGARuntime(svg, null, null, new AGAdrCPMListener(new HashMap())) {
			public void initAGA()
			{
				// the init thread is still starting when the component is hidden
				starting.countDown();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				super.initAGA();
			}
		};
		// what the load screen's rendering starts, as gvtRenderingCompleted does
		runtime.init();
		runtime.start();
		starting.await();
		runtime.componentHidden(null);
		assertTrue(runtime.isStopped());
	}

	/** A shape whose text is centred in its paragraph: the helper user logic calls anchors it in the middle. */
	@Test(timeout = 20000)
	public void textFixUpCentresTheShapesText() throws Exception
	{
		JFrame frame = new JFrame();
		try
		{
			AGARuntime runtime = shown("<svg xmlns=\"http://www.w3.org/2000/svg\""
				+ " xmlns:v=\"http://schemas.microsoft.com/visio/2003/SVGExtensions/\" width=\"200\" height=\"100\">"
				+ "<g id=\"shape\"><text id=\"label\" x=\"10\" y=\"50\">Fan<v:paragraph v:horizAlign=\"1\"/></text></g>"
				+ "</svg>", frame);
			runtime.eval("autofixtext('shape');");
			assertEquals("middle", runtime.getSVGDocument().getElementById("label").getAttribute("text-anchor"));
		}
		finally
		{
			frame.dispose();
		}
	}

	/** A scale action on a shape drawn without a transform scales it about the origin. */
	@Test(timeout = 20000)
	public void scaleActionOnAShapeWithoutATransformScalesIt() throws Exception
	{
		JFrame frame = new JFrame();
		try
		{
			AGARuntime runtime = shown("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\">"
				+ "<g id=\"shape\"><rect id=\"box\" width=\"10\" height=\"10\"/></g></svg>", frame);
			Element box = runtime.getSVGDocument().getElementById("box");
			// what the graphic's scale action tag holds: its logic gives 25 of 100 at twice the size, so half
			HashMap parameters = new HashMap();
			parameters.put("type", "scale");
			parameters.put("offsetX", "2");
			parameters.put("offsetY", "2");
			parameters.put("_nodeText", "25");
			new ScaleAction(runtime, box, parameters);
			for (int i = 0; i < 100 && box.getAttribute("transform").isEmpty(); i++)
				Thread.sleep(50);
			assertEquals("scale(0.5  0.5) translate(0.0,0.0)", box.getAttribute("transform"));
		}
		finally
		{
			frame.dispose();
		}
	}

	/** The runtime of the graphic, shown in the frame, once it has loaded the graphic. */
	private static AGARuntime shown(String graphic, final JFrame frame) throws Exception
	{
		String svg = Base64.getEncoder().encodeToString(graphic.getBytes("UTF-8"));
		final CountDownLatch started = new CountDownLatch(1);
		final AGARuntime runtime = new AGARuntime(svg, null, null, new AGAdrCPMListener(new HashMap())) {
			public void initAGA()
			{
				super.initAGA();
				started.countDown();
			}
		};
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			frame.add(runtime);
			frame.setSize(300, 200);
			frame.setVisible(true);
		} });
		started.await();
		return runtime;
	}
}
