/*
 * Holds and paints one schedule event as a 20-pixel-high bar whose horizontal position stands for
 * a time of day. The left edge plus a correction is turned into minutes at 0.3125 pixels per
 * minute after a 10-pixel offset, and that mapping fills the hour, minute and HH:MM strings.
 * setStart and setSelected change geometry and colors between paints, and draw reads them to paint
 * the bar, fit the caption and add a direction triangle. getEventStart recomputes the time only
 * after setStart has moved the bar; otherwise it returns the stored time.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.ui.JCIColors;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.UIManager;

public class ColorRect extends Rectangle
{
  /**
   * Geometry that draw and the time methods read; setStart and setEnd keep ww equal to end minus
   * start, and neither updates the inherited x or width.
   */
  public int start, ww, end;
  public int yy, hh;
  public int capX;
  public boolean isSelected;

  /**
   * preColor holds the background in use before the last setBackColor, so deselecting can restore
   * it.
   */
  private Color preColor,backColor,foreColor, triangleColor;
  private int day;
  private String caption, fullCaption, hourString, minString, value, realTime;
  private int intCorrection;
  /**
   * Set only by setStart; it makes getEventStart recompute the time from the pixel position
   * instead of returning realTime.
   */
  private boolean bDirty;
  private int dataType;
  private boolean bFlip;
  private boolean isPseudo;

  /**
   * Copies another rect's position, colors, captions, time strings, value and data type, with
   * height fixed at 20; the old rect's current background becomes the previous one, and day, dirty
   * and flip start fresh.
   */
  public ColorRect(ColorRect oldRect)
  {
    super(oldRect.start, oldRect.yy, oldRect.ww, 20);

    hourString = minString = value = null;
    intCorrection = 0;
    realTime="0";
    bDirty = false;
    dataType = 0;
    bFlip = false;
    isPseudo = false;


    start = oldRect.start; yy=oldRect.yy; ww=oldRect.ww; hh=20;
    preColor = backColor = oldRect.backColor;
    foreColor = oldRect.foreColor;
    triangleColor = oldRect.triangleColor;
    end = start + ww;
    isSelected = oldRect.isSelected;
    fullCaption = oldRect.fullCaption;
    caption = oldRect.caption;
    hourString = oldRect.getHourString();
    minString = oldRect.getMinString();
    intCorrection = oldRect.getCorrection();
    value = oldRect.getValue();
    realTime = oldRect.realTime;
    dataType = oldRect.dataType;
    isPseudo = oldRect.isPseudo();
  }

  public ColorRect(int start, int yy, int ww, int corr, Color defBackgroundColor, int dataType)
  {
    super(start, yy, ww, 20);

    hourString = minString = value = null;
    intCorrection = 0;
    realTime="0";
    bDirty = false;
    this.dataType = 0;
    bFlip = false;
    isPseudo = false;


    this.start = start; this.yy=yy; this.ww=ww; hh=20;
    preColor = backColor = defBackgroundColor;
    foreColor = JCIColors.getForegroundForBackgroundColor(defBackgroundColor);
    triangleColor = Color.black;
    end = this.start + ww;
    isSelected = false;
    caption = fullCaption = " ";
    // The correction must be set before generateTimeStrings, which adds it to start when deriving
    // the time.
    intCorrection = corr;
    generateTimeStrings();
    this.dataType = dataType;
  }

  /**
   * Only the right edge and width change; the time strings and dirty flag are left alone.
   */
  public void setEnd(int end)
  {
    this.end = end;
    this.ww = this.end - start;
  }

  /**
   * Moves the left edge while keeping the right edge, so the width changes; the time strings are
   * rebuilt and the dirty flag makes getEventStart recalculate.
   */
  public void setStart(int start)
  {
    this.start = start;
    this.ww = end - this.start;
    generateTimeStrings();
    bDirty = true;
  }

  public void setBackColor(Color back)
  {
    preColor = backColor;
    backColor = back;
  }

  //
  //change the color of triangle when it is selected
  //
  public void setSelected(boolean s)
  {
    // Acts only on a change of state, so a repeated setSelected(true) cannot overwrite preColor
    // with the selection color, and deselecting still restores the earlier background.
    if(!isSelected && s)
    {
      setBackColor(UIManager.getColor("JCI.selectionBackground"));
      foreColor = UIManager.getColor("JCI.selectionForeground");
      triangleColor = UIManager.getColor("JCI.selectionForeground");
      isSelected = true;
    }
    else if(isSelected && !s)
    {
      setBackColor(preColor);
      foreColor = JCIColors.getForegroundForBackgroundColor(backColor);
      triangleColor = Color.black;
      isSelected = false;
    }
  }
  
  public void setIsPseudo(boolean isPseudo)
  {
	  this.isPseudo = isPseudo;
  }

  public boolean isPseudo()
  {
	  return isPseudo;
  }

  public void setDay(int day)
  {
    this.day=day;
  }

  public Color getBackColor()
  {
    return backColor;
  }

  /**
   * Returns the full caption, not the shortened text that draw may paint.
   */
  public String getCaption()
  {
    return fullCaption;
  }

  public Color getPreviousBackColor()
  {
    return preColor;
  }

  public int getDay()
  {
    return day;
  }

  public void setCaption(String cap)
  {
    this.fullCaption = cap;
    this.caption = fullCaption;
  }

  /**
   * Paints the event on the Graphics as a colored rectangle with a caption.
   * @param g the Graphics on which the event will be painted.
   */
  public void draw(Graphics g)
  {
    ww = end - start;
    g.setColor(backColor);
    // The fill is one pixel wider and taller than the outline so it reaches the outline's right
    // and bottom edges.
    g.fillRect(start, yy, ww+1, hh+1);
    g.setColor(Color.black);
    g.drawRect(start, yy, ww, hh);
    // A pseudo event with no caption shows only its box, with no text or triangle.
    if (isPseudo() && (caption == null || caption.equals("")))
    	return;
    g.setColor(foreColor);

    // Eight pixels on the left are kept free for the triangle.
    int allowedLength = ww - 8;

    FontMetrics fm = g.getFontMetrics();
    int length = fm.stringWidth(fullCaption);
    if (length == allowedLength)
      capX = start + 8;
    else if (length > allowedLength)
    {
      // Drops characters from the end until the text fits: with ww 60 the limit is 52 pixels, so a
      // 70-pixel caption loses characters until it is 52 or less wide, or empty.
      caption = fullCaption.substring(0, Math.max(0, fullCaption.length() - 1));
      length = fm.stringWidth(caption);
      while (length > allowedLength && caption.length() >= 1)
      {
        caption = caption.substring(0, caption.length() - 1);
        length = fm.stringWidth(caption);
      }
      capX = start + 8;
    }
    else
    {
      if (caption.equalsIgnoreCase(fullCaption))
        capX = start + 8 + (ww - length) / 2;
      else
      {
        // A caption shortened on an earlier, narrower paint is restored to the full text here; the
        // next paint finds them equal and centers it.
        caption = fullCaption.substring(0, fullCaption.length());
        length = fm.stringWidth(caption);
        while (length < allowedLength
               && caption.length() < fullCaption.length())
        {
          caption = caption.substring(0, caption.length());
          length = fm.stringWidth(caption);
        }
      }
    }

    // Baseline 15 pixels below the top of the 20-pixel bar.
    g.drawString(caption, capX, yy + 15);

    g.setColor(triangleColor);
    int[] x = new int[3], y = new int[3];
    // Flipped, the triangle points left just outside the left edge; otherwise it points right
    // inside the bar, 8 pixels wide and running from yy+2 to yy+18.
    if(bFlip)
    {
      x[0]=start-1; x[1]=start-8;x[2]=start-1;
    }
    else
    {
      x[0]=start; x[1]=start+8;x[2]=start;
    }
    y[0]=yy+2; y[1]=yy+10;y[2]=yy+20-2;

    g.fillPolygon(x,y,3);
  }

  public String getEventStart(int segMinutes)
  {
    if (!bDirty)
      return realTime;
    // Subtracts the 10-pixel offset and divides by 0.3125 pixels per minute: start 110 with no
    // correction gives 320 minutes, which is 05:20.
    int tmpmin = (int) ( (start + intCorrection - 10)/0.3125);
    int tmpH = tmpmin / 60;
    int tmpM = tmpmin % 60;

    if(segMinutes == 5)
    {
      // Rounds down to a 5-minute step, so 05:23 becomes 05:20.
      tmpM = (tmpM/5)*5;
    }

    // clamp to the last minute of the day
    if (tmpH >= 24)
    {
      // Start 460 with no correction gives 1440 minutes, which would read 24:00 and is shown as
      // 23:59.
      tmpH = 23;
      tmpM = 59;
    }

    StringBuffer b = new StringBuffer();
    String hours = String.valueOf(tmpH);
    String mins = String.valueOf(tmpM);

    // Single-digit hours and minutes get a leading zero, so 7 and 5 become 07:05.
    if (hours.length() < 2)
      b.append('0');
    b.append(hours);
    b.append(':');
    if (mins.length() < 2)
      b.append('0');
    b.append(mins);

    realTime = b.toString();

    return realTime;
  }

  public String getHourString()
  {
    return hourString;
  }

  public String getMinString()
  {
    return minString;
  }

  private void generateTimeStrings ()
  {
    // Same mapping as getEventStart, but with no 5-minute rounding and no clamp at 24 hours.
    int tmpmin = (int) ( (start + intCorrection - 10)/0.3125);
    int tmpH = tmpmin / 60;
    int tmpM = tmpmin % 60;
    hourString = String.valueOf(tmpH);
    minString = String.valueOf(tmpM);
    StringBuffer b = new StringBuffer();
    if (hourString.length() < 2)
      b.append('0');
    b.append(hourString);
    b.append(':');
    if (minString.length() < 2)
      b.append('0');
    b.append(minString);
    realTime = b.toString();
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  public int getCorrection()
  {
    return intCorrection;
  }

  /**
   * Both strings must be non-null; single digits are padded, so "9" and "30" give 09:30.
   */
  public void setRealTime(String hours, String mins)
  {
    StringBuffer b = new StringBuffer();
    if (hours.length() < 2)
      b.append('0');
    b.append(hours);
    b.append(':');
    if (mins.length() < 2)
      b.append('0');
    b.append(mins);
    realTime = b.toString();
  }

  public String getRealTime()
  {
    return realTime;
  }

  /**
   * Splits realTime at its colon; both constructors leave it in HH:MM form and setRealTime keeps
   * it so.
   */
  public String getRealHours()
  {
    int position = realTime.indexOf(':');
    return realTime.substring(0,position);
  }

  public String getRealMins()
  {
    int position = realTime.indexOf(':');
    return realTime.substring(position+1);
  }


  public int getDataType()
  {
    return dataType;
  }

  public void setDataType(int type)
  {
    dataType = type;
  }

  public void setPreBackColor(Color back)
  {
    preColor = back;
  }

  public boolean getSelected()
  {
    return isSelected;
  }

  public void flipArrow()
  {
    // Each call reverses the direction in which draw points the triangle.
    bFlip = !bFlip;
  }
}
