/*
 * Contract for items that expose an identifier, a TimeStamp and a first-request flag.
 */
package com.rennovio.domain.sharedrep;

public interface Item
{
	public String getUniqueIdentifier();

	public TimeStamp getTimestamp();

	public boolean isFirstRequest();
}
