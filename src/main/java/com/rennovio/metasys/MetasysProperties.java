package com.rennovio.metasys;

import com.rennovio.domain.core.Archive;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.ServerAddress;
import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.framework.comm.URLVerifier;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.LocaleUtil;
import com.rennovio.metasys.command.DeviceWS;
import com.rennovio.metasys.command.remote.PreloginServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.login.LoginBannerModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;
import com.rennovio.metasys.ui.component.security.SecurityUserPropertiesModel;
import com.rennovio.metasys.ui.component.security.UserAuthorizationRecord;
import com.rennovio.metasys.version.VersionNumber;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JRootPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The MetasysProperties utility class provides a centralized location for accessing Metasys property values.
 */
public class MetasysProperties {
	public static final TimeZone CLIENT_TIME_ZONE = TimeZone.getDefault();
	private static MetasysProperties instance;
	private static final Properties metasysProps = new Properties();

	public static final String SERVICE_MODE_CONFIG = ServiceMode.CONFIG.getName();
	public static final String SERVICE_MODE_ONLINE = ServiceMode.ONLINE.getName();
	public static final String SERVICE_MODE_SIMULATION = ServiceMode.SIMULATION.getName();
	public static final String SERVICE_MODE_UILITE = ServiceMode.UILITE.getName();

	public static final String ADDITIONAL_TOOLS_APP_KEY = "<app>";
	public static final String AUDIO_BASE_DIR = "audio/";

	private static Hashtable<String, Object> soapHeaders;

	private static String graphicPath; // fully qualified path to graphics

	private static final int CLASS_ID_UNKNOWN = -1;

	private static Boolean OAS;
	private static Boolean ODS;
	private static Boolean CIE;
	private static Boolean FX;
	private static int DeviceClassId = CLASS_ID_UNKNOWN;

	public static String alarmSoundIntervalMin;
	public static String alarmSoundIntervalMax;

	public static String companyName = "";
	public static String companyURL = "";
	public static String companyBitmap = "";
	public static String metasysBitmap = "";

	/** The defaultLanguage setting indicates the site default. Overridden when user's say something else would be prefered. */
	public static String defaultLanguage = "en";
	public static String defaultCountry = "US";

	private static String currentLanguage;
	private static String currentCountry;

	public static JRootPane metasysFrameRootPane = null;
	public static MetasysFrame metasysFrame = null;
	private static ServiceMode serviceMode;
	private static boolean isSimulationStarted = false;
	private static Process simulationProcess = null;
	private static int globalModifyMaxItemsPerRequest = 25;
	private static int globalSearchMaxResults = 2000;
	private static int globalSearchMaxAutoRefreshLimit = 500;

	public static String buildTimestamp;
	public static String buildVersion;
	public static String buildNumber;
	public static String uiVersion;
	public static String expertFile;
	public static String loggingConfigFile;
	public static Boolean performCrlCheck;

	public static SimulationManager simManager;

	public static int simulationStartTimeout = 60000;
	public static int simulationKeepAlivePort = 7148;

	private static Future<Boolean> simulationInstalled;

	private static final Logger logger = LogManager.getLogger(MetasysProperties.class);

	public static ArrayList<Locale> installedLocales;
	private static String numberOfInstalledLanguages = "1";

	public static UserAuthorizationRecord userAuthorizationRecord;
	private static SecurityUserModel user;
	private static LoginBannerModel loginBannerModel;

	/**
	 * Indicates the maximum number of records to fetch for report data and then display in reports
	 */
	public static int maxReportRowFetchCount = 50;

	public static boolean enableSimulationAudibleAlarm = false;

	public static boolean defaultAllowDisableAlarmPopUps = true;

	public static int maxTrendItems = 32;

	public static int maxVisibleTrendItems = 10;

	public static int defaultResultsLogSize = 10;

	/** true to enable the orientation to be displayed for UGT in projects. */
	public static boolean orientationAllowed = false;

	/** true to always use the ObjectBridgeTask */
	private static boolean alwaysUseObjectBridgeTask = false;
	/** the name of the boolean property indicating whether to always use an ObjectBridgeTask */
	private static final String ALWAYS_USE_OBJECT_BRIDGE_TASK_PROPERTY = "alwaysUseObjectBridgeTask";

	/** the timeout, in milliseconds, for the abort timer of background tasks */
	private static long propsDataAccessTrackerTimeoutMillis = 60000L;
	/** the name of the property indicating the number of milliseconds for the abort timer of background tasks */
	private static final String PROPS_DATA_ACCESS_TRACKER_TIMEOUT_MILLIS_PROPERTY = "propsDataAccessTrackerTimeoutMillis";
	public static final String NEW_ENTRY_TIMER_WAIT = "newEntryTimerWait";
	private static int newEntryTimerWait = 30000;

	/** If true, display Class Ids that are hidden */
	public static boolean displayHiddenClassIds = false;

	/** The site Metasys version of the default language */
	private static VersionNumber defaultLanguageVersion = null;

	/** The site Dictionary version of the default language */
	private static VersionNumber defaultDictionaryVersion = null;

	/** metasys properties file path. */
	private static final String METASYS_PROPERTIES_PROPERTIES_FILE_PATH = "com/rennovio/metasys/MetasysProperties.properties";

	/**
	 * Private constructor to set and cache run-time configuration properties.
	 *
	 */
	private MetasysProperties(final ServiceMode serviceModeIn) {

		// serviceMode must be set first: determineSimulationInstalled, getCommonProperties and
		// setArchiveName all read it, and a null mode throws NullPointerException.
		serviceMode = serviceModeIn;
		// set the base web service location for remote commands.
		AbstractRemoteCommand.setBaseWebServiceLocation(serviceMode.getBaseWebServiceLocation());
		determineSimulationInstalled();
		if (serviceMode.isSimulation()) {
			FrameworkProperties.useDataRefresh = false;
		}

		// soapHeaders must exist before getCommonProperties, because setArchiveName inside it puts
		// the Archive header into this table in config mode.
		soapHeaders = new Hashtable<String, Object>();
		getCommonProperties();
		logger.info("Java client version:{} ", System.getProperty("java.version"));
		logger.info("MSEA Build Version:{}", buildVersion);
		logger.info("UI Resource Version:{} ", uiVersion);

		// The dispatcher receives the same table object, so headers added later (archive, session
		// token) reach remote calls without another registration.
		DispatcherHome.getInstance().setSoapHeaderFactory(soapHeaders);

		// This reads useDataRefresh after the simulation branch above may have cleared it, so in
		// simulation mode the OS services never receive the headers.
		if (FrameworkProperties.useDataRefresh) {
			OSServicesFactory.getClientOSServices().setHeaders(soapHeaders);
		}
	}

	/**
	 * Kick off a thread to check if we have a local simulation to connect to.
	 */
	private void determineSimulationInstalled() {
		// Only config mode starts the probe; in every other mode simulationInstalled stays null
		// and getIsSimulationInstalled returns false.
		if (serviceMode.isConfig()) {
			/** Check for the existence of the Metasys properties file on the Simulation server. If it exists, there is a simulation to connect to. */
			final ServerAddress simulationAddress =
					new ServerAddress("http://localhost" + ServiceMode.SIMULATION.getRootLocation());
			final String urlString = simulationAddress.getServerAddressString() + METASYS_PROPERTIES_PROPERTIES_FILE_PATH;

			try {
				final URL url = new URL(urlString);

				// The check runs asynchronously and the Future is only resolved when
				// isSimulationAllowed is first asked, so startup does not wait on the local
				// server.
				simulationInstalled = URLVerifier.checkURLExists_AsynchronousCall(url);
			} catch (final MalformedURLException e) {
				// On a bad URL simulationInstalled stays null, which later reads as no simulation
				// installed.
				logger.error("Invalid URL for Simulation.");
			}
		}
	}

	/**
	 * Initializes the properties for the given service mode and returns an instance of this class.
	 *
	 * @return instance of this class
	 */
	public static MetasysProperties getMetasysPropertiesInstance(final ServiceMode serviceModeIn) {
		if (instance == null) {
			// The new object is never stored in instance, so every call runs the constructor
			// again, re-reading properties, replacing soapHeaders and restarting the simulation
			// check.
			return new MetasysProperties(serviceModeIn);
		} else {
			return instance;
		}
	}

	/**
	 * Read the Metasys properties file common to all ServiceModes.
	 *
	 */
	private static void getCommonProperties() {
		// Fields are filled from metasysProps after this load; a missing file leaves them null or
		// at their declared defaults.
		loadProperties();
		// Any unexpected exception in this block only logs its message, leaving every later
		// property at its earlier value; for example a non-numeric numberOfInstalledLanguages
		// skips all settings below it.
		try {
			buildTimestamp = metasysProps.getProperty("buildTimestamp");
			buildVersion = metasysProps.getProperty("buildVersion");

			uiVersion = metasysProps.getProperty("uiVersion");

			buildNumber = metasysProps.getProperty("buildNumber");
			companyName = metasysProps.getProperty("companyName");
			companyURL = metasysProps.getProperty("companyURL");
			companyBitmap = metasysProps.getProperty("companyBitmap");
			metasysBitmap = metasysProps.getProperty("metasysBitmap");
			expertFile = metasysProps.getProperty("expertFile");
			loggingConfigFile = metasysProps.getProperty("log4jConfigFile");

			/** default to true for remote CRL check */
			final String performCrlString = metasysProps.getProperty("performCrlCheck");
			// A missing entry means the CRL check is on; any value other than "true" in any case
			// turns it off.
			if (performCrlString == null) {
				performCrlCheck = true;
			} else {
				performCrlCheck = Boolean.parseBoolean(performCrlString);
			}
			alarmSoundIntervalMin = metasysProps.getProperty("alarmSoundIntervalMin");
			alarmSoundIntervalMax = metasysProps.getProperty("alarmSoundIntervalMax");

			try {
				newEntryTimerWait = Integer.parseInt(metasysProps.getProperty(NEW_ENTRY_TIMER_WAIT, String.valueOf(newEntryTimerWait)));
			} catch (final NumberFormatException nfe) {
				logger.error("Unable to parse " + NEW_ENTRY_TIMER_WAIT, nfe);
			}

			try {
				// The key read here is spelled "simulationStartTimout", unlike the field name; the
				// property file must use that spelling.
				simulationStartTimeout =
						Integer.parseInt(metasysProps.getProperty("simulationStartTimout", String.valueOf(simulationStartTimeout)));
			} catch (final NumberFormatException nfe) {
				logger.error("Unable to parse simulationStartTimeout", nfe);
			}

			try {
				simulationKeepAlivePort =
						Integer.parseInt(metasysProps.getProperty("simulationKeepAlivePort", String.valueOf(simulationKeepAlivePort)));
			} catch (final NumberFormatException nfe) {
				logger.error("Unable to parse simulationKeepAlivePort", nfe);
			}
			// getValue changes the value only for "true" or "false"; any other text keeps the
			// current value.
			orientationAllowed = getValue(metasysProps, "enableUGTTriangleOrientation", orientationAllowed);
			/** Site's default language. */
			defaultLanguage = metasysProps.getProperty("defaultLanguage");
			if (defaultLanguage == null) {
				defaultLanguage = "en"; // just in case it is not defined.
			}
			if (metasysProps.containsKey("defaultLanguageVersion")) {
				defaultLanguageVersion = new VersionNumber(metasysProps.getProperty("defaultLanguageVersion"));
			}
			if (metasysProps.containsKey("defaultDictionaryVersion")) {
				defaultDictionaryVersion = new VersionNumber(metasysProps.getProperty("defaultDictionaryVersion"));
			}
			defaultCountry = metasysProps.getProperty("defaultCountry");
			if (defaultCountry == null) {
				defaultCountry = "US"; // just in case it is not defined.
			}
			numberOfInstalledLanguages = metasysProps.getProperty("numberOfInstalledLanguages");
			if (numberOfInstalledLanguages == null) {
				numberOfInstalledLanguages = "1"; // just in case it is not defined.
			}
			// The count includes the site default at index 0, so "3" reads Language1 and
			// Language2.
			final int languageCount = Integer.parseInt(numberOfInstalledLanguages);
			installedLocales = new ArrayList<Locale>(languageCount);

			/** Install the site default. */
			installedLocales.add(0, new Locale(defaultLanguage, defaultCountry));
			// The JVM default locale is switched to the site default before any user logs in;
			// updateDefaultLocale may replace it later.
			Locale.setDefault(installedLocales.get(0));

			for (int i = 1; i < languageCount; i++) {
				// A missing LanguageN key returns null and the length call throws, which ends the
				// whole property load through the outer catch.
				String language = metasysProps.getProperty("Language" + i);
				// One-character entries are skipped, so the list can hold fewer locales than
				// languageCount.
				if (language.length() > 1) {
					// entries look like "language_country", split at the underscore
					final int specialCharIndex = language.indexOf('_');
					if (specialCharIndex > 0) {
						final String lang = language.substring(0, specialCharIndex);
						final String ctm = language.substring(specialCharIndex + 1);
						installedLocales.add(new Locale(lang, ctm));
					} else {
						// With no underscore the same text is used as language and country, e.g.
						// "de" becomes Locale("de", "DE").
						installedLocales.add(new Locale(language, language));
					}
				}
			}

			try {
				// A missing key passes null to parseInt, which throws and lands in the fallback
				// below.
				maxReportRowFetchCount = Integer.parseInt(metasysProps.getProperty("maxReportRowFetchCount"));
			} catch (final Exception e) {
				maxReportRowFetchCount = 50;
				logger.warn("Could not initialize MetasysProperties.maxReportRowFetchCount. Defaulting to " + maxReportRowFetchCount);
			}

			try {
				defaultResultsLogSize = Integer.parseInt(metasysProps.getProperty("defaultResultsLogSize"));
			} catch (final Exception e) {
				defaultResultsLogSize = 10;
				logger.warn("Could not initialize MetasysProperties.defaultResultsLogSize. Defaulting to " + defaultResultsLogSize);
			}

			final String audible = metasysProps.getProperty("enableSimulationAudibleAlarm");
			if (null != audible) {
				// Only "true" in any case enables this; any other present value disables it.
				enableSimulationAudibleAlarm = audible.equalsIgnoreCase("true") ? true : false;
			}

			final String showHiddenClassIds = metasysProps.getProperty("displayHiddenClassIds");
			if (null != showHiddenClassIds) {
				displayHiddenClassIds = showHiddenClassIds.equalsIgnoreCase("true") ? true : false;
			}

			final String disableAlarmPopUp = metasysProps.getProperty("defaultAllowDisableAlarmPopUps");
			if (null != disableAlarmPopUp) {
				defaultAllowDisableAlarmPopUps = disableAlarmPopUp.equalsIgnoreCase("true") ? true : false;
			}

			final String maxTrendItemsStr = metasysProps.getProperty("maxTrendItems");
			if (null != maxTrendItemsStr) {
				try {
					maxTrendItems = Integer.parseInt(maxTrendItemsStr);
				} catch (final NumberFormatException nfe) {
					logger.debug("Could not initialize MetasysProperties.maxTrendItems. Defaulting to 32.");
				}
			}

			// setArchiveName adds the header only in config mode; in other modes the name is
			// dropped.
			setArchiveName(metasysProps.getProperty("archiveName"));

			if (serviceModeIsConfig()) {
				System.setProperty("pollingActivated", "false");
			}

			// In non-config mode this calls the device web service during startup to fetch the
			// class id.
			if (MetasysProperties.getDevClassId() == 455) {
				System.setProperty("ProductName", "Facility Explorer");
			}

			alwaysUseObjectBridgeTask =
					"true".equalsIgnoreCase(metasysProps.getProperty(ALWAYS_USE_OBJECT_BRIDGE_TASK_PROPERTY, "false"));

			final String propsDataAccessTrackerTimeoutMillisStr =
					metasysProps.getProperty(PROPS_DATA_ACCESS_TRACKER_TIMEOUT_MILLIS_PROPERTY);
			if (propsDataAccessTrackerTimeoutMillisStr != null) {
				try {
					propsDataAccessTrackerTimeoutMillis =
							Long.valueOf(propsDataAccessTrackerTimeoutMillisStr);
				} catch (final NumberFormatException nfe) {
					logger.error("Cannot parse propsDataAccessTrackerTimeoutMillis value; left at default value of [" +
							propsDataAccessTrackerTimeoutMillis + "]", nfe);
				}
			}

			try {
				// As with the keys above, a missing or bad value falls back to the declared
				// default of 25.
				globalModifyMaxItemsPerRequest = Integer.parseInt(metasysProps.getProperty("globalModifyMaxItemsPerRequest"));
			} catch (final Exception e) {
				logger.warn("Could not initialize MetasysProperties.globalModifyMaxItemsPerRequest. Defaulting to 25.");
				globalModifyMaxItemsPerRequest = 25;
			}

			try {
				globalSearchMaxResults = Integer.parseInt(metasysProps.getProperty("globalSearchMaxResults"));
			} catch (final Exception e) {
				// The fallback depends on mode: 10000 results in config mode, 2000 otherwise.
				if (serviceMode.isConfig()) {
					globalSearchMaxResults = 10000;
				} else {
					globalSearchMaxResults = 2000;
				}
			}

			try {
				globalSearchMaxAutoRefreshLimit = Integer.parseInt(metasysProps.getProperty("globalSearchMaxAutoRefreshLimit"));
			} catch (final Exception e) {
				globalSearchMaxAutoRefreshLimit = 500;
			}
		} catch (final Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Returns defaultValue when props or the entry is null, or when the text is neither "true" nor
	 * "false" in any case.
	 */
	static boolean getValue(Properties props, String propName, boolean defaultValue) {
		boolean enable = defaultValue;
		if (props != null) {
			String value = props.getProperty(propName);
			if (value != null) {
				if (value.equalsIgnoreCase("false"))
					enable=false;
				if (value.equalsIgnoreCase("true"))
					enable=true;
			}
		}

		return enable;
	}

	/**
	 * Load the Metasys properties common to all ServiceModes.
	 *
	 */
	private static void loadProperties() {
		final String filepath = METASYS_PROPERTIES_PROPERTIES_FILE_PATH;
		final ServerResourceConnection conn = new ServerResourceConnection(filepath);
		conn.loadProperties(metasysProps);
	}

	public static String getArchiveName() {
		String archiveName1 = null;
		// Only config mode ever stores the Archive header, so elsewhere this returns null.
		if (null != soapHeaders.get("Archive")) {
			archiveName1 = ((Archive) soapHeaders.get("Archive")).getName();
		}
		return archiveName1;
	}

	public static boolean isOrientationAllowed() {
		return orientationAllowed;
	}

	public static void setArchiveName(final String archiveName) {
		if (serviceModeIsConfig()) {
			final Archive archive = new Archive();
			archive.setName(archiveName);
			soapHeaders.put("Archive", archive);
		}
	}

	public static String getUIVersion() {
		return uiVersion;
	}

	public static SecurityUserModel getUser() {
		return user;
	}

	public static void setUser(final SecurityUserModel user) {
		MetasysProperties.user = user;

		if (user != null) {
			final SecurityUserPropertiesModel securityUserProperties = user.getUserProperties();
			if (securityUserProperties != null) {
				// An online login whose access type is 1 switches the whole client to UILITE mode;
				// other access types leave the mode unchanged.
				if (serviceModeIsOnline() && securityUserProperties.getAccessType() == 1) {
					serviceMode = ServiceMode.UILITE;
				}
			}
		} else if (serviceModeIsUILite()) {
			serviceMode = ServiceMode.ONLINE;
		}
	}

	/**
	 * Returns the login banner model, retrieving it from the server on first use unless in config or simulation mode.
	 *
	 * @return the login banner model
	 */
	public static LoginBannerModel getLoginBannerModel() {
		// The result is cached after the first call, including the empty model used when the
		// server call fails.
		if (loginBannerModel == null) {
			LoginBannerModel bannerModel = new LoginBannerModel(false);

			// Config and simulation modes never call the prelogin service and keep the empty
			// banner model.
			if (!(serviceModeIsConfig() || serviceModeIsSimulation())) {
				try {
					bannerModel = PreloginServiceWS.getLoginBanner();
				} catch (final CommandExecutionException cee) {
					logger.error("Failed to initialize. Error retrieving LoginBanner info.",cee);
				}
			}
			setLoginBannerModel(bannerModel);
		}
		return loginBannerModel;
	}

	public static void setLoginBannerModel(final LoginBannerModel loginBannerModel) {
		MetasysProperties.loginBannerModel = loginBannerModel;
	}

	public static String getServiceMode() {
		return serviceMode.getName();
	}

	/**
	 * Used for unit testing, to set a service mode that may be different from the one defined in properties files.
	 *
	 */
	public static void setServiceModeForUnitTesting(final String serviceModeString) {
		// Replaces the mode only; headers and properties loaded for the earlier mode are left as
		// they are.
		serviceMode = ServiceMode.determineServiceModeFromName(serviceModeString);
	}

	public static boolean getIsSimulationStarted() {
		return isSimulationStarted;
	}

	/**
	 * Check the URL to see if it exists
	 *
	 * @return true if it does, false if it doesn't.
	 */
	private static boolean getIsSimulationInstalled() {
		// Null means no probe was started or the URL was invalid.
		if (simulationInstalled == null) {
			return false;
		}
		try {
			// Blocks until the asynchronous URL check completes; an interrupt or a failed check
			// counts as not installed.
			return simulationInstalled.get().booleanValue();
		} catch (final InterruptedException ie) {
			return false;
		} catch (final ExecutionException ee) {
			return false;
		}
	}

	/**
	 * if its localhost and so far the asyncExists call is true
	 */
	public static boolean isSimulationAllowed() {
		// The local-address test runs first, so a remote server never waits on the Future.
		return FrameworkProperties.getServerAddress().isLocalhost() && getIsSimulationInstalled();
	}

	/**
	 * @return always useObjectBridgeTask?
	 */
	public static boolean isAlwaysUseObjectBridgeTask() {
		return alwaysUseObjectBridgeTask;
	}

	/**
	 * @return the timeout, in milliseconds, for the abort timer of background tasks
	 */
	public static long getPropsDataAccessTrackerTimeoutMillis() {
		return propsDataAccessTrackerTimeoutMillis;
	}

	/**
	 * @return the simulationProcess
	 */
	public static Process getSimulationProcess() {
		return simulationProcess;
	}

	/**
	 * @param simulationProcessIn
	 *            the Process thread for a current simulation
	 */
	public static void setSimulationProcess(final Process simulationProcessIn) {
		MetasysProperties.simulationProcess = simulationProcessIn;
	}

	/**
	 * @param isSimulationStartedIn
	 *            indicates whether the current instance is a simulation
	 */
	public static void setIsSimulationStarted(final boolean isSimulationStartedIn) {
		MetasysProperties.isSimulationStarted = isSimulationStartedIn;
	}

	/** indicates whether the current instance is the database configuration editor. */
	public static boolean serviceModeIsConfig() {
		return serviceMode.isConfig();
	}

	/** indicates whether the current instance is the online Metasys application */
	public static boolean serviceModeIsOnline() {
		return serviceMode.isOline();
	}

	/** indicates whether the current instance is a simulation */
	public static boolean serviceModeIsSimulation() {
		return serviceMode.isSimulation();
	}

	/**
	 * @return true when service mode is uiLite
	 */
	public static boolean serviceModeIsUILite() {
		return serviceMode.isUILite();
	}

	/**
	 * @return true when service mode is ONLINE or UILITE
	 */
	public static boolean serviceModeSupportsGSI() {
		return serviceModeIsOnline() || serviceModeIsUILite();
	}

	/**
	 * Set the UserName value inside the stored session token soap header to the passed in user name.
	 */
	public static void setSessionUserName(final String userName) {
		// Throws NullPointerException if no session token was stored by setSessionToken yet.
		final Element encryptSection = (Element) soapHeaders.get("Encrypted Data");
		final Element userNameElement = (Element) encryptSection.getElementsByTagName("UserName").item(0);

		if (null != userNameElement) {
			if (null != userNameElement.getFirstChild()) {
				// Only an existing text child is changed; an empty UserName element is left empty.
				userNameElement.getFirstChild().setNodeValue(userName);
			}
		}
	}

	public static void setSessionToken(Element sessionToken) {
		// The rename happens before storing, so the header table always holds the token under the
		// name LoginResult when its root matched one of the names below.
		modifyNodeNames(sessionToken);
		soapHeaders.put("Encrypted Data", sessionToken);
		final Element userIdElement = (Element) sessionToken.getElementsByTagName("UserId").item(0);
		if (null != userIdElement) {
			if (null != userIdElement.getFirstChild()) {
				// userId is taken from the first UserId element only if it has a child node.
				FrameworkProperties.userId = userIdElement.getFirstChild().getNodeValue();
			}
		}
	}

	/**
	 * The name match ignores case; any other root name is left unchanged.
	 */
	private static void modifyNodeNames(Element sessionToken) {
		String[] elementNames = { "ValidateSingleSignOnResult", "LoginADUserResult", "LoginOverSecureConnectionResult",
				"ValidateSingleSignOnOverSecureConnectionResult", "LoginADUserOverSecureConnectionResult" };
		for (String elementName : elementNames) {
			if (sessionToken.getNodeName().equalsIgnoreCase(elementName)) {
				sessionToken.getOwnerDocument().renameNode(sessionToken, null, "LoginResult");
			}
		}
	}

	public static Element getSessionToken() {
		return (Element) soapHeaders.get("Encrypted Data");
	}

	public static void setGraphicPath(final String graphicPathIn) {
		MetasysProperties.graphicPath = graphicPathIn;
	}

	public static String getGraphicPath() {
		return graphicPath;
	}

	public static String getDefaultLanguage() {
		return defaultLanguage;
	}

	public static String getDefaultCountry() {
		return defaultCountry;
	}

	public static ArrayList<Locale> getMetasysInstalledLocales() {
		return installedLocales;
	}

	/**
	 * Sets the default locale from the logged in user's preferred language.
	 * If the user has logged in and has a preferred language set up, use it (if the language is installed).
	 * If the preferred language is not installed, use the site default.
	 * If the user has not logged in yet, use the site default.
	 */
	public static void updateDefaultLocale() {

		StringBuffer errorMessage = null;
		Locale locale = null;
		if (null != user) {
			// update if user's language is one that is installed
			String language = getDefaultLanguage();
			String country = getDefaultCountry();
			// The profile language is expected as "language_country"; an empty part on either side
			// keeps the site default for that part, e.g. "_GB" gives the default language with
			// "GB".
			final String tmpLanguage = user.getUserProfile().getLanguage();
			final int specialCharIndex = tmpLanguage.indexOf('_');
			// Without an underscore the whole profile value is ignored and the site default locale
			// is tried.
			if (specialCharIndex != -1) {
				final String tmpStr1 = tmpLanguage.substring(0, specialCharIndex);
				if (tmpStr1.trim().length() > 0)
					language = tmpStr1;
				final String tmpStr2 = tmpLanguage.substring(specialCharIndex + 1);
				if (tmpStr2.trim().length() > 0)
					country = tmpStr2;
			}

			/** Locale for the language client would like: */
			locale = new Locale(language, country);

			// A locale counts only if it equals an installed entry exactly, language and country
			// both.
			if (!installedLocales.contains(locale)) {
				/** the users preferred language is not installed */
				errorMessage = new StringBuffer("User locale ").append(locale).append(" not installed.");
				/** try using default language */
				locale = new Locale(getDefaultLanguage(), getDefaultCountry());
				errorMessage.append(" Defaulting to ").append(locale);
				logger.warn(errorMessage);
			} else {
				/** the users preferred language is installed so remember it as the current language and country */
				updateLanguageAndCountry(language, country);
			}
		} else {
			/** the user has not logged in yet so use the default language */
			locale = new Locale(getDefaultLanguage(), getDefaultCountry());
		}

		// Resources are reloaded and the dictionary cache cleared after the default changes so new
		// text uses the new locale.
		Locale.setDefault(LocaleUtil.getJavaVersion(locale));
		LangStringResources.reloadLangStringResources();// set appropriate resource bundle
		LangStringResources.reloadUIStrings();// set Swing or SWT UIStrings
		DictionaryUtil.clearDictionaryCache();
	}

	/** updates the current language and country settings */
	private static void updateLanguageAndCountry(String language, String country) {
		currentLanguage = language;
		currentCountry = country;
	}

	/** returns the current language, falling back to the site default */
	public static String getCurrentLanguage() {
		// The first read with no current value caches the site default, and later default changes
		// do not update it.
		if (currentLanguage == null) {
			currentLanguage = getDefaultLanguage();
		}
		return currentLanguage;
	}

	/** returns the current country, falling back to the site default */
	public static String getCurrentCountry() {
		if (currentCountry == null) {
			currentCountry = getDefaultCountry();
		}
		return currentCountry;
	}

	/**
	 * Use the site default language rather than a language specifically set up for the a user's preference.
	 * This is different than Locale.setDefault() which could depend on the machine's default locale.
	 */
	public static void forceSiteDefaultLocale() {
		Locale.setDefault(new Locale(getDefaultLanguage(), getDefaultCountry()));
		LangStringResources.reloadLangStringResources();// set appropriate resource bundle
		LangStringResources.reloadUIStrings();// set Swing or SWT UIStrings
	}

	/**
	 * Use specific language rather than the default language or a language specifically set up for the a user's preference.
	 * This is different than Locale.setDefault() which in some cases could depend on the machine's default locale.
	 */

	public static void forceSiteLocale(String Language, String Country) {
		/** This code is used to switch to forcing specific Locale rather than default Locale. */
		Locale.setDefault(new Locale(Language, Country));
		LangStringResources.reloadLangStringResources();// set appropriate resource bundle
		LangStringResources.reloadUIStrings();// set Swing or SWT UIStrings
	}

	// Use the client PC's locale rather than the default language or a language specifically
	// set up for the user's preference.
	public static void forceClientPCLocale() {
		// metasysFrame must be set before this call or it throws NullPointerException.
		Locale.setDefault(metasysFrame.getClientPCLocale());
		LangStringResources.reloadLangStringResources();// set appropriate resource bundle
		LangStringResources.reloadUIStrings();// set Swing or SWT UIStrings
	}

	/** Simulation is an admin user. */
	public static boolean userIsAdministrator() {
		// Simulation mode grants administrator rights even with no user logged in.
		if (serviceModeIsSimulation()) {
			return true;
		}
		if (null == user) {
			return false;
		} else
			return user.isAdministrator();
	}

	public static int getGlobalModifyMaxItemsPerRequest() {
		return globalModifyMaxItemsPerRequest;
	}

	/**
	 * The maximum number of results for a global search.
	 */
	public static int getGlobalSearchMaxResults() {
		return globalSearchMaxResults;
	}

	public static int getGlobalSearchMaxAutoRefreshLimit() {
		return globalSearchMaxAutoRefreshLimit;
	}

	public static int getNewEntryTimerWait() {
		return newEntryTimerWait;
	}

	/**
	 * @return true if the device is an FX device.
	 */
	public static boolean isFX() {
		// The result is cached; null means not yet known. Config mode caches false without asking
		// the device.
		if (FX == null) {
			FX = false;

			if (serviceModeIsConfig()) {
				return FX;
			}

			final int devClassId = getDevClassId();

			if (devClassId == CLASS_ID_UNKNOWN) {
				// Resetting to null makes the next call ask the device again, since the class id
				// could not be fetched.
				FX = null; // can't find device
				return false;
			}
			logger.info("Device Class: " + DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, devClassId));

			if (devClassId == 455) {
				FX = true;
			}
		}
		return FX;
	}

	/**
	 * @return true if the device class is one of the CIE device classes
	 */
	public static boolean isCIE() {
		if (CIE == null) {
			CIE = false;

			if (serviceModeIsConfig()) {
				return CIE;
			}

			final int devClassId = getDevClassId();

			if (devClassId == CLASS_ID_UNKNOWN) {
				CIE = null; // can't find device
				return false;
			}
			logger.info("Device Class: " + DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, devClassId));

			// Either of the two class ids makes this true.
			if (devClassId == 284 || devClassId == 289) {
				CIE = true;
			}
		}
		return CIE;
	}

	/**
	 * Returns true if and only if the connected device is an OAS
	 *
	 * @return true for an OAS device
	 */
	public static boolean isOAS() {
		if (OAS == null) {
			OAS = false;

			if (serviceModeIsConfig()) {
				return OAS;
			}

			final int devClassId = getDevClassId();

			if (devClassId == CLASS_ID_UNKNOWN) {
				OAS = null; // can't find device
				return false;
			}
			logger.info("Device Class: " + DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, devClassId));

			if (devClassId == 393) {
				OAS = true;
			}
		}
		return OAS;
	}

	/**
	 * Returns true if and only if the connected device is an ODS
	 *
	 * @return true for an ODS device
	 */
	public static boolean isODS() {
		if (ODS == null) {
			ODS = false; // don't know yet

			if (serviceModeIsConfig()) {
				return ODS;
			}

			final int devClassId = getDevClassId();

			if (devClassId == CLASS_ID_UNKNOWN) {
				ODS = null; // can't find device
				return false;
			}
			logger.info("Device Class: " + DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, devClassId));

			if (devClassId == 769) {
				ODS = true;
			}
		}
		return ODS;
	}

	/**
	 * @return the device class id, fetched from the device on first use
	 */
	public static int getDevClassId() {
		// The id is fetched only once it succeeds; after a failure it stays unknown and the next
		// call tries again. Config mode never fetches and always returns unknown.
		if (DeviceClassId == CLASS_ID_UNKNOWN && !serviceModeIsConfig()) {
			try {
				DeviceClassId = DeviceWS.getDeviceClassId();
			} catch (final CommandExecutionException cee) {
				logger.error("Exception calling getDeviceClassId", cee);
			}
		}
		return DeviceClassId;
	}

	public static boolean onlineLicenseCheckRequired(final int classId) {
		// An unknown id and id 1023 never require the check, like the engine ids below.
		if (!isEngine(classId) && classId != CLASS_ID_UNKNOWN && classId != 1023) {
			return true;
		}
		return false;
	}

	public static boolean isEngine(final int classId) {
		// This list includes 455, the same id isFX treats as FX, so FX devices count as engines.
		if (classId == 185
				|| classId == 871
				|| classId == 872
				|| classId == 873
				|| classId == 877
				|| classId == 448
				|| classId == 455
				|| classId == 219
				|| classId == 282
				|| classId == 192
				|| classId == 193
				|| classId == 613
				|| classId == 651)
			return true;
		else
			return false;
	}

	public static VersionNumber getDefaultDictionaryVersion() {
		return defaultDictionaryVersion;
	}

	/**
	 * @return the site default language version.
	 */
	public static VersionNumber getDefaultLanguageVersion() {
		return defaultLanguageVersion;
	}
}
