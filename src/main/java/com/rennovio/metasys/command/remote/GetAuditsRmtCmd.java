/*
 * Fetches audit messages from the remote side for a reference and an audit list. The setters store
 * the reference and the marshalled list under their keys. execute dispatches the command, turns
 * the first success element of the reply into a GetAuditMessagesResponse with
 * BusinessObjectFactory, and keeps its audits for getAuditMessage. Failures are logged rather than
 * thrown, and the dispatcher is always closed.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.audit.GetAuditMessagesResponse;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetAuditsRmtCmd
    extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetAuditsRmtCmd.class);
    /**
     * Raw list taken from GetAuditMessagesResponse.getAudits; null until an execute completes.
     */
    private List auditMessage;

    public GetAuditsRmtCmd(Properties props)
    {
        super(props);
    }

    /**
     * Set the value for the reference parameter.
     */
    public void setReference(String value)
    {
        // A null reference is skipped, which keeps any reference put earlier.
        if (value == null)
        {
            return;
        }
        put("reference", value);
    }

    /**
     * Set the value for the auditList parameter.
     */
    public void setAuditMessageList(AuditMessageList value)
    {
        if (value == null)
        {
            // A null list becomes an empty string, so the key is still sent.
            put("auditList", "");
        }
        else
        {
            put("auditList", value.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
        }
    }

    public List getAuditMessage()
    {
        return auditMessage;
    }

    @Override
    public void execute()
        throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();

        try
        {
            Element xmlDoc = disp.dispatch(this);
            // Takes only the first success element; the cast assumes that node is an Element.
            Element succ = (Element)xmlDoc.getElementsByTagName("success").item(0);

            GetAuditMessagesResponse messagesResponse =
                (GetAuditMessagesResponse)BusinessObjectFactory.createBusinessObject(GetAuditMessagesResponse.class, succ);

            auditMessage = messagesResponse.getAudits();

        }
        catch (Exception e)
        {
            // Logged only; auditMessage then keeps its earlier value.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }

}
