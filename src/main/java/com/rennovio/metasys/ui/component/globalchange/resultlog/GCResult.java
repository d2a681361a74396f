package com.rennovio.metasys.ui.component.globalchange.resultlog;

import com.rennovio.framework.type.TimeStamp;

import java.io.Serializable;

/**
 * GCResult represents the data that is stored in a GCResultEntry. It
 * supports the coordination of the data between the Command/Item Wizard and
 * the Log Display.
 *
 */
public class GCResult implements Serializable
{
	/**
	 * Serializable so that results can be stored and passed between the wizard and the log
	 * display.
	 */
	private static final long serialVersionUID = 7636030992566623884L;
	
	private String userName;
	private TimeStamp timeStamp;
	private String itemName;
	private String itemReference;
	private String commandName;
	private Integer commandEnumId;
	private String parameters;
	private Integer paramEnumId;
	/**
	 * The default of -1 only matters to code that bypasses the constructor, because the
	 * constructor always overwrites it.
	 */
	private int statusId = -1;
	
	/**
	 * 
	 * @param userName
	 * 		User name associated with the command status
	 * @param timeStamp
	 * 		Timestamp associated with the command status
	 * @param itemName
	 * 		Item Name associated with the command status
	 * @param itemReference
	 * 		Item reference associated with the command status
	 * @param commandName
	 * 		Command Name associated with the command status
	 * @param commandEnumId 
	 *  	Command Enum Id - Used to search for Command String
	 * @param parameters
	 * 		Parameters associated with the command status
	 * @param paramEnumId
	 * 		Parameter Enum Id - Used to search for Parameter String
	 * @param statusId
	 * 		Status Id - Used to search for User String
	 */
	public GCResult(String userName,	TimeStamp timeStamp, String itemName, 
			String itemReference, String commandName, Integer commandEnumId, 
			String parameters, Integer paramEnumId, int statusId)
	{
		this.userName = userName;
		this.timeStamp = timeStamp;
		this.itemName = itemName;
		this.itemReference = itemReference;
		this.commandName = commandName;
		this.commandEnumId = commandEnumId;
		this.parameters = parameters;
		// The assignment order has no effect; each field is set independently.
		this.statusId = statusId;
		this.paramEnumId = paramEnumId;
	}
	
	/**
	 * Set the parameter enum id
	 * @param paramEnumId
	 * 		Parameter enum id
	 */
	public void setParamEnumId(Integer paramEnumId) 
	{
		this.paramEnumId = paramEnumId;		
	}
	
	/**
	 * Set user name
	 * @param userName
	 * 		User Name
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	/**
	 * Set timestamp
	 * @param timeStamp
	 * 		Time Stamp
	 */
	public void setTimeStamp(TimeStamp timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Set item name
	 * @param itemName
	 * 		Item Name
	 */
	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}
	
	/**
	 * 
	 * Set item reference
	 * @param itemReference
	 * 		Item Reference
	 */
	public void setItemReference(String itemReference)
	{
		this.itemReference = itemReference;
	}
	
	/**
	 * Set command name
	 * @param commandName
	 * 		Command Name
	 */
	public void setCommandName(String commandName)
	{
		this.commandName = commandName;
	}
	
	/**
	 * Set command enum id
	 * @param commandEnumId
	 * 		Command Enum Id
	 */
	public void setCommandEnumId(Integer commandEnumId)
	{
		this.commandEnumId = commandEnumId;
	}
	
	/**
	 * Set parameters
	 * @param parameters
	 * 		Parameters 
	 */
	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}
	
	/**
	 * Set error code
	 * @param statusId
	 * 		Error Code
	 */
	public void setErrorCode(int statusId)
	{
		// Despite its name, this method sets the status id that GCResultEntry uses to look up its
		// status string.
		this.statusId = statusId;
	}
	
	/**
	 * Get parameter enum id
	 * @return paramEnumId 
	 * 			Parameter enum id 
	 */
	public Integer getParamEnumId() 
	{
		return paramEnumId;
	}

	
	/**
	 * Get the user name
	 * @return userName
	 * 		User Name
	 */
	public String getUserName()
	{
		return userName;
	}
	
	/**
	 * Get the timestamp 
	 * @return timeStamp
	 * 		Time Stamp
	 */
	public TimeStamp getTimeStamp()
	{
		return timeStamp;
	}
	
	/**
	 * Get the item name
	 * @return itemName
	 * 		Item Name
	 */
	public String getItemName()
	{
		return itemName;
	}
	
	/**
	 * Get the item reference
	 * @return itemReference
	 * 		Item Reference
	 */
	public String getItemReference()
	{
		return itemReference;
	}
	
	/**
	 * Get the command name
	 * @return commandName
	 * 		Command Name
	 */
	public String getCommandName()
	{
		return commandName;
	}
	
	/**
	 * Get the command enum id
	 * @return commandEnumId
	 * 		Command Enum Id
	 */
	public Integer getCommandEnumId()
	{
		return commandEnumId;
	}
	
	/**
	 * Get the parameters
	 * @return parameters
	 * 		Parameters
	 */
	public String getParameters()
	{
		return parameters;
	}
	
	/**
	 * Get the error code
	 * @return statusId
	 * 		Error Code
	 */
	public int getstatusId()
	{
		// Returns the value that setErrorCode sets.
		return statusId;
	}

}
