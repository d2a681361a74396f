/*
 * Shows application entries in a table (name, path, tools flag, graphics flag, mnemonic, type, id)
 * above a GenericObjectView property editor for the selected row. Selecting a row builds a fresh
 * MetasysGOVModel from that row's cells, merges cached values into it and installs it. Editor
 * edits flow back into the table row through tableChanged and setTableFromGOV. Before the
 * selection moves, pending editor values are copied into the row being left. The save methods pass
 * the table model's user or system data to the matching preference manager, and invalid editor
 * fields disable adding and row switching.
 */
package com.rennovio.metasys.ui.component.preferences.applications;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.PreferencesPanel;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.ParentContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

public class ApplicationsPanel extends PreferencesPanel implements TableModelListener
{

	private static final long serialVersionUID = 31L;
	/**
	 * Table column indices. updateModelCache also reads the editor model at the same index plus
	 * one, and HeaderRenderer picks tooltips by them.
	 */
	public static final int APP_NAME_COL = 0;
	public static final int APP_PATH_COL = 1;
	public static final int TOOLS_COL = 2;
	public static final int GRAPHICS_COL = 3;
	public static final int MNEMONIC_COL = 4;
	public static final int TYPE_COL = 5;
	/**
	 * Dictionary set id used both for the type choices offered in addRow and for the type enum
	 * built in buildView.
	 */
	public static final int TYPE_SET = 579;
	/**
	 * Holds an integer string taken from id_count; updateModelCache parses it as the key for
	 * cached cell lookups.
	 */
	public static final int ID_COL = 6;
	

	private JTable table;
	private JButton addBtn;
	private JButton removeBtn;
	private ApplicationsTableModel model;
	private GenericObjectView theGOV = null;
	private JSplitPane splitPane;
	/**
	 * Created whenever the selection becomes empty; listSelChanged removes it from the editor and
	 * adds it back on each model swap.
	 */
	private GOVCellListener theGOVCellListener = null; 

	/**
	 * Next id for an added row, seeded with the loaded row count; with 4 loaded rows the first
	 * added row gets id "4".
	 */
	private int id_count = 0;

	public ApplicationsPanel(ParentContainer parent)
	{
		super (parent);
		
		// The editor must exist before the table is set up, because the selection listener and
		// changeSelection both read theGOV.
		theGOV = createGOV();

		table = new JTable() 
		{
			private static final long serialVersionUID = 31L;

			// Copies editor values into the row that is still selected before super moves the
			// selection. Once super runs, getSelectedRow returns the new row and the values would
			// be written there instead.
			public void changeSelection (int rowIndex, int columnIndex, boolean toggle, boolean extend)
			{
				if ((table.getSelectedRow() != -1) && (theGOV != null) && (theGOV.getModel().getRowCount() > 0))
				{
					setGOVChanges();
				}
					
				super.changeSelection (rowIndex, columnIndex, toggle, extend);
			}
		};
		
		setupTable();
		
		JPanel buttonPanel = createButtonPanel();

		JPanel	detailsPanel = new JPanel (new BorderLayout());
		JLabel	detailsLabel = new JLabel();
		detailsLabel.setFont(detailsLabel.getFont().deriveFont(Font.BOLD));
		detailsPanel.add(detailsLabel, BorderLayout.NORTH);
		detailsPanel.add(theGOV, BorderLayout.CENTER);

		JScrollPane	scrollPaneTop = new JScrollPane();
		JScrollPane	scrollPaneBottom = new JScrollPane();

		scrollPaneTop.getViewport().add(table);
	    scrollPaneTop.getViewport().setBackground(table.getBackground());
		scrollPaneBottom.getViewport().add(detailsPanel);
		scrollPaneBottom.getViewport().setBackground(theGOV.getBackground());

		splitPane = new javax.swing.JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Resize weight 0.5 shares extra height equally between the table and the editor.
		splitPane.setDividerLocation(.50);
		splitPane.setResizeWeight(.50);
		splitPane.setTopComponent(scrollPaneTop);
		splitPane.setBottomComponent(scrollPaneBottom);
		splitPane.setOneTouchExpandable(true);
		
		setLayout(new BorderLayout());
		add(buttonPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);

	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel (new BorderLayout());
		
		addBtn = new JButton (LangStringResources.getString("Wizard.AddButton"));
		removeBtn = new JButton (LangStringResources.getString("Wizard.RemoveButton"));
		
		removeBtn.setEnabled (false);
		
		addBtn.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Flushes the editor into the current row before addRow inserts a row and changes
				// the selection.
				setTableFromGOV();
				addRow();
				firePanelChangedEvent();
			}	
		});
		
		removeBtn.addActionListener (new ActionListener()
		{
			public void actionPerformed (ActionEvent e)
			{
				// Removes the selected row and lets listSelChanged rebuild the editor for
				// whichever row becomes selected.
				removeCurrentRow();
				firePanelChangedEvent();
			}	
		});


		JPanel emptyPanel = new JPanel (new FlowLayout());
		JPanel buttonInnerPanel = new JPanel (new FlowLayout());

		buttonInnerPanel.add (addBtn);
		buttonInnerPanel.add (removeBtn);
		
		buttonPanel.add (emptyPanel, BorderLayout.WEST);
		buttonPanel.add (buttonInnerPanel, BorderLayout.EAST);
		
		return buttonPanel;
	}
	

	/**
	 * See if any changes have been made to view 
	 */
	public boolean isPanelChanged()
	{
		// Reports no change unless the editor holds a MetasysGOVModel. Otherwise it reports a
		// change when the table model has user or system changes, or when the editor has modified
		// data.
		if (    (theGOV == null) 
				|| (theGOV.getModel() == null)
				|| (theGOV.getModel() instanceof MetasysGOVModel == false) )
			return false;
		
		return model.isUserChangesMade() ||
			   model.isSystemChangesMade() ||
			   (((MetasysGOVModel)theGOV.getModel()).getModifiedData() != null);
	}

	private void setupTable()
	{
        // A new ApplicationsTableModel is created on each call; id_count is then reset from its
        // row count.
        model = new ApplicationsTableModel();
		
        id_count = model.getRowCount();

		table.setModel (model);
		table.setRowSelectionAllowed (true);
		table.setRowHeight (20);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		
		table.getTableHeader().setDefaultRenderer(new HeaderRenderer(table.getTableHeader().getDefaultRenderer()));
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		
		// Every table model event, including added, removed and edited rows, marks the model as
		// changed through setChanges.
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged (TableModelEvent e )
			{
				model.setChanges();
			}
		});
		

		table.getSelectionModel().addListSelectionListener (new ListSelectionListener()
		{
			public void valueChanged (ListSelectionEvent lse)
			{
				listSelChanged();
			}
		});

		
		ToolTipManager.sharedInstance().registerComponent(table);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Delete fire DeleteAction wherever focus is in the window,
		// including inside the editor.
		table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "deleteRow");
		Action deleteAction = new DeleteAction();
		table.getActionMap().put("deleteRow", deleteAction);

	}
	
	public JTable getApplicationsTable()
	{
		return table;
	}
	
	/**
	 * With no selection, installs an empty editor model, a new cell listener and enables add.
	 * Otherwise it builds a view from the row's cells, merges cached values, swaps listeners and
	 * sets edit mode and button states.
	 */
	private void listSelChanged()
	{
		int selected = table.getSelectedRow();

		if (selected == -1)
		{
			removeBtn.setEnabled (false);
			theGOV.setModel(new MetasysGOVModel());
			theGOVCellListener = new GOVCellListener();
			theGOV.addCellListenerToCellEditor(theGOVCellListener);
			addBtn.setEnabled(true);
			table.setEnabled(true);
			return;
		}

		MetasysGOVModel newmodel = createGOVModel();

		// Set the change listener for this model so we indicate changes have happened in apply button.
		setModelChangeListener(newmodel); 

		// build the view for this model.
		newmodel.setViewData(buildView());

		// add a listener to the model whenever a property changes to update the status of ok button
		// on the property editing panel.
		newmodel.addTableModelListener(this);

		// Update the model to merge the local table values with the cached values.
		updateModelCache(selected, newmodel);

		// Remove listeners from the old gov model and set the new model
		theGOV.getModel().removeTableModelListener(this);
		// The same listener instance is removed before the swap and added back after it, so the
		// editor never holds it twice.
		theGOV.removeCellEditPropertyListener(theGOVCellListener);
		theGOV.setModel(newmodel);
		theGOV.addCellListenerToCellEditor(theGOVCellListener);

		// Set the model to editable mode unless user is not authorized for edit
		// and the data is system user. 
		if (!isUserAuthorizedForSystemEdit() && 
				(((Data)newmodel.getPropertyData(70038).getDomainObject())).getEnum().getContent().equals("0"))
		{
			theGOV.setEditMode(false);
		}
		else
		{
			theGOV.setEditMode(true);
		}
		
		// Set the buttons as per user privileges. 
		if (canUserEdit(selected, 0))
			removeBtn.setEnabled (true);
		else
			removeBtn.setEnabled (false);
		
		// While the editor has invalid fields, both add and the table are disabled, so the user
		// cannot leave the row until it is fixed.
		addBtn.setEnabled(!theGOV.getModel().hasInvalidFields());
		table.setEnabled(!theGOV.getModel().hasInvalidFields());

	}
	
	private void updateModelCache (int selected, MetasysGOVModel newmodel)
	{
        // The view index is converted to a model index before reading ID_COL. Integer.parseInt
        // throws NumberFormatException if the cell is not an integer string.
        int keyValue = Integer.parseInt ((String)table.getModel().getValueAt (table.convertRowIndexToModel(selected), ID_COL));
        ApplicationsTableModel tableModel = (ApplicationsTableModel)table.getModel();
        // Only name, path, tools, graphics and mnemonic are merged; the type column is not.
        updateCachedStringDataType(newmodel, keyValue, tableModel, APP_NAME_COL);
        updateCachedStringDataType(newmodel, keyValue, tableModel, APP_PATH_COL);
        updateCachedBooleanDataType(newmodel, keyValue, tableModel, TOOLS_COL);
        updateCachedBooleanDataType(newmodel, keyValue, tableModel, GRAPHICS_COL);
        updateCachedStringDataType(newmodel, keyValue, tableModel, MNEMONIC_COL);
	}
	
	/**
	 * Update the model object to use local table as the cache.
	 * 
	 * @param newmodel - New GOV model being set.
	 * @param keyValue - Current object id of the data in the table.
	 * @param tableModel - Current table model.
	 * @param colNum - Column number that is updated.
	 */
	private void updateCachedStringDataType(MetasysGOVModel newmodel, int keyValue, ApplicationsTableModel tableModel, int colNum)
	{
		// Reads editor row colNum + 1, column 2; for APP_NAME_COL (0) that is row 1. The cached
		// cell text for this row id becomes the default, and the current data is then re-applied
		// through setDataInternal.
		StringDataType toUpdate = (StringDataType)newmodel.getValueAt(colNum + 1, 2);
        String strVal = tableModel.getCachedCell(keyValue, colNum);
        toUpdate.setDefaultData(strVal);
        toUpdate.setDataInternal(toUpdate.getData());
	}
	
	/**
	 * Update the model object to use local table as the cache.
	 * 
	 * @param newmodel - New GOV model being set.
	 * @param keyValue - Current object id of the data in the table.
	 * @param tableModel - Current table model.
	 * @param colNum - Column number that is updated.
	 */
	private void updateCachedBooleanDataType(MetasysGOVModel newmodel, int keyValue, ApplicationsTableModel tableModel, int colNum)
	{
		// Same as the string version, but the cached cell is still passed as a String to the
		// BooleanDataType's setDefaultData.
		BooleanDataType toUpdate = (BooleanDataType)newmodel.getValueAt(colNum + 1, 2);
        String strVal = tableModel.getCachedCell(keyValue, colNum);
        toUpdate.setDefaultData(strVal);
        toUpdate.setDataInternal(toUpdate.getData());
	}
	
	/**
	 * Returns false only when the user lacks system-edit rights and model.getType(row) is 0; col
	 * is unused.
	 */
	public boolean canUserEdit(int row, int col)
	{
		if (!isUserAuthorizedForSystemEdit() && model.getType (row) == 0)
			return false;
		
		return true;
	}

	private void addRow()
	{
		// Users without system-edit rights get the localized user type with no dialog. Other users
		// choose from the TYPE_SET dictionary list, and Cancel returns null, which aborts the add.
		String type = LangStringResources.getString("preferences.application.UserType");
		
		if (isUserAuthorizedForSystemEdit())
		{
			Object[] possibilities = (DictionaryUtil.getDictionaryList (TYPE_SET)).toArray();
	
			type = (String)javax.swing.JOptionPane.showInputDialog(
	                    this,
	                    LangStringResources.getString("preferences.applicationAddition.instructions"),
	                    LangStringResources.getString("preferences.applicationAddition"),
	                    JOptionPane.PLAIN_MESSAGE,
	                    null,
	                    possibilities,
	                    possibilities[0]);
			
			// If Cancel is pressed return
			if (type == null)
			{
				return;
			}
		}
		
		Vector<String> rowData = new Vector<String> (7);
		initializeDefaultRow (type, rowData);
		// System-type rows go right after the leading block of system rows. For types [System,
		// System, User], findLastSystemUser returns 2 and the row is inserted at index 2. Any
		// other type is appended and selected.
		if (type.equalsIgnoreCase(LangStringResources.getString("preferences.application.SystemType")))
		{
			int location = findLastSystemUser();
			model.insertRow (location, rowData);
			table.setRowSelectionInterval (location, location);
		}
		else
		{
			model.addRow (rowData);
			table.setRowSelectionInterval (table.getRowCount()-1 ,table.getRowCount()-1);
		}
	}

	private void initializeDefaultRow (String type, Vector<String> row)
	{
		// Fills the seven cells in column order: empty name and path, tools set to localized
		// "true", graphics to localized "false", empty mnemonic, the given type, and the
		// post-incremented id.
		row.add ("");
		row.add ("");
		row.add (LangStringResources.getString ("true"));
		row.add (LangStringResources.getString ("false"));
		row.add ("");
		row.add (type);
		row.add ("" + id_count++);

	}

	public int findLastSystemUser()
	{
		// Counts the rows at the top whose type cell matches the localized system type, ignoring
		// case. It returns 0 for an empty table and the row count when every row matches. A system
		// row placed after the first non-system row is not counted.
		int i = 0;
		
		if (model.getRowCount() == 0)
		{
			return i;
		}

		while ((i < model.getRowCount()) && (model.getValueAt (i, 5).toString().equalsIgnoreCase (
						LangStringResources.getString("preferences.application.SystemType"))))
		{
			i++;
		}
		
		return i;
	}
	
	private void removeCurrentRow()
	{
		// After removal the selection stays at the same index if it is still in range, otherwise
		// it moves back one. With 3 rows, removing index 2 leaves 2 rows, and 2 >= 3 is false, so
		// index 1 is selected.
		int selected = table.getSelectedRow();
		if (selected >= 0)
			model.removeRow(selected);
		
		if (table.getRowCount() > 0)
		{
			if (table.getRowCount() >= (selected+1))
				table.setRowSelectionInterval (selected, selected);
			else
				table.setRowSelectionInterval (selected-1, selected-1);
		}
	}

	public BitSet isChanged()
	{
		// Bit 0 carries system changes and bit 1 user changes.
		BitSet bitSet = new BitSet (3);
		bitSet.set (0, model.isSystemChangesMade());
		bitSet.set (1, model.isUserChangesMade());
		return bitSet;
	}
	
	public boolean areExpertChangesValid()
	{
		// This panel has no expert-level settings: validation always passes and saving returns
		// false.
		return true;
	}

	public boolean saveExpertChanges()
	{
		return false;
	}
	
	public boolean areUserChangesValid()
	{
		return checkChangesValid();
	}

	public boolean saveUserChanges()
	{
		// Returns true only when user changes existed and were passed to UserPreferenceManager.
		if (model.isUserChangesMade())
		{
			UserPreferenceManager.getInstance().setApplications (model.getUserPrefData());
			return true;
		}
		else return false;
	}

	public boolean areSystemChangesValid()
	{
		return checkChangesValid();
	}
	
	public boolean saveSystemChanges()
	{
		// Returns true only when system changes existed and were passed to
		// SystemPreferenceManager.
		if (model.isSystemChangesMade())
		{
			SystemPreferenceManager.getInstance().setApplications (model.getSystemPrefData());
			return true;
		}
		else return false;
	}
	
	public boolean checkChangesValid()
	{
		// Flushes editor text into the table first, so both validation and the saved data include
		// in-progress values.
		setTableFromGOV();
		boolean isGOVValid =  (theGOV.getModel().hasInvalidFields() == false);
		addBtn.setEnabled(isGOVValid);
		table.setEnabled(isGOVValid);
		return isGOVValid;
	}

	public void tableChanged (TableModelEvent tme)
	{
		// Registered on the editor model in listSelChanged. It ignores whole-row events (column
		// -1), an empty editor and an empty selection.
		int selectedRow = table.getSelectedRow();

		if ( (tme.getColumn() == -1) || (theGOV == null) || 
			 (theGOV.getModel().getRowCount() == 0) || (selectedRow < 0))
			return;
		
		boolean hasInvalidFields = theGOV.getModel().hasInvalidFields();
		addBtn.setEnabled(!hasInvalidFields);
		table.setEnabled(!hasInvalidFields);
		// Only the first changed row is examined. The property id picks which table column the
		// value is written to, using the ids assigned in buildView.
		DataType dataType = (DataType) theGOV.getModel().getValueAt(tme.getFirstRow(), tme.getColumn());
		switch (dataType.getPropertyId())
		{
			case 70033: setAppNameFromGOV(selectedRow); break;
			case 70034: setAppPathFromGOV(selectedRow); break;
			// When the tools flag changes, the mnemonic property (70037) is made writable only if
			// the flag is now true, matching how buildView first sets it.
			case 70035: 
				((MetasysGOVModel)theGOV.getModel()).getPropertyData(70037).setWritable(
						((Data) dataType.getDomainObject()).getBooleanVal().getValue()); 
				// Tools and graphics copy the data type's value straight into the table, because
				// setTableFromGOV copies only the text fields.
				model.setValueAt(dataType.getData(), selectedRow, TOOLS_COL); break;
			case 70036: model.setValueAt(dataType.getData(), selectedRow, GRAPHICS_COL); break;
			case 70037: setAppMnemonicFromGOV(selectedRow); break;
			
		}
		
		firePanelChangedEvent();
	}

	public boolean govChanged()
	{
		
		// True when the editor model reports modified data.
		if (theGOV.getModel().getModifiedData() != null)
			return true;
		else
			return false;
	}
	
	public MetasysGOVModel createGOVModel()
	{
		// Not in configuring mode and editable; listSelChanged may then set the editor itself
		// read-only.
		MetasysGOVModel newModel = new MetasysGOVModel();
		newModel.setConfiguring(false);
		newModel.setEditMode(true);
		return newModel;
	}
	
	public void applyChanges()
	{
		// Cancels rather than stops an active edit, so an uncommitted cell value is dropped.
		if (theGOV.isEditing())
		{
			theGOV.getCellEditor().cancelCellEditing();
		}
		
		firePanelChangedEvent();
		
		// Clearing the selection fires listSelChanged with no row, which installs an empty editor
		// model. The final listSelChanged call repeats that after updateData reloads the rows.
		table.getSelectionModel().clearSelection();
		
        model.updateData();

        // Fit the table to the column size.
        TableUtilities.sizeToFitTableColumn(table);
        
        listSelChanged();
	}
	
	// Build a view to be used by GOV.
	protected View buildView()
	{
		// Builds one group (id 1) holding a subgroup with six properties in this order: name,
		// path, tools, graphics, mnemonic, type. Each is seeded from the selected row's cell.
		int selected = table.getSelectedRow();
		Property system = new Property();
		system.setId(new Integer(70038));
		system.setLabel(LangStringResources.getString("preferences.type"));
		Data typeData = new Data();

		com.rennovio.domain.core.Enum theEnum = new com.rennovio.domain.core.Enum();
		theEnum.setSet(new Integer(TYPE_SET));
		// The type cell's text is mapped to its dictionary id in TYPE_SET to build the enum value.
		typeData.setEnum(DomainObjectBuilderUtilities.createEnumDataType(TYPE_SET, 
				DictionaryUtil.getId(TYPE_SET, model.getCell(selected, TYPE_COL))).getDomainData().getEnum());
		system.setData(typeData);
		// The type property is never writable in the editor.
		system.setW(false);
		
		Property appName = new Property();
		appName.setId(new Integer(70033));
		appName.setLabel(LangStringResources.getString("preferences.appName"));
		appName.setW(Boolean.TRUE);
		appName.setN(Boolean.FALSE);
		Data appNameData = new Data();
		
		UniqueProp uniqueNamePropData = new UniqueProp();
		uniqueNamePropData.setCategory(DataType.NAME_CATEGORY);
		appNameData.setUniqueProp(uniqueNamePropData);
				
		appNameData.setString(model.getCell(selected, APP_NAME_COL));
		appName.setData(appNameData);
		
		Property appPath = new Property();
		appPath.setId(new Integer(70034));
		appPath.setLabel(LangStringResources.getString("preferences.appPath"));
		appPath.setW(Boolean.TRUE);
		appPath.setN(Boolean.FALSE);
		Data appPathData = new Data();
		
		// The path gets the FILENAME_EXE_TYPE_CATEGORY constraint when the type enum content is
		// "1" or the user has system-edit rights.
		if (typeData.getEnum().getContent().equals("1") || isUserAuthorizedForSystemEdit())
		{
			UniqueProp uniquePathPropData = new UniqueProp();
			uniquePathPropData.setCategory(DataType.FILENAME_EXE_TYPE_CATEGORY);
			appPathData.setUniqueProp(uniquePathPropData);
		}
		
		appPathData.setString(model.getCell(selected, APP_PATH_COL));
		appPath.setData(appPathData);
		
		String trueString = (LangStringResources.getString(Boolean.TRUE.toString()));
		
		Property appTools = new Property();
		appTools.setId(new Integer(70035));
		appTools.setLabel(LangStringResources.getString("preferences.toolsMenu"));
		appTools.setW(Boolean.TRUE);
		Data appToolsData = new Data();
		// The flag is true only when the cell exactly equals the localized "true" string; any
		// other text yields false.
		BooleanPointer temp = new BooleanPointer ((trueString.compareTo (model.getCell(selected, TOOLS_COL))==0) ? Boolean.TRUE:Boolean.FALSE);
		appToolsData.setBooleanVal (temp);
		appTools.setData(appToolsData);
		
		Property appGraphics = new Property();
		appGraphics.setId(new Integer(70036));
		appGraphics.setLabel(LangStringResources.getString("preferences.graphicsMenu"));
		appGraphics.setW(Boolean.TRUE);
		Data appGraphicsData = new Data();
		temp = new BooleanPointer ((trueString.compareTo (model.getCell(selected, GRAPHICS_COL))== 0) ? Boolean.TRUE:Boolean.FALSE);		
		appGraphicsData.setBooleanVal (temp);
		appGraphics.setData(appGraphicsData);
		
		Property appMnemonic = new Property();
		appMnemonic.setId(new Integer(70037));
		appMnemonic.setLabel(LangStringResources.getString("preferences.mnemonic"));
		// The mnemonic starts writable only when the tools flag is true; tableChanged keeps this
		// in step afterwards.
		appMnemonic.setW(appToolsData.getBooleanVal().getValue());
		Data appMnemonicData = new Data();
		
		UniqueProp uniqueMnemonicPropData = new UniqueProp();
		StringProp stringPropData = new StringProp();
		// Gives the mnemonic a StringProp of size 1.
		stringPropData.setSize(new Integer(1));
		uniqueMnemonicPropData.setStringProp(stringPropData);
		appMnemonicData.setUniqueProp(uniqueMnemonicPropData);
		
		appMnemonicData.setString (model.getCell(selected, MNEMONIC_COL));
		appMnemonic.setData(appMnemonicData);
		
		Collection subgroups = new ArrayList();
		Collection properties  = new ArrayList();
		properties.add(appName);
		properties.add(appPath);
		properties.add(appTools);
		properties.add(appGraphics);
		properties.add(appMnemonic);
		properties.add(system);
		subgroups.add(DomainObjectBuilderUtilities.createSubGroup(LangStringResources.getString("preferences.applicationSettings"), properties));
		Group theSubGroup = new Group();
		theSubGroup.setId(new Integer("1"));
		theSubGroup.setSubGroup(subgroups);
		
		Collection groups = new ArrayList();
		groups.add(theSubGroup);
		
		View theView = new View();
		theView.setGroup(groups);
		
		return theView;
	}

	protected void cleanup()
	{
		// Detaches table model listeners and the editor listener, drops component references and
		// removes all children; the panel cannot be used afterwards.
		if (model != null)
		{
			for (int i = 0; i < model.getTableModelListeners().length; i++)
			{
				TableModelListener listener = model.getTableModelListeners()[i];
				model.removeTableModelListener(listener);
			}
		
			model = null;
		}
		
		if (table != null)
			table = null;
		

		addBtn = null;
		removeBtn = null;
		
		if (theGOV.getModel() != null)
		{
			theGOV.getModel().removeTableModelListener(this);
		}
		
		if (theGOV != null)
			theGOV = null;

		removeAll();

	}
	/**
	 * Copies the editor's name text into the given table row.
	 */
	public void setAppNameFromGOV(int selected)
	{
		StringDataType nameType = (StringDataType)((MetasysGOVModel)theGOV.getModel()).getPropertyData(70033);
		model.setValueAt(nameType.getData(), selected, APP_NAME_COL);
	}
	/**
	 * Copies the editor's path text into the given table row.
	 */
	public void setAppPathFromGOV(int selected)
	{
		StringDataType pathType = (StringDataType)((MetasysGOVModel)theGOV.getModel()).getPropertyData(70034);
		model.setValueAt(pathType.getData(), selected, APP_PATH_COL);
	}
	/**
	 * Copies the editor's mnemonic text into the given table row.
	 */
	public void setAppMnemonicFromGOV(int selected)
	{
		StringDataType mnemType = (StringDataType)((MetasysGOVModel)theGOV.getModel()).getPropertyData(70037);
		model.setValueAt(mnemType.getData(), selected, MNEMONIC_COL);
	}
	
	public void setTableFromGOV()
	{
		// Copies only the three text properties; tools and graphics reach the table through
		// tableChanged.
		if (theGOV == null)
			return;

		int selected = table.getSelectedRow();
		if (selected == -1)
			return;
		
		setAppNameFromGOV(selected);
		setAppPathFromGOV(selected);
		setAppMnemonicFromGOV(selected);
	}

	/**
	 * Runs before every selection change and after every editor cell edit ends. It copies text
	 * values into the table and disables add and the table while any field is invalid.
	 */
	public void setGOVChanges()
	{
		setTableFromGOV();
		boolean isGOVValid =  (theGOV.getModel().hasInvalidFields() == false);
		addBtn.setEnabled(isGOVValid);
		table.setEnabled(isGOVValid);
	}
	
	public String getInvalidFieldNames()
	{
		// Returns null when the editor has been released by cleanup.
		if (theGOV == null)
			return null;
		
		return getInvalidFieldNamesFromGOV (theGOV);
	}

	private class DeleteAction extends AbstractAction 
	{
		private static final long serialVersionUID = 31L;

		/**
		 * Mirrors the remove button for the Delete key. It does nothing without a selection, or
		 * when the row's type is the localized system type and the user lacks system-edit rights.
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0)
			{
				return;
			}
			// Users without system edit rights cannot remove system entries
			if (model.getValueAt(selectedRow, TYPE_COL).toString().equalsIgnoreCase(
			LangStringResources.getString("preferences.application.SystemType")) &&
								!isUserAuthorizedForSystemEdit())
			{
				return;
			}
			removeCurrentRow();
			firePanelChangedEvent();
		}
	}
	
	private class GOVCellListener implements CellEditorListener 
	{
		/**
		 * Both a finished and a cancelled cell edit copy editor text into the table and re-check
		 * validity.
		 */
		public void editingStopped (ChangeEvent ce)
		{
			setGOVChanges();
		}
		
		public void editingCanceled (ChangeEvent ce)
		{
			setGOVChanges();
		}
	
	}
	
	/** 
	 * Renderer to add tool tips to the column head fields
	 */
	private class HeaderRenderer extends GOVHeaderRenderer
	{
		private static final long serialVersionUID = 31L;

		public HeaderRenderer (TableCellRenderer defRenderer)
		{
			super(defRenderer);
		}
		
		/**
		 * Adds a localized tooltip to each header by column index; the ID column matches no case,
		 * so no tooltip is set for it.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				   boolean isSelected, boolean hasFocus, int row, int column)
        {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if (comp != null)
			{
				JComponent theComp = (JComponent)comp;
				String tipKey = "";
				
				switch(column)
				{
					case APP_NAME_COL: 
						tipKey = "preferences.appname.tooltip";
						break;
					case APP_PATH_COL:
						tipKey = "preferences.apppath.tooltip";
						break;
					case TOOLS_COL:
						tipKey = "preferences.toolsmenu.tooltip";
						break;
					case GRAPHICS_COL:
						tipKey = "preferences.graphics.tooltip";
						break;
					case MNEMONIC_COL:
						tipKey = "preferences.mnemonic.tooltip";
						break;
					case TYPE_COL:
						tipKey = "preferences.preftype.tooltip";
						break;

				}
				
				if (!tipKey.isEmpty())
					theComp.setToolTipText(LangStringResources.getString(tipKey));
				
			}
			
			return comp;
		}
		
	}

}
