package com.rennovio.metasys.ui.component.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.preferences.trend.TrendSettingsPanel;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The user's preferences, and the programs they add to the Tools menu, saved at the
 * site and read back; the expert preferences, saved in their local file and read back.
 */
public class UserPreferencesTest {

    /**
     * A new home folder for each test, so the program's folder and its expert file start absent
     * every time.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private HttpServer server;
    /**
     * Read when the instance is made, before logIn changes user.home, so stop can put it back.
     */
    private final String realHome = System.getProperty("user.home");

    /** Logs in under a home folder of the test's, in which the program's start makes its own folder. */
    @Before
    public void logIn() throws Exception {
        // Must come before the login, since the program's start makes its folder under user.home.
        System.setProperty("user.home", home.getRoot().getPath());
        server = StandInLogin.logIn("online");
    }

    @After
    public void stop() {
        server.stop(0);
        // Restored after each test, because the temporary home is deleted once the test ends.
        System.setProperty("user.home", realHome);
    }

    /** What the next login reads: the preferences loaded again from the site. */
    private static IUserPreferenceManager reloaded() {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        // The two values the tests set are cleared first, so any value seen after the load was put
        // there by the load.
        prefs.setDefaultPanelLayout(null);
        prefs.setApplications(new Vector<AdditionalToolsMenuItem>());
        // The load must report success, or the values checked afterwards could just be the cleared
        // ones.
        assertTrue(prefs.loadLocalUserPreferences());
        return prefs;
    }

    @Test
    public void savedPreferencesAreReadBack() throws Exception {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        prefs.loadLocalUserPreferences();
        assertEquals(Integer.valueOf(1), prefs.getDefaultPanelLayout());
        prefs.setDefaultPanelLayout(4);
        prefs.setDetachNavTree(Boolean.TRUE);
        prefs.saveLocalUserPreferences();

        IUserPreferenceManager back = reloaded();
        assertEquals(Integer.valueOf(4), back.getDefaultPanelLayout());
        assertEquals(Boolean.TRUE, back.getDetachNavTree());
    }

    @Test
    public void addedToolsReachTheToolsMenuList() throws Exception {
        IUserPreferenceManager prefs = UserPreferenceManager.getInstance();
        prefs.loadLocalUserPreferences();
        Vector<AdditionalToolsMenuItem> tools = new Vector<AdditionalToolsMenuItem>();
        tools.add(tool("Notes", "/usr/bin/true", true));
        tools.add(tool("Hidden", "/usr/bin/false", false));
        prefs.setApplications(tools);
        prefs.saveLocalUserPreferences();

        reloaded();
        Vector<AdditionalToolsMenuItem> listed = PreferencesUtil.getAllApplications();
        // Both tools are listed, the hidden one too. Only the availability flag tells them apart,
        // and it survives the save.
        assertEquals(tools, listed);
        assertTrue(listed.get(0).getAvailableInToolsMenu());
        assertFalse(listed.get(1).getAvailableInToolsMenu());
    }

    /**
     * Tools > Preferences' Expert tab, offered while the expert file is in place under the user's
     * home (here a folder of the test's): a changed preference is saved there on OK and read back
     * from there when the dialog opens again.
     */
    @Test
    public void expertPreferenceIsReadBackOnReopening() throws Exception {
        // Needs a display. When headless the test is skipped, not failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the program's folder under the home, made by the start's logging set-up
        File folder = home.getRoot().listFiles(File::isDirectory)[0];
        // createNewFile returns false if the file already exists, which would mean the home was
        // not fresh.
        assertTrue(new File(folder, MetasysProperties.expertFile).createNewFile());
        MainWindow.buildParts();
        // Row labels are looked up in the language resources, as the table shows them, so the
        // lookup follows the current locale.
        String console = LangStringResources.getString("preferences.enableConsoleWindow");
        JTable table = openTab(ExpertPanel.class);
        assertEquals(Boolean.FALSE, value(table, console));
        choose(table, console, Boolean.TRUE);
        pressOk();

        assertEquals(Boolean.TRUE, value(openTab(ExpertPanel.class), console));
    }

    /**
     * Tools > Preferences' Trend tab: "Show the chart legend" is ticked while the legend is shown
     * (as it is at first); cleared and saved with OK, trend charts start with the legend collapsed.
     */
    @Test
    public void showChartLegendIsTickedWhileTheLegendIsShown() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MainWindow.buildParts();
        String legend = LangStringResources.getString("preferences.showChartLegend");
        JTable table = openTab(TrendSettingsPanel.class);
        // The tick shows the opposite of the stored preference.
        assertEquals(Boolean.TRUE, value(table, legend));
        choose(table, legend, Boolean.FALSE);
        pressOk();

        // Clearing "Show the chart legend" stores collapse as TRUE.
        assertEquals(Boolean.TRUE, UserPreferenceManager.getInstance().getCollapseChartLegend());
        assertEquals(Boolean.FALSE, value(openTab(TrendSettingsPanel.class), legend));
    }

    /** Opens Tools > Preferences as its menu item does and selects the tab of the panel: the tab's table. */
    private static JTable openTab(Class<? extends PreferencesPanel> panel) throws Exception {
        MainWindow.click(MetasysMenuItemSpecification.TOOLS_PREFERENCES);
        PreferencesPanel tab = Shown.find(panel);
        // The tab is selected on the event thread. invokeAndWait returns only after it is
        // selected, so the table read next belongs to that tab.
        SwingUtilities.invokeAndWait(() -> Shown.all(PreferencesDialog.instance(), JTabbedPane.class).get(0).setSelectedComponent(tab));
        return Shown.all(tab, JTable.class).get(0);
    }

    /** Picks the value in the preference's list, as the user does in its cell. */
    private static void choose(JTable table, String label, Object choice) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Column 1 holds the label and column 2 the value, which is edited through its combo
            // box.
            table.editCellAt(row(table, label), 2);
            JComboBox<?> box = (JComboBox<?>) table.getEditorComponent();
            for (int i = 0; i < box.getItemCount(); i++) {
                // Options are matched by value, not by displayed text, so the choice works in any
                // locale.
                if (choice.equals(((Option) box.getItemAt(i)).getValue())) {
                    box.setSelectedIndex(i);
                }
            }
            // stopCellEditing commits the chosen value to the table. It is skipped when editing
            // has already ended.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    /** Presses the dialog's OK, which saves the changed preferences and closes it. */
    private static void pressOk() throws Exception {
        PreferencesDialog dialog = PreferencesDialog.instance();
        // invokeLater, not invokeAndWait, because a failed save leaves a modal error message open,
        // and waiting on it would hang this thread.
        SwingUtilities.invokeLater(Shown.button(dialog, LangStringResources.getString("common.ok"))::doClick);
        // it stays open under an error message when the preferences could not be saved
        for (int i = 0; i < 100 && dialog.isVisible(); i++) {
            Thread.sleep(100);
        }
        assertFalse("OK closes the dialog", dialog.isVisible());
    }

    private static int row(JTable table, String label) {
        for (int r = 0; r < table.getRowCount(); r++) {
            // Unlike the network model's lookup, every row here must have a JLabel in column 1, or
            // the cast throws.
            if (label.equals(((JLabel) table.getValueAt(r, 1)).getText())) {
                return r;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The preference's value as its row shows it. */
    private static Object value(JTable table, String label) {
        // Only option cells are read this way. The option's value is returned, not its label.
        return ((DataType) table.getValueAt(row(table, label), 2)).getOptionData().getValue();
    }

    private static AdditionalToolsMenuItem tool(String name, String path, boolean inToolsMenu) {
        AdditionalToolsMenuItem tool = new AdditionalToolsMenuItem();
        tool.setMenuItemName(name);
        tool.setExecutablePath(path);
        tool.setAvailableInToolsMenu(inToolsMenu);
        return tool;
    }
}
