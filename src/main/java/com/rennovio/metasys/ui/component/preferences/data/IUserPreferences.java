/*
 * Declares the contract for one user's display preferences: trend-chart colors, line style and
 * sample limits, panel, command-set, schedule and navigation defaults, startup views,
 * additional-tool applications, alarm pop-ups and graphic load delay. Chart colors are reachable
 * both as strings and as java.awt.Color through separate accessor pairs, and chart line properties
 * both through a LineProperties holder and as a plain Vector. UserPreferences in this package
 * implements it, storing one value per setting and deriving the Color and Vector forms from the
 * string and holder fields.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;
import java.util.Vector;

public interface IUserPreferences
{

	/**
	 * The lone semicolon ends an empty constant list, so this enum has no values.
	 */
	public enum PREFERENCE
	{
		;
	}

	public abstract ApplicationList getApplicationList();

	public abstract void setApplicationList(ApplicationList defaultApplicationList);

	/**
	 * The string form here and the Color form below are two views of one setting; in
	 * UserPreferences both read and write the same field.
	 */
	public abstract String getChartBackgroundColor();

	public abstract void setChartBackgroundColor(String chartBackgroundColor);

	public abstract String getChartGridColor();

	public abstract void setChartGridColor(String chartGridColor);

	public abstract Integer getLineStyle();

	public abstract void setLineStyle(Integer lineStyle);

	public abstract Boolean getCollapseChartLegend();

	public abstract void setCollapseChartLegend(Boolean chartLegend);

	public abstract Integer getMaxTrendSamples();

	public abstract void setMaxTrendSamples(Integer maxTrendSamples);

	public abstract Integer getMaxVisibleTrends();

	public abstract void setMaxVisibleTrends(Integer maxVisibleTrends);

	public abstract Integer getNumInitialVisibleTrends();

	public abstract void setNumInitialVisibleTrends(Integer numInitialVisibleTrends);

	public abstract Integer getDefaultPanelLayout();

	public abstract void setDefaultPanelLayout(Integer defaultPanelLayout);

	public abstract Integer getDefaultCommandSet();

	public abstract void setDefaultCommandSet(Integer defaultCommandSet);

	public abstract Integer getDefaultScheduleDisplay();

	public abstract void setDefaultScheduleDisplay(Integer defaultScheduleDisplay);

	public abstract Boolean getDefaultToAdvancedView();

	public abstract void setDefaultToAdvancedView(Boolean advancedViewFlag);

	public abstract Boolean getEnableExtendedLabels();

	public abstract void setEnableExtendedLabels(Boolean enableExtendedLabels);

	public abstract Boolean getDetachNavTree();

	public abstract void setDetachNavTree(Boolean detachNavTree);

	/**
	 * LineProperties wraps a Vector of ChartLineProperties; getChartProperties and
	 * setChartProperties below reach that same Vector through the holder.
	 */
	void setLinePropertiesList(LineProperties linesPropertiesList);

	LineProperties getLinePropertiesList();

	public abstract StartupViewList getStartList();

	public abstract void setStartList(StartupViewList startList);
	
	/**
	 * Returns chart background as {@link java.awt.Color}.<br>
	 * 
	 * @return Chart background as {@link java.awt.Color}.
	 */
	Color getChartBackgroundAsColor();

	/**
	 * Sets chart background as {@link java.awt.Color}.<br>
	 * 
	 * @param color
	 */
	void setChartBackgroundAsColor(Color color);

	/**
	 * Returns chart grid as {@link java.awt.Color}.<br>
	 * 
	 * @return Chart grid as {@link java.awt.Color}.
	 */
	Color getChartGridAsColor();

	/**
	 * Sets chart grid as {@link java.awt.Color}.<br>
	 * 
	 * @param color
	 */
	void setChartGridAsColor(Color color);


	/**
	 * In UserPreferences these go through the ApplicationList returned by getApplicationList
	 * rather than through a separate field.
	 */
	public abstract Vector<AdditionalToolsMenuItem> getApplications();

	public abstract void setApplications(Vector<AdditionalToolsMenuItem> applications);

	public abstract void setChartProperties(Vector<ChartLineProperties> chartProperties);

	public abstract Vector<ChartLineProperties> getChartProperties();

	/**
	 * Restated from Object; a value-comparing implementation such as UserPreferences reads the
	 * other object only through this interface's getters.
	 */
	public abstract boolean equals(Object object);

	public abstract void setDefaultEnableAlarmPopUps(Boolean defaultEnableAlarmPopUps);

	public abstract Boolean getDefaultEnableAlarmPopUps();

	public abstract void setDefaultGraphicLoadDelay(Integer defaultGraphicLoadDelay);

	public abstract Integer getDefaultGraphicLoadDelay();

	public abstract Integer getDefaultNavigationDisplay();

	public abstract void setDefaultNavigationDisplay(Integer defaultNavigationDisplay);

	
}
