package com.rennovio.metasys.ui.wizard.database;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Summary: Validate Wizard page to accept a file chooser
 */
public class DatabaseImportFileChooserWizardPage extends JPanel implements ChildListener, IDisposable{
   
    // used for the file chooser
    private static final String HOME_DIRECTORY = System.getProperty("user.home");
    
    // Maintain directory from previous use for import/export dialogs
    public static File currentDirectory =  new File(HOME_DIRECTORY);
    
    // Filter the file for the selection
    private static final String FILE_EXTENSION = "dbexport";
    private String FILE_TYPE_DESC;

    private JFileChooser fileChooser;
    // Owner's panel - WizardPage
    private ChildListener owner;
  
    
    /**
     * File chooser panel.
     */
    public DatabaseImportFileChooserWizardPage(ChildListener owner) {
   
        // Every validation change on this page is forwarded to this owner, so it must not be null.
        this.owner = owner;
        // Set for localization
        this.FILE_TYPE_DESC = LangStringResources.getString("DBExport.FileType");
        
        // Set the currentDirectory to the home directory
        if (DatabaseImportFileChooserWizardPage.currentDirectory == null) {
            // The directory is a shared static that any caller can reset to null, so it falls back
            // to the home directory.
            DatabaseImportFileChooserWizardPage.currentDirectory = new File(HOME_DIRECTORY);
        }
                    
        // After every key binding, approve the current selection and revalidate the page
        fileChooser = new JFileChooser() {
            @Override
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                
                // The normal key handling runs first, so the approve action below sees the text
                // the key just produced.
                boolean processKeyBinding = super.processKeyBinding(ks, e, condition, pressed);
                
                // Force approve selection
                ((BasicFileChooserUI)fileChooser.getUI()).getApproveSelectionAction().actionPerformed(null);
                // The approve action is forced after every key binding so the typed name becomes
                // the selected file and the Next button state follows the typing.
                updateValidation();
 
                return processKeyBinding;
            }
        };
         
        // attach the chooser to the panel
        this.setLayout(new BorderLayout());
        add(fileChooser);
        
        // Set the file chooser to be an open dialog
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
       
        // Make the file chooser cancel and apply buttons hidden
        fileChooser.setControlButtonsAreShown(false);

        // make sure only dbexport files can be selected
        FileChooserFilter filter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
        fileChooser.addChoosableFileFilter(filter);
        // Turning off the accept-all filter leaves the dbexport filter as the only choice.
        fileChooser.setAcceptAllFileFilterUsed(false);
        
        fileChooser.setVerifyInputWhenFocusTarget(true);
        fileChooser.setFileFilter(filter);
        
        // Sync the current Directory to the file chooser
        if (DatabaseImportFileChooserWizardPage.currentDirectory == null) {
            // The null check above already filled the directory, so this branch is only reached if
            // it was cleared in between.
            DatabaseImportFileChooserWizardPage.currentDirectory = fileChooser.getCurrentDirectory();
        }	
        fileChooser.setCurrentDirectory(DatabaseImportFileChooserWizardPage.currentDirectory);
        
        // Any chooser property change, such as the selection or the directory, rechecks whether
        // the page is valid.
        fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                updateValidation();
            }
        });
       
    }
    
    /**
     * Validate the Input is not null or empty
     * 
     * @return True is successful
     */
    @Override
	public boolean validateItem() {
        // A blank name means no file is selected, so Next stays disabled.
        String tempFile = getObjectName();
        if ((tempFile == null) || tempFile.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Obtain the objectName from the file chooser
     * 
     * @return the file name or an empty string
     */
    public String getObjectName() {
        // Reading the name also stores the chooser's directory in the shared static, so the next
        // import or export dialog opens there.
        File file = fileChooser.getSelectedFile();
        String fileName = "";
        if (file != null) {
            // update the currentDirectory if a file has been chosen
            DatabaseImportFileChooserWizardPage.currentDirectory = fileChooser.getCurrentDirectory();
            
            FileFilter ff = fileChooser.getFileFilter();
            // A name the filter rejects gets ".dbexport" appended, for example "backup" becomes
            // "backup.dbexport".
            if (!ff.accept(file)) {
                // the file does not match the filter, so add the dbexport suffix to the file path
                file = new File(file.getAbsolutePath() + "." + FILE_EXTENSION);
            }
            fileName = file.toString();
        }
        return fileName;
    }

    
	/**
	 * Clean up
	 */
    @Override
	public void cleanUp() {
        // Nothing to do
    }
    
     /**
     * calls set valid on the panel so the next button can be enabled, calls to
     * the wizard to do this.
     */
    @Override
    public void updateValidation() {
        owner.updateValidation();
    }
}
