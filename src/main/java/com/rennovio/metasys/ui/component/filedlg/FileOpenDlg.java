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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * FileOpenDlgs are NOT allowed multiselect so the results are single values.
 * 
 * Note, except in the case of the "Cancel" button, this dialog must be closed before any other operations are done if other operations rely on the results
 * of this dialog.
 */
public class FileOpenDlg extends FileDlg implements ChildListener {
    private static final Logger cat = LogManager.getLogger(FileOpenDlg.class);
    private String baseDirectory = null;
    /**
     * Stays true until Open is pressed, so closing the dialog any other way reads as cancelled.
     */
    private boolean wasCancelled = true;
    private String finalDirName = null;
    private String finalFileName = null;
    private OpenAction theOpenAction = new OpenAction();
    private CancelAction theCancelAction = new CancelAction();
    private FileListEntry curSelection = null;
    private boolean exceptionThrown = false;

    public FileOpenDlg(final Frame owner, final String theBaseDirectory) {
        super(owner, LangStringResources.getString("FileOpenDlg.title"));
        // The base directory must be set before initialize(), because getFileList() builds the
        // directory paths from it.
        setBaseDirectory(theBaseDirectory);
        initialize();

        // When the file list could not be loaded, the dialog closes itself as cancelled before the
        // caller shows it.
        if (exceptionThrown) {
            theCancelAction.actionPerformed(null);
        } else {
            if (findNodeForDirectory(theBaseDirectory) == null) {
                cat.error(LangStringResources.getString("FileOpenDlg.NoFiles"));
                WizardUtil.displayErrorBox(this, LangStringResources.getString("FileOpenDlg.NoFiles"));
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
            List authorizedCategories = FileTreeUtil.getViewAuthorizedCategoryIds();
            // One slot per view-authorized category plus a final slot for "All"; with categories 3
            // and 7 and base "x" the request is x/3, x/7, x/All.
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
        Action[] retVal = { theOpenAction, theCancelAction };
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
     * Stores the first selected entry and updates the validation state.
     */
    protected void handleSelectionChanged(FileListEntry[] newlySelectedItems) {
        if (newlySelectedItems != null && newlySelectedItems.length > 0) {
            // Only the first selected entry is kept, and it may itself be null.
            curSelection = newlySelectedItems[0];
        } else {
            curSelection = null;
        }
        updateValidation();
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
     * @return the selected file name without directory information
     */
    public String getFileName() {
        return finalFileName;
    }

    /**
     * If wasCancelled() returns true then null will be returned to signify the user cancelled the operation.
     * 
     * This means that the dialog must be closed before any other operations are done if other operations rely on the results of this dialog.
     * 
     * @return the directory name (no file name) for the selected item
     */
    public String getDirName() {
        return finalDirName;
    }

    /**
     * This implements the method in ChildListener so the owning wizard step is able to be in charge of enabling and disabling of navigation buttons.
     */
    public void updateValidation() {
        // Open is enabled only while a selection is held; when there is none, focus moves to
        // Cancel.
        if (!validateItem()) {
            theOpenAction.setEnabled(false);
            ((JButton)buttonMap.get(LangStringResources.getString("common.cancel"))).requestFocus();
        } else {
            theOpenAction.setEnabled(true);
        }
    }

    /**
     * Valid when an entry is selected.
     */
    public boolean validateItem() {
        if (curSelection == null) {
            return false;
        }
        return true;
    }

    private class OpenAction extends AbstractAction {
        public OpenAction() {
            setEnabled(false);
            putValue(AbstractAction.NAME, LangStringResources.getString("common.open"));
            putValue(AbstractAction.LONG_DESCRIPTION, LangStringResources.getString("FileOpenDlg.openButtonTooltip"));
        }

        /**
         * Runs only while enabled, which requires a non-null selection.
         */
        public void actionPerformed(ActionEvent e) {
            wasCancelled = false;
            finalFileName = curSelection.getFileName();
            finalDirName = curSelection.getDirName();
            String allDirectoryName = LangStringResources.getString("FileTree.allDirectory");
            // Maps the localized "All" folder name back to "All" so the caller gets the
            // server-side path.
            if (finalDirName.contains(allDirectoryName)) {
                finalDirName = finalDirName.replace(allDirectoryName, "All");
            }
            FileOpenDlg.this.setVisible(false);
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            setEnabled(true);
            putValue(AbstractAction.NAME, LangStringResources.getString("common.cancel"));
            putValue(AbstractAction.LONG_DESCRIPTION, LangStringResources.getString("FileSaveDlg.cancelButtonTooltip"));
        }

        /**
         * Clears the results so the getters return null after a cancel.
         */
        public void actionPerformed(ActionEvent e) {
            wasCancelled = true;
            finalDirName = null;
            finalFileName = null;
            FileOpenDlg.this.setVisible(false);
        }
    }
}
