/*
 * Remote command that asks the service for a navigation view and keeps the parsed NavViewData.
 * Most setters record a parameter both in a field and, through put, in the parameter set that the
 * dispatcher sends. execute dispatches this command, accepts either a Base64-zipped payload or a
 * plain navView element, and stores the parsed data. getNavigationViewData then applies the site
 * order to the root node before handing it back. A SOAP fault is not treated as an error: it
 * leaves the data null, so getNavigationViewData returns null.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.NavViewData;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.command.siteorder.SiteOrderApplicator;

import java.io.StringReader;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  Retrieve the navigation view
 */
public class GetNavigationViewRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger ( GetNavigationViewRmtCmd.class );

    /**
     * Parsed response. It is cleared by a SOAP fault, and it keeps any earlier value when dispatch
     * returns null.
     */
    private NavViewData navigationViewListData;
    private String reference;
    private String viewType;
    private String viewId;
    private String recursiveDepth;
    private Boolean includeExtensions = null;
    /**
     * Starts at -1, the same value that setClassId sends when it receives null.
     */
    private Integer classId = new Integer(-1);
    private String classVersion = "1";

    public GetNavigationViewRmtCmd () {}

    public GetNavigationViewRmtCmd ( Properties props ) {
        super(props);
    }

    /**
     * Standalone run that loads the dispatch properties and sets view id and type "0", depth "1",
     * extensions on and class id -1. It then executes and reads the result.
     */
    public static void main(String args[] ) {

        Configurator.initialize(new DefaultConfiguration());
        Properties props = new Properties();
        try  {
            props.load(GetViewListRemoteCmd.class.getResourceAsStream("getnavigationviewrmtcmd.properties") );

            GetNavigationViewRmtCmd cmd = new GetNavigationViewRmtCmd(props);
            cmd.setViewId("0");
            cmd.setViewType("0");
            cmd.setRecursiveDepth("1");
            cmd.setIncludeExtensions(Boolean.TRUE);
            cmd.setClassId( new Integer(-1));

            // connect using the command
            cmd.execute();

            // get the nav view data
            cmd.getNavigationView();


        } catch (Throwable e) {
             logger.error("Error: ", e );
        }
    }

    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try  {
            // call the dispatcher with this command and get the response element
            Element response = dispatcher.dispatch( this);

            if(response==null)
            {
                return;
            }

            NodeList navViewList = null;
            // The name of the first child decides the format: a match with
            // ZipAndEncode.BASE64_ZIP_TAG means its text content is compressed and encoded.
            String zipOrObject  = response.getFirstChild().getNodeName();

            // the response is either zipped and encoded or a plain navView element
            if(zipOrObject != null && zipOrObject.equals(ZipAndEncode.BASE64_ZIP_TAG))
            {
                // The text is decoded and unzipped back into XML, which is then parsed from a
                // StringReader rather than from a DOM element.
                String stringData  = ZipAndEncode.decodeAndUnzipTheString(response.getFirstChild().getTextContent());

                navigationViewListData = (NavViewData) BusinessObjectFactory.createBusinessObject(NavViewData.class, new StringReader(stringData));
            }
            else
            {
                navViewList  = response.getElementsByTagName("navView");
                if ( navViewList == null)
                {
                    return;
                }

                // Only the first navView element is mapped; any further ones are ignored.
                Element navViewElement = (Element) navViewList.item(0);
                navigationViewListData = (NavViewData) BusinessObjectFactory.createBusinessObject(NavViewData.class, navViewElement);
        	
        	}

            ApacheSOAPDispatcher.LogToFile("Post-Serialization GetNavView", false);
            if (logger.isDebugEnabled())
            {
                logger.debug("OBJECT TAGS: "+	response.getElementsByTagName("navView").item(0).getChildNodes().getLength());
                logger.debug("Response element: "+response);
            }

        } catch ( SOAPFaultException sfe)  {
            // A SOAP fault clears any earlier data instead of throwing, so callers of
            // getNavigationViewData receive null and can skip updating.
            navigationViewListData = null;
        }
        catch(Exception e){
            // Other failures are logged with their message only and rethrown as
            // CommandExecutionException; the dispatcher is still closed in finally.
            logger.error( e.getMessage() );
            throw new CommandExecutionException(e.getMessage());
        } finally {
            dispatcher.close();
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append(this.getClass().toString());
        return sb.toString();

    }

    /**
     * Goes through setClassVersion with "1", so the field and the sent parameter stay in step.
     */
    public void setMagicNumbers() {
        setClassVersion("1");
    }


    /**
     * A null reference is ignored, leaving both the field and any earlier "reference" parameter
     * unchanged.
     */
    public void setReference(String reference) {
        if (reference == null) {
            return ;
        }
        this.reference = reference; put("reference", reference);
    }

    public void setViewType(String viewType) { this.viewType = viewType; put("viewType", viewType); }

    /**
     * Null is sent as "false"; otherwise Boolean.toString gives "true" or "false". Unlike the
     * other setters, this one keeps no field, so includeExtensions stays null.
     */
    public void setIncludeExtensions(Boolean includeExtensions) {
        put("includeExtensions", (includeExtensions == null ? Boolean.FALSE.toString() : includeExtensions.toString())); }

    public void setViewId(String viewId) { this.viewId = viewId; put("viewId", viewId); }

    public void setRecursiveDepth(String recursiveDepth) { this.recursiveDepth = recursiveDepth; put("recursiveDepth", recursiveDepth); }

    /**
     * The field takes the argument as given, but the sent parameter uses "-1" for null. For
     * example, setClassId(null) sends "-1" while classId becomes null.
     */
    public void setClassId(Integer id)
    {
        classId = id;
        if (id == null) {
            put("classId", "-1");
        } else {
            put("classId", id.toString());
        }
    }

    /**
     * A null version is sent as an empty string while the field keeps null.
     */
    public void setClassVersion(String classVersion) {
        this.classVersion = classVersion;
        if (classVersion ==  null) {
            put("classVersion", "");
        } else {
            put("classVersion", classVersion);
        }
    }

    public NavViewData getNavigationView(){ return navigationViewListData; }
    public String getReference(){ return reference; }
    public String getViewType(){ return viewType; }
    public String getViewId(){ return viewId; }
    public String getRecursiveDepth(){ return recursiveDepth; }

	/**
	 * Apply the site order, if the navigation tree is present
	 * @return the root node, or null if no navigation view was read
	 */
	public Node getNavigationViewData()
	{
	    // Null when nothing was parsed, including after a SOAP fault.
	    if ( navigationViewListData == null )
	    {
	        return null;
	    }
	    Node root = navigationViewListData.getNode();
	    // The site order is applied to the root before it is returned, and this happens again on
	    // every call of this getter.
	    SiteOrderApplicator.applySiteOrder(root);
	    return root;
	}
}
