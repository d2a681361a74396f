/*
 * Holds one constant: the item name column index, one.
 */
package com.rennovio.framework.enumDic;

public	interface Enum832Constants
{
	int ITEM_NAME_COLUMN = 1;
}
