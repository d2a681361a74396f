package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.command.FeatureStatus;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;
import com.rennovio.metasys.ui.component.preferences.data.AlarmLevel;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.awt.Color;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Manager of preference settings
 * 
 */
public interface ISystemPreferenceManager
{

    /**
     * Register a listener to receive notifications on preference changes
     *
     * @param listener the listener registering for the event
     */
    public void addSystemPreferencesChangeListener(SystemPrefChangeEventListener listener);

    /**
     * Remove a listener from receiving any further notifications on preference
     * changes
     * @param listener the listener to remove
     */
    public void removeSystemPreferencesChangeListener(SystemPrefChangeEventListener listener);

    /**
     * Initialize the preference settings locally to the device running the
     * Metasys UI
     * 
     * @return true if the preferences were successfully initialized, or false
     *         otherwise
     */
    public boolean loadLocalSystemPreferences();

    /**
     * @param metasysFrame - parent frame of dialogs 
     * @param mvedata - MVEData object to retrieve sound files
     */
    public void saveLocalSystemPreferences(Frame metasysFrame, MVEData mvedata) throws RemoteException;

    /**
     * The level is an alarm level index. Valid bounds are set by the implementation.
     */
    public String getAudioFileAtLevel(int level);

    public Integer getAudioSoundInterval();

    public Integer getMaxResultsInGlobalSearch();

    public Integer getMaxResultsInSCTGlobalSearch();
    
    public Integer getDefaultPaperSize();

    public Boolean getDefaultHideUnauthorizedCmd();

    /**
     * Gives the alarm priority assigned to the given alarm level index.
     */
    public Integer getPriorityAtLevel(int alarmLevel);

    public Integer getServerTimeSync();

    /**
     * Looks up the alarm color by priority rather than by level index.
     */
    public AlarmColor getAlarmColorAtPriority(short priority);

    public String getAudioFileAtPriority(short priority);
    
    public Boolean getUseDefaultSystemBeep();

    public Boolean getUseTranslucentColors();

    /**
     * The level is the same alarm level index used by getAudioFileAtLevel.
     */
    public void setAudioFileAtLevel(String audioFile, int level);

    public void setAudioSoundInterval(Integer audioSoundInterval);

    public void setMaxResultsInGlobalSearch(Integer maxResultsInGlobalSearch);

    public void setMaxResultsInSCTGlobalSearch(Integer maxResultsInSCTGlobalSearch);
    
    public void setDefaultPaperSize(Integer paperSizeIndex);

    public void setDefaultHideUnauthorizedCmd(Boolean defaultHideUnauthorizedCmd);

    /**
     * Stores a Short priority at the given level index. It pairs with getPriorityAtLevel, which
     * returns an Integer.
     */
    public void setPriorityAtLevel(Short sh, int level);

    public void setServerTimeSync(Integer serverTimeSync);

    public void setUseDefaultSystemBeep(Boolean useDefaultAudioAlert);

    public void setUseTranslucentColors(Boolean useTranslucentColors);

    public AlarmLevel[] getAlarmLevels();

    public Vector<AdditionalToolsMenuItem> getApplications();

    public void setAlarmLevels(AlarmLevel[] levels);

    public void setApplications(Vector<AdditionalToolsMenuItem> apps);

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in a Normal state or condition.
     * 
     * @return the color to use when indicating a normal state or condition
     */
    public Color getStatusNormalAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Out Of Service state.
     * 
     * @return the color to use when indicating an Out Of Service state
     */
    public Color getStatusOutOfServiceAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Overridden state.
     * 
     * @return the color to use when indicating an Overridden state
     */
    public Color getStatusOverriddenAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in a Trouble state or condition.
     * 
     * @return the color to use when indicating a Trouble state or condition
     */
    public Color getStatusTroubleAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Offline state or condition.
     * 
     * @return the color to use when indicating an Offline state or condition
     */
    public Color getStatusOfflineAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Inaccessible state.
     * 
     * @return the color to use when indicating an Inaccessible state
     */
    public Color getStatusInaccessibleAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Alarm state or condition.
     * 
     * @return the color to use when indicating an Alarm state or condition
     */
    public Color getStatusAlarmAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Above Setpoint condition.
     * 
     * @return the color to use when indicating an Above Setpoint condition
     */
    public Color getStatusAboveSetpointAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in a Below Setpoint condition.
     * 
     * @return the color to use when indicating a Below Setpoint condition
     */
    public Color getStatusBelowSetpointAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in an Unoccupied condition.
     * 
     * @return the color to use when indicating an Unoccupied condition
     */
    public Color getStatusUnoccupiedAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in a Fan Stopped condition.
     * 
     * @return the color to use when indicating a Fan Stopped condition
     */
    public Color getFanStoppedAsColor();

    /**
     * Get the color a List UI component will use when indicating that some item
     * is in a Fan Running condition.
     * 
     * @return the color to use when indicating a Fan Running condition
     */
    public Color getFanRunningAsColor();

    /**
     * Get the color a List UI component will use when indicating that the item
     * is in state 0 (which is generally "off" or some other "false" sate)
     * 
     * @return the color to use when indicating the a state of 0
     */
    public Color getState0AsColor();

    /**
     * Get the color a List UI component will use when indicating that the item
     * is in state 1 (which is generally "on" or some other "true" state)
     * 
     * @return the color to use when indicating a state of 1
     */
    public Color getState1AsColor();

    /**
     * Get the color a List UI component will use when indicating that the item
     * is in state 2.
     * 
     * @return the color to use when indicating a state of 2
     */
    public Color getState2AsColor();

    /**
     * Get the color a List UI component will use when indicating that the item
     * is in state 3.
     * 
     * @return the color to use when indicating a state of 3
     */
    public Color getState3AsColor();

    /**
     * Get the color a List UI component will use when indicating that the item
     * is in any state not captured by other more specific settings.
     * 
     * @return the color to use when indicating any other state
     */
    public Color getAllOtherStatesAsColor();

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in a Normal state or condition.
     * 
     * @param normalAsColor
     *            the color to use when indicating a normal state or condition
     */
    public void setStatusNormalAsColor(Color normalAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Out Of Service state.
     * 
     * @param outOfServiceAsColor
     *            the color to use when indicating an Out Of Service state
     */
    public void setStatusOutOfServiceAsColor(Color outOfServiceAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Overridden state.
     * 
     * @param overriddenAsColor
     *            the color to use when indicating an Overridden state
     */
    public void setStatusOverriddenAsColor(Color overriddenAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in a Trouble state or condition.
     * 
     * @param troubleAsColor
     *            the color to use when indicating a Trouble state or condition
     */
    public void setStatusTroubleAsColor(Color troubleAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Offline state or condition.
     * 
     * @param offlineAsColor
     *            the color to use when indicating an Offline state
     */
    public void setStatusOfflineAsColor(Color offlineAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Inaccessible state or condition.
     * 
     * @param inaccessibleAsColor
     *            the color to use when indicating an Inaccessible state or
     *            condition
     */
    public void setStatusInaccessibleAsColor(Color inaccessibleAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Alarm state or condition.
     * 
     * @param alarmAsColor
     *            the color to use when indicating an Alarm state or condition
     */
    public void setStatusAlarmAsColor(Color alarmAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Above Setpoint condition.
     * 
     * @param aboveSetpointAsColor
     *            the color to use when indicating an Above Setpoint condition
     */
    public void setStatusAboveSetpointAsColor(Color aboveSetpointAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in a Below Setpoint condition.
     * 
     * @param belowsetpointAsColor
     *            the color to use when indicating a Below Setpoint condition
     */
    public void setStatusBelowSetpointAsColor(Color belowsetpointAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in an Unoccupied condition.
     * 
     * @param unoccupiedAsColor
     *            the color to use when indicating an Unoccupied condition
     */
    public void setStatusUnoccupiedAsColor(Color unoccupiedAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in a Fan Stopped condition.
     * 
     * @param fanStoppedAsColor
     *            the color to use when indicating a Fan Stopped condition
     */
    public void setFanStoppedAsColor(Color fanStoppedAsColor);

    /**
     * Set the color a List UI component will use when indicating that some item
     * is in a Fan Running condition.
     * 
     * @param fanRunningAsColor
     *            the color to use when indicating a Fan Running condition
     */
    public void setFanRunningAsColor(Color fanRunningAsColor);

    /**
     * Set the color a List UI component will use when indicating that the item
     * is in state 0 (which is generally "off" or some other "false" sate)
     * 
     * @param state0AsColor
     *            the color to use when indicating the a state of 0
     */
    public void setState0AsColor(Color state0AsColor);

    /**
     * Set the color a List UI component will use when indicating that the item
     * is in state 1 (which is generally "on" or some other "true" state)
     * 
     * @param state1AsColor
     *            the color to use when indicating a state of 1
     */
    public void setState1AsColor(Color state1AsColor);

    /**
     * Set the color a List UI component will use when indicating that the item
     * is in state 2.
     * 
     * @param state2AsColor
     *            the color to use when indicating a state of 2
     */
    public void setState2AsColor(Color state2AsColor);

    /**
     * Set the color a List UI component will use when indicating that the item
     * is in state 3.
     * 
     * @param state3AsColor
     *            the color to use when indicating a state of 3
     */
    public void setState3AsColor(Color state3AsColor);

    /**
     * Set the color a List UI component will use when indicating that the item
     * is in any state not captured by other more specific settings.
     * 
     * @param allOtherStatesAsColor
     *            the color to use when indicating any other state
     */
    public void setAllOtherStatesAsColor(Color allOtherStatesAsColor);

    /**
     * @return active directory status object
     */
    public ActiveDirectoryStatus getActiveDirectoryStatus();

    /**
     * @param adStatus -
     *            active directory status object to set
     */
    public void setActiveDirectoryStatus(ActiveDirectoryStatus adStatus);

    /**
     * @return true if Metasys UI is using single sign on
     */
    public Boolean getSingleSignOn();

    /**
     * @param singleSignOn -
     *            Boolean to enable/disable Metasys UI single sign on
     */
    public void setSingleSignOn(Boolean singleSignOn);
    
    /**
     * @param predefinedReasons
     *            - predefined reasons used in multiple commands
     */
    public void setPredefinedReasons(Vector<String> predefinedReasons);

    /**
     * @param predefinedAnnotations -
     *            predefined annotations used in multiple commands
     */
    public void setPredefinedAnnotations(Vector<String> predefinedAnnotations);
    
    /**
     * @return the predefinedAnnotations
     */
    public Vector<String> getPredefinedAnnotations();

    /**
     * @return the predefinedReasons with their lookup encodings preserved
     */
    public Vector<String> getPredefinedReasons();

    /**
     * @return predefinedReasons string with the lookup encoding symbols removed
     */
    public Vector<String> getPredefinedReasonsWithoutLookups();

    /**
     * @return the basic shape graphics flash type: 0-none 1-as normal 2-xor
     */
    public short getBasicShapeFlashType();

    /**
     * @param type -
     *            the basic shape graphics flash type(0-none 1-as normal
     *            2-xor)
     */
    public void setBasicShapeFlashType(short type);

    /**
     * @return Color which be alternate with the color value in the flashing
     *         mode.
     */
    public Color getFlashAltAsColor();

    /**
     * @param altcolor
     *            value for the flashing mode parameter.
     */
    public void setFlashAltAsColor(Color altcolor);

    /**
     * @return Elapsed time between two flashings, in ms
     */
    public Integer getFlashRate();

    /**
     * @param flashRate
     *            elapsed time between two flashings, in ms
     */
    public void setFlashRate(Integer flashRate);
    
    /**
     * Get the timeframe value for "new" entries.  entries older than this value will not
     * be marked as New.
     * 
     * @return the time frame in days
     */
    public Integer getNewEntryTimeframe();
    
    /**
     * Set the timeframe value for new entries
     * 
     * @param timeframe
     *            the timeframe in days
     */
    public void setNewEntryTimeframe(Integer timeframe);


    
    /**
     * Set the FeatureStatus object for the preference manager
     * 
     * @param featureStatus - object that has info on system's optional features
     */
    public void setFeatureStatus(FeatureStatus featureStatus);
    
    /**
     * Get the FeatureStatus object for preference manager
     * 
     * @return object that has info on system's optional features
     */
    public FeatureStatus getFeatureStatus();
}
