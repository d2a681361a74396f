/*
 * Adapts a MessageRegistry to Swing's TableModel, with five fixed columns: check box, sender,
 * recipient, time and text, mapped by index 0 to 4. setItemsModel passes each non-null message to
 * the registry and then fires a header-row event, so tables rebuild their columns; stateChanged
 * fires a full-table event when a ChangeListener source reports a change. Only column 0 can be
 * edited, and only with a Boolean, which is stored back into the registry. Listeners are kept in a
 * plain list and called in the order they were added.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model to hold and display messenger messages in a Swing JTable.
 */
public class MessengerTableModel implements TableModel, ChangeListener {

    private final static String TIME_STAMP_COLUMN_NAME = "Time";
    private final static String SENDER_COLUMN_NAME = "Sender";
    private final static String RECIPIENT_COLUMN_NAME = "Recipient";
    private final static String TEXT_COLUMN_NAME = "Text";
    private final static String CHECKBOXES_COLUMN_NAME = ".";
    
    /**
     * Holds TableModelListener objects; addTableModelListener keeps each one in the list at most
     * once.
     */
    private ArrayList tableModelListeners = new ArrayList();
    
    /**
     * The single backing store for rows: row index maps to the registry's array index.
     */
    private MessageRegistry theMsgs = new MessageRegistry();
    
/******************************************************************
 * TableModel Methods 
 ******************************************************************/
    
    public void removeTableModelListener(TableModelListener l) {
        tableModelListeners.remove(l);
     }

     public void addTableModelListener(TableModelListener l) {
         // Removing first means a listener added twice is kept once and moves to the end of the
         // notify order.
         tableModelListeners.remove(l);
         tableModelListeners.add(l);
     }

    /**
     * Only column 0 accepts a value and only as a Boolean; any other column throws
     * UnsupportedOperationException, and any other value type throws IllegalArgumentException.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        //Only the checked column is designed for this.
        if(columnIndex != 0){
            throw new UnsupportedOperationException();
        }

        if(!(aValue instanceof Boolean)) {
            throw new IllegalArgumentException();
        }
        theMsgs.setCheckedByArrayIdx(rowIndex, (Boolean)aValue);
    }    

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex == 0) {
            return true;
        }
        //Default answer is: No you can't edit that cell
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row is looked up before the column is checked, so even a column 0 read fetches the
        // message.
        MessagePayload theRow = theMsgs.getMsgByArrayIdx(rowIndex);

        String theValue = "ERROR - Invalid Column";
        switch (columnIndex) {
            case 0:
                return theMsgs.isCheckedByArrayIdx(rowIndex);
            case 1:
                return theRow.getSender();
            case 2:
                return theRow.getRecipient();
                case 3: {
                    // The timestamp is wrapped in CustomDate so that the column class from
                    // getColumnClass picks the date renderer instead of showing a raw number.
                    return new CustomDate(new Long(theRow.getTimeStamp()));                
            }
            case 4:
                return theRow.getText();
        }
        
        return theValue;
        
    }
    
    /**
     * These classes must match the values getValueAt returns for the same index: Boolean for 0
     * lets JTable show a check box, and CustomDate for 3 selects the date renderer.
     */
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: // Check boxes
                return Boolean.class;
            case 1: // Sender
                return String.class;
            case 2: // Recipient
                return String.class;
            case 3: { // Time
                return CustomDate.class;
            }
            case 4: // Text
                return String.class;
        }
        return String.class;
        
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: 
                return CHECKBOXES_COLUMN_NAME;
            case 1: 
                return SENDER_COLUMN_NAME;
            case 2:
                return RECIPIENT_COLUMN_NAME;
            case 3: 
                return TIME_STAMP_COLUMN_NAME; //Date
            case 4:
                return TEXT_COLUMN_NAME;
        }
        //invalid column
        return "Error - Invalid column";
    }

    /**
     * Reverse of getColumnName for the five known names, comparing exactly and with case
     * sensitivity.
     */
    public int getColumnIdx(String columnName) {
        if (columnName.equals(CHECKBOXES_COLUMN_NAME)) {
            return 0;
        } else if (columnName.equals(SENDER_COLUMN_NAME)) {
            return 1;
        } else if (columnName.equals(RECIPIENT_COLUMN_NAME)) {
            return 2;
        } else if (columnName.equals(TIME_STAMP_COLUMN_NAME)) {
            return 3;
        } else if (columnName.equals(TEXT_COLUMN_NAME)) {
            return 4;
        } else {
            //invalid column
            return 4;
        }
    }

    //How many allowable columns does this table model have?
    public int getColumnCount() {
        // Fixed at five to match the cases handled in getValueAt, getColumnClass and
        // getColumnName.
        return 5;
    }

    public int getRowCount() {
        return theMsgs.getMsgCount();
    }

/******************************************************************
 * Public Methods 
 ******************************************************************/    

    public void setItemsModel(MessageListPayload listPay) {
        // A null list or a null array returns before any event is fired, so listeners are not told
        // of a change.
        if(listPay == null) {
            //nothing to add
            return;
        }
        MessagePayload[] allMsgPayloads = listPay.getAll();
        if(allMsgPayloads == null) {
            //nothing to add
            return;
        }

        for (int i = 0; i < allMsgPayloads.length; i++) {
            //Just a sanity check
            MessagePayload msgPay = allMsgPayloads[i];
            if(msgPay != null) {
                // The registry is not cleared first, so what remains from earlier calls depends on
                // updateMsg.
                theMsgs.updateMsg(msgPay);
            }
        }

        // A HEADER_ROW event tells a JTable that the structure changed, so it can recreate its
        // columns as well as repaint the rows.
        fireTableModelChangedEvent(new TableModelEvent(this, 
                                                       TableModelEvent.HEADER_ROW));
    }
    
    public void stateChanged(ChangeEvent ce) {
        // An event carrying only the source marks every row as possibly changed.
        fireTableModelChangedEvent(new TableModelEvent(this));
     }
    

/******************************************************************
 * Private Methods 
 ******************************************************************/    
    

    private void fireTableModelChangedEvent(TableModelEvent tme) {
        // Listeners are called in list order, on the caller's thread.
        for (int i = 0; i < tableModelListeners.size(); i++) {
            ((TableModelListener)tableModelListeners.get(i)).tableChanged(tme);
        }
    }

    /**
     * Date value wrapper so the time column gets its own renderer.
     */
    public class CustomDate
    {
        /**
         * Public and mutable; the constructor replaces this default with the value passed in.
         */
        public Long value = new Long(0);
        
        public CustomDate(Long value)
        {
            
            this.value = value;
           
        }
    }    

}
