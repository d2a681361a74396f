package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.gov.BACnetAlarmEventTimeStampsComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Scrollable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>DataTypeCollectionTable is a generic component for rendering and editing collections of
 * container datatypes.</p>
 *
 *
 */
public class DataTypeCollectionTable extends JPanel implements DataTypeComponent, CellEditorComponent, Scrollable {

	/** The collapse/expand icon closeUpIcon. */
	private static final Icon closeUpIcon = IconResources.getIcon("gov.collection.closeUpIcon");

	/** The open up icon. */
	private static final Icon openUpIcon = IconResources.getIcon("gov.collection.openUpIcon");

	/** The class-specific logger. */
	private static final Logger logger = LogManager.getLogger(DataTypeCollectionTable.class);

	/** The data table. */
	private JTable dataTable = new JTable();

	/** The container data type. */
	private ContainerDataType containerDataType = null;

	/** The cell editor. */
	private TableCellEditor cellEditor = null;

	/** The parent cell editor. */
	private TableCellEditor parentCellEditor = null;

	/** The edit mode. */
	private boolean editMode;

	/** The button panel. */
	private JPanel buttonPanel = new JPanel();

	/** The collapse button. */
	private JButton collapseButton = new JButton();

	/** The container label. */
	private JLabel containerLabel = new JLabel();

	/** The config mode. */
	private boolean configMode;

	/** The table panel. */
	private JPanel tablePanel = new JPanel(new BorderLayout());

	/** The collapse button visible. */
	private boolean collapseButtonVisible = true;

	/** The table listener. */
	private TableModelListener tableListener = new TableModelListener() {
		@Override
		public void tableChanged(TableModelEvent e) {
			// Row heights follow content, so they are recomputed on every model change.
			TableUtilities.resizeTableRows(dataTable);
		}
	};
	
	private ArrayList<TableModelListener> extraListeners = new ArrayList<TableModelListener>();

	/**
	 * <p>Constructor for DataTypeCollectionTable.</p>
	 */
	public DataTypeCollectionTable(boolean editMode) {
		// Any failure while building the component is logged and swallowed, so the panel may come
		// up only half set up.
		try {
			setEditMode(editMode);
			jbInit();
			dataTable.setRowSelectionAllowed(false);
			// The existing header renderer is wrapped, so its default look is kept beneath the GOV
			// styling.
			dataTable.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(dataTable.getTableHeader().getDefaultRenderer()));
			dataTable.setDefaultRenderer(Object.class, new ContainerRenderer());
			dataTable.setDefaultEditor(Object.class, new ContainerEditor());

			buttonPanel.setBackground(dataTable.getBackground());
		} catch(Exception e) {
			logger.error("Error creating DataTypeCollectionTable: ", e);
		}
	}

	/**
	 * <p>jbInit.</p>
	 *
	 * @throws java.lang.Exception if any.
	 */
	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		collapseButton.setPreferredSize(new Dimension(16, 16));
		collapseButton.setIcon(closeUpIcon);
		collapseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggles the shared container's visibility, then stops the parent edit so the
				// outer table redraws with the new row count.
				containerDataType.setContentsVisible(!containerDataType.isContentsVisible());
				setIcon();
				if(parentCellEditor != null)
					parentCellEditor.stopCellEditing();
			}
		});

		tablePanel.add(dataTable.getTableHeader(), BorderLayout.NORTH);
		tablePanel.add(dataTable, BorderLayout.CENTER);

		buttonPanel.setLayout(new BorderLayout());

		buttonPanel.add(containerLabel, BorderLayout.CENTER);
		buttonPanel.add(collapseButton, BorderLayout.EAST);

		add(tablePanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.NORTH);
	}

	// override the setBackground method to set the background of the wrapped components
	/** {@inheritDoc} */
	@Override
	public void setBackground(Color bgColor) {
		super.setBackground(bgColor);

		// The super constructor may call setBackground before these fields are set, so each one is
		// checked for null.
		if (buttonPanel != null) {
			buttonPanel.setBackground(bgColor);
		}
		if (dataTable != null) {
			dataTable.setBackground(bgColor);
		}
		if (containerLabel != null) {
			containerLabel.setBackground(bgColor);
		}
	}

	/**
	 * <p>setIcon.</p>
	 */
	private void setIcon() {
		collapseButton.setIcon(containerDataType.isContentsVisible() ? closeUpIcon : openUpIcon);
	}

	/**
	 * <p>showCollapseButton.</p>
	 *
	 * @param show a boolean.
	 */
	public void showCollapseButton(boolean show) {
		collapseButton.setVisible(show);
		collapseButtonVisible = show;
	}

	/**
	 * <p>refresh.</p>
	 *
	 * Does nothing.
	 */
	public void refresh() {}

	
	/**
	 * set the data type
	 *
	 */
	public void setDataType(DataType dataType, boolean editable, boolean configMode) {
		// The cast fails for any data type that is not a ContainerDataType, and an empty container
		// never shows a collapse button.
		collapseButton.setVisible(((ContainerDataType)dataType).size() != 0 && collapseButtonVisible);

		// cancel any active edit, since this method replaces the table model
		if (dataTable.isEditing()) {
			TableCellEditor editor = dataTable.getDefaultEditor(Object.class);
			editor.cancelCellEditing();
		}
	
		containerDataType = (ContainerDataType)dataType;
		containerLabel.setText(containerDataType.getContainerLabel());

		setEditMode(editable);
		setConfigMode(configMode);

		setIcon();
		
		// When collapsed, the columns and rows of a DefaultTableModel are cleared and no new model
		// is built, so the listeners stay on the old model.
		if (!containerDataType.isContentsVisible()) {
			if (dataTable.getModel() instanceof DefaultTableModel) {
				DefaultTableModel model = (DefaultTableModel)dataTable.getModel();

				// remove all columns
				while (dataTable.getColumnCount() > 0) {
					TableColumn col = dataTable.getColumnModel().getColumn(0);
					dataTable.removeColumn(col);
				}

				while (model.getRowCount() > 0)
					model.removeRow(0);
			}
			return;
		}

		// remove old listener and add to new model
		dataTable.getModel().removeTableModelListener(tableListener);
		removeExtraListenersToModel((AbstractTableModel) dataTable.getModel());

		// Property 4960 in category 15 gets a model whose second column shows a version struct as
		// one dotted string instead of a nested struct.
		if (dataType.getPropertyId() == 4960 && dataType.getCategory() == 15) {
			// the second column holds a version struct, shown as a dotted string
			TableCategoryModel model = new TableCategoryModel() {
				// when implementing a table model yourself you must override getValueAt
				// to return a value for the requested table cell when called by
				// the table view (i.e. DefaultTableModel)
				public Object getValueAt(int rowIndex, int columnIndex) {
					ListItemHolder dtcrc = new ListItemHolder();
					StructDataType elementType = (StructDataType)Arrays.asList(containerDataType.getDataTypes()).get(rowIndex);
					dtcrc.dtcrcMap = new DefaultDTCRComponentMap();

					if (columnIndex == 0) {
						dtcrc.dataType = elementType.getDataType((String)columnIdentifiers.get(0));
					} else if (columnIndex == 1) {
						dtcrc.dataType = getVersion((StructDataType)elementType.getDataType((String)columnIdentifiers.get(1)));
					}

					return dtcrc;
				}
			};
			
			dataTable.setModel(model); // adds listener
		} else if (dataType.getCategory() == 15 && dataType.getPropertyId() == 130) {// Timestamp property
			// this is a BACnet timestamp struct
			TableCategoryModel model = new TableCategoryModel() {
				public Object getValueAt(int rowIndex, int columnIndex) {
					ListItemHolder dtcrc = new ListItemHolder();
					dtcrc.dataType = ((StructDataType)Arrays.asList(containerDataType.getDataTypes()).get(rowIndex)).getDataType((String)columnIdentifiers.get(columnIndex));
					dtcrc.dtcrcMap = new BACnetAlarmEventTimeStampsComponentMap(containerDataType);
					return dtcrc;
				}
			};
			
			dataTable.setModel(model); // adds listener
		} else if (dataType.getCategory() == 15) {				
			TableCategoryModel model = new TableCategoryModel() {
				// when implementing a table model yourself you must override getValueAt
				// to return a value for the requested table cell when called by
				// the table view (i.e. DefaultTableModel)
				public Object getValueAt(int rowIndex, int columnIndex) {
					ListItemHolder dtcrc = new ListItemHolder();
					dtcrc.dataType = ((StructDataType)Arrays.asList(containerDataType.getDataTypes()).get(rowIndex)).getDataType((String)columnIdentifiers.get(columnIndex));
					dtcrc.dtcrcMap = new DefaultDTCRComponentMap();
					return dtcrc;
				}
			};
			
			dataTable.setModel(model); // adds listener
		} else {
			ContainerModel model = new ContainerModel() {
				// when implementing a table model yourself you must override getValueAt
				// to return a value for the requested table cell when called by
				// the table view (i.e. DefaultTableModel)
				public Object getValueAt(int rowIndex, int columnIndex) {
					if(columnIndex == 0) {
						return containerDataType.getElementLabels()[rowIndex];
					} else {
						ListItemHolder dtcrc = new ListItemHolder();
						// Arrays.asList wraps the array without copying, so the setValueAt below
						// writes straight into the container's own data type array.
						dtcrc.dataType = Arrays.asList(containerDataType.getDataTypes()).get(rowIndex);
								dtcrc.dtcrcMap = new DefaultDTCRComponentMap();
						return dtcrc;
					}
				}

				// setValueAt is overridden to save changed data type objects
				// back to the container data type object when the changed objects
				// are passed in from the cell renderers.
				public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
					if(aValue instanceof ListItemHolder) {
						List dataTypes = Arrays.asList(containerDataType.getDataTypes());
						// Arrays.asList never returns null, and an index past the end is logged,
						// not thrown, so an out-of-range edit is dropped.
						if(dataTypes != null && !dataTypes.isEmpty() && dataTypes.size() > rowIndex) {
							dataTypes.set(rowIndex, ((ListItemHolder)aValue).dataType);
						} else {
							logger.error("Cannot set the value for the container for index : " + rowIndex + ", column : " + columnIndex + ", and value : " + aValue);
						}
					}
					fireTableCellUpdated(rowIndex, columnIndex);
				}
			};
			dataTable.setModel(model); //adds listener
			// A preferred width of 1 only seeds the label column, and sizeToFitTableColumn below
			// widens it to fit its content.
			dataTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(1);
		}
		// add listener to newly created model
		dataTable.getModel().addTableModelListener(tableListener);
		addExtraListenersToModel((AbstractTableModel) dataTable.getModel());

		TableUtilities.resizeTableRows(dataTable);

		// if the table panel is collapsed then the table will not have any rows
		// so you cannot size the columns.  Temporarily set the contents visible
		// flag to true and size the table. Then reset it back to its original
		// value
		boolean contentsVisible = containerDataType.isContentsVisible();
		// A collapsed container reports zero rows, so visibility is forced on while the columns
		// are sized and then put back as it was.
		containerDataType.setContentsVisible(true);

		// Column sizing runs only when there are rows to measure.
		if(dataTable.getRowCount() != 0) {
			TableUtilities.sizeToFitTableColumn(dataTable);
		}
		containerDataType.setContentsVisible(contentsVisible);

		tablePanel.revalidate();
		tablePanel.repaint();

		this.revalidate();
		this.repaint();
	}

	/**
	 * <p>getVersion.</p>
	 *
	 * @param dt a {@link com.rennovio.domain.type.StructDataType} object.
	 * @return a {@link com.rennovio.framework.type.DefaultDataType} object.
	 */
	private DefaultDataType getVersion(StructDataType dt) {
		// Joins the struct elements as unsigned shorts with dots between them, for example
		// elements 2, 1 and 7 give "2.1.7", and an empty struct gives "".
		StringBuffer b = new StringBuffer();
		
		Struct s = (Struct) dt.getDomainData().getCurrentValue();
		ArrayList elementInt = (ArrayList) s.getStructElement();
		
		for (int i = 0; i < elementInt.size(); i++) {
			StructElement el = (StructElement) elementInt.get(i);
			b.append(el.getUnsignedShort().getValue().toString());
			if (i < elementInt.size() - 1)
				b.append(".");
		}
			
		return new DefaultDataType(b.toString());
	}

	/**
	 * <p>addExtraListenersToModel.</p>
	 *
	 * @param model a {@link javax.swing.table.AbstractTableModel} object.
	 */
	private void addExtraListenersToModel(AbstractTableModel model) {
		if(extraListeners != null) {
			for(int i = 0; i < extraListeners.size(); i++) {
				model.addTableModelListener(extraListeners.get(i));
			}
		}
	}
	
	/**
	 * <p>removeExtraListenersToModel.</p>
	 *
	 * @param model a {@link javax.swing.table.AbstractTableModel} object.
	 */
	private void removeExtraListenersToModel(AbstractTableModel model) {
		if(extraListeners != null) {
			for(int i = 0; i < extraListeners.size(); i++) {
				model.removeTableModelListener(extraListeners.get(i));
			}
		}
	}
	
	/**
	 * <p>setEnabled.</p>
	 *
	 * @param enable a boolean.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// Ends any open edit so that a disabled table does not keep a live editor.
		TableCellEditor editor = dataTable.getDefaultEditor(Object.class);
		editor.stopCellEditing();	
	}

	/**
	 * <p>setCellEditor.</p>
	 *
	 * @param cellEditor a {@link com.rennovio.framework.ui.component.gov.DataTypeCellEditor} object.
	 */
	public void setCellEditor(DataTypeCellEditor cellEditor) {
		// The editor is cloned for the inner cells, while the original is kept as the parent and
		// stopped when the collapse button is pressed.
		if(cellEditor != null) {
			this.cellEditor = (DataTypeCellEditor)cellEditor.clone();
		}
		parentCellEditor = cellEditor;
	}

	/**
	 * <p>setSelectedRow.</p>
	 *
	 * @param row a int.
	 */
	public void setSelectedRow(int row) {
		// if the row to select is greater than total row number then return
		if(row >= dataTable.getModel().getRowCount() - 1)
			return;

		dataTable.setRowSelectionInterval(row, row);
	}

	/**
	 * <p>setSelectable.</p>
	 *
	 * @param v a boolean.
	 */
	public void setSelectable(boolean v) {
		dataTable.setRowSelectionAllowed(v);
	}

	/**
	 * <p>Setter for the field <code>editMode</code>.</p>
	 *
	 * @param v a boolean.
	 */
	public void setEditMode(boolean v) {
		editMode = v;
	}

	/**
	 * <p>Setter for the field <code>configMode</code>.</p>
	 *
	 * @param v a boolean.
	 */
	public void setConfigMode(boolean v) {
		configMode = v;
	}

	/**
	 * <p>Getter for the field <code>containerDataType</code>.</p>
	 *
	 * @return a {@link com.rennovio.framework.type.ContainerDataType} object.
	 */
	public DataType getDataType() {
		return containerDataType;
	}

	/**
	 * <p>getSelectedRow.</p>
	 *
	 * @return a int.
	 */
	public int getSelectedRow() {
		return dataTable.getSelectedRow();
	}

	/**
	 * <p>isEditMode.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * <p>isConfigMode.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isConfigMode() {
		return configMode;
	}

	/**
	 * <p>updateTable.</p>
	 *
	 * Forces an update of the table.
	 */
	public void updateTable() {
		try	{
			AbstractTableModel tableModel = (AbstractTableModel) dataTable.getModel();
			tableModel.fireTableChanged(new TableModelEvent(dataTable.getModel()));
		} catch(Exception e) {
			logger.error(e);
		}
	}

	/**
	 * <p>getPreferredScrollableViewportSize.</p>
	 *
	 * @return a {@link java.awt.Dimension} object.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return dataTable.getPreferredScrollableViewportSize();
	}

	/**
	 * <p>getScrollableUnitIncrement.</p>
	 *
	 * @param visibleRect a {@link java.awt.Rectangle} object.
	 * @param orientation a int.
	 * @param direction a int.
	 * @return a int.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return dataTable.getScrollableUnitIncrement(visibleRect,orientation,direction);
	}

	/**
	 * <p>getScrollableBlockIncrement.</p>
	 *
	 * @param visibleRect a {@link java.awt.Rectangle} object.
	 * @param orientation a int.
	 * @param direction a int.
	 * @return a int.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return dataTable.getScrollableBlockIncrement(visibleRect,orientation,direction);
	}

	/**
	 * <p>getScrollableTracksViewportWidth.</p>
	 *
	 * @return a boolean.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return dataTable.getScrollableTracksViewportWidth();
	}

	/**
	 * <p>getScrollableTracksViewportHeight.</p>
	 *
	 * @return a boolean.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return dataTable.getScrollableTracksViewportHeight();
	}

	/**
	 * <p>getInternalTable.</p>
	 *
	 * @return a {@link javax.swing.JTable} object.
	 */
	public JTable getInternalTable() {
		return dataTable;
	}		

	/**
	 * <p>addExtraListener.</p>
	 *
	 * @param l a {@link javax.swing.event.TableModelListener} object.
	 */
	public void addExtraListener(TableModelListener l) {
		extraListeners.add(l);
		// The listener is also saved so it can be moved onto each model that setDataType builds
		// later.
		if(dataTable.getModel() != null)
			dataTable.getModel().addTableModelListener(l);
	}
	
	/**
	 * <p>ListItemHolder class.</p>
	 *
	 * This class individually holds container items through a reference
	 */
	private class ListItemHolder {
		public DataType dataType = null;
		public DataTypeCellRendererComponentMap dtcrcMap = null;
	}
	
	/**
	 * <p>TableCategoryModel class.</p>
	 *
	 */
	private class TableCategoryModel extends DefaultTableModel {
		public TableCategoryModel() {
			super();
			
			// Column identifiers come from the container's element labels, and the cells read each
			// struct element by these keys.
			columnIdentifiers = new Vector (Arrays.asList(containerDataType.getElementLabels()));
		}

		public int getRowCount() {
			// getDataTypes is called before containerDataType is checked for null, so the later
			// null check never guards it.
			int rowNumber = (containerDataType.getDataTypes() != null) ? containerDataType.getDataTypes().length : 0;
			if(null != containerDataType) {
				if(!containerDataType.isContentsVisible())
					rowNumber = 0;
			}
			return rowNumber;
		}
		
		public boolean isCellEditable(int row, int column) {
			// Editability depends on the cell's own data type as well as the table's edit and
			// config modes.
			ListItemHolder dtcrc = (ListItemHolder)this.getValueAt(row, column);
			DataType dataType = dtcrc.dataType;
			return DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), dataType);
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(aValue instanceof ListItemHolder) {			
				StructDataType elementDataType = (StructDataType)Arrays.asList(containerDataType.getDataTypes()).get(rowIndex);
				String key = (String)columnIdentifiers.get(columnIndex);
				elementDataType.setDataType(key, ((ListItemHolder)aValue).dataType);
			}
			fireTableCellUpdated(rowIndex, columnIndex);
		}

	}

	/**
	 * <p>ContainerModel class.</p>
	 *
	 */
	private class ContainerModel extends TableCategoryModel {
		public ContainerModel() {
			super();
			// Two blank headers, one for the label column and one for the value column.
			columnIdentifiers = new Vector (Arrays.asList(new String[] { "", "" })); //$NON-NLS-1$ //$NON-NLS-2$
		}	
		
		public boolean isCellEditable(int row, int column) {
			// Label cells are never editable, and a disabled table blocks all editing.
			if(column == 0 || isEnabled() == false)
				return false;
			return super.isCellEditable(row, column);
		}
		
	}
	
	/**
	 * <p>ContainerRenderer class.</p>
	 *
	 */
	private class ContainerRenderer extends JLabel implements TableCellRenderer {

		/**
		 * <p>Constructor for ContainerRenderer.</p>
		 */
		public ContainerRenderer() {
			super();
			setOpaque(true);
		}

		/** {@inheritDoc} */
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {

			Component component = null;
			
			// this condition handles the label cells of the container table
			if(!(value instanceof ListItemHolder)) {
				// set the background just as the cellEditor does
				if (isSelected) {
					setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
				}
				// Label cells hold Strings, which come from getElementLabels in the container
				// model.
				setText((String)value);
				component = this;
			// this is to handle the cells which actually have data types
			} else {
				ListItemHolder dtcrc = (ListItemHolder)value;
				// The component map builds the cell component, so each property type can render
				// its own way.
				component = dtcrc.dtcrcMap.getCellComponent(dtcrc.dataType, isEditMode(), isConfigMode());
				component.setBackground(table.getBackground());
			}
			component.setEnabled(DataTypeCollectionTable.this.isEnabled());
			return component;
		}
	}

	/**
	 * <p>ContainerEditor class.</p>
	 *
	 */
	private class ContainerEditor extends AbstractCellEditor implements TableCellEditor {
		ListItemHolder curItem = null;

		public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int rowIndex, int columnIndex) {
				// The holder is kept so getCellEditorValue hands it back to setValueAt, which then
				// stores its data type.
				curItem = (ListItemHolder)value;
				return cellEditor.getTableCellEditorComponent(table, ((ListItemHolder)value).dataType, isSelected, rowIndex, columnIndex);
		}

		/**
		 * <p>getCellEditorValue.</p>
		 *
		 * @return a {@link java.lang.Object} object.
		 */
		public Object getCellEditorValue() {
			return curItem;
		}

		/** {@inheritDoc} */
		public void addCellEditorListener(CellEditorListener l) {
			// Listeners are also added to the cloned editor, so its stop and cancel events reach
			// the table.
			super.addCellEditorListener(l);
			cellEditor.addCellEditorListener(l);
		}

		/** {@inheritDoc} */
		public void removeCellEditorListener(CellEditorListener l) {
			super.removeCellEditorListener(l);
			cellEditor.removeCellEditorListener(l);
		}
	}
}
