/*
 * Shared tag numbers that command parameter subclasses return from getTag to identify their kind.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;

public abstract class CommandParameter implements
		Taggable {
	public static short ENUM_TAG = 0;
	public static short ANALOG_DOUBLE_TAG = 1;
	public static short ANALOG_LONG_TAG = 2;
}
