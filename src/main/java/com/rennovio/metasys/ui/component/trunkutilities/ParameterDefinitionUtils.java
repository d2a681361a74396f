package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.XmlUtil;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads parameter definition view files in either the SCT layout or the CCT template layout and
 * returns them as ParameterDefinitionView objects.
 */
public class ParameterDefinitionUtils
{
    private static final String CCT_PARAMETER_DEFINITION_TAG = "Template";
    private static final String SCT_PARAMETER_DEFINITION_TAG = "parameterDefinitionView";

    protected static final String VIEW_TAG = "viewData";
    protected static final String OBJECT_TAG = "object";
    protected static final String NAME_ATTR = "name";
    /**
     * The SCT check runs first, so a file holding both tags is parsed as SCT. Returns null when
     * neither tag is found or the file can't be read.
     */
    public static ParameterDefinitionView readParameterDefinitionFromFile(File file)
    {
        ParameterDefinitionView view = null;
        if (isSCTParameterDefinitionView(file))
        {
            view = parseSCTParameterDefinitionView(file);
        }
        else if (isCCTParameterDefinitionView(file))
        {
            view = parseCCTParameterDefinitionView(file);
        }
        return view;
    }

    /**
     * Each check parses the file again, so a file may be parsed up to three times in one read.
     */
    private static boolean isSCTParameterDefinitionView(File file)
    {
        return tagNameExistsInDocument(file, SCT_PARAMETER_DEFINITION_TAG);
    }

    private static boolean isCCTParameterDefinitionView(File file)
    {
        return tagNameExistsInDocument(file, CCT_PARAMETER_DEFINITION_TAG);
    }

    /**
     * Verify the existance of a tag on an XML file
     *
     * @param fileToVerify
     *            The file to verify for the tag name
     * @param tagName
     *            The name of the tag to verify in the file
     * @return {@code true} if the tag exists in the file, {@code false} if not
     *         or the file is malformed or a file IO error occurred
     */
    private static boolean tagNameExistsInDocument(File fileToVerify, String tagName)
    {
        // Any exception during parsing counts as "tag not present", which lets the caller fall
        // through to the next format.
        boolean result = false;
        try
        {
            Document xmlDocument = XmlUtil.createDocumentFromFile(fileToVerify);
            if (xmlDocument != null)
            {
                NodeList parameterDefinitionViewList = xmlDocument.getElementsByTagName(tagName);
                if (parameterDefinitionViewList != null && parameterDefinitionViewList.getLength() >= 1)
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Parses a parameter definition view file in the SCT format.
     *
     * @param sctViewFile
     *            the file to parse
     * @return the parsed view, or {@code null} if the file could not be parsed
     */
    private static ParameterDefinitionView parseSCTParameterDefinitionView(File sctViewFile)
    {
        String parameterViewName = null;
        CafObjectsModel cafModel = null;
        try
        {
            Document xmlDocument = XmlUtil.createDocumentFromFile(sctViewFile);
            if (xmlDocument != null)
            {
                // Only the first SCT tag supplies the view name. If the element has no name
                // attribute, getAttribute gives an empty string, not null.
                Node parameterDefinitionViewNode = xmlDocument.getElementsByTagName(SCT_PARAMETER_DEFINITION_TAG).item(0);
                if (parameterDefinitionViewNode != null)
                {
                    parameterViewName = ((Element) parameterDefinitionViewNode).getAttribute(NAME_ATTR);
                }
                // The CAF model is read from the whole document, not just from inside the first
                // view element.
                cafModel = parseDocumentForCafObjModel(xmlDocument);
            }
        }
        catch (Exception e)
        {
            // There was a problem with the format of the file.
            return null;
        }
        // If XmlUtil returns null, the view is still built, with a null name and a null model.
        return new ParameterDefinitionView(parameterViewName, cafModel);
    }

    /**
     * parseDocumentForCafObjModel
     *
     * @param xmlDocument
     *            the {@link Document} containing the CafObjectsModel that needs
     *            parsed
     * @return the parsed CafObjectsModel
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     * @throws TransformerConfigurationException
     */
    private static CafObjectsModel parseDocumentForCafObjModel(Document xmlDocument)
        throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException
    {
        // The same StringWriter is cleared before each pass, so each node's text is appended to
        // cafXmlString once.
        NodeList allCafModelNodes = xmlDocument.getElementsByTagName("cafObjectsModel");
        String cafXmlString = "";
        StringWriter stringWriter = new StringWriter();
        // The transformer comes from the default factory with no output properties set.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        for (int j = 0; j < allCafModelNodes.getLength(); j++)
        {
            Node cafModelNode = allCafModelNodes.item(j);

            stringWriter.getBuffer().setLength(0);
            transformer.transform(new DOMSource(cafModelNode), new StreamResult(stringWriter));
            cafXmlString += stringWriter.toString();
        }
        // With no cafObjectsModel elements the reader is empty; what the factory does with that
        // depends on BusinessObjectFactory.
        return (CafObjectsModel) BusinessObjectFactory.createBusinessObject(CafObjectsModel.class,
                new StringReader(cafXmlString), true);
    }

    /**
     * Parses a parameter definition view file in the CCT template format by
     * converting its attributes into the SCT format.
     *
     * @param vmViewFile
     *            the file to parse
     * @return the parsed view, or {@code null} if the file could not be parsed
     */
    private static ParameterDefinitionView parseCCTParameterDefinitionView(File vmViewFile)
    {
        String parameterViewName = null;
        CafObjectsModel cafModel = null;
        try
        {
            Document cctViewXMLDocument = XmlUtil.createDocumentFromFile(vmViewFile);
            if (cctViewXMLDocument != null)
            {
                // The view name is the file name without its last extension, so "pump.vm.xml"
                // becomes "pump.vm". A leading dot, as in ".vm", keeps the whole name.
                parameterViewName = vmViewFile.getName();
                int extensionIndex = parameterViewName.lastIndexOf(".");
                if (extensionIndex > 0)
                {
                    parameterViewName = parameterViewName.substring(0, extensionIndex);
                }
                NodeList attributeList = cctViewXMLDocument.getElementsByTagName("Attribute");
                // The generated wrapper uses the full file name, extension included. Only the
                // returned view name is stripped.
                String cafModelXmlString = "<parameterDefinitionView name=\"" + escapeXml(vmViewFile.getName()) + "\">" +
                        "<cafObjectsModel cafControllerFQR=\"\" cafResourceFQR=\"\">";

                // Each Attribute must contain Element, BacOid, property and data children with the
                // named attributes. If any is missing, a NullPointerException is caught below and
                // the whole file gives null.
                for (int i = 0; i < attributeList.getLength(); i++)
                {
                    Node currentAttributeNode = attributeList.item(i);

                    // Extract the data from the nested nodes
                    String objectName = nodeToElement(currentAttributeNode, "Element")
                            .item(0).getAttributes().getNamedItem("Name").getNodeValue();
                    // The BacOid Class attribute goes into <id> and its Id attribute goes into
                    // <content>.
                    String objectId = nodeToElement(currentAttributeNode, "BacOid")
                            .item(0).getAttributes().getNamedItem("Class").getNodeValue();
                    String fullFQR = nodeToElement(currentAttributeNode, "BacOid")
                            .item(0).getAttributes().getNamedItem("Id").getNodeValue();
                    String propertyType = nodeToElement(currentAttributeNode, "property")
                            .item(0).getAttributes().getNamedItem("id").getNodeValue();
                    // The property id must be an integer string, otherwise NumberFormatException
                    // makes the file unreadable. Dictionary 509 maps it to a display name.
                    String propertyName = DictionaryUtil.getValue(509, new Integer(propertyType));
                    // Child index 1 is taken, which assumes index 0 is whitespace text before the
                    // value element. Without that whitespace, the wrong node or none is read.
                    String sctValueType = nodeToElement(currentAttributeNode, "data")
                            .item(0).getChildNodes().item(1).getNodeName();
                    // sctValueType is a node name, so it can't contain characters that need
                    // escaping, unlike the other fields.
                    cafModelXmlString +=  "<cafObjects objectName=\""
                                + escapeXml(objectName)
                                + "\"><bacoid><name/><content>" + escapeXml(fullFQR)
                                + "</content><id>" + escapeXml(objectId)
                                + "</id></bacoid><cafProperties propertyId=\"" + escapeXml(propertyType)
                                + "\" propertyName=\"" + escapeXml(propertyName)
                                + "\" type=\"" + sctValueType + "\"/></cafObjects>";
                }
                cafModelXmlString += "</cafObjectsModel></parameterDefinitionView>";
                // The text is parsed back into a DOM so it goes through the same extraction as SCT
                // files.
                cafModel = parseDocumentForCafObjModel(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(cafModelXmlString))));
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return new ParameterDefinitionView(parameterViewName, cafModel);
    }

    private static NodeList nodeToElement(Node node, String tagName)
    {
        return ((Element) node).getElementsByTagName(tagName);
    }

    // Escapes text so it can be placed in XML element content or attribute values
    private static String escapeXml(String value)
    {
        // Null passes through, so string concatenation in the caller writes the literal "null".
        if (value == null)
        {
            return null;
        }
        // The ampersand has to be replaced first, or the entities added afterwards would be
        // escaped twice.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
