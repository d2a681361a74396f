package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.INavNodeAddable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.NavNodeDropTargetTargetListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ItemsCard extends JPanel implements INavNodeAddable
{
  // Table column constants
  private static final int ITEM_NAME_COLUMN = 0;
  private static final int ATTRIBUTE_COLUMN = 1;
  private static final int STATUS_LOG_COLUMN = 2;

  private CustomTableModel model; // the table model
  private JTable table; //the table itself
  private boolean isDirty = false;
  private JPopupMenu eventPop;
  private Deck parentRef = null; // ref to the deck - hence the view container... e.g. the parent editor's schedule view
  private static final Logger logger = LogManager.getLogger(ItemsCard.class);
  private boolean editMode = false;
  private JButton addButton;
  private JButton removeButton;
  private JLabel infoLabel;
  // a single runnable is reused for all add operations
  private final AddItemRunnable addItemRunnable = new AddItemRunnable();
  private static Icon addIcon = IconResources.getIcon("scheduleview.add");
  private static Icon removeIcon = IconResources.getIcon("scheduleview.remove");
  private TableColumn statusLogColumn;
  // Used to indicate whether the status log column should be shown.
  // This variable is used to work around the issue of how to show or hide columns in a table.
  // Hidding and showing columns can only be done in setEditMode() and displayStatusLoglColumn().
  // In order for these columns to get hidden or shown the setShowStatusLogColumn() must be called first.
  private boolean showStatusLogColumn = false;

  // let this table disabled if the schedule does not deal with schedule object but classic scheduel index.
  private boolean isArrayIndex = false;

  /**
   * Construct the panel.
   */
  public ItemsCard(Deck parent)
  {
    parentRef = parent;
    try
    {
      jbInit();
    } catch (Exception ex)
    {
      logger.error(ex);
    }
  }

  /**
   * Construct contents of the panel.
   */
  private void jbInit() throws Exception
  {
    // to add items
    addButton = BaseComponentFactorySingleton.instance().createJciButton();
    addButton.setIcon(addIcon);
    addButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {
        addItem();
      }
    });

    // to delete items
    removeButton = BaseComponentFactorySingleton.instance().createJciButton();
    removeButton.setIcon(removeIcon);
    removeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {
        removeItem();
      }
    });
    removeButton.setEnabled(false);

    infoLabel = new JLabel();
    model = new CustomTableModel();
    table = new JTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(483, 254));

    table.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        // Select the row the mouse was pointing to
        // so the user can use the right click menu
        // to perform actions.
        if (editMode && SwingUtilities.isRightMouseButton(e))
        {
          // Right-clicking in edit mode first moves the selection to the clicked cell. The popup
          // acts on the selected row, so it targets what was clicked.
          int row = table.rowAtPoint(e.getPoint());
          int col = table.columnAtPoint(e.getPoint());
          table.changeSelection(row, col,
                                e.isControlDown(), e.isShiftDown());
        }

        handlePopupMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e)
      {
        handlePopupMenu(e);
      }

      protected void handlePopupMenu(MouseEvent e)
      {
        // The popup trigger arrives on press on some platforms and on release on others, so both
        // handlers check it.
        if (editMode && e.isPopupTrigger() && !table.getSelectionModel().isSelectionEmpty())
        {
          eventPop.show(table, e.getX(), e.getY());
        }
      }
    });

    table.addMouseMotionListener(new MouseMotionAdapter()
    {
      @Override
      public void mouseMoved(MouseEvent e)
      {
        Point p = new Point(e.getX(), e.getY());
        int col = table.columnAtPoint(p);
        String toolTipText = null;

        if (col == ITEM_NAME_COLUMN)
        {
          int row = table.rowAtPoint(p);
          if (row >= 0)
          {
            Object tmp = model.getRow(row);
            // Assumes every model row is a SchedulePropRef; the tooltip shows the full reference
            // behind the displayed name.
            toolTipText = ((SchedulePropRef) tmp).getReference();
          }
        }
        table.setToolTipText(toolTipText);
      }

      @Override
      public void mouseDragged(MouseEvent e)
      {
        // user dragged the mouse so cancel editing
        stopEditing();
      }
    });

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        if (e.getValueIsAdjusting())
        {
          return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty())
        {
          // no rows are selected
          removeButton.setEnabled(false);
        }
        else
        {
          removeButton.setEnabled(true);
        }
      }
    });

    table.setRowHeight(20);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
    table.getTableHeader().setReorderingAllowed(false);
    table.setOpaque(true);

    // we also need to set the header font to bold (it is normally plain)
    Font f = table.getTableHeader().getFont();
    table.getTableHeader().setFont(f.deriveFont(Font.BOLD));

    // Set Cell renderers and editors
    table.getColumnModel().getColumn(ITEM_NAME_COLUMN).setCellRenderer(new ItemNameRenderer());
    table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).setCellRenderer(new AttributeRenderer());
    table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).setCellEditor(new AttributeEditor());
    table.setFillsViewportHeight(true);

    // Setup POP MENU for the table
    // pop table
    JMenuItem keyItemMenuItem = new JMenuItem();
    keyItemMenuItem.setText(LangStringResources.getString("schedule.MakeKeyObj"));
    JMenuItem removeObjectMenuItem = new JMenuItem();
    removeObjectMenuItem.setText(LangStringResources.getString("schedule.RemoveObj"));
    keyItemMenuItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        setKeyItem();
      }
    });
    removeObjectMenuItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        removeItem();
      }
    });
    eventPop = new JPopupMenu("");
    eventPop.add(keyItemMenuItem);
    eventPop.add(removeObjectMenuItem);
    add(eventPop);

    // The null layout places the components with the fixed bounds set below.
    JPanel mainTablePanel = new JPanel(null);
    mainTablePanel.setMinimumSize(new Dimension(520, 250));
    mainTablePanel.setPreferredSize(new Dimension(520, 250));

    // Add all the components to this panel
    mainTablePanel.add(addButton);
    mainTablePanel.add(removeButton);
    mainTablePanel.add(infoLabel);
    mainTablePanel.add(scrollPane);

    addButton.setBounds(new Rectangle(20, 0, 20, 20));
    removeButton.setBounds(new Rectangle(45, 0, 20, 20));
    infoLabel.setBounds(new Rectangle(70, 0, 400, 20));
    scrollPane.setBounds(new Rectangle(20, 30, 480, 220));

    // Place the table panel in the top left corner and fill the rest
    // of the row with an empty label.
    this.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 0, 50, 0);
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.01;
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    this.add(mainTablePanel, constraints);
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER; //end row            
    this.add(new JLabel(" "), constraints);

    addButton.setToolTipText(LangStringResources.getString("schedule.ItemsAddButton"));
    removeButton.setToolTipText(LangStringResources.getString("schedule.ItemsRemoveButton"));
    table.setToolTipText(LangStringResources.getString("schedule.ItemsTableTip"));

    // The drop target is created inactive and turned on only by setEditMode(true).
    dropTarget = new DropTarget(table, new NavNodeDropTargetTargetListener(this));
    dropTarget.setActive(false);
  }
  private DropTarget dropTarget;

  public int getRefListSize()
  {
    return model.getRowCount();
  }

  /**
   * This method can be used to initialize the items card table
   *
   * @param refs The list of Scheduled References
   */
  public void setRefsList(ArrayList<SchedulePropRef> refs)
  {
    // A null list installs a fresh empty list and skips the status log column update.
    if (refs == null)
    {
      logger.debug("There are no items in the schedule.");
      model.setData(new ArrayList<SchedulePropRef>());
      return;
    }
    // The caller's list is stored, not copied, so later changes on either side are shared.
    model.setData(refs);

    // show the status log column if possible
    displayStatusLogColumn();
  }

  /**
   * @return The list of SchedulePropRefs
   */
  public ArrayList<SchedulePropRef> getRefsList()
  {
    // Returns the live backing list, not a copy.
    return model.getData();
  }

  /**
   * @return true if the data in the table has been modified
   */
  public boolean isDirty()
  {
    return isDirty;
  }

  /**
   * Stops any editing that is occurring.
   */
  private void stopEditing()
  {
    if (table.isEditing())
    {
      table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).getCellEditor().stopCellEditing();
    }
  }

  /**
   * Sets the edit mode
   *
   * @param mode true or false
   */
  public void setEditMode(boolean mode)
  {
    // Repeated calls with the same mode do nothing, so selection and in-progress edits survive
    // them.
    if (editMode == mode)
    {
      return;
    }
    editMode = mode;
    stopEditing();
    table.clearSelection();
    displayStatusLogColumn();
    // Drops from the navigation tree are accepted only in edit mode.
    dropTarget.setActive(mode);
  }

  /**
   * @param isArrayIndex true if in array index mode, false else. Default is false.
   */
  public void setIsArrayIndex(boolean isArrayIndex)
  {
    this.isArrayIndex = isArrayIndex;
  }

  public void setShowStatusLogColumn(boolean b)
  {
    showStatusLogColumn = b;
  }

  /**
   * Show or hide the status log column if possible
   */
  public void displayStatusLogColumn()
  {
    // The column is shown only outside edit mode, outside config service mode, and when
    // setShowStatusLogColumn(true) was called earlier. The removed TableColumn is kept in
    // statusLogColumn so it can be added back later.
    if (!editMode && !MetasysProperties.serviceModeIsConfig() && showStatusLogColumn)
    {
      // show status log column
      if (table.getColumnModel().getColumnCount() == STATUS_LOG_COLUMN && showStatusLogColumn)
      {
        table.addColumn(statusLogColumn);
      }
    }
    else
    {
      // Set the status log column
      if (table.getColumnModel().getColumnCount() > STATUS_LOG_COLUMN)
      {
        statusLogColumn = table.getColumnModel().getColumn(STATUS_LOG_COLUMN);
        table.removeColumn(statusLogColumn);
      }
    }
  }

  /**
   * Inner class to handle displaying the item name column.
   */
  private class ItemNameRenderer extends JLabel implements TableCellRenderer
  {
    private final Icon keyIcon = IconResources.getIcon("security.key");
    private final Icon noIcon = IconResources.getIcon("schedule.transparent");

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
      if (column == ITEM_NAME_COLUMN && value != null)
      {
        // Don't forget to reset the icon so it won't compound itself
        setIcon(model.isKeyRow(row) ? keyIcon : noIcon);

        // the text of the item
        setText(value.toString());

        // Set up the colors
        if (isSelected)
        {
          setForeground(table.getSelectionForeground());
          setBackground(table.getSelectionBackground());
        }
        else
        {
          setForeground(table.getForeground());
          setBackground(table.getBackground());
        }
        setOpaque(true);
      }
      return this;
    }
  }

  /**
   * Inner class to handle displaying an attribute name in the
   * attribute table column. It creates a panel with a label and a
   * button; the button is only visible in edit mode when not in array
   * index mode.
   *
   * @see AttributeEditor
   */
  private class AttributeRenderer implements TableCellRenderer
  {
    private JPanel panel = new JPanel(new BorderLayout());
    private JButton button = new JButton(LangStringResources.getString("ButtonTextField.dots"));
    private JLabel label;

    public AttributeRenderer()
    {
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setPreferredSize(new Dimension(20, 18));
      label = new JLabel();
      panel.add(label, BorderLayout.CENTER);
      panel.add(button, BorderLayout.EAST);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row,
            int column)
    {
      if (column == ATTRIBUTE_COLUMN && value != null)
      {
        label.setText(value.toString());
        // The dots button shows only when the attribute can actually be changed.
        button.setVisible(editMode && !isArrayIndex);
        if (isSelected)
        {
          label.setForeground(table.getSelectionForeground());
          label.setBackground(table.getSelectionBackground());
          panel.setBackground(table.getSelectionBackground());
        }
        else
        {
          label.setForeground(table.getForeground());
          label.setBackground(table.getBackground());
          panel.setBackground(table.getBackground());
        }
        panel.setOpaque(true);
      }
      return panel;
    }
  }

  /**
   * Inner class used for editing an attribute.
   *
   * @see AttributeRenderer
   */
  private class AttributeEditor extends AbstractCellEditor implements TableCellEditor
  {
    private JPanel panel = new JPanel(new BorderLayout());
    private JButton button;
    private JLabel label = new JLabel();
    private int row, col;

    /**
     * Constructor
     */
    public AttributeEditor()
    {

      button = new JButton(LangStringResources.getString("ButtonTextField.dots"));
      button.setToolTipText(LangStringResources.getString("schedule.ChangeAttributeTip"));
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setPreferredSize(new Dimension(20, 18));
      button.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // The edit ends before any dialogs open. The chosen value is written straight to the
          // model below, not through getCellEditorValue.
          fireEditingStopped();
          Object[] options =
          {
            LangStringResources.getString("schedule.Select"),
            LangStringResources.getString("schedule.Cancel")};
          final String permissionMessage = LangStringResources.getString("security.ui.nomodifyscheduledattribute");
          final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");
          SchedulePropRef tmp = (SchedulePropRef) model.getRow(row);

          // ensure we have type information and that property can be modified.
          boolean exists = false;
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try
          {
            // Existence is recorded first, but the permission check runs before it is tested. A
            // missing item can therefore show the no-permission dialog instead of the not-found
            // one.
            exists = tmp.loadTypeAndCatagory();
            if (!tmp.isModifiable())
            {
              JOptionPane.showConfirmDialog(null,
                                            MessageFormat.format(permissionMessage, tmp.getItemName()),
                                            NO_PERMISSION_TITLE,
                                            JOptionPane.OK_CANCEL_OPTION);
              return;
            }
            tmp.updateClassId();
          }
          finally
          {
            // The wait cursor is reset even on the early return after the permission dialog.
            setCursor(null);
          }
          if (!exists)
          {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("schedule.ItemDoesNotExist"));
            return;
          }

          String oldAttrName = ((String) model.getValueAt(row, col));
          // get the scheduled attributes if possible
          String attributes[] = null;
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try
          {
            attributes = tmp.getScheduleAttributes(false);
          }
          finally
          {
            setCursor(null);
          }
          JList attrList = new JList(attributes);
          attrList.setSelectedValue(oldAttrName, true);

          JScrollPane scrollPane = new JScrollPane(attrList);
          if (JOptionPane.showOptionDialog(null, scrollPane,
                                           LangStringResources.getString("Wizard.SelectAttr"),
                                           JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                                           options, options[0]) == JOptionPane.YES_OPTION)
          {
            // update the attribute name in the model
            if (tmp.isMaster() && JOptionPane.showConfirmDialog(null,
                                                                LangStringResources.getString("schedule.KeyAttrWarn"),
                                                                LangStringResources.getString("schedule.KeyAttrTitle"),
                                                                JOptionPane.OK_CANCEL_OPTION)
                    != JOptionPane.YES_OPTION)
            {
              return;
            }

            // If we get here just update it.
            if (attrList.getSelectedValue() == null)
            {
              return;
            }
            model.setValueAt(attrList.getSelectedValue(), row, col);
            setDirty(true);

            // update schedule property if needed
            if (tmp.isMaster())
            {
              tmp.loadCaptions();
              updateParentCaptions(tmp);
            }
          }

        }
      });

      panel.add(label, BorderLayout.CENTER);
      panel.add(button, BorderLayout.EAST);
    }

    @Override
    public Object getCellEditorValue()
    {
      return label.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int col)
    {
      if (col == ATTRIBUTE_COLUMN && value != null)
      {
        this.row = row;
        this.col = col;
        label.setText(value.toString());
        label.setForeground(table.getSelectionForeground());
        label.setBackground(table.getSelectionBackground());
        panel.setBackground(table.getSelectionBackground());
        panel.setOpaque(true);
      }
      return panel;
    }

    @Override
    public boolean isCellEditable(EventObject e)
    {
      return editMode && !isArrayIndex;
    }
  }

  /**
   * Enables or disables the add button and the table. In array index mode
   * they are always disabled and, in edit mode, a read-only note is shown.
   *
   * @param bln true to enable
   */
  @Override
  public void setEnabled(boolean bln)
  {
    String msg = "";
    // Array index mode forces everything disabled whatever is requested. The read-only note
    // appears only while editing.
    if (isArrayIndex)
    {
      bln = false;
      if (editMode)
      {
        msg = LangStringResources.getString("schedule.ItemsReadOnly");
      }
    }
    infoLabel.setText(msg);
    addButton.setEnabled(bln);
    table.setEnabled(bln);
  }

  /**
   * Method used to start adding an item to the items table
   */
  private void addItem()
  {
    // first stop any editing in case the user didn't press enter when
    // editing an attribute.
    stopEditing();

    // Create a new node selection dialog
    String reference = null;

    if (MetasysProperties.serviceModeIsConfig())
    {
      reference = DomainObjectUtilities.getSiteReference(this.parentRef.getParentView().getReference());
    }

    ObjectRefSelectionPane pane = (ObjectRefSelectionPane) MetasysComponentFactory.instance()
            .createObjectRefSelectionPane(reference);

    // We don't want the clear button since it is used to set a null selection and we are doing lots
    // of selections
    pane.showClearButtonOnDialog(false);

    // allow multiple selections
    NavNode[] nodes;
    if ((nodes = pane.showNonFilteredMultipleObjectSelectionDialog(true)) == null
            || nodes.length <= 0 || nodes[0] == null)
    {
      return;
    }
    add(nodes);
  }

  @Override
  public void add(NavNode[] nav)
  {
    // Adding to an empty schedule that already has events makes the first new item the key item,
    // which can change how those events are read, so the user must confirm first.
    if (model.isEmpty() && parentRef.getParentView().hasScheduledEvents())
    {
      String message = LangStringResources.getString("schedule.AddKeyObjTitle");
      if (JOptionPane.showConfirmDialog(this, LangStringResources.getString("schedule.AddKeyObjWarn"),
                                        message, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
      {
        return;
      }
    }

    // The card is marked dirty before any item is actually added. It stays dirty even if every
    // item is later skipped or cancelled.
    setDirty(true);

    // run the thread that adds the items
    addItemRunnable.setNavNodes(nav);
    Thread t = new Thread(addItemRunnable);
    t.start();
  }

  /**
   * Method used to start remove an object from the items table.
   */
  private void removeItem()
  {
    // first stop the editing in case the user didn't press enter.
    stopEditing();

    // make sure the user has actually selected something
    int selectedRow = table.getSelectedRow();
    if (selectedRow < 0)
    {
      JOptionPane.showMessageDialog(this,
                                    LangStringResources.getString("schedule.SelectAnObject"),
                                    LangStringResources.getString("schedule.SelectAnObjectTitle"),
                                    JOptionPane.OK_OPTION);
      return; // remove nothing was selected
    }

    // check for special cases before removing
    int rtnCode = JOptionPane.YES_OPTION;
    // Removing the only row, or row 0 (the key item), needs confirmation. Any other row is removed
    // without asking.
    if (model.getRowCount() <= 1)
    {
      rtnCode = JOptionPane.showConfirmDialog(this,
                                              LangStringResources.getString("schedule.RemoveLastObjWarn"),
                                              LangStringResources.getString("schedule.RemoveLastObjTitle"),
                                              JOptionPane.OK_CANCEL_OPTION);
    }
    else if (selectedRow == 0)
    {
      rtnCode = JOptionPane.showConfirmDialog(this,
                                              LangStringResources.getString("schedule.RemoveKeyObjWarn"),
                                              LangStringResources.getString("schedule.RemoveKeyObjTitle"),
                                              JOptionPane.OK_CANCEL_OPTION);
    }

    if (rtnCode == JOptionPane.YES_OPTION)
    {
      setDirty(true);

      // if the selectedRow is 0 then we have to make the next row of the table the master.
      // if the selectedRow is not 0 then just remove it.
      model.removeRow(selectedRow);
      if (!model.isEmpty())
      {
        if (selectedRow == 0)
        {
          // load all properties of the item which will be in places 0 now
          SchedulePropRef tmp = (SchedulePropRef) model.getRow(0);
          // The new key item is fully loaded and its captions pushed to the parent view before the
          // warning. This way the view matches the new key even when the item is inaccessible.
          tmp.setMaster(true);
          tmp.loadAllProperties();
          tmp.loadCaptions();
          // update the deck and view for the changed item caption
          updateParentCaptions(tmp);

          if (!tmp.isAccessible())
          {
            JOptionPane.showMessageDialog(this,
                                          LangStringResources.getString("schedule.ConfigWarningkeyItemInaccessible"),
                                          LangStringResources.getString("schedule.warn.title"),
                                          JOptionPane.WARNING_MESSAGE);
          }
          table.setRowSelectionInterval(0, 0);
        }
        else if (selectedRow < table.getRowCount())
        {
          // select currently selected row
          table.setRowSelectionInterval(selectedRow, selectedRow);
        }
        else
        {
          // select last row
          table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
        }
      }
      else if (model.isEmpty())
      {
        // Emptying the table clears the key item, so the parent is told its events have changed.
        parentRef.notifyEventsChanged();
      }
    }
  }

  /**
   * Sets the dirty flag for the items table
   *
   * @param b true or false
   */
  public void setDirty(boolean b)
  {
    isDirty = b;
  }

  /**
   * Notifies the parent of the caption and enumeration information of the
   * given ref.
   *
   * @param ref SchedulePropref with new item name and attribute
   */
  private void updateParentCaptions(SchedulePropRef ref)
  {
    if (!ref.isAccessible())
    {
      return;
    }
    int type = ref.getType();
    CaptionColorInfo info = new CaptionColorInfo(type);
    // Types 0 and 1 carry captions, an enum set id and a size. Other types send only an enum set
    // id, except 9 and 10, which send neither. Inaccessible refs send nothing.
    if (type != 0 && type != 1)
    {
      // types 9 and 10 need no enumeration info
      if (type != 10 && type != 9)
      {
        info.setEnumSetId(ref.getEnumSetId());
      }
    }
    else
    {
      info.setCaptionStrings(ref.getCaptions());
      info.setEnumSetId(ref.getEnumSetId());
      info.setEnumSetSize(ref.getEnumSetSize());
    }

    parentRef.notifyDataTypeChange(info, true);
  }

  /**
   * Reloads the captions of the key item and notifies the parent so it can
   * load them into its panel.
   */
  public void notifyKeyItemSelection()
  {
    SchedulePropRef ref = (SchedulePropRef) model.getKeyRow();
    if (ref != null)
    {
      ref.loadCaptions();
      updateParentCaptions(ref);
    }
  }

  /**
   * @return SchedulePropRef if it is the key item or null.
   */
  public SchedulePropRef getKeyItem()
  {
    return (SchedulePropRef) model.getKeyRow();
  }

  void setKeyItem()
  {
    // first make sure the user selected an item
    int selectedRow = table.getSelectedRow();
    if (selectedRow < 0)
    {
      return;
    }

    String message = LangStringResources.getString("schedule.ChangeKeyObjTitle");
    String warning = LangStringResources.getString("schedule.ChangeKeyObjWarn");

    if (selectedRow == 0)
    {
      message = LangStringResources.getString("schedule.UpdateKeyObjTitle");
      warning = LangStringResources.getString("schedule.UpdateKeyObjWarn");
    }

    // allow the user to select a new key item
    if (JOptionPane.showConfirmDialog(this,
                                      warning,
                                      message,
                                      JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION)
    {
      setDirty(true);

      SchedulePropRef newMaster = (SchedulePropRef) model.getRow(selectedRow);
      newMaster.loadAllProperties();

      if (selectedRow > 0)
      {
        // swap current row to slot zero in table
        model.swapRows(ITEM_NAME_COLUMN, selectedRow);
      }

      // make sure the current row (first in the list) is selected
      table.setRowSelectionInterval(0, 0);

      // update the master item for table in view
      newMaster.loadCaptions();
      updateParentCaptions(newMaster);

      if (!newMaster.isAccessible())
      {
        JOptionPane.showMessageDialog(this,
                                      LangStringResources.getString("schedule.ConfigWarningkeyItemInaccessible"),
                                      LangStringResources.getString("schedule.warn.title"),
                                      JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  /**
   * Inner class used for the table model.
   */
  private class CustomTableModel extends AbstractTableModel
  {
    private final String[] colNames = new String[]
    {
      LangStringResources.getString("schedule.ItemName"),
      LangStringResources.getString("schedule.SchedAttr"),
      LangStringResources.getString("schedule.StatusLog")
    };
    private ArrayList<SchedulePropRef> data;


    /**
     * Default constructor
     */
    public CustomTableModel()
    {
      data = new ArrayList<SchedulePropRef>();
    }


    /**
     * Sets the Data member in the table
     *
     * @param data
     */
    public void setData(ArrayList<SchedulePropRef> data)
    {
      this.data = data;
      fireTableDataChanged();
    }

    /**
     * @return the ArrayList list of Scheduled property references
     */
    public ArrayList<SchedulePropRef> getData()
    {
      return data;
    }

    /**
     * @param row to retrieve
     * @return the row in the table
     */
    public Object getRow(int row)
    {
      Object rtn = null;
      // Negative rows are not guarded against; only indexes past the end return null.
      if (row < getRowCount())
      {
        rtn = data.get(row);
      }
      return rtn;
    }

    /**
     * Adds a new row to the table.
     *
     * @param obj
     */
    public synchronized void addRow(Object obj)
    {
      data.add((SchedulePropRef) obj);
      fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    /**
     * Removes an item from the table
     *
     * @param row
     */
    public void removeRow(int row)
    {
      if (row < getRowCount())
      {
        data.remove(row);
        fireTableDataChanged();
      }
    }

    /**
     * Swaps two rows in the table.
     *
     * @param row1
     * @param row2
     */
    public void swapRows(int row1, int row2)
    {
      if (row1 < getRowCount()
              && row2 < getRowCount()
              && row1 != row2)
      {
        SchedulePropRef tmp1 = data.get(row1);
        SchedulePropRef tmp2 = data.get(row2);

        // have to really reset the boolean if one of them is true
        if (tmp1.isMaster() || tmp2.isMaster())
        {
          tmp1.setMaster(!tmp1.isMaster());
          tmp2.setMaster(!tmp2.isMaster());
        }
        data.set(row1, tmp2);
        data.set(row2, tmp1);
      }
    }

    /**
     * @param row
     * @return true if it is the key row or false otherwise
     */
    public boolean isKeyRow(int row)
    {
      boolean rtn = false;
      if (row < getRowCount())
      {
        rtn = data.get(row).isMaster();
      }
      return rtn;
    }

    /**
     * @return the key row object, or the last row if none is marked as key
     */
    public Object getKeyRow()
    {
      if (isEmpty())
      {
        return null;
      }
      // Go find the key row
      SchedulePropRef keyObj = null;
      // If no row is marked master, the loop ends on the last row, so a non-empty model never
      // returns null.
      for (int i = 0; i < getRowCount(); i++)
      {
        keyObj = data.get(i);
        if (keyObj.isMaster())
        {
          break;
        }
      }
      return keyObj;
    }

    /**
     * @return true if empty or false otherwise
     */
    public boolean isEmpty()
    {
      return (data.size() == 0);
    }

    @Override
    public int getRowCount()
    {
      return data.size();
    }

    @Override
    public int getColumnCount()
    {
      return colNames.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      String rtn = null;
      if (rowIndex < getRowCount())
      {
        SchedulePropRef tmp = data.get(rowIndex);
        switch (columnIndex)
        {
          case ITEM_NAME_COLUMN:
            rtn = tmp.getItemName();
            break;
          case ATTRIBUTE_COLUMN:
            rtn = tmp.getScheduledAttributeName();
            break;
          case STATUS_LOG_COLUMN:
            rtn = tmp.getStatusLog();
            break;
          default:
            // Reached only for column indexes above 2. JTable asks only for the columns in its
            // column model.
            throw new RuntimeException("Invalid table column");
        }
      }
      return rtn;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {

      if (rowIndex < getRowCount()
              && columnIndex < getColumnCount())
      {
        SchedulePropRef tmp = data.get(rowIndex);
        switch (columnIndex)
        {
          case ATTRIBUTE_COLUMN:
            tmp.setScheduledAttributeName(aValue.toString());
            break;
          case ITEM_NAME_COLUMN:
            tmp.setItemName(aValue.toString());
            break;
          default:
            throw new RuntimeException("Invalid table column");
        }
        // Fires through the outer model field, which is this same instance.
        model.fireTableRowsUpdated(rowIndex, rowIndex);
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Only the attribute column has an editor, so only it is editable.
      return columnIndex == ATTRIBUTE_COLUMN;
    }

    @Override
    public String getColumnName(int column)
    {
      String rtn = "";
      if (column < getColumnCount())
      {
        rtn = colNames[column];
      }
      return rtn;
    }
  }

  /**
   * Inner class to add items to the table on a background thread while
   * showing a progress monitor.
   */
  private class AddItemRunnable implements Runnable
  {
    private final String ADDING_ITEM_MESSAGE = LangStringResources.getString("schedule.AddingItems");
    private final String ADDED_ITEM_MESSAGE = LangStringResources.getString("schedule.AddedItems");
    private final String NO_PERMISSION_MESSAGE = LangStringResources.getString("security.ui.nomodifyschedule");
    private final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");
    private NavNode[] nodes;

    public void setNavNodes(NavNode[] nav)
    {
      nodes = nav;
    }

    @Override
    public void run()
    {
      if (nodes == null)
      {
        return; // there is no work to do...
      }

      // Convenience variables
      // update progress bar
      MessageFormat fmt = new MessageFormat(ADDED_ITEM_MESSAGE);
      // Runs off the event thread, started by add(). Progress maximum is the node count; the note
      // reads "i of total", e.g. 3 nodes give notes "1 of 3" through "3 of 3". Progress updates go
      // through short-lived threads, so they can arrive in any order relative to each other.
      final AddItemProgressMonitor progressMonitor = new AddItemProgressMonitor(ItemsCard.this,
              ADDING_ITEM_MESSAGE,
              " ", 0, nodes.length);
      final String totalStr = nodes.length + "";
      new Thread()
      {
        @Override
        public void run()
        {
          this.setName("Schedule ProgressBar Init Thread");
          progressMonitor.setNote(fmt.format(new String[]
          {
            "1", totalStr
          }));
          progressMonitor.setProgress(1);
        }
      }.start();
      // Stops at the first check after the monitor is cancelled. Rows already queued to the event
      // thread are still added.
      for (int i = 0; i < nodes.length && !progressMonitor.isCanceled(); i++)
      {
        final int index = i;
        String ref = nodes[i].getReference();
        // Assumes every selected node is a DefaultNavNodeModel; any other NavNode type throws
        // ClassCastException here and ends the loop.
        String classId = ((DefaultNavNodeModel) nodes[i]).getClassVersion();

        final SchedulePropRef tmp = new SchedulePropRef(ref, classId);

        // set the item name by overriding the name we just created
        // after all we have all the info to do this automatically
        String itemName = nodes[i].getName();
        // A null or empty node name falls back to the reference, so the item name column never
        // shows blank for a new row.
        if (itemName == null || itemName.length() == 0)
        {
          itemName = ref;
        }
        tmp.setItemName(itemName);

        // check if user has permission to modify the item
        if (!tmp.isModifiable())
        {
          Object[] args =
          {
            tmp.getItemName()
          };
          int id = JOptionPane.showConfirmDialog(null,
                                                 MessageFormat.format(NO_PERMISSION_MESSAGE, args),
                                                 NO_PERMISSION_TITLE,
                                                 JOptionPane.OK_CANCEL_OPTION);
          // Only Cancel stops the whole add. OK (or closing the dialog) skips just this item and
          // goes on with the next node.
          if (id == JOptionPane.CANCEL_OPTION)
          {
            progressMonitor.close();
            return;
          }
        }
        else
        {
          // Rows are added on the event thread because Swing table models must be changed there.
          // This also means the row appears after this loop iteration has moved on. The key item
          // is chosen there as well, so only the first row added to an empty table is master.
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              if (model.isEmpty())
              {
                // make sure if we have the very first object in the schedule we update the
                // parent editor caption panel to have the same info.
                tmp.loadCaptions();
                updateParentCaptions(tmp);
                // set it as master
                tmp.setMaster(true);
              }
              model.addRow(tmp);
            }
          });
        }

        // Just update the progress
        new Thread()
        {
          @Override
          public void run()
          {
            this.setName("Schedule ProgressBar progess Thread");
            progressMonitor.setProgress(index + 1);
            progressMonitor.setNote(fmt.format(new String[]
            {
              (index + 1) + "", totalStr
            }));
          }
        }.start();
      }

      // close progress monitor if finished adding items
      if (!progressMonitor.isCanceled())
      {
        progressMonitor.close();
      }

      // Make sure we don't keep the old references - gc
      nodes = null;
    }
  }

  /**
   * @return Collection of exceptions - always empty for this card
   */
  @Override
  public Collection<Integer> getExceptions()
  {
    // The items card should never have to deal with exceptions
    return new Vector<Integer>();
  }
}
