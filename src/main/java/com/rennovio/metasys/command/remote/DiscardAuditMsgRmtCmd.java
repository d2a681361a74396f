package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Sends audit messages to the server to be discarded and keeps the list of those it actually
 * discarded.
 */
public class DiscardAuditMsgRmtCmd extends AbstractRemoteCommand {
    /**
     * This logs under the UpdateAuditListRmtCmd category, not this class's name.
     */
    private static final Logger logger = LogManager.getLogger(UpdateAuditListRmtCmd.class);
    
    /**
     * Contains the Audit Messages which were discarded successfully. Null if the
     * command failed.
     */
    private AuditMessageList auditMessageList;
    private Signature sigHeader;
    private Annotation annHeader;
    
    /**
     * Constructor
     */
    public DiscardAuditMsgRmtCmd(Properties props) {
        super(props);
    }
    
    /**
     * Sets the object reference.
     * 
     * @param reference
     */
    public void setReference(String reference) {
        // A null reference is ignored, so any earlier value is kept.
        if (reference == null) {
            return;
        }
        put("reference", reference);
    }
    
    /**
     * Sets the AuditMessageList to be sent to server whose messages are to be discarded
     * 
     * @param list AuditMessageList
     */
    public void setAuditMsgList(AuditMessageList list) {
        if (list == null) {
            // A null list is still sent, as an empty string, so the parameter is always present.
            put("auditList", "");
            return;
        }
        put("auditList", list.marshalBusinessObject("http://vendor.example/MetasysIII/2002/1/EventAndAudit"));
    }
    
    /**
     * Retrieves AuditMessageList of discarded messages received from server
     * 
     * @return AuditMessageList discarded AuditMessageList
     */
    public AuditMessageList getDiscardedAuditMsgs() {
        return auditMessageList;
    }
    
    /**
     * Sets signature header
     * 
     * @param signature
     */
    public void setSigHeader(Signature signature) {
        this.sigHeader = signature;
    }
    
    /**
     * Sets annotation header
     * 
     * @param annotation
     */
    public void setAnnHeader(Annotation annotation) {
        this.annHeader = annotation;
    }
    
    /**
     * Execute the remote command
     */
    public void execute() throws CommandExecutionException {
        
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
        try {
            // Sends the signature and annotation headers with the request; either may be null if
            // its setter was never called.
            Element responseDoc = dispatcher.dispatch(this, sigHeader, annHeader);
            // A null reply or a missing audit_msg_list element throws, is logged, and leaves
            // auditMessageList at its earlier value.
            Element responseElement = (Element) responseDoc.getElementsByTagName("audit_msg_list").item(0);
            
            auditMessageList = (AuditMessageList) BusinessObjectFactory.createBusinessObject(AuditMessageList.class,
                    responseElement);
            
            return;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return;
        } finally {
            // Closed on both the success and failure paths.
            dispatcher.close();
        }
    }
}
