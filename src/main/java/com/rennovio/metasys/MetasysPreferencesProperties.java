/*
 * Holds trend and report-viewer preferences in one shared instance. Building it loads
 * MetasysPreferences.properties through ServerResourceConnection into a static Properties, then
 * turns the Line1, Line2, ... entries into ChartLineProperties in the static lineTypes map.
 * stackedAxis, colors and lineTypes are static, so all callers share them, and the getters return
 * the live maps. setChartLineProp locks lineTypes while it replaces an entry. The viewer size and
 * location are per-instance values that start at 620x500 and (50, 50) and are not read from the
 * file.
 */
package com.rennovio.metasys;

import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class MetasysPreferencesProperties
{
   private static MetasysPreferencesProperties instance = null;
   private static final String PROPERTIES_FILE_NAME = "com/rennovio/metasys/MetasysPreferences.properties";
   private static final Properties trendPrefProps = new Properties();
   private static final String DELIMITER = ",";
   public static final String LINE = "Line";

   public static boolean stackedAxis = false;
   public static Map colors = new HashMap();
   public static Map lineTypes = new HashMap();
   private Dimension reportOutputViewerDimension = new Dimension(620, 500);
   private Point reportOutputViewerLocation = new Point(50, 50);

   private MetasysPreferencesProperties()
   {
      readProperties();
   }

   public static synchronized MetasysPreferencesProperties getInstance()
   {
      if (instance == null)
      {
         instance = new MetasysPreferencesProperties();
      }
      return instance;
   }

   public static void loadProperties()
   {
      ServerResourceConnection src = new ServerResourceConnection(PROPERTIES_FILE_NAME);
      src.loadProperties(trendPrefProps);
   }

   public void readProperties()
   {
      loadProperties();
      readLineProperties();
   }

   /**
    * Reads each "LineN" entry as red,green,blue,thickness; an invalid color becomes red.
    */
   private void readLineProperties()
   {
      // Keys run from Line1 to Line + maxTrendItems, and a missing key is skipped.
      for(int i = 0; i < MetasysProperties.maxTrendItems; ++i)
      {
         String lineName = "Line" + String.valueOf(i + 1);
         String tempValue = trendPrefProps.getProperty(lineName);
         if(tempValue == null)
         {
            continue;
         }
         StringTokenizer tokenizer = new StringTokenizer(tempValue, ",");
         int red = 0;
         int green = 0;
         int blue = 0;
         Color color = null;
         int thickness = 0;

         try
         {
            // Each pass reads four tokens: "0,128,255,2" gives Color(0,128,255) with thickness 2.
            // "300,0,0,2" makes Color throw IllegalArgumentException, so that line is red with
            // thickness 2. With eight or more tokens, a later group overwrites the earlier one.
            while(tokenizer.hasMoreTokens())
            {
               String colorValue = tokenizer.nextToken();

               try
               {
                  red = Integer.parseInt(colorValue);
                  green = Integer.parseInt(tokenizer.nextToken());
                  blue = Integer.parseInt(tokenizer.nextToken());
                  color = new Color(red, green, blue);
               }
               catch(NumberFormatException ex)
               {
                  color = Color.RED;
               }
               catch(IllegalArgumentException ex)
               {
                  color = Color.RED;
               }

               // A non-numeric thickness throws NumberFormatException, which no catch here
               // handles, so it leaves readLineProperties and the constructor. Too few tokens
               // throw NoSuchElementException, which drops only that line.
               thickness = Integer.parseInt(tokenizer.nextToken());
            }

            if(color != null)
            {
               lineTypes.put(lineName, new ChartLineProperties(color, thickness));
            }
         }
         catch(NoSuchElementException ex)
         {
            ;
         }
      }

   }

   public static void setChartLineProp(String chartLinePropName, ChartLineProperties clp)
   {
      synchronized(lineTypes)
      {
         lineTypes.remove(chartLinePropName);
         lineTypes.put(chartLinePropName, clp);
      }
   }

   public void setStackedAxis(boolean stackedAxis)
   {
      // Writes the static field through this, so every caller sees the change.
      this.stackedAxis = stackedAxis;
   }

   public boolean isStackedAxis()
   {
      return stackedAxis;
   }

   public Map getColors()
   {
      return colors;
   }

   public Map getLineTypes()
   {
      return lineTypes;
   }

   public Dimension getReportOutputViewerDimension()
   {
      return reportOutputViewerDimension;
   }

   public void setReportOutputViewerDimension(Dimension reportOutputViewerDimension)
   {
      this.reportOutputViewerDimension = reportOutputViewerDimension;
   }

   public Point getReportOutputViewerLocation()
   {
      return reportOutputViewerLocation;
   }

   public void setReportOutputViewerLocation(Point reportOutputViewerLocation)
   {
      this.reportOutputViewerLocation = reportOutputViewerLocation;
   }

}
