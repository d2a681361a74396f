/*
 * Declares the page-splitting steps for printing one component: counting pages, finding each
 * page's vertical offset, and clipping the graphics to that page's slice, all driven by page
 * format, scale and first-page adjustment.
 */
package com.rennovio.framework.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

interface PrintHelperStrategy {

    int calcNumPages(Component aComponent, Graphics aG, PageFormat aPageFormat, double aFirstAdjustment, double aHeaderHeight, boolean aHeaderOnFirstPage);

    double calcVerticalTranslation(Component aComponent, Graphics aG, PageFormat aPageFormat, int aPageIndex, double aScaleFactor, double aFirstAdjustment, double aHeaderHeight, boolean aHeaderOnFirstPage);

    void clip(Component aComponent, Graphics2D aG2D, PageFormat aPageFormat, int aPageIndex, double aTranslationHeight, boolean aInitial, double aFirstAdjustment, double aScaleFactor);

}
