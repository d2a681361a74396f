/*
 * Turns a print preview menu choice into a preview event. The selection manager's parent
 * activateable picks whether the shared print initiator previews the navigation frame or the
 * display frame. When neither matches, the user is told nothing is selected.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.Activateable;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.PrintInitiator;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import javax.swing.JOptionPane;

/**
 *
 * Fires a print preview event for the navigation frame or the display frame, depending on the selection.
 * 
 */
public class PrintPreviewMenuItemCmd extends AbstractCommand {
	/**
	 * One initiator, built by the component factory when the class loads, serves all instances.
	 */
	private static PrintInitiator printInitiator = (PrintInitiator)MetasysComponentFactory.instance().createPrintInitiator();

	/**
	 * Package visibility constructor.
	 */
	PrintPreviewMenuItemCmd() {
	}

	/**
	 * 
	 * @see com.rennovio.framework.command.Command#execute()
	 */
	public void execute() {
		// Throws ClassCastException unless the target is a SelectionManager.
		Activateable parentActivateable = ((SelectionManager) getTarget()).getParentActivateable();

		// A wrapping ActivateableDetachablePanel is judged by its inner component, so a detached
		// NavFrame still previews as the navigation frame; a null parent reaches the dialog.
		if((parentActivateable instanceof ActivateableDetachablePanel && 
			((ActivateableDetachablePanel) parentActivateable).getComponent() instanceof NavFrame) 
			||
			parentActivateable instanceof NavFrame
		) {
			printInitiator.firePreviewEvent("NAV_FRAME");
		}
		else if(parentActivateable instanceof DisplayPanel) {
			printInitiator.firePreviewEvent("DISPLAY_FRAME");
		}
		else {
			logger.warn("Nothing selected.  Print preview aborted.");
			JOptionPane.showMessageDialog(
				JOptionPane.getRootFrame(), 
				LangStringResources.getString("printing.noObjectSelected"), 
				LangStringResources.getString("error.dialogbox.title"), 
				JOptionPane.INFORMATION_MESSAGE
			);
		}
	}
	
	/**
	 * This class's toString
	 * 
	 * @return a toString
	 */
	public String toString() {
		// The result equals getClass().toString(); 100 is only the buffer's starting capacity.
		StringBuffer retVal = new StringBuffer(100);
		retVal.append(this.getClass().toString());
		return retVal.toString();
	}
}
