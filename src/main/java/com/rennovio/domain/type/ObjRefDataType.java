package com.rennovio.domain.type;

import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This datatype is a blueprint for all Ref (objectReference) objects.
 * It is a specialized DataType that handles a string ref.
 */
public class ObjRefDataType extends AbstractDataType implements ObjRefInterface
{
	/**
	 * The object id set from the last successful dereference
	 */
	protected NavNode navNode = null;

	/**
	 * This is computed on first use from the ObjRef property's class items and reset whenever a
	 * new domain object is set.
	 */
	private ArrayList<Integer> filteredClassIdsCache = null;

	/**
	 * Java Constructor
	 * @param domainData
	 * @param propMap
	 * @throws InvalidPropertyException
	 */
	public ObjRefDataType( Data domainData, Hashtable<Integer, RedirectedValue> propMap ) throws InvalidPropertyException
	{
		super( domainData, propMap );
	}

	public void setDomainObject( Object object, Hashtable<Integer, RedirectedValue> propMap ) throws InvalidPropertyException
	{
		// The cached node and class-id filter belong to the old domain object and must be rebuilt
		// from the new one.
		navNode = null;
		filteredClassIdsCache = null;

		super.setDomainObject( object, propMap );
	}

	/**
	 * Returns <tt>true</tt> if the data for this datatype is valid.
	 *
	 * @param domainData XML domain object for this data type.
	 * @return <tt>true</tt> if the data is valid.
	 */
	boolean validateDataType(Data domainData)
	{
		boolean valid = (domainData.getObjref() != null);
		return(valid);
	}

	String getDataTypeDescription()
	{
		return "object ref type";
	}

	/**
	 * Returns <tt>true</tt> if the data for this datatype is valid.
	 *
	 * @return <tt>true</tt> if the data is valid.
	 */
	public boolean isValid()
	{
		if( getDomainData().getObjref() == null || getDomainData().getObjref().isNil() )
		{
			// A missing or nil reference is valid only when no value is required.
			return checkForValidityChange( ! isValueRequired() );
		}

		return checkForValidityChange( true );
	}

	private static final String UNKNOWN_BACNET_STRING = "???";

	/**
	 * Returns the data as a string.
	 *
	 * @return Data as a string.
	 */
	public String getData()
	{
		// This assumes the objref element is present. A missing element throws here, while isValid
		// allows for it.
		if (getDomainData().getObjref().isNil())
		{
			return "";
		}

		String itemName = null;

		if (getDomainData().getObjref().getItemName() != null)
		{
			itemName = getDomainData().getObjref().getItemName();
		} else
		{
			// We didn't get an item name back from the objectRefResponse.  So lets just use
			//   the objRef.
			itemName = getDomainData().getObjref().getObjRef();
		}

		// With no name and no reference, the display falls back to "device object address", and
		// each missing part is shown as "???".
		if (itemName == null || itemName.length() <= 0)
		{
			String devBacOid = getDomainData().getObjref().getDevBACoid() == null ? UNKNOWN_BACNET_STRING: getDomainData().getObjref().getDevBACoid();
			String bacOid = getDomainData().getObjref().getBACoid() == null ? UNKNOWN_BACNET_STRING : getDomainData().getObjref().getBACoid();
			String address = getDomainData().getObjref().getAddress() == null ? UNKNOWN_BACNET_STRING: getDomainData().getObjref().getAddress();

			StringBuffer sb = new StringBuffer();
			sb.append(devBacOid).append(" ").append(bacOid).append(" ").append(address);
			itemName = sb.toString();
		}

		return itemName;
	}

	/**
	 * Sets the internal data for this instance of DataType, according
	 * to a format specific for each implementation.  This is used internally
	 * after parsing and validation of the data.
	 *
	 * @param data the string that is the data to be set
	 * @return true if the data was properly set.
	 */
	public boolean setDataInternal(String data)
	{
		getDomainData().setObjref(data);
		navNode = null;

		// A null data value always counts as modified, because the comparison is guarded against
		// null.
		if (data != null && data.equals(getDefaultData()))
		{
			setModified(false);
		} else
		{
			setModified(true);
		}

		updatePropMapping();
		// The return value reports whether the data differs from the default, not whether it is
		// valid.
		return isModified();
	}

	/**
	 * No properties are allowed for ObjRef types.
	 * @return Empty string.
	 */
	public String getProp()
	{
		return ("");
	}

    public Object getDomainObject()
    {
       return getDomainData();
    }

	/**
	 * Retrieves the object reference.
	 * @return NavNode
	 */
	public NavNode getObjRef()
	{
		// getData() never returns null, so this lazily builds and caches a node only when the
		// objref element exists.
		if (navNode == null && getDomainData().getObjref() != null && getData() != null)
		{
			DefaultNavNodeModel node = new DefaultNavNodeModel(getDomainData().getObjref().getObjRef());

			node.setName(getDomainData().getObjref().getItemName());
			node.setBACoid(getDomainData().getObjref().getBACoid());
			node.setDevBACoid(getDomainData().getObjref().getDevBACoid());
			node.setAddress(getDomainData().getObjref().getAddress());
			navNode = node;
		}
		return navNode;
	}

	/**
	 * Assigns an object reference.
	 * @param objref NavNode
	 */
	public void setObjRef(NavNode objref)
	{
		navNode = objref;
		if (navNode == null)
		{
			setData((String)null);
			if( getDomainData().getObjref() != null )
			{
				getDomainData().getObjref().setItemName("");
				getDomainData().getObjref().setNil(true);
			}
		}
		else
		{
			// An empty reference is stored as null, so a blank node clears the data.
			setData(objref.getReference().equals("") ? null : objref.getReference());
			if( getDomainData().getObjref() != null )
			{
				getDomainData().getObjref().setItemName(objref.getName());
			}
		}
		navNode = objref;
		// Any assignment, even of the same node or of null, marks the data as modified.
		setModified(true);
		isValid();
        updatePropMapping();
	}

    public ArrayList<Integer> getFilteredClassIds()
    {
        if (filteredClassIdsCache == null)
        {
            ObjRefProp orp = getObjRefProp();
            // The result stays uncached when there is no ObjRef property, so it is looked up again
            // on the next call.
            if (orp == null)
            {
                return null;
            }
            filteredClassIdsCache = processClassItems(orp.getClassItem());
        }
        return filteredClassIdsCache;
    }

	protected ArrayList<Integer> processClassItems(ClassItem[] classItems)
	{
		// An empty class list gives null, not an empty list, so callers must handle null.
		if (classItems == null || classItems.length == 0)
		{
			return null;
		}

		ArrayList<Integer> filteredClassIds = new ArrayList<Integer>(classItems.length);

		for (int i = 0; i < classItems.length; i++)
		{
			filteredClassIds.add(new Integer(classItems[i].getId()));
		}

		return filteredClassIds;
	}

	protected ObjRefProp getObjRefProp()
	{
		if (getDomainData().getUniqueProp() == null)
		{
			return null;
		}

		return getDomainData().getUniqueProp().getObjrefProp();
	}


	/**
	 * Overrides <tt>Object.clone()</tt>.  The cached class ids and the <code>navNode</code>
	 * are copied so the clone does not share them with this object.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// The class-id list and the nav node are copied so the clone does not share them with this
		// object. The integers inside the list are still shared.
		ObjRefDataType dt = (ObjRefDataType)super.clone();
		if( null != filteredClassIdsCache )
		{
			dt.filteredClassIdsCache = (ArrayList<Integer>)(filteredClassIdsCache.clone());
		}
		if( null != navNode )
		{
			dt.navNode = (NavNode)(navNode.clone());
		}

		return dt;
	}

	/**
	 * Sets the categories available for each instance of DataType.
	 *
	 * @param category the BACnet category to check for valdation.
	 * @return true if the <tt>category</tt> is a valid category, false otherwise.
	 */
	protected boolean allowCategory(int category)
	{
		switch(category)
		{
			// Only category 43 is accepted for object references.
			case UI_VIEW_CONTENT_CATEGORY:
				return true;
			default:
				return false;
		}
	}
}
