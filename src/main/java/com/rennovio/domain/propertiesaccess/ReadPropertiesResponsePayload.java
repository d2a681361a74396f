package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.command.remote.BusinessObjectFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages a readProperties remote object response payload.
 *
 */
@SuppressWarnings("unchecked")
public class ReadPropertiesResponsePayload implements Payload
{


    /**
     * Class Level Logger.
     */
    private static final Logger logger = LogManager.getLogger(ReadPropertiesResponsePayload.class);

    private Objects businessObjectForm = null;
    private String  xmlStringForm           = null;

    /**
     * Method provides the caller with a way to create a properly encoded/serialized read properties business object.
     * Meant to be used to return a response payload back to the calling subsystem.
     *
     * @param businessObjectForm result of the read properties operation in the form of a business object. Cannot be
     *            null.
     */
    public ReadPropertiesResponsePayload(Objects businessObjectForm)
    {
        if (businessObjectForm == null)
        {
            throw new IllegalArgumentException("business object form argument cannot be null.");
        }
        // Keeps the caller's object itself, so later changes to it show in asBusinessObject() but
        // not in the XML made below.
        this.businessObjectForm = businessObjectForm;

        StringWriter writer = new StringWriter();
        // A failure is only logged, so the stored XML may be partial or empty while the business
        // object is still set.
        try
        {
            BusinessObjectFactory.serializeBusinessObject(businessObjectForm, writer);
        }
        catch (Exception e)
        {
            logger.error("Exception while converting business object to XML string", e);
        }
        this.xmlStringForm = writer.toString();
    }

    /**
     * Method provides the caller with a way to create a readProperties business object from its encoded/serialized xml
     * string form. Meant to be used to construct the business object form on the server side of a business operation.
     *
     * @param xmlStringForm result of the read properties operation in the form of an encoded/serialized xml string.
     *            Cannot be null.
     */
    public ReadPropertiesResponsePayload(String xmlStringForm)
    {
        // An empty string is rejected here; malformed XML is left to the factory.
        if ((xmlStringForm == null) || (xmlStringForm.length() < 1))
        {
            throw new IllegalArgumentException("xml encoded string cannot be null or zero length.");
        }
        Objects   bizobj        = null;
        StringReader reader = new StringReader(xmlStringForm);
        // The given string is stored as is and never re-serialized, so asXMLString() returns
        // exactly the input.
        bizobj = (Objects) BusinessObjectFactory.createBusinessObject(Objects.class, reader);
        this.businessObjectForm = bizobj;
        this.xmlStringForm = xmlStringForm;
    }

    // //////////////////////////////////////
    // Implementation of the Payload interface.
    // //////////////////////////////////////

    /**
     * Returns this payload in the form of a business object.
     *
     * @return business object form.
     */
    public BusinessObject asBusinessObject()
    {
        return this.businessObjectForm;
    }

    /**
     * Returns this payload in the form of an xml string.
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
     * Since this is a response, this method returns the xml string form as a byte array.
     *
     * @return xml encoded string as bytes
     */
    @Override
    public byte[] encode()
    {
        logger.debug("encode() returning XML as byte array");
        // Bytes use UTF-8.
        return (this.xmlStringForm.getBytes(StandardCharsets.UTF_8));
    }
    
}
