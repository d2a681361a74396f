package com.rennovio.domain.propertiesaccess;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.util.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of the writePropertiesRequest remote business object payload.
 *
 */
public class WritePropertiesRequestPayload implements Payload
{

    /**
     * Class Level Logger.
     */
    private static final Logger      logger         = LogManager.getLogger(WritePropertiesRequestPayload.class);

    private String                   userName;

    private com.rennovio.domain.getview.Object jciObject;

    private String                   xmlStringForm  = null;
    private String                   archiveName    = null;
    private String                   customerId     = null;

    private final String             WRITEATTRS_TAG_NAME      = "writeAttrs";
    private final String             USERNAME_ATTRIBUTE_NAME  = "username";
    private final String             ARCHIVE_NAME_ATTRIBUTE_NAME = "archiveName";
    private final String             CUSTOMER_ID_ATTRIBUTE_NAME = "customerId";

    private Signature                sig;
    private Annotation               ann;

    public WritePropertiesRequestPayload(String userName, com.rennovio.domain.getview.Object jciObject)
    {
        this(userName, jciObject, null, null, null, null);
    }

    public WritePropertiesRequestPayload(String userName, com.rennovio.domain.getview.Object jciObject, String archiveName,
                                         String customerId, Signature sig, Annotation ann)
    {
        // Username must be non-empty and the object non-null; archive, customer, signature and
        // annotation may all be null.
        if ((userName == null) || (userName.length() < 1))
        {
            throw new IllegalArgumentException("Bad username");
        }

        if (jciObject == null)
        {
            throw new IllegalArgumentException("Bad JCI object reference.");
        }

        // signature and annotation are serialized along with the object, if present
        this.sig = sig;
        this.ann = ann;

        this.userName = userName;
        this.jciObject = jciObject;

        this.archiveName = archiveName;
        this.customerId = customerId;

        // The XML is built once here, so later changes to jciObject, sig or ann are not reflected
        // in it.
        this.createXmlStringForm();
    }

    /**
     * Helper Method to create the xml string form that corresponds to the class member variable. Meant to convert the
     * business objected form to the string form.
     */
    private void createXmlStringForm()
    {
        Document doc = XmlUtil.createNewDocument();
        Element rootElement = doc.createElement(this.WRITEATTRS_TAG_NAME);

        // set user name on this
        rootElement.setAttribute(this.USERNAME_ATTRIBUTE_NAME, this.userName);

        // set the archive name
        if (archiveName != null)
        {
            // Only null is checked, so an empty archive name or customer id is still written as an
            // attribute.
            rootElement.setAttribute(this.ARCHIVE_NAME_ATTRIBUTE_NAME, this.archiveName);
        }

        // set customer id
        if (customerId != null)
        {
            rootElement.setAttribute(this.CUSTOMER_ID_ATTRIBUTE_NAME, this.customerId);
        }

        // The root must be in the document before child business objects are serialized under it.
        doc.appendChild(rootElement);

        // wrap the jci.domain.getview.Object in an Objects container for serialization under the writeAttrs element
        Objects objects = new Objects();
        Collection<com.rennovio.domain.getview.Object> objectCollection = new ArrayList<com.rennovio.domain.getview.Object>();
        // The single object is wrapped so it serializes as one Objects element.
        objectCollection.add(jciObject);
        objects.setObject(objectCollection);

        try
        {
            // Order matters: Objects goes first, then signature, then annotation, and the
            // namespace step below depends on Objects being the first child.
            BusinessObjectFactory.serializeBusinessObject(objects, rootElement);

            if(sig != null)
            {
                // put serialized sig into doc
                BusinessObjectFactory.serializeBusinessObject(this.sig, rootElement);
            }
            
            if(ann != null)
            {
                // put ser ann in doc
                BusinessObjectFactory.serializeBusinessObject(this.ann, rootElement);
            }

            // set xmlns on the first child element
            Element childElement = (Element) rootElement.getFirstChild();
            // Only the Objects element gets this default namespace; signature and annotation
            // elements are left as serialized.
            childElement.setAttribute("xmlns", "http://johnsoncontrols.com/MetasysIII/2002/3/Core");

            this.xmlStringForm = XmlUtil.getElementAsString(rootElement, true);
        }
        catch (Exception e)
        {
            // Any failure leaves xmlStringForm null, so encode() will then fail on it.
            logger.error("Failed to serialize business object; setting xmlStringForm to null", e);
            this.xmlStringForm = null;
        }

    }

    // //////////////////////////////////////
    // Implementation of the Payload interface.
    // //////////////////////////////////////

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
     * @return xml encoded string as bytes (UTF8)
     */
    @Override
    public byte[] encode()
    {
        logger.debug("encode() returning XML as byte array");

        try
        {
            // UTF-8 is requested by name; the default charset is used only if that name is
            // refused.
            return this.xmlStringForm.getBytes("UTF8");
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("Failure to encode as UTF8. Using default encoding. String=" + this.xmlStringForm, e);
            return this.xmlStringForm.getBytes();
        }
    }

}
