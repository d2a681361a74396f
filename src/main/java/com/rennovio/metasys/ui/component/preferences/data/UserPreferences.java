/*
 * Keeps one user's preference values as fields and hands them out through the IUserPreferences
 * getters and setters. Most fields start null and stay so until set; only the default navigation
 * display starts with a value. Chart colors live as "red,green,blue" strings, and the Color
 * accessors convert through the static getColorFromString parser and back by joining the
 * components. Applications and chart line properties are not stored separately but reached through
 * the ApplicationList and LineProperties objects held in fields, so those objects must be set
 * before their delegating accessors are used. equals compares every field declared here,
 * null-safely, against any IUserPreferences through its getters.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;
import java.util.Scanner;
import java.util.Vector;

public class UserPreferences extends AbstractBusinessObject implements IUserPreferences
{
	/**
	 * Besides its own accessors, this list backs getApplications and setApplications, which call
	 * into it directly.
	 */
	private ApplicationList	applicationList;
	private Integer			maxTrendSamples;
	private Integer			maxVisibleTrends;
	private Integer			numInitialVisibleTrends;
	// Colors are stored as "red,green,blue" strings
	private String			chartBackgroundColor;
	/**
	 * Same "red,green,blue" format as the background; getChartGridAsColor parses it.
	 */
	private String			chartGridColor;
	private Integer			lineStyle;
	private Boolean			collapseChartLegend;
	
	/**
	 * Backs getChartProperties and setChartProperties, which read and replace the Vector inside
	 * this holder rather than the holder itself.
	 */
	private LineProperties linePropertiesList;

	private Boolean			defaultToAdvancedView;
	private Boolean			enableExtendedLabels;
	private Boolean			detachNavTree;
	private Integer			defaultPanelLayout;
	private StartupViewList startList;
	private Integer			defaultCommandSet;
	private Integer			defaultScheduleDisplay;
	/**
	 * The only field given a starting value: the enum id of NavFrame.DisplayTypes.TABS, so a fresh
	 * object reports the tabs display rather than null until setDefaultNavigationDisplay changes
	 * it.
	 */
	private Integer	defaultNavigationDisplay = NavFrame.DisplayTypes.TABS.getEnumId();

	private Integer	defaultGraphicLoadDelay;
	
	private Boolean	defaultEnableAlarmPopUps;

	

	@Override
	public Integer getDefaultNavigationDisplay()
	{
		return defaultNavigationDisplay;
	}

	
	@Override
	public void setDefaultNavigationDisplay( Integer defaultNavigationDisplay )
	{
		this.defaultNavigationDisplay = defaultNavigationDisplay;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getApplicationList
	 * ()
	 */
	@Override
	public ApplicationList getApplicationList()
	{
		return applicationList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setApplicationList
	 * (com.rennovio.metasys.ui.component.preferences.data.ApplicationList)
	 */
	@Override
	public void setApplicationList(ApplicationList applicationList)
	{
		this.applicationList = applicationList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getChartBackgroundColor
	 * ()
	 */
	@Override
	public String getChartBackgroundColor()
	{
		return chartBackgroundColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setChartBackgroundColor(java.lang.String)
	 */
	@Override
	public void setChartBackgroundColor(String chartBackgroundColor)
	{
		this.chartBackgroundColor = chartBackgroundColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getChartGridColor()
	 */
	@Override
	public String getChartGridColor()
	{
		return chartGridColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setChartGridColor(java.lang.String)
	 */
	@Override
	public void setChartGridColor(String chartGridColor)
	{
		this.chartGridColor = chartGridColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getLineStyle()
	 */
	@Override
	public Integer getLineStyle()
	{
		return lineStyle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setLineStyle(java.lang.Integer)
	 */
	@Override
	public void setLineStyle(Integer lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getCollapseChartLegend()
	 */
	@Override
	public Boolean getCollapseChartLegend()
	{
		return collapseChartLegend;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setCollapseChartLegend(java.lang.Boolean)
	 */
	@Override
	public void setCollapseChartLegend(Boolean param)
	{
		this.collapseChartLegend = param;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getMaxTrendSamples()
	 */
	@Override
	public Integer getMaxTrendSamples()
	{
		return maxTrendSamples;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setMaxTrendSamples(java.lang.Integer)
	 */
	@Override
	public void setMaxTrendSamples(Integer maxTrendSamples)
	{
		this.maxTrendSamples = maxTrendSamples;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getMaxVisibleTrends()
	 */
	@Override
	public Integer getMaxVisibleTrends()
	{
		return maxVisibleTrends;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setMaxVisibleTrends(java.lang.Integer)
	 */
	@Override
	public void setMaxVisibleTrends(Integer maxVisibleTrends)
	{
		this.maxVisibleTrends = maxVisibleTrends;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getNumInitialVisibleTrends()
	 */
	@Override
	public Integer getNumInitialVisibleTrends()
	{
		return numInitialVisibleTrends;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setNumInitialVisibleTrends(java.lang.Integer)
	 */
	@Override
	public void setNumInitialVisibleTrends(Integer numInitialVisibleTrends)
	{
		this.numInitialVisibleTrends = numInitialVisibleTrends;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getDefaultPanelLayout()
	 */
	@Override
	public Integer getDefaultPanelLayout()
	{
		return defaultPanelLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setDefaultPanelLayout(java.lang.Integer)
	 */
	@Override
	public void setDefaultPanelLayout(Integer defaultPanelLayout)
	{
		this.defaultPanelLayout = defaultPanelLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getDefaultCommandSet()
	 */
	@Override
	public Integer getDefaultCommandSet()
	{
		return defaultCommandSet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setDefaultCommandSet(java.lang.Integer)
	 */
	@Override
	public void setDefaultCommandSet(Integer defaultCommandSet)
	{
		this.defaultCommandSet = defaultCommandSet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getDefaultScheduleDisplay()
	 */
	@Override
	public Integer getDefaultScheduleDisplay()
	{
		return defaultScheduleDisplay;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setDefaultScheduleDisplay(java.lang.Integer)
	 */
	@Override
	public void setDefaultScheduleDisplay(Integer defaultScheduleDisplay)
	{
		this.defaultScheduleDisplay = defaultScheduleDisplay;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getDefaultToAdvancedView()
	 */
	@Override
	public Boolean getDefaultToAdvancedView()
	{
		return defaultToAdvancedView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setDefaultToAdvancedView(java.lang.Boolean)
	 */
	@Override
	public void setDefaultToAdvancedView(Boolean defaultToAdvancedView)
	{
		this.defaultToAdvancedView = defaultToAdvancedView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getEnableExtendedLabels()
	 */
	@Override
	public Boolean getEnableExtendedLabels()
	{
		return enableExtendedLabels;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setEnableExtendedLabels(java.lang.Boolean)
	 */
	@Override
	public void setEnableExtendedLabels(Boolean enableExtendedLabels)
	{
		this.enableExtendedLabels = enableExtendedLabels;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getDetachNavTree()
	 */
	@Override
	public Boolean getDetachNavTree()
	{
		return detachNavTree;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setDetachNavTree(java.lang.Boolean)
	 */
	@Override
	public void setDetachNavTree(Boolean detachNavTree)
	{
		this.detachNavTree = detachNavTree;
	}

	@Override
	public void setLinePropertiesList(LineProperties linesPropertiesList)
	{
		this.linePropertiesList = linesPropertiesList;
	}

	@Override
	public LineProperties getLinePropertiesList()
	{
		return linePropertiesList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getStartList
	 * ()
	 */
	@Override
	public StartupViewList getStartList()
	{
		return startList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setStartList(com.rennovio.metasys.ui.component.preferences.data.StartupViewList
	 * )
	 */
	@Override
	public void setStartList(StartupViewList startList)
	{
		this.startList = startList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getChartBackgroundAsColor
	 * ()
	 */
	@Override
	public Color getChartBackgroundAsColor()
	{
		// Parses the stored string on every call, so a missing or malformed value such as null or
		// "12,34" yields null, while "12,34,56" yields Color(12,34,56).
		return getColorFromString(chartBackgroundColor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setChartBackgroundAsColor(java.awt.Color)
	 */
	@Override
	public void setChartBackgroundAsColor(Color color)
	{
		// Writes only the red, green and blue components, so alpha is dropped: Color(10,20,30,128)
		// is stored as "10,20,30" and reads back opaque. The color must not be null, since its
		// getters are called directly.
		chartBackgroundColor = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getChartGridAsColor
	 * ()
	 */
	@Override
	public Color getChartGridAsColor()
	{
		return getColorFromString(chartGridColor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setChartGridAsColor(java.awt.Color)
	 */
	@Override
	public void setChartGridAsColor(Color color)
	{
		// Same format as the background: Color(255,0,0) becomes "255,0,0".
		chartGridColor = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	/**
	 * Converts a given color comprised of "red,green,blue" into {@link Color}.
	 * r,g,b must be amongst 0-255.<br>
	 * Returns null for invalid color string or if any color component is not
	 * within 0-255 range.
	 * 
	 * @param chartColor
	 * @return Color
	 */
	public static Color getColorFromString(String chartColor)
	{
		// A null string yields null before any Scanner is built. Tokens are split on commas only,
		// so spaces stay part of a token and " 20" does not read as a short, making "10, 20, 30"
		// yield null.
		if( chartColor == null ) return null;

		// parse given string based on comma delimiter
		Scanner colorScanner = new Scanner(chartColor).useDelimiter(",");
		// -1 marks a component not yet accepted; it lies outside 0..255, so it cannot be confused
		// with a real value.
		short red = -1;
		short blue = -1;
		short green = -1;

		// validating Red - valid values are 0-255. Return null if value is
		// outside of the range.
		if( colorScanner.hasNextShort() )
		{
			// hasNextShort is false for a non-numeric token or one outside the short range, such
			// as "70000"; that token is then not consumed, so the green and blue checks see the
			// same token and also fail.
			short sValue = colorScanner.nextShort();
			// A token that fits a short but lies outside 0..255 is consumed and dropped, leaving
			// the sentinel: "300,20,30" moves on to green 20 and blue 30, but red stays -1, so the
			// result is null.
			if( sValue >= 0 && sValue <= 255 )
			{
				red = sValue;
			}
		}

		if( colorScanner.hasNextShort() )
		{
			// validating Green - valid values are 0-255. Return null if value
			// is outside of the range.
			short sValue = colorScanner.nextShort();
			if( sValue >= 0 && sValue <= 255 )
			{
				green = sValue;
			}
		}

		// Anything after the third token is never read, so "1,2,3,4" yields Color(1,2,3).
		if( colorScanner.hasNextShort() )
		{
			// validating Blue - valid values are 0-255. Return null if value is
			// outside of the range.
			short sValue = colorScanner.nextShort();
			if( sValue >= 0 && sValue <= 255 )
			{
				blue = sValue;
			}
		}

		// return null if either one of the color component is not within 0-255
		// range.
		Color cColor = null;
		// All three components must have been accepted; a string with only two, like "1,2", leaves
		// blue at -1 and returns null.
		if( red != -1 && green != -1 && blue != -1 )
		{
			// The shorts widen to int, so this is the Color(int,int,int) constructor, which gives
			// an opaque color.
			cColor = new Color(red, green, blue);
		}

		return cColor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#getApplications
	 * ()
	 */
	@Override
	public Vector<AdditionalToolsMenuItem> getApplications()
	{
		// Delegates to the stored ApplicationList, so applicationList must have been set first;
		// with it null this call throws NullPointerException.
		return this.applicationList.getApplications();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setApplications(java.util.Vector)
	 */
	@Override
	public void setApplications(Vector<AdditionalToolsMenuItem> applications)
	{
		// Passes the Vector to the existing ApplicationList's setApplications instead of replacing
		// the applicationList field, so applicationList must already be set and anything holding
		// that same object sees the change.
		this.applicationList.setApplications(applications);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * setChartProperties(java.util.Vector)
	 */
	@Override
	public void setChartProperties(Vector<ChartLineProperties> chartProperties)
	{
		// LineProperties.setProperties keeps the Vector by reference, so getLinePropertiesList and
		// getChartProperties then both expose this exact Vector; linePropertiesList must be set
		// first or this throws NullPointerException.
		this.linePropertiesList.setProperties(chartProperties);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.IUserPreferences#
	 * getChartProperties()
	 */
	@Override
	public Vector<ChartLineProperties> getChartProperties()
	{

		// Returns the holder's own Vector, not a copy, so changes made to it change these
		// preferences; a null linePropertiesList throws here.
		return this.linePropertiesList.getProperties();
	}

	@Override
	public boolean equals(Object object)
	{
		// Starts false and becomes true only if every clause of the condition below holds.
		boolean rc = false;
		// The argument is read only through IUserPreferences getters, so any implementation of the
		// interface can be compared, not just UserPreferences.
		IUserPreferences other = (IUserPreferences) object;

		// Each clause compares one field null-safely: when this field is null, the == test passes
		// only if the other getter also returns null; otherwise the field's own equals decides, so
		// 500 against null and null against 500 both fail. Colors are compared as stored strings,
		// character by character, not as parsed Color values. startList, applicationList and
		// linePropertiesList are compared through their own equals methods, so two lists match
		// only when their contents match in order.
		if( (maxTrendSamples == null ? maxTrendSamples == other.getMaxTrendSamples() : maxTrendSamples.equals(other.getMaxTrendSamples())) && (maxVisibleTrends == null ? maxVisibleTrends == other.getMaxVisibleTrends() : maxVisibleTrends.equals(other.getMaxVisibleTrends()))
				&& (numInitialVisibleTrends == null ? numInitialVisibleTrends == other.getNumInitialVisibleTrends() : numInitialVisibleTrends.equals(other.getNumInitialVisibleTrends())) && (chartBackgroundColor == null ? chartBackgroundColor == other.getChartBackgroundColor() : chartBackgroundColor.equals(other
						.getChartBackgroundColor()))
				&& (chartGridColor == null ? chartGridColor == other.getChartGridColor() : chartGridColor.equals(other.getChartGridColor())) && (lineStyle == null ? lineStyle == other.getLineStyle() : lineStyle.equals(other.getLineStyle()))
				&& (collapseChartLegend == null ? collapseChartLegend == other.getCollapseChartLegend() : collapseChartLegend.equals(other.getCollapseChartLegend())) && (defaultToAdvancedView == null ? defaultToAdvancedView == other.getDefaultToAdvancedView()
						: defaultToAdvancedView.equals(other.getDefaultToAdvancedView())) && (enableExtendedLabels == null ? enableExtendedLabels == other.getEnableExtendedLabels() : enableExtendedLabels.equals(other.getEnableExtendedLabels()))
				&& (detachNavTree == null ? detachNavTree == other.getDetachNavTree() : detachNavTree.equals(other.getDetachNavTree())) && (defaultPanelLayout == null ? defaultPanelLayout == other.getDefaultPanelLayout() : defaultPanelLayout.equals(other
						.getDefaultPanelLayout()))
				&& (startList == null ? startList == other.getStartList() : startList.equals(other.getStartList())) && (applicationList == null ? applicationList == other.getApplicationList() : applicationList.equals(other.getApplicationList())) && (linePropertiesList == null ? linePropertiesList == other
						.getLinePropertiesList() : linePropertiesList.equals(other.getLinePropertiesList()))
				&& (defaultCommandSet == null ? defaultCommandSet == other.getDefaultCommandSet() : defaultCommandSet.equals(other.getDefaultCommandSet())) && (defaultScheduleDisplay == null ? defaultScheduleDisplay == other.getDefaultScheduleDisplay() : defaultScheduleDisplay
						.equals(other.getDefaultScheduleDisplay()))
						
						&&  ( defaultNavigationDisplay == null ? defaultNavigationDisplay == other.getDefaultNavigationDisplay() : defaultNavigationDisplay
								.equals( other.getDefaultNavigationDisplay() ) )
						
						&& (defaultEnableAlarmPopUps == null ? defaultEnableAlarmPopUps == other.getDefaultEnableAlarmPopUps() : defaultEnableAlarmPopUps.equals(other.getDefaultEnableAlarmPopUps()))
						&& (defaultGraphicLoadDelay == null ? defaultGraphicLoadDelay == other.getDefaultGraphicLoadDelay() : defaultGraphicLoadDelay.equals(other.getDefaultGraphicLoadDelay())) )
		{
			rc = true;
		}

		return rc;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}


	/**
	 * Stores the value as given; null is accepted and afterwards matches only null in equals.
	 */
	@Override
	public void setDefaultEnableAlarmPopUps( Boolean defaultEnableAlarmPopUps )
	{
		this.defaultEnableAlarmPopUps = defaultEnableAlarmPopUps;

	}

	@Override
	public Boolean getDefaultEnableAlarmPopUps()
	{
		return this.defaultEnableAlarmPopUps;
	}

	@Override
	public void setDefaultGraphicLoadDelay( Integer value )
	{
		// The value is stored as given with no range check, so a zero or negative delay passes
		// through unchanged.
		this.defaultGraphicLoadDelay = value;
	}

	@Override
	public Integer getDefaultGraphicLoadDelay()
	{
		return this.defaultGraphicLoadDelay;
	}

}
