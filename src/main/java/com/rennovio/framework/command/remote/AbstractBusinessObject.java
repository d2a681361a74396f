/*
 * Turns a business object into an XML element: BusinessObjectFactory serializes it under a scratch
 * "parent" element of a new document, and that element's first child is returned, with an optional
 * xmlns attribute.
 */
package com.rennovio.framework.command.remote;

import com.rennovio.framework.util.XmlUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract implementation of a Business Object.  Provides common method implementations.
 *
 */
public abstract class AbstractBusinessObject implements BusinessObject  {
  
  private static final Logger logger = LogManager.getLogger(AbstractBusinessObject.class);

  public Element marshalBusinessObject(String namespace) {
    
    Document doc = XmlUtil.createNewDocument();
    
    Element parent = doc.createElement("parent");
    // Any serialization failure is logged and rethrown unchecked, so callers never receive a
    // partial element.
    try {
      BusinessObjectFactory.serializeBusinessObject(this, parent);
    } catch (Exception e) {
      logger.error("",e);
      throw new IllegalStateException("Unable to serialize business object", e);
    } 
    // A null namespace, as passed by the no-argument overload, adds no xmlns attribute.
    if (namespace != null) {
    	((Element) parent.getFirstChild()).setAttribute("xmlns", namespace);
    }
    return (Element) parent.getFirstChild();
  }
  
  public Element marshalBusinessObject() {
    return marshalBusinessObject(null);
  }

  
}
