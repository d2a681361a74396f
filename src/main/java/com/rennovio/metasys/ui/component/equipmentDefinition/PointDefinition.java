/*
 * Holds one point's editable fields, its object reference and an optional unique id, with getters
 * and no setters. The constructor rejects null label, short name, instance numbers, search
 * criteria and fqr; category may be null.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.core.ObjRef;

public class PointDefinition 
{
	public static final int DISPLAY_DATA_ATTR_OFFSET = 7000;
	private String label;
	private String shortName;
	/**
	 * createPointData casts this to String in both branches and, without category data, parses it
	 * as an integer enum id.
	 */
	private Object category;
	private int sourceAttribute;
	private String instanceNumbers;
	private int n2PointAddress;
	private int n2PointType;
	private String searchCriteria;
	private ObjRef fqr;
	/**
	 * -1 marks an unassigned id; the shorter constructor passes it.
	 */
	private long uniqueId;
	private boolean hasCategoryData = false;


	public boolean hasCategoryData()
	{
		return hasCategoryData;
	}
	
	
	public PointDefinition(String label, String shortName, Object category, int sourceAttribute, String instanceNumbers, int n2PointAddress, int n2PointType, final String searchCriteria, final ObjRef fqr, boolean hasCategoryData)
	{
		this(label,shortName,category,sourceAttribute,instanceNumbers,n2PointAddress,n2PointType,searchCriteria, fqr, -1, hasCategoryData);
	}


	public PointDefinition(String label, String shortName, Object category, int sourceAttribute, String instanceNumbers, int n2PointAddress, int n2PointType, final String searchCriteria, final ObjRef fqr, long uniqueId, boolean hasCategoryData)
	{
		if (label == null)
		{
			throw new IllegalArgumentException("label");
		}

		if (shortName == null)
		{
			throw new IllegalArgumentException("shortName");
		}

		if (instanceNumbers == null)
		{
			throw new IllegalArgumentException("instanceNumbers");
		}
		
		if (searchCriteria == null)
		{
			throw new IllegalArgumentException("searchCriteria");
		}

		if (fqr == null)
		{
			throw new IllegalArgumentException("fqr");
		}

		this.label = label;
		this.shortName = shortName;
		this.category = category;
		this.sourceAttribute = sourceAttribute;
		this.instanceNumbers = instanceNumbers;
		this.n2PointAddress = n2PointAddress;
		this.n2PointType = n2PointType;
		this.searchCriteria = searchCriteria;
		this.fqr = fqr;
		this.uniqueId = uniqueId;
		this.hasCategoryData = hasCategoryData; 
	}

	
	public ObjRef getFqr()
	{
		return fqr;
	}
	
	
	/**
	 * An unassigned id throws a checked Exception instead of returning -1.
	 */
	public long getUniqueId() throws Exception
	{
		if (uniqueId == -1)
		{
			throw new Exception("Point definition hasn't been assigned a uniqueId");
		}

		return uniqueId;
	}


	public String getLabel()
	{
		return label;
	}


	public String getShortName()
	{
		return shortName;
	}


	public Object getCategory()
	{
		return category;
	}


	public int getSourceAttribute()
	{
		return sourceAttribute;
	}


	public String getInstanceNumbers()
	{
		return instanceNumbers;
	}


	public int getN2PointAddress()
	{
		return n2PointAddress;
	}
	
	
	public int getN2PointType()
	{
		return n2PointType;
	}
	
	
	public String getSearchCriteria()
	{
		return searchCriteria;
	}
	

	@Override
	public String toString()
	{
		// E.g. label "Fan" and short name "F1" give "Fan - F1".
		return label + " - " + shortName;
	}
}
