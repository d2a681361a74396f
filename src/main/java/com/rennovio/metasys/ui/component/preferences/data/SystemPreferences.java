/*
 * Holds the viewer's preference values: alarm levels keyed by level number, status, fan and state
 * colors kept as "r,g,b" strings, predefined review reasons and annotations, and a set of numeric
 * and boolean settings. Both constructors create the collections and then call setDefaults, which
 * fills every other field; the boolean argument only decides whether the four default alarm levels
 * are added. Alarm levels pass through setAlarmLevels, which fills in missing colors from the
 * priority-based default before storing them, and getAlarmLevels hands out new AlarmLevel objects
 * built from the stored ones. Each color has two accessor pairs: one reads and writes the raw
 * string, the other converts through getColorFromString or an "r,g,b" formatter. equals compares
 * most fields, chooses one of the two max-results fields by service mode, and then checks each
 * alarm level's priority and audio file.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.FeatureStatus;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

/**
 * Container object to hold viewer preferences.
 */
@SuppressWarnings("serial")
public class SystemPreferences extends AbstractBusinessObject implements ISystemPreferences
{
	/**
	 * Default priorities for alarm levels 1 to 4, used only by setDefaults.
	 * createDefaultAlarmColorForPriority compares a priority against the level-2 value of 79, so
	 * the defaults for levels 1 and 2 share one color pair and levels 3 and 4 share the other.
	 */
	private static final short DEFAULT_LEVEL_1_PRIORITY = (short) 39;
	private static final short DEFAULT_LEVEL_2_PRIORITY = (short) 79;
	private static final short DEFAULT_LEVEL_3_PRIORITY = (short) 139;
	private static final short DEFAULT_LEVEL_4_PRIORITY = (short) 255;
	
	/**
	 * Default color strings are "red,green,blue", each component from 0 to 255. This is the format
	 * getColorFromString parses and the *AsColor setters write, and setDefaults copies these
	 * values into the fields.
	 */
	public static final String DEFAULT_STATUS_NORMAL_COLOR = "255,255,255";
	public static final String DEFAULT_STATUS_OUT_OF_SERVICE_COLOR = "153,79,12";
	public static final String DEFAULT_STATUS_OVERRIDDEN_COLOR = "255,142,25";
	public static final String DEFAULT_STATUS_TROUBLE_COLOR = "255,255,0";
	public static final String DEFAULT_STATUS_OFFLINE_COLOR = "0,0,0";
	public static final String DEFAULT_STATUS_INACCESSIBLE_COLOR = "190,190,190";
	public static final String DEFAULT_STATUS_ALARM_COLOR = "255,0,0";
	public static final String DEFAULT_STATUS_ABOVE_SETPOINT_COLOR = "191,0,95";
	public static final String DEFAULT_STATUS_BELOW_SETPOINT_COLOR = "0,0,255";
	public static final String DEFAULT_STATUS_UNOCCUPIED_COLOR = "150,150,150";
	
	public static final String DEFAULT_FAN_STOPPED_COLOR = "255,0,0";
	public static final String DEFAULT_FAN_RUNNING_COLOR = "0,153,51";
	
	/**
	 * Colors for states 0 to 3, plus one color shared by every other state.
	 */
	public static final String DEFAULT_STATE0_COLOR = "255,255,255";
	public static final String DEFAULT_STATE1_COLOR = "0,153,51";
	public static final String DEFAULT_STATE2_COLOR = "255,0,0";
	public static final String DEFAULT_STATE3_COLOR = "0,0,255";
	public static final String DEFAULT_ALLOTHER_STATE_COLORS = "204,204,204";
	
	/**
	 * Flash defaults applied by setDefaults: flash type 0, an alternate color in the same "r,g,b"
	 * form, and a flash rate of 250.
	 */
	public static final short DEFAULT_BASICSHAPEFLASHTYPE = 0;
	public static final String DEFAULT_FLASHALTCOLOR = "255,255,255";
	public static final Integer DEFAULT_FLASHRATE = 250;

	/**
	 * Created by setDefaults. getApplications and setApplications delegate to this object, and
	 * equals dereferences it directly, so setting it to null makes those calls throw.
	 */
	private ApplicationList applicationList;
	/**
	 * audioSoundInterval, useDefaultSystemBeep and serverTimeSync are defaulted to 15, true and
	 * 30. equals calls equals on each of them, so none of them may be null on the receiving
	 * object.
	 */
	private Integer audioSoundInterval;
	private Boolean useDefaultSystemBeep;
	private Boolean useTranslucentColors;
	/**
	 * Each color field holds an "r,g,b" string. The plain getter and setter pass the string
	 * through unchanged. The *AsColor getter returns null when the string does not parse into
	 * three components from 0 to 255.
	 */
	private String statusNormalColor;
	private String statusOutOfServiceColor;
	private String statusOverriddenColor;
	private String statusTroubleColor;
	private String statusOfflineColor;
	private String statusInaccessibleColor;
	private String statusAlarmColor;
	private String statusAboveSetpointColor;
	private String statusBelowSetpointColor;
	private String statusUnoccupiedColor;
	private String fanStoppedColor;
	private String fanRunningColor;
	private String state0Color;
	private String state1Color;
	private String state2Color;
	private String state3Color;
	private String allOtherStatesColor;
	/**
	 * Primitive short, so setBasicShapeFlashType unboxes its argument and throws on null, while
	 * getBasicShapeFlashType never returns null.
	 */
	private short basicShapeFlashType;
	private String flashAltColor;
	private Integer flashRate;
	
	// Review and Approve Reasons
	private Vector<String> predefinedReasons;

	/**
	 * Starts empty after either constructor. Unlike predefinedReasons, entries here are stored as
	 * given, with no key mapping.
	 */
	private Vector<String> predefinedAnnotations;

	/**
	 * Maps the localized text of the four default reasons back to their resource keys. setDefaults
	 * fills it, and setPredefinedReasons uses it to store a key in place of a matching localized
	 * text. The no-arg constructor keeps these entries even though it empties the reason list.
	 */
	private HashMap<String, String> default_lookup_map;

	// Alarm Levels Settings
	private Map<Integer, AlarmLevel> alarmLevels = new HashMap<Integer, AlarmLevel>();

	// Additional Settings
	private Integer serverTimeSync;
	/**
	 * equals compares only one of these two limits, chosen by
	 * MetasysProperties.serviceModeIsConfig(); the other one may differ between objects that are
	 * reported equal.
	 */
	private Integer maxResultsInGlobalSearch;
	private Integer maxResultsInSCTGlobalSearch;
	private Integer defaultPaperSize;
	private ActiveDirectoryStatus activeDirectoryStatus;
	private Boolean singleSignOn;
	private Boolean defaultHideUnauthorizedCmd;
	/**
	 * Defaults to 15. equals compares it through matches, so a null here or on the other object
	 * makes the two objects unequal.
	 */
	private Integer newEntryTimeframe;
	/**
	 * setDefaults never assigns this field and equals does not compare it, so it stays null until
	 * setFeatureStatus is called.
	 */
	private FeatureStatus featureStatus;
	
	/**
	 * Empty SystemPreferences constructor. Creates a new SystemPreferences
	 * with default values but without alarm levels, predefined reasons or
	 * predefined annotations.
	 */
	public SystemPreferences()
	{
		// this(false) runs setDefaults without alarm levels. The two clears then empty the four
		// default reasons and the annotation list that setDefaults created, while
		// default_lookup_map keeps its entries.
		this(false);
        predefinedAnnotations.clear();
        predefinedReasons.clear();
	}

	/**
	 * Creates a new SystemPreferences object with default values. If
	 * <code>setDefaults</code> is <code>true</code>, the default alarm
	 * levels are created as well.
	 * 
	 * @param setDefaults
	 */
	public SystemPreferences(boolean setDefaults)
	{
		super();
		predefinedAnnotations = new Vector<String>();
		predefinedReasons = new Vector<String>();
		// Must exist before setDefaults runs, because setDefaults writes the four reason mappings
		// into it. alarmLevels is already created by its field initializer at this point.
		default_lookup_map = new HashMap<String, String>();
        this.setDefaults(setDefaults);
	}

	/**
	 * Resolves each stored entry through LangStringResources and keeps the entry as typed whenever
	 * the lookup returns the "**Missing Resource**" marker. For example, a stored key "mve.review"
	 * comes back as its localized text, while a custom entry for which the marker is returned
	 * comes back unchanged. The result is a new Vector, so the stored list is not modified.
	 */
	public Vector<String> getPredefinedReasonsWithoutLookups()
	{
		Vector<String> temp = new Vector<String>();
		for (String s : predefinedReasons)
		{
			String t = LangStringResources.getString(s);
			if (t.equals("**Missing Resource**"))
			{
				t = s;
			}
			temp.add(t);
		}
		return temp;
	}

	/**
	 * A null argument is ignored and leaves the current reasons in place. Otherwise a new Vector
	 * is built: any entry equal to a localized default text is replaced by its key, for example
	 * the localized text for "mve.approve" becomes "mve.approve", and every other entry is kept as
	 * is. The caller's Vector itself is never stored.
	 */
	public void setPredefinedReasons(Vector<String> predefinedReasons)
	{
		if (predefinedReasons == null)
		{
			return;
		}
		Vector<String> reasons = new Vector<String>();
		for (String s : predefinedReasons)
		{
			if (default_lookup_map.keySet().contains(s))
			{
				reasons.add(default_lookup_map.get(s));
			}
			else
			{
				reasons.add(s);
			}
		}
		this.predefinedReasons = reasons;
	}

	/**
	 * Returns the stored Vector itself, so changes a caller makes to it change this object. After
	 * setDefaults it holds localized texts, and after setPredefinedReasons it holds keys for any
	 * default reasons that were matched.
	 */
	public Vector<String> getPredefinedReasons()
	{
		return predefinedReasons;
	}

	public Vector<String> getPredefinedAnnotations()
	{
		return predefinedAnnotations;
	}

	/**
	 * Stores the Vector as given, including null, with no copy and no key mapping.
	 */
	public void setPredefinedAnnotations(Vector<String> predefinedAnnotations)
	{
		this.predefinedAnnotations = predefinedAnnotations;
	}

	/**
	 * Returns a default alarm color for the specified priority.
	 * 
	 * @param priority
	 *            priority of alarm.
	 * 
	 * @return default alarm color for the specified priority.
	 */
	private AlarmColor createDefaultAlarmColorForPriority(int priority)
	{
		// Priorities up to and including 79 get Color(198,32,33) paired with Color.WHITE, and
		// anything higher gets Color(255,255,51) paired with Color.BLACK. For example, 39 and 79
		// take the first pair and 139 and 255 the second. A new AlarmColor is built on each call,
		// so callers may change the result freely.
		AlarmColor alarmColor;
		if (priority <= DEFAULT_LEVEL_2_PRIORITY)
			alarmColor = new AlarmColor(new Color(198, 32, 33), Color.WHITE);
		else
			alarmColor = new AlarmColor(new Color(255, 255, 51), Color.BLACK);
		return alarmColor;
	}

	/**
	 * Returns the audio file name for the specified alarm level.
	 * 
	 * @param index
	 *            index of the alarm's level.
	 * @return audio file name for the specified alarm level.
	 */
	@Override
	public String getAudioFileAtLevel(int index)
	{
		// Looks the level up by number in the map and returns null when that level is absent. This
		// happens, for example, for every level after the no-arg constructor, which creates no
		// alarm levels.
		AlarmLevel alarmLevel = alarmLevels.get(index);
		if (alarmLevel == null)
			return null;
		else
			return alarmLevel.getAudioFile();
	}

	/**
	 * Sets the audio file name for the specified alarm level.
	 * 
	 * @param audioFile
	 *            audio file name for the specified alarm level.
	 * @param index
	 *            index of the alarm's level.
	 */
	@Override
	public void setAudioFileAtLevel(String audioFile, int index)
	{
		// The level must already exist in the map; otherwise get returns null and the call throws
		// a NullPointerException. setAlarmLevels or setDefaults(true) are the only places that add
		// levels.
		alarmLevels.get(index).setAudioFile(audioFile);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getAudioSoundInterval()
	 */
	@Override
	public Integer getAudioSoundInterval()
	{
		return audioSoundInterval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * setAudioSoundInterval(java.lang.Integer)
	 */
	@Override
	public void setAudioSoundInterval(Integer audioSoundInterval)
	{
		this.audioSoundInterval = audioSoundInterval;
	}

	/**
	 * Returns the priority for the specified alarm level.
	 * 
	 * @param index
	 *            index of the alarm's level.
	 * @return priority for the specified alarm level.
	 */
	@Override
	public Integer getPriorityAtLevel(int index)
	{
		// Returns null when the level number is absent from the map; equals relies on this to
		// detect missing levels.
		AlarmLevel alarmLevel = alarmLevels.get(index);
		if (alarmLevel == null)
			return null;
		else
			return alarmLevel.getPriority();
	}

	/**
	 * Sets the priority for the specified alarm level.
	 * 
	 * @param priority
	 *            priority for the specified alarm level.
	 * @param index
	 *            index of the alarm's level.
	 */
	@Override
	public void setPriorityAtLevel(Short priority, int index)
	{
		// Throws if the level is absent or if priority is null, because shortValue() unboxes it.
		alarmLevels.get(index).setPriority(priority.shortValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getAlarmLevels()
	 */
	@Override
	public AlarmLevel[] getAlarmLevels()
	{
		// The array is sized to the map and filled in HashMap iteration order, which is not
		// guaranteed to follow level numbers. Each element is a new AlarmLevel built from the
		// stored one, so replacing array entries does not touch this object's map.
		AlarmLevel[] alarmLevels = new AlarmLevel[this.alarmLevels.size()];
		int index = 0;
		for (AlarmLevel alarmLevel : this.alarmLevels.values())
			alarmLevels[index++] = new AlarmLevel(alarmLevel);
		return alarmLevels;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * setAlarmLevels(AlarmLevel[])
	 */
	@Override
	public void setAlarmLevels(AlarmLevel[] alarmLevels)
	{
		// Clearing first means any level not in the new array is dropped. Entries are keyed by
		// getLevel(), so when two entries share a level number the later one wins. Missing color
		// parts are filled in on the caller's objects themselves, and only then is a new
		// AlarmLevel built from each one and stored.
		this.alarmLevels.clear();
		for (int i = 0; i < alarmLevels.length; i++)
		{
			if (alarmLevels[i].getAlarmColor() == null)
				// No alarm color at all: use the default for the priority.
				alarmLevels[i].setAlarmColor(this.createDefaultAlarmColorForPriority(alarmLevels[i].getPriority()));
			else if ((alarmLevels[i].getAlarmColor().getBgColor() == null)
					|| (alarmLevels[i].getAlarmColor().getTextColor() == null))
			{
				// Fill in only the missing parts of the alarm color.
				AlarmColor temp = this.createDefaultAlarmColorForPriority(alarmLevels[i].getPriority());
				// Only the null parts are replaced. For example, a level with priority 139 that
				// has a background but no text color gets its text color from the Color.BLACK
				// pair, and its background stays as it was.
				if (alarmLevels[i].getAlarmColor().getBgColor() == null)
					alarmLevels[i].getAlarmColor().setBgColor(temp.getBgColor());
				if (alarmLevels[i].getAlarmColor().getTextColor() == null)
					alarmLevels[i].getAlarmColor().setTextColor(temp.getTextColor());
			}
			this.alarmLevels.put(alarmLevels[i].getLevel(), new AlarmLevel(alarmLevels[i]));
		}
	}

	/**
	 * @return the applicationList
	 */
	@Override
	public ApplicationList getApplicationList()
	{
		return applicationList;
	}

	/**
	 * @param applicationList
	 *            the applicationList to set
	 */
	@Override
	public void setApplicationList(ApplicationList applicationList)
	{
		this.applicationList = applicationList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getMaxResultsInGlobalSearch()
	 */
	@Override
	public Integer getMaxResultsInGlobalSearch()
	{
		return maxResultsInGlobalSearch;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setMaxResultsInGlobalSearch
	 * (java.lang.Integer)
	 */
	@Override
	public void setMaxResultsInGlobalSearch(Integer maxResultsInGlobalSearch)
	{
		this.maxResultsInGlobalSearch = maxResultsInGlobalSearch;
	}

	/**
	 * @return the maxResultsInSCTGlobalSearch
	 */
	@Override
	public Integer getMaxResultsInSCTGlobalSearch()
	{
		return maxResultsInSCTGlobalSearch;
	}

	/**
	 * @param maxResultsInSCTGlobalSearch the maxResultsInSCTGlobalSearch to set
	 */
	@Override
	public void setMaxResultsInSCTGlobalSearch(Integer maxResultsInSCTGlobalSearch)
	{
		this.maxResultsInSCTGlobalSearch = maxResultsInSCTGlobalSearch;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getDefaultPaperSize()
	 */
	@Override
	public Integer getDefaultPaperSize()
	{
		return defaultPaperSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * setDefaultPaperSize(java.lang.Integer)
	 */
	@Override
	public void setDefaultPaperSize(Integer defaultPaperSize)
	{
		this.defaultPaperSize = defaultPaperSize;
	}

	/** 
	 * @see ISystemPreferences#getDefaultHideUnauthorizedCmd() 
	 */
	@Override
	public Boolean getDefaultHideUnauthorizedCmd()
	{
		return defaultHideUnauthorizedCmd;
	}

	/** 
	* @see ISystemPreferences#setDefaultHideUnauthorizedCmd(Boolean)
	 */
	@Override
	public void setDefaultHideUnauthorizedCmd(Boolean defaultHideUnauthorizedCmd)
	{
		this.defaultHideUnauthorizedCmd = defaultHideUnauthorizedCmd;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getServerTimeSync()
	 */
	@Override
	public Integer getServerTimeSync()
	{
		return serverTimeSync;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * setServerTimeSync(java.lang.Integer)
	 */
	@Override
	public void setServerTimeSync(Integer serverTimeSync)
	{
		this.serverTimeSync = serverTimeSync;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * getUseDefaultSystemBeep()
	 */
	@Override
	public Boolean getUseDefaultSystemBeep()
	{
		return useDefaultSystemBeep;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#
	 * setUseDefaultSystemBeep(java.lang.Boolean)
	 */
	@Override
	public void setUseDefaultSystemBeep(Boolean useDefaultSystemBeep)
	{
		this.useDefaultSystemBeep = useDefaultSystemBeep;
	}

	@Override
	public Boolean getUseTranslucentColors()
	{
		return useTranslucentColors;
	}

	@Override
	public void setUseTranslucentColors(Boolean useTranslucentColors)
	{
		this.useTranslucentColors = useTranslucentColors;
	}

	/**
	 * @return the statusNormalColor
	 */
	public String getStatusNormalColor()
	{
		return statusNormalColor;
	}

	/**
	 * @param statusNormalColor
	 *            the statusNormalColor to set
	 */
	public void setStatusNormalColor(String statusNormalColor)
	{
		this.statusNormalColor = statusNormalColor;
	}

	/**
	 * @return the statusOutOfServiceColor
	 */
	public String getStatusOutOfServiceColor()
	{
		return statusOutOfServiceColor;
	}

	/**
	 * @param statusOutOfServiceColor
	 *            the statusOutOfServiceColor to set
	 */
	public void setStatusOutOfServiceColor(String statusOutOfServiceColor)
	{
		this.statusOutOfServiceColor = statusOutOfServiceColor;
	}

	/**
	 * @return the statusOverriddenColor
	 */
	public String getStatusOverriddenColor()
	{
		return statusOverriddenColor;
	}

	/**
	 * @param statusOverriddenColor
	 *            the statusOverriddenColor to set
	 */
	public void setStatusOverriddenColor(String statusOverriddenColor)
	{
		this.statusOverriddenColor = statusOverriddenColor;
	}

	/**
	 * @return the statusTroubleColor
	 */
	public String getStatusTroubleColor()
	{
		return statusTroubleColor;
	}

	/**
	 * @param statusTroubleColor
	 *            the statusTroubleColor to set
	 */
	public void setStatusTroubleColor(String statusTroubleColor)
	{
		this.statusTroubleColor = statusTroubleColor;
	}

	/**
	 * @return the statusOfflineColor
	 */
	public String getStatusOfflineColor()
	{
		return statusOfflineColor;
	}

	/**
	 * @param statusOfflineColor
	 *            the statusOfflineColor to set
	 */
	public void setStatusOfflineColor(String statusOfflineColor)
	{
		this.statusOfflineColor = statusOfflineColor;
	}

	/**
	 * @return the statusInaccessibleColor
	 */
	public String getStatusInaccessibleColor()
	{
		return statusInaccessibleColor;
	}

	/**
	 * @param statusInaccessibleColor
	 *            the statusInaccessibleColor to set
	 */
	public void setStatusInaccessibleColor(String statusInaccessibleColor)
	{
		this.statusInaccessibleColor = statusInaccessibleColor;
	}

	/**
	 * @return the statusAlarmColor
	 */
	public String getStatusAlarmColor()
	{
		return statusAlarmColor;
	}

	/**
	 * @param statusAlarmColor
	 *            the statusAlarmColor to set
	 */
	public void setStatusAlarmColor(String statusAlarmColor)
	{
		this.statusAlarmColor = statusAlarmColor;
	}

	/**
	 * @return the statusAboveSetpointColor
	 */
	public String getStatusAboveSetpointColor()
	{
		return statusAboveSetpointColor;
	}

	/**
	 * @param statusAboveSetpointColor
	 *            the statusAboveSetpointColor to set
	 */
	public void setStatusAboveSetpointColor(String statusAboveSetpointColor)
	{
		this.statusAboveSetpointColor = statusAboveSetpointColor;
	}

	/**
	 * @return the statusBelowSetpointColor
	 */
	public String getStatusBelowSetpointColor()
	{
		return statusBelowSetpointColor;
	}

	/**
	 * @param statusBelowSetpointColor
	 *            the statusBelowSetpointColor to set
	 */
	public void setStatusBelowSetpointColor(String statusBelowSetpointColor)
	{
		this.statusBelowSetpointColor = statusBelowSetpointColor;
	}

	/**
	 * @return the statusUnoccupiedColor
	 */
	public String getStatusUnoccupiedColor()
	{
		return statusUnoccupiedColor;
	}

	/**
	 * @param statusUnoccupiedColor
	 *            the statusUnoccupiedColor to set
	 */
	public void setStatusUnoccupiedColor(String statusUnoccupiedColor)
	{
		this.statusUnoccupiedColor = statusUnoccupiedColor;
	}

	/**
	 * @return the fanStoppedColor
	 */
	public String getFanStoppedColor()
	{
		return fanStoppedColor;
	}

	/**
	 * @param fanStoppedColor
	 *            the fanStoppedColor to set
	 */
	public void setFanStoppedColor(String fanStoppedColor)
	{
		this.fanStoppedColor = fanStoppedColor;
	}

	/**
	 * @return the fanRunningColor
	 */
	public String getFanRunningColor()
	{
		return fanRunningColor;
	}

	/**
	 * @param fanRunningColor
	 *            the fanRunningColor to set
	 */
	public void setFanRunningColor(String fanRunningColor)
	{
		this.fanRunningColor = fanRunningColor;
	}

	/**
	 * @return the state0Color
	 */
	public String getState0Color()
	{
		return state0Color;
	}

	/**
	 * @param state0Color
	 *            the state0Color to set
	 */
	public void setState0Color(String state0Color)
	{
		this.state0Color = state0Color;
	}

	/**
	 * @return the state1Color
	 */
	public String getState1Color()
	{
		return state1Color;
	}

	/**
	 * @param state1Color
	 *            the state1Color to set
	 */
	public void setState1Color(String state1Color)
	{
		this.state1Color = state1Color;
	}

	/**
	 * @return the state2Color
	 */
	public String getState2Color()
	{
		return state2Color;
	}

	/**
	 * @param state2Color
	 *            the state2Color to set
	 */
	public void setState2Color(String state2Color)
	{
		this.state2Color = state2Color;
	}

	/**
	 * @return the state3Color
	 */
	public String getState3Color()
	{
		return state3Color;
	}

	/**
	 * @param state3Color
	 *            the state3Color to set
	 */
	public void setState3Color(String state3Color)
	{
		this.state3Color = state3Color;
	}

	/**
	 * @return the allOtherStatesColor
	 */
	public String getAllOtherStatesColor()
	{
		return allOtherStatesColor;
	}

	/**
	 * @param allOtherStatesColor
	 *            the allOtherStatesColor to set
	 */
	public void setAllOtherStatesColor(String allOtherStatesColor)
	{
		this.allOtherStatesColor = allOtherStatesColor;
	}

	/**
	 * Parses the stored string on every call, so a malformed or out-of-range string yields null
	 * rather than an exception.
	 */
	@Override
	public Color getStatusNormalAsColor()
	{
		return getColorFromString(statusNormalColor);
	}

	@Override
	public void setStatusNormalAsColor(Color statusNormalColor)
	{
		// Every *AsColor setter writes red, green and blue joined by commas and drops alpha. For
		// example, Color(153,79,12) is stored as "153,79,12". A null Color throws.
		this.statusNormalColor = statusNormalColor.getRed() + "," + statusNormalColor.getGreen() + "," + statusNormalColor.getBlue();
	}

	@Override
	public Color getStatusOutOfServiceAsColor()
	{
		return getColorFromString(statusOutOfServiceColor);
	}

	@Override
	public void setStatusOutOfServiceAsColor(Color statusOutOfServiceColor)
	{
		this.statusOutOfServiceColor = statusOutOfServiceColor.getRed() + "," + statusOutOfServiceColor.getGreen() + "," + statusOutOfServiceColor.getBlue();
	}

	@Override
	public Color getStatusOverriddenAsColor()
	{
		return getColorFromString(statusOverriddenColor);
	}

	@Override
	public void setStatusOverriddenAsColor(Color statusOverriddenColor)
	{
		this.statusOverriddenColor = statusOverriddenColor.getRed() + "," + statusOverriddenColor.getGreen() + "," + statusOverriddenColor.getBlue();
	}

	@Override
	public Color getStatusTroubleAsColor()
	{
		return getColorFromString(statusTroubleColor);
	}

	@Override
	public void setStatusTroubleAsColor(Color statusTroubleColor)
	{
		this.statusTroubleColor = statusTroubleColor.getRed() + "," + statusTroubleColor.getGreen() + "," + statusTroubleColor.getBlue();
	}

	@Override
	public Color getStatusOfflineAsColor()
	{
		return getColorFromString(statusOfflineColor);
	}

	@Override
	public void setStatusOfflineAsColor(Color statusOfflineColor)
	{
		this.statusOfflineColor = statusOfflineColor.getRed() + "," + statusOfflineColor.getGreen() + "," + statusOfflineColor.getBlue();
	}

	@Override
	public Color getStatusInaccessibleAsColor()
	{
		return getColorFromString(statusInaccessibleColor);
	}

	@Override
	public void setStatusInaccessibleAsColor(Color statusInaccessibleColor)
	{
		this.statusInaccessibleColor = (statusInaccessibleColor.getRed() + "," + statusInaccessibleColor.getGreen() + "," + statusInaccessibleColor.getBlue());
	}

	@Override
	public Color getStatusAlarmAsColor()
	{
		return getColorFromString(statusAlarmColor);
	}

	@Override
	public void setStatusAlarmAsColor(Color statusAlarmColor)
	{
		this.statusAlarmColor = statusAlarmColor.getRed() + "," + statusAlarmColor.getGreen() + "," + statusAlarmColor.getBlue();
	}

	@Override
	public Color getStatusAboveSetpointAsColor()
	{
		return getColorFromString(statusAboveSetpointColor);
	}

	@Override
	public void setStatusAboveSetpointAsColor(Color statusAboveSetpointColor)
	{
		this.statusAboveSetpointColor = statusAboveSetpointColor.getRed() + "," + statusAboveSetpointColor.getGreen() + "," + statusAboveSetpointColor.getBlue();
	}

	@Override
	public Color getStatusBelowSetpointAsColor()
	{
		return getColorFromString(statusBelowSetpointColor);
	}

	@Override
	public void setStatusBelowSetpointAsColor(Color statusBelowSetpointColor)
	{
		this.statusBelowSetpointColor = statusBelowSetpointColor.getRed() + "," + statusBelowSetpointColor.getGreen() + "," + statusBelowSetpointColor.getBlue();
	}

	@Override
	public Color getStatusUnoccupiedAsColor()
	{
		return getColorFromString(statusUnoccupiedColor);
	}

	@Override
	public void setStatusUnoccupiedAsColor(Color statusUnoccupiedColor)
	{
		this.statusUnoccupiedColor = statusUnoccupiedColor.getRed() + "," + statusUnoccupiedColor.getGreen() + "," + statusUnoccupiedColor.getBlue();
	}

	@Override
	public Color getFanStoppedAsColor()
	{
		return getColorFromString(fanStoppedColor);
	}

	@Override
	public void setFanStoppedAsColor(Color fanStoppedColor)
	{
		this.fanStoppedColor = fanStoppedColor.getRed() + "," + fanStoppedColor.getGreen() + "," + fanStoppedColor.getBlue();
	}

	@Override
	public Color getFanRunningAsColor()
	{
		return getColorFromString(fanRunningColor);
	}

	@Override
	public void setFanRunningAsColor(Color fanRunningColor)
	{
		this.fanRunningColor = fanRunningColor.getRed() + "," + fanRunningColor.getGreen() + "," + fanRunningColor.getBlue();
	}

	@Override
	public Color getState0AsColor()
	{
		return getColorFromString(state0Color);
	}

	@Override
	public void setState0AsColor(Color state0Color)
	{
		this.state0Color = state0Color.getRed() + "," + state0Color.getGreen() + "," + state0Color.getBlue();
	}

	@Override
	public Color getState1AsColor()
	{
		return getColorFromString(state1Color);
	}

	@Override
	public void setState1AsColor(Color state1Color)
	{
		this.state1Color = state1Color.getRed() + "," + state1Color.getGreen() + "," + state1Color.getBlue();
	}

	@Override
	public Color getState2AsColor()
	{
		return getColorFromString(state2Color);
	}

	@Override
	public void setState2AsColor(Color state2Color)
	{
		this.state2Color = state2Color.getRed() + "," + state2Color.getGreen() + "," + state2Color.getBlue();
	}

	@Override
	public Color getState3AsColor()
	{
		return getColorFromString(state3Color);
	}

	@Override
	public void setState3AsColor(Color state3Color)
	{
		this.state3Color = state3Color.getRed() + "," + state3Color.getGreen() + "," + state3Color.getBlue();
	}

	@Override
	public Color getAllOtherStatesAsColor()
	{
		return getColorFromString(allOtherStatesColor);
	}

	@Override
	public void setAllOtherStatesAsColor(Color allOtherStatesColor)
	{
		this.allOtherStatesColor = allOtherStatesColor.getRed() + "," + allOtherStatesColor.getGreen() + "," + allOtherStatesColor.getBlue();
	}

	/**
	 * Reads up to three comma-separated shorts and accepts each one only in the range 0 to 255. If
	 * any component is missing or out of range, the result is null. For example, "255,142,25"
	 * gives Color(255,142,25), "1,2" gives null because blue is never read, and "300,0,0" gives
	 * null because 300 is consumed but rejected. Tokens after the third are ignored.
	 */
	@SuppressWarnings(value = { "resource" })
	public static Color getColorFromString(String stringColor)
	{
		if (stringColor == null)
		{
			return null;
		}

		// -1 marks a component that was not read or was rejected; it cannot collide with a real
		// value because accepted values are 0 to 255.
		short r = -1, g = -1, b = -1;

		Scanner scanner = new Scanner(stringColor);
		Scanner scanner2 = scanner.useDelimiter(",");

		// When a token is not a short, hasNextShort is false and the scanner does not advance, so
		// every later component also fails. The "RGB(r,g,b)" text from getStringFromColor
		// therefore parses to null here.
		if (scanner2.hasNextShort())
		{
			short tempShort = scanner2.nextShort();
			if (tempShort >= 0 && tempShort <= 255)
			{
				r = tempShort;
			}
		}

		if (scanner2.hasNextShort())
		{
			short tempShort = scanner2.nextShort();
			if (tempShort >= 0 && tempShort <= 255)
			{
				g = tempShort;
			}
		}

		if (scanner2.hasNextShort())
		{
			short tempShort = scanner2.nextShort();
			if (tempShort >= 0 && tempShort <= 255)
			{
				b = tempShort;
			}
		}

		Color color = null;
		if (r != -1 && g != -1 && b != -1)
		{
			color = new Color(r, g, b);
		}

		// useDelimiter returns the same Scanner, so both names refer to one object; closing an
		// already closed Scanner has no effect.
		scanner.close();
		scanner2.close();

		return color;
	}

	/**
	 * Produces a display string of the form "RGB(r,g,b)", for example "RGB(0,0,255)" for
	 * Color(0,0,255). This is not the form stored in the color fields, and a null Color throws.
	 */
	public static String getStringFromColor(Color stringColor)
	{
		return "RGB(" + stringColor.getRed() + "," + stringColor.getGreen() + "," + stringColor.getBlue() + ")";
	}

	@Override
	public Vector<AdditionalToolsMenuItem> getApplications()
	{
		// Delegates to applicationList, so it throws if that list has been set to null.
		return applicationList.getApplications();
	}

	@Override
	public void setApplications(Vector<AdditionalToolsMenuItem> applications)
	{
		applicationList.setApplications(applications);
	}

	/**
	 * @return the activeDirectoryStatus
	 */
	@Override
	public ActiveDirectoryStatus getActiveDirectoryStatus()
	{
		return activeDirectoryStatus;
	}

	/**
	 * @param activeDirectoryStatus
	 *            the activeDirectoryStatus to set
	 */
	@Override
	public void setActiveDirectoryStatus(ActiveDirectoryStatus activeDirectoryStatus)
	{
		this.activeDirectoryStatus = activeDirectoryStatus;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null or non-SystemPreferences argument is reported as not equal. The comparison
		// also dereferences applicationList, audioSoundInterval, useDefaultSystemBeep and
		// serverTimeSync directly, so a null in any of them on this side throws instead of
		// returning false.
		if (!(obj instanceof SystemPreferences))
		{
			return false;
		}
		SystemPreferences systemPreferences = (SystemPreferences) obj;

		// matches returns false when either side is null, so two objects that both hold null in
		// one of those fields are unequal. defaultPaperSize and defaultHideUnauthorizedCmd instead
		// treat null on both sides as equal. Alarm levels are compared only by count here; the
		// loop below compares their contents. useTranslucentColors, singleSignOn,
		// activeDirectoryStatus, featureStatus and the reason and annotation lists are not
		// compared.
		if (!(applicationList.equals(systemPreferences.applicationList) 
				&& audioSoundInterval.equals(systemPreferences.audioSoundInterval)
				&& useDefaultSystemBeep.equals(systemPreferences.useDefaultSystemBeep)
				&& matches(statusNormalColor, systemPreferences.statusNormalColor)
				&& matches(statusOutOfServiceColor, systemPreferences.statusOutOfServiceColor)
				&& matches(statusOverriddenColor, systemPreferences.statusOverriddenColor)
				&& matches(statusTroubleColor, systemPreferences.statusTroubleColor)
				&& matches(statusOfflineColor, systemPreferences.statusOfflineColor)
				&& matches(statusInaccessibleColor, systemPreferences.statusInaccessibleColor)
				&& matches(statusAlarmColor, systemPreferences.statusAlarmColor)
				&& matches(statusAboveSetpointColor, systemPreferences.statusAboveSetpointColor)
				&& matches(statusBelowSetpointColor, systemPreferences.statusBelowSetpointColor)
				&& matches(statusUnoccupiedColor, systemPreferences.statusUnoccupiedColor)
				&& matches(fanStoppedColor, systemPreferences.fanStoppedColor)
				&& matches(fanRunningColor, systemPreferences.fanRunningColor)
				&& matches(state0Color, systemPreferences.state0Color)
				&& matches(state1Color, systemPreferences.state1Color)
				&& matches(state2Color, systemPreferences.state2Color)
				&& matches(state3Color, systemPreferences.state3Color)
				&& matches(allOtherStatesColor, systemPreferences.allOtherStatesColor)
				&& matches(basicShapeFlashType, systemPreferences.basicShapeFlashType)
				&& matches(flashAltColor, systemPreferences.flashAltColor)
				&& matches(flashRate, systemPreferences.flashRate)
				&& matches(newEntryTimeframe, systemPreferences.newEntryTimeframe)
				&& matches(alarmLevels.size(),systemPreferences.alarmLevels.size())
				&& serverTimeSync.equals(systemPreferences.serverTimeSync)
				&& (defaultPaperSize == null ? defaultPaperSize == systemPreferences.getDefaultPaperSize() : defaultPaperSize.equals(systemPreferences.getDefaultPaperSize()))
				&& (defaultHideUnauthorizedCmd == null ? defaultHideUnauthorizedCmd == systemPreferences.getDefaultHideUnauthorizedCmd() : defaultHideUnauthorizedCmd.equals(systemPreferences.getDefaultHideUnauthorizedCmd()))))
		{
			return false;
		}
		
		// The receiving object's limit is dereferenced directly, so a null limit here throws. A
		// null limit on the other object makes the comparison false.
		if(MetasysProperties.serviceModeIsConfig()) 
		{
			if(!maxResultsInSCTGlobalSearch.equals(systemPreferences.maxResultsInSCTGlobalSearch))
			{
				return false;
			}
		}
		else 
		{
			if(!maxResultsInGlobalSearch.equals(systemPreferences.maxResultsInGlobalSearch))
			{
				return false;
			}
		}
		// Walks level numbers from 1 to the map size, which matches the stored levels only when
		// they are numbered consecutively from 1. For example, with levels {1,2,5} the loop checks
		// 1 to 3, level 5 is never compared, and the missing level 3 is detected only if the other
		// object has it.
		for(int index = 1;index<=alarmLevels.size();index++)
		{
			// A level that is missing or has no audio file here but has a value on the other
			// object makes the objects unequal. The next check catches values present here that
			// differ from, or are missing on, the other object.
			if (getPriorityAtLevel(index) == null && systemPreferences.getPriorityAtLevel(index) != null || getAudioFileAtLevel(index) == null && systemPreferences.getAudioFileAtLevel(index) != null) {
                return false;
            }

            if (getPriorityAtLevel(index) != null && !getPriorityAtLevel(index).equals(systemPreferences.getPriorityAtLevel(index)) || getAudioFileAtLevel(index) != null && !getAudioFileAtLevel(index).equals(systemPreferences.getAudioFileAtLevel(index))) {
                return false;
            }
		}

		return true;
	}

	/**
	 * Returns false when either argument is null, even when both are null, and otherwise uses
	 * current.equals(expected). For example, matches(null, null) is false and matches(15, 15) is
	 * true.
	 */
	private boolean matches(Object current, Object expected)
	{
		if (expected == null)
			return false;
		if (current == null)
			return false;
		return current.equals(expected);
	}

	/**
	 * Only the alarm levels depend on the flag; every other field is reset to its default whenever
	 * this runs. It writes into default_lookup_map, so the map must already exist.
	 */
	private void setDefaults(boolean defaults)
	{
		if (defaults)
		{
			// Four levels with priorities 39, 79, 139 and 255 and audio files alarm1.wav to
			// alarm4.wav. Levels 1 and 2 get the Color.WHITE pair and levels 3 and 4 the
			// Color.BLACK pair.
			alarmLevels.put(1, new AlarmLevel(1, DEFAULT_LEVEL_1_PRIORITY, "alarm1.wav", this.createDefaultAlarmColorForPriority(DEFAULT_LEVEL_1_PRIORITY)));
			alarmLevels.put(2, new AlarmLevel(2, DEFAULT_LEVEL_2_PRIORITY, "alarm2.wav", this.createDefaultAlarmColorForPriority(DEFAULT_LEVEL_2_PRIORITY)));
			alarmLevels.put(3, new AlarmLevel(3, DEFAULT_LEVEL_3_PRIORITY, "alarm3.wav", this.createDefaultAlarmColorForPriority(DEFAULT_LEVEL_3_PRIORITY)));
			alarmLevels.put(4, new AlarmLevel(4, DEFAULT_LEVEL_4_PRIORITY, "alarm4.wav", this.createDefaultAlarmColorForPriority(DEFAULT_LEVEL_4_PRIORITY)));
		}

		applicationList = new ApplicationList();
		// Default values: sound interval 15, server time sync 30, configuration-mode search limit
		// 5000, normal search limit 500 and paper size 0. equals compares these with equals, not
		// by reference, so the fresh boxed objects still compare as equal.
		audioSoundInterval = new Integer(15);
		useDefaultSystemBeep = Boolean.TRUE;
		useTranslucentColors = Boolean.TRUE;
		serverTimeSync = new Integer(30);
		maxResultsInSCTGlobalSearch = new Integer(5000);
		maxResultsInGlobalSearch = new Integer(500);
		defaultPaperSize = new Integer(0);

		defaultHideUnauthorizedCmd = new Boolean(false);

		statusNormalColor = DEFAULT_STATUS_NORMAL_COLOR;
		statusOutOfServiceColor = DEFAULT_STATUS_OUT_OF_SERVICE_COLOR;
		statusOverriddenColor = DEFAULT_STATUS_OVERRIDDEN_COLOR;
		statusTroubleColor = DEFAULT_STATUS_TROUBLE_COLOR;
		statusOfflineColor = DEFAULT_STATUS_OFFLINE_COLOR;
		statusInaccessibleColor = DEFAULT_STATUS_INACCESSIBLE_COLOR;
		statusAlarmColor = DEFAULT_STATUS_ALARM_COLOR;
		statusAboveSetpointColor = DEFAULT_STATUS_ABOVE_SETPOINT_COLOR;
		statusBelowSetpointColor = DEFAULT_STATUS_BELOW_SETPOINT_COLOR;
		statusUnoccupiedColor = DEFAULT_STATUS_UNOCCUPIED_COLOR;

		fanStoppedColor = DEFAULT_FAN_STOPPED_COLOR;
		fanRunningColor = DEFAULT_FAN_RUNNING_COLOR;

		state0Color = DEFAULT_STATE0_COLOR;
		state1Color = DEFAULT_STATE1_COLOR;
		state2Color = DEFAULT_STATE2_COLOR;
		state3Color = DEFAULT_STATE3_COLOR;
		allOtherStatesColor = DEFAULT_ALLOTHER_STATE_COLORS;

		basicShapeFlashType = DEFAULT_BASICSHAPEFLASHTYPE;
		flashAltColor = DEFAULT_FLASHALTCOLOR;
		flashRate = DEFAULT_FLASHRATE;

		// Default predefined review reasons
		predefinedReasons = new Vector<String>();
		// The reasons are stored as localized texts, not as resource keys. A fresh Vector replaces
		// the one created by the constructor.
		predefinedReasons.add(LangStringResources.getString("mve.review"));
		predefinedReasons.add(LangStringResources.getString("mve.approve"));
		predefinedReasons.add(LangStringResources.getString("mve.op.action"));
		predefinedReasons.add(LangStringResources.getString("mve.author"));

		// Maps the localized default reasons back to their resource keys
		default_lookup_map.put(LangStringResources.getString("mve.review"), "mve.review");
		// When two keys localize to the same text, the later put overwrites the earlier one and
		// that text maps to the last key.
		default_lookup_map.put(LangStringResources.getString("mve.approve"), "mve.approve");
		default_lookup_map.put(LangStringResources.getString("mve.op.action"), "mve.op.action");
		default_lookup_map.put(LangStringResources.getString("mve.author"), "mve.author");
		
		// The annotation list starts empty, and the no-arg constructor clears it again.
		predefinedAnnotations = new Vector<String>();

		// singleSignOn defaults to false. Neither singleSignOn nor activeDirectoryStatus is
		// compared in equals.
		activeDirectoryStatus = new ActiveDirectoryStatus();
		singleSignOn = Boolean.FALSE;

		// The cast autoboxes 15; equals compares this value with matches.
		newEntryTimeframe = (Integer) 15;

	}
    /**
     * @return the singleSignOn
     */
    @Override
    public Boolean getSingleSignOn()
    {
        return singleSignOn;
    }

    /**
     * @param singleSignOn
     *            the singleSignOn to set
     */
    @Override
    public void setSingleSignOn(Boolean singleSignOn)
    {
        this.singleSignOn = singleSignOn;
    }
    
    @Override
    public Short getBasicShapeFlashType()
    {
        return basicShapeFlashType;
    }
    
    @Override
    public void setBasicShapeFlashType(Short flashType)
    {
        // Unboxes flashType, so a null argument throws a NullPointerException.
        basicShapeFlashType = flashType;
    }
    
    @Override
    public Color getFlashAltAsColor()
    {
        return getColorFromString(flashAltColor);
    }
    
    @Override
    public void setFlashAltAsColor(Color flashAltColor)
    {
        // Same "r,g,b" format as the other *AsColor setters, so getFlashAltAsColor can parse the
        // value back.
        this.flashAltColor = flashAltColor.getRed() + "," + flashAltColor.getGreen() + "," + flashAltColor.getBlue();
    }
    
    /**
     * @return the FlashAltColor
     */
    public String getFlashAltColor()
    {
        return flashAltColor;
    }
    
    /**
     * @param flashAltColor
     *            the FlashAltColor to set
     */
    public void setFlashAltColor(String flashAltColor)
    {
        this.flashAltColor = flashAltColor;
    }
    
    @Override
    public Integer getFlashRate()
    {
        return flashRate;
    }
    
    @Override
    public void setFlashRate(Integer flashRate)
    {
        this.flashRate = flashRate;
    }

    /**
     * Always returns false, and the matching setter ignores its argument, so this value is never
     * stored.
     */
    public Boolean isSimpleSymbolFlash()
    {
        return false;
    }
    
    public void setSimpleSymbolFlash(Boolean simpleSymbolFlash)
    {
    }

    /**
     * Always returns 1, and setFlashInterval ignores its argument, so this value is never stored.
     */
    public Integer getFlashInterval()
    {
        return 1;
    }
    
    public void setFlashInterval(Integer flashInterval)
    {
    }
    /**
     * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setNewEntryTimeframe(java.lang.Integer)
     */
	@Override
	public void setNewEntryTimeframe(Integer newEntryTimeframe) 
	{
		// Stored as given. A null value here makes equals return false against any object.
		this.newEntryTimeframe = newEntryTimeframe;
	}
	
	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getNewEntryTimeframe()
	 */
	@Override
	public Integer getNewEntryTimeframe() 
	{
		return newEntryTimeframe;
	}
	
	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setFeatureStatus(FeatureStatus)
	 */
	@Override
	public void setFeatureStatus(FeatureStatus featureStatus) 
	{
		// Stored as given. It has no default and is not part of equals.
		this.featureStatus = featureStatus;
	}
	
	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getFeatureStatus()
	 */
	@Override
	public FeatureStatus getFeatureStatus() 
	{
		return featureStatus;
	}
}
