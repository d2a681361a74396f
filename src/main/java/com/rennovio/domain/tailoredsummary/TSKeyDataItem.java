/*
 * Key data item that can look up its class's default attribute name. For controller nodes, it adds
 * attributes 32581 and 32623 on its own reference to the base COV signups.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.metasys.MetasysClassDataProperties;

import java.util.HashSet;
import java.util.Set;

public class TSKeyDataItem extends TSItem
{
	private String attributeName;
	
	public TSKeyDataItem() {
	}
	
	public TSKeyDataItem(TSItem itemToCopy)
	{
		super(itemToCopy);
	}

	public String getAttributeName()
	{
		return attributeName;
	}
	
	public void populateDefAttrName()
	{
		// getClassId must be non-null, and its content must parse as an integer.
		int classId = Integer.valueOf(this.getClassId().getContent());
		attributeName = MetasysClassDataProperties.getInstance().getDefaultAttribute(classId);
	}

	@Override
	public Set<TSRefAndAttr> getCOVSignups(Boolean useThisReference, TSItem defaultTSItem)
	{
		Set<TSRefAndAttr> covFQRSet = super.getCOVSignups(useThisReference, defaultTSItem);

		if (this.reference == null || this.error != null)
		{
			return null;
		}
		
		if (this.getNodeType() != null &&
			this.getNodeType().equalsIgnoreCase("controller"))
		{
			// The base returns null, for example, when useThisReference is true and the reference
			// is empty, so a new set is created here.
			if(covFQRSet == null)
			{
				covFQRSet = new HashSet<>();
			}
			covFQRSet.add(new TSRefAndAttr(this.reference, 32581));
			covFQRSet.add(new TSRefAndAttr(this.reference, 32623));
			return covFQRSet;
		}
		return covFQRSet;
		
	}

}
