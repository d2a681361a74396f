/*
 * Castor class descriptor mapping Topology to a "topology" element whose children are a sequence
 * of "node" elements followed by "edge" elements. On unmarshalling, each handler's newInstance
 * creates an empty Node or Edge and setValue appends it through addNode or addEdge; on
 * marshalling, getValue hands over the whole Vector.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObjDescriptor;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class TopologyDescriptor extends CommonDomainObjDescriptor {
	private String nsPrefix;
	private String nsURI;
	private String xmlName;
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	public TopologyDescriptor() {
		super();
		// The parent descriptor is attached without flattening; it contributes no fields, so only
		// node and edge are mapped.
		setExtendsWithoutFlatten(new CommonDomainObjDescriptor());
		xmlName = "topology";
		org.exolab.castor.xml.XMLFieldDescriptor desc = null;
		org.exolab.castor.xml.XMLFieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		// With a sequence compositor, the order of addFieldDescriptor calls fixes element order:
		// nodes must come before edges.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl nodeListDescriptor = null;

		nodeListDescriptor = new XMLFieldDescriptorImpl(Node.class, "_nodeList", "node",
				org.exolab.castor.xml.NodeType.Element);
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Topology target = (Topology) object;
				return target.getNodeList();
			}

			public void setValue(Object object, Object value) throws IllegalStateException,
					IllegalArgumentException {
				try {
					Topology target = (Topology) object;
					target.addNode((Node) value);
				} catch (Exception ex) {
					// Any failure, such as a value that is not a Node, is rethrown as
					// IllegalStateException carrying only the message text.
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Node();
			}
		};
		nodeListDescriptor.setHandler(handler);
		nodeListDescriptor.setRequired(true);
		nodeListDescriptor.setMultivalued(true);
		addFieldDescriptor(nodeListDescriptor);

		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Together with setRequired, validation fails unless at least one node is present.
		fieldValidator.setMinOccurs(1);
		nodeListDescriptor.setValidator(fieldValidator);

		// Maps the _edgeList field to repeated, optional "edge" elements, appended one by one.
		XMLFieldDescriptorImpl edgeListDescriptor = new XMLFieldDescriptorImpl(Edge.class, "_edgeList", "edge",
				org.exolab.castor.xml.NodeType.Element);
		edgeListDescriptor.setHandler(new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				return ((Topology) object).getEdgeList();
			}

			// No wrapping here, so a non-Edge value surfaces as ClassCastException.
			public void setValue(Object object, Object value) throws IllegalStateException,
					IllegalArgumentException {
				((Topology) object).addEdge((Edge) value);
			}

			public Object newInstance(Object parent) {
				return new Edge();
			}
		});
		edgeListDescriptor.setMultivalued(true);
		addFieldDescriptor(edgeListDescriptor);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}

	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return com.rennovio.domain.graph.lct.Topology.class;
	}

	public String getNameSpacePrefix() {
		return nsPrefix;
	}

	public String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor serves as its own type validator, so validating a Topology checks each field
	 * descriptor, including the node minimum.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	public String getXMLName() {
		return xmlName;
	}
}
