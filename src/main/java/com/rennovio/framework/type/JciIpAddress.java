package com.rennovio.framework.type;

import java.util.StringTokenizer;

/**
 * IpAddress data type.
 * 
 */
public class JciIpAddress
{
	private String ipAddress;

	/**
	 * Default constructor
	 */
	public JciIpAddress()
	{
		this(null);
	}

	/**
	 * Parameterized constructor.
	 * 
	 */
	public JciIpAddress(String ipAddress)
	{
		// Null, empty, a leading or trailing dot, or repeated dots all give an invalid address. The dot checks
		// matter because StringTokenizer drops empty tokens.
		if (ipAddress == null || ipAddress.isEmpty() || ipAddress.startsWith(".") || ipAddress.endsWith(".") || ipAddress.contains(".."))
			this.ipAddress = null;
		else
		{
			// StringTokenizer also merges repeated dots, so "1..2.3.4" would give four tokens; such
			// input is rejected above, before this count check.
			StringTokenizer tokens = new StringTokenizer(ipAddress, ".");
			// Validate format
			if (tokens.countTokens() != 4)
			{
				this.ipAddress = null;
			}
			else
			{
				// Validate values and that they are integer values with no letters
				while (tokens.hasMoreTokens())
				{
					String element = tokens.nextToken();
					try
					{
						// Integer.valueOf accepts a sign, so "+1" is allowed, and leading zeros as
						// in "010" parse as 10; the original string is kept unchanged.
						Integer val = Integer.valueOf(element);
						// Each part must be 0 to 255; "256" makes the whole address invalid.
						if (val < 0 || val >= 256)
						{
							this.ipAddress = null;
							return;
						}
					}
					catch (Exception e)
					{
						this.ipAddress = null;
						return;
					}
				}
				this.ipAddress = ipAddress;
			}
		}
	}

	/**
	 * Get the value of the IP address.
	 * 
	 */
	public String getValue()
	{
		return ipAddress;
	}

	/**
	 * Returns the display string for the IP address object.
	 * 
	 */
	public String getDisplayString()
	{
		if (ipAddress == null)
			return "0.0.0.0";
		return ipAddress;
	}

	/**
	 * Indicates if this object represents a valid IP.
	 * 
	 * @return A value indicating if the value represents a valid IP
	 */
	public boolean isValid()
	{
		return getValue() != null;
	}
}
