package com.rennovio.framework.ui.component.osservices;

import com.rennovio.domain.osservices.Message;

/**
 * A task registered with the client OS services under a task id; it is handed the requests and
 * replies addressed to that task.
 */
public interface ReceiverTask {

	/**
	 * @param theAgentRequesting - the invoke id of the request this message answers
	 * @param theMessage - the reply
	 */
	public void receiveReply(Object theAgentRequesting, Message theMessage);

	/**
	 * @param theAgentRequesting - the reply id to answer with, 0 when no reply is wanted
	 * @param theMessage - the request
	 */
	public void receiveRequest(Object theAgentRequesting, Message theMessage);
}
