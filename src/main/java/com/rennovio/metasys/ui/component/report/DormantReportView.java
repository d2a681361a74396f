/*
 * Shows a dormant-account report: a sortable table filled from a DormantReportViewController's
 * model, a scrolling text area listing devices that did not respond, and a copy button. The
 * constructor builds the controller, takes its table model and registers
 * UpdateDormantReportViewTableListener, which reacts to each model change by updating the text
 * area and enabling or disabling copying. refresh resends the request on a background thread and
 * hands the Swing updates to the event thread. The public static isReadyForRequest flag is shared
 * by every instance: the list constructor clears it, and it is set again by the listener and by
 * isMessagesLoading. The copy button and the table's own copy hook both go through copyAudits to
 * the controller.
 */
package com.rennovio.metasys.ui.component.report;

import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  DormantReportView displays a dormant account report.
 */
public class DormantReportView extends PrintableComponent implements
        Viewer, DirectableComponent
{
    /**
     * Used only to log a failure while building the view.
     */
    private static final Logger logger = LogManager.getLogger(DormantReportView.class);

    /**
     * Starts disabled and is enabled by the model listener only once the model reports ready and
     * has at least one row.
     */
    private JButton copyToClipBoardBtn = null;

    /**
     * Overrides the table's copyTableRows hook so that copying from the table takes the same path
     * as the copy button.
     */
    private SortableJTable table = new SortableJTable()
    {
        @Override
        protected void copyTableRows()
        {
            copyAudits();
        }
    };

    private String title = "";
    private boolean editable = true;
    private DormantReportViewController controller;
    private TableModel dormantReportModel;
    private JScrollPane scrollPane = null;
    /**
     * The three labels take their text from language resources, looked up once when the view is
     * created.
     */
    private JLabel emptyLabel = new JLabel(LangStringResources.getString("dormantreport.message.empty"));
    private JLabel loadingLabel = new JLabel(LangStringResources.getString("dormantreport.loading"));
    private JLabel versionLabel = new JLabel(LangStringResources.getString("dormantreport.message.version"));
    /**
     * Receives the resource heading followed by the comma-joined device names in
     * setOfflineDevices.
     */
    private JLabel offlineLabel = new JLabel();
    private boolean locked;
	
	private JPanel listPane = new JPanel();
	/**
	 * Kept from the constructor argument, which may be null when the no-argument constructor is
	 * used.
	 */
	private List<NavNode> reportingNodes = new ArrayList<NavNode>();

	// Panels for page loading and empty:
	private CardLayout centerCardLayout = new CardLayout();
	/**
	 * A card panel with an empty card and a loading card, keyed by EMPTY_PANEL and LOAD_PANEL.
	 */
	private JPanel centerPanel = new JPanel(centerCardLayout);
	private JPanel versionTextPanel = new JPanel(new BorderLayout());
	private JPanel offlineDevicesPanel = new JPanel(new BorderLayout());
    /**
     * Shows the loading text while a request runs, then the formatted list of non-responding
     * devices or the "none" text; its content is also printed as a header value.
     */
    JTextArea textArea = new JTextArea();
	/**
	 * Both scrollbars are always shown, so a wide, multi-line device grid can be scrolled in
	 * either direction.
	 */
	JScrollPane listScroller = new JScrollPane(textArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	private static final String LOAD_PANEL = "load";
    private static final String EMPTY_PANEL = "empty";

    /**
     * Static and public, so one value is shared by every view and can be read or written from
     * outside; it is false while a request is in progress and true once the model reports ready.
     */
    public static boolean isReadyForRequest = true;
   /**
    * Constructs a report view
    */
    public DormantReportView(List<NavNode> reportingNodes) 
    {
        // Only this constructor clears the flag; the no-argument constructor leaves it unchanged.
        isReadyForRequest = false;
        initUI(reportingNodes);
    }



    /**
     * Builds the device-list area first, then the controller, and only then attaches the
     * controller's model to the table, because the table and listener need that model.
     */
    private void initUI(List<NavNode> reportingNodes)
    {
    	loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerPanel.add(emptyLabel, EMPTY_PANEL);
        centerPanel.add(loadingLabel, LOAD_PANEL);
        versionTextPanel.add(versionLabel);
        offlineDevicesPanel.add(offlineLabel);
        textArea.setText(offlineLabel.getText());
        listScroller.setPreferredSize(new Dimension(100, 80));
        listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);
        listScroller.setAlignmentY(Component.TOP_ALIGNMENT);
        listScroller.setBackground(this.getBackground());
        textArea.setBorder(null);
        listScroller.setBorder(null);
        textArea.setBackground(this.getBackground());
        // Text shown until the model listener reports the first ready state.
        textArea.setText(LangStringResources.getString("dormantreport.loading"));
        listScroller.setBackground(this.getBackground());
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
        // The heading label sits above the scrolling device list, with a 5-pixel gap added on the
        // next line.
        listPane.add(new JLabel(LangStringResources.getString("dormantreport.message.notresponding")));
        listPane.add(Box.createRigidArea(new Dimension(0, 5)));
		listPane.add(listScroller);
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        listPane.setPreferredSize(new Dimension(100,80));
		
        this.paintImmediately(this.getVisibleRect());
        
        ApacheSOAPDispatcher.LogToFile("DormantReportView# Pre-Build DormantReportView Controller", false);
    	// Passes the nodes and this view to the controller, which creates the table model. A null
    	// list is allowed: the no-argument constructor passes one.
    	controller = new DormantReportViewController(reportingNodes,this);         
        ApacheSOAPDispatcher.LogToFile("DormantReportView# Pre-Build DormantReportView Controller", false);
        try
        {
            this.reportingNodes = reportingNodes;
	        
            this.setLayout(new BorderLayout());
            
            // The controller returns a SortableTableModel; it is stored as a plain TableModel for
            // the table and listener.
            dormantReportModel = (TableModel) controller.getDormantReportTableModel();
            // The listener is added before the model is set on the table, so changes after this
            // point update the text area and copy button.
            dormantReportModel.addTableModelListener(new UpdateDormantReportViewTableListener());
            
            getTable().setModel(dormantReportModel);
            getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Auto-resize is off so the column widths fitted on the next line are kept and the
            // table scrolls horizontally instead.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableUtilities.sizeToFitTableColumn(getTable());
            
            scrollPane = new JScrollPane(getTable());
            scrollPane.getViewport().setBackground(getTable().getBackground());
            
            emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
            loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
               
            JPanel lowerPanel = new JPanel(new GridBagLayout());
            BorderLayout listLayout = new BorderLayout();
            GridBagLayout bagLayout = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            // The button's label, tooltip and click handling come from CopyAction.
            copyToClipBoardBtn = BaseComponentFactorySingleton.instance().createJciButton();
            copyToClipBoardBtn.setAction(new CopyAction());
            copyToClipBoardBtn.setEnabled(false);
            lowerPanel.setLayout(bagLayout);
            
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx=0.0;
            // The device list spans three grid columns in row 0; the copy button goes below it in
            // column 2 of row 1.
            gbc.gridwidth = 3;
            gbc.gridx = 0 ;
            gbc.gridy = 0 ;
            lowerPanel.add(listPane,  gbc);
            gbc.fill = GridBagConstraints.CENTER;
            gbc.anchor = GridBagConstraints.PAGE_END;
            gbc.gridwidth = 1;
            gbc.weightx=0.5;
            gbc.gridx = 2;
            gbc.gridy = 1;
            lowerPanel.add(copyToClipBoardBtn, gbc);
            
            JPanel northPanel = new JPanel(listLayout);
            JPanel northEastPanel = new JPanel();
            northPanel.add(northEastPanel,BorderLayout.EAST);
            
            add(northPanel, BorderLayout.NORTH);
            add(versionTextPanel, BorderLayout.NORTH);  
            add(centerPanel, BorderLayout.CENTER);
            add(scrollPane, BorderLayout.CENTER);
            add(lowerPanel, BorderLayout.SOUTH);
            
           
        }
        catch(Exception e)
        {
        	logger.error("Initialization Error", e);
        }
    }
 
   /**
    * Constructs a report view
    */
    public DormantReportView() 
    {
        initUI(null);
    }

    public void prepareForShow()
    {
    	ApacheSOAPDispatcher.LogToFile("AuditViewer# startEventPolling", false);
    }
    
    /**
     * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
     */
    public Component getPrintableComponent() 
    {
        return getTable();
    }

    /**
     * @return the JTable
     */
    public JTable getTable() 
    {
        return table;
    } 


    
    /**
     * @return this view as a Component
     */
    public Component getComponent()
    {
        return this;
    }
    
    /**
     * @return null
     */
    public Object getSelectedData(String include)
    {
        return null;
    }
    
    /**
     * @return null
     */
    public EventObject getEvent()
    {
        return null;
    }
    
    /**
     * Does nothing.
     */
    public void unselect()
    {
    }
    
    /**
     * @return the selected reportview as a View
     */
    public View getSelectedView()
    {
        return this;
    }
    
    /**
     * @return a array for all views
     */
    public View[] getViews()
    {
        return new View[0];
    }
    
    /**
     * @return the total number of views in this Viewer.
     */
    public int getViewCount()
    {
        return 0;
    }
    
    /**
     * @return the View at given position
     */
    public View getViewAt(int position)
    {
        return null;
    }
    
    /**
     * @return a reference to this View's data model.
     */
    public ViewerDataModel getModel() 
    {
        return null;
    } 
    
    /**
     * @return the reference or id of the object that this Viewer is representing.
     */
    public String getReference()
    { 
        // Gives an empty string when the controller has no nav node, which happens when the node
        // list was null or empty.
        if(controller.getNavNode() != null)
            return controller.getNavNode().getReference();
        else
            return "";
    }

    /**
     * getClassId gets the classId for the tree node associated with this view.
     * @return the class id of the NavNode 
     */
    public int getClassId()
    {
        // Reads the class id from the controller's nav node, which is the first node in the
        // reporting list.
        return controller.getNavNode().getClassId();
    }
    
    /**
     * Prepares to hide the View.
     */
    public void prepareForHide()
    {
    }

    /**
     * Activates the table on the View.
     */
    public void parentActivated()
    {
        if(table != null)
        {
            // Switches to the active selection colour from the UIManager key and takes focus;
            // parentDeactivated switches back to the inactive colour.
            table.setSelectionBackground(
                UIManager.getColor("JCI.selectionBackground"));
            table.requestFocus();
        }
    }
    
    /** 
     * Deactivates the table on the View.
     */
    public void parentDeactivated()
    {
        if(table != null)
        {
            table.setSelectionBackground(
                UIManager.getColor("JCI.inactiveSelectionBackground"));
        }
    }
   
    /**
     * Sets the View editable.
     * 
     * @param editable true to set View editable; false otherwise.
     */
    public void setViewEditable(boolean editable) 
    {
        this.editable = editable;
    }
    
    public void setEditMode(boolean set) 
    {
    }
    
    /**
     * @return true if the component is editable; false otherwise.
     */
    public boolean isViewEditable() 
    {
        return editable;
    }

    /**
     * @return true.
     */
    public boolean isInEditMode() 
    {
        return true;
    }

    /** Performs any necessary cleanup before this View is removed.
     * 
     * @return true if the View can be deleted; false otherwise.
     */
    public boolean prepareForDelete() 
    {
        controller.prepareForDelete();
        return true;
    }

    /**
     * @return this View as a Container object.
     */
    public Container getContainer()
    {
        return this;
    }
    
    /**
     * @return the title of the View.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the title of the View.
     * @param newTitle is the title of the View.
     */
    public void setTitle(String newTitle)
    {
        title = newTitle;
    }
    
    /**
     * This method does nothing initially.
     */
    public void setCategory(int category)
    {
    }
    
    /**
     * @return returns the view's category.
     */
    public int getCategory()
    {
        return 5;
    }
    
    /**
     * This method does nothing initially.
     */
    public void setViewPermitted(boolean permitted)
    {
    }
    
    /**
     * @return True.
     */
    public boolean getViewPermitted()
    {
        return true;
    }
    
    /**
     * @param set lock the view
     */
    public void setLocked(boolean set)
    {
        locked = set;
    }
    
    /**
     * @return true the View is locked. Otherwise, false.
     */
    public boolean isLocked()
    {
        return locked;
    }
   
    public boolean isMessagesLoading(){
    	// Has a side effect: it sets the shared static flag to the opposite of the loading state.
    	// For example, with 3 nodes requested and 2 reported, it returns true and the flag becomes
    	// false.
    	isReadyForRequest = !controller.isMessagesLoading();
	   return controller.isMessagesLoading();
   	}
    
    /**
     * @return the header names printed above the table.
     */
    protected Vector<String> getPrintedHeaderNames()
    {
        // The three names pair by position with the three entries of getPrintedHeaderValues:
        // report title, version, and the non-responding devices.
        Vector<String> headersValues = new Vector<String>();
        headersValues.add(LangStringResources.getString("report.dormant")+"  ");
        headersValues.add(LangStringResources.getString("dormantreport.message.version"));
        headersValues.add(LangStringResources.getString("dormantreport.message.notresponding")+"  ");
        return headersValues;
    }

    /**
     * @return the header values printed above the table.
     */
    protected Vector<String> getPrintedHeaderValues()
    {
        Vector<String> headers = new Vector<String>();
        headers.add(getTitle());
        headers.add(" ");
        // Prints whatever the text area holds at print time: the device list, "none", or the
        // loading text.
        headers.add(textArea.getText());
        return headers;
    }
    
    /**
     * Sends row indices of the table to the controller, which builds the copied text from them.
     */
    private void copyAudits()
    {
    	// copy all rows when none are selected
        int[] rows = table.getSelectedRows();
		// For example, with 4 rows and no selection, rows becomes {0, 1, 2, 3}.
		if (rows.length == 0) {
			rows = new int[table.getRowCount()];
			for (int i= 0; i < table.getRowCount(); i++)
				rows[i] = i;
		}
		
    	controller.copy(rows);
	}
    
    /**
     * Returns false.
     * @return boolean indicating whether this component supports Drag and Drop
     * @see com.rennovio.framework.ui.component.DirectableComponent#supportsDragDrop()
     */
    public boolean supportsDragDrop()
    {
        return false;
    }
    
    /** Accepts the visit.
     * @param v is the visitor.
     */
    public void accept(Visitable v) 
    {
        ((MetasysVisitable) v).visit(this);  
    }
    
    /** Adds a component changed listener.
     * @param l is the ComponentChangedListener.
     */
    public void addComponentChangedListener(ComponentChangedListener l) 
    {
    }

    /** Fires a component changed event.
     * @param e is the event.
     */
    public void fireComponentChangedEvent(EventObject e) 
    {
    }
    
    /** Removes a component changed listener.
     * @param l is the ComponentChangedListener.
     */
    public void removeComponentChangedListener(ComponentChangedListener l) 
    {
    }
    
    /** Shows an error message built from a resource key and an optional insert.
     */
    public static void showError(String errorIn, String inserter)
    {
        ReportDetailView.showError(getStringResource(errorIn, inserter));
    }
    
    /**
     * @return error string
     */
    public static String getStringResource(String errorIn, String inserter)
    {
        // Looks up errorIn as a resource key. When inserter is non-empty, MessageFormat puts it at
        // {0}; for example, a resource "Device {0} failed" with inserter "NAE1" gives "Device NAE1
        // failed". A null or empty inserter returns the resource text unformatted.
        String error = LangStringResources.getString(errorIn);        
        if (inserter != null && inserter.length() > 0)
        {
            Object[] array = new Object[1];
            array[0] = inserter;
            error = new MessageFormat(error).format(array);
        }
        return error;
    }
   
    public void refresh()
    {
        // Refuses to start a second request while the model reports the current one as unfinished,
        // and shows an error box instead.
        if(!controller.isCurrentRequestComplete()){
        	 WizardUtil.displayErrorBox(null, LangStringResources.getString("dormantreport.message.requestinprogress"));
        	return;
        }
        // The request runs off the calling thread so the caller is not held while it is resent;
        // the text, table and button updates are handed to the event thread.
        Thread refreshThread = new Thread() {
			@Override
			public void run() {
				// Puts the loading text in place before the request is resent, so it shows while
				// the request runs.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textArea.setText(LangStringResources.getString("dormantreport.loading"));
					}
				});
				controller.resendRequest();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						getTable().setModel(dormantReportModel);
						getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						TableUtilities.sizeToFitTableColumn(getTable());
						// After the resend, copying is disabled and column widths are fitted again
						// on the event thread.
						copyToClipBoardBtn.setEnabled(false);
					}
				});
			}
		};
		refreshThread.setPriority(Thread.MAX_PRIORITY);
		refreshThread.start(); 
        
    }
	 
    /**
     * Implementation of CopyAction
     */
    private class CopyAction extends AbstractAction {
   	 
		private static final long serialVersionUID = 31L;
		
		/**
		 * The button's label and tooltip are taken from the common copy resources.
		 */
		public CopyAction() {
        	putValue(Action.NAME, LangStringResources.getString("common.copy"));
        	putValue(Action.SHORT_DESCRIPTION,
            LangStringResources.getString("common.copytoclipboard"));
        	setEnabled(false);
            
        }
		public void actionPerformed(ActionEvent e) 
		{
			copyAudits();		
		}
    }
    
    /**
     * Model listener to update the report view when the table model changes
     */    
    private class UpdateDormantReportViewTableListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent tableModelEvent)
		{				
			// Expects every event to come from a DormantReportViewTableModel; any other source
			// type would make this cast throw.
			DormantReportViewTableModel tm = (DormantReportViewTableModel)tableModelEvent.getSource();
			getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				
			// When the model is ready, the shared flag is set and the text area shows either the
			// "none" text or the device list; otherwise it shows the loading text.
			boolean isReady = tm.isReadyForRequest();
			if(isReady){
				isReadyForRequest = true;
				if(controller.getOfflineDevices().size() <= 0 )
					textArea.setText(LangStringResources.getString("report.none"));
				else
					setOfflineDevices();
			}
			else
				textArea.setText(LangStringResources.getString("dormantreport.loading"));
	    						
				
			//update copy button
			if(isReady && controller.getDormantReportTableModel().getRowCount()>0)
			{
				// For example, a ready model with 0 rows leaves copying disabled, while a ready
				// model with 12 rows enables it.
				copyToClipBoardBtn.setEnabled(true);
			}
			else
			{
				copyToClipBoardBtn.setEnabled(false);
			}
			 
			// Revalidating and repainting after each event lays out and redraws the changed text
			// area and button.
			revalidate();
			repaint();
		}

		/**
		 * Writes the sorted, padded grid into the text area and the comma-joined names into
		 * offlineLabel. Because getFormattedText sorts the controller's list in place first, the
		 * label names come out in sorted order too.
		 */
		private void setOfflineDevices() {
			StringBuilder offlineDeviceNames = new StringBuilder(LangStringResources.getString("dormantreport.message.notresponding")+" ");
			if(controller.getOfflineDevices().size()>0){
				textArea.setText(getFormattedText(controller.getOfflineDevices()));
				Point p = listScroller.getViewport().getViewPosition();
				listScroller.getViewport().setViewPosition(p);
				List<String> offlineDevices = controller.getOfflineDevices();
				
				for(String deviceName:offlineDevices){
					offlineDeviceNames.append(deviceName + ", ");
				}
				// Removes the trailing ", " left after the last name, so a list [A, B] gives the
				// heading followed by "A, B".
				if(offlineDeviceNames.toString().endsWith(", ")){
					String namesOfdevices = offlineDeviceNames.substring(0, offlineDeviceNames.length()-2);
					offlineLabel.setText(namesOfdevices);
				}
			} 
		}
		/**
		 * Needs a non-empty list: with none, lastIndexOf returns -1 and substring throws. The only
		 * caller reaches here when the list has entries.
		 */
		private String getFormattedText(List<String> offlineDevices) {
			// Sorting the sublist that covers the whole list sorts the caller's list in place, by
			// natural String order, which is case-sensitive.
			Collections.sort(offlineDevices.subList(0, offlineDevices.size()));
			StringBuilder sb = new StringBuilder();
			String fontCalled = "%-25s";
	        for(int i = 1; i  <= offlineDevices.size(); i++) {
	            // Each trimmed name plus ", " is left-justified to 25 characters; longer names are
	            // not cut. After every 10th name a newline starts a new row.
	            sb.append(String.format(fontCalled, offlineDevices.get(i - 1).trim() + ", "));
	            if(i % 10 == 0) sb.append("\n");
	        }
	        // Cuts at the last comma, which removes the final ", " and its padding. For example,
	        // [NAE2, NAE1] becomes "NAE1," followed by padding and then "NAE2".
	        return sb.substring(0, sb.lastIndexOf(","));
	    }
	}
    
    
}
