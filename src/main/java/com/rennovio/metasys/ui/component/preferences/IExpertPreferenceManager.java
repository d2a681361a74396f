package com.rennovio.metasys.ui.component.preferences;

/**
 * Access to the shared expert preferences. The getters return boxed values that may be null,
 * depending on what was loaded.
 */
public interface IExpertPreferenceManager
{   
    /**
     * Register a listener to receive notifications on expert preference changes
     *
     * @param listener the listener registering for the event
     */
    public void addExpertPreferencesChangeListener(ExpertPrefChangeEventListener listener);

    /**
     * Remove a listener from receiving any further notifications on expert
     * preference changes
     * @param listener the listener to remove
     */
    public void removeExpertPreferencesChangeListener(ExpertPrefChangeEventListener listener);

    /**
     * Returns true only when the reloaded values differ from the ones held before.
     */
    public boolean loadLocalExpertPreferences();
      
    /**
     * Returns false when writing the file fails; the error is logged rather than thrown.
     */
    public boolean saveLocalExpertPreferences();
    
    public Boolean getEnableLogging();
    
    public Boolean getEnableBinaryLogging();
    
    public Boolean getShowMemoryUsage();

    public Boolean getExpertMode();
    
    public Integer getMaxLogFileSize();
    
    public Integer getNumBkupLogFiles();
    
    public Boolean getWsEnabledInstrumenting();  
    
    public Boolean getShowConsoleWindow();

    public void setEnableLogging(Boolean enableLogging);
    
    public void setEnableBinaryLogging(Boolean enableBinaryLogging);
    
    /**
     * In ExpertPreferenceManager this setter and setShowConsoleWindow notify listeners; the other
     * setters do not.
     */
    public void setShowMemoryUsage(Boolean showMemoryUsage);

    public void setExpertMode(Boolean expertMode);
    
    public void setMaxLogFileSize(Integer maxLogFileSize);
    
    public void setNumBkupLogFiles(Integer numBkupLogFiles);
    
    public void setWsEnabledInstrumenting(Boolean wsEnabledInstrumenting);
    
    public void setShowConsoleWindow(Boolean showConsoleWindow);

}
