/*
 * Declares the contract for a per-user preference store: typed getters and setters for chart,
 * trend, layout, startup, alarm and tool settings, plus loading, saving and change-listener
 * registration. The preferences dialog obtains one from UserPreferenceManager.getInstance() and
 * calls loadLocalUserPreferences every time it is shown; a true result adds a changes notice to
 * the information tab. After the panels have written their user changes, the dialog calls
 * saveLocalUserPreferences, reports a RemoteException as a save error and returns without
 * finishing the apply.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.metasys.ui.component.preferences.data.LineProperties;
import com.rennovio.metasys.ui.component.preferences.data.StartupViewList;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Getters and setters work on one shared preference state, so a value set here is what later
 * getters and the next save see.
 */
public interface IUserPreferenceManager
{

	/**
	 * Writes the preferences to storage
	 */
	public void saveLocalUserPreferences() throws RemoteException;

	/**
	 * Load user preferences from storage
	 * @return true if found local peferences were out of date, false otherwise >- call this method at start up
	 *         to make sure the cached data is not out of date
	 */
	public boolean loadLocalUserPreferences();


	/**
	 * Adds a change listener for preference changed events
	 *
	 * @param listener - listener to be added
	 */
	public void addUserPreferencesChangeListener(UserPrefChangeEventListener listener);


	/**
	 * Removes a change listener for preference changed events
	 *
	 * @param listener - listener to be removed
	 */
	public void removeUserPreferencesChangeListener(UserPrefChangeEventListener listener);


	/**
	 * The applications tab's table reads this list; after that tab saves, the dialog has its table
	 * model re-cache so the new list shows.
	 */
	public Vector<AdditionalToolsMenuItem> getApplications();


	/**
	 * The chart background and grid colours each have a Color form and a String form, and the
	 * interface does not say how the two relate.
	 */
	public Color getChartBackgroundAsColor();


	public String getChartBackgroundColor();


	public Color getChartGridAsColor();


	public String getChartGridColor();


	/**
	 * Getters return wrapper types, so an unset value may come back as null, and unboxing it into
	 * a primitive would then throw NullPointerException.
	 */
	public Boolean getCollapseChartLegend();

	public Vector<ChartLineProperties> getChartProperties();

	public Integer getDefaultPanelLayout();


	public Boolean getDefaultToAdvancedView();

	public Boolean getDetachNavTree();


	public Boolean getEnableExtendedLabels();


	public LineProperties getLinePropertiesList();
	

	public Integer getLineStyle();


	public Integer getMaxTrendSamples();


	public Integer getMaxVisibleTrends();


	public Integer getNumInitialVisibleTrends();


	public StartupViewList getStartList();
	
	public Integer getDefaultCommandSet();
	
	public Integer getDefaultScheduleDisplay();
	
	public Integer getDefaultNavigationDisplay();
	
	public Boolean getDefaultEnableAlarmPopUps();
	
	public Integer getDefaultGraphicLoadDelay();


	public void setApplications(Vector<AdditionalToolsMenuItem> appliations);


	public void setChartBackgroundAsColor(Color chartBackgroundAsColor);


	public void setChartBackgroundColor(String chartBackgroundColor);


	public void setChartGridAsColor(Color chartGridAsColor);


	public void setChartGridColor(String chartGridColor);


	public void setCollapseChartLegend(Boolean collapseChartLegend);


	public void setChartProperties(Vector<ChartLineProperties> chartProperties);


	public void setDefaultPanelLayout(Integer defaultPanelLayout);


	public void setDefaultToAdvancedView(Boolean defaultToAdvancedView);


	public void setDetachNavTree(Boolean detachNavTree);
	
	public void setEnableExtendedLabels(Boolean enableExtendedLabels);


	public void setLinePropertiesList(LineProperties linePropertiesList);


	public void setLineStyle(Integer lineStyle);


	public void setMaxTrendSamples(Integer maxTrendSamples);


	public void setMaxVisibleTrends(Integer maxVisibleTrends);


	public void setNumInitialVisibleTrends(Integer numInitialVisibleTrends);


	public void setStartList(StartupViewList list);
	
	public void setDefaultCommandSet(Integer defaultCommandSet);
	
	public void setDefaultScheduleDisplay(Integer defaultScheduleDisplay);
	
	public void setDefaultNavigationDisplay(Integer defaultNavigationDisplay);
	
	public void setDefaultEnableAlarmPopUps(Boolean defaultEnableAlarmPopUps);
	
	public void setDefaultGraphicLoadDelay(Integer defaultGraphicLoadDelay);
	
}
