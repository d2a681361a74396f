package com.rennovio.ugt;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class provides helper methods related to URLs/URIs that can be shared between multiple views.
 */

public final class URLUtil {
	
	/**
	 * Instances are never made; only the static helpers are used.
	 */
	private URLUtil() { 	    
	  }
	  
	/**
	 * This method checks if the url is of valid format, returns true if the url is valid
	 * and returns false for invalid.
	 * @param interActiveGraphicLink the link to check
	 * @return boolean
	 */
	public static boolean isValidURLFormat(String interActiveGraphicLink) {
		// Always return true on a url starting with www.
		if (interActiveGraphicLink != null && 
			interActiveGraphicLink.toLowerCase().startsWith("www.")) 
		{
			return true;
		}

		// See if we can build a url object
		try 
		{
			@SuppressWarnings("unused")
			URL testUrl = new URL(interActiveGraphicLink);
			return true;
		}
		catch (MalformedURLException e) 
		{
			// A null link also ends here, since new URL throws MalformedURLException for a null
			// spec.
			return false;
		}	
	}
}
