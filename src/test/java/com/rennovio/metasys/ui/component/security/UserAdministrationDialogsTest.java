package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.FeaturesRemoteCommands;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * User administration through Tools > Administrator's own window and dialogs, behind the licence notice (a class
 * of its own: the login's user detail it reads turns on what UserAdministrationTest checks is off
 * before).
 */
public class UserAdministrationDialogsTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static List<String> userNames() throws Exception {
        List<String> names = new ArrayList<String>();
        for (SecurityUserModel user : SecurityAdminServiceWS.getAllUsers()) {
            names.add(user.getName());
        }
        return names;
    }

    /**
     * Tools > Administrator's own dialogs: Insert > New User's properties dialog saves a user the
     * site then lists; a click in a role's permission table and File > Save keep the permission at
     * the site; Edit > Account Disabled disables the new user, whose login the site then refuses.
     */
    @Test
    public void aNewUserThroughItsDialogARolesPermissionAndADisabledAccount() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SecurityUIFrame frame = openAdministrator();

        click(item(frame, "security.ui.menu.insert.newuser"));
        PropertiesPanel dialog = shown(PropertiesPanel.class);
        List<JPasswordField> passwords = Shown.all(dialog, JPasswordField.class);
        SwingUtilities.invokeAndWait(() -> {
            // name, description, minimum and maximum password length
            List<FixedSizeTextField> fields = Shown.all(dialog, FixedSizeTextField.class);
            fields.get(0).setText("dave");
            fields.get(2).setText("8");
            fields.get(3).setText("20");
            passwords.get(0).setText("Dave-pass-1");
            passwords.get(1).setText("Dave-pass-1");
        });
        click(Shown.button(dialog, LangStringResources.getString("common.ok")));
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        if (dialog.isShowing()) {
            fail("the new user's dialog stayed open: " + Shown.answer());
        }
        assertTrue(userNames().contains("dave"));

        // the Engineers role: its permission table's View permission of the first category
        select(frame, "Engineers");
        String engineers = SecurityDataModel.instance().getCurrentGroup().getId();
        List<Boolean> before = viewPermissions(engineers);
        UserPermissionTable table = null;
        for (UserPermissionTable t : Shown.all(frame, UserPermissionTable.class)) {
            table = t.isShowing() ? t : table;
        }
        UserPermissionTable shownTable = table;
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = shownTable.getCellRect(0, 2, true);
            shownTable.dispatchEvent(new MouseEvent(shownTable, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        click(item(frame, "security.ui.menu.file.save"));
        SwingUtilities.invokeAndWait(() -> { });
        // the category of the table's first row changed, and only that one
        List<Boolean> after = viewPermissions(engineers);
        int changed = 0;
        for (int c = 0; c < before.size(); c++) {
            changed += before.get(c).equals(after.get(c)) ? 0 : 1;
        }
        assertEquals(before + " " + after, 1, changed);

        select(frame, "dave");
        click(item(frame, "security.ui.menu.edit.accountdisabled"));
        SwingUtilities.invokeAndWait(() -> { });
        try {
            new LoginController().login("dave", "Dave-pass-1", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
            fail("a disabled account logged in");
        } catch (SOAPFaultException e) {
            assertEquals(LangStringResources.getString("accountDisabled"), new LoginPanel().getFailureMessage(e));
        }
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Edit > System Access of a role: a privilege added to its assigned list, then the window
     * closed and the question whether to save closed with its close control; the dialog stays
     * open, and after Cancel the role's dialog opened again shows the privileges it had.
     */
    @Test
    public void aRolesPrivilegesStayWhenTheSaveQuestionIsClosed() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SecurityUIFrame frame = openAdministrator();
        select(frame, "Engineers");

        click(item(frame, "security.ui.menu.edit.actionsets"));
        SystemAccessPermissions dialog = shown(SystemAccessPermissions.class);
        int assigned = assignedPrivileges(dialog);
        SwingUtilities.invokeAndWait(() -> {
            DualListManager<?> lists = Shown.all(dialog, DualListManager.class).get(0);
            Shown.all(lists, JList.class).get(0).setSelectedIndex(0);
            Shown.button(lists, LangStringResources.getString("security.ui.duallist.addText")).doClick();
        });
        assertEquals(assigned + 1, assignedPrivileges(dialog));
        SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals(LangStringResources.getString("security.ui.systemActionSetsChanged"), Shown.answer());
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(dialog.isShowing());

        click(Shown.button(dialog.getContentPane(), LangStringResources.getString("common.cancel")));
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        click(item(frame, "security.ui.menu.edit.actionsets"));
        SystemAccessPermissions again = shown(SystemAccessPermissions.class);
        assertEquals(assigned, assignedPrivileges(again));
        SwingUtilities.invokeAndWait(() -> {
            again.dispose();
            frame.dispose();
        });
    }

    /**
     * A role's permission changed, then the Views tab picked and the question whether to save
     * closed with its close control: the Users and Roles tab stays, and Insert > New User with it.
     */
    @Test
    public void theUserTabAndItsMenuStayWhenTheSaveQuestionIsClosed() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SecurityUIFrame frame = openAdministrator();
        select(frame, "Engineers");
        SwingUtilities.invokeAndWait(() -> {
            for (UserPermissionTable t : Shown.all(frame, UserPermissionTable.class)) {
                Rectangle cell = t.getCellRect(0, 2, true);
                if (t.isShowing()) {
                    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                            cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                }
            }
        });

        SwingUtilities.invokeLater(() -> frame.tabbedPanel.setSelectedIndex(1));
        assertEquals(LangStringResources.getString("security.ui.modifiedpermissionswarning"), Shown.answer());
        SwingUtilities.invokeAndWait(() -> { });
        int tab = frame.tabbedPanel.getSelectedIndex();
        boolean newUser = item(frame, "security.ui.menu.insert.newuser").isEnabled();
        // the change saved, so the next case finds no pending question
        click(item(frame, "security.ui.menu.file.save"));
        SwingUtilities.invokeAndWait(() -> frame.dispose());
        assertEquals(0, tab);
        assertTrue(newUser);
    }

    /** Logs in, keeps what the login and the program's start keep, and opens Tools > Administrator's window. */
    private SecurityUIFrame openAdministrator() throws Exception {
        server = StandInLogin.logIn("online");
        // as the login's security thread keeps the user's details
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // as the program's start reads the server's features
        MetasysFrame.featureStatus = FeaturesRemoteCommands.getFeatureStatus();
        SecurityUIFrame[] frame = new SecurityUIFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new SecurityUIFrame());
        SwingUtilities.invokeLater(() -> frame[0].setVisible(true));
        waitFor(frame[0]);
        return frame[0];
    }

    /** The number of privileges in the assigned list of the dialog's first tab. */
    private static int assignedPrivileges(SystemAccessPermissions dialog) throws Exception {
        int[] count = new int[1];
        SwingUtilities.invokeAndWait(() -> count[0] = Shown.all(dialog, DualListManager.class).get(0).getColumn2Contents().size());
        return count[0];
    }

    /** The View permission (action set 8) of each object category in the site's record of the role. */
    private static List<Boolean> viewPermissions(String role) throws Exception {
        SecurityRecordModel record = SecurityAdminServiceWS.getSecurityRecord(role, "group", "3", true);
        List<Boolean> permissions = new ArrayList<Boolean>();
        for (int category = 0; category <= 6; category++) {
            permissions.add(record.getPermission(category, 8));
        }
        return permissions;
    }

    private static void waitFor(Window w) throws InterruptedException {
        for (int i = 0; i < 100 && !w.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    private static <T extends Window> T shown(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /** The administration's menu item of that text. */
    private static JMenuItem item(SecurityUIFrame frame, String key) {
        String text = LangStringResources.getString(key);
        for (int m = 0; m < frame.menuBar.getMenuCount(); m++) {
            for (int i = 0; i < frame.menuBar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = frame.menuBar.getMenu(m).getItem(i);
                if (item != null && text.equals(item.getText())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Clicks the user or role of that name in the administration's tree. */
    private static void select(SecurityUIFrame frame, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = frame.userRolePanel.getTree();
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (o instanceof SecurityEntityModel && name.equals(((SecurityEntityModel) o).getName())) {
                    Rectangle at = tree.getPathBounds(path);
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                        tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, at.x + 2, at.y + 2, 1, false,
                                MouseEvent.BUTTON1));
                    }
                    return;
                }
            }
            throw new AssertionError("no " + name + " in the tree");
        });
    }
}
