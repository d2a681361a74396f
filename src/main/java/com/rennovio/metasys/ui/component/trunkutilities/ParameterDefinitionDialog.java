/*
 * Provides a modal dialog for building, storing, importing and exporting parameter views. Picking
 * a controller in the object-reference field sends a read request to CafApiTransport with this
 * dialog as the listener, and updateData fills the point list from the reply. Selecting a point
 * hands it to the shared ParameterDualListModel, and the user moves attributes to the selected
 * side. Save serializes the selected CafObjects as XML into property 902 of an item under
 * "SCT:SCT/$site.ParameterSheets.", creating that item first for a new view. The view-mode combo
 * box doubles as a command menu: four fixed entries at the top, then one entry per stored view.
 * The static currentDirectory and the theFile field carry state from the export file chooser into
 * the export writer.
 */
package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.rennovio.domain.trunkutilities.ControllerObject;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsRequest;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.ObjRefDataTypeField;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.ExportSummaryDefCmd;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.jidesoft.list.DualList;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.ListSearchable;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Implements CafApiReplyListener so that readExposedCafObjects can hand point data back through
 * updateData.
 */
public class ParameterDefinitionDialog extends JDialog implements CafApiReplyListener  {

	private static final Logger logger = LogManager.getLogger(ParameterDefinitionDialog.class);

	/**
	 * Point list for the chosen controller, filled only by updateData. Its single selection
	 * decides which point's attributes the dual list offers.
	 */
	private JList<CafObject> pointList;
	private DefaultListModel<CafObject> listModel;
	private DualList dualList;
	/**
	 * Model shared with dualList. It is driven by setCafObject on point selection and by
	 * reloadModel when a stored view loads, and its selection events keep the Save button in step.
	 */
	private ParameterDualListModel model;
	private ObjRefDataTypeField cafObjRefField;
	private JTextField nameField;
	/**
	 * The renderers read this checkbox at paint time. Ticking it shows the object description
	 * where the object name would otherwise appear.
	 */
	private JCheckBox showObjectDescription;
	private JComboBox<ViewModeOption> viewModeComboBox;
	private JButton saveButton;
	/**
	 * Visible only while a stored view, rather than the new-view entry, is selected in the combo
	 * box.
	 */
	private JButton deleteButton;
	
    private static final String HOME_DIRECTORY = System.getProperty("user.home");
    /**
     * Static and public, so every dialog instance shares the export directory. It starts at the
     * user's home and is updated after each approved export choice.
     */
    public static File currentDirectory = new File(HOME_DIRECTORY);
    
    private static final String FILE_EXTENSION = "xml";
    /**
     * Set in the constructor after createComponents and used as the description of the xml filter
     * in both file choosers.
     */
    protected String FILE_TYPE_DESC;
    /**
     * Set by promptForExportFile when the user approves a file, read by exportParameterViewToFile,
     * and cleared in that method's finally block.
     */
    public File theFile = null;
    
	/**
	 * Passed as a resource key to LangStringResources when the export throws.
	 */
	protected String FILE_EXPORT_FAILED;
	
	/**
	 * Deliberately left open so that exportParameterViewToFile can append the name attribute and
	 * the closing '>'. For view "Zone" the header is <parameterDefinitionView name="Zone">.
	 */
	private static final String PD_START =  "<parameterDefinitionView";
    private static final String PD_END =  "</parameterDefinitionView>";

	/**
	 * Builds the whole UI first and centres it on the option-pane root frame. Only then does it
	 * load the file-type description, which the file choosers need only after the dialog is open.
	 */
	public ParameterDefinitionDialog() {
		super();
		createComponents();
		InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
		
        this.FILE_TYPE_DESC =  LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.ParameterFileType");
     }
	
	/**
	 * The order of construction matters. The dual-list model must exist before initializeDualList
	 * passes it to DualList. createComboBox runs before nameField, showObjectDescription and
	 * saveButton exist, which is why updateSaveButton and the new-view branch of the combo box
	 * guard against null.
	 */
	private void createComponents() {
		setModal(true);
		
		setTitle(LangStringResources.getString("summary.definition.attrdlg.title"));
		setSize(new Dimension(700, 400));
		setResizable(false);

		// The window close box is routed through cancel, so closing behaves exactly like the
		// Cancel button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		JPanel myPanel = new JPanel(new BorderLayout());
		myPanel.setOpaque(true);
		
		listModel = new DefaultListModel<CafObject>();
		pointList = new JList<CafObject>(listModel);
		pointList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pointList.setLayoutOrientation(JList.VERTICAL);

		// Formats each point as name (type:content), where type comes from the OBJECT_NAMES
		// dictionary lookup of the bacoid id. For example, name "AHU1", content "12" and
		// dictionary text "T" give "AHU1 (T:12)". With the checkbox ticked, the description
		// replaces the name.
		pointList.setCellRenderer(new DefaultListCellRenderer() {
	        @Override
	        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
	                boolean isSelected, boolean cellHasFocus) {
				String text = "---Error---";
				if (value instanceof CafObject) {
					String objectName = ((CafObject) value).getObjectName();
					String description = ((CafObject) value).getDescription();
					text = MessageFormat.format(showObjectDescription.isSelected() ? "{1} ({3}:{2})" : "{0} ({3}:{2})", 
							objectName, 
							description,
							((CafObject) value).getBacoid().getContent(),
							DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, ((CafObject) value).getBacoid().getId()));
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	        }
		});

		// getSelectedValue returns null when the selection is cleared, so the model also receives
		// null whenever the point list is emptied.
		pointList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				model.setCafObject(pointList.getSelectedValue());
			}
		});
		
		// Type-ahead search on the point list matches against the object name only, not against
		// the rendered text.
		new ListSearchable(pointList) {
			protected String convertElementToString(Object object) {
				String text = "";
				if (object instanceof CafObject) {
					text = ((CafObject) object).getObjectName();
				}
				return text;
			}
		};

		JScrollPane pointListPanel = new JScrollPane(pointList);
		PartialLineBorder pb = new PartialLineBorder(Color.GRAY, 1, true);
		JideTitledBorder jideTitledBorder = new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 
				Color.GRAY, Color.WHITE, 1), LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.Points"));
		pointListPanel.setBorder(new CompoundBorder(jideTitledBorder, pb));

		model = new ParameterDualListModel();
		// The Save button needs at least one chosen parameter, so every change in the model's
		// selection re-checks it.
		model.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateSaveButton();
			}
		});
		
		
		initializeDualList();

		// Type-ahead on the available side matches the dictionary name of the first property.
		// Items without properties match as an empty string.
		new ListSearchable(dualList.getOriginalList()) {
			protected String convertElementToString(Object object) {
				String text = "";
				if (object instanceof CafObject && ((CafObject) object).getCafProperties() != null && !((CafObject) object).getCafProperties().isEmpty()) {
					text = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, ((CafObject) object).getCafProperties().get(0).getPropertyId());
				}
				return text;
			}
		};
		
		JPanel topPanel = new JPanel(new BorderLayout());

		// Must run before the combo box is placed into the wrapper panel on the next line.
		createComboBox();

		JPanel viewModeWrapperPanel = new JPanel(new BorderLayout());
		viewModeWrapperPanel.add(viewModeComboBox, BorderLayout.WEST);

		JPanel viewModePanel = new JPanel(new BorderLayout());
		viewModePanel.add(viewModeWrapperPanel, BorderLayout.NORTH);

		JLabel pointSelectionLabel = new JLabel(LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.SelectCaf"));

		pointSelectionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		
		viewModePanel.add(pointSelectionLabel, BorderLayout.WEST);

		
		// Overrides the selection-pane factory and shrinks the picker button to 24 by 24 pixels.
		cafObjRefField = new ObjRefDataTypeField() {
			protected ObjectRefSelectionPane createObjRefSelectionPane() {
				return (ObjectRefSelectionPane) BaseComponentFactorySingleton.instance().createObjectRefSelectionPane();
			}
			@Override
			protected void jbInit() throws Exception {
				super.jbInit();
				objRefSelectionButton.setPreferredSize(new Dimension(24,24));
			}
		};

		// Installs an empty object-reference datatype. With a null node, updateCafFileSelection
		// returns at once, so no request is sent while the dialog is being built.
		setCafObjRef(null);
		
		cafObjRefField.setPreferredSize(new Dimension(200, 25));
		// When the user picks an object, the new NavNode is read back from the field's datatype
		// and used to request that controller's points.
		cafObjRefField.addObjRefChangeListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				NavNode objRef = ((ObjRefInterface) ((ObjRefDataTypeField) e.getSource()).getDataType()).getObjRef();

				updateCafFileSelection(objRef);
			}
		});
		cafObjRefField.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		viewModePanel.add(cafObjRefField, BorderLayout.CENTER);

		topPanel.add(viewModePanel, BorderLayout.WEST);
		
		showObjectDescription = new JCheckBox(LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.ShowObjectDescription"));
		showObjectDescription.setSelected(false);
		
		// Only a repaint is needed because both renderers read the checkbox state each time they
		// paint.
		showObjectDescription.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				pointList.repaint();
				dualList.repaint();
			}
		});
		
		topPanel.add(showObjectDescription, BorderLayout.EAST);
		
		topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel namePanel = new JPanel(new BorderLayout());
		JPanel nameWrapperPanel = new JPanel();
		nameWrapperPanel.add(new JLabel(LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.ViewName")));
		nameField = new JTextField(15);
		// All three document events re-check Save, so typing, deleting or pasting a name
		// immediately enables or disables it and updates the field colour.
		nameField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateSaveButton();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateSaveButton();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateSaveButton();
			}
		});
		nameWrapperPanel.add(nameField);
		
		namePanel.add(nameWrapperPanel, BorderLayout.WEST);
		
		myPanel.add(topPanel, BorderLayout.NORTH);
		
		
		JPanel boxLayoutPanePanel = new JPanel();
		boxLayoutPanePanel.setLayout(new JideBoxLayout(boxLayoutPanePanel, BoxLayout.LINE_AXIS, 5));
		boxLayoutPanePanel.add(pointListPanel);
		boxLayoutPanePanel.add(dualList);
		
		myPanel.add(boxLayoutPanePanel, BorderLayout.CENTER);
		myPanel.add(namePanel, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel();
		saveButton = new JButton(LangStringResources.getString("common.save"));
		
		JButton cancelButton = new JButton(LangStringResources.getString("common.cancel"));
		deleteButton = new JButton(LangStringResources.getString("common.delete"));
		// Hidden at start because the dialog opens on the new-view entry.
		deleteButton.setVisible(false);

		buttonPanel.setBackground(UIManager.getColor("JCI.background"));
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(cancelButton);
		buttonPanel.add(saveButton);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel bottomLeftPanel = new JPanel();
		bottomLeftPanel.add(deleteButton);
		bottomLeftPanel.setBackground(UIManager.getColor("JCI.background"));
		
		bottomPanel.add(bottomLeftPanel, BorderLayout.WEST);
		bottomPanel.add(buttonPanel, BorderLayout.EAST);
		bottomPanel.setBackground(UIManager.getColor("JCI.background"));

		this.setLayout(new BorderLayout());
		getContentPane().add(myPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		setupListeners(saveButton, cancelButton, deleteButton);
		
		// Run once after everything exists. With an empty name it paints the name field red and
		// disables Save.
		updateSaveButton();
	}

	/**
	 * Rejecting duplicates keeps the same attribute from appearing twice among the chosen
	 * parameters.
	 */
	private void initializeDualList() {
		dualList = new DualList(model);
		dualList.setAllowDuplicates(false);
		dualList.getOriginalListPane().setBorder(
				new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, Color.GRAY, Color.WHITE, 1),
						LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.Attributes")));
		dualList.getSelectedListPane().setBorder(
				new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, Color.GRAY, Color.WHITE, 1),
						LangStringResources.getString("trunkUtilities.ParameterSheet.Manage.Parameters")));
		// The available side shows only the dictionary name of an item's first property, and
		// "---Unknown---" when there is none.
		dualList.setCellRenderer(new DefaultListCellRenderer() {
	        @Override
	        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
	                boolean isSelected, boolean cellHasFocus) {
				String text = "---Unknown---";
				if (value instanceof CafObject && ((CafObject) value).getCafProperties() != null && !((CafObject) value).getCafProperties().isEmpty()) {
					text = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, ((CafObject) value).getCafProperties().get(0).getPropertyId());
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	        }
		});
		// The chosen side shows object, property and type together. For example, name "AHU1",
		// property text "P", content "12" and type text "T" give "AHU1: P (T:12)". A missing
		// property list shows "Unknown".
		dualList.setSelectedCellRenderer(new DefaultListCellRenderer() {
	        @Override
	        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
	                boolean isSelected, boolean cellHasFocus) {
				String text = "---Error---";
				if (value instanceof CafObject) {
					String objectName = ((CafObject) value).getObjectName();
					String description = ((CafObject) value).getDescription();

					String propertyName = "Unknown";
					if (((CafObject) value).getCafProperties() != null && !((CafObject) value).getCafProperties().isEmpty()) {
						propertyName = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, ((CafObject) value).getCafProperties().get(0).getPropertyId());
					}
					
					text = MessageFormat.format(showObjectDescription.isSelected() ? "{1}: {2} ({4}:{3})" : "{0}: {2} ({4}:{3})", objectName, description, propertyName,
							((CafObject) value).getBacoid().getContent(),
							DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, ((CafObject) value).getBacoid().getId()));
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	        }
		});
	}

	/**
	 * Returns without doing anything until nameField, saveButton and dualList all exist, because
	 * it is also reached during construction. Save is enabled only when the name is non-empty and
	 * at least one parameter is chosen. For example, name "Zone" with no parameters leaves Save
	 * disabled, but the field stays white.
	 */
	protected void updateSaveButton() {
		if (nameField != null && saveButton != null && dualList != null) {
			boolean enableSaveButton = true;
			
			if (nameField.getText() == null || nameField.getText().isEmpty()) {
				nameField.setBackground(Color.RED);
				enableSaveButton = false;
			} else {
				nameField.setBackground(Color.WHITE);
			}
			
			if (enableSaveButton && dualList.getSelectedValues().length == 0) {
				enableSaveButton = false;
			}
			
			saveButton.setEnabled(enableSaveButton);
		}
	}

	/**
	 * The model reports four more entries than it stores and serves the fixed options at indices 0
	 * to 3. Index 4 and above map to stored element index minus 4. With two stored views, getSize
	 * returns 6 and getElementAt(5) returns stored view 1.
	 */
	private void createComboBox() {
		DefaultComboBoxModel<ViewModeOption> model = new DefaultComboBoxModel<ViewModeOption>() {

			// the first four entries are the fixed options, followed by the stored views
			@Override
			public int getSize() {
				return super.getSize() + 4;
			}

			@Override
			public ViewModeOption getElementAt(int index) {
				if (index == 0) {
					return ViewModeOption.NEW_VIEW;
				}

				if (index == 1) {
					return ViewModeOption.IMPORT_VIEW;
				}
				if (index == 2) {
					return ViewModeOption.EXPORT_VIEW;
				}
				if (index == 3) {
					return ViewModeOption.SEPARATOR;
				}

				return super.getElementAt(index - 4);
			}
		};

		// setSelectedItem acts as a command dispatcher. The separator is ignored. Import and
		// export run their action and return before super.setSelectedItem, so the displayed
		// selection does not change.
		viewModeComboBox = new JComboBox<ViewModeOption>(model) {

			public void setSelectedItem(Object item) {
				if (!(item instanceof ViewModeOption))
					return;

				ViewModeOption option = (ViewModeOption) item;
				if (option == ViewModeOption.SEPARATOR) {
					return;
				}
				
				if (option == ViewModeOption.IMPORT_VIEW) {
					importNewView();
					return;
				}
				
				if (option == ViewModeOption.EXPORT_VIEW) {
					promptAndExportParameterView();
					return;
				} 
				
				// A stored view loads its data and locks the name to that view's name, so Save and
				// Delete both act on the item "SCT:SCT/$site.ParameterSheets." plus that name.
				if (option != ViewModeOption.NEW_VIEW) {
					loadViewData(option.getItem());
					
					nameField.setText(option.toString());
					nameField.setEnabled(false);
					deleteButton.setVisible(true);
				} else {
					// On the first call, made from createComboBox, nameField does not yet exist,
					// so only the selection and the Save check below take place.
					if (nameField != null) {
						nameField.setText("");
						nameField.setEnabled(true);
						deleteButton.setVisible(false);
					}
				}

				super.setSelectedItem(option);
				updateSaveButton();
			}
		};
		viewModeComboBox.setVisible(true);
		// The initial selection is made before the stored views are appended, so the dialog always
		// opens in new-view mode.
		viewModeComboBox.setSelectedItem(ViewModeOption.NEW_VIEW);
		appendParameterViewsToModel(model);
	}

	
	/**
	 * Does nothing when the navigation view is missing or empty. Otherwise it adds one
	 * ViewModeOption per stored view, holding its item name and reference. promptForParameterView
	 * passes a String model here through a raw cast, so that model also receives ViewModeOption
	 * objects.
	 */
	private void appendParameterViewsToModel(DefaultComboBoxModel<ViewModeOption> model) {
		Node parameterViews = getParameterViews();
		if (parameterViews == null || parameterViews.getNode() == null || parameterViews.getNode().isEmpty()) {
			return;
		}

		for (Node viewItem : parameterViews.getNode()) {
			model.addElement(new ViewModeOption(viewItem.getItemName(), viewItem.getReference()));
		}
	}

	
	/**
	 * Reads the navigation view under the parameter-sheets folder. If the call throws
	 * CommandExecutionException, the error is logged and null is returned, which callers treat as
	 * having no stored views.
	 */
	private Node getParameterViews() {
		Node parameterViews = null;
		try {
			parameterViews = ItemMonitoringAndCommandingWS.getNavView("SCT:SCT/$site.ParameterSheets", 
					"Hardware", 53, 2, false, 847, "1.0");
		} catch (CommandExecutionException e) {
			logger.error("Error Loading Parameter Views", e);
		}
		return parameterViews;
	}
	
	/**
	 * A missing or empty stored model leaves the dual list untouched. Otherwise the chosen side is
	 * cleared before the model reloads with the stored objects.
	 */
	protected void loadViewData(String viewRef) {
		CafObjectsModel cafObjectsModel = ParameterDefinition.readParameterSheetData(viewRef);
		
		if (cafObjectsModel == null || cafObjectsModel.getCafObjects() == null ||cafObjectsModel.getCafObjects().isEmpty()) {
			return;
		}
		
		dualList.clearSelection();
		
		model.reloadModel(cafObjectsModel.getCafObjects());
	}
	
	private void setupListeners(JButton saveButton, JButton cancelButton, JButton deleteButton) {

		saveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		// Deletes the item whose name is in the name field, which holds the stored view's name
		// while Delete is visible. Refreshing with "" then returns the dialog to new-view mode. On
		// RemoteException the error is only logged and the dropdown is not refreshed.
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					ItemCreationWS.deleteItem("SCT:SCT/$site.ParameterSheets." + nameField.getText(), new MVEData());
					refreshParameterDefinitionDropdown("");
				} catch (RemoteException err) {
					logger.error("Error Deleting Parameter Views", err);
				}
			}
		});
	}

	/**
	 * Builds a Data holding an object-reference property limited to class item 357 and a string
	 * property of size 256. A reference is stored only when the node has a non-empty reference and
	 * class id 807; otherwise it is marked nil with 1. The datatype is made writable and
	 * configurable so the user can pick from the field.
	 */
	private void setCafObjRef(NavNode node) {
		Data data = new Data();

		UniqueProp up = new UniqueProp();

		ObjRefProp objrefProp = new ObjRefProp();
		com.rennovio.domain.core.ClassItem[] classItems = new com.rennovio.domain.core.ClassItem[1];
		classItems[0] = new com.rennovio.domain.core.ClassItem();
		classItems[0].setId(357);
		objrefProp.setClassItem(classItems);
		up.setObjrefProp(objrefProp);

		StringProp stringProp = new StringProp();
		stringProp.setSize(256);
		up.setStringProp(stringProp);

		data.setUniqueProp(up);

		com.rennovio.domain.core.ObjRef objRef = new com.rennovio.domain.core.ObjRef();
		// A null node, an empty reference or any other class id all produce the nil reference, so
		// the field shows no selection.
		if (node == null || node.getReference() == null || node.getReference().isEmpty() || 
				node.getClassId() != 807) {
			objRef.setNil(1);
		} else {
			objRef.setObjRef(node.getReference());
			objRef.setItemName(node.getName());
		}

		data.setObjref(objRef);

		DataType datatype = DataTypeFactory.getDataType(data);

		datatype.setConfigurable(true);
		datatype.setWritable(true);
		cafObjRefField.setDataType(datatype, true, true);

		// Called for every node, including nil ones, so a valid node triggers a point request as
		// soon as it is set.
		updateCafFileSelection(node);
	}

	/**
	 * A null node sends nothing. Otherwise it sends one request with the archive name, a single
	 * placeholder CafObject holding one blank CafProperty, and the one selected device. This
	 * dialog is the reply listener, and its updateData refills the point list.
	 */
	private void updateCafFileSelection(NavNode node) {
		if (node == null) {
			return;
		}
		
		ControllerObject selectedDevice = new ControllerObject();
		selectedDevice.reference = node.getReference();
		List<ControllerObject> selectedDevices = Arrays.asList(selectedDevice);

   	  	TrunkUtilitiesMmsRequest trunkUtilitiesMmsRequest =
   	  			new TrunkUtilitiesMmsRequest(MetasysProperties.getArchiveName(), null,
   	  					Arrays.asList(new CafObject("", null,
   	  							Arrays.asList(new CafProperty(0, "", "", "", "", null, null, null, null, null)), "")), selectedDevices);
   	  	
   	  	CafApiTransport.getInstance().readExposedCafObjects(trunkUtilitiesMmsRequest, this);
	}

	/**
	 * In new-view mode the item is created first. Otherwise the reference is rebuilt from the
	 * locked name. The dialog closes only after the write succeeds; on a write failure the error
	 * message has already been shown and the dialog stays open.
	 */
	private void save() {
		CreateItemResult result = null;
		
		String reference = null;
		if (viewModeComboBox.getSelectedItem() == ViewModeOption.NEW_VIEW) {
			reference = createNewParameterView(nameField.getText());
		} else {
			reference = "SCT:SCT/$site.ParameterSheets." + nameField.getText();
		}
		
		if (!writeParameterData(reference)) {
			return;
		}
		
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Returns the reference built from the name whatever the create call returns. A thrown
	 * exception or a non-zero status code is only logged.
	 */
	private String createNewParameterView(String name) {
		com.rennovio.domain.getview.Object newItem = initializeJciObjectItem(name);
		
		CreateItemResult result = null;
		
		try {
			result = ItemCreationWS.createItem(newItem.getRef(), Arrays.asList(newItem),  (MVEData) null);
		} catch (CommandExecutionException e) {
			logger.error("Failed to save Parameter Definition", e);
		}
		
		if (result != null && result.getStatusCode() != 0) {
			logger.error("Failed to save Parameter Definition");
		}	
		
		return newItem.getRef();
	}
	
	  /**
	   * Builds a class 847 item at "SCT:SCT/$site.ParameterSheets." plus the name, with three
	   * properties. Property 2390 holds the name, property 32527 holds the full reference, and
	   * property 902 holds a struct. For name "Zone", the struct's first element is
	   * "$site.ParameterSheets.Zone.xml", followed by two false boolean elements and an empty
	   * list.
	   */
	  private com.rennovio.domain.getview.Object initializeJciObjectItem(String name) {
			final com.rennovio.domain.getview.Object newItem = new com.rennovio.domain.getview.Object();
			newItem.setClassId(847);
			newItem.setRef("SCT:SCT/$site.ParameterSheets." + name);

			List<Property> propList = new ArrayList<Property>();

			Data stringData = new Data();
			stringData.setString(name);
			Property stringProp = new Property(stringData, Integer.valueOf(2390), "");
			propList.add(stringProp);

			Data ItemReferenceRef = new Data();
			ItemReferenceRef.setString("SCT:SCT/$site.ParameterSheets."+ name);
			Property systemName = new Property(ItemReferenceRef,
					Integer.valueOf(32527), "");
			propList.add(systemName);
			
			
			Data structSet = new Data();
			Struct fileConentStruct = new Struct();
			Collection<StructElement> fileContent = new ArrayList<>();
			
			StructElement structEL = new StructElement();
			structEL.setString("$site.ParameterSheets." + name + ".xml");
			fileContent.add(structEL);
			
			StructElement uploaded = new StructElement();
			uploaded.setBooleanVal(new BooleanPointer(Boolean.valueOf(false)));
			fileContent.add(uploaded);
			fileContent.add(uploaded);
			
			StructElement list = new StructElement();
			list.setListof(new ValueList());
			fileContent.add(list);
			
			fileConentStruct.setStructElement(fileContent);
			structSet.setStruct(fileConentStruct);
			
			// Property id 902 is the same one writeReferencedCafObjectsModel later writes the XML
			// into.
			Property fileContentProp = new Property(structSet, Integer.valueOf(902), "");
			propList.add(fileContentProp);

			
			List<com.rennovio.domain.getview.View> views = new ArrayList<com.rennovio.domain.getview.View>();
			views.add(DomainObjectUtilities.createView(propList));
			newItem.setView(views);
			return newItem;
		}

	/**
	 * Only the chosen side is saved, and only entries that really are CafObjects. They are wrapped
	 * in a CafObjectsModel with blank strings and zero counts.
	 */
	private boolean writeParameterData(String reference) {
		List<CafObject> cafObjectModels = new ArrayList<CafObject>();
		
		for (Object cafObject : dualList.getSelectedValues()) {
			if (cafObject instanceof CafObject)
				cafObjectModels.add((CafObject) cafObject);
		}
		
		CafObjectsModel cafObjectsModel = new CafObjectsModel("","",0,0,cafObjectModels);
		
		return writeReferencedCafObjectsModel(reference, cafObjectsModel);
	}
	
	/**
	 * Serializes the model into a fresh DOM document and writes its root element into property 902
	 * of the given reference. Any exception, from serialization or from the write, ends in the
	 * catch below.
	 */
	private boolean writeReferencedCafObjectsModel(String reference, CafObjectsModel cafObjectsModel) {
		Document doc = XmlUtil.createNewDocument();

		try {
			BusinessObjectFactory.serializeBusinessObject(cafObjectsModel, doc);
			// Failures are logged and shown to the user, and false tells the caller to stop.
			ItemMonitoringAndCommandingWS.writeFileXml(reference, 902, doc.getDocumentElement());
		} catch (Exception e1) {
			logger.error("Error Writing Parameter View Data", e1);
			WizardUtil.displayMessageBox(this, "Error Writing Parameter View Data");
			return false;
		}
		return true;
	}
	
	/**
	 * Hides and disposes the dialog without writing anything. Both the Cancel button and the
	 * window close box come here.
	 */
	private void cancel() {
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * The list is cleared first, so a null or empty reply leaves the point list empty rather than
	 * stale. Objects from every CafObjectsModel in the reply are added in order as one flat list.
	 */
	@Override
	public void updateData(CafModel dataModel) {

		listModel.removeAllElements();
		
		if (dataModel == null || dataModel.getCafObjectsModel() == null || dataModel.getCafObjectsModel().isEmpty())
			return;

		for (CafObjectsModel cafObjects : dataModel.getCafObjectsModel()) {
			for (CafObject cafObject : cafObjects.getCafObjects())
				listModel.addElement(cafObject);
		}
	}

	@Override
	public void saveReply(TrunkUtilitiesMmsReply reply) {
		
	}
	
	/**
	 * Reads a view from a chosen file. A name clash prompts the user: cancel aborts, overwrite
	 * writes into the existing item, and a new name creates an item under that name. Without a
	 * clash, an item is created under the file's name. After a successful write, the dropdown is
	 * rebuilt with the imported view selected and its data is loaded.
	 */
	private void importNewView() {	
        File f = browseForImportFiles();
    	if (null == f) return;
    	
		ParameterDefinitionView parameterDefinitionView = ParameterDefinitionUtils.readParameterDefinitionFromFile(f);
	
		if (parameterDefinitionView == null) {
			 WizardUtil.displayMessageBox(this, LangStringResources.getString ("trunkUtilities.ParameterSheet.Manage.ParameterViewParseError"));
			return;
		}
		
		
		String prefix = "SCT:SCT/$site.ParameterSheets.";
		String parameterViewName = parameterDefinitionView.name;
		
		// parameterViewExists counts a view with no stored points as absent, so such a name goes
		// to the else branch and createNewParameterView is called for it.
		if (parameterViewExists(parameterViewName)) {
			PromptForParameterViewOverwriteDialog dialog = promptUserToOverwriteOrProvideNewName(parameterViewName);
			
			if (dialog.didUserCancel()) {
				return;
			}
			
			if (!dialog.didUserOverwrite()) {
				parameterViewName = dialog.getEnteredName();
				createNewParameterView(dialog.getEnteredName());
			}
		} else {
			createNewParameterView(parameterViewName);
		}
		
		String reference = prefix + parameterViewName;
		if (!writeReferencedCafObjectsModel(reference, parameterDefinitionView.cafObjModel)) {
			return;
		}
		WizardUtil.displayMessageBox(this, LangStringResources.getString("ImportInt.Success"));
		refreshParameterDefinitionDropdown(parameterViewName);
		loadViewData(reference);
	}	
	
	/**
	 * Builds a new model with the same four fixed entries, appends the current stored views, and
	 * swaps it in. A non-empty name selects the first entry whose text matches it ignoring case.
	 * setSelectedIndex goes through the overridden setSelectedItem, so that view's data is loaded.
	 */
	private void refreshParameterDefinitionDropdown(String previouslySelectedValue) {
		DefaultComboBoxModel<ViewModeOption> model = new DefaultComboBoxModel<ViewModeOption>() {

			@Override
			public int getSize() {
				return super.getSize() + 4;
			}

			@Override
			public ViewModeOption getElementAt(int index) {
				if (index == 0) {
					return ViewModeOption.NEW_VIEW;
				}

				if (index == 1) {
					return ViewModeOption.IMPORT_VIEW;
				}
				if (index == 2) {
					return ViewModeOption.EXPORT_VIEW;
				}
				if (index == 3) {
					return ViewModeOption.SEPARATOR;
				}

				return super.getElementAt(index - 4);
			}
		};
		
		appendParameterViewsToModel(model);
		viewModeComboBox.setModel(model);
		 
		if (!previouslySelectedValue.equals("")) {
			for (int i = 0; i < viewModeComboBox.getItemCount(); i++) {
					if (viewModeComboBox.getItemAt(i).toString().equalsIgnoreCase(previouslySelectedValue)) {
						viewModeComboBox.setSelectedIndex(i);
						break;
					}
			}
		} else {
			// An empty name returns to new-view mode, which clears the name field and hides
			// Delete.
			viewModeComboBox.setSelectedItem(ViewModeOption.NEW_VIEW);
		}
	}
	
	/**
	 * Collects the names of all stored views and passes them to the prompt. The caller reads the
	 * prompt's cancel, overwrite and entered-name results after setVisible returns.
	 */
	private PromptForParameterViewOverwriteDialog promptUserToOverwriteOrProvideNewName(String parameterViewName) {
		Node parameterViews = getParameterViews();		
		ArrayList<String> itemNames = new ArrayList<String>();
		for (Node viewItem : parameterViews.getNode()) {
			itemNames.add(viewItem.getItemName());
		}
		PromptForParameterViewOverwriteDialog dialog = new PromptForParameterViewOverwriteDialog(this, parameterViewName, itemNames);
		dialog.setVisible(true);
		
		return dialog;	
	}
	
	/**
	 * A view counts as existing only when its stored data can be read and holds at least one
	 * CafObject.
	 */
	private boolean parameterViewExists(String parameterViewName) {
		CafObjectsModel cafObjectsModel = ParameterDefinition.readParameterSheetData("SCT:SCT/$site.ParameterSheets." + parameterViewName);
		if (cafObjectsModel == null || cafObjectsModel.getCafObjects() == null || cafObjectsModel.getCafObjects().isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * When there are no stored views, the user is told so and no prompt is shown. An empty string
	 * from the prompt means the user cancelled.
	 */
	private void promptAndExportParameterView() {
		Node parameterViews = getParameterViews();
		
		if (parameterViews == null || parameterViews.getNode() == null || parameterViews.getNode().size() == 0) {
			 WizardUtil.displayMessageBox(this, LangStringResources.getString ("trunkUtilities.ParameterSheet.Manage.NoParameterViews"));
			return;
		}
		
		String selectedParameterView = promptForParameterView();
		
		if(selectedParameterView.length() == 0) 
			return;
		
		exportParameterViewToFile(selectedParameterView);
	}
	
	/**
	 * Returns "" on cancel. Otherwise it returns whichever element the prompt reports as selected
	 * from the stored-view model.
	 */
	private String promptForParameterView() {
		PromptForParameterViewDialog dialog = new PromptForParameterViewDialog(this);
		DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<String>();
		appendParameterViewsToModel((DefaultComboBoxModel) comboModel);
		dialog.setComboModel(comboModel);
		dialog.setVisible(true);
		
		if (dialog.didUserCancel()) {
			return "";
		}
		
		return dialog.getSelectedElement();
	}
	
	/**
	 * A chooser result other than approve ends the export. Otherwise the header is written with
	 * append false, which truncates any existing file. The serialized model and the closing tag
	 * are then appended, so view "Zone" produces a header, the model XML and the closing tag in
	 * that order. The message list decides between the success box and the error box.
	 */
	private void exportParameterViewToFile(String parameterViewName) {	
		String theFileName = null;
		Vector<String> messages = new Vector<String>();
		String errorMsg = null;
    
		if ( 0 != promptForExportFile(parameterViewName)) {
			return;
		}
		
		theFileName = theFile.getName();
		
		//write header
		try {
			int status = writeFile(currentDirectory, theFileName, (PD_START +  " name=\"" + parameterViewName + "\">").getBytes(), false);

			if ( 0 != status) {
				errorMsg = "Unable to create new Parameter Definition file.  Write status: " + status;
				messages.add(errorMsg);

			}
			

			CafObjectsModel cafObjectsModel = ParameterDefinition.readParameterSheetData("SCT:SCT/$site.ParameterSheets." + parameterViewName);
			
			Document doc = XmlUtil.createNewDocument();
			
			try {
				BusinessObjectFactory.serializeBusinessObject(cafObjectsModel, doc);
				byte[] bytes = XmlUtil.getElementAsString(doc.getDocumentElement(), true).getBytes();
				// The append results are not checked. A failed header write, or a failed read or
				// serialization, adds an error message.
				writeFile(currentDirectory, theFileName, bytes, true);
				writeFile(currentDirectory, theFileName, PD_END.getBytes(), true);
			} catch (Exception e1) {
				logger.error("Error Writing Parameter View Data", e1);
				messages.add("Unable to write Parameter Definition data.");
			}

		} catch (Exception e) {
			errorMsg = LangStringResources.getString(FILE_EXPORT_FAILED);
			messages.add(errorMsg);
			logger.error(e.getMessage());
		} finally {
			// Clearing theFile on every path means the next export cannot reuse a stale choice.
			theFile = null;
		}
		
		if (messages.size() == 0) {
			WizardUtil.displayMessageBox(this, LangStringResources.getString("ExportInt.Success"));
		} else {
			displayMessage(messages);
		}
	}
	
	/**
	 * Joins the messages with newlines and removes only the trailing one. For example, ["A","B"]
	 * becomes "A\nB". An empty list shows a success message instead.
	 */
	private void displayMessage(Vector<String> messages) {
		if (messages.size() <= 0) {
			WizardUtil.displayMessageBox(this, LangStringResources.getString("ConTem.ExportSuccess"));
		} else {
			String value = "";
			Iterator<String> iter = messages.iterator();
			while (iter.hasNext()) {
				  String currentMsg = iter.next();
				  value += currentMsg + "\n";
			}
			String actualMessage = value.substring(0, value.lastIndexOf('\n'));
			WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("Wizard.JOptionAlert"), LangStringResources.getString("ConTem.ExportErrors"), actualMessage, null);
		}
	}

	/**
	 * Returns 0 on success, 516 for empty input or FileNotFoundException, and 34053 for any other
	 * IOException. If closing the stream fails, 520 replaces whatever status was set before. Empty
	 * input returns before any file is opened, so nothing on disk changes.
	 */
	static private int writeFile(File currentDir, String fileName, byte[] bytes, boolean append) {

		int status = 0;

		if (null == bytes || 0 == bytes.length) {
			logger.error("Empty File read from device.");
			return 516;
		}

		File file = new File(currentDir, fileName);

		FileOutputStream fos = null;

		try {

			fos = new FileOutputStream(file, append);
			fos.write(bytes);

		} catch (FileNotFoundException ioe) {
			logger.error("Failed to write Parameter Definition File, File not found", ioe);
			status = 516;
		} catch (IOException ioe) {
			logger.error("Failed to write Parameter Definition File, IO Exception", ioe);
			status = 34053;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.error("Failed to close file stream", e);
					status = 520;
				}
			}
		}

		return status;
	}

	// Prompts for the export file; returns the file chooser result.
	private int promptForExportFile(String nameJCIObject) {

		// Subclassed so that approving an existing file first asks for confirmation to overwrite.
		JFileChooser fc = new JFileChooser() {
			private static final long serialVersionUID = 1337273867363895174L;

			public void approveSelection() {
				File f = getSelectedFile();
				// Only an existing file triggers the overwrite prompt. Yes approves, No or closing
				// the prompt keeps the chooser open.
				if (f.exists()) {
					final int result;
					String message = null;

					// If the canonical path cannot be read, message stays null and the confirm
					// dialog is still shown.
					try {
						message = MessageFormat.format(LangStringResources.getString("common.filealreadyexists"),
								new Object[] { new String(f.getCanonicalPath()) });
					} catch (IOException ioe) {
						logger.error("Error retrieving path information.\n  " + ioe.getMessage());
					}
					result = JOptionPane.showConfirmDialog(getTopLevelAncestor(), message,
							LangStringResources.getString("common.savetofile"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					switch (result) {
					case JOptionPane.YES_OPTION:
						super.approveSelection();
						return;
					default:
						// No, or closing the prompt, keeps the chooser open.
						return;
					}
				}
				super.approveSelection();
			}
		};

		fc.setMultiSelectionEnabled(false);

		FileChooserFilter jdlFilter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
		fc.addChoosableFileFilter(jdlFilter);

		// Falls back to the chooser's own directory when the shared directory has been set to
		// null.
		if (currentDirectory == null)
			currentDirectory = fc.getCurrentDirectory();
		fc.setCurrentDirectory(currentDirectory);

		// Pre-fills "<view>.xml" in the shared directory. For example, "Zone" becomes Zone.xml.
		if (nameJCIObject != null) {
			fc.setSelectedFile(new File(currentDirectory.getPath(), nameJCIObject +  ".xml"));
		}
		int retval = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("ConTem.saveFile"));
		// Only an approved choice sets theFile and remembers the chooser's directory for the next
		// export.
		if (retval == JFileChooser.APPROVE_OPTION) {
			theFile = fc.getSelectedFile();
			if (theFile != null)
				currentDirectory = fc.getCurrentDirectory();
		}
		return retval;

	}
	
    /**
     * Uses ExportSummaryDefCmd's static user name and directory. When the signed-in user differs
     * from the one recorded, the directory is reset to that user's home. Returns null on cancel,
     * error or no selection. The chosen directory is not written back.
     */
    protected File browseForImportFiles() {
        if ((null == ExportSummaryDefCmd.currentUserName) || (!ExportSummaryDefCmd.currentUserName.equals(FrameworkProperties.getUserName()))) {
        	ExportSummaryDefCmd.currentUserName = FrameworkProperties.getUserName();
            ExportSummaryDefCmd.currentDirectory = new File(System.getProperty("user.home"));
        }

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        FileChooserFilter jclFilter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
        fileChooser.addChoosableFileFilter(jclFilter);
        fileChooser.setFileFilter(jclFilter);
        if (ExportSummaryDefCmd.currentDirectory != null) {
            fileChooser.setCurrentDirectory(ExportSummaryDefCmd.currentDirectory);
        }
        /*--------------------------------------------------------------------------------------------------------------------
          OPEN button text: Wizard.ImportButton
        ---------------------------------------------------------------------------------------------------------------------*/
        int retval = fileChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("Wizard.ImportButton"));
        if (retval != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File f = fileChooser.getSelectedFile();

        if (null == f) {
            return null;
        }

        return f;
    }

}
