package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.util.print.PrintUtil;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * This Command Bean handles what happens when the Page Setup is selected.
 * <DT><B>Bean Triggers:</B>
 * <DD> none
 * <DT><B>Events</B>
 * <DD> none
 */
public class PageSetupMenuItemCmd extends AbstractCommand
  {

  public void execute()
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    // The page dialog starts from the stored page format, and whatever it returns is stored back
    // as the new page format.
    PageFormat pf = job.pageDialog(PrintUtil.getPageFormat());
    PrintUtil.setPageFormat(pf);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer(100);

    sb.append(this.getClass().toString());
    return sb.toString();

  }
}
