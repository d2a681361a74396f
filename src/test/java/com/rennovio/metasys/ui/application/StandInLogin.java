package com.rennovio.metasys.ui.application;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.MetasysDictionaryLibrary;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.sun.net.httpserver.HttpServer;

import siteserver.SiteServer;

/**
 * For the tests of what the program offers online or in config mode, which begin behind the program's licence
 * notice: starts the site stand-in on a free local port, sets the program up against it as
 * ApplicationRunner does in the service mode asked for, and logs in as the stand-in's operator
 * through the program's own LoginController, as the login panel does.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /** The arguments the last set-up set the program up with. */
    static ApplicationArgs applicationArgs;

    /**
     * The running stand-in (stop it after the test); the session token is in MetasysProperties.
     * Start arguments after the mode (a start item, a viewer key) go to the set-up as well.
     */
    public static HttpServer logIn(String serviceMode, String... start) throws Exception {
        HttpServer server = setUp(serviceMode, start);
        // The names and password are kept in FrameworkProperties as well as passed to the
        // controller below.
        FrameworkProperties.enteredUsername = "operator";
        FrameworkProperties.userName = "operator";
        FrameworkProperties.password = "site-operator";
        new LoginController().login("operator", "site-operator", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
        return server;
    }

    /** Starts the stand-in and sets the program up against it as logIn does, up to the login (stop the stand-in after the test). */
    public static HttpServer setUp(String serviceMode, String... start) throws Exception {
        // Port 0 lets the system pick a free port; the address below reads it back.
        HttpServer server = new SiteServer().start(0);
        // The host and port and the mode come first, then the start arguments. For example,
        // {Floor1's reference, "EventViewer"} makes four arguments.
        String[] args = new String[2 + start.length];
        args[0] = server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        args[1] = serviceMode;
        System.arraycopy(start, 0, args, 2, start.length);
        // These are kept so a test can hand the start on to a director.
        applicationArgs = ApplicationRunner.setUp(args);
        // as the program's MetasysComponentDirector does when MetasysFrame creates it, before the login
        DictionaryUtil.setDictionaryLibrary(new MetasysDictionaryLibrary());
        return server;
    }

    /**
     * Logs in as logIn does, then, as the login's security thread does before the main screen begins
     * device messaging, keeps the user's details and security record, and begins messaging (stop it
     * with OSServicesFactory.getClientOSServices().stopMessaging()).
     */
    public static HttpServer logInAndBeginMessaging(String serviceMode, String... start) throws Exception {
        HttpServer server = logIn(serviceMode, start);
        // The user and security record are set before messaging begins, in the order the security
        // thread uses.
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        OSServicesFactory.getClientOSServices().beginMessaging();
        return server;
    }
}
