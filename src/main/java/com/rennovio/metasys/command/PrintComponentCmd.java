package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.PrintNotification;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicView;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.lct.Tomahawk;
import com.rennovio.ugt.UGTEditorView;

import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This is a general Print command that executes a Printing process on 
 * an incoming component.  This calls the print process that either handles a 
 * Pageable or a Printable.
 *
 */
public class PrintComponentCmd extends AbstractCommand {
	private static final Logger logger = LogManager.getLogger(PrintComponentCmd.class);
	/**
	 * Executes the print job.
	 */	
	private void doMetasysPrint()
	{
		PrinterJob print = PrinterJob.getPrinterJob();
		
		Object component = getTarget();

		//If we're dealing with a print notification, then fire the initiated event..
		if (component instanceof PrintNotification) {
			try {
				((PrintNotification) component).printInitiated(PrintUtil.getTranslatedGraphics(), PrintUtil.getPageFormat());
			}
			catch (PrinterException pe) {
				((PrintNotification) component).printCompleted();
				logger.error("Error initiating printing.", pe);
				return;
			}
		}
		
		//If we're dealing with a pageable set the pageable and set the printable...
		if(component instanceof Pageable) {
			// A Pageable target is cast to Printable as well, so such a target must implement both
			// interfaces.
			print.setPrintable((Printable)getTarget(), PrintUtil.getPageFormat());
			print.setPageable((Pageable)getTarget());			
		} 
		else if(component instanceof Printable) {
			print.setPrintable((Printable)getTarget(), PrintUtil.getPageFormat());			
		}
		else {
			// A target that is neither Pageable nor Printable is only logged, and printCompleted
			// is not called on this path.
			String message = new StringBuffer("Cannot print the selected component (an instance of ").
				append(getTarget().getClass().getName()).append(")").
				append(".  Component is not Printable.").toString();
			logger.warn(message);
			return;
		}
				
		// Cancelling the print dialog skips printing, but listeners are still told that printing
		// is complete.
		if(print.printDialog()){
			try {
				print.print();
			} 
			catch(PrinterException pe){
				logger.error("Error printing.", pe);
			}
		}			

		//Inform the print notification listeners we're done.
		if (component instanceof PrintNotification) {
			((PrintNotification) component).printCompleted();
		}		

	}
	
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.command.AbstractCommand#execute()
	 */
	public void execute() {
		if(getTarget() instanceof DisplayFrame) {
			View selectedView = ((DisplayFrame) getTarget()).getSelectedView();

			// Tomahawk, UGT editor and XAML views print themselves; every other view goes through
			// the general print path.
			if(selectedView instanceof Tomahawk) {
				((Tomahawk) selectedView).onPrintGraph();
			}
			else if(selectedView instanceof UGTEditorView) {
				((UGTEditorView) selectedView).onPrintGraph();
			}
			else if(selectedView instanceof XAMLGraphicView) {
				((XAMLGraphicView) selectedView).print();
			}
			else {
				doMetasysPrint();
			}
		}
		else {
			doMetasysPrint();
		}
	}
	
	/* (non-Javadoc)
 	 * @see java.lang.Object#toString()
 	 */
	public String toString() {
		return this.getClass().toString();
	}
}
