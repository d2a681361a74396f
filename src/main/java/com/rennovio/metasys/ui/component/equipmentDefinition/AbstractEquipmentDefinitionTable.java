package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.ui.component.BooleanCellEditor;
import com.rennovio.metasys.ui.component.ModifyCheckBoxCellRenderer;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Base table for the equipment definition editor. Columns 1 and 2 must hold StringDataType values
 * (label and short name) and columns 6 and 7 must hold UShortDataType values; the casts below
 * depend on this.
 */
public abstract class AbstractEquipmentDefinitionTable extends JTable
{
	/**
	 * Cell Editor for Equipment Definition Table
	 */
	private DataTypeCellEditor cellEditor = new DataTypeCellEditor(new DefaultDTCEComponentMap());
	
	/**
	 * Cell Renderer for Equipment Definition Table
	 */
	private DataTypeCellRenderer cellRenderer = new EquipmentDefinitionCellRenderer(new DefaultDTCRComponentMap());
	
	/**
	 * Check Box Renderer for Boolean Type Cells
	 */
	private ModifyCheckBoxCellRenderer checkBoxRenderer = new ModifyCheckBoxCellRenderer();
	
	/**
	 * Check Box Editor for Boolean Type Cells
	 */
	private BooleanCellEditor checkBoxEditor = new BooleanCellEditor();
	
	/**
	 * ToolTip for the Table Header
	 */
	protected Vector<String> columnToolTips;
	
	
	/**
	 * The default Row Height For Equipment Definition Table
	 */
	private static final int DEFAULT_ROW_HEIGHT = 22;
	
	/**
	 * Constructor for the AbstractEquipmentDefinition Table
	 */
	public AbstractEquipmentDefinitionTable()
	{
		// Renderers and editors are looked up by column class, so they apply only where the
		// model's getColumnClass returns DataType or Boolean.
		this.setDefaultRenderer(DataType.class, cellRenderer);
		this.setDefaultEditor(DataType.class, cellEditor);
		this.setDefaultRenderer(Boolean.class, checkBoxRenderer);
		this.setDefaultEditor(Boolean.class, checkBoxEditor);
		this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		this.setColumnSelectionAllowed(false);
		this.setAutoscrolls(true);
		this.tableHeader.setReorderingAllowed(false);
		this.rowHeight = DEFAULT_ROW_HEIGHT;
		// The header tooltip is looked up in this vector by model column index. Subclasses must
		// add one entry per model column, or Vector.get throws for the higher columns.
		columnToolTips = new Vector<String>();
		columnToolTips.add(LangStringResources.getString("equipmentDefinitionEditor.table.column.label.displayData"));
		this.setDoubleBuffered(true);
	}
	
	/**
	 *Set the Edit mode based on the Flag.
	 *@param enableEditingFlag
	 *			A boolean flag that indicates whether the table is enabled or disabled.
	 * 			True- editing is enabled.
	 * 			False- editing is disabled.
	 */
	public void setEditMode(boolean enableEditingFlag)
	{
		this.cellRenderer.setEditMode(enableEditingFlag);	
		this.cellEditor.setEditMode(enableEditingFlag);		
	}
	
	/**
	 * Method to create Column Header Tooltips
	 */
	protected JTableHeader createDefaultTableHeader() 
	{
		return new JTableHeader(columnModel)
		{
			public String getToolTipText(MouseEvent event) 
			{
				String tip = null;
				Point position = event.getPoint();
				int column = columnModel.getColumnIndexAtX(position.x);
				tip = columnToolTips.get(columnModel.getColumn(column).getModelIndex());
				return tip;
			}
		};
	}

	/**
	 * Method to do the Layout for Equipment Definition Editor Table
	 */
	public void doLayout() 
	{
		// While the user drags a column edge, the current widths are kept as preferred widths, and
		// columns are stretched only if they no longer fill the parent. Otherwise all columns are
		// stretched to fit. Both paths need a parent, so the table must be inside a container
		// before layout.
		if ((tableHeader == null) || (tableHeader.getResizingColumn() != null)) 
		{
			TableColumnModel tcm = getColumnModel();
			for (int i = 0; i < tcm.getColumnCount(); i++) 
			{
				TableColumn tc = tcm.getColumn(i);
				tc.setPreferredWidth(tc.getWidth());
			}
			if (tcm.getTotalColumnWidth() < getParent().getWidth())
			{
				setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
				super.doLayout();
			}
		}
		else 
		{
			setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
			super.doLayout();
		}
		// This reset leaves the table in AUTO_RESIZE_OFF between layouts, so columns wider than
		// the viewport scroll horizontally instead of being squeezed.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	
	/**
	 * Method which specifies whether the table should be trimmed to a smaller size 
	 * @return
	 * 		True - Include Tracks Width
	 * 		False - Exclude Tracks Width
	 */
	public boolean getScrollableTracksViewportWidth() 
	{
		// The table tracks the viewport width only while it is narrower, so it fills the viewport
		// then. A wider table keeps its width and scrolls.
		return (getPreferredSize().width < getParent().getWidth());
	}
	
	/**
	 * Method to determine whether the data in the Equipment Definition Table entered by the user is valid
	 * @return
	 * 		True - If the data is valid
	 * 		False- If the data is invalid
	 */
	public boolean isDataValid()
	{
		// Only columns 1 and 2 are checked, and the first invalid cell ends the scan. A table with
		// no rows is valid.
		for(int row = 0; row < this.getRowCount(); row++)
		{
			for(int column = 1; column <= 2; column++)
			{
				StringDataType dataType = (StringDataType) this.getValueAt(row, column);
				if(!isValidLabelOrShortName(dataType)) return false;					
			}
		}
		return true;
	}
	
	/**
	 * Determines if the Label or ShortName are valid
	 * @param dataType
	 * 		String Datatype for the field
	 * @return
	 * 		true = valid
	 * 		false = invalid
	 * 
	 */
	private boolean isValidLabelOrShortName(StringDataType dataType)
	{
		// Null data and whitespace-only data are both invalid, for example "   ".
		if (dataType.getData() == null)
		{
			return false;
		}
		if (!dataType.getData().trim().isEmpty())
		{
			return true;
		}
		return false;		
	}
	
	/**
	 * Custom Cell Renderer for Equipment Definition Table Model
	 */
	private class EquipmentDefinitionCellRenderer extends DataTypeCellRenderer
	{

		public EquipmentDefinitionCellRenderer(DataTypeCellRendererComponentMap cellRendererComponentMap) {
			super(cellRendererComponentMap);
		}

		@Override
		public void updateRendererComponent(JComponent component, JTable table, Object value, int row, int column,
				boolean isSelected) 
		{
			super.updateRendererComponent(component, table, value, row, column, isSelected);
			// Invalid labels and short names get the look-and-feel's invalid background but keep
			// the table's normal text colour.
			if (column == 1 || column == 2) // label column 
			{
				if(!isValidLabelOrShortName((StringDataType) value))
				{
					component.setBackground(UIManager.getColor("JCI.invalidBackground"));
					component.setForeground(table.getForeground());
				}
			}		
			else if(column == 6)
			{
				// A value of "0" is hidden by painting the text in the background colour. Column 7
				// is hidden the same way whenever column 6 of its row is "0".
				if(((UShortDataType) value).getData().equals("0"))
				{
					component.setForeground(component.getBackground());
				}
			}
			else if(column == 7)
			{		
				UShortDataType value6 = (UShortDataType) AbstractEquipmentDefinitionTable.this.getValueAt(row,6);
				if(value6.getData().equals("0"))
				{
					component.setForeground(component.getBackground());
				}
			}
		}
		
		/**
		 * Method Overridden to make the Combo Box in the Learn Output Selector cell blank 
		 * when the Output Force Cell is 0
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			Component cellRendererComponent=  super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			EquipmentDefinitionEditorTableModel model = (EquipmentDefinitionEditorTableModel) AbstractEquipmentDefinitionTable.this.getModel();
			// Only while the model is editing does column 7 show an empty combo box (index -1)
			// when column 6 in the same row is "0".
			if(model.isEditing() && column == 7 )
			{
				UShortDataType value6 = (UShortDataType)AbstractEquipmentDefinitionTable.this.getValueAt(row,6);
				if(value6.getData().equals("0"))
				{
					if(cellRendererComponent instanceof JComboBox)
					{
						JComboBox comboBox = (JComboBox)cellRendererComponent;
						comboBox.setSelectedIndex(-1);
						return comboBox;
					}
				}
			}
			return cellRendererComponent;
		}
	}
}
