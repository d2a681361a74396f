package com.rennovio.domain.graph.lct;

import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class ModeListDescriptor.
 *
 */
@SuppressWarnings("rawtypes")
public class ModeListDescriptor extends XMLClassDescriptorImpl {

	/** Field xmlName */
	private java.lang.String xmlName;

	/** Field nsPrefix */
	private java.lang.String nsPrefix;

	/** Field nsURI */
	private java.lang.String nsURI;

	/** Field identity */
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	/** Field MODE */
	public static final String MODE = "mode";

	// ----------------/
	// - Constructors -/
	// ----------------/

	/**
	 * Creates class descriptor.
	 */
	public ModeListDescriptor() {
		// The XML element name is "modeList"; namespace prefix, namespace URI and identity are
		// never assigned here, so their getters return null.
		super();
		xmlName = "modeList";

		// -- set grouping compositor

		setCompositorAsSequence();

		org.exolab.castor.mapping.FieldHandler   		 	    	handler;
		org.exolab.castor.xml.FieldValidator 		       	fieldValidator;
		XMLFieldDescriptorImpl 	       desc2;

		// -- initialize element and attribute descriptors

		// -- _mode
		{
			// Each repeated "mode" child element maps to a long value of ModeList, stored under
			// the field name "_modeList".
			desc2 = new XMLFieldDescriptorImpl(long.class, "_modeList",
					MODE,
					org.exolab.castor.xml.NodeType.Element);
			handler = (new XMLFieldHandler() {
				@Override
				public Object getValue(Object target) throws IllegalStateException {
					// The target passed in is the ModeList being marshalled; casting anything else
					// fails with ClassCastException.
					ModeList cntr = (ModeList) target;
					return cntr.getMode();
				}
				@Override
				public void setValue(Object target, Object value)
						throws IllegalStateException, IllegalArgumentException
				{
					try {
						ModeList cntr = (ModeList) target;
						// A null value is ignored, so an empty or absent element adds nothing to
						// the list.
						if (value == null) {
							return;
						}
						// Each unmarshalled value is appended through addMode, so repeated
						// elements accumulate in document order and duplicates are kept.
						cntr.addMode(((java.lang.Long) value).longValue());
					}
					catch (Exception ex) {
						// Any failure, including a value that is not a Long, is rethrown as
						// IllegalStateException carrying only the original exception's text.
						throw new IllegalStateException(ex.toString());
					}
				}
				@Override
				public Object newInstance(Object target) {
					// Returning null means the handler never creates an instance for this field;
					// values arrive as Long objects.
					return null;
				}
			});
			desc2.setHandler(handler);
			// Multivalued, so setValue is called once per "mode" element rather than once for the
			// whole list.
			desc2.setMultivalued(true);
			addFieldDescriptor(desc2);

			// -- validation code for: _mode
			fieldValidator = new org.exolab.castor.xml.FieldValidator();
			// Zero occurrences are allowed, so a modeList with no mode children still validates.
			fieldValidator.setMinOccurs(0);
			{ // -- local scope
				org.exolab.castor.xml.validators.LongValidator typeValidator;
				// Each occurrence must parse as a long.
				typeValidator = new org.exolab.castor.xml.validators.LongValidator();
				fieldValidator.setValidator(typeValidator);
			}
			desc2.setValidator(fieldValidator);
		}
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	* Method getAccessMode.
	*
	* @return the access mode specified for this class.
	*/
	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode(
	) {
		// No access mode is declared for this class.
		return null;
	}

	/**
	* Method getExtends.
	*
	* @return the extends for this class.
	*/
	@Override
	public org.exolab.castor.mapping.ClassDescriptor getExtends(
	) {
		return null;
	}

	/**
	* Method getIdentity.
	*
	* @return the identity field, null if this class has no
	* identity.
	*/
	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity(
	) {
		return identity;
	}

	/**
	* Method getJavaClass.
	*
	* @return the Java class for this class descriptor.
	*/
	@Override
	public java.lang.Class getJavaClass(
	) {
		return com.rennovio.domain.graph.lct.ModeList.class;
	}

	/**
	* Method getNameSpacePrefix.
	*
	* @return the namespace prefix to use when marshaling as XML.
	*/
	@Override
	public java.lang.String getNameSpacePrefix(
	) {
		return nsPrefix;
	}

	/**
	* Method getNameSpaceURI.
	*
	* @return the namespace URI used when marshaling and
	* unmarshaling as XML.
	*/
	@Override
	public java.lang.String getNameSpaceURI(
	) {
		return nsURI;
	}

	/**
	* Method getValidator.
	*
	* @return a specific validator for the class described by this
	* ClassDescriptor.
	*/
	@Override
	public org.exolab.castor.xml.TypeValidator getValidator(
	) {
		// This descriptor also serves as the type validator for ModeList.
		return this;
	}

	/**
	* Method getXMLName.
	*
	* @return the XML Name for the Class being described.
	*/
	@Override
	public java.lang.String getXMLName(
	) {
		return xmlName;
	}

}
