/*
 * Paints one labelled box in the week slider bar. The setters keep start, end and width
 * consistent, and draw pins boxes near either edge.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.util.DateUtil;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Helper class to support SlideWindows inside the Week Slider Bar
 * (shown for details of entry).
 */
public class SlideWindow
{
	public int yy, hh, ww, capX;
	private Color backColor;
	private Color foreColor;

	public int start;
	public int end;
	private String fullCaption;
	private String caption;

	public SlideWindow(int pos, int yy, int w, Color c)
	{
		this.start = pos;
		this.yy = yy;
		this.ww = w;
		this.hh = 20;
		this.backColor = c;
		end = this.start + w;
	}

	public void setEnd(int newEnd)
	{
		this.end = newEnd;
		ww = end - this.start;
	}

	/**
	 * Any earlier width is dropped.
	 */
	public void setStart(int newStart)
	{
		this.start = newStart;
		this.end = this.start + 45;	//the event gets a fixed width of 45 pixels
		ww = end - this.start;
	}

	public void setCaption(String s)
	{
		fullCaption = s.replace(":", DateUtil.getTimeFormatDelim());
		caption = fullCaption.replace(":", DateUtil.getTimeFormatDelim());
	}

	public Color getBackColor()
	{
		return backColor;
	}

	public void draw(Graphics g)
	{
		// Boxes are centred on start: with start 200 and ww 45 the box spans 178 to 223, with the
		// caption at 185.
		int ojf = ww/2;
		int cxX = -15;

		g.setColor(backColor);
		// Near either edge the box is left-aligned instead, and setStart here changes start, end
		// and ww for later calls too.
		if (start <= 31)
		{
			ojf = 0;
			cxX = 8;
			setStart(10);
		}
		if (start >= 436)
		{
			ojf = 0;
			cxX = 8;
			setStart(415);
		}

		// The fill is one pixel wider and taller to cover the drawRect outline.
		g.fillRect(start-ojf, yy, ww+1, hh+1);

		g.setColor(Color.black);
		g.drawRect(start-ojf, yy, ww, hh);

		//draw caption:
		g.setColor(foreColor);
		g.drawString(fullCaption, start + cxX, yy + 15);
	}

	public String getCaption() {
		return this.caption;
	}
}
