package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;

/**
 * Wizard for deleting archives. The wizard is used in a standalone-like fashion.
 */
public class DeleteArchiveWizard extends AbstractArchiveWizard
{
    
	/**
	 * the constructor that needs to create the UI components
	 * 
	 */
	public DeleteArchiveWizard() {
	    // Passes true to the base class; the delete label and description are then set on it.
	    super(true);
	    setActionButtonLabel(LangStringResources.getString("Wizard.DeleteButton"));
	    setDescription(LangStringResources.getString("Wizard.SelectDeleteArchive"));
	}	
	
	/**
	 * This method will handle the delete button event
	 * 
	 */
	void actionButtonPressed() {

	    String archiveName = theList.getSelectedArchiveName();
	    String currenArchive = MetasysProperties.getArchiveName();
	    
	    int status;
	    // Deleting the open archive gets a stronger confirmation text; any answer other than 0
	    // aborts.
	    if (currenArchive.equals(archiveName)) {
	        status = WizardUtil.displayQuestionBox(this, 
	                    LangStringResources.getString("Wizard.ConfirmDeleteOpenArchive"), 
	                    LangStringResources.getString("Wizard.ConfirmDeleteTitle"));
	    }
	    else {
	        status = WizardUtil.displayQuestionBox(this, 
                        LangStringResources.getString("Wizard.ConfirmDeleteText"), 
                        LangStringResources.getString("Wizard.ConfirmDeleteTitle"));
	    }
	    if (status != 0)
	        return;

		// The open archive must be closed before it can be deleted; a failed close stops before
		// the delete.
		try {
			myDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Close it first, if it is the current one.
            if ((currenArchive.equals(archiveName)) && (!sendCloseArchive(currenArchive)))
                return; // quit, it failed.

			//bail out if this one fails.
	        if (!sendDeleteArchive(archiveName))
	            return;
		}
		finally {
			// Restored on every path, including the early returns above, so the wait cursor never
			// stays.
			myDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// READY TO CLOSE.
		myDialog.setVisible(false);
		// Reached only when every step succeeded; on failure the dialog stays open for another
		// try.
		myDialog.dispose();
		myDialog = null;
	}

	/**
	 * This method will be called when this wizard is
	 * not used anymore, and needs to release all resources.
	 * 
	 */
	public void cleanUp() {
	    super.cleanUp();
	}
}
