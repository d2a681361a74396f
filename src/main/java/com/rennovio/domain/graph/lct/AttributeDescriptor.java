package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObjDescriptor;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.IntegerValidator;

/**
 * Class AttributeDescriptor.
 * 
 */
public class AttributeDescriptor extends CommonDomainObjDescriptor
{

	/**
	 * Field nsPrefix.
	 */
	private String nsPrefix;

	/**
	 * Field nsURI.
	 */
	private String nsURI;

	/**
	 * Field xmlName.
	 */
	private String xmlName;

	/**
	 * Field identity.
	 */
	private XMLFieldDescriptor identity;

	/**
	 * Field ATTRNUM.
	 */
	public static final String ATTRNUM = "attrNum";

	/**
	 * Field IOTYPE.
	 */
	public static final String IOTYPE = "ioType";

	/**
	 * Field IOVALUE.
	 */
	public static final String IOVALUE = "ioValue";

	/**
	 * Field INPUTCONNECTOR.
	 */
	public static final String INPUTCONNECTOR = "inputConnector";

	/**
	 * Field OUTPUTCONNECTOR.
	 */
	public static final String OUTPUTCONNECTOR = "outputConnector";

	public AttributeDescriptor()
	{
		super();
		// Links the base descriptor as the parent without merging its fields into this one.
		this.setExtendsWithoutFlatten(new CommonDomainObjDescriptor());
		xmlName = "attribute";

		// -- set grouping compositor
		setCompositorAsSequence();
		// A new FieldValidator is made for each field; sharing one would let later setValidator
		// calls change earlier fields.
		FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		// -- _attrNum
		XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(
				Integer.TYPE, 
                // Java type
			"_attrNum", 
                       // field name
			"attrNum", 
                       // xml name
			NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Attribute target = (Attribute) object;
				// Returning null for an unset field means it is left out when marshalling, even
				// though the field is required.
				if (!target.hasAttrNum())
				{
					return null;
				}else{
                    return new Integer(target.getAttrNum());

				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setValue(Object object, Object value)
				throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					Attribute target = (Attribute) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// Any cast failure is caught below and rethrown as IllegalStateException.
					target.setAttrNum(((Integer) value).intValue());
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object newInstance(Object parent)
			{
				// Null, because int values need no child object created by Castor.
				return null;
			}
		});
		// Required together with minOccurs 1 means validating fails when this element is missing.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			// The IntegerValidator has no bounds set, so it checks only the type.
			IntegerValidator typeValidator = new IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		 
		desc.setValidator(fieldValidator);
		
		// -- _ioType
		 desc = new XMLFieldDescriptorImpl(
				Integer.TYPE, 
				// Java type
				"_ioType", 
				// field name
				"ioType", 
				// xml name
				NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Attribute target = (Attribute) object;
				if (!target.hasIoType())
				{
					return null;
				}else{
                    return new Integer(target.getIoType());

				}

				 
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setValue(Object object, Object value)
				throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					Attribute target = (Attribute) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// Going through the setter marks ioType as present.
					target.setIoType(((Integer) value).intValue());
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object newInstance(Object parent)
			{
				return null;
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			org.exolab.castor.xml.validators.IntegerValidator typeValidator = 
				new org.exolab.castor.xml.validators.IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		
		// -- _ioValue
		desc = new XMLFieldDescriptorImpl(
				Integer.TYPE, 
				// Java type
				"_ioValue", 
				// field name
				"ioValue", 
				// xml name
				NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Attribute target = (Attribute) object;
				if (!target.hasIoValue())
				{
					return null;
				}else{
                    return new Integer(target.getIoValue());

				}

				 
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setValue(Object object, Object value)
				throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					Attribute target = (Attribute) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					target.setIoValue(((Integer) value).intValue());
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object newInstance(Object parent)
			{
				return null;
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		// Each field is added before its validator is attached; desc is reassigned right after, so
		// the reference must still point here at setValidator.
		addFieldDescriptor(desc);
		
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			org.exolab.castor.xml.validators.IntegerValidator typeValidator = 
				new org.exolab.castor.xml.validators.IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		
		// -- _inputConnector
		desc = new XMLFieldDescriptorImpl(
				Integer.TYPE, 
				// Java type
				"_inputConnector", 
				// field name
				"inputConnector", 
				// xml name
				NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Attribute target = (Attribute) object;
				if (!target.hasInputConnector())
				{
					return null;
				}else{
                    return new Integer(target.getInputConnector());

				}

				 
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setValue(Object object, Object value)
				throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					Attribute target = (Attribute) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// inputConnector and outputConnector follow the same null-skip and
					// presence-flag rules as the other fields.
					target.setInputConnector(((Integer) value).intValue());
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object newInstance(Object parent)
			{
				return null;
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			org.exolab.castor.xml.validators.IntegerValidator typeValidator = 
				new org.exolab.castor.xml.validators.IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		
		// -- _outputConnector
		desc = new XMLFieldDescriptorImpl(
				Integer.TYPE, 
				// Java type
				"_outputConnector", 
				// field name
				"outputConnector", 
				// xml name
				NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Attribute target = (Attribute) object;
				if (!target.hasOutputConnector())
				{
					return null;
				}else{
                    return new Integer(target.getOutputConnector());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setValue(Object object, Object value)
				throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					Attribute target = (Attribute) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					target.setOutputConnector(((Integer) value).intValue());
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object newInstance(Object parent)
			{
				return null;
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			org.exolab.castor.xml.validators.IntegerValidator typeValidator = 
				new org.exolab.castor.xml.validators.IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

	} // -- com.rennovio.domain.graph.lct.AttributeDescriptor()


	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public AccessMode getAccessMode()
	{
		// Null access mode; Castor falls back to its default.
		return null;
	}

	/**
	 * Method getExtends.
	 * 
	 * @return the extends of this class.
	 */
	public ClassDescriptor getExtends()
	{
		return super.getExtends();
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no identity.
	 */
	public FieldDescriptor getIdentity()
	{
		// The identity field is never assigned here, so the parent descriptor's identity is always
		// used.
		return identity == null ? super.getIdentity() : identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public Class getJavaClass()
	{
		return com.rennovio.domain.graph.lct.Attribute.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public String getNameSpacePrefix()
	{
		return nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and
	 * unmarshaling as XML.
	 */
	public String getNameSpaceURI()
	{
		return nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class descriptor.
	 */
	public TypeValidator getValidator()
	{
		// The descriptor validates instances itself.
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	public String getXMLName()
	{
		return xmlName;
	}

}
