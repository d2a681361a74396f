package com.rennovio.ugt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.batik.gvt.renderer.MacRenderer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.overview.ExTSEOverviewComponent;
import com.ralrotro.editor.overview.ExTSEOverviewWindow;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.graph.editor.GraphWindow;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.ugt.dialog.JCFontChooserDialog;
import com.rennovio.ugt.dialog.JCHyperlinkInfoDialog;
import com.rennovio.ugt.ui.JCCircleNodeUI;
import com.rennovio.ugt.ui.JCValueDisplayNodeUI;
import com.sun.net.httpserver.HttpServer;

public class GraphicEditSaveTest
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

	private static UGTEditor open(String reference) throws Exception
	{
		UGTEditor editor = new UGTEditor(reference);
		editor.setGraphName(reference);
		editor.initLoad();
		return editor;
	}

	/** The element of that text or bound to that reference. */
	private static JCNode node(List nodes, String text, String binding)
	{
		for (Object n : nodes)
			if (text != null ? text.equals(((JCNode) n).getText()) : binding.equals(((JCNode) n).getBindingObjectNameText()))
				return (JCNode) n;
		throw new AssertionError("no element " + (text != null ? text : binding));
	}

	@Test
	public void movedAndBoundElementsAreSavedAndReadBack() throws Exception
	{
		String ref = "Site1:SD-1/Floor1.Floor1-Graphic";
		UGTEditor editor = open(ref);
		JCNode title = node(editor.getGraph().nodes(), "Floor 1", null);
		title.setCenter(200, -80);
		JCGraphWindow window = (JCGraphWindow) editor.getGraphWindow();
		JCValueDisplayNodeUI valueUI = new JCValueDisplayNodeUI();
		JCNode value = (JCNode) window.addNode(0, 40, 40, valueUI);
		value.setTypeStr(JCNode.TEXTNODE);
		window.setSizeAttributes(value, valueUI, true);
		value.setBindingObjectNameText("Site1:SD-1/Floor1.ZN-SP");
		value.setBoundAttrNumber(85);
		assertTrue(editor.saveGraph());

		UGTEditor reopened = open(ref);
		List nodes = reopened.getGraph().nodes();
		assertEquals(3, nodes.size());
		JCNode movedTitle = node(nodes, "Floor 1", null);
		assertEquals(200, movedTitle.getCenterX(), 0.001);
		assertEquals(-80, movedTitle.getCenterY(), 0.001);
		JCNode bound = node(nodes, null, "Site1:SD-1/Floor1.ZN-SP");
		assertEquals(85, bound.getBoundAttrNumber());
		assertTrue(bound.getUI() instanceof JCValueDisplayNodeUI);
	}

	/**
	 * Closing the graphic view releases the editor (its graph cleans its node and edge sets once):
	 * the view shows nothing more, its graph window lets go of it and its site connection is dropped.
	 */
	@Test
	public void closingTheGraphicReleasesIt() throws Exception
	{
		UGTEditor editor = open("Site1:SD-1/Floor1.Floor1-Graphic");
		GraphWindow window = editor.getGraphWindow();
		assertSame(editor, window.getParent());
		assertSame(editor, window.getEditorApp());
		editor.prepareForDelete();
		assertNull(window.getParent());
		assertNull(window.getEditorApp());
		assertNull(editor.getSoap());
	}

	/** The overview draws a graphic that holds an animated symbol. */
	@Test
	public void overviewDrawsAnAnimatedSymbol() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		UGTEditor editor = open("Site1:SD-1/Floor1.Floor1-Graphic");
		JCGraphWindow window = (JCGraphWindow) editor.getGraphWindow();
		JCCircleNodeUI circleUI = new JCCircleNodeUI();
		window.addNode(0, 40, 40, circleUI);
		ExTSEOverviewWindow overview = new ExTSEOverviewWindow(null, "Overview", window);
		overview.setBounds(0, 0, 200, 200);
		overview.setVisible(true);
		try
		{
			TSEGraphWindow overviewWindow = Shown.all(overview.getContentPane(), ExTSEOverviewComponent.ExTSEInnerOverviewComponent.class).get(0);
			assertTrue(overviewWindow.getCanvas().getWidth() > 0);
			overviewWindow.drawGraph();
		}
		finally
		{
			overview.dispose();
		}
	}

	/**
	 * A red symbol drawn at (40, 20) with the renderer Batik makes on a Mac, which repaints only
	 * the area asked for: its top-left corner is red too.
	 */
	@Test
	public void symbolDrawnAwayFromTheOriginIsPaintedWhole() throws Exception
	{
		TSESVGImage image = new TSESVGImage().loadImage(new ByteArrayInputStream(("<svg xmlns=\"http://www.w3.org/2000/svg\""
			+ " width=\"100\" height=\"50\"><rect width=\"100\" height=\"50\" fill=\"red\"/></svg>").getBytes("UTF-8")));
		image.renderer = new MacRenderer();
		BufferedImage screen = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		image.draw(screen.createGraphics(), 40, 20, 100, 50);
		assertEquals(0xffff0000, screen.getRGB(45, 25));
	}

	/** The font chooser an element's dialog opens keeps its 300 wide sample beside the family names. */
	@Test
	public void fontChooserKeepsItsSampleBesideTheFamilyNames() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JCFontChooserDialog chooser = new JCFontChooserDialog(true);
		try
		{
			chooser.validate();
			JTextField sample = null;
			for (JTextField field : Shown.all(chooser.getContentPane(), JTextField.class))
				if (JCFontChooserDialog.DEFAULT_SAMPLE.equals(field.getText()))
					sample = field;
			assertEquals(300, sample.getParent().getWidth());
		}
		finally
		{
			chooser.dispose();
		}
	}

	/** A button linked to an application in a folder with an accented name keeps that path. */
	@Test
	public void applicationLinkKeepsAnAccentedPath() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// as the program does after its login
		UserPreferenceManager.getInstance().loadLocalUserPreferences();
		UGTEditor editor = open("Site1:SD-1/Floor1.Floor1-Graphic");
		// as the editor's edit button leaves it
		editor.setReadOnly(false);
		JCValueDisplayNodeUI ui = new JCValueDisplayNodeUI();
		final JCNode button = (JCNode) ((JCGraphWindow) editor.getGraphWindow()).addNode(0, 40, 40, ui);
		button.setTypeStr(JCNode.BUTTONNODE);
		button.editAttributes(null, 0);
		final JCHyperlinkInfoDialog dialog = Shown.find(JCHyperlinkInfoDialog.class);
		final String path = "/opt/Outils été/app.exe";
		SwingUtilities.invokeAndWait(() -> {
			Shown.all(dialog.getContentPane(), JComboBox.class).get(0)
				.setSelectedItem(LangStringResources.getString("graphics.linktype.application"));
			JComboBox applications = Shown.all(dialog.getContentPane(), JComboBox.class).get(1);
			applications.addItem(path);
			applications.setSelectedItem(path);
			Shown.button(dialog.getContentPane(), LangStringResources.getString("common.ok")).doClick();
		});
		assertEquals("<app>" + path, button.getHyperlinkText());
	}

	/** Reading the graph document of an item that has none reports the site's fault to the caller. */
	@Test(expected = CommandExecutionException.class)
	public void readingAGraphDocumentTheSiteFailsThrows() throws Exception
	{
		Properties properties = new Properties();
		properties.load(SOAPReadTSFile.class.getResourceAsStream("soapreadtsfile.properties"));
		SOAPReadTSFile read = new SOAPReadTSFile(properties);
		read.setReference("Site1:SD-1/Floor1.Office-Schedule");
		read.processCommand();
	}
}
