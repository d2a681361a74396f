package com.rennovio.metasys.ui.component.type;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.Time;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.ui.component.type.DataTypeLabel;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractFilterPanelDataTypeComponent extends JPanel implements DataTypeComponent, CellEditorComponent {
	private static final int FILTER_NUMBER_OF_COLUMNS = 3;
	private static final Integer FILTER_ITEM_STRUCT_ELEMENT_ID = new Integer(188);
	private static final Integer FILTER_OPERATOR_STRUCT_ELEMENT_ID = new Integer(189);
	private static final Integer FILTER_VALUE_STRUCT_ELEMENT_ID = new Integer(15);

	protected static final int DAY_OF_WEEK_ENUM_ID = 176;

	protected static final Vector<Option> ALL_OPERATORS = new Vector<Option>();

	static {
		ALL_OPERATORS.add(new Option("==", Integer.valueOf(0)));
		ALL_OPERATORS.add(new Option("!=", Integer.valueOf(1)));
		ALL_OPERATORS.add(new Option("<", Integer.valueOf(2)));
		ALL_OPERATORS.add(new Option("<=", Integer.valueOf(3)));
		ALL_OPERATORS.add(new Option(">", Integer.valueOf(4)));
		ALL_OPERATORS.add(new Option(">=", Integer.valueOf(5)));
	}

	protected static final Vector<Option> OPERATOR_SUBSET = new Vector<Option>();

	static {
		OPERATOR_SUBSET.add(new Option("==", Integer.valueOf(0)));
		OPERATOR_SUBSET.add(new Option("!=", Integer.valueOf(1)));
	}

	/** The button to delete a filter value */
	private JButton buttonDelete = new JButton(LangStringResources.getString("common.delete"));

	/** The button to create a filter value */
	private JButton buttonNew = new JButton(LangStringResources.getString("common.new"));

	/** The panel containing the edit buttons */
	private JPanel buttonPanel = new JPanel();

	/** The parent cell editor. */
	private TableCellEditor parentCellEditor;

	/** The column labels for the table */
	private String[] columnLabels = new String[FILTER_NUMBER_OF_COLUMNS];

	/** The flag indicating whether or not the component is being used in the configuration environment. */
	private boolean configMode;

	/** The flag indicating the number of filters we support. User cannot create more than supported number of filters. */
	private final int supportedFilterCount;

	/** The flag indicating whether or not the component is being used in the edit environment. */
	private boolean editMode;

	/** The data type holding an unbounded list of conditions. */
	private ListOfInterface filtersContainerDataType;

	/** The panel which shows new filter creation panel. */
	private FilterCreationPane filterCreationPane;

	/** A component which holds a table */
	private JTable filterTable = new JTable();

	/** The table model */
	private TableCategoryModel filterTableModel = new TableCategoryModel();

	/** The last row count of the table */
	private int lastRowCount = -1;

	/** The flag indicating whether or not the table headers are set. */
	private boolean setTableHeaders;

	/** The scrolling pane holding the table */
	private JScrollPane tableScrollPane = new JScrollPane();

	/** Map to store the row index as key and the value data type as value */
	private Map<Integer, DataType> valueColumnDataTypeMap = new TreeMap<Integer, DataType>();

	/** It is a map of struct element id and the data types for each of the filter element. */
	private Map<Integer, DataType> filterDataTypesMap;

	/** The class id of the device for which data is being viewed */
	protected int classId;

	/** The class version of the device for which data is being viewed */
	protected float classVersion;

	/** Maximum count of supported filters in audit mode */
	private static final int AUDIT_SUPPORTED_FILTERS_COUNT = 8;

	/** Maximum count of supported filters in event mode */
	private static final int EVENT_SUPPORTED_FILTERS_COUNT = 9;

	/**
	 * Constructs the abstract filter panel.
	 * 
	 * @param supportedFilterCount The number of filters that this type of object supports.
	 */
	public AbstractFilterPanelDataTypeComponent(int supportedFilterCount) {
		this.supportedFilterCount = supportedFilterCount;
		setLayout(new BorderLayout());
		initButtonPanel();
		if (isEditMode()) {
			// The selection model is only active for edit mode.
			filterTable.setRowSelectionAllowed(true);
			filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		filterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Intermediate events fired while a selection is still being dragged are ignored,
				// so the delete button is updated only once per completed change.
				if (event.getValueIsAdjusting()) {
					return;
				}
				adjustForRowSelection();
			}
		});
		filterTable.setOpaque(true);
		filterTable.setDefaultRenderer(Object.class, new FilterCellRenderer());
		filterTable.setDefaultEditor(Object.class, new ContainerEditor());
		filterTable.setModel(filterTableModel);
		tableScrollPane.getViewport().add(filterTable);
		tableScrollPane.setPreferredSize(new Dimension(250, 100));

		add(tableScrollPane);
		filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filterTable.getTableHeader().setReorderingAllowed(false);
		buttonPanel.setOpaque(false);
	}

	/**
	 * Initializes the edit button panel for this component.
	 */
	private void initButtonPanel() {
		GridBagLayout layout = new GridBagLayout();
		buttonPanel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 1;
		layout.setConstraints(buttonNew, constraints);
		buttonPanel.add(buttonNew);
		constraints.gridy = 2;
		layout.setConstraints(buttonDelete, constraints);
		buttonPanel.add(buttonDelete);

		buttonNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// The modified flag is recorded before addElement sets it, so that Cancel can
				// restore it to its earlier state.
				filterCreationPane.setWasFiltersContainerModifiedBefore(filtersContainerDataType.isModified());
				filtersContainerDataType.addElement();
				// The map must be rebuilt after addElement, because it is taken from the last
				// struct, which is now the new empty filter.
				constructDataTypesMap();
				// The dialog is modal, so this call does not return until OK or Cancel hides it.
				filterCreationPane.showFilterCreationPane();
			}
		});

		buttonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				int selectedRow = filterTable.getSelectedRow();
				// Only a row index inside the table's current row range is acted on, so pressing
				// Delete with no selection (row -1) does nothing.
				if ((selectedRow >= 0) && (selectedRow < filterTable.getRowCount())) {
					filtersContainerDataType.removeElement(getContainerIndex(selectedRow));
					((TableCategoryModel) filterTable.getModel()).removeRow(selectedRow);
					// The value map is keyed by row index, so every entry after the deleted row
					// must move down one key. The TreeMap walks its keys in ascending order, so
					// each key reads its successor before that successor is overwritten. For
					// example, with keys 0 to 3 and row 1 deleted, key 1 takes key 2's value and
					// key 2 takes key 3's value.
					for (Integer value : valueColumnDataTypeMap.keySet()) {
						// The upper bound size - 2 stops the copy before the last key, which has
						// no successor. With four entries the copy stops at key 2.
						if (value.intValue() >= selectedRow
								&& value.intValue() <= valueColumnDataTypeMap
										.size() - 2) {
							Integer nextValue = new Integer(value.intValue() + 1);
							// This only replaces values under keys that already exist, so the key
							// set being iterated is not structurally changed during the loop.
							valueColumnDataTypeMap.put(
									value, valueColumnDataTypeMap.get(nextValue));
						}
					}
					// After the shift the highest key holds a duplicate of the key below it, so it
					// is dropped. With keys 0 to 3, key 3 is removed, leaving 0 to 2.
					if (valueColumnDataTypeMap.size() > 0) {
						valueColumnDataTypeMap.remove(new Integer(valueColumnDataTypeMap.size() -  1));
					}
					// The container now has one element fewer than lastRowCount, so the
					// early-return guard in setDataType is passed and the table is rebuilt.
					setDataType(filtersContainerDataType, editMode, configMode);
				}
			}
		});
	}

	/**
	 * Maps a table row to the index of its element in the container, skipping elements hidden from the table.
	 */
	private int getContainerIndex(int tableRow) {
		DataType[] dataTypes = filtersContainerDataType.getDataTypes();
		int visibleRow = -1;
		for (int x = 0; x < dataTypes.length; x++) {
			Option currentFilter = ((StructInterface) dataTypes[x]).getDataType(columnLabels[0]).getOptionData();
			if (!isHiddenFilter(currentFilter.getValue())) {
				visibleRow++;
				if (visibleRow == tableRow) {
					return x;
				}
			}
		}
		return tableRow;
	}

	/**
	 * Controls the state of the delete button based on the selected item. If a selection has been made, enables the
	 * delete button. If no selection has been made, disables the delete button.
	 */
	public void adjustForRowSelection() {
		// The delete button is enabled exactly when a row is selected.
		if (-1 != filterTable.getSelectedRow()) {
			buttonDelete.setEnabled(true);
		}
		else {
			buttonDelete.setEnabled(false);
		}
		revalidate();
		repaint();
	}

	/**
	 * Does nothing.
	 */
	public void refresh() {
	}

	/**
	 * @see com.rennovio.framework.ui.component.type.CellEditorComponent#setCellEditor(DataTypeCellEditor)
	 */
	@Override
	public void setCellEditor(DataTypeCellEditor parentCellEditor) {
		// A null editor is ignored, and any previously set parent editor is kept.
		if (parentCellEditor != null) {
			this.parentCellEditor = parentCellEditor;
		}
	}

	/**
	 * The method used for construction of the map of the data types on the struct elements of the last filter.
	 */
	public void constructDataTypesMap() {
		// These are the element properties shared by every struct in the list. They describe the
		// columns, not any single row.
		Collection structElementProp = ((Data) filtersContainerDataType.getDomainObject()).getUniqueProp().getListofProp().getUniqueProp()
				.getStructProp().getStructElementProp();
		Struct[] struct = ((Data) filtersContainerDataType.getDomainObject()).getListof().getStruct();
		// When the list holds no structs the previous map is left unchanged. Otherwise the map is
		// built from the struct at index size - 1, the most recently added filter.
		if (null != struct && struct.length > 0) {
			filterDataTypesMap = DomainObjectUtilities.decomposeStruct(null, structElementProp, struct[filtersContainerDataType.size() - 1]
					.getStructElement(), null, false);
		}
	}

	/**
	 * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
	 */
	@Override
	public DataType getDataType() {
		return filtersContainerDataType;
	}

	/**
	 * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setDataType(DataType, boolean, boolean)
	 */
	@Override
	public void setDataType(DataType dataType, boolean editMode, boolean configMode) {
		// A repeat call with the same container, the same modes and an unchanged element count
		// skips the rebuild. lastRowCount starts at -1, so the first call always proceeds.
		if ((filtersContainerDataType == dataType) && (this.editMode == editMode) && (this.configMode == configMode)
				&& (filtersContainerDataType.size() == lastRowCount)) {
			return;
		}
		filtersContainerDataType = (ListOfInterface) dataType;
		this.editMode = editMode;
		this.configMode = configMode;
		// In edit mode the New and Delete buttons are shown in the east region. Otherwise they are
		// removed and rows cannot be selected.
		if (editMode) {
			add(BorderLayout.EAST, buttonPanel);
			filterTable.setRowSelectionAllowed(true);
		}
		else {
			remove(buttonPanel);
			filterTable.setRowSelectionAllowed(false);
		}

		filterTableModel.clearModel();
		// Column labels come from the struct element properties and are set only once, on the
		// first rebuild. columnLabels has room for exactly three entries.
		if (!setTableHeaders) {
			int i = 0;
			for (StructElementProp structElementProp : ((Data) filtersContainerDataType.getDomainObject()).getUniqueProp().getListofProp().getUniqueProp()
					.getStructProp().getStructElementProp()) {
				columnLabels[i++] = DictionaryUtil.getStructPropName(structElementProp.getId());
			}

			filterTableModel.setHeaders(columnLabels);
			setTableHeaders = true;
		}
		DataType[] dataTypes = filtersContainerDataType.getDataTypes();
		// lastRowCount counts every element in the container, including rows hidden below, so it
		// can be larger than the table's row count.
		lastRowCount = dataTypes.length;
		for (int x = 0; x < dataTypes.length; x++) {
			StructInterface curDataType = (StructInterface) dataTypes[x];
			// The struct map is cleared before each row's columns are looked up by label.
			curDataType.clearStructMap();
			DataType[] rowData = new DataType[columnLabels.length];
			for (int i = 0; i < rowData.length; i++) {
				// Each column is fetched by its label, so column i of a row always matches header
				// i.
				rowData[i] = curDataType.getDataType(columnLabels[i]);
			}
			// Column 0 holds the filter item, and its option value decides whether the row is
			// hidden.
			Option currentFilter = rowData[0].getOptionData();
			if (isHiddenFilter(currentFilter.getValue())) {
				// Do not show event or audit filters when MVE is installed.
				continue;
			}
			// Hidden rows are skipped and never added, so table row indexes can differ from
			// container element indexes when MVE is installed.
			filterTableModel.addRow(rowData);
		}
		filterTable.setModel(filterTableModel);

		// Rows are resized first, and columns are fitted only when there is at least one row.
		TableUtilities.resizeTableRows(filterTable);

		// Only fit the column sizes if there are rows in the table
		if (filterTable.getRowCount() > 0)
			TableUtilities.sizeToFitTableColumn(filterTable, true);
		filterTable.sizeColumnsToFit(2);
		// The creation pane is built once, with the labels known at the first rebuild, and is
		// reused for every later add.
		if (null == filterCreationPane) {
			filterCreationPane = new FilterCreationPane(columnLabels);
		}
		// The map is rebuilt from the last struct so that the creation pane always edits the most
		// recent element.
		constructDataTypesMap();
		adjustForRowSelection();
	}

	/**
	 * @param filterValue the value of the current filter cell.
	 * @return <code>true</code> if the row is left out of the table: an event or audit item while
	 *         MVE is installed.
	 */
	private boolean isHiddenFilter(Object filterValue) {
		return MVEUtil.isMVEInstalled() && (isEventFilter(filterValue) || isAuditFilter(filterValue));
	}

	/**
	 * @param filterValue the value of the current filter cell.
	 * @return <code>true</code> if the item is an event item.
	 */
	private boolean isEventFilter(Object filterValue) {
		// This matches only when the component was built with the event filter count of 9, and
		// only for item values 9 or 10.
		return ((supportedFilterCount == EVENT_SUPPORTED_FILTERS_COUNT) && ((filterValue.equals(9)) || (filterValue.equals(10))));
	}

	/**
	 * @param filterValue the value of the current filter cell.
	 * @return <code>true</code> if the item is an audit item.
	 */
	private boolean isAuditFilter(Object filterValue) {
		// This matches only when the component was built with the audit filter count of 8, and
		// only for item values 8 or 9.
		return ((supportedFilterCount == AUDIT_SUPPORTED_FILTERS_COUNT) && ((filterValue.equals(8)) || (filterValue.equals(9))));
	}

	/**
	 * @return The vector of all the operators.
	 */
	public static Vector<Option> getAllOperators() {
		// The shared static vector itself is returned, so any change a caller makes is seen by
		// every instance.
		return ALL_OPERATORS;
	}

	/**
	 * @return <code>true</code> if the component is used in the configuration environment.
	 */
	public boolean isConfigMode() {
		return configMode;
	}

	/**
	 * @return <code>true</code> if the component is used in the edit environment.
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * @param filterItem the index of the selected filter item.
	 * @return Returns the operators for the selected filter item component.
	 */
	protected abstract Vector<Option> getOperatorsForIndex(int filterItem);

	/**
	 * @param filterValueSetId the selected filter item value.
	 * @return Returns the value set id for the filter value component.
	 */
	protected abstract int getValueEnumSet(int filterValueSetId);

	/**
	 * Return the component appropriate to a particular filter selection for the filter value component.
	 * 
	 * @param index the index of the current selected value for filter object.
	 * @param listElement listElement associated with the dataTypes
	 * @return the appropriate component based on which value filter item is selected.
	 */
	protected abstract DataTypeComponent getFilterValueComponent(int index, ListElement listElement);

	/**
	 * Initializes the component for boolean values.
	 */
	protected DataTypeComponent initBoolean(ListElement listElement) {
		// The boolean value starts as true before the combo box is bound, so the combo box opens
		// with a selection.
		BooleanPointer boolValue = new BooleanPointer();
		boolValue.setValue(Boolean.TRUE);
		listElement.setBooleanVal(boolValue);
		final DataTypeComponent tempComponent = new DataTypeComboBox(true);
		tempComponent.setDataType(DataTypeFactory.getDataType(listElement, null), true, false);
		return tempComponent;
	}

	protected DataTypeComponent initEnum(Integer enumSetID, ListElement listElement) {
		Enum enumValue = new Enum();
		enumValue.setSet(enumSetID);
		// The enum content starts at "0", so the combo box opens on the first entry of the given
		// set.
		enumValue.setContent("0");
		listElement.setEnum(enumValue);

		final DataTypeComponent tempComponent = new DataTypeComboBox(true);
		tempComponent.setDataType(DataTypeFactory.getDataType(listElement, null), true, false);
		return tempComponent;
	}

	/**
	 * Provides custom handling of time data types.
	 * 
	 * @return a DataTypeComponent that can display the time value type.
	 */
	protected DataTypeComponent initTime(ListElement listElement) {
		Time timeValue = new Time();
		listElement.setTime(timeValue);
		// The time component is bound to a separate Data object that wraps the same Time instance
		// held by the list element.
		Data data = new Data();
		data.setTime(timeValue);
		// Use the custom time component for the value field
		final DataTypeComponent tempComponent = new TimeDataTypeComponent();
		tempComponent.setDataType(DataTypeFactory.getDataType(data, null), true, false);
		return tempComponent;
	}

	/**
	 * Initializes the component for unsigned byte values.
	 * 
	 * @param listElement the domain element for the filter value component.
	 * @return the filter value component
	 */
	protected DataTypeComponent initUnsignedByte(ListElement listElement) {
		IntegerPointer intValue = new IntegerPointer();
		listElement.setUnsignedByte(intValue);

		// Instantiate and set the value.
		final DataTypeTextField finalValueComponent = new DataTypeTextField();
		// The text field is only three columns wide.
		finalValueComponent.setColumns(FILTER_NUMBER_OF_COLUMNS);
		finalValueComponent.setDataType(DataTypeFactory.getDataType(listElement, null), true, false);
		finalValueComponent.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				// On focus change the color to unmodified.
				finalValueComponent.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
			}

			public void focusLost(FocusEvent event) {
				if (!(finalValueComponent.getDataType().isValid())) {
					finalValueComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
				}
			}
		});
		return finalValueComponent;
	}

	/**
	 * Initializes the component for string values.
	 * 
	 * @param listElement the domain element for the filter value component.
	 * @return the filter value component
	 */
	protected DataTypeComponent initStringData(ListElement listElement) {
		DomainString domainString = new DomainString();
		listElement.setString(domainString);

		// Instantiate and set the value. Also turn on value required.
		final DataTypeTextField finalValueComponent = new DataTypeTextField();
		DataType dataType = DataTypeFactory.getDataType(listElement, null);
		// The string value is required, so an empty field counts as invalid when the dialog's OK
		// button is pressed.
		dataType.setValueRequired(true);
		finalValueComponent.setDataType(dataType, true, false);
		finalValueComponent.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				// On focus change the color to unmodified.
				finalValueComponent.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
			}

			public void focusLost(FocusEvent event) {
				if (!(finalValueComponent.getDataType().isValid())) {
					finalValueComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
				}
			}
		});
		return finalValueComponent;
	}

	/**
	 * @return the class ID of the device for which the filter is being displayed
	 */
	public int getClassId() {
		return classId;
	}

	/**
	 * Sets the deviceClassId
	 * 
	 * @param classId the class ID of the device for which the filter is being displayed
	 */
	public void setClassId(int classId) {
		this.classId = classId;
	}

	/**
	 * @return the class version of the device for which the filter is being displayed
	 */
	public float getClassVersion() {
		return classVersion;
	}

	/**
	 * Sets the classVersion
	 * 
	 * @param classVersion the class version of the device for which the filter is being displayed
	 */
	public void setClassVersion(float classVersion) {
		this.classVersion = classVersion;
	}

	/**
	 * A class for drawing the individual cells for the filter items. This custom cell renderer accommodates both
	 * non-editable labels for displaying names and text fields/comboxes for the editable value fields.
	 */
	private class FilterCellRenderer implements TableCellRenderer {
		/** The data type combo box */
		private DataTypeComboBox dataTypeComboBox = new DataTypeComboBox(false);

		/** The data type labels */
		private DataTypeComponent dataTypeLabel = new DataTypeLabel();

		/** The time data type label */
		private TimeDataTypeComponent timeDataTypeLabel = new TimeDataTypeComponent();

		/** Default border */
		private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		/** Editable border */
		private Border editableBorder = BorderFactory.createEtchedBorder();

		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int,
		 *      int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Every cell value is a DataType. Only columns 0 to 2 exist, and any other column
			// throws.
			DataType curItem = (DataType) value;

			// First column is the filter item name. It should be a noneditable label
			JComponent filterComponent;
			if (column == 0) {
				dataTypeLabel.setDataType(curItem, false, false);
				filterComponent = (JComponent) dataTypeLabel;
			}
			else if (column == 1) {
				if (isEditMode()) {
					// The second column (if editable) is the combo box for filter operators
					dataTypeComboBox.setDataType(curItem, isEditMode(), false);
					filterComponent = dataTypeComboBox;
				}
				else {
					// The second column (if not editable) is the static label for filter operators
					dataTypeLabel.setDataType(curItem, isEditMode(), false);
					filterComponent = (JComponent) dataTypeLabel;
				}
			}
			else if (column == 2) {
				// The third column is the value. The current value of the first ListElement decides whether a combo
				// box, a time component or a static label is shown.

				Collection<?> listElements = ((Data) curItem.getDomainObject()).getList().getListElement();
				// An empty value list is shown as a localized error label instead of a value.
				if (listElements.size() > 0) {
					ListElement element = (ListElement) listElements.iterator().next();

					// Enum and boolean values are drawn as combo boxes only in edit mode. Outside
					// edit mode they fall through to a label.
					if ((isEditMode()) && ((element.getCurVal() instanceof Enum) || (element.getCurVal() instanceof BooleanPointer))) {
						dataTypeComboBox.setDataType(curItem, isEditMode(), false);
						// Setup the combo box with the proper cell editor
						if (curItem instanceof ListDataType) {
							ListDataType listDataType = (ListDataType) curItem;
							// The combo model is rebuilt from the first list entry's options, and
							// its current option is then selected.
							if (listDataType.size() > 0)
							{
								dataTypeComboBox.setModel(new DefaultComboBoxModel(listDataType.getDtArray()[0].getOptions()));
								// Refresh combo box to show what value is currently in the data type
								dataTypeComboBox.updateComboboxSelection(listDataType.getDtArray()[0].getOptionData());
							}
						}
						filterComponent = dataTypeComboBox;
					}
					else if ((isEditMode()) && (element.getCurVal() instanceof Time)) {
						// For time values the renderer shows the per-row data type stored in the
						// value map, not the cell's list. This relies on the map holding an entry
						// for this row.
						curItem = valueColumnDataTypeMap.get(row);
						curItem.setWritable(true);
						timeDataTypeLabel.setDataType(curItem, isEditMode(), false);
						filterComponent = timeDataTypeLabel;
					}
					else {
						dataTypeLabel.setDataType(curItem, isEditMode(), false);
						filterComponent = (JComponent) dataTypeLabel;
					}
				}
				else {
					// This is a filter item with no set in its list element. Invalid filter. Show error message.
					curItem = new DefaultDataType(LangStringResources.getString("filter.missingValueError"), false);
					DataTypeComponent errorLabel = new DataTypeLabel();
					errorLabel.setDataType(curItem, isEditMode(), false);
					filterComponent = (JComponent) errorLabel;
				}
			}
			else {
				throw new RuntimeException("Unexpected column in filter table: " + column);
			}

			// Setup background and foreground colors of the label
			if ((isSelected) && (column == 0)) {
				filterComponent.setForeground(filterTable.getSelectionForeground());
				filterComponent.setBackground(filterTable.getSelectionBackground());
			}
			else {
				if (!(curItem.isValid())) {
					filterComponent.setForeground(filterTable.getForeground());
					filterComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
				}
				else if ((curItem.isModified())) {
					filterComponent.setForeground(filterTable.getForeground());
					filterComponent.setBackground(UIManager.getColor("JCI.modifiedBackground"));
				}
				else {
					filterComponent.setForeground(filterTable.getForeground());
					filterComponent.setBackground(table.getBackground());
				}
			}

			// Setup the border properly
			if (filterTable.isCellEditable(row, column)) {
				filterComponent.setBorder(editableBorder);
			}
			else {
				filterComponent.setBorder(noFocusBorder);
			}
			filterComponent.setOpaque(true);

			return filterComponent;
		}

	}

	/**
	 * A class for editing the cells for the filter items.
	 */
	private class ContainerEditor extends AbstractCellEditor implements TableCellEditor {
		/** The data type of the cell item that is currently being editted */
		private DataType curItem;

		/**
		 * This combo box is shared between the operator column and enum or boolean values.
		 */
		private DataTypeComponent dataTypeComboBox = new DataTypeComboBox(true);

		/** The data type labels */
		private DataTypeComponent dataTypeLabel = new DataTypeLabel();

		/** Data type text field */
		private DataTypeComponent dataTypeTextField = new DataTypeTextField();

		/** Data type time text field */
		private DataTypeComponent timeDataTypeTextField = new TimeDataTypeComponent();

		/** Data type date text field */
		private DataTypeComponent dateDataTypeTextField = new DateDataTypeTextField();

		/**
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			curItem = (DataType) value;

			// First column is the filter item name. It should be a noneditable label
			JComponent filterComponent = null;
			if (column == 0) {
				dataTypeLabel.setDataType(curItem, false, false);
				filterComponent = (JComponent) dataTypeLabel;
			}
			else if (column == 1) {
				// The second column is the combo box for filter operators
				dataTypeComboBox.setDataType(curItem, isEditMode(), false);

				// Populate the combo box with values
				JComboBox comboBox = (JComboBox) dataTypeComboBox;
				// The items are cleared first, so operators left over from a different filter item
				// are not shown.
				comboBox.removeAllItems();

				// The operators offered depend on the item chosen in column 0 of the same row.
				EnumDataType filterItemDataType = (EnumDataType) filterTable.getValueAt(row, 0);

				Vector<Option> optionsArray = getOperatorsForIndex(filterItemDataType.getEnumItem());
				for (int j = 0; j < optionsArray.size(); j++) {
					comboBox.addItem((Option) optionsArray.elementAt(j));
				}
				filterComponent = comboBox;
			}
			else if (column == 2) {

				// The third column is the value.

				// Add the data type into the column data type map.
				Collection<?> listElements = ((Data) ((DataType) value).getDomainObject()).getList().getListElement();

				// If we have a value we can verify that data type so we can use the correct editor;
				if (listElements.size() > 0) {

					ListElement element = (ListElement) listElements.iterator().next();
					// The editor is chosen by the runtime type of the first list element's current
					// value. Any type not listed here gets a plain text field.
					if ((element.getCurVal() instanceof Enum) || (element.getCurVal() instanceof BooleanPointer)) {
						filterComponent = (JComponent) dataTypeComboBox;
					}
					else if (element.getCurVal() instanceof Date) {
						filterComponent = (JComponent) dateDataTypeTextField;
					}
					else if (element.getCurVal() instanceof Time) {
						filterComponent = (JComponent) timeDataTypeTextField;
					}
					else {
						filterComponent = (JComponent) dataTypeTextField;
					}
					// Each row keeps a single value data type in the map, created from the first
					// list element the first time that row is edited.
					Integer rowInteger = new Integer(row);
					DataType dataType = valueColumnDataTypeMap.get(rowInteger);
					if (null == dataType) {
						dataType = DataTypeFactory.getDataType(element, null);
						valueColumnDataTypeMap.put(rowInteger, dataType);
					}
					((DataTypeComponent) filterComponent).setDataType(dataType, isEditMode(), false);
					// Set the value of the listDataType that is used by the table renderer to reflect the new value;
					((ListDataType) value).setDataTypeAt(0, dataType);
				}
				else {
					// This is a filter item with no set in its list element. Invalid filter. Show error message.
					DataType tempData = new DefaultDataType("Error-no value set");
					filterComponent = new DataTypeLabel();
					((DataTypeComponent) filterComponent).setDataType(tempData, isEditMode(), false);
					filterComponent.setBackground(UIManager.getColor("JCI.invalidBackground"));
				}
			}
			else {
				throw new RuntimeException("Unexpected column for filter table: " + column);
			}

			return filterComponent;
		}

		/**
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue() {
			// The value returned is the DataType given to the editor, not a value read from the
			// component. Edits happen in place on that data type.
			return curItem;
		}
	}

	/**
	 * A dialog to build a new filter value. The dialog contains a filter value component, together with combo boxes for
	 * filter item and filter operator. The dialog can be discarded using the Cancel button or the user can select OK to
	 * keep the filter.
	 */
	private class FilterCreationPane extends JPanel {
		/** The dialog that contains a pane for filter creation. */
		private JDialog dialog = new JDialog(JOptionPane.getRootFrame(), LangStringResources.getString("device.addfilter"),
				true);

		/** The panel for filter fields. */
		private JPanel dataEntryPanel = new JPanel();

		/** The layout for the data entry panel */
		private GridBagLayout dataEntryLayout = new GridBagLayout();

		/** The component for filter item. */
		private DataTypeComponent filterItemComponent;

		/** The component for filter operator. */
		private DataTypeComponent filterOperatorComponent;

		/** The component for filter value value. */
		private DataTypeComponent filterValueComponent;

		/** The constraints for the filter item component */
		private final GridBagConstraints filterItemConstraints = new GridBagConstraints();

		/** The constraints for the filter operator component */
		private final GridBagConstraints filterOperatorConstraints = new GridBagConstraints();

		/** The constraints for the filter value component */
		private final GridBagConstraints filterValueConstraints = new GridBagConstraints();

		/** Flag for keeping track whether the filter container was modified before attempt to add filter. */
		private boolean wasFiltersContainerModifiedBefore = false;

		/**
		 * Constructs a FilterCreationPane.
		 * 
		 * @param filterComponentNames An array of strings for naming the filter components.
		 */
		private FilterCreationPane(String[] filterComponentNames) {
			// Labels sit in grid column 0, one row per column label. The input components go in
			// grid column 1, on rows 0 to 2.
			setLayout(new BorderLayout());
			dataEntryPanel.setLayout(dataEntryLayout);
			GridBagConstraints constraints = new GridBagConstraints();

			// Set up the layout for common constraints
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.weightx = 1.0;
			constraints.ipadx = 5;
			constraints.ipady = 5;
			constraints.insets = new Insets(5, 5, 5, 5);

			// Construct labels
			for (int i = 0; i < filterComponentNames.length; i++) {
				constraints.gridx = 0;
				constraints.gridy = i;
				JLabel label = new JLabel(filterComponentNames[i]);
				dataEntryLayout.setConstraints(label, constraints);
				dataEntryPanel.add(label);
			}
			initializeConstraints(filterItemConstraints, 0);
			initializeConstraints(filterOperatorConstraints, 1);
			initializeConstraints(filterValueConstraints, 2);
			add(dataEntryPanel);
			JButton okButton = new JButton(LangStringResources.getString("common.ok"));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					// The dialog closes only when all three inputs are valid. Otherwise it stays
					// open and shows a message.
					if (containsValidData()) {
						dialog.setVisible(false);
						// Closing also ends editing in the parent editor, if one was set.
						if (null != parentCellEditor) {
							parentCellEditor.stopCellEditing();
						}
					}
					else {
						JOptionPane.showMessageDialog(FilterCreationPane.this, LangStringResources.getString("filter.invalidFilterValue"));
					}
				}
			});
			final JButton cancelButton = new JButton(LangStringResources.getString("common.cancel"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					// Cancel drops the element added by New, which is always the last one.
					filtersContainerDataType.removeElement(filtersContainerDataType.size() - 1);
					// The modified flag is cleared only if the container was unmodified before New
					// was pressed, so earlier unsaved changes are still marked.
					if (!wasFiltersContainerModifiedBefore) {
						// Reset modified flag only if this was set as a result of this add
						filtersContainerDataType.setModified(false);
					}
					dialog.setVisible(false);
				}
			});
			JPanel temPanel = new JPanel();
			temPanel.add(okButton);
			temPanel.add(cancelButton);
			add(BorderLayout.SOUTH, temPanel);

			// The dialog has a fixed size of 350 by 200 and cannot be resized.
			dialog.setSize(350, 200);
			dialog.setResizable(false);
			dialog.getContentPane().add(this);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent windowEvent) {
					cancelButton.doClick();
				}
			});
		}

		/**
		 * Initializes (specifies) the constraints for the given grid.
		 * 
		 * @param constraints The constraints for a grid.
		 * @param rowNumber The row number on which the grid is.
		 */
		private void initializeConstraints(final GridBagConstraints constraints, int rowNumber) {
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = rowNumber;
			constraints.ipadx = 5;
			constraints.ipady = 5;
			constraints.weightx = 0.75;
			constraints.weighty = 0.75;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(5, 5, 5, 5);
		}

		/**
		 * Shows the filter creation pane.
		 */
		public void showFilterCreationPane() {
			// Components from a previous showing are removed before new ones are built. null is
			// skipped on the first showing.
			removeComponent((JComponent) filterItemComponent);
			removeComponent((JComponent) filterOperatorComponent);
			removeComponent((JComponent) filterValueComponent);
			filterItemComponent = new DataTypeComboBox(true);
			filterItemComponent.setDataType(filterDataTypesMap.get(FILTER_ITEM_STRUCT_ELEMENT_ID), isEditMode(), isConfigMode());
			DataTypeComboBox filterItemCombo = (DataTypeComboBox) filterItemComponent;
			// The item list is trimmed from the end until no more than supportedFilterCount
			// entries remain. With a count of 8, only indexes 0 to 7 are kept.
			while (filterItemCombo.getModel().getSize() > supportedFilterCount) {
				((MutableComboBoxModel) filterItemCombo.getModel()).removeElementAt(filterItemCombo.getModel().getSize() - 1);
			}

			filterOperatorComponent = new DataTypeComboBox(true);
			filterOperatorComponent.setDataType(filterDataTypesMap.get(FILTER_OPERATOR_STRUCT_ELEMENT_ID), isEditMode(), isConfigMode());

			// Set up the correct data type for the filter dataType.
			filterItemCombo.updateDataTypeSelection(filterItemCombo.getItemAt(0));
			filterItemCombo.setSelectedIndex(0);
			addComponents();
			filterItemCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					adjustOperatorComboContents();
					adjustValueComponentContents();
				}
			});
			// The operator and value inputs are refreshed once for the initial item, because no
			// action event has fired for it yet.
			dialog.setLocationRelativeTo(dialog.getParent());
			adjustOperatorComboContents();
			adjustValueComponentContents();
			dialog.setVisible(true);
		}

		/**
		 * Adds the filter item and filter operator components to the panel.
		 */
		private void addComponents() {
			dataEntryLayout.setConstraints((Component) filterItemComponent, filterItemConstraints);
			dataEntryPanel.add((Component) filterItemComponent);
			dataEntryLayout.setConstraints((Component) filterOperatorComponent, filterOperatorConstraints);
			dataEntryPanel.add((Component) filterOperatorComponent);
		}

		/**
		 * Updates the filter operator combo box contents based on what the selected filter item combo value is.
		 */
		private void adjustOperatorComboContents() {
			JComboBox filterItemCombo = (JComboBox) filterItemComponent;
			JComboBox filterOperatorCombo = (JComboBox) filterOperatorComponent;
			// The current operator's text is kept so that it can be reselected if the new operator
			// list still offers it. This relies on an operator being selected.
			String currentOperatorValue = filterOperatorCombo.getSelectedItem().toString();
			filterOperatorCombo.removeAllItems();
			// The item's combo index is passed on. It matches the item's position after trimming.
			Vector<Option> optionsArray = getOperatorsForIndex(filterItemCombo.getSelectedIndex());
			for (int j = 0; j < optionsArray.size(); j++) {
				filterOperatorCombo.addItem((Option) optionsArray.elementAt(j));
			}
			filterOperatorCombo.setSelectedItem(currentOperatorValue);
		}

		/**
		 * Updates the filter value component contents based on what the selected filter value item.
		 */
		private void adjustValueComponentContents() {
			removeComponent((JComponent) filterValueComponent);
			// A fresh list element is created for every item change, so a value typed for one item
			// never carries over to another.
			Vector<ListElement> listElements = new Vector<ListElement>();
			ListElement listElement = new ListElement();
			listElements.add(listElement);

			filterValueComponent = getFilterValueComponent(((JComboBox) filterItemComponent).getSelectedIndex(), listElement);
			((JComponent) filterValueComponent).setToolTipText(filterValueComponent.getDataType().getToolTipText());
			// The value is always required and writable, whatever the subclass returns.
			filterValueComponent.getDataType().setValueRequired(true);
			filterValueComponent.getDataType().setWritable(true);
			if (!(filterValueComponent.getDataType().isValid())) {
				((Component) filterValueComponent).setBackground(UIManager.getColor("JCI.invalidBackground"));
			}
			((Data) filterDataTypesMap.get(FILTER_VALUE_STRUCT_ELEMENT_ID).getDomainObject()).getList().setListElement(listElements);
			dataEntryLayout.setConstraints((Component) filterValueComponent, filterValueConstraints);
			dataEntryPanel.add((Component) filterValueComponent);
		}

		/**
		 * Checks with the components to see whether the data is valid.
		 * 
		 * @return <code>true</code> if the data in the components is valid.
		 */
		private boolean containsValidData() {
			// All three inputs must be valid together.
			return ((filterValueComponent.getDataType().isValid())
					&& (filterItemComponent.getDataType().isValid()) && (filterOperatorComponent
					.getDataType().isValid()));
		}

		/**
		 * Removes the specified component from the data entry panel.
		 * 
		 * @param componentToRemove The component to be removed; nothing is done if it is null.
		 */
		private void removeComponent(JComponent componentToRemove) {
			if (null != componentToRemove) {
				// The component is removed from both the layout and the panel, so its grid
				// constraints do not linger.
				dataEntryLayout.removeLayoutComponent(componentToRemove);
				dataEntryPanel.remove((Component) componentToRemove);
			}
		}

		/**
		 * Sets the flag for keeping track whether the filter container was modified before attempt to add filter.
		 * 
		 * @param wasFiltersContainerModifiedBefore The wasFiltersContainerModifiedBefore to set.
		 */
		private void setWasFiltersContainerModifiedBefore(boolean wasFiltersContainerModifiedBefore) {
			this.wasFiltersContainerModifiedBefore = wasFiltersContainerModifiedBefore;
		}
	}

	/**
	 * A class to manage the Table Model
	 */
	private class TableCategoryModel extends AbstractTableModel {

		/* the table header labels */
		private String[] headers = null;

		/* The table rows */
		private ArrayList<DataType[]> tableRows = new ArrayList<DataType[]>();

		/**
		 * @see javax.swing.table.TableModel#getRowCount() Gets the row count for the table model
		 */
		@Override
		public int getRowCount() {
			return tableRows.size();
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnName(int) Gets the column name for the table header
		 */
		@Override
		public String getColumnName(int index) {
			// Before setHeaders is called the model reports no columns and empty names.
			if (headers == null)
				return "";
			else
				return headers[index];
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnCount() Gets the column count for the table model
		 */
		@Override
		public int getColumnCount() {
			if (headers == null)
				return 0;
			else
				return headers.length;
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int) Gets the value at a specific row and column
		 */
		@Override
		public Object getValueAt(int row, int column) {
			// column must be within 0 to 2. There is no bounds check here beyond the list and the
			// array.
			return tableRows.get(row)[column];
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int) Determines if a particular cell
		 *      is editable.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			boolean editable = false;

			// The first column is not editable, but the other columns are
			if (column != 0)
				editable = isEditMode();

			return editable;
		}

		/**
		 * Sets the headers and notifies any listeners that the table structure has changed.
		 */
		public void setHeaders(String[] headers) {
			this.headers = headers;
			fireTableStructureChanged();

		}

		/**
		 * Adds a row and issues appropriate notifications to the listeners.
		 */
		private void addRow(DataType[] rowData) {
			// If there is no row data, don't add a row
			if (rowData == null) {
				return;
			}

			// Updates the value enum set based on the selected filter item
			updateValueColumnEnumSet(rowData);
			// Adds the item DataType to the values map
			valueColumnDataTypeMap.put(new Integer(tableRows.size()), ((ListDataType) rowData[FILTER_NUMBER_OF_COLUMNS - 1]).getDtArray()[0]);
			// Adds the row to the list
			tableRows.add(rowData);

			// Fires table changed to notify any listeners that the row count has changed
			fireTableChanged(new TableModelEvent(this));
			filterTable.revalidate();
			filterTable.repaint();
			// Adding any row enables Delete, even when nothing is selected.
			buttonDelete.setEnabled(true);
		}

		/**
		 * Update the DomainEnum Set for the rowData EnumSet.
		 * 
		 * @param rowData The row data used to switch the value set for.
		 */
		private void updateValueColumnEnumSet(DataType[] rowData) {
			if (null != rowData) {
				// The switch happens only for three-column rows whose value is a one-entry list
				// holding an enum, and whose item column is also an enum.
				if ((rowData.length == FILTER_NUMBER_OF_COLUMNS) && (rowData[FILTER_NUMBER_OF_COLUMNS - 1] instanceof ListDataType)) {
					DataType[] dtArray = ((ListDataType) rowData[FILTER_NUMBER_OF_COLUMNS - 1]).getDtArray();
					if ((null != dtArray) && (dtArray.length == 1) && (dtArray[0] instanceof EnumDataType) && (rowData[0] instanceof EnumDataType)) {

						EnumDataType enumDataType = (EnumDataType) rowData[0];
						String enumContent = enumDataType.getDomainData().getEnum().getContent();
						int selectedValue = 0;
						// Empty or null item content is treated as item 0. Non-numeric content
						// throws NumberFormatException.
						if (null != enumContent && enumContent.length() > 0) {
							selectedValue = Integer.parseInt(enumContent);
						}
						int valueEnum = getValueEnumSet(selectedValue);
						((EnumDataType) dtArray[0]).getDomainData().getEnum().setSet(new Integer(valueEnum));
					}
				}
			}
		}

		/**
		 * Removes the row at the specified index and issues the appropriate notifications to the listeners
		 */
		private void removeRow(int row) {
			// An index at or above the row count is ignored, but the change events still fire.
			if (row < getRowCount()) {
				tableRows.remove(row);
			}
			// Fire the changes that the structure has changed
			fireTableStructureChanged();

			// The rows also change, so fire appropriate notifications
			fireTableChanged(new TableModelEvent(this));

			filterTable.revalidate();
			filterTable.repaint();

			// Delete is disabled once no rows remain.
			if (0 == getRowCount()) {
				buttonDelete.setEnabled(false);
			}
		}

		/**
		 * Clears the table model of all info
		 */
		private void clearModel() {
			// Only the rows are cleared. The headers and the value map stay as they are.
			tableRows.clear();
		}
	}
}
