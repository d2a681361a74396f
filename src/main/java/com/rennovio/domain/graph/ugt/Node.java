/*
 * Holds the state of one graph node as a mutable bean that Castor writes out, reads back and
 * checks as XML through marshal, unmarshalNode and validate. Each primitive field is paired with a
 * presence flag. Its setter stores the value and raises the flag, its delete method lowers only
 * the flag, and its getter returns the stored value whatever the flag says. Fields of reference
 * type have no flag, so null stands for absence there. No call order is required: validate and
 * isValid check the whole object as it stands, and marshal sends the current values.
 */
package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * A node of a graphic (graphics editor): its type, texts, binding, hyperlink, limits, state
 * colors, orientation and display options, with its geometry and UI. Each primitive field has a
 * _has_ flag, because a primitive cannot be null; the other fields use null for absence.
 */
@SuppressWarnings("serial")
public class Node extends CommonDomainObj {

	/**
	 * Starts as the empty string, so getContent returns null only after an explicit
	 * setContent(null).
	 */
	private String _content = "";
	/**
	 * _id and _has_id change together only through setId and deleteId; after deleteId the old
	 * number stays in _id, so check hasId before trusting getId.
	 */
	private int _id;
	private boolean _has_id;
	private int _type;
	private boolean _has_type;
	private String _typeStr;
	private String _titleString;
	private String _text;
	private String _nodeStyle;
	private String _nodeImage;
	private boolean _hidden;
	private boolean _has_hidden;
	private Geometry _geometry;
	private Ui _ui;
	private String _bgColor;
	private String _reference;
	private String _valueFont;
	private String _currentColor;
	private int _classId;
	private boolean _has_classId;
	private String _bindingObjectNameText;
	private int _boundAttrNumber;
	private boolean _has_boundAttrNumber;
	private String _hyperlinkText;
	private String _nodeDisplayText;
	private int _highLimit;
	private boolean _has_highLimit;
	private int _lowLimit;
	private boolean _has_lowLimit;
	private int _numberOfStates;
	private boolean _has_numberOfStates;
	private int _orientation;
	private boolean _has_orientation;
	private StateColors _stateColors;
	/**
	 * Integer rather than int, so null marks an unset color without a separate flag; these two
	 * colors are kept apart from _stateColors, which holds one color per state.
	 */
	private Integer _state0Color;
	private Integer _state1Color;
	private boolean _checkBoxUnits;
	private boolean _has_checkBoxUnits;
	private boolean _checkBoxStatus;
	private boolean _has_checkBoxStatus;
	private boolean _checkBoxShowObjectName;
	private boolean _has_checkBoxShowObjectName;
	private boolean _alias;
	private boolean _has_alias;
	private String _aliasString;
	private boolean _sliderTypeVertical;
	private boolean _has_sliderTypeVertical;
	private String _percentWidth;
	private String _percentHeight;
	private int _groupNumber;
	private boolean _has_groupNumber;

	/**
	 * Calls setContent with the same empty string the field initializer already gave, so a new
	 * node has content "" and every presence flag false.
	 */
	public Node() {
		super();
		setContent("");
	}

	public String getContent() {
		return this._content;
	}

	public void setContent(String content) {
		this._content = content;
	}

	public int getId() {
		return this._id;
	}

	public void setId(int id) {
		this._id = id;
		this._has_id = true;
	}

	public boolean hasId() {
		return this._has_id;
	}

	/**
	 * Lowers only the flag: after setId(7) then deleteId(), hasId() is false while getId() still
	 * returns 7.
	 */
	public void deleteId() {
		this._has_id = false;
	}

	public int getType() {
		return this._type;
	}

	public void setType(int type) {
		this._type = type;
		this._has_type = true;
	}

	public boolean hasType() {
		return this._has_type;
	}

	public void deleteType() {
		this._has_type = false;
	}

	public String getTypeStr() {
		return this._typeStr;
	}

	public void setTypeStr(String typeStr) {
		this._typeStr = typeStr;
	}

	public String getTitleString() {
		return this._titleString;
	}

	public void setTitleString(String titleString) {
		this._titleString = titleString;
	}

	public String getText() {
		return this._text;
	}

	public void setText(String text) {
		this._text = text;
	}

	public String getNodeStyle() {
		return this._nodeStyle;
	}

	public void setNodeStyle(String nodeStyle) {
		this._nodeStyle = nodeStyle;
	}

	public String getNodeImage() {
		return this._nodeImage;
	}

	public void setNodeImage(String nodeImage) {
		this._nodeImage = nodeImage;
	}

	/**
	 * Returns false both when hidden was set to false and when it was never set; hasHidden tells
	 * the two cases apart.
	 */
	public boolean getHidden() {
		return this._hidden;
	}

	public void setHidden(boolean hidden) {
		this._hidden = hidden;
		this._has_hidden = true;
	}

	public boolean hasHidden() {
		return this._has_hidden;
	}

	public void deleteHidden() {
		this._has_hidden = false;
	}

	public Geometry getGeometry() {
		return this._geometry;
	}

	public void setGeometry(Geometry geometry) {
		this._geometry = geometry;
	}

	public Ui getUi() {
		return this._ui;
	}

	public void setUi(Ui ui) {
		this._ui = ui;
	}

	public String getBgColor() {
		return this._bgColor;
	}

	public void setBgColor(String bgColor) {
		this._bgColor = bgColor;
	}

	public String getReference() {
		return this._reference;
	}

	public void setReference(String reference) {
		this._reference = reference;
	}

	public String getValueFont() {
		return this._valueFont;
	}

	public void setValueFont(String valueFont) {
		this._valueFont = valueFont;
	}

	public String getCurrentColor() {
		return this._currentColor;
	}

	public void setCurrentColor(String currentColor) {
		this._currentColor = currentColor;
	}

	public int getClassId() {
		return this._classId;
	}

	public void setClassId(int classId) {
		this._classId = classId;
		this._has_classId = true;
	}

	public boolean hasClassId() {
		return this._has_classId;
	}

	public void deleteClassId() {
		this._has_classId = false;
	}

	public String getBindingObjectNameText() {
		return this._bindingObjectNameText;
	}

	public void setBindingObjectNameText(String bindingObjectNameText) {
		this._bindingObjectNameText = bindingObjectNameText;
	}

	public int getBoundAttrNumber() {
		return this._boundAttrNumber;
	}

	public void setBoundAttrNumber(int boundAttrNumber) {
		this._boundAttrNumber = boundAttrNumber;
		this._has_boundAttrNumber = true;
	}

	public boolean hasBoundAttrNumber() {
		return this._has_boundAttrNumber;
	}

	public void deleteBoundAttrNumber() {
		this._has_boundAttrNumber = false;
	}

	public String getHyperlinkText() {
		return this._hyperlinkText;
	}

	public void setHyperlinkText(String hyperlinkText) {
		this._hyperlinkText = hyperlinkText;
	}

	public String getNodeDisplayText() {
		return this._nodeDisplayText;
	}

	public void setNodeDisplayText(String nodeDisplayText) {
		this._nodeDisplayText = nodeDisplayText;
	}

	/**
	 * The high and low limits are stored independently; nothing in this class checks that the low
	 * limit is below the high one.
	 */
	public int getHighLimit() {
		return this._highLimit;
	}

	public void setHighLimit(int highLimit) {
		this._highLimit = highLimit;
		this._has_highLimit = true;
	}

	public boolean hasHighLimit() {
		return this._has_highLimit;
	}

	/**
	 * hasHighLimit stays false until the next setHighLimit, which overwrites the value kept in
	 * _highLimit.
	 */
	public void deleteHighLimit() {
		this._has_highLimit = false;
	}

	public int getLowLimit() {
		return this._lowLimit;
	}

	public void setLowLimit(int lowLimit) {
		this._lowLimit = lowLimit;
		this._has_lowLimit = true;
	}

	public boolean hasLowLimit() {
		return this._has_lowLimit;
	}

	public void deleteLowLimit() {
		this._has_lowLimit = false;
	}

	public int getNumberOfStates() {
		return this._numberOfStates;
	}

	public void setNumberOfStates(int numberOfStates) {
		this._numberOfStates = numberOfStates;
		this._has_numberOfStates = true;
	}

	public boolean hasNumberOfStates() {
		return this._has_numberOfStates;
	}

	public void deleteNumberOfStates() {
		this._has_numberOfStates = false;
	}

	public int getOrientation() {
		return this._orientation;
	}

	public void setOrientation(int orientation) {
		this._orientation = orientation;
		this._has_orientation = true;
	}

	public boolean hasOrientation() {
		return this._has_orientation;
	}

	public void deleteOrientation() {
		this._has_orientation = false;
	}

	public StateColors getStateColors() {
		return this._stateColors;
	}

	/**
	 * Stores the given object itself, not a copy, so later changes made through its getColorMap
	 * show through this node as well.
	 */
	public void setStateColors(StateColors stateColors) {
		this._stateColors = stateColors;
	}

	public Integer getState0Color() {
		return this._state0Color;
	}

	/**
	 * Accepts null, which clears the color; unlike the primitive fields there is no has or delete
	 * method for it.
	 */
	public void setState0Color(Integer state0Color) {
		this._state0Color = state0Color;
	}

	public Integer getState1Color() {
		return this._state1Color;
	}

	public void setState1Color(Integer state1Color) {
		this._state1Color = state1Color;
	}

	public boolean getCheckBoxUnits() {
		return this._checkBoxUnits;
	}

	public void setCheckBoxUnits(boolean checkBoxUnits) {
		this._checkBoxUnits = checkBoxUnits;
		this._has_checkBoxUnits = true;
	}

	public boolean hasCheckBoxUnits() {
		return this._has_checkBoxUnits;
	}

	public void deleteCheckBoxUnits() {
		this._has_checkBoxUnits = false;
	}

	public boolean getCheckBoxStatus() {
		return this._checkBoxStatus;
	}

	public void setCheckBoxStatus(boolean checkBoxStatus) {
		this._checkBoxStatus = checkBoxStatus;
		this._has_checkBoxStatus = true;
	}

	public boolean hasCheckBoxStatus() {
		return this._has_checkBoxStatus;
	}

	public void deleteCheckBoxStatus() {
		this._has_checkBoxStatus = false;
	}

	public boolean getCheckBoxShowObjectName() {
		return this._checkBoxShowObjectName;
	}

	public void setCheckBoxShowObjectName(boolean checkBoxShowObjectName) {
		this._checkBoxShowObjectName = checkBoxShowObjectName;
		this._has_checkBoxShowObjectName = true;
	}

	public boolean hasCheckBoxShowObjectName() {
		return this._has_checkBoxShowObjectName;
	}

	public void deleteCheckBoxShowObjectName() {
		this._has_checkBoxShowObjectName = false;
	}

	public boolean getAlias() {
		return this._alias;
	}

	public void setAlias(boolean alias) {
		this._alias = alias;
		this._has_alias = true;
	}

	public boolean hasAlias() {
		return this._has_alias;
	}

	public void deleteAlias() {
		this._has_alias = false;
	}

	public String getAliasString() {
		return this._aliasString;
	}

	public void setAliasString(String aliasString) {
		this._aliasString = aliasString;
	}

	public boolean getSliderTypeVertical() {
		return this._sliderTypeVertical;
	}

	public void setSliderTypeVertical(boolean sliderTypeVertical) {
		this._sliderTypeVertical = sliderTypeVertical;
		this._has_sliderTypeVertical = true;
	}

	public boolean hasSliderTypeVertical() {
		return this._has_sliderTypeVertical;
	}

	public void deleteSliderTypeVertical() {
		this._has_sliderTypeVertical = false;
	}

	/**
	 * Kept as text; this class never parses or checks the percentage, and the same holds for the
	 * percent height.
	 */
	public String getPercentWidth() {
		return this._percentWidth;
	}

	public void setPercentWidth(String percentWidth) {
		this._percentWidth = percentWidth;
	}

	public String getPercentHeight() {
		return this._percentHeight;
	}

	public void setPercentHeight(String percentHeight) {
		this._percentHeight = percentHeight;
	}

	public int getGroupNumber() {
		return this._groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this._groupNumber = groupNumber;
		this._has_groupNumber = true;
	}

	public boolean hasGroupNumber() {
		return this._has_groupNumber;
	}

	public void deleteGroupNumber() {
		this._has_groupNumber = false;
	}

	/**
	 * Turns a ValidationException from validate into false; any other exception raised while
	 * validating still reaches the caller.
	 */
	@Override
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	@Override
	public void marshal(Writer out) throws MarshalException, ValidationException {
		// Delegates to Castor's static Marshaller, which writes this node's fields to out as XML
		// text.
		Marshaller.marshal(this, out);
	}

	@Override
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			MarshalException, ValidationException {
		// Same as the Writer overload, but the XML goes out as SAX events to handler, so a caller
		// can consume it without text in between.
		Marshaller.marshal(this, handler);
	}

	public static Node unmarshalNode(java.io.Reader reader) throws MarshalException,
			ValidationException {
		// Static factory: Castor builds a new Node from the XML read from reader, and the cast
		// holds because Node.class is the requested target type.
		return (Node) Unmarshaller.unmarshal(Node.class, reader);
	}

	@Override
	public void validate() throws ValidationException {
		// A new Castor Validator is built on each call, so no validator is shared between calls; a
		// failed check is thrown as ValidationException.
		Validator validator = new Validator();
		validator.validate(this);
	}
}
