/*
 * Splits a component's printout into vertical page slices, each the imageable height less a header
 * height, with a first-page adjustment shifting later pages up. calcVerticalTranslation stores the
 * header height that clip later reads, so for each page it must run before clip; setViewerType
 * only affects the next calcNumPages call.
 */
package com.rennovio.framework.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import javax.swing.JTable;

class DefaultPrintHelperStrategy implements PrintHelperStrategy {
    static final int FOOTER_HEIGHT = 17;
    private short iViewerType = 3;
    private double iHeaderHeight = FOOTER_HEIGHT;

    @Override
	public int calcNumPages(Component aComponent, Graphics aG, PageFormat aPageFormat, double aFirstPageAdjustment, double aHeaderHeight, boolean aPrintFirstPageOnly) {
        double height = aComponent.getSize().height;
		if (iViewerType != 2) {
            // Non-table components count 80% of their height, tables 55% when the viewer type is
            // 3; type 2 keeps the full height.
            if (!(aComponent instanceof JTable) && (aComponent instanceof Component))
                height *= 0.80d;
            else if (iViewerType == 3)
                    height *= 0.55d;
		}
		iViewerType = 3;
		double pageHeight = aPageFormat.getImageableHeight() - aHeaderHeight;
		// E.g. height 800 after scaling, imageable 700, header 17, adjustment 0: 800 / 683
		// truncates to 1, giving 2 pages.
		return  (int)((height + aFirstPageAdjustment) / pageHeight) + 1;
	}

    @Override
	public double calcVerticalTranslation(Component aComponent, Graphics aG, PageFormat aPageFormat, int aPageIndex, double aScaleFactor, double aFirstPageAdjustment, double aHeaderHeight, boolean aPrintFirstPageOnly) {
        iHeaderHeight = aHeaderHeight;
        int yVal = 0;
        if(aPageIndex > 0)
            yVal = (int) (yVal - aFirstPageAdjustment);
        // E.g. page 2, adjustment 30, imageable 700, header 17, scale 1: -30 + 2 * 683 = 1336.
        return (yVal+aPageIndex*(aPageFormat.getImageableHeight()-aHeaderHeight))/aScaleFactor;
    }

    @Override
	public void clip(Component aComponent, Graphics2D aG2D, PageFormat aPageFormat, int aPageIndex, double aTy, boolean aInitial, double aFirstPageAdjustment, double aScaleFactor) {
         double aTx = 0.0;
         double width = (aPageFormat.getImageableWidth()/aScaleFactor);
         // Leaves the header height used by the page step at the bottom; page 0 also loses the
         // first-page adjustment.
         double height = aPageFormat.getImageableHeight() - iHeaderHeight;
         if(aPageIndex == 0)
             height -= aFirstPageAdjustment;
         aG2D.setClip((int) aTx, (int)aTy, (int)width, (int)(height/aScaleFactor));
     }
    public void setViewerType(short aViewer) {
        iViewerType = aViewer;
    }
}
