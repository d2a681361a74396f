package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.audit.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel with three tabs (All, Sent, Received), each holding its own table over its own model.
 * Every table is wrapped in a TableSorter, so view row order can differ from model row order.
 */
public class MessengerMsgTableUI extends JPanel {
    private static final Logger logger = LogManager.getLogger(MessengerMsgTableUI.class);
    
    private JTable theTable = null;
    private MessengerTableModel theModel = new MessengerTableModel();
    private JTable theSentTable = null;
    private MessengerTableModel theSentModel = new MessengerTableModel();
    private JTable theReceivedTable = null;
    private MessengerTableModel theReceivedModel = new MessengerTableModel();
    private MessengerTableHeaderRenderer theHeaderRenderer = new MessengerTableHeaderRenderer();
    private MessengerDateRenderer theDateRenderer = new MessengerDateRenderer();
    private JTabbedPane cardPanel = new JTabbedPane(JTabbedPane.TOP);
    
    /**
     * Tables and their models must exist before jbInit runs, because jbInit puts each table's
     * header and scroll pane into the tabs.
     */
    public MessengerMsgTableUI() {
        super();

        theTable = new JTable();
        theTable.setModel(new TableSorter(theModel));
        theSentTable = new JTable();
        theSentTable.setModel(new TableSorter(theSentModel));
        theReceivedTable = new JTable();
        theReceivedTable.setModel(new TableSorter(theReceivedModel));
        
        setupTable(theTable);
        setupTable(theSentTable);
        setupTable(theReceivedTable);
        
        // A failure while building the layout is only logged, so the panel can end up partly
        // built.
        try {
            jbInit();
        } catch(Exception e) {
            logger.error(e);
        }
    }

    /**
     * Counts only the rows the Received model holds, which is filled by setItemsModel.
     */
    public int getReceivedMessageCount() {
        return theReceivedModel.getRowCount();
    }
    
    private void jbInit() throws Exception {
        JPanel allPanel;
        JPanel sentPanel;
        JPanel receivedPanel;
        
        this.setLayout(new BorderLayout());
        this.add(cardPanel, BorderLayout.CENTER);
        
        allPanel = new JPanel(new BorderLayout());
        // The header is added to NORTH as well as shown by the scroll pane. The tab listener
        // relies on the scroll pane being the last child of each tab panel.
        allPanel.add(theTable.getTableHeader(), BorderLayout.NORTH);
        allPanel.add(new JScrollPane(theTable), BorderLayout.CENTER);
        cardPanel.addTab("All", allPanel);

        sentPanel = new JPanel(new BorderLayout());
        sentPanel.add(theSentTable.getTableHeader(), BorderLayout.NORTH);
        sentPanel.add(new JScrollPane(theSentTable), BorderLayout.CENTER);
        cardPanel.addTab("Sent", sentPanel);
        
        receivedPanel = new JPanel(new BorderLayout());
        receivedPanel.add(theReceivedTable.getTableHeader(), BorderLayout.NORTH);
        receivedPanel.add(new JScrollPane(theReceivedTable), BorderLayout.CENTER);
        cardPanel.addTab("Received", receivedPanel);

        // Use the service mode background colour
        cardPanel.setBackground(UIManager.getColor("JCI.serviceModeBackground"));
        
        // *********************
        // Listen for tab selection changes from cardPanel
        // *********************
        cardPanel.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {

                // Get the selected tab's table; the scroll pane is the last component, as the
                // table may have moved its header into the scroll pane
                JTabbedPane pane = cardPanel;
                // The casts hold only while every tab is a JPanel whose last child is a
                // JScrollPane, as built above.
                JPanel activeTab = (JPanel)pane.getSelectedComponent();
                JScrollPane scrollPane = (JScrollPane)activeTab.getComponent(activeTab.getComponentCount() - 1);
                JTable theAlarmTable = (JTable)scrollPane.getViewport().getView();
            }
        });        
    }    
    
    /**
     * Applied the same way to all three tables so their headers, date cells and selection behave
     * alike.
     */
    private void setupTable(JTable table) {
        // With auto resize off, columns keep their own widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(true);
        table.getTableHeader().setResizingAllowed(true);
        table.getTableHeader().setDefaultRenderer(theHeaderRenderer);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Time column cells are CustomDate objects, so the date renderer is bound by class rather
        // than by column index.
        table.setDefaultRenderer(MessengerTableModel.CustomDate.class, theDateRenderer);

        setAllDefaultsColumnSizes(table);     
    }
    
    /**
     * Feeds the All model first, then splits the same messages into Sent and Received by comparing
     * with the logged-in user name, ignoring case.
     */
    public void setItemsModel(MessageListPayload listPay) {
        theModel.setItemsModel(listPay);
        
        //Set columns to be appropriate sizes now table data is known
        setAllDefaultsColumnSizes(theTable);
        
        //Now sort out all the sent & received messages
        MessageListPayload sentMLP = new MessageListPayload();
        // New payloads are made on every call. The sub-models only add or update messages, so
        // messages from earlier calls are not removed.
        MessageListPayload receivedMLP = new MessageListPayload();
        
        // A null list, or a list whose array is null, returns early and leaves Sent and Received
        // unchanged.
        if (listPay == null)
            return;

        MessagePayload[] allMsgPayloads = listPay.getAll();
        
        if (allMsgPayloads == null)
            return;

        //get usernames
        String userName = FrameworkProperties.userName;
        
        for (int i = 0; i < allMsgPayloads.length; i++) {
             
            //Just a sanity check
            MessagePayload msgPay = allMsgPayloads[i];
            if(msgPay != null) {               
                //seperate out the received and sent messages
                if(msgPay.getRecipient().equalsIgnoreCase(userName)) {
                    receivedMLP.add(msgPay);
                }
                if(msgPay.getSender().equalsIgnoreCase(userName)) {
                    sentMLP.add(msgPay);
                }
            }
        }
        
        //Set all our models
        theSentModel.setItemsModel(sentMLP);
        theReceivedModel.setItemsModel(receivedMLP);
        //Set columns to be appropriate sizes now table data is known
        setAllDefaultsColumnSizes(theSentTable);
        setAllDefaultsColumnSizes(theReceivedTable);
    }
    
    /**
     * Fits each column to its contents only while the table is narrower than its parent. Before
     * the panel has a parent, or when there is no spare width, nothing is changed.
     */
    private void setAllDefaultsColumnSizes(JTable table) {
        int modelColCount = table.getColumnCount();
        //Now we have data, set the columns to be regular sizes
        if(modelColCount > 0) {
            if(getParent() != null) {
                // Get the difference between the max possible table width and current table width
                int diff = getParent().getWidth() - 
                          (int)table.getPreferredSize().getWidth();
                    if(diff > 0) {
                        //extra space to fill to max
                        // Iterate through the columns
                        for(int i = 0; i < modelColCount; i++) {                        
                              TableColumnModel tableColumnModel = table.getColumnModel();
                              TableColumn column = tableColumnModel.getColumn(i);
                              int columnModelIndex = column.getModelIndex();
                              //This gets the index of the column in the view independent of the model
                              int columnIndex = table.convertColumnIndexToView(columnModelIndex);
                              // Size the column to fit its contents
                              TableUtilities.sizeToFitTableColumn(table, columnIndex, true);

                        }
                    } //else no extra space
            } 
        }
    }

     /**
     * Renders CustomDate values as formatted date text.
     */
    private class MessengerDateRenderer extends JLabel implements TableCellRenderer {
        
        private java.text.DateFormat fmt;

        MessengerDateRenderer() {
            // Any failure here is swallowed, which leaves fmt null, and the first date cell then
            // fails in format.
            try {
                fmt = DateUtil.getSOAPDateFormat();
                // Timestamps are shown in UTC, not in the local time zone.
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            } catch (Throwable t) {
            }
        }
        
        public Component getTableCellRendererComponent(JTable table, Object object,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // This relies on every value in the column being a CustomDate. A null value or a null
            // Long would throw here.
            MessengerTableModel.CustomDate cd = (MessengerTableModel.CustomDate) object;

            Date theDate = new Date(cd.value.longValue());
            
            //set the formatted date as label text
            this.setText(fmt.format(theDate));
            // Ensure color is displayed
            setOpaque(true);
            
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }        

            return this;
        }
        
    }     
    
 
}
