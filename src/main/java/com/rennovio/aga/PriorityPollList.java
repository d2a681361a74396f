/*
 * A group of bound-reference keys sharing one host device; refs maps each key to itself.
 */
package com.rennovio.aga;

import java.util.HashMap;

public class PriorityPollList 
{
	public String device;
	public HashMap refs;

	public PriorityPollList(String device)
	{
		this.device = device;
		refs = new HashMap();
	}	
}
