package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.ui.util.FileFilterConstaints;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * <code>FileBrowseDataTypeField</code> lets the user choose a file.
 */
@SuppressWarnings({"serial"}) 
public class FileBrowseDataTypeField extends BrowseDataTypeField {

    /** home directory */
    private static final String HOME_DIRECTORY = System.getProperty("user.home");

    /**
     * previously selected dir.<br>
     * make sure we have a valid directory.
     */
    private static String previouslySelectedDir = HOME_DIRECTORY;

    /** holds the file option */
    private FILE_OPTION option = FILE_OPTION.EXE;

    /**
     * Constructor
     */
    public FileBrowseDataTypeField() {
        setButtonAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                launchFileChooser();
            }
        });
    }

    /**
     * Public for setting the Option of File in the component
     * 
     * @param option
     */
    public void setFileOption(FILE_OPTION option) {
        this.option = option;
    }

    /**
     * Opens a filebased chooser component for choosing file
     */
    private void launchFileChooser() {
    	JFileChooser jChooser = new JFileChooser();
    	jChooser.setCurrentDirectory(new File(previouslySelectedDir));
    	// The current value is preselected; a non-existing path is allowed by JFileChooser.
    	jChooser.setSelectedFile(new File(this.dataType.toString()));
    	jChooser.setBackground(UIManager.getColor("JCI.editpanelBackground"));
    	jChooser.setMultiSelectionEnabled(false);
    	if (this.option == FILE_OPTION.EXE) {
    		jChooser.addChoosableFileFilter(new FileChooserFilter(FileFilterConstaints.EXE));
    	}
    	jChooser.setDialogTitle(LangStringResources.getString("Wizard.BrowseButtonLabel"));
    	int choosedOption = jChooser.showDialog(this, LangStringResources.getString("common.ok"));
    	if (choosedOption == JFileChooser.APPROVE_OPTION) {
    		// The chosen file path, not its parent directory, is stored as the next starting
    		// directory.
    		FileBrowseDataTypeField.previouslySelectedDir = jChooser.getSelectedFile().getPath();
    		this.textField.setText(FileBrowseDataTypeField.previouslySelectedDir);
    	}
        // Runs on cancel too, pushing the current text into the data type either way.
        updateDataType();
    }

    @Override
    public void setDataType(DataType dataType, boolean edit, boolean browse) {
        super.setDataType(dataType, edit, browse);
        // Always editable after setup, so a path can be typed even when edit is false.
        this.textField.setEditable(true);
    }


    /**
     * <code>FILE_OPTION</code> enum type
     *
     */
    public enum FILE_OPTION {
        /** for exe files */
        EXE,
        /** for all */
        ALL
    }
}
