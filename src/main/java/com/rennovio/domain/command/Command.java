package com.rennovio.domain.command;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.domain.globalcommand.GCLimit;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Command is used to invoke a command or other action on the server, or on a field device. 
 */
public class Command
extends AbstractBusinessObject
implements Errorable, Cloneable
{

	private Enum enumObj;
	private Error error;
	private String userCmdName;
	private String id;
	private String userId;
	private Integer access;
	private Integer classId;
	private Boolean defaultVal;
	private Boolean internal;
	private Integer namePropId;
	private Boolean prioritized;
	private Integer priority;
	
	private Data data;
	private ParameterList parameters;
	/**
	 * Both stay null until a Global Command run sets them.
	 */
	private Integer lowId = null;
	private Integer highId = null;
	
	/**
	 * This is used to keep track of the state of a Global Command operation.
	 */
	private GCLimit limit = null;

	/**
	 * Constructor: Command
	 * 
	 */
	public Command()
	{
		super();
		userCmdName = null;
    	// Starts as an empty list so callers can add parameters at once; setParameters may still
    	// store null, which clone tolerates.
    	parameters = new ParameterList();
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return DomainObjectUtilities.toString(this);
	}


	/**
	 * @param newParameters newParameters to set
	 */
	public void setParameters(ParameterList newParameters)
	{
		parameters = newParameters;
	}

	
	/**
	 * @param newEnumObj
	 */
	public void setEnum(Enum newEnumObj)
	{
		this.enumObj = newEnumObj;
	}


	/**
	 * @param newUserId
	 */
	public void setUserId(String newUserId)
	{
		this.userId = newUserId;
	}


	/**
	 * @param newUserCmdName
	 */
	public void setUserCmdName(String newUserCmdName)
	{
		this.userCmdName = newUserCmdName;
	}


	/**
	 * @param newPriority
	 */
	public void setPriority(Integer newPriority)
	{
		this.priority = newPriority;
	}

	/**
	 * @param newPriority
	 */
	public void setPriority(int newPriority)
	{
  	// Boxes the primitive and stores it through the object setter.
  	setPriority(new Integer(newPriority));
	}

	/**
	 * @param newPrioritized
	 */
	public void setPrioritized(Boolean newPrioritized)
	{
		this.prioritized = newPrioritized;
	}


	/**
	 * @param newNamePropId
	 */
	public void setNamePropId(Integer newNamePropId)
	{
		this.namePropId = newNamePropId;
	}


	/**
	 * @param newInternal
	 */
	public void setInternal(Boolean newInternal)
	{
		this.internal = newInternal;
	}


	/**
	 * @param newId
	 */
	public void setId(String newId)
	{
		this.id = newId;
	}


	/**
	 * @param newError
	 */
	public void setError(Error newError)
	{
		this.error = newError;
	}


	/**
	 * @param newDefaultVal
	 */
	public void setDefaultVal(Boolean newDefaultVal)
	{
		this.defaultVal = newDefaultVal;
	}


	/**
	 * @param newClassId
	 */
	public void setClassId(Integer newClassId)
	{
		this.classId = newClassId;
	}


	/**
	 * @param newAccess
	 */
	public void setAccess(Integer newAccess)
	{
		this.access = newAccess;
	}

	/**
	 * @param newAccess
	 */
	public void setAccess(int newAccess)
	{
  	// Boxes the primitive and stores it through the object setter.
  	setAccess(new Integer(newAccess));
	}


	/**
	 * @param newData
	 */
	public void setData(Data newData)
	{
		this.data = newData;
	}


	/**
	 * @return parameters
	 */
	public ParameterList getParameters()
	{
		return parameters;
	}


	/**
	 * @return enum
	 */
	public Enum getEnum()
	{
		return enumObj;
	}


	/**
	 * Accessor: getAccess
	 * 
	 * @return Returns the access.
	 * * @spring.property
	 */
	public Integer getAccess()
	{
		return access;
	}


	/**
	 * Accessor: getClassId
	 * 
	 * @return Returns the classId.
	 * * @spring.property
	 */
	public Integer getClassId()
	{
		return classId;
	}


	/**
	 * Accessor: getError
	 * 
	 * @return Returns the error.
	 * * @spring.property
	 */
	public Error getError()
	{
		return error;
	}


	/**
	 * Accessor: getId
	 * 
	 * @return Returns the id.
	 * * @spring.property
	 */
	public String getId()
	{
		return id;
	}


	/**
	 * Accessor: getNamePropId
	 * 
	 * @return Returns the namePropId.
	 * * @spring.property
	 */
	public Integer getNamePropId()
	{
		return namePropId;
	}


	/**
	 * Accessor: getPrioritized
	 * 
	 * @return Returns the prioritized.
	 * * @spring.property
	 */
	public Boolean getPrioritized()
	{
		return prioritized;
	}


	/**
	 * Accessor: getPriority
	 * 
	 * @return Returns the priority.
	 * * @spring.property
	 */
	public Integer getPriority()
	{
		return priority;
	}


	/**
	 * Accessor: getUserCmdName
	 * 
	 * @return Returns the userCmdName.
	 * * @spring.property
	 */
	public String getUserCmdName()
	{
		return userCmdName;
	}


	/**
	 * Accessor: getUserId
	 * 
	 * @return Returns the userId.
	 * * @spring.property
	 */
	public String getUserId()
	{
		return userId;
	}


	/**
	 * Accessor: getData
	 * 
	 * @return Returns the data.
	 * * @spring.property
	 */
	public Data getData()
	{
		return data;
	}


	/**
	 * Accessor: getInternal
	 * 
	 * @return Returns the internal.
	 * * @spring.property
	 */
	public Boolean getInternal()
	{
		return internal;
	}


	/**
	 * Accessor: getDefaultVal
	 * 
	 * @return Returns the defaultVal.
	 * * @spring.property
	 */
	public Boolean getDefaultVal()
	{
		return defaultVal;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */

	public Object clone()
	{
		try
		{
			// super.clone copies every field by reference; the steps below replace the mutable
			// ones so the copy shares no Enum, Error, Data or ParameterList with this object.
			Command newThis = (Command)super.clone();
			if (enumObj != null)
			{
				newThis.enumObj = (Enum)enumObj.clone();
			}
			if (error != null)
			{
				newThis.error = (Error)error.clone();
			}
			if (data != null)
			{
				newThis.data = (Data)data.clone();
			}
			if (parameters != null)
			{
				newThis.parameters = (ParameterList)parameters.clone();
			}
			/*
			 *  Clone will return a "deep" copy.
			 *  All local strings are instances of immutable objects.
			 */
			newThis.userCmdName = userCmdName;
			newThis.id = id;
			newThis.userId = userId;

			// Each boxed value is rebuilt as a new instance; a null field stays null in the copy.
			if (access == null)
            {
				newThis.access = null;
            }
			else
            {
				newThis.access = new Integer(access.intValue());
            }
			if (classId == null)
            {
				newThis.classId = null;
            }
			else
            {
				newThis.classId = new Integer(classId.intValue());
            }
			if (defaultVal == null)
            {
				newThis.defaultVal = null;
            }
			else
            {
				newThis.defaultVal = new Boolean(defaultVal.booleanValue());
            }
			if (internal == null)
            {
				newThis.internal = null;
            }
			else
            {
				newThis.internal = new Boolean(internal.booleanValue());
            }
			if (namePropId == null)
            {
				newThis.namePropId = null;
            }
			else
            {
				newThis.namePropId = new Integer(namePropId.intValue());
            }
			if (prioritized == null)
            {
				newThis.prioritized = null;
            }
			else
            {
				newThis.prioritized = new Boolean(prioritized.booleanValue());
            }
			if (priority == null)
            {
				newThis.priority = null;
            }
			else
            {
				newThis.priority = new Integer(priority.intValue());
            }
			
			// lowId, highId and limit are not reassigned, so the copy keeps the same Integer and
			// GCLimit references as this object.
			return newThis;
		}
		catch (CloneNotSupportedException e)
		{
			// Returns null instead of throwing if the superclass refuses to clone.
			return null;
		}
	}


	/**
	 * Used when performing Global Commands.
	 * Contains the last identifer into the instancesFilter data which has
	 * been sent to field devices.
	 */
	public Integer getLowId()
	{
		return lowId;
	}

	/**
	 * Used when performing Global Commands.
	 * Set the last identifer into the instancesFilter data which has
	 * been sent to field devices.
	 * @param integer
	 */
	public void setLowId(Integer integer)
	{
		lowId = integer;
	}
	
	/**
	 * Contains the upper plane identifier.
	 * Used when Gc outstanding to figure out if the next fire should skip plane.
	 */
	public Integer getHighId()
	{
		return highId;
	}

	/**
	 * Contains the upper plane identifier.
	 * Used when Gc outstanding to figure out if the next fire should skip plane.
	 */
	public void setHighId(Integer integer)
	{
		highId = integer;
	}		
	
	public GCLimit getLimit()
	{
		return limit;
	}


	/**
	 * Holds Global Command progress; clone shares this object between copies rather than
	 * duplicating it.
	 */
	public void setLimit(GCLimit limit)
	{
		this.limit = limit;
	}


}
