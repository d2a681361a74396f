package com.rennovio.framework.ui.component.xamlgraphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserAdapter;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ComponentChangedEvent;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.IntegerValueDisplay;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.command.CVItemModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.SimulationAuthorizationRecord;
import com.rennovio.metasys.version.SiteVersionInfo;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * A markup (class-717) graphic in simulation mode, after what the login runs for it
 * (simulation has none): the site's version read, and WebBrowserPanel.initialize, whose
 * untrusted-viewer question is answered Yes. The graphic's view loads the stand-in's viewer page,
 * which asks the program for the markup, registers the points it binds and shows their values; the
 * command dialog it asks for sends a command whose new value the page then shows, and clicking ZN-T
 * there asks the program to open ZN-T. The page's table is read and clicked by scripts run in it,
 * as a user reads and clicks it. A negative integer value display reads back as written.
 */
public class MarkupGraphicViewTest {

    private static final String GRAPHIC = "Site1:SD-1/Floor1.Floor1-Markup";
    private static final String ZN_T = "Site1:SD-1/Floor1.ZN-T";
    private static final String ZN_SP = "Site1:SD-1/Floor1.ZN-SP";

    private HttpServer server;
    private JFrame frame;
    private ComponentChangedListener openRequests;

    @Before
    public void start() throws Exception {
        // the viewer's question and the graphic are windows
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("simulation");
        // as MetasysFrame's simulation start does
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        MetasysProperties.userAuthorizationRecord = SimulationAuthorizationRecord.getInstance();
        // as MetasysFrame does (its frame is not shown here, so the viewer page loads when the
        // graphic's own window shows it)
        MainWindow.buildParts();
    }

    @After
    public void stop() {
        if (frame != null) {
            frame.dispose();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void showsTheBoundValuesSendsACommandAndOpensAnItem() throws Exception {
        // the login's version read (LoginController), which tells the viewer panel the graphics
        // package's version
        SiteVersionInfo.loadSiteVersionInfo();
        for (int i = 0; i < 100 && SiteVersionInfo.getGraphicsPlusVersion() == null; i++) {
            Thread.sleep(100);
        }
        Thread setUp = new Thread(WebBrowserPanel::initialize);
        setUp.start();
        JOptionPane question = Shown.find(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> Shown.button(question, "Yes").doClick());
        // the set-up ends once the allowed viewer's browser factory and its first browser are made
        // (slow under load); until then a graphic opens the program's "validation in progress" view
        setUp.join(120000);
        assertFalse("the viewer is set up", setUp.isAlive());
        // the factory's first browser is readied on the event thread (as the program leaves it to be
        // before a graphic is opened)
        SwingUtilities.invokeAndWait(() -> { });
        // as the graphic view's factory reads it: the factory of the allowed viewer, not the one
        // kept while the viewer is not allowed
        assertFalse("the viewer is allowed", WebBrowserPanel.getBrowserFactory().isValidationInProgress());

        XAMLGraphicView view = (XAMLGraphicView) MetasysComponentFactory.instance().createXamlGraphicView(
                new DefaultViewDefinition(GRAPHIC, "", false, "Floor1-Markup", 41, true, 717, DefaultViewDefinition.HARDWARE_TYPE), null);
        BlockingQueue<OpenGraphicViewerEvent> opened = new ArrayBlockingQueue<OpenGraphicViewerEvent>(5);
        // what the view asks its listeners (the director) to open; the view keeps its listeners weakly
        openRequests = new ComponentChangedListener() {
            public void componentChanged(ComponentChangedEvent e) {
                if (e.getTriggerEvent() instanceof OpenGraphicViewerEvent) {
                    opened.add((OpenGraphicViewerEvent) e.getTriggerEvent());
                }
            }
        };
        view.addComponentChangedListener(openRequests);
        DisposableWebBrowser page = (DisposableWebBrowser) view.getJavaScriptEngine();
        CountDownLatch loaded = new CountDownLatch(1);
        page.addWebBrowserListener(new WebBrowserAdapter() {
            @Override
            public void locationChanged(WebBrowserNavigationEvent e) {
                loaded.countDown();
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("Floor1-Markup");
            frame.add(view);
            view.prepareForShow();
            frame.setSize(800, 400);
            frame.setVisible(true);
        });
        assertTrue("the viewer page loads", loaded.await(60, TimeUnit.SECONDS));

        // once ZN-T and ZN-SP show their values, ask for ZN-SP's command dialog
        page.executeJavascript(whenShown(ZN_T, "21.5", "") + whenShown(ZN_SP, "22.0", "command"));
        // the values come with the program's next read of the points (every 20 s in simulation)
        CommandView commands = null;
        for (int i = 0; i < 6 && commands == null; i++) {
            try {
                commands = Shown.find(CommandView.class);
            } catch (AssertionError notYet) {
                // Shown.find waits 10 s a time
            }
        }
        assertNotNull("the page shows 21.5 and 22.0 and asks for ZN-SP's command dialog", commands);
        // the dialog's buttons come once its commands are read
        JButton send = null;
        for (int i = 0; i < 100 && send == null; i++) {
            try {
                send = Shown.button(SwingUtilities.getWindowAncestor(commands), LangStringResources.getString("command.button.send"));
            } catch (AssertionError notYet) {
                Thread.sleep(100);
            }
        }
        assertNotNull(send);
        final JButton sendButton = send;
        CVItemModel adjust = commands.getSelectedCommand();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < adjust.getRowCount(); row++) {
                for (int column = 0; column < adjust.getColumnCount(); column++) {
                    if (adjust.getValueAt(row, column) instanceof DataType) {
                        ((DataType) adjust.getValueAt(row, column)).setData("23.5");
                    }
                }
            }
            sendButton.doClick();
        });

        // once the page shows the commanded value, click ZN-T
        page.executeJavascript(whenShown(ZN_SP, "23.5", "") + whenShown(ZN_T, "21.5", "name"));
        OpenGraphicViewerEvent open = opened.poll(90, TimeUnit.SECONDS);
        assertNotNull("the page shows 21.5 and 23.5 and asks to open ZN-T", open);
        ObjectInstanceWrapper item = (ObjectInstanceWrapper) open.getSource();
        assertEquals(ZN_T, item.getNavNode().getReference());
        assertTrue(view.isShowing());
    }

    /** A signed point's negative value, as its value display goes to the viewer page, reads back the same. */
    @Test
    public void aNegativeIntegerValueDisplayReadsBack() throws Exception {
        IntegerValueDisplay display = new IntegerValueDisplay(true, "-40", -40);
        assertEquals(display, IntegerValueDisplay.ENCODER.decode(IntegerValueDisplay.ENCODER.encode(display)));
    }

    /**
     * A script that waits until the item's row shows the value, then clicks the link of that class
     * in the row (none for an empty class); scripts chained so run one after another.
     */
    private static String whenShown(String reference, String value, String link) {
        return "(function(){ var previous = window.waited || Promise.resolve();"
                + " window.waited = previous.then(function(){ return new Promise(function(done){"
                + " (function check(){ var row = document.getElementById('" + reference + "');"
                + " var cell = row && row.querySelector('.value');"
                + " if (cell && cell.textContent == '" + value + "') {"
                + (link.isEmpty() ? "" : " row.querySelector('." + link + "').click();")
                + " done(); } else { setTimeout(check, 200); } })(); }); }); })();";
    }
}
