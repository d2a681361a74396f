/*
 * A captioned rectangle drawn on a chart at a horizontal start position. start, end and ww stay
 * consistent through the constructor and setters; the height is fixed at 20 pixels.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.util.DateUtil;

import java.awt.Color;
import java.awt.Graphics;

/**
 *  Represents a captioned slide window drawn on a chart.
 */
public class SlideWindow {

  public int yy;
  public int hh;
  public int ww;
  public int capX;
  private Color backColor;
  private Color foreColor;
  public int start;
  public int end;
  private String fullCaption;
  private String caption;
  
  public SlideWindow(int sx, // begin x
                     int y, // begin y
                     int w, // width
                     Color color //background color of drawing window
           ){
        start = sx;
        yy = y;
        ww = w;
        hh = 20;
        backColor = color;
        // end is always start plus width, which setEnd and setStart keep true.
        end = start+w;
  }
	  
  public void setEnd(int x) {
	  end = x;
	  ww =  end - start;
  } 
  
  /**
   * Moving the start resets the window to a fixed 45-pixel width.
   */
  public void setStart(int x) {
	  start=  x;
	  end = start + 45;
	  ww = end - start;
  }  
		
  public void setCaption(String value) {
	  fullCaption = value.replace(":", DateUtil.getTimeFormatDelim());
      caption = fullCaption.replace(":", DateUtil.getTimeFormatDelim());
  }
  
  	  
  public Color getBackColor() {
	  return backColor;
  }
  
 /**
  * The window is normally centred on start, with the caption 15 pixels to its left.
  */
 public void draw(Graphics g){
        int offset = ww/2;
		int capOffSet = -15;

        g.setColor(backColor);
		
		
		// Near either edge the window snaps to 10 or 415 and draws left-aligned. For example,
		// start 20 becomes 10, ww 45, a fill from x 10 and the caption at x 18.
		if (start <= 31) {
			offset = 0;
			capOffSet = 8;
			this.setStart(10);
		} 
		if (start >= 436) {
			offset = 0;
			capOffSet = 8;
			this.setStart(415);
		}
        g.fillRect(start-offset,yy,ww+1,hh+1);
        g.setColor(Color.black);
        g.drawRect(start- offset,yy,ww ,hh );
        g.setColor(foreColor);
		g.drawString(fullCaption,start + capOffSet,yy + 15);
  }
  
  public String getCaption() {
	  return caption;
  }
  
}
