package com.rennovio.domain.xmlparser;

import java.io.FileInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StaxSerializer
{
    protected static Logger logger = LogManager.getLogger(StaxSerializer.class);

    /**
     * Parses the XML string into a new instance of the given class.
     * 
     * @param xml the XML text
     * @param clazz the class of the root object
     * @return the root object, or null if it could not be created
     */
    public static Object parseXMLToObject(String xml, Class clazz)
    {
        Object rootObject = null;
        try
        {
            SerialUtils.cacheClasses(clazz);

            rootObject = clazz.newInstance();

            XMLStreamReader reader = createFactory().createXMLStreamReader(new StringReader(xml));

            // The first event is the document start.
            reader.getEventType();

            // throw out the document element...
            reader.next();

            // Parse out the document attributes.
            handleAttributes(reader, rootObject);

            // Parse out the document children...
            handleChildren(reader, rootObject);

        }
        catch (Exception e)
        {
            // Any failure is logged and null is returned, so callers can tell a failed parse.
            logger.error("Failed to Create STAX parser.");
            logger.error("STAX Failure.", e);
            rootObject = null;
        }

        return rootObject;
    }

    public static Object parseFileToObject(String filePath, Class clazz)
    {
        XMLStreamReader reader;

        Object rootObject = null;
        try (FileInputStream in = new FileInputStream(filePath))
        {
            SerialUtils.cacheClasses(clazz);

            rootObject = clazz.newInstance();

            // The file stream is closed when the try block ends.
            reader = createFactory().createXMLStreamReader(in);

            reader.getEventType();

            // throw out the document element...
            reader.next();

            // Parse out the document attributes.
            handleAttributes(reader, rootObject);

            // Parse out the document children...
            handleChildren(reader, rootObject);

        }
        catch (Exception e)
        {
            logger.error("Failed to Create STAX parser.");
            logger.error("STAX Failure.", e);
            rootObject = null;
        }

        return rootObject;
    }

    /**
     * Creates an input factory that does not resolve external entities.
     */
    private static XMLInputFactory createFactory()
    {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Turning off external entities keeps the parser from reading files or URLs named in the
        // document.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    /**
     * Reads child elements until the parent's end tag and adds them to the parent.
     */
    private static void handleChildren(XMLStreamReader reader, Object parent)
    {
        try
        {
            while (reader.hasNext())
            {
                reader.next();

                // The end tag of the current parent ends this level; recursion relies on each
                // child consuming exactly its own end tag.
                if (reader.isEndElement())
                {
                    // break out if we hit the end tag.
                    return;
                }

                if (reader.isStartElement())
                {
                    // See if we can find the child...
                    String tag = reader.getName().getLocalPart();

                    // Get the Child Class...
                    Class child = SerialUtils.getClassForTag(tag);

                    // Every child class needs a public no-argument constructor.
                    Object tmpObj = child.newInstance();

                    // First parse the data member attributes...
                    handleAttributes(reader, tmpObj);
                    // Handle Children of the child...
                    handleChildren(reader, tmpObj);

                    // Now add to the parent.
                    Field field = SerialUtils.getChildFieldForTag(parent.getClass(), tag);

                    SerialUtils.addToChildField(parent, field, tmpObj);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Failed to Parse children.", e);
            throw new IllegalStateException("Failed to Parse children.", e);
        }
    }

    /**
     * Parse out attributes of the current node.
     * 
     * @param reader the reader positioned on the node
     * @param target the object receiving the attribute values
     */
    private static void handleAttributes(XMLStreamReader reader, Object target)
    {
        // An attribute with no XMLFieldTag mapping gives a null field, and setField then logs the
        // failure.
        if (reader.getAttributeCount() > 0)
        {
            int attrCount = reader.getAttributeCount();

            for (int ii = 0; ii < attrCount; ii++)
            {
                QName attrName = reader.getAttributeName(ii);

                String attrValue = reader.getAttributeValue(ii);

                Field field = SerialUtils.getFieldForTag(target.getClass(), attrName.getLocalPart());

                SerialUtils.setField(target, field, attrValue);
            }
        }
    }

}
