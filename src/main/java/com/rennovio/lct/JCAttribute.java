/*
 * Holds one attribute of a node: its number, name, allowed IO type, chosen IO value, optional
 * input and output connectors, and the arrow shapes used to hit-test them. Connectors can be set
 * as objects, which also stamps the attribute number on them. They can also be set as IDs, which
 * constructAttribute resolves through the editor's object-ID map. Equality and hashing treat the
 * name as identity, and the add-feature dialog relies on this to skip attributes already present.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.EditorAppImpl;
import com.rennovio.graph.editor.NodeExt;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.Map;

import lombok.SneakyThrows;

public class JCAttribute {
	private int attrNum;
	private String attrName;
	private int ioType;
	/**
	 * ioValue is the chosen direction (INPUT, OUTPUT or BOTH). ioType holds what is allowed and is
	 * compared with READONLY and PRIORITY.
	 */
	private int ioValue;

	private JCConnector inputConnector;
	/**
	 * Stored IDs default to -1 and are used only to look up connectors in initializeConnectors.
	 * The getters report the resolved objects instead.
	 */
	private int inputConnectorID = -1;
	private int outputConnectorID = -1;
	private JCConnector outputConnector;

	private TSPolygonShape inputArrow;
	private TSPolygonShape outputArrow;

	private boolean isGraphInit;

	public static final int INPUT = 0;
	public static final int OUTPUT = 1;
	public static final int BOTH = 2;
	public static final int READONLY = 3;
	public static final int READWRITE = 4;
	public static final int PRIORITY = 5;

	public JCAttribute() {

	}

	public JCAttribute(int attrNum, int ioType, int ioValue) {
		super();
		this.attrNum = attrNum;
		this.ioType = ioType;
		this.ioValue = ioValue;
		this.inputConnector = null;
		this.outputConnector = null;
	}

	public void constructAttribute(EditorAppImpl app, NodeExt owner, boolean isGraphInit) {
		// initializeConnectors reads isGraphInit, so the flag must be set before the call.
		this.isGraphInit = isGraphInit;

		initializeConnectors(app);
		this.isGraphInit = !isGraphInit;
	}

	private void initializeConnectors(EditorAppImpl app) {
		// Check to see if there are any connectors associated with it.
		// If there are connectors, then map them, and set the internal pointers

		if(isGraphInit) {
			Map map = app.getObjectIDsMap();

			// Lookups use the stored IDs boxed as Integer. A miss, or a value that is not a
			// JCConnector, leaves the current connector unchanged.
			Object ic = map.get(inputConnectorID);
			Object oc = map.get(outputConnectorID);

			if (ic != null && ic instanceof JCConnector) {
				inputConnector = (JCConnector)(ic);
			}
			if (oc != null && oc instanceof JCConnector) {
				outputConnector = (JCConnector)(oc);
			}
		}
	}

	public void setIoType(int i) {
		ioType = i;
	}

	public int getIoType() {
		return ioType;
	}

	public String getAttributeName() {
		return attrName;
	}

	public boolean isPrioritized() {
		return (ioType == PRIORITY);
	}

	public int getIoValue() {
		return ioValue;
	}

	public int setIoValue(int ioValue) {
		this.ioValue = ioValue;
		return this.ioValue;
	}

	public void setInputConnector(int connectorID) {
		inputConnectorID = connectorID;
	}

	public void setOutputConnector(int connectorID) {
		outputConnectorID = connectorID;
	}
	/**
	 * Returns the resolved connector's ID, not the stored one. After setInputConnector(5), this
	 * still gives -1 until a connector object is set or resolved.
	 */
	public int getInputConnector() {
		if(inputConnector != null) {
			return inputConnector.getId();
		}
		return -1;
	}

	public int getOutputConnector() {
		if(outputConnector != null) {
			return outputConnector.getId();
		}
		return -1;
	}

	public JCConnector getInputConnectorObj() {
		return inputConnector;
	}

	public void setInputConnectorObj(JCConnector conn) {
		inputConnector = conn;
		if (inputConnector != null) {
			// Keeps the connector's attribute number in step with this attribute; setAttrNum does
			// the same for later changes.
			inputConnector.setAttrNum(attrNum);
		}
	}

	public JCConnector getOutputConnectorObj() {
		return outputConnector;
	}

	public void setOutputConnectorObj(JCConnector conn) {
		outputConnector = conn;
		if (outputConnector != null) {
			outputConnector.setAttrNum(attrNum);
		}
	}

	public JCAttribute copy() {
		return copy(true);
	}

	@SneakyThrows
	public JCAttribute copy(boolean deep) {
		JCAttribute attr = new JCAttribute(attrNum, ioType, ioValue);
		attr.setAttrName(getAttrName());
		if (inputConnector != null) {
			if(deep) {
				attr.setInputConnectorObj((JCConnector)inputConnector.clone());
			} else {
				attr.setInputConnectorObj(inputConnector);
			}
		}
		if (outputConnector != null) {
			if(deep) {
				attr.setOutputConnectorObj((JCConnector)outputConnector.clone());
			} else {
				attr.setOutputConnectorObj(outputConnector);
			}
		}		
		return attr;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode depend on the name alone. An attribute with a null name equals
		// nothing, not even itself.
		boolean equals = false;
		if (obj instanceof JCAttribute) {
			if (getAttributeName() != null) {
				JCAttribute attr = (JCAttribute)obj;
				equals = (getAttributeName().equals(attr.getAttributeName()));
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return (getAttributeName() != null) ? getAttributeName().hashCode() : 0;
	}

	@Override
	public String toString() {
		return "JCAttribute:\n" + "Name:" + getAttributeName();
	}

	public void addArrow(boolean isInputArrow, TSPolygonShape shape) {
		if (isInputArrow) {
			inputArrow = shape;
		} else {
			outputArrow = shape;
		}
	}

	public void delArrow(boolean isInputArrow) {
		if (isInputArrow) {
			inputArrow = null;
		} else {
			outputArrow = null;
		}
	}

	public JCConnector getArrowConnector(boolean isInput, JCNode owner, TSConstPoint pos) {
		// Returns the connector for the chosen direction only when its arrow shape exists and
		// contains pos; otherwise it returns null. The shape's owner is set to the given node
		// before the containment test.
		TSPolygonShape shape = (isInput) ? inputArrow : outputArrow;
		JCConnector conn = null;
		if (shape != null) {
			shape.setOwner(owner);
			if (shape.contains(pos)) {
				conn = (isInput) ? inputConnector : outputConnector;
			}
		}
		return conn;
	}

	public void setAttrName(String name) {
		this.attrName = name;
	}

	public String getAttrName() {
		return attrName;
	}

	public int getAttrNum() {
		return attrNum;
	}

	public void setAttrNum(int num) {
		this.attrNum = num;
		if(inputConnector != null) {
			inputConnector.setAttrNum(num);
		}
		if(outputConnector != null)
			outputConnector.setAttrNum(num);
	}
}
