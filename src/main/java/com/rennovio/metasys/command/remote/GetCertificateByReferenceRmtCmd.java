/*
 * Fetches the SSL certificates held under a reference and collects them as SSLCertificate objects.
 * setReference stores the reference. execute dispatches the command, gathers every certificate
 * element in the reply, and appends what CertificateManagementUtil.parseCertificates returns to
 * the list that getRequest hands out. Errors are logged without being rethrown, and the dispatcher
 * is closed afterwards.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.component.certificatemanagement.SSLCertificate;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCertificateByReferenceRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetCertificateByReferenceRmtCmd.class.getName());
    
    public final String paramReference = "reference";

    /**
     * Shared across executes and only appended to; getRequest returns this same list, so changes
     * the caller makes are seen here too.
     */
    private List<SSLCertificate> request = new ArrayList<>();

    public GetCertificateByReferenceRmtCmd()
    {
        super();
    }

    public GetCertificateByReferenceRmtCmd(Properties props)
    {
        super(props);
    }

    public void setReference(String reference)
    {
        put(paramReference, reference);
    }

    public List<SSLCertificate> getRequest()
    {
        return request;
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element response = disp.dispatch(this);

            // A null reply adds nothing and logs nothing.
            if (response != null)
            {
                // extract the certificates from the response
                NodeList certificates = response.getElementsByTagName("certificate");

                if (certificates != null)
                {
                    request.addAll(CertificateManagementUtil.parseCertificates(certificates));
                }
            }
        }
        catch (Exception e)
        {
            // Logged and not rethrown, so the list keeps what it held before the failure.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }
}
