/*
 * A named local variable holding a string value and a vector of signed-up actions. The id
 * constructor starts the value at "??" with room for five signups, while the no-argument
 * constructor leaves every field null.
 */
package com.rennovio.aga;

import java.util.Vector;

public class LocalVar
{
	private String name;
	public String value;
	public Vector signups;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Vector getSignups()
	{
		return signups;
	}

	public void setSignups(Vector signups)
	{
		this.signups = signups;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public LocalVar()
	{
	}

	public LocalVar(String id)
	{
		this.signups = new Vector(5);
		this.name = id;  //no validation
		value = "??";
	}

}
