package com.rennovio.metasys.ui.component.globalchange.resultlog;

import com.rennovio.metasys.ui.component.globalchange.resultsviewer.GCCopyLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultsviewer.GCPrintLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultsviewer.GCSave2FileLogFormatter;

/**
 * Contains a static method for creating appropriate formatter object
 *
 */

public class GCLogFormatterFactory
{

	/**
	 * Creates a command/item log formatter based on the formatter type.
	 * 
	 * @param formatType
	 * 		Type of Formatter: 1-> Save2File,  2-> Copy, 3-> Print Format
	 */
	public static GCLogFormatter getLogFormatter(int formatType)
	{
		// Stays null for any code that is not one of the three constants, so callers must handle a
		// null result.
		GCLogFormatter formatter = null;
		
		switch (formatType)
		{	
			case GCLogFormatter.SAVE_TO_FILE_LOG_FORMAT:
				formatter = new GCSave2FileLogFormatter();
				break;
			case GCLogFormatter.COPY_TO_CLIPBOARD_LOG_FORMAT:
				formatter = new GCCopyLogFormatter();
				break;
			case GCLogFormatter.PRINT_LOG_FORMAT:
				formatter = new GCPrintLogFormatter();
				break;
			default:
				break;
		}
		return formatter;
	}
	
	/**
	 * Helper method to append the value, tab to the item/command log format
	 * @param value The value to append
	 * @param buf String buffer to store the value
	 * @param appendTab Decides whether a tab has to appended or not
	 */
    public static void append(String value, StringBuffer buf, boolean appendTab)
    {
        // A null or empty value contributes nothing, but the tab is still added when requested.
        // For example, append(null, buf, true) adds only "\t", and append("A", buf, true) adds
        // "A\t".
        if(value != null && !value.equals(""))
        {
            buf.append(value);
        }
        else
        {
            buf.append("");
        }
        if(appendTab)
        {
            buf.append("\t");
        }
    }

}
