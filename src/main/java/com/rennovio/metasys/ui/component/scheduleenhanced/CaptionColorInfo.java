package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.awt.Color;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to encapsulate object type specific
 * information for event viewers.
 */
public class CaptionColorInfo {
	private static final Logger logger = LogManager.getLogger(CaptionColorInfo.class.getName());
	/**
	 * Fixed palette of 10 colours, indexed 0–9 by getColor and the value lookups.
	 */
	private Color[] theColors    = new Color[10];
	
	private int			type  = -1;

	private Color		colorNone = Color.gray;

	private ArrayList<String> captionStrings = new ArrayList<String>(1);
	private ArrayList<String> enumValues = new ArrayList<String>(1);
	private int			enumSet = -1;
	private int			enumSetSize = -1;

	/**
	 * Constructor
	 */
	public CaptionColorInfo(int dataType) {
		theColors[0] = new Color(0, 0, 255);  //Blue
		theColors[1] = new Color(255, 255, 0);  //Yellow
		theColors[2] = new Color(255, 0, 0);  //Red
		theColors[3] = new Color(0, 255, 0);  //Green
		theColors[4] = new Color(255, 138, 255);  //Magenta
		theColors[5] = new Color(255, 164, 0);  //Orange
		theColors[6] = new Color(0, 255, 255);  //Cyan
		theColors[7] = new Color(210, 230, 255);  //Light Blue
		theColors[8] = new Color(255, 0, 177);  //Hot Pink
		theColors[9] = new Color(255, 222, 222);  //Light Pink

		type = dataType;

		// Type 10 starts with the single caption "??" mapped to enum value "0". Its colour lookups
		// always return colorNone.
		if(type == 10) {
				addCaptionString("0.??");
		}
	}

/**
 * This method sets the caption strings.
 */
	public void setCaptionStrings(String[] aStrings) {
		// Replaces both lists. An entry written as "value.caption" splits at the first dot. An
		// entry without a dot adds only a caption, which can leave the two lists misaligned by
		// index.
		captionStrings = new ArrayList<String>(aStrings.length);
		enumValues = new ArrayList<String>(aStrings.length);
		for(int jj = 0; jj < aStrings.length; jj++) {
			int index = aStrings[jj].indexOf(".");
			if(index >= 0) {
				enumValues.add(aStrings[jj].substring(0, index));
				captionStrings.add(aStrings[jj].substring(index+1));
			} else {
				captionStrings.add(aStrings[jj]);
			}
		}
	}
/**
 * This method sets the caption strings.
 */
	public void setCaptionStrings(ArrayList<String> aStrings) {
		captionStrings = new ArrayList<String>(aStrings.size());
		enumValues = new ArrayList<String>(aStrings.size());
		for(int jj = 0; jj < aStrings.size(); jj++) {
			int index = aStrings.get(jj).indexOf(".");
			if(index >= 0) {
				enumValues.add(aStrings.get(jj).substring(0, index));
				captionStrings.add(aStrings.get(jj).substring(index+1));
			} else {
				captionStrings.add(aStrings.get(jj));
			}
		}
	}
/**
 * This method sets the enum set id.
 */
	public void setEnumSetId(int e) {
		enumSet = e;
	}
/**
 * This method gets the enum set id.
 */
	public int getEnumSetId() {
		return enumSet;
	}

/**
 * This method sets the enum set size.
 */
	public void setEnumSetSize(int e) {
		enumSetSize = e;
	}
/**
 * This method gets the enum set size.
 */
	public int getEnumSetSize() {
		return enumSetSize;
	}

/**
 * This method adds a caption string.
 */
	public void addCaptionString(String aString) {
		int index = aString.indexOf(".");
		if(index >= 0) {
			enumValues.add(aString.substring(0, index));
			captionStrings.add(aString.substring(index+1));
		} else {
			captionStrings.add(aString);
		}
	}
/**
 * This method returns the type of this CaptionColorInfo.
 */
	public int getType() {
		return type;
	}
/**
 * This method gets the ArrayList of captions.
 */
	public ArrayList<String> getCaptionStrings() {
		return captionStrings;
	}
/**
 * This method returns a color based on an integer.
 */
	public Color getColor(int index) {
		if(index > 9) {
			int returnVal = index;
			// Repeated division by 9 folds large indexes into 0–9. For example, 100 → 11 → 1. A
			// negative index is not adjusted.
			while(returnVal > 9) {
				returnVal = returnVal/9;
			}
			return theColors[returnVal];
		}

		return theColors[index];
	}
/**
 * This method returns the default color.
 */
	public Color getDefaultColor() {
		return theColors[6];
	}
/**
 * This method returns a caption string based on an integer.
 */
	public String getCaption(int index) {
		return captionStrings.get(index);
	}
/**
 * This method returns an enum value based on an integer.
 */
	public String getEnumValue(int index) {
		return enumValues.get(index);
	}
/**
 * This method returns the size of the caption array list.
 */
	public int getSize() {
		return captionStrings.size();
	}
/**
 * This method returns a caption string based on object value.
 */
	public String getCaptionFromValue(String aValue) {
		// Removes every ".0" sequence, so "3.0" becomes "3". Matching against enum values ignores
		// case.
		String val = aValue.replaceAll("\\.0", "");
		for(int jj = 0; jj < enumValues.size(); jj++) {
			if(enumValues.get(jj).equalsIgnoreCase(val)) {
				return captionStrings.get(jj);
			}
		}
		//An unknown enum value
		logger.debug("Unknown caption for enum value: " + val);
		return "??? (" + val + ")";
	}
/**
 * This method returns a color based on object value.
 */
	public Color getColorFromValue(String aValue) {
		if (type == 10) {
			return colorNone;
		}
		String val = aValue.replaceAll("\\.0", "");
		// Two or more digits use only the first two characters, reduced by division by 9. For
		// example, "47" → 5. A single digit indexes the palette directly.
		if(val.length() > 1) {
			int returnVal = Integer.parseInt(val.substring(0, 2));
			while(returnVal > 9) {
				returnVal = returnVal/9;
			}
			return theColors[returnVal];
		} else {
			return theColors[Integer.parseInt(val)];
		}
	}

/**
 * This method returns a color based on the caption.
 */
	public Color getColorFromCaption(String aValue) {
		for(int jj = 0; jj < captionStrings.size(); jj++) {
			if(captionStrings.get(jj).equalsIgnoreCase(aValue)) {
				String val = enumValues.get(jj);

				if(val.length() > 1) {
					int returnVal    = Integer.parseInt(val.substring(0, 2));
					while(returnVal > 9) {
						returnVal = returnVal/9;
					}
					return theColors[returnVal];
				} else {
					return theColors[Integer.parseInt(val)];
				}
			}
		}
		// Returned when no caption matches, ignoring case.
		return colorNone;
	}
/**
 * This method returns an enum value as a string based on the caption string.
 */
	public String getEnumValueFromCaption(String aValue) {
		for(int jj = 0; jj < captionStrings.size(); jj++) {
			if(captionStrings.get(jj).equalsIgnoreCase(aValue)) {
					return enumValues.get(jj);
			}
		}
		logger.error("Unknown enum value for caption: "+aValue);
		// Callers get null when the caption is unknown.
		return null;
	}
/**
 * This method clears all caption strings.
 */
	public void clearCaptionStrings() {
		captionStrings.clear();
		enumValues.clear();
	}
}
