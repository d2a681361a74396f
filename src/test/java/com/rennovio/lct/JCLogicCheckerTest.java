/*
 * Builds small logic graphs in memory through a Tomahawk editor and checks what
 * JCLogicChecker.checkGraph reports. An unwired output and an unwired input give one finding each,
 * and wiring them clears the result. Two nodes feeding each other give a single loop finding. The
 * helpers add a connector at a proportional x offset and an edge tied to a chosen source and
 * target connector.
 */
package com.rennovio.lct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

public class JCLogicCheckerTest
{
	private static JCConnector connector(JCNode node, double xOffset)
	{
		JCConnector connector = (JCConnector) node.addConnector();
		// The tests put outputs at 0.5 and inputs at -0.5.
		connector.setProportionalXOffset(xOffset);
		return connector;
	}

	private static JCEdge connect(JCGraph graph, JCNode from, JCConnector out, JCNode to, JCConnector in)
	{
		// The new edge only joins the two nodes; setting both connectors ties it to one particular
		// output and input.
		JCEdge edge = (JCEdge) graph.addEdge(from, to);
		edge.setSourceConnector(out);
		edge.setTargetConnector(in);
		return edge;
	}

	@Test
	public void unconnectedOutputAndInputAreReportedUntilWired() throws Exception
	{
		JCGraph graph = (JCGraph) new Tomahawk("logic").getGraph();
		JCNode and = (JCNode) graph.addNode();
		JCNode or = (JCNode) graph.addNode();
		and.setNodeType("and");
		or.setNodeType("or");
		JCConnector out = connector(and, 0.5);
		JCConnector in = connector(or, -0.5);

		List errors = JCLogicChecker.checkGraph(graph);
		// The expected order is the and node's output first, then the or node's input.
		assertEquals(2, errors.size());
		JCLogicCheckerNode first = (JCLogicCheckerNode) errors.get(0);
		JCLogicCheckerNode second = (JCLogicCheckerNode) errors.get(1);
		assertEquals(JCLogicChecker.OUTPUT_NOT_CONNECTED, first.getType());
		assertSame(and, first.getNode());
		assertEquals(JCLogicChecker.INPUT_NOT_CONNECTED, second.getType());
		assertSame(or, second.getNode());

		connect(graph, and, out, or, in);
		// With nothing wrong the check returns null, not an empty list.
		assertNull(JCLogicChecker.checkGraph(graph));
	}

	@Test
	public void feedbackLoopIsReported() throws Exception
	{
		JCGraph graph = (JCGraph) new Tomahawk("logic").getGraph();
		JCNode a = (JCNode) graph.addNode();
		JCNode b = (JCNode) graph.addNode();
		a.setNodeType("and");
		b.setNodeType("and");
		connect(graph, a, connector(a, 0.5), b, connector(b, -0.5));
		connect(graph, b, connector(b, 0.5), a, connector(a, -0.5));

		List errors = JCLogicChecker.checkGraph(graph);
		// Every connector is wired here, so the loop is the only finding, and it is reported once
		// rather than once per node or edge.
		assertEquals(1, errors.size());
		assertEquals(JCLogicChecker.LOOP_IN_CONNECTIONS, ((JCLogicCheckerNode) errors.get(0)).getType());
	}
}
