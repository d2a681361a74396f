package com.rennovio.framework;

import com.rennovio.framework.comm.ServerAddress;
import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Color;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class loads and holds the Framework properties, such as delay values and
 * other timing related values. Methods are also included to hold information
 * such as tree context information and related items.
 * <p>
 * 
 * The properties values file is stored in the Resource path and loaded through a
 * server resource connection.
 */
public class FrameworkProperties {
  // protocols
  public static final String HTTP    = "http://";
  public static final String HTTPS   = "https://";

  private static FrameworkProperties instance;

  // --------------------------------------
  // FILES
  // --------------------------------------

  /** The location of the properties file within the framework. */
  private static final String FRAMEWORK_PROPERTIES_LOCATION = "com/rennovio/framework/FrameworkProperties.properties";

  // --------------------------------------
  // CPM
  // --------------------------------------

  /** Number of milliseconds to allow for system stabilization at Launcher startup. */
  public static final int     CPM_STARTUP_DELAY                 = 5000;

  /** Default CPM adjustment factor (decimal fraction). */
  private static final float  CPM_ADJUSTMENT_FACTOR_DEFAULT     = 0.1f;

  /** Properties key for the CPM adjustment factor. */
  private static final String CPM_ADJUSTMENT_FACTOR_KEY         = "cpmPollAdjustmentFactor";

  /** Default initial value of the CPM poll delay timer, in seconds. */
  private static final long   CPM_POLL_DELAY_INITIAL_DEFAULT    = 20;

  /** Properties key for the initial CPM poll delay. */
  private static final String CPM_POLL_DELAY_INITIAL_KEY        = "cpmPollDelayInitial";

  /** Default maximum value of the CPM poll delay timer, in seconds. */
  private static final long   CPM_POLL_DELAY_MAX_DEFAULT        = 90;

  /** Properties key for the maximum CPM poll delay. */
  private static final String CPM_POLL_DELAY_MAX_KEY            = "cpmPollDelayMax";

  /** Default minimum value of the CPM poll delay timer, in seconds. */
  private static final long   CPM_POLL_DELAY_MIN_DEFAULT        = 10;

  /** Properties key for the minimum CPM poll delay. */
  private static final String CPM_POLL_DELAY_MIN_KEY            = "cpmPollDelayMin";

  /** Default turbo poll delay */
  private static final int    TURBO_POLL_DELAY_DEFAULT          = 250;

  /** Default turbo poll duration */
  private static final int    TURBO_POLL_DURATION_DEFAULT       = 4000;

  private static final String FILE_TRANSFER_ALIAS_FILE_PATH_DEFAULT = "";

  private static final String FILE_TRANSFER_TEMP_PATH_DEFAULT = "";
  
  private static final int FILE_TRANSFER_TEMP_FILE_TIMEOUT_DEFAULT = 30;
  
  private static final int FILE_TRANSFER_MAX_TEMP_FILES_DEFAULT = 999;
  
  private static final int FILE_TRANSFER_PIECE_SIZE_IN_CHARS_DEFAULT = 262144;
  
  private static final String FILE_TRANSFER_UI_PATH_DEFAULT = "";
  
  // --------------------------------------
  // ALARMS
  // --------------------------------------

  /** Number of milliseconds to allow for system stabilization at Launcher startup. */
  public static final int  ALARM_POLL_STARTUP_DELAY         = 10000;

  /**
   * The state value for read alarm poll delay
   */
  private static final String READ_ALARM_POLL_KEY = "readAlarms";

  /**
   * default states for read alarm poll delay
   */
  private static final long ALARM_POLL_DEFAULT_DELAY = 30;

  // --------------------------------------
  // POOL PARAMETERS
  // --------------------------------------

  /** Key root for remote dispatcher pool timeouts. */
  public static final String POOL_TIMEOUT_KEY_ROOT            = "remoteDispatcherPool.timeout.";

  /** Key root for remote dispatcher pool sizes. */
  public static final String POOL_SIZE_KEY_ROOT               = "remoteDispatcherPool.size.";

  /** The name of the connection pool for CPM reads (matching static value in remoteDispatcherPool.properties file). */
  public static final String CPM_CONNECTION_POOL_NAME         = "cpm";

  /** The name of the connection pool for get server time (matching static value in remoteDispatcherPool.properties file). */
  public static final String GET_SERVER_TIME_CONNECTION_POOL_NAME   = "serverTime";

  /** The the size of the connection pool for get server time (matching static value in remoteDispatcherPool.properties file). */
  public static final String GET_SERVER_TIME_CONNECTION_POOL_SIZE   = "1";

  /** The the timeout of the connection pool, in milliseconds, for get server time (matching static value in remoteDispatcherPool.properties file). */
  public static final String GET_SERVER_TIME_CONNECTION_POOL_TIMEOUT = "10000";
  
  /** Default time, in seconds, to save or flush a batch. */
  private static final int CAF_BATCH_TIMEOUT = 60;
  
  /** Default size threshold for saving or flushing a batch. */
  private static final int CAF_BATCH_SIZE = 5;
    
  // --------------------------------------
  // Other Instance Variables.
  // --------------------------------------


  private static final Properties props = new Properties();
  private static boolean allowPollImmediately = true;
  
  public static boolean gsiLogging = false;
  
  /** Is the User loggedin User Active Directory.*/
  public static boolean                       isLoggedInUserActiveDirectory = false;

  /**
   * The logger for this class.
   * 
   * @see FrameworkProperties
   */
  private static Logger logger     = LogManager.getLogger(FrameworkProperties.class.getName());
  
  private static boolean isAGAPreCacheEnabled = true;
  private static boolean isAGAPriorityPollingEnabled = false;
  private static String fileTransferAliasFilePath = FILE_TRANSFER_ALIAS_FILE_PATH_DEFAULT;
private static String fileTransferTempPath = FILE_TRANSFER_TEMP_PATH_DEFAULT;
private static int fileTransferTempFileTimout = FILE_TRANSFER_TEMP_FILE_TIMEOUT_DEFAULT;
private static int fileTransferMaxTempFiles = FILE_TRANSFER_MAX_TEMP_FILES_DEFAULT;
private static int fileTransferPieceSizeInChars = FILE_TRANSFER_PIECE_SIZE_IN_CHARS_DEFAULT;
private static String fileTransferUIPath = FILE_TRANSFER_UI_PATH_DEFAULT;

  public static final String POLLING_ACTIVATED_SYSTEM_PROP_KEY = "pollingActivated";
  
  private static boolean unitTestMode = false;
  
  private static ServerAddress serverAddress;
  
  /** Boolean for setting whether or not the Launcher (Lite) was used to start the application */
  private static boolean launcherLiteUsed;
  
  /**
   * Properties key selecting https (default) or http as the connection protocol.
   */
  public static final String SECURE_CONNECTION_KEY            		= "secureConnection";

  private static String protocol = HTTPS;

  public static final String CLOUD_DEPLOYMENT_KEY        			= "cloudDeployment";



public static final String FUZZY_SEARCH_KEY                         = "fuzzySearchTolerance";
  private final static float defaultFuzzySearchTolerance = 0.95F;
  private static float fuzzySearchTolerance = FrameworkProperties.defaultFuzzySearchTolerance;

  private static int cafBatchTimeout = CAF_BATCH_TIMEOUT;
  private static int cafBatchSize = CAF_BATCH_SIZE;
  
  // external apps code will check this flag to use services or iplXml
  public static boolean servicesOffline         = false;

  // user id, password and domain to be passed to SOAP headder 
  public static String    userName            = "";
  public static String    userId            = "";
  public static String    password            = "";
  public static String    customerId          = "";
  public static String    domain              = "";
  public static String    domain_attempt      = "";
  public static String    enteredDomain       = ""; //filled with any text entered by user
  
  public static String    enteredUsername     = ""; //filled with any text entered by user
  
  public static String	  sessionAuthenticationToken;
  
  public static boolean profilingEnabled = false;
  
  public static long alarmPollDelay = 1000 * ALARM_POLL_DEFAULT_DELAY;
  
  /** the location of the bitmap to be used for the logo panel upper-left logo. */
  public static String logoPaneBitmap;

  /** the url of the bitmap to be used for the logo panel upper-left logo. */
  public static String logoPaneURL;

  /** the location of the bitmap to be used for the login pane. */
  public static String loginPaneBitmapURL;

  /** the color of the login pane text */
  public static Color loginPaneTextColor;

  /** the default location of the bitmap to be used for the logo panel - built into application */
  public static String logoPaneCompanyBitmap;
  
  // --------------------------------------
  // CPM poll delay family
  // --------------------------------------
  
  /** Factor by which to adjust the CPM poll delay timer. */
  public static float cpmAdjustmentFactor   = CPM_ADJUSTMENT_FACTOR_DEFAULT;
  
  /** Initial value of the CPM poll delay timer, in milliseconds. */
  public static long cpmPollDelayInitial    = CPM_POLL_DELAY_INITIAL_DEFAULT * 1000;
  
  /** Maximum value of the CPM poll delay timer, in milliseconds. */
  public static long cpmPollDelayMax        = CPM_POLL_DELAY_MAX_DEFAULT * 1000;
  
  /** Minimum value of the CPM poll delay timer, in milliseconds. */
  public static long cpmPollDelayMin        = CPM_POLL_DELAY_MIN_DEFAULT * 1000;
 
  /**
   * The maximum time to wait for a connection to go through on our side (in ms).
   */
  public static int SOAPHTTPConnectionTimeout = 0;

  /**
   * Indication that the current session is no longer valid.
   */
  private static boolean sessionInvalidated = false;
  
  /**
   * The page history size for display panels.
   */
  public static int displayPanelHistorySize = 5;
    
  /**
   * The current context root navigation pane reference.
   * <p>
   * This may or may not be the <i>actual</i> root of the tree, that is, if the
   * tree is not retrieved from the site. In that case, there is
   * <i>effectively</i> a root above the root context (e.g., the offline LG tree
   * when not connected to a site, or another full site tree when connected).
   * <p>
   * Note that a default (<i>current</i>) root context node is set on startup
   * fromthe site node information retrieved from the site. This may be on the
   * <i>actual</i> root of the tree, or may be on a device that is the base of
   * the tree context. This may be useful in places where such a context is
   * relevant (e.g., the site or device for the title bar).
   * 
   * @see #getRootDeviceReference()
   */
  private static NavNode rootNode;
  
  /**
   * Should the 'userViews' folder be added to the site tree?.
   */
  public static boolean hasUserView = false;
  
  /**
   * Map of preference values for the current user. These preferences are NOT saved for the next user login.
   * <p>
   * NOTE: this is a singleton (static) map. Do not allow external read or writes to keep the threading model clean.
   */
  private static Map<String, Integer> userPreferences = new HashMap<String, Integer>();
  
  // Whether to use the Data Refresh application
  public static boolean useDataRefresh = true;
  public static String  dataRefreshServerModule;
  public static int     dataRefreshPollDelay   = 2000;
  public static int     DEVICE_OFFLINE_TIMEOUT = 15000;

  public static long    dataRefreshMaxMsgSize = 1500000L;
  
  public static boolean dataRefreshDeviceStateMenu = false;

  public static int DRSocketTimeout = 10 * 1000; // equal to default socket time out

  public static int immediatePollMaxSize = 75;

  public static int turboRefreshPollDelay = TURBO_POLL_DELAY_DEFAULT;
  public static int turboRefreshPollDuration = TURBO_POLL_DURATION_DEFAULT;
  
  public static boolean useMVE = false;

  public static boolean useMARS = false;
  public static String MARSURL;

  public static boolean getUnitTestMode() {
	return unitTestMode;
}

/**
   * Returns whether immediate polling is allowed, as read from the
   * {@code allowPollImmediately} framework property (default {@code true}).
   * 
   * @return {@code true} if immediate polling is allowed, {@code false} otherwise
   */
  public static boolean allowPollImmediately() {
    return allowPollImmediately;
  }

  /**
   * Returns the singleton instance of this class.
   * 
   * @return The FrameworkProperties singleton instance.
   */
  public static FrameworkProperties getFrameworkPropertiesInstance(ServerAddress serverAddress) {
    // A new instance is built whenever this is called while the field is still null; nothing here
    // assigns the field, so each call re-runs setServerAddress and initProperties and reloads the
    // shared props.
    if(instance == null) {
      return new FrameworkProperties(serverAddress);
    }
    return instance;
  }

  /**
   * Test hook to enable unit testing.
   * @param serverAddress 
   * @return The FrameworkProperties singleton instance.
   */
  public static FrameworkProperties getFrameworkPropertiesInstanceForUnitTest(ServerAddress serverAddress) {
	  // The flag is set before the instance is requested so that anything reading getUnitTestMode
	  // during construction already sees true; it is never reset here.
	  unitTestMode = true;
	  return getFrameworkPropertiesInstance(serverAddress);
  }
  
  /**
   * Private constructor. Ensures the singleton property.
   * <p>
   * The properties are retrieved from the framework resource file.
   */
  private FrameworkProperties(ServerAddress serverAddress) {
	// The address is stored before initProperties runs because loadProperties opens a server
	// resource connection, which may depend on the current address.
	setServerAddress(serverAddress);
    initProperties();
  }  

  public static void setServerAddress(ServerAddress serverAddress) {
	  FrameworkProperties.serverAddress = serverAddress;
  }
  
  /**
   * Returns the serverAddress.
   * @return
   */
  public static ServerAddress getServerAddress() {
	  return serverAddress;
  }

  
  public static void setLauncherLiteUsed(boolean launcherLiteUsed) {
	  FrameworkProperties.launcherLiteUsed = launcherLiteUsed;
  }
  
  public static boolean isLauncherLiteUsed() {
	  return launcherLiteUsed;
  }
  /**
   * Retrieves the serverAddress string eg localhost or 127.0.0.1
   * @return
   */
  public static String getServerAddressString(){
	  return serverAddress.getServerAddressString();
  }
  
  /**
   * Returns the host without the protocol i.e. just the hostname/IP segment of the address.
   * @return
   */
  public static String getHostAddress(){
	  return serverAddress.getOnlyHostString();
  }
  
  /**
   * Returns just the host's name segment.
   * @return
   */
  public static String getHostName(){
	  return serverAddress.getHostName();
  }
  
  
  public static boolean isLocalConnection() {
	  try { 
	      // This throws a NullPointerException if serverAddress has not been set yet, because the
	      // exception types caught below do not cover it.
	      InetAddress add = InetAddress.getByName(serverAddress.getHostName());
	      if(add.isAnyLocalAddress() || add.isLoopbackAddress()) {
	    	  return true;
	      }
	      // A host that is neither wildcard nor loopback still counts as local when one of this
	      // machine's network interfaces carries that address; an unresolvable host, or an
	      // interface lookup failure, is treated as remote.
	      return NetworkInterface.getByInetAddress(add) != null;
	  } catch(UnknownHostException | SocketException ex) {
	      return false;
	  }
  }
  
  public static void setUnitTestMode(boolean unitTestMode) {
	FrameworkProperties.unitTestMode = unitTestMode;
}


/**
   * Stores a local user preference for the current session.
   * <p>
   * The map can be reset when the user changes if this ever becomes an issue (some method would clear the map).
   * 
   * @param key The preference key.
   * @param i The preference value.
   */
  public static void putLocalUserPreference(String key, int i) {
    userPreferences.put(key, i);
  }
  
  /**
   * Retrieves a local user preference for the current session, or a default value if none exists.
   * 
   * @param key The preference key.
   * @param defaultValue The preference default value (if none is set for the preference key).
   * @return The preference object, or the default value if none.
   */
  public static Object getLocalUserPreference(Object key, Object defaultValue) {
    // The map holds Integer values, so any non-null result is an Integer; a key that was removed
    // or never set returns defaultValue, which may be of any type.
    Object o = userPreferences.get(key);
    return (o == null ? defaultValue : o);
  }
  
  /**
   * Removes a local user preference for the current session.
   * <p>
   * The map can be reset when the user changes if this ever becomes an issue (some method would clear the map).
   * 
   * @param key The preference key.
   * @return The previous object associated with the preference key, or {@code null} if none.
   */
  public static Object removeLocalUserPreference(Object key) {
    return userPreferences.remove(key);
  }

  
  /**
   * Clear all the local user preference for the current session.
   */
  public static void clearLocalUserPreferences() {
    userPreferences.clear();
  }
  
  
  /**
   * Returns the base device reference for the current "connection" context root (generally the first device node under the site node).
   * 
   * @return The root device reference, or {@code null} if none.
   */
  public static String getRootDeviceReference() {
	  String referenceString;

	  // do we have a root?
	  if (rootNode == null) {
		  referenceString = null;
	  }
	  else {
		  int slash;
		  // do we have a parent device?
		  if ( (slash = rootNode.getReference().indexOf('/')) > -1) {
			  // return the base device
			  referenceString = rootNode.getReference().substring(0, slash);
		  }
		  else {
			  // we ARE the base device
			  referenceString = rootNode.getReference();
		  }
	  }

	  return referenceString;
  }

/**
 * Gets the node reference (FQR) of the root node.
 *
 * @return the reference
 */
  public static String getRootNodeReference() {
    String refString = null;
    
    // do we have a root?
    if (rootNode == null) {
      refString = null;
    }
    else {
      refString = rootNode.getReference();
    }
      
    return refString;
  }
  
  /**
   * Gets the class id of the root node.
   *
   * @return the class id, or {@code null} if there is no root node
   */
  public static Integer getRootClassId() {

    return rootNode == null ? null : rootNode.getClassId();
  }

  /**
   * Gets the node reference (FQR) of the root node when in config service mode.
   *
   * @return the reference, or {@code null} if not in config service mode
   */
  public static String getConfigArchiveFileNode() {

    if (rootNode == null) {
      return null;
    }
    
    if (MetasysProperties.serviceModeIsConfig()){
        return rootNode.getReference();
    }else{
        return null;
    }
  }

  /**
   * Gets the root node reference (FQR) for a site - that is, always up to and including the Site node itself.
   * 
   * @return the reference
   */
  public static String getSiteFQR() {

    String ref = null;

    if (rootNode == null) {
      return null;
    }
    try {
      if (MetasysProperties.serviceModeIsConfig()){
          View[] views = MetasysComponentDirector.getNavFrame().getViews();
        NavTreeView view = null;
        for (int i = 0; i < views.length; i++) {
          if (views[i] instanceof NavTreeView) {
            view = (NavTreeView) views[i];
            if(view.getViewDefinition().getType().equals("Hardware")){
                // In config service mode this replaces rootNode with the root of the "Hardware"
                // tree view, so later calls to the other root getters see that tree's root.
                rootNode = (NavNode)view.getModel().getRoot();
                    // The site node is taken as the child at SCT_SITE_NODE_LOCATION (index 1) of
                    // that root; if the root has fewer children, the exception is caught below and
                    // null is returned.
                    ref = ((DefaultNavNodeModel)rootNode.getChildAt(SCT_SITE_NODE_LOCATION)).getReference();
                    break;
            }
            
          }
        }
      } else if(MetasysProperties.serviceModeIsOnline()){
        // In online mode only a root whose class id is 0x011E gives a reference; any other root,
        // or any other service mode, leaves ref null.
        if (rootNode.getClassId() == 0x011E) {   // already site node
          ref = rootNode.getReference();
        } 
      }
    } catch (Exception e) {
      logger.warn("FrameworkProperties.getSiteFQR() unable to determine site FQR");
      ref = null; // just in case it is not null
    }
    return ref;
  }

  /**
   * Gets the site name: the root node reference up to and including the first ':'.
   */
  public static String getSiteName() {
    
    if (rootNode == null || rootNode.getReference() == null) {
      return null;
    }
    String ref = rootNode.getReference();
    // If there is no ':', indexOf returns -1 and the result is the empty string; otherwise the
    // colon is kept, for example "Site:NAE1/x" gives "Site:".
    return ref.substring(0, ref.indexOf(':') + 1);
  }

  /**
   * Gets the node {@code label} of the specified node.
   * 
   * @return the label
   */
  public static String getSiteLabel() {
    if (rootNode == null) {
      return null;
    }
    return rootNode.getLabel();

  }

  /**
   * Returns whether AGA pre-caching is enabled.
   */
  public static boolean isAGAPreCache_Enabled() {
    return isAGAPreCacheEnabled;
  }

  /**
   * Returns whether AGA priority polling is enabled.
   */
  public static boolean isAGAPriorityPoll_Enabled() {
    return isAGAPriorityPollingEnabled;
  }  

  /**
   * Returns whether the root node is of type "site".
   */
  public static boolean isLoggedIntoSite() {
    
    // A root without a type counts as not logged into a site, which avoids calling equals on null.
    if (rootNode == null || rootNode.getType() == null) {
      return false;
    }
    return rootNode.getType().equals("site");

  }
  
public static void setRootNode(NavNode rootNode) {
		FrameworkProperties.rootNode = rootNode;
	}
  
//---------------------------------------------------------------------
//Provide convenience methods to read specific properities.
//---------------------------------------------------------------------  
    /**
     * Retrieves expected float property.
     *
     * @param key property key
     * @param defaultValue value to use if key not found or invalid
     * @param unit measurement unit (for warning message, if used)
     * @return float property
     */
    private static float getProp(String key, float defaultValue,
                                 String unit) {
        // Any parse failure, including a missing key (a null value) or non-numeric text, keeps
        // defaultValue and logs a warning that includes the unit.
        float property = defaultValue;
        String value =  FrameworkProperties.props.getProperty(key);
        try {
            property = Float.parseFloat(value);
        } catch (Exception e) {
            String msg = new StringBuffer().append(
                "Did not find valid value for framework property '").append(
                key).append("'.  Defaulting to ").append(
                defaultValue).append((unit == null ? "" : unit))
                .append(".").toString();
            logger.warn(msg);
        }
        return property;
    }
    

  
	public static String getProperty(String property) {
		return FrameworkProperties.props.getProperty(property);
	}
	  
	public static boolean isPollingActivated() {
	  // Polling is on unless the system property is exactly "false", ignoring case; a missing or
	  // any other value means activated.
	  return !"false".equalsIgnoreCase(System.getProperty(POLLING_ACTIVATED_SYSTEM_PROP_KEY));
	}  

	/**
	 * Initialize the pseudo-property map with values.
	 */
	private static void initProperties() {
	    try {
	    	loadProperties();

	    	// These two pool entries are written after the file is loaded, so the file cannot
	    	// override the server-time pool size and timeout.
	    	if (props != null) {
	    		
	    		props.setProperty(POOL_SIZE_KEY_ROOT + GET_SERVER_TIME_CONNECTION_POOL_NAME, GET_SERVER_TIME_CONNECTION_POOL_SIZE);
	    		props.setProperty(POOL_TIMEOUT_KEY_ROOT + GET_SERVER_TIME_CONNECTION_POOL_NAME, GET_SERVER_TIME_CONNECTION_POOL_TIMEOUT);
	    		
	          String bValue = props.getProperty("servicesOffline");
	          if (null != bValue) {
	            servicesOffline = bValue.equalsIgnoreCase("true");
	          }
      
	          bValue = props.getProperty("enable_AGA_PreCache");
	          if (null != bValue) {
	            isAGAPreCacheEnabled = bValue.equalsIgnoreCase("true");
	          }
	          
	          bValue = props.getProperty("enable_AGA_PriorityPoll");
	          if (null != bValue) {
	            isAGAPriorityPollingEnabled = bValue.equalsIgnoreCase("true");
	          }
	          
	          // file transfer settings
	          String filePathValue = props.getProperty("FileTransfer.AliasFilePath");
	          if (null != filePathValue) {
	           	fileTransferAliasFilePath = filePathValue;
	          }
	          
	          filePathValue = props.getProperty("FileTransfer.TempPath");
	          if (null != filePathValue) {
	           	fileTransferTempPath = filePathValue;
	          }
	          
	          String fileTimeoutValue = props.getProperty("FileTransfer.TempFileTimeout");
	          if (null != fileTimeoutValue) {
	           	// A non-numeric value throws NumberFormatException here, which drops straight to
	           	// the outer catch and skips every setting after this point; those settings keep
	           	// their earlier values.
	           	fileTransferTempFileTimout = Integer.parseInt(fileTimeoutValue);
	          }
	          else {
	           	fileTransferTempFileTimout = FILE_TRANSFER_TEMP_FILE_TIMEOUT_DEFAULT;
	          }
	          
	          String maxTempFileValue = props.getProperty("FileTransfer.MaxTempFiles");
	          if (null != maxTempFileValue) {
	           	fileTransferMaxTempFiles = Integer.parseInt(maxTempFileValue);
	          }
	          else {
	           	fileTransferMaxTempFiles = FILE_TRANSFER_MAX_TEMP_FILES_DEFAULT;
	          }
	          
	          String pieceSizeValue = props.getProperty("FileTransfer.PieceSizeInChars");
	          if (null != pieceSizeValue) {
	           	fileTransferPieceSizeInChars = Integer.parseInt(pieceSizeValue);
	          }
	          else {
	           	fileTransferPieceSizeInChars = FILE_TRANSFER_PIECE_SIZE_IN_CHARS_DEFAULT;
	          }
	          
	          filePathValue = props.getProperty("FileTransfer.UIPath");
	          if (null != filePathValue) {
	           	fileTransferUIPath = filePathValue;
	          }
	          
	          String timeoutValue = props.getProperty("cafSave.batch.timeout");
	          // Unlike the file transfer values above, an empty string is skipped here instead of
	          // failing to parse.
	          if ((timeoutValue != null) && (timeoutValue.length() > 0)) {
	        	  cafBatchTimeout = Integer.parseInt(timeoutValue);
	          }
	          
	          String sizeValue = props.getProperty("cafSave.batch.size");
	          if ((sizeValue != null) && (sizeValue.length() > 0)) {
	        	  cafBatchSize = Integer.parseInt(sizeValue);
	          }
	          
	          // determine if we should collect profiling data
	          String sprofilingEnabled = props.getProperty("profilingEnabled");
	          if (null != sprofilingEnabled) {
	        	  profilingEnabled = sprofilingEnabled.equalsIgnoreCase("true");
	          }
	          
	          //useMVE is defaulted to false , but manually update it to be true if desired
	          bValue = props.getProperty("useMVE");
	          if(null != bValue) {
	              useMVE = bValue.equalsIgnoreCase("true");
	          }
	          
	          // determine if we are using MARS
	          String mars = props.getProperty("advancedReportingURL");
	          // A value of only whitespace leaves MARS off; once it is set true it is never turned
	          // back off by a later reload.
	          if (null != mars && mars.trim().length() > 0) {
        	    useMARS = true;
        	    MARSURL = mars;
	          }
	          String bvalue = props.getProperty("useDataRefresh");
	          if (null != bvalue) {
	            useDataRefresh = bvalue.equalsIgnoreCase("true");
	          }
    
    
	          if (useDataRefresh) {
	            String b2value = props.getProperty("dataRefreshDeviceStateMenu");
	            if (null != b2value) {
	              dataRefreshDeviceStateMenu = b2value.equalsIgnoreCase("true");
	            }
    
	            dataRefreshServerModule = props.getProperty("dataRefreshServerModule");
	            // These three keys must be present and numeric whenever useDataRefresh is true; a
	            // missing key passes null to parseInt, and the resulting exception ends
	            // initialisation at the outer catch.
	            dataRefreshPollDelay = Integer.parseInt(props.getProperty("dataRefreshPollDelay"));
	            DEVICE_OFFLINE_TIMEOUT = Integer.parseInt(props.getProperty("dataRefreshDeviceOfflineTimer"));
	            dataRefreshMaxMsgSize = Long.parseLong(props.getProperty("dataRefreshMaxMsgSize"));
	            String socketTimeout = props.getProperty("dataRefreshSocketTimeout");
	            if (socketTimeout != null && socketTimeout.length() > 0) {
	              DRSocketTimeout = Integer.parseInt(socketTimeout);
	            }
	            try {
	            	// If the delay parses but the duration does not, both values are reset to
	            	// their defaults together.
	            	turboRefreshPollDelay = Integer.parseInt(props.getProperty("turboRefreshPollDelay"));
	            	turboRefreshPollDuration = Integer.parseInt(props.getProperty("turboRefreshPollDuration"));
	            } catch (NumberFormatException nfe) {
	            	// values invalid, assign default values
	            	turboRefreshPollDelay = TURBO_POLL_DELAY_DEFAULT;
	            	turboRefreshPollDuration = TURBO_POLL_DURATION_DEFAULT;
	            }
	          }
    
    
	          // If the key is absent this falls back to 1000, not to the field's initial 75.
	          immediatePollMaxSize = Integer.parseInt(props.getProperty("immediatePollMaxSize", "1000"));
    
	          // alarm poll value
	          alarmPollDelay = (long) (1000.0F * getProp(READ_ALARM_POLL_KEY, ALARM_POLL_DEFAULT_DELAY, "s"));
    
	          // Logo pane bitmap.
	          logoPaneBitmap = props.getProperty("logoPaneBitmap");
    
	          // Logo pane URL.
	          logoPaneURL = props.getProperty("logoPaneURL");
    
	          // Login pane bitmap URL.
	          loginPaneBitmapURL = props.getProperty("loginPaneBitmapURL");
    
	          // Login pane text color.
	          String loginPaneColorString = props.getProperty("loginPaneTextColor");
	          if (loginPaneColorString != null) {
	            try {
	              // An unparsable color is ignored silently, so loginPaneTextColor keeps whatever
	              // value it had before.
	              loginPaneTextColor = Color.decode(loginPaneColorString);
	            } catch (NumberFormatException e) {
	            }
	          }
    
	          logoPaneCompanyBitmap = props.getProperty("logoPaneCompanyBitmap");
    
	          // --------------------------------------
	          // CPM poll delay family
	          // --------------------------------------
    
	          cpmAdjustmentFactor = getProp(CPM_ADJUSTMENT_FACTOR_KEY, CPM_ADJUSTMENT_FACTOR_DEFAULT, "");
	          // Seconds are converted to milliseconds through a float, for example the defaults
	          // 20, 90 and 10 give 20000, 90000 and 10000 ms. No check is made that min is at most
	          // initial and that initial is at most max.
	          cpmPollDelayInitial = (long) (1000.0F * getProp(CPM_POLL_DELAY_INITIAL_KEY, CPM_POLL_DELAY_INITIAL_DEFAULT, "s"));
	          cpmPollDelayMax = (long) (1000.0F * getProp(CPM_POLL_DELAY_MAX_KEY, CPM_POLL_DELAY_MAX_DEFAULT, "s"));
	          cpmPollDelayMin = (long) (1000.0F * getProp(CPM_POLL_DELAY_MIN_KEY, CPM_POLL_DELAY_MIN_DEFAULT, "s"));
    
	          allowPollImmediately = Boolean.parseBoolean(props.getProperty("allowPollImmediately", "true"));
	          gsiLogging = Boolean.parseBoolean(props.getProperty("gsiLogging", "false"));
	          
			try {
				// A missing or invalid value keeps the current size, which is 5 on first load, and
				// the warning reports that value.
				displayPanelHistorySize = Integer
						.parseInt(props.getProperty("displayPanelHistorySize"));
			} catch (NumberFormatException e) {
				String mesg = (new StringBuffer())
						.append("Did not find valid value for framework property ")
						.append("'displayPanelHistorySize'.  Defaulting to ")
						.append(displayPanelHistorySize).append(" panels.")
						.toString();
				logger.warn(mesg);
			}
	          try {
	            int time = Integer.parseInt(props.getProperty("SOAPHTTPConnectionTimeout"));
	            // The value is in minutes, clamped to 0..500 and converted to milliseconds, for
	            // example 2 gives 120000 ms and 600 gives 500 * 60000 = 30000000 ms; 0 means no
	            // timeout.
	            if(time > 500) time = 500;
	            else if (time < 0) time = 0;
	            FrameworkProperties.SOAPHTTPConnectionTimeout = time * 60 * 1000;

	          } catch (NumberFormatException e) {
	            String mesg = (new StringBuffer())
	            .append("Did not find valid value for framework property ")
	            .append("'SOAPHTTPConnectionTimeout'.  Defaulting to no timeout.")
	            .toString();
	            logger.info(mesg);            
	          }
	          
	          String secureConnection = props.getProperty(SECURE_CONNECTION_KEY);
	          if(secureConnection != null) {
	        	  
	        	  try {
	        	  // Only a value that parses as false switches to http, and parseBoolean treats
	        	  // anything other than "true" as false, so "yes" also selects http. The switch is
	        	  // never reverted to https on a reload.
	        	  if(!Boolean.parseBoolean(secureConnection)) {
	        		  FrameworkProperties.protocol = FrameworkProperties.HTTP;
	        	  }
	        	  } catch (Exception e) {
	        		  logger.info("Did not find valid value for secure connection property." +
				    	"Using the default value protocol:"+ FrameworkProperties.protocol);
	        		  
	        	  }
	        	  
	          }
	          
	          try {
					float tolerance = Float.parseFloat(props.getProperty(FUZZY_SEARCH_KEY));
					// Only values in 0..1 inclusive are accepted; a missing key makes parseFloat
					// throw, which is caught and sets the 0.95 default.
					if(tolerance >= 0 && tolerance <= 1 ) {
						FrameworkProperties.fuzzySearchTolerance = tolerance;	
					}
					else {
						logger.warn("Fuzzy Search Tolerance Framework Properties value is outside range. Setting to default");
						FrameworkProperties.fuzzySearchTolerance = FrameworkProperties.defaultFuzzySearchTolerance;
					}
				} catch (Exception e) {
					logger.warn("Fuzzy Search Tolerance Framework Properties value is not valid. Setting to default");
					FrameworkProperties.fuzzySearchTolerance = FrameworkProperties.defaultFuzzySearchTolerance;
					
				}
	        }
	    } catch (Exception e) {
	    	logger.error("Error initializeing Framework Properties.", e);
	    }
	
	}

	/**
	 * Provides a way to call server when token has expired.
	 * 	Needed for calls that happen after session invalidation to prevent them from throwing errors. 
	 * @return the sessionInvalidated
	 */
	public static synchronized boolean getSessionInvalidated() {
		return sessionInvalidated;
	}

	/**
	 * Indicates client session can not be recovered (need new login).
	 * 	Needed for calls that happen after session invalidation to prevent them from throwing errors.
	 * @param sessionInvalidated the sessionInvalidated to set
	 */
	public static synchronized void setSessionInvalidated(
			boolean sessionInvalidated) {
		FrameworkProperties.sessionInvalidated = sessionInvalidated;
	}

	public static synchronized Set<Integer> loadRestoreCommandPriorities() {
	    Set<Integer> priorities = null;
	    // The shared props are reloaded on every call, so this also picks up changes to the
	    // properties file.
	    loadProperties();
	    
	    // Without the key this returns null rather than an empty set; entries that are not
	    // integers, such as "a" in "1,a,3", are skipped.
	    String pstr = props.getProperty("restore_command_priority");
	    if (pstr != null) {
	      String[] pieces = pstr.split(",");
	      
	      priorities = new HashSet<Integer>();
	      for (String piece : pieces) {
	        // Scanner skips leading whitespace, so " 7" is read as 7; only the first integer token
	        // of each comma-separated piece is used.
	        Scanner scnr = new Scanner(piece);
	        if (scnr.hasNextInt()) {
	          priorities.add(scnr.nextInt());
        }
        scnr.close();
      }
    }
    return priorities;
	}
	  
  private static void loadProperties() {
    ServerResourceConnection resourceConnection = new ServerResourceConnection(FRAMEWORK_PROPERTIES_LOCATION);
    resourceConnection.loadProperties(props);
	}

	public static String getUserName() {
		String un = userName;
		
		SecurityUserModel user = MetasysProperties.getUser();
		if(null!=user && user.isActiveDirectoryUser()) {
			// The domain suffix is added only for Active Directory users with a non-empty domain,
			// for example "jsmith" and "corp" give "jsmith@corp".
			if(domain != null && domain.length() > 0)
				un = un + "@" + domain;
		} 
		return un;
	}

	public static String getProtocol() {
		return protocol;
	}
	
	/**
	 * Checks for secure (https) connection.
	 * @return true if secure connection
	 */
	public static boolean isSecureConnection() {
		/**
		 * Note that comparing for string equality is ok here since the protocol String
		 * will contain the same address as the constants: constants are interned,
		 * so two constants with the same string value are actually the same object. 
		 */
		return FrameworkProperties.protocol == FrameworkProperties.HTTPS;
	}

	public static boolean isCloudDeployment() {
		// The property is read on each call, and a missing key gives false.
		return Boolean.parseBoolean(props.getProperty(CLOUD_DEPLOYMENT_KEY));
	}
	
	public static boolean isMac() {
	  // This throws a NullPointerException if the os.name system property is absent.
	  return System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
	}
	
    public static String getFileTransferAliasFilePath() {
      return fileTransferAliasFilePath;
    }

    public static String getFileTransferTempPath() {
      return fileTransferTempPath;
    }

    public static int getFileTransferTempFileTimout() {
      return fileTransferTempFileTimout;
    }

    public static int getFileTransferMaxTempFiles() {
      return fileTransferMaxTempFiles;
    }
    
    public static int getFileTransferPieceSizeInChars() {
      return fileTransferPieceSizeInChars;
    }

    public static String getFileTransferUIPath() {
      return fileTransferUIPath;
    }
	
    
    public static int getCafBatchTimeout() {
    	return cafBatchTimeout;
    }
    
    public static int getCafBatchSize() {
    	return cafBatchSize;
    }
    
	public static float getFuzzySearchTolerance() {
		return fuzzySearchTolerance;
	}

	public static void setFuzzySearchTolerance(float fuzzySearchTolerance) {
		// Values outside 0..1 are ignored silently, so the current tolerance is kept.
		if(fuzzySearchTolerance >= 0 && fuzzySearchTolerance <= 1) {
			FrameworkProperties.fuzzySearchTolerance = fuzzySearchTolerance;
		}
	}
	
	public static boolean IsSiteDirector(String deviceFQR)
	{
		// This throws a NullPointerException if getHostNameOfDevice returns null.
		return WizardUtil.getHostNameOfDevice(deviceFQR)
				.equalsIgnoreCase(WizardUtil.getHostSiteIdentifier(deviceFQR));
	}

	
	/**
   * Zero based child index of the SCT_SITE_NODE to retrieve from the Site Tree root in ConfigServiceMode.
   */
    private static int                   SCT_SITE_NODE_LOCATION  = 1;
    
    
}
