package com.rennovio.metasys.ui.component.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 70 and 72: the user's preferences, and the programs they add to the Tools menu, saved at the site and read back. */
public class UserPreferencesTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** What the next login reads: the preferences loaded again from the site. */
    private static IUserPreferenceManager reloaded() {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        prefs.setDefaultPanelLayout(null);
        prefs.setApplications(new Vector<AdditionalToolsMenuItem>());
        assertTrue(prefs.loadLocalUserPreferences());
        return prefs;
    }

    @Test
    public void savedPreferencesAreReadBack() throws Exception {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        prefs.loadLocalUserPreferences();
        assertEquals(Integer.valueOf(1), prefs.getDefaultPanelLayout());
        prefs.setDefaultPanelLayout(4);
        prefs.setDetachNavTree(Boolean.TRUE);
        prefs.saveLocalUserPreferences();

        IUserPreferenceManager back = reloaded();
        assertEquals(Integer.valueOf(4), back.getDefaultPanelLayout());
        assertEquals(Boolean.TRUE, back.getDetachNavTree());
    }

    @Test
    public void addedToolsReachTheToolsMenuList() throws Exception {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        prefs.loadLocalUserPreferences();
        Vector<AdditionalToolsMenuItem> tools = new Vector<AdditionalToolsMenuItem>();
        tools.add(tool("Notes", "/usr/bin/true", true));
        tools.add(tool("Hidden", "/usr/bin/false", false));
        prefs.setApplications(tools);
        prefs.saveLocalUserPreferences();

        reloaded();
        Vector<AdditionalToolsMenuItem> listed = PreferencesUtil.getAllApplications();
        assertEquals(tools, listed);
        assertTrue(listed.get(0).getAvailableInToolsMenu());
        assertFalse(listed.get(1).getAvailableInToolsMenu());
    }

    private static AdditionalToolsMenuItem tool(String name, String path, boolean inToolsMenu) {
        AdditionalToolsMenuItem tool = new AdditionalToolsMenuItem();
        tool.setMenuItemName(name);
        tool.setExecutablePath(path);
        tool.setAvailableInToolsMenu(inToolsMenu);
        return tool;
    }
}
