/*
 * Collects and tests the logins that a load, upgrade, security copy or pass-through run needs
 * before the wizard can continue. setLoginMode decides which areas are visible: a site login
 * block, a device login block above a table of checkable devices, or an upgrade split pane that
 * shows two filtered views of the same table model next to action tabs. The test buttons send
 * connection, pairing or archive authentication requests and write a status for each device into
 * the shared WizardLoadLoginTableModel. Table changes and field edits call updateValidation, which
 * reruns validateItem and tells the owner only when the result changes. Callers set the mode
 * first, then load devices through setSelectedItems, and later read the credentials back through
 * getUserId, getPassword and getCredentialDeviceMap.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.BooleanCellEditor;
import com.rennovio.metasys.ui.component.ModifyCheckBoxCellRenderer;
import com.rennovio.metasys.ui.component.device.ArchiveDevice;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardCommunicationsOptions;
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
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.icons.CheckBoxIcon;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.zip.DataFormatException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardLoadLoginPage extends JPanel implements ChildListener {
   private static final Logger logger = LogManager.getLogger(WizardLoadLoginPage.class);

   /**
    * Margin for every instruction text area. Its left value of 15 also sets how far the clear
    * button is indented under the clear description.
    */
   private static final Insets TEXTINSETS = new Insets(10, 15, 10, 10);

   /**
    * These texts also carry state. validateItem compares the result labels with LOGIN_OK_TEXT, and
    * the split pane filters compare row statuses with LOGIN_NOT_OK_TEXT, so the resource values
    * must stay distinct from each other.
    */
   private final String PAIR_OK_TEXT = LangStringResources.getString("loadWizard.PairOK");
   private final String PAIR_NOT_OK_TEXT = LangStringResources.getString("loadWizard.PairNotOK");
   private final String LOGIN_OK_TEXT = LangStringResources.getString("loadWizard.LoginIdOK");
   private final String LOGIN_NOT_OK_TEXT = LangStringResources.getString("loadWizard.LoginIdNotOK");
   private final String UPGRADE_SECDB_TEXT = LangStringResources.getString("loadWizard.Login.upgradeSecDB");
   private final String CLEAR_SECDB_TEXT = LangStringResources.getString("loadWizard.Login.clearSecDB");
   private final String LOGIN_PARTIAL_OK_TEXT = LangStringResources.getString("loadWizard.LoginIdPartialOK");
   private final String NOT_REQUIRED_STRING = LangStringResources.getString("loadWizard.Login.NotRequired");
   private final String NO_SECURITY_DB_STRING = LangStringResources.getString("loadWizard.Login.NoSecDB");

   /**
    * Background and line border colour given to a required site or device field that is left
    * empty.
    */
   private final Color INVALID_COLOR = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());

   /**
    * Receives updateValidation whenever this page's validity changes. It is also the listener this
    * page reports to as a ChildListener itself.
    */
   private ChildListener owner;
   private HeaderPanel headerPanel = new HeaderPanel();

   // panel placing base components
   private JPanel userPanel = new JPanel();

   // site panel
   private JPanel jPanelSite = new JPanel();
   /**
    * Device login block. validateItem requires a user name and password here only while this block
    * is visible and the device table is hidden.
    */
   private JPanel jPanelDeviceLogin = new JPanel();

   /**
    * The one model behind all three device tables. The main table and both filtered views in the
    * upgrade split pane read and write the same rows, so a status set through any of them shows in
    * all.
    */
   private WizardLoadLoginTableModel selectedItems = null;
   private TableScrollPane jPanelDevicesTable = null;

   private TableScrollPane upgradeActionNeededTable = null;
   private TableScrollPane upgradeActionTable = null;
   private JideSplitPane  deviceUpgradeSplitPane = null;

   private JCITextArea jTextAreaComViaSite = new JCITextArea();
   private JCheckBox jCheckBoxComViaSite = new JCheckBox();
   private JLabel jLabelSiteUsername = new JLabel();
   private DelayedMaskingTextField jTextFieldSiteUsername = new DelayedMaskingTextField(Integer.MAX_VALUE);
   private JLabel jLabelSitePassword = new JLabel();
   private JPasswordField jPasswordFieldSitePassword = new JPasswordField();
   private JButton jButtonCheckSiteLogin = BaseComponentFactorySingleton.instance().createJciButton();
   private JLabel jLabelCheckSiteLoginResult = new JLabel();

   private JCITextArea jTextAreaDeviceInstructions = new JCITextArea();
   private JLabel jLabelDeviceUsername = new JLabel();
   private DelayedMaskingTextField jTextFieldDeviceUsername = new DelayedMaskingTextField(Integer.MAX_VALUE);
   private JLabel jLabelDevicePassword = new JLabel();
   private JPasswordField jPasswordFieldDevicePassword = new JPasswordField();
   private JButton jButtonCheckDeviceLogin = BaseComponentFactorySingleton.instance().createJciButton();
   private JLabel jLabelCheckDeviceLoginResult = new JLabel();

   private JPasswordField upgradeDevicePassword = new JPasswordField();
   private JCITextArea upgradeDeviceLoginResult = new JCITextArea();
   private JButton upgradeCheckLogin = BaseComponentFactorySingleton.instance().createJciButton();
   private JButton clearButton = BaseComponentFactorySingleton.instance().createJciButton();

   private JPasswordField upgradeDeviceFipsLockoutPassword = new JPasswordField();
   /**
    * Set to true after an archive authentication reports a FIPS lockout, and nothing in this class
    * sets it back. While it is true, validateItem refuses an empty lockout password or one equal
    * to fipsDefault.
    */
   private boolean fipsLockout = false;
   private final String fipsDefault = "DEFAULT";
   /**
    * Current page mode. getUserId, getPassword, validateItem and both test handlers branch on it,
    * so it must be set through setLoginMode before devices are tested.
    */
   private LoginMode mode = LoginMode.Upload;

   /**
    * Last result of validateItem, kept so that updateValidation notifies the owner only when
    * validity changes. It starts as true.
    */
   private boolean isValid = true;
   /**
    * Taken from components that have not been changed yet while the fields are initialised. This
    * works only because those components are declared above. validateItem and the result labels
    * restore these values.
    */
   private Color defaultColor = jLabelCheckDeviceLoginResult.getForeground();
   private Color defaultBackground = jTextFieldDeviceUsername.getBackground();

   private Border defaultBorder = jTextFieldDeviceUsername.getBorder();

   private String sourceDeviceName;
   private String overrideDeviceName = null;
   private String overrideIpAddress = null;
   /**
    * True when all communication goes through the site. setLoginMode and the site checkbox set it,
    * and validateItem then accepts the site login alone, except in SecurityCopy mode.
    */
   private boolean communicateThruSite = false;
   /**
    * In SecurityCopy mode this shows the device login block and makes validateItem also require a
    * successful device login.
    */
   private boolean securitySourceRequiresAuthentication = false;

   /**
    * Security database file names fetched once from the archive. In DeviceUpgrade mode, a device
    * whose reference is not in this list is marked with NO_SECURITY_DB_STRING.
    */
   private List<String> availableSecDBFiles = new ArrayList<String>();

   private LoadWizardCommunicationsOptions commOptions = null;

   public enum LoginMode {
      SecurityCopy,
      Upload,
      Download,
      Sync,
      CodeDownload,
      DeviceUpgrade,
      Patch,
      SiteDiscovery,
      PassThru,
      TrunkUtilitiesPassthru,
      ReparentNxE,
   }

   // ##########################################################################
   public String getFipsLockDefaultPassword() {
      // Reads the lockout field each time it is called. validateItem compares the result with
      // fipsDefault, ignoring case.
      return (new String(upgradeDeviceFipsLockoutPassword.getPassword()));
   }

   public WizardLoadLoginPage(int h, ChildListener owner) {
      this.owner = owner;
      // An exception while building the layout is logged and not rethrown, so the page can exist
      // only partly built.
      try {
         this.jbInit();
      } catch (Exception e) {
         logger.error(e.getMessage(), e);
      }
   }

   // ##########################################################################
   /**
    * Builds the page layout.
    */
   private void jbInit() throws Exception {
      this.setLayout(new BorderLayout());

      // The order matters: setupTable creates selectedItems, and setupSplitPane wraps that model
      // in its filtered views, so the table must be built first.
      this.setupSitePanel();
      this.setupDevicePanel();
      this.setupTable();
      this.setupSplitPane();

      // -----------------------------------------
      // Put the panels together
      // -----------------------------------------
      this.userPanel.setLayout(new BorderLayout());
      this.userPanel.add(this.jPanelSite, BorderLayout.NORTH);
      {
         JPanel tmpPanel = new JPanel(new BorderLayout());
         tmpPanel.setBorder(BorderFactory.createEtchedBorder());
         tmpPanel.add(this.jPanelDeviceLogin, BorderLayout.NORTH);
         {
            JPanel subPanel = new JPanel(new GridBagLayout());
            // The device table and the upgrade split pane sit side by side in this grid with equal
            // weights. setLoginMode shows the split pane only in DeviceUpgrade mode, where it
            // hides the table, so the visible one takes the space.
            GridBagConstraints sub_gridBagConstraints = new GridBagConstraints(GridBagConstraints.RELATIVE, // gridx
                  GridBagConstraints.RELATIVE, // gridy
                  1, // gridwidth
                  1, // gridheight
                  1.0, // weightx 1.0
                  1.0, // weighty
                  GridBagConstraints.CENTER, // anchor
                  GridBagConstraints.BOTH, // fill
                  new Insets(0, 0, 0, 0), // insets
                  0, // ipadx
                  0); // ipady

            subPanel.add(this.jPanelDevicesTable, sub_gridBagConstraints);
            subPanel.add(this.deviceUpgradeSplitPane, sub_gridBagConstraints);

            tmpPanel.add(subPanel, BorderLayout.CENTER);
         }
         this.userPanel.add(tmpPanel, BorderLayout.CENTER);
      }

      this.add(this.headerPanel, BorderLayout.NORTH);
      this.add(this.userPanel, BorderLayout.CENTER);
   }

   // ##########################################################################
   private void setupSitePanel() {
      this.jPanelSite.setLayout(new GridBagLayout());
      this.jTextAreaComViaSite.setMargin(TEXTINSETS);
      this.jTextAreaComViaSite.setBorder(null);
      this.jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.SiteLoginInstruction"));

      // If cloud config time make sure it is selected as site handles all communications.
      if (FrameworkProperties.isCloudDeployment()) {
         if (MetasysProperties.serviceModeIsConfig()) {
            this.jCheckBoxComViaSite.setSelected(true);
            this.jCheckBoxComViaSite.setEnabled(false);
         }
      }

      this.jCheckBoxComViaSite.setText(LangStringResources.getString("loadWizard.SiteCheckboxText"));
      this.jCheckBoxComViaSite.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jCheckBoxComViaSite_actionPerformed(e);
         }
      });

      this.jLabelSiteUsername.setText(LangStringResources.getString("loadWizard.ConnectAsText"));
      // Key listeners run before the field's own key binding inserts the typed character, so this
      // check sees the text as it was before the keystroke. The focus listeners on the password
      // fields check again with the final text.
      this.jTextFieldSiteUsername.addKeyListener(new java.awt.event.KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent e) {
            super.keyTyped(e);
            updateValidation();
         }
      });
      this.jLabelSitePassword.setText(LangStringResources.getString("loadWizard.PasswordText"));
      this.jPasswordFieldSitePassword.addKeyListener(new java.awt.event.KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent e) {
            super.keyTyped(e);
            updateValidation();
         }
      });
      this.jPasswordFieldSitePassword.addFocusListener(new java.awt.event.FocusAdapter() {
         @Override
         public void focusLost(FocusEvent e) {
            updateValidation();
         }
      });
      this.jButtonCheckSiteLogin.setText(LangStringResources.getString("loadWizard.TestLoginButton"));
      // The handler can return early after it shows the wait cursor, when no site director can be
      // built from the reference. The cursor is therefore reset here as well, and validation then
      // reads the new result label.
      this.jButtonCheckSiteLogin.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonCheckSiteLogin_actionPerformed(e);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            updateValidation();
         }
      });
      // One constraints object is changed between add calls. GridBagLayout copies the constraints
      // on each add, so each component keeps the values set just before it. The layout is: row 0
      // instructions, row 1 checkbox, rows 2 and 3 label and field pairs, row 4 the test button in
      // column 1 and the result in column 2.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 10, 5, 10);
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;

      this.jPanelSite.add(this.jTextAreaComViaSite, constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 1.0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.NONE;

      this.jPanelSite.add(this.jCheckBoxComViaSite, constraints);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;

      this.jPanelSite.add(this.jLabelSiteUsername, constraints);
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.weightx = 1.0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelSite.add(this.jTextFieldSiteUsername, constraints);
      constraints.gridx = 0;
      constraints.gridy = 3;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;

      this.jPanelSite.add(this.jLabelSitePassword, constraints);
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.weightx = 1.0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelSite.add(this.jPasswordFieldSitePassword, constraints);
      constraints.gridx = 1;
      constraints.gridy = 4;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;

      this.jPanelSite.add(this.jButtonCheckSiteLogin, constraints);
      constraints.gridx = 2;
      constraints.gridy = 4;
      constraints.weightx = 1.0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelSite.add(this.jLabelCheckSiteLoginResult, constraints);
   }

   // ##########################################################################
   private void setupDevicePanel() {
      // Same grid pattern as the site panel: instructions, user name row, password row, then the
      // test button in column 1 and its result label in column 2.
      this.jPanelDeviceLogin.setLayout(new GridBagLayout());
      this.jPanelDeviceLogin.setBorder(null);
      this.jTextAreaDeviceInstructions.setMargin(TEXTINSETS);
      this.jLabelDeviceUsername.setText(LangStringResources.getString("loadWizard.ConnectAsText"));
      this.jTextFieldDeviceUsername.addKeyListener(new java.awt.event.KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent e) {
            super.keyTyped(e);
            updateValidation();
         }
      });
      this.jLabelDevicePassword.setText(LangStringResources.getString("loadWizard.PasswordText"));
      this.jPasswordFieldDevicePassword.addKeyListener(new java.awt.event.KeyAdapter() {
         @Override
         public void keyTyped(KeyEvent e) {
            super.keyTyped(e);
            updateValidation();
         }
      });
      this.jPasswordFieldDevicePassword.addFocusListener(new java.awt.event.FocusAdapter() {
         @Override
         public void focusLost(FocusEvent e) {
            updateValidation();
         }
      });
      // In online service mode the button pairs devices instead of testing a login.
      // processAuthenticationForRegularUploadsAndDownloads follows the same online/offline split.
      if (MetasysProperties.serviceModeIsOnline()) {
         this.jButtonCheckDeviceLogin.setText(LangStringResources.getString("loadWizard.PairDevicesButton"));
      } else {
         this.jButtonCheckDeviceLogin.setText(LangStringResources.getString("loadWizard.TestLoginButton"));
      }
      this.jButtonCheckDeviceLogin.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // After the handler writes row statuses and the result label, validation reads them
            // back.
            jButtonCheckDeviceLogin_actionPerformed(e);
            updateValidation();
         }
      });
      GridBagConstraints dlConstraints = new GridBagConstraints();
      dlConstraints.anchor = GridBagConstraints.CENTER;
      dlConstraints.fill = GridBagConstraints.HORIZONTAL;
      dlConstraints.insets = new Insets(5, 10, 5, 10);
      dlConstraints.weightx = 1.0;
      dlConstraints.weighty = 0.0;
      // Device login stuff

      dlConstraints.gridx = 0;
      dlConstraints.gridy = 0;
      dlConstraints.gridwidth = GridBagConstraints.REMAINDER;

      this.jPanelDeviceLogin.add(this.jTextAreaDeviceInstructions, dlConstraints);
      dlConstraints.gridx = 0;
      dlConstraints.gridy = 1;
      dlConstraints.weightx = 0.0;
      dlConstraints.gridwidth = 1;
      dlConstraints.fill = GridBagConstraints.NONE;

      this.jPanelDeviceLogin.add(this.jLabelDeviceUsername, dlConstraints);
      dlConstraints.gridx = 1;
      dlConstraints.gridy = 1;
      dlConstraints.weightx = 1.0;
      dlConstraints.gridwidth = GridBagConstraints.REMAINDER;
      dlConstraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelDeviceLogin.add(this.jTextFieldDeviceUsername, dlConstraints);
      dlConstraints.gridx = 0;
      dlConstraints.gridy = 2;
      dlConstraints.weightx = 0.0;
      dlConstraints.gridwidth = 1;
      dlConstraints.fill = GridBagConstraints.NONE;

      this.jPanelDeviceLogin.add(this.jLabelDevicePassword, dlConstraints);
      dlConstraints.gridx = 1;
      dlConstraints.gridy = 2;
      dlConstraints.weightx = 1.0;
      dlConstraints.gridwidth = GridBagConstraints.REMAINDER;
      dlConstraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelDeviceLogin.add(this.jPasswordFieldDevicePassword, dlConstraints);
      dlConstraints.gridx = 1;
      dlConstraints.gridy = 3;
      dlConstraints.weightx = 0.0;
      dlConstraints.gridwidth = 1;
      dlConstraints.fill = GridBagConstraints.NONE;

      this.jPanelDeviceLogin.add(this.jButtonCheckDeviceLogin, dlConstraints);
      dlConstraints.gridx = 2;
      dlConstraints.gridy = 3;
      dlConstraints.weightx = 1.0;
      dlConstraints.gridwidth = GridBagConstraints.REMAINDER;
      dlConstraints.fill = GridBagConstraints.HORIZONTAL;

      this.jPanelDeviceLogin.add(this.jLabelCheckDeviceLoginResult, dlConstraints);
   }

   // ##########################################################################
   /**
    * Setup table.
    */
   private void setupTable() {
      // Columns 0 and 3 cannot be sorted. Column 0 holds the check boxes that the table listener
      // and the header click handler read and write.
      this.selectedItems = new WizardLoadLoginTableModel();
      final SortableTableModel stm = new SortableTableModel(this.selectedItems);
      stm.setColumnSortable(0, false);
      stm.setColumnSortable(3, false);

      this.jPanelDevicesTable = new TableScrollPane(stm);
      final JTable table = this.jPanelDevicesTable.getMainTable();
      table.setModel(stm);
      // Cells of type ImageIcon use this page's own renderer. Boolean cells get their renderer and
      // editor in addTableListeners.
      table.setDefaultRenderer(ImageIcon.class, new WizardLoadLoginTableCellRenderer());

      addTableListeners(stm, table);
   }

   private void addTableListeners(SortableTableModel stm, JTable table) {
      // Sorting is switched on only when the main table is a JIDE SortableTable.
      if (table instanceof SortableTable) {
         ((SortableTable) table).setSortable(true);
         ((SortableTable) table).setSortingEnabled(true);
      }

      final TableModelListener listener = new TableModelListener() {
         @Override
         public void tableChanged(TableModelEvent e) {
            // The check boxes are in model column 0. Its view index is negative when that column
            // is hidden, as in the action table, and then this listener does nothing.
            int convertedIndexColumn = table.convertColumnIndexToView(0);
            if (convertedIndexColumn < 0) {
               return;
            }
            boolean allSelected = false;
            boolean selected = false;
            // allSelected is set as soon as any row is unchecked, and selected as soon as any row
            // is checked. The loop stops once both are known. Example: rows true,false give state
            // 2; true,true give 1; all false, or no rows at all, give 0.
            for (int i = 0; i < table.getRowCount(); i++) {
               Object node = table.getValueAt(i, convertedIndexColumn);
               if (node instanceof Boolean) {
                  if (((Boolean) node).booleanValue()) {
                     selected = true;
                  } else {
                     allSelected = true;
                  }

                  if (selected && allSelected) {
                     break;
                  }
               }
            }

            // header check box state: 0 unselected, 1 selected, 2 partially selected
            int state;
            if (selected && allSelected) {
               state = 2;
            } else if (selected) {
               state = 1;
            } else {
               state = 0;
            }

            // The test, upgrade and clear buttons are enabled only while at least one row shown in
            // this table is checked. This listener is added once for each of the three tables, all
            // on the same model, so each instance sets these buttons and the header icon from the
            // rows its own table shows.
            jButtonCheckDeviceLogin.setEnabled(selected);
            upgradeCheckLogin.setEnabled(selected);
            clearButton.setEnabled(selected);

            if (!selected) {
               jButtonCheckDeviceLogin.setToolTipText("Select a device in the table below to enable");
               upgradeCheckLogin.setToolTipText("");
               clearButton.setToolTipText("");
            }

            // Update the Header Style
            CellStyle headerCellStyle = ((HeaderStyleModel) selectedItems).getHeaderStyleAt(0, 0);
            if (headerCellStyle.getIcon() instanceof CheckBoxIcon) {
               ((CheckBoxIcon) headerCellStyle.getIcon()).setState(state);
               table.getTableHeader().repaint();
            }

            updateValidation();
         }
      };

      // Registered on the shared model rather than on the sorted wrapper that was passed in, so
      // every edit made through any view reaches it.
      this.selectedItems.addTableModelListener(listener);

      JTableHeader header = table.getTableHeader();
      // Header resizing is switched off here. setSelectedItems switches it back on for the main
      // table only, after it has sized the columns.
      header.setResizingAllowed(false);
      header.setReorderingAllowed(false);
      // Inserted at index 0, so this handler runs before the header's other mouse listeners. It
      // consumes the event when the click lands on the check box icon.
      JideSwingUtilities.insertMouseListener(header, new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {
            if (e.getSource() instanceof CellStyleTableHeader) {
               CellStyleTableHeader header = (CellStyleTableHeader) e.getSource();
               Point mousePoint = e.getPoint();
               TableColumnModel columnModel = header.getColumnModel();
               int viewIndex = header.originalColumnAtPoint(mousePoint);
               if (header.getTable() == null || viewIndex < 0 || viewIndex >= columnModel.getColumnCount()) {
                  return;
               }
               // Unwraps the sorting and filtering layers down to the model that supplies header
               // styles, then maps the clicked view column to that model's column index.
               TableModel model = TableModelWrapperUtils.getActualTableModel(header.getTable().getModel(), HeaderStyleModel.class);
               if (model instanceof HeaderStyleModel && ((HeaderStyleModel) model).isHeaderStyleOn()) {
                  int modelColumnIndex = TableModelWrapperUtils.getActualColumnAt(header.getTable().getModel(),
                        header.getTable().convertColumnIndexToModel(viewIndex), model);
                  // A nested header keeps the check box in its last header row; a plain header
                  // uses row 0.
                  int row = header instanceof NestedTableHeader ? ((NestedTableHeader) header).getRowCount() - 1 : 0;
                  CellStyle cellStyle = ((HeaderStyleModel) model).getHeaderStyleAt(row, modelColumnIndex);
                  Rectangle headerRect = header.getHeaderRect(viewIndex);

                  // The icon is assumed to be centred in the header cell. Example: a cell at x 0
                  // with width 40 and an icon 14 wide gives centre 20, so clicks from x 13 to 27
                  // hit the icon.
                  Point iconCenter = new Point(headerRect.x + headerRect.width / 2, headerRect.y + headerRect.height / 2);
                  if (cellStyle != null && cellStyle.getIcon() instanceof CheckBoxIcon && mousePoint.x >= iconCenter.x - cellStyle.getIcon().getIconWidth() / 2
                        && mousePoint.x <= iconCenter.x + cellStyle.getIcon().getIconWidth() / 2 && // x
                        mousePoint.y >= iconCenter.y - cellStyle.getIcon().getIconHeight() / 2
                        && mousePoint.y <= iconCenter.y + cellStyle.getIcon().getIconHeight() / 2) { // y
                     // unselected becomes selected; selected or partially selected becomes unselected
                     int state = ((CheckBoxIcon) cellStyle.getIcon()).getState();
                     if (state == 0) {
                        state = 1;
                     } else if (state == 2 || state == 1) {
                        state = 0;
                     }

                     ((CheckBoxIcon) cellStyle.getIcon()).setState(state);
                     // reflect on the table model.
                     stm.removeTableModelListener(listener);
                     // Every row of this view's model gets column 0 set to whether the new state
                     // is 1. A click therefore checks all rows, or clears all of them when the
                     // header was checked or partly checked. The listener is detached from stm
                     // during the loop and attached again afterwards.
                     for (int i = 0; i < stm.getRowCount(); i++) {
                        stm.setValueAt(state == 1, i, 0);
                     }

                     stm.addTableModelListener(listener);

                     e.consume();
                  }
               }
            }
         }
      }, 0);

      // With the JIDE renderer and editor managers off, Boolean cells use the default editor and
      // renderer set just below.
      table.setFillsViewportHeight(true);
      table.setRowHeight(26);
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      ((ContextSensitiveTable) table).setCellRendererManagerEnabled(false);
      ((ContextSensitiveTable) table).setCellEditorManagerEnabled(false);
      table.setDefaultEditor(Boolean.class, new BooleanCellEditor());
      table.setDefaultRenderer(Boolean.class, new ModifyCheckBoxCellRenderer());
   }

   private void setupSplitPane() {
      // Vertical split. The top part lists devices that still need an action; the bottom part
      // holds the action tabs and a table of the actions already chosen.
      deviceUpgradeSplitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
      deviceUpgradeSplitPane.setShowGripper(true);

      // First Split Pane
      final SortableTableModel stmv2 = new SortableTableModel(new FilterableTableModel(selectedItems) {
         @Override
         protected boolean shouldBeFiltered(int row) {
            WizardLoadLoginTableModel model = (WizardLoadLoginTableModel) getActualModel();
            // The row index here is the underlying model row, read directly from the model's data
            // list.
            WizardLoadLoginTableModel.RowData data = model.data.get(row);
            boolean isValid = false;
            if (data.status != null && !data.status.equalsIgnoreCase(LOGIN_NOT_OK_TEXT) && !data.status.isEmpty()) {
               isValid = true;
            }

            return isValid;
         }

         @Override
         public String getColumnName(int column) {
            // Column 2 has no header title in this view; the action table below names it.
            if (column == 2) {
               return "";
            } else {
               return super.getColumnName(column);
            }
         }
      });

      stmv2.setColumnSortable(0, false);
      ((IFilterableTableModel) stmv2.getActualModel()).addFilter(new AbstractTableRowFilter() {
         @Override
         public boolean isValueFiltered(Object value) {
            return false;
         }
      });

      ((IFilterableTableModel) stmv2.getActualModel()).setFiltersApplied(true);

      upgradeActionNeededTable = new TableScrollPane(stmv2);
      upgradeActionNeededTable.setMinimumSize(new Dimension(100, 100));
      upgradeActionNeededTable.getMainTable().setShowVerticalLines(false);
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(upgradeActionNeededTable);

      panel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("loadWizard.Login.devicesRequiringAction")));
      // Gives this view its own copy of the listener and header-click logic, so its header check
      // box and the shared buttons follow the rows shown here.
      addTableListeners(stmv2, upgradeActionNeededTable.getMainTable());

      deviceUpgradeSplitPane.add(panel);

      // Second Split Pane
      JPanel actionPanel = new JPanel(new BorderLayout());
      JideTabbedPane tabbedPane = new JideTabbedPane();
      tabbedPane.setTabLeadingComponent(new JLabel(LangStringResources.getString("loadWizard.Login.Action")));
      tabbedPane.setTabShape(1);
      tabbedPane.setTabColorProvider(JideTabbedPane.ONENOTE_COLOR_PROVIDER);

      actionPanel.add(tabbedPane, BorderLayout.NORTH);
      {
         JPanel subPanel = new JPanel(new GridBagLayout());
         subPanel.setLayout(new GridBagLayout());
         subPanel.setBorder(null);
         // These fields replace the instances created at declaration. The listeners, getPassword
         // and getFipsLockDefaultPassword therefore all use the ones created here.
         upgradeDevicePassword = new JPasswordField();
         upgradeDevicePassword.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
               super.keyTyped(e);
               updateValidation();
            }
         });

         upgradeDevicePassword.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
               updateValidation();
            }
         });

         upgradeDeviceFipsLockoutPassword = new JPasswordField();
         upgradeDeviceFipsLockoutPassword.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
               super.keyTyped(e);
               updateValidation();
            }
         });

         upgradeDeviceFipsLockoutPassword.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
               updateValidation();
            }
         });

         // Stays disabled until jButtonCheckDeviceLogin_actionPerformed finds a FIPS lockout.
         upgradeDeviceFipsLockoutPassword.setEnabled(false);

         upgradeCheckLogin.setText(LangStringResources.getString("loadWizard.Login.AuthenticateForUpgrade"));
         // Runs the same handler as the device test button. In DeviceUpgrade mode that handler
         // authenticates the checked devices against the archive, using the fixed agent user name
         // and this tab's password.
         upgradeCheckLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
               jButtonCheckDeviceLogin_actionPerformed(e);
            }
         });
         GridBagConstraints upConstraints = new GridBagConstraints();
         upConstraints.anchor = GridBagConstraints.CENTER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         upConstraints.insets = new Insets(2, 10, 2, 10);
         upConstraints.weightx = 1.0;
         upConstraints.weighty = 0.0;

         // Device login stuff

         upConstraints.gridx = 0;
         upConstraints.gridy = 0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         JCITextArea upgradeDesc = new JCITextArea();
         upgradeDesc.setText(LangStringResources.getString("loadWizard.Login.UpdradeDesc"));
         upgradeDesc.setMargin(TEXTINSETS);
         subPanel.add(upgradeDesc, upConstraints);

         upConstraints.gridx = 0;
         upConstraints.gridy = 1;
         upConstraints.weightx = 0.0;
         upConstraints.gridwidth = 1;
         upConstraints.fill = GridBagConstraints.NONE;
         subPanel.add(new JLabel(LangStringResources.getString("loadWizard.ConnectAsText")), upConstraints);
         upConstraints.gridx = 1;
         upConstraints.gridy = 1;
         upConstraints.weightx = 1.0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         // The user name is a fixed label, not an input. getUserId returns the same resource
         // string in DeviceUpgrade mode.
         subPanel.add(new JLabel(LangStringResources.getString("common.MetasysSysAgentID")), upConstraints);

         upConstraints.gridx = 0;
         upConstraints.gridy = 2;
         upConstraints.weightx = 0.0;
         upConstraints.gridwidth = 1;
         upConstraints.fill = GridBagConstraints.NONE;
         subPanel.add(new JLabel(LangStringResources.getString("loadWizard.PasswordText")), upConstraints);
         upConstraints.gridx = 1;
         upConstraints.gridy = 2;
         upConstraints.weightx = 1.0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         subPanel.add(upgradeDevicePassword, upConstraints);
         upConstraints.gridx = 1;
         upConstraints.gridy = 3;
         upConstraints.weightx = 0.0;
         upConstraints.gridwidth = 1;
         upConstraints.fill = GridBagConstraints.NONE;
         subPanel.add(upgradeCheckLogin, upConstraints);
         upConstraints.gridx = 2;
         upConstraints.gridy = 3;
         upConstraints.weightx = 1.0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         subPanel.add(upgradeDeviceLoginResult, upConstraints);

         // FIPS lockout desc
         upConstraints.gridx = 0;
         upConstraints.gridy = 4;
         upConstraints.weightx = 0.0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         JTextArea fipsLockoutDesc = new JCITextArea();
         fipsLockoutDesc.setText(LangStringResources.getString("loadWizard.Login.Upgrade.FipsLockoutDesc"));
         fipsLockoutDesc.setMargin(TEXTINSETS);
         subPanel.add(fipsLockoutDesc, upConstraints);

         // FIPS lockout password entry
         upConstraints.gridx = 0;
         upConstraints.gridy = 5;
         upConstraints.weightx = 0.0;
         upConstraints.gridwidth = 1;
         upConstraints.fill = GridBagConstraints.NONE;
         subPanel.add(new JLabel(LangStringResources.getString("loadWizard.Login.Upgrade.FipsLockoutPasswordLabel")), upConstraints);
         upConstraints.gridx = 1;
         upConstraints.gridy = 5;
         upConstraints.weightx = 1.0;
         upConstraints.gridwidth = GridBagConstraints.REMAINDER;
         upConstraints.fill = GridBagConstraints.HORIZONTAL;
         subPanel.add(upgradeDeviceFipsLockoutPassword, upConstraints);

         tabbedPane.add(LangStringResources.getString("loadWizard.Login.upgradeSecDB"), subPanel);
      }
      // Clear panel
      {
         JPanel clearPanel = new JPanel(new BorderLayout());
         clearPanel.setBorder(null);
         clearPanel.setAlignmentY(TOP_ALIGNMENT);
         JCITextArea clearDesc = new JCITextArea();
         clearDesc.setText(LangStringResources.getString("loadWizard.Login.ClearDesc"));
         clearDesc.setMargin(TEXTINSETS);
         JLabel alertLabel = new JLabel(IconResources.getIcon("globalsearch.alert"));
         alertLabel.setVerticalAlignment(JLabel.TOP);
         alertLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
         clearButton.setText(LangStringResources.getString("loadWizard.Login.SetToClear"));
         clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Marks every checked device with CLEAR_SECDB_TEXT. That status moves the row out
               // of the view of devices needing action and into the action table.
               for (NavNode node : selectedItems.getCheckedDeviceNodes()) {
                  selectedItems.setStatus(node, CLEAR_SECDB_TEXT);
               }
            }
         });

         JPanel panelLeft = new JPanel(new BorderLayout());
         panelLeft.add(clearButton, BorderLayout.WEST);
         // The left inset lines the button up under the description text. It is 5 plus the alert
         // icon width plus TEXTINSETS.left (15), so a 16-pixel icon gives 36.
         panelLeft.setBorder(BorderFactory.createEmptyBorder(5, 5 + alertLabel.getIcon().getIconWidth() + TEXTINSETS.left, 10, 5));
         clearPanel.add(alertLabel, BorderLayout.WEST);

         clearPanel.add(clearDesc, BorderLayout.CENTER);
         clearPanel.add(panelLeft, BorderLayout.SOUTH);

         tabbedPane.add(LangStringResources.getString("loadWizard.Login.clearSecDB"), clearPanel);
      }
      // Mirror image of the first view: this filter hides exactly the rows the other keeps, so
      // each row appears in one of the two views. Example: status CLEAR_SECDB_TEXT shows here,
      // while a null status shows in the upper view.
      final SortableTableModel stmv3 = new SortableTableModel(new FilterableTableModel(selectedItems) {
         @Override
         protected boolean shouldBeFiltered(int row) {
            WizardLoadLoginTableModel model = (WizardLoadLoginTableModel) getActualModel();
            WizardLoadLoginTableModel.RowData data = model.data.get(row);
            boolean isValid = false;
            if (data.status == null || data.status.equalsIgnoreCase(LOGIN_NOT_OK_TEXT) || data.status.isEmpty()) {
               isValid = true;
            }

            return isValid;
         }

         @Override
         public String getColumnName(int column) {
            if (column == 2) {
               // Column 2 is titled as the selected action in this view.
               return LangStringResources.getString("loadWizard.Login.selectedAction");
            } else {
               return super.getColumnName(column);
            }
         }
      });
      ((IFilterableTableModel) stmv3.getActualModel()).addFilter(new AbstractTableRowFilter() {
         @Override
         public boolean isValueFiltered(Object value) {
            return false;
         }
      });

      ((IFilterableTableModel) stmv3.getActualModel()).setFiltersApplied(true);
      upgradeActionTable = new TableScrollPane(stmv3);

      upgradeActionTable.getMainTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // Cells whose text equals CLEAR_SECDB_TEXT, ignoring case, get a red label with the alert
      // icon. Other text is shown as a plain label.
      upgradeActionTable.getMainTable().setDefaultRenderer(String.class, new TableCellRenderer() {
         @Override
         public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel comp;
            if (!(value instanceof String)) {
               return null;
            }

            String text = (String) value;
            comp = new JLabel(text);

            if (text.equalsIgnoreCase(CLEAR_SECDB_TEXT)) {
               ImageIcon icon = IconResources.getIcon("globalsearch.alert");
               Image img = icon.getImage();
               // The icon is scaled to the height of the label text. Example: a 16 by 16 icon with
               // 14 pixels of text height gives a ratio of 16/14, about 1.14, and a 14 by 14 icon.
               double p = comp.getPreferredSize().getHeight() - comp.getInsets().top - comp.getInsets().bottom;
               double iconRatio = (icon.getIconHeight() / p);

               int iconHeight = (int) (icon.getIconHeight() / iconRatio);
               int iconWidth = (int) (icon.getIconWidth() / iconRatio);

               Image newimg = img.getScaledInstance(iconWidth, iconHeight, java.awt.Image.SCALE_SMOOTH);
               comp.setIcon(new ImageIcon(newimg));
               comp.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
               comp.setForeground(Color.RED);
            }

            return comp;

         }
      });
      panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(upgradeActionTable);

      panel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("loadWizard.Login.selectedAction")));
      // Column 0 is hidden right after this, so from then on the listener for this table returns
      // at its first check and leaves the buttons and header to the other two views.
      addTableListeners(stmv3, upgradeActionTable.getMainTable());
      TableColumnChooser.hideColumn(upgradeActionTable.getMainTable(), 0);

      actionPanel.add(panel, BorderLayout.CENTER);
      deviceUpgradeSplitPane.add(actionPanel);

   }

   // ##########################################################################
   /**
    * Specify the mode in which this will act.
    * 
    * @param newMode
    *           process mode
    * @see LoginMode
    */
   public void setLoginMode(LoginMode newMode) {
      // The previous mode is kept only to decide whether cached statuses must be reset.
      LoginMode oldMode = mode;
      mode = newMode;
      // Every mode first gets these default texts. The switch below replaces the header and
      // instructions where a mode needs its own.
      headerPanel.setHeaderText(LangStringResources.getString("loadWizard.LoadLogin"));
      this.jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.SiteLoginInstruction"));
      this.jTextAreaDeviceInstructions.setText(LangStringResources.getString("loadWizard.LoginInstruction"));
      // Through-site starts as true only in cloud config mode. SecurityCopy forces it on and
      // ReparentNxE forces it off; other modes keep this value until the user clicks the checkbox.
      communicateThruSite = FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig();
      // Hidden in every mode except DeviceUpgrade, which shows it below.
      deviceUpgradeSplitPane.setVisible(false);
      // DeviceUpgrade uses its own statuses, such as UPGRADE_SECDB_TEXT, so statuses are reset
      // when entering or leaving that mode.
      if (mode == LoginMode.DeviceUpgrade || oldMode == LoginMode.DeviceUpgrade) {
         // Cached status values require resetting
         this.selectedItems.resetCachedStatus();
      }

      switch (mode) {
         case Upload:
         case Download:
            this.jPanelSite.setVisible(true);
            jCheckBoxComViaSite.setVisible(true);
            jTextFieldSiteUsername.setText(FrameworkProperties.userName);
            jTextFieldSiteUsername.setEnabled(true);
            jPasswordFieldSitePassword.setText(FrameworkProperties.password);
            this.jPanelDeviceLogin.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            this.jPanelDevicesTable.setVisible(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            break;
         case CodeDownload:
            this.jPanelSite.setVisible(false);
            this.jPanelDeviceLogin.setVisible(true);
            this.jPanelDevicesTable.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            break;
         case DeviceUpgrade:
            headerPanel.setHeaderText(LangStringResources.getString("loadWizard.ArchiveLoadLogin"));
            this.jPanelSite.setVisible(false);
            this.jPanelDeviceLogin.setVisible(false);
            this.jPanelDevicesTable.setVisible(false);
            this.deviceUpgradeSplitPane.setVisible(true);

            // The device password field is filled only when the logged-in user equals the agent ID
            // string; otherwise it is cleared. In this mode getPassword reads
            // upgradeDevicePassword instead.
            if (FrameworkProperties.userName.equalsIgnoreCase(LangStringResources.getString("common.MetasysSysAgentID"))) {
               jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            } else {
               jPasswordFieldDevicePassword.setText("");
            }
            break;
         case Sync:
         case Patch:
            this.jPanelSite.setVisible(true);
            jCheckBoxComViaSite.setVisible(true);
            this.jPanelDeviceLogin.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            this.jPanelDevicesTable.setVisible(true);

            break;
         // Both user names are locked to the agent ID. The device block is shown only when the
         // source needs authentication. The checkbox is hidden and through-site is forced on, so
         // validateItem takes its SecurityCopy branch.
         case SecurityCopy: {
            this.jTextAreaComViaSite
                  .setText(MessageFormat.format(LangStringResources.getString("securityBackupRestoreWizard.SecurityRestoreLoginInstruction"),
                        LangStringResources.getString("common.MetasysSysAgentID")));
            String tempStr = MessageFormat.format(LangStringResources.getString("securityBackupRestoreWizard.SourceLoginInstruction"),
                  LangStringResources.getString("common.MetasysSysAgentID"), this.sourceDeviceName);

            this.jTextAreaDeviceInstructions.setText(tempStr);

            this.jPanelSite.setVisible(true);
            this.jTextFieldSiteUsername.setText(LangStringResources.getString("common.MetasysSysAgentID"));
            this.jTextFieldSiteUsername.setEnabled(false);
            communicateThruSite = true;
            jCheckBoxComViaSite.setVisible(false);
            this.jPanelDeviceLogin.setVisible(securitySourceRequiresAuthentication);
            jTextFieldDeviceUsername.setText(LangStringResources.getString("common.MetasysSysAgentID"));
            jTextFieldDeviceUsername.setEnabled(false);
            this.jPanelDevicesTable.setVisible(false);

            if (FrameworkProperties.userName.equalsIgnoreCase(LangStringResources.getString("common.MetasysSysAgentID"))) {
               jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
               jPasswordFieldSitePassword.setText(FrameworkProperties.password);
            } else {
               jPasswordFieldDevicePassword.setText("");
               jPasswordFieldSitePassword.setText("");
            }

            break;
         }
         case PassThru:
            headerPanel.setHeaderText(LangStringResources.getString("passthruWizard.Login"));
            this.jTextAreaDeviceInstructions.setText(LangStringResources.getString("passthruWizard.LoginInstruction"));

            this.jPanelSite.setVisible(false);
            this.jPanelDeviceLogin.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            this.jPanelDevicesTable.setVisible(false);
            break;
         case TrunkUtilitiesPassthru:
            headerPanel.setHeaderText(LangStringResources.getString("wizard.TrunkUtilities.Login"));
            this.jTextAreaComViaSite.setText(LangStringResources.getString("wizard.TrunkUtilities.Login.ThruSiteDirectorNote"));
            this.jTextAreaDeviceInstructions.setText(LangStringResources.getString("wizard.TrunkUtilities.Login.Instructions"));
            this.jPanelSite.setVisible(true);
            jCheckBoxComViaSite.setVisible(true);
            jTextFieldSiteUsername.setText(FrameworkProperties.userName);
            jTextFieldSiteUsername.setEnabled(true);
            jPasswordFieldSitePassword.setText(FrameworkProperties.password);
            this.jPanelDeviceLogin.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            this.jPanelDevicesTable.setVisible(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            break;
         // The header depends on the service mode. The site checkbox is hidden and through-site is
         // off, yet the site login fields are shown at the end of this method in config mode.
         case ReparentNxE:
            if (MetasysProperties.serviceModeIsOnline()) {
               headerPanel.setHeaderText(LangStringResources.getString("loadWizard.PairingLogin"));
            } else {
               headerPanel.setHeaderText(LangStringResources.getString("loadWizard.LoadLogin"));
            }
            this.jTextAreaComViaSite.setText(LangStringResources.getString("loadWizard.pairing.SiteLoginInstruction"));
            this.jTextAreaDeviceInstructions.setText(LangStringResources.getString("loadWizard.LoginInstruction"));
            this.jPanelSite.setVisible(true);
            communicateThruSite = false;
            jCheckBoxComViaSite.setVisible(false);
            jTextFieldSiteUsername.setText(FrameworkProperties.userName);
            jTextFieldSiteUsername.setEnabled(true);
            jPasswordFieldSitePassword.setText(FrameworkProperties.password);
            this.jPanelDeviceLogin.setVisible(true);
            jTextFieldDeviceUsername.setText(FrameworkProperties.userName);
            jTextFieldDeviceUsername.setEnabled(true);
            this.jPanelDevicesTable.setVisible(true);
            jPasswordFieldDevicePassword.setText(FrameworkProperties.password);
            break;
         default:
            break;
      }

      // The checkbox always ends up showing the value chosen by the switch, whatever the user had
      // clicked before.
      jCheckBoxComViaSite.setSelected(communicateThruSite);
      // The site login fields are also shown for ReparentNxE in config service mode, even though
      // communicateThruSite is false there.
      showSiteLogin(communicateThruSite || (mode == LoginMode.ReparentNxE && MetasysProperties.serviceModeIsConfig()));
   }

   // ##########################################################################
   private void verifyVersionsForSecurity(double fwVersion) {
      // Only DeviceUpgrade uses the firmware version; every other mode leaves the statuses
      // unchanged.
      switch (mode) {
         case DeviceUpgrade: {
            // NOTE the device upgrade table shares the same items with device login.
            // need to call to get the SecurityDBFile names from the archive, but only need to do once.
            if (availableSecDBFiles.isEmpty()) {
               try {
                  // Request the archive to return the names of the SecDB files for all devices
                  Command commandToSend = new Command();
                  commandToSend.setId("5638"); // GetSecurityDatabaseFilenames;

                  ParameterList parmList = new ParameterList();
                  commandToSend.setParameters(parmList);

                  ArrayList<Parameter> parms = new ArrayList<Parameter>(1);
                  parmList.setParameter(parms);

                  Parameter parm = new Parameter();
                  parms.add(parm);
                  Data data = new Data();
                  data.setString(MetasysProperties.getArchiveName());
                  parm.setData(data);
                  // The wait cursor stays on during the remote call, and finally restores it even
                  // when the call fails.
                  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  Command response = ItemMonitoringAndCommandingWS.sendCommand("", commandToSend, true);

                  Iterator<Parameter> it = null;
                  if (response.getParameters() != null && response.getParameters().getParameter() != null) {
                     it = response.getParameters().getParameter().iterator();
                  }

                  // Clear the listing and load it with what the archive returned
                  // or this is a new call.
                  availableSecDBFiles.clear();

                  // Only the first returned parameter is read, and its string array becomes the
                  // file list. An empty result leaves the list empty, so the next call asks the
                  // archive again.
                  if (it != null) {
                     Parameter parm2 = it.next(); // The single item returned should be an array of Strings.
                     Data temp;
                     if (parm2 != null) {
                        temp = parm2.getData();
                        if (temp != null) {
                           ValueList vl = temp.getArray();
                           if (vl != null) {
                              DomainString[] dba = vl.getString();
                              for (int i = 0; i < dba.length; i++) {
                                 availableSecDBFiles.add(dba[i].getString());
                              }
                           }
                        }
                     }
                  }
               } catch (Throwable e) {
                  // Any failure, including runtime errors, is only logged. The list then stays
                  // empty and is requested again on the next call.
                  logger.error("Device Upgrade GET_SECURITY_DATABASE_FILENAMES communication error:" + e);
               } finally {
                  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               }
            }
            // Devices grouped by the credentials set on their rows. The group keyed by an empty
            // user name and password is looked up for every device of firmware 8.0 or later.
            Map<Credentials, List<NavNode>> map = selectedItems.getCredentialDeviceMap();

            // For each device, firmware below 8.0 gives NOT_REQUIRED_STRING; otherwise rows in the
            // empty-credential group get an empty status. A missing file then overrides either
            // status. Example: the one-argument setSelectedItems passes 0, so each row is
            // NOT_REQUIRED_STRING unless it has no file, in which case it becomes
            // NO_SECURITY_DB_STRING.
            for (NavNode node : selectedItems.getNavNodes()) {
               if (fwVersion < 8.0) {
                  // Not required.
                  selectedItems.setStatus(node, NOT_REQUIRED_STRING);
               } else if (map.get(new Credentials("", "")).contains(node)) {
                  selectedItems.setStatus(node, "");
               }
               // determine if it has a valid security DB file.
               // if there is no secDB at the archive then no action can be taken.

               if (!availableSecDBFiles.contains(node.getReference())) {
                  selectedItems.setStatus(node, NO_SECURITY_DB_STRING);
               }
            }
            break;
         }
         default:
            break;
      }
   }

   // ##########################################################################
   public String getUserId(boolean site) {
      // site true reads the trimmed site field. Otherwise DeviceUpgrade mode returns the fixed
      // agent ID, and other modes return the trimmed device field.
      String userId;
      if (site) {
         userId = new String(jTextFieldSiteUsername.getText().toString().trim());
      } else if (this.mode == LoginMode.DeviceUpgrade) {
         userId = LangStringResources.getString("common.MetasysSysAgentID");
      } else {
         userId = new String(jTextFieldDeviceUsername.getText().toString().trim());
      }

      return userId;
   }

   // ##########################################################################
   public String getPassword(boolean site) {
      // Passwords are not trimmed. site true reads the site field; otherwise DeviceUpgrade mode
      // reads the upgrade tab's password and other modes read the device password field.
      String pwd;
      if (site) {
         pwd = new String(jPasswordFieldSitePassword.getPassword());
      } else if (this.mode == LoginMode.DeviceUpgrade) {
         pwd = new String(upgradeDevicePassword.getPassword());
      } else {
         pwd = new String(jPasswordFieldDevicePassword.getPassword());
      }
      return pwd;
   }

   // ##########################################################################
   /**
    * Returns the devices grouped by their credentials, or an empty map when no device table is shown.
    */
   public Map<Credentials, List<NavNode>> getCredentialDeviceMap() {

      // In modes where both are hidden, such as PassThru or SecurityCopy, callers get an empty map
      // and no per-device credentials.
      if (this.jPanelDevicesTable.isVisible() || deviceUpgradeSplitPane.isVisible()) {
         return selectedItems.getCredentialDeviceMap();
      }

      return new HashMap<Credentials, List<NavNode>>();
   }

   public String getSecuritySourceUserName() {
      // The security source uses the device-side credentials, so the DeviceUpgrade rule in
      // getUserId applies here too.
      return getUserId(false);
   }

   public String getSecuritySourcePassword() {
      return getPassword(false);
   }

   /**
    * Turns the password into a list of characters mixed with random filler: every third position adds two random
    * characters (the first time followed by the password length shifted by an offset derived from those two), most
    * other positions add one random character, and each real character is added shifted by a running offset.
    */
   @SuppressWarnings("unused")
   private ArrayList<Character> DoObfuscation(char[] password) {
      ArrayList<Character> theObfuscatedPW = new ArrayList<Character>();
      boolean bNeedFirstTwo = true;
      // The generator is seeded with the current time, so two calls on the same password give
      // different lists.
      Random rand = new Random(System.currentTimeMillis());
      int i = 0;
      int offset = 0;
      char tmpc;
      // j starts at 3, so the first character always gets the two-character prefix. Example for
      // three characters: j=3 adds two random entries, the length entry and the real one; j=4 adds
      // one random entry and the real one; j=5 is a multiple of 5 and adds only the real one,
      // giving 7 entries.
      for (int j = 3; i < password.length; j++) {
         if (j % 3 == 0) {
            // randomize the character
            tmpc = (char) (((rand.nextInt(200) + password[i]) % 65536));
            theObfuscatedPW.add(new Character(tmpc));
            // randomize the character
            tmpc = (char) (((rand.nextInt(200) + password[i]) % 65536));
            theObfuscatedPW.add(new Character(tmpc));

            if (bNeedFirstTwo) {
               // length of the password shifted by the difference of the two random characters
               bNeedFirstTwo = false;
               // i is always 0 on this first pass, so this reads the first random entry.
               char first = theObfuscatedPW.get(i);
               int diff = Math.abs(first - tmpc);
               // The parity of the first random entry picks the sign. Example: entries 110 and 103
               // give a difference of 7, and 110 is even, so offset is 7; a length of 3 is then
               // stored as character 10.
               offset = (first % 2 != 0) ? (-1 * diff) : diff;
               tmpc = (char) ((password.length + offset) % 65536);
               theObfuscatedPW.add(new Character(tmpc));
            }
         } else if ((j % 5 != 0)) {
            // add some garbage
            tmpc = (char) (((rand.nextInt(200) + password[i]) % 65536));
            theObfuscatedPW.add(new Character(tmpc));
         }
         // add in the real pw fragment with the offset amount inserted to ensure each digit shifts uniquely(ish)
         tmpc = (char) ((password[i] + offset) % 65536);
         theObfuscatedPW.add(new Character(tmpc));
         i++;
         offset++;
      }
      return theObfuscatedPW;
   }

   public ArrayList<Character> getObfuscatedPassword() {
      // Always reads the device password field, not the site field or the upgrade field.
      return (DoObfuscation(jPasswordFieldDevicePassword.getPassword()));
   }

   public boolean getCommunicateThruSite() {
      return communicateThruSite;
   }

   // ##########################################################################
   public void setSelectedItems(Vector<NavNode> data) {
      // Passes a firmware version of 0, which in DeviceUpgrade mode marks every row
      // NOT_REQUIRED_STRING.
      setSelectedItems(data, 0);
   }

   public void setSelectedItems(Vector<NavNode> data, double fwVersion) {
      // The rows must be loaded before statuses are worked out for them.
      this.selectedItems.setDevices(data);
      verifyVersionsForSecurity(fwVersion);

      // Column 2 of both the main table and the needing-action view is sized again separately,
      // with a limit argument of 150.
      TableUtils.autoResizeAllColumns(this.jPanelDevicesTable.getMainTable(), true);
      TableUtils.autoResizeColumn(this.jPanelDevicesTable.getMainTable(), 2, true, false, 150);

      TableUtils.autoResizeAllColumns(this.upgradeActionNeededTable.getMainTable(), true);
      TableUtils.autoResizeColumn(this.upgradeActionNeededTable.getMainTable(), 2, true, false, 150);

      // Switches header resizing back on for the main table, which addTableListeners had switched
      // off.
      this.jPanelDevicesTable.getMainTable().getTableHeader().setResizingAllowed(true);
   }

   // ##########################################################################
   /**
    * Update validation of this page.
    */
   @Override
   public void updateValidation() {
      boolean oldVal = isValid;
      isValid = validateItem();
      if (isValid != oldVal) {
         // The owner is called only on a change, so repeated keystrokes that leave validity
         // unchanged cause no further calls.
         owner.updateValidation();
      }
   }

   // ##########################################################################
   /**
    * {@inheritDoc}.
    */
   @Override
   public boolean validateItem() {
      // The validation is reset each time so that it cannot get stuck in an invalid state.
      boolean valid = true;
      jPasswordFieldSitePassword.setBackground(defaultBackground);
      jTextFieldSiteUsername.setBackground(defaultBackground);
      jPasswordFieldSitePassword.setBorder(defaultBorder);
      jTextFieldSiteUsername.setBorder(defaultBorder);
      jPasswordFieldDevicePassword.setBackground(defaultBackground);
      jTextFieldDeviceUsername.setBackground(defaultBackground);
      jPasswordFieldDevicePassword.setBorder(defaultBorder);
      jTextFieldDeviceUsername.setBorder(defaultBorder);

      // Login success is read back from the result labels' text, so any later change to that text
      // changes validity.
      boolean validSiteLogin = jLabelCheckSiteLoginResult.getText().equals(LOGIN_OK_TEXT);
      boolean validDeviceSourceLogin = true;
      if (this.securitySourceRequiresAuthentication) {
         validDeviceSourceLogin = jLabelCheckDeviceLoginResult.getText().equals(LOGIN_OK_TEXT);
      }

      // The order of checks matters. Through-site, outside SecurityCopy, decides on the site login
      // alone. SecurityCopy needs both logins. Only the remaining cases reach the field checks
      // below.
      if (communicateThruSite && mode != LoginMode.SecurityCopy) {
         return validSiteLogin;
      }

      if (mode == LoginMode.SecurityCopy) {
         // Both the site login page and device login page must be verified.
         return validSiteLogin && validDeviceSourceLogin;
      }

      // Empty fields are marked. When both are empty, the password message wins because it is set
      // second.
      if (jPasswordFieldSitePassword.isVisible()) {
         String errorText = "";
         if (jTextFieldSiteUsername.getText().isEmpty()) {
            valid = false;
            errorText = LangStringResources.getString("loadWizard.ConnectAsError");
            jTextFieldSiteUsername.setBackground(INVALID_COLOR);
            jTextFieldSiteUsername.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
         }

         if (jPasswordFieldSitePassword.getPassword().length == 0) {
            valid = false;
            errorText = LangStringResources.getString("loadWizard.PasswordError");
            jPasswordFieldSitePassword.setBackground(INVALID_COLOR);
            jPasswordFieldSitePassword.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
         }

         // The label is overwritten when there is an error, or cleared when the password field has
         // focus and there is no error. Otherwise an earlier test result stays shown.
         if (!errorText.isEmpty() || (errorText.isEmpty() && jPasswordFieldSitePassword.hasFocus())) {
            this.jLabelCheckSiteLoginResult.setText(errorText);
         }
      }

      // The device fields are checked only when no device table is shown, as in PassThru. When the
      // table is shown, the per-device results decide.
      if (jPanelDeviceLogin.isVisible() && !jPanelDevicesTable.isVisible()) {
         String errorText = "";
         if (jTextFieldDeviceUsername.getText().isEmpty()) {
            valid = false;
            errorText = LangStringResources.getString("loadWizard.ConnectAsError");
            jTextFieldDeviceUsername.setBackground(INVALID_COLOR);
            jTextFieldDeviceUsername.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
         }

         if (jPasswordFieldDevicePassword.getPassword().length == 0) {
            valid = false;
            errorText = LangStringResources.getString("loadWizard.PasswordError");
            jPasswordFieldDevicePassword.setBackground(INVALID_COLOR);
            jPasswordFieldDevicePassword.setBorder(BorderFactory.createLineBorder(INVALID_COLOR));
         }

         if (!errorText.isEmpty() || (errorText.isEmpty() && jPasswordFieldDevicePassword.hasFocus())) {
            this.jLabelCheckDeviceLoginResult.setText(errorText);
         }
      }

      // The upgrade pane is valid only when the view of devices needing action is empty and, under
      // FIPS lockout, the lockout password is set and is not DEFAULT in any letter case. Example:
      // "default" is refused.
      if (deviceUpgradeSplitPane.isVisible()) {
         // Showing devices requiring action - if that table has anything in it, then you cannot proceed.
         if (upgradeActionNeededTable.getRowCount() < 1) {
            if (fipsLockout) {
               if (getFipsLockDefaultPassword() == null || getFipsLockDefaultPassword().isEmpty() || getFipsLockDefaultPassword().equalsIgnoreCase(fipsDefault)) {
                  return false;
               }
            }

            return true;
         }
         return false;
      }

      // validDeviceSourceLogin stays true unless source authentication was requested. So PassThru
      // with filled fields and at least one row passes, while other modes need
      // allDevicesConnected.
      boolean validPassThruLogin = mode == LoginMode.PassThru && validDeviceSourceLogin;
      boolean validDeviceLogin = selectedItems.allDevicesConnected() || validPassThruLogin;

      valid = valid && (selectedItems.getRowCount() > 0) && validDeviceLogin;
      return valid;
   }

   // ##########################################################################
   void jButtonCheckSiteLogin_actionPerformed(ActionEvent e) {
      // Needs at least one checked device, but only the first one is tested.
      if (selectedItems.getCheckedDeviceNodesForThisTestLogin().size() < 1) {
         return;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      String userId = getUserId(true);
      String password = getPassword(true);
      NavNode node = null;

      ArrayList<DeviceConnection> devCons = new ArrayList<DeviceConnection>();
      Device siteDir = null;

      ArchiveDevice adx = null;

      node = selectedItems.getCheckedDeviceNodesForThisTestLogin().get(0);

      String tst = ((DefaultNavNodeModel) node).getReference();

      // The site director reference is built from the part before the first colon. Example: a
      // reference of the form A:B gives A:A.
      String la[] = tst.split(":", 0);
      String dirRef = la[0] + ":" + la[0];
      try {
         siteDir = new Device(dirRef, null);
         adx = new ArchiveDevice(siteDir.getReference(), null);
      } catch (DataFormatException ex) {
         // Returns with the wait cursor still on; the button listener resets it.
         logger.error("security copy test login to site director -site director could not be created for reference : " + dirRef);
         return;
      }

      // Create a device connection object and add it to the list of connections.
      devCons.add(new DeviceConnection(node, adx, siteDir, userId, password));

      DeviceConnectionCmd cmd = new DeviceConnectionCmd(devCons);

      cmd.executeCmd();

      boolean loginOK = false;
      // An empty result counts as a failed login.
      if (cmd.getResult().size() > 0) {
         loginOK = cmd.getResult().get(0).isConnected();
      }

      if (loginOK) {
         this.jLabelCheckSiteLoginResult.setForeground(defaultColor);
         this.jLabelCheckSiteLoginResult.setText(LOGIN_OK_TEXT);

      } else {
         this.jLabelCheckSiteLoginResult.setForeground(Color.red);
         this.jLabelCheckSiteLoginResult.setText(LOGIN_NOT_OK_TEXT);
      }
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   // ##########################################################################
   void jButtonCheckDeviceLogin_actionPerformed(ActionEvent e) {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      String userId = getUserId(false);
      String password = getPassword(false);
      switch (mode) {
         case DeviceUpgrade: {
            // Only the first value in the result map decides whether the FIPS check runs. Once
            // fipsLockout is true, the archive is not asked again.
            Map<String, Boolean> result = authenticateArchive(userId, password);
            if (!result.isEmpty() && (Boolean) result.values().toArray()[0]) {
               if (!fipsLockout) {
                  List<String> selection = new ArrayList<String>();
                  for (NavNode n : selectedItems.getNavNodes()) {
                     selection.add(n.getReference());
                  }

                  try {// query the service to see if we have a switch back to default scenario.
                     // The lockout query covers every device in the table, not only the checked
                     // ones.
                     fipsLockout = ArchiveWS.showFipsLockout(selection);
                  } catch (Exception e2) {
                     logger.error("Error caught after successful device security DB authentication when trying to check for fips lockout :" + e2.getMessage());
                  }
               }
               if (fipsLockout) {
                  upgradeDeviceFipsLockoutPassword.setEnabled(true);
                  // Prefilled with DEFAULT, which validateItem refuses, so the user must type
                  // another password before continuing.
                  upgradeDeviceFipsLockoutPassword.setText("DEFAULT");
               }
            }

            // Results are processed whether or not authentication succeeded. httpsMap is null
            // here, so no HTTPS status is written.
            processAuthenticationResults(result, null, userId, password);
            break;
         }
         case SecurityCopy: {
            Map<String, Boolean> result = authenticateSecurityDB(userId, password);
            processAuthenticationResults(result, null, userId, password);
            break;
         }
         case PassThru: {
            processAuthenticationPassThruResults();
            break;
         }
         default: {
            processAuthenticationForRegularUploadsAndDownloads(userId, password);
            break;
         }
      }
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

   }

   // ##################################################################################
   private void processAuthenticationResults(Map<String, Boolean> successMap, Map<String, Integer> httpsMap, String userId, String password) {
      Set<String> nodes = successMap.keySet();
      Boolean someSucceed = false;
      Boolean someFail = false;
      switch (mode) {
         case SecurityCopy: {
            // Only the first map entry is read, and no rows are updated. An empty map sets neither
            // flag and ends as not OK.
            Iterator<String> it = nodes.iterator();
            if (it.hasNext()) {
               String node = it.next();
               if (successMap.get(node)) {
                  someSucceed = true;
               } else {
                  someFail = true;
               }
            }
            break;
         }
         default: {
            // Rows whose reference is in the map get the credentials and a status. Rows missing
            // from the map are left unchanged and do not count toward the summary.
            for (NavNode node : selectedItems.getNavNodes()) {
               String ref = node.getReference();
               if (nodes.contains(ref)) {
                  if (successMap.get(ref)) {
                     selectedItems.setCredentials(node, userId, password);

                     if (MetasysProperties.serviceModeIsOnline()) {
                        selectedItems.setStatus(node, PAIR_OK_TEXT);
                     } else {
                        // In DeviceUpgrade, success sets UPGRADE_SECDB_TEXT, which moves the row
                        // from the needing-action view to the action table.
                        selectedItems.setStatus(node, (mode == LoginMode.DeviceUpgrade ? UPGRADE_SECDB_TEXT : LOGIN_OK_TEXT));
                     }
                     someSucceed = true;
                  } else {
                     if (MetasysProperties.serviceModeIsOnline()) {
                        selectedItems.setStatus(node, PAIR_NOT_OK_TEXT);
                     } else {
                        selectedItems.setStatus(node, LOGIN_NOT_OK_TEXT);
                     }
                     someFail = true;
                  }

                  if (httpsMap != null) {
                     selectedItems.setHttpsStatus(node, httpsMap.get(ref));
                  }
               }
            }
            break;
         }
      }

      // Summary over all rows counted. Example: two successes and one failure give the partial
      // text; an empty map gives not OK.
      if (someSucceed && !someFail) {
         this.jLabelCheckDeviceLoginResult.setForeground(defaultColor);
         this.jLabelCheckDeviceLoginResult.setText(LOGIN_OK_TEXT);
         upgradeDeviceLoginResult.setForeground(defaultColor);
         upgradeDeviceLoginResult.setText(LOGIN_OK_TEXT);
      } else if (someSucceed && someFail) {
         this.jLabelCheckDeviceLoginResult.setForeground(Color.red);
         this.jLabelCheckDeviceLoginResult.setText(LOGIN_PARTIAL_OK_TEXT);
         upgradeDeviceLoginResult.setForeground(Color.red);
         upgradeDeviceLoginResult.setText(LOGIN_PARTIAL_OK_TEXT);
      } else {
         this.jLabelCheckDeviceLoginResult.setForeground(Color.red);
         this.jLabelCheckDeviceLoginResult.setText(LOGIN_NOT_OK_TEXT);
         upgradeDeviceLoginResult.setForeground(Color.red);
         upgradeDeviceLoginResult.setText(LOGIN_NOT_OK_TEXT);
      }
   }

   // ##################################################################################
   /**
    * Tests the pass-through login against the first checked device only.
    */
   @SuppressWarnings("unused")
   private void processAuthenticationPassThruResults() {
      // NOTE THE username field user name and user password password are used for the adx login.
      String adxUserId = jTextFieldDeviceUsername.getText().toString().trim();
      String adxPwd = new String(jPasswordFieldDevicePassword.getPassword());

      // Only the first checked device is tested. With no checked device the label is left
      // unchanged.
      Iterator<NavNode> nodes = selectedItems.getCheckedDeviceNodesForThisTestLogin().iterator();

      if (nodes.hasNext()) {
         DefaultNavNodeModel node = (DefaultNavNodeModel) nodes.next();
         String ref = node.getReference();
         try {
            Vector<DefaultNavNodeModel> nodesToConnetVector = new Vector<DefaultNavNodeModel>();
            nodesToConnetVector.add(node);

            // The pass-through command is sent to the site server host parsed from the device
            // reference.
            String serverName = FullyQualifiedReference.parse(ref).getSiteServerHostName();

            LoginPassThruCmd cmd = new LoginPassThruCmd(nodesToConnetVector, adxUserId, adxPwd, serverName);
            cmd.sendCmd();

            // An error status of 0 counts as success; any other value counts as failure.
            if (cmd.getErrorStatus() == 0) {
               this.jLabelCheckDeviceLoginResult.setForeground(defaultColor);
               this.jLabelCheckDeviceLoginResult.setText(LOGIN_OK_TEXT);
            } else {
               this.jLabelCheckDeviceLoginResult.setForeground(Color.red);
               this.jLabelCheckDeviceLoginResult.setText(LOGIN_NOT_OK_TEXT);
            }
         } catch (Exception e1) {
            // Failures are only logged, and the label keeps whatever it showed before.
            logger.error(e1.getMessage(), e1);
         }
      }
   }

   // ##################################################################################
   private void processAuthenticationForRegularUploadsAndDownloads(String userId, String password) {
      if (selectedItems.getCheckedDeviceNodesForThisTestLogin().size() < 1) {
         return;
      }
      boolean successful;
      ArrayList<DeviceConnection> devCons = new ArrayList<DeviceConnection>();

      NavNode node = null;
      ArchiveDevice adx = null;
      // Create a device connection object and add it to the list of connections.
      boolean resetPassword = (mode == LoginMode.Download || mode == LoginMode.CodeDownload) ? true : false;
      Iterator<NavNode> it = selectedItems.getCheckedDeviceNodesForThisTestLogin().iterator();
      while (it.hasNext()) {
         node = it.next();
         String tst = ((DefaultNavNodeModel) node).getReference();
         try {
            adx = new ArchiveDevice(tst, null);
            // The overrides apply equally to every checked device. A null or empty value leaves
            // the reference or address from the node unchanged.
            if (overrideDeviceName != null && overrideDeviceName.isEmpty() == false) {
               adx.setOnlineReference(overrideDeviceName);
            }
            if (overrideIpAddress != null && overrideIpAddress.isEmpty() == false) {
               adx.setOnlineIpAddress(overrideIpAddress);
            }
         } catch (DataFormatException ex) {
            logger.error("Could not create device endpoint for reference : " + tst + " with ex: " + ex);
            // A device whose reference cannot be parsed is skipped and is neither connected nor
            // reported.
            continue;
         }

         devCons.add(new DeviceConnection(node, adx, null, userId, password));
      }

      successful = true;
      // Online mode pairs each checked device on its own. The overall result is true only when
      // every pairing succeeds.
      if (MetasysProperties.serviceModeIsOnline()) {
         boolean pairingSuccess = false;
         for (NavNode item : selectedItems.getCheckedDeviceNodesForThisTestLogin()) {
            // set as parent
            pairingSuccess = false;
            try {
               String host = FullyQualifiedReference.parse(item.getReference()).getDeviceHostname();
               pairingSuccess = SecurityAdminServiceWS.reverseParent(userId, password, host);
            } catch (CommandExecutionException e) {
               // Treated as a failed pairing.
            } catch (Exception e) {
               logger.error(e.getMessage(), e);
            }
            successful = successful && pairingSuccess;
            // Each row gets its own pairing result, together with the credentials used.
            selectedItems.setDevicePairing(item, pairingSuccess, userId, password);
         }

      } else {
         DeviceConnectionCmd cmd = new DeviceConnectionCmd(devCons, resetPassword);
         cmd.executeCmd();
         // Success starts from having at least one result, so an empty result list counts as
         // failure.
         successful = (cmd.getResult().size() > 0) ? true : false;

         List<DeviceConnection> defaultCredentialsExpiredConnections = new ArrayList<DeviceConnection>();
         for (DeviceConnection devCon : cmd.getResult()) {
            boolean hasDefaultCredentials = devCon.isDefaultCredentials();
            boolean accountExpired = devCon.isAccountExpired();
            // Connections that use default credentials and either connected or have an expired
            // account need a new password.
            if (hasDefaultCredentials && (devCon.isConnected() || accountExpired)) {
               defaultCredentialsExpiredConnections.add(devCon);
            }
         }

         String pinReset = null;

         if (!defaultCredentialsExpiredConnections.isEmpty()) {
            // One prompt covers all such connections, and the same new password is used for each.
            // Cancelling returns before any row or label is updated.
            char[] asPinCode = promptForPasswordChange(new String(jPasswordFieldDevicePassword.getPassword()));
            if (asPinCode == null || asPinCode.length == 0) {
               // No new password entered, abort.
               return;
            }
            pinReset = new String(asPinCode);
         }

         // Process all the rest
         for (DeviceConnection devCon : cmd.getResult()) {
            // Only those connections receive the new password and the current device password;
            // every other connection is recorded with nulls.
            String onePinReset = (defaultCredentialsExpiredConnections.contains(devCon)) ? pinReset : null;
            String pwd = (defaultCredentialsExpiredConnections.contains(devCon)) ? new String(jPasswordFieldDevicePassword.getPassword()) : null;
            selectedItems.setDeviceConnection(devCon, pwd, onePinReset);
            // A default-credential connection with an expired account also counts as success.
            successful = successful && (devCon.isConnected() || (devCon.isDefaultCredentials() && devCon.isAccountExpired()));
         }
      }

      // The label shows pair or login wording depending on the service mode, matching the statuses
      // written to the rows.
      if (successful) {
         this.jLabelCheckDeviceLoginResult.setForeground(defaultColor);
         if (MetasysProperties.serviceModeIsOnline()) {
            this.jLabelCheckDeviceLoginResult.setText(PAIR_OK_TEXT);
         } else {
            this.jLabelCheckDeviceLoginResult.setText(LOGIN_OK_TEXT);
         }
      } else {
         this.jLabelCheckDeviceLoginResult.setForeground(Color.red);
         if (MetasysProperties.serviceModeIsOnline()) {
            this.jLabelCheckDeviceLoginResult.setText(PAIR_NOT_OK_TEXT);
         } else {
            this.jLabelCheckDeviceLoginResult.setText(LOGIN_NOT_OK_TEXT);
         }
      }
   }

   /**
    * Run the password change dialog
    * 
    * @return The new password entered in the dialog
    */
   private char[] promptForPasswordChange(String password) {
      // The new password is read after setVisible returns. A null or empty value makes the caller
      // stop.
      WizardChangePasswordDialog dlgPwChange = new WizardChangePasswordDialog(password);
      dlgPwChange.setVisible(true);
      return dlgPwChange.getNewPassword();
   }

   /**
    * Authenticates only the source device. On a command failure it returns an empty map, which
    * processAuthenticationResults reports as not OK.
    */
   private Map<String, Boolean> authenticateSecurityDB(String uid, String pwd) {
      try {
         String[] nodeArr = new String[1];
         nodeArr[0] = this.sourceDeviceName;
         return ArchiveWS.AutheticateDeviceArchive(nodeArr, uid, pwd);

      } catch (CommandExecutionException e) {
         logger.error("FAILED to authenticate against SecurityDB within archive", e);
      }
      return new HashMap<String, Boolean>();
   }

   private Map<String, Boolean> authenticateArchive(String uid, String pwd) {
      try {
         // Authenticates every checked device. On failure it returns an empty map, so no row is
         // updated and the FIPS check is skipped.
         return ArchiveWS.AutheticateDeviceArchive(selectedItems.getCheckedDevices(), uid, pwd);
      } catch (CommandExecutionException e) {
         logger.error("FAILED to authenticate device within archive", e);
      }

      return new HashMap<String, Boolean>();
   }

   // ##########################################################################
   void jCheckBoxComViaSite_actionPerformed(ActionEvent e) {
      communicateThruSite = jCheckBoxComViaSite.isSelected();
      // Only the site fields follow the checkbox; the checkbox itself and the site panel stay
      // visible.
      showSiteLogin(communicateThruSite);

      switch (mode) {
         case TrunkUtilitiesPassthru:
         case Upload:
         case Download:
         case Sync:
         case Patch:
            // In these modes, going through the site hides the device login block and the device
            // table, and unchecking shows them again. Other modes keep their layout.
            this.jPanelDeviceLogin.setVisible(!communicateThruSite);
            this.jPanelDevicesTable.setVisible(!communicateThruSite);
            break;
         default:
            break;
      }
      // Validity can change here because validateItem takes its through-site branch when the box
      // is checked.
      updateValidation();
   }

   // ##########################################################################
   private void showSiteLogin(boolean show) {
      // Only the site text and the login controls are switched; the checkbox stays visible so the
      // choice can be undone.
      this.jTextAreaComViaSite.setVisible(show);
      jLabelSiteUsername.setVisible(show);
      jTextFieldSiteUsername.setVisible(show);
      jLabelSitePassword.setVisible(show);
      jPasswordFieldSitePassword.setVisible(show);
      jButtonCheckSiteLogin.setVisible(show);
      jLabelCheckSiteLoginResult.setVisible(show);
   }

   // ##########################################################################
   /**
    * Sets the source device to read from.
    * 
    */
   public void setSourceItem(String value, boolean securitySourceRequiresAuthentication) {
      this.securitySourceRequiresAuthentication = securitySourceRequiresAuthentication;
      this.sourceDeviceName = value;
      // Reruns setLoginMode with the current mode, so the instructions pick up the new source name
      // and the device block follows the new flag. The user name and password fields are also
      // reset to their defaults.
      setLoginMode(mode);
   }

   // ##########################################################################
   /**
    * Check if the login page has a submittal of device credentials.
    */
   public boolean requiresDeviceLogin() {
      // True whenever device credentials can be entered, either in the device login block or in
      // the upgrade pane.
      return (jPanelDeviceLogin.isVisible() || deviceUpgradeSplitPane.isVisible());
   }

   public void setCommunicationOptions(LoadWizardCommunicationsOptions commOptions) {
      // Stored as given; no other code in this class reads it.
      this.commOptions = commOptions;

   }

   public void setOverrideDeviceName(String overrideDeviceName) {
      // Applied to each checked device during the offline connection test; null or empty leaves
      // the device's own reference unchanged.
      this.overrideDeviceName = overrideDeviceName;
   }

   public void setOverrideIpAddress(String overrideIpAddress) {
      // Applied to each checked device during the offline connection test; null or empty leaves
      // the device's own address unchanged.
      this.overrideIpAddress = overrideIpAddress;
   }
}
