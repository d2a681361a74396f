package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.util.DateUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The Class rectangle based object used to abstract the display part of the calendar.<br>
 * Objects of this class also contain members that refer to the actual time point-based operations of the schedule.
 */
public class ColorRect extends Rectangle {

	/**
	 * start and end are x pixel positions and ww is kept equal to end minus start by the setters.
	 */
	public int yy, hh, ww, capX, start, end;
	public boolean isSelected;
	private String fullCaption, caption;

	private int day;
	private String hourString = null;
	private String minString = null;
	private String value = null;
	private int intCorrection = 0;
	private Color backColor, preColor, foreColor, preForeColor, selColor = new Color(0,0,128);	
	private String realTime = "0";
	private boolean bDirty = false;
	private int  dataType = 0;
	private boolean bFlip = false;

	/**
	 * A copy constructor for this class --  same implementation as the constructor except that it sets internal variables from other
	 * 
	 * @param other ColorRect reference from which to set vars.								
	 */
 	public ColorRect (ColorRect other) {
		// The height is always fixed at 20, whatever the source rectangle had.
		super(other.start, other.yy, other.ww, 20);
		this.start = other.start;
		this.yy = other.yy;
		this.ww = other.ww;
		hh = 20;
		// The copy takes the source's current back color and, when the source is selected, its saved
		// color; fore colors, day, the flip state and the dirty flag are not copied.
		preColor = other.isSelected ? other.preColor : other.backColor;
		backColor = other.backColor;
		end = start + ww;
 		isSelected = other.isSelected;
		fullCaption = other.fullCaption;
		this.caption = other.caption;
		this.hourString = other.getHourString();
		this.minString = other.getMinString(); 	
		this.intCorrection = other.getCorrection();
		this.value = other.getValue();
		this.realTime = other.realTime;
		this.dataType = other.dataType;
	} 

	/**
	 * Constructor
	 * 
	 * @param astart is the beginning x position of the rectangle.
	 * @param ayy is the y position of the rectangle.
	 * @param aww is the width of the rectangle.
	 * @param correction is the offset added to the x position when computing the time.
	 * @param acolor is the rectangle's color.
	 * @param dataClass is the data type of the schedule value.
	 */
	public ColorRect(int astart, int ayy, int aww, int correction, Color acolor, int dataClass) {
		super(astart, ayy, aww, 20);
		start = astart;
		yy = ayy;
		ww = aww;
		hh = 20;
		preColor = acolor;
		backColor = acolor;
		end = start + ww;
 		isSelected = false;
		fullCaption = " ";
		caption = fullCaption;
		intCorrection = correction;
		// Time strings depend on start and intCorrection, so both must be set before this call.
		generateTimeStrings();
		dataType = dataClass;
	}

	/**
	 * Unlike setStart, changing the end leaves the cached times and the dirty flag untouched.
	 */
	public void setEnd(int atend) {
		end = atend;
		ww = end - start;
	}

	public void setStart(int atstart) {
		start = atstart;
		ww = end - start;
		generateTimeStrings();
		// Marking the rectangle dirty makes getEventStart recompute the time from the new position
		// instead of returning realTime.
		bDirty = true;
	}

	/**
	 * Sets the text's color of the rectangle to the parameter color.<br>
	 * 
	 * @param acolor the color of the text
	 *            <ul>
	 *            [I]
	 */
	public void setForeColor(Color acolor) {
		// The previous color is kept so that deselecting can restore it.
		preForeColor = foreColor;
		foreColor = acolor;
	}

	/**
	 * Sets the background color of the rectangle to the parameter color.<br>
	 * 
	 * @param acolor the color of the background
	 *            <ul>
	 *            [I]
	 */
	public void setBackColor(Color acolor) {
		preColor = backColor;
		backColor = acolor;
	}

	/**
	 * Sets the weekday that this rectangle belongs to.
	 * 
	 * @param daynum is the numeric weekday
	 *            <ul>
	 *            [I]
	 */
	public void setDay(int daynum) {
		day = daynum;
	}

	/**
	 * sets this rectangle selected or unselected.
	 * 
	 * @param isselected
	 *            <ul>
	 *            <li>false means unselected
	 *            <li>true means selected
	 * 			  [I]
	 */
	public void setSelected(boolean isselected) {
		// Only real state changes act; selecting twice would otherwise overwrite preColor with the
		// selection color and lose the original.
		if (isSelected == false && isselected == true) {
			setBackColor(selColor);
			setForeColor(Color.white);
			isSelected = true;
		} 
		else {
			if (isSelected == true && isselected == false) {
				setBackColor(preColor);
				setForeColor(preForeColor);
				isSelected = false;
			}
		}
	}

	/**
	 * sets the text caption for the rectangle.
	 * 
	 * @param atext the text caption string.
	 *            <ul>
	 *            [I]
	 */
	public void setCaption(String atext) {
		fullCaption = atext;
		caption = fullCaption;
	}

	/**
	 * gets the background color.
	 * 
	 * @return the background color.
	 */
	public Color getBackColor() {
		return backColor;
	}

	/**
	 * gets the text caption of this rectangle.
	 * 
	 * @return the text caption String.
	 */
	public String getCaption() {
		return fullCaption;
	}

	/**
	 * draws the rectangle in the drawing context g
	 * 
	 * @param g the drawing context for the rectangle
	 *            <ul>
	 *            [I]
	 */
	public void draw(Graphics g) {
		g.setColor(backColor);								// draw rectangle background
		g.fillRect(start, yy, ww + 1, hh + 1);		// adjust for outline square
		g.setColor(Color.black);
		g.drawRect(start, yy, ww, hh);						// draw the outline square

		g.setColor(foreColor);						// set to write text
		int txtLen = ww - 8;

		FontMetrics f = g.getFontMetrics();
		int capLen = f.stringWidth(fullCaption);
		// Text is padded 8 pixels from the left; a caption that is too wide is trimmed one
		// character at a time until it fits or is empty.
		if (capLen == txtLen) {
			capX = start + 8;
		} else if ( capLen > txtLen ) {							// String won't fit with padding, so trim it
			caption = fullCaption.substring(0, Math.max(0, fullCaption.length() - 1));
			capLen = f.stringWidth(caption);
			while (capLen > txtLen && caption.length() >= 1) {
				caption = caption.substring(0, caption.length() - 1);
				capLen = f.stringWidth(caption);
			}
			capX = start + 8;	
		} else if (caption.equalsIgnoreCase(fullCaption)) {
			// A caption that fits is centred relative to start plus 8 padding.
			capX = start + 8 + ((ww - capLen) / 2);
		} else {
			// This branch leaves capX at its last value, and the loop makes no change to the
			// caption.
			caption = fullCaption.substring(0, fullCaption.length());
			capLen = f.stringWidth(caption);
			while (capLen < txtLen && caption.length() < fullCaption.length() ) {
				caption = caption.substring(0, caption.length());
				capLen = f.stringWidth(caption);
			}
		}
		g.drawString(caption, capX, yy + 15);

		int xPoints[] = new int[3];
		int yPoints[] = new int[3];

		// The flipped arrow points left, just outside the start edge; the normal one points right
		// into the rectangle.
		if (bFlip) {
			xPoints[0] = start - 1;
			xPoints[1] = start - 8;
			xPoints[2] = start - 1;
		} else {
			xPoints[0] = start;
			xPoints[1] = start + 8;
			xPoints[2] = start;			
		}
		yPoints[0] = yy + 2;
		yPoints[1] = yy + 10;
		yPoints[2] = yy + 18;
		g.fillPolygon(xPoints, yPoints, 3);
	}
	
	/**
	 * A clean rectangle returns the cached time, which may have come from setRealTime rather than
	 * from its position.
	 */
	public String getEventStart(int resolution) {		// resolution = minute interval of an event; 5 rounds down to five-minute steps

		if (bDirty == false) { 
			return realTime;
		}
		
		// The x position minus a 10-pixel margin is divided by 0.3125 pixels per minute; for
		// example, start 200 with correction 35 gives 225/0.3125 = 720 minutes, which is 12:00.
		int		minutesFrom0 = (int)((start + intCorrection - 10)/ 0.3125);
		int		hours = minutesFrom0 / 60;
		int		mins = minutesFrom0 % 60;

		if (resolution == 5) {
			mins = mins / 5;
			mins = mins * 5;		
		}
		
		// Positions past the end of the day are clamped to 23:59.
		if (hours >= 24) {
			hours = 23;
			mins = 59;
		}
			
		String thisHour = String.valueOf(hours);
		String thisMin = String.valueOf(mins);

		StringBuffer tempBuf = new StringBuffer();
	    if (thisHour.length() < 2)
	    	tempBuf.append('0');
		tempBuf.append(thisHour);
	   	tempBuf.append(DateUtil.getTimeFormatDelim());
	    if (thisMin.length() < 2)
	    	tempBuf.append('0');
	   	tempBuf.append(thisMin);
		realTime = tempBuf.toString();
		return realTime;
	}
	
	public String getHourString() {
		return hourString;
	}
	
	public String getMinString() {
		return minString;
	}

	// Calculate the time strings for this rectangle from its x position
	// and the correction offset; 0.3125 pixels correspond to one minute
	private void generateTimeStrings() {

		int		minutesFrom0 = (int)((start + intCorrection - 10)/ 0.3125);
		int		hours = minutesFrom0 / 60;
		int		mins = minutesFrom0 % 60;
		
		hourString = String.valueOf(hours);
		minString = String.valueOf(mins);

		StringBuffer tempBuf = new StringBuffer();
	    if (hourString.length() < 2)
	    	tempBuf.append('0');
		tempBuf.append(hourString);
	   	tempBuf.append(DateUtil.getTimeFormatDelim());
	    if (minString.length() < 2)
	    	tempBuf.append('0');
	   	tempBuf.append(minString);
		realTime = tempBuf.toString();
	}

	public void setValue(String avalue) {
		value = avalue;		
	}

	public String getValue() {
		return value;
	}

	public int getCorrection() {
		return intCorrection;
	}

	/**
	 * set the actual time values of the ColorRect
	 * @param hrs
	 * @param mins
	 */
	public void setRealTime(String hrs, String mins) {	
		StringBuffer 	tempBuf = new StringBuffer();
	    if (hrs.length() < 2)
	    	tempBuf.append('0');
		tempBuf.append(hrs);
	   	tempBuf.append(DateUtil.getTimeFormatDelim());
	    if (mins.length() < 2)
	    	tempBuf.append('0');
	   	tempBuf.append(mins);
		realTime = tempBuf.toString();
	}
	
	public String getRealTime() {
		return realTime;
	}
	
	public String getRealHours() {
		// The ':' search assumes the delimiter is a colon; if DateUtil supplies another delimiter,
		// indexOf returns -1 and substring throws.
		int dlim = realTime.indexOf(':');
		return realTime.substring(0, dlim);
	}

	public String getRealMins() {
		int dlim = realTime.indexOf(':');
		return realTime.substring(dlim +1);
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int atype) {
		dataType = atype;
	}

	public void setPreBackColor(Color acolor)  {
		preColor = acolor;
	}

	public boolean getSelected() {
		return isSelected;
	}
	public int getDay() {
		return day;
	}
	
	public Color getSelectionBackColor() {
		return selColor;
	}

	public Color getPreviousBackColor() {
		return preColor;
	}

	public void flipArrow() {
		bFlip = (bFlip == true) ? false : true;
	}
}	// end ColorRect
