package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Facility > MUI Config > Spaces Tree Editor in config mode, behind the licence notice (the
 * editor's view needs a display for its drop target, so its model is driven as the view drives
 * it): the site the command offers opens with its top space and the two buildings in it; two new
 * spaces added under it and saved are in the site's spaces tree the editor loads next, after the
 * two.
 */
public class SpacesTreeEditorTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
        // the user's security record, as the login's security thread keeps it (views are offered by it)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        // The director's private static navFrame is set by reflection to a new NavFrame, as no
        // main window is built here.
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame());
    }

    @After
    public void stop() {
        // The server is null when the login itself failed.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void twoSpacesAreAddedAndSaved() throws Exception {
        // the one site that keeps spaces, as the editor's command asks for it
        String[] sites = ArchiveWS.getSiteDirectorsWhoSupportSpacesAndEquipment("Site1");
        // Exactly one site is offered, and the test opens it.
        assertArrayEquals(new String[] {"Site1:Site1"}, sites);
        // The editor opens the site through its director's reference followed by "/$site".
        String site = sites[0] + "/$site";
        SpacesTreeViewModel model = new SpacesTreeViewModel();
        final CountDownLatch saved = new CountDownLatch(1);
        final List<Integer> failures = new ArrayList<Integer>();
        model.setObjectOrderSaveListener(new IObjectOrderSaveListener() {
            public void updateProgress(int percentComplete) {
            }

            public void onSaveSucceeded(String objectReference) {
            }

            public void onSaveFinished(HashMap<String, Integer> failed, int totalCount) {
                failures.add(failed.size());
                saved.countDown();
            }

            public void failedToSaveXMLFile(String filePath) {
            }
        });
        TreePath campus = campus(model, site);
        assertEquals(Arrays.asList("Site1:Site1/Campus.Building-A", "Site1:Site1/Campus.Building-B"), references(campus));

        for (String name : new String[] {"Building-C", "Building-D"}) {
            // With index -1 each new space is placed after the two buildings already there.
            assertTrue(model.addNewSpace(name, null, campus, -1) != null);
        }
        // the new spaces are told to the tree on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        // The save returns IN_PROGRESS; the test waits up to 10 seconds for it to finish, then
        // expects no failures.
        assertEquals(SaveStatus.IN_PROGRESS, model.saveTreeData());
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0), failures);

        assertEquals(Arrays.asList("Site1:Site1/Campus.Building-A", "Site1:Site1/Campus.Building-B", "Site1:Site1/Campus.Building-C",
                "Site1:Site1/Campus.Building-D"), references(campus(new SpacesTreeViewModel(), site)));
    }

    /** The site's top space in the editor's tree, as the editor loads the site. */
    private static TreePath campus(SpacesTreeViewModel model, String site) throws Exception {
        model.loadTreeData(site);
        Node root = (Node) model.getRoot();
        assertEquals(site, root.getReference());
        // The top space must be the root's first child.
        Node campus = root.getNode().iterator().next();
        assertEquals("Site1:Site1/Campus", campus.getReference());
        return new TreePath(new Object[] {root, campus});
    }

    private static List<String> references(TreePath path) {
        List<String> references = new ArrayList<String>();
        // The space must have children; unlike the other editor test's helper, there is no null
        // check here.
        for (Object c : ((Node) path.getLastPathComponent()).getNode()) {
            references.add(((Node) c).getReference());
        }
        return references;
    }
}
