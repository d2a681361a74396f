/*
 * A browse field whose button opens the load rating dialog for the bound data. setDataType hands
 * the data type and its read-only state to the button's action before delegating to the
 * superclass. It then re-enables the button so read-only data can still be opened in the dialog.
 * On click, the action builds a load rating data list from the data's domain object, shows the
 * dialog and ORs the dialog's change result into the modified flag.
 */
package com.rennovio.metasys.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.BrowseDataTypeField;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingController;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingDataListImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Open UI dialog for creating Load Rating Constraints
 */
public class LoadRatingDataTypeField extends BrowseDataTypeField {

    /** Logger. */
    private static final Logger logger = LogManager.getLogger(LoadRatingDataTypeField.class);

    /**
     * Default constructor.  Initialize the Action
     */
    public LoadRatingDataTypeField() {
        // The action must exist before setDataType is called, because setDataType writes into it.
        loadRatingAction = new LoadRatingDialogAction();
        setButtonAction(loadRatingAction);
    }

    @Override
    public void setDataType(final DataType dataType, boolean editable, boolean editMode) {
        loadRatingAction.setData(dataType);
        loadRatingAction.setReadOnly(!editable);

        // Sets the DataType
        super.setDataType(dataType, editable, editMode);

        // keep the button enabled, also when read only
        setBrowseButtonEnabled(true);
    }

    /**
     * Action for the button on this component
     */
    private LoadRatingDialogAction loadRatingAction;
    private class LoadRatingDialogAction extends AbstractAction {

        private DataType data;

        /**
         * Starts true, so the dialog opens read-only until setDataType passes an editable state.
         */
        private boolean readOnly = true;

        public LoadRatingDialogAction() {
            // The button label comes from the shared ButtonTextField.dots resource.
            putValue(Action.NAME, LangStringResources.getString("ButtonTextField.dots")); //$NON-NLS-1$
        }

        public void setData(DataType dataType) {
            this.data = dataType;
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            Data dataObj = (Data) data.getDomainObject();

            // Create the Datalist based on the existing constraints
            LoadRatingDataListImpl dataList;
            // If the list cannot be built, the error is logged and no dialog opens, which leaves
            // the modified flag untouched.
            try {
                dataList = new LoadRatingDataListImpl(dataObj);
            } catch (final Exception e) {
                logger.error("Unable to create LoadRating data.", e); //$NON-NLS-1$
                return;
            }

            // Launch the dialog
            boolean changes = LoadRatingController.showLoadRatingDialog(JOptionPane.getRootFrame(), 
                                                                                      dataList, 
                                                                                      readOnly);

            // Set dataType modified flag
            data.setModified(data.isModified() || changes);

        }
    }

}
