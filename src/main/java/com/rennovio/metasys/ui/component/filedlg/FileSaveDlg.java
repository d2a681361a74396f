/*
 * Asks the user for a file name and a category, then turns them into a directory path under the
 * base directory. The constructor lays out a name field and a category combo. The combo holds an
 * all-categories entry followed by the categories the user may modify. getFileList fetches files
 * from one directory per such category plus the All directory. handleSelectionChanged copies a
 * selected file's name and category into the fields, and validation reruns so Save is enabled and
 * the default button is chosen. Save or Cancel stores the outcome in wasCancelled, finalFileName
 * and finalDirName and hides the dialog, so callers read the getters afterwards.
 */
package com.rennovio.metasys.ui.component.filedlg;

import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileSaveDlg extends FileDlg implements ChildListener {
    private static final long serialVersionUID = -3389548109661495165L;
    private static final Logger cat = LogManager
	    .getLogger(FileSaveDlg.class);
    private JCIVertFlowPanel editPanel = new JCIVertFlowPanel();
    private JPanel namePanel = new JPanel();
    private JPanel categoryPanel = new JPanel();
    private JLabel nameLabel = new JLabel();
    private JLabel categoryLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JComboBox categoryCombo = new JComboBox();

    /**
     * One size object is shared by the name field and the category combo, so both rows get the
     * same 200 by 22 preferred size.
     */
    private Dimension editFieldDimension = new Dimension(200, 22);

    private SaveAction theSaveAction = new SaveAction();
    private CancelAction theCancelAction = new CancelAction();
    private String baseDirectory = null;
    private boolean allowOverwrites = false;
    /**
     * Localized label of the all-categories entry. It is static, so each new dialog overwrites the
     * value that every instance sees.
     */
    private static String allDirectory;

    /**
     * Starts true, so a dialog that closes without Save reports cancelled; only SaveAction sets it
     * to false.
     */
    private boolean wasCancelled = true;
    /**
     * The full directory path and trimmed file name chosen on Save. Both are null until then, and
     * Cancel resets them to null.
     */
    private String finalDirName = null;
    private String finalFileName = null;

    public FileSaveDlg(Frame parent, String baseDirectory,
	    boolean allowOverwrites) {
	super(parent, LangStringResources.getString("FileSaveDlg.title"));

	setBaseDirectory(baseDirectory);
	setAllowOverwrites(allowOverwrites);

	allDirectory = LangStringResources.getString("FileTree.allDirectory");

	nameLabel.setText(LangStringResources.getString("FileSaveDlg.nameLabel"));
	nameField.setPreferredSize(editFieldDimension);
	
	// limit the file name to 40 characters
	FileNameDocument doc = new FileNameDocument(this);
	doc.setLimit(40);
	nameField.setDocument(doc);
	// The tooltip text is followed by the limit itself, so the user sees the 40 in the hint.
	nameField.setToolTipText(LangStringResources.getString("string.tooltiptext") + doc.getLimit());

	namePanel.setLayout(new BorderLayout());
	namePanel.add(nameLabel, BorderLayout.WEST);
	namePanel.add(nameField, BorderLayout.EAST);

	categoryLabel.setText(LangStringResources.getString("FileSaveDlg.categoryLabel"));
	categoryCombo.setPreferredSize(editFieldDimension);
	categoryCombo.addActionListener(new CategoryActionListener());

	categoryPanel.setLayout(new BorderLayout());
	categoryPanel.add(categoryLabel, BorderLayout.WEST);
	categoryPanel.add(categoryCombo, BorderLayout.EAST);

	editPanel.addVertically(namePanel);
	editPanel.addVertically(categoryPanel);

	// populate the categoryCombo
	categoryCombo.addItem(allDirectory);
	// Category names follow the all-categories entry. SaveAction maps any chosen name other than
	// that entry back to its category id.
	Iterator iter = FileTreeUtil.getModifyConfigureAuthorizedCategoryNames().iterator();
	while (iter.hasNext()) {
	    categoryCombo.addItem(iter.next());
	}

	initialize();
	nameField.requestFocus();
	nameField.requestFocus();
    }

    private void setAllowOverwrites(boolean allowOverwrites) {
	this.allowOverwrites = allowOverwrites;
    }

    private void setBaseDirectory(String baseDirectory) {
	this.baseDirectory = baseDirectory;
    }

    public String getBaseDirectory() {
	return this.baseDirectory;
    }

    /**
     * Returns the files of each directory the user may save into: one directory per authorized
     * category id, plus the All directory. For example, base "/cfg" with ids 3 and 7 asks for
     * "/cfg/3", "/cfg/7" and "/cfg/All". Any failure is logged and null is returned.
     */
    protected FileList getFileList() {
	FileList result = null;
	try {
	    // Go get the entire list of files from the subdirectories
	    List categoryIds = FileTreeUtil.getModifyConfigureAuthorizedCategoryIds();
	    int length = categoryIds.size() ;
	    String[] dirNames = new String[length + 1];
	    for (int i = 0; i < length; i++) {
	    	// Each id is cast to Integer, so a list holding other types throws here, and the catch
	    	// below turns that into a null result.
	    	dirNames[i] = baseDirectory + "/" + 
	    		((Integer)categoryIds.get(i)).toString();
	    }
	    dirNames[length] = baseDirectory + "/" + "All";
	    result = FileAndDirectoryUtils.pushDirsIntoFiles(FileAndDirectoryServices.getFileList(dirNames, null));
	} catch (Exception e) {
	    cat.error("Failed to retrieve file list.", e) ;
	}
	return result;
    }

    protected Action[] getButtonActions() {
	return new Action[] {theSaveAction, theCancelAction};
    }

    protected Component getContent() {
	return editPanel;
    }

    /**
     * Only the first entry is used. Its file name fills the name field, and the last segment of
     * its directory is turned back into the category label shown in the combo. A null or empty
     * array leaves the fields as they are, but validation still reruns.
     */
    protected void handleSelectionChanged(FileListEntry[] files) {
	if (files != null && files.length > 0 && 
		files[0] != null) {
	    nameField.setText(files[0].getFileName());
	    String folderName = FileTreeUtil.getEndingDirName(files[0].getDirName());
	    folderName = FileTreeUtil.getCategoryString(folderName);
	    categoryCombo.setSelectedItem(folderName);
	}

	updateValidation();
    }

    /**
     * Finds the tree node for the category's directory (base directory, a slash, then the category
     * id) and compares name, ignoring case, with the file names of its direct children. Folder
     * children, whose user objects are not FileListEntry, never clash. A missing node, or one with
     * no children, counts as unique.
     */
    private boolean isNameUniqueUnderParent(String name, String selectedCat) {
	String dirName = FileTreeUtil.getCategoryIdFromName(selectedCat);
	DefaultMutableTreeNode parent = 
	    	findNodeForDirectory(baseDirectory + "/" + dirName);
	
	if (parent == null || parent.children() == null ||
		parent.getChildCount() == 0) {
	    // 	No children, so name is unique under this parent.
	    return true;
	}

	DefaultMutableTreeNode child = null;
	for (int i = 0; i < parent.getChildCount(); i++) {
	    child = parent.getChildAt(i) instanceof DefaultMutableTreeNode ?
		    (DefaultMutableTreeNode)parent.getChildAt(i) : null;
	    if (child != null) {
		Object userObject = child.getUserObject();
		if (userObject instanceof FileListEntry &&
		    ((FileListEntry)userObject).getFileName().equalsIgnoreCase(name)) {
		    return false;
		}
	    }
	}
	return true;
    }

    private boolean isNameValidForOS(String name) {
	/** todo: implement this to check the item name
         * contains only valid characters */
	return true;
    }

    public boolean wasCancelled() {
	return wasCancelled;
    }

    public String getFileName() {
	return finalFileName;
    }

    public String getDirName() {
	return finalDirName;
    }

    /**
     * Enables Save and makes it the default button only when validateItem passes; otherwise Cancel
     * becomes the default, so Enter cannot save an invalid entry. The buttons are looked up in
     * buttonMap by the same localized strings that the two actions use as their names.
     */
    public void updateValidation() {
	if (!validateItem()) {
	    // disable the save button
	    theSaveAction.setEnabled(false);
	    // make cancel the default button
	    getRootPane().setDefaultButton(
		    (JButton)buttonMap.get(LangStringResources.getString("common.cancel")));
	} else {
	    // enable the save button
	    theSaveAction.setEnabled(true);
	    // make save the default
	    getRootPane().setDefaultButton(
		    (JButton)buttonMap.get(LangStringResources.getString("common.save")));
	}
    }


    /**
     * Passes only when a category is selected, the name is not blank and, unless overwrites are
     * allowed, no file of that name already exists in that category. With overwrites allowed, an
     * existing name is accepted here and confirmed later in SaveAction.
     */
    public boolean validateItem() {
	String name = nameField.getText();
	String selectedCat = (String)categoryCombo.getSelectedItem();
	// is the selected category a real category?
	if (selectedCat != null && selectedCat.length() > 0) {
	    // is the entered name valid?
	    if (name != null && name.trim().length() > 0) {
		if (allowOverwrites || isNameUniqueUnderParent(name, selectedCat)) {
                    return isNameValidForOS(name);
		}
	    }
	}
	return false;
    }

    /**
     * Rejects null and any name that starts or ends with a dot, such as ".cfg" or "report.". This
     * check runs only on Save, not in validateItem.
     */
    private boolean isValidFileName(String s) {
        if ( s == null || s.startsWith(".") || s.endsWith(".") )
            return false;
        else
            return true;
    }

    private class SaveAction extends AbstractAction {
        private static final long serialVersionUID = 1582066410909357584L;
        public SaveAction() {
	    setEnabled(false); // Not enabled till something gets typed.
	    this.putValue(Action.NAME, LangStringResources.getString("common.save"));
	    this.putValue(Action.LONG_DESCRIPTION, 
		    LangStringResources.getString("FileSaveDlg.saveButtonTooltip"));
	}
	public void actionPerformed(ActionEvent e) {
	    // The name is trimmed, so "  plan " is saved as "plan"; an empty result just returns and
	    // the dialog stays open.
	    String fileName = nameField.getText().trim();
	    String folderName = (String)categoryCombo.getSelectedItem();
	    if( fileName.length() <= 0 ) return;
	    if( !isValidFileName(fileName) ) {
            WizardUtil.displayErrorBox(FileSaveDlg.this,
                    LangStringResources.getString("FileSaveDlg.error.invalidfile"));
            return;
	    }
	    if (allowOverwrites) {
		if (!isNameUniqueUnderParent(fileName, folderName)) {
		    int overWriteResult = WizardUtil.displayQuestionBox(FileSaveDlg.this, 
			    LangStringResources.getString("FileSaveDlg.overwrite.msg"),
			    LangStringResources.getString("common.confirm.overwrite"));
		    // A question-box result of 2 returns without saving, leaving the dialog open and its
		    // fields unchanged.
		    if (overWriteResult == 2) {
			// Don't overwrite
			return;
		    }
		}
	    }
	    
	    // The results are filled in before the category label is mapped to a directory, so
	    // finalDirName briefly holds the label.
	    wasCancelled = false;
	    finalFileName = fileName;
	    finalDirName = folderName;
	    
	    String allDirName = LangStringResources.getString("FileTree.allDirectory");
	    // Figure out the categoryId from the category name.
	    if (!finalDirName.equals(allDirName)) {
	        finalDirName = FileTreeUtil.getCategoryIdFromName(finalDirName);
	    } else {
	        // The all-categories label is matched as a whole, so the result is "All", the same
	        // directory name that getFileList reads.
	        finalDirName = finalDirName.replace(allDirName, "All");
	    }
	    
	    // For example, base "/cfg" with category id "3" gives "/cfg/3".
	    finalDirName = baseDirectory + "/" + finalDirName;

	    // The dialog is only hidden; the results remain in the fields for the getters.
	    FileSaveDlg.this.setVisible(false);
	}	
    }

    /**
     * Revalidates whenever the category combo fires an action, because the uniqueness check
     * depends on the chosen category.
     */
    private class CategoryActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    updateValidation();
	}
    }

    private class CancelAction extends AbstractAction {
	private static final long serialVersionUID = 8440972359950052296L;

	public CancelAction() {
	    setEnabled(true);
	    this.putValue(Action.NAME, LangStringResources.getString("common.cancel"));
	    this.putValue(Action.LONG_DESCRIPTION, 
		    LangStringResources.getString("FileSaveDlg.cancelButtonTooltip"));
	}

	/**
	 * Clears any earlier result, so the getters return null after a cancel even if Save ran
	 * before.
	 */
	public void actionPerformed(ActionEvent e) {
	    FileSaveDlg.this.wasCancelled = true;
	    FileSaveDlg.this.finalDirName = null;
	    FileSaveDlg.this.finalFileName = null;
	    FileSaveDlg.this.setVisible(false);
	}
    }
}
