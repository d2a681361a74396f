package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * add a panel of items list for the Schedule object. Items may be added to or removed from this list
 */
public class ItemsCard extends JPanel 
{

    //***************************************************************************
    // Static Data
    //***************************************************************************
    private static final int ITEM_NAME_COLUMN = 0;
    /**
     * Column indexes must match the order of colNames in CustomTableModel; the renderers, the
     * editor and the model's switch statements all key off these values.
     */
    private static final int ATTRIBUTE_COLUMN = 1;
    
    //***************************************************************************
    // Instance Data
    //***************************************************************************
    
    
    // objects
    private CustomTableModel model = new CustomTableModel();
    private JTable table =new JTable(model);
    private JScrollPane scrollPane = new JScrollPane(table);
    private JLabel listItemLabel = new JLabel();    // title label
   
    /**
     * Set by adds, removals, key changes and attribute edits; it is never cleared here, so the
     * owner must call setDirty(false) after saving.
     */
    private boolean isDirty = false;
    
    // Popup menu for the table
    private PopupMenu eventPop;
    private MenuItem keyMenuItem = new MenuItem();
    private MenuItem removeMenuItem=new MenuItem();
    // end of Popup menu for the table
    
    private Deck parentRef = null; // parent
    private static final Logger logger = LogManager.getLogger(ItemsCard.class);
    private boolean editMode = false;
    
    private JButton addButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton removeButton = BaseComponentFactorySingleton.instance().createJciButton();
      
    //***************************************************************************
    // Member Functions
    //***************************************************************************

    /**
     * Constructor.
     */
    public ItemsCard(Deck parentRef) 
    {
        this.parentRef=parentRef;
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            logger.error(e);
        }
    }

    /**
     * UI building function
     * @throws Exception
     */
    private void jbInit() throws Exception 
    {
        this.setLayout(new GridBagLayout());
        // configure items
        listItemLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        listItemLabel.setText(LangStringResources.getString("schedule.ListTitle"));
      
        keyMenuItem.setLabel(LangStringResources.getString("schedule.MakeKeyObj"));
        removeMenuItem.setLabel(LangStringResources.getString("schedule.RemoveObj"));
        table.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) 
            {
                // if isRightMouseButton, let the table make the row selected
                if (editMode && SwingUtilities.isRightMouseButton(e))
                {
                    int row = table.rowAtPoint(e.getPoint());
                    int column = table.columnAtPoint(e.getPoint());
                    // Swing does not select on a right click, so the row is selected here first;
                    // otherwise the popup check below would see no selection and the key/remove
                    // actions would act on a stale row.
                    table.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
                }
                // Popup triggers fire on press on some platforms and on release on others, so both
                // handlers check isPopupTrigger.
                handlePopupMenu(e);
            }
            public void mouseReleased(MouseEvent e) 
            {
                handlePopupMenu(e);
            }
            protected void handlePopupMenu(MouseEvent e) 
            {
                if (editMode && e.isPopupTrigger() && !table.getSelectionModel().isSelectionEmpty()) 
                {
                    // show the dynamic popup menu
                    eventPop.show(table, e.getX(), e.getY());
                }
            }
        });
        
        table.addMouseMotionListener(new MouseMotionAdapter()
        {
            //Implement table cell tool tips.          
            public void mouseMoved(MouseEvent e)
            {
                String tip=null;
                Point p = new Point(e.getX(), e.getY());
                int column=table.columnAtPoint(p);
                if(column==ITEM_NAME_COLUMN)
                {
                    int row=table.rowAtPoint(p);
                    if(row>=0)
                    {
                        // The tooltip over an item name shows the full object reference, which may
                        // differ from the displayed name (the name falls back to the reference
                        // when it is empty).
                        tip = ((SchedulePropRef)model.getRow(row)).getReference();
                    }
                }
                // Passing null clears the tooltip, so leaving the name column or hovering below
                // the last row shows nothing.
                table.setToolTipText(tip);
            }
            public void mouseDragged(MouseEvent e)
            {
                // Dragging ends any open attribute edit so a pending value is committed before the
                // selection moves.
                stopEditing();
            }
        });

        // Click menu item events to operate row of items
        keyMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
               setKeyItem();
            }
        });
        removeMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
               removeItem();
            }
        });
        
        addButton.setText(LangStringResources.getString("schedule.Add"));
        addButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                addItem();
            }
        });
        removeButton.setText(LangStringResources.getString("common.remove"));
        removeButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                removeItem();
            }
        });
        
        // place items
        this.add(scrollPane, new GridBagConstraints(1, 4, 3, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 119, 42), 0, 1));
        table.setRowHeight(20);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
        table.getTableHeader().setReorderingAllowed(false);
        table.setOpaque(true);
        Font font = table.getTableHeader().getFont();
        table.getTableHeader().setFont(font.deriveFont(Font.BOLD));
        table.getColumnModel().getColumn(ITEM_NAME_COLUMN).setCellRenderer(new ItemNameRenderer());
        table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).setCellRenderer(new AttributeRenderer());
        table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).setCellEditor(new AttributeEditor());

        eventPop = new PopupMenu("");
        eventPop.add(keyMenuItem);
        eventPop.add(removeMenuItem);
        // An AWT PopupMenu must be added to a component before show() can be called on it.
        this.add(eventPop);

        // place items
        this.add(addButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 4, 2, 4), 27, 0));
        this.add(removeButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 4, 32, 4), 1, 0));

        this.add(listItemLabel, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 3, 0, 51), 0, 0));
            
        addButton.setToolTipText(LangStringResources.getString("schedule.ItemsAddButton"));
        removeButton.setToolTipText(LangStringResources.getString("schedule.ItemsRemoveButton"));
        table.setToolTipText(LangStringResources.getString("schedule.ItemsTableTip"));

    }

   
    /**
     * @return the number of rows in the table
     */
    public int getRefListSize()
    {
        return model.getRowCount();
    }
    
    /**
     * Set the items
     * @param refsList
     */
    public void setRefsList( ArrayList<SchedulePropRef> refsList )
    {
        if(refsList==null)
        {
            logger.warn("There are no items in the schedule.");
            model.setData(new ArrayList<SchedulePropRef>());
        }
        else
        {
            model.setData(refsList);
        }
    }
    
    /**
     * Return the items
     * @return refsTable
     */
    public ArrayList<SchedulePropRef> getRefsList()
    {
        return model.getData();
    }

    /**
     * returns dirty status
     * @return isDirty
     */
    public boolean isDirty()
    {
        return isDirty;
    }
    
    /**
     * Stop editing the table cell
     */
    private void stopEditing()
    {
        if(table.isEditing())
        {
            // Only the attribute column is editable, so its editor is the only one that can be
            // active.
            table.getColumnModel().getColumn(ATTRIBUTE_COLUMN).getCellEditor().stopCellEditing();
        }
    }
    /**
     * Set the panel to be in edit mode
     * @param isEditMode 
     */
    public void setEditMode(boolean isEditMode)
    {
        this.editMode  = isEditMode;
        // Edit mode also controls whether the attribute button is shown and whether the popup
        // appears, so any open edit and selection are dropped on each switch.
        stopEditing();  // in case it was left on
        table.clearSelection();  // get rid of any selections
    }
    
    /**
     * Set the selected object as the keyMenuItem object
     */
    void setKeyItem()
    {
        // get the table row
        int row = table.getSelectedRow();
        // Row 0 is already the key row, and -1 means nothing is selected, so only rows 1 and
        // higher can be promoted.
        if (row > 0)
        {
            // display warning message, ask for confirmation before changing the key object
            if (JOptionPane.showConfirmDialog(this, 
                            LangStringResources.getString("schedule.ChangeKeyObjWarn"), 
                            LangStringResources.getString("schedule.ChangeKeyObjTitle"), 
                            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            {
                setDirty(true);
                
                // get selected row reference, make it the master
                SchedulePropRef row1 = (SchedulePropRef)model.getRow(row);
                // Properties are loaded before the swap so that updateParentCaptions sees the type
                // and captions of the new key item.
                row1.loadAllProperties();  // cache the objType and category and supportedValues
                
                // swap new selection with the old master object
                model.swapRows(0, row);
                // Selection follows the moved item, which now sits in row 0.
                table.setRowSelectionInterval(0, 0);
                // update caption load dialog (should trigger DataTypeChangeEvent)
                updateParentCaptions(row1);
            }
        }
    }
    
    public void setEnabled(boolean status)
    {
        addButton.setEnabled(status);
        removeButton.setEnabled(status);
        table.setEnabled(status);
    }
    
    /**
     * select multiple objects for storage on the deck
     *
     */
    private void addItem()
    {
        // Maybe we have a pending edit on the 2nd column
        stopEditing();

        String siteRef = null;
        if (MetasysProperties.serviceModeIsConfig())
        {
            // In config mode the object picker is limited to the site of the parent view;
            // otherwise a null siteRef is passed.
            siteRef = DomainObjectUtilities.getSiteReference(parentRef.getParentView().getReference());
        }
        ObjectRefSelectionPane pane = (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane(siteRef);
        pane.showClearButtonOnDialog(false);
        NavNode[] navNode = pane.showNonFilteredMultipleObjectSelectionDialog(true);
        // Continue if a selection is made
        if( navNode != null && navNode.length>0 && navNode[0] != null )  // Did not cancel out of Dialog and has objects
        {
            // Dirty is set before the worker runs, so it stays set even if every item is later
            // rejected or the progress dialog is cancelled.
            setDirty(true);  // this wasn't set by the Dialog.

            // start a new thread because of the progress bar
            AddItemRunnable runnable = new AddItemRunnable();
            runnable.setNavNodes(navNode);
            (new Thread(runnable)).start();
        }
    }

    /**
     * removes the selected object from the associate list
     */
    private void removeItem()
    {
        // Maybe we have a pending edit on the 2nd column
        stopEditing();

        // get the table row
        int row = table.getSelectedRow();
        // if no row selected display message
        if( row < 0 )
        {
            JOptionPane.showMessageDialog(this, LangStringResources.getString("schedule.SelectAnObject"), 
                                LangStringResources.getString("schedule.SelectAnObjectTitle"), JOptionPane.ERROR_MESSAGE);
                return;
        }

        // will try to set this value if the state of the list changes
        int confirm = JOptionPane.OK_OPTION;
        // Removing the only row empties the list, which gets its own warning; removing row 0 of a
        // longer list changes the key object and needs a different confirmation.
        if( model.getRowCount() <= 1 )
        {
            confirm = JOptionPane.showConfirmDialog(this, LangStringResources.getString("schedule.RemoveLastObjWarn"), 
                            LangStringResources.getString("schedule.RemoveLastObjTitle"), JOptionPane.OK_CANCEL_OPTION);
        }
        // if removing master user get verification
        else if(row == 0)
        {
           confirm = JOptionPane.showConfirmDialog(this, LangStringResources.getString("schedule.RemoveKeyObjWarn"), 
                        LangStringResources.getString("schedule.RemoveKeyObjTitle"), JOptionPane.OK_CANCEL_OPTION);
        }
        if( confirm == JOptionPane.OK_OPTION )
        {
            setDirty(true);
            // remove selected
            model.removeRow(row);
            // The next row moves up to index 0 and must be marked master and reloaded, because the
            // parent captions depend on the key item.
            if(!model.isEmpty() && row==0)
            {
                // a new master object notifying master as well DataTypeChangeEvent  
                SchedulePropRef row1 = (SchedulePropRef)model.getRow(0);
                row1.setMaster(true);
                row1.loadAllProperties();  // cache the objType and category
                updateParentCaptions(row1);
            }
            else if(model.isEmpty())
            {
                // if the list is completely empty, reset the parent's caption info
                CaptionColorInfo info=new CaptionColorInfo(10);
                parentRef.notifyDataTypeChange(info);
            }
        }
    }
    
    /**
     * custom data model holding one SchedulePropRef per row.
     * AbstractTableModel class is a convenient starting point for creating
     * TableModels.
     */
    private class CustomTableModel extends AbstractTableModel
    {

        // names of the table columns
        private final String colNames[];
        // Data structure for each row in the table
        private ArrayList data = new ArrayList();
        
        
        public CustomTableModel()
        {
            colNames=new String[]
                {
                    LangStringResources.getString("schedule.ItemName"),         // first column
                    LangStringResources.getString("schedule.SchedAttr")         // second column  
                };
        }
        
        /**
         * sets the data in JTable
         * @param data list of SchedPropRef
         */
        public void setData(ArrayList data )
        {
            // The caller's list is kept rather than copied, so getData returns that same list and
            // later table edits show up in it.
            this.data = data;
            // require a re-read of the data model from the listener
            fireTableDataChanged();  
        }
        /**
         * returns the current list of SchedPropRef
         * @return a list of unique SchedPropRef
         */
        public ArrayList getData()
        {
            return data;
        }
                    
        /**
         * returns the data at specified row
         * @param a row number, int
         * @return null if rowindx is out of bounds or the data object if ok
         */
        public Object getRow(int row)
        {
            Object schedPropRef=null;
            // Negative rows are not checked and would throw from ArrayList.get; only rows past the
            // end return null.
            if(row<getRowCount())
            {
                schedPropRef=data.get(row);                    
            }
            return schedPropRef;
        }

        /**
         * updates data on specified row
         * @param a row number, int
         * @param Object data
         */
        public void setRow(int row, Object schedPropRef)
        {
            if(row<getRowCount())
            {
                data.set(row, schedPropRef);                    
                fireTableRowsUpdated(row,row);
            }
        }

        /**
         * adds a row
         * @param add a SchedPropRef object
         */
        public void addRow(Object schedPropRef)
        {
            data.add(schedPropRef);
            fireTableRowsInserted(data.size()-1,data.size()-1);
        }

        /**
         * remove the specified row from the list
         * @param a row number int
         */
        public void removeRow(int row)
        {
            if(row<getRowCount())
            {
                data.remove(row);
                // Removal refreshes the whole table instead of one row, because every later index
                // shifts down.
                fireTableDataChanged();  
            }
        }

        /**
         * swap items int two rows
         * @param row1 row number int
         * @param row2 row number int
         */
        public void swapRows(int row1, int row2)
        {
            // swap row data if different row and if within range of the list
            if(row1<getRowCount() && row2<getRowCount() && row1!=row2)
            {
                Object rowObj1=data.get(row1);
                Object rowObj2=data.get(row2);
                
                SchedulePropRef schedPropRef1=(SchedulePropRef)rowObj1;
                SchedulePropRef schedPropRef2=(SchedulePropRef)rowObj2;
                // swap 'isMaster' attribute only if one or the other selected row is the key row
                if(schedPropRef1.isMaster() || schedPropRef2.isMaster())
                {
                    schedPropRef1.setMaster(!schedPropRef1.isMaster());
                    schedPropRef2.setMaster(!schedPropRef2.isMaster());
                }
                // swap values stored in the table cell model
                data.set(row1,rowObj2);
                // No table event is fired here; the caller repaints, for example when setKeyItem
                // resets the selection.
                data.set(row2,rowObj1);
            }
        }
        
        /**
         * returns true if the row is the key row.  Just used to assign a row the Key Row icon
         * @param row a number, int
         * @return boolean
         */
        public boolean isKeyRow(int row)
        {
            boolean isKeyRow=false;
            if(row<getRowCount())
            {
                isKeyRow=((SchedulePropRef)(data.get(row))).isMaster();
            }
            return isKeyRow;
        }

        /**
         * returns true if the table has no rows
         * @return boolean
         */
        public boolean isEmpty()
        {
            return (data.size()==0);
        }
        
        /**
         * returns the number of rows in the table
         * @return int representing number of rows
         */
        public int getRowCount() 
        { 
            return data.size(); 
        }
        
        /**
         * returns the number of columns in the table
         * @return int representing number of columns
         */
        public int getColumnCount() 
        { 
            return colNames.length; 
        }
            
        /**
         * returns the object at a specified row and column
         * @param row represent as int  
         * @param col represent as int 
         * @return an Object at the row and column location
         */
        public Object getValueAt(int row, int col) 
        {
            String item=null;
            if(row< getRowCount())
            {
                SchedulePropRef schedPropRef=(SchedulePropRef)(data.get(row));
                
                switch(col)
                {
                    case ITEM_NAME_COLUMN:
                        item=schedPropRef.getItemName();
                        break;
                    case ATTRIBUTE_COLUMN:
                        item=schedPropRef.getScheduledAttributeName();
                        break;
                    default:
                        throw(new RuntimeException("Invalid table column"));
                }
            }
            return item;
        }

        /**
         * Sets the value of the specified cell on the table
         * @param value the value to be set.  Can be passed as an object.
         * @param row  an int representing a row in the table.
         * @param col  an int representing a column in the table.
         */
        public void setValueAt(Object value, int row, int col) 
        {
            if(row< getRowCount() && col< getColumnCount())
            {
                SchedulePropRef schedPropRef=(SchedulePropRef)(data.get(row));
                switch(col)
                {
                    case ITEM_NAME_COLUMN:
                        schedPropRef.setItemName(value.toString());
                        break;
                    case ATTRIBUTE_COLUMN:
                        schedPropRef.setScheduledAttributeName(value.toString());
                        break;
                    default:
                        throw(new RuntimeException("Invalid table column"));
            }

                // This calls the outer field model, which is the same instance as this.
                model.fireTableRowsUpdated(row,row);
            }
        }

        /**
        * returns true if the specified table cell is editable (only 2nd column)
        * @param row an int reference to the row to edit.
        * @param col an int reference to the column to edit.
        * @return true if the cell is editable, false if not.
        */
        public boolean isCellEditable(int row, int col)
        {
            // Only the attribute column can be edited; the item name comes from the picked object.
            return (col != ITEM_NAME_COLUMN);
        }

        /**
         * returns the column name for specified column number
         * @param colNumber - The column number within the table.
         * @return The name of the column at position colNumber.
         */
        public String getColumnName(int colNum)
        {
            String colName="";
            if(colNum < getColumnCount())
            {
                colName=colNames[colNum];
            }
            return colName;
        }
    }  // end of class CustomTableModel

    /**
     * This method changes the 'dirty' status.
     * The 'dirty' status indicates the Schedule references or properties have changed and should be saved.
     * @param status
     */
    public void setDirty(boolean status)
    {
        isDirty=status;
    }
    

    /******************************************************************************************/
    /* Inner class: renders icons and text items in the list */
    private class ItemNameRenderer extends JLabel implements TableCellRenderer 
    {
        private final Icon keyIcon = IconResources.getIcon("security.key");          
        private final Icon noIcon = IconResources.getIcon("schedule.transparent");          

 
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) 
        {
            // For a null value the component is returned unchanged, so it shows whatever the last
            // row it drew looked like.
            if(column==ITEM_NAME_COLUMN && value != null )
            {
                // show the master object with the key icon
                setIcon(model.isKeyRow(row)? keyIcon : noIcon);  
                setText(value.toString());
                                 
                if (isSelected) 
                {
                    setForeground(table.getSelectionForeground());
                    setBackground(table.getSelectionBackground());
                } 
                else 
                  {
                    setForeground(table.getForeground());
                    setBackground(table.getBackground());
                }   // end else
                setOpaque(true);
            }   // end if
            return this;
        }
    }
    
    /******************************************************************************************/
    /* Inner class: renders the attribute text next to a button */
    private class AttributeRenderer implements TableCellRenderer 
    {
        private JPanel panel;
        private JButton button;
        private JLabel label;

        public AttributeRenderer() 
        {
            super();

            panel = new JPanel(new BorderLayout());
            button=new JButton(LangStringResources.getString("ButtonTextField.dots"));
            label = new JLabel();
            panel.add(label, BorderLayout.CENTER);
            panel.add(button, BorderLayout.EAST);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) 
        {
            if(column==ATTRIBUTE_COLUMN && value != null )
            {
                // show attributes for selected instance
                label.setText(value.toString());  
                // The "..." button is only drawn in edit mode; the editor itself does not check
                // editMode.
                button.setVisible(editMode);
                                                                 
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

    /******************************************************************************************/
    /* Inner class: insert a new editor supporting 'list of Strings' */
    private class AttributeEditor extends AbstractCellEditor implements TableCellEditor 
    {
        private JPanel panel;
        private JButton button;
        private JLabel label;
        private int row;
        private int col;
        private final String NO_PERMISSION_MESSAGE = LangStringResources.getString("security.ui.nomodifyscheduledattribute");
        private final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");

        public AttributeEditor() 
        {
            super();
            panel = new JPanel(new BorderLayout());
            label = new JLabel();
            button = new JButton(LangStringResources.getString("ButtonTextField.dots"));
            button.setToolTipText(LangStringResources.getString("schedule.ChangeAttributeTip"));
            button.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // Editing is stopped first, so the cell goes back to its renderer before the
                    // modal dialogs open; the actual value change is made through model.setValueAt
                    // below.
                    fireEditingStopped();
                    // this is called after the select button is pressed
                                
                    Object[] options = new Object[] 
                    {
                        LangStringResources.getString("schedule.Select"),
                        LangStringResources.getString("schedule.Cancel")
                    };

                    // load ObjInstances for the above selected item
                    SchedulePropRef schedPropRef=(SchedulePropRef)(model.getRow(row));
                    String attrName = null;  
                    
                    // get the object type and category for this item
                    boolean success = false;
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try
                    {
                        // The result is held until after the permission check, so a non-modifiable
                        // object gets the permission message even if loading failed.
                        success = schedPropRef.loadTypeAndCatagory();
                        
                        if (!schedPropRef.isModifiable())
                        {
                            // Show 'user can't modify selected object' message
                            Object[] args = {schedPropRef.getItemName()};
                            JOptionPane.showConfirmDialog(null, MessageFormat.format(NO_PERMISSION_MESSAGE, args), NO_PERMISSION_TITLE, JOptionPane.OK_CANCEL_OPTION);
                            // Returning inside try still runs finally, so the wait cursor is
                            // always reset.
                            return;
                        }
                        else
                        {
                            // the object is modifiable: refresh its class id
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            schedPropRef.updateClassId();
                        }
                    }
                    finally
                    {
                        setCursor(null);
                    }
                    
                    if (!success)
                    {
                        // user can't read object - show the 'no object' message
                        JOptionPane.showMessageDialog(null, LangStringResources.getString("schedule.ItemDoesNotExist"));
                        return;
                    }
                    
                    // user must be able to read and modify object - continue
                    
                    // Select previously chosen attribute by default in list
                    attrName = (String)(model.getValueAt(row,col));
                    
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    String[] attributes;
                    try
                    {
                        // No re-validation here: the object is already known to exist and be readable.
                        attributes = schedPropRef.getScheduleAttributes(false);
                    }
                    finally
                    {
                        setCursor(null);
                    }

                    // The current attribute is preselected; if it is not in the list, nothing is
                    // selected and getSelectedValue returns null, which setValueAt would fail on
                    // with toString().
                    JList list = new JList(attributes);
                    // make the current attribute into the selection
                    list.setSelectedValue(attrName,true);
                                                
                    int ret = JOptionPane.showOptionDialog(null, new JScrollPane(list), LangStringResources.getString("Wizard.SelectAttr"),
                                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
                    // select button clicked
                    if( ret == JOptionPane.OK_OPTION )
                    {
                        // check for master and confirm change will work
                        if(schedPropRef.isMaster())
                        {
                            // get verification before apply change
                            ret = JOptionPane.showConfirmDialog(null, 
                                        LangStringResources.getString("schedule.KeyAttrWarn"), 
                                        LangStringResources.getString("schedule.KeyAttrTitle"), JOptionPane.OK_CANCEL_OPTION);
                        }   
                     
                        if(ret == JOptionPane.OK_OPTION)
                        {
                            // The row and column are the ones captured the last time
                            // getTableCellEditorComponent ran.
                            model.setValueAt(list.getSelectedValue(), row, col);
                            setDirty(true);  // set to dirty at this time
                            // if set attribute of the master then update the parent captions listener
                            if(schedPropRef.isMaster())
                            {
                                updateParentCaptions(schedPropRef);
                            }
                        }   
                    } 
                }
            });
            
            // put label and button in panel
            panel.add(label, BorderLayout.CENTER);
            panel.add(button, BorderLayout.EAST);
        }

        public Object getCellEditorValue() 
        {
            // return the attribute name shown in the label
            return label.getText();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) 
        {
            if (col == ATTRIBUTE_COLUMN && value != null) 
            {
                // Row and column are saved for the button handler, which runs after the editor has
                // handed back its component.
                this.row=row;
                this.col=col;

                // render this cell with the panel containing a label and button
                label.setText(value.toString());
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
                panel.setBackground(table.getSelectionBackground());
                panel.setOpaque(true);

            }
            return panel;
        }


        public boolean isCellEditable(EventObject anEvent)
        {
            // this is called to determine if the cellEditor is being requested to edit anObject.
            // always returned true
            return true;
        }
    }   // end class AttributeEditor

    
    /**
     * Notifies the parent of the data type and captions of the given key item.
     */
    private void updateParentCaptions( SchedulePropRef schedPropRef )
    {
        // at this time, set the parent listener of new status
        int configStatus = schedPropRef.getType();
        CaptionColorInfo info=new CaptionColorInfo(configStatus);
        // Only types 0 and 1 carry caption strings; other types notify the parent with no captions
        // set.
        if(configStatus == 0 || configStatus == 1)
        {
            // new caption data is complete
            info.setCaptionStrings(schedPropRef.getCaptions());
        }
        parentRef.notifyDataTypeChange(info);
    }

    /**
     * Handle adding all selected items in a separate thread.  Update a simple progress bar
     */
    private class AddItemRunnable implements Runnable
    {
        private final String ADDING_ITEM_MESSAGE = LangStringResources.getString("schedule.AddingItems");
        private final String ADDED_ITEM_MESSAGE = LangStringResources.getString("schedule.AddedItems");
        private final String NO_PERMISSION_MESSAGE = LangStringResources.getString("security.ui.nomodifyschedule");
        private final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");
        private NavNode[] navNodes;

        public void setNavNodes(NavNode[] navNodes)
        {
            this.navNodes = navNodes;
        }

        public void run()
        {
            //This is run in a separate thread because of the progressMonitor.
            if(navNodes == null)
            {
                return;
            }

            MessageFormat messageFormat = new MessageFormat(ADDED_ITEM_MESSAGE);
            // The monitor's range is 0 to the node count, and progress is set to x+1 after each
            // node, for example 3 of 5 after the third.
            ProgressMonitor progressMonitor = new ProgressMonitor(null,
                     ADDING_ITEM_MESSAGE, " ", 0, navNodes.length);

            // The total is turned into a string once, for the "{0} of {1}" style note.
            String max = "" + navNodes.length;
            for(int x=0; x<navNodes.length && !progressMonitor.isCanceled(); x++)
            {
                String navNodeRef = navNodes[x].getReference();
                String classVersion = ((DefaultNavNodeModel)navNodes[x]).getClassVersion();
                SchedulePropRef schedPropRef = new SchedulePropRef(navNodeRef, classVersion);
                String itemName = navNodes[x].getName();
                /* Check to make sure there is a name in navnode.
                 * If not use the reference instead.*/
                if(itemName == null || itemName.length()==0)
                {
                    itemName = navNodeRef;
                }
                schedPropRef.setItemName(itemName);

                // before accepting the item check user permission
                if (!schedPropRef.isModifiable())
                {
                    Object[] args = {schedPropRef.getItemName()};
                    int ret = JOptionPane.showConfirmDialog(null, MessageFormat.format(NO_PERMISSION_MESSAGE, args), NO_PERMISSION_TITLE, JOptionPane.OK_CANCEL_OPTION);
                    // Pressing OK skips only this item and goes on with the rest; only Cancel
                    // stops the whole add.
                    if (ret == JOptionPane.CANCEL_OPTION)
                    {
                        // stop adding items
                        return;   
                    }
                }
                else
                {
                    final SchedulePropRef newRef = schedPropRef;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            /*If list is empty set it to the primary object & get its captions. */
                            if(model.isEmpty())
                            {
                                newRef.loadCaptions();
                                updateParentCaptions(newRef);
                                newRef.setMaster(true);
                            }   
                            // This runs on the Swing event thread, so the table events fire there.
                            model.addRow(newRef);
                        }
                    });
                }
                progressMonitor.setProgress(x+1);
                progressMonitor.setNote(messageFormat.format(new String[] 
                            {(""+(x+1)), max}));
            }   // end for all items

            // done with these nodes
            navNodes = null;  

        }
    }
}
