package com.rennovio.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Utils;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML utility class. This is used to provide a generic means to convert Documents and Elements to and from
 * Strings.
 */
public class XmlUtil {
    
    private static final Logger logger = LogManager.getLogger(XmlUtil.class);

    // no instances; all methods are static
    private XmlUtil() {
    }

    /**
     * Each call returns a separate empty Xerces document.
     */
    public static Document createNewDocument() {
        return new DocumentImpl();
    }

    // parser that does not resolve external entities or load external DTDs
    private static DOMParser createParser() throws SAXException {
        // A new parser per call, so parses never share parser state.
        DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return parser;
    }

    /**
     * Get a document from the specified filename of an XML file
     *
     * @param filename the filename to convert
     *
     * @return the parsed document, or null if it could not be parsed
     */
    public static Document createDocumentFromFile(String filename) {
        return createDocumentFromFile(new File(filename));
    }

    /**
     * Parse the given file as a document.
     *
     * @param file the file to parse
     */
    synchronized public static Document createDocumentFromFile(File file) {
        // Any failure, including a missing file, is logged and null is returned.
        Document document = null;
        try {
            // The file stream is not closed here.
            InputSource in = new InputSource(new FileInputStream(file));
            DOMParser parser = createParser();
            parser.parse(in);
            document = parser.getDocument();
        } catch (Exception e) {
            logger.error(e);
        }
        return document;
    }


    /**
     * Parse the text read from the given reader as a document.
     *
     * @param reader parse the text contained in this reader as a document
     *
     * @throws IOException  when a stream exception occurs
     * @throws SAXException when an XML exception occurs
     */
    synchronized public static Document createDocumentFromReader(BufferedReader reader)
            throws IOException, SAXException {
        DOMParser parser = createParser();
        parser.parse(new InputSource(reader));
        return parser.getDocument();
    }

    /**
     * Parse the text read from the given stream as a document.
     *
     * @param stream parse the text contained in this stream as a document
     *
     * @throws IOException  when a stream exception occurs
     * @throws SAXException when an XML exception occurs
     */
    synchronized public static Document createDocumentFromStream(InputStream stream)
            throws IOException, SAXException {
        Document document = null;

        DOMParser parser = createParser();
        parser.parse(new InputSource(stream));
        document = parser.getDocument();

        return document;
    }

    /**
     * Convert an element back into a string
     *
     * @param element the element to convert
     *
     * @return an xml string containing the element passed in
     */
    public static String getElementAsString(Element element) {
        return getElementAsString(element, false);
    }

    /**
     * Convert an element back into a string
     *
     * @param element                to convert
     * @param omitXMLDeclarationFlag to omit the xml header from the returned Sting
     *
     * @return the string content of the element
     */
    public static String getElementAsString(Element element, boolean omitXMLDeclarationFlag) {

        // On a serialization error the partial output written so far is returned instead of an
        // exception.
        StringWriter stringWriter = new StringWriter();

        try {
            OutputFormat format = new OutputFormat(element.getOwnerDocument());
            format.setIndenting(false);
            format.setOmitComments(true);
            format.setOmitXMLDeclaration(omitXMLDeclarationFlag);
            // Whitespace is kept as written, and comments are dropped.
            format.setPreserveSpace(true);

            stringWriter = new StringWriter();

            XMLSerializer out = new XMLSerializer(stringWriter, format);
            out.serialize(element);
        } catch (Exception e) {
            logger.error("getElementAsString(" + element + "): " + e.getMessage(), e);
        }

        return stringWriter.toString();
    }


    /**
     * Convert an element back into a string with whitespace and comments removed
     *
     * @param element the element to convert with all whitespace removed
     *
     * @return the string content of the element.
     */
    public static String getElementAsCleanedString(Element element) {
        StringWriter stringWriter = new StringWriter();

        Utils.marshallNode(element, stringWriter);

        return stringWriter.toString();
    }

    /**
     * Convenience method to create the top level {@literal <EncryptedData>} element in a new XML document.
     *
     * @return the new EncryptedData element
     */
    public static Element createEncryptedDataElement() {
        return createEncryptedDataElement(XmlUtil.createNewDocument());
    }

    /**
     * Convenience method to create the top level {@literal <EncryptedData>} element in an existing XML document.<p>
     *
     * The element is created as:
     *
     * <pre>
     * &lt;ed:EncryptedData xmlns:ed="http://www.w3.org/2001/04/xmlenc#"
     *                     xmlns:ds="http://www.w3.org/2000/09/xmldsig#"
     *                     ID="Client"&gt;
     * </pre>
     *
     * @param doc the document to attach the top level EncryptedData element to
     *
     * @return the new EncryptedData element
     */
    public static Element createEncryptedDataElement(Document doc) {
        // The namespace prefixes are set through plain attributes with no namespace-aware
        // creation, so lookups by namespace URI will not match these elements.
        Element encryptedDataElement = doc.createElement("ed:EncryptedData");
        encryptedDataElement.setAttribute("xmlns:ed", "http://www.w3.org/2001/04/xmlenc#");
        encryptedDataElement.setAttribute("xmlns:ds", "http://www.w3.org/2000/09/xmldsig#");
        encryptedDataElement.setAttribute("ID", "Client");
        return encryptedDataElement;
    }

    /**
     * Convenience method to create a KeyInfo element.
     *
     * A &lt;ds:KeyInfo&gt; element will be created and attached to the passed-in element.
     * The input element is expected to be an &lt;ed:EncryptedData&gt; element. The &lt;ds:KeyInfo&gt; element is
     * created as follows:
     *
     * <pre>
     *   &lt;ds:KeyInfo&gt;
     *     &lt;ed:EncryptedKey&gt;
     *       [- cipherData element --]
     *     &lt;/ed:EncryptedKey&gt;
     *   &lt;/ds:KeyInfo&gt;
     * </pre>
     *
     * @param parent to attach KeyInfo element to
     * @param key    to use in constructing the cipher data element
     */
    public static void keyInfoElement(Element parent, String key) {

        // The new elements come from the parent's owner document, so a parent with no owner
        // document cannot be used.
        Document doc = parent.getOwnerDocument();

        Element keyInfoElement = doc.createElement("ds:KeyInfo");
        parent.appendChild(keyInfoElement);

        Element encryptedKeyElement = doc.createElement("ed:EncryptedKey");
        keyInfoElement.appendChild(encryptedKeyElement);

        // now create the CipherData element
        cipherDataElement(encryptedKeyElement, key, null);
    }

    /**
     * Convenience method to create a {@literal <CipherData>} element.<p>
     * <p/>
     * A {@literal <CipherData>} element is created and attached to the passed-in element. The input element is assumed to
     * be an {@literal <EncryptedData>} element. If no EncryptedData element is passed in, one is created. If an
     * initVector is given, an {@literal <InitVector>} element holding it is also created and attached. The input
     * element will then have a {@literal <CipherData>} added as follows:
     *
     * <pre>
     *   &lt;ed:CipherData&gt;
     *     &lt;ed:InitVector&gt;
     *       [- initVector -]
     *     &lt;/ed:InitVector&gt;
     *     &lt;ed:CipherValue&gt;
     *       [- value -]
     *     &lt;/ed:CipherValue&gt;
     *   &lt;/ed:CipherData&gt;
     * </pre>
     *
     * @param element    the parent element to which this element should be added - can be null
     * @param value      the data to be put in the CipherValue element
     * @param initVector if not null, will put it in the InitVector element
     *
     * @return the parent element, or the newly created EncryptedData element if none was passed in
     */
    public static Element cipherDataElement(Element element, String value, String initVector) {
        // With no parent given, the CipherData goes into a new EncryptedData element in a new
        // document.
        if (null == element) {
            element = createEncryptedDataElement();
        }

        Document doc = element.getOwnerDocument();
        Element cipherDataElement = doc.createElement("ed:CipherData");
        element.appendChild(cipherDataElement);

        // add the InitVector element when one is given
        if (null != initVector) {
            Element initVectorElement = doc.createElement("ed:InitVector");
            initVectorElement.appendChild(doc.createTextNode(initVector));
            cipherDataElement.appendChild(initVectorElement);
        }

        Element cipherValueElement = doc.createElement("ed:CipherValue");
        cipherDataElement.appendChild(cipherValueElement);

        cipherValueElement.appendChild(doc.createTextNode(value));

        return element;
    }
}
