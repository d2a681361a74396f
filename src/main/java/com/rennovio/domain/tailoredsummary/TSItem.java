/*
 * Base cell of a tailored summary. It names an object by reference, with its class, attribute,
 * node type, status and any per-item error, and it builds the set of reference and attribute pairs
 * to sign up for change notifications. Each plain construction rebuilds a shared static
 * placeholder that is shown while a value is awaited, and getDataType returns that placeholder
 * unless a subclass overrides it. The copy constructor takes over the source's field references,
 * so the enums, the result list and the error are shared between the two items.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TSItem
{
	protected String reference;
	protected String userName;
	protected Enum classId;
	protected Enum attributeID;
	protected String nodeType;
	protected String classVersion;
	protected List<Item> multipleResult;
	// If there was an error for this item in the array.
	protected Error error;
	protected Enum currentStatus;

	protected static DataType waitingObject;

	StructElement element = new StructElement();

	public TSItem()
	{
		element.setString(LangStringResources.getString("tailoredsummaryView.waiting"));
		// The static field is replaced on each plain construction, so all items share the latest
		// placeholder; the copy constructor leaves it as it is.
		waitingObject = DataTypeFactory.getDataType(element, null, null);
	}

	public TSItem(TSItem itemToCopy) // copy constructor
	{
		this.reference = itemToCopy.getReference();
		this.userName = itemToCopy.getUserName();
		this.classId = itemToCopy.getClassId();
		this.attributeID = itemToCopy.getAttributeID();
		this.nodeType = itemToCopy.getNodeType();
		this.classVersion = itemToCopy.getClassVersion();
		this.multipleResult = itemToCopy.getMultipleResult();
		this.error = itemToCopy.getError();
		this.currentStatus = itemToCopy.getCurrentStatus();
	}

	public DataType getDataType()
	{		
		return waitingObject;
	}

	public boolean isWaiting(DataType d)
	{
		if (waitingObject.equals(d))
			return true;
		return false;
	}

	/**
	 * Generate a list of COVSignups for this item.
	 */
	public Set<TSRefAndAttr> getCOVSignups(Boolean useThisReference, TSItem defaultTSItem)
	{
		if (this.reference == null || this.error != null)
		{
			return null;
		}

		String referenceToSignupFor;

		// useThisReference is unboxed, so it must be non-null, and when it is false, defaultTSItem
		// must be non-null.
		if (useThisReference)
		{
			referenceToSignupFor = this.reference;
			if (referenceToSignupFor.isEmpty())
				return null;
		}
		else
		{
			referenceToSignupFor = defaultTSItem.getReference();
		}

		Set<TSRefAndAttr> covFQRSet = new HashSet<>();

		// The attribute id content must parse as an integer. With reference R, attribute 85 gives
		// {(R,85),(R,512)}, 429 gives only {(R,512)}, and 512 gives {(R,512)} from the first
		// branch alone.
		int k = Integer.valueOf(this.attributeID.getContent());
		if (k != 429)
		{
			TSRefAndAttr alarmCountFqa = new TSRefAndAttr(referenceToSignupFor,k);
			covFQRSet.add(alarmCountFqa);
		}

		if (k != 512)
		{
			TSRefAndAttr statusFqa = new TSRefAndAttr(referenceToSignupFor, 512);
			covFQRSet.add(statusFqa);
		}

		return covFQRSet;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public Enum getClassId()
	{
		return classId;
	}

	public void setClassId(Enum classId)
	{
		this.classId = classId;
	}

	public Enum getAttributeID()
	{
		return attributeID;
	}

	public void setAttributeID(Enum attributeID)
	{
		this.attributeID = attributeID;
	}

	public Error getError()
	{
		return error;
	}

	public void setError(Error error)
	{
		this.error = error;
	}

	public Enum getCurrentStatus()
	{
		return currentStatus;
	}

	public void setCurrentStatus(Enum currentStatus)
	{
		this.currentStatus = currentStatus;
	}

	public String getNodeType()
	{
		return nodeType;
	}

	public void setNodeType(String nodeType)
	{
		this.nodeType = nodeType;
	}

	public void setClassVersion(String classVersion)
	{
		this.classVersion = classVersion;
	}

	public String getClassVersion()
	{
		return classVersion;
	}

	public List<Item> getMultipleResult()
	{
		return multipleResult;
	}

	public void setMultipleResult(List<Item> multipleResult)
	{
		this.multipleResult = multipleResult;
	}

	public static class Item
	{
		/**
		 * Immutable value that holds one result's reference, name and class id.
		 */
		public final String reference;
		public final String name;
		public final Integer classId;

		public Item(String reference, String name, Integer classId)
		{
			this.reference = reference;
			this.name = name;
			this.classId = classId;
		}
	}
}
