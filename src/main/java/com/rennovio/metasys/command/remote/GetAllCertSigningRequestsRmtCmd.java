/*
 * Fetches every certificate signing request from the remote side and collects them as CSR objects.
 * execute dispatches the command, gathers all csr elements under the reply, and appends the
 * objects CertificateManagementUtil.parseCSRs builds from them to the list that getRequest
 * returns. Failures are logged and swallowed, and the dispatcher is always closed.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.certificatemanagement.CSR;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAllCertSigningRequestsRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetAllCertSigningRequestsRmtCmd.class.getName());
    
    /**
     * Created once and only appended to, so running execute twice on one object keeps the earlier
     * entries; getRequest hands out this same list.
     */
    private List<CSR> request = new ArrayList<>();

    public GetAllCertSigningRequestsRmtCmd()
    {
        super();
    }

    public GetAllCertSigningRequestsRmtCmd(Properties props)
    {
        super(props);
    }

    public List<CSR> getRequest()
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

            // A null reply adds nothing, so the list stays as it was.
            if (response != null)
            {
                // extract the csrs from the response
                NodeList csrs = response.getElementsByTagName("csr");

                if (csrs != null)
                {
                    request.addAll(CertificateManagementUtil.parseCSRs(csrs));
                }
            }
        }
        catch (Exception e)
        {
            // Logged only; the caller sees the list as it stood before the failing step.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }
}
