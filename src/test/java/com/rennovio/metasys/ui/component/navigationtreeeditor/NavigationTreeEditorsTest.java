package com.rennovio.metasys.ui.component.navigationtreeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerViewModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.DefaultUserNavigationViewModel;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The navigation tree editors in config mode, behind the licence notice (their views' drop targets
 * need a display, so their models are driven as the views drive them): two points dragged into a
 * user navigation view and saved are in the view's tree read back; in the All Items organizer two
 * controllers of a supervisory device change places, and the saved order (each item's object
 * order) is the order the organizer loads next, and so is the site's order of its devices (its own
 * file), which the next read of the site's tree applies. Online, two points dragged into the view and saved
 * (the server's user-view call) are in its tree read back, and the site's order is saved through the
 * server's organizing call.
 */
public class NavigationTreeEditorsTest {

    private static final String VIEW = "Site1:SD-2/Operator-View";
    private HttpServer server;

    private void logIn(String serviceMode) throws Exception {
        server = StandInLogin.logIn(serviceMode);
        MetasysProperties.setArchiveName("Site1");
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
    public void userViewAndAllItemsAreEditedAndSaved() throws Exception {
        logIn("config");
        // the user navigation tree editor's model, as its view loads the navigation view's tree
        DefaultUserNavigationViewModel view = new DefaultUserNavigationViewModel();
        view.setRoot(NavigationTreeUtils.getUserView(VIEW));
        view.setOriginalReference(VIEW);
        Node root = (Node) view.getRoot();
        // The view starts empty, so the read-back tree holds only the two points dragged in.
        assertEquals(0, view.getChildCount(root));
        // two points dragged into it from the navigation tree, then saved
        assertTrue(view.dragReference(new NavNode[] {point("ZN-T"), point("FAN-S")}, new TreePath(root), -1));
        // This save finishes before it returns; the organizer's save below runs on and reports
        // through its listener.
        assertEquals(SaveStatus.SUCCESS, view.saveTreeData());
        assertEquals(Arrays.asList("Site1:SD-1/Floor1.ZN-T", "Site1:SD-1/Floor1.FAN-S"), references(NavigationTreeUtils.getUserView(VIEW)));

        // the All Items organizer's model: the supervisory device's two controllers change places
        AllItemsOrganizerViewModel organizer = new AllItemsOrganizerViewModel();
        // The latch is released when the save finishes; failures records how many items failed to
        // save.
        final CountDownLatch saved = new CountDownLatch(1);
        final List<Integer> failures = new ArrayList<Integer>();
        organizer.setObjectOrderSaveListener(new IObjectOrderSaveListener() {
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
        TreePath device = devicePath(organizer);
        List<String> before = references((Node) device.getLastPathComponent());
        // VAV-2 must be directly after VAV-1, so one move up makes the two change places.
        assertEquals(before.indexOf("Site1:SD-1/VAV-1") + 1, before.indexOf("Site1:SD-1/VAV-2"));
        organizer.moveUp(new TreePath[] {device.pathByAddingChild(child((Node) device.getLastPathComponent(), "Site1:SD-1/VAV-2"))});
        // The save returns IN_PROGRESS; the test waits up to 10 seconds for it to finish, then
        // expects no failures.
        assertEquals(SaveStatus.IN_PROGRESS, organizer.saveTreeData());
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0), failures);

        List<String> expected = new ArrayList<String>(before);
        Collections.swap(expected, before.indexOf("Site1:SD-1/VAV-1"), before.indexOf("Site1:SD-1/VAV-2"));
        // A new organizer loads the saved order, not the order held by the one that saved it.
        assertEquals(expected, references((Node) devicePath(new AllItemsOrganizerViewModel()).getLastPathComponent()));
    }

    @Test
    public void siteOrderIsSavedAndApplied() throws Exception {
        logIn("config");
        siteOrder();
    }

    /**
     * The site's devices in the organizer: their order is the site's own file, which the next read
     * of the site's tree applies.
     */
    private static void siteOrder() throws Exception {
        AllItemsOrganizerViewModel organizer = new AllItemsOrganizerViewModel();
        organizer.loadTreeData();
        Node site = (Node) organizer.getRoot();
        List<String> before = references(site);
        // Moves SD-2 up one place among the site's devices.
        organizer.moveUp(new TreePath[] {new TreePath(new Object[] {site, child(site, "Site1:SD-2")})});
        assertEquals(SaveStatus.SUCCESS, organizer.saveTreeData());
        List<String> expected = new ArrayList<String>(before);
        // The expected order takes SD-2 out and puts it one place earlier; for example [SD-1,
        // SD-2] becomes [SD-2, SD-1]. SD-2 must not already be first, or the index is -1 and add
        // throws.
        expected.add(before.indexOf("Site1:SD-2") - 1, expected.remove(before.indexOf("Site1:SD-2")));
        // The site's tree read straight from the service applies the saved order, as does the next
        // organizer's load.
        assertEquals(expected, references(ItemMonitoringAndCommandingWS.getNavView(site.getReference(), "Hardware", 52, 1, false, -1, "")));
        AllItemsOrganizerViewModel next = new AllItemsOrganizerViewModel();
        next.loadTreeData();
        assertEquals(expected, references((Node) next.getRoot()));
    }

    @Test
    public void userViewIsSavedOnline() throws Exception {
        // online the editor saves the view's tree through the server's user-view call
        logIn("online");
        DefaultUserNavigationViewModel view = new DefaultUserNavigationViewModel();
        view.setRoot(NavigationTreeUtils.getUserView(VIEW));
        view.setOriginalReference(VIEW);
        Node root = (Node) view.getRoot();
        assertTrue(view.dragReference(new NavNode[] {point("OA-T"), point("DA-T")}, new TreePath(root), -1));
        assertEquals(SaveStatus.SUCCESS, view.saveTreeData());
        assertEquals(Arrays.asList("Site1:SD-1/Floor1.OA-T", "Site1:SD-1/Floor1.DA-T"), references(NavigationTreeUtils.getUserView(VIEW)));
        // and the organizer's site order through the server's organizing call
        siteOrder();
    }

    /** The supervisory device's path in the organizer's tree, loaded with its children as on its expansion. */
    private static TreePath devicePath(AllItemsOrganizerViewModel organizer) throws Exception {
        // Loading replaces the tree, and the device's children are loaded as its expansion loads
        // them.
        organizer.loadTreeData();
        Node root = (Node) organizer.getRoot();
        TreePath device = new TreePath(new Object[] {root, child(root, "Site1:SD-1")});
        organizer.loadChildNodes(device);
        return device;
    }

    private static NavNode point(String name) {
        // Each point's reference is formed as Site1:SD-1/Floor1.<name>.
        DefaultNavNodeModel point = new DefaultNavNodeModel("Site1:SD-1/Floor1." + name, name);
        point.setClassId(165);
        point.setType("object");
        return point;
    }

    /**
     * Returns the first child with the given reference, and fails naming the parent when there is
     * none.
     */
    private static Node child(Node parent, String reference) {
        for (Object c : parent.getNode()) {
            if (reference.equals(((Node) c).getReference())) {
                return (Node) c;
            }
        }
        throw new AssertionError(reference + " not under " + parent.getReference());
    }

    private static List<String> references(Node parent) {
        List<String> references = new ArrayList<String>();
        // A node without children gives an empty list rather than failing.
        if (parent.getNode() != null) {
            for (Object c : parent.getNode()) {
                references.add(((Node) c).getReference());
            }
        }
        return references;
    }
}
