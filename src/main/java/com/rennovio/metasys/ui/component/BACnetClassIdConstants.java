/*
 * Adds ten int class ids, from AI = 0 to MV = 19, to those inherited from ClassIdConstants; the
 * private constructor prevents instances and blocks subclassing outside this class.
 */
package com.rennovio.metasys.ui.component;

public class BACnetClassIdConstants extends ClassIdConstants
{
	public static final int AI = 0;
	public static final int AO = 1;
	public static final int AV = 2;
	public static final int BI = 3;
	public static final int BO = 4;
	public static final int BV = 5;
	public static final int DEVICE_OBJECT =8;
	public static final int MI = 13;
	public static final int MO = 14;
	public static final int MV = 19;

	 private BACnetClassIdConstants() {}
}
