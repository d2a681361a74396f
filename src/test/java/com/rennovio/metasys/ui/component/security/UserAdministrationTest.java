package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The administrator's users and roles, behind the licence notice. */
public class UserAdministrationTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    private static SecurityUserModel newUser(String name, String password) {
        MetasysUser user = new MetasysUser();
        user.setName(name);
        user.getUserProperties().setPassword(password);
        // Only the name and password are set; everything else keeps the new MetasysUser's
        // defaults.
        return new DefaultSecurityUserModel(user);
    }

    private static List<String> userNames() throws Exception {
        List<String> names = new ArrayList<String>();
        for (SecurityUserModel user : SecurityAdminServiceWS.getAllUsers()) {
            names.add(user.getName());
        }
        return names;
    }

    @Test
    public void usersAddedAndARoleChanged() throws Exception {
        server = StandInLogin.logIn("online");
        // Each save returns the new user's id, and the two ids must differ.
        String alice = SecurityAdminServiceWS.saveUserDetail(newUser("alice", "Alice-pass-1"), true);
        String bob = SecurityAdminServiceWS.saveUserDetail(newUser("bob", "Bob-pass-1"), true);
        assertNotEquals(alice, bob);
        // "operator" is the user the login itself used.
        assertTrue(userNames().containsAll(java.util.Arrays.asList("operator", "alice", "bob")));

        // A second user of the same name is refused by the site.
        try {
            // The site refuses a second user with the same name, and the save reports that as a
            // RemoteException.
            SecurityAdminServiceWS.saveUserDetail(newUser("alice", "Other-pass-1"), true);
            fail("a second alice was saved");
        } catch (RemoteException expected) {
            // the program's save reports the site's refusal
        }

        // Alice joins the Engineers role.
        SecurityGroupModel engineers = null;
        for (SecurityGroupModel role : SecurityAdminServiceWS.getAllGroups()) {
            if ("Engineers".equals(role.getName())) {
                // The role's detail is fetched by id. If several roles are named Engineers, the
                // last one wins; if none is, engineers stays null.
                engineers = SecurityAdminServiceWS.getGroupDetail(role.getId());
            }
        }
        // A role without members may have no user collection at all, so an empty list is used
        // instead.
        Collection<MetasysEntity> members = engineers.getUsers() == null ? new ArrayList<MetasysEntity>() : engineers.getUsers();
        MetasysUser member = new MetasysUser(alice, true, "alice");
        members.add(member);
        engineers.setUsers(members);
        SecurityAdminServiceWS.saveGroupDetail(engineers, null);

        Collection<?> saved = SecurityAdminServiceWS.getGroupDetail(engineers.getId()).getUsers();
        // Exactly one member after the save means the role had none before, and Alice is that
        // member.
        assertEquals(1, saved.size());
        assertEquals(alice, ((MetasysEntity) saved.iterator().next()).getId());
    }

    private static List<String> viewIds(Collection<?> views) {
        List<String> ids = new ArrayList<String>();
        for (Object view : views) {
            ids.add(((ObjectView) view).getUniqueId());
        }
        // Sorted so that comparisons do not depend on the order in which the site returns the
        // views.
        java.util.Collections.sort(ids);
        return ids;
    }

    /**
     * The navigation views' permissions: the user detail of the login turns them on; on the
     * administration's Views tab a role is granted one view, then on a user's Views tab the user gets
     * both (one of them the view the Views tab fetched in detail), each saved and read back.
     */
    @Test
    public void navigationViewsGrantedToARoleAndAUser() throws Exception {
        server = StandInLogin.logIn("online");
        // The flag is off until the login's user detail is read and kept by the next line.
        assertFalse(SecurityAdminServiceWS.isNavViewPermissionsSupported);
        // as the login's security thread keeps the user's details
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        assertTrue(SecurityAdminServiceWS.isNavViewPermissionsSupported);
        // The model's users and roles are loaded before the Views tab uses them.
        SecurityUIFrame.populateSecurityEntities();
        String engineers = null;
        for (SecurityGroupModel role : SecurityAdminServiceWS.getAllGroups()) {
            if ("Engineers".equals(role.getName())) {
                engineers = role.getId();
            }
        }

        // the Views tab: the second view, granted to no one yet, granted to the Engineers role
        SecurityDataModel model = SecurityDataModel.instance();
        model.setViews(SecurityAdminServiceWS.getAdminNavViews("", true), true);
        List<String> all = viewIds(model.getMetasysNavViews());
        // The site serves exactly two navigation views.
        assertEquals(2, all.size());
        ObjectView second = (ObjectView) model.getMetasysNavViews().toArray()[1];
        assertFalse(second.getAssigned());
        MetasysNavView view = SecurityAdminServiceWS.getNavViewDetail(second.getUniqueId(), second.getClassId(), second.getClassVersion());
        view.copy(second);
        model.setCurrentView(view);
        // No one held the view before (checked just above), so inverting the permission grants it
        // to the Engineers role.
        model.getCurrentViewSecurityRecord().invertPermissions(engineers, false);
        model.saveAccessPermissions();
        // After the save, the record no longer counts as modified, and the view is now marked as
        // assigned.
        assertFalse(model.getCurrentViewSecurityRecord().isModified());
        assertTrue(((ObjectView) model.getMetasysNavViews().toArray()[1]).getAssigned());
        assertEquals(Arrays.asList(second.getUniqueId()), viewIds(SecurityAdminServiceWS.getGroupDetail(engineers).getViews()));
        // the operator, granted the first view alone and in no role of the second, is offered the first only
        List<String> offered = new ArrayList<String>();
        for (NavigationView offer : ItemMonitoringAndCommandingWS.getNavViewList("", false, 1).getNavigationViews()) {
            offered.add(offer.getId());
        }
        assertTrue(offered.toString(), offered.contains(all.get(0)) && !offered.contains(all.get(1)));
        // The current view is cleared so that the user's Views tab below is not tied to it.
        model.setCurrentView(null);

        // a user's Views tab: both views moved to the assigned list, then saved
        String carol = SecurityAdminServiceWS.saveUserDetail(newUser("carol", "Carol-pass-1"), true);
        // Loaded again so that the new user is among the entities.
        SecurityUIFrame.populateSecurityEntities();
        model.setCurrentUser(SecurityAdminServiceWS.getUserDetail(carol, "0,1,2,3,4,5"));
        // A new user starts with no views.
        assertEquals(0, new UserViewsPanel().getCurrentViews().size());
        // The copy is taken before the change; it is the unchanged state the save is given.
        SecurityEntityModel unchanged = (SecurityEntityModel) model.getCurrentUser().clone();
        model.getCurrentUser().setViews(model.getMetasysNavViews());
        model.saveCurrentObjectProperties(unchanged);
        SecurityUserModel saved = SecurityAdminServiceWS.getUserDetail(carol, "0,1,2,3,4,5");
        assertEquals(all, viewIds(saved.getViews()));
        model.setCurrentUser(saved);
        assertEquals(all, viewIds(new UserViewsPanel().getCurrentViews()));

        MetasysNavView read = SecurityAdminServiceWS.getNavViewDetail(second.getUniqueId(), second.getClassId(), second.getClassVersion());
        // Read back from the view itself: its role is Engineers and its user is Carol.
        assertEquals(engineers, read.getRoles().getRoles().iterator().next().getId());
        assertEquals(carol, read.getUsers().getUsers().iterator().next().getId());
    }
}
