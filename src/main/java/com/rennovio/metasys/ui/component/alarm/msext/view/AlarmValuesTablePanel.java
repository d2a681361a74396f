/*
 * Builds a panel that shows an alarm-values JTable under a white header strip holding a row-count
 * label and a collapse/expand toggle. The table sits either in a scroll pane with vertical
 * scrolling only, or in a plain panel with its header stacked above it; for that plain layout the
 * constructor demands a DataTypeAccess. setModel makes the panel a listener of the installed
 * model, and the "Listof[n]" label is rewritten when whole rows are inserted or deleted. The
 * nested controller switches a CardLayout between open, close and empty cards from the
 * DataTypeAccess visibility flag, and currentPanelHeight combines that flag with row heights to
 * report the height the panel needs.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.table.TableUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A view to display the alarm values.  Wraps a table view with a header
 * showing the row count and a collapse button.
 */
public class AlarmValuesTablePanel extends JPanel implements TableModelListener
{
    /**
     * Loaded once and shared by every instance; openUpIcon goes on the button shown while the
     * values are hidden, closeUpIcon on the one shown while they are visible.
     */
    private static final Icon closeUpIcon = IconResources.getIcon("gov.collection.closeUpIcon");
    private static final Icon openUpIcon = IconResources.getIcon("gov.collection.openUpIcon");

    /**
     * initPanel assigns a fresh JTable before anything configures this one.
     */
    private JTable alarmValuesTable = new JTable();
    private JPanel headerPanel = new JPanel();
    private JLabel listOfLabel = new JLabel();
    private TableHeaderRenderer tableHeaderRenderer = new TableHeaderRenderer();
    /**
     * When false, the table goes into a plain panel with its header added by hand instead of into
     * a scroll pane.
     */
    private boolean useScrollPane = true;
    private DataTypeAccess dataTypeAccess = null;
    /**
     * Pixels removed from the table height for each row when the height is measured in edit mode.
     */
    private static final int EXCESS_HEIGHT_PER_ROW_IN_EDIT_MODE = 4;
    /**
     * Pixels added to the default row height so a combo-box cell editor fits inside a row.
     */
    private static final int TABLE_CELL_COMBO_BOX_HEIGHT_COMPENSATION = 6;

    /**
     * Created by the field initializer, so it already exists when the constructor calls hide() and
     * when createHeaderPanel adds its component.
     */
    private CollapseButtonController collapseButtonController = new CollapseButtonController();

    public AlarmValuesTablePanel(boolean useScrollPane, DataTypeAccess dataTypeAccess)
    {
        // The plain layout needs dataTypeAccess because currentPanelHeight and the collapse button
        // read and toggle its visibility flag.
        if (!useScrollPane && dataTypeAccess == null)
        {
            throw new IllegalArgumentException("Must provide dataTypeAccess reference for " +
                "GOV focus view");
        }

        // Starts on the empty card, so no toggle is visible until showCollapseButton(true) is
        // called.
        collapseButtonController.hide();
        this.dataTypeAccess = dataTypeAccess;
        this.useScrollPane = useScrollPane;
        initPanel();
    }

    private void initPanel()
    {
        collapseButtonController.getComponent().setPreferredSize(new Dimension(16, 20));

        setLayout(new BorderLayout());

        alarmValuesTable = new JTable();
        createHeaderPanel();
        JComponent tableContainer = createTableContainer();

        // Columns cannot be dragged, so view order stays the model order that the column-index
        // lookups rely on.
        alarmValuesTable.getTableHeader().setDefaultRenderer(tableHeaderRenderer);
        alarmValuesTable.getTableHeader().setReorderingAllowed(false);
        alarmValuesTable.setColumnSelectionAllowed(false);
        alarmValuesTable.setRowSelectionAllowed(true);
        // With a default row height of 16 pixels, each row becomes 22 pixels tall.
        alarmValuesTable.setRowHeight(alarmValuesTable.getRowHeight()
            + TABLE_CELL_COMBO_BOX_HEIGHT_COMPENSATION);

        add(headerPanel, BorderLayout.NORTH);
        add(tableContainer, BorderLayout.CENTER);
    }

    private JComponent createTableContainer()
    {
        JComponent tableContainer = null;
        if (useScrollPane)
        {
            // No horizontal scroll bar ever appears; only the vertical one shows, and only when
            // the rows overflow.
            tableContainer = new JScrollPane(alarmValuesTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        else
        {
            tableContainer = new JPanel(new BorderLayout());
            // Outside a scroll pane the JTable header is not placed automatically, so it is added
            // above the table here.
            tableContainer.add(alarmValuesTable.getTableHeader(), BorderLayout.NORTH);
            tableContainer.add(alarmValuesTable, BorderLayout.CENTER);
        }
        return tableContainer;
    }

    /**
     * Starts from the header strip's preferred height plus one pixel; rows count only when the
     * values are visible or the toggle is hidden. Example in edit mode: strip 20, three rows of 22
     * (66), table header 18 gives 66 - 3*4 = 54, then 54 + 18 + 21 = 93. When collapsed, or with
     * no rows, the result is just 21.
     */
    public int currentPanelHeight(boolean inEditMode)
    {
        int tableHeight = 0;
        int headerHeight = 0;
        int listOfHeaderHeight = headerPanel.getPreferredSize().height;

        listOfHeaderHeight++;

        // While collapsed with the toggle showing, tableHeight stays 0 and only the strip height
        // is returned.
        if (dataTypeAccess.isDTVisible() || collapseButtonController.isHidden())
        {
            tableHeight = TableUtilities.getTableRowsTotalHeight(alarmValuesTable);

            if (tableHeight > 0)
            {
                // if there isn't enough room to show all of the rows
                // then the table extends from the desired top of the panel
                // to the bottom of the view area.  So we only need to give
                // the view our updated top.
                headerHeight = alarmValuesTable.getTableHeader().getHeight();
                // Outside edit mode the whole panel's preferred height is returned, which under
                // BorderLayout already covers the strip, the table header and the rows.
                if (!inEditMode) return getPreferredSize().height;
                else
                {
                    // For combo box table cells to fit entirely in their row
                    // heights, we must make the rows taller.  But the table rows
                    // are flat lines at the bottom of each row.  Our table list
                    // box doesn't look right if it's too tall, so we must remove
                    // the height required for this flat line at the bottom of each
                    // table row.
                    tableHeight -= EXCESS_HEIGHT_PER_ROW_IN_EDIT_MODE * alarmValuesTable.getRowCount();
                }
            }
        }

        return (tableHeight + headerHeight + listOfHeaderHeight);
    }

    /**
     * Update the label which lists the number of items in the list.
     * 
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e)
    {
        // Cell updates leave the row count unchanged, so only row inserts and deletes refresh the
        // label.
        if (isRowEvent(e))
        {
            updateListOfLabel();
        }
    }

    private void updateListOfLabel()
    {
        // Three rows give the text "Listof[3]".
        StringBuffer listOfText = new StringBuffer("Listof[").append(
            String.valueOf(alarmValuesTable.getRowCount())).append("]");
        listOfLabel.setText(listOfText.toString());
    }
    
    /**
     * Does this event report that whole rows were added or removed?
     */
    private boolean isRowEvent(TableModelEvent event)
    {
        // The event must also span every column; an insert or delete limited to one column returns
        // false.
        return (event.getType() == TableModelEvent.INSERT ||
                event.getType() == TableModelEvent.DELETE) &&
                event.getColumn() == TableModelEvent.ALL_COLUMNS;
    }
    
    public void showCollapseButton(boolean show)
    {
        if (show) collapseButtonController.show();
        else collapseButtonController.hide();
    }

    /**
     * Helper class for managing state of button that lets the user expand/collapse the 
     * alarm values table.
     */
    private class CollapseButtonController
    {
        /**
         * Card names under which the three components are registered in the CardLayout.
         */
        private static final String OPEN_BUTTON = "open";
        private static final String CLOSE_BUTTON = "close";
        private static final String EMPTY_PANEL = "emptyPanel";

        private JButton openButton;
        private JButton closeButton;
        private JPanel emptyPanel;
        private JPanel cards;
        /**
         * True while hide() forces the empty card; show() clears it so the card follows the
         * visibility flag again.
         */
        private boolean hidden = false;

        private ActionListener buttonListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The flag is flipped first so that show() picks the card for the new state, then
                // the parent's cell editing is stopped.
                dataTypeAccess.setDTVisible(!dataTypeAccess.isDTVisible());
                show();
                dataTypeAccess.stopParentCellEditing();
            }
        };

        public CollapseButtonController()
        {
            openButton = new JButton();
            closeButton = new JButton();
            emptyPanel = new JPanel();
            emptyPanel.setBackground(Color.WHITE);

            openButton.setIcon(openUpIcon);
            closeButton.setIcon(closeUpIcon);
            openButton.addActionListener(buttonListener);
            closeButton.addActionListener(buttonListener);

            // this panel will manage visibility of expand/collapse states.
            cards = new JPanel(new CardLayout());
            // CardLayout starts on the first card added, the open button, until the panel's
            // constructor switches to the empty card.
            cards.add(openButton, OPEN_BUTTON);
            cards.add(closeButton, CLOSE_BUTTON);
            cards.add(emptyPanel, EMPTY_PANEL);
        }

        public void hide()
        {
            hidden = true;
            selectCard(EMPTY_PANEL);
        }

        public void show()
        {
            hidden = false;
            selectCard(cardIdForVisibility());
        }

        public boolean isHidden()
        {
            return hidden;
        }

        private String cardIdForVisibility()
        {
            // With no DataTypeAccess there is no flag to reflect, so the empty card is chosen even
            // after show().
            if (dataTypeAccess == null) return EMPTY_PANEL;
            return dataTypeAccess.isDTVisible() ? CLOSE_BUTTON : OPEN_BUTTON;
        }

        public JComponent getComponent()
        {
            return cards;
        }

        private void selectCard(String cardId)
        {
            ((CardLayout) cards.getLayout()).show(cards, cardId);
        }
    }

    private void createHeaderPanel()
    {
        headerPanel.setLayout(new BorderLayout());
        headerPanel.setMinimumSize(new Dimension(200, 20));
        // The toggle sits at the right edge and the row-count label fills the rest of the strip.
        headerPanel.add(collapseButtonController.getComponent(), BorderLayout.EAST);
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(listOfLabel, BorderLayout.CENTER);
    }

    public void setModel(TableModel model)
    {
        // Unregistering from the old model stops its row events from rewriting this panel's label.
        if (alarmValuesTable.getModel() != null){
            alarmValuesTable.getModel().removeTableModelListener(this);
        }

        alarmValuesTable.setModel(model);

        // The listener is added to the table's current model, and the label is refreshed at once
        // so the count matches the new model before any event arrives.
        alarmValuesTable.getModel().addTableModelListener(this);
        updateListOfLabel();
    }

    public void setSelectionModel(ListSelectionModel selectionModel)
    {
        alarmValuesTable.setSelectionModel(selectionModel);
    }

    public TableColumnModel getColumnModel()
    {
        return alarmValuesTable.getColumnModel();
    }

    public void setCellSelectionEnabled(boolean selected)
    {
        alarmValuesTable.setCellSelectionEnabled(selected);
    }

    public void setDefaultEditor(Class type, TableCellEditor editor)
    {
        alarmValuesTable.setDefaultEditor(type, editor);
    }

    public void setDefaultRenderer(Class type, TableCellRenderer renderer)
    {
        alarmValuesTable.setDefaultRenderer(type, renderer);
    }

    public void setRowSelectionAllowed(boolean allowed)
    {
        alarmValuesTable.setRowSelectionAllowed(allowed);
    }

    /**
     * Renders header cells centred, in the header's own colours, with a raised bevel border.
     */
    private class TableHeaderRenderer extends DefaultTableCellRenderer
    {
        private Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();

        public TableHeaderRenderer()
        {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {

            if (table != null)
            {
                JTableHeader header = table.getTableHeader();

                if (header != null)
                {
                    // Hide a header title that is only a dot
                    if (".".equals(value))
                    {
                        // A title of "." is painted in the header's background colour, so the
                        // column keeps a header cell that shows nothing.
                        setForeground(header.getBackground());
                    }
                    else
                    {
                        setForeground(header.getForeground());
                    }

                    setBackground(header.getBackground());
                }
            }

            // A null title is drawn as empty text.
            setText((value == null) ? "" : value.toString());
            setBorder(raisedBevelBorder);
            return this;
        }

        /**
         * @see java.awt.Component#getName()
         */
        @Override
        public String getName() {
            String name = super.getName();
            // Falls back to a fixed name when none has been set.
            return name == null ? "TableHeader.renderer" : name;
        }
    }

    public Component getAlarmValuesTable()
    {
        return alarmValuesTable;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#setBackground(java.awt.Color)
     */
    @Override
    public void setBackground(Color backgroundColor)
    {
        super.setBackground(backgroundColor);
        if (alarmValuesTable != null){
            alarmValuesTable.setBackground(backgroundColor);
        }
    }

    public void scheduleRepaint()
    {
        // The strip is laid out again first, then the whole panel, so label or card changes that
        // alter sizes are picked up before repainting.
        headerPanel.revalidate();
        headerPanel.repaint();
        revalidate();
        repaint();
    }
}
