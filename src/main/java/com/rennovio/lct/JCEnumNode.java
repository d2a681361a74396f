package com.rennovio.lct;

/**
 * One member of an enumeration set read from the server: its numeric id and its display text.
 */
public class JCEnumNode
{
	private final int id;
	private final String value;

	/**
	 * Both fields are final, so a node never changes after it is built.
	 */
	public JCEnumNode(int id, String value)
	{
		this.id = id;
		this.value = value;
	}

	public int getID()
	{
		return id;
	}

	public String getValue()
	{
		return value;
	}
}
