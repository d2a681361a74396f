/*
 * Builds a wizard page where the user picks devices to reload or upgrade, and checks that choice.
 * Devices picked in a selection dialog become table rows of seven values (icon, name, model,
 * migration model, current version, target or patch version, node), and some columns are hidden
 * from view depending on the load type. For a patch load, the page reads each device's firmware
 * revision to fill the patch column. Otherwise a "set all" release combo box is rebuilt from the
 * site director's version and the versions of the selected devices, and its choice is written into
 * every row. Every table change calls updateValidation, and validateItem checks migration models,
 * promotion to site director and licensed versions, rebuilding the combo box as it goes.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.extensionviewer.IconRenderer;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.wizard.AbstractSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;
import com.rennovio.metasys.version.VersionNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This page enables the user to define the list of devices to be downloaded
 * (reloaded) or upgraded.
 */
public class SelectUpgradeDevicesPage extends AbstractSelectDevicesPage {
	private static final Logger logger = LogManager.getLogger(SelectUpgradeDevicesPage.class);

    /**
     * Fixed at construction and tested with ActionQOperation.Only. Upgrade with Code gives the
     * patch layout; Upgrade with SupervisoryDevices gives the release-upgrade layout with an
     * editable migration column.
     */
    private final long loadType;
    private HeaderPanel headerPanel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel instructionPanel;
    private JCITextArea jTextAreaInstruction = new JCITextArea();
    /**
     * Red message area that stays hidden until validation or an empty selection puts text in it.
     */
    private JCITextArea jTextAreaError = new JCITextArea();
    /**
     * These messages are null until setWizardSelDevText runs, so that call must come before
     * validateItem.
     */
    private String errorTextEmptyDest;
    private String errorTextInvalidVersion;
    private String errorTextPromotion;
    private String errorTextDowngrade;
    private JButton addButton;
    private JButton removeButton;
    private JScrollPane selectionPane;
    private JTable selectedDevicesTable;
    /**
     * Row data stays in model columns 0 to 6 even when a column is removed from the view, so code
     * here reads values by model index.
     */
    private SelectDevicesTableModel selectedDevicesTableModel = new SelectDevicesTableModel();
    private Vector<String> columnIdentifiers;
    /**
     * Class ids allowed in the add dialog and in populateTree; setSelectionClasses must supply
     * them before either is used.
     */
    private ArrayList<Integer> selectionClasses;

    private static Icon addIcon =IconResources.getIcon("datafilter.add");
    private static Icon removeIcon =IconResources.getIcon("datafilter.remove");

    /**
     * Etched frame with 4-pixel padding around the main panel.
     */
    private Border border1 =
        BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                BorderFactory.createEmptyBorder( 4, 4, 4, 4));

    /**
     * Static, so all instances of this page share one combo box, and each construction replaces
     * it.
     */
    private static JComboBox<String> upgradeComboBox;
    /**
     * Holds the "set all" label and combo box; updateUpgradeVersion hides it for a patch load.
     */
    JPanel upgradeVersionPanel;
    /**
     * Site director found from the first row's site reference and cached on first use; it is never
     * cleared, even after rows are removed.
     */
    NavNode siteDirNode = null;
    /**
     * Cache for getHighestCurrentRevision: the last row it computed and the highest version seen
     * by then.
     */
    private DefaultNavNodeModel previousNode = null;
    private String previousHighestRevision = null;

    /**
     * Constructor
     *
     * @param listener
     *            the ChildListener
     */
    public SelectUpgradeDevicesPage(ChildListener listener, long loadType) {
        super(listener);
        this.loadType = loadType;
        // A failure while building components is only logged, so the page can be left partly
        // built.
        try {
            jbInit();
        } catch (Exception e) {
            logger.error("Error setting up device selection page.", e);
        }
    }

    // Init components
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        headerPanel = new HeaderPanel();

        this.add(headerPanel, BorderLayout.NORTH);
        createMainPanel();
        this.add(mainPanel, BorderLayout.CENTER);
        // Size header column
        TableUtilities.sizeToFitTableColumn(selectedDevicesTable);
    }

    // Creates main panel
    private void createMainPanel() {
    	mainPanel = new JPanel();
    	mainPanel.setLayout(new BorderLayout());
    	mainPanel.setBorder(border1);

        createInstructionPanel();
        mainPanel.add(instructionPanel, BorderLayout.NORTH);

        // Keeps the add and remove buttons and the release picker above the device table.
        JPanel centerPanel = new JPanel(new BorderLayout());
        createButtonPanel();
        centerPanel.add(buttonPanel, BorderLayout.NORTH);

        createSelectionPane();
        centerPanel.add(selectionPane, BorderLayout.CENTER);

        mainPanel.add(centerPanel, BorderLayout.CENTER);

    }

    // Creates instruction panel
    private void createInstructionPanel() {
    	instructionPanel = new JPanel(new BorderLayout());
    	instructionPanel.setAutoscrolls(false);
        TitledBorder border = new TitledBorder(LangStringResources.getString("loadwizard.upgradeinstructions"));
        instructionPanel.setBorder(border);

        JPanel panel = new JPanel(new BorderLayout());
        jTextAreaInstruction.setVisible(true);
        // Both text areas take the panel's background so they look like labels rather than input
        // fields.
        jTextAreaInstruction.setBackground(instructionPanel.getBackground());
        jTextAreaInstruction.setEditable(false);
        jTextAreaInstruction.setWrapStyleWord(true);
        jTextAreaInstruction.setLineWrap(true);

        jTextAreaError.setBackground(instructionPanel.getBackground());
        jTextAreaError.setForeground(Color.red);
        jTextAreaError.setEditable(false);
        jTextAreaError.setWrapStyleWord(true);
        jTextAreaError.setLineWrap(true);
        jTextAreaError.setVisible(false);
        panel.add(jTextAreaError, BorderLayout.SOUTH);
        panel.add(jTextAreaInstruction, BorderLayout.NORTH);
        instructionPanel.add(panel);
    }

    // Creates button panel
    private void createButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        addButton = BaseComponentFactorySingleton.instance().createJciButton();
        // Icon-only 25x25 buttons with no margin.
        addButton.setMaximumSize(new Dimension(25, 25));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setIcon(addIcon);
        addButton.setToolTipText(LangStringResources.getString("loadwizard.add.tooltip"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens a multi-select dialog restricted to selectionClasses, without a clear
                // button.
                ObjectRefSelectionPane ps = (ObjectRefSelectionPane) MetasysComponentFactory
                        .instance().createObjectRefSelectionPane();
                ps.showClearButtonOnDialog(false);
                NavNode[] nodes = ps.showMultipleObjectSelectionDialogWithShowFilter(selectionClasses, false);
                // A cancelled or empty dialog returns null, no nodes, or a null first entry; the
                // table is left unchanged.
                if (nodes == null || nodes.length <= 0 || nodes[0] == null) {
                    return;
                }
                ArrayList<NavNode> list = new ArrayList<NavNode>();
                for (NavNode node : nodes) {
                    list.add(node);
                }
                // populateTree does not read its option argument, so the 4 has no effect;
                // populateTree also refreshes the upgrade version itself.
                populateTree(list, 4);
                updateUpgradeVersion();
                updateValidation();
            }
        });

        removeButton = BaseComponentFactorySingleton.instance().createJciButton();
        removeButton.setMaximumSize(new Dimension(25, 25));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setIcon(removeIcon);
        removeButton.setToolTipText(LangStringResources.getString("loadwizard.remove.tooltip"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] idx = selectedDevicesTable.getSelectedRows();
                // Removes from the last selected index to the first, so earlier indexes stay
                // valid. For selected rows [1, 3], row 3 goes first, then row 1. This relies on
                // view rows matching model rows.
                for (int i = idx.length; i > 0; i--) {
                    int rowToRemove = idx[i - 1];
                    selectedDevicesTableModel.removeRow(rowToRemove);
                }
                updateUpgradeVersion();
                updateValidation();
            }
        });
        
    	upgradeComboBox = new JComboBox<String>();
    	upgradeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        		// A patch load keeps each device's own patch version in column 5; the release is
        		// not applied to it (validation's rebuild of the hidden choice fires this too).
        		if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
        			return;
        		}
        		// Writes the chosen release into column 5 of every row; with no rows nothing
        		// happens.
        		for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
        			SelectUpgradeDevicesPage.this.setUpgradeVersion((String) upgradeComboBox.getSelectedItem());
        		}
            }
        });
    	upgradeComboBox.setPreferredSize(new Dimension(60, 22));

        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        // The picker sits at the right edge of the button bar.
        upgradeVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        upgradeVersionPanel.add(new JLabel(LangStringResources.getString("loadWizard.SetAllToSpecificRelease")));
        upgradeVersionPanel.add(upgradeComboBox);
        JPanel wrapperPanel = new JPanel(new BorderLayout());
        wrapperPanel.add(upgradeVersionPanel, BorderLayout.EAST);
        buttonPanel.add(wrapperPanel);
    }

    // Creates selection pane
    private void createSelectionPane() {
        // build the table model
        columnIdentifiers = new  Vector<String>();
        // The icon column and the hidden node column have blank headers.
        columnIdentifiers.add("");
        columnIdentifiers.add(LangStringResources.getString("loadWizard.DeviceName"));
        columnIdentifiers.add(LangStringResources.getString("loadWizard.Model"));
        columnIdentifiers.add(LangStringResources.getString("loadWizard.MigrateModel"));
        columnIdentifiers.add(LangStringResources.getString("loadWizard.CurrentVersion"));
        // The sixth header names the version column for the layout; the migration column is still
        // present in the model for a patch load.
        if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
        	columnIdentifiers.add(LangStringResources.getString("loadWizard.PatchVersion"));
        } else if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices})) {
        	columnIdentifiers.add(LangStringResources.getString("loadWizard.UpgradeVersion"));
        }
        columnIdentifiers.add("");
        selectedDevicesTableModel.setColumnIdentifiers(columnIdentifiers);
        selectedDevicesTable = new JTable();
        // With no sorter, view row i is model row i. The remove loop and getNavNodeModel(i) depend
        // on this.
        selectedDevicesTable.setRowSorter(null);
        selectedDevicesTable.setAutoCreateRowSorter(false);
        selectedDevicesTable.setModel(selectedDevicesTableModel);
        TableColumnModel tcm = selectedDevicesTable.getColumnModel();
        // Hides the node column (model index 6) from view; its values stay in the model for
        // getSelectedItems and getNavNodeModel.
        tcm.removeColumn(tcm.getColumn(6));
        if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
        	// For a patch load, view index 3 is still the migration model column at this point, so
        	// the migration column is hidden.
        	tcm.removeColumn(tcm.getColumn(3));
        } else if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices})) {
        	// For a release upgrade, the per-row upgrade version column is hidden; rows get their
        	// version from the combo box instead.
        	tcm.removeColumn(tcm.getColumn(5));
        }
        selectedDevicesTable.setOpaque(true);
        selectedDevicesTable.setFillsViewportHeight(true);
        // Standard Swing client property: editing stops when the table loses focus, so a migration
        // model being edited is committed before the user moves on.
        selectedDevicesTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
        // Icons are drawn for columns whose class is Icon.
        selectedDevicesTable.setDefaultRenderer(Icon.class, new IconRenderer());
        selectedDevicesTable.getTableHeader().setReorderingAllowed(false);

        // Adding, removing or editing any cell, including each setValueAt from setUpgradeVersion,
        // calls updateValidation.
        selectedDevicesTableModel.addTableModelListener(new TableModelListener() {
          	public void tableChanged(TableModelEvent e) {
        		updateValidation();
        	}
        });

        selectionPane = new JScrollPane(selectedDevicesTable);
        selectionPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        selectionPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Must run after the columns are removed, because it addresses view column 3.
        createMigrationComboBox();
    }

    // Creates migration combobox for table
    private void createMigrationComboBox() {
        // Only the release-upgrade layout gets an editor, in edit and config mode, for the
        // migration model; in the patch layout that column is not in view.
        if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices})) {
        	TableColumn column = selectedDevicesTable.getColumnModel().getColumn(3);
            DataTypeCellEditor cellEditor = new DataTypeCellEditor(new DefaultDTCEComponentMap());
            cellEditor.setEditMode(true);
            cellEditor.setConfigMode(true);
            column.setCellEditor(cellEditor);

        	DataTypeCellRenderer cellRenderer = new DataTypeCellRenderer(new DefaultDTCRComponentMap());
            cellRenderer.setEditMode(true);
            cellRenderer.setConfigMode(true);
            column.setCellRenderer(cellRenderer);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector<NavNode> getSelectedItems() {
        Vector<NavNode> selectedList = new Vector<NavNode>();
        // Localized patch-column labels that mark a row as not loadable.
        String none = LangStringResources.getString("patchversion.none");
        String upload = LangStringResources.getString("patchversion.upload");
        String download = LangStringResources.getString("patchversion.download");
        for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
        	String s = (String) ((Vector) selectedDevicesTableModel.getDataVector().get(i)).get(5);
        	// In a patch load, rows whose device had no readable version ("upload") or a version
        	// from another product line ("download") are left out. Release numbers in an upgrade
        	// load are kept.
        	if (none.equalsIgnoreCase(s) || upload.equalsIgnoreCase(s) || download.equalsIgnoreCase(s)) {
        		continue;
        	}
            // Column 6 holds the node that populateTree stored.
            selectedList.add((DefaultNavNodeModel) ((Vector) selectedDevicesTableModel
                    .getDataVector().get(i)).get(6));
        }
        return selectedList;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateTree(ArrayList<NavNode> selectedList, int option) {
    	// Nodes whose class id is not in selectionClasses are skipped without notice. Nothing
    	// stops the same device from being added as a second row.
    	for (NavNode node : selectedList) {
    		if(selectionClasses.contains(node.getClassId())) {

    			Icon icon = IconResources.getIcon(node.getClassId().intValue(), false, node.isSiteDevice());
    			String name = node.getName();
    			// The model column shows the dictionary name for the node's class id.
    			String model = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, node.getClassId().intValue());
    			Data domainData = new Data();
    			// The migration cell starts as an OBJECT_NAMES enum holding the device's own class
    			// id; a change by the user is what getMigrationDevices later reports.
    			com.rennovio.domain.core.Enum domainEnum = new com.rennovio.domain.core.Enum();
    			domainEnum.setSet(DictionaryUtil.OBJECT_NAMES);
    			domainEnum.setContent(node.getClassId().toString());
    			domainData.setEnum(domainEnum);
        		SelectDevicesTableModel.ModelEnumDataType migrationModel = null;
    	        try {
    	            // If this fails, the cell stays null, and validateItem would call methods on
    	            // that null value.
    	            migrationModel = selectedDevicesTableModel.new ModelEnumDataType(domainData);
    	        } catch (InvalidPropertyException ipe) {
    	            logger.error("Invalid Property", ipe);
    	        }
    			String version = "";
    			String phv = "";
	        	if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
	    			try {
	    				// On a read failure, or a reference that cannot be parsed, the version
	    				// stays empty and is shown as "upload" below.
	    				version = readCurrentPatchVersion(FullyQualifiedReference.parse(node.getReference()));
	    			} catch (CommandExecutionException e) {
	    				logger.error("Error reading current version", e);
	    			} catch (FullyQualifiedReferenceFormatException e) {
	    				logger.info("Could not parse reference: " + node.getReference());
	    			}
	    			String pv = DeviceProductVersionUtil.getCurrentProductVersion(node.getClassId(), node.getClassVersion());
	    			// Chooses the patch column. Empty gives "upload". A revision starting with the
	    			// device's product version gives that product's latest patch; for example,
	    			// "10.1.3" with product "10.1" gives the latest "10.1" patch. Any other text,
	    			// including the "unknown" label, gives "download".
	    			if (version.isEmpty()) {
	    				phv = LangStringResources.getString("patchversion.upload");
	    			} else if (version.startsWith(pv)) {
	    				phv = DeviceProductVersionUtil.getLatestPatchVersion(pv);
	    			} else {
	    				phv = LangStringResources.getString("patchversion.download");
	    			}
	        	} else {
	    			// For a release upgrade, column 5 starts as the class's latest version, but
	    			// updateUpgradeVersion below overwrites it with the combo box choice.
	    			version = DeviceProductVersionUtil.getCurrentProductVersion(node.getClassId(), node.getClassVersion());
	    			phv = DeviceProductVersionUtil.getLatestProductVersion(node.getClassId());
	        	}
				// Row layout: 0 icon, 1 name, 2 model, 3 migration model, 4 current version, 5
				// patch or target version, 6 node.
				Vector<Object> data = new Vector<Object>(6);
				data.add(0, icon);
				data.add(1, name);
				data.add(2, model);
				data.add(3, migrationModel);
	    		data.add(4, version);
	    		data.add(5, phv);
	    		data.add(6, node);
                selectedDevicesTableModel.addRow(data);
    		}
        }
        // Resize column widths
        TableUtilities.resizeTableRows(selectedDevicesTable);
        // Row heights and column widths are refit after each batch of added rows.
        TableUtilities.sizeToFitTableColumn(selectedDevicesTable);

        // Rebuilds the release picker from the new row set and writes its choice into every row.
        updateUpgradeVersion();
    }

    // Updates Upgrade Version based on selections
    private void updateUpgradeVersion() {
        // With no rows, nothing is updated, and the combo box keeps its last list and selection.
        if (selectedDevicesTableModel.getRowCount() > 0) {
        	DefaultNavNodeModel node = selectedDevicesTableModel.getNavNodeModel(0);
        	// A patch load keeps the per-device values from populateTree and has no shared release
        	// to choose.
        	if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
        		upgradeVersionPanel.setVisible(false);
        		return;
        	}
            // The site director is looked up once, from the first row's site.
            if (siteDirNode == null) {
                siteDirNode = NodeUtil.getSiteDirNode(DomainObjectUtilities.getSiteReference(node.getReference()));
            }
            String latest = null;
            boolean hasSiteDir = selectedDevicesTableModel.containsSiteDirector();
            if (hasSiteDir) {
                // Site Dir needs to be the latest product version.
                latest = DeviceProductVersionUtil.getLatestProductVersion();
            } else {
                try {
                    // A site director that has the "insert-device" capability caps the picker at
                    // its own current version. Without such a site director, or if the capability
                    // query fails, the cap is the fixed string "5.2".
                    if (siteDirNode != null && ArchiveWS.hasCapability(siteDirNode.getClassId().intValue(), siteDirNode.getClassVersion(), "insert-device")) {
                        latest = DeviceProductVersionUtil.getCurrentProductVersion(siteDirNode.getClassId(), siteDirNode.getClassVersion());
                    } else {
                        latest = "5.2";
                    }
                } catch (CommandExecutionException e) {
                    logger.error("Caught exception when setting the upgrade device version picker, " + e.getMessage());
                        latest = "5.2";
                    }
            }

            // The combo box is rebuilt first, so the value written into the rows is the selection
            // that survives the rebuild.
            setUpgradeComboBoxModelAndSelectedItem(latest);
            setUpgradeVersion((String) upgradeComboBox.getSelectedItem());
        }
    }

    /**
     * Rebuilds the combo box list up to latest and keeps the user's earlier pick where possible.
     * It reads row 0, so the table must not be empty; both callers make sure of this.
     */
    private void setUpgradeComboBoxModelAndSelectedItem(String latest) {
		String originalItem = null;
		// A selection that differs from the new cap is treated as the user's choice and restored
		// after the rebuild.
		if (upgradeComboBox.getSelectedItem() != null && !((String) upgradeComboBox.getSelectedItem()).equals(latest)) {
			originalItem = (String) upgradeComboBox.getSelectedItem();
		}

		// default class ID when no site director is known
		int siteDirClassId = 425;
		DefaultNavNodeModel node = selectedDevicesTableModel.getNavNodeModel(0);
		// if the first selected device is not the site director, cap the version at the site director's product version
		if (siteDirNode != null) {
			siteDirClassId = siteDirNode.getClassId();
			String pv = DeviceProductVersionUtil.getCurrentProductVersion(siteDirNode.getClassId(), siteDirNode.getClassVersion());
			boolean siteDirUpgrade = node.getReference().equals(siteDirNode.getReference());
			// Unless the first row is the site director itself, the cap cannot exceed the site
			// director's version. For example, latest "12.0" with site director "11.0" becomes
			// "11.0". Both strings must parse as doubles.
			if (!siteDirUpgrade && Double.valueOf(latest) > Double.valueOf(pv)) {
				latest = pv;
			}
		}

		String highestRevision = getHighestCurrentRevision();
		// The list runs in descending order between the highest current device revision and the
		// cap. A new DefaultComboBoxModel selects its first item by default.
		upgradeComboBox.setModel(new DefaultComboBoxModel<String>(DeviceProductVersionUtil.getDescOrderedProductVersions52AndLater(siteDirClassId, highestRevision, latest, "insert-device")));

		// On a non-editable JComboBox, setSelectedItem leaves the selection unchanged if the item
		// is not in the list, so the top entry stays selected. The call also fires the combo box's
		// action listener.
		if (originalItem == null) {
			upgradeComboBox.setSelectedItem(latest);
		} else {
			upgradeComboBox.setSelectedItem(originalItem);
		}
    }

    /**
     * Returns the highest current product version among all rows as a string, or "-1" for an empty
     * table. Versions are compared as doubles, for example "10.0" and "11.0" give "11.0". A
     * version that does not parse throws NumberFormatException.
     */
    private String getHighestCurrentRevision() {
        String highestRevision = "-1";
        // Resetting previousNode makes the first row always compute its version, so a cached value
        // can carry over only between adjacent rows in one call.
        previousNode = null;
        for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
            DefaultNavNodeModel node = selectedDevicesTableModel.getNavNodeModel(i);
            // A row with the same reference as the row before reuses the cached highest value and
            // skips the product-version lookup.
            if (previousNode == null || !previousNode.getReference().equals(node.getReference())
                    || previousHighestRevision == null) {
                String currentProductVersion = DeviceProductVersionUtil.getCurrentProductVersion(node.getClassId(), node.getClassVersion());
                double thisRevision = Double.parseDouble(currentProductVersion);
                if (thisRevision > Double.parseDouble(highestRevision)) {
                    highestRevision = currentProductVersion;
                }
                previousHighestRevision = highestRevision;
                previousNode = node;
            } else {
                highestRevision = previousHighestRevision;
            }
        }

        return highestRevision;
    }

    // Set the version in the table model
    private void setUpgradeVersion(String upgradeVersionString) {
        // Each setValueAt fires a table event and so calls updateValidation once per row, and
        // again after the loop.
        for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
            selectedDevicesTableModel.setValueAt(upgradeVersionString, i, 5);
        }
        updateValidation();
    }

    /**
     * Returns the major.minor upgrade version of the first selected device.
     *
     * @return the upgrade version, or 0.0 when no device is selected
     */
    public Double getUpgradeVersion() {
        // Stays 0.0 when the table is empty.
        Double upgradeVersion = 0.0;
        if (selectedDevicesTableModel.getRowCount() > 0) {
            String upgradeVersionString = (String)selectedDevicesTableModel.getValueAt(0, 5);
            // Keeps only major.minor: "11.0.2" becomes "11.0", and "11" becomes "11.0".
            if (VersionNumber.isVaildVersionNumber(upgradeVersionString)) {
            	String split[] = upgradeVersionString.split("\\.");
            	upgradeVersionString = split[0] + "." + (split.length >= 2 ? split[1] : "0");
            }
            // A value that fails the version check is parsed unchanged, so a non-numeric patch
            // label throws NumberFormatException.
            upgradeVersion = Double.valueOf(upgradeVersionString);
        }
         
        return upgradeVersion;
    }

    /**
     * Returns the version selected in the upgrade combo box.
     *
     * @return the selected upgrade version
     */
    public String getUpgradeVersionStr() {
         // Null when the combo box has no selection, for example before any device has been added.
         return (String) upgradeComboBox.getSelectedItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectionClass(Integer selectionClass) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectionClasses(ArrayList<Integer> selectionClasses) {
        // Stored by reference, not copied; the add dialog and populateTree both read it.
        this.selectionClasses = selectionClasses;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTreeForLocalApplDownload(boolean isOfflineLCD) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWizardSelDevText(String instructionText, String headerText, String errorText2) {
        // Also loads the three migration error messages that validateItem chooses between.
        jTextAreaInstruction.setText(instructionText);
        headerPanel.setHeaderText(headerText);
        errorTextEmptyDest = errorText2;
        errorTextInvalidVersion = LangStringResources.getString("loadWizard.migrationVersionError");
        errorTextPromotion = LangStringResources.getString("loadWizard.migrationPromotionError");
        errorTextDowngrade = LangStringResources.getString("loadWizard.migrationDowngradeError");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validateItem() {
        // Checks every row. isValid stays false once any row fails, but each row rewrites the
        // error area, so the area shows only the outcome of the last row checked.
        boolean isValid = true;
        for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
        	// Assumes every row has a non-null migration model in column 3.
        	SelectDevicesTableModel.ModelEnumDataType model = (SelectDevicesTableModel.ModelEnumDataType) selectedDevicesTableModel.getValueAt(i, 3);
			DefaultNavNodeModel node = selectedDevicesTableModel.getNavNodeModel(i);
            int classId = model.getClassId();
            // For devices other than the Site Director, mark causesPromotion
            // when the new model would have to become the Site Director
            if (!node.isSiteDevice()) {
                // Same lazy site director lookup as updateUpgradeVersion, starting from this row's
                // site.
                if (siteDirNode == null) {
                    siteDirNode = NodeUtil.getSiteDirNode(DomainObjectUtilities.getSiteReference(node.getReference()));
                }
                // With no site director class known, this row is skipped, including its model
                // validity check.
                if (siteDirNode == null || siteDirNode.getClassId() == null) {
                    logger.error("Unable to verify site direcor class ID, promotion verification skipped!");
                    continue;
                }
                // A migration model that would have to become the site director marks the row and
                // fails validation.
                if (NodeUtil.shouldBecomeSiteDir(siteDirNode.getClassId(), classId)) {
                	model.setCausesPromotion(true);
                    isValid = false;
                } else {
                	model.setCausesPromotion(false);
                }
            }
            // Message priority: promotion first, then downgrade, then a generic invalid-version
            // message.
            if (!model.isValid()) {
                if (model.causesPromotion()) {
                    jTextAreaError.setText(errorTextPromotion);
                } else if (model.isDowngrade()) {
                    jTextAreaError.setText(errorTextDowngrade);
                } else {
                    jTextAreaError.setText(errorTextInvalidVersion);
                }
                jTextAreaError.setVisible(true);
                isValid = false;
            } else {
                // A valid row hides any message set by an earlier row.
                jTextAreaError.setText("");
                jTextAreaError.setVisible(false);

				String latestLicensedProductVersion = DeviceProductVersionUtil.getLatestLicensedProductVersion(classId, "insert-device");
				float latestLicensedFloat = Float.parseFloat(latestLicensedProductVersion);
				// Going through float normalizes the licensed version; for example, "11" becomes
				// "11.0", which can then match a combo item.
				String latest = Float.toString(latestLicensedFloat);
				// Rebuilding the combo box model can change the selection and update column 5 of
				// every row (not for a patch load), during validation itself.
				setUpgradeComboBoxModelAndSelectedItem(latest);

                // For a site device of a non-server class whose licensed version is 11 or above, a
                // selection of 11 or above, or no selection, shows a notice. This does not change
                // isValid.
                if (latestLicensedFloat >= 11 && node.isSiteDevice() && !NodeUtil.getServerDeviceTypes().contains(classId)) {
                    if (upgradeComboBox.getSelectedItem() != null) {
                        float upgradeVersionFloat = Float.valueOf((String) upgradeComboBox.getSelectedItem()).floatValue();
                        if (upgradeVersionFloat == latestLicensedFloat || upgradeVersionFloat >= 11) {
                            jTextAreaError.setText(LangStringResources.getString("loadWizard.DeviceUpgrade.EngineSiteDirectorR11"));
                            jTextAreaError.setVisible(true);
                        }
                    } else {
                        jTextAreaError.setText(LangStringResources.getString("loadWizard.DeviceUpgrade.EngineSiteDirectorR11"));
                        jTextAreaError.setVisible(true);
                    }
                }
            }
        }
        // An empty table, or a patch load where every row is "upload" or "download", fails with
        // the empty-destination message.
        if (getSelectedItems().size() <= 0) {
            isValid = false;
            jTextAreaError.setText(errorTextEmptyDest);
            jTextAreaError.setVisible(true);
        }
        return isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanUp() {
    }

    /**
     * Reads one property from the device and returns its string value. A null or empty reference
     * gives "", and no usable result gives the localized "unknown" label. Web service failures
     * propagate as CommandExecutionException.
     */
    public static String readCurrentPatchVersion(FullyQualifiedReference deviceRef) throws CommandExecutionException {
		if (deviceRef == null || deviceRef.isEmpty()) {
			return "";
		}
    	String deviceReference = deviceRef.getDeviceReference();
		// The request names one object, the device reference, and asks for one property.
		ReadProperties readProperties = new ReadProperties();
		List<ReadPropertiesInputs> ReadPropertyList = new ArrayList<>(1);
		List<ReadPropertiesProp> propList = new ArrayList<>(1);
		ReadPropertiesInputs readPropertyInputs = new ReadPropertiesInputs();
		ReadPropertiesProp prop = new ReadPropertiesProp();
		prop.setId(44); // system-firmware-revision id.
		readPropertyInputs.setName(deviceReference);
		propList.add(prop);
		readPropertyInputs.setReadProps(propList);
		ReadPropertyList.add(readPropertyInputs);
		readProperties.setObjects(ReadPropertyList);
		ReadPropertyMultipleResult multiPropertyResult = ItemMonitoringAndCommandingWS
				.readPropertyMultiple(deviceReference, readProperties);
		if (null != multiPropertyResult) {
			// Returns the string of the first property of the first item whose object has at least
			// one property; other items are ignored.
			for (Item objectValue : multiPropertyResult.getItems().getItems()) {
				if (objectValue.getObject() != null && objectValue.getObject().getProperty().size()>0) {
					for (Property prop1 : objectValue.getObject().getProperty()) {
						return prop1.getData().getString().getString();
					}
				}
			}
		}
		return LangStringResources.getString("patchversion.unknown");
    }

    /**
     * Returns map of devices slated for migration as a map with NavNodes as
     * keys, and String migration models as values.
     *
     * @return the mapping of migration devices
     */
    public Map<NavNode, String> getMigrationDevices() {
        // Only rows whose migration model was changed are returned, each mapped to the new model's
        // class id string.
        Map<NavNode, String> migrationDevices = new HashMap<NavNode, String>();

        for (int i = 0; i < selectedDevicesTableModel.getRowCount(); i++) {
            Object value = selectedDevicesTableModel.getValueAt(i, 3);

            // Rows whose column 3 is null are skipped by this type check.
            if (value instanceof SelectDevicesTableModel.ModelEnumDataType) {
                SelectDevicesTableModel.ModelEnumDataType model = (SelectDevicesTableModel.ModelEnumDataType)value;
                if (model.isModified()) {
                    NavNode node = selectedDevicesTableModel.getNavNodeModel(i);
                    Data domainData = model.getDomainData();
                    String migrationModel = domainData.getEnum().getContent();
                    // Nodes that are equal keys collapse into one entry, and the later row
                    // replaces the earlier one.
                    migrationDevices.put(node, migrationModel);
                }
            }
        }

        return migrationDevices;
    }

}
