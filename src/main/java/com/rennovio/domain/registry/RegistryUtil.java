/*
 * Looks up a string value in the 64-bit Windows registry view by running the reg query command and
 * parsing its text output. getLicenseManagerExe feeds one fixed key and value name through query
 * and turns the resulting directory into an executable path. A single shared instance is handed
 * out by getInstance, and no state is kept between calls, so callers need no call order.
 */
package com.rennovio.domain.registry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class RegistryUtil
{
	private static final Logger  logger   = LogManager.getLogger( RegistryUtil.class );
	private final static RegistryUtil      INSTANCE = new RegistryUtil();
	
	private RegistryUtil()
	{}
	
	public static RegistryUtil getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Returns null, after logging an error, when the lookup yields null or an empty string; the
	 * relative part is concatenated directly, so no separator is inserted between the two pieces.
	 */
	public String getLicenseManagerExe()
	{
		String LMPath = query("HKEY_LOCAL_MACHINE\\SOFTWARE\\Johnson Controls\\SAM","ProductPath");
		String swmonStr = null;
		
		if( LMPath!=null && !LMPath.isEmpty() )
		{
			swmonStr = LMPath + "App\\Swmon.Ui.exe" ;
		}
		else
		{
			logger.error("License Manager product path not found using Registry. Returning exe path as NULL");
		}
		
		return swmonStr;
	}
	
	/**
	 * Returns the data text of the last non-empty output line, or null when the command prints
	 * nothing or that line is not a REG_SZ or REG_MULTI_SZ entry; any exception is logged and
	 * swallowed, also giving null.
	 */
	public String query(String key,String valueToQuery)
	{
		String 			retValue = null;
		
		try
		{	
			// Quoting keeps a key path that contains spaces together as one command argument.
			String path = "\"" + key + "\"";
			String regQueryString ="reg query " + path +" /v " + valueToQuery + " /reg:64";
			
			Process process=Runtime.getRuntime().exec(regQueryString);
			
			BufferedReader reader=	new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			process.waitFor();
			
			String	lastLine = null;
			String	line;
			
			// Only the last non-blank line is kept, which is the line reg query prints for the
			// value itself after the key header.
			while((line=reader.readLine())!=null)
			{
			    if(!line.isEmpty())
			    {
			    	lastLine=line;
			    }
			}
	
			if(lastLine !=null)
			{
				//The last output line is expected as "<name>    REG_SZ    <value>"; the regex confirms the type and extracts the value
				Pattern compiledRegEx = Pattern.compile("\\s+" + Pattern.quote(valueToQuery)  + "+\\s+(?:REG_SZ|REG_MULTI_SZ)\\s+(.*)");			
				Matcher match=compiledRegEx.matcher(lastLine);
				
				if ( match.matches()	)
				{
					retValue	=	match.group(1);
				}
				else
				{
					logger.error("Registry did not return null, but the key could not be determined from it. Registry value was : [" + lastLine + "]");
				}
			}
		}	
		catch(Exception e)
		{

			logger.error("Unable to query start process and/or process results",e);
	
		}
	
		return 	retValue;	
	}		
}
