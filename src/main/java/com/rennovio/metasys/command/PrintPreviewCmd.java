package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicView;
import com.rennovio.framework.util.print.PrintPreview;
import com.rennovio.lct.Tomahawk;
import com.rennovio.ugt.UGTEditorView;

import java.awt.print.Printable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This is a general Print preview command that executes a print preview process on 
 * an incoming component.  This calls the print process that either handles a 
 * Pageable or a Printable and presents a Preview.
 *
 */
public class PrintPreviewCmd extends AbstractCommand {
	private static final Logger logger = LogManager.getLogger(PrintPreviewCmd.class);
	
	/**
	 * Executes the print preview.
	 */	
	public void execute() {
		if(getTarget() instanceof DisplayFrame) {
			View selectedView = ((DisplayFrame) getTarget()).getSelectedView();

			if(selectedView instanceof Tomahawk) {
				((Tomahawk) selectedView).onPrintPreview();
			}
			else if(selectedView instanceof UGTEditorView){
				((UGTEditorView) selectedView).onPrintPreview();
			}
			else if(selectedView instanceof UGTEditorView) {
				((UGTEditorView) selectedView).onPrintGraph();
			}
			else if(selectedView instanceof XAMLGraphicView) {
				((XAMLGraphicView) selectedView).printPreview();
			}
			else {
				// Other views fall back to previewing the frame itself, which must then be
				// Printable or this cast throws.
				new PrintPreview((Printable)getTarget(), 
				LangStringResources.getString("printing.printPreview"));
			}
		}
		else if(getTarget() instanceof Printable){
			new PrintPreview((Printable)getTarget(), 
			LangStringResources.getString("printing.printPreview"));
		}
		else {
			// A target that cannot be previewed only produces a log warning; nothing is shown to
			// the user.
			String message = new StringBuffer("Cannot preview the selected component (an instance of ").
				append(getTarget().getClass().getName()).append(")").
				append(".  Component is not Printable.").toString();
			logger.warn(message);
		}
	}
	
	/* (non-Javadoc)
 	 * @see java.lang.Object#toString()
 	 */
	public String toString() {
		return this.getClass().toString();
	}
}
