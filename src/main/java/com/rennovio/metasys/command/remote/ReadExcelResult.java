package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

/**
 * Return result tags from an excel file.
 */ 
public class ReadExcelResult extends AbstractBusinessObject
{
	/**
	 * Boxed fields stay null until the response sets them, so callers must null-check before
	 * unboxing.
	 */
	private Integer statusCode;
	private Integer skippedRows;
    private String parameterFormatError;
    private String parameterImportError;
	private String note;
    /**
     * Null when the Excel read failed or the response could not be converted into business
     * objects.
     */
    private Collection<RoomSchedule> roomSchedules;
    

    /**
     * @return status code returned from the command that was executed on
     * the supervisor.
     */
    public Integer getStatusCode()
    {
        return statusCode;
    }
    
    /**
     * @param status status code returned
     */
    public void setStatusCode(Integer status)
    {
        this.statusCode = status;
    }

    
    /**
     * @param notes noted associated with import 
     */
    public void setNote(String notes)
    {
        this.note = notes;
    }

    /**
     * @return noted associated with spreadsheet import 
     */
    public String getNote()
    {
        return this.note;
    }
    
    /**
     * Set the collection of rooms schedules found in the Excel file.
     * @param schedules collection of {@link RoomSchedule}s
     */
    public void setRoomSchedules(Collection<RoomSchedule> schedules)
    {
        this.roomSchedules = schedules;
    }
    
    /**
     * Get the collection of rooms schedules found in the Excel file.
     * @return collection of {@link RoomSchedule}s
     */
    public Collection<RoomSchedule> getRoomSchedules()
    {
        return roomSchedules;
    }
    
	/**
	 * Null unless the response sets it; it is never defaulted to 0.
	 */
	public Integer getSkippedRows() {
		return skippedRows;
	}

	public void setSkippedRows(Integer skippedRows) {
		this.skippedRows = skippedRows;
	}

    /**
     * Set from the unmarshalled response only; commands that fail locally leave it null.
     */
    public String getParameterFormatError()
    {
        return parameterFormatError;
    }

    public void setParameterFormatError(String errorMsg)
    {
        this.parameterFormatError = errorMsg;
    }

    /**
     * Like the format error, left null when no import error is reported.
     */
    public String getParameterImportError()
    {
        return parameterImportError;
    }

    public void setParameterImportError(String errorMsg)
    {
        this.parameterImportError = errorMsg;
    }
}
