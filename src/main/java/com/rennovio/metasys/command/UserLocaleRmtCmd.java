/*
 * Asks a remote service for a user's locale by user name and keeps the text of the first Locale
 * element in the response. getLocale returns null until execute receives a non-null response. Once
 * obtained, the dispatcher is closed on every path.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

public class UserLocaleRmtCmd extends AbstractRemoteCommand {

	private String locale;

	public UserLocaleRmtCmd(Properties prop) {
		super(prop);
	}

	public String getLocale() {
		return locale;
	}

	public void execute() throws CommandExecutionException {
		Dispatcher res = null;
		Element e = null;

		res = DispatcherHome.getInstance().getDispatcher();
		try {

			e = res.dispatch(this);

			if (null != e) {
				// Only the first Locale element among the response's descendants is read.
				locale = e.getElementsByTagName("Locale").item(0)
						.getTextContent();
			}
		} finally {
			res.close();
		}
	}

	public void setDetails(String name) {
		put("userName", name);
	}

}
