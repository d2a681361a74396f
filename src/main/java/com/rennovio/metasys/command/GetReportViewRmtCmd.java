/*
 * Remote command that sends a reference and a ReportRequest, dispatches itself, and converts the
 * whole response element into a GetReportResult exposed by getResult. Set the reference and the
 * report request before running. result stays null until a run succeeds.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.report.ReportRequest;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetReportViewRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager
			.getLogger(GetReportViewRmtCmd.class.getName());
	private GetReportResult result;

	public GetReportResult getResult() {
		return result;
	}

	public void setReference(String ref) {
		this.put("reference", ref);
	}

	public void setReportRequest(ReportRequest rr) {
		// The request object itself is stored as the parameter, not a string form of it.
		this.put("inputWrapper", rr);
	}

	public GetReportViewRmtCmd(Properties props) {
		super(props);
	}

	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			// The response is not checked for null. A null response raises a NullPointerException
			// on the next statement. That exception is not a CommandExecutionException, so it
			// propagates, and the dispatcher is still closed.
			Element response = dispatcher.dispatch(this);

			Element reportOutputElement = (Element) response
					.getElementsByTagName("ReportOutput").item(0);

			// The factory receives the full response element, not the ReportOutput element found
			// above.
			result = (GetReportResult) BusinessObjectFactory
					.createBusinessObject(GetReportResult.class, response);

			ApacheSOAPDispatcher.LogToFile("Post Serialization GetReport",
					false);

			if (logger.isDebugEnabled()) {
				logger.debug("OBJECT TAGS: "
						+ response.getElementsByTagName("object").getLength());
				logger.debug("Response element: " + response);
			}
		} catch (CommandExecutionException e) {
			// Logged and then rethrown so the caller still sees the failure.
			logger.error(e.getMessage(), e);
			throw e;
		} finally {
			dispatcher.close();
		}

	}
}
