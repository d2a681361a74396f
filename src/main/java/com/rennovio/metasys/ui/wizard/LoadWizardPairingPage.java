/*
 * Builds the pairing step of the load wizard: a site login section, a device login section and a
 * table of devices, and it tells the owning wizard whether the step can be passed. A caller passes
 * in a map from credentials to devices through setDeviceCredentials. That method fills the table
 * model, works out from the credentials whether pairing is needed, enables the matching controls
 * and can check each device's login against the security databases the server reports. The site
 * and device test buttons run remote checks and write their outcome into result labels and per-row
 * statuses. Almost every user action ends in updateValidation, which recomputes validity and calls
 * the owner only when it flips; the shared flags pairingRequired and isSecurityDownload decide
 * which controls are enabled and which checks run.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.ValueList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.BooleanCellEditor;
import com.rennovio.metasys.ui.component.ModifyCheckBoxCellRenderer;
import com.rennovio.metasys.ui.component.device.ArchiveDevice;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;
import com.rennovio.metasys.util.Credentials;
import com.jidesoft.grid.AbstractTableRowFilter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.HeaderStyleModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.icons.CheckBoxIcon;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This panel is used in the pairing step of the load wizard
 *
 *
 */
public class LoadWizardPairingPage extends javax.swing.JPanel implements ChildListener
{

    private static final Logger logger  = LogManager.getLogger(WizardLoadLoginPage.class);

    /**
     * Margin shared by the site and device instruction text areas.
     */
    private static final Insets TEXTINSETS = new Insets(10, 15, 10, 10);

    /**
     * validateItem also compares the site result label against this text, so the site login counts
     * as passed only while the label shows exactly this string.
     */
    private final String LOGIN_OK_TEXT          = LangStringResources.getString("loadWizard.LoginIdOK");
    private final String LOGIN_NOT_OK_TEXT      = LangStringResources.getString("loadWizard.LoginIdNotOK");
    /**
     * Shown on the device result label when some checked devices passed and others failed.
     */
    private final String LOGIN_PARTIAL_OK_TEXT  = LangStringResources.getString("loadWizard.LoginIdPartialOK");
    /**
     * Row status for devices whose credentials do not require pairing; verifySecurityDBs sets it.
     */
    private final String NOT_REQUIRED_STRING    = LangStringResources.getString("loadWizard.Pairing.NotRequired");
    /**
     * Row status for devices missing from the server's list of security databases during a
     * security download.
     */
    private final String NO_SECURITY_DB_STRING  = LangStringResources.getString("loadWizard.Pairing.NoSecDB");

    /**
     * Called back by updateValidation, and only when this page's validity changes.
     */
    private ChildListener owner;

    private boolean isSecurityDownload = false;     // whether this download includes a security database
    /**
     * Set by setDeviceCredentials to true when at least one credentials key requires pairing.
     * Together with isSecurityDownload it gates the device controls, the header check box and
     * validation.
     */
    private boolean pairingRequired = false;

    private HeaderPanel headerPanel = new HeaderPanel();
    private JPanel userPanel = new JPanel();

    private JPanel jPanelSite = new JPanel();
    private JPanel jPanelDeviceLogin = new JPanel();
    /**
     * Innermost table model holding the devices, their per-row credentials and statuses; created
     * in setupTable and wrapped there by the filter and sort models.
     */
    private WizardLoadLoginTableModel selectedItems = null;
    /**
     * Null until setupTable runs. getCredentialDeviceMap reads its visibility, which
     * displayPairingComponents toggles.
     */
    private TableScrollPane jPanelDevicesTable = null;
    private JCITextArea jTextAreaComViaSite = new JCITextArea();
    private JLabel jLabelSiteUsername = new JLabel();
    private DelayedMaskingTextField jTextFieldSiteUsername = new DelayedMaskingTextField(Integer.MAX_VALUE);
    private JLabel jLabelSitePassword = new JLabel();
    private JPasswordField jPasswordFieldSitePassword = new JPasswordField();
    private JButton jButtonCheckSiteLogin = BaseComponentFactorySingleton.instance().createJciButton();
    private JLabel jLabelCheckSiteLoginResult = new JLabel();
    /**
     * Bypass check box. While selected, validateItem passes at once and the pairing inputs are
     * hidden.
     */
    private JCheckBox jCheckBoxBypassPairing = new JCheckBox();

    private JCITextArea jTextAreaDeviceInstructions = new JCITextArea();
    private JLabel jLabelDeviceUsername = new JLabel();
    private DelayedMaskingTextField jTextFieldDeviceUsername = new DelayedMaskingTextField(Integer.MAX_VALUE);
    private JLabel jLabelDevicePassword = new JLabel();
    private JPasswordField jPasswordFieldDevicePassword = new JPasswordField();
    private JButton jButtonCheckDeviceLogin = BaseComponentFactorySingleton.instance().createJciButton();
    private JLabel jLabelCheckDeviceLoginResult = new JLabel();
    /**
     * Last result of validateItem. It starts true, so the first recheck that finds the page
     * invalid notifies the owner.
     */
    private boolean isValid = true;
    /**
     * Captured before any red is applied, and used to restore the result labels' colour after a
     * successful test.
     */
    private Color defaultColor =jLabelCheckDeviceLoginResult.getForeground();


    // cache the list of available security databases in order to check logins against them
    private List<String>       availableSecDBFiles    = new ArrayList<String>();


    /**
     * Creates the pairing page and initializes its components.
     */
    public LoadWizardPairingPage(int index, ChildListener owner)
    {
        // Stored before building the components. Any updateValidation call that changes validity
        // dereferences it.
        this.owner = owner;
        try
        {
            // A failure here is only logged, so the page may be shown partly built.
            jbInit();
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Lays out the page with the header on top and, below it, the site panel above a bordered
     * panel that holds the device login controls and the device table. setupTable must run before
     * the table is added, because jPanelDevicesTable is null until then.
     */
    private void jbInit() throws Exception
    {
        setLayout(new BorderLayout());

        setupSitePanel();
        setupDevicePanel();
        setupTable();

        userPanel.setLayout(new BorderLayout());
        userPanel.add(jPanelSite, BorderLayout.NORTH);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(jPanelDeviceLogin, BorderLayout.NORTH);

        JPanel panel2 = new JPanel(new GridBagLayout());
        // Weights of 1.0 with fill BOTH let the table take all the spare space in the centre of
        // the bordered panel.
        GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        panel2.add(jPanelDevicesTable, gbc);
        panel.add(panel2, BorderLayout.CENTER);

        userPanel.add(panel, BorderLayout.CENTER);
        headerPanel.setHeaderText(LangStringResources.getString("loadWizard.PairingLogin"));

        add(headerPanel, BorderLayout.NORTH);
        add(userPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the site login section in five grid rows: the bypass check box, the instruction text,
     * the user name, the password, and the test button beside its result label. Every input is
     * wired back to updateValidation.
     */
    private void setupSitePanel()
    {
        jPanelSite.setLayout(new GridBagLayout());

        jCheckBoxBypassPairing.setBorder(null);
        jCheckBoxBypassPairing.setText(LangStringResources.getString("loadWizard.pairing.BypassPairing"));
        // A ChangeListener runs on any change of the button model, such as rollover or press, not
        // only on selection. The text and visibility below may therefore be reapplied several
        // times, each time with the same state.
        jCheckBoxBypassPairing.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent event)
                {
                    if (jCheckBoxBypassPairing.isSelected())
                    {
                        // The instruction text swaps between bypass and login wording so it
                        // matches whichever controls are showing.
                        jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.pairing.BypassParingInstruction"));
                        // hide all the settings
                        displayPairingComponents(false);
                    }
                    else
                    {
                        jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.pairing.SiteLoginInstruction"));
                        // show all the settings
                        displayPairingComponents(true);
                    }
                    // Validation must rerun because validateItem returns true immediately while
                    // the bypass is selected, and runs the full checks once it is cleared.
                    updateValidation();
                }
            });

        jTextAreaComViaSite.setMargin(TEXTINSETS);
        jTextAreaComViaSite.setBorder(null);
        jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.pairing.SiteLoginInstruction"));

        jLabelSiteUsername.setText(LangStringResources.getString("loadWizard.ConnectAsText"));
        jTextFieldSiteUsername.addKeyListener(new KeyAdapter()
            {
                /**
                 * Invoked when a key has been typed. See the class description for {@link KeyEvent} for a definition of
                 * a key typed event.
                 */
                @Override
                public void keyTyped(KeyEvent event)
                {
                    super.keyTyped(event);
                    // validateItem does not read this field; the call only refreshes validity from
                    // the current labels, bypass state and table.
                    updateValidation();
                }
            });
        jLabelSitePassword.setText(LangStringResources.getString("loadWizard.PasswordText"));
        jPasswordFieldSitePassword.addKeyListener(new KeyAdapter()
            {

                @Override
                public void keyTyped(KeyEvent event)
                {
                    super.keyTyped(event);
                    updateValidation();
                }
            });
        jPasswordFieldSitePassword.addFocusListener(new FocusAdapter()
            {
                /**
                 * Invoked when a component loses the keyboard focus.
                 */
                @Override
                public void focusLost(FocusEvent arg0)
                {
                    // Leaving the password field is another point where validity is refreshed,
                    // alongside typing and the test button.
                    updateValidation();
                }
            });
        jButtonCheckSiteLogin.setText(LangStringResources.getString("loadWizard.TestLoginButton"));
        jButtonCheckSiteLogin.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // The handler can return early with the wait cursor still set when the site
                    // director reference cannot be built; resetting it here covers that path too.
                    jButtonCheckSiteLogin_actionPerformed(event);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    updateValidation();
                }
            });

        GridBagConstraints gbc;


        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the check box and the
        // instruction text each span the whole row.
        gbc = new GridBagConstraints(0, 0, 0, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
        jPanelSite.add(jCheckBoxBypassPairing, gbc);

        gbc.gridy = 1;
        jPanelSite.add(jTextAreaComViaSite, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        // Labels sit in column 0 without stretching, and the fields beside them take the rest of
        // the row and grow horizontally.
        jPanelSite.add(jLabelSiteUsername, gbc);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        jPanelSite.add(jTextFieldSiteUsername, gbc);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        jPanelSite.add(jLabelSitePassword, gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanelSite.add(jPasswordFieldSitePassword, gbc);

        // The test button sits in column 1 under the fields, and its result label takes the
        // remainder of that row.
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        jPanelSite.add(jButtonCheckSiteLogin, gbc);

        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanelSite.add(jLabelCheckSiteLoginResult, gbc);
    }

    /**
     * Builds the device login section with the same grid pattern as the site section but without a
     * bypass box: instruction text, user name, password, and the test button with its result
     * label.
     */
    private void setupDevicePanel()
    {
        jPanelDeviceLogin.setLayout(new GridBagLayout());
        jPanelDeviceLogin.setBorder(null);

        jTextAreaDeviceInstructions.setMargin(TEXTINSETS);
        jTextAreaDeviceInstructions.setText(LangStringResources.getString("loadWizard.PairingInstruction"));

        jLabelDeviceUsername.setText(LangStringResources.getString("loadWizard.ConnectAsText"));
        jTextFieldDeviceUsername.addKeyListener(new KeyAdapter()
            {
                /**
                 * Invoked when a key has been typed. See the class description for {@link KeyEvent} for a definition of
                 * a key typed event.
                 */
                @Override
                public void keyTyped(KeyEvent event)
                {
                    super.keyTyped(event);
                    updateValidation();
                }
            });
        jLabelDevicePassword.setText(LangStringResources.getString("loadWizard.PasswordText"));
        jPasswordFieldDevicePassword.addKeyListener(new KeyAdapter()
            {
                /**
                 * Invoked when a key has been typed. See the class description for {@link KeyEvent} for a definition of
                 * a key typed event.
                 */
                @Override
                public void keyTyped(KeyEvent event)
                {
                    super.keyTyped(event);
                    updateValidation();
                }
            });
        jPasswordFieldDevicePassword.addFocusListener(new FocusAdapter()
            {

                /**
                 * Invoked when a component loses the keyboard focus.
                 */
                @Override
                public void focusLost(FocusEvent arg0)
                {
                    updateValidation();
                }
            });
        jButtonCheckDeviceLogin.setText(LangStringResources.getString("loadWizard.TestLoginButton"));
        jButtonCheckDeviceLogin.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // No cursor reset is needed here because the device handler sets and resets
                    // the cursor itself.
                    jButtonCheckDeviceLogin_actionPerformed(event);
                    updateValidation();
                }
            });

        GridBagConstraints gbc;

        // The gridwidth of 0 here is REMAINDER again, so the instruction text spans the full
        // width.
        gbc = new GridBagConstraints(0, 0, 0, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0);
        jPanelDeviceLogin.add(jTextAreaDeviceInstructions, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        jPanelDeviceLogin.add(jLabelDeviceUsername, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanelDeviceLogin.add(jTextFieldDeviceUsername, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        jPanelDeviceLogin.add(jLabelDevicePassword, gbc);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanelDeviceLogin.add(jPasswordFieldDevicePassword, gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        jPanelDeviceLogin.add(jButtonCheckDeviceLogin, gbc);

        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanelDeviceLogin.add(jLabelCheckDeviceLoginResult, gbc);
    }

    /**
     * Wraps the login table model first in a filterable model and then in a sortable model, and
     * shows the result in a TableScrollPane. selectedItems stays the innermost model, so row data,
     * listeners and header styles come from it, while the view and the header mouse handling go
     * through the wrappers.
     */
    private void setupTable()
    {
        selectedItems = new WizardLoadLoginTableModel();

        SortableTableModel model = new SortableTableModel(new FilterableTableModel(selectedItems)
            {
                @Override
                public String getColumnName(int column)
                {
                    // Model column 2 gets the localized action heading and column 3 a blank
                    // heading; every other column keeps the inner model's name.
                    if (column == 2)
                        return LangStringResources.getString("loadWizard.Login.selectedAction");
                    else if (column == 3)
                        return "";
                    else
                        return super.getColumnName(column);
                }
            });

        ((IFilterableTableModel) model.getActualModel()).addFilter(new AbstractTableRowFilter<Object>()
            {
                public boolean isValueFiltered(Object value)
                {
                    return false;
                }
            });
        jPanelDevicesTable = new TableScrollPane(model);
        final JTable table = jPanelDevicesTable.getMainTable();
        table.setModel(model);
        // Cells of type ImageIcon are drawn by the login table's own renderer.
        table.setDefaultRenderer(ImageIcon.class, new WizardLoadLoginTableCellRenderer());

        addTableListeners(model, table);
    }

    /**
     * Turns on sorting and keeps the header check box in step with the row check boxes. A click on
     * the header icon checks or unchecks every row. It also fixes row height, selection mode and
     * the Boolean editor and renderer.
     */
    private void addTableListeners(SortableTableModel model, final JTable table)
    {

        if (table instanceof SortableTable) {
            ((SortableTable)table).setSortable(true);
            ((SortableTable)table).setSortingEnabled(true);
        }

        // Runs on every change of the inner model. It scans the check box column in view order to
        // derive the header icon state, enables the device test button only when a row is checked
        // and device pairing applies, and then revalidates.
        final TableModelListener listener = new TableModelListener()
            {
                @Override
                public void tableChanged(TableModelEvent arg0)
                {
                    // Model column 0 holds the row check boxes. A negative view index means that
                    // column is not shown, and then nothing is updated.
                    int columnView = table.convertColumnIndexToView(0);
                    if (columnView < 0)
                    {
                        return;
                    }
                    boolean indeterminate = false;
                    boolean selected = false;
                    boolean deselected = false;
                    // Example: rows true then false set both flags at the second row, so the loop
                    // stops with state 2; rows that are all false give state 0. Cells that are not
                    // Boolean are skipped.
                    for (int i = 0; i < table.getRowCount(); i++)
                    {
                        Object obj = table.getValueAt(i, columnView);
                        if (obj instanceof Boolean)
                        {
                            if ((Boolean) obj)
                            {
                                selected = true;
                            }
                            else
                            {
                                deselected = true;
                            }
                            if (selected && deselected)
                            {
                                indeterminate = true;
                                break;
                            }
                        }
                    }

                    // header check box state: 0 = unselected, 1 = selected, 2 = indeterminate
                    int state;
                    if (indeterminate)
                    {
                        state = 2;
                    }
                    else if (selected)
                    {
                        state = 1;
                    }
                    else
                    {
                        state = 0;
                    }

                    // This uses the same rule as EnableDeviceComponents and is recomputed here
                    // because checking or unchecking rows changes its outcome.
                    jButtonCheckDeviceLogin.setEnabled(selected && pairingRequired && isSecurityDownload);
                    if (!selected)
                    {
                        jButtonCheckDeviceLogin.setToolTipText("Select a device in the table below to enable");
                    }
                    // Header cell (0, 0) must carry a CheckBoxIcon for the state to show. The cast
                    // requires the login model to implement HeaderStyleModel.
                    CellStyle cellStyle = ((HeaderStyleModel) selectedItems).getHeaderStyleAt(0, 0);
                    if (cellStyle.getIcon() instanceof CheckBoxIcon)
                    {
                        ((CheckBoxIcon) cellStyle.getIcon()).setState(state);
                        table.getTableHeader().repaint();
                    }
                    updateValidation();
                }
            };
        // Registered on the inner model, so edits made through the sort and filter wrappers reach
        // it too.
        selectedItems.addTableModelListener(listener);

        // Prevent column resizing/reordering
        JTableHeader tableHeader = table.getTableHeader();
        // setDeviceCredentials turns resizing back on after it auto-sizes the columns.
        tableHeader.setResizingAllowed(false);
        tableHeader.setReorderingAllowed(false);

        MouseAdapter adapter = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Header clicks do nothing unless device pairing applies, which is the same
                    // condition under which the table is enabled.
                    if ((pairingRequired && isSecurityDownload) && (e.getSource() instanceof CellStyleTableHeader))
                    {
                        CellStyleTableHeader header = (CellStyleTableHeader) e.getSource();
                        Point p = e.getPoint();
                        TableColumnModel columnModel = header.getColumnModel();
                        int columnIndex = header.originalColumnAtPoint(p);
                        if (header.getTable() == null || columnIndex < 0 || columnIndex >= columnModel.getColumnCount())
                        {
                            return;
                        }
                        TableModel tableModel = header.getTable().getModel();
                        TableModel headerModel = TableModelWrapperUtils.getActualTableModel(tableModel, HeaderStyleModel.class);
                        if (!(headerModel instanceof HeaderStyleModel) || !((HeaderStyleModel) headerModel).isHeaderStyleOn())
                        {
                            return;
                        }

                        // The clicked view column is mapped to a table-model column, then through
                        // the wrappers to the column index of the model that supplies header
                        // styles.
                        int columnIndexOfHeaderModel = header.getTable().convertColumnIndexToModel(columnIndex);
                        columnIndexOfHeaderModel = TableModelWrapperUtils.getActualColumnAt(header.getTable().getModel(), columnIndexOfHeaderModel, headerModel);
                        // A nested header uses the style of its last, lowest row; a plain header
                        // has a single row, 0.
                        int headerRow = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() - 1 : 0;
                        CellStyle cellStyle = ((HeaderStyleModel) headerModel).getHeaderStyleAt(headerRow, columnIndexOfHeaderModel);

                        Rectangle rect = header.getHeaderRect(columnIndex);
                        // Only clicks inside the icon, which is centred in the header cell, count.
                        // Example: a cell at x 0 with width 40 and height 24 and a 14 by 14 icon
                        // give a centre of (20, 12), so x from 13 to 27 and y from 5 to 19 are
                        // accepted.
                        Point iconLocation = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
                        if (cellStyle != null && (cellStyle.getIcon() instanceof CheckBoxIcon) && (p.x >= iconLocation.x - cellStyle.getIcon().getIconWidth() / 2)
                                && (p.x <= iconLocation.x + cellStyle.getIcon().getIconWidth() / 2) && (p.y >= iconLocation.y - cellStyle.getIcon().getIconHeight() / 2)
                                && (p.y <= iconLocation.y + cellStyle.getIcon().getIconHeight() / 2))
                        {
                            // toggle: unselected -> selected, selected or indeterminate -> unselected
                            int state = ((CheckBoxIcon) cellStyle.getIcon()).getState();
                            if (state == 0)
                            {
                                state = 1;
                            }
                            else if (state == 2 || state == 1)
                            {
                                state = 0;
                            }
                            ((CheckBoxIcon) cellStyle.getIcon()).setState(state);

                            model.removeTableModelListener(listener);
                            for (int i = 0; i < model.getRowCount(); i++)
                            {
                                // Every row gets true when the new state is 1 and false otherwise.
                                // Rows are visited in the sortable model's order, so all of them
                                // are covered whatever the sort.
                                model.setValueAt(state == 1, i, 0);
                            }
                            model.addTableModelListener(listener);

                            // Consumed so later header listeners can tell the click was already
                            // handled.
                            e.consume();
                        }
                    }
                }
            };
        // Inserted at index 0 so this listener sees header clicks before the listeners already on
        // the header.
        JideSwingUtilities.insertMouseListener(tableHeader, adapter, 0);

        table.setFillsViewportHeight(true);
        table.setRowHeight(26);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        ((ContextSensitiveTable) table).setCellRendererManagerEnabled(false);
        ((ContextSensitiveTable) table).setCellEditorManagerEnabled(false);
        // With the context-sensitive renderer and editor managers turned off just above, Boolean
        // cells use these defaults.
        table.setDefaultEditor(Boolean.class, new BooleanCellEditor());
        table.setDefaultRenderer(Boolean.class, new ModifyCheckBoxCellRenderer());
    }

    /**
     * A method to set whether this download includes a security database
     *
     */
    public void setSecurityDownload(boolean value)
    {
        // verifySecurityDBs reads this flag, so it must be set before setDeviceCredentials is
        // called with verification on for the checks to use the right value.
        isSecurityDownload = value;
        // The device controls are recomputed with the current pairingRequired, so this call and
        // setDeviceCredentials can come in either order as far as enabling goes.
        EnableDeviceComponents(pairingRequired  &&  isSecurityDownload);
    }

    /**
     * Method to retrieve the site user ID
     *
     * @return String - value
     */
    public String getSiteUserId()
    {
        // The user ID is trimmed of surrounding spaces; the password below is not.
        return new String(jTextFieldSiteUsername.getText().toString().trim());
    }

    /**
     * Method to retrieve the site password
     *
     * @return String - value
     */
    public String getSitePassword()
    {
        return new String(jPasswordFieldSitePassword.getPassword());
    }

    /**
     * A method that returns the credentials used for authentication and the devices for each set of credentials.
     *
     * @return Map<Credentials, List<NavNode>> the map from the credentials to the device NavNodes
     */
    public Map<Credentials, List<NavNode>> getCredentialDeviceMap()
    {
        Map<Credentials, List<NavNode>> result = new HashMap<Credentials, List<NavNode>>();
        // The table is hidden while pairing is bypassed; in that case an empty map is returned
        // instead of the model's map.
        if (jPanelDevicesTable.isVisible())
        {
            result = selectedItems.getCredentialDeviceMap();
        }
        return result;
    }

    /**
     * Method to update the list of devices and store the credentials for each device.
     *
     * @param credentialMap (Map<Credentials, List<NavNode>>)
     */
    public void setDeviceCredentials(Map<Credentials, List<NavNode>> credentialMap, boolean verifySecurity)
    {
        List<NavNode> flattenedList = new ArrayList<NavNode>();

        // Reset before the loop because pairing is required as soon as any one credentials key
        // requires it. An empty map leaves it false, which makes validateItem pass.
        pairingRequired = false;
        for (Credentials c : credentialMap.keySet())
        {
            pairingRequired |= c.requiresParenting();
            // Devices from all credentials end up in one flat list, so the table shows every
            // device regardless of which credentials it came with.
            flattenedList.addAll(credentialMap.get(c));
        }
        selectedItems.setDevices(flattenedList);

        // Enabling runs before verification, so the controls already reflect the new
        // pairingRequired while the checks write row statuses.
        EnableComponents(pairingRequired);
        if (verifySecurity)
        {
            verifySecurityDBs(credentialMap);
        }
        TableUtils.autoResizeAllColumns(jPanelDevicesTable.getMainTable(), true);
        TableUtils.autoResizeColumn(jPanelDevicesTable.getMainTable(), 2, true, false, 150);
        // Resizing was turned off in addTableListeners; it is allowed again only after the
        // automatic sizing is done.
        jPanelDevicesTable.getMainTable().getTableHeader().setResizingAllowed(true);
    }

    /**
     * Method to set the status of components (status is associated with whether a devices require pairing, and whether
     * this is a firmware download only or all types of download.)
     *
     * @param enable (boolean)
     */
    private void EnableComponents(boolean enable)
    {
        // Site controls follow enable directly; device controls additionally need a security
        // download.
        jTextFieldSiteUsername.setEnabled(enable);
        jPasswordFieldSitePassword.setEnabled(enable);
        jButtonCheckSiteLogin.setEnabled(enable);
        EnableDeviceComponents(enable && isSecurityDownload);
    }

    /**
     * Method to set the status of device specific components (status is associated with whether a devices require
     * pairing, and whether this is a firmware download only or all types of download.)
     *
     * @param enable (boolean)
     */
    private void EnableDeviceComponents(boolean enable)
    {
        jTextFieldDeviceUsername.setEnabled(enable);
        jPasswordFieldDevicePassword.setEnabled(enable);
        // The test button also needs at least one checked row, the same rule the table listener
        // applies when rows change.
        jButtonCheckDeviceLogin.setEnabled(enable  && !selectedItems.getCheckedDeviceNodes().isEmpty());
        jPanelDevicesTable.getMainTable().setEnabled(enable);
        jPanelDevicesTable.getMainTable().getTableHeader().setEnabled(enable);
    }

    /**
     * Method to check the devices selected have security databases, (if necessary) and authenticated correctly (against
     * the security databases).
     *
     * @param credentialMap (Map<Credentials, List<NavNode>>)
     */
    private void verifySecurityDBs(Map<Credentials, List<NavNode>> credentialMap)
    {
        // Each device in the map is handled in this order. If its credentials do not require
        // pairing, it is marked not required. On a security download, a device whose reference is
        // not among the server's security database names is marked as lacking one. Without a
        // security download, the device is marked OK. Otherwise one archive login per device
        // decides OK or not OK. Credentials are stored on the row in every case except a failed
        // login.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Fills availableSecDBFiles from the server if it is still empty; the membership test
        // below depends on it.
        updateSecurityDBItems();        // List<String> availableSecDBFiles

        for (Credentials c : credentialMap.keySet())
        {
            String username = c.getUsername();
            String password = c.getPassword();
            for (NavNode node : credentialMap.get(c))
            {
                // verify user selected devices require pairing
                if (!c.requiresParenting())
                {
                    selectedItems.setStatus(node, NOT_REQUIRED_STRING);
                    selectedItems.setCredentials(node, username, password);
                    continue;
                }

                // verify selected devices have security databases
                if (isSecurityDownload  &&  !availableSecDBFiles.contains(node.getReference()))
                {
                    selectedItems.setStatus(node, NO_SECURITY_DB_STRING);
                   selectedItems.setCredentials(node, username, password);
                    continue;
                }

                // devices not requiring a security database don't require a successful Archive login
                if (!isSecurityDownload)
                {
                    selectedItems.setStatus(node, LOGIN_OK_TEXT);
                    selectedItems.setCredentials(node, username, password);
                    continue;
                }

                // verify secured devices authenticate against their security databases
                if (Boolean.TRUE.equals(authenticateArchive(username, password, new String[] {node.getReference()}).get(node.getReference())))
                {
                    selectedItems.setStatus(node, LOGIN_OK_TEXT);
                    selectedItems.setCredentials(node, username, password);
                }
                else
                {
                    selectedItems.setStatus(node, LOGIN_NOT_OK_TEXT);
                }
            }
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Queries the device to get the list of available security databases.
     */
    private void updateSecurityDBItems()
    {
        // The server is queried only while the cache is empty, so a reply that lists no names
        // leads to a fresh query on the next call.
        if (availableSecDBFiles.isEmpty())
        {
            try
            {

                Command command = new Command();
                command.setId("5638");

                ParameterList parameterList = new ParameterList();
                command.setParameters(parameterList);

                List<Parameter> parameters = new ArrayList<Parameter>(1);
                parameterList.setParameter(parameters);
                Parameter parameter = new Parameter();
                parameters.add(parameter);

                Data data = new Data();
                // The archive name is the command's only parameter.
                data.setString(MetasysProperties.getArchiveName());
                parameter.setData(data);

                Command response = ItemMonitoringAndCommandingWS.sendCommand("", command, true);

                Iterator<Parameter> iterator = null;
                Parameter p = null;
                if (response.getParameters() != null)
                {
                    if (response.getParameters().getParameter() != null)
                    {
                        iterator = response.getParameters().getParameter().iterator();
                    }
                }
                // The list is cleared only after a reply has arrived.
                availableSecDBFiles.clear();
                if (iterator != null)
                {
                    // Only the first parameter of the reply is read, and its string array supplies
                    // the database names compared with device references.
                    p = iterator.next();
                    if (p != null)
                    {
                        Data resultData = p.getData();
                        if (resultData != null)
                        {
                            ValueList resultArray = resultData.getArray();
                            if (resultArray != null)
                            {
                                DomainString[] volumes = resultArray.getString();
                                for (int i = 0; i < volumes.length; i++)
                                {
                                    availableSecDBFiles.add(volumes[i].getString());
                                }
                            }

                        }
                    }
                }
            }
            catch (Throwable throwable)
            {
                // Any error while sending or reading the reply is only logged, and the cache keeps
                // whatever it held at that point.
                logger.error("Device Pairing GET_SECURITY_DATABASE_FILENAMES communication error:" + throwable);
            }
        }
    }   // updateSecurityDBItems

    /**
     * Revalidates this page and notifies the owner when the result changes
     */
    public void updateValidation()
    {
        // The owner hears only of changes between valid and invalid, not of every recheck.
        boolean lastState = isValid;
        isValid = validateItem();
        if (isValid != lastState)
        {
            owner.updateValidation();
        }
    }

    /**
     * Return whether or not this child is valid
     *
     * @return boolean - true if valid, false otherwise
     */
    public boolean validateItem()
    {
        // The page passes when no credentials need pairing or when the user bypasses it; the
        // labels and table are then ignored.
        if (!pairingRequired  ||  jCheckBoxBypassPairing.isSelected())
        {
            return true;
        }

        // The site login counts only after a successful test, when
        // jButtonCheckSiteLogin_actionPerformed has set this exact text. Typing new site
        // credentials afterwards does not change the label.
        boolean loginOK = jLabelCheckSiteLoginResult.getText().equals(LOGIN_OK_TEXT);

        boolean devicesConnected = true;
        if (isSecurityDownload)
        {
            // On a security download, the table model decides whether every device passed; without
            // one, only the site login matters.
            devicesConnected = selectedItems.allDevicesConnected();
        }

        return devicesConnected  &&  loginOK;
    }

    /**
     * Method to test whether the user entered site credentials are valid (i.e. allow a site director connection)
     *
     * @param event (ActionEvent)
     */
    void jButtonCheckSiteLogin_actionPerformed(ActionEvent event)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String username = getSiteUserId();
        String password = getSitePassword();

        ArrayList cmdList = new ArrayList();
        NavNode device = null;
        Device referenceDevice = null;
        ArchiveDevice archiveDevice = null;
        // The site director is taken from the first row of the model, and the cast requires that
        // node to be a DefaultNavNodeModel.
        device = selectedItems.getNavNode(0);

        // The text before the first colon of the node's reference names the site director, which
        // is then used on both sides of its reference. Example: "SITE:NAE-1/Item" gives "SITE" and
        // "SITE:SITE".
        String siteDirectorName = (((DefaultNavNodeModel) device).getReference()).split(":", 0)[0];
        String siteDirectorReference = siteDirectorName + ":" + siteDirectorName;

        try
        {
            referenceDevice = new Device(siteDirectorReference, null);
            archiveDevice = new ArchiveDevice(referenceDevice.getReference(), null);
        }
        catch(DataFormatException ex)
        {
            logger.error("NAE Pairing test login to site director -site director could not be created for reference : "+siteDirectorReference);
            // Returning here skips the label update and leaves the wait cursor set; the button
            // listener resets the cursor afterwards.
            return;
        }

        cmdList.add(new DeviceConnection(device, archiveDevice, referenceDevice, username, password));

        DeviceConnectionCmd ficmd = new DeviceConnectionCmd(cmdList);
        boolean onLine = false;
        ficmd.executeCmd();

        // Only the first connection result decides the outcome; an empty result counts as not
        // connected.
        if (ficmd.getResult().size() > 0)
        {
            onLine = ficmd.getResult().get(0).isConnected();
        }
        if (onLine)
        {
            jLabelCheckSiteLoginResult.setForeground(defaultColor);
            jLabelCheckSiteLoginResult.setText(LOGIN_OK_TEXT);
        }
        else
        {
            jLabelCheckSiteLoginResult.setForeground(Color.red);
            jLabelCheckSiteLoginResult.setText(LOGIN_NOT_OK_TEXT);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Method to test whether the user entered device credentials authenticate the checked devices against their
     * security archives
     *
     * @param event (ActionEvent)
     */
    private void jButtonCheckDeviceLogin_actionPerformed(ActionEvent event)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Device credentials are read the same way as the site ones: the user name is trimmed and
        // the password is not.
        String username = new String(jTextFieldDeviceUsername.getText().toString().trim());
        String password = new String(jPasswordFieldDevicePassword.getPassword());

        // Only checked rows are authenticated, and each row's status is updated from the returned
        // map.
        processAuthenticationResults(authenticateArchive(username, password), username, password);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Method that processes the results of authentication
     *
     * @param results (Map<String, Boolean>)
     * @param username (String)
     * @param password (String)
     */
    private void processAuthenticationResults(Map<String, Boolean> results, String username, String password)
    {
        // Rows whose reference is absent from the results keep their earlier status and
        // credentials.
        Set<String> keys = results.keySet();
        Boolean successfullyAuthenticated = false;
        Boolean unsuccessfullyAuthenticated = false;

        for (NavNode node : selectedItems.getNavNodes())
        {
            String key = node.getReference();
            if (keys.contains(key))
            {
                if (results.get(key))
                {
                    // Credentials are stored only on a successful login, so a failed row keeps
                    // whatever credentials it had before.
                    selectedItems.setCredentials(node, username, password);
                    selectedItems.setStatus(node, LOGIN_OK_TEXT);
                    successfullyAuthenticated = true;
                }
                else
                {
                    selectedItems.setStatus(node, LOGIN_NOT_OK_TEXT);
                    unsuccessfullyAuthenticated = true;
                }
            }
        }

        // Example: three checked devices with two passes and one failure give the partial text. An
        // empty result map, as after a failed call, gives the not-OK text.
        if (successfullyAuthenticated  &&  !unsuccessfullyAuthenticated)
        {
            jLabelCheckDeviceLoginResult.setForeground(defaultColor);
            jLabelCheckDeviceLoginResult.setText(LOGIN_OK_TEXT);
        }
        else if (successfullyAuthenticated  &&  unsuccessfullyAuthenticated)
        {
            jLabelCheckDeviceLoginResult.setForeground(Color.red);
            jLabelCheckDeviceLoginResult.setText(LOGIN_PARTIAL_OK_TEXT);
        }
        else
        {
            jLabelCheckDeviceLoginResult.setForeground(Color.red);
            jLabelCheckDeviceLoginResult.setText(LOGIN_NOT_OK_TEXT);
        }
    }

    /**
     * Authenticates the checked devices of the table against their security archives with the given credentials.
     *
     * @param username (String)
     * @param password (String)
     *
     * @return Map (String, Boolean) - map indicating whether the authentication was successful for the device reference keyed in the map
     */
    private Map<String, Boolean> authenticateArchive(String username, String password)
    {
        // get the device id's from the table
        String[] deviceReferences = selectedItems.getCheckedDevices();

        // getCheckedDevices supplies the references of the rows currently checked in the table.
        return authenticateArchive(username, password, deviceReferences);
    }

    /**
     * Authenticates the given devices against their security archives with the given credentials.
     *
     * @param username (String)
     * @param password (String)
     * @param deviceReferences (String[])
     *
     * @return Map (String, Boolean) - map indicating whether the authentication was successful for the device reference keyed in the map
     */
    private Map<String, Boolean> authenticateArchive(String username, String password, String[] deviceReferences)
    {
        Map<String, Boolean> devicesMap;

        try
        {
            devicesMap = ArchiveWS.AutheticateDeviceArchive(deviceReferences, username, password);
        }
        catch (CommandExecutionException e)
        {
            logger.error("FAILED to authenticate device within archive", e);
            // A failed call yields an empty map, which both callers read as no device passing.
            devicesMap = new HashMap<String, Boolean>();
        }

        return devicesMap;
    }

    /**
     * get the state of the bypass pairing checkbox
     *
     * @return true if pairing is bypassed
     */
    public boolean isPairingBypassed()
    {
        return jCheckBoxBypassPairing.isSelected();
    }

   /**
    * Displays or nots the pairing components, dependent on the bypass pairing selection.
    *
    * @param display
    */
    private void displayPairingComponents(boolean display)
    {
        // The bypass check box and the instruction text stay visible, so the bypass can be cleared
        // again.
        jLabelSiteUsername.setVisible(display);
        jTextFieldSiteUsername.setVisible(display);
        jLabelSitePassword.setVisible(display);
        jPasswordFieldSitePassword.setVisible(display);
        jButtonCheckSiteLogin.setVisible(display);

        jPanelDeviceLogin.setVisible(display);
        // Hiding the table also makes getCredentialDeviceMap return an empty map.
        jPanelDevicesTable.setVisible(display);
    }


}
