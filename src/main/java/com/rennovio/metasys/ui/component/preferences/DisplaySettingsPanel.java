/*
 * Builds a preferences panel that shows system-wide display settings in the top half of a vertical
 * split pane and per-user display settings in the bottom half, each as an editable property grid.
 * applyChanges must run before the grids hold data: it reads the system and user preference
 * managers, turns each setting into a Property inside a View, installs the Views in fresh
 * MetasysGOVModel instances and registers the panel as their table-model listener. Edits arrive in
 * tableChanged, which keeps the changed flags current and asks for confirmation when alarm pop-ups
 * are switched off. saveSystemChanges and saveUserChanges read each model's modified View and
 * route every property id to the matching preference-manager setter, while cleanup detaches the
 * listeners and removes the grids.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 Displays the system and user display settings preferences
 */
public class DisplaySettingsPanel extends PreferencesPanel implements TableModelListener
{

    /**
     * Grid for the per-user settings in the lower half; it gets a new model on each applyChanges
     * and is set to null by cleanup.
     */
    private GenericObjectView theUserGOV = null;
    private GenericObjectView theSystemGOV = null;
    /**
     * Held as its concrete type because saveUserChanges calls getCellDataType on it to read the
     * chosen startup-view node; it is null until applyChanges first runs.
     */
    private MetasysGOVModel theUserGOVModel;
    /**
     * True while either grid holds unsaved edits; changed only through setPanelChanged so
     * listeners are notified.
     */
    private boolean panelChanged = false;
    /**
     * Enum set ids for the command set, schedule display and navigation display choices, stored in
     * the Enum of each matching property.
     */
    private static final int COMMAND_SET_ENUM_SET_ID = 1234;
    private static final int DEFAULT_SCHEDULE_DISPLAY_ENUM_SET_ID = 1260;
    private static final int DEFAULT_NAVIGATION_DISPLAY_ENUM_SET_ID = 1428;
    /**
     * Last accepted value of the enable-alarm-pop-ups setting; applyChanges seeds it from the
     * stored preference and tableChanged uses it to spot a change from on to off.
     */
    private boolean currentEnableAlarmPopupSelection;

    public DisplaySettingsPanel(ParentContainer parent)
    {
        super(parent);

        // Both grids start empty here; applyChanges later gives each one a model built from the
        // stored preferences.
        theUserGOV = createGOV();
        theSystemGOV = createGOV();

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);

        JPanel theSystemPanel = new JPanel(new BorderLayout());
        JPanel theUserPanel = new JPanel(new BorderLayout());
        // systemPanel and userPanel are not declared in this class, so they come from the
        // superclass; each sits above its grid as a header.
        theSystemPanel.add(systemPanel, BorderLayout.NORTH);
        theSystemPanel.add(theSystemGOV, BorderLayout.CENTER);
        theUserPanel.add(userPanel, BorderLayout.NORTH);
        theUserPanel.add(theUserGOV, BorderLayout.CENTER);

        splitPane.setTopComponent(theSystemPanel);
        splitPane.setBottomComponent(theUserPanel);
        // A 140-pixel divider gives the system section a fixed initial height, and the one-touch
        // arrows let the user collapse either half.
        splitPane.setDividerLocation(140);

        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     isPanelChanged Indicates whether the panel has been changed by the user.
     @return boolean
     */
    public boolean isPanelChanged()
    {
        return panelChanged;
    }

    /**
     setPanelChanged Sets the value of the panel changed flag
     @param panelChanged boolean
     */
    private void setPanelChanged(boolean panelChanged)
    {
        // The event is fired on every call, including when the value is unchanged, so listeners
        // can resynchronise after applyChanges.
        this.panelChanged = panelChanged;
        this.firePanelChangedEvent();
    }

    /**
     tableChanged notification that fires whenever the gov value changes.
     Overridden from TableModelListener.
     @param e TableModelEvent
     */
    public void tableChanged(TableModelEvent e)
    {
        // A null modified-data result from both models means neither grid has pending edits; any
        // edit in either grid moves to the else branch.
        if (this.theUserGOV.getModel().getModifiedData() == null && this.theSystemGOV.getModel().getModifiedData() == null)
        {
            // The flag is cleared only when the parent is a PreferencesDialog, and the parent's
            // own changed flag is never reset here, only set to true below.
            if(parent instanceof PreferencesDialog)
            {
                setPanelChanged(false);
            }
        }
        else
        {
            setPanelChanged(true);
            parent.setChanged(true);
        }


        //conditional confirmation dialog for enable alarm pop ups (property 70069)
        if(e.getSource() == this.theUserGOV.getModel())
        {
            // The cell value at the event's row and column is compared by reference with the
            // property data for id 70069 (enable alarm pop-ups), so only an edit to that cell goes
            // on.
            if(this.theUserGOV.getModel().getValueAt(e.getFirstRow(), e.getColumn())  == ((MetasysGOVModel)this.theUserGOV.getModel()).getPropertyData(70069))
            {
                final Data currentValue = (Data)((MetasysGOVModel)this.theUserGOV.getModel()).getPropertyData(70069).getDomainObject();
                // Prompt only on a change from on to off; when the tracked value is already false,
                // the else branch just records the new value, so turning it back on arms the
                // prompt again.
                if (currentEnableAlarmPopupSelection)
                {
                    //The value was turned off, display warning message
                    if (!currentValue.getBooleanVal().getValue())
                    {
                        // Deferred with invokeLater so the modal dialog opens after the current
                        // table event has finished.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                //display warning and set back on if the user cancels
                                String invalidDialogTitle = LangStringResources.getString("preferences.defaultEnableAlarmPopUps.warning.title");
                                String invalidDialogMessage = LangStringResources.getString("preferences.defaultEnableAlarmPopUps.warning.message");
                                int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(DisplaySettingsPanel.this), invalidDialogMessage, invalidDialogTitle, JOptionPane.YES_NO_OPTION);
                                // Any answer other than Yes, including closing the dialog, puts
                                // the value back to true and clears the modified mark so a save
                                // does not write it; the tracked value stays true.
                                if(result != JOptionPane.YES_OPTION)
                                {
                                    //the user selected no, so set the option back to true
                                    currentValue.setBooleanVal(true);
                                    ((MetasysGOVModel)DisplaySettingsPanel.this.theUserGOV.getModel()).getPropertyData(70069).setModified(false);

                                    //refresh the value shown in the field
                                    DisplaySettingsPanel.this.theUserGOV.requestFocusCurrentComponent();
                                }
                                else
                                    currentEnableAlarmPopupSelection = false;
                            }
                        });
                    }
                }
                else
                    currentEnableAlarmPopupSelection = currentValue.getBooleanVal().getValue();
            }
        }
    }

    /**
     * Builds the system View with three subgroups (view settings, query results, print settings)
     * under one group with id 1; values come from the system preference manager.
     */
    private View buildSystemView()
    {
        final ISystemPreferenceManager preferenceManager = SystemPreferenceManager.getInstance();
        // One authorization check sets the write flag for every system property, so an
        // unauthorized user sees the whole system section read-only.
        final Boolean writable = isUserAuthorizedForSystemEdit();
        Property timeSyncProp = new Property();
        timeSyncProp.setId(new Integer(70010));
        timeSyncProp.setLabel(LangStringResources.getString("preferences.serverTimeSync"));
        timeSyncProp.setW(writable);
        Data timeSyncData = new Data();
        Unit timeSyncUnit = new Unit();

        // The server time sync value is limited to 5 to 60 and carries a unit on its numeric part;
        // the current value is stored as an unsigned short.
        UniqueProp timeSyncRange = DomainObjectBuilderUtilities.createRange("5", "60");
        int currentTimeSync = preferenceManager.getServerTimeSync();
        timeSyncUnit.setValue(new Integer("72"));
        timeSyncRange.getNumericProp().setUnit(timeSyncUnit);
        timeSyncData.setUniqueProp(timeSyncRange);
        IntegerPointer timeSyncInt = new IntegerPointer(currentTimeSync);
        timeSyncData.setUnsignedShort(timeSyncInt);
        timeSyncProp.setData(timeSyncData);

        Property maxResultsInSearch = new Property();
        maxResultsInSearch.setId(new Integer(70011));
        maxResultsInSearch.setLabel(LangStringResources.getString("preferences.maxResultsInSearch"));
        maxResultsInSearch.setW(writable);
        int globalMaxResults = MetasysProperties.getGlobalSearchMaxResults();

        Data maxResultsData = new Data();

        // The upper bound follows the global search limit; with a limit of 500, for example, the
        // allowed range is 10 to 500.
        UniqueProp maxResultsRange = DomainObjectBuilderUtilities.createRange("10", String.valueOf(globalMaxResults));

        maxResultsData.setUniqueProp(maxResultsRange);
        // In config service mode the value comes from the SCT global search setting;
        // saveSystemChanges takes the same branch, so the value is written back to the setting it
        // came from.
        if (MetasysProperties.serviceModeIsConfig())
        {
            int maxScheduleResults = preferenceManager.getMaxResultsInSCTGlobalSearch();
            maxResultsData.setUnsignedShort(new IntegerPointer(maxScheduleResults));
        }
        else
        {
            int maxMonitorResults = preferenceManager.getMaxResultsInGlobalSearch();
            maxResultsData.setUnsignedShort(new IntegerPointer(maxMonitorResults));
        }
        maxResultsInSearch.setData(maxResultsData);

        Property selectPaperSize = new Property();
        selectPaperSize.setId(new Integer(70054));
        selectPaperSize.setLabel(LangStringResources.getString("preferences.defaultPaperSize"));
        selectPaperSize.setW(writable);
        Data selectPaperData = new Data();
        com.rennovio.domain.core.Enum currentPaperSize = new com.rennovio.domain.core.Enum();
        currentPaperSize.setSet(new Integer(1224));
        // Enum content holds the paper size as a decimal string; saveSystemChanges parses it back
        // with new Integer.
        currentPaperSize.setContent(String.valueOf(preferenceManager.getDefaultPaperSize()));
        selectPaperData.setEnum(currentPaperSize);
        selectPaperSize.setData(selectPaperData);


        Property hideUnauthorizedCmd = new Property();
        hideUnauthorizedCmd.setId(new Integer(70055));
        hideUnauthorizedCmd.setLabel(LangStringResources.getString("preferences.defaultHideUnAuthorizedCmd"));
        hideUnauthorizedCmd.setW(writable);
        Data hideUnauthorizedCmdData = new Data();
        BooleanPointer currentCmd = new BooleanPointer(preferenceManager.getDefaultHideUnauthorizedCmd());
        hideUnauthorizedCmdData.setBooleanVal(currentCmd);
        hideUnauthorizedCmd.setData(hideUnauthorizedCmdData);

        Property newEntryTimeFrame = new Property();
        newEntryTimeFrame.setId(new Integer(70063));
        newEntryTimeFrame.setLabel(LangStringResources.getString("preferences.newEntryTimeframe"));
        newEntryTimeFrame.setW(writable);
        Data newEntryData = new Data();
        Unit timeFrameUnit = new Unit();

        // The new-entry timeframe uses its own 5 to 60 range and unit; the timeSyncInt variable is
        // reused below to hold its value.
        final UniqueProp currTimeFrameRange = DomainObjectBuilderUtilities.createRange("5", "60");
        currTimeFrameRange.getNumericProp().setUnit(timeFrameUnit);
        timeFrameUnit.setValue(new Integer("15"));
        newEntryData.setUniqueProp(currTimeFrameRange);
        final int newTimeFrame = preferenceManager.getNewEntryTimeframe();
        timeSyncInt = new IntegerPointer(newTimeFrame);
        newEntryData.setUnsignedShort(timeSyncInt);
        newEntryTimeFrame.setData(newEntryData);

        //group information
        Collection subGroups = new ArrayList();

        Collection<Property> viewSettingGroup = new ArrayList<Property>();
        viewSettingGroup.add(timeSyncProp);
        viewSettingGroup.add(hideUnauthorizedCmd);
        // The timeframe property is always built but is placed in the view settings subgroup only
        // outside config mode.
        if(!MetasysProperties.serviceModeIsConfig())
            viewSettingGroup.add(newEntryTimeFrame);
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.viewSettings"), viewSettingGroup));

        Collection<Property> queryResultsGroup = new ArrayList<Property>();
        queryResultsGroup.add(maxResultsInSearch);
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.queryResults"), queryResultsGroup));

        Collection<Property> printSettingsGroup = new ArrayList<Property>();
        printSettingsGroup.add(selectPaperSize);
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.printSettings"),  printSettingsGroup));

        // Every subgroup goes into a single group, and that group is the View's only group.
        Group metasysPrefs = new Group();
        metasysPrefs.setId(new Integer("1"));
        metasysPrefs.setSubGroup(subGroups);

        Collection<Group> systemGroups = new ArrayList<Group>();
        systemGroups.add(metasysPrefs);
        View prefsView = new View();
        prefsView.setGroup(systemGroups);

        return prefsView;
    }

    /**
     * Builds the user View; every user property is writable, unlike the system view, which depends
     * on authorization.
     */
    private View buildUserView()
    {
        final IUserPreferenceManager prefManager = UserPreferenceManager.getInstance();

        Property defToAdvancedView = new Property();
        defToAdvancedView.setId(new Integer(70006));
        defToAdvancedView.setLabel(LangStringResources.getString("preferences.defToAdvancedView"));
        defToAdvancedView.setW(Boolean.TRUE);
        Data defToAdvancedViewData = new Data();
        BooleanPointer advView = new BooleanPointer(prefManager.getDefaultToAdvancedView());
        defToAdvancedViewData.setBooleanVal(advView);
        defToAdvancedView.setData(defToAdvancedViewData);


        Property enableLabels = new Property();
        enableLabels.setId(new Integer(70008));
        enableLabels.setLabel(LangStringResources.getString("preferences.extLblsEnabled"));
        enableLabels.setW(Boolean.TRUE);
        Data enableLabelData = new Data();
        BooleanPointer enableLabelsInfo = new BooleanPointer(prefManager.getEnableExtendedLabels());
        enableLabelData.setBooleanVal(enableLabelsInfo);
        enableLabels.setData(enableLabelData);

        Property detachNavTree = new Property();
        detachNavTree.setId(new Integer(70007));
        detachNavTree.setLabel(LangStringResources.getString("preferences.detachNavTree"));
        detachNavTree.setW(Boolean.TRUE);
        Data detachNavTreeData = new Data();
        BooleanPointer detachNavTreeInfo = new BooleanPointer(prefManager.getDetachNavTree());
        detachNavTreeData.setBooleanVal(detachNavTreeInfo);
        detachNavTree.setData(detachNavTreeData);

        Property enableAlarmPopUps = new Property();
        enableAlarmPopUps.setId(new Integer(70069));
        enableAlarmPopUps.setLabel(LangStringResources.getString("preferences.defaultEnableAlarmPopUps"));
        enableAlarmPopUps.setW(Boolean.TRUE);
        Data enableAlarmPopUpsData = new Data();
        // The starting value of this property is the same stored preference that applyChanges
        // copies into currentEnableAlarmPopupSelection, so both begin in agreement.
        BooleanPointer enableAlarmPopUpsInfo = new BooleanPointer(prefManager.getDefaultEnableAlarmPopUps());
        enableAlarmPopUpsData.setBooleanVal(enableAlarmPopUpsInfo);
        enableAlarmPopUps.setData(enableAlarmPopUpsData);

        Property paneLayout = new Property();
        paneLayout.setId(new Integer(70026));
        paneLayout.setLabel(LangStringResources.getString("preferences.defDisplayLayout"));
        paneLayout.setW(Boolean.TRUE);
        Data paneLayoutData = new Data();
        com.rennovio.domain.core.Enum panelLayoutEnum = new com.rennovio.domain.core.Enum();
        panelLayoutEnum.setSet(new Integer(1199));
        // Panel layout and command set are enum choices whose content is the stored integer as a
        // string; saveUserChanges parses it back with new Integer.
        panelLayoutEnum.setContent(String.valueOf(prefManager.getDefaultPanelLayout()));
        paneLayoutData.setEnum(panelLayoutEnum);
        paneLayout.setData(paneLayoutData);

        Property defaultCommandSet = new Property();
        defaultCommandSet.setId(new Integer(70056));
        defaultCommandSet.setLabel(LangStringResources.getString("preferences.defCommandSet"));
        defaultCommandSet.setW(Boolean.TRUE);
        Data defaultCommandSetData = new Data();
        com.rennovio.domain.core.Enum selectedCommandSet = new com.rennovio.domain.core.Enum();
        selectedCommandSet.setSet(new Integer(COMMAND_SET_ENUM_SET_ID));
        selectedCommandSet.setContent(String.valueOf(prefManager.getDefaultCommandSet()));
        defaultCommandSetData.setEnum(selectedCommandSet);
        defaultCommandSet.setData(defaultCommandSetData);

        Property graphicLoadDelay = new Property();
        graphicLoadDelay.setId(new Integer(70070));
        graphicLoadDelay.setLabel(LangStringResources.getString("preferences.defaultGraphicLoadDelay"));
        graphicLoadDelay.setW(Boolean.TRUE);
        Data graphicLoadDelayData = new Data();
        Unit graphicLoadDelayUnit = new Unit();

        // The graphic load delay range is 0 to 60 (the local name timeSyncRange is reused here),
        // with its own unit and an unsigned short value.
        UniqueProp timeSyncRange = DomainObjectBuilderUtilities.createRange("0", "60");
        int delay = prefManager.getDefaultGraphicLoadDelay();
        graphicLoadDelayUnit.setValue(new Integer("73"));
        timeSyncRange.getNumericProp().setUnit(graphicLoadDelayUnit);
        graphicLoadDelayData.setUniqueProp(timeSyncRange);
        IntegerPointer loadDelayPtr = new IntegerPointer(delay);
        graphicLoadDelayData.setUnsignedShort(loadDelayPtr);
        graphicLoadDelay.setData(graphicLoadDelayData);

        //group information
        Collection subGroups = new ArrayList();

        Collection<Property> generalDisplayGroup = new ArrayList<Property>();
        generalDisplayGroup.add(defToAdvancedView);
        generalDisplayGroup.add(enableLabels);
        generalDisplayGroup.add(defaultCommandSet);
        // In config mode this general subgroup, with three properties, is the only user subgroup.
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.generaldisplaysettings"), generalDisplayGroup));

        // Outside config mode the online subgroup holds alarm pop-ups, the detached tree, pane
        // layout, four startup views and load delay, and the schedule and navigation display
        // choices are added to the general property list.
        if(!MetasysProperties.serviceModeIsConfig())
        {

            Collection<Property> onlineDisplayGroup = new ArrayList<Property>();
            onlineDisplayGroup.add(enableAlarmPopUps);
            onlineDisplayGroup.add(detachNavTree);
            onlineDisplayGroup.add(paneLayout);
            // Startup slots 1 to 4 become properties 70029 to 70032; saveUserChanges maps the same
            // ids back to slots 1 to 4.
            onlineDisplayGroup.add(getStartupView(1));
            onlineDisplayGroup.add(getStartupView(2));
            onlineDisplayGroup.add(getStartupView(3));
            onlineDisplayGroup.add(getStartupView(4));
            onlineDisplayGroup.add(graphicLoadDelay);
            subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.onlinedisplaysettings"), onlineDisplayGroup));

            Property defaultScheduleDisplay = new Property();
            defaultScheduleDisplay.setId(new Integer(70057));
            defaultScheduleDisplay.setLabel(LangStringResources.getString("preferences.defScheduleDisplay"));
            defaultScheduleDisplay.setW(Boolean.TRUE);
            Data defaultScheduleDisplayData = new Data();
            com.rennovio.domain.core.Enum selectedScheduleDisplay = new com.rennovio.domain.core.Enum();
            selectedScheduleDisplay.setSet(new Integer(DEFAULT_SCHEDULE_DISPLAY_ENUM_SET_ID));
            selectedScheduleDisplay.setContent(String.valueOf(prefManager.getDefaultScheduleDisplay()));
            defaultScheduleDisplayData.setEnum(selectedScheduleDisplay);
            defaultScheduleDisplay.setData(defaultScheduleDisplayData);
            generalDisplayGroup.add(defaultScheduleDisplay);

            Data navigationDisplayValue = new Data();
            navigationDisplayValue.setEnum(new com.rennovio.domain.core.Enum());
            // This Enum is built through getEnum after setEnum, and receives its set id and
            // content in place.
            navigationDisplayValue.getEnum().setSet(DEFAULT_NAVIGATION_DISPLAY_ENUM_SET_ID);
            navigationDisplayValue.getEnum().setContent(String.valueOf(prefManager.getDefaultNavigationDisplay()));

            Property navigationDisplay = new Property();
            navigationDisplay.setId(new Integer(70058));
            navigationDisplay.setLabel(LangStringResources.getString("preferences.defNavigationDisplay"));
            navigationDisplay.setW(Boolean.TRUE);
            navigationDisplay.setData(navigationDisplayValue);
            generalDisplayGroup.add(navigationDisplay);
        }

        Group metasysPrefs = new Group();
        metasysPrefs.setId(new Integer("1"));
        metasysPrefs.setSubGroup(subGroups);

        Collection<Group> systemGroups = new ArrayList<Group>();
        systemGroups.add(metasysPrefs);
        View prefsView = new View();
        prefsView.setGroup(systemGroups);

        return prefsView;
    }

    /**
     * Returns null for a slot outside 1 to 4; otherwise a writable object-reference property in
     * the UI view content category whose value is the stored startup reference, or empty when none
     * is stored.
     */
    private Property getStartupView(int startupNumber)
    {
        if (startupNumber <= 0 || startupNumber > 4)
        {
            return null;
        }

        final Property prop = new Property();
        prop.setW(Boolean.TRUE);
        prop.setN(Boolean.TRUE);
        switch(startupNumber)
        {
            case 1:
                // Each slot gets a fixed property id and its own localized label; the ids must
                // match the cases in saveUserChanges.
                prop.setId(new Integer(70029));
                prop.setLabel(LangStringResources.getString("preferences.startupViews1"));
                break;

            case 2:
                prop.setId(new Integer(70030));
                prop.setLabel(LangStringResources.getString("preferences.startupViews2"));
                break;

            case 3:
                prop.setId(new Integer(70031));
                prop.setLabel(LangStringResources.getString("preferences.startupViews3"));
                break;

            case 4:
                prop.setId(new Integer(70032));
                prop.setLabel(LangStringResources.getString("preferences.startupViews4"));
                break;
        }

        Data data = new Data();
        UniqueProp up = new UniqueProp();
        up.setCategory(DataType.UI_VIEW_CONTENT_CATEGORY);
        data.setUniqueProp(up);

        // The empty reference is the default and stays in place when the start list has no usable
        // entry for this slot.
        data.setObjref("");
        Vector list = UserPreferenceManager.getInstance().getStartList().getList();
        String ref = "";
        // Slot n reads list element n minus 1, so slot 3 needs a list of at least three entries
        // and a non-null third element that has params.
        if (list != null && list.size() >= startupNumber && list.get(startupNumber - 1) != null &&
                ((StartupView)list.get(startupNumber-1)).getParams() != null)
        {
            Vector params = ((StartupView)list.get(startupNumber-1)).getParams();
            if (params.size() > 0 && params.get(0) != null)
            {
                // Viewer type 1 means the first param holds an encoded folder reference, which is
                // decoded; saveStartupView writes type 1 with the matching encoding, so reading
                // and writing mirror each other.
                if (((StartupView)list.get(startupNumber-1)).getViewerType().intValue() == 1)
                {
                    // user defined viewer: the stored reference is an encoded folder reference
                    ref = StartupView.decodeUserViewFolderReference((String)params.get(0));
                    data.setObjref(ref);
                }
                else
                {
                    // Any other viewer type stores the plain reference string in the first param
                    // and uses it as is.
                    ref =(String)params.get(0);
                    data.setObjref(ref);
                }
            }
        }
        prop.setData(data);

        return prop;
    }

    /**
     isChanged Indicates which of the system and user settings have been modified.
     @return BitSet
     */
    public BitSet isChanged()
    {
        // Bit 0 reports system edits and bit 1 user edits; a modified View without a property list
        // counts as unchanged.
        final View systemModifiedData = (View)theSystemGOV.getModel().getModifiedData();
        final View userModifiedData = (View)theUserGOV.getModel().getModifiedData();

        // The constructor argument only sizes the set; just bits 0 and 1 are ever set.
        BitSet bitVector = new BitSet(3);
        bitVector.set(0, systemModifiedData != null && systemModifiedData.getPropertyList() != null);
        bitVector.set(1, userModifiedData != null && userModifiedData.getPropertyList() != null);
        return bitVector;
    }
    /**
     areChangesValid Indicates whether user changes are valid.
     Linked to the onscreen real time validation
     @return boolean
     */
    public boolean areUserChangesValid()
    {
        //if no fields are invalid, return true, otherwise return false.
        return !this.theUserGOV.getModel().hasInvalidFields();
    }

    /**
     save the changes made to the user preferences.
     @return boolean
     */
    public boolean saveUserChanges()
    {
        // True is returned whenever a modified View with a property list exists, even if none of
        // its ids match a case below.
        boolean modified = false;

        final View modifiedData = (View)theUserGOV.getModel().getModifiedData();
        if (modifiedData != null && modifiedData.getPropertyList() != null)
        {
            final Vector propertyList = modifiedData.getPropertyList();
            final IUserPreferenceManager prefManager = UserPreferenceManager.getInstance();
            final int size = propertyList.size();

            for(int i = 0; i < size; i++)
            {
                // Each modified property is routed by id; ids not listed in the switch are
                // ignored.
                final Property property = (Property)propertyList.get(i);

                switch(property.getId())
                {
                    case 70006:
                        prefManager.setDefaultToAdvancedView(property.getData().getBooleanVal().getValue());
                        break;

                    case 70007:
                        prefManager.setDetachNavTree(property.getData().getBooleanVal().getValue());
                        break;

                    case 70008:
                        prefManager.setEnableExtendedLabels(property.getData().getBooleanVal().getValue());
                        break;

                    case 70026:
                        // Enum content must be a numeric string here, since new Integer throws
                        // NumberFormatException on anything else.
                        prefManager.setDefaultPanelLayout(new Integer(property.getData().getEnum().getContent()));
                        break;

                    case 70056:
                        prefManager.setDefaultCommandSet(new Integer(property.getData().getEnum().getContent()));
                        break;
                    case 70057:
                        prefManager.setDefaultScheduleDisplay(new Integer(property.getData().getEnum().getContent()));
                        break;
                    case 70058:
                        prefManager.setDefaultNavigationDisplay(new Integer(property.getData().getEnum().getContent()));
                        break;
                    case 70069:
                        prefManager.setDefaultEnableAlarmPopUps(property.getData().getBooleanVal().getValue());
                        break;
                    case 70029:
                        // Startup views are read from the model's cell data type rather than from
                        // property data, because that object holds the chosen navigation node.
                        saveStartupView((ObjRefDataType)this.theUserGOVModel.getCellDataType((property.getId())), 1);
                        break;
                    case 70030:
                        saveStartupView((ObjRefDataType)this.theUserGOVModel.getCellDataType((property.getId())), 2);
                        break;
                    case 70031:
                        saveStartupView((ObjRefDataType)this.theUserGOVModel.getCellDataType((property.getId())), 3);
                        break;
                    case 70032:
                        saveStartupView((ObjRefDataType)this.theUserGOVModel.getCellDataType((property.getId())), 4);
                        break;

                    case 70070:
                        // The load delay is written from the unsigned short value, already checked
                        // against the 0 to 60 range on screen.
                        prefManager.setDefaultGraphicLoadDelay(property.getData().getUnsignedShort().getValue());
                        break;
                }
            }
            modified = true;
        }
        return modified;

    }

    /**
     * Turns the chosen navigation node into a stored reference and viewer type, then hands them to
     * the slot-based overload.
     */
    private void saveStartupView(ObjRefDataType type, int startupNumber)
    {
        NavNode node = type.getObjRef();

        String uri = null;
        int startupViewer = 0;
        // A user-defined view is stored as an encoded folder reference with viewer type 1; any
        // other node stores its plain reference with viewer type 0.
        if (node.getViewType() == "UserDefined")
        {
            uri = StartupView.encodeUserViewFolderReference(node);
            startupViewer = 1; // user defined viewer
        }
        else
        {
            uri = node.getReference();
        }

        saveStartupView(startupNumber, uri, startupViewer);
    }
    /**
     private method to support saving startup view information.
     */
    private void saveStartupView(int startupNumber, String ref, int viewerType)
    {
        // The StartupView in the user manager's start list is changed in place; slot n maps to
        // element n minus 1, and no separate setter is called to store it.
        Vector list = UserPreferenceManager.getInstance().getStartList().getList();
        StartupView view = (StartupView)list.elementAt(startupNumber - 1);
        // The reference only replaces an existing first param; when params are null or empty the
        // reference is dropped, but the viewer type below is still updated.
        if (view.getParams() != null && view.getParams().size() > 0)
        {
            view.getParams().set(0, ref);
        }
        view.setViewerType(viewerType);

    }


    /**
     areChangesValid Indicates whether system changes are valid.
     Linked to the onscreen real time validation
     @return boolean
     */
    public boolean areSystemChangesValid()
    {
        //if no fields are invalid, return true, otherwise return false.
        return !this.theSystemGOV.getModel().hasInvalidFields();
    }

    /**
     save the changes made to the system preferences.
     @return boolean
     */
    public boolean saveSystemChanges()
    {
        // Mirrors saveUserChanges for the system grid: true whenever a modified View with a
        // property list exists.
        boolean modified = false;
        final View systemModifiedData = (View)theSystemGOV.getModel().getModifiedData();

        if (systemModifiedData != null && systemModifiedData.getPropertyList() != null)
        {
            final Vector propertyList = systemModifiedData.getPropertyList();
            final ISystemPreferenceManager prefManager = SystemPreferenceManager.getInstance();
            final int size = propertyList.size();

            for(int i = 0; i < size; i++)
            {
                final Property property = (Property)propertyList.get(i);

                switch(property.getId())
                {
                    case 70010:
                        prefManager.setServerTimeSync(property.getData().getUnsignedShort().getValue());
                        break;

                    case 70011:
                        // The same config-mode test as buildSystemView decides which search limit
                        // receives the value.
                        if (MetasysProperties.serviceModeIsConfig())
                        {
                            prefManager.setMaxResultsInSCTGlobalSearch(property.getData().getUnsignedShort().getValue());
                        }
                        else
                        {
                            prefManager.setMaxResultsInGlobalSearch(property.getData().getUnsignedShort().getValue());
                        }
                        break;
                    case 70054:
                        // The paper size Enum content is parsed back to the integer that
                        // buildSystemView wrote as a string.
                        prefManager.setDefaultPaperSize(new Integer(property.getData().getEnum().getContent()));
                        break;
                    case 70055:
                        prefManager.setDefaultHideUnauthorizedCmd(property.getData().getBooleanVal().getValue());
                        break;
                    case 70063:
                        prefManager.setNewEntryTimeframe(property.getData().getUnsignedShort().getValue());
                        break;
                }
            }
            modified = true;
        }
        return modified;
    }

    /**
     areChangesValid Indicates whether expert changes are valid.
     This panel has no expert settings.
     @return boolean
     */
    public boolean areExpertChangesValid()
    {
        // There are no expert settings, so validation always passes.
        return true;
    }

    /**
     This panel has no expert settings to save.
     @return boolean
     */
    public boolean saveExpertChanges()
    {
        // Nothing is saved, so this always reports no modification.
        return false;
    }

    /**
     * Rebuilds both grids from the stored preferences, throwing away unsaved edits, and can run
     * again at any time after construction.
     */
    public void applyChanges()
    {
        // The old models are detached first so that they send no more events to tableChanged and
        // the panel is not registered twice.
        if(theSystemGOV.getModel() != null)
        {
            theSystemGOV.getModel().removeTableModelListener(this);
        }

        if(theUserGOV.getModel() != null)
        {
            theUserGOV.getModel().removeTableModelListener(this);
        }

        MetasysGOVModel gm = new MetasysGOVModel();
        gm.setConfiguring(false);
        gm.setEditMode(true);
        gm.setReference("SystemDisplayPreferences");
        // setModelChangeListener is called on each new model before its view data is set.
        setModelChangeListener(gm);

        gm.setViewData(buildSystemView());
        theSystemGOV.setModel(gm);

        theUserGOVModel = new MetasysGOVModel();
        theUserGOVModel.setConfiguring(false);
        theUserGOVModel.setEditMode(true);
        theUserGOVModel.setReference("UserDisplayPreferences");
        setModelChangeListener(theUserGOVModel);

        theUserGOVModel.setViewData(buildUserView());
        // The alarm pop-up tracker is reset to the stored value so a later off edit is compared
        // with what is saved, not with a discarded edit.
        currentEnableAlarmPopupSelection = UserPreferenceManager.getInstance().getDefaultEnableAlarmPopUps();
        theUserGOV.setModel(theUserGOVModel);

        // Listeners are added only after both models are built and installed, so changes made
        // while setting them up do not reach tableChanged.
        gm.addTableModelListener(this);
        this.theUserGOVModel.addTableModelListener(this);

        //user prefs panel must set to false.
        this.setPanelChanged(false);

        // The grids got new models, so the layout is revalidated and repainted.
        this.revalidate();
        this.repaint();
    }

    /**
     * Detaches this panel from both models and removes both grids; afterwards the grid fields are
     * null, so no method that reads them may be called.
     */
    protected void cleanup()
    {
        if(theUserGOV.getModel() != null)
        {
            theUserGOV.getModel().removeTableModelListener(this);
        }

        if(theUserGOV != null)
        {
            remove(theUserGOV);
            theUserGOV = null;
        }

        if(theSystemGOV.getModel() != null)
        {
            theSystemGOV.getModel().removeTableModelListener(this);
        }

        if(theSystemGOV != null)
        {
            remove(theSystemGOV);
            theSystemGOV = null;
        }

        // removeAll also removes the split pane and the header panels that held the grids.
        this.removeAll();
    }

  /**
   * returns the localized field names of all the fields in the system property panel which are invalid.
   * @return the invalid field names
   */
  public String getInvalidFieldNames()
  {
    // Only the system grid is checked, so the names returned are those of invalid system fields.
    return super.getInvalidFieldNamesFromGOV(theSystemGOV);
  }

}
