package com.rennovio.framework.ui.component;

import com.rennovio.framework.util.print.PrintUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.Beans;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JRootPane;

/**
 * A DisplayFrame acts as the root container for Components,
 * (i.e. sites, Devices, Views) are added to a JRootPane.
 */
public class DisplayFrame extends JRootPane implements DirectableComponent, Printable, Pageable, PrintNotification {

  private DirectableComponentHelper dcHelper = null;
  private Vector                       layouts = new Vector();

  /**
   * Default constructor for a Display Frame.
   */
  public DisplayFrame() {
    // At design time no helper is created, so listener methods then throw NullPointerException.
    if (Beans.isDesignTime()) {
      getContentPane().add(new JLabel(getClass().toString()));
      getContentPane().setBackground(Color.yellow);
    }
    else
      dcHelper = new DirectableComponentHelper();
  }

/*
 * DirectableComponent
 */
  public void addComponentChangedListener(final ComponentChangedListener obj) {
    dcHelper.addComponentChangedListener(obj);
  }

/**
 * Add a new layout to this display frame.  This layout is used to
 * add different type of views to a set of pages.
 * @param displayLayout The layout to add.
 */
  public int addLayout(final DisplayFrameLayout displayLayout) {
    this.layouts.addElement(displayLayout);
    // indexOf returns the first match, so adding the same layout twice returns the earlier index.
    return layouts.indexOf(displayLayout);
  }

  public void append(final Printable newPrintable, final PageFormat newPageFormat) {
  }
  public void append(final Printable newPrintable, final PageFormat newPageFormat, final int number) {
  }

  public void fireComponentChangedEvent(final EventObject obj) {
    dcHelper.fireComponentChangedEvent(obj);
  }

  public DisplayFrameLayout getCurrentLayout() {
    Container newLayout = getContentPane();
    if (!(newLayout instanceof DisplayFrameLayout))
      return null;

    return (DisplayFrameLayout)newLayout;
  }

/**
 * Returns the viisble layout index.
 * @return int
 */
  public int getCurrentLayoutIndex() {
    DisplayFrameLayout layout = getCurrentLayout();
    if (layout == null)
      return -1;

    return this.layouts.indexOf(layout);
  }

/**
 * Returns a specific DisplayFrameLayout.
 * @param number int
 * @return DisplayFrameLayout The requested layout.
 * @exception ArrayIndexOutOfBoundsException Requested layout not available.
 */
  public DisplayFrameLayout getLayout(final int number) throws ArrayIndexOutOfBoundsException {
    return (DisplayFrameLayout)this.layouts.elementAt(number);
  }

/*
 * Pageable
 */
  public int getNumberOfPages() {
      // Requires a current layout with an active panel; otherwise NullPointerException.
      return getCurrentLayout().getActiveDisplayPanel().getNumberOfPages();
  }
  public PageFormat getPageFormat(final int pageIndex) {
      return PrintUtil.getPageFormat();
  }

  public Printable getPrintable(final int pageIndex) {
      return this;
  }

    public View getSelectedView() {
        View selectedView = null;
        DisplayFrameLayout layout = getCurrentLayout();
        if(null != layout) {
            DisplayPanel dp = layout.getActiveDisplayPanel();
            if(null != dp) {
                selectedView = dp.getSelectedView();
            }
        }
        return selectedView;
    }

  public boolean prepareForDelete() {
    boolean deletable = false;

    if (getCurrentLayout() != null)
      deletable = getCurrentLayout().prepareForDelete();

    return deletable;
  }

  public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) throws PrinterException
  {
    // Moves the origin to the printable area before the panel draws; non-2D graphics print
    // nothing.
    if(graphics instanceof java.awt.Graphics2D )
    {
      ( (java.awt.Graphics2D) graphics).translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      return getCurrentLayout().getActiveDisplayPanel().print(graphics, pageFormat, pageIndex);
    }
    else
      return Printable.NO_SUCH_PAGE;
  }

  public void printCompleted() {
    getCurrentLayout().getActiveDisplayPanel().printCompleted();
  }

  public void printInitiated(Graphics graphics, PageFormat pageFormat) throws PrinterException {
    int index = 0;
    // Paint all pages to a translated graphics object first
    while (getCurrentLayout().getActiveDisplayPanel().print(PrintUtil.getTranslatedGraphics(), pageFormat, index++) == Printable.PAGE_EXISTS);
    getCurrentLayout().getActiveDisplayPanel().printInitiated(graphics, pageFormat);
  }

/*
 * DirectableComponent
 */
  public void removeComponentChangedListener(final ComponentChangedListener obj) {
    dcHelper.removeComponentChangedListener(obj);
  }

/**
 * Specify the Layout to display.
 *
 * @param activeLayout The index of the desired display.
 * @exception ArrayIndexOutOfBoundsException Requested layout not available.
 */
  public void setLayout(final int activeLayout) throws ArrayIndexOutOfBoundsException {
    // The layout becomes the content pane, which is what getCurrentLayout reads back.
    setContentPane( (Container) this.layouts.elementAt(activeLayout));
    revalidate();
    repaint();
  }

  public void setPage(final int pageIndex, final Printable newPrintable,
                      final PageFormat newPageFormat) {
  }

}
