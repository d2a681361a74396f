/*
 * Shows the graphic color and flash preferences in an editable table whose model comes from
 * GraphicSettingsViewData, and writes edited values into the shared SystemPreferenceManager. The
 * constructor registers this panel as a listener on that model, so each edit fires a panel-changed
 * event. saveSystemChanges first commits any open cell edit, then copies every view-data value
 * into the manager, but only if the view data reports a change. applyChanges discards any open
 * edit and reloads the view data from the manager. cleanup detaches the listener and drops the
 * table and view data, so the panel is not usable afterwards.
 */
package com.rennovio.metasys.ui.component.preferences.graphics;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.PreferencesPanel;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.util.BitSet;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class is responsible for displaying the graphic settings panel
 */
public class GraphicSettingsPanel extends PreferencesPanel implements TableModelListener {
    private static final long serialVersionUID = 31L;
    /**
     * Initialized before the constructor body runs, so the table exists when the constructor
     * assigns its model.
     */
    private GenericObjectView theGOV = createGOV();
    private GraphicSettingsViewData viewData = null;

    public GraphicSettingsPanel(ParentContainer parent) {
        super(parent);
        setLayout(new BorderLayout());

        // Passes the user's system-edit authorization into the view data, which then supplies the
        // table model.
        viewData = new GraphicSettingsViewData(isUserAuthorizedForSystemEdit());
        MetasysGOVModel model = viewData.getGOVModel();
        setModelChangeListener(model);
        // Routes every model change to tableChanged.
        model.addTableModelListener(this);
        theGOV.setModel(model);
        // Cells are edited in place, and the table's own edit buttons are hidden, so saving goes
        // only through this panel's save methods.
        theGOV.setEditMode(true);
        theGOV.hideEditButtons();
        JPanel mainPanel = new JPanel(new BorderLayout());
        // The inherited system panel sits above the table.
        mainPanel.add(systemPanel, BorderLayout.NORTH);
        mainPanel.add(theGOV, BorderLayout.CENTER);
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Fired when a change is made to something on the GOV.
     * 
     * @param e the table model event
     */
    public void tableChanged(TableModelEvent e) {
        // Any model event, whatever its row or column, marks the panel as changed.
        firePanelChangedEvent();
    }

    public String getInvalidFieldNames() {
        return null;
    }

    public BitSet isChanged() {
        // Only bit 0 is ever set, and it mirrors viewData.isModified(); for example, a modified
        // panel gives {0}, an unmodified one an empty set.
        BitSet changedBitSet = new BitSet(3);
        changedBitSet.set(0, viewData.isModified());
        return changedBitSet;
    }

    @Override
    public boolean isPanelChanged() {
        // The panel counts as changed whenever the model returns any non-null modified data.
        return theGOV.getModel().getModifiedData() != null;
    }

    @Override
    public boolean areExpertChangesValid() {
        // There are no expert settings here, so there is nothing to validate.
        return true;
    }

    @Override
    public boolean saveExpertChanges() {
        // Returns false because no expert changes are saved.
        return false;
    }

    @Override
    public boolean areUserChangesValid() {
        return true;
    }

    @Override
    public boolean saveUserChanges() {
        return false;
    }

    @Override
    public boolean areSystemChangesValid() {
        // Valid only while the model reports no invalid fields.
        return !theGOV.getModel().hasInvalidFields();
    }

    @Override
    public boolean saveSystemChanges() {
        // Committing the editor first makes a value still being typed reach the view data before
        // isModified is checked.
        if (theGOV.isEditing()) {
            // Force the cell editor to commit the edit, if GOV is in edit mode.
            theGOV.getCellEditor().stopCellEditing();
        }

        // Update the system preferences if necessary.
        boolean wereChangesMade = viewData.isModified();
        // Nothing is written when there are no changes, and the return value then tells the caller
        // that nothing was saved.
        if (wereChangesMade) {
            ISystemPreferenceManager systemPreferences = SystemPreferenceManager.getInstance();
            systemPreferences.setFanRunningAsColor(viewData.getFanRunningColor());
            systemPreferences.setStatusAlarmAsColor(viewData.getStatusAlarmColor());
            systemPreferences.setStatusInaccessibleAsColor(viewData.getStatusInaccessibleColor());
            systemPreferences.setStatusNormalAsColor(viewData.getStatusNormalColor());
            systemPreferences.setStatusOutOfServiceAsColor(viewData.getStatusOutOfServiceColor());
            systemPreferences.setStatusOfflineAsColor(viewData.getStatusOfflineColor());
            systemPreferences.setStatusOverriddenAsColor(viewData.getStatusOverriddenColor());
            systemPreferences.setStatusTroubleAsColor(viewData.getStatusTroubleColor());
            systemPreferences.setStatusAboveSetpointAsColor(viewData.getStatusAboveSetpointColor());
            systemPreferences.setStatusBelowSetpointAsColor(viewData.getStatusBelowSetpointColor());
            systemPreferences.setStatusUnoccupiedAsColor(viewData.getStatusUnoccupiedColor());
            
            systemPreferences.setFanRunningAsColor(viewData.getFanRunningColor());
            systemPreferences.setFanStoppedAsColor(viewData.getFanStoppedColor());

            systemPreferences.setState0AsColor(viewData.getState0Color());
            systemPreferences.setState1AsColor(viewData.getState1Color());
            systemPreferences.setState2AsColor(viewData.getState2Color());
            systemPreferences.setState3AsColor(viewData.getState3Color());
            systemPreferences.setAllOtherStatesAsColor(viewData.getAllOtherStatesColor());
            
            systemPreferences.setFlashAltAsColor(viewData.getFlashAltColor());
            // Flash rate and shape flash type are stored along with the colors.
            systemPreferences.setFlashRate(viewData.getFlashRate());
            
            systemPreferences.setBasicShapeFlashType(viewData.getBasicShapeFlashType());
        }
        
        return wereChangesMade;
    }

    @Override
    public void applyChanges() {
        // Cancelling the edit drops any typed value, so the open editor cannot write it back over
        // the reloaded data.
        if (theGOV != null && theGOV.isEditing()) {
            theGOV.getCellEditor().cancelCellEditing();
        }
        
        ISystemPreferenceManager systemPreferenceManager = SystemPreferenceManager.getInstance();
        // Replaces any unsaved edits with the values currently held by the manager.
        viewData.loadSystemPreferencesValues(systemPreferenceManager);
    }

    @Override
    protected void cleanup() {
        if (theGOV.getModel() != null) {
            // Unhooks this panel so later model events no longer reach it.
            theGOV.getModel().removeTableModelListener(this);
        }
        if (theGOV != null) {
            remove(theGOV);
            theGOV = null;
        }
        if (viewData != null) {
            viewData = null;
        }
        // Also removes the main panel and the system panel it holds.
        removeAll();
    }
}
