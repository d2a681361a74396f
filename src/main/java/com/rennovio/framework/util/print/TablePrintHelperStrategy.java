/*
 * Widens the default page-count, vertical-offset and clip calculations so one line of title text
 * fits with a printed table. In portrait the title font's height is added to the top footer space,
 * in landscape to the bottom. The two calculation methods then defer to the parent strategy with
 * the widened margins, while clip sets the clip region itself.
 */
package com.rennovio.framework.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

class TablePrintHelperStrategy extends DefaultPrintHelperStrategy {
	
	@Override
	public int calcNumPages(Component cTitle, Graphics g, PageFormat pageFormat, 
			double topFooter, double bottomFooter, boolean isPortrait)
	{
		int nPage = 0;
		// With a null title no pages are counted and 0 is returned without calling the parent.
		if (null != cTitle)
		{
		    // Make space under the table titles.
		    if (isPortrait)
	            topFooter += PrintUtil.getNameValuePairFontHeight(g, cTitle.getFont());
	        else
	            bottomFooter += PrintUtil.getNameValuePairFontHeight(g, cTitle.getFont());
	
	        nPage = super.calcNumPages(cTitle, g, pageFormat, topFooter, bottomFooter,
			isPortrait);
		}
		return nPage;
	}
	
	@Override
	public double calcVerticalTranslation(Component cTitle, Graphics g, PageFormat pageFormat, 
			int i, double hDiff, double topFooterSpace, double bottomFooterSpace, boolean isPortrait)
	{
	    // Make space under the table titles.
	    if (isPortrait)
	        topFooterSpace += PrintUtil.getNameValuePairFontHeight(g, cTitle.getFont());
	    else
	        bottomFooterSpace += PrintUtil.getNameValuePairFontHeight(g, cTitle.getFont());
	    
		return super.calcVerticalTranslation(cTitle, g, pageFormat, i, hDiff, topFooterSpace, 
				bottomFooterSpace, isPortrait);
	}
	
	@Override
	public void clip(Component cTitle, Graphics2D g2d, PageFormat pageFormat, 
			int width, double height, boolean isPortrait, double sx, double sy)
	{
	    // Usable height is the imageable height less 17, and in landscape also less the title font
	    // height.
	    double h = pageFormat.getImageableHeight() - 17.0;
	    if (!isPortrait)
	        h = h - PrintUtil.getNameValuePairFontHeight(g2d, cTitle.getFont());

		g2d.setClip(0, (int) -height, 
				(int) (pageFormat.getImageableWidth() / sy),
				(int) (h / sy));
	}
}
