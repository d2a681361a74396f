/*
 * Carries an archive name, a backup file path and a result code for a backup command. When execute
 * runs, it fires a BackupArchiveDatabaseEvent with this object as its source, and listeners read
 * the path and the swapped-in archive name from it. The result code doubles as the error code,
 * which getErrorObject turns into an Error for callers of the command framework.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.event.BackupArchiveDatabaseEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;

public class BackupArchiveDatabaseDirectable extends AbstractDirectableMcrCmd
{
    private String archiveName = new String("");
    private String backupFilePath = new String("");
    /**
     * Null until a result is recorded; null means getErrorObject reports no error.
     */
    private Integer returnValue = null;

    public void execute()
    {
        // The global archive name is swapped for this command's name only while the event is
        // fired, so listeners read the chosen archive; it is then restored, also when a listener
        // throws.
        String defaultArchiveName = MetasysProperties.getArchiveName();
        MetasysProperties.setArchiveName(archiveName);
        try
        {
            fireComponentChangedEvent(new BackupArchiveDatabaseEvent(this));
        }
        finally
        {
            MetasysProperties.setArchiveName(defaultArchiveName);
        }
	}

    public void setArchiveName(String archiveName)
    {
    	this.archiveName=archiveName;
	}

    public void setBackupFilePath(String backupFilePath)
    {
    	this.backupFilePath=backupFilePath;
	}

    public String getArchiveName()
    {
        return archiveName;
	}

    public String getBackupFilePath()
    {
    	return backupFilePath;
	}

    public void setReturnValue(Integer returnValue)
    {
    	this.returnValue= returnValue;
	}

    public Integer getReturnValue()
    {
    	return returnValue;
	}

    public Integer getErrorCode()
    {
    	return returnValue;
	}

	/**
	 * @see com.rennovio.metasys.command.AbstractDirectableMcrCmd#getErrorObject()
	 */
	@Override
	public com.rennovio.domain.core.Error getErrorObject()
	{
		// The code is copied into a new Error object. For example, a return value of 5 gives an
		// Error with code 5, while null gives no object at all.
		Integer errorCode = getErrorCode();

		if(errorCode == null)
		{
			return null;
		}

		com.rennovio.domain.core.Error err = new com.rennovio.domain.core.Error();
		err.setCode(errorCode);

		return err;
	}


}
