/*
 * Mutable holder for one imported value: its enum set, enum number and text, plus two flags that
 * choose which lookup convStrToUnits uses for set 801.
 */
package com.rennovio.metasys.ui.wizard.imports.n2import;

// similar to a enum type, but used just for this import process.
public class DataTypeEnum implements Cloneable
{
	public int enumSet;
	public int enumNum;
	public String sEnum;
	
	public boolean useHiTwoState;
	public boolean useDefaultTwoState;
	
	
	public DataTypeEnum()
	{
		useHiTwoState = false;
		useDefaultTwoState = false;
	}
	
	public DataTypeEnum(int set, int num, String csEnum)
	{
		enumSet = set;
		enumNum = num;
		sEnum = csEnum;
		useHiTwoState = false;
		useDefaultTwoState = false;
	}
	
	/**
	 * enumNum is left unchanged, and the set of -1 makes Controller write the text as a plain
	 * string property.
	 */
	public void reset()
	{
		useDefaultTwoState = false;
		useHiTwoState = false;
		enumSet = -1;
		sEnum = "";
	}
	
	public Object clone() throws CloneNotSupportedException
	{	
		return super.clone();
	}
}
