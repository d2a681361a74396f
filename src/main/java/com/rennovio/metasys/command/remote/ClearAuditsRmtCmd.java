/*
 * Asks the server to clear the stored audits for a network reference on behalf of a user and reads
 * back the returned audit message list. Callers set the reference and user, run the command, then
 * call getAuditMessageList. The result is built from the first audit_msg_list element in the
 * reply.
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
import org.w3c.dom.NodeList;

/**
 * Remote command for the clearAuditList command. Clears the audits in the Audit Storage object
 *
 *
 *
 */
public class ClearAuditsRmtCmd extends AbstractRemoteCommand
{

    private static final Logger logger = LogManager.getLogger(ClearAuditsRmtCmd.class);
    private AuditMessageList auditMessageList;

    /**
     * Constructor
     *
     * @param commandProperties Properties for command
     */
    public ClearAuditsRmtCmd(Properties commandProperties)
    {
        super(commandProperties);
    }

    /**
     * Sets the network reference
     * @param netRef
     */

    public void setReference(String netRef)
    {
        // A null reference, like a null user below, leaves its key unset rather than storing null.
        if(netRef == null) return;
        this.put("reference", netRef);
    }

    /**
     * Sets the profileID of the current user
     * @param user
     */
    public void setUser(String user)
    {
        if(user == null) return;
        this.put("user", user);
    }

    /**
     *
     * @return auditMessageList
     */
    public AuditMessageList getAuditMessageList()
    {
        return auditMessageList;
    }


    /**
     * Sends this remote command.
     * @throws CommandExecutionException
     */
    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element responseElement = dispatcher.dispatch(this);
            NodeList nLst = responseElement.getElementsByTagName("audit_msg_list");
            // Only the first audit_msg_list element is converted, and any later ones are ignored.
            Element elem = (Element)nLst.item(0);
            auditMessageList = (AuditMessageList)BusinessObjectFactory.createBusinessObject(AuditMessageList.class, elem);
        }
        catch (Exception e)
        {
            // Failures are logged and not rethrown, so the list keeps its earlier value, which is
            // null on a fresh command.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // The dispatcher is closed on every path, including after an exception.
            dispatcher.close();
        }
    }
}
