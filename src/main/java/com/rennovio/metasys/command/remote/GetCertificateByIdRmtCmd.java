/*
 * Fetches one SSL certificate by its id and builds an SSLCertificate from the attributes of the
 * reply. setCertificateId stores the id under the certificateId key. execute dispatches the
 * command, reads the cert, Key, CertificateType and Subject attributes of the first certificate
 * element, and keeps the result for getRequest. A missing Key gives an empty key; any other
 * missing attribute or error is logged and the earlier result kept. The dispatcher is closed
 * whatever happens.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.certificatemanagement.SSLCertificate;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCertificateByIdRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetCertificateByIdRmtCmd.class.getName());
    
    public final String paramCertificateId = "certificateId";

    /**
     * Null until an execute builds a certificate; a null reply leaves it unchanged.
     */
    private SSLCertificate request = null;

    public GetCertificateByIdRmtCmd()
    {
        super();
    }

    public GetCertificateByIdRmtCmd(Properties props)
    {
        super(props);
    }

    public void setCertificateId(String id)
    {
        put(paramCertificateId, id);
    }

    public SSLCertificate getRequest()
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
                Node node = certificates.item(0);

                // get the attribute by the name
                NamedNodeMap map = node.getAttributes();
                String cert = map.getNamedItem("cert").getNodeValue();
                // Defaults to empty, so a certificate without a Key attribute is still built.
                String key = "";

                try
                {
                    // getNamedItem returns null for a missing attribute, so getNodeValue throws
                    // the NullPointerException caught below and key stays empty.
                    key = map.getNamedItem("Key").getNodeValue();
                }
                catch (NullPointerException e)
                {
                    // key doesn't exist
                }

                String type = map.getNamedItem("CertificateType").getNodeValue();
                String subject = map.getNamedItem("Subject").getNodeValue();

                // Arguments go in the order subject, type, cert, key, which differs from the order
                // the attributes were read.
                request = new SSLCertificate(subject, type, cert, key);
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }
}
