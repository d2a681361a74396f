package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Remote command that deletes a certificate signing request.
 * 
 */
public class DeleteCertSigningRequestRmtCmd extends AbstractRemoteCommand {
	/**
	 * Deletes a certificate signing request by object reference and records the status the server
	 * returns.
	 */
	private static final Logger logger = LogManager.getLogger(DeleteCertSigningRequestRmtCmd.class.getName());

	public final String paramReference = "reference";

	/**
	 * holds the status code returned from the server, or null if none was
	 * received.
	 */
	private Integer status = null;

	/**
	 * Construct the object
	 * 
	 */
	public DeleteCertSigningRequestRmtCmd() {
	}

	/**
	 * Constructs a concrete <code>DeleteCertSigningRequestRmtCmd</code> with
	 * property set file.
	 * 
	 * @param props
	 *            A <code>Properties</code> for creating this file
	 */
	public DeleteCertSigningRequestRmtCmd(Properties props) {
		super(props);
	}

	/**
	 * Sets the reference of the object of CSR to be deleted.
	 * 
	 * @param reference
	 *            String representing the objects reference.
	 */
	public void setReference(String reference) {
		put(paramReference, reference);
	}

	/**
	 * Gets the status of delete CSR operation.
	 * 
	 * @return <code>Integer</code>, or null if no status was received
	 */
	public Integer getStatus() {
		// Null when the reply was missing, had no child, or the command failed.
		return status;
	}

	/**
	 * Executes the command
	 * 
	 * @throws CommandExecutionException
	 *             if command fails.
	 */
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try
		{
			Node node = dispatcher.dispatch(this);
			if (node == null) {
				logger.warn("Command failed? Response is null");
			} else {
				// The status is read from the text of the reply's first child.
				node = node.getFirstChild();

				String statusString = null;
				if (node != null) {
					statusString = node.getNodeValue();
				}

				if (statusString != null) {
					// A non-numeric value throws NumberFormatException, which the catch below
					// logs; status then stays at its earlier value.
					this.status = new Integer(statusString);
				} else {
					status = null;
				}
			}
		}
		catch (Exception e)
		{
			// Errors are logged and not rethrown, so callers must check the status.
			logger.error(e.getMessage(), e);
		}
		finally
		{
			dispatcher.close();
		}
	}
}
