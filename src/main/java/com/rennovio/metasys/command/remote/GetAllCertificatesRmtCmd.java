/*
 * Fetches all SSL certificates from the remote side as SSLCertificate objects. execute dispatches
 * the command, collects every certificate element in the reply, and appends what
 * CertificateManagementUtil.parseCertificates builds from them to the list that getRequest
 * returns. Any failure is logged and then rethrown as a CommandExecutionException carrying the
 * original message. The dispatcher is closed either way.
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

public class GetAllCertificatesRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetAllCertificatesRmtCmd.class.getName());
    
    /**
     * Appended to on each execute and never cleared, so repeated runs on one object accumulate
     * entries.
     */
    private List<SSLCertificate> request = new ArrayList<>();

    public GetAllCertificatesRmtCmd()
    {
        super();
    }

    public GetAllCertificatesRmtCmd(Properties props)
    {
        super(props);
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

            if (response != null)
            {
                // extract the certificates from the response
                NodeList certificates = response.getElementsByTagName("certificate");

                if (certificates != null)
                {
                    // A response without certificate elements adds nothing; parsing errors are
                    // logged and passed to the caller by the catch below.
                    request.addAll(CertificateManagementUtil.parseCertificates(certificates));
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            // Only the message is passed on; the stack trace of the cause is kept in the log entry
            // above.
            throw new CommandExecutionException(e.getMessage());
        }
        finally
        {
            // Runs after the rethrow as well as after success.
            disp.close();
        }
    }
}
