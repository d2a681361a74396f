package com.rennovio.metasys.ui.application;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.MetasysDictionaryLibrary;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.sun.net.httpserver.HttpServer;

import siteserver.SiteServer;

/**
 * For the tests of jobs offered online or in config mode, which begin behind the program's licence
 * notice: starts the site stand-in on a free local port, sets the program up against it as
 * ApplicationRunner does in the service mode asked for, and logs in as the stand-in's operator
 * through the program's own LoginController, as the login panel does.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /** The running stand-in (stop it after the test); the session token is in MetasysProperties. */
    public static HttpServer logIn(String serviceMode) throws Exception {
        HttpServer server = new SiteServer().start(0);
        ApplicationRunner.setUp(new String[] {
                server.getAddress().getHostString() + ":" + server.getAddress().getPort(), serviceMode });
        // as the program's MetasysComponentDirector does when MetasysFrame creates it, before the login
        DictionaryUtil.setDictionaryLibrary(new MetasysDictionaryLibrary());
        FrameworkProperties.enteredUsername = "operator";
        FrameworkProperties.userName = "operator";
        FrameworkProperties.password = "site-operator";
        new LoginController().login("operator", "site-operator", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
        return server;
    }
}
