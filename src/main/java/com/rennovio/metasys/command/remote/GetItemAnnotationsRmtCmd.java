/*
 * Requests the annotations of an audit message list. The caller sets a reference and the list,
 * which is marshalled into XML under the event-and-audit namespace, then calls execute. execute
 * sends the command through the shared Dispatcher, takes the first annotation_list element of the
 * reply, builds an AnnotationList from it, and leaves it for getAnnotations.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.sharedrep.AnnotationList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class requests the annotations of an audit message list, waits for the response, parses it,
 * and creates the AnnotationList object.
 */
public class GetItemAnnotationsRmtCmd extends AbstractRemoteCommand {

	// logger related constructs
	private static final Logger logger = LogManager
			.getLogger(GetItemAnnotationsRmtCmd.class);

	private AnnotationList annotationCollection;

	public GetItemAnnotationsRmtCmd(Properties props) 
	{
		super(props);	
	}

	public void setReference(String reference) 
	{
		// A null reference is ignored, so any reference set earlier stays in the parameters.
		if (reference == null)
			return;
		else
			put("reference", reference);	
	}
	
    // Sets the audit message list whose annotations are queried
	 
	public void setAuditMsgList(AuditMessageList list) 
	{
		if (list == null){
			// A null list is sent as an empty string, not left out of the parameters.
			put("auditList", "");		
		} else {
			put("auditList", list.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
		}		
	}
	
	
	public AnnotationList getAnnotations()
	{
		return annotationCollection;
	}
	/**
	 * This is the main method of the class.
	 */
	@Override
	public void execute() throws CommandExecutionException 
	{
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try 
		{
		    Element dataElement = dispatcher.dispatch(this);
		    
		    // On a null reply the method returns early: the annotations keep their previous value,
		    // and the finally block still closes the dispatcher.
		    if (dataElement ==null) {
		    	return;} 		  	
		    	     
		    NodeList nodeList = dataElement.getElementsByTagName("annotation_list");
		    // Only the first annotation_list element is used; any later ones are ignored.
		    Element responseElement =(Element) nodeList.item(0);
			
			annotationCollection = (AnnotationList) BusinessObjectFactory.createBusinessObject(
					AnnotationList.class, responseElement);
				
		} catch (Exception e) {			
			// The exception is logged but not rethrown, so after a failure getAnnotations may
			// return null or an older result.
			logger.error(e.getMessage(), e);
		} finally {
			dispatcher.close();
		}

	}
	
}
