package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Job 68: the administrator's users and roles, behind the licence notice. */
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
        String alice = SecurityAdminServiceWS.saveUserDetail(newUser("alice", "Alice-pass-1"), true);
        String bob = SecurityAdminServiceWS.saveUserDetail(newUser("bob", "Bob-pass-1"), true);
        assertNotEquals(alice, bob);
        assertTrue(userNames().containsAll(java.util.Arrays.asList("operator", "alice", "bob")));

        // A second user of the same name is refused by the site.
        try {
            SecurityAdminServiceWS.saveUserDetail(newUser("alice", "Other-pass-1"), true);
            fail("a second alice was saved");
        } catch (RemoteException expected) {
            // the program's save reports the site's refusal
        }

        // Alice joins the Engineers role.
        SecurityGroupModel engineers = null;
        for (SecurityGroupModel role : SecurityAdminServiceWS.getAllGroups()) {
            if ("Engineers".equals(role.getName())) {
                engineers = SecurityAdminServiceWS.getGroupDetail(role.getId());
            }
        }
        Collection<MetasysEntity> members = engineers.getUsers() == null ? new ArrayList<MetasysEntity>() : engineers.getUsers();
        MetasysUser member = new MetasysUser(alice, true, "alice");
        members.add(member);
        engineers.setUsers(members);
        SecurityAdminServiceWS.saveGroupDetail(engineers, null);

        Collection<?> saved = SecurityAdminServiceWS.getGroupDetail(engineers.getId()).getUsers();
        assertEquals(1, saved.size());
        assertEquals(alice, ((MetasysEntity) saved.iterator().next()).getId());
    }
}
