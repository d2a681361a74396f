/*
 * Nodes and edges live in two Vectors created at construction; the add and set methods write into
 * those same instances, which TopologyDescriptor's handlers read and append to during Castor
 * marshalling and unmarshalling. Validation, marshal and unmarshal delegate to Castor's static
 * entry points.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Holds an ordered list of nodes, and the edges between them, and binds it to XML through Castor; cleanUp leaves the list null,
 * so nothing but cleanUp should be called after it.
 */
public class Topology extends CommonDomainObj {
	private Vector<Node> _nodeList = new Vector<Node>();
	private Vector<Edge> _edgeList = new Vector<Edge>();

	public Topology() {
		super();
	}

	public void addNode(Node vNode) throws IndexOutOfBoundsException {
		_nodeList.addElement(vNode);
	}

	public void addNode(int index, Node vNode) throws IndexOutOfBoundsException {
		// Index may range from 0 to size inclusive; beyond that Vector throws
		// ArrayIndexOutOfBoundsException.
		_nodeList.insertElementAt(vNode, index);
	}

	public void addEdge(Edge vEdge) {
		_edgeList.addElement(vEdge);
	}

	public Vector<Edge> getEdgeList() {
		return _edgeList;
	}

	public void setEdgeList(Vector<Edge> vEdgeList) {
		// Clears and copies rather than replacing the Vector, so references from getEdgeList stay
		// valid; passing that same list leaves it empty.
		_edgeList.removeAllElements();
		_edgeList.addAll(vEdgeList);
	}

	public Enumeration<Node> enumerateNode() {
		return _nodeList.elements();
	}

	public Vector<Node> getNodeList() {
		return _nodeList;
	}

	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllNode() {
		_nodeList.removeAllElements();
	}

	public Node removeNode(int index) {
		// Fetched before removal so it can be returned; a bad index throws before the list
		// changes.
		Object obj = _nodeList.elementAt(index);
		_nodeList.removeElementAt(index);
		return (Node) obj;
	}

	public void setNode(int index, Node vNode) throws IndexOutOfBoundsException {
		if ((index < 0) || (index > _nodeList.size())) {
			throw new IndexOutOfBoundsException();
		}
		_nodeList.setElementAt(vNode, index);
	}

	public void setNodeList(Vector<Node> vNodeList) {
		_nodeList.removeAllElements();
		_nodeList.addAll(vNodeList);
	}

	/**
	 * Clears first, so a null array throws NullPointerException with the list already empty.
	 */
	public void setNodeList(Node[] nodeArray) {
		// -- copy array
		_nodeList.removeAllElements();
		for (int i = 0; i < nodeArray.length; i++) {
			_nodeList.addElement(nodeArray[i]);
		}
	}

	public static Topology unmarshalTopology(java.io.Reader reader) throws MarshalException,
			ValidationException {
		// The cast holds because Castor is asked for a Topology instance.
		return (Topology) Unmarshaller.unmarshal(Topology.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		if (_nodeList != null) {
			// Cleared before nulling so any other holder of the same Vector also sees it emptied.
			_nodeList.clear();
			_nodeList = null;
		}
		if (_edgeList != null) {
			_edgeList.clear();
			_edgeList = null;
		}
	}
}
