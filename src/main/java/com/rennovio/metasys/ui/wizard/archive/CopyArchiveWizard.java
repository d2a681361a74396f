package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard for copying archives. The wizard is used in a standalone-like fashion.
 */
public class CopyArchiveWizard extends JPanel implements ChildListener, IDisposable {

	private static final Logger cat = LogManager.getLogger(CopyArchiveWizard.class);

	// The dialog to display this in.
	private JDialog myDialog = null;
	
	// Main layout.
	private BorderLayout mainLayout = new BorderLayout();
	
	// Horizontal button panel
	private JPanel buttonPanel = new JPanel();
	/**
	 * Stays disabled until the name page validates, so a copy cannot start without a chosen source
	 * archive.
	 */
	private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton copyButton = BaseComponentFactorySingleton.instance().createJciButton();
	
	// Main panels
    private ArchiveNamePage name = null;
    
	/**
	 * the constructor that needs to create the UI components
	 * 
	 */
	public CopyArchiveWizard() {

	    this.setLayout(mainLayout);
	    
	    // Create cancel and copy buttons.
	    cancelButton.setText(LangStringResources.getString("DMSC.Cancel") );
	    cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
	    });
	    copyButton.setText(LangStringResources.getString("Wizard.CopyButton"));
	    copyButton.setEnabled(false);
	    copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyButton_actionPerformed(e);
			}
	    });
	    
	    // Add cancel and copy button to Panel.
	    buttonPanel.add(copyButton,null);
	    buttonPanel.add(cancelButton,null);
	    
	    // Add buttons to the bottom.
	    this.add(buttonPanel,BorderLayout.SOUTH);

        /* Name/location page. */
	    name = new ArchiveNamePage(this, true, false);
	    name.ignoreVersion(false);
	    String currentArchiveName = MetasysProperties.getArchiveName();
	    if ((currentArchiveName != null) && (!currentArchiveName.equals("")))
	        name.setSelectedArchiveName(currentArchiveName);
	    this.add(name, BorderLayout.CENTER);
	}	

	/**
	 * Start the wizard
	 */
	public JDialog startWizard(java.awt.Frame myFrame, String title) {
	    
	    // The guard skips building the log string when info logging is off.
	    if (cat.isInfoEnabled())
	        cat.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(title).toString());

        // Modal, so setVisible below blocks until the dialog is hidden or disposed; the returned
        // dialog is already closed by then.
        JDialog myDialog = new JDialog(myFrame, title, true);
        myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        myDialog.setResizable(true);
        myDialog.getContentPane().add(this);
        myDialog.setSize(600, 475);
        // Kept in the field so the button handlers can set the cursor on the dialog and close it.
        this.myDialog = myDialog;
        
        if (myFrame != null) {
            myDialog.setLocationRelativeTo(myFrame);
        }

        // Show the wizard.
        myDialog.setVisible(true);

        return myDialog;
	}
	
    /**
     * This method allows the wizard to update validation.
     * 
     */
    public void updateValidation() {

	    // Called on every change in the name page, so the copy button always reflects the current
	    // selection.
	    boolean valid = validateItem();
	    copyButton.setEnabled(valid);
	    
	    // Keep the base name in sync with the selected archive once validation passed.
	    if (valid && name != null) {

	        String selected = name.getSelectedArchiveName();
	        String currVer = name.getBaseName();
	        // Only writes when the names differ (or either is null), so an unchanged selection
	        // does not reset the base name.
	        if ((selected == null) || (currVer == null) || (!selected.equals(currVer)))
	            name.setBaseName(selected);
	    }
    }
	
    /**
     * this method should be called every time the selection changes in the
     * device list.
     * 
     * returns true if the name page is valid and an archive is selected,
     * false otherwise.
     * 
     */
    public boolean validateItem() {

        // With no name page there is nothing to check, so it counts as valid.
        if (name == null)
            return true;

        if (!name.validateItem())
            return false;

        // An empty or null selection fails even when the page itself validates, since a copy needs
        // a source archive.
        if (name.getSelectedArchiveName() == null)
            return false;

        if (name.getSelectedArchiveName().equals(""))
            return false;

        return true;
    }
	
	/**
	 * This method will handle the cancel button event
	 * 
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		// The dialog may already be closed, and a second cancel must not touch a null dialog.
		if (myDialog == null)
			return;
		myDialog.setVisible(false);
		myDialog.dispose();
		myDialog = null;
	}
	
	/**
	 * This method will handle the copy button event
	 * 
	 */
	void copyButton_actionPerformed(ActionEvent e) {
	    
        // Formatted target name, which differs from the selected source name read two lines below.
        String archiveName = name.getArchiveName(); //formatted archive name
        String currArchive = MetasysProperties.getArchiveName();
        String oldArchiveName = name.getSelectedArchiveName();
	    
        // Make sure they want to close the archive first.
        if ((!currArchive.equals("")) && (WizardUtil.displayQuestionBox(this, 
                LangStringResources.getString("CloseDatabase.ConfirmCloseText"), 
                LangStringResources.getString("CloseArchiveDatabase.ConfirmCloseTitle")) != 0))
            return;
	    
	    // Copy, then close the current archive, then open the copy; any failure stops the sequence
	    // and leaves the dialog open.
	    try {
    		myDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		//bail out if something fails
        	if (!AbstractArchiveWizard.sendCopyArchive(oldArchiveName, archiveName))
        	    return;
    		
        	//close the old,  get ready to open the new.
        	if (!AbstractArchiveWizard.sendCloseArchive(currArchive))
        	    return;
        	
        	//bail out if this one fails.
        	if (!AbstractArchiveWizard.sendOpenArchive(archiveName))
        	    return;
	    }
	    finally {
    		// Runs on every early return as well, so a failed step never leaves the wait cursor
    		// showing.
    		myDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }
	    
	    // READY TO CLOSE.
		myDialog.setVisible(false); 
		myDialog.dispose();
		myDialog = null;
        
	}
	
	/**
	 * This method will be called when this wizard is
	 * not used anymore, and needs to release all resources.
	 * 
	 */
	public void cleanUp() {
		// Safe to call more than once; each field is nulled after release.
		if (myDialog != null) {
			myDialog.dispose();
			myDialog = null;
		}
		if (buttonPanel != null) {
			buttonPanel.removeAll();
			buttonPanel = null;
		}
		if (name != null) {
		    name.cleanUp();
			name = null;
		}
		this.removeAll();
	}
}
