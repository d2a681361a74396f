package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.framework.util.DictionaryUtil;

/**
 * Class: ImportEnumDataType
 * 
 * Supports the combo box used in the import results table 
 * in the import wizard.
 *
 */
public class ImportEnumDataType
{

	
	//enumset used by ImportEnumDataType to resolve its descriptor
	int enumSet = -1;

	//enumval used by ImportEnumDataType to resolve its descriptor
	int enumVal = -1;
	
	//constructor
	public ImportEnumDataType(int enumSet, int enumVal)
	{
		this.enumSet = enumSet;
		this.enumVal = enumVal;
	}
	
	//constructor
	public ImportEnumDataType()
	{
		
	}
	
	
	//set EnumSet
	public void setEnumSet(int eset)
	{
		enumSet = eset;
	}
	
	//set EnumVal
	public void setEnumVal(int eval)
	{
		enumVal = eval;
	}

	//get EnumVal
	public int getEnumVal()
	{
		return enumVal;
	}

	public String toString() 
	{
		// The display text comes from the dictionary on every call; changing enumSet or enumVal
		// changes the text.
		return DictionaryUtil.getEnumItem(enumSet , enumVal);
	}
	
	/**
	 * Equality compares both set and value. hashCode is not overridden, so do not use instances as
	 * hash keys.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof ImportEnumDataType)
		{
			ImportEnumDataType sdt = (ImportEnumDataType) obj; 
			if(sdt.enumSet == this.enumSet && sdt.enumVal == this.enumVal)
			{
				return true;
			}
		}
		
		return false;
	}
}
