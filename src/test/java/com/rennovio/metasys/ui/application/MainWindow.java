package com.rennovio.metasys.ui.application;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.AbstractArchiveWizard;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * For the tests of config mode's menu commands (under a display): the main window's navigation frame
 * with an archive open, as the program has it after the login and the Open Archive wizard; selects
 * an item in its tree, clicks a menu item and answers the file dialog its command opens. Also the main
 * window's parts alone, for the tests of other modes.
 */
public final class MainWindow {

    private MainWindow() {
    }

    /**
     * Logs in to the stand-in in config mode as StandInLogin does, keeps the user and the rights
     * the login's security thread keeps, sets up the director as MetasysFrame does, lays out the
     * window as the director's start does (in config mode the display frame in its one-panel layout),
     * and opens the archive as the Open Archive wizard does.
     */
    public static HttpServer openArchive(String archive) throws Exception {
        // The login leaves the session; the user and rights below are set by hand, as the security
        // thread would.
        HttpServer server = StandInLogin.logIn("config");
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // This record is used in place of one fetched from the site.
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        Director director = new Director();
        // The listener is set before the parts are made so their change events reach this
        // director.
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        JFrame main = new JFrame();
        // The parts are built on the event thread. Mapping and the archive call run on the test
        // thread.
        SwingUtilities.invokeAndWait(() -> director.createComponents(main.getRootPane()));
        director.initializeMap();
        // Only the layout step of initializeComponents runs here; the rest of it is left out.
        SwingUtilities.invokeAndWait(director::layOut);
        // A false answer means the archive is not open, and every later step would fail against
        // it.
        if (!AbstractArchiveWizard.sendOpenArchive(archive)) {
            throw new AssertionError("the archive did not open");
        }
        return server;
    }

    /** The director, with the layout its initializeComponents runs after the menu bar (layoutContainer). */
    private static final class Director extends MetasysComponentDirector {
        void layOut() {
            layoutContainer();
        }
    }

    /** Has a director build the main window's parts in a window of its own and map their events, as MetasysFrame has them. */
    public static void buildParts() throws Exception {
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        SwingUtilities.invokeAndWait(() -> director.createComponents(new JFrame().getRootPane()));
        director.initializeMap();
    }

    /** The navigation frame's Hardware tree. */
    public static NavTreeView tree() {
        // This is null until the navigation frame holds its Hardware tree.
        return WizardUtil.getHardwareTree(MetasysComponentDirector.getNavFrame());
    }

    /** Selects the item of that reference in the Hardware tree, as a user's click does, expanding down to it. */
    public static void select(String reference) throws Exception {
        // This waits up to 10 s for the tree to exist.
        for (int i = 0; i < 100 && tree() == null; i++) {
            Thread.sleep(100);
        }
        select(tree(), reference);
    }

    /** Selects the item of that reference in the tree, as a user's click does, expanding down to it. */
    public static void select(JTree tree, String reference) throws Exception {
        // Each round runs up to 100 times, 100 ms apart. A round searches the visible rows, and if
        // the item is not found it expands every row once. An item three levels down is found by
        // about the fourth round, later if its children load slowly.
        for (int i = 0; i < 100; i++) {
            // An array, so the event-thread lambda can hand its result back.
            TreePath[] found = new TreePath[1];
            SwingUtilities.invokeAndWait(() -> {
                for (int row = 0; row < tree.getRowCount() && found[0] == null; row++) {
                    Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                    if (o instanceof NavNode && reference.equals(((NavNode) o).getReference())) {
                        found[0] = tree.getPathForRow(row);
                    }
                }
                if (found[0] != null) {
                    tree.setSelectionPath(found[0]);
                } else {
                    // The rows are expanded from the bottom up. Expanding a row inserts rows below
                    // it, which would shift the indices not yet visited.
                    for (int row = tree.getRowCount() - 1; row >= 0; row--) {
                        tree.expandRow(row);
                    }
                }
            });
            if (found[0] != null) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no item " + reference + " in the tree");
    }

    /** Clicks the menu item as the menu bar makes it; its command goes on without waiting. */
    public static void click(MenuItemSpecification item) {
        // invokeLater, because the command may open a modal dialog. invokeAndWait would then block
        // until the dialog closed, and choose could never answer it.
        SwingUtilities.invokeLater(item.getMenuItem()::doClick);
    }

    /** Chooses the file (or folder) in the file dialog the command opens. */
    public static void choose(File file) throws Exception {
        JFileChooser chooser = Shown.find(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // A multi-selection chooser reads the selected files, not the single selected file.
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(new File[] {file});
            } else {
                chooser.setSelectedFile(file);
            }
            // The selection is approved as the dialog's OK button would do it.
            chooser.approveSelection();
        });
    }
}
