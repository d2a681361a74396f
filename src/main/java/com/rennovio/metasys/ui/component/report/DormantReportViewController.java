/*
 * Connects the dormant report view to its DormantReportViewTableModel. The controller builds the
 * model from localized column headers and the list of reporting nodes, then passes refresh, copy,
 * cleanup and readiness queries on to it. Loading progress is measured by comparing how many nodes
 * were requested with how many the model has reported. The first node of the list serves as the
 * view's nav node.
 */
package com.rennovio.metasys.ui.component.report;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.List;

/**
 * 
 * The controller for the dormant report view
 */
public class DormantReportViewController
{
	
	/**
	 * Indices 0 to 10 follow the order of HEADERS; TIMEZONEID (11) lies past HEADERS' last entry.
	 */
	public static final int DORMANT_DEVICE_NAME = 0;
	public static final int ACCOUNT_NAME_COLUMN = 1;
	public static final int USER_NAME_COLUMN = 2;
	public static final int ROLE_COLUMN = 3;
	public static final int ACCOUNT_TYPE_COLUMN = 4;
	public static final int LAST_SUCCESSFULL_LOGIN_COLUMN = 5;
	public static final int DAYS_SINCE_LAST_LOGIN_COLUMN = 6;
	public static final int STATUS_COLUMN = 7;
	public static final int IS_DORMANT_COLUMN = 8;
	public static final int DAYS_DORMANT_COLUMN = 9;
	public static final int DORMANT_EVENT_SENT_COLUMN = 10;
	public static final int TIMEZONEID = 11;
	/**
	 * The size of the reporting list, or 0 when the list is null; isMessagesLoading compares the
	 * model's reported count against it.
	 */
	private int requestedNodes = 0;
	
	
    /**
     * An instance field resolved when each controller is created. The same array is passed to the
     * model when it is built, refreshed and copied.
     */
    public final String[] HEADERS = 
    {
        LangStringResources.getString("dormant.report.column.devicename"),
   	 	LangStringResources.getString("dormant.report.column.accountname"),
   	 	LangStringResources.getString("dormant.report.column.username"),
   	 	LangStringResources.getString("dormant.report.column.role"),
   	 	LangStringResources.getString("dormant.report.column.accounttype"),
   	 	LangStringResources.getString("dormant.report.column.lastsuccessfullogin"),
   	 	LangStringResources.getString("dormant.report.column.daysSinceLastLogin"),
   	 	LangStringResources.getString("dormant.report.column.status"),
   	 	LangStringResources.getString("dormant.report.column.isdormant"),
   	 	LangStringResources.getString("dormant.report.column.daysdormant"),
   	 	LangStringResources.getString("dormant.report.column.dormanteventsent")
    };

    private DormantReportViewTableModel tableModel;
    private NavNode navNode;
    private List<NavNode> nodesForReporting;
    private Viewer viewer;
    
    /**
     * constructor
     * @param reportingNodes reportingNodes
     * @param viewer viewer
     */
    public DormantReportViewController(List<NavNode> reportingNodes,Viewer viewer)
    {
    	// The nav node stays null for a null or empty list, which is why getReference in the view
    	// checks for null.
    	if(reportingNodes!=null && !reportingNodes.isEmpty())
    		this.navNode = reportingNodes.get(0); 
    	if(reportingNodes!=null)
    		requestedNodes = reportingNodes.size();
    	this.viewer = viewer;
    	tableModel = new DormantReportViewTableModel(HEADERS,reportingNodes);
        this.nodesForReporting = reportingNodes;
    }
    
    /**
     * Builds a model from the headers only. The nav node, viewer and node list stay null and
     * requestedNodes stays 0, so isMessagesLoading returns false here.
     */
    public DormantReportViewController(NavNode navNode)
    {
    	tableModel = new DormantReportViewTableModel(HEADERS);
    }
    
    /**
     * returns tableModel
     * @return SortableTableModel
     */
    public SortableTableModel getDormantReportTableModel()
    {
        return tableModel;
    }
    
    /**
     * return navNode
     * @return NavNode
     */
    public NavNode getNavNode()
    {
        return navNode;
    }
    
    /**
     * Resends the report request.
     */
    public void resendRequest()
    {
    	// Repeats the request with the same headers and node list that were given at construction.
    	tableModel.refresh(HEADERS, nodesForReporting);
    }
    
    /**
     * 
     * Performs a cleanup of the table model.
     *
     */
    public void prepareForDelete()
    {
        tableModel.prepareForDelete();
    }
    
    /**
     * @return List<String> offlineDevices.
     */
    public List<String> getOfflineDevices(){
    	// Returns the model's own list field; the view sorts this list in place when it formats
    	// it.
    	return tableModel.offlinedevices;
    }
    
    /**
     * copies rows
     * @param rows rows
     */
    public void copy(int[] rows)
    {
        tableModel.copy(rows,HEADERS);
    }
    
    public Viewer getViewer()
	{
		return viewer;
	}
   public boolean isMessagesLoading(){
	   // For example, with 3 nodes requested, 2 reported gives true and 3 reported gives false.
	   if(tableModel.getdevicesReportedCount() <  requestedNodes){
		   return true;
	   }
	   return false;
   }
    
   public boolean isCurrentRequestComplete(){
	   // Readiness is decided entirely by the model; the view uses this to block a refresh while a
	   // request is still running.
	   return tableModel.isReadyForRequest();
   }

	
}
