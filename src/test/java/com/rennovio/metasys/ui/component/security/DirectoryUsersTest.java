/*
 * Two GUI tests of user administration. The first loads users, roles and navigation views into
 * SecurityDataModel's shared instance and finds the directory user. It then opens PropertiesPanel
 * for that user, moves Engineers into the user's roles, presses OK, and confirms the save by
 * reading the role's members back from the site. The second opens ActiveDirectoryConfigDlg, tries
 * to save an empty new service account, and checks the refusal and that the account table is
 * unchanged. Both skip when headless. stop runs after each test and stops whichever server that
 * test started.
 */
package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * User administration's directory users, behind the licence notice: with directory
 * authentication on, the stand-in's directory user is listed among the site's users, and its
 * Properties dialog shows it in its role; added to a second role there (Add, OK), it is listed in
 * that role too.
 */
public class DirectoryUsersTest {

    /**
     * Stays null when Assume skips a test before login, hence the null check in stop.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Accepts SecurityEntityModel or MetasysEntity elements; any other element type fails the
     * cast. The TreeSet sorts the names and drops duplicates, so Operators, Engineers, Operators
     * becomes Engineers, Operators, and comparisons do not depend on list order.
     */
    private static List<String> names(Collection<?> entities) {
        List<String> names = new ArrayList<String>();
        for (Object e : entities) {
            names.add(e instanceof SecurityEntityModel ? ((SecurityEntityModel) e).getName() : ((MetasysEntity) e).getName());
        }
        return new ArrayList<String>(new TreeSet<String>(names));
    }

    @Test
    public void directoryUserListedInItsRoleAndAddedToAnother() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // as the login's security thread keeps the user's details
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // as the program's start asks the site for its directory sign-in (MetasysFrame.initUI)
        MetasysFrame.initActiveDirectoryConfiguration();
        // as the administration's frame loads its users, roles and navigation views
        SecurityUIFrame.populateSecurityEntities();
        // The views are set after populateSecurityEntities, following the same order as the lines
        // above, before any user is chosen.
        SecurityDataModel.instance().setViews(SecurityAdminServiceWS.getAdminNavViews("", true), true);
        // The loop keeps the last directory user it meets; if there is none, this stays null and
        // getName below throws a NullPointerException.
        SecurityUserModel directoryUser = null;
        for (SecurityUserModel user : SecurityDataModel.instance().getUsers()) {
            if (user.isActiveDirectoryUser()) {
                directoryUser = user;
            }
        }
        assertEquals("jsmith@SITE", directoryUser.getName());

        // the user selected in the administration's tree, and its Properties dialog opened
        SecurityDataModel.instance().setCurrentUser(directoryUser);
        // Opened with invokeLater so this thread can go on to find the panel; the constructor's
        // checked exceptions are rethrown unchecked because a Runnable cannot throw them.
        SwingUtilities.invokeLater(() -> {
            try {
                new PropertiesPanel(null, false).setVisible(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        UserRolesPanel roles = Shown.find(UserRolesPanel.class);
        @SuppressWarnings("unchecked")
        DualListManager<SecurityEntityModel> lists = Shown.all(roles, DualListManager.class).get(0);
        assertEquals(Arrays.asList("Operators"), names(lists.getColumn2Contents()));

        SwingUtilities.invokeAndWait(() -> {
            // The first JList is taken as the available roles; elements are matched by toString,
            // and if Engineers is missing nothing is selected and the later assertion fails.
            JList<?> available = Shown.all(roles, JList.class).get(0);
            for (int i = 0; i < available.getModel().getSize(); i++) {
                if (available.getModel().getElementAt(i).toString().equals("Engineers")) {
                    available.setSelectedIndex(i);
                }
            }
            // The Add button's label is the localized add text followed by " ->", so a change to
            // either part breaks this lookup.
            Shown.button(roles, LangStringResources.getString("common.add") + " ->").doClick();
        });
        assertEquals(Arrays.asList("Engineers", "Operators"), names(lists.getColumn2Contents()));
        PropertiesPanel dialog = (PropertiesPanel) SwingUtilities.getWindowAncestor(roles);
        SwingUtilities.invokeLater(() -> Shown.button(dialog.getContentPane(), LangStringResources.getString("common.ok")).doClick());
        // Waits up to about 10 seconds for OK to close the dialog; if it is still open, the save
        // was refused and the failure message carries the message the dialog shows.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        if (dialog.isShowing()) {
            fail("the user was not saved: " + Shown.answer());
        }

        SecurityGroupModel engineers = null;
        // Reads the roles from the site again rather than from SecurityDataModel, so the check
        // covers what was actually saved.
        for (SecurityGroupModel role : SecurityAdminServiceWS.getAllGroups()) {
            if ("Engineers".equals(role.getName())) {
                engineers = role;
            }
        }
        assertNotNull("the site's roles list Engineers", engineers);
        assertEquals(Arrays.asList("jsmith@SITE"), names(SecurityAdminServiceWS.getGroupDetail(engineers.getId()).getUsers()));
    }

    /**
     * The directory settings' dialog: Add opens a new service account, and Save with its fields
     * left empty is refused with the dialog's message; the account stays open and none is added.
     */
    @Test
    public void anEmptyNewServiceAccountIsRefused() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        SwingUtilities.invokeLater(() -> {
            try {
                new ActiveDirectoryConfigDlg(null, false).setVisible(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ActiveDirectoryConfigDlg settings = Shown.find(ActiveDirectoryConfigDlg.class);
        JTable accounts = Shown.all(settings.getContentPane(), JTable.class).get(0);
        // Taken before Add so the final count shows whether any account was added.
        int before = accounts.getRowCount();

        // Add opens ServiceAccountDlg, so it is pressed with invokeLater and the new dialog is
        // looked up afterwards.
        SwingUtilities.invokeLater(() -> Shown.button(settings.getContentPane(), LangStringResources.getString("common.add")).doClick());
        ServiceAccountDlg account = Shown.find(ServiceAccountDlg.class);
        SwingUtilities.invokeLater(() -> Shown.button(account.getContentPane(), LangStringResources.getString("common.save")).doClick());
        assertEquals("Passwords may not be empty.", Shown.answer());
        // The refusal leaves the account dialog open for correction.
        assertTrue(account.isShowing());

        SwingUtilities.invokeAndWait(() -> Shown.button(account.getContentPane(), LangStringResources.getString("common.cancel")).doClick());
        // Cancel's dialog may close after invokeAndWait returns, so the test polls for about 10
        // seconds before asserting.
        for (int i = 0; i < 100 && account.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(account.isShowing());
        assertEquals(before, accounts.getRowCount());
        // Disposed on the event thread so no settings window is left open for later tests.
        SwingUtilities.invokeAndWait(() -> settings.dispose());
    }
}
