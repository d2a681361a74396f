package com.rennovio.metasys.command.remote;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.sharedrep.AnnotationCollection;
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
 * The class requests the annotations of an event list, waits for the response, parses it,
 * and creates the AnnotationCollection object.
 */
public class GetEventAnnotationsRmtCmd extends AbstractRemoteCommand {

	// logger related constructs
	private static final Logger logger = LogManager
			.getLogger(GetEventAnnotationsRmtCmd.class);

	/**
	 * Stays null if the dispatch or the parsing fails.
	 */
	private AnnotationCollection annotationCollection;

	public GetEventAnnotationsRmtCmd(Properties props) 
	{
		super(props);	
	}

	public void setReference(String reference) 
	{
		// A null reference is not sent at all, so the parameter from any earlier call stays in
		// place.
		if (reference == null)
			return;
		else
			put("reference", reference);	
	}
	
	// Sets the event list whose annotations are queried
	 
	public void setEventList(EventList list) 
	{
		if (list == null){
			// A null list is sent as an empty string instead of leaving the parameter unset.
			put("eventList", "");		
		} else {
			put("eventList", list.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
		}		
	}
	
	
	public AnnotationCollection getAnnotations()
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
			Element responseElement = null;
			
		    Element dataElement = dispatcher.dispatch(this);
		    
		    NodeList nodeList = dataElement.getElementsByTagName("success");
		    // When there is no "success" element this is null, and it is passed to the factory
		    // unchanged.
		    responseElement =(Element) nodeList.item(0);
			
			annotationCollection = (AnnotationCollection) BusinessObjectFactory.createBusinessObject(
					AnnotationCollection.class, responseElement);
	
		} catch (Exception e) {			
			// All failures, including a null response, are only logged, and getAnnotations then
			// returns null.
			logger.error(e.getMessage(), e);
		} finally {
			// The dispatcher is released on every path.
			dispatcher.close();
		}

	}
	
	/**
	 * Test method that requests the annotations of an empty event list
	 */
	
	public static void main(String[] argv) 
	{
		try
		{
			EventList list = new EventList();
				
			EventRepositoryUserInterfaceWS.getAnnotations("site:sample", list);
					
			logger.debug("list: " + list);
					
		} 
		catch (Exception ex)
		{
			logger.error("test error", ex);
		}
	}
}
