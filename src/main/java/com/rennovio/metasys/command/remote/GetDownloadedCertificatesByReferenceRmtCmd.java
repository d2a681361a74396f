/*
 * Fetches, for a set of device references, the SSL certificates each device has downloaded. A
 * caller sets the references with setReferences, then calls execute, which sends the command
 * through the shared Dispatcher and parses the XML reply into a map from reference to certificate
 * list, read back with getRequestAll. Errors while sending or parsing are logged and not thrown,
 * so the caller sees only the map as filled so far.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.certificatemanagement.SSLCertificate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetDownloadedCertificatesByReferenceRmtCmd
    extends AbstractRemoteCommand 
{
    private static final Logger logger        = LogManager.getLogger(GetDownloadedCertificatesByReferenceRmtCmd.class.getName());
    /**
     * Parameter key under which setReferences stores the reference array in this command's
     * properties.
     */
    public final String paramReferences     = "references";
 
    private List<SSLCertificate> request = new ArrayList<SSLCertificate>();
    /**
     * Keyed by the Reference attribute of each certificates element; execute never clears it, so
     * entries from an earlier run stay unless the same reference comes back again.
     */
    private Map<String, List<SSLCertificate>> requestAll = new HashMap<String, List<SSLCertificate>>();
    
    public GetDownloadedCertificatesByReferenceRmtCmd()
    {
        super();
    }
    
    public GetDownloadedCertificatesByReferenceRmtCmd(Properties props)
    {
        super(props);
    }
    
    /**
     * Set the set of device references to get certificates information for
     * @param references
     */
    public void setReferences(String[] references)
    {
        // The whole array is stored as one value, so a later call replaces the earlier set of
        // references rather than adding to it.
        this.put(paramReferences, references);
    }
    
    /**
     * Returns the certificate list
     * @return
     */
    public List<SSLCertificate> getRequest()
    {
        return this.request;
    }
    
    /**
     * Returns the certificate data for each reference that was received
     * @return Map of references, each having a list of their certificates
     */
    public Map<String, List<SSLCertificate>> getRequestAll()
    {
    	return this.requestAll;
    }
    
    @Override
    public void execute() throws CommandExecutionException 
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try 
        {
            Element response = dispatcher.dispatch(this);
            if (response != null)
            {
	            // One certificates element is expected per device reference; a reply with elements
	            // for references A and B fills two map entries.
	            NodeList certificates = response.getElementsByTagName("certificates");
	            if (certificates != null)
	            {
		            for (int i = 0; i < certificates.getLength(); i++)
		            {
		            	Node certs = certificates.item(i);
		            	
		            	NamedNodeMap certsAttr = certs.getAttributes();
		            	// Each certificates element must carry a Reference attribute; if it lacks
		            	// one, an exception stops the parse here.
		            	String reference = certsAttr.getNamedItem("Reference").getNodeValue();
		            	
		            	NodeList certList = certs.getChildNodes();
		            	List<SSLCertificate> required = new ArrayList<SSLCertificate>();
		            	if (certList != null)
				        {
				            // Each child node is read as one certificate through its CertificateId
				            // and Subject attributes.
				            for (int j = 0; j < certList.getLength(); j++)
				            {
				            	Node cert = certList.item(j);
				            	NamedNodeMap attr = cert.getAttributes();
				            	
				            	String id = attr.getNamedItem("CertificateId").getNodeValue();
				            	String subject = attr.getNamedItem("Subject").getNodeValue();
				            	required.add(new SSLCertificate(id, subject));
				            }
				        }
		            	
		            	// A reference that appears twice keeps only the list from its last
		            	// element, because put replaces the earlier value.
		            	requestAll.put(reference, required);
		            }
	            }
            }
        }
        catch (Exception e)
        {
            // The exception is not rethrown, so entries added before the failure stay in the map.
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // Runs on success and on failure alike, so the dispatcher is closed once per execute.
            dispatcher.close();
        }
    }
    
}
