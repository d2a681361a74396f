package com.rennovio.metasys.ui.component.trendviewer;

/**
 * Define a class to specify unique identifier
 * for dialog box that opens for multiple times in a view
 */

public class UniqueSpecifier 
{
	/**
	 * toString and the parsing constructor both use this separator, so one can rebuild what the
	 * other writes.
	 */
	private static final String SPACER 	 = "  ::  " ;		// separator between reference and instance number
	private String reference 	 		 = null;

	/**
	 * The instance number that together with the reference makes this specifier unique.
	 */
	private int instanceNumber			 = -1;		
	
	public UniqueSpecifier(String reference, int trendNumber)
	{
		this.reference 		= reference;
		this.instanceNumber	= trendNumber;
	}


	public UniqueSpecifier(String formattedStr)
	{
		// The first separator splits the text. A missing separator, or one at the start that would
		// leave an empty reference, is rejected. Example: "AHU1  ::  3" gives reference "AHU1" and
		// number 3.
		int n = formattedStr.indexOf(SPACER);
		if (n <= 0)
		{
			throw new IllegalStateException("Invalid String Format for UniqueIdentifier.");			
		}
		
		// the reference portion
		this.reference = formattedStr.substring(0, n);
		
		// the number portion
		String numStr = formattedStr.substring(n+SPACER.length());	// skip past "  ::  "
		try
		{
			this.instanceNumber = Integer.parseInt(numStr);
		}
		catch(Exception e)
		{
			// Any text after the separator that is not a whole int, including an empty one, is
			// reported as an invalid format.
			throw new IllegalStateException("Invalid instance nmber in string format for UniqueIdentifier.");
		}
	}

	
	/**
	 * Two specifiers match when both references are null or equal and the numbers are the same.
	 * hashCode is not overridden, so these do not work as keys in hash-based collections.
	 */
	public boolean equals(Object p)
	{		
		if (p == null)
		{
			return false;
		}

		if ((p instanceof UniqueSpecifier) == false)
		{
			return false;
		}
		
		UniqueSpecifier tp = (UniqueSpecifier) p;
		
		if (this.reference == null && tp.getReference() != null)
		{
			// these are different!
			return false;
		}
		if (this.reference != null && tp.getReference() == null)
		{
			// these are different!
			return false;
		}
		if (this.reference != null && tp.getReference() != null && (this.reference.equals(tp.getReference()) == false) ) 
		{
			// these are different!
			return false;
		}

		if (this.instanceNumber != tp.getInstanceNumber())
		{
			// these are different!
			return false;
		}
		
		// if we got this far - we are a MATCH
		return true;
	}

	
	public String toString()
	{
		// A null reference prints as "null", and the parsing constructor then reads it back as the
		// text "null", not as null.
		return this.reference + SPACER + this.instanceNumber;
	}

	
	public int getInstanceNumber()
	{
		return this.instanceNumber;
	}


	public void setInstanceNumber(int i)
	{
		this.instanceNumber = i;
	}

	
	public String getReference()
	{
		return this.reference;
	}


	public void setReference(String reference)
	{
		this.reference = reference;
	}
}
