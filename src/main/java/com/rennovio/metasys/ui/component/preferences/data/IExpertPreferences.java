/*
 * Contract for reading and writing expert and logging preferences as boxed values, which an
 * implementation may return as null. It also defines an enum naming two of the display settings.
 */
package com.rennovio.metasys.ui.component.preferences.data;

public interface IExpertPreferences 
{
    /**
     * The two constants correspond to the memory-usage and console-window settings read by
     * getShowMemoryUsage and getShowConsoleWindow.
     */
    public static enum PREFERENCE
    {
        /* Expert  mode memory usage */
        SHOW_MEMORY_USAGE ,
        /* Expert mode console window */
        SHOW_CONSOLE_WINDOW ;
    }


    
    /**
     * Unlike the other boolean settings, the pop-up default and log path accessors of
     * ExpertPreferences are not part of this contract.
     */
    public Boolean getEnableLogging();

	public void setEnableLogging(Boolean enableLogging);

	public Boolean getEnableBinaryLogging();

	public void setEnableBinaryLogging(Boolean enableBinaryLogging);

	public Integer getMaxLogFileSize();

	public void setMaxLogFileSize(Integer maxLogFileSize);

	public Integer getNumBkupLogFiles();

	public void setNumBkupLogFiles(Integer numBkupLogFiles);

    public Boolean getWsEnabledInstrumenting();

	public void setWsEnabledInstrumenting(Boolean wsEnabledInstrumenting);


	public Boolean getShowMemoryUsage();

	public Boolean getShowConsoleWindow();


    public void setShowMemoryUsage( Boolean showMemoryUsage );
    public void setShowConsoleWindow( Boolean showConsoleWindow );



	/**
	 * ExpertPreferences returns false here in config service mode regardless of the stored value.
	 */
	public Boolean getExpertMode();

	public void setExpertMode(Boolean expertMode);
}
