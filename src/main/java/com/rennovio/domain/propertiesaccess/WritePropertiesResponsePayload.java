package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.command.remote.BusinessObjectFactory;

import java.io.StringReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages a writeProperties remote object response payload.
 */
public class WritePropertiesResponsePayload implements Payload
{

    /**
     * Class Level Logger.
     */
    private static final Logger                  logger             = LogManager.getLogger(WritePropertiesResponsePayload.class);

    private WritePropertyMultipleResponseData    businessObjectForm = null;
    private String                         xmlStringForm      = null;

    /**
     * Method provides the caller with a way to create a writeProperties business object from its encoded/serialized xml
     * string form. Meant to be used to construct the business object form on the server side of a business operation.
     *
     * @param xmlStringForm result of the writeProperties operation in the form of an encoded/serialized xml string.
     *            Cannot be null.
     */
    public WritePropertiesResponsePayload(String xmlStringForm)
    {
        // Only null or empty input is rejected here; parse failures come from the factory.
        if ((xmlStringForm == null) || (xmlStringForm.length() < 1))
        {
            throw new IllegalArgumentException("xml encoded string cannot be null or zero length.");
        }
        WritePropertyMultipleResponseData bizobj = null;
        StringReader reader = new StringReader(xmlStringForm);
        // The parsed object and the original string are both kept, and the string is never
        // re-serialized.
        bizobj = (WritePropertyMultipleResponseData) BusinessObjectFactory.createBusinessObject(WritePropertyMultipleResponseData.class, reader);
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
    public WritePropertyMultipleResponseData asBusinessObject()
    {
        // Returns the concrete response type rather than BusinessObject, so callers need no cast.
        return this.businessObjectForm;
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
        // Returns the received XML in the platform default charset, which may differ from the
        // bytes it was built from.
        return (this.xmlStringForm.getBytes());
    }

}
