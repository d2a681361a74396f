/*
 * Shows a load rating in a browse-style field whose text cannot be typed into; its button runs an
 * inner action that opens the load rating dialog. setDataType must be called before the button is
 * used, because it gives the action the rating and its read-only flag. On first use the action
 * reads the rating data through LoadRatingUtilities, stores it on the rating and marks it loaded.
 * It then builds the dialog's list from that data, and an approved dialog marks the rating
 * modified.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;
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
 * This field will display the load rating
 */
public class LoadRatingField extends BrowseDataTypeField {

    /** Logger instance */
    private static final Logger logger = LogManager.getLogger(LoadRatingField.class);

    private final LRDialogAction loadRatingAction;
    
    public LoadRatingField() {
    	super();
        loadRatingAction = new LRDialogAction();
        setButtonAction(loadRatingAction);
     
    }
    
    
    /**
     * The dialog is read-only only when neither mode is on; for example, editMode=false with
     * configMode=true gives a dialog that allows changes. The text field is made non-editable
     * after the super call, so the rating can be changed only through the dialog.
     */
    public void setDataType(LoadRatingType dt, boolean editMode, boolean configMode) {
        loadRatingAction.setData(dt);
        loadRatingAction.setReadOnly(!editMode && !configMode);
        super.setDataType(dt, editMode, configMode);
        this.textField.setEditable(false);
    }

    /**
     * This is internal action class that will be call by the invocation of the BrowseData
     */
    private class LRDialogAction extends AbstractAction {

        private LoadRatingType data;

        private boolean readOnly;

        /**
         * This will launch the load rating dialog
         */
        public LRDialogAction() {
            super();
            // Starts read-only, so the dialog allows no changes until setReadOnly is called.
            readOnly = true;
            putValue(Action.NAME, LangStringResources
                    .getString("ButtonTextField.dots")); //$NON-NLS-1$
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            Data domainData = null;

            // Data already loaded is reused. Otherwise it is read from the parent object, and a
            // null result (a failed read or no data) shows no dialog and leaves the rating
            // unchanged.
            if (data.isDataLoaded()) {
                handleShowingLoadRatingDialog(data.getDomainData());
            }
            else {
                domainData = LoadRatingUtilities.handleMakeCallForLoadRating(this.data.getParentReference());
                if (domainData != null) {
                    try {
                        this.data.setDomainObject(domainData, null);
                        this.data.getDomainData().setUniqueProp(domainData.getUniqueProp());
                        // The rating is marked loaded only after the domain object is set, so if
                        // setting fails the flag stays false and the next click reads the data
                        // again.
                        this.data.setDataLoaded(true);
                        handleShowingLoadRatingDialog(this.data.getDomainData());
                    }
                    catch (InvalidPropertyException e) {
                        logger.error("Not able to set Load Rating Domain Object", e);
                    }
                }
            }
        }

        /**
         * @param data the load rating shown by the dialog
         */
        public void setData(LoadRatingType data) {
            this.data = data;
        }

        /**
         * @param readOnly true if the dialog must not allow changes
         */
        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        /**
         * Handle showing of the LoadRating Dialog.
         * 
         * @param domainData the Data to be displayed.
         */
        private void handleShowingLoadRatingDialog(Data domainData) {
            LoadRatingDataListImpl list;
            boolean dialogApproved = false;
            try {
                list = new LoadRatingDataListImpl(domainData);

            }
            catch (Exception e) {
                // If the list cannot be built, no dialog is shown and the modified flag keeps its
                // old value.
                logger.error("Unable to create LoadRating data.", e);
                return;
            }

            dialogApproved = LoadRatingController.showLoadRatingDialog(JOptionPane
                    .getRootFrame(), list, readOnly);
            // Modified is sticky: a rating that was already modified stays modified even when this
            // dialog is cancelled.
            this.data.setModified(this.data.isModified() || dialogApproved);
        }

    }

}
