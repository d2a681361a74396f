/*
 * Holds one shared, mutable set of system preferences for the client and keeps it in step with the
 * device's preferences service. A single instance, created in a static initializer, wraps one
 * SystemPreferences object, and nearly every getter and setter delegates to it. A load fetches
 * preferences through PreferencesWS, fills in missing values, carries over the command results
 * held by the current object, then replaces that object and notifies the registered listeners with
 * the list of preferences that differ. Some setters fire a change event only when the value really
 * changes, while others store the value silently. Saving wraps the current object in a
 * PreferencesList and sends it back to the service.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.preferences.PreferencesList;
import com.rennovio.domain.preferences.SystemPreferencesMap;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.FeatureStatus;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.command.remote.PreferencesWS;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.PREFERENCE;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.PREF_TYPE;
import com.rennovio.metasys.ui.component.preferences.data.SystemPreferences;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.awt.Color;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SystemPreferenceManager implements ISystemPreferenceManager
{
	/**
	 * Starts as SystemPreferences(false) and is replaced as a whole by each successful load, so
	 * the first load reports its differences against this initial object.
	 */
	private SystemPreferences sysPref = new SystemPreferences( false );
	/**
	 * Static and initialized before the static block below, so it is already available while the
	 * singleton is being built.
	 */
	private static Logger logger = LogManager.getLogger(SystemPreferenceManager.class);

	/**
	 * Swing listener list keyed by listener class; only SystemPrefChangeEventListener entries are
	 * added, removed and fired by this class.
	 */
	private EventListenerList listenerList = new EventListenerList( );

	/**
	 * Fallback returned by getAlarmColorAtPriority when no alarm level qualifies for the requested
	 * priority.
	 */
	private AlarmColor defaultAlarmColor = new AlarmColor( Color.WHITE, Color.BLACK );
	/**
	 * Fallback returned by getAudioFileAtPriority when no alarm level qualifies for the requested
	 * priority.
	 */
	private String defaultAudioFile = "";

	/**
	 * Assigned once at class load; getRemoteSystemPreferences and validateAndDefault read the
	 * current command results through it, and it is the same object as this.
	 */
	private static ISystemPreferenceManager instance;

	/**
	 * Runs after the static logger is set, so getInstance returns the built object from the first
	 * call onward.
	 */
	static
	{
		initSingleton();
	}

	/**
	 * Private so that the object created by initSingleton is the only instance and every caller
	 * shares its state.
	 */
	private SystemPreferenceManager( )
	{
	}

	private static void initSingleton()
	{
		instance = new SystemPreferenceManager();
	}

	/**
	 * Every caller gets the same object, so a setter called from one place changes what every
	 * other reader sees and triggers the same listeners.
	 */
	public static ISystemPreferenceManager getInstance()
	{
		return instance;
	}

	/**
	 * Builds one event naming a single preference and delivers it to each listener in turn,
	 * synchronously on the calling thread; when there are no listeners no event is created.
	 */
	private void fireSystemPrefChanged( PREFERENCE pref )
	{
		SystemPrefChangeEventListener[] listeners = listenerList.getListeners( SystemPrefChangeEventListener.class );
		if( (listeners != null) && (listeners.length > 0) )
		{
			SystemPreferencesChangedEvent event = new SystemPreferencesChangedEvent( this, pref );
			for ( int i = 0; i < listeners.length; i++ )
			{
				listeners[i].preferencesChanged( event );
			}
		}
	}

	/**
	 * Same delivery as the single-preference version, but the event carries the whole list from
	 * getChangedPreferences or getAlarmLevelChanges.
	 */
	private void fireSystemPrefChanged( List<PREFERENCE> prefs )
	{
		SystemPrefChangeEventListener[] listeners = listenerList.getListeners( SystemPrefChangeEventListener.class );
		if( (listeners != null) && (listeners.length > 0) )
		{
			SystemPreferencesChangedEvent event = new SystemPreferencesChangedEvent( this, prefs );
			for ( int i = 0; i < listeners.length; i++ )
			{
				listeners[i].preferencesChanged( event );
			}
		}
	}

	@Override
	public void addSystemPreferencesChangeListener( SystemPrefChangeEventListener listener )
	{
		// EventListenerList keeps duplicates, so a listener added twice is notified twice per
		// change.
		listenerList.add( SystemPrefChangeEventListener.class, listener );
	}

	@Override
	public void removeSystemPreferencesChangeListener( SystemPrefChangeEventListener listener )
	{
		// Removes one registration of the listener; removing one that was never added leaves the
		// list unchanged.
		listenerList.remove( SystemPrefChangeEventListener.class, listener );
	}

	/**
	 * Load system preferences from the device. If the loaded preferences differ
	 * from the current ones a <code>SystemPreferencesChangedEvent</code> will be fired.
	 * 
	 * @return <code>true</code> if system preferences were loaded and a change was fired.
	 */
	@Override
	public boolean loadLocalSystemPreferences()
	{
		// Null means the service call threw and the current preferences stay in place; simulation
		// mode or an empty reply instead returns fresh defaults, which still go through the
		// comparison and replacement below.
		SystemPreferences localPrefs = getRemoteSystemPreferences();
		if( localPrefs == null )
		{
			logger.info( "Unable to load system preferences from device." );
			return false;
		}
		else
		{
			// The diff has to be computed before the field is overwritten. The new object is
			// installed even when the diff is null, in which case nothing is fired and false is
			// returned.
			List<PREFERENCE> changedList = getChangedPreferences(sysPref, localPrefs);
			sysPref = localPrefs;
			if( changedList != null )
			{
				// The list is non-null but can be empty when the two objects are unequal only in
				// fields that getChangedPreferences does not check; the event is fired in that
				// case too.
				fireSystemPrefChanged( changedList );
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	private SystemPreferences getRemoteSystemPreferences()
	{
		// Built with the true flag. This object is what simulation mode, a null reply, and a reply
		// without a usable map all return.
		SystemPreferences newSysPrefs = new SystemPreferences( true );
		if( MetasysProperties.serviceModeIsSimulation() )
		{
			return newSysPrefs;
		}

		// The request type is the sum of the CONFIGURED and DEFAULT ids, so the reply may carry
		// either map; the branches below prefer the configured one.
		int preferencesType = PREF_TYPE.CONFIGURED.getEnumId() + PREF_TYPE.DEFAULT.getEnumId();
		try
		{
			PreferencesList prefList = PreferencesWS.getPreferences( preferencesType );
			//If there is no prefList from service, then return the internal defaults.
			if( prefList == null )
			{
				return newSysPrefs;
			}
			// Configured preferences win. validateAndDefault fills their missing values and also
			// copies in the current Active Directory status, single sign-on flag and feature
			// status.
			if( (prefList.getSystemPreferencesMap() != null) && (prefList.getSystemPreferencesMap().getSystemPreferences() != null) )
			{
				newSysPrefs = prefList.getSystemPreferencesMap().getSystemPreferences();
				validateAndDefault( newSysPrefs );
			}
		 	else if( (prefList.getDefaultSystemPreferencesMap() != null) && (prefList.getDefaultSystemPreferencesMap().getSystemPreferences() != null) )
		 	{
		 		// The default map is used only when no configured map came back. It is not passed
		 		// through validateAndDefault, so its values stay exactly as sent, but the same
		 		// three command results are copied in by hand below.
		 		newSysPrefs = prefList.getDefaultSystemPreferencesMap().getSystemPreferences();

				//Carry the command results held by the current preferences over into the new ones.
				newSysPrefs.setActiveDirectoryStatus( instance.getActiveDirectoryStatus() );
				newSysPrefs.setSingleSignOn( instance.getSingleSignOn() );
				newSysPrefs.setFeatureStatus( instance.getFeatureStatus() );
		 	}
		 	else
		 	{
		 		// Neither map came back, so the true-flag defaults created at the top are
		 		// returned. Unlike the exception path, these do replace the current preferences in
		 		// loadLocalSystemPreferences.
		 		logger.warn( "No default system preferences returned from device. Using internal defaults." );
		 	}
		}
		catch( CommandExecutionException cee )
		{
			// A failed service call is logged, and null is returned so that the current
			// preferences are kept.
			logger.error( "Error loading system preferences: " + cee.getMessage() );
			return null;
		}
		return newSysPrefs;
	}

	/**
	 * Saves the local system preferences to the device.
	 *
	 * @param frame parent frame.
	 * @param progressMsgs data passed along with the saved preferences.
	 */
	@Override
	public void saveLocalSystemPreferences( Frame frame, MVEData progressMsgs ) throws RemoteException
	{
		// Only the configured map is filled, with the whole current object, including fields whose
		// setters fire no event. Nothing is caught here, so a failure from
		// PreferencesWS.setPreferences reaches the caller, and saving does not modify sysPref.
		PreferencesList prefList = new PreferencesList();
		SystemPreferencesMap prefMap = new SystemPreferencesMap();

		prefMap.setSystemPreferences( sysPref );
		prefList.setSystemPreferencesMap( prefMap );

		PreferencesWS.setPreferences( prefList, progressMsgs );
	}

	/**
	 * Compares the current local preferences to the <code>otherPref</code>
	 * passed in and returns the preferences that differ.
	 * 
	 * @param currentPref the current preferences
	 * @param otherPref the preferences to compare against
	 * @return the changed preferences, or <code>null</code> if both are equal.
	 */
	private List<PREFERENCE> getChangedPreferences( ISystemPreferences currentPref, ISystemPreferences otherPref )
	{
		// Whole-object equality is checked first. A null result tells loadLocalSystemPreferences
		// that nothing changed and no event should be fired.
		if( currentPref.equals( otherPref ) )
		{
			return null;
		}

		// Each check below calls equals on the current side, so those getters must not return
		// null. Only the listed fields are compared, so other differences yield an empty list.
		List<PREFERENCE> changedItems = new ArrayList<PREFERENCE>();

		if( !currentPref.getAudioSoundInterval().equals( otherPref.getAudioSoundInterval() ) )
		{
			changedItems.add( PREFERENCE.ALARM_SOUND_INTERVAL );
		}
		if( !currentPref.getServerTimeSync().equals( otherPref.getServerTimeSync() ) )
		{
			changedItems.add( PREFERENCE.TIME_SYNC_INTEVAL );
		}
		// Only one of the two search limits is compared, chosen by service mode: config mode
		// checks the SCT limit and reports MAX_SCT_GLOBAL_SEARCH_RESULTS, and any other mode
		// checks the ordinary limit.
		if( MetasysProperties.serviceModeIsConfig() )
		{
			if( !currentPref.getMaxResultsInSCTGlobalSearch().equals( otherPref.getMaxResultsInSCTGlobalSearch() ) )
			{
				changedItems.add( PREFERENCE.MAX_SCT_GLOBAL_SEARCH_RESULTS );
			}
		}
		else
		{
			if( !currentPref.getMaxResultsInGlobalSearch().equals( otherPref.getMaxResultsInGlobalSearch() ) )
			{
				changedItems.add( PREFERENCE.MAX_GLOBAL_SEARCH_RESULTS );
			}
		}
		if( !currentPref.getDefaultPaperSize( ).equals( otherPref.getDefaultPaperSize() ) )
		{
			changedItems.add( PREFERENCE.DEFAULT_PAPER_SIZE );
		}
		if( !currentPref.getDefaultHideUnauthorizedCmd( ).equals( otherPref.getDefaultHideUnauthorizedCmd() ) )
		{
			changedItems.add( PREFERENCE.HIDE_UNAUTHORIZED_COMMAND );
		}
		// Compared here on load, although setNewEntryTimeframe fires its event without any
		// comparison.
		if( !currentPref.getNewEntryTimeframe().equals( otherPref.getNewEntryTimeframe() ) )
		{
			changedItems.add( PREFERENCE.NEW_ENTRY_TIMEFRAME );
		}

		// Check alarm levels
		List<PREFERENCE> alarmLevels = getAlarmLevelChanges( currentPref.getAlarmLevels(), otherPref.getAlarmLevels() );
		// getAlarmLevelChanges returns null when the levels match, so only a real set of alarm
		// changes is merged. As a side effect it sorts the arrays it receives.
		if( alarmLevels != null )
		{
			changedItems.addAll( alarmLevels );
		}

		// The list can be empty when the objects differ only in fields not listed above.
		return changedItems;
	}

	@Override
	public AlarmLevel[] getAlarmLevels()
	{
		return sysPref.getAlarmLevels();
	}

	@Override
	public Vector<AdditionalToolsMenuItem> getApplications()
	{
		return sysPref.getApplications();
	}

	@Override
	public void setAlarmLevels( AlarmLevel[] levels )
	{
		// The new array is stored only when a difference in count, colour, audio file or priority
		// is found; otherwise the call leaves sysPref unchanged and fires nothing.
		AlarmLevel[] currLevels = sysPref.getAlarmLevels();
		List<PREFERENCE> newLevels = getAlarmLevelChanges( currLevels, levels );
		if( newLevels != null )
		{
			sysPref.setAlarmLevels( levels );
			fireSystemPrefChanged( newLevels );
		}
	}

	/**
	 * Returns the alarm preferences that differ between two level arrays, or null when none do. If
	 * the lengths differ, all three are reported at once. Otherwise both arrays are sorted,
	 * compared pair by pair, and each of colour, audio file and priority is added at most once.
	 * For example, two sorted pairs that differ only in the first level's colour yield just
	 * [ALARM_COLOR].
	 */
	private List<PREFERENCE> getAlarmLevelChanges( AlarmLevel[] current, AlarmLevel[] other )
	{
		List<PREFERENCE> changes = new ArrayList<PREFERENCE>();
		// Arrays of different length cannot be matched pair by pair, so every alarm attribute is
		// treated as changed; both arrays must be non-null.
		if( current.length != other.length )
		{
			changes.add( PREFERENCE.ALARM_COLOR );
			changes.add( PREFERENCE.ALARM_LEVEL_PRIORITY );
			changes.add( PREFERENCE.ALARM_AUDIO_FILE );
		}
		else
		{
			// Sorting both arrays with the same ordering lines up corresponding levels however the
			// caller ordered them. Both arrays are reordered in place.
			Arrays.sort( current );
			Arrays.sort( other );
			for( int i=0; i< current.length; i++ )
			{
				// Individual fields are examined only when the two levels are unequal as a whole,
				// and an attribute already recorded is not checked again.
				if( !current[i].equals( other[i] ) )
				{
					if( !changes.contains( PREFERENCE.ALARM_COLOR ) )
					{
						if( !current[i].getAlarmColor().equals( other[i].getAlarmColor() ) )
						{
							changes.add( PREFERENCE.ALARM_COLOR );
						}
					}
					if( !changes.contains( PREFERENCE.ALARM_AUDIO_FILE ) )
					{
						// equals is called on the current level's audio file, so that file must be
						// non-null whenever the levels differ.
						if( !current[i].getAudioFile().equals( other[i].getAudioFile() ) )
						{
							changes.add( PREFERENCE.ALARM_AUDIO_FILE );
						}
					}
					if( !changes.contains( PREFERENCE.ALARM_LEVEL_PRIORITY ) )
					{
						if( current[i].getPriority() != other[i].getPriority() )
						{
							changes.add( PREFERENCE.ALARM_LEVEL_PRIORITY );
						}
					}
				}
				// Three is the number of attributes this method can report, so once all three are
				// recorded the remaining pairs cannot add anything and the loop stops early.
				if( changes.size() == 3 )
				{
					break;
				}
			}
		}
		// Null rather than an empty list means no change; both setAlarmLevels and
		// getChangedPreferences test for null.
		return (changes.size() == 0 ? null : changes);
	}

	@Override
	public void setApplications( Vector<AdditionalToolsMenuItem> menuItems )
	{
		// Stored with no comparison and no change event.
		sysPref.setApplications( menuItems );
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getAlarmColorAtPriority(short)
	 */
	@Override
	public AlarmColor getAlarmColorAtPriority( short priority )
	{
		// Scans the sorted levels and returns the colour of the first level whose priority value
		// is greater than or equal to the requested one. When no level qualifies, for example when
		// the request exceeds every level's priority, defaultAlarmColor is returned.
		AlarmLevel[] levels = getAlarmLevels();
		Arrays.sort( levels );
		for( int i=0; i<levels.length; i++ )
		{
			if( priority <= levels[i].getPriority() )
			{
				return levels[i].getAlarmColor();
			}
		}
		return defaultAlarmColor;
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getAudioFileAtPriority(short)
	 */
	@Override
	public String getAudioFileAtPriority( short priority )
	{
		// Uses the same scan as getAlarmColorAtPriority but returns the level's audio file, and
		// falls back to the empty defaultAudioFile.
		AlarmLevel[] levels = getAlarmLevels();
		Arrays.sort( levels );
		for( int i=0; i<levels.length; i++ )
		{
			if( priority <= levels[i].getPriority() )
			{
				return levels[i].getAudioFile();
			}
		}
		return defaultAudioFile;
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getAudioFileAtLevel(int)
	 */
	@Override
	public String getAudioFileAtLevel( int level )
	{
		return sysPref.getAudioFileAtLevel(level);
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getAudioSoundInterval()
	 */
	@Override
	public Integer getAudioSoundInterval()
	{
		return sysPref.getAudioSoundInterval();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getMaxResultsInGlobalSearch()
	 */
	@Override
	public Integer getMaxResultsInGlobalSearch()
	{
		return sysPref.getMaxResultsInGlobalSearch();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getMaxResultsInSCTGlobalSearch()
	 */
	@Override
	public Integer getMaxResultsInSCTGlobalSearch()
	{
		return sysPref.getMaxResultsInSCTGlobalSearch();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getDefaultPaperSize( )
	 */
	@Override
	public Integer getDefaultPaperSize( )
	{
		return sysPref.getDefaultPaperSize();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getDefaultHideUnauthorizedCmd( )
	 */
	@Override
	public Boolean getDefaultHideUnauthorizedCmd( )
	{
		return sysPref.getDefaultHideUnauthorizedCmd();
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getPriorityAtLevel(int)
	 */
	@Override
	public Integer getPriorityAtLevel( int level )
	{
		return sysPref.getPriorityAtLevel( level );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getServerTimeSync()
	 */
	@Override
	public Integer getServerTimeSync()
	{
		return sysPref.getServerTimeSync();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getUseDefaultSystemBeep()
	 */
	@Override
	public Boolean getUseDefaultSystemBeep()
	{
		return sysPref.getUseDefaultSystemBeep();
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setAudioFileAtLevel(String, int)
	 */
	@Override
	public void setAudioFileAtLevel( String fileName, int level )
	{
		// Per-level edits made through this setter, and through setPriorityAtLevel, fire no change
		// event from this class.
		sysPref.setAudioFileAtLevel( fileName, level );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setMaxResultsInSCTGlobalSearch(java.lang.Integer)
	 */
	@Override
	public void setMaxResultsInSCTGlobalSearch( Integer maxResults )
	{
		Integer currentMaxResults = sysPref.getMaxResultsInSCTGlobalSearch();
		// Null-aware comparison: when the current value is null, == is true only if the new value
		// is also null; otherwise Integer.equals returns false for a null argument. Only a real
		// change stores the value and fires MAX_SCT_GLOBAL_SEARCH_RESULTS.
		boolean same = currentMaxResults == null ? currentMaxResults == maxResults : currentMaxResults.equals( maxResults );
		if( !same )
		{
			sysPref.setMaxResultsInSCTGlobalSearch( maxResults );
			fireSystemPrefChanged( PREFERENCE.MAX_SCT_GLOBAL_SEARCH_RESULTS );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setAudioSoundInterval(java.lang.Integer)
	 */
	@Override
	public void setAudioSoundInterval( Integer timeInSeconds )
	{
		Integer currentIntervalTime = sysPref.getAudioSoundInterval();
		// Same null-aware comparison; with a current value of 30, passing 30 does nothing, while
		// passing 45 stores 45 and fires ALARM_SOUND_INTERVAL once.
		boolean same = currentIntervalTime == null ? currentIntervalTime == timeInSeconds : currentIntervalTime.equals( timeInSeconds );
		if( !same )
		{
			sysPref.setAudioSoundInterval( timeInSeconds );
			fireSystemPrefChanged( PREFERENCE.ALARM_SOUND_INTERVAL );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setMaxResultsInGlobalSearch(java.lang.Integer)
	 */
	@Override
	public void setMaxResultsInGlobalSearch( Integer maxResults )
	{
		Integer currentMaxResults = sysPref.getMaxResultsInGlobalSearch();
		// Same null-aware comparison, so repeated calls with an unchanged limit stay silent.
		boolean equal = currentMaxResults == null ? currentMaxResults == maxResults : currentMaxResults.equals( maxResults );
		if( !equal )
		{
			sysPref.setMaxResultsInGlobalSearch( maxResults );
			fireSystemPrefChanged( PREFERENCE.MAX_GLOBAL_SEARCH_RESULTS );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setDefaultPaperSize(java.lang.Integer)
	 */
	@Override
	public void setDefaultPaperSize( Integer defaultPaperSize )
	{
		Integer currentValue = sysPref.getDefaultPaperSize();
		// Same null-aware comparison before storing the value and firing DEFAULT_PAPER_SIZE.
		boolean equal = currentValue == null ? currentValue == defaultPaperSize : currentValue.equals( defaultPaperSize );
		if( !equal )
		{
			sysPref.setDefaultPaperSize( defaultPaperSize );
			fireSystemPrefChanged( PREFERENCE.DEFAULT_PAPER_SIZE );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setDefaultHideUnauthorizedCmd(java.lang.Boolean)
	 */
	@Override
	public void setDefaultHideUnauthorizedCmd( Boolean defaultHideUnauthorizedCmd )
	{
		Boolean currentValue = sysPref.getDefaultHideUnauthorizedCmd();
		// Boolean version of the same null-aware comparison; switching from TRUE to FALSE fires
		// HIDE_UNAUTHORIZED_COMMAND, and setting TRUE again does not.
		boolean equal = currentValue == null ? currentValue == defaultHideUnauthorizedCmd : currentValue.equals( defaultHideUnauthorizedCmd );
		if( !equal )
		{
			sysPref.setDefaultHideUnauthorizedCmd( defaultHideUnauthorizedCmd );
			fireSystemPrefChanged( PREFERENCE.HIDE_UNAUTHORIZED_COMMAND );
		}
	}

	/** 
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setPriorityAtLevel(Short, int)
	 */
	@Override
	public void setPriorityAtLevel( Short priority, int level )
	{
		sysPref.setPriorityAtLevel( priority, level );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setServerTimeSync(java.lang.Integer)
	 */
	@Override
	public void setServerTimeSync( Integer timeSync )
	{
		Integer serverTimeSync = sysPref.getServerTimeSync();
		// Same null-aware comparison before storing the value and firing TIME_SYNC_INTEVAL.
		boolean same = serverTimeSync == null ? serverTimeSync == timeSync : serverTimeSync.equals( timeSync );
		if( !same )
		{
			sysPref.setServerTimeSync( timeSync );
			fireSystemPrefChanged( PREFERENCE.TIME_SYNC_INTEVAL );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setUseDefaultSystemBeep(java.lang.Boolean)
	 */
	@Override
	public void setUseDefaultSystemBeep( Boolean useDefault )
	{
		// Stored with no comparison or event, as with the translucency flag and the colour setters
		// that follow.
		sysPref.setUseDefaultSystemBeep( useDefault );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getUseTranslucentColors()
	 */
	@Override
	public Boolean getUseTranslucentColors()
	{
		return sysPref.getUseTranslucentColors();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setUseTranslucentColors(java.lang.Boolean)
	 */
	@Override
	public void setUseTranslucentColors( Boolean useTranslucent )
	{
		sysPref.setUseTranslucentColors( useTranslucent );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusNormalAsColor()
	 */
	@Override
	public Color getStatusNormalAsColor()
	{
		return sysPref.getStatusNormalAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusOutOfServiceAsColor()
	 */
	@Override
	public Color getStatusOutOfServiceAsColor()
	{
		return sysPref.getStatusOutOfServiceAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getActiveDirectoryStatus()
	 */
	@Override
	public ActiveDirectoryStatus getActiveDirectoryStatus()
	{
		return sysPref.getActiveDirectoryStatus();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getSingleSignOn()
	 */
	@Override
	public Boolean getSingleSignOn()
	{
		return sysPref.getSingleSignOn();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusOverriddenAsColor()
	 */
	@Override
	public Color getStatusOverriddenAsColor()
	{
		return sysPref.getStatusOverriddenAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusTroubleAsColor()
	 */
	@Override
	public Color getStatusTroubleAsColor()
	{
		return sysPref.getStatusTroubleAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusOfflineAsColor()
	 */
	@Override
	public Color getStatusOfflineAsColor()
	{
		return sysPref.getStatusOfflineAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusInaccessibleAsColor()
	 */
	@Override
	public Color getStatusInaccessibleAsColor()
	{
		return sysPref.getStatusInaccessibleAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusAlarmAsColor()
	 */
	@Override
	public Color getStatusAlarmAsColor()
	{
		return sysPref.getStatusAlarmAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusAboveSetpointAsColor()
	 */
	@Override
	public Color getStatusAboveSetpointAsColor()
	{
		return sysPref.getStatusAboveSetpointAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusBelowSetpointAsColor()
	 */
	@Override
	public Color getStatusBelowSetpointAsColor()
	{
		return sysPref.getStatusBelowSetpointAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getStatusUnoccupiedAsColor()
	 */
	@Override
	public Color getStatusUnoccupiedAsColor()
	{
		return sysPref.getStatusUnoccupiedAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getFanStoppedAsColor()
	 */
	@Override
	public Color getFanStoppedAsColor()
	{
		return sysPref.getFanStoppedAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getFanRunningAsColor()
	 */
	@Override
	public Color getFanRunningAsColor()
	{
		return sysPref.getFanRunningAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getState0AsColor()
	 */
	@Override
	public Color getState0AsColor()
	{
		return sysPref.getState0AsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getState1AsColor()
	 */
	@Override
	public Color getState1AsColor()
	{
		return sysPref.getState1AsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getState2AsColor()
	 */
	@Override
	public Color getState2AsColor()
	{
		return sysPref.getState2AsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getState3AsColor()
	 */
	@Override
	public Color getState3AsColor()
	{
		return sysPref.getState3AsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getAllOtherStatesAsColor()
	 */
	@Override
	public Color getAllOtherStatesAsColor()
	{
		return sysPref.getAllOtherStatesAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusNormalAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusNormalAsColor( Color statusNormalAsColor )
	{
		// Each colour setter in this group writes straight to sysPref and notifies no listener.
		sysPref.setStatusNormalAsColor( statusNormalAsColor );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusOutOfServiceAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusOutOfServiceAsColor( Color outOfService )
	{
		sysPref.setStatusOutOfServiceAsColor( outOfService );
	 }

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusOverriddenAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusOverriddenAsColor( Color overridden )
	{
		sysPref.setStatusOverriddenAsColor( overridden );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusTroubleAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusTroubleAsColor( Color trouble )
	{
		sysPref.setStatusTroubleAsColor( trouble );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusOfflineAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusOfflineAsColor( Color offline )
	{
		sysPref.setStatusOfflineAsColor( offline );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusInaccessibleAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusInaccessibleAsColor( Color inaccessible )
	{
		sysPref.setStatusInaccessibleAsColor( inaccessible );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusAlarmAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusAlarmAsColor( Color alarm )
	{
		sysPref.setStatusAlarmAsColor( alarm );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusAboveSetpointAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusAboveSetpointAsColor( Color aboveSetpoint )
	{
		sysPref.setStatusAboveSetpointAsColor( aboveSetpoint );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusBelowSetpointAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusBelowSetpointAsColor( Color belowSetpoint )
	{
		sysPref.setStatusBelowSetpointAsColor( belowSetpoint );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setStatusUnoccupiedAsColor(java.awt.Color)
	 */
	@Override
	public void setStatusUnoccupiedAsColor( Color unoccupied )
	{
		sysPref.setStatusUnoccupiedAsColor( unoccupied );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setFanStoppedAsColor(java.awt.Color)
	 */
	@Override
	public void setFanStoppedAsColor( Color fanStopped )
	{
		sysPref.setFanStoppedAsColor( fanStopped );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setFanRunningAsColor(java.awt.Color)
	 */
	@Override
	public void setFanRunningAsColor( Color fanRunning )
	{
		sysPref.setFanRunningAsColor( fanRunning );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setState0AsColor(java.awt.Color)
	 */
	@Override
	public void setState0AsColor( Color state0 )
	{
		sysPref.setState0AsColor( state0 );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setState1AsColor(java.awt.Color)
	 */
	@Override
	public void setState1AsColor( Color state1 )
	{
		sysPref.setState1AsColor( state1 );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setState2AsColor(java.awt.Color)
	 */
	@Override
	public void setState2AsColor( Color state2 )
	{
		sysPref.setState2AsColor( state2 );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setState3AsColor(java.awt.Color)
	 */
	@Override
	public void setState3AsColor( Color state3 )
	{
		sysPref.setState3AsColor( state3 );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setAllOtherStatesAsColor(java.awt.Color)
	 */
	@Override
	public void setAllOtherStatesAsColor( Color all )
	{
		sysPref.setAllOtherStatesAsColor( all );
	}
	
	//Replaces missing values with defaults and logs each value that was replaced.
	private void validateAndDefault( SystemPreferences sysPref )
	{
		// The parameter shadows the sysPref field, so every change below goes to the newly loaded
		// object and the current values are reached only through instance. Messages are collected
		// here so that all replacements are logged in one warning at the end.
		StringBuffer buf = new StringBuffer();
		
		//Carry the command results held by the current preferences over into the loaded ones.
		sysPref.setActiveDirectoryStatus( instance.getActiveDirectoryStatus() );
		sysPref.setSingleSignOn( instance.getSingleSignOn() );
		sysPref.setFeatureStatus( instance.getFeatureStatus() );
		
		// The first two checks test the parsed colour getters, so a missing value, and possibly
		// one that cannot be turned into a Color, is replaced by a default written as a
		// comma-separated string.
		if( sysPref.getStatusNormalAsColor() == null )
		{
			buf.append( "Invalid status normal color \"" + sysPref.getStatusNormalColor() + "\" defaulting to \"255,255,255\".\n");
			sysPref.setStatusNormalColor( "255,255,255" );
		}
		if( sysPref.getStatusOutOfServiceAsColor() == null )
		{
			buf.append( "Invalid status out of service color \"" + sysPref.getStatusOutOfServiceColor() + "\" defaulting to \"153,79,12\".\n");
			sysPref.setStatusOutOfServiceColor( "153,79,12" );
		}
		// From here on most checks test the raw value, so only a missing value is replaced, and
		// the logged old value in these messages is always null.
		if( sysPref.getStatusOverriddenColor() == null )
		{
			buf.append( "Invalid status overridden color \"" + sysPref.getStatusOverriddenColor() + "\" defaulting to \"255,142,25\".\n");
			sysPref.setStatusOverriddenColor( "255,142,25" );
		}
		if( sysPref.getStatusTroubleColor() == null )
		{
			buf.append( "Invalid status trouble/warning color \"" + sysPref.getStatusTroubleColor() + "\" defaulting to \"255,255,0\".\n");
			sysPref.setStatusTroubleColor( "255,255,0" );
		}
		if( sysPref.getStatusOfflineColor() == null )
		{
			buf.append( "Invalid status offline color \"" + sysPref.getStatusOfflineColor() + "\" defaulting to \"0,0,0\".\n");
			sysPref.setStatusOfflineColor( "0,0,0" );
		}
		if( sysPref.getStatusInaccessibleColor() == null )
		{
			buf.append( "Invalid status value inaccessible color \"" + sysPref.getStatusInaccessibleColor() + "\" defaulting to \"190,190,190\".\n");
			sysPref.setStatusInaccessibleColor( "190,190,190" );
		}
		if( sysPref.getStatusAlarmColor() == null )
		{
			buf.append( "Invalid status alarm color \"" + sysPref.getStatusAlarmColor() + "\" defaulting to \"255,0,0\".\n");
			sysPref.setStatusAlarmColor( "255,0,0" );
		}
		if( sysPref.getFanStoppedColor() == null )
		{
			buf.append( "Invalid fan stopped color \"" + sysPref.getFanStoppedColor() + "\" defaulting to \"255,0,0\".\n");
			sysPref.setFanStoppedColor( "255,0,0" );
		}
		if( sysPref.getFanRunningColor() == null )
		{
			buf.append( "Invalid fan running color \"" + sysPref.getFanRunningColor() + "\" defaulting to \"0,153,51\".\n");
			sysPref.setFanRunningColor( "0,153,51" );
		}
		if( sysPref.getState0Color() == null )
		{
			buf.append( "Invalid state 0 color \"" + sysPref.getState0Color() + "\" defaulting to \"255,255,255\".\n");
			sysPref.setState0Color( "255,255,255" );
		}
		if( sysPref.getState1Color() == null )
		{
			buf.append( "Invalid state 1 color \"" + sysPref.getState1Color() + "\" defaulting to \"0,153,51\".\n");
			sysPref.setState1Color( "0,153,51" );
		}
		if( sysPref.getState2Color() == null )
		{
			buf.append( "Invalid state 2 color \"" + sysPref.getState2Color() + "\" defaulting to \"255,0,0\".\n");
			sysPref.setState2Color( "255,0,0" );
		}
		if( sysPref.getState3Color() == null )
		{
			buf.append( "Invalid state 3 color \"" + sysPref.getState3Color() + "\" defaulting to \"0,0,255\".\n");
			sysPref.setState3Color( "0,0,255" );
		}
		if( sysPref.getAllOtherStatesColor() == null )
		{
			buf.append( "Invalid all other states color \"" + sysPref.getAllOtherStatesColor() + "\" defaulting to \"204,204,204\".\n");
			sysPref.setAllOtherStatesColor( "204,204,204" );
		}
		if( sysPref.getFlashRate() == null )
		{
			// The default flash rate comes from SystemPreferences.DEFAULT_FLASHRATE rather than
			// from a literal.
			buf.append( "Invalid FlashRate \"" + sysPref.getFlashRate() + "\" defaulting to \"" + SystemPreferences.DEFAULT_FLASHRATE + "\".\n");
			sysPref.setFlashRate( SystemPreferences.DEFAULT_FLASHRATE );
		}
		if( sysPref.getFlashAltColor() == null )
		{
			buf.append( "Invalid flash alt color \"" + sysPref.getFlashAltColor() + "\" defaulting to \"255,255,255\".\n");
			sysPref.setFlashAltColor( "255,255,255" );
		}
		// A missing flash type becomes 0. getBasicShapeFlashType on this manager returns a
		// primitive short, and defaulting here gives it a value to unbox for preferences loaded
		// from the configured map.
		if( sysPref.getBasicShapeFlashType() == null )
		{
			buf.append( "Invalid flash alt color \"" + sysPref.getBasicShapeFlashType() + "\" defaulting to \"0\".\n");
			sysPref.setBasicShapeFlashType( (short) 0 );
		}
		// Nothing is logged when every value was present.
		if( buf.length() > 0 )
		{
			logger.warn( "Invalid values found in the user preference file." + "\n" + buf );
		}
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setActiveDirectoryStatus( ActiveDirectoryStatus )
	 */
	@Override
	public void setActiveDirectoryStatus( ActiveDirectoryStatus adStatus )
	{
		// Loads from either service map copy this status forward from the current preferences, as
		// they do for single sign-on and feature status.
		sysPref.setActiveDirectoryStatus( adStatus );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setSingleSignOn( Boolean )
	 */
	@Override
	public void setSingleSignOn( Boolean status )
	{
		sysPref.setSingleSignOn( status );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setPredefinedReasons( java.util.Vector )
	 */
	@Override
	public void setPredefinedReasons( Vector<String> reasonList )
	{
		// Stored with no event; reasons and annotations are not carried over on load, so the
		// loaded object's values replace them.
		sysPref.setPredefinedReasons( reasonList );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#setPredefinedAnnotations( java.util.Vector )
	 */
	@Override
	public void setPredefinedAnnotations( Vector<String> annoList )
	{
		sysPref.setPredefinedAnnotations( annoList );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getPredefinedAnnotations()
	 */
	@Override
	public Vector<String> getPredefinedAnnotations()
	{
		return sysPref.getPredefinedAnnotations();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getPredefinedReasons()
	 */
	@Override
	public Vector<String> getPredefinedReasons()
	{
		return sysPref.getPredefinedReasons();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences#getPredefinedReasonsWithoutLookups()
	 */
	@Override
	public Vector<String> getPredefinedReasonsWithoutLookups()
	{
		return sysPref.getPredefinedReasonsWithoutLookups();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getBasicShapeFlashType()
	 */
	@Override
	public short getBasicShapeFlashType()
	{
		// The value is unboxed into a primitive short; validateAndDefault guarantees it is set
		// only for preferences loaded from the configured map.
		return sysPref.getBasicShapeFlashType();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setBasicShapeFlashType(short)
	 */
	@Override
	public void setBasicShapeFlashType( short flashType )
	{
		sysPref.setBasicShapeFlashType( flashType );
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getFlashAltAsColor()
	 */
	@Override
	public Color getFlashAltAsColor()
	{
		return sysPref.getFlashAltAsColor();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setFlashAltAsColor(java.awt.Color)
	 */
	@Override
	public void setFlashAltAsColor( Color flashAltColor )
	{
		// Stored with no comparison or event, as is the flash rate below.
		sysPref.setFlashAltAsColor( flashAltColor );		
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.getFlashRate()
	 */
	@Override
	public Integer getFlashRate()
	{
		return sysPref.getFlashRate();
	}

	/**
	 * @see com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences.setFlashRate(Integer)
	 */
	@Override
	public void setFlashRate( Integer rate )
	{
		sysPref.setFlashRate( rate );
	}

	@Override
	public Integer getNewEntryTimeframe()
	{
		return sysPref.getNewEntryTimeframe();
	}

	@Override
	public void setNewEntryTimeframe( Integer timeframeInMs )
	{
		// Unlike the other change-firing setters, this one stores the value and fires
		// NEW_ENTRY_TIMEFRAME on every call, even when the value is unchanged.
		sysPref.setNewEntryTimeframe( timeframeInMs );
		fireSystemPrefChanged( PREFERENCE.NEW_ENTRY_TIMEFRAME );
	}

	@Override
	public void setFeatureStatus( FeatureStatus featureStatus )
	{
		// Stored with no event; loads from either service map copy this status into the new
		// preferences, so a value set here is kept after such a reload.
		sysPref.setFeatureStatus( featureStatus );
		
	}

	@Override
	public FeatureStatus getFeatureStatus() {
		return sysPref.getFeatureStatus();
	}
}
