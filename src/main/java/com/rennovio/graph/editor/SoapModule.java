/*
 * Base for editor modules that load and save the editor's graph file: subclasses supply the read
 * and write steps, the property-change listener hooks and menu-button parsing, and this class
 * keeps the editor reference they share. Two helpers handle incoming DOM trees.
 * createBusinessObject fills a domain object from a node through a Castor mapping file chosen by
 * the lct flag. getGMFDocumentNode walks the tree in document order to find the GMFDocument
 * element or an "error" element, and records in supportsCompression whether an error reply allows
 * compressed data. clearReferences drops the editor reference.
 */
package com.rennovio.graph.editor;

import com.rennovio.domain.graph.CommonDomainObj;
import com.rennovio.framework.util.ZipAndEncode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class SoapModule
{
	private static final Logger logger = LogManager.getLogger(SoapModule.class.getName());
    private EditorAppImpl editorAppImpl = null;
    /**
     * Starts false and is only ever set to true here, by getGMFDocumentNode when an error node
     * says so, so it stays true for the life of the module.
     */
    protected boolean supportsCompression = false;

    public abstract Object readTSFile(EditorAppImpl editorAppImpl, String xmlschema, boolean useRawDoc) throws Exception;
    public abstract void addPropertyChangeListener(EditorAppImpl editorAppImpl);
    public abstract void resumePropertyChangeListener(EditorAppImpl editorAppImpl);
    public abstract void suspendPropertyChangeListener(EditorAppImpl editorAppImpl);
    public abstract void removePropertyChangeListener(EditorAppImpl editorAppImpl);
    public abstract boolean writeTSFile(EditorAppImpl editorAppImpl) throws Exception;
    protected abstract MenuButton processMenuButton(NamedNodeMap nnm);
    
    public SoapModule(EditorAppImpl editorAppImpl)
    {
        this.editorAppImpl = editorAppImpl;
    }
    
    /**
     * Reads the graph name from the editor passed in, not from the editorAppImpl field, so it
     * still works after clearReferences.
     */
    public String getGraphName(EditorAppImpl editorAppImpl)
    {
        return editorAppImpl.getGraph().getSystemName();
    }

    /**
     * Returns null when object is null or the node is named exactly "error". Otherwise returns
     * whatever the object's own unmarshal produces. If loading the mapping or unmarshalling throws
     * anything, the error is logged and the object passed in is returned unchanged.
     */
    public static CommonDomainObj createBusinessObject(CommonDomainObj object, Class cls, org.w3c.dom.Node node, boolean lct)
    {
        String mapping = "/com/rennovio/domain/mapping/UGTMapping.xml";
        Mapping  map          = null;
        Unmarshaller  unmarshal     = null;
        CommonDomainObj domainObj = object;

        if (domainObj == null) {
            return domainObj;
        }
        map = new Mapping();

        // The mapping path starts with a slash, so cls.getResource treats it as an absolute
        // classpath path, whatever the package of cls.
        if(lct)
            mapping = "/com/rennovio/domain/mapping/LCTMapping.xml";

        if (logger.isDebugEnabled()) {
            logger.debug("Mapping: " + mapping + "\nURL: " + cls.getResource(mapping));
        }        

        // This match is case-sensitive, unlike the case-insensitive "error" test in
        // getGMFDocumentNode.
        if (node.getNodeName().equals("error") ) {
            return null;
        }

        try {
            // A fresh Mapping and Unmarshaller are built on every call, and validation is switched
            // off before unmarshalling.
            map.loadMapping(cls.getResource(mapping));
            unmarshal =  new Unmarshaller(map);
            unmarshal.setValidation(false);
            domainObj = domainObj.unmarshal(unmarshal, node);
        } catch(Throwable t) {
            logger.error("Error creating BusinessObject: " + mapping, t);
        }

        return domainObj;
    }

    /**
     * Finds the GMFDocument node, starting at the first child of the given node
     * (or its next sibling when it has no children) and searching on recursively.
     * An "error" node ends the search and is returned; its compression attribute
     * sets supportsCompression.
     */
    protected Node getGMFDocumentNode(Node node)
    {
        Node part_address_list = null;
        Node next_sibling = null;
        
        // without a first child, continue with the next sibling
        if(node.getFirstChild() == null)
        {
            next_sibling = node.getNextSibling();
            // a leaf without a next sibling continues after its nearest ancestor that has one
            Node ancestor = node;
            while(next_sibling == null && (ancestor = ancestor.getParentNode()) != null)
                next_sibling = ancestor.getNextSibling();
        }
        else
            next_sibling = node.getFirstChild();
        
        if(next_sibling == null)
            return null;
        
        // Each call moves one step forward in document order: down to the first child, else to the
        // next sibling, else past the nearest ancestor that has a next sibling. For example, with
        // Envelope > Body > GMFDocument, the call on Envelope steps to Body, recurses, then steps
        // to GMFDocument and returns it.
        if ((next_sibling.getNodeName() != null) && (next_sibling.getNodeName().equals("GMFDocument"))) {
                part_address_list = next_sibling;
        }else {
            // An error node ends the search at once and is returned in place of a GMFDocument,
            // whether or not it carries the compression attribute.
            if(next_sibling.getNodeName().equalsIgnoreCase("error"))
            {
            	if(next_sibling.getAttributes()!=null)
            	{
        			Node suppCompNodeforError = next_sibling.getAttributes().getNamedItem(ZipAndEncode.SUPPORTS_COMPRESSION_TAG);
        			if(suppCompNodeforError!=null)
        			{                                        
        				// After trimming, any case of "true" counts, so " TRUE " turns compression
        				// support on, while any other value leaves the flag as it was.
        				String suppcomp = suppCompNodeforError.getTextContent().trim();
        				if(suppcomp!=null)
        				{
        					if(suppcomp.equalsIgnoreCase(Boolean.toString(true)))
        					{
        						supportsCompression = true;
        					}
        				}
        			}
            	}
            	part_address_list = next_sibling;
            	return part_address_list;
            }
            // The recursive result may be the GMFDocument, an error node found further on, or null
            // at the end of the tree, and every one of these is passed back as is.
            part_address_list = getGMFDocumentNode(next_sibling);
            
            if ((part_address_list != null) && (part_address_list.getNodeName() != null) && (part_address_list.getNodeName().equals("GMFDocument"))) {
                return part_address_list;
            }
        }
        return part_address_list;
    }
    public void clearReferences() {
        this.editorAppImpl = null;
    }
}
