package com.rennovio.metasys.ui.application;

import com.rennovio.domain.license.License;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.command.remote.ServerTimeUtil;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.ComponentDirector;
import com.rennovio.framework.ui.component.ComponentFactory;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.ui.util.LoginProgressBar;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.SimulationManager;
import com.rennovio.metasys.command.DeviceWS;
import com.rennovio.metasys.command.FeatureStatus;
import com.rennovio.metasys.command.FeaturesRemoteCommands;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryRemoteCommands;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.event.StopSimulationMenuItemEvent;
import com.rennovio.metasys.ui.component.licensing.DialogExpired;
import com.rennovio.metasys.ui.component.login.LoginListener;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.rennovio.metasys.ui.component.login.LoginViewComponent;
import com.rennovio.metasys.ui.component.login.LoginViewFactory;
import com.rennovio.metasys.ui.component.login.LoginViewManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.SimulationAuthorizationRecord;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines the startup frame that will be shown before the login screen is
 * visible. This frame resides for the life of the application and acts as the
 * parent frame for all dialogs created during the life of the application.
 */
public class MetasysFrame extends JFrame implements DirectableComponent, LoginListener
{
    /**
     * Logger for this class.
     */
    private static Logger logger = LogManager.getLogger(MetasysFrame.class.getName());

    /**
     * The date format used for performance logging.
     */
    public static final String SIMPLE_DATE_FORMAT = "hh:mm:ss.SSSS";

    /**
     * Default width for the login screen.
     */
    private static final int DEFAULT_WIDTH = 810;
    /**
     * Default height for the login screen.
     */
    private static final int DEFAULT_HEIGHT = 520;

    /**
     * Indicates whether the login has completed and the main screen has been
     * set up.
     */
    private static boolean loginSuccessful = false;

    /**
     * The feature status of the application.
     */
    public static FeatureStatus featureStatus;
    
    /**
     * Indicates that the first-time startup work (time synchronization and
     * licensing check) has not yet been done.
     */
    private static boolean firstTime = true;

    /**
     * Reference to the login view.
     */
    protected LoginViewComponent loginView;

    /**
     * Reference to the directable component helper
     */
    protected DirectableComponentHelper helper;

    /**
     * Reference to the metasys component director
     */
    protected MetasysComponentDirector director;
    
    /**
     * Flag to denote that the application is starting up and some startup work
     * needs to be done.
     */
    private boolean initingApplication = false;

    /**
     * The Client PC Locale.
     */
    private Locale clientPCLocale;

    /**
     * Initializes our Metasys frame, sets up the closing behavior and shows
     * the login view.
     */
    public MetasysFrame()
    {
        super();

        // The director and helper must exist before anything else, because init() and the window
        // listener both read the director field.
        this.initComponentDirector();
        // The handler is installed only on the thread that runs this constructor.
        this.setUncaughtExceptionHandler(); // add the class that will
                                            // intercept runtime exceptions
        this.setWindowsClosingBehavior(); // MCD that must be prepared to close
        // init() runs last, so the closing behavior and the exception handler are already in place
        // when the login view becomes visible.
        this.init();
    }
    
    /**
     * Build the component director and the MetasysComponentDirector
     */
    protected void initComponentDirector()
    {
        this.helper = new DirectableComponentHelper();
        this.director = new MetasysComponentDirector();
    }
    
    /**
     * This method sets the default close operation of the main window to
     * leave the system open. The window listener exits the application
     * gracefully once it is prepared for exit.
     */
    private void setWindowsClosingBehavior()
    {
        // Closing is left to the listener below, so the application exits only after
        // isPreparedForExit() agrees. Otherwise the window close is ignored.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if(isPreparedForExit())
                {
                    FrameworkUIUtilities.gracefulExit();
                }
            }
        });
    }
    
    /**
     * Adds the uncaught thread exception handler.
     */
    private void setUncaughtExceptionHandler()
    {
        // add the class that will intercept runtime exceptions
        Thread.currentThread().setUncaughtExceptionHandler(new MetasysEQUncaughtExceptionHandler());
    }
    
    /**
     * Registers this frame with the Metasys properties and lets the component
     * director create its components in the frame's root pane.
     */
    void initMetasysFrame()
    {
        // Other code reaches the frame through these static fields, for example to centre the
        // licensing dialog. Setting them before the components are created makes them available to
        // that code.
        MetasysProperties.metasysFrameRootPane = getRootPane();
        MetasysProperties.metasysFrame = this;

        ComponentDirector componentDirector = getComponentDirector();
        // A subclass may return no director. In that case no components are created and nothing is
        // registered.
        if (componentDirector == null)
        {
            return;
        }

        // The factory reports component changes to the director, so the listener must be set
        // before createComponents builds anything.
        this.getComponentFactory().setComponentChangedListener(componentDirector);

        componentDirector.createComponents(this.getRootPane());
        componentDirector.initializeMap();
    }

    /**
     * Gets a component director for the Metasys application
     * 
     * @return MetasysComponentDirector
     */
    protected ComponentDirector getComponentDirector()
    {
        return this.director;
    }

    /**
     * Creates a MetasysComponentFactory instance object
     * 
     * @return MetasysComponentFactory
     */
    protected ComponentFactory getComponentFactory()
    {
        return MetasysComponentFactory.instance();
    }

    /**
     * Blocks the calling thread until the director reports that it is initialized. It polls every
     * 100 ms and gives up once more than 10000 ms have passed, which means about 101 sleeps. It
     * returns false on timeout or on interruption and true if there is no director at all. Never
     * call this on the event dispatch thread.
     */
    private boolean waitForMCDinitialization()
    {
        int timeout = 10000; // OK if takes 10 seconds to initialize the
                             // component director.
        int waitCount = 0;
        int pause = 100; // 100 ms

        while (this.director != null && !this.director.isInitialized())
        {
            try
            {
                Thread.sleep(pause); // 100 ms
                waitCount = waitCount + pause;

                // The check comes after the sleep and uses a strict comparison, so the total wait
                // can reach 10100 ms before giving up.
                if (waitCount > timeout)
                {
                    logger.error("MCD failed to initialize.");
                    return false;
                }
            }
            catch (InterruptedException ie)
            {
                logger.error("Crash while waiting for MCD init.", ie);

                return false;
            }

        }
        return true;
    }

    /**
     * Called when the login has occurred. If this method is called, we have a
     * valid login session.
     */
    public void loginSuccessful()
    {
        // This is reached both after a real login and directly from initSimulation().
        performanceLog("Login Successful");

        // The flag stays false until the director has finished initializing below. While it is
        // false, isPreparedForExit() lets the window close without asking the director.
        MetasysFrame.setLoginSuccessful(false);

        // The login panel is removed so the main screen can take over the content pane.
        getContentPane().removeAll();

        com.rennovio.framework.ui.JCIColors.update();
        this.setTitle();

        this.director.updateServiceModeColor();

        // Waiting for the director happens off the calling thread, because
        // waitForMCDinitialization sleeps and would freeze the UI if run on the event dispatch
        // thread.
        Thread t = new Thread()
        {
            public void run()
            {
                // If the director never became ready, the session is logged out and the progress
                // bar stopped, and loginSuccessful stays false.
                if (!waitForMCDinitialization())
                {
                    JOptionPane.showMessageDialog(MetasysFrame.this, LangStringResources
                            .getString("login.criticalerror"));

                    try
                    {
                        SecurityAdminServiceWS.logout(43);
                    }
                    catch (Throwable ex)
                    {
                        logger.error("Failed to Logout.", ex);
                    }

                    LoginProgressBar.stop();

                    return;
                }

                // From here on, closing the window requires director.prepareForDelete() to
                // succeed.
                MetasysFrame.setLoginSuccessful(true);

                LoginProgressBar.stop();
                // The login view reference is dropped once the main screen takes over.
                loginView = null;
                LoginViewManager.stop();

                if (director != null)
                {
                    // initializeComponents must run on the event dispatch thread. invokeAndWait
                    // cannot be called from that thread, hence the branch.
                    if (SwingUtilities.isEventDispatchThread())
                    {
                        director.initializeComponents();
                    }
                    else
                    {
                        try
                        {
                            // The call blocks until the components exist, so messaging and the
                            // startup views below see them. A failure is only logged, and the
                            // steps that follow still run.
                            SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    director.initializeComponents();
                                }
                            });
                        }
                        catch (InvocationTargetException ex)
                        {
                            logger.error("Error initializing Component Director", ex);
                        }
                        catch (InterruptedException ex)
                        {
                            logger.error("Error initializing Component Director", ex);
                        }

                    }

                    if (FrameworkProperties.useDataRefresh)
                    {
                        OSServicesFactory.getClientOSServices().beginMessaging();
                    }

                    // reset our domain attempt field now that we
                    // have a successful login
                    FrameworkProperties.domain_attempt = "";
                    // The startup views are loaded only after components are initialized and
                    // messaging has begun.
                    director.loadStartupViews();

                }
                performanceLog("Main Screen displayed");
            }
        };

        // Being a daemon thread, it does not keep the JVM alive if the application exits while
        // views are still loading.
        t.setDaemon(true);
        t.setName("LOAD NAV VIEWS");
        t.start();
    }

    /**
     * Returns the login successful boolean
     * 
     * @return the login successful boolean value
     */
    public static boolean isLoginSuccessful()
    {
        return MetasysFrame.loginSuccessful;
    }

    /**
     * Sets the login successful boolean
     * 
     * @param b
     *            the login successful boolean value
     */
    public static void setLoginSuccessful(boolean b)
    {
        MetasysFrame.loginSuccessful = b;
    }

    /**
     * The resource keys are built from the service mode, then an optional device-class suffix,
     * then ".cloud", in that order. For example, the key could be "frame.title." + mode +
     * ".ods.cloud". Matching title and icon keys must exist for each combination.
     */
    public void setTitle()
    {
        String serviceMode = MetasysProperties.getServiceMode();
        String dev_version = "";

        // Only these two device class ids add a suffix. Any other id uses the bare service mode.
        if (MetasysProperties.getDevClassId() == 769)
        {
            dev_version = dev_version + ".ods";
        }
        else if (MetasysProperties.getDevClassId() == 393)
        {
            dev_version = dev_version + ".oas";
        }

        serviceMode = serviceMode + dev_version;
        
        if(FrameworkProperties.isCloudDeployment())
            serviceMode = serviceMode + ".cloud";

        String key = "frame.title." + serviceMode;
        setTitle(LangStringResources.getString(key));

        Image icon = IconResources.getImage("frame.icon." + serviceMode);
        this.setIconImage(icon);
    }

    /**
     * Initializes the actual UI for the MetasysFrame
     */
    public void init()
    {
        // setTitle() is called here once, and again after JCIColors.update() below. The second
        // call picks up whatever the update changed.
        this.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setTitle();

        // log the base status for JMetasys
        performanceLog("Initializing Metasys.");

        // The default locale is captured before initSimulation() can call updateDefaultLocale, so
        // getClientPCLocale keeps the machine's own locale.
        this.clientPCLocale = Locale.getDefault();
        // The flag tells initUI() that initLogin() has already run once during startup, so the
        // login view is not built twice.
        this.initingApplication = true;
        this.setLocationRelativeTo(null);

        // The login view is shown before any remote call below, so the user sees the window while
        // status and features load.
        this.initLogin();

        try
        {
            JCIColors.update();
            this.setTitle();
            loadDefaultDialogLabelText();

            // Simulation mode skips the login and all server calls.
            if (MetasysProperties.serviceModeIsSimulation())
            {
                this.initSimulation();
            }
            else
            {
                // notify system that we have a root frame to work with
                javax.swing.JOptionPane.setRootFrame(JOptionPane.getFrameForComponent(this));

                this.initUI();

                // When a login banner is displayed, neither SSO nor the login prompt starts here.
                // The banner path takes care of that.
                if (!MetasysProperties.getLoginBannerModel().isDisplayBanner())
                {
                    if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus()
                            .isAdAndSsoEnabled())
                    {
                        loginView.performSSOLogin();
                    }
                    else
                    {
                        displayLogin(null);
                    }
                }
            }
        }
        catch (AccessControlException e)
        {
            // This reports only access-control failures to the user. Any other exception is logged
            // without a dialog.
            String message = "Access Control exception: " + e.getMessage();
            logger.error(message, e);
            JOptionPane.showMessageDialog(this, message);
        }
        catch (Exception e)
        {
            logger.error("Unable to start applet.", e);
        }
    }

    private void initSimulation()
    {
        // The steps run in order: locale, simulation manager, local preferences, time source, then
        // the authorization record. initMetasysFrame and loginSuccessful come last and rely on all
        // of these.
        MetasysProperties.updateDefaultLocale();

        MetasysProperties.simManager = new SimulationManager();
        MetasysProperties.simManager.simulationStarted();

        logger.warn("Simulation - bypassing login");

        UserPreferenceManager.getInstance().loadLocalUserPreferences();

        // In simulation mode, set the serverDate based on the system date since
        // we do not synchronize with the server.
        ServerTimeUtil.setServerTimeAccessor(DateTimeUtil.getInstance());

        // The return value is discarded. The call is made only for its effect on the date utility.
        DateTimeUtil.getServerDate();

        MetasysProperties.userAuthorizationRecord = SimulationAuthorizationRecord.getInstance();

        initMetasysFrame();

        // The director is marked initialized directly, so the wait in loginSuccessful() returns at
        // once.
        this.director.setInitialized(true);
        loginSuccessful();
    }

    /**
     * Initializes the login view UI
     */
    protected void initLogin()
    {
        loginView = LoginViewFactory.createLoginView();

        // The login panel is added to whatever the content pane currently holds. loginSuccessful()
        // later clears it with removeAll.
        this.getRootPane().setBorder(null);
        loginView.addLoginListener(this);
        getContentPane().add((JPanel) loginView);

        this.setVisible(true);
        this.toFront();
    }

    /**
     * Initializes the main portions of the Metasys UI.
     */
    public void initUI()
    {
        // The feature status is fetched on every initUI call, but Active Directory status is read
        // only on the first one and only for AD-capable devices. Because this is a remote call, it
        // runs on the calling thread.
        if (firstTime && getFeatureStatus().isDeviceADCapable())
        {
            setActiveDirectoryStatus();
        }

        // During startup, init() has already built the login view. Later calls, such as after a
        // logout, build a new one.
        if (!initingApplication)
        {
            initLogin();
        }

        initingApplication = false;

        // Time synchronization and licensing run in parallel with the UI build below. The login
        // status switches to READY only when this thread ends.
        Thread f = new Thread(new Runnable()
        {
            public void run()
            {
                if (firstTime)
                {
                    ServerTimeUtil.setServerTimeAccessor(DateTimeUtil.getInstance());

                    if (!DateTimeUtil.lastSyncSucceeded())
                    {
                        // keep retrying until a usable time is obtained
                        // from the server
                        loginView.setLoginStatus(LoginPanel.LoginStatus.ERROR);

                        // There is no retry limit. The loop polls every 5 seconds until a sync
                        // succeeds. An interrupt is logged and does not end the loop.
                        while (!DateTimeUtil.lastSyncSucceeded())
                        {
                            try
                            {
                                Thread.sleep(5000);
                            }
                            catch (InterruptedException ex)
                            {
                                logger.error(ex);
                            }

                            ServerTimeUtil.syncTimeWithServer();
                        }

                        loginView.setLoginStatus(LoginPanel.LoginStatus.NOT_READY);
                    }

                    // The licensing check happens once, after a usable server time exists.
                    // firstTime is cleared only after it returns.
                    verifyLicensing();
                    
                    firstTime = false;
                }
                else
                {
                    ServerTimeUtil.syncTimeWithServer();
                }

                loginView.setLoginStatus(LoginPanel.LoginStatus.READY);
            }
        });

        f.setDaemon(true);
        f.setName("INIT TIME AND PUBLIC KEY");
        f.start();

        // Building the frame's components runs off the calling thread. Marking the director
        // initialized here is what waitForMCDinitialization waits for.
        Thread ui = new Thread(new Runnable()
        {
            public void run()
            {
                initMetasysFrame();

                if (director != null)
                {
                    director.setInitialized(true);
                }
            }
        });

        ui.setDaemon(true);
        ui.setName("INIT UI");
        ui.start();

        // This can run before either worker thread finishes, so the user may see the login view
        // while its status is still not READY.
        loginView.setInitVisible();

        if (loginView.getUsernameField() != null)
        {
            loginView.getUsernameField().requestFocus();
        }
    }

    /**
     * This is called when simulation mode is stopped from the stop simulation
     * menu item. An event is fired and the proper events will occur in order to
     * cleanup after the simulation mode.
     */
    public void closeSimulation()
    {

        logger.debug("FIRING STOPSIMULATIONMENUITEMEVENT! " + helper.getListenerCount());

        // The director is registered as a listener only if nobody is listening yet, so repeated
        // stops do not add it twice.
        if (helper.getListenerCount() == 0)
        {
            this.addComponentChangedListener(director);
        }

        logger.debug("FIRING STOPSIMULATIONMENUITEMEVENT! " + helper.getListenerCount());
        // The event source string is a placeholder that handlers ignore.
        fireComponentChangedEvent(new StopSimulationMenuItemEvent("source is not used"));
    }

    /**
     * Delegates fire the event to the helper java bean.
     * 
     * @param event
     */
    public void fireComponentChangedEvent(EventObject event)
    {
        this.helper.fireComponentChangedEvent(event);
    }

    /**
     * Delegates remove to the helper java bean.
     * 
     * @param listener
     *            the component changed listener to remove
     */
    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        this.helper.removeComponentChangedListener(listener);
    }

    /**
     * Delegates add to the helper java bean.
     * 
     * @param listener
     *            the component changed listener to add
     */
    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        this.helper.addComponentChangedListener(listener);
    }

    /**
     * Returns the login component reference.
     * 
     * @return the login component reference
     */
    public LoginViewComponent getLoginView()
    {
        return this.loginView;
    }

    /**
     * With no director, or before a full login, the window may close at once. After a login, the
     * director decides, and a false result keeps the window open.
     */
    public boolean isPreparedForExit()
    {
        if (director == null)
        {
            return true;
        }

        return !loginSuccessful || director.prepareForDelete();
    }

    private void loadDefaultDialogLabelText()
    {
        // These label texts are global to every JOptionPane in the application and must be set
        // before the first dialog is shown.
        UIManager.put("OptionPane.okButtonText", LangStringResources
                .getString("common.optionpane.okButtonText"));
        UIManager.put("OptionPane.cancelButtonText", LangStringResources
                .getString("common.optionpane.cancelButtonText"));
        UIManager.put("OptionPane.yesButtonText", LangStringResources
                .getString("common.optionpane.yesButtonText"));
        UIManager.put("OptionPane.noButtonText", LangStringResources
                .getString("common.optionpane.noButtonText"));
    }

    /**
     * Displays the Metasys standard login screen, pre-filling the username if
     * one is given.
     * 
     * @param userName
     *            the username (can be null)
     */
    public void displayLogin(String userName)
    {
        performanceLog("Displaying Metasys login window");
        // A null userName leaves the field as it is. Nothing else is done here beyond logging.
        if (userName != null)
        {
            loginView.setUsername(userName);
        }
    }

    /**
     * Prints to the log for performance tuning.
     * 
     * @param logMsg
     *            the message to write to the log
     */
    public static void performanceLog(String logMsg)
    {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe and
        // this method is called from several threads. "SSSS" pads milliseconds to four digits, so
        // 45 ms prints as 0045.
        SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
        String timeStamp = sdf.format(new Date());
        logger.debug("PERFORMANCE:  " + logMsg + "  (" + timeStamp + ")");
    } // end of performanceLog

    /**
     * Reads and sets the Active Directory status for this application, calling
     * WS if necessary.
     * 
     * @see SystemPreferenceManager
     */
    private void setActiveDirectoryStatus()
    {
        try
        {
            initActiveDirectoryConfiguration();
        }
        catch (SOAPFaultException sfe)
        {
            // The generic message is used only when no login view exists yet to interpret the
            // fault.
            String loginErrorMsg = LangStringResources.getString("loginError");

            if (loginView != null)
            {
                loginErrorMsg = loginView.getFailureMessage(sfe);
            }

            JOptionPane.showMessageDialog(this, loginErrorMsg);
        }
        catch (Exception e)
        {
            logger.error("Unable to contact GetActiveDirectoryFeatureStatus web service");

            JOptionPane.showMessageDialog(this, LangStringResources.getString("loginError"));
        }
    }

    /**
     * Wraps the call to initialize the Active Directory configuration
     * parameters that this view needs
     * 
     * @throws Exception
     *             an exception if the Active Directory status could not be
     *             retrieved because of an SOAP fault or runtime exceptions
     */
    public static void initActiveDirectoryConfiguration() throws SOAPFaultException, Exception
    {

        // The default status is replaced by the remote result. On failure the exception is
        // rethrown, so the default is never stored.
        ActiveDirectoryStatus adStatus = new ActiveDirectoryStatus();

        try
        {
            performanceLog("Calling GetActiveDirectoryFeatureStatus");
            adStatus = ActiveDirectoryRemoteCommands.getActiveDirectoryFeatureStatus();

            // SSO is forced off when MVE is in use and AD authentication is enabled. The adjusted
            // status is the one that gets stored.
            if (FrameworkProperties.useMVE  && adStatus.isAdAuthEnabled())
            {
                logger.error("MVE is enabled, so SSO is being disabled.");
                adStatus.setSsoEnabled(false);
            }

            performanceLog("GetADFeatureStatus Complete.");
            SystemPreferenceManager.getInstance().setActiveDirectoryStatus(adStatus);

            logger.info("Active Directory Authentication Enabled?:  " + adStatus.isAdAuthEnabled()
                    + "\nSingle Sign On Enabled?:  " + adStatus.isSsoEnabled());
        }
        catch (SOAPFaultException sfe)
        {
            String loginErrorMsg = LangStringResources.getString("security.ui.adconfig.error.getConfig");
            logger.error(loginErrorMsg);
            // Rethrown so that setActiveDirectoryStatus can show the user a message for the fault.
            throw sfe;
        }
        catch (Exception e)
        {
            logger.error("Unable to contact GetActiveDirectoryFeatureStatus web service");

            throw e;
        }

    }

    /**
     * Method to access the system locale of the client PC, captured on init.
     * 
     * @return the system locale
     */
    public Locale getClientPCLocale()
    {
        return this.clientPCLocale;
    }

    /**
     * Wraps the call that loads the Metasys feature status for the application.
     * This data is stored in the system preference manager for easy retrieval
     * 
     * @return FeatureStatus, the object representing the feature status of
     *         this application
     * 
     * @see SystemPreferenceManager
     */
    private FeatureStatus getFeatureStatus()
    {
        // On failure the default FeatureStatus is stored and returned, so callers never receive
        // null. The user is shown an error dialog.
        featureStatus = new FeatureStatus();

        try
        {
            performanceLog("Calling GetFeatureStatus");
            featureStatus = FeaturesRemoteCommands.getFeatureStatus();
        }
        catch (Exception e)
        {
            logger.error("Unable to contact FeatureStatus web service", e);
            JOptionPane.showMessageDialog(this, LangStringResources.getString("loginError"));
        }

        SystemPreferenceManager.getInstance().setFeatureStatus(featureStatus);

        return featureStatus;
    }

    /**
     * Reports expiring licenses as well as unlicensed ones.
     */
    public static void verifyLicensing()
    {
        verifyLicensing(true);
    }
    
    /**
     * Calls the WS to check the licenses for the application: the SCT license
     * in config mode, otherwise the device licenses if an online check is
     * required. Licenses that are not licensed or, if requested, are expiring
     * are shown in a dialog.
     * 
     * @param checkExpiring
     *            whether expiring licenses are reported as well
     */
    public static void verifyLicensing(boolean checkExpiring)
    {
        // A failed remote call is only logged. It leaves the list empty, so no dialog is shown for
        // that failure.
        ArrayList products = new ArrayList();
        if (MetasysProperties.serviceModeIsConfig())
        {
            try
            {
                // get license status for SCT
                License sctLS = ItemSupportWS.getSctLicense();
                products.add(sctLS);
            }
            catch (CommandExecutionException e1)
            {
                logger.error("Caught exception checking SCT license. " + e1.getMessage());
            }
        }
        else
        {            
            try
            {
                // In modes other than config, a device that needs no online check produces no
                // products and no dialog.
                if(MetasysProperties.onlineLicenseCheckRequired(MetasysProperties.getDevClassId()))
                {
                    // get license status for Device
                    products.addAll(DeviceWS.getDeviceSWMLicenseStatus());
                }
            }
            catch (CommandExecutionException e1)
            {
                logger.error("Caught exception checking online device license. " + e1.getMessage());
            }
        }

        ArrayList errorLicenses = new ArrayList();
        ArrayList expiringLicenses = new ArrayList();

        for(Object product : products)
        {
            try
            {
                // An element that is null, or whose status fields are missing, throws
                // NullPointerException. Such an element is reported as a failed license request
                // instead of stopping the loop.
                if(!((License)product).isLicensed())
                {
                    errorLicenses.add((License)product);
                }
                else if (checkExpiring && ((License)product).isExpiring())
                {
                    expiringLicenses.add((License)product);
                }
            }
            catch(NullPointerException ex)
            {
                errorLicenses.add(new License("License Request Failed"));
            }
        }

        // The dialog is shown only when there is something to report, kept on top and centred on
        // the main frame.
        if (!(errorLicenses.isEmpty()) || !(expiringLicenses.isEmpty()))
        {
            DialogExpired dialogExpired = new DialogExpired(errorLicenses, expiringLicenses);
            dialogExpired.setLocationRelativeTo(MetasysProperties.metasysFrame);
            dialogExpired.setAlwaysOnTop(true);
            dialogExpired.setVisible(true);
        }
    }
              
}
