package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.table.LabelTextPropertyCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Presents a Command Item.
 */
public abstract class AbstractCommandItemView extends JPanel
    implements CommandItemView
{
    /**
     * Command Value JTable.
     */
    private JTable			  table	 		 = new JTable();

    /**
     * Command Value TableModel.
     */
    private CVItemModel    tableModel 	 	 = null;

    /**
     * DataTypeCellRendererComponentMap.
     */
    private DataTypeCellRendererComponentMap
                              rMap 			 = null;

    /**
     * DataTypeCellRenderer.
     */
    private DataTypeCellRenderer dtLCR		 = null;

    /**
     * DataTypeCellEditor
     */
    private DataTypeCellEditor dtLCE		 = null;

    /**
     * RadioButton Editor
     */
    private CommandRadioButtonEditor
                              rbEditor 		 = new CommandRadioButtonEditor();

    /**
     * Row height constant
     */
    private static final int  ROW_HEIGHT 	 = 28;

    /**
     * Renderer that never paints the focus state
     */
    private TableCellRenderer defaultRenderer = new NoFocusDefaultCellRenderer();

    /**
     * ListSelectionListener
     */
    private CommandItemListSelectionListener ciLSR
        = new CommandItemListSelectionListener();

    /**
     * Constructor.
     */
    public AbstractCommandItemView()
    {
        super();
        setLayout(new BorderLayout());
    }

    /**
     * @return JTable associated with this view.
     */
    protected JTable getTable()
    {
        return this.table;
    }

    /**
     * @return JRadioButton associated with this model.
     */
    public JRadioButton getJRadioButton()
    {
        // Row 0 column 0 is always the model's radio button.
        return (JRadioButton)tableModel.getValueAt(0, 0);
    }

    /**
     * @return true if this item is selected, otherwise false;
     */
    public boolean isSelected()
    {
        return tableModel.isSelected();
    }

    /**
     * @return CVItemModel associated with this view.
     */
    public CVItemModel getModel()
    {
        return this.tableModel;
    }

    /**
     * Set model for this view.
     */
    public void setModel(CVItemModel model)
    {
        // Renderer and editor maps come from the model so each model type controls how its
        // DataType cells look and edit.
        rMap  = model.getDefaultDTCRCMap();
        dtLCR = new DataTypeCellRenderer(rMap, false);
        dtLCR.setEditMode(true);

        dtLCE = new DataTypeCellEditor(model.getDefaultDTCECMap());

        this.tableModel = model;

        ListSelectionModel lsModel = getTable().getSelectionModel();
        lsModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsModel.addListSelectionListener(ciLSR);

        // The model must be set before the renderers below so widestCellInColumn can render real
        // rows.
        getTable().setModel(this.tableModel);

        //default renderer for Strings
        getTable().setDefaultRenderer(String.class, defaultRenderer);

        dtLCR.setDefaultRenderers(getTable());
        dtLCE.setDefaultEditors(getTable());

        getTable().setDefaultRenderer(
            LabelTextProperty.class, new LabelTextPropertyCellRenderer(false));

        getTable().setDefaultRenderer(
            JRadioButton.class, new CommandRadioButtonRenderer());

        //editor for the radio button column; selection itself is handled
        //by CommandItemListSelectionListener
        getTable().setDefaultEditor(
            JRadioButton.class, rbEditor);

        getTable().setRowHeight(ROW_HEIGHT);
        getTable().setShowGrid(false);
        getTable().setCellSelectionEnabled(false);

        //use the Container background color
        getTable().setBackground(getBackground());

        getTable().setOpaque(false);

        // Widths are measured once from the rows present now; rows added later, such as parameters
        // shown on selection, do not resize columns.
        resizeTableColumns();

        add(getTable(), BorderLayout.CENTER);
    }

    /**
     * Remove ListSelectionListener.
     */
    public void removeListSelectionListener()
    {
        getTable().getSelectionModel().removeListSelectionListener(ciLSR);
    }

    /**
     * Clean up resources.
     */
    public void cleanUp()
    {
        removeListSelectionListener();

        rMap = null;
        dtLCR = null;

        getTable().removeEditor();
        getTable().removeAll();
    }

    /**
     * @return this view as a component.
     */
    public Component getComponent()
    {
        return this;
    }

    /**
     * Resize table columns.
     */
    protected void resizeTableColumns()
    {
        TableColumnModel cModel = getTable().getColumnModel();
        TableColumn tc;

        for( int x = 0; x < cModel.getColumnCount(); x++ )
        {
            tc = cModel.getColumn(x);
            setColumnWidth(tc);
        }
    }

    /**
     * Resize a specified TableColumn.
     */
    private void setColumnWidth(TableColumn tc)
    {
        if( tc != null )
        {
            int colIndex = tc.getModelIndex();

            int colWidth = widestCellInColumn(colIndex);

            //add padding
            colWidth = colWidth + 5;
            tc.setMinWidth(colWidth);
            tc.setPreferredWidth(colWidth);
            tc.setWidth(colWidth);

            if( colIndex == 0 )
            {
                // The radio button column gets a fixed width so extra space goes to the other
                // columns.
                tc.setMaxWidth(colWidth); //do not resize JRadioButton column
            }
        }
    }

    /**
     * Find width of the widest cell in a column.
     */
    private int widestCellInColumn(int col)
    {
        int largestColWidth = 0;

        for( int row = 0; row < getTable().getRowCount(); row++ )
        {
            TableCellRenderer dtRender = getTable().getCellRenderer( row, col );
            Component c =
                dtRender.getTableCellRendererComponent(
                    getTable(), getTable().getValueAt(row, col), false, false, row, col );

            int prefWidth = c.getPreferredSize().width;
            largestColWidth = (prefWidth > largestColWidth) ? prefWidth : largestColWidth;
        }

        return largestColWidth;
    }

    /**
     * ListSelectionListener to handle when a command item view is selected.
     */
    private class CommandItemListSelectionListener implements ListSelectionListener
    {
        /**
         * ListSelectionListener's event.
         */
        public void valueChanged(ListSelectionEvent event)
        {
            // Only reacts during an adjusting event, such as a mouse press, so programmatic
            // selection changes do not reselect the item.
            if( event.getValueIsAdjusting() )
            {
                // Select the command item that caused the event
                getModel().setSelected(true);
            }
        }
    }

    /**
     * Renderer will not paint table cell as 'focus' state.
     */
    private class NoFocusDefaultCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * @return component within a table cell.
         */
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            // hasFocus is forced false so the focus border is never drawn.
            return super.getTableCellRendererComponent(
                table, value, isSelected, false, row, column);
        }
    }
}
