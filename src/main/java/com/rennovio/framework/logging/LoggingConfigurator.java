package com.rennovio.framework.logging;

import com.rennovio.metasys.ui.application.ApplicationArgs;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * This class will configure the logging system, it will setup the logging path
 * and create a standard logger instance.
 *
 */

public class LoggingConfigurator
{
   private static Logger logger;
   private static final String LOG4J_CONFIG_FILE = "/loggerConfiguration/log4j2.properties";

   // Paths to the different log files
   private static String LOGGING_FILE_CONSOLE;
   private static String LOGGING_FILE_EXPERT;
   private static String LOGGING_FILE_EXPERT_MMS;
   private static String LOGGING_FILE_EXPERT_BINARY;

   //The user home metasys directory (<user_home>/JohnsonControls.Metasys/)
   private static String USER_HOME_METASYS_DIRECTORY;
   private static String USER_HOME_METASYS_LOGS_DIRECTORY;
   

   /**
    * This returns null until configureLogging has run.
    */
   public static String getLOGGING_FILE_EXPERT()
   {
      return LOGGING_FILE_EXPERT;
   }

   public static String getLOGGING_FILE_EXPERT_MMS()
   {
      return LOGGING_FILE_EXPERT_MMS;
   }

   public static String getLOGGING_FILE_EXPERT_BINARY()
   {
      return LOGGING_FILE_EXPERT_BINARY;
   }

   /**
    * This method accepts the provided ApplicationArgs to generate
    * the log file for this run, in the following format:
    * <br><br>
    * [user_home]/JohnsonControls.Metasys/logs/[app_folder]/[host]_[service_mode].log
    * <br><br>
    * @param args - ApplicationArgs used to start the application
    */
   public static void configureLogging(ApplicationArgs args)
   {
      // Order matters: setup fills LOGGING_FILE_CONSOLE, which setupLog4J publishes before log4j
      // reads its configuration.
      setup(args);
      setupLog4J();
   }

   /**
    * This method is responsible for configuring the logging
    * paths on the local machine's file system. If the metasys
    * logging directories do not exist this method will create them.
    *
    */
   private static void setup(ApplicationArgs args)
   {
      USER_HOME_METASYS_DIRECTORY = System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys" + File.separator;

      USER_HOME_METASYS_LOGS_DIRECTORY = USER_HOME_METASYS_DIRECTORY + "logs" + File.separator;
      File logDir = new File(USER_HOME_METASYS_LOGS_DIRECTORY);

      // The result of mkdirs is ignored, so an uncreatable directory only surfaces later when
      // log4j opens the files.
      if (!logDir.exists())
      {
         logDir.mkdirs();
      }
      {

         //Get the calling application base name
         File f = new File(LoggingConfigurator.class.getProtectionDomain().getCodeSource().getLocation().toString());
         f = f.getParentFile();
         File file = new File(USER_HOME_METASYS_LOGS_DIRECTORY + f.getName());

         if (!file.exists())
         {
            file.mkdirs();
         }

         // Logs are separated per server host and service mode. For example, host h and mode m
         // give "h_m.log" inside the application folder.
         String addr = args.getServerAddressURL().getHost();

         String m = args.getServiceMode().getName();

         LOGGING_FILE_CONSOLE = USER_HOME_METASYS_LOGS_DIRECTORY + f.getName() + File.separator + addr + "_" + m + ".log";
         LOGGING_FILE_EXPERT = USER_HOME_METASYS_LOGS_DIRECTORY + f.getName() + File.separator + addr + "_" + m + "_EXPERT" + ".txt";          
         LOGGING_FILE_EXPERT_MMS = USER_HOME_METASYS_LOGS_DIRECTORY + f.getName() + File.separator + addr + "_" + m + "_EXPERT_MMS" + ".txt";
         LOGGING_FILE_EXPERT_BINARY = USER_HOME_METASYS_LOGS_DIRECTORY + f.getName() + File.separator +  addr + "_" + m + "_EXPERT_BINARY" + ".txt";
      }

   }

   public static Logger createClassLogger(java.lang.Class<?> clasz)
   {
      return LogManager.getLogger(clasz);
   }

   private static void setupLog4J()
   {
      //Set the System property to console.log, this system property will be referenced
      //by the log4j2 configuration properties for the console appender.
      System.setProperty("logFilePath",LOGGING_FILE_CONSOLE);
      LoggerContext context = (LoggerContext) LogManager.getContext(false);

      try
      {
         // Set logger config relative to the location of the running jar file.
         String url = new File(LoggingConfigurator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile().getAbsolutePath();
         context.setConfigLocation(new File(url + LOG4J_CONFIG_FILE).toURI());

         //Create our class level logger, this is NOT to be confused with log4j's
         //root logger, which is also obtained by using LogManager.getLogger();
         logger = LogManager.getLogger(LoggingConfigurator.class);
         logger.info("Logger configured successfully.");
      }
      catch (URISyntaxException ue)
      {
         // Nothing to log as logger is not started yet!
         // This printStackTrace will at least put the exception in console
         ue.printStackTrace();
      }
   }
}
