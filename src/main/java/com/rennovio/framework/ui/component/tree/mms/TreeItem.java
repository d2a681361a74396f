package com.rennovio.framework.ui.component.tree.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The TreeItem represents an element in the MMS tree
 */
public class TreeItem
{

	private final String name;                            /* The name of the tree element */
	private final String userName;                        /* The user friendly name of the tree element */
	private final long classId;                           /* The class identifier of the tree element */
	private final long objectType;                        /* The native type of the object */
	private final long jcioid;                            /* The network unique object identifier */
	private final long bacoid;                            /* The online tree ID of the tree element */
	private final long parentBACoid;                      /* The parent BACOID of the tree element */
	private final long classCategory;                     /* The element's class category */
	private final long objectCategory;                    /* The object's category */
	private final long versionMajor;                      /* The major version of the object */
	private final long versionMinor;                      /* The minor version of the object */
	private final boolean isInternal;                     /* The tree element is in the internal branch */
	private final boolean isExtension;                    /* The tree element is in the extensions branch */
	private final long objectOrder;                       /* The element order */
	private final ParentInfo parentInfo;                  /* The parent of a tree item */
	private final BACnetEncodableList<AttributeIdValuePair> attributes;  /* Attributes for the node */

	/**
	 * Context tags that bracket the optional parent block and each attribute pair; their values
	 * must stay distinct so the decoder can tell the two apart when peeking.
	 */
	private static final short PARENT_TAG = 1;
	public static final short ATTRIBUTE_VALUE_PAIR_TAG = 3;

	/**
	 * Constructor
	 *
	 * @param name the name of the object
	 * @param userName the user friendly name of the object
	 * @param classId the class identifier of the object
	 * @param objectType the native type of the object
	 * @param jcioid the network unique object identifier
	 * @param itemId the elements id value (the O-ID of the treenode)
	 * @param parentId the parent elements's id value (the O-ID of the parent treenode)
	 * @param classCategory the element's class category
	 * @param objectCategory the element's object category
	 * @param versionMajor the major version of the object
	 * @param versionMinor the minor version of the object
	 * @param isInternal a flag indicating is the element is internal
	 * @param isExtension a flag indicating is the element is an extensions
	 * @param objectOrder the order of the element
	 * @param parentInfo parent information for the node
	 * @param attributes a list of attributes for the node
	 */
	public TreeItem (final String name, final String userName,
			final long classId, final long objectType,
			final long jcioid, final long itemId, final long parentId,
			final long classCategory, final long objectCategory, final long versionMajor,
			final long versionMinor, final boolean isInternal, final boolean isExtension,
			final long objectOrder, final ParentInfo parentInfo, final List<AttributeIdValuePair> attributes)
	{
		// Name and user name are the only checked arguments; numeric fields, parentInfo and
		// attributes are stored as given, and parentInfo may be null.
		if (name == null || name.isEmpty())
		{
			throw new IllegalArgumentException("Invalid data in TreeItem.  name must be a non-null non-empty string.");
		}
		if (userName == null || userName.isEmpty())
		{
			throw new IllegalArgumentException("Invalid data in TreeItem.  userName must be a non-null non-empty string.");
		}
		this.name = name;
		this.userName = userName;
		this.classId = classId;
		this.objectType = objectType;
		this.jcioid = jcioid;
		// The constructor parameters itemId and parentId are stored as bacoid and parentBACoid.
		this.bacoid = itemId;
		this.parentBACoid = parentId;
		this.classCategory = classCategory;
		this.objectCategory = objectCategory;
		this.versionMajor = versionMajor;
		this.versionMinor = versionMinor;
		this.isInternal = isInternal;
		this.isExtension = isExtension;
		this.objectOrder = objectOrder;
		this.parentInfo = parentInfo;
		// The caller's list is wrapped in a new BACnetEncodableList so the item keeps its own list
		// object.
		this.attributes = new BACnetEncodableList<AttributeIdValuePair>(attributes);
	}

	/**
	 * Get the name of the object
	 *
	 * @return the name of the object
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Get the user friendly name of the object
	 *
	 * @return the user friendly name of the object
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * Get the class id of the TreeItem
	 *
	 * @return the class id of the TreeItem
	 */
	public long getClassId()
	{
		return classId;
	}

	/**
	 * Get the native type of the object
	 *
	 * @return the native type of the object
	 */
	public long getObjectType()
	{
		return this.objectType;
	}

	/**
	 * Get the network unique object identifier
	 *
	 * @return the network unique object identifier
	 */
	public long getJcioid()
	{
		return this.jcioid;
	}

	/**
	 * Get the online tree ID of the TreeItem
	 *
	 * @return the online tree ID of the TreeItem
	 */
	public long getBacoid()
	{
		return this.bacoid;
	}

	/**
	 * Get the parent BACoid of the TreeItem
	 *
	 * @return the parent bacoid of the TreeItem
	 */
	public long getParentBACoid()
	{
		return this.parentBACoid;
	}

	/**
	 * Get the type of treeItem specified by this node
	 *
	 * @return the type of treeItem specified by this node
	 */
	public long getClassCategory()
	{
		return classCategory;
	}

	/**
	 * Get the object category associated with the TreeItem
	 *
	 * @return the object category associated with the TreeItem
	 */
	public long getObjectCategory()
	{
		return objectCategory;
	}

	/**
	 * Get the major version of the object
	 *
	 * @return the major version of the object
	 */
	public long getVersionMajor()
	{
		return versionMajor;
	}

	/**
	 * Get the minor version of the object
	 *
	 * @return the minor version of the object
	 */
	public long getVersionMinor()
	{
		return versionMinor;
	}

	/**
	 * Get whether the tree element is in the internal branch
	 *
	 * @return whether the tree element is in the internal branch
	 */
	public boolean isInternal()
	{
		return this.isInternal;
	}

	/**
	 * Get whether the tree element is in the extensions branch
	 *
	 * @return whether the tree element is in the extensions branch
	 */
	public boolean isExtension()
	{
		return this.isExtension;
	}

	/**
	 * Get the order of the TreeItem in the tree
	 *
	 * @return the order of the TreeItem in the tree
	 */
	public long getObjectOrder()
	{
		return(this.objectOrder);
	}

	/**
	 * Get the parent info for the tree item
	 *
	 * @return the parent info for the tree item
	 */
	public ParentInfo getParentInfo ()
	{
		return (this.parentInfo);
	}

	/**
	 * Get the attribute list of the Item
	 *
	 * @return the attribute list of the Item
	 */
	public BACnetEncodableList<AttributeIdValuePair> getAttributes()
	{
		return(this.attributes);
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode ()
	{
		final int prime = 31;
		int result = 1;
		// Covers every field, matching equals, so equal items always hash alike; attributes
		// compare in order, so the same pairs in another order give a different item.
		result = prime * result + ((this.attributes == null) ? 0 : this.attributes.hashCode());
		result = prime * result + (int) (this.bacoid ^ (this.bacoid >>> 32));
		result = prime * result + (int) (this.classCategory ^ (this.classCategory >>> 32));
		result = prime * result + (int) (this.classId ^ (this.classId >>> 32));
		result = prime * result + (this.isExtension ? 1231 : 1237);
		result = prime * result + (this.isInternal ? 1231 : 1237);
		result = prime * result + (int) (this.jcioid ^ (this.jcioid >>> 32));
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + (int) (this.objectCategory ^ (this.objectCategory >>> 32));
		result = prime * result + (int) (this.objectOrder ^ (this.objectOrder >>> 32));
		result = prime * result + (int) (this.objectType ^ (this.objectType >>> 32));
		result = prime * result + (int) (this.parentBACoid ^ (this.parentBACoid >>> 32));
		result = prime * result + ((this.parentInfo == null) ? 0 : this.parentInfo.hashCode());
		result = prime * result + ((this.userName == null) ? 0 : this.userName.hashCode());
		result = prime * result + (int) (this.versionMajor ^ (this.versionMajor >>> 32));
		result = prime * result + (int) (this.versionMinor ^ (this.versionMinor >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		TreeItem other = (TreeItem) obj;
		// parentInfo may be null, so the null-aware comparison for it is needed; name and user
		// name are never null once constructed.
		if (this.attributes == null)
		{
			if (other.attributes != null)
			{
				return false;
			}
		}
		else if (!this.attributes.equals(other.attributes))
		{
			return false;
		}
		if (this.bacoid != other.bacoid)
		{
			return false;
		}
		if (this.classCategory != other.classCategory)
		{
			return false;
		}
		if (this.classId != other.classId)
		{
			return false;
		}
		if (this.isExtension != other.isExtension)
		{
			return false;
		}
		if (this.isInternal != other.isInternal)
		{
			return false;
		}
		if (this.jcioid != other.jcioid)
		{
			return false;
		}
		if (this.name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!this.name.equals(other.name))
		{
			return false;
		}
		if (this.objectCategory != other.objectCategory)
		{
			return false;
		}
		if (this.objectOrder != other.objectOrder)
		{
			return false;
		}
		if (this.objectType != other.objectType)
		{
			return false;
		}
		if (this.parentBACoid != other.parentBACoid)
		{
			return false;
		}
		if (this.parentInfo == null)
		{
			if (other.parentInfo != null)
			{
				return false;
			}
		}
		else if (!this.parentInfo.equals(other.parentInfo))
		{
			return false;
		}
		if (this.userName == null)
		{
			if (other.userName != null)
			{
				return false;
			}
		}
		else if (!this.userName.equals(other.userName))
		{
			return false;
		}
		if (this.versionMajor != other.versionMajor)
		{
			return false;
		}
		if (this.versionMinor != other.versionMinor)
		{
			return false;
		}
		return true;
	}

	/**
	 * Encoder for {@link TreeItem}
	 *
	 * @see BACnetEncoder
	 */
	public static class Encoder extends BACnetEncoder<TreeItem>
	{
		public static final Encoder INSTANCE = new Encoder();


		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#decode
		 */
		@Override
		protected TreeItem decodeInternal(BACnetReader reader) throws BACnetException
		{
			// Fields are read in the exact order encodeInternal writes them; the format has no
			// field tags for these fourteen values, so any reordering must be made on both sides
			// together.
			String name = reader.readStringAP();
			String userName = reader.readStringAP();
			long classId = reader.readEnumAP();
			long objectType = reader.readEnumAP();
			// Identifiers and versions are unsigned while ids, types and categories are
			// enumerations; the reader and writer calls must keep the same kind for each field.
			long jcioid = reader.readUnsignedAP();
			long bacoid = reader.readUnsignedAP();
			long parentBACoid = reader.readUnsignedAP();
			long classCategory = reader.readEnumAP();
			long objectCategory = reader.readEnumAP();
			long versionMajor = reader.readUnsignedAP();
			long versionMinor = reader.readUnsignedAP();
			boolean isInternal = reader.readBooleanAP();
			boolean isExtension = reader.readBooleanAP();
			long objectOrder = reader.readUnsignedAP();
			// The parent block is optional: it stays null unless the next item is opening context
			// tag 1, which encodeInternal writes only when parentInfo is non-null.
			ParentInfo parentInfo = null;
			if (reader.peekForOpenCS(PARENT_TAG))
			{
				reader.readOpenCS(PARENT_TAG);
				parentInfo = ParentInfo.Encoder.INSTANCE.decode(reader);
				reader.readCloseCS(PARENT_TAG);
			}
			List<AttributeIdValuePair> attributes = new ArrayList<AttributeIdValuePair>();
			// Attributes are read until the next item is not opening context tag 3, so zero pairs
			// gives an empty list and the pairs keep their encoded order.
			while (reader.peekForOpenCS(ATTRIBUTE_VALUE_PAIR_TAG))
			{
				reader.readOpenCS(ATTRIBUTE_VALUE_PAIR_TAG);
				AttributeIdValuePair attribute = AttributeIdValuePair.Encoder.INSTANCE.decode(reader);
				attributes.add(attribute);
				reader.readCloseCS(ATTRIBUTE_VALUE_PAIR_TAG);
			}
			// The constructor rejects a null or empty name or user name, so such data on the wire
			// ends decoding with an IllegalArgumentException rather than a BACnetException.
			return(new TreeItem(name, userName, classId, objectType, jcioid, bacoid, parentBACoid,
					classCategory, objectCategory, versionMajor, versionMinor, isInternal, isExtension,
					objectOrder, parentInfo, attributes));
		}


		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#encode
		 */
		@Override
		protected void encodeInternal(TreeItem obj, BACnetWriter writer)
		{
			writer.writeStringAP(obj.getName());
			writer.writeStringAP(obj.getUserName());
			writer.writeEnumAP(obj.getClassId());
			writer.writeEnumAP(obj.getObjectType());
			writer.writeUnsignedAP(obj.getJcioid());
			writer.writeUnsignedAP(obj.getBacoid());
			writer.writeUnsignedAP(obj.getParentBACoid());
			writer.writeEnumAP(obj.getClassCategory());
			writer.writeEnumAP(obj.getObjectCategory());
			writer.writeUnsignedAP(obj.getVersionMajor());
			writer.writeUnsignedAP(obj.getVersionMinor());
			writer.writeBooleanAP(obj.isInternal());
			writer.writeBooleanAP(obj.isExtension());
			writer.writeUnsignedAP(obj.getObjectOrder());
			// Omitting the bracket for a null parentInfo is what lets the decoder tell an absent
			// parent from a present one.
			if (obj.getParentInfo() != null)
			{
				writer.writeOpenCS(PARENT_TAG);
				ParentInfo.Encoder.INSTANCE.encode(obj.getParentInfo(), writer);
				writer.writeCloseCS(PARENT_TAG);
			}
			// Each pair sits in its own context tag 3 bracket so the decoder can loop over an
			// unknown count; a null attribute list given to the constructor is not checked here.
			for (AttributeIdValuePair pair : obj.getAttributes())
			{
				writer.writeOpenCS(ATTRIBUTE_VALUE_PAIR_TAG);
				AttributeIdValuePair.Encoder.INSTANCE.encode(pair, writer);
				writer.writeCloseCS(ATTRIBUTE_VALUE_PAIR_TAG);
			}
		}
	}
}
