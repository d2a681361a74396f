/*
 * Logs in to a config-mode server, then exercises two operations and reads the results back
 * through getNavView. One test writes an integration XML file and runs
 * ImportIntegrationThread.doImport on the calling thread against a Floor1 node. The other builds a
 * two-node tree with an offline SD-2 under Site1 and plants a NavFrame in the director's static
 * navFrame field by reflection. It then runs RemoveFromSiteCmd with that frame as its target.
 * children() lists each child as "reference classId", and both tests check against that format.
 */
package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.imports.ImportIntegrationThread;
import com.rennovio.metasys.ui.wizard.imports.ImportThreadListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Import Integration and Remove From Site in config mode, behind the licence notice: an
 * exported integration file is imported under Floor1 by the import's own thread (its window only
 * shows the thread's progress), and two points of it are read back from the stand-in's tree. An
 * offline supervisory device (SD-2) is removed from the site by the program's command (its target,
 * the tree, needs a display).
 */
public class RemoveFromSiteCmdTest {

    /**
     * Two objects, of classes 165 and 168, are referenced under $$parent, and each sets property
     * 28 to a string. After import under Site1:SD-1/Floor1, $$parent.IMP-T is expected back as
     * Site1:SD-1/Floor1.IMP-T.
     */
    private static final String EXPORT = "<integration><potentialImportParents><node classid=\"176\"/></potentialImportParents>"
            + "<objects>"
            + "<object ref=\"$$parent.IMP-T\" classid=\"165\"><view id=\"1\"><group id=\"1\"><subGroup id=\"1\">"
            + "<property id=\"28\"><data><string>Imported temperature</string></data></property></subGroup></group></view></object>"
            + "<object ref=\"$$parent.IMP-F\" classid=\"168\"><view id=\"1\"><group id=\"1\"><subGroup id=\"1\">"
            + "<property id=\"28\"><data><string>Imported fan</string></data></property></subGroup></group></view></object>"
            + "</objects></integration>";

    private HttpServer server;

    /**
     * Both tests run with every permission granted. A fresh director is registered as the
     * factory's listener before its map is initialized.
     */
    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void integrationIsImportedUnderAFolder() throws Exception {
        File file = File.createTempFile("integration", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), EXPORT.getBytes(StandardCharsets.UTF_8));

        // The node gets class 176, the same class the export lists under potentialImportParents.
        DefaultNavNodeModel floor = node("Site1:SD-1/Floor1", "Floor1", "folder", 176);
        // doImport is called directly rather than through start(), so the import has finished when
        // the assertion runs.
        assertTrue(importer(floor, file).doImport());
        List<String> children = children("Site1:SD-1/Floor1");
        assertTrue(children.toString(), children.contains("Site1:SD-1/Floor1.IMP-T 165"));
        assertTrue(children.toString(), children.contains("Site1:SD-1/Floor1.IMP-F 168"));
    }

    @Test
    public void offlineDeviceIsRemovedFromTheSite() throws Exception {
        // the command's target is the tree, which needs a display
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Remove From Site on the offline SD-2 selected in the tree
        DefaultNavNodeModel site = node("Site1", "Site1", "site", 286);
        // SD-2 is marked offline and added under the site node, so the tree holds exactly one
        // child that the command can remove.
        DefaultNavNodeModel offline = node("Site1:SD-2", "SD-2", "device", 185);
        offline.setStatus(NavNode.OFFLINE_STATUS);
        site.add(offline);
        // The tree always reports the offline node as selected, whatever the actual selection is.
        final NavTreeView tree = new NavTreeView() {
            @Override
            public NavNode getSelectedNode() {
                return offline;
            }
        };
        tree.setModel(new DefaultTreeModel(site));
        NavFrame navFrame = new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        };
        // The field is static, so set(null, ...) replaces it for the whole program until another
        // test sets it again.
        Field directorNavFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        directorNavFrame.setAccessible(true);
        directorNavFrame.set(null, navFrame);
        // Checks that the server lists SD-2 under Site1 first, so the later absence shows a
        // removal.
        assertTrue(children("Site1").contains("Site1:SD-2 185"));
        RemoveFromSiteCmd remove = new RemoveFromSiteCmd();
        remove.setTarget(navFrame);
        remove.execute();
        // The command must remove SD-2 both on the server and from the local tree model.
        assertFalse(children("Site1").contains("Site1:SD-2 185"));
        assertEquals("the device is gone from the tree", 0, site.getChildCount());
    }

    /**
     * The last two constructor arguments are null. The proxy listener returns null for every call,
     * so the thread's progress reports go nowhere.
     */
    private static ImportIntegrationThread importer(DefaultNavNodeModel selection, File file) {
        ImportIntegrationThread thread = new ImportIntegrationThread(selection, file, null, null);
        // the import window follows the progress
        thread.setParent((ImportThreadListener) Proxy.newProxyInstance(ImportThreadListener.class.getClassLoader(),
                new Class<?>[] {ImportThreadListener.class}, (Object proxy, Method method, Object[] args) -> null));
        return thread;
    }

    /**
     * Reads one level below the reference in the Hardware view, building one string per child, for
     * example "Site1:SD-1/Floor1.IMP-T 165".
     */
    private static List<String> children(String reference) throws Exception {
        List<String> children = new ArrayList<String>();
        for (Node child : ItemMonitoringAndCommandingWS.getNavView(reference, "Hardware", 0, 1, false, -1, "").getNode()) {
            children.add(child.getReference() + " " + child.getClassId());
        }
        return children;
    }

    private static DefaultNavNodeModel node(String reference, String name, String type, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setType(type);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }
}
