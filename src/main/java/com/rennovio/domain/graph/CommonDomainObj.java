package com.rennovio.domain.graph;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.util.XmlUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;

/**
 * Base for the graph domain objects: serializes itself through a Castor mapping file and validates
 * through Castor descriptors.
 */
public class CommonDomainObj extends AbstractBusinessObject implements Serializable
{
	/**
	 * Field including the logger for the CommonDomainObj.
	 */
	private static final Logger logger = LogManager.getLogger(CommonDomainObj.class);

	/**
	 * Transient, so a Java-serialized copy comes back with no object reference.
	 */
	private transient ObjectReference _objRef;
	/**
	 * Static, so one setIsLCT call switches the mapping file for every instance in the JVM, not
	 * just this one.
	 */
	private static boolean  isLCT  = false;

	/**
	 * Serializes this business object into a new element.
	 */
	@Override
	public Element marshalBusinessObject(String namespace)
	{
		// The fresh document only supplies a wrapper node; the marshalled object becomes its first
		// child and is what gets returned.
		Document document = XmlUtil.createNewDocument();
		Element parentElement = document.createElement("parent");
		try
		{
			serializeBusinessObject(this, parentElement);
		}
		catch (Exception e)
		{
			logger.error("Exception during marshalling of " + parentElement.getNodeName(), e);
			throw new IllegalStateException("Unable to serialize business object", e);
		}

		// A null namespace leaves the element without an xmlns attribute.
		if (namespace != null)
		{
			((Element)(parentElement.getFirstChild())).setAttribute("xmlns", namespace);
		}
		return (Element)parentElement.getFirstChild();
	}

	/**
	 * Serializes the business object into the target node.
	 * 
	 * @param bo the business object
	 * @param target target node
	 * @throws Exception thrown by the marshal method
	 */
	static private void serializeBusinessObject(BusinessObject bo, Node target) throws Exception
	{
		Mapping mapping = new Mapping();
		String fileName = "/com/rennovio/domain/mapping/UGTMapping.xml";
		// The mapping file is picked each time this runs, so a setIsLCT call made between two
		// calls changes the output of the later one.
		if(isLCT)
			fileName  =  "/com/rennovio/domain/mapping/LCTMapping.xml";
		try
		{
			mapping.loadMapping(bo.getClass().getResource(fileName));
		}
		catch (IOException e)
		{
			// A mapping that fails to load is only logged; marshalling still goes ahead with an
			// empty Mapping.
			logger.error("Error loading mapping " + fileName, e);
		}

		Marshaller marshaller = new Marshaller(target);
		if (logger.isDebugEnabled())
		{
			marshaller.setDebug(true);
		}
		// Validation is off, so objects missing required fields are still written out.
		marshaller.setValidation(false);
		marshaller.setMapping(mapping);
		// Written as a fragment under the target node, without a document prologue.
		marshaller.setMarshalAsDocument(false);
		marshaller.marshal(bo);
	}
	
    public boolean isLCT()
    {
        return isLCT;
    }

	/**
	 * Writes the static flag, so it affects every instance, including ones already created.
	 */
	public void setIsLCT(boolean   lct)
	{
	    isLCT =  lct; 
	}
	/**
	 * Returns the value of field '_objRef'.
	 *
	 * @return the value of field 'ObjRef'.
	 */
	public ObjectReference getObjRef()
	{
		return _objRef;
	}

	/**
	 * Method isValid.
	 *
	 * @return true if the object is valid.
	 */
	public boolean isValid()
	{
		// Turns a ValidationException into false; other exceptions still propagate.
		try
		{
			validate();
		}
		catch (ValidationException vex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Marshals this object to the writer.
	 *
	 * @param out the target writer
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public void marshal(Writer out) throws MarshalException, ValidationException
	{
		Marshaller.marshal(this, out);
	}

	/**
	 * Marshals this object to the content handler.
	 *
	 * @param handler the target content handler
	 * @throws IOException
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public void marshal(ContentHandler handler)
		throws IOException, MarshalException, ValidationException
	{
		Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'ObjRef'.
	 *
	 * @param objRef the value of field 'objRef'.
	 */
	public void setObjRef(ObjectReference objRef)
	{
		this._objRef = objRef;
	}

	/**
	 * Method unmarshalCommonDomainObj.
	 *
	 * @param reader
	 * @return CommonDomainObj
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public static CommonDomainObj unmarshalCommonDomainObj(final Reader reader)
		throws MarshalException, ValidationException
	{
		return (CommonDomainObj) Unmarshaller.unmarshal(
			com.rennovio.domain.graph.CommonDomainObj.class,
			reader);
	}

	/**
	 * Method unmarshal.
	 *
	 * @param unmarshaller
	 * @param node
	 * @return CommonDomainObj
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public CommonDomainObj unmarshal(
		Unmarshaller unmarshaller,
		Node node)
		throws MarshalException, ValidationException
	{
		return (CommonDomainObj) Unmarshaller.unmarshal(CommonDomainObj.class, node);
	}

	/**
	 * Validates this object.
	 *
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException
	{
		Validator validator = new Validator();
		validator.validate(this);
	}

	/**
	 * Clears only the object reference; the static LCT flag is left as it is.
	 */
	public void cleanUp()
	{
		_objRef = null;
	}
}
