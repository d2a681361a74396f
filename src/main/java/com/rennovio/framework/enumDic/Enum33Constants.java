/*
 * Works out category bounds from the security category dictionary once, when the class first
 * loads, next to fixed HVAC and system ids.
 */
package com.rennovio.framework.enumDic;

import com.rennovio.framework.util.DictionaryUtil;

public class Enum33Constants
{
	public static final int HVAC_CATEGORY_ID = 0;
	public static final int SYSTEM_CATEGORY_ID = 9999;
	public static final int FIRST_CUSTOM_CATEGORY_ID = 100;
	public static int LAST_NON_CUSTOM_CATEGORY_ID = 0;
	public static int TOTAL_NUMBER_OF_OBJECT_CATEGORIES = 0;

	static
	{
		EnumDictionary dic = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_CATEGORY_NAMES);
		// Keys come sorted ascending, so for keys 0, 5, 100, 9999 the last id below 100 is 5 and
		// the count skipping 9999 is 3.
		for (Integer idx : dic.getSortedKeyList())
		{
			if (idx < FIRST_CUSTOM_CATEGORY_ID)
			{
				LAST_NON_CUSTOM_CATEGORY_ID = idx;
			}
			if (idx != SYSTEM_CATEGORY_ID)
			{
				TOTAL_NUMBER_OF_OBJECT_CATEGORIES++;
			}
		}
	}

	/** Private constructor so this class can not be created */
	private Enum33Constants()
	{
	}
}
