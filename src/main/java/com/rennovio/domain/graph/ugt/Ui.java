/*
 * Holds display settings for one element: name, font, image and colour strings, plus numbers and
 * switches for margins, image placement and tiling, justification, sizing, border, resizing and
 * transparency. Every primitive setting has a companion _has_ flag that its setter turns on, so
 * callers can tell an explicit value from the field default, and the delete methods turn only that
 * flag off. String settings have no flag, so null stands for unset. Instances are written and read
 * as XML through Castor, and validate checks them against the class descriptor.
 */
package com.rennovio.domain.graph.ugt;

import com.rennovio.domain.graph.CommonDomainObj;

import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public class Ui extends CommonDomainObj {

	private String _name;

	private String _font;

	private String _image;

	private String _backgroundColor;

	private String _borderColor;

	private String _fillColor;

	private String _textColor;

	private double _imageX;

	private double _marginHeight;

	private double _marginWidth;

	/**
	 * Each _has_ flag is true only after the matching setter runs, and false again after the
	 * matching delete method where one exists.
	 */
	private boolean _has_marginWidth;

	private boolean _has_marginHeight;

	private boolean _has_imageX;

	private double _imageY;

	private boolean _has_imageY;

	private int _minJCSize;

	private int _justification;

	private int _maxJCSize;

	private int _imageStyle;

	private int _imageMinTileStep;

	private boolean _has_imageMinTileStep;

	private boolean _has_imageStyle;

	private boolean _has_minJCSize;

	private boolean _has_maxJCSize;

	private boolean _has_justification;

	private boolean _imageTiled;

	/**
	 * Defaults to true, yet hasResizable stays false until setResizable is called, so getResizable
	 * alone cannot show whether the value was given.
	 */
	private boolean _resizable = true;

	private boolean _transparent;

	/**
	 * Same pattern as _resizable: getDrawBorder returns true before any call while hasDrawBorder
	 * returns false.
	 */
	private boolean _drawBorder = true;

	private boolean _has_transparent;

	private boolean _has_drawBorder;

	private boolean _has_resizable;

	private boolean _has_imageTiled;

	public Ui() {
		super();
	}

	/**
	 * Clears only the flag and keeps the stored value: after setMarginHeight(4.0) then
	 * deleteMarginHeight(), hasMarginHeight is false but getMarginHeight still returns 4.0.
	 */
	public void deleteMarginHeight() {
		this._has_marginHeight = false;
	}

	public void deleteMarginWidth() {
		this._has_marginWidth = false;
	}

	public void deleteImageX() {
		this._has_imageX = false;
	}

	public void deleteImageY() {
		this._has_imageY = false;
	}

	public void deleteMinJCSize() {
		this._has_minJCSize = false;
	}

	public void deleteJustification() {
		this._has_justification = false;
	}

	public void deleteMaxJCSize() {
		this._has_maxJCSize = false;
	}

	public void deleteImageStyle() {
		this._has_imageStyle = false;
	}

	public void deleteImageMinTileStep() {
		this._has_imageMinTileStep = false;
	}

	public String getBackgroundColor() {
		return this._backgroundColor;
	}

	public java.lang.String getBorderColor() {
		return this._borderColor;
	}

	public java.lang.String getFillColor() {
		return this._fillColor;
	}

	public java.lang.String getTextColor() {
		return this._textColor;
	}

	public java.lang.String getFont() {
		return this._font;
	}

	public java.lang.String getImage() {
		return this._image;
	}

	/**
	 * Returns 0.0 when never set and the last value after a delete, so check hasMarginWidth before
	 * trusting it.
	 */
	public double getMarginWidth() {
		return this._marginWidth;
	}

	public double getMarginHeight() {
		return this._marginHeight;
	}

	public double getImageX() {
		return this._imageX;
	}

	public double getImageY() {
		return this._imageY;
	}

	/**
	 * Returns 0 when never set, and hasMinJCSize tells that apart from an explicit 0.
	 */
	public int getMinJCSize() {
		return this._minJCSize;
	}

	public int getJustification() {
		return this._justification;
	}

	public int getMaxJCSize() {
		return this._maxJCSize;
	}

	public int getImageStyle() {
		return this._imageStyle;
	}

	public int getImageMinTileStep() {
		return this._imageMinTileStep;
	}

	/**
	 * Returns true before any call to setDrawBorder, because of the field default.
	 */
	public boolean getDrawBorder() {
		return this._drawBorder;
	}

	public boolean getResizable() {
		return this._resizable;
	}

	public boolean getImageTiled() {
		return this._imageTiled;
	}

	public boolean getTransparent() {
		return this._transparent;
	}

	public java.lang.String getName() {
		return this._name;
	}

	public boolean hasMarginWidth() {
		return this._has_marginWidth;
	}

	public boolean hasMarginHeight() {
		return this._has_marginHeight;
	}

	public boolean hasImageX() {
		return this._has_imageX;
	}

	public boolean hasImageY() {
		return this._has_imageY;
	}

	public boolean hasMinJCSize() {
		return this._has_minJCSize;
	}

	public boolean hasJustification() {
		return this._has_justification;
	}

	public boolean hasMaxJCSize() {
		return this._has_maxJCSize;
	}

	public boolean hasImageStyle() {
		return this._has_imageStyle;
	}

	public boolean hasImageMinTileStep() {
		return this._has_imageMinTileStep;
	}

	/**
	 * The four boolean settings have no delete method, so once set their flags stay true for the
	 * life of the object.
	 */
	public boolean hasTransparent() {
		return this._has_transparent;
	}

	public boolean hasResizable() {
		return this._has_resizable;
	}

	public boolean hasImageTiled() {
		return this._has_imageTiled;
	}

	public boolean hasDrawBorder() {
		return this._has_drawBorder;
	}

	/**
	 * Turns a ValidationException from validate into false instead of throwing.
	 */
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

	/**
	 * String setters keep no flag, so passing null is how a colour or other string setting is
	 * cleared.
	 */
	public void setBackgroundColor(String string) {
		this._backgroundColor = string;
	}

	public void setBorderColor(String string) {
		this._borderColor = string;
	}

	public void setFillColor(String string) {
		this._fillColor = string;
	}

	public void setTextColor(String string) {
		this._textColor = string;
	}

	public void setFont(java.lang.String font) {
		this._font = font;
	}

	public void setImage(java.lang.String image) {
		this._image = image;
	}

	/**
	 * Sets both value and flag, so hasMarginWidth becomes true even for 0.0.
	 */
	public void setMarginWidth(double marginWidth) {
		this._marginWidth = marginWidth;
		this._has_marginWidth = true;
	}

	public void setMarginHeight(double marginHeight) {
		this._marginHeight = marginHeight;
		this._has_marginHeight = true;
	}

	public void setImageX(double imageX) {
		this._imageX = imageX;
		this._has_imageX = true;
	}

	public void setImageY(double imageY) {
		this._imageY = imageY;
		this._has_imageY = true;
	}

	public void setMinJCSize(int minJCSize) {
		this._minJCSize = minJCSize;
		this._has_minJCSize = true;
	}

	public void setJustification(int justification) {
		this._justification = justification;
		this._has_justification = true;
	}

	public void setMaxJCSize(int maxJCSize) {
		this._maxJCSize = maxJCSize;
		this._has_maxJCSize = true;
	}

	public void setImageStyle(int imageStyle) {
		this._imageStyle = imageStyle;
		this._has_imageStyle = true;
	}

	public void setImageMinTileStep(int imageMinTileStep) {
		this._imageMinTileStep = imageMinTileStep;
		this._has_imageMinTileStep = true;
	}

	/**
	 * Marks the setting as given even when the value equals the default true.
	 */
	public void setResizable(boolean resizable) {
		this._resizable = resizable;
		this._has_resizable = true;
	}

	public void setImageTiled(boolean imageTiled) {
		this._imageTiled = imageTiled;
		this._has_imageTiled = true;
	}

	public void setTransparent(boolean transparent) {
		this._transparent = transparent;
		this._has_transparent = true;
	}

	public void setDrawBorder(boolean drawBorder) {
		this._drawBorder = drawBorder;
		this._has_drawBorder = true;
	}

	public void setName(java.lang.String name) {
		this._name = name;
	}

	/**
	 * Builds a new Ui from XML read from the reader, and parse or validation failures surface as
	 * the declared exceptions.
	 */
	public static Ui unmarshalUi(java.io.Reader reader) throws MarshalException,
			ValidationException {
		return (Ui) Unmarshaller.unmarshal(Ui.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

	/**
	 * Only defers to the superclass, and the fields here keep their values.
	 */
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
}
