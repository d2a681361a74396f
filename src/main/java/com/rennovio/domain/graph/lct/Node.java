/*
 * Holds the data of one graph node and reads and writes it as XML through the Castor library. Most
 * optional numeric and boolean values are paired with a _has_ flag: the setter stores the value
 * and raises the flag, the delete method lowers only the flag, and the has method reports it, so a
 * caller can tell an unset value from one set to 0 or false. Attributes live in a Vector that the
 * node creates and owns, and the setAttribute variants overwrite its contents. marshal and
 * unmarshalNode hand the whole object to Castor's Marshaller and Unmarshaller, while validate and
 * isValid run Castor's Validator over it.
 */
package com.rennovio.domain.graph.lct;

import com.rennovio.domain.graph.ugt.Ui;

/**
 * Class Node.
 *
 *
 */
@SuppressWarnings("serial")
public class Node extends com.rennovio.domain.graph.CommonDomainObj {

	/**
	 * Starts as the empty string rather than null, so getContent returns "" on a fresh node until
	 * setContent replaces it.
	 */
	private java.lang.String _content = "";

	private java.lang.String _classid;

	private boolean _has_classId;

	/**
	 * The primitive holds false until setHidden runs, so getHidden alone cannot tell "false" from
	 * "never set"; _has_hidden below records which one it is.
	 */
	private boolean _hidden;

	private boolean _has_hidden;

	private java.lang.String _valueFont;

	private Geometry _geometry;

	private Ui _ui;

	private java.lang.String _text;

	private java.lang.String _reference;

	private java.lang.String _referenceOverride;

	private java.lang.String _typeStr;

	private java.lang.String _bgColor;

	/**
	 * Starts at 0, with _has_id false; a node that reports getId() == 0 still needs hasId to tell
	 * an explicit id of 0 from no id.
	 */
	private int _id = 0;

	private boolean _has_id;

	private int _type;

	private boolean _has_type;

	/**
	 * Has no initializer and is filled in by the constructor; it is never reassigned afterwards,
	 * so every attribute method works on this one Vector.
	 */
	private java.util.Vector<Attribute> _attributeList;

	private java.lang.String _nodeType;

	private int _numberOfInputs;

	private boolean _has_numberOfInputs;

	private int _maxNumberOfInputs;

	private boolean _has_maxNumberOfInputs;

	private int _minNumberOfInputs;

	private boolean _has_minNumberOfInputs;

	private java.lang.String _titleString;

	private int _numberOfOutputs;

	private boolean _has_numberOfOutputs;

	private java.lang.String _enumSet;

	private java.lang.String _units;

	private java.lang.String _elevation;

	private java.lang.String _attributeName;

	/**
	 * Zero until setStartupValue runs; 0.0 is a legal value, so hasStartupValue is the only way to
	 * tell it from "unset".
	 */
	private double _startupValue;

	private boolean _has_startupValue;

	private java.lang.String _dispPrec;

	private java.lang.String _attrType;

	private java.lang.String _muxString;

	private java.lang.String _differential;

	private int _blockId;

	private boolean _has_blockId;

	private java.lang.String _setup;

	private java.lang.String _calcUnits;

	private java.lang.String _enumCategory;

	private int _sequence;

	private boolean _has_sequence;

	private boolean _referenceObj;

	private boolean _has_referenceObj;

	private int _enumCategoryID;

	private boolean _has_enumCategoryID;

	private int _enumSetID;

	private boolean _has_enumSetID;

	private int _enumUnitsID;

	private boolean _has_enumUnitsID;

	private java.lang.String _constantValue;

	private boolean _trigger;

	private boolean _has_trigger;

	private java.lang.String _increment;

	private java.lang.String _triggerRef;

	private int _triggerAttr;

	private boolean _has_triggerAttr;

	private int _realAttrNum;

	private boolean _has_realAttrNum;

	private int _duration;

	private boolean _has_duration;

	private int _clampHigh;

	private boolean _has_clampHigh;

	private int _clampLow;

	private boolean _has_clampLow;

	private int _rateLimit;

	private boolean _has_rateLimit;

	private int _proactive;

	private boolean _has_proactive;

	private double _minOnTime;

	private boolean _has_minOnTime;

	private double _minOffTime;

	private boolean _has_minOffTime;

	private double _interstageOnDelay;

	private boolean _has_interstageOnDelay;

	private double _interstageOffDelay;

	private boolean _has_interstageOffDelay;

	private java.lang.String _makeLimit;

	private java.lang.String _breakLimit;

	/**
	 * Stored by reference: setModeList keeps the caller's ModeList object, so changes the caller
	 * makes to it later are seen through getModeList.
	 */
	private ModeList _modeList;


	public Node() {
		super();
		// Passes the field's own initial value, "", back through the setter, so content stays the
		// empty string after construction.
		this.setContent(_content);
		// Created here so that add, remove and enumerate work on a new node without null checks;
		// every later list change goes through this Vector.
		_attributeList = new java.util.Vector<Attribute>();
	}
	/**
	 * Appends at the end of the list. Vector.addElement accepts null, so a null attribute is
	 * stored like any other element.
	 */
	public void addAttribute(
			final Attribute vAttribute)
					throws IndexOutOfBoundsException {
		_attributeList.addElement(vAttribute);
	}
	/**
	 * Inserts before the element now at index and shifts it and every later element one place
	 * right. For example, on a list [a, b], index 1 gives [a, x, b]. Index may be 0 through size
	 * inclusive; a negative index or one above size makes Vector throw
	 * ArrayIndexOutOfBoundsException, which is an IndexOutOfBoundsException.
	 */
	public void addAttribute(
			final int index,
			final Attribute vAttribute)
					throws IndexOutOfBoundsException {
		_attributeList.insertElementAt(vAttribute, index);
	}
	/**
	 * Like every delete method here, this only lowers the presence flag: the stored value stays,
	 * so getHidden still returns the last value set and callers must check hasHidden first.
	 */
	public void deleteHidden(
	) {
		this._has_hidden= false;
	}
	public void deleteBlockId(
	) {
		this._has_blockId= false;
	}
	public void deleteClampHigh(
	) {
		this._has_clampHigh= false;
	}
	public void deleteClampLow(
	) {
		this._has_clampLow= false;
	}
	public void deleteId(
	) {
		this._has_id= false;
	}
	
	/**
	 * Method deleteClassId.
	 */
	public void deleteClassId(
	) {
		this._has_classId= false;
	} //-- void deleteClassId() 
	
	/**
	 * Method deleteDuration.
	 */
	public void deleteDuration(
	) {
		this._has_duration= false;
	} //-- void deleteDuration() 
	
	/**
	 * Method deleteEnumCategoryID.
	 */
	public void deleteEnumCategoryID(
	) {
		this._has_enumCategoryID= false;
	} //-- void deleteEnumCategoryID() 
	
	/**
	 * Method deleteEnumSetID.
	 */
	public void deleteEnumSetID(
	) {
		this._has_enumSetID= false;
	} //-- void deleteEnumSetID() 
	
	/**
	 * Method deleteEnumUnitsID.
	 */
	public void deleteEnumUnitsID(
	) {
		this._has_enumUnitsID= false;
	} //-- void deleteEnumUnitsID() 
	
	/**
	 * Method deleteInterstageOffDelay.
	 */
	public void deleteInterstageOffDelay(
	) {
		this._has_interstageOffDelay= false;
	} //-- void deleteInterstageOffDelay() 
	
	/**
	 * Method deleteInterstageOnDelay.
	 */
	public void deleteInterstageOnDelay(
	) {
		this._has_interstageOnDelay= false;
	} //-- void deleteInterstageOnDelay() 
	
	/**
	 * Method deleteMaxNumberOfInputs.
	 */
	public void deleteMaxNumberOfInputs(
	) {
		this._has_maxNumberOfInputs= false;
	} //-- void deleteMaxNumberOfInputs() 
	
	/**
	 * Method deleteMinNumberOfInputs.
	 */
	public void deleteMinNumberOfInputs(
	) {
		this._has_minNumberOfInputs= false;
	} //-- void deleteMinNumberOfInputs() 
	
	/**
	 * Method deleteMinOffTime.
	 */
	public void deleteMinOffTime(
	) {
		this._has_minOffTime= false;
	} //-- void deleteMinOffTime() 
	
	public void deleteMinOnTime(
	) {
		this._has_minOnTime= false;
	} //-- void deleteMinOnTime() 
	
	public void deleteStartupValue(
	) {
		this._has_startupValue= false;
	} //-- void deleteStartupValue() 
	
	public void deleteNumberOfInputs(
	) {
		this._has_numberOfInputs= false;
	} //-- void deleteNumberOfInputs() 
	
	public void deleteNumberOfOutputs(
	) {
		this._has_numberOfOutputs= false;
	} //-- void deleteNumberOfOutputs() 
	
	public void deleteProactive(
	) {
		this._has_proactive= false;
	} //-- void deleteProactive() 
	
	public void deleteRateLimit(
	) {
		this._has_rateLimit= false;
	} //-- void deleteRateLimit() 
	
	public void deleteRealAttrNum(
	) {
		this._has_realAttrNum= false;
	} //-- void deleteRealAttrNum() 
	
	public void deleteReferenceObj(
	) {
		this._has_referenceObj= false;
	} //-- void deleteReferenceObj() 
	
	public void deleteSequence(
	) {
		this._has_sequence= false;
	} //-- void deleteSequence() 
	
	public void deleteTrigger(
	) {
		this._has_trigger= false;
	} //-- void deleteTrigger() 
	
	public void deleteTriggerAttr(
	) {
		this._has_triggerAttr= false;
	} //-- void deleteTriggerAttr() 
	
	public void deleteType(
	) {
		this._has_type= false;
	} //-- void deleteType() 
	
	/**
	 * Returns Vector's own enumeration over the live list, not a copy; adding or removing
	 * attributes while enumerating can skip or repeat elements, because this enumeration does not
	 * fail on concurrent change.
	 */
	public java.util.Enumeration<Attribute> enumerateAttribute(
	) {
		return _attributeList.elements();
	} //-- java.util.Enumeration enumerateAttribute() 
	
	public java.lang.String getAttrType(
	) {
		return this._attrType;
	} //-- java.lang.String getAttrType() 
	
	/**
	 * Returns the internal Vector itself, so adding to or clearing the result changes this node's
	 * attributes directly.
	 */
	public java.util.Vector<Attribute> getAttribute(
	) {
		return this._attributeList;
	} //-- java.util.Vector getAttribute() 
	public java.lang.String getAttributeName(
	) {
		return this._attributeName;
	} //-- java.lang.String getAttributeName() 
	
	public java.lang.String getBgColor(
	) {
		return this._bgColor;
	} //-- java.lang.String getBgColor() 
	
	public java.lang.String getValueFont(
	) {
		return this._valueFont;
	} //-- java.lang.String getValueFont() 
	public void setValueFont(String valueFont){
		_valueFont= valueFont;
	}
	
	/**
	 * Returns 0 when no block id has been set; use hasBlockId to tell that apart from a real 0.
	 */
	public int getBlockId(
	) {
		return this._blockId;
	}
	
	public java.lang.String getBreakLimit(
	) {
		return this._breakLimit;
	} //-- java.lang.String getBreakLimit() 
	
	public java.lang.String getCalcUnits(
	) {
		return this._calcUnits;
	} //-- java.lang.String getCalcUnits() 
	
	public int getClampHigh(
	) {
		return this._clampHigh;
	} //-- int getClampHigh() 
	
	/**
	 * 0 both for a fresh node and for an explicit setId(0); hasId separates the two cases.
	 */
	public int getId(
	) {
		return this._id;
	} //-- int getId() 

	public int getClampLow(
	) {
		return this._clampLow;
	} //-- int getClampLow() 
	
	public java.lang.String getClassid(
	) {
		return this._classid;
	} //-- java.lang.String getClassid() 
	
	public java.lang.String getConstantValue(
	) {
		return this._constantValue;
	} //-- java.lang.String getConstantValue() 
	
	public java.lang.String getContent(
	) {
		return this._content;
	} //-- java.lang.String getContent() 
	
	public java.lang.String getDifferential(
	) {
		return this._differential;
	} //-- java.lang.String getDifferential() 
	
	public java.lang.String getDispPrec(
	) {
		return this._dispPrec;
	} //-- java.lang.String getDispPrec() 
	
	public int getDuration(
	) {
		return this._duration;
	} //-- int getDuration() 
	
	public java.lang.String getElevation(
	) {
		return this._elevation;
	} //-- java.lang.String getElevation() 
	
	public java.lang.String getEnumCategory(
	) {
		return this._enumCategory;
	} //-- java.lang.String getEnumCategory() 
	
	public int getEnumCategoryID(
	) {
		return this._enumCategoryID;
	} //-- int getEnumCategoryID() 
	
	public java.lang.String getEnumSet(
	) {
		return this._enumSet;
	} //-- java.lang.String getEnumSet() 
	
	public int getEnumSetID(
	) {
		return this._enumSetID;
	} //-- int getEnumSetID() 
	
	public int getEnumUnitsID(
	) {
		return this._enumUnitsID;
	} //-- int getEnumUnitsID() 
	
	public Geometry getGeometry(
	) {
		return this._geometry;
	} //-- Geometry getGeometry() 
	
	/**
	 * False both when never set and when set to false; hasHidden distinguishes them.
	 */
	public boolean getHidden(
	) {
		return this._hidden;
	} //-- boolean getHidden() 
	
	public boolean hasHidden(
	) {
		return _has_hidden;
	} //-- boolean hasHidden() 
	
	public java.lang.String getIncrement(
	) {
		return this._increment;
	} //-- java.lang.String getIncrement() 
	
	public double getInterstageOffDelay(
	) {
		return this._interstageOffDelay;
	} //-- double getInterstageOffDelay() 
	
	public double getInterstageOnDelay(
	) {
		return this._interstageOnDelay;
	} //-- double getInterstageOnDelay() 
	
	public java.lang.String getMakeLimit(
	) {
		return this._makeLimit;
	} //-- java.lang.String getMakeLimit() 
	
	public int getMaxNumberOfInputs(
	) {
		return this._maxNumberOfInputs;
	} //-- int getMaxNumberOfInputs() 
	
	public int getMinNumberOfInputs(
	) {
		return this._minNumberOfInputs;
	} //-- int getMinNumberOfInputs() 
	
	public double getMinOffTime(
	) {
		return this._minOffTime;
	} //-- double getMinOffTime() 
	
	public double getMinOnTime(
	) {
		return this._minOnTime;
	} //-- double getMinOnTime() 

	public ModeList getModeList(
	) {
		return this._modeList;
	} //-- ModeList getModeList() 
	
	public java.lang.String getMuxString(
	) {
		return this._muxString;
	} //-- java.lang.String getMuxString() 
	
	public java.lang.String getNodeType(
	) {
		return this._nodeType;
	} //-- java.lang.String getNodeType() 
	
	public int getNumberOfInputs(
	) {
		return this._numberOfInputs;
	} //-- int getNumberOfInputs() 
	
	public int getNumberOfOutputs(
	) {
		return this._numberOfOutputs;
	} //-- int getNumberOfOutputs() 
	
	public int getProactive(
	) {
		return this._proactive;
	} //-- int getProactive() 
	
	public int getRateLimit(
	) {
		return this._rateLimit;
	} //-- int getRateLimit() 
	
	public int getRealAttrNum(
	) {
		return this._realAttrNum;
	} //-- int getRealAttrNum() 
	
	public java.lang.String getReference(
	) {
		return this._reference;
	} //-- java.lang.String getReference() 
	
	public java.lang.String getReferenceOverride(
	) {
		return this._referenceOverride;
	} //-- java.lang.String getReferenceOverride() 
	
	public java.lang.String getText(
	) {
		return this._text;
	} //-- java.lang.String getText() 
	
	public boolean getReferenceObj(
	) {
		return this._referenceObj;
	} //-- boolean getReferenceObj() 
	
	public int getSequence(
	) {
		return this._sequence;
	} //-- int getSequence() 
	
	public java.lang.String getSetup(
	) {
		return this._setup;
	} //-- java.lang.String getSetup() 
	
	public double getStartupValue(
	) {
		return this._startupValue;
	} //-- double getStartupValue() 
	
	public java.lang.String getTitleString(
	) {
		return this._titleString;
	} //-- java.lang.String getTitleString() 
	
	public boolean getTrigger(
	) {
		return this._trigger;
	} //-- boolean getTrigger() 
	
	public int getTriggerAttr(
	) {
		return this._triggerAttr;
	} //-- int getTriggerAttr() 
	
	public java.lang.String getTriggerRef(
	) {
		return this._triggerRef;
	} //-- java.lang.String getTriggerRef() 
	
	public int getType(
	) {
		return this._type;
	} //-- int getType() 
	
	public java.lang.String getTypeStr(
	) {
		return this._typeStr;
	} //-- java.lang.String getTypeStr() 
	
	public Ui getUi(
	) {
		return this._ui;
	} //-- Ui getUi() 
	
	public java.lang.String getUnits(
	) {
		return this._units;
	} //-- java.lang.String getUnits() 
	
	public boolean hasBlockId(
	) {
		return this._has_blockId;
	}
	public boolean hasClampHigh(
	) {
		return this._has_clampHigh;
	}
	public boolean hasClampLow(
	) {
		return this._has_clampLow;
	}
	
	public boolean hasClassId(
	) {
		return this._has_classId;
	} //-- boolean hasClassId() 
	
	public boolean hasDuration(
	) {
		return this._has_duration;
	} //-- boolean hasDuration() 
	
	public boolean hasEnumCategoryID(
	) {
		return this._has_enumCategoryID;
	} //-- boolean hasEnumCategoryID() 
	
	public boolean hasEnumSetID(
	) {
		return this._has_enumSetID;
	} //-- boolean hasEnumSetID() 
	
	public boolean hasEnumUnitsID(
	) {
		return this._has_enumUnitsID;
	} //-- boolean hasEnumUnitsID() 
	
	public boolean hasInterstageOffDelay(
	) {
		return this._has_interstageOffDelay;
	} //-- boolean hasInterstageOffDelay() 
	
	public boolean hasInterstageOnDelay(
	) {
		return this._has_interstageOnDelay;
	} //-- boolean hasInterstageOnDelay() 
	
	public boolean hasMaxNumberOfInputs(
	) {
		return this._has_maxNumberOfInputs;
	} //-- boolean hasMaxNumberOfInputs() 
	
	public boolean hasMinNumberOfInputs(
	) {
		return this._has_minNumberOfInputs;
	} //-- boolean hasMinNumberOfInputs() 
	
	public boolean hasMinOffTime(
	) {
		return this._has_minOffTime;
	} //-- boolean hasMinOffTime() 
	
	public boolean hasMinOnTime(
	) {
		return this._has_minOnTime;
	} //-- boolean hasMinOnTime()

	public boolean hasStartupValue(
	) {
		return this._has_startupValue;
	} //-- boolean hasStartupValue() 
	
	public boolean hasNumberOfInputs(
	) {
		return this._has_numberOfInputs;
	} //-- boolean hasNumberOfInputs() 
	
	public boolean hasNumberOfOutputs(
	) {
		return this._has_numberOfOutputs;
	} //-- boolean hasNumberOfOutputs() 
	
	public boolean hasProactive(
	) {
		return this._has_proactive;
	} //-- boolean hasProactive() 
	
	public boolean hasRateLimit(
	) {
		return this._has_rateLimit;
	} //-- boolean hasRateLimit() 
	
	public boolean hasRealAttrNum(
	) {
		return this._has_realAttrNum;
	} //-- boolean hasRealAttrNum() 
	
	public boolean hasReferenceObj(
	) {
		return this._has_referenceObj;
	} //-- boolean hasReferenceObj() 
	
	public boolean hasSequence(
	) {
		return this._has_sequence;
	} //-- boolean hasSequence() 
	
	public boolean hasTrigger(
	) {
		return this._has_trigger;
	} //-- boolean hasTrigger() 
	
	public boolean hasId(
	) {
		return this._has_id;
	} //-- boolean hasId() 
	
	public boolean hasTriggerAttr(
	) {
		return this._has_triggerAttr;
	} //-- boolean hasTriggerAttr() 
	
	public boolean hasType(
	) {
		return this._has_type;
	} //-- boolean hasType() 
	
	/**
	 * Turns validate's ValidationException into false and any clean run into true; other runtime
	 * exceptions thrown during validation are not caught and still propagate.
	 */
	public boolean isValid(
	) {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 

	/**
	 * Castor's static Marshaller writes this object as XML to the writer, failing with
	 * MarshalException on write problems and ValidationException when the object does not pass
	 * Castor validation.
	 */
	public void marshal(
			final java.io.Writer out)
					throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 

	/**
	 * Same as the Writer form, but sends the XML as SAX events to the given handler instead of
	 * text.
	 */
	public void marshal(
			final org.xml.sax.ContentHandler handler)
					throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 

	/**
	 * Empties the list in place; the Vector object stays the same, so references from getAttribute
	 * see it become empty.
	 */
	public void removeAllAttribute(
	) {
		_attributeList.removeAllElements();
	} //-- void removeAllAttribute() 

	/**
	 * Removes and returns the attribute at index; an index outside 0..size-1 makes Vector throw
	 * ArrayIndexOutOfBoundsException and the list is left unchanged.
	 */
	public Attribute removeAttribute(
			final int index) {
		// Fetched before removal because removeElementAt shifts later elements down: after the
		// removal the same index holds the next attribute.
		java.lang.Object obj = _attributeList.elementAt(index);
		_attributeList.removeElementAt(index);
		return (Attribute) obj;
	}

	public void setAttrType(
			final java.lang.String attrType) {
		this._attrType = attrType;
	} //-- void setAttrType(java.lang.String) 

	public void setAttribute(
			final int index,
			final Attribute vAttribute)
					throws IndexOutOfBoundsException {
		// Catches negative indices. An index equal to size passes this test, and setElementAt
		// below then throws ArrayIndexOutOfBoundsException, so only 0..size-1 actually replace an
		// element.
		if (index < 0 || index > _attributeList.size()) {
			throw new IndexOutOfBoundsException();
		}
		_attributeList.setElementAt(vAttribute, index);
	} //-- void setAttribute(int, Attribute) 

	/**
	 * Replaces the contents by copying the given elements in order; the argument Vector itself is
	 * not kept. A null argument fails with NullPointerException only after the list has been
	 * cleared. Passing this node's own getAttribute() result empties the list, because clearing it
	 * also clears the source before addAll runs.
	 */
	public void setAttribute(
			final java.util.Vector<Attribute> attributeList) {
		_attributeList.removeAllElements();
		_attributeList.addAll(attributeList);
	} //-- void setAttribute(java.util.Vector) 

	/**
	 * Clears the list, then appends the array's elements in array order; the array is not kept. A
	 * null array throws NullPointerException after the clear, which leaves the node with no
	 * attributes.
	 */
	public void setAttribute(
			final Attribute[] vAttributeArray) {
		_attributeList.removeAllElements();
		for (int i = 0; i < vAttributeArray.length; i++) {
			_attributeList.addElement(vAttributeArray[i]);
		}
	} //-- void setAttribute(Attribute[]) 
	public void setAttributeName(
			final java.lang.String attributeName) {
		this._attributeName = attributeName;
	} //-- void setAttributeName(java.lang.String) 
	public void setBgColor(
			final java.lang.String bgColor) {
		this._bgColor = bgColor;
	} //-- void setBgColor(java.lang.String) 
	/**
	 * Raises the flag whatever the value, so setBlockId(0) makes hasBlockId true.
	 */
	public void setBlockId(
			final int blockId) {
		this._blockId = blockId;
		this._has_blockId= true;
	} //-- void setBlockId(int) 
	/**
	 * Sets the value and the presence flag together; calling deleteId afterwards lowers the flag
	 * but leaves 0 or the last id in place.
	 */
	public void setId(
			final int id) {
		this._id = id;
		this._has_id= true;
	} //-- void setId(int) 
	public void setBreakLimit(
			final java.lang.String breakLimit) {
		this._breakLimit = breakLimit;
	} //-- void setBreakLimit(java.lang.String) 
	public void setCalcUnits(
			final java.lang.String calcUnits) {
		this._calcUnits = calcUnits;
	} //-- void setCalcUnits(java.lang.String) 
	/**
	 * Like the other flagged setters, stores the value and marks it present in one step; no range
	 * check is made against clampLow.
	 */
	public void setClampHigh(
			final int clampHigh) {
		this._clampHigh = clampHigh;
		this._has_clampHigh= true;
	} //-- void setClampHigh(int) 
	public void setClampLow(
			final int clampLow) {
		this._clampLow = clampLow;
		this._has_clampLow= true;
	} //-- void setClampLow(int) 
	public void setClassid(
			final java.lang.String classid) {
		this._classid = classid;
	} //-- void setClassid(java.lang.String) 
	public void setConstantValue(
			final java.lang.String constantValue) {
		this._constantValue = constantValue;
	} //-- void setConstantValue(java.lang.String) 
	/**
	 * Accepts null, which replaces the "" default, so getContent can return null after this call.
	 */
	public void setContent(
			final java.lang.String content) {
		this._content = content;
	} //-- void setContent(java.lang.String) 
	public void setDifferential(
			final java.lang.String differential) {
		this._differential = differential;
	} //-- void setDifferential(java.lang.String) 
	public void setDispPrec(
			final java.lang.String dispPrec) {
		this._dispPrec = dispPrec;
	} //-- void setDispPrec(java.lang.String) 
	public void setDuration(
			final int duration) {
		this._duration = duration;
		this._has_duration= true;
	} //-- void setDuration(int) 
	public void setElevation(
			final java.lang.String elevation) {
		this._elevation = elevation;
	} //-- void setElevation(java.lang.String) 
	public void setEnumCategory(
			final java.lang.String enumCategory) {
		this._enumCategory = enumCategory;
	} //-- void setEnumCategory(java.lang.String) 
	public void setEnumCategoryID(
			final int enumCategoryID) {
		this._enumCategoryID = enumCategoryID;
		this._has_enumCategoryID= true;
	} //-- void setEnumCategoryID(int) 
	public void setEnumSet(
			final java.lang.String enumSet) {
		this._enumSet = enumSet;
	} //-- void setEnumSet(java.lang.String) 
	public void setEnumSetID(
			final int enumSetID) {
		this._enumSetID = enumSetID;
		this._has_enumSetID= true;
	} //-- void setEnumSetID(int) 
	public void setEnumUnitsID(
			final int enumUnitsID) {
		this._enumUnitsID = enumUnitsID;
		this._has_enumUnitsID= true;
	} //-- void setEnumUnitsID(int) 
	public void setGeometry(
			final Geometry geometry) {
		this._geometry = geometry;
	} //-- void setGeometry(Geometry) 
	/**
	 * Sets both the value and _has_hidden, so after setHidden(false) hasHidden is true and
	 * getHidden is false.
	 */
	public void setHidden(
			final boolean hidden) {
		this._hidden = hidden;
		this._has_hidden= true;
	} //-- void setHidden(boolean) 
	public void setIncrement(
			final java.lang.String increment) {
		this._increment = increment;
	} //-- void setIncrement(java.lang.String) 

	/**
	 * Stores any double, including negative values or NaN, and marks it present; no range is
	 * enforced here.
	 */
	public void setInterstageOffDelay(
			final double interstageOffDelay) {
		this._interstageOffDelay = interstageOffDelay;
		this._has_interstageOffDelay= true;
	} //-- void setInterstageOffDelay(double) 

	public void setInterstageOnDelay(
			final double interstageOnDelay) {
		this._interstageOnDelay = interstageOnDelay;
		this._has_interstageOnDelay= true;
	} //-- void setInterstageOnDelay(double) 
	

	public void setMakeLimit(
			final java.lang.String makeLimit) {
		this._makeLimit = makeLimit;
	} //-- void setMakeLimit(java.lang.String) 
	

	public void setMaxNumberOfInputs(
			final int maxNumberOfInputs) {
		this._maxNumberOfInputs = maxNumberOfInputs;
		this._has_maxNumberOfInputs= true;
	} //-- void setMaxNumberOfInputs(int) 
	

	public void setMinNumberOfInputs(
			final int minNumberOfInputs) {
		this._minNumberOfInputs = minNumberOfInputs;
		this._has_minNumberOfInputs= true;
	} //-- void setMinNumberOfInputs(int) 
	

	public void setMinOffTime(
			final double minOffTime) {
		this._minOffTime = minOffTime;
		this._has_minOffTime= true;
	} //-- void setMinOffTime(double) 
	

	public void setMinOnTime(
			final double minOnTime) {
		this._minOnTime = minOnTime;
		this._has_minOnTime= true;
	}
	 

	/**
	 * Keeps the given object by reference and accepts null; there is no presence flag for the mode
	 * list, so null is the only "unset" state.
	 */
	public void setModeList(
			final ModeList modeList) {
		this._modeList = modeList;
	} //-- void setModeList(ModeList) 
	
	public void setMuxString(
			final java.lang.String muxString) {
		this._muxString = muxString;
	} //-- void setMuxString(java.lang.String) 
	
	public void setNodeType(
			final java.lang.String nodeType) {
		this._nodeType = nodeType;
	} //-- void setNodeType(java.lang.String) 
	
	public void setNumberOfInputs(
			final int numberOfInputs) {
		this._numberOfInputs = numberOfInputs;
		this._has_numberOfInputs= true;
	} //-- void setNumberOfInputs(int) 
	
	public void setNumberOfOutputs(
			final int numberOfOutputs) {
		this._numberOfOutputs = numberOfOutputs;
		this._has_numberOfOutputs= true;
	} //-- void setNumberOfOutputs(int) 
	
	public void setProactive(
			final int proactive) {
		this._proactive = proactive;
		this._has_proactive= true;
	} //-- void setProactive(int) 

	public void setRateLimit(
			final int rateLimit) {
		this._rateLimit = rateLimit;
		this._has_rateLimit= true;
	} //-- void setRateLimit(int) 
	

	public void setRealAttrNum(
			final int realAttrNum) {
		this._realAttrNum = realAttrNum;
		this._has_realAttrNum= true;
	} //-- void setRealAttrNum(int) 
	

	/**
	 * Sets both value and flag, so setReferenceObj(false) still makes hasReferenceObj true.
	 */
	public void setReferenceObj(
			final boolean referenceObj) {
		this._referenceObj = referenceObj;
		this._has_referenceObj= true;
	} //-- void setReferenceObj(boolean)
	

	public void setSequence(
			final int sequence) {
		this._sequence = sequence;
		this._has_sequence= true;
	} //-- void setSequence(int) 
	

	public void setSetup(
			final java.lang.String setup) {
		this._setup = setup;
	} //-- void setSetup(java.lang.String) 

	public void setStartupValue(
			final double startupValue) {
		this._startupValue = startupValue;
		this._has_startupValue= true;
	} //-- void setStartupValue(double) 
	
	
	public void setReference(
			final java.lang.String reference) {
		this._reference = reference;
	} //-- void setReference(java.lang.String) 
	
	public void setReferenceOverride(
			final java.lang.String referenceOverride) {
		this._referenceOverride = referenceOverride;
	} //-- void setReferenceOverride(java.lang.String) 
	
	public void setText(
			final java.lang.String text) {
		this._text = text;
	} //-- void setText(java.lang.String) 
	
	public void setTitleString(
			final java.lang.String titleString) {
		this._titleString = titleString;
	} //-- void setTitleString(java.lang.String) 
	
	public void setTrigger(
			final boolean trigger) {
		this._trigger = trigger;
		this._has_trigger= true;
	} //-- void setTrigger(boolean) 
	
	public void setTriggerAttr(
			final int triggerAttr) {
		this._triggerAttr = triggerAttr;
		this._has_triggerAttr= true;
	} //-- void setTriggerAttr(int) 
	
	public void setTriggerRef(
			final java.lang.String triggerRef) {
		this._triggerRef = triggerRef;
	} //-- void setTriggerRef(java.lang.String) 
	
	/**
	 * Stores the numeric type and raises _has_type; the separate string type held by setTypeStr is
	 * not touched.
	 */
	public void setType(
			final int type) {
		this._type = type;
		this._has_type= true;
	} //-- void setType(int) 
	
	public void setTypeStr(
			final java.lang.String typeStr) {
		this._typeStr = typeStr;
	} //-- void setTypeStr(java.lang.String) 
	
	public void setUi(
			final Ui ui) {
		this._ui = ui;
	} //-- void setUi(Ui) 
	
	public void setUnits(
			final java.lang.String units) {
		this._units = units;
	} //-- void setUnits(java.lang.String) 
	
	/**
	 * Static: Castor's Unmarshaller builds a new Node from the XML read from reader and returns it
	 * typed as Object, so callers cast it back to Node.
	 */
	public static java.lang.Object unmarshalNode(
			final java.io.Reader reader)
					throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return org.exolab.castor.xml.Unmarshaller.unmarshal(Node.class, reader);
	} //-- java.lang.Object unmarshalNode(java.io.Reader) 

	public void validate(
	) throws org.exolab.castor.xml.ValidationException {
		// A new Validator is made on each call; it checks this object against its Castor
		// descriptor and throws ValidationException on the first rule that fails.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate() 

}
