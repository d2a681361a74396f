package com.rennovio.metasys.dataaccess.report;

/**
 * One load row from a "Load" report. Each load is paired with its direct parent's name and
 * reference.
 */
public interface GetLoadListData {

	/**
	 * Returns the name of the load.
	 * @return String
	 */
	public String getLoadName();

	/**
	 * Returns the name of the direct parent.
	 * @return String
	 */
	public String getParentName();
	
	/**
	 * Returns the reference of the load.
	 * @return String
	 */
	public String getLoadReference();
	
	/**
	 * Returns the reference of the parent.
	 * @return String
	 */
	public String getParentReference();
	
	/**
	 * Returns the object category of the load.
	 * @return Integer
	 */
	public Integer getObjectCategory();
	
}
