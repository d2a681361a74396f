/*
 * Shows trend-related user preferences in a vertical split pane: an editable property view of
 * trend limits and chart defaults on top, and a color and marker table below. applyChanges builds
 * a fresh MetasysGOVModel from buildUserView, reading current values from the
 * UserPreferenceManager singleton, and registers this panel as the model's table listener. Edits
 * in either half set topTableChanged or bottomTableChanged, and these feed panelChanged and the
 * parent's changed flag. saveUserChanges maps each modified property back to a preference setter
 * by its numeric id, so buildUserView, tableChanged, validateInitialVisibleTrendsField and
 * saveUserChanges must agree on those ids.
 */
package com.rennovio.metasys.ui.component.preferences.trend;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.IUserPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.PreferencesDialog;
import com.rennovio.metasys.ui.component.preferences.PreferencesPanel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Uses a GenericObjectView to display the user portion of the trend
 * attributes (Max trend samples, initial number of visible trends and the
 * maximum number of trends) and a table for the color and marker override
 * of chart curves.
 */
public class TrendSettingsPanel extends PreferencesPanel implements TableModelListener
{
    private static final long serialVersionUID = 31L;

    /**
     * Property editor for the top half; its model is swapped out on every applyChanges and set to
     * null by cleanup.
     */
    private GenericObjectView theGOV = null;
    private ColorAndMarkerPicker picker = null;

    /**
     * Set when the property view reports modified data; the bottom-table listener reads it so
     * clearing the color table does not hide a pending top edit.
     */
    private boolean topTableChanged = false;
    /**
     * Set when the color and marker model reports a change; saveUserChanges writes the picker data
     * only while this is true.
     */
    private boolean bottomTableChanged = false;
    /**
     * Combined dirty state of both halves, returned by isPanelChanged and cleared directly by
     * applyChanges without firing an event.
     */
    private boolean panelChanged = false;

    /**
     * Constructor that specifies the parent container
     *
     * @param theParent parent container of this panel
     */
    public TrendSettingsPanel(ParentContainer theParent)
    {
        super(theParent);

        setLayout(new BorderLayout());
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        JPanel top = new JPanel(new BorderLayout());
        theGOV = createGOV();
        // userPanel is inherited from PreferencesPanel and sits above the property view in the top
        // half.
        top.add(userPanel, BorderLayout.NORTH);
        top.add(theGOV, BorderLayout.CENTER);

        split.setTopComponent(top);
        split.setOneTouchExpandable(true);

        picker = new ColorAndMarkerPicker(this.parent);
        // Anonymous listener for the bottom table only; the top property view reports to this
        // panel's own tableChanged, which applyChanges registers.
        picker.getTable().getModel().addTableModelListener(new javax.swing.event.TableModelListener()
        {
            /**
             * Tracks changes of the color and marker table.
             * @param e - a table model change event
             */
            public void tableChanged(TableModelEvent e)
            {
                // Repaint first so the table shows the new value whether or not the model counts
                // it as a change.
                picker.getTable().repaint();
                // The model's tableChanged() decides whether its data now differs, so an edit that
                // restores the original value takes the else branch.
                if (((ColorAndMarkerPickerModel)picker.getTable().getModel()).tableChanged())
                {
                    bottomTableChanged = true;
                    setPanelChanged(true);
                    parent.setChanged(true);
                }
                else if (parent instanceof PreferencesDialog)
                {
                    bottomTableChanged = false;
                    // if the top table is changed, then still keep setting to true
                    setPanelChanged(topTableChanged);
                }
            }
        });
        
        JPanel bottom = new JPanel(new BorderLayout());
        JLabel colorLabel = new JLabel(LangStringResources.getString("preferences.trend.colorandmarkerpref"));
        colorLabel.setFont(colorLabel.getFont().deriveFont(Font.BOLD));
        bottom.add(colorLabel,  BorderLayout.NORTH);
        bottom.add(picker,      BorderLayout.CENTER);
        split.setBottomComponent(bottom);

        // Initial divider position in pixels, giving the property view roughly the upper 215
        // pixels.
        split.setDividerLocation(215);

        add(split,BorderLayout.CENTER);
    }

    /**
     * Listener for the top property view. The equality test uses ==, so validation runs only when
     * the changed cell holds the same object the model returns for property 70002. Then, if the
     * model has any modified data, the top counts as dirty; if not, a dirty bottom table still
     * keeps the panel changed; otherwise, inside a PreferencesDialog, the panel is marked clean.
     */
    public void tableChanged(TableModelEvent e)
    {
        // When the maximum number of visible trends changes, update the range of the
        // initial visible trends field.
        if (theGOV.getModel().getValueAt(e.getFirstRow(), e.getColumn()) == ((MetasysGOVModel)theGOV.getModel()).getPropertyData(70002))
        	validateInitialVisibleTrendsField(e);

        if (theGOV.getModel().getModifiedData() != null)
        {
            topTableChanged = true;
            setPanelChanged(true);
            parent.setChanged(true);
        }
        else if (bottomTableChanged)
        {
            topTableChanged = false;
            setPanelChanged(true);
            parent.setChanged(true);
        }
        else if (parent instanceof PreferencesDialog)
        {
            topTableChanged = false;
            setPanelChanged(false);
        }
    }
    
    /**
     * Keeps the initial-visible-trends field (70001) no larger than the maximum-visible-trends
     * field (70002). For example, if the maximum becomes 8, property 70001 gets the range "1".."8"
     * and the tooltip "1 - 8". Nothing is updated when the maximum has no value.
     */
    public void validateInitialVisibleTrendsField(TableModelEvent e)
    {
        if (theGOV.getModel().getValueAt(e.getFirstRow(), e.getColumn()) == ((MetasysGOVModel)theGOV.getModel()).getPropertyData(70002))
        {
        	Data data = (Data)((MetasysGOVModel)theGOV.getModel()).getPropertyData(70002).getDomainObject();
        	if (data.getUnsignedShort().getValue() != null)
        	{
	            UShortDataType ushort =
	                (UShortDataType)((MetasysGOVModel)theGOV.getModel()).getPropertyData(70001);
	            Data data2 = (Data)ushort.getDomainObject();
	            data2.setUniqueProp(DomainObjectBuilderUtilities.createRange("1", data.getUnsignedShort().getValue().toString()));
	            ushort.setToolTipText("1 - " + data.getUnsignedShort().getValue().toString());
        	}
        }
    }

    /**
     * Only bit 1 is ever set. It is true when the property view has a modified property list or
     * the picker reports changes; bits 0 and 2 always stay clear.
     */
    public BitSet isChanged()
    {
        View modifiedData = (View)theGOV.getModel().getModifiedData();
        BitSet changed = new BitSet(3);
        changed.set(1, modifiedData != null && modifiedData.getPropertyList() != null
                || picker.isChangesMade());
        return changed;
    }

	public boolean isPanelChanged()
	{
	    return panelChanged;
	}

	/**
	 * Fires on every call except false to false, so callers also hear about true-to-true updates
	 * and the change back to clean.
	 */
	private void setPanelChanged(boolean pc)
	{
	    boolean wasChanged = panelChanged;
	    panelChanged = pc;
	    if (wasChanged || pc)
	    {
	        firePanelChangedEvent();
	    }
	}

    /**
     * Builds a view containing the user portion of the trend properties
     */
    private View buildUserView()
    {
        IUserPreferenceManager preferenceManager = UserPreferenceManager.getInstance();

        Property maxTrendSamples = new Property();
        maxTrendSamples.setId(new java.lang.Integer(70000));
        maxTrendSamples.setLabel(LangStringResources.getString("preferences.maxSamples"));
        maxTrendSamples.setW(java.lang.Boolean.TRUE);
        Data maxTrendSamplesData = new Data();
        // Maximum trend samples is limited to the range 100 to 6000.
        maxTrendSamplesData.setUniqueProp(DomainObjectBuilderUtilities.createRange("100", "6000"));
        maxTrendSamplesData.setUnsignedShort(new IntegerPointer(preferenceManager.getMaxTrendSamples()));
        maxTrendSamples.setData(maxTrendSamplesData);

        Property numInitialVisibleTrends = new Property();
        numInitialVisibleTrends.setId(new java.lang.Integer(70001));
        numInitialVisibleTrends.setLabel(LangStringResources.getString("preferences.numInitialVisibleTrends"));
        numInitialVisibleTrends.setW(java.lang.Boolean.TRUE);
        Data numInitialVisibleTrendsData = new Data();
        // The initial-visible range starts at the stored maximum visible trends;
        // validateInitialVisibleTrendsField narrows or widens it when 70002 is edited.
        numInitialVisibleTrendsData.setUniqueProp(DomainObjectBuilderUtilities.createRange("1", 
	                                                          String.valueOf(preferenceManager.getMaxVisibleTrends().intValue())));
        numInitialVisibleTrendsData.setUnsignedShort(new IntegerPointer(preferenceManager.getNumInitialVisibleTrends()));
        numInitialVisibleTrends.setData(numInitialVisibleTrendsData);

        Property maxNumVisibleTrends = new Property();
        maxNumVisibleTrends.setId(new java.lang.Integer(70002));
        maxNumVisibleTrends.setLabel(LangStringResources.getString("preferences.maxVisbileTrends"));
        maxNumVisibleTrends.setW(java.lang.Boolean.TRUE);
        Data maxNumVisibleTrendsData = new Data();
        // The upper bound for maximum visible trends comes from
        // MetasysProperties.maxVisibleTrendItems, not from the stored preference.
        maxNumVisibleTrendsData.setUniqueProp(DomainObjectBuilderUtilities.createRange("1", String.valueOf(MetasysProperties.maxVisibleTrendItems)));
        maxNumVisibleTrendsData.setUnsignedShort(new IntegerPointer(preferenceManager.getMaxVisibleTrends()));
        maxNumVisibleTrends.setData(maxNumVisibleTrendsData);

        Property defaultChartBkgdColor = new Property();
        defaultChartBkgdColor.setId(new java.lang.Integer(70003));
        defaultChartBkgdColor.setLabel(LangStringResources.getString("preferences.defChartBkgdColor"));
        defaultChartBkgdColor.setW(java.lang.Boolean.TRUE);
        Data defaultChartBkgdColorData = new Data();
        // Both color properties share this single UniqueProp instance with the color category; the
        // grid color reuses it below.
        UniqueProp u = new UniqueProp();
        u.setCategory(DataType.COLOR_VALUE_CATEGORY);
        defaultChartBkgdColorData.setUniqueProp(u);
        defaultChartBkgdColorData.setColor(preferenceManager.getChartBackgroundAsColor());
        defaultChartBkgdColor.setData(defaultChartBkgdColorData);

        Property defaultChartGridColor = new Property();
        defaultChartGridColor.setId(new java.lang.Integer(70004));
        defaultChartGridColor.setLabel(LangStringResources.getString("preferences.defChartGridColor"));
        defaultChartGridColor.setW(java.lang.Boolean.TRUE);
        Data defaultChartGridColorData = new Data();
        defaultChartGridColorData.setColor(preferenceManager.getChartGridAsColor());
        defaultChartGridColorData.setUniqueProp(u);
        defaultChartGridColor.setData(defaultChartGridColorData);

        Property defaultLineStyle = new Property();
        defaultLineStyle.setId(new java.lang.Integer(2542));
        defaultLineStyle.setLabel(LangStringResources.getString("preferences.defLineStyle"));
        defaultLineStyle.setW(java.lang.Boolean.TRUE);
        Data defaultLineStyleData = new Data();
        UniqueProp uniqueProp = new UniqueProp();
        com.rennovio.domain.core.Enum enumVal = new com.rennovio.domain.core.Enum();
        // The enum set number and the stored line style, written as a decimal string, go into the
        // Enum; saveUserChanges parses that string back with Integer.valueOf.
        enumVal.setSet(new java.lang.Integer("555"));
        enumVal.setContent(String.valueOf(preferenceManager.getLineStyle()));
        defaultLineStyleData.setUniqueProp(uniqueProp);
        defaultLineStyleData.setEnum(enumVal);
        defaultLineStyle.setData(defaultLineStyleData);

        Property showChartLegend = new Property();
        showChartLegend.setId(new java.lang.Integer(70053));
        showChartLegend.setLabel(LangStringResources.getString("preferences.showChartLegend"));
        showChartLegend.setW(java.lang.Boolean.TRUE);
        // The "show legend" property carries the inverse of the collapse-legend value and saves
        // back to setCollapseChartLegend inverted again.
        Data collapseChartLegendData = new Data();
        collapseChartLegendData.setBooleanVal(new BooleanPointer(!preferenceManager.getCollapseChartLegend()));
        showChartLegend.setData(collapseChartLegendData);

        // Two subgroups under a single group with id 1: the three trend limits first, then the
        // four chart defaults.
        java.util.Collection subGroups = new java.util.ArrayList();
        java.util.Collection trendSettingGroup = new java.util.ArrayList();
        trendSettingGroup.add(maxTrendSamples);
        trendSettingGroup.add(numInitialVisibleTrends);
        trendSettingGroup.add(maxNumVisibleTrends);
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.trendsettings"),
                                                                  trendSettingGroup));
        java.util.Collection chartSettingGroup = new java.util.ArrayList();
        chartSettingGroup.add(defaultChartBkgdColor);
        chartSettingGroup.add(defaultChartGridColor);
        chartSettingGroup.add(defaultLineStyle);
        chartSettingGroup.add(showChartLegend);
        subGroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.defChartSettings"),
                                                                  chartSettingGroup));

        Group trendUserSettingsGroup = new Group();
        trendUserSettingsGroup.setId(new Integer("1"));
        trendUserSettingsGroup.setSubGroup(subGroups);
        java.util.Collection groupList = new java.util.ArrayList();
        groupList.add(trendUserSettingsGroup);

        View userView = new View();
        userView.setGroup(groupList);

        return userView;
    }

    /**
     * This panel has no Expert-level preference data.
     * 
     * @return boolean, whether there are valid Expert field settings
     */
	public boolean areExpertChangesValid()
	{
	    return true;
	}
	
    /**
     * This panel has no Expert-level preference data to save.
     * 
     * @return boolean, whether Expert field values are modified 
     */
	public boolean saveExpertChanges()
	{
	    return false;
	}
	
    /**
     * This panel has no System-level preference data.
     * 
     * @return boolean, whether there are valid System field settings
     */
	public boolean areSystemChangesValid()
	{
	    return true;
	}
	
    /**
     * This panel has no System-level preference data to save.
     * 
     * @return boolean, whether System field values are modified 
     */
	public boolean saveSystemChanges()
	{
	    return false;
	}

    /**
     * Verifies the user data.
     * 
     * @return boolean, whether there are valid User field settings
     */
	public boolean areUserChangesValid()
	{
		return !theGOV.getModel().hasInvalidFields();
	}
	
    /**
     * Retrieves the data modified in the editor and the color and marker
     * table and saves those changes into the user preferences.
     * 
     * @return boolean, whether User field values are modified 
     */
	public boolean saveUserChanges()
	{
	    boolean hasChanged = false;
	    
        IUserPreferenceManager preferenceManager = UserPreferenceManager.getInstance();
        View modifiedValues = (View)theGOV.getModel().getModifiedData();
        if (modifiedValues != null && modifiedValues.getPropertyList() != null)
        {
            Vector groups = modifiedValues.getPropertyList();
            for (int i=0; i<groups.size();i++)
            {
                Property modifiedProperty = (Property)groups.get(i);
                // getId() is unboxed for the switch. Ids not listed here are skipped without
                // error.
                switch (modifiedProperty.getId())
                {
                    case 70000:
			                preferenceManager.setMaxTrendSamples(modifiedProperty.getData().getUnsignedShort().getValue());
                        break;
                    case 70001:
			                preferenceManager.setNumInitialVisibleTrends(modifiedProperty.getData().getUnsignedShort().getValue());
                        break;
                    case 70002:
			                preferenceManager.setMaxVisibleTrends(modifiedProperty.getData().getUnsignedShort().getValue());
                        break;
                    case 70003:
			                preferenceManager.setChartBackgroundAsColor(modifiedProperty.getData().getColor());
                        break;
                    case 70004:
			                preferenceManager.setChartGridAsColor(modifiedProperty.getData().getColor());
                        break;
                    case 2542:
                            preferenceManager.setLineStyle(java.lang.Integer.valueOf(modifiedProperty.getData().getEnum().getContent()));
                        break;
                    case 70053:    
		                    // Inverted back, because the view shows "show legend" while the
		                    // preference stores "collapse legend".
		                    preferenceManager.setCollapseChartLegend(!modifiedProperty.getData().getBooleanVal().getValue().booleanValue());
                        break;
                }
            }
            hasChanged = true;
        }
        
        if (bottomTableChanged)
        {
            // The whole picker table is written, not just the edited rows.
            preferenceManager.setChartProperties(picker.getTableData());
            hasChanged = true;
        }
        
	    return hasChanged;
	}

	/**
	 * Rebuilds the panel's model and table data from the current
	 * preferences and resets the change flags.
	 */
    public void applyChanges()
    {
	    panelChanged = false;
		
        // Detaches from the old model first so that model can no longer call tableChanged after it
        // is replaced.
        if (theGOV.getModel() != null)
            theGOV.getModel().removeTableModelListener(this);
        MetasysGOVModel model = new MetasysGOVModel();
        model.setConfiguring(false);
        model.setEditMode(true);
        model.setReference("TrendUserPreferences");
        // Inherited hookup, done before setViewData so the listener is in place when the model is
        // filled.
        setModelChangeListener(model);
        model.setViewData(buildUserView());
        theGOV.setModel(model);
        // This panel starts listening only after the model is filled and installed, so loading the
        // data does not mark the panel changed.
        model.addTableModelListener(this);
        
        // JTable.removeEditor drops any cell edit in progress without committing it, so the edit
        // cannot overwrite the refreshed data.
        picker.getTable().removeEditor();
        picker.updateData();

        topTableChanged = false;
        bottomTableChanged = false;

        revalidate();
        repaint();
	}
	
	/**
	 * Detaches the listener before dropping theGOV; each step is null-guarded so a second call
	 * does nothing harmful.
	 */
	protected void cleanup() 
	{
	    if (theGOV != null && theGOV.getModel() != null)
	        theGOV.getModel().removeTableModelListener(this);
	    if (theGOV != null)
	    {
	        remove(theGOV);
	        theGOV = null;
	    }
	    if (picker != null)
	    {
	        picker.removeAll();
	        picker = null;
	    }
		removeAll();
	}
	
	/**
	 * Names come from the property view only, consistent with areUserChangesValid.
	 */
	public String getInvalidFieldNames()
	{
		return getInvalidFieldNamesFromGOV(theGOV);
	}
	
}
