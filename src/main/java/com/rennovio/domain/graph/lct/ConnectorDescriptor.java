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
import org.exolab.castor.xml.validators.StringValidator;

public class ConnectorDescriptor extends CommonDomainObjDescriptor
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
	 * Field GEOMETRY.
	 */
	public static final String GEOMETRY = "geometry";

	/**
	 * Field ATTRNUM.
	 */
	public static final String ATTRNUM = "attrNum";

	/**
	 * Field ATTRNUMREAL.
	 */
	public static final String ATTRNUMREAL = "attrNumReal";

	public ConnectorDescriptor()
	{
		super();
		this.setExtendsWithoutFlatten(new CommonDomainObjDescriptor());
		xmlName = "connector";

		// -- set grouping compositor
		setCompositorAsSequence();
		FieldValidator fieldValidator = null;
		// -- initialize field descriptors

		// -- _content
		XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, // Java type
			"_content", // field name
			"PCDATA", // xml name
			NodeType.Text);
		// Immutable text field: Castor sets it as a whole value instead of building an object.
		desc.setImmutable(true);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Connector target = (Connector) object;
				return target.getContent();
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
					Connector target = (Connector) object;
					target.setContent((String) value);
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
		addFieldDescriptor(desc);

		fieldValidator = new FieldValidator();
		{ // -- local scope
			StringValidator typeValidator = new StringValidator();
			typeValidator.setWhiteSpace("preserve");

			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- _id
		desc = new XMLFieldDescriptorImpl(String.class, // Java type
			"_id", // field name
			"", // xml name
			NodeType.Text);
		desc.setHandler(new XMLFieldHandler()
		{
			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Connector target = (Connector) object;
				if (!target.hasId())
				{
					return null;
				}
				else
				{
					// Converted to a String because this descriptor declares String as the Java
					// type.
					return String.valueOf(target.getId());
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
					Connector target = (Connector) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// Newlines are trimmed first, so "42\n" gives 42; non-numeric text throws
					// NumberFormatException, rethrown below as IllegalStateException.
					target.setId(Integer.parseInt(ConnectorDescriptor.this.trimNewLineCharacter((String) value)));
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
		{ // -- local scope
			StringValidator typeValidator = new StringValidator();
			// "preserve" keeps whitespace as is, so characters other than newlines reach parseInt
			// untouched and make it fail.
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

		// -- _geometry
		desc = new XMLFieldDescriptorImpl(com.rennovio.domain.graph.lct.Geometry.class, // Java type
			"_geometry", // field name
			"geometry", // xml name
			NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Connector target = (Connector) object;
				return target.getGeometry();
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
					Connector target = (Connector) object;
					target.setGeometry((Geometry) value);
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
				// Castor calls this to create the Geometry it fills while unmarshalling a geometry
				// element.
				return new Geometry();
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		fieldValidator = new FieldValidator();
		// Geometry is required; no type validator is set, so only its presence is checked.
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);

		// -- _attrNum
		desc = new XMLFieldDescriptorImpl(Integer.TYPE, // Java type
			"_attrNum", // field name
			"attrNum", // xml name
			NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Connector target = (Connector) object;
				if (!target.hasAttrNum())
				{
					return null;
				}
				else
				{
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
					Connector target = (Connector) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// A non-Integer value fails the cast and is rethrown as IllegalStateException.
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
				return null;
			}
		});
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		fieldValidator = new FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ // -- local scope
			IntegerValidator typeValidator = new IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}

		desc.setValidator(fieldValidator);

		// -- _attrNumReal
		desc = new XMLFieldDescriptorImpl(Integer.TYPE, // Java type
			"_attrNumReal", // field name
			"attrNumReal", // xml name
			NodeType.Element);
		desc.setHandler(new XMLFieldHandler()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Object getValue(Object object) throws IllegalStateException
			{
				Connector target = (Connector) object;
				if (!target.hasAttrNumReal())
				{
					return null;
				}
				else
				{
					return new Integer(target.getAttrNumReal());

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
					Connector target = (Connector) object;
					// a null value leaves the field unchanged
					if (value == null)
					{
						return;
					}
					// The setter also marks attrNumReal present.
					target.setAttrNumReal(((Integer) value).intValue());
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
			IntegerValidator typeValidator = new IntegerValidator();
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);

	}

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public AccessMode getAccessMode()
	{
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
		// The identity field is never assigned, so the parent's identity is returned.
		return identity == null ? super.getIdentity() : identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public Class getJavaClass()
	{
		return com.rennovio.domain.graph.lct.Connector.class;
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
		// The descriptor acts as its own TypeValidator.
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
