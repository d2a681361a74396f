package com.rennovio.metasys.ui.component.filedlg;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * FileDeleteDlgs are allowed multiselect so we return arrays of file and directory names selected.
 * 
 * Note, except in the case of the "Cancel" button, the Dialog must be closed before any other operations are done if other operations rely on the results
 * of this dialog.
 */
public class FileDeleteDlg extends FileDlg implements ChildListener {
    private static final Logger cat = LogManager.getLogger(FileDeleteDlg.class);
    private String baseDirectory = null;
    /**
     * Stays true until Delete is confirmed, so closing the dialog any other way reads as
     * cancelled.
     */
    private boolean wasCancelled = true;
    private String[] finalDirName = null;
    private String[] finalFileName = null;
    private DeleteAction theDeleteAction = new DeleteAction();
    private CancelAction theCancelAction = new CancelAction();
    private FileListEntry[] curSelection = null;
    private boolean exceptionThrown = false;

    public FileDeleteDlg(final Frame owner, final String theBaseDirectory) {
        super(owner, LangStringResources.getString("FileDeleteDlg.title"));

        // The base directory must be set before initialize(), because getFileList() builds the
        // directory paths from it.
        setBaseDirectory(theBaseDirectory);
        // Multiselect has to be enabled before initialize() builds the tree.
        allowMultiSelect(true);
        initialize();

        // When the file list could not be loaded, the dialog closes itself as cancelled before the
        // caller shows it.
        if (exceptionThrown) {
            theCancelAction.actionPerformed(null);
        } else {
        	// No node for the base directory means no files were found under it.
        	if (findNodeForDirectory(theBaseDirectory) == null) {
        		cat.error(LangStringResources.getString("FileDeleteDlg.NoFiles"));
        		WizardUtil.displayErrorBox(this, LangStringResources.getString("FileDeleteDlg.NoFiles"));
        	}
            // The map is keyed by the localized action name, so this lookup must use the same
            // string the CancelAction put in NAME.
            getRootPane().setDefaultButton((JButton)buttonMap.get(LangStringResources.getString("common.cancel")));
        }
    }

    private void setBaseDirectory(String curBaseDirectory) {
        baseDirectory = curBaseDirectory;
    }

    /**
     * @return The value of baseDirectory at this time.
     */
    public String getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * This is done separately from initialize to allow us to intercept that a network failure occurred and close the dialog. No one wants to see a dialog
     * that pops up and gives no indication of what the status is to the user.
     * 
     * @return the correct list of files to populate this dialog
     */
    protected FileList getFileList() {
        FileList retVal = null;
        try {
            List authorizedCategories = FileTreeUtil.getModifyConfigureAuthorizedCategoryIds();
            // One slot per authorized category plus a final slot for the shared "All" directory;
            // with categories 3 and 7 and base "x" the request is x/3, x/7, x/All.
            String[] dirNames = new String[authorizedCategories.size()+1];
            for (int i = 0; i < authorizedCategories.size(); i++) {
                dirNames[i] = baseDirectory + "/" + ((Integer)authorizedCategories.get(i)).toString();
            }
            dirNames[dirNames.length-1] = baseDirectory + "/" + "All";
            DirectoryList theDirNames = FileAndDirectoryServices.getFileList(dirNames, null);
            retVal = FileAndDirectoryUtils.pushDirsIntoFiles(theDirNames);
        } catch (Exception ex) {
            cat.error("Failed to retrieve file list.", ex);
            exceptionThrown = true;
            WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), LangStringResources.getString("common.error.commfailure"));
        }
        return retVal;
    }

    /**
     * This supports updating the dialog to intercept that the network failure occurred and close the dialog. No one wants to see a dialog that pops up and
     * gives no indication of what the status is to the user.
     * 
     * @return something is wrong with the backend
     */
    public boolean exceptionOccurred() {
        return exceptionThrown;
    }

    /**
     * This is the method that must be overriden to associate your desired functions with the buttons you have setup.
     */
    protected Action[] getButtonActions() {
        Action[] retVal = { theDeleteAction, theCancelAction };
        return retVal;
    }

    /**
     * This is the method which allows you to add any component to the space between the buttons and the file tree.
     * 
     * @return the component to add into the dialog's content
     */
    protected Component getContent() {
        return null;
    }

    /**
     * Stores the current selection and updates the validation state.
     */
    protected void handleSelectionChanged(FileListEntry[] theSelectedButtons) {
        // The array comes straight from the tree; entries after the first may be null and are
        // skipped at delete time.
        curSelection = theSelectedButtons;
        FileDeleteDlg.this.updateValidation();
    }

    /**
     * Method for the owner use to determine the results of the dialog.
     * 
     * @return the value of wasCancelled, if it was cancelled you may need to break out quickly.
     */
    public boolean wasCancelled() {
        return wasCancelled;
    }

    /**
     * If wasCancelled() returns true then null will be returned to signify the user cancelled the operation.
     * 
     * This means that the dialog must be closed before any other operations are done if other operations rely on the results of this dialog.
     * 
     * @return the selected file names without directory information
     */
    public String[] getFileNames() {
        return finalFileName;
    }

    /**
     * If wasCancelled() returns true then null will be returned to signify the user cancelled the operation.
     * 
     * This means that the dialog must be closed before any other operations are done if other operations rely on the results of this dialog.
     * 
     * @return the directory names (no file name) for the selected items
     */
    public String[] getDirNames() {
        return finalDirName;
    }

    private class DeleteAction extends AbstractAction {
        public DeleteAction() {
            setEnabled(false);
            putValue(AbstractAction.NAME, LangStringResources.getString("common.delete"));
            putValue(AbstractAction.LONG_DESCRIPTION, LangStringResources.getString("FileDeleteDlg.deleteButtontooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            // Set before the confirmation prompt and restored if the user backs out.
            wasCancelled = false;

            if (WizardUtil.displayConfirmBox(FileDeleteDlg.this, 
            		LangStringResources.getString("FileDeleteDlg.confirm.msg"), 
            		LangStringResources.getString("common.confirm.delete")) != JOptionPane.OK_OPTION) {
                wasCancelled = true;
                return;
            }

            String tempFile = null;
            String tempDir = null;
            ArrayList<String> fileNames= new ArrayList<String>();
            ArrayList<String> dirNames= new ArrayList<String>();
            String allDirectoryName = LangStringResources.getString("FileTree.allDirectory");
            for (int i = 0; i < curSelection.length; i++) {
                if (curSelection[i] != null) {
                    tempFile = curSelection[i].getFileName();
                    fileNames.add(tempFile);
                    tempDir = curSelection[i].getDirName();
                    // Maps the localized "All" folder name back to "All" so callers get the
                    // server-side path.
                    if (tempDir.contains(allDirectoryName)) {
                        tempDir = tempDir.replace(allDirectoryName, "All");
                    }
                    dirNames.add(tempDir);
                }
            }
            finalFileName = new String[fileNames.size()];
            finalDirName = new String[dirNames.size()];
            // The arrays allocated just above are replaced by toArray; the result lengths equal
            // the number of non-null selected entries.
            finalFileName = fileNames.toArray(new String[0]);
            finalDirName = dirNames.toArray(new String[0]);

            FileDeleteDlg.this.setVisible(false);
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            setEnabled(true);
            putValue(AbstractAction.NAME, LangStringResources.getString("common.cancel"));
            putValue(AbstractAction.LONG_DESCRIPTION, LangStringResources.getString("FileSaveDlg.cancelButtonTooltip"));
        }

        public void actionPerformed(ActionEvent e) {
            wasCancelled = true;
            finalDirName = null;
            finalFileName = null;
            FileDeleteDlg.this.setVisible(false);
        }
    }

    /**
     * This implements the method in ChildListener so the owning wizard step is able to be in charge of enabling and disabling of navigation buttons.
     */
    public void updateValidation() {
        // Delete is enabled only while validateItem() holds; when it fails, focus moves to Cancel.
        if (!validateItem()) {
            theDeleteAction.setEnabled(false);
            ((JButton)buttonMap.get(LangStringResources.getString("common.cancel"))).requestFocus();
        } else {
            theDeleteAction.setEnabled(true);
        }
    }

    /**
     * Valid when at least one entry is selected.
     */
    public boolean validateItem() {
        // Only the first entry is checked; a non-null first entry is enough to enable Delete.
        if (curSelection == null) {
            return false;
        }

        if (curSelection.length <= 0) {
            return false;
        }

        if (curSelection[0] == null) {
            return false;
        }

        return true;
    }
}
