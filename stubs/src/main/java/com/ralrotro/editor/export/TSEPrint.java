// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.swing.JOptionPane;

/**
 * Prints the graph of a print setup's window on one page, fitted to the printable area.
 */
public class TSEPrint implements Printable {

    private final Frame owner;
    private final TSEPrintSetup printSetup;

    public TSEPrint(Frame owner, TSEPrintSetup printSetup) {
        this.owner = owner;
        this.printSetup = printSetup;
    }

    /**
     * Asks the user for a printer, then prints.
     */
    public void execute() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this, printSetup.getPageFormat());
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(owner, e.getMessage());
            }
        }
    }

    public int print(Graphics g, PageFormat pf, int page) {
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        TSEGraphWindow w = printSetup.getGraphWindow();
        TSTransform t = new TSTransform((int) pf.getImageableX(), (int) pf.getImageableY(),
            (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
        if (w.getGraph() != null) {
            TSConstRect b = w.getGraph().getBounds();
            t.fitToDevice(new TSConstRect(b.getLeft() - 5, b.getBottom() - 5, b.getRight() + 5, b.getTop() + 5));
        }
        w.drawGraph(new TSEGraphics((Graphics2D) g, t, w));
        return PAGE_EXISTS;
    }
}
