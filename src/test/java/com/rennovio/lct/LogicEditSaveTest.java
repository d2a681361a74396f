package com.rennovio.lct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.editor.TSTransform;
import com.rennovio.graph.editor.GraphWindow;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

public class LogicEditSaveTest
{
	private static final String LOGIC = "Site1:SD-1/Floor1.AHU-Logic";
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

	@Test
	public void wiredInputIsSavedAndReadBack() throws Exception
	{
		Tomahawk logic = new Tomahawk(LOGIC);
		JCGraph graph = (JCGraph) logic.getGraph();
		JCNode and = (JCNode) logic.getObjectIDsMap().get(2);
		JCConnector zoneSetpoint = (JCConnector) logic.getObjectIDsMap().get(10);
		JCConnector freeInput = (JCConnector) logic.getObjectIDsMap().get(6);
		assertEquals(2, JCLogicChecker.checkGraph(graph).size());

		JCEdge wire = (JCEdge) graph.addEdge(zoneSetpoint.getOwnerJCNode(), and);
		wire.setSourceConnector(zoneSetpoint);
		wire.setTargetConnector(freeInput);
		assertTrue(logic.saveGraph());

		Tomahawk reopened = new Tomahawk(LOGIC);
		assertNull(JCLogicChecker.checkGraph((JCGraph) reopened.getGraph()));
		assertEquals(4, reopened.getGraph().nodes().size());

		// hovering over a wire read back shows its source's error (as a live value's status sets it)
		JCGraphWindow window = (JCGraphWindow) reopened.getGraphWindow();
		TSTransform transform = window.getTransform();
		for (Object o : reopened.getGraph().edges())
		{
			JCEdge loaded = (JCEdge) o;
			((JCConnector) loaded.getSourceConnector()).setErrorText("Offline " + loaded.getId());
			TSConstPoint middle = loaded.getUI().getBounds().getCenter();
			MouseEvent over = new MouseEvent(window, MouseEvent.MOUSE_MOVED, 0, 0,
					transform.xToDevice(middle.getX()), transform.yToDevice(middle.getY()), 0, false);
			assertEquals("Offline " + loaded.getId(), window.getToolTipText(over));
			((JCConnector) loaded.getSourceConnector()).setErrorText(null);
		}
	}

	/** A node copied and pasted: the logic holds one node more, and the pasted node is selected. */
	@Test
	public void copiedNodeIsPasted() throws Exception
	{
		Tomahawk logic = new Tomahawk(LOGIC);
		JCGraph graph = (JCGraph) logic.getGraph();
		int nodes = graph.nodes().size();
		JCNode and = (JCNode) logic.getObjectIDsMap().get(2);
		logic.getGraphWindow().selectObject(and, true);
		logic.getGraphWindow().copy();
		logic.getGraphWindow().paste();
		assertEquals(nodes + 1, graph.nodes().size());
		assertEquals(1, graph.selectedNodes().size());
		assertTrue(graph.selectedNodes().get(0) != and);
	}

	/**
	 * Closing the logic view releases the editor (it drops its graph's data, then each edge's and
	 * node's): the view shows nothing more, its graph window lets go of it and its site connection
	 * is dropped.
	 */
	@Test
	public void closingTheLogicReleasesIt() throws Exception
	{
		LCTEditor logic = new LCTEditor(LOGIC);
		GraphWindow window = logic.getGraphWindow();
		assertSame(logic, window.getParent());
		assertSame(logic, window.getEditorApp());
		logic.prepareForDelete();
		assertNull(window.getParent());
		assertNull(window.getEditorApp());
		assertNull(logic.getSoap());
	}

	/**
	 * A sequencer's dialog where the user picks 4 outputs but leaves a time empty: OK keeps the
	 * dialog open, and once the time is filled in OK saves the 4 outputs picked.
	 */
	@Test
	public void sequencerKeepsThePickedOutputsAfterAnEmptyTimeIsFilledIn() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Tomahawk logic = new Tomahawk(LOGIC);
		logic.setReadOnly(false);
		final JCNode sequencer = (JCNode) logic.getGraph().addNode();
		sequencer.setNodeType(JCNode.SEQUENCE);
		sequencer.setNumberOfOutputs(2);
		sequencer.setMaxNumberOfInputs(8);
		SwingUtilities.invokeLater(new Runnable() { public void run() { sequencer.editAttributes(null); } });
		final JCSequencerDialog shown = Shown.find(JCSequencerDialog.class);
		final JTextField minOn = Shown.all(shown.getContentPane(), JTextField.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			Shown.all(shown.getContentPane(), JComboBox.class).get(0).setSelectedItem("4");
			minOn.setText("");
		} });
		// a user's click: what the OK throws goes to the event thread, and the dialog stays
		SwingUtilities.invokeLater(new Runnable() { public void run() { shown.getOKButton().doClick(); } });
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		assertTrue(shown.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			minOn.setText("5");
			shown.getOKButton().doClick();
		} });
		assertEquals(4, sequencer.getNumberOfOutputs());
		assertEquals(5.0, sequencer.getMinOnTime(), 0.0);
	}
}
