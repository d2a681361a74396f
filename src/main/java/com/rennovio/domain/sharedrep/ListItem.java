package com.rennovio.domain.sharedrep;

/**
 * A list entry whose state and annotation count are returned as strings.
 */
public interface ListItem
{
	public String getUniqueIdentifier();

	/**
	 * Get this list item's state.
	 */
	public String getState();

	/**
	 * Get this list item's annotation count.
	 */
	public String getAnnotationCount();

	public boolean equals(Object o);

	public boolean isFirstRequest();

}
