/*
 * A Swing view that shows and edits a summary definition: a text field for the row-header label
 * above a fixed-column table whose columns are the definition's columns. A controller owns the
 * ColumnConfigTableModel, and add, remove and drag actions change the model through it. The view
 * then re-syncs view column positions with the model's stored column order, and the
 * reorderingColumns flag keeps those two directions from feeding back into each other. The edit,
 * save and cancel buttons switch the mode on the view, controller and edit panel, fire events,
 * then refresh which components are visible and editable. A shared multiline cell renderer and
 * editor grow the second row to fit wrapped text, and value-change events recolor the heading
 * field by validity and modification.
 */
package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.EditableNameDataTypeField;
import com.rennovio.framework.ui.component.type.FilteredTypeAndAttrField;
import com.rennovio.metasys.ui.component.AbstractDefinitionView;
import com.rennovio.metasys.ui.component.event.SummaryDefGetViewEvent;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds its panels into the inherited mainPanel, editModePanel and add/remove panel, and receives
 * value-change events through stateChanged.
 */
public class SummaryDefView extends AbstractDefinitionView
{

   private static final long   serialVersionUID    = 1L;

   /**
    * Created in setupTable, which init runs before any listener reads it.
    */
   private FixedColumnTablePane tablePane;
   private JPanel               tablePanel         = new JPanel(new BorderLayout());
   private JTextArea            headingInstructions = new JTextArea();
   private JTextArea            colInstructions    = new JTextArea();
   private DataTypeTextField    headingTextbox     = new DataTypeTextField();

   /**
    * Preferred heights of row 1 measured per view column by updateRowHeight; only the first seven
    * columns are recorded, and the largest entry sets the row height.
    */
   private int[]         rowHeights         = new int[7];

   private static int MIN_COLUMN_WIDTH = 50;


   /**
    * Owns the table model; column adds, removals and saves go through it, and setModel replaces
    * its model.
    */
   private ISummaryDefController controller;

   /**
    * Set while updateColumnDisplayOrder moves columns, so the columnMoved events those moves
    * trigger do not write view positions back into the model through updateColumnOrder.
    */
   private boolean           reorderingColumns   = false;
   /**
    * Stops resizeColumns from running again while it is already resizing.
    */
   private boolean           resizingColumns     = false;
   /**
    * Lets only the data table's first resize event call resizeColumns, once the table has a real
    * size.
    */
   private boolean           initialized         = false;
   /**
    * Records column adds, removals and moves since the last setModel; saveDefinition passes it to
    * the controller.
    */
   private boolean           columnChangesMade   = false;
   /**
    * Read by init for the instructions text and passed to the heading field, renderer and editor;
    * only the first constructor sets it.
    */
   public boolean         isConfigMode             = false;

   DataTypeCellEditor           dtCellEditor;
   DataTypeCellRenderer         dtCellRenderer;

   /**
    * Row sorter used to hide model rows through its row filter; setModel switches its model
    * together with the table's.
    */
   UnsortableTableFilter<TableModel> filter;

   /**
    * Maps a data type's UUID to the component that shows it, so updateColor can find the component
    * for a stateChanged source; in this code only the heading field is registered.
    */
   private HashMap<UUID, JComponent> dtUUIDToComponentMap = new HashMap<UUID, JComponent>();

   private static final Logger      logger              = LogManager.getLogger(SummaryDefView.class);

   private final int classId;

   /**
    * Background colors read from UIManager once when the class loads, for modified, invalid and
    * unmodified values.
    */
   private static Color       modColor            = UIManager.getColor("JCI.modifiedBackground");
   
   private static Color       invalidColor        = UIManager.getColor("JCI.invalidBackground");
   
   private static Color       unModColor          = UIManager.getColor("JCI.unmodifiedBackground");

   /**
    * Minimum height of every row: updateRowHeight never goes below it, and the renderer resets
    * other rows to it.
    */
   private static int DEFAULT_ROW_HEIGHT = 26;

   /**
    * Constructs a summary definition view for the specified class, with the
    * given instance ID.
    * 
    * @param name       The name of the summary definition.
    * @param viewId     The view ID of this summary definition view.
    * @param editable   Whether or not changes are allowed to be made.
    * @param classId    The class ID of the table.
    * @param isConfigMode If the user is in config mode.
    * @param instanceId The instance ID of the UI instance.
    */
   public SummaryDefView(String name, Integer classId, int viewId, boolean editable, boolean isConfigMode, int instanceId)
   {
      // The controller is built before isConfigMode is assigned, so only init and later calls see
      // the config-mode flag.
      super(name, viewId, editable, "", instanceId);

      this.classId = classId;

      // The controller receives the class id, view id and current edit mode, and owns the table
      // model that the view later reads.
      controller = new SummaryDefController(getReference(), classId, getViewId(), isInEditMode());
      this.isConfigMode = isConfigMode;

      init();
   }

   /**
    * Constructs a summary definition view for the specified class, with the
    * given instance ID.
    * 
    * @param name       The name of the summary definition.
    * @param classId    The class ID of the table.
    * @param viewId     The view ID of this summary definition view.
    * @param editable   Whether or not changes are allowed to be made.
    * @param instanceId The instance ID of the UI instance.
    */
   public SummaryDefView(String name, int classId, int viewId, boolean editable, int instanceId)
   {
      // This form leaves isConfigMode false, so init adds the drag-and-drop hint to the column
      // instructions.
      super(name, viewId, editable, "", instanceId);

      this.classId = classId;

      controller = new SummaryDefController(getReference(), classId, getViewId(), isInEditMode());

      init();
   }

   /**
    * Initializes the component's layout and other variables.
    */
   private void init()
   {
      // Order matters here: setupTable creates tablePane before any listener uses it, and
      // updateComponentsForEditMode runs only after the renderer and editor exist.
      add(editModePanel, BorderLayout.NORTH);

      JPanel headingPanel = new JPanel(new BorderLayout());
      JPanel columnsPanel = new JPanel(new BorderLayout());
      JPanel labelPanel   = new JPanel(new GridBagLayout());

      headingPanel.setBorder(new TitledBorder(LangStringResources.getString("summary.definition.rowheaders")));
      headingInstructions.setBackground(headingPanel.getBackground());
      headingInstructions.setEditable(false);
      headingInstructions.setWrapStyleWord(true);
      headingInstructions.setLineWrap(true);
      headingInstructions.setText(LangStringResources.getString("summary.definition.rowinstructions"));
      headingPanel.add(headingInstructions, BorderLayout.NORTH);

      //Populate the heading panel
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(5,1,1,1);
      constraints.gridwidth = 2;
      
      constraints.weightx = 0;
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.ipadx = 15;
      constraints.fill = GridBagConstraints.NONE;
      labelPanel.add(new JLabel(LangStringResources.getString("summary.definition.label")), constraints);
      
      // A placeholder string data type lets the heading field exist before a real model arrives;
      // setModel later replaces it with the model's row-header data type and swaps the listener
      // and map entry.
      Data temp = new Data();
      temp.setString("");

      headingTextbox.setDataType(DataTypeFactory.getDataType(temp), isInEditMode(),isConfigMode);
      // Registering for value changes and in the UUID map is what lets stateChanged recolor this
      // field.
      headingTextbox.getDataType().addValueChangeListener(this);
      dtUUIDToComponentMap.put(headingTextbox.getDataType().getUUID(), headingTextbox);
      
      headingTextbox.setBorder(BorderFactory.createEtchedBorder());
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      labelPanel.add(headingTextbox, constraints);
      headingPanel.add(labelPanel, BorderLayout.CENTER);

      //Set up the column panel
      columnsPanel.setBorder(new TitledBorder(LangStringResources.getString("summary.definition.columns")));
      colInstructions.setBackground(columnsPanel.getBackground());
      colInstructions.setEditable(false);
      colInstructions.setWrapStyleWord(true);
      colInstructions.setLineWrap(true);
      StringBuilder builder = new StringBuilder(LangStringResources.getString("summary.definition.colinstructions"));
      // Outside config mode a drag-and-drop hint follows the column instructions after a blank
      // line.
      if (!isConfigMode)
      {
         builder.append("\n\n");
         builder.append(LangStringResources.getString("summary.definition.draganddrop"));
      }
      colInstructions.setText(builder.toString());
      columnsPanel.add(colInstructions, BorderLayout.NORTH);
      
      initializeAddRemoveButtons(
            LangStringResources.getString("summary.definition.addcol"), 
            LangStringResources.getString("summary.definition.removecol"));
      
      // When the controller accepts the add, view columns are re-placed from the model order, the
      // last view column is selected as the new one, and widths are refit.
      addBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (controller.addColumn())
            {
               columnChangesMade = true;
               setBtnState();
               updateColumnDisplayOrder();
               // With four columns, for example, view index 3 is selected.
               int newColumn = tablePane.getDataTable().getColumnCount() - 1;
               tablePane.getDataTable().setColumnSelectionInterval(newColumn, newColumn);
               resizeColumns();
            }
         }
      });

      rmvBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            removeColumn();
         }
      });
      
      tablePanel.add(addRemovePanel, BorderLayout.NORTH);
      
      //Setup the table
      setupTable();
      tablePane.setBackground(columnsPanel.getBackground());
      tablePanel.add(tablePane);
      
      tablePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      columnsPanel.add(tablePanel, BorderLayout.CENTER);

      mainPanel.add(headingPanel, BorderLayout.NORTH);
      mainPanel.add(columnsPanel, BorderLayout.CENTER);

      tablePanel.setPreferredSize(new Dimension(150, 100));

      JScrollPane scrollPane = new JScrollPane(mainPanel);
      // Text areas wrap only once they have a width, so on each resize both instruction areas are
      // sized to the visible width minus the panel's side insets; the 10000 height leaves the
      // width as the only limit on wrapping.
      scrollPane.addComponentListener(new ComponentAdapter()
      {
         @Override
         public void componentResized(ComponentEvent e)
         {
            Dimension mainPaneSize = e.getComponent().getSize();

            Container headingContainer = headingTextbox.getParent();
            if (headingContainer != null)
            {
               // If the heading row's panel is wider than the scroll pane, its size is used
               // instead so the instructions match it.
               if ((headingContainer instanceof JPanel) && (mainPaneSize.width < headingContainer.getSize().width))
               {
                  mainPaneSize = headingContainer.getSize();
               }
            }

            int widthBorder = 0;

            Container labelContainer = headingInstructions.getParent();
            if (labelContainer != null)
            {
               if (labelContainer instanceof JPanel)
               {
                  Insets borderInsets = ((JPanel) labelContainer).getBorder().getBorderInsets(labelContainer);
                  Insets insets = ((JPanel) labelContainer).getInsets();

                  if (borderInsets != null)
                  {
                     widthBorder = borderInsets.left + borderInsets.right;
                  }
                  if (insets != null)
                  {
                     // When the panel insets are non-null they replace the border-only value; a
                     // Swing component's insets include its border's insets.
                     widthBorder = insets.left + insets.right;
                  }
               }
            }

            // Example: a 600-pixel scroll pane with left and right insets of 5 gives each text
            // area a width of 590.
            headingInstructions.setSize(mainPaneSize.width - widthBorder, 10000);
            colInstructions.setSize(mainPaneSize.width - widthBorder, 10000);
         }
      });
      scrollPane.setBorder(null);
      add(scrollPane, BorderLayout.CENTER);

      // Runs after setupTable, so the renderer and editor exist and receive the current edit and
      // config mode.
      updateComponentsForEditMode();

      addEditButtonListeners();
     
      /**
       * Event for deleting column using the delete button on the keyboard
       */
      tablePane.getDataTable().addKeyListener(new KeyAdapter()
      {

         @Override
         public void keyPressed(KeyEvent e)
         {

            // The Delete key removes the selected column through the same checks as the remove
            // button.
            if (e.getKeyCode() == KeyEvent.VK_DELETE)
            {
               removeColumn();
            }
         }

      });

      /**
       * Event added to call resizeColumns() on display of data table
       */
      tablePane.getDataTable().addComponentListener(new ComponentAdapter()
      {

         @Override
         public void componentResized(ComponentEvent e)
         {
            // Only the first resize of the data table calls resizeColumns; later resizes keep the
            // widths already set.
            if (initialized == false)
            {
               initialized = true;
               resizeColumns();
            }
         }
      });
      
      disableEditIfAuthorizationFails();
   }

   /**
    * Removes the selected view column through the controller, then re-places the remaining
    * columns. Nothing happens when no column is selected or the view is not editable, and the last
    * remaining column is kept, with an error box shown.
    */
   private void removeColumn()
   {
      int col = this.tablePane.getDataTable().getSelectedColumn();

      if (col == -1 || isViewEditable() == false)
      { return; }

      if (this.tablePane.getDataTable().getColumnCount() <= 1)
      {
         WizardUtil.displayErrorBox(this, LangStringResources.getString("summary.definition.removeerror"));
         return;
      }

      // The controller works on model indexes, so the view selection is converted first.
      if (controller.removeColumn(tablePane.getDataTable().convertColumnIndexToModel(col)))
      {
         columnChangesMade = true;
         resizeColumns();
      }
      // Button state and the new selection are set whether or not the controller removed the
      // column.
      setBtnState();
      // Selection moves to the column before the removed one, or to column 0: removing view column
      // 3 selects 2, while removing column 1 or 0 selects 0.
      if (col > 1)
      { tablePane.getDataTable().setColumnSelectionInterval(col - 1, col - 1); }
      else
      { tablePane.getDataTable().setColumnSelectionInterval(0, 0); }

      // Passing the removed view index shifts every target position after it down by one; the
      // resulting view positions are then stored back as the column order.
      updateColumnDisplayOrder(col);
      updateColumnOrder(); 
   }

   /**
    * Row sorter that does not allow sorting on any column.
    *
    */
   public class UnsortableTableFilter<M extends TableModel> extends TableRowSorter<M>
   {

      public UnsortableTableFilter()
      {
         this(null);
      }

      public UnsortableTableFilter(M m)
      {
         super();
         setModel(m);
      }

      /**
       * Returning false for every column keeps header clicks from sorting, so the sorter only
       * applies its row filter.
       */
      @Override
      public boolean isSortable(int column)
      {
         return false;
      }
   }
   
   /**
    * Builds the table pane on the controller's model and attaches the row-hiding sorter, the drop
    * targets, the column-model listener and the shared renderer and editor.
    */
   private void setupTable()
   {
      tablePane = new FixedColumnTablePane(controller.getModel());

      filter = new UnsortableTableFilter<TableModel>(controller.getModel());

      // Rows pass only by model index: rows 0, 1 and 2 are shown and every later model row is
      // hidden. A row with no values never enters the loop and is hidden as well. For example, a
      // five-row model shows rows 0 to 2.
      RowFilter<TableModel, Integer> rf = new RowFilter<TableModel, Integer>()
      {
         public boolean include(Entry<? extends TableModel, ? extends Integer> entry)
         {
            for (int i = entry.getValueCount() - 1; i >= 0; i--)
            {
               if ((int) entry.getIdentifier() < 3)
               {
                  return true;
               }
            }
            return false;
         }
      };
      filter.setRowFilter(rf);
      tablePane.setRowSorter(filter);
      
      tablePane.setModel(controller.getModel());  
      
      // Both the table body and its header accept drops, each with its own transfer handler
      // instance.
      tablePane.getDataTable().setDropTarget(new TableDropTarget(new SumDefTransferHandler()));
      tablePane.getDataTable().getTableHeader().setDropTarget(new TableDropTarget(new SumDefTransferHandler()));     
      
      // Column selection lets a whole column be chosen for removal and highlighted in the header.
      tablePane.getDataTable().setColumnSelectionAllowed(true);
      
      tablePane.getDataTable().getColumnModel().addColumnModelListener(new TableColumnModelListener()
      {

         public void columnSelectionChanged(ListSelectionEvent e)
         {
            setBtnState();
            int sel = tablePane.getDataTable().getSelectedColumn();

            TableCellRenderer renderer = tablePane.getDataTable().getTableHeader().getDefaultRenderer();

            // Only the fixed-column header renderer can highlight the selected column; any other
            // header renderer is left as it is.
            if (renderer instanceof FixedColumnTablePane.FixedColumnTableHeaderRenderer)
            {
               ((FixedColumnTablePane.FixedColumnTableHeaderRenderer) renderer).setSelectedColumn(sel);
            }
         }

         // Every move event marks the columns as changed, but only a real change of position
         // rewrites the stored order.
         public void columnMoved(TableColumnModelEvent e)
         {
            columnChangesMade = true;
            /**
             * Updates column order only when the column actually changed position.
             */
            if (e.getFromIndex() != e.getToIndex())
            {
               updateColumnOrder();
            }
         }

         public void columnMarginChanged(ChangeEvent e)
         {
         }

         public void columnRemoved(TableColumnModelEvent e)
         {
            // no-op
         }

         public void columnAdded(TableColumnModelEvent e)
         {
         }
      });

      tablePane.getDataTable().setRowHeight(DEFAULT_ROW_HEIGHT);

      tablePane.setMinColumnWidth(MIN_COLUMN_WIDTH);

      tablePane.getRowHeaderTable().setFont(UIManager.getFont("JCI.Bold"));

      
      // One renderer and one editor instance serve both the row-header table and the data table,
      // so their edit and config modes are set in one place.
      DefaultDTCRComponentMap dTCRComponentMap = new DefaultDTCRComponentMap();
      DefaultDTCEComponentMap dTCEComponentMap = new DefaultDTCEComponentMap();
      
      dtCellEditor = new MultilineCellEditor(dTCEComponentMap);
      dtCellRenderer = new MultilineCellRenderer(dTCRComponentMap);
      
      //All the JTables in the SummaryDefView's UI use the same cell renderer and editor instances.
      tablePane.getRowHeaderTable().setDefaultRenderer(Object.class, dtCellRenderer);
      tablePane.getRowHeaderTable().setDefaultEditor(Object.class, dtCellEditor);
      
      // The data table uses them for cells whose column class is DataType; the row header uses
      // them for cells of any class.
      tablePane.getDataTable().setDefaultRenderer(DataType.class, dtCellRenderer);
      tablePane.getDataTable().setDefaultEditor(DataType.class, dtCellEditor);

      tablePane.getViewport().setBackground(this.getBackground());
      tablePane.getRowHeader().setBackground(this.getBackground());
   }

   /**
    * Stores the current view position of each column as its column order in the model.
    */
   private void updateColumnOrder()
   {
      // Skipped while updateColumnDisplayOrder is moving columns, so the order being applied is
      // not overwritten partway through.
      if (reorderingColumns == false)
      {
         //Column 0 is not reordered.
         int colOrder;
         // Model column 0 keeps its order; each other column stores its view index plus one, so
         // model column 2 shown at view index 1 gets order 2.
         for (int i = 1; i < tablePane.getDataTable().getModel().getColumnCount(); i++)
         {
            colOrder = tablePane.getDataTable().convertColumnIndexToView(i);
            controller.getModel().setColumnOrder(i, colOrder + 1);
         }
      }
   }

   /**
    * Re-places columns with no removed position, since no target index exceeds Integer.MAX_VALUE.
    */
   private void updateColumnDisplayOrder()
   {
      updateColumnDisplayOrder(Integer.MAX_VALUE);
   }

   /**
    * Moves each shown model column to the view index given by its one-based stored order. A target
    * after the removed view index moves one place left: with deletedColumn 2, a stored order of 5
    * gives target 4, which is lowered to 3.
    */
   private void updateColumnDisplayOrder(int deletedColumn)
   {
      // The flag stops columnMoved from calling updateColumnOrder during these moves; the finally
      // block clears it even if a move throws.
      reorderingColumns = true;
      try
      {
         TableColumnModel columnModel = tablePane.getDataTable().getColumnModel();

         ColumnConfigTableModel headerModel = (ColumnConfigTableModel) tablePane.getDataTable().getModel();
         int viewColIdx; // current idx of col in table
         int targetColIdx; // idx that col should go to
         for (int modelColIdx = 0; modelColIdx < headerModel.getColumnCount(); modelColIdx++)
         {
            viewColIdx = tablePane.getDataTable().convertColumnIndexToView(modelColIdx);
            // A negative view index means the model column is not shown, so it is not moved.
            if (viewColIdx >= 0)
            {
               targetColIdx = headerModel.getColumnOrder(modelColIdx) - 1;
               if (targetColIdx > deletedColumn)
               {
                  -- targetColIdx; //adjust the target down one since we removed or dropped a column somewhere before the target
               }
               columnModel.moveColumn(viewColIdx, targetColIdx);
            }
         }
      }
      finally
      {
         reorderingColumns = false;
      }
   }

   /**
    * Shows the instructions and add/remove buttons only in edit mode, and passes the edit and
    * config modes to the heading field, table pane, renderer and editor.
    */
   private void updateComponentsForEditMode()
   {
      boolean editable = isInEditMode();

      headingInstructions.setVisible(editable);
      colInstructions.setVisible(editable);
      addRemovePanel.setVisible(editable);
      headingTextbox.setEditable(editable);
      // Outside edit mode the heading field loses its tooltip.
      if (editable == false)
         headingTextbox.setToolTipText(null);

      tablePane.setReorderingAllowed(editable);
      tablePane.setEditDataEnabled(editable);

      tablePane.setShowSelectedColumn(editable);

      if (dtCellRenderer != null)
      {
         dtCellRenderer.setEditMode(editable);
         dtCellRenderer.setConfigMode(isConfigMode);
      }

      if (dtCellEditor != null)
      {
         dtCellEditor.setEditMode(editable);
         dtCellEditor.setConfigMode(isConfigMode);
      }
   }

   private void setBtnState()
   {

      // With class id 699 the add button is disabled once the table has seven or more columns, so
      // six columns still allow one more; other classes have no limit here. The remove button is
      // enabled only while a column is selected.
      if (this.classId == 699 && tablePane.getDataTable().getColumnCount()>=7)
      {
         addBtn.setEnabled(false);
         addBtn.setToolTipText(LangStringResources.getString("summary.definition.add.disabledtooltip"));
      }
      else
      {
         addBtn.setEnabled(true);
         addBtn.setToolTipText(LangStringResources.getString("summary.definition.add.enabledtooltip"));
      }

      if (tablePane.getDataTable().getSelectedColumn() != -1)
      {
         rmvBtn.setEnabled(true);
         rmvBtn.setToolTipText(LangStringResources.getString("summary.definition.remove.enabledtooltip"));
      }
      else
      {
         rmvBtn.setEnabled(false);
         rmvBtn.setToolTipText(LangStringResources.getString("summary.definition.remove.disabledtooltip"));
      }
   }

   /**
    * Editor that passes the class id to type-and-attribute fields and, while row 1 of a name field
    * is being edited, measures the row height again on each text change.
    */
   private class MultilineCellEditor extends DataTypeCellEditor
   {
      private static final long   serialVersionUID = 3288037790993077682L;

      private JComponent curComponent  = null;
      /**
       * A single listener instance is reused, and each edit overwrites its table, row and column.
       */
      private TextListener textListener = new TextListener();

      public MultilineCellEditor(DataTypeCellEditorComponentMap editorComponentMap)
      {
         super(editorComponentMap);
      }

      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
         curComponent = (JComponent) super.getTableCellEditorComponent(table, value, isSelected, row, column);

         if (curComponent instanceof FilteredTypeAndAttrField)
         {
            ((FilteredTypeAndAttrField) curComponent).setClassId(classId);
         }

         if (curComponent instanceof EditableNameDataTypeField)
         {
            // Only DataType values in view row 1 get the listener, the same row that the renderer
            // grows.
            if ( value instanceof DataType && row == 1)
            {
               textListener.setTable(table);
               textListener.setColumn(column);
               textListener.setRow(row);
               ((EditableNameDataTypeField) curComponent).addDocumentListener(textListener);
            }
         }

         return curComponent;
      }

      public boolean stopCellEditing()
      {
         boolean ret = super.stopCellEditing();

         // The listener is detached once editing stops, so text changes no longer resize the row.
         if (curComponent instanceof EditableNameDataTypeField)
         {
            ((EditableNameDataTypeField) curComponent).removeDocumentListener(textListener);
         }

         return ret;
      }

      class TextListener implements DocumentListener
      {
         private JTable table;
         private int row;
         private int column;

         public TextListener()
         {
            super();
         }

         public void setTable(JTable table)
         {
            this.table = table;
         }

         public void setRow(int row)
         {
            this.row = row;
         }

         public void setColumn(int col)
         {
            this.column = col;
         }

         public void changedUpdate(DocumentEvent e)
         {
         }

         public void insertUpdate(DocumentEvent e)
         {
            // Insertions and removals both measure the editing component again at the stored cell;
            // attribute changes do nothing.
            updateRowHeight(table, row, column, curComponent);
         }

         public void removeUpdate(DocumentEvent e)
         {
            updateRowHeight(table, row, column, curComponent);
         }
      }
   }

   private class MultilineCellRenderer extends DataTypeCellRenderer
   {
      public MultilineCellRenderer(DataTypeCellRendererComponentMap rendererComponentMap)
      {
         super(rendererComponentMap);

         // Zeroes the outer view's rowHeights, so measurements start fresh when the renderer is
         // created.
         for (int i = 0; i < rowHeights.length; i++)
         {
            rowHeights[i] = 0;
         }
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         Component tempComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         if (tempComponent instanceof FilteredTypeAndAttrField)
         {
            ((FilteredTypeAndAttrField) tempComponent).setClassId(classId);
         }

         // Row 1 holding a DataType is measured and may grow; every other row is set back to
         // DEFAULT_ROW_HEIGHT when its height differs.
         if (value instanceof DataType && row == 1)
         {
            updateRowHeight(table, row, column, tempComponent);
         }
         else
         {
            if (table.getRowHeight(row) != DEFAULT_ROW_HEIGHT)
            {
               table.setRowHeight(row, DEFAULT_ROW_HEIGHT);
            }
         }
         return tempComponent;
      }
      
      /**
       * Colors the cell by state: invalid wins over modified, and an unmodified cell takes the
       * table background, or the alternate row color when the table is disabled.
       */
      public void updateRendererComponent(JComponent jc, JTable table, Object value, int row, int column, boolean isSelected)
      {
         // A value that is not a DataType throws ClassCastException on the cast; it is logged, and
         // the renderer component is returned as it is.
         try {

            jc.setFont(table.getFont());

            DataType dataType = (DataType) value;
            
            if (dataType.isValid() == false)  //handle invalid
            {
               jc.setBackground(invalidColor);
            }
            else if (dataType.isModified()) //handle modified
            {
               jc.setBackground(modColor);
            }
            else // else its good just render it as everything else
            {
               if (table.isEnabled())
               {
                  jc.setBackground(UIManager.getColor("Table.background"));
               }
               else
               {
                  jc.setBackground(UIManager.getColor("Table.alternateRowColor"));
               }
            }

            jc.setForeground( table.getForeground() );
         }
         catch (RuntimeException e)
         {
            logger.error("Error in update renderer component.", e);
         }
      }
   }

   private void updateRowHeight(JTable table, int row, int column, Component tempComponent)
   {
      // The row header shares the column slots and follows the data table's heights, so only the
      // data table is measured; otherwise the two would keep resizing each other.
      if (table != tablePane.getDataTable())
      {
         return;
      }
      TableColumnModel columnModel = table.getColumnModel();
      
      // The preferred size is saved so the component can be restored after measuring.
      Dimension d = tempComponent.getPreferredSize();
      // Setting the width to the column's width with a very large height makes the preferred
      // height read at that column width.
      tempComponent.setSize(columnModel.getColumn(column).getWidth(), 100000);

      // Only view columns 0 to 6 are recorded; wider tables still use the largest recorded height.
      if (column < rowHeights.length)
      {
         rowHeights[column] = tempComponent.getPreferredSize().height;
      }

      tempComponent.setSize(d);

      // Get the largest row height.
      int height = getMax(rowHeights);
      height = DEFAULT_ROW_HEIGHT > height ? DEFAULT_ROW_HEIGHT : height;

      // The row is resized only when its current height differs, which avoids setRowHeight on
      // every paint.
      if (table.getRowHeight(row) != height)
      {
         table.setRowHeight(row, height);
         // The fixed row-header table is then brought to the same row heights.
         tablePane.updateFixedColumnRowHeights();
      }
   }

   private int getMax(int[] rowHeightArray)
   {
      // Starting at -1 means an empty array returns -1; rowHeights always has seven entries here.
      int max = -1;

      for (int i = 0; i < rowHeightArray.length; i++)
      {
         max = Math.max(max, rowHeightArray[i]);
      }

      return max;
   }

   /**
    * Fits both tables' columns to their content, then spreads any spare width of the data table's
    * parent evenly over its columns.
    */
   private void resizeColumns()
   {

      if (resizingColumns == false)
      {
         resizingColumns = true;

         JTable frozenTable = tablePane.getRowHeaderTable();
         // Auto-resize is turned off so the table keeps the fitted widths instead of stretching
         // them.
         frozenTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         TableUtilities.sizeToFitTableColumn(frozenTable, true);

         // The row-header viewport takes the fitted table size, so the fixed column is as wide as
         // its content.
         if (frozenTable.getParent() instanceof JViewport)
         {
            ((JViewport) frozenTable.getParent()).setPreferredSize(frozenTable.getPreferredSize());
         }

         JTable mainTable = tablePane.getDataTable();

         if (mainTable != null)
         {
            mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableUtilities.sizeToFitTableColumn(mainTable, true);

            if (mainTable.getParent() != null)
            {
               int width = mainTable.getParent().getWidth();
               // Before layout the parent's width is 0, so its preferred width is used instead.
               if (width == 0)
               {
                  width = (int) mainTable.getParent().getPreferredSize().getWidth();
               }
               
               int totalWidth = width;
               int colCount = mainTable.getColumnCount();
               
               // A fixed 20 pixels are held back before the spare width is shared.
               totalWidth = totalWidth - 20;

               for (int i = 0; i < mainTable.getColumnCount(); i++)
               {
                  totalWidth -= mainTable.getColumnModel().getColumn(i).getPreferredWidth();
               }

               // Example: a parent width of 620 and preferred widths of 100, 150 and 150 leave
               // 200, so each column gains 66 and the remainder of the integer division is
               // dropped. With no spare width the fitted widths stay.
               if (totalWidth > 0)
               {
                  if (colCount > 0)
                  totalWidth = totalWidth / colCount;
                  for (int i = 0; i < mainTable.getColumnCount(); i++)
                  {
                     mainTable.getColumnModel().getColumn(i).setPreferredWidth(mainTable.getColumnModel().getColumn(i).getPreferredWidth() + totalWidth);
                  }
               }
            }
         }

         resizingColumns = false;

         revalidate();
         repaint();
      }
   }

   /**
    * Wires the edit, save and cancel buttons. Each sets the mode on the view, the edit panel and
    * the controller, fires an enter or exit event plus a get-view event, and refreshes the
    * components last so they see the new mode.
    */
   private void addEditButtonListeners()
   {
      editModePanel.addEditActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            setEditMode( true );

            controller.setEditMode(true);

            editModePanel.setEditMode(true);

            fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(SummaryDefView.this)));
            fireComponentChangedEvent(new SummaryDefGetViewEvent(SummaryDefView.this));
            updateComponentsForEditMode();
         }
         
      });

      editModePanel.addSaveActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         { 
        	 // A failed save returns early, leaving the view in edit mode with its changes.
        	 if(!saveDefinition())
        		return;
        	 
            setEditMode( false );

            editModePanel.setEditMode(false);

            controller.setEditMode(false);

            fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(SummaryDefView.this)));

            fireComponentChangedEvent(new SummaryDefGetViewEvent(SummaryDefView.this));

            updateComponentsForEditMode();            
         }
         
      });

      // Cancel leaves edit mode without calling saveDefinition.
      editModePanel.addCancelActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            setEditMode( false );
                
            editModePanel.setEditMode(false);

            controller.setEditMode(false);

            fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(SummaryDefView.this)));

            fireComponentChangedEvent(new SummaryDefGetViewEvent(SummaryDefView.this));

            updateComponentsForEditMode();
         }
         
      });

   }

   /**
    * Replaces the shown definition: the old model is prepared for deletion, and the heading field
    * is unhooked from its old data type, before the controller, table pane and sorter switch to
    * the new model.
    */
   public void setModel(ColumnConfigTableModel model)
   {
      controller.getModel().prepareForDelete();

      // Clean up old column config
      dtUUIDToComponentMap.remove(headingTextbox.getDataType().getUUID());
      headingTextbox.getDataType().removeValueChangeListener(this);
      
      controller.setModel(model);

      tablePane.setModel(model);
      filter.setModel(model);
      
      // The row-header data type is marked unmodified before binding, so a newly loaded label
      // shows the unmodified background.
      model.getRowHeaderDT().setModified(false);
      headingTextbox.setDataType(model.getRowHeaderDT(), isInEditMode(), isConfigMode);
      headingTextbox.getDataType().addValueChangeListener(SummaryDefView.this);
      
      headingTextbox.setBackground(unModColor);
      if (isInEditMode() == false) // no tool tip outside edit mode
         headingTextbox.setToolTipText(null);

      dtUUIDToComponentMap.put(headingTextbox.getDataType().getUUID(), headingTextbox);
      
      // Column changes are counted from this model onward.
      columnChangesMade = false;
      
      // Each data table column gets the shared renderer explicitly once the model has changed.
      for (int col = 0; col < tablePane.getDataTable().getColumnCount(); col++)
      {
         tablePane.getDataTable().getColumnModel().getColumn(col).setCellRenderer(dtCellRenderer);
      }

      // Widths and button state are recomputed for the new set of columns.
      resizeColumns();
     
      setBtnState();
   }

   public TableModel getModel()
   {
      return controller.getModel();
   }

   /**
    * Copies the heading text into the model only when its data type is modified, then lets the
    * controller save with two flags: whether the heading changed, and whether columns changed in
    * this view or in the controller's column definitions. The result decides whether the save
    * button leaves edit mode.
    */
   public boolean saveDefinition()
   {
      // Update the rowHeaderLbl only if it has changed.
      if (headingTextbox.getDataType().isModified())
      {
         controller.getModel().setRowHeaderLbl(headingTextbox.getText());
      }

      return controller.saveDefinition(headingTextbox.getDataType().isModified(), (columnChangesMade || controller.isColDefChangesMade()));
   }

   @Override
   public boolean prepareForDelete()
   {
      // Detaches the heading data type's validity listener; the method always returns true.
      headingTextbox.getDataType().removeValidityChangeListener(this);
      return true;
   }
   @Override
   protected EventObject GetViewEvent()
   {
      // Creates a new event on each call, with this view as its source.
      return new SummaryDefGetViewEvent(this);
   }

   @Override
   public Component getPrintableComponent()
   {
      // Only the main panel is printed, not the edit-mode panel or the scroll pane around it.
      return mainPanel;
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
      // Only DataType sources cause recoloring; other change events are ignored.
      if( e.getSource() instanceof DataType )
         updateColor( (DataType)e.getSource() );
   }
   
   /**
    * Looks up the component shown for the data type and sets its background: invalid first, then
    * modified, otherwise unmodified. Data types with no registered component are skipped.
    */
   private void updateColor( DataType dataType )
   {
      JComponent component = dtUUIDToComponentMap.get(dataType.getUUID());
      
      if(component == null) //DataType instance is not on the UI.
         return;

      component.setOpaque(true); //Set it opaque, otherwise it won't be able to set the color.
      
      if( dataType.isValid() == false )
      {
         component.setBackground(invalidColor);
      }
      else if( dataType.isModified() )
      {   
         component.setBackground(modColor);
      }
      else
      {
         component.setBackground(unModColor);
      }  
   }

   /**
    * Gives subclasses and classes in the same package the controller that owns the model.
    */
   protected ISummaryDefController getController()
   {
      return controller;
   }
   
}
