/*
 * Declares the contract for a system-wide preferences object: alarm-level audio files and
 * priorities, search-result limits, paper size, time sync, status and state display colors, flash
 * settings, application lists, directory and single-sign-on status, and feature status. Every
 * setting is a getter/setter pair using boxed or object types, so a null value can stand for a
 * setting with no value. Alarm-level settings take an int level argument instead of having one
 * accessor per level. Two small enums and two int constants give callers names for which system
 * configuration is meant and for individual settings.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.metasys.command.FeatureStatus;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.awt.Color;
import java.util.Vector;

public interface ISystemPreferences
{

	/**
	 * These int constants number from 0, while PREF_TYPE below numbers from 1, so
	 * CONFIGURED_SYSTEM (0) does not equal PREF_TYPE.CONFIGURED.getEnumId() (1); keep the two
	 * numbering schemes apart.
	 */
	public static final int		CONFIGURED_SYSTEM	= 0;
	public static final int		DEFAULT_SYSTEM		= 1;

	/**
	 * Each constant carries a fixed id given to its constructor and read back with getEnumId:
	 * CONFIGURED gives 1 and DEFAULT gives 2, unlike ordinal(), which would give 0 and 1.
	 */
	public static enum	PREF_TYPE {
		CONFIGURED(1), DEFAULT(2);

		int	enum_id;

		private PREF_TYPE(int predefined_id)
		{
			enum_id = predefined_id;
		}

		public int getEnumId()
		{
			return enum_id;
		}

	};

	/**
	 * The level is passed as p; the same int level indexes getAudioFileAtLevel, getPriorityAtLevel
	 * and setPriorityAtLevel.
	 */
	public void setAudioFileAtLevel(String s, int p);

	public String getAudioFileAtLevel(int p);

	public abstract Integer getAudioSoundInterval();

	public abstract void setAudioSoundInterval(Integer audioSoundInterval);

	public abstract Integer getPriorityAtLevel(int p);

	/**
	 * The setter takes a Short while getPriorityAtLevel returns an Integer, so copying a priority
	 * back needs a conversion such as shortValue().
	 */
	public abstract void setPriorityAtLevel(Short s, int p);

	public abstract AlarmLevel[] getAlarmLevels();

	public abstract void setAlarmLevels(AlarmLevel[] alarmLevels);

	public abstract ApplicationList getApplicationList();

	public abstract void setApplicationList(
			ApplicationList defaultApplicationList);

	public abstract Integer getMaxResultsInGlobalSearch();

	public abstract void setMaxResultsInGlobalSearch(
			Integer maxResultsInGlobalSearch);

	public abstract Integer getMaxResultsInSCTGlobalSearch();

	public abstract void setMaxResultsInSCTGlobalSearch(
			Integer maxResultsInSCTGlobalSearch);

	public abstract Integer getDefaultPaperSize();

	public abstract void setDefaultPaperSize(Integer defaultPaperSize);

	public abstract Boolean getDefaultHideUnauthorizedCmd();

	public abstract void setDefaultHideUnauthorizedCmd(
			Boolean defaultHideUnauthorizedCmd);

	public abstract Integer getServerTimeSync();

	public abstract void setServerTimeSync(Integer serverTimeSync);

	public abstract Boolean getUseDefaultSystemBeep();

	public abstract void setUseDefaultSystemBeep(Boolean useDefaultSystemBeep);
	
	public abstract Boolean getUseTranslucentColors();

	public abstract void setUseTranslucentColors(Boolean useDefaultSystemBeep);

	public abstract Vector<AdditionalToolsMenuItem> getApplications();

	public abstract void setApplications(Vector<AdditionalToolsMenuItem> applications);
	
	public abstract ActiveDirectoryStatus getActiveDirectoryStatus();
	public abstract void setActiveDirectoryStatus(ActiveDirectoryStatus activeDirectoryStatus);
	
	public abstract Boolean getSingleSignOn();
	public abstract void setSingleSignOn(Boolean singleSignOn);

	/**
	 * Redeclaring equals only restates Object's method; a class that does not override it still
	 * satisfies the interface and compares by identity.
	 */
	public abstract boolean equals(Object object);

	/**
	 * The status, fan and state colors are exchanged as java.awt.Color objects rather than as
	 * strings.
	 */
	Color getStatusNormalAsColor();

	void setStatusNormalAsColor(Color statusNormalAsColor);

	Color getStatusOutOfServiceAsColor();

	void setStatusOutOfServiceAsColor(Color statusOutOfServiceAsColor);

	Color getStatusOverriddenAsColor();

	void setStatusOverriddenAsColor(Color statusOverriddenAsColor);

	Color getStatusTroubleAsColor();

	void setStatusTroubleAsColor(Color statusTroubleAsColor);

	Color getStatusOfflineAsColor();

	void setStatusOfflineAsColor(Color statusOfflineAsColor);

	Color getStatusInaccessibleAsColor();

	void setStatusInaccessibleAsColor(Color statusInaccessibleAsColor);

	Color getStatusAlarmAsColor();

	void setStatusAlarmAsColor(Color statusAlarmAsColor);

	Color getStatusAboveSetpointAsColor();

	void setStatusAboveSetpointAsColor(Color statusAboveSetpointAsColor);

	Color getStatusBelowSetpointAsColor();

	void setStatusBelowSetpointAsColor(Color statusBelowSetpointAsColor);

	Color getStatusUnoccupiedAsColor();

	void setStatusUnoccupiedAsColor(Color statusUnoccupiedAsColor);

	Color getFanStoppedAsColor();

	void setFanStoppedAsColor(Color fanStoppedAsColor);

	Color getFanRunningAsColor();

	void setFanRunningAsColor(Color fanRunningAsColor);

	Color getState0AsColor();

	void setState0AsColor(Color state0AsColor);

	Color getState1AsColor();

	void setState1AsColor(Color state1AsColor);

	Color getState2AsColor();

	void setState2AsColor(Color state2AsColor);

	Color getState3AsColor();

	void setState3AsColor(Color state3AsColor);

	Color getAllOtherStatesAsColor();

	void setAllOtherStatesAsColor(Color allOtherStatesAsColor);

	Short getBasicShapeFlashType();

	void setBasicShapeFlashType(Short flashType);

	Color getFlashAltAsColor();

	void setFlashAltAsColor(Color flashAltAsColor);

	Integer getFlashRate();

	void setFlashRate(Integer flashRate);

	Integer getNewEntryTimeframe();

	void setNewEntryTimeframe(Integer newEntryTimeframe);
	
	/**
	 * Names individual settings so callers can refer to one preference by constant instead of by
	 * accessor; the constants carry no extra data.
	 */
	enum PREFERENCE {
		ALARM_SOUND_INTERVAL, TIME_SYNC_INTEVAL, MAX_GLOBAL_SEARCH_RESULTS, MAX_SCT_GLOBAL_SEARCH_RESULTS, DEFAULT_PAPER_SIZE, HIDE_UNAUTHORIZED_COMMAND, ALARM_COLOR, ALARM_AUDIO_FILE, ALARM_LEVEL_PRIORITY, NEW_ENTRY_TIMEFRAME
	}
	
	void setFeatureStatus(FeatureStatus featureStatus);
	
	FeatureStatus getFeatureStatus();
}
