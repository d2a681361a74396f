/*
 * Holds expert-mode and logging preferences as boxed values, with defaults set on construction.
 * equals and hashCode cover the same nine fields, and two null fields count as equal.
 * getExpertMode reports false while the service runs in config mode, whatever is stored. The log
 * file path accessors are inert.
 */
package com.rennovio.metasys.ui.component.preferences.data;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.metasys.MetasysProperties;

public class ExpertPreferences extends AbstractBusinessObject implements IExpertPreferences
{
    private Boolean defaultEnablementAlarmPopUps;
    private Boolean enableBinaryLogging;
	/**
	 * Initialized at declaration to false; the other fields get their defaults in the constructor.
	 */
	private Boolean enableLogging = new Boolean(false);
	private Boolean expertMode;

    private Integer maxLogFileSize;
	private Integer numBkupLogFiles;

    private Boolean showConsoleWindow ;

    private Boolean showMemoryUsage ;
    private Boolean wsEnabledInstrumenting;


    /**
     * Defaults: every flag false except alarm pop-ups, which is true; maximum log file size 4 and
     * backup log file count 0.
     */
    public ExpertPreferences()
    {
        this.enableBinaryLogging = new Boolean(false);
        this.maxLogFileSize = new Integer(4);
        this.numBkupLogFiles = new Integer(0);
        this.expertMode = new Boolean(false);
		this.showMemoryUsage = new Boolean(false);
		this.showConsoleWindow = new Boolean(false);
        this.wsEnabledInstrumenting = new Boolean(false);
        this.defaultEnablementAlarmPopUps = new Boolean(true);
    }

	/**
	 * Requires the exact same class, so a subclass instance never equals this one. expertMode is
	 * compared on the raw field, not through getExpertMode, so config mode does not affect
	 * equality.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExpertPreferences other = (ExpertPreferences) obj;
	
		if (this.defaultEnablementAlarmPopUps == null)
		{
			if (other.defaultEnablementAlarmPopUps != null)
				return false;
		}
		else if (!defaultEnablementAlarmPopUps.equals(other.defaultEnablementAlarmPopUps))
			return false;	

		if (this.enableBinaryLogging == null)
		{
			if (other.enableBinaryLogging != null)
				return false;
		}
		else if (!enableBinaryLogging.equals(other.enableBinaryLogging))
			return false;
		
		if (this.enableLogging == null)
		{
			if (other.enableLogging != null)
				return false;
		}
		else if (!enableLogging.equals(other.enableLogging))
			return false;
		
		if (this.expertMode == null)
		{
			if (other.expertMode != null)
				return false;
		}
		else if (!expertMode.equals(other.expertMode))
			return false;
		
		if (this.maxLogFileSize == null)
		{
			if (other.maxLogFileSize != null)
				return false;
		}
		else if (!maxLogFileSize.equals(other.maxLogFileSize))
			return false;
		
		if (this.numBkupLogFiles == null)
		{
			if (other.numBkupLogFiles != null)
				return false;
		}
		else if (!numBkupLogFiles.equals(other.numBkupLogFiles))
			return false;
	
		if (this.showConsoleWindow == null)
		{
			if (other.showConsoleWindow != null)
				return false;
		}
		else if (!showConsoleWindow.equals(other.showConsoleWindow))
			return false;

		if (this.showMemoryUsage == null)
		{
			if (other.showMemoryUsage != null)
				return false;
		}
		else if (!showMemoryUsage.equals(other.showMemoryUsage))
			return false;
	
		if (this.wsEnabledInstrumenting == null)
		{
			if (other.wsEnabledInstrumenting != null)
				return false;
		}
		else if (!wsEnabledInstrumenting.equals(other.wsEnabledInstrumenting))
			return false;
	
		return true;
	}

	public Boolean getDefaultEnablementAlarmPopUps()
    {
		return this.defaultEnablementAlarmPopUps;
    }

	
	public Boolean getEnableBinaryLogging()
	{
		return enableBinaryLogging;
	}
	
	public Boolean getEnableLogging()
	{
		return enableLogging;
	}

	public Boolean getExpertMode()
	{
		
		// The stored field is left unchanged, so the saved choice applies again once config mode
		// ends.
		if( MetasysProperties.serviceModeIsConfig() )
		{
			return false;
		}
		
		return expertMode;
	}
	
	/**
	 * Always returns null; the matching setter ignores its argument.
	 */
	@Deprecated
	public String getLogFilePath()
	{
		return null;
	}
	
	public Integer getMaxLogFileSize()
	{
		return maxLogFileSize;
	}
	
	
	public Integer getNumBkupLogFiles()
	{
		return numBkupLogFiles;
	}
	
	public Boolean getShowConsoleWindow() 
	{
		return showConsoleWindow;
	}
	
    public Boolean getShowMemoryUsage() 
    {
    	return showMemoryUsage;
    }



    public Boolean getWsEnabledInstrumenting()
	{
		return wsEnabledInstrumenting;
	}
	

	/**
	 * Uses the usual 31-multiplier scheme over the same nine fields as equals, with null counted
	 * as 0, so equal objects hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((defaultEnablementAlarmPopUps == null) ? 0
						: defaultEnablementAlarmPopUps.hashCode());
		result = prime * result
				+ ((enableBinaryLogging == null) ? 0 : enableBinaryLogging.hashCode());
		result = prime * result
				+ ((enableLogging == null) ? 0 : enableLogging.hashCode());
		result = prime * result
				+ ((expertMode == null) ? 0 : expertMode.hashCode());
		result = prime * result
				+ ((maxLogFileSize == null) ? 0 : maxLogFileSize.hashCode());
		result = prime * result
				+ ((numBkupLogFiles == null) ? 0 : numBkupLogFiles.hashCode());
		result = prime * result
				+ ((showConsoleWindow == null) ? 0 : showConsoleWindow.hashCode());
		result = prime * result
				+ ((showMemoryUsage == null) ? 0 : showMemoryUsage.hashCode());
		result = prime
				* result
				+ ((wsEnabledInstrumenting == null) ? 0 : wsEnabledInstrumenting.hashCode());
		return result;
	}
	
	/**
	 * Setters accept null, which equals and hashCode handle.
	 */
	public void setDefaultEnablementAlarmPopUps( Boolean defaultEnablementAlarmPopUps)
	{
	    this.defaultEnablementAlarmPopUps = defaultEnablementAlarmPopUps ;
	}

	public void setEnableBinaryLogging(Boolean enableBinaryLogging)
	{
			this.enableBinaryLogging = enableBinaryLogging;
	}
	
	public void setEnableLogging( Boolean _logPrefs ) 
	{
	    enableLogging = _logPrefs;
	}
	
	public void setExpertMode( Boolean _mode)
	{
	    this.expertMode = _mode;
	}
	
	@Deprecated
	public void setLogFilePath(String logFilePath)
	{
		//ignored
	}
	
	public void setMaxLogFileSize(Integer maxLogFileSize)
	{
		this.maxLogFileSize = maxLogFileSize;
	}
	
	public void setNumBkupLogFiles(Integer numBkupLogFiles)
	{
		this.numBkupLogFiles = numBkupLogFiles;
	}
	
	public void setShowConsoleWindow(Boolean showConsoleWindow)
	{
		this.showConsoleWindow = showConsoleWindow;
	}
	
	public void setShowMemoryUsage(Boolean showMemoryUsage)
    {
		this.showMemoryUsage = showMemoryUsage;
    }

	public void setWsEnabledInstrumenting(Boolean wsEnabledInstrumenting)
	{
		this.wsEnabledInstrumenting = wsEnabledInstrumenting;
	}

}
