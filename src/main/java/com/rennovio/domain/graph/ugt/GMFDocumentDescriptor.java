/*
 * Tells Castor how a GMFDocument maps to the XML element named GMFDocument: which child elements
 * exist, in what order, how each is read from and written to the object, and how each is checked.
 * The constructor builds one field descriptor per child (section, version, creator, graph,
 * comment). Each descriptor gets an anonymous handler that bridges Castor to the document's
 * accessors and a FieldValidator holding its occurrence and string rules. Marshalling calls each
 * handler's getValue; unmarshalling calls newInstance and then setValue; validation applies the
 * validators attached here. The overrides at the end report the Java class, XML name, namespace
 * and parent descriptor.
 */
package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObjDescriptor;

import org.exolab.castor.xml.NodeType;

public class GMFDocumentDescriptor extends CommonDomainObjDescriptor {
    @SuppressWarnings("unchecked")
    private java.lang.String nsPrefix;

    @SuppressWarnings("unchecked")
    private java.lang.String nsURI;

    /**
     * Element name written for, and matched against, the document root; assigned once in the
     * constructor.
     */
    private java.lang.String xmlName;

    /**
     * Returned by getIdentity when set; while it is null the superclass identity is used instead.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    /**
     * These constants match the XML names given to the field descriptors built in the constructor.
     */
    public static final String SECTION = "section";

    public static final String VERSION = "version";

    public static final String CREATOR = "creator";

    public static final String GRAPH = "graph";

    public static final String COMMENT = "comment";

    public GMFDocumentDescriptor() {
        super();
        // Links the CommonDomainObj descriptor as the parent without copying its field descriptors
        // into this one.
        setExtendsWithoutFlatten(new CommonDomainObjDescriptor());
        xmlName = "GMFDocument";

        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        // Sequence compositor: children are expected in the order their descriptors are added
        // below (section, version, creator, graph, comment), so moving a block changes the
        // expected element order.
        this.setCompositorAsSequence();

        // -- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                java.lang.String.class, "_sectionList", "section",
                NodeType.Element);
        // Marks the string value as immutable, so changing it means handing Castor a new String
        // through setValue rather than editing one in place.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            // During marshalling Castor receives the live vector and writes one section element
            // per entry.
            public Object getValue(Object object)
                    throws IllegalStateException {
                com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                return target.getSection();
            }

            // Called once per section value while unmarshalling, so each call appends one entry;
            // any failure, such as a value that is not a String, is rethrown as
            // IllegalStateException carrying only the original exception's text.
            public void setValue(Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                    target.addSection((String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            // Returning null means Castor has no object to pre-build; the finished string is
            // passed straight to setValue.
            public Object newInstance(Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        // Multivalued, so repeated section elements are accepted and each one is routed through
        // setValue.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        {
            // A minimum of zero lets a document with no section elements pass validation.
            fieldValidator.setMinOccurs(0);
            {
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                // Whitespace inside section text is kept as written when the string is validated.
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        }
        desc.setValidator(fieldValidator);
        // -- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                java.lang.String.class, "_version", "version",
                NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue(Object object)
                    throws IllegalStateException {
                com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                return target.getVersion();
            }

            public void setValue(Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                    target.setVersion((String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        {
            // Exactly one version is expected; with multivalued false only a single value is held.
            fieldValidator.setMinOccurs(1);
            {
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        }
        desc.setValidator(fieldValidator);
        // -- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                java.lang.String.class, "_creator", "creator",
                NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue(Object object)
                    throws IllegalStateException {
                com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                return target.getCreator();
            }

            public void setValue(Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                    target.setCreator((String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        {
            // creator follows the same single-occurrence string rule as version.
            fieldValidator.setMinOccurs(1);
            {
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        }
        desc.setValidator(fieldValidator);
        // -- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.rennovio.domain.graph.ugt.Graph.class, "_graph",
                "graph", NodeType.Element);
        // No setImmutable call here: Graph is a compound object that Castor creates through
        // newInstance and then fills.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue(Object object)
                    throws IllegalStateException {
                com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                return target.getGraph();
            }

            public void setValue(Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                    target
                            .setGraph((com.rennovio.domain.graph.ugt.Graph) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // Castor calls this to obtain an empty Graph, populates its child elements, and
                // then passes it to setValue.
                return new com.rennovio.domain.graph.ugt.Graph();
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        {
            // Only an occurrence rule; no type validator is attached to the graph field here.
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // -- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                java.lang.String.class, "_comment", "comment",
                NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue(Object object)
                    throws IllegalStateException {
                com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                return target.getComment();
            }

            public void setValue(Object object, Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    com.rennovio.domain.graph.ugt.GMFDocument target = (com.rennovio.domain.graph.ugt.GMFDocument) object;
                    target.setComment((String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        {
            // comment is likewise expected exactly once.
            fieldValidator.setMinOccurs(1);
            {
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        }
        desc.setValidator(fieldValidator);
    }

    @Override
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    @Override
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return super.getExtends();
    }

    @Override
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // Falls back to the parent descriptor's identity while the identity field is null.
        return identity == null ? super.getIdentity() : identity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class getJavaClass() {
        // The class that every handler above casts its target object to.
        return com.rennovio.domain.graph.ugt.GMFDocument.class;
    }

    @Override
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    }

    @Override
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    }

    @Override
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor serves as its own TypeValidator, relying on the validation behaviour of
        // its superclass.
        return this;
    }

    @Override
    public java.lang.String getXMLName() {
        return xmlName;
    }

}
