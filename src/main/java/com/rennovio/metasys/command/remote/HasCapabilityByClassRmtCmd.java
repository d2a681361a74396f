package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote command that asks whether a class (id and version) has the given capability; the answer is
 * read as an integer status from the response.
 */
public class HasCapabilityByClassRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(HasCapabilityByClassRmtCmd.class.getName());

	/**
	 * hasCapability() reports false until a response carrying 0 has been parsed.
	 */
	private int result = 2;

	public HasCapabilityByClassRmtCmd(Properties properties) {
		super(properties);
	}

	public void setClassId(String classId) {
		put("classId", classId);
	}

	public void setClassVersion(String classVersion) {
		put("classVersion", classVersion);
	}

	public void setCapability(String capability) {
		put("capability", capability);
	}

	/**
	 * Failures never reach the caller. A null response, a non-numeric reply or a dispatch error is
	 * only logged and leaves result unchanged. So a failed run after a successful one keeps the
	 * earlier answer.
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element dom = dispatcher.dispatch(this);
			if (dom == null) {
				logger.warn("Command failed? Response is null");
			} else {
				// Only the first child's text is parsed. A reply of "0" makes hasCapability()
				// true; any other integer, such as 1, makes it false.
				result = Integer.parseInt(dom.getFirstChild().getNodeValue());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// The dispatcher is closed on every path, including when dispatch or parsing throws.
			dispatcher.close();
		}
	}

	public boolean hasCapability() {
		return (result == 0);
	}
}
