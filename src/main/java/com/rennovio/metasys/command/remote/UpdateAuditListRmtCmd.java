/*
 * Sends an audit message list to the server and reads a fresh list back. The setters turn the
 * reference and the outgoing list into string parameters. Execute dispatches them, takes the first
 * audit_msg_list element of the reply and builds an AuditMessageList from it through
 * BusinessObjectFactory, which getAuditMsgList returns. Failures are logged, not thrown.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Remote Command to AuditViewer's updateAuditList() method.
 *
 */
public class UpdateAuditListRmtCmd extends AbstractRemoteCommand {
        
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(UpdateAuditListRmtCmd.class);
    /**
     * Holds the list built by the last execute that did not throw. It is null before then and left
     * unchanged when a run throws.
     */
    private AuditMessageList messageList;
    
    /**
     * Constructor
     *
     * @param cmdProps  Super Class param
     */
    UpdateAuditListRmtCmd(Properties cmdProps) {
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
    
    public void setAuditMsgList(AuditMessageList auditMsgList) {
        if (auditMsgList == null)
        {
            // A null list is sent as an empty string rather than left out, so the parameter is
            // still present.
            put("auditList", "");
        }
        else
        {
            // The list is serialized with the EventAndAudit namespace URI and stored as a string
            // parameter.
            put("auditList", auditMsgList.marshalBusinessObject("http://vendor.example/MetasysIII/2002/1/EventAndAudit"));
        }
    } // setAuditMsgList
    
    public AuditMessageList getAuditMsgList()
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
            // A null reply makes this throw NullPointerException. item(0) is null when the tag is
            // absent, and that null goes on to the factory.
            Element e=(Element)response.getElementsByTagName("audit_msg_list").item(0);
            messageList = (AuditMessageList)BusinessObjectFactory.createBusinessObject(AuditMessageList.class,e);
        } catch (CommandExecutionException cee) {
            // Logs a localized message together with the exception. The generic catch below logs
            // only the message text, without the stack trace.
            String errMsg = LangStringResources.getString("auditviewer.update.cmd.error");            
            logger.error(errMsg, cee);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            dispatcher.close();
        }
    }

}
