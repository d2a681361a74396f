/*
 * Fetches annotations for audit messages from the remote side. The caller sets a reference and an
 * audit list; the list is marshalled into a string and stored under the auditList key. execute
 * dispatches the command, takes the first success element of the reply, and has
 * BusinessObjectFactory build an AnnotationCollection from it for getAnnotations. Exceptions are
 * logged and swallowed, and the dispatcher is closed afterwards.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessageList;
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

public class GetAuditAnnotationsRmtCmd
    extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetAuditAnnotationsRmtCmd.class);
    private AnnotationCollection annotationCollection;

    public GetAuditAnnotationsRmtCmd(Properties props)
    {
        super(props);
    }

    /**
     * Set the value for the reference parameter.
     */
    public void setReference(String value)
    {
        // A null reference is ignored, so any value put earlier stays in place.
        if (value == null)
        {
            return;
        }
        put("reference", value);
    }

    /**
     * Set the value for the auditList parameter.
     */
    public void setAuditMsgList(AuditMessageList value)
    {
        if (value == null)
        {
            // A null list is sent as an empty string, so the auditList key is still present.
            put("auditList", "");
        }
        else
        {
            // The list is marshalled against the event-and-audit namespace passed here.
            put("auditList", value.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/1/EventAndAudit"));
        }
    }

    public AnnotationCollection getAnnotations()
    {
        return annotationCollection;
    }

    @Override
    public void execute()
        throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();

        try
        {
            Element xmlDoc = disp.dispatch(this);
            NodeList nl = xmlDoc.getElementsByTagName("success");
            if (nl == null)
            {
                this.annotationCollection = null;
                return;
            }
            // Only the first success element is used; the cast assumes that node is an Element.
            Element annotElement = (Element)nl.item(0);
            annotationCollection = (AnnotationCollection)BusinessObjectFactory.createBusinessObject(AnnotationCollection.class, annotElement);
        }
        catch (Exception e)
        {
            // Logged only; annotationCollection keeps its earlier value.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }
}
