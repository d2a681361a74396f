/*
 * Sends an event list to the server and reads a fresh list back. The setters turn the reference
 * and the outgoing list into string parameters. Execute dispatches them, takes the first
 * fms_event_list element of the reply and builds an EventList from it through
 * BusinessObjectFactory, which getEventList returns. Failures are logged, not thrown.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.event.EventList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote command to EventViewers's updateEventList() method.
 *
 */
public class UpdateEventListRmtCmd extends AbstractRemoteCommand {
        
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(UpdateEventListRmtCmd.class);
    /**
     * Holds the list built by the last execute that did not throw. It is null before then and left
     * unchanged when a run throws.
     */
    private EventList messageList;
    
    /**
     * Constructor
     *
     * @param cmdProps  Super Class param
     */
    UpdateEventListRmtCmd(Properties cmdProps) {
        super(cmdProps);
    }
    
    
    /**
     * Sets the reference passed in the rmc; null is sent as an empty string
     * @param reference Any string you'd like to pass in the rmc
     */
    public void setReference(String reference) {
        if (reference == null) {
            reference = "";
        }
        put("reference", reference);
    }

    

    public void setEventList(EventList eventList) {
        if (eventList == null)
        {
            // A null list is sent as an empty string, so the parameter is still present.
            put("eventList", "");
        }
        else
        {
            // The list is serialized with the EventAndAudit namespace URI before being stored as a
            // string.
            put("eventList", eventList.marshalBusinessObject("http://vendor.example/MetasysIII/2002/1/EventAndAudit"));
        }
    } // setEventList
    
    public EventList getEventList()
    {
        return messageList;
    }
    
    /**
     * Execute a remotecommand.
     *
     * @throws com.rennovio.framework.command.CommandExecutionException 
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element response = dispatcher.dispatch(this);
            // A null reply throws NullPointerException here. A missing tag gives a null item(0),
            // which is passed to the factory.
            Element e = (Element)response.getElementsByTagName("fms_event_list").item(0);
            messageList = (EventList)BusinessObjectFactory.createBusinessObject(EventList.class,e);
            // Writes a marker message through ApacheSOAPDispatcher.LogToFile. It is reached only
            // when the list was built without an exception.
            ApacheSOAPDispatcher.LogToFile("Post Serialize EventsList", false);
        } catch (CommandExecutionException cee) {
            // Logs a localized message with the exception, while the generic catch logs only the
            // message text.
            String errMsg = LangStringResources.getString("eventviewer.update.cmd.error");            
            logger.error(errMsg, cee);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            dispatcher.close();
        }
    }

}
