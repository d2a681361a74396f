package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;
import com.rennovio.metasys.ui.application.Shown;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * For the tests that drive a configuration wizard as a user does (under a display): opens it as its
 * command does (a modal dialog, open until the wizard ends), presses its buttons (Next, Finish, a
 * page's own) and finds what its current page shows; the items a user selected in the tree before
 * opening it are read from the server's tree as the tree reads them.
 */
public final class Wizards {

    private Wizards() {
    }

    /**
     * Logs in to the stand-in as StandInLogin does, with the site's archive open in config mode, the
     * rights the program grants a configuration user, and the director that carries out what the
     * wizards' pages ask for (their trees), as MetasysFrame sets it up.
     */
    public static HttpServer logIn(String serviceMode) throws Exception {
        HttpServer server = StandInLogin.logIn(serviceMode);
        MetasysProperties.setArchiveName(MetasysProperties.serviceModeIsConfig() ? "Site1" : "");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        return server;
    }

    /** Opens the wizard as its command does and waits for it to show. */
    public static void open(MetasysWizard wizard, String titleKey) throws Exception {
        // Queued without waiting: startWizard shows a modal dialog and returns only when the
        // wizard ends, so waiting here would hang the test.
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, LangStringResources.getString(titleKey), 650, 550));
        // Polls up to 200 times at 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && !wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (!wizard.isShowing()) {
            throw new AssertionError("the wizard did not open");
        }
    }

    /** Presses Next. */
    public static void next(MetasysWizard wizard) throws Exception {
        // Goes through press(AbstractButton), so a disabled Next fails the test instead of doing
        // nothing.
        press(Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Next")));
    }

    /** Presses Finish and waits for the wizard to close. */
    public static void finish(MetasysWizard wizard) throws Exception {
        JButton finish = Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Finish"));
        if (!finish.isEnabled()) {
            throw new AssertionError("Finish is not enabled");
        }
        // Queued without waiting, so this thread is free to watch the wizard close while the click
        // runs.
        SwingUtilities.invokeLater(finish::doClick);
        // Up to 400 times at 50 ms, about 20 seconds. A wizard still showing after that is not
        // reported here.
        for (int i = 0; i < 400 && wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    /** Presses the showing button (or check box) of that text under the container, as a user clicks it. */
    public static void press(Container in, String textKey) throws Exception {
        press(in, textKey, 0);
    }

    /** Presses the n-th (from 0, in the page's order) showing button of that text under the container. */
    public static void press(Container in, String textKey, int n) throws Exception {
        String text = LangStringResources.getString(textKey);
        for (AbstractButton b : Shown.all(in, AbstractButton.class)) {
            // n counts down only on a showing button of that text, because && stops before n--
            // otherwise. With n 1, the first such button is passed over and the second is pressed.
            if (text.equals(b.getText()) && b.isShowing() && n-- == 0) {
                press(b);
                return;
            }
        }
        throw new AssertionError("no showing button " + text);
    }

    /** Clicks the cell of the page's first showing table with the mouse, as a user does. */
    public static void click(Container in, int row, int column) throws Exception {
        for (JTable table : Shown.all(in, JTable.class)) {
            if (table.isShowing()) {
                java.awt.Rectangle cell = table.getCellRect(row, column, true);
                // Clicks the centre of the cell: a cell at x 0 that is 80 wide is clicked at x 40.
                clickAt(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
                return;
            }
        }
        throw new AssertionError("no showing table");
    }

    /** Clicks the item of that reference in the page's showing tree with the mouse (its name), as a user selects it. */
    public static void select(Container in, String reference) throws Exception {
        for (JTree tree : Shown.all(in, JTree.class)) {
            // Rows are the tree's visible rows, so an item under a collapsed node is not found. A
            // tree that is not showing gives no rows.
            for (int row = 0; tree.isShowing() && row < tree.getRowCount(); row++) {
                // Every row's node must be a DefaultMutableTreeNode, or the cast fails.
                Object node = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (node instanceof NavNode && reference.equals(((NavNode) node).getReference())) {
                    java.awt.Rectangle bounds = tree.getRowBounds(row);
                    // Clicks ten pixels in from the row's right end, on the name rather than the
                    // handle: a row at x 20 that is 100 wide is clicked at x 110.
                    clickAt(tree, bounds.x + bounds.width - 10, bounds.y + bounds.height / 2);
                    return;
                }
            }
        }
        throw new AssertionError("no showing item " + reference);
    }

    /** A mouse click at that point of the component, given to it as the window's own events (another window on the display can't take it). */
    private static void clickAt(Component on, int x, int y) throws Exception {
        // Runs on the event thread and is waited for, so the listeners have acted before the
        // caller looks at the page. Only the press carries the button-down mask, as in a real
        // click.
        SwingUtilities.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            on.dispatchEvent(new java.awt.event.MouseEvent(on, java.awt.event.MouseEvent.MOUSE_PRESSED, now,
                    java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
            on.dispatchEvent(new java.awt.event.MouseEvent(on, java.awt.event.MouseEvent.MOUSE_RELEASED, now,
                    0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
            on.dispatchEvent(new java.awt.event.MouseEvent(on, java.awt.event.MouseEvent.MOUSE_CLICKED, now,
                    0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /**
     * Ticks the first device of a login page's device table again (off, then on), as a user does
     * before a check login: the page enables its check login only when a device's box changes.
     */
    public static void tick(Container login) throws Exception {
        // Two clicks on the same cell end where they began: the first takes the tick off and the
        // second puts it back.
        click(login, 0, 0);
        click(login, 0, 0);
    }

    private static void press(AbstractButton b) throws Exception {
        // doClick on a disabled button does nothing, so this turns that case into a failure.
        if (!b.isEnabled()) {
            throw new AssertionError(b.getText() + " is not enabled");
        }
        // Waited for, so what the click does on the event thread is done before the next step
        // reads the page.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** The wizard's page of that type that is showing. */
    public static <T extends Component> T page(MetasysWizard wizard, Class<T> type) {
        // The wizard holds all of its pages, but only the current one is showing.
        for (T page : Shown.all(wizard, type)) {
            if (page.isShowing()) {
                return page;
            }
        }
        throw new AssertionError("no showing " + type.getSimpleName());
    }

    /** The items of those references as the program's Hardware tree has them (its nodes' class and class version). */
    public static ArrayList<NavNode> nodes(String... references) throws Exception {
        ArrayList<NavNode> nodes = new ArrayList<NavNode>();
        for (String reference : references) {
            // Makes one server call per reference, and the nodes come back in the order given.
            Node read = ItemMonitoringAndCommandingWS.getNavView(reference, "Hardware", 0, 0, false, -1, "");
            DefaultNavNodeModel node = new DefaultNavNodeModel(reference, read.getItemName());
            node.setType(read.getType());
            node.setClassId(read.getClassId());
            node.setClassVersion(read.getClassVersion());
            // This is the view type the nodes were read under above.
            node.setViewType("Hardware");
            nodes.add(node);
        }
        return nodes;
    }
}
