/*
 * Wraps a domain java.awt.Color, shown as "RGB(r,g,b)" text and parsed back from that form.
 * setDataInternal extracts the three numbers, builds a Color, stores it, then updates the modified
 * flag, the validity state and the prop mapping in that order. Only COLOR_VALUE_CATEGORY is
 * allowed.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;

import java.awt.Color;
import java.util.Hashtable;

/**
 *  UI aware type for color datatype
 */
public class ColorDataType extends AbstractDataType {
	

	public ColorDataType(Data modelData,Hashtable<Integer,RedirectedValue> propMap)
		throws InvalidPropertyException {
		super(modelData,propMap);
	}

	/**
	 * @see AbstractDataType#validateDataType
	 */
	boolean validateDataType(Data modelData) {
		return (modelData.getColor() != null);
	}

	/**
	 * @see AbstractDataType#getDataTypeDescription
	 */
	String getDataTypeDescription() {
		return "color type";
	}

	/**
	 * @see DataType#allowCategory
	 */
	protected boolean allowCategory(int category) {
		return (category == COLOR_VALUE_CATEGORY);
	}

	/**
	 * @see DataType#isValid
	 */
	public boolean isValid() {
		// Valid whenever the domain data object exists, whatever color it holds.
		if (getDomainObject() != null)
			return true;
		return false;
	}

	public String getData() {
		Color c = getDomainData().getColor();
		return "RGB("+c.getRed()+","+c.getGreen()+","+c.getBlue()+")";
	}

	public boolean setDataInternal(String colorData){

		if(null == colorData || colorData.equals("")){
			return false;
		}
		// Takes the text between the first "(" and the last character, which is taken to be ")";
		// "RGB(10, 20, 30)" gives "10, 20, 30".
		String colData = colorData.substring((colorData.indexOf("(")+1),colorData.length()-1);
		String colArray [] = colData.split(",");
		if(null == colArray || 0 == colArray.length){
			return false;
		}
		else if(colArray.length==3) {

			// Non-numeric parts, and values outside 0..255 that the
			// Color constructor refuses, are rejected.
			Color newColor;
			try {
				// NumberFormatException is a subclass of IllegalArgumentException, so the single
				// catch covers both unparsable parts and out-of-range values.
				int r = Integer.valueOf((colArray[0].trim()));
				int g = Integer.valueOf((colArray[1].trim()));
				int b = Integer.valueOf((colArray[2].trim()));
				newColor = new Color(r,g,b);
			} catch (IllegalArgumentException e) {
				return false;
			}
			getDomainData().setColor(newColor);
			if(checkModified())
				setModified(true);
			else
				setModified(false);
			// The stored color has just passed parsing, so validity is forced to true.
			checkForValidityChange(true);
			updatePropMapping();
			return true;
		}
		return false;
	}
	
	/*
	 * Color is not prop-able.
	 * @see DataTypeAccess#getProp
	 */
	public String getProp() {
		return ""; // Must return empty string, not null.
	}

	/**
	 * @see DataTypeAccess#getDomainObject
	 */
	public Object getDomainObject() {
		return getDomainData();
	}
}
