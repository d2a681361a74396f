package com.rennovio.lct;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

public class LogicZoomFieldTest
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

	/**
	 * Digits pasted in front of a zoom that shows its percent sign join the number before it.
	 */
	@Test
	public void digitsPastedBeforeThePercentSignJoinTheZoom() throws Exception
	{
		Tomahawk logic = new Tomahawk(LOGIC);
		// The zoom is edited through its combo box's text field.
		JTextField zoom = (JTextField) logic.zoomLevel.getEditor().getEditorComponent();
		SwingUtilities.invokeAndWait(() -> {
			zoom.setText("50%");
			// With the caret at 0 and nothing selected, replaceSelection inserts "12" in front of
			// "50%".
			zoom.setCaretPosition(0);
			zoom.replaceSelection("12");
		});
		assertEquals("1250%", zoom.getText());
	}
}
