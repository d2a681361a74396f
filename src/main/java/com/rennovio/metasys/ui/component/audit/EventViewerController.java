package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.audit.eventMMS.FilterEventViewerTableModel;
import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.TableModel;

/**
 * This is the back end of the EventViewerPanel.  It manages the data/state of
 * the event viewer and responds to requests from the GUI
 */
public class EventViewerController implements DirectableComponent, IDisposable
{

	/** Thee first column is where the data icons are displayed */
	public static final int COLUMN_ICON = 0;

	/** The second column is where the event type is displayed */
	public static final int COLUMN_TYPE = 1;

	/** The third column is where the event priority is displayed */
	public static final int COLUMN_PRIORITY = 2;

	/** The fourth column is where the event time is displayed */
	public static final int COLUMN_WHEN = 3;

	/** The fifth column is where the item that generated the event is displayed */
	public static final int COLUMN_ITEM = 4;

	/** The sixth column is where the event value is displayed */
	public static final int COLUMN_VALUE = 5;

	/** The seventh column is where the event description is shown */
	public static final int COLUMN_DESC = 6;

	/** The eighth column is where the event report text is displayed */
	public static final int COLUMN_TEXT = 7;
	
	/** Column where the Bacnet Timestamp is displayed */
	public static final int COLUMN_BACNET_TIMESTAMP = 8;
	
	/** Column where the Bacnet device Id is displayed */
	public static final int COLUMN_DEVICE_ID = 9;
	
	/** Column where the Bacnet Point Id is displayed */
	public static final int COLUMN_POINT_ID = 10;
	
	/** Column where the unique id is displayed */
	public static final int COLUMN_UNIQUE_ID = 11;
	
	/** Column where the item is category displayed */
	private static final int COLUMN_ITEM_CATEGORY = 13;	
	
	/** renderer for combined color and table icons */
	private EventTableIconRenderer iconRenderer = new EventTableIconRenderer();
	
	/* Column headers of the event table */
	private String [] headers = new String [] {
	        "." ,
	        LangStringResources.getString("eventviewer.column.type"),
	        LangStringResources.getString("eventviewer.column.priority"),
	        LangStringResources.getString("eventviewer.column.when"),
	        LangStringResources.getString("eventviewer.column.item"),
	        LangStringResources.getString("eventviewer.column.value"),
	        LangStringResources.getString("eventviewer.column.description"),
	        LangStringResources.getString("eventviewer.column.text"),
	        LangStringResources.getString("eventviewer.column.bacnettimestamp"),
	        LangStringResources.getString("eventviewer.column.bacnetdeviceid"),
	        LangStringResources.getString("eventviewer.column.bacnetpointid")
	} ;

    /**
     * Fixed at construction to a filter or plain model; polling and hide behaviour branch on that
     * type.
     */
    private final DefaultEventViewerTableModel tableModel ;

    private NavNode navNode;

    private Viewer viewer;

    /** UPDATE_DELAY : delay in millisec before checking for new events */
    public static final int UPDATE_DELAY = 30000;
    
    /** updateTimer : Timer that polls for new events */
    private Timer updateTimer = new Timer(UPDATE_DELAY, new UpdateAction());

    /**
     * Set to null in cleanUp, so listener calls after cleanUp throw.
     */
    private DirectableComponentHelper dcHelper =  new DirectableComponentHelper();
    
    /* Cached answer of whether the data source supports annotations */
    private Boolean annotationsSuportedCache = null;
    
    /* Listener which receives changes to color preferences and repaints the event table. */
    private AlarmColorChangeListener colorChangeListener;
    
    /**
     * Creates an empty data model 
     * Constructor for EventViewerController.
     */
    public EventViewerController(NavNode navNode, Viewer viewer, boolean isFilter)
    {
        this.navNode = navNode;
        this.viewer = viewer;
        // Created before the model and registered last; cleanUp removes it so the preference
        // manager does not keep this controller alive.
        colorChangeListener = new AlarmColorChangeListener();
        if(isFilter)
        {
            /* Using FilterEventViewerTableModel, which handles the full event querier */            
                tableModel = new FilterEventViewerTableModel(this.navNode.getReference(), headers);
        }
        else
        {
            tableModel = new DefaultEventViewerTableModel(this.navNode.getReference(), headers, false);
        }
        
        SystemPreferenceManager.getInstance().addSystemPreferencesChangeListener(colorChangeListener);
    }

    /**
     * Send the request to update the vireui event query
     * @param updateViewUI
     */
    public void updateEventList(boolean updateViewUI)
    {
        // Same call as refreshEventViewer; the flag is passed straight through to the model.
        tableModel.updateEventList(updateViewUI) ;
    }

    /**
     * @return the node of the viewer and its name/reference
     */
    public NavNode getNavNode()
    {
        return navNode;
    }

    /**
     * @return the dat amodel for this controller
     */
    public TableModel getTableModel() 
    {
		return tableModel;
	}
    
    public void ackEvent(int[] rows) 
    {
    	tableModel.ackEvent(rows);
	}
    
    /**
     * Update the data in the table model
     * @param reloadData
     */
    public void refreshEventViewer(boolean reloadData)
    {
        tableModel.updateEventList(reloadData);    
    }
    
	/**
	 * Reset the renderers for the icon column and the other columns
	 * @param eventTable
	 */
	public void setRenderers(JTable eventTable) 
	{
		// The icon column is matched by its EventIconData class; all other columns fall back to
		// the Object renderer.
		eventTable.setDefaultRenderer(EventIconData.class, iconRenderer);
	    eventTable.setDefaultRenderer(Object.class, new EventTableRenderer());
	}

	public void discardEvent(int[] rows) 
    {
        tableModel.discardEvent(rows);
	}

	public boolean isAckOK(int row) 
    {
	    // True means the event still needs acknowledgement.
	    return tableModel.isNeedAck(row);
	}

    /**
     * Show the Annotation panel with a full list of annotations for the given
     * row
     * 
     * @param row
     */
    public boolean showAnnotationsForRow(int row)
    {
        // Columns 3 and 6 are the time and description columns, cast to TimeStamp and String.
        String uniqueId = tableModel.getUniqueIdAtRow(row);
        AnnotationModelImpl annotationModel = new AnnotationModelImpl(((TimeStamp) tableModel.getValueAt(
                row, 3)), tableModel.getReferenceAtRow(row), ((String) tableModel
                .getValueAt(row, 6)), 
                tableModel.getAnnotationsForUniqueId(uniqueId));
        
        AnnotationsViewPanel.showViewAnnotationModalDialog(annotationModel);
        
        // Always returns true; the dialog result is not checked.
        return true;
    }
    
	/**
	 * Request the event viewer to launch a view for adding an annotation to an event, it will add an annotations to an event only
	 * when ( the return value is != null )
	 * 
	 * @param uniqueId
	 * @param reference
	 * @param timestamp
	 * @param text
	 * @return boolean
	 */
	public boolean addAnnotation(String uniqueId, String reference, TimeStamp timestamp, String text)
	{
		boolean availableAndValid = false;
		
	    // Returns false without a dialog when the data source has no annotation support.
	    if(isAnnotationsSupported())
		{
			String newAnnotation = AnnotationsViewPanel.showAddAnnotationModalDialog(new AnnotationModelImpl(timestamp, reference, text, 
					tableModel.getAnnotationsForUniqueId(uniqueId)));
			
			// null means the dialog was cancelled; nothing is added then.
			if(newAnnotation != null)
			{			    
				tableModel.addAnnotationForUniqueId(uniqueId, newAnnotation);
				availableAndValid = true;
			}
		}
		return availableAndValid;
	}
	
	/** 
	 * @return boolean if the event list is empty.
	 */
	public boolean isEventListEmpty()
	{
		return this.tableModel.isListEmpty();
	}
	
	public boolean isEventsAvailable()
	{
		return tableModel.getRowCount() > 0 ;
	}

	/** starts polling for events if not a filter */
	public void startEventPolling()
	{
	    // Filter views never poll; they load through their own querier.
	    if(!(tableModel instanceof FilterEventViewerTableModel))
	    {
	        updateTimer.start();
	    }
	}
	
	/** stops polling for new events */
	public void stopEventPolling()
	{
	    updateTimer.stop();
	}
	
	/**
	 * The item category is stored as a string and parsed on each call
	 * @return the item category of the event
	 */
	int getItemCategoryForEvent(int row)
	{
		// Column 13 is beyond the header list; a non-numeric or null value throws here.
		return Integer.parseInt((String) tableModel.getValueAt(row,COLUMN_ITEM_CATEGORY ));
	}

    /**
     * Does the event stored in row have annotations
     * 
     * @param row
     * @return return true if the event has annotations
     */
    public boolean hasAnnotations(int row)
    {
        return tableModel.hasAnotations(row);
    }

    /**
     * Does the Data source support annotations
     * 
     * @return true if annotations are supported
     */
    public boolean isAnnotationsSupported()
    {
        // Asked of the model once and kept for the life of the controller; later changes in
        // support are not seen.
        if(annotationsSuportedCache==null) {
            annotationsSuportedCache = tableModel.isAnnotationsSuported() ? Boolean.TRUE:Boolean.FALSE;
        }
        return annotationsSuportedCache.booleanValue();
    }
    
    /**
     * Process the click event on the specified row column
     * 
     * @param row
     */
    public void processIconClick(int row, int column)
    {
        // column holds an x pixel offset inside the icon cell, not a column index, which
        // getClickedIcon expects.
        EventIconData eventData = (EventIconData) tableModel.getValueAt(row, COLUMN_ICON);
        int col = iconRenderer.getClickedIcon(column, eventData) ;
        if (EventTableIconRenderer.ONE_ANNOATAION == col || EventTableIconRenderer.MULTIPLE_ANNOTATIONS == col)
        {
            showAnnotationsForRow(row);
        }
        else if(EventTableIconRenderer.ASSOCIATED_GRAPHIC == col)
        {
            DefaultNavNodeModel model = new DefaultNavNodeModel(
                    tableModel.getGraphicReferenceAtRow(row));
            model.setGraphicAlias(tableModel.getGraphicAliasAtRow(row));
    	    /* Create the OpenGraphicViewerEvent */
    	    OpenGraphicViewerEvent openGraphicViewerEvent = 
    	        new OpenGraphicViewerEvent(ObjectInstanceWrapper.newNavNode(model));
        	// Opens the graphic through the registered listeners rather than directly.
        	fireComponentChangedEvent(openGraphicViewerEvent);            

        }
    }

    /**
     * Link to an item at selector row
     * 
     * @param row
     */
    public void viewItemAtRow(int row)
    {
        OpenViewerEvent event = new OpenViewerEvent(
                new ObjectInstanceWrapper(new DefaultNavNodeModel(
                        tableModel.getReferenceAtRow(row), tableModel.getItemAtRow(row))));
        fireComponentChangedEvent(event);
    }

    /**
     * Returns the path at selected row
     * @param row
     * @return the event 's reference
     */
    public String getReferenceAtRow(int row)
    {
        return tableModel.getReferenceAtRow(row);
    }

    /**
     * Returns the unique Id at selected row
     * @param row
     * @return the event 's unique ID
     */    public String getUniqueIdAtRow(int row)
    {
        return tableModel.getUniqueIdAtRow(row);
    }

    /**
     * @return true if right now the event viewer is loading a message 
     */
    public boolean isMessagesLoading()
    {
        return tableModel.isProcessingMessages() ;
    }

    /**
     * Returns the total count of unshown elements on the server
     * @return unshown count
     */
    public int getUnshownEventCount()
    {
        return tableModel.getTotalUnshownCount();
    }
    
    
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.addComponentChangedListener(listener);
	}
    
    
	/**
	 * Forwards the event to the registered component changed listeners
	 * @param event
	 */
	public void fireComponentChangedEvent(EventObject event)
	{
		dcHelper.fireComponentChangedEvent(event);
	}	   
    
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener)
	{
		dcHelper.removeComponentChangedListener(listener);
	}

    
    /**
     * Returns true if the event at row is already ACKED
     * @param row
     * @return true if the event id acked
     */
    public boolean isEventAcked(int row)
    {
        return tableModel.isAcknwoleged(row);
    }
    
    
    /**
     * Take care of the behavior that these needs to do to be discarded and never be seen again. 
     */
    public void prepareForDelete() 
    {
        tableModel.prepareForDelete();
        // Polling is stopped so the timer no longer calls into a model being discarded.
        stopEventPolling();
    }
    
    
    /**
     * Take care of the behavior that this needs to do to be hidden. 
     */
    public void prepareForHide() 
    {        
        // A filter model hides itself; a plain model only stops polling.
        if(tableModel instanceof FilterEventViewerTableModel)
        {
            ((FilterEventViewerTableModel)tableModel).prepareForHide();
        }
        else
        {
            stopEventPolling();
        }
    }

	
    /**
     * Take care of the behavior that this needs to do to be shown.
     */
    public void prepareForShow() 
    {        
        if(!(tableModel instanceof FilterEventViewerTableModel))
        {
            startEventPolling();
        }
    }


	/**
	 * Returns the navNodes of the selected rows 
	 * @param rows selected rows
	 * @return NavNodes
	 */
	public NavNode[] getSelectedNodes(int[] rows)
	{
    	NavNode[] nodes = null;
		// Returns null, not an empty array, when no rows are passed.
		if (rows.length > 0)
		{
			nodes = new NavNode[rows.length];

			for (int i = 0; i < rows.length; i++)
			{
				nodes[i] = new DefaultNavNodeModel(tableModel.getReferenceAtRow(rows[i]), tableModel
						.getItemAtRow(rows[i]));
			}
		}
		return nodes;
	}

	/**
	 * Copy the selected rows.
	 * @param rows
	 */
	public void copy(int[] rows) {
		tableModel.copy(rows);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
	 */
	public void cleanUp()
	{
		if(dcHelper != null)
		{
			dcHelper.cleanUp();
			dcHelper = null;
		}
		
		// After this, processIconClick and setRenderers throw.
		iconRenderer = null;
		
		/* Release the update timer */
		if(updateTimer != null)
		{
			updateTimer.stop();
		}
		updateTimer = null;
		// Removed here so preference changes no longer reach this controller or its model.
		SystemPreferenceManager.getInstance().removeSystemPreferencesChangeListener(colorChangeListener);
	}
	
	
	/**
	 * @return the viewer of this controller
	 */
	public Viewer getViewer() {
		return viewer;
	}

    /**
     * UpdateAction is the listener for the updateTimer
     */
    private class UpdateAction implements ActionListener
    {
		public void actionPerformed(ActionEvent e)
		{
            // Runs on the Swing timer every UPDATE_DELAY ms; the model does the fetch in the
            // background so the UI thread is not blocked.
            tableModel.updateEventListInBackground();
		}
    }

    
    /**
     * Listener which receives changes to color preferences and repaints the event table.
     *
     */
    private class AlarmColorChangeListener implements SystemPrefChangeEventListener
    {

		/**
		 * {@inheritDoc}
		 */
		public void preferencesChanged(SystemPreferencesChangedEvent event)
		{
		    /* Only process preferences changed event involving color data. */
		    if (event.hasChanged(ISystemPreferences.PREFERENCE.ALARM_COLOR))
		    {
		        // Repaints every row so cached colors are read again from the preferences.
		        tableModel.fireTableDataChanged();
		    }
		}        
    }
}
