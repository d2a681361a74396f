package com.rennovio.lct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

public class LogicLiveValuesTest
{
	private static final String LOGIC = "Site1:SD-1/Floor1.AHU-Logic";
	private static HttpServer server;

	@BeforeClass
	public static void logIn() throws Exception
	{
		// The returned server is kept so that stop can shut it down.
		server = StandInLogin.logIn("online");
		// as the login's security thread leaves it for the stand-in's operator
		MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
	}

	@AfterClass
	public static void stop()
	{
		// A delay of 0 makes HttpServer stop without waiting for open exchanges to finish.
		server.stop(0);
	}

	@Test
	public void boundPointsShowLiveValuesAndTheUnconnectedInputIsReported() throws Exception
	{
		Tomahawk logic = new Tomahawk(LOGIC);
		JCConnector zoneTemperature = (JCConnector) logic.getObjectIDsMap().get(9);
		JCConnector zoneSetpoint = (JCConnector) logic.getObjectIDsMap().get(10);
		// Live values are compared as strings, as the connector returns them.
		assertEquals("21.5", zoneTemperature.getValue());
		assertEquals("22.0", zoneSetpoint.getValue());

		JCGraph graph = (JCGraph) logic.getGraph();
		JCNode and = (JCNode) logic.getObjectIDsMap().get(2);
		List errors = JCLogicChecker.checkGraph(graph);
		assertEquals(2, errors.size());
		// the check lists its findings in no fixed order
		JCLogicCheckerNode input = null;
		for (Object error : errors)
		{
			if (((JCLogicCheckerNode) error).getType() == JCLogicChecker.INPUT_NOT_CONNECTED)
			{
				input = (JCLogicCheckerNode) error;
			}
		}
		// Fails with a message if neither finding is an unconnected input.
		assertNotNull("no unconnected input reported", input);
		assertSame(and, input.getNode());
	}
}
