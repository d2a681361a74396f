package com.rennovio.metasys.ui.component.schedule;

import java.awt.Color;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Object to contain colors and descriptive strings. Colors can be retrieved by index
 * after the strings have been set.
 *
 */
public class CaptionColorInfo {
	
	private final static Logger logger = LogManager.getLogger(CaptionColorInfo.class.getName());

    /**
     * Exactly ten colors exist; every color lookup must reduce its index into the range 0 to 9.
     */
    private Color[] 		theColors = new Color[10];
    private int 			type = -1;
    private Color			colorNone = Color.gray;
    private ArrayList<String> captionStrings;		// stores the text descriptions (i.e. Morning, etc...) 	
    private ArrayList<String> enumValues;

    /**
     * Constructor. the colors are instantiated with a domain
     * of 10 possible index values.
     * 
     * @param atype the schedule type
     *            <ul>
     *            [I]
     */
    public CaptionColorInfo(int atype) {
    	captionStrings = new ArrayList<String>(1);
    	enumValues = new ArrayList<String>(1);
        theColors[0] = new Color(0, 0, 255);
        theColors[1] = new Color(255, 255, 0);
        theColors[2] = new Color(255, 0, 0);
        theColors[3] = new Color(0, 255, 0);
        theColors[4] = new Color(255, 138, 255);
        theColors[5] = new Color(255, 164, 0);
        theColors[6] = new Color(0, 255, 255);
        theColors[7] = new Color(210, 230, 255);
        theColors[8] = new Color(255, 0, 177);
        theColors[9] = new Color(255, 222, 222);
        type = atype;
        // Type 10 starts with one entry whose enum value is "0"; getColorFromValue returns
        // colorNone for this type.
        if (type == 10)
        	addCaptionString("0.??");
        
    }

    /**
     * specifies an array of string descriptions.
     * 
     * @param captions which contains the text descriptions of the events.
     *            <ul>
     *            [I]
     */
 	public void setCaptionStrings(String[] captions) {
        // The lists are replaced rather than cleared, so list references already returned by
        // getCaptionStrings keep the old contents.
        captionStrings = new ArrayList<String>(captions.length);
        enumValues = new ArrayList<String>(captions.length);

        for (String caption : captions) {
            addCaptionString(caption);
        }
    }
    
 	public void setCaptionStrings(ArrayList<String> captions) {
        captionStrings = new ArrayList<String>(captions.size());
        enumValues = new ArrayList<String>(captions.size());

        for (String caption : captions) {
            addCaptionString(caption);
        }
    }

    /**
     * adds a string to the event descriptions.
     * 
     * @param acaption is the event description [I]
     */
    public void addCaptionString(String acaption) {
    	int spaceIdx;
    	// Text up to the first dot is the enum value and the rest is the caption, so "3.Night"
    	// gives value "3" and caption "Night"; without a dot the whole text is both.
    	spaceIdx = acaption.indexOf(".");
    	if (spaceIdx >= 0) {
    		enumValues.add(acaption.substring(0, spaceIdx));
    		captionStrings.add(acaption.substring(spaceIdx + 1));
    	} else {
    		enumValues.add(acaption);
    		captionStrings.add(acaption);
    	}
    }

    /**
     * getType() indentifies which type of schedule is used.
     * 
     * @return Returns the schedule type
     */
    public int getType() {
        return type;
    }

    /**
     * range of possible descriptive strings for a schedule.
     * 
     * @return Returns the range of choices
     */
    public ArrayList<String> getCaptionStrings() {
        return captionStrings;
    }

    /**
     * get the color associate with the choice of a schedule.
     * 
     * @param index [I]
     * @return the color chosen.
     */
    public Color getColor(int index) {
    	int colIdx = index;

    	// Repeated division by 9 maps larger indexes into range: 12 becomes 1 and 85 becomes 9,
    	// then 1. Negative indexes are not handled and throw.
    	if (colIdx > 9) {			// can only have 10 colors
    		while (colIdx > 9) 
    			colIdx = colIdx / 9;	    		
    	}
    	
        return theColors[colIdx];
    }

    /**
     * get the default color for a schedule.
     */
    public Color getDefaultColor() {
        return theColors[6];
    }

    /**
     * get the choice for a schedule at index.
     * 
     * @param index [I]
     * @return the possible choice at index.
     */
    public String getCaption(int index) {
        return captionStrings.get(index);
    }
    
    /**
     * gets the value corresponding to a choice.
     * @param index the index of the choice.
     * @return the enum value at index.
     */
    public String getEnumValue(int index) {
        return enumValues.get(index);
    }

    /**
     * get the number of choices for the schedule.
     */
    public int getSize() {
        return captionStrings.size();
    }
    
    public String getCaptionFromValue(String avalue) {
    	// Matching ignores case and returns the first hit; with no match the text "???" is
    	// returned instead of null.
    	for (int idx = 0; idx < enumValues.size(); idx++) { 
    		if (enumValues.get(idx).equalsIgnoreCase(avalue)) 
    			return captionStrings.get(idx);
    	}
    	logger.error(new StringBuffer("Unknown caption for enum value: ").append(avalue).toString()); 
    	return "???";
    }

    /**
     * gets the color for an enum value; calendar schedules always use the "none" color.
     */
    public Color getColorFromValue(String avalue) {	
    	int			thisValue = 0;
    	Color		retColor = colorNone;

    	if (type == 10) 
    		return colorNone;

    	// Only the first two characters are used, so "123" is read as 12, which reduces to 1;
    	// non-digit text throws NumberFormatException.
    	if (avalue.length() > 1) {
    		thisValue = Integer.parseInt(avalue.substring(0, 2));
 	    	while (thisValue > 9) 
	    		thisValue = thisValue / 9;	    		
    		retColor = theColors[thisValue];
    	} else retColor = theColors[Integer.parseInt(avalue)];

    	return retColor;
    }

    public Color getColorFromCaption(String acaption){
    	Color		retColor = colorNone;

    	for (int idx = 0; idx < captionStrings.size(); idx++) {
    		if (captionStrings.get(idx).equalsIgnoreCase(acaption)) {
       			// enumValues holds one entry for every caption, with or without a dot, so the
       			// same index is used.
       			String thisValue = enumValues.get(idx);
         		if (thisValue.length() > 1) {
        	    	int farg = Integer.parseInt(thisValue.substring(0, 2));
        	    	while (farg > 9) 
        	    		farg = farg / 9;	    		
        	    	retColor = theColors[farg];
        		} else retColor = theColors[Integer.parseInt(thisValue)];
        	 	return retColor;	
    		}
    	}
    	return retColor;
    }

    public String getEnumValueFromCaption(String acaption) {
	    for (int idx = 0; idx < captionStrings.size(); idx++) { 
    		if (captionStrings.get(idx).equalsIgnoreCase(acaption)) 
    			return enumValues.get(idx);
    	}
    	logger.error(new StringBuffer("Unknown enum value for caption: ").append(acaption).toString());
    	// Unlike getCaptionFromValue, a missing caption returns null, so callers must check for
    	// it.
    	return null;
    }
 
     
    public void clearCaptionStrings() {
    	captionStrings.clear();
    	enumValues.clear();
    }
}
