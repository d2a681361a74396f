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
 * Remote command that deletes a certificate.
 * 
 */
public class DeleteCertificateRmtCmd extends AbstractRemoteCommand {
	/**
	 * Deletes a certificate by id and records the status the server returns.
	 */
	private static final Logger logger = LogManager.getLogger(DeleteCertificateRmtCmd.class.getName());

	public final String paramCertificateId = "certificateId";

	/**
	 * holds the status code returned from the server, or null if none was
	 * received.
	 */
	private Integer status = null;

	/**
	 * Construct the object
	 * 
	 */
	public DeleteCertificateRmtCmd() {
	}

	/**
	 * Constructs a concrete <code>DeleteCertificateRmtCmd</code> with property
	 * set file.
	 * 
	 * @param props
	 *            A <code>Properties</code> for creating this file
	 */
	public DeleteCertificateRmtCmd(Properties props) {
		super(props);
	}

	/**
	 * Sets the id of the certificate to be deleted.
	 * 
	 * @param certificateId
	 *            String representing the objects certificateId.
	 */
	public void setCertificateId(String certificateId) {
		put(paramCertificateId, certificateId);
	}

	/**
	 * Gets the status of delete operation.
	 * 
	 * @return <code>Integer</code>, or null if no status was received
	 */
	public Integer getStatus() {
		// Null when the reply was missing, had no child, or the command has not run.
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
				node = node.getFirstChild();

				String statusString = null;
				if (node != null) {
					statusString = node.getNodeValue();
				}

				if (statusString != null) {
					// Non-numeric text throws and is logged below; status then keeps its earlier
					// value.
					this.status = new Integer(statusString);
				} else {
					status = null;
				}
			}
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		finally
		{
			dispatcher.close();
		}
	}
}
