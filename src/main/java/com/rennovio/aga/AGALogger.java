/*
 * Two independent switches, each read once from the MetasysProperties bundle on first use: log
 * writes raw bytes to a fixed file when againstrumenting is "1", and println sends text to log4j
 * when agalogging is "1".
 */
package com.rennovio.aga;

import com.rennovio.framework.LogUtility;

import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AGALogger
{    
    private static final String fileLocation = "c:\\agalog.txt";
    
    private static boolean log = false;
    private static boolean init = false;

    private static boolean log2 = false;
    private static boolean init2 = false;
    
    private static final Logger logger = LogManager.getLogger(AGALogger.class);
    
    public static void log(byte[] request)
    {
        if (!init2)
        {
        	// A missing bundle or key is swallowed and leaves log2 false; init2 is still set, so
        	// the lookup is never retried.
        	try 
        	{
        		// getString can throw MissingResourceException exception
               	ResourceBundle rb = ResourceBundle.getBundle("com.rennovio.metasys.MetasysProperties");
           		// Only an exact "1" turns this on; values such as "01" or " 1" leave it off.
           		log2 = (rb.getString("againstrumenting").compareTo("1") == 0);
			} 
        	catch (Exception e) 
			{	
			}
           	init2 = true;
        }
        
        if (log2)
        {
        	LogUtility.toFile(request, fileLocation);
        }    
    }
    
    public static void println(Object s)
    {
    	if (!init)
    	{
    		try {
    			// getString can throw MissingResourceException exception
    			ResourceBundle rb = ResourceBundle.getBundle("com.rennovio.metasys.MetasysProperties");                    
            	log = (rb.getString("agalogging").compareTo("1") == 0);
			} catch (Exception e) {
				
			}
    		
	    	init = true;
    	}
        
    	if (log)
        {     	
       		// Messages always go out at error level, and a null s throws NullPointerException
       		// here.
       		logger.error(s.toString());
    	}
    }
}
