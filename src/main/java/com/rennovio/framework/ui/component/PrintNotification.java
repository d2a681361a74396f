/*
 * Callbacks for a print job, one called when it starts and one when it is done.
 */
package com.rennovio.framework.ui.component;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

public interface PrintNotification
{
    public void printInitiated(Graphics g, PageFormat pageFormat) throws PrinterException;
    public void printCompleted();
}
