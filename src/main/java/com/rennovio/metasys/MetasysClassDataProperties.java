package com.rennovio.metasys;

import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Properties;

/**
 * Supplies the default attribute for class subtypes. Entries in the
 * MetasysClassData properties file map a subtype to its default attribute id;
 * subtypes without an entry fall back to a fixed default attribute.
 */
public class MetasysClassDataProperties
{
   private static final Properties metasysClassDataProps = new Properties();
   private static MetasysClassDataProperties instance = null;
   private int defaultAttrID = 85;
   private String defaultString = "DefAttrClassId_";
   private static final String PROPERTIES_FILE_LOCATION = "com/rennovio/metasys/MetasysClassData.properties";
   private MetasysClassDataProperties() { readClassDataProperties(); }

   /**
    * Synchronized so only one instance is created, and the properties file is loaded once.
    */
   public static synchronized MetasysClassDataProperties getInstance()
   {
      if (instance == null)
      {
         instance = new MetasysClassDataProperties();
      }
      return instance;
   }

   /**
    * Looks up "DefAttrClassId_" plus subtype; a listed value must be an integer, or parseInt
    * throws NumberFormatException.
    */
   public String getDefaultAttribute(Integer subtype) 
   {
      String attributeName = null;
      String key = defaultString + subtype;
      if (metasysClassDataProps.containsKey(key))
      { 
    	 attributeName = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, Integer.parseInt((String)metasysClassDataProps.get(key)));
      }
      else
      {
         // Subtypes without an entry use attribute id 85.
         attributeName = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, defaultAttrID);         
      }
      return attributeName;
   }

   private void readClassDataProperties()
   {
      new ServerResourceConnection(PROPERTIES_FILE_LOCATION).loadProperties(metasysClassDataProps);
   }
}
