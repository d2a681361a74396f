package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * UI Panel for alarm settings.
 * 
 */
public class AlarmSettingsPanel extends PreferencesPanel
{
    private static final long serialVersionUID = 31L;

    private JLabel           sysPrefLabel     = new JLabel(LangStringResources.getString("preferences.system"));
    private GenericObjectView       gov              = new GenericObjectView();
    private AlarmSettingViewData    viewData         = null;

    private JScrollPane levelScrollPane = new JScrollPane();
    private AlarmLevelPrefTable prioLevelTable = new AlarmLevelPrefTable();
    private AlarmLevelPrefTableModel levelModel = new AlarmLevelPrefTableModel();
    private PanelChangeListener changeListener = new PanelChangeListener();

    /**
     * Ctor with parent container parameter
     * 
     * @param container
     *            parent GUI container
     */
    public AlarmSettingsPanel(ParentContainer container)
    {
        super (container);
        this.initUI();
    }

    /**
     * Initializes the UI.
     */
    private void initUI()
    {
        JSplitPane splitPane;
        JPanel originPanel;
        GridBagConstraints constraints;
        JButton button;
        JLabel label;
        Font f =
            new Font(sysPrefLabel.getFont().getName(),  Font.BOLD, sysPrefLabel.getFont().getSize());
        sysPrefLabel.setFont(f);

        // Edit rights are read once here; the label, buttons and row selection below use the same
        // check, so a user without system edit rights gets a read-only view.
        viewData = new AlarmSettingViewData(isUserAuthorizedForSystemEdit().booleanValue());
        MetasysGOVModel model = viewData.getGOVModel();
        
        // listen for modifications
        this.setModelChangeListener(model);
        // The same listener is attached to the settings model and, later, to the level model, so
        // an edit in either table fires a panel change event.
        model.addTableModelListener(this.changeListener);

        gov.setModel(model);
        gov.setEditMode(true);
        // Edit mode stays on so cells can be edited in place, while saving and cancelling are left
        // to the preference dialog's own buttons.
        gov.hideEditButtons();

        this.setLayout(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        this.add(sysPrefLabel, BorderLayout.NORTH);
        this.add(splitPane, BorderLayout.CENTER);

        splitPane.add(gov, "top");
        // The settings view gets a fixed 125 pixels at the top; the level table takes the rest of
        // the space.
        splitPane.setDividerLocation(125);

        originPanel = new JPanel(new GridBagLayout());
        splitPane.add(originPanel, "bottom");

        // Instructions label
        constraints = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        label = new JLabel(LangStringResources.getString("preferences.level.instructions"));
        label.setOpaque(true);
        label.setBackground(UIManager.getColor ( "JCI.background" ));
        label.setForeground(UIManager.getColor ( "JCI.foreground" ));
        label.setVisible(isUserAuthorizedForSystemEdit().booleanValue());
        originPanel.add(label, constraints);
        
        // Button Panel
        constraints = new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button = new JButton(this.prioLevelTable.getInsertAction());
        button.setVisible(isUserAuthorizedForSystemEdit().booleanValue());
        buttonPanel.add(button);
        button = new JButton(this.prioLevelTable.getDeleteAction());
        button.setVisible(isUserAuthorizedForSystemEdit().booleanValue());
        buttonPanel.add(button);

        originPanel.add(buttonPanel, constraints);

        // Table
        constraints = new GridBagConstraints(0, 2, 1, 1, 1, 0.5, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        levelScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        originPanel.add(levelScrollPane, constraints);

        this.levelModel.addTableModelListener(this.changeListener);
        prioLevelTable.setModel(levelModel);
        levelScrollPane.getViewport().setView(prioLevelTable);
        // Single cells cannot be selected, only whole rows, and only for authorised users; row
        // selection is what the delete action works on.
        prioLevelTable.setCellSelectionEnabled(false);
        prioLevelTable.setRowSelectionAllowed(isUserAuthorizedForSystemEdit().booleanValue());
        
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Check whether there is any change on this panel
     * 
     * @return bit 0 set if change on system preferences
     */
    @Override
    public BitSet isChanged()
    {
        // Only bit 0 (system preferences) is ever set; this panel never reports user or expert
        // changes.
        BitSet changeBits = new BitSet(3);
        changeBits.set(0, isPanelChanged());
        return changeBits;
    }

    /**
     * Determine if user changes are valid.
     * 
     * @return true if user changes are valid, false otherwise
     */
    @Override
    public boolean areUserChangesValid()
    {
        // User preferences are not edited on this panel, so there is nothing to validate or save
        // at user level.
        return true;
    }

    /**
     * Save user changes
     * 
     * @return true if a value in the preferences changed false otherwise
     */
    @Override
    public boolean saveUserChanges()
    {
        return false;
    }

    /**
     * Determine if system changes are valid.
     * 
     * @return true if system changes are valid, false otherwise
     */
    @Override
    public boolean areSystemChangesValid()
    {
        // A cell still being edited has not reached its model yet, so the edit is committed
        // first; otherwise validation would judge the old value.
        commitCellEdits();
        
        return this.viewData.isValid() && this.levelModel.isValid();
    }

    /**
     * Commits any cell still being edited in the level table and in the GOV.
     */
    private void commitCellEdits()
    {
        if(this.prioLevelTable.isEditing())
        {
            this.prioLevelTable.getCellEditor().stopCellEditing();
        }
        if(gov.isEditing())
        {
            gov.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Save system changes
     * 
     * @return true if a value in the preferences changed false otherwise
     */
    @Override
    public boolean saveSystemChanges()
    {
        ISystemPreferenceManager prefs;
        boolean changed = false;
        
        commitCellEdits();

        // store the alarm levels and the other modified values
        if(this.viewData.isModified() || this.levelModel.isModified() )
        {
            changed = true;
            prefs = SystemPreferenceManager.getInstance();
            prefs.setAlarmLevels( this.levelModel.getLevels() );
            this.levelModel.resetModifiedFlags();
            prefs.setAudioSoundInterval(this.viewData.getSoundInterval());
            prefs.setUseDefaultSystemBeep(this.viewData.getSystemBeep());
            prefs.setUseTranslucentColors(this.viewData.getTranslucentColors());
            this.viewData.clearModified();
        }

        return changed;
    }

    /**
     * Determine whether the panel has been modified
     * 
     * @return true if values have not been saved
     */
    @Override
    public boolean isPanelChanged()
    {
        AlarmLevel[] lOldLevels = SystemPreferenceManager.getInstance().getAlarmLevels();
        // The result depends only on the two modified flags; the sorted arrays do not affect the
        // return value.
        AlarmLevel[] lNewLevels = this.levelModel.getLevels();
       
        Arrays.sort(lOldLevels);
        Arrays.sort(lNewLevels);
        // return true if there was a reset or a change
        if (this.levelModel.isModified() || this.viewData.isModified())
        {
            return true;
        }
        return false;
    }

    /**
     * Determine if expert changes are valid.
     * 
     * @return true if expert changes are valid, false otherwise
     */
    @Override
    public boolean areExpertChangesValid()
    {
        return true;
    }

    /**
     * Save expert changes
     * 
     * @return true if a value in the preferences changed false otherwise
     */
    @Override
    public boolean saveExpertChanges()
    {
        return false;
    }

    /**
     * Gets the invalid field names for the preference
     * 
     * @return String with the names of the invalid fields
     */
    @Override
    public String getInvalidFieldNames()
    {
        // Invalid field names are collected from the settings view and the level table; each entry
        // starts on a new, indented line.
        String invalidFields = "";
        String tempString;
        tempString = this.getInvalidFieldNamesFromGOV(gov);

        if (tempString != null)
        {
            invalidFields += tempString;
        }
        
        if(!this.levelModel.isValid())
        {
            invalidFields += "\n   " + LangStringResources.getString("preferences.alarmPriority.error");
        }

        // return the generated value
        if (invalidFields.length() > 0)
        {
            return invalidFields;
        }
        return null;
    }
    
    /**
     * Discards all current data and reloads using the current values in the preferences manager.
     * 
     */
    @Override
    public void applyChanges()
    {
        ISystemPreferenceManager prefs;
        
        if(this.gov != null && this.gov.isEditing())
        {
            gov.getCellEditor().cancelCellEditing();
        }
        
        if(this.prioLevelTable != null && this.prioLevelTable.isEditing())
        {
            this.prioLevelTable.getCellEditor().cancelCellEditing();
        }
        
        prefs = SystemPreferenceManager.getInstance();

        // The levels are reloaded before the view data; both models notify the shared listener, so
        // the panel change event is fired again after the reload.
        this.levelModel.setLevels(prefs.getAlarmLevels());
        this.viewData.setSystemPreferencesValues( prefs );
        
        gov.resizeColumns();
    }
    
    /**
     * Performs any necessary cleanup when the parent is shutting down.
     */
    @Override
    protected void cleanup()
    {
        // Nothing to do.
    }

    /**
     * Listener to detect changes on the alarm levels and the settings model
     * so the panel can report that it has changed.
     * 
     */
    private class PanelChangeListener implements TableModelListener, ChangeListener
    {
        /**
         * {@inheritDoc}
         * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
         */
        @Override
        public void tableChanged(TableModelEvent event)
        {
            // Re-validate.
            AlarmSettingsPanel.this.firePanelChangedEvent();
        }

        @Override
        public void stateChanged(ChangeEvent e)
        {
            // Re-validate.
            AlarmSettingsPanel.this.firePanelChangedEvent();
        }
    }
}
