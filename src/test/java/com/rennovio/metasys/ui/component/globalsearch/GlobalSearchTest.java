/*
 * Checks global search and saved object lists against a local HTTP server that StandInLogin starts
 * once for the class, with device messaging begun; teardown stops messaging and then the server.
 * The search helper runs each provider SearchProviderFactory builds for one device location and
 * gathers results through a completion listener. The first test builds a GlobalSearch list from
 * those results by hand, then saves, lists, opens and deletes it through the file services,
 * checking each answer's read-error code. The second test drives the real view and polls its
 * labels, so it is skipped when there is no display.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.domain.objlist.FilterDef;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.domain.objlist.ObjListParent;
import com.rennovio.domain.objlist.ObjListResults;
import com.rennovio.domain.objlist.ObjListType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.OpenObjListCmd;
import com.rennovio.metasys.command.remote.FileAndDirectoryServices;
import com.rennovio.metasys.command.remote.ObjListServices;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.filedlg.FileAndDirectoryUtils;
import com.rennovio.metasys.ui.component.searchitems.ISearchProvider;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEvent;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEventListener;
import com.rennovio.metasys.ui.component.searchitems.SearchFilter;
import com.rennovio.metasys.ui.component.searchitems.SearchProviderFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Global search and object lists, offered online: behind the licence notice, after an
 * online login with device messaging begun, the search providers the global search view's
 * controller starts search the stand-in's items; the object list of a search is saved, listed,
 * opened and deleted through the services the save, open and delete commands use.
 */
public class GlobalSearchTest {

    /**
     * Shared by both tests: set once in logIn and stopped in stop.
     */
    private static HttpServer server;

    /**
     * Runs once before the tests: logs in online, begins messaging and keeps the returned server
     * so stop can shut it.
     */
    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        // Messaging stops first; server.stop(0) then closes the server at once, waiting zero
        // seconds for open exchanges.
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    /**
     * The single search location: node Site1:SD-1 shown as SD-1, class id 185, type device, view
     * type Hardware, the same reference, class and type the object list's parent is given by hand
     * below.
     */
    private static DefaultNavNodeModel device() {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        device.setClassId(185);
        device.setType("device");
        device.setViewType("Hardware");
        return device;
    }

    /** The results of the providers for a search of the device, with the controller's filter (extensions excluded). */
    private static List<SearchResult> search(String text) throws InterruptedException {
        // Filled only by the listener; final so the anonymous class can capture it.
        final List<SearchResult> results = new ArrayList<SearchResult>();
        SearchCompletedEventListener listener = new SearchCompletedEventListener() {
            // Each completion event appends the results of its source, so with several providers
            // the list joins them in the order the events fire.
            public void seachCompleted(SearchCompletedEvent event) {
                results.addAll(event.getSource().getSearchResults());
            }
        };
        List<NavNode> locations = new ArrayList<NavNode>();
        locations.add(device());
        // Each provider's run is called directly on this thread, one after another, and the list
        // is returned only after the last run returns, so it holds whatever the listener added by
        // then.
        for (ISearchProvider provider : SearchProviderFactory.createSearchProviders(
                new SearchFilter(text, true, true, locations, 101, false), listener)) {
            provider.run();
        }
        return results;
    }

    /**
     * Sorted so the assertions do not depend on provider or result order; for example, results
     * ZN-T then ZN-SP give [ZN-SP, ZN-T].
     */
    private static List<String> names(List<SearchResult> results) {
        List<String> names = new ArrayList<String>();
        for (SearchResult result : results) {
            names.add(result.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchFindsTheZonePointsAndItsListIsSavedOpenedAndDeleted() throws Exception {
        List<SearchResult> found = search("ZN");
        assertEquals("[ZN-SP, ZN-T]", names(found).toString());
        // found is unsorted, but both matches share the prefix Site1:SD-1/Floor1.ZN-, so this
        // holds whichever result comes first.
        assertTrue(found.get(0).getReference().startsWith("Site1:SD-1/Floor1.ZN-"));
        // A text with no match gives an empty list, not an error.
        assertEquals(0, search("XYZ").size());

        // the object list, as the view builds it from its scope and results
        GlobalSearch list = new GlobalSearch();
        // The filter's name carries the search text, which is checked again after the list is
        // reopened.
        FilterDef filter = new FilterDef();
        filter.setName("ZN");
        list.setTheFilter(filter);
        ObjListParent device = new ObjListParent();
        device.setName("SD-1");
        device.setReference("Site1:SD-1");
        device.setType(new ObjListType());
        device.getType().setType(185);
        device.getType().setTypeStr("device");
        list.getTheParents().add(device);
        // One ObjListResults per result, kept in found's order, which is why the reopened list's
        // first result is compared with found.get(0) below.
        for (SearchResult result : found) {
            ObjListResults item = new ObjListResults();
            item.setName(result.getName());
            item.setReference(result.getReference());
            item.setLocation(result.getLocation());
            item.setType(new ObjListType());
            item.getType().setType(result.getClassId());
            item.getType().setTypeStr(result.getTypeStr());
            list.getTheResults().add(item);
        }

        // The list is saved under All; the listing below asks for both the category directory 5
        // and All.
        String dir = OpenObjListCmd.OBJ_LIST_BASE_DIR + "/All";
        // The answer's first directory and first file carry the save's read error, 0 meaning the
        // save succeeded.
        DirectoryList saved = ObjListServices.saveFile(dir, "Zones", list, true);
        assertEquals(0, saved.getTheDirs().get(0).getTheFiles().get(0).getReadError());

        // the open and delete dialogs list the category directories and All
        List<FileListEntry> listed = FileAndDirectoryUtils.pushDirsIntoFiles(FileAndDirectoryServices.getFileList(
                new String[] {OpenObjListCmd.OBJ_LIST_BASE_DIR + "/5", dir}, null)).getFiles();
        // Exactly one entry across both directories, the list just saved, after pushDirsIntoFiles
        // merges the directories' files into one list.
        assertEquals(1, listed.size());
        assertEquals("Zones", listed.get(0).getFileName());

        // Reads the saved file back by directory and name; its content is the serialized list.
        FileListEntry file = FileAndDirectoryServices.getFileContents(dir, "Zones").getTheDirs().get(0).getTheFiles().get(0);
        // Parsed back into a GlobalSearch; the checks cover filter name, parent reference, result
        // count 2 and the order of results.
        GlobalSearch opened = FileAndDirectoryUtils.getDomainObjFromObjListFileContents(file.getContent());
        assertNotNull(opened);
        assertEquals("ZN", opened.getTheFilter().getName());
        assertEquals("Site1:SD-1", opened.getTheParents().get(0).getReference());
        assertEquals(2, opened.getTheResults().size());
        assertEquals(found.get(0).getReference(), opened.getTheResults().get(0).getReference());

        assertEquals(0, FileAndDirectoryServices.deleteFile(dir, "Zones").getTheDirs().get(0).getTheFiles().get(0).getReadError());
        // After the delete, the All directory lists no files at all.
        assertEquals(0, FileAndDirectoryUtils.pushDirsIntoFiles(FileAndDirectoryServices.getFileList(dir, false)).getFiles().size());
        // opening a list that is gone answers the file's error, which the open command shows
        assertEquals(2, FileAndDirectoryServices.getFileContents(dir, "Zones").getTheDirs().get(0).getTheFiles().get(0).getReadError());
    }

    /** The view itself needs a display (its results table takes drags). */
    @Test
    public void theViewSaysWhenASearchFindsNothing() throws Exception {
        // Skipped, not failed, when the environment is headless.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The view is built from a saved list whose filter text XYZ matches nothing on SD-1 and
        // whose object type is the localized all-types string.
        GlobalSearch saved = new GlobalSearch();
        saved.setTheFilter(new FilterDef());
        saved.getTheFilter().setName("XYZ");
        saved.getTheFilter().setType(LangStringResources.getString("globalsearchviewer.objecttype.all"));
        ObjListParent device = new ObjListParent();
        device.setName("SD-1");
        device.setReference("Site1:SD-1");
        device.setType(new ObjListType());
        device.getType().setType(185);
        device.getType().setTypeStr("device");
        saved.getTheParents().add(device);
        GlobalSearchView view = new GlobalSearchView(saved);
        // Clicks the localized Search button; the search finishes later, so the labels are polled
        // below.
        Shown.button(view, LangStringResources.getString("globalsearchviewer.search")).doClick();
        String complete = LangStringResources.getString("globalsearchviewer.searchcomplete");
        // Polls up to 200 times at 50 ms, about 10 seconds, for the search-complete label; the
        // next assertion fails if it never appears.
        for (int i = 0; i < 200 && !labels(view).contains(complete); i++) {
            Thread.sleep(50);
        }
        assertTrue(labels(view).contains(complete));
        // The found-count message formatted with 0 must be among the labels.
        assertTrue(labels(view).contains(MessageFormat.format(LangStringResources.getString("globalsearchviewer.objectfound"), 0)));
    }

    /** The texts of the labels in the view (its status and its count among them). */
    private static List<String> labels(Container c) {
        // Depth-first walk in component order: each JLabel's text is added, and since every
        // Component here that is a Container, labels included, is searched too, nested labels are
        // found at any depth.
        List<String> texts = new ArrayList<String>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                texts.addAll(labels((Container) child));
            }
        }
        return texts;
    }
}
