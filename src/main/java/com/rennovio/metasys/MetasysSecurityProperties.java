package com.rennovio.metasys;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetasysSecurityProperties
{
   private static final int DEFAULT_EXPIRES_IN_DAYS = 30;
   private static final int DEFAULT_LOCKOUT_AFTER_BAD_LOGON_ATTEMPTS = 3;
   private static final int DEFAULT_REMEMBER_PASSWORDS_NUMBER = 5;
   private static final int DEFAULT_TERMINATE_SESSION_MINUTES = 20;
   private static final int DEFAULT_DORMANT_DAYS = 365;

   private static final String KEY_EXPIRES_IN_DAYS = "expiresInDays";
   private static final String KEY_LOCKOUT_AFTER_BAD_LOGON_ATTEMPTS = "lockoutAfterBadLogonAttempts";
   private static final String KEY_REMEMBER_PASSWORDS_NUMBER = "rememberPasswordsNumber";
   private static final String KEY_TERMINATE_SESSION_MINUTES = "terminateSessionMinutes";
   private static final String KEY_DORMANT_DAYS = "dormantDays";

   private static Logger logger = LogManager.getLogger(MetasysSecurityProperties.class.getName());

   /**
    * Properties for Metasys security configuration settings, loaded at runtime.
    */
   private static Properties props = null;

   public static int expiresInDays         = DEFAULT_EXPIRES_IN_DAYS;
   public static int lockoutAfterBadLogonAttempts = DEFAULT_LOCKOUT_AFTER_BAD_LOGON_ATTEMPTS;
   public static int rememberPasswordsNumber      = DEFAULT_REMEMBER_PASSWORDS_NUMBER;
   public static int terminateSessionMinutes      = DEFAULT_TERMINATE_SESSION_MINUTES;
   public static int dormantDays = DEFAULT_DORMANT_DAYS;
   /**
    * The defaults stay in force if the resource is missing or fails to load; the error is only
    * logged.
    */
   static
   {
      InputStream in = null;

      props = new Properties();

      try
      {
         in = MetasysSecurityProperties.class.getResourceAsStream("MetasysSecurityProperties.properties");
         props.load(in);
         // The stream is closed only on success, so it stays open if load throws.
         in.close();

         //  Cache the configured values.
         expiresInDays  = getProp(KEY_EXPIRES_IN_DAYS, DEFAULT_EXPIRES_IN_DAYS);
         lockoutAfterBadLogonAttempts = getProp(KEY_LOCKOUT_AFTER_BAD_LOGON_ATTEMPTS, DEFAULT_LOCKOUT_AFTER_BAD_LOGON_ATTEMPTS);
         rememberPasswordsNumber = getProp(KEY_REMEMBER_PASSWORDS_NUMBER, DEFAULT_REMEMBER_PASSWORDS_NUMBER);
         terminateSessionMinutes = getProp(KEY_TERMINATE_SESSION_MINUTES, DEFAULT_TERMINATE_SESSION_MINUTES);
         dormantDays = getProp(KEY_DORMANT_DAYS, DEFAULT_DORMANT_DAYS);
      }
      catch (Exception ex)
      {
         logger.error(ex);
      }
   }

   /**
    * Gets a security property value from our Properties.  Returns defaultValue if the property
    * value from our Properties is missing or invalid.
    *
    * @param key       the key to use to get the property
    * @param defaultValue  the value to use when the key is missing or invalid
    * @return the parsed property value, or defaultValue
    */
   private static int getProp(String key, int defaultValue)
   {
      int retVal = defaultValue;

      String prop = props.getProperty(key);

      try
      {
         // A missing key gives null, which parseInt rejects, so missing and malformed values both
         // fall back to defaultValue.
         retVal = Integer.parseInt(prop);
      }
      catch (Exception ex)
      {
         StringBuffer msg = new StringBuffer("Did not find valid value for Metasys Security property '");
         msg.append(key);
         msg.append("'.  Defaulting to ");
         msg.append(defaultValue);
         msg.append(".");

         logger.warn(msg.toString());
      }

      return retVal;
   }

   /**
    * Returns null when props has no such key, including after a failed load.
    */
   public static String getProperty(String key)
   {
      return props.getProperty(key);
   }
}
