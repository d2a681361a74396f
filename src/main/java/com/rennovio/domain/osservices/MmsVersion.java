package com.rennovio.domain.osservices;

/**
 * The set of MMS versions
 *
 */
public interface MmsVersion {
	// Values used to identify each version of MMS
	public static final int MMS_VERSION_UNKNOWN = 0;
	/**
	 * Values rise with each newer version, so ordered comparisons between them are meaningful.
	 */
	public static final int PRE_MMS = 1;
	public static final int LEGACY_MMS = 2;
	public static final int MMS_VERSION_1 = 3;
	public static final int MMS_VERSION_2 = 4;
	public static final int MMS_VERSION_3 = 5;
	public static final int MMS_VERSION_4 = 6;
	public static final int MMS_VERSION_5 = 7;
	public static final int MMS_VERSION_6 = 8;

	/** Last known version */
	public static final int MMS_VERSION_CURRENT = MMS_VERSION_6;
}
