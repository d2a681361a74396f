package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.util.XmlUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class manages a readProperties remote object command payload.
 *
 */

@SuppressWarnings("unchecked")
public class ReadPropertiesRequestPayload implements Payload
{
    /**
     * Class Level Logger.
     */
    private static final Logger logger = LogManager.getLogger(ReadPropertiesRequestPayload.class);

    private String objRef;
    private List<Integer> propIds;

    private String archiveName;
    private String customerId;

    private ReadProperties businessObjectForm = null;
    private String         xmlStringForm      = null;

    private final String ARCHIVENAME_ATTRIBUTE_NAME = "archiveName";
    private final String CUSTOMERID_ATTRIBUTE_NAME = "customerId";
    private final String ITEMS_ELEMENT_NAME        = "items";

    public ReadPropertiesRequestPayload(String objRef, List<Integer> propIds)
    {
        this(objRef, propIds, null, null);
    }

    public ReadPropertiesRequestPayload(String objRef, List<Integer> propIds,  String archiveName, String customerId)
    {
        // Both arguments must be present and non-empty; archiveName and customerId may be null.
        if ((objRef == null) || (objRef.length() < 1))
        {
            throw new IllegalArgumentException("Object reference collection must be non-null and have a length > 0");
        }
        if ((propIds == null) || (propIds.size() < 1))
        {
            throw new IllegalArgumentException("Prop Ids collection must be non-null and have a length > 0");
        }

        this.objRef = objRef;
        // The caller's list is kept, not copied, so later changes to it show through
        // getPropertyIds().
        this.propIds = propIds;

        this.archiveName = archiveName;
        this.customerId = customerId;

        // Builds both forms now, so asBusinessObject() and asXMLString() only return stored
        // values.
        this.createBusinessObjectForm();
    }

    /**
     * Main method whereby this class constructs and serializes a readProperties object instance utilizing the
     * provided object reference and property ID information.
     */
    private void createBusinessObjectForm()
    {
        // use business object builder methods to construct the specific form of business object
        businessObjectForm = new ReadProperties();
        // The result is dropped, but the call throws on a null id before any business object is
        // filled in.
        createPropsList();
        List<ReadPropertiesInputs> inputs = new ArrayList<ReadPropertiesInputs>();
        inputs.add(buildAReadPropertiesInputs());
        businessObjectForm.setObjects(inputs);
       
        // With no archive name the payload is the whole serialized business object; otherwise it
        // is only the items element carrying the archive attributes.
        if(archiveName == null)
        { 
            xmlStringForm = transform();
        }
        else
        {
            // If DOM serialization fails this is null, and so is asXMLString().
            xmlStringForm = addArchiveNameAndTransform();
        }
    }

    /**
     * Internal built-in transformation to xml string. This will give you the xml string form of
     * the request payload.
     * @return xml string version
     */
    private String transform()
    {
        // use business object builder methods to construct the specific form of business object
        businessObjectForm = new ReadProperties();
        // Replaces businessObjectForm with a fresh instance built from the same objRef and
        // propIds, so asBusinessObject() returns this instance.
        createPropsList();
        List<ReadPropertiesInputs> inputs = new ArrayList<ReadPropertiesInputs>();
        inputs.add(buildAReadPropertiesInputs());
        businessObjectForm.setObjects(inputs);

        // serialize the business object using the utility provided by the bo factory
        StringWriter writer = new StringWriter();
        // A serialization failure is only logged; the returned string is whatever was written
        // before the failure, possibly empty.
        try
        {
            BusinessObjectFactory.serializeBusinessObject(businessObjectForm, writer);
        }
        catch (Exception e)
        {
            logger.error("Exception while converting business object to XML string", e);
        }

        return writer.toString();
    }

    /**
     * This method will transform the READ request payload into an xml string representation. This method scans for the
     * items element and adds the archiveName and customerId (if present) to that element.
     * @return xml string version of the items element
     */
    private String addArchiveNameAndTransform()
    {
        Document thisDocument = XmlUtil.createNewDocument();

        try
        {
            BusinessObjectFactory.serializeBusinessObject(businessObjectForm, thisDocument);
        }
        catch (Exception e)
        {
            logger.error("Exception while serializing business object to DOM document", e);
            return null;
        }

        // The archive attributes need a single place to go, so zero or several items elements stop
        // construction with an exception.
        NodeList itemsNodes = thisDocument.getElementsByTagName(ITEMS_ELEMENT_NAME);
        if (itemsNodes.getLength() != 1)
        {
            throw new IllegalStateException("Expected exactly one items node but detected [" + itemsNodes.getLength()
                                            + "] nodes");
        }

        Element itemsElement = (Element) itemsNodes.item(0);

        // add attribute to items element
        itemsElement.setAttribute(this.ARCHIVENAME_ATTRIBUTE_NAME, this.archiveName);

        // archiveName is always set here, even if empty, but customerId is left off when empty.
        if (customerId != null && !customerId.isEmpty())
        {
            itemsElement.setAttribute(this.CUSTOMERID_ATTRIBUTE_NAME, this.customerId);
        }

        // Only the items element is returned, not the whole document.
        return (XmlUtil.getElementAsString(itemsElement, true));
    }

    /**
     * Method builds a readPropertiesInputs object complete with a list of properties requested to read.
     *
     * @return complete readPropertiesInputs object
     */
    private ReadPropertiesInputs buildAReadPropertiesInputs()
    {
        ReadPropertiesInputs readPInputs = new ReadPropertiesInputs();
        readPInputs.setName(objRef);
        // Each call builds new prop objects, so the same ids are never shared between instances.
        readPInputs.setReadProps(createPropsList());
        return readPInputs;

    }

    /**
     * Helper method to build the list of properties to read.
     *
     * @return complete property list
     */
    private Collection<ReadPropertiesProp> createPropsList()
    {
        Collection<ReadPropertiesProp> propsList = new ArrayList<ReadPropertiesProp>();
        ReadPropertiesProp singleProp = null;
        // Ids keep list order, and duplicates are sent as separate props.
        for (Integer id : propIds)
        {
            if (id == null)
            {
                throw new IllegalArgumentException("Detected null property id reference in passed property id list");
            }
            singleProp = new ReadPropertiesProp();
            singleProp.setId(id);
            propsList.add(singleProp);
        }
        return propsList;
    }

    // //////////////////////////////////////
    // Implementation of the Payload interface.
    // //////////////////////////////////////

    /**
     * Returns this command payload in the form of a business object.
     *
     * @return readProperties business object.
     */
    public BusinessObject asBusinessObject()
    {
        return this.businessObjectForm;
    }

    /**
     * Returns this command payload in the form of an xml string.
     *
     * @return business object xml string.
     */
    public String asXMLString()
    {
        return xmlStringForm;
    }

    /**
     * Nothing to do here.
     */
    @Override
    public void decode(byte[] byteStream)
    {
        logger.debug("decode() does nothing");
    }

    /**
     * Since this is a request, this method returns the xml string form as a byte array.
     *
     * @return xml encoded string as bytes (default encoding)
     */
    @Override
    public byte[] encode()
    {
        logger.debug("encode() returning XML as byte array");
        // Uses the platform default charset, unlike the write request, which uses UTF-8.
        return (this.xmlStringForm.getBytes());
    }

    // /////////
    // properties
    // /////////

    /**
     * @return the object reference
     */
    public String getObjectReference()
    {
        return objRef;
    }

    public List<Integer> getPropertyIds()
    {
        return propIds;
    }

}
