/*
 * Reads a bundled text resource once, when the class is first initialized, into a static string;
 * blank lines become paragraph breaks, and getText returns that string, or null if reading failed
 * or the file was empty.
 */
package com.rennovio.framework.i18n;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TermsAndConditions
{
   private static String text;

   private static Logger logger = LogManager.getLogger(TermsAndConditions.class);

   static
   {
      BufferedReader reader = null;
      InputStream stream = null;

      try
      {
         // The name resolves relative to this class's package; if it is not found the stream is
         // null, the reader constructor throws, and the catch leaves text null.
         stream = TermsAndConditions.class.getResourceAsStream("TermsAndConditions.txt");

         reader = new BufferedReader(new InputStreamReader(stream));

         String line;
         StringBuffer buffer = new StringBuffer();

         while (null != (line = reader.readLine()))
         {
            // Example: lines "A", "", "B" give "A\n\n\nB\n".
            if (line.length() == 0)
            {
               buffer.append("\n\n");
               continue;
            }
            buffer.append(line).append("\n");
         }

         // An empty file keeps text null rather than an empty string.
         if (buffer.length() > 0)
            text = buffer.toString();

      }
      catch (Exception e)
      {
         logger.error("Failed to read the Terms and Conditions text.", e);
      }
      finally
      {
         try
         {
            if (null != reader)
               reader.close();

            if (null != stream)
               stream.close();
         }
         catch (Exception e2)
         {
            logger.error("Failed to close the Terms and Conditions file.", e2);
         }
      }
   }

   public static String getText()
   {
      return text;
   }
}
