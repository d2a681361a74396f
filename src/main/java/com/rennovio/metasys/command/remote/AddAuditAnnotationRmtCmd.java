/*
 * Builds a remote request that adds an annotation to audit messages and reads back the resulting
 * audit message list. Callers set the reference, text and list, each stored as a named request
 * value through put, before execute hands the command to the shared dispatcher. execute takes the
 * first audit_msg_list element of the reply and turns it into an AuditMessageList for
 * getAuditMsgList. Failures inside execute are logged rather than thrown, so the getter returns
 * null, or the list from an earlier run, when a call fails.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class AddAuditAnnotationRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(AddAuditAnnotationRmtCmd.class);
	/**
	 * Set only by a successful execute; null until then.
	 */
	private AuditMessageList messageList;

	public AddAuditAnnotationRmtCmd(Properties properties) {
		super(properties);
	}

	public void setReference(String reference) {
		// A null reference adds nothing to the request.
		if (reference == null) {
			return;
		}
		put("reference", reference);
	}
 
	public void setAuditMsgList(AuditMessageList list) {
		// put the XML out
		if (list == null) {
			// A null list is still sent, as an empty auditList value, unlike a null reference or
			// text, which is left out.
			put("auditList", "");
		} else {
			// The list is marshalled to XML under the event-and-audit namespace string before it
			// is stored.
			put("auditList", list.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
		}
	}
	
	public void setText(String text) {
		if (text == null) {
			return;
		}
		put("text", text);
	}
	
	public AuditMessageList getAuditMsgList() {
		return messageList;
	}

	/**
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			// if network exception then will be caught in this block
			Element result = dispatcher.dispatch(this);

			// Only the first audit_msg_list element is used; when none exists, item(0) yields null
			// and that null is passed on to the factory.
			Element msgList = (Element) result.getElementsByTagName("audit_msg_list").item(0);
			messageList = (AuditMessageList) BusinessObjectFactory.createBusinessObject(AuditMessageList.class,
																						msgList);
		} catch (Exception e) {
			// Any exception lands here and is logged, including the one raised when a null reply
			// is read, so the caller sees none of them.
			logger.error(e.getMessage(),e);
		} finally {
			// The dispatcher is closed on every path, success or failure.
			dispatcher.close();
		}
	}
	
	/**
	 * Manual check: calls the annotation entry point with a sample site reference, an empty list
	 * and short text, then logs what comes back.
	 */
	public static void main(String args[]) {
		try {
			AuditMessageList list = AuditTrailsWS.addAnnotation("site:demo", new AuditMessageList(), "wow");
			logger.debug("out: "+list);
		} catch (Exception e) {
			logger.error("test error",e);
		}
	}
}
