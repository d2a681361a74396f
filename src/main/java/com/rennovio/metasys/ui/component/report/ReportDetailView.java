package com.rennovio.metasys.ui.component.report;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.event.GetReportEvent;
import com.rennovio.metasys.ui.component.extensionviewer.IconRenderer;
import com.rennovio.metasys.ui.component.rowcolumntable.AbstractRowColumnTableView;
import com.rennovio.metasys.ui.component.rowcolumntable.RowColumnTableModelImpl;

import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ReportDetailView extends AbstractRowColumnTableView
{
	private String reportType;
	private int startKey = 0;
	private boolean reportDone = false;
	private boolean stopButtonPressed = false;
	private boolean reportAborted = false;
	private ReportView reportView = null;
	private Vector<NavNode> reportableNodes;
	private Vector<String> offlineNodes;
	private Vector<String> errorNodes = new Vector<String>();
	private final JPopupMenu popupMenu = new JPopupMenu();
		
	public void setReportType(String type){
		this.reportType = type;
	}
	
	public String getReportType(){
		return reportType;
	}	
	/**
	 * Constructs a <CODE>ReportDetailView</CODE> with the specified name Id.
	 *
	 * @param name    The unique reference string thats defines the name of this view
	 * @param classId     The unique class Id.
	 * @param flags       The flags that determine what view elements are displayed.
		 * 
		 * reportView is a reference to the report view. It is used to notify 
		 * the report view for control after the report is finished and clean up.
	 */
	public ReportDetailView(String name, int classId, String type, ReportView view, int flags)
	{
		super(name, classId, false, flags);
		reportView = view;
		reportType = type;
		
		getTable().setRowSelectionAllowed(true);
		getTable().addMouseListener(new RightClickListener());
		popupMenu.add(new ViewAction());
	}

	/**
	 * Returns the proper event object for this screen.
	 *
	 * @return EventObject This will be a GetViewEvent
	 */
	protected EventObject getGetViewEvent() {
		return new GetReportEvent(this);
	}

	/**
	 * This refresh method is called to let the screen refresh it self.
	 */
	public void refresh() {
		if (getModel() instanceof RowColumnTableModelImpl) {
			((RowColumnTableModelImpl)getModel()).clearRows();
		}
		reportDone=false;
		setStopButtonPressed(false);
		startKey = 0;
		new ReportThread().start();
	}

	/**
	 * This method is called to allows the views to do any cleanup
	 * work before the view is actually deleted from the GUI.
	 *
	 * @return boolean Currently returns true to allow deletion.
	 */
	public boolean prepareForDelete(){
		super.prepareForDelete();
		// Setting the stop flag makes a running ReportThread leave its loop before the next
		// request.
		setStopButtonPressed(true);
		return true;
	}
	
	/**
	 * Call when the View is being hidden so it can do any necessary cleanup
	 * such as closing dialog boxes.
	 */
	public synchronized void prepareForHide() {
		super.prepareForHide();
		setStopButtonPressed(true);
	}
	
	/**
	 * Setup the special renderers for header and cell.
	 */
	protected void setupRenderers(JTable table) {
		super.setupRenderers(table);
		table.setDefaultRenderer(Integer.class,new IconRenderer());
	}
	
	/**
	 * Overridden to hide the controller panel
	 */
	protected boolean showControllerPanel() {
		return false;
	}
	
	/**
	 * Disables any editing in this view.
	 */
	public void setViewEditable(boolean isEditable) {
	}

	public int getStartKey(){
		return startKey;
	}

	/**
	 * The stop key of one reply becomes the start key of the next request for the same node.
	 */
	public void setStopKey(int stopKey){
		this.startKey = stopKey;
	}

	public synchronized boolean getStopped(){
		return this.stopButtonPressed;
	}

	public void stopReport(){
		reportView.finishReport();
		if( offlineNodes != null && offlineNodes.size() >0)
			showError("report.SelectedNodesAreOffline",offlineNodes.toString());
		if( errorNodes != null && errorNodes.size() >0)
			showError("report.ErrorInReporting",errorNodes.toString());
	}

	public void setReportDone(boolean value){
		reportDone = value;
	}

	public synchronized void setStopButtonPressed(boolean value){
		this.stopButtonPressed = value;
	}

	public synchronized boolean getReportAborted(){
		return reportAborted;
	}
	
	public synchronized void setReportAborted(boolean value){
		 reportAborted = value;
	}

	/**
	 * Overridden to not show header panel title
	 */
	protected boolean showHeaderPanelTitle() {
		return false;
	}
	
	/**
	 * overridden to resize with headers depending on number of columns returned in Report
	 */
    protected boolean resizeWithHeaders()
    {
        return true;
    }
    
	/**
	 * Overridden to use a SortableTable which allows the columns to be rearranged
	 */
	protected boolean useSortableTable() {
		return true;
	}

	public void setSelectedNodes(Vector<NavNode> Nodes, Vector<String> offlineNodes){
		this.reportableNodes = Nodes;			
		this.offlineNodes = offlineNodes;			
	}

	public void addOfflineNode(String node){
		offlineNodes.add(node);
	}

	public void addErrorNodes(String node){
		errorNodes.add(node);
	}

 	public static void showError(String key,String param) {
		showError(getStringResource(key, param));
	}

 	public static void showError(String errMsg) {
		JTextArea msgTextArea = new JTextArea(errMsg );
		msgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		msgTextArea.setEditable(false);
		msgTextArea.setLineWrap(true);
		msgTextArea.setWrapStyleWord(true);
		int maxCols = 50;
		msgTextArea.setColumns(maxCols);
		int length = msgTextArea.getText().length();
		int charInRow = 103;
		// The length is divided as an integer before ceil, so this is length/103 rounded down plus
		// one; e.g. 250 characters give 3 rows.
		int rows = (int)Math.ceil(length/charInRow) + 1;
		msgTextArea.setRows(rows);

		JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),msgTextArea,
					LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
	}
		
	public static String getStringResource(String key, String param) {
		String stringValue = LangStringResources.getString(key);
		if (param != null && param.length() > 0) {
			Object args[] = {param};
			java.text.MessageFormat fm = new java.text.MessageFormat (stringValue);
			stringValue = fm.format(args);
		}	
		return stringValue;
	}	
	
	/**
	 * With no rows selected, every row in the table is copied.
	 */
	protected void copy() {
		int[] rows = getTable().getSelectedRows();
		if (rows.length == 0) {
		    rows = new int[getTable().getRowCount()];
			for (int r=0;r<getTable().getRowCount(); r++) {
			    rows[r] =  r;
			}
		}
		startCopyThread(rows);
	}
	
	/**
	 * Run copy to clipboard in a thread
	 */
	protected void startCopyThread(final int[] rows) {
		// starts the copy thread
		new Thread() {
			public void run() {

                String resultStr = FormatString(rows);
                
                StringSelection trans = new StringSelection(resultStr);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Clipboard clipboard = toolkit.getSystemClipboard();
                clipboard.setContents(trans, trans);
			}
		}.start();
	}

	/**
	 * Format the results as a String
	 */
	protected String FormatString(int[] rows) {
		StringBuffer buffer = new StringBuffer();
		int c, r, i;

		// add column headers
		for (c = 1; c<getModel().getColumnCount(); c++) {
			if (getModel().getColumnName(c) != null) {
				buffer.append(getModel().getColumnName(c));
			}
			buffer.append("\t");
		}
		buffer.append(LangStringResources.getString("searchresultstablemodel.headers.reference"));
		buffer.append("\t");
		buffer.append("\n");

	    // rows
		for (i=0; i < rows.length; i++) {
			r = rows[i];
		    for (c = 1; c < getModel().getColumnCount(); c++) {
				// Each cell from column 1 on is assumed to be a DataType; its data and property
				// are joined by a space.
				DataType dataType = (DataType)getModel().getValueAt(r, c);
				buffer.append(dataType.getData() + " " + dataType.getProp());
				buffer.append("\t");
	        }
	        buffer.append( getModel().getReferenceForRow(r));
		    buffer.append("\n");
		}
		
		return buffer.toString();
	}

	public NavNode[] getSelectedNodes(){
		int[] rows = getTable().getSelectedRows();
		if (rows.length > 0) {
			NavNode[] nodes = new NavNode[rows.length];
			for(int i=0; i< rows.length;i++){
				nodes[i] = getNavNode(rows[i]);
			}
			return nodes;
		}
		else {
			return null;
		}
	}

	private NavNode getNavNode(int row) {
		// A negative row, as from getSelectedRow with nothing selected, gives null.
		if (row < 0) { return null; }
		String ref = getModel().getReferenceForRow(row);
		int classId = getModel().getClassIdForRow(row);

		DefaultNavNodeModel node = new DefaultNavNodeModel(ref);
		node.setClassId(new Integer(classId));
		String name = ((StringDataType)getTable().getValueAt(row, getTable().convertColumnIndexToView(1))).getData();
		// The shown name drops everything up to and including the first colon; with no colon the
		// name is unchanged.
		name = name.substring(name.indexOf(":") + 1);
		node.setName(name);
		return node;
	}

	private class ViewAction extends AbstractAction {

		public ViewAction()
		{
			putValue(AbstractAction.NAME, LangStringResources.getString("menuframe.action.view"));
		}

		public void actionPerformed(ActionEvent event)
		{
			int row = getTable().getSelectedRow();
			NavNode node = getNavNode(row);
			fireComponentChangedEvent(new OpenViewerEvent(new ObjectInstanceWrapper(node)));
		}

	}

	/**
	 * ReportThread fires GetReportEvents to the backend agent to request
	 * for the information related to this report view.
	 */
	private class ReportThread extends Thread {

		/**
		 * A daemon thread, so an unfinished report does not keep the JVM alive.
		 */
		public ReportThread() {
			super();

			// don't keep the JVM alive for this thread
			setDaemon(true);
			setName("Metasys Report Detail View thread");
		}

		public void run()
		{
			GetReportEvent event;	
			ApacheSOAPDispatcher.LogToFile("Begin Report Thread", false);
			// Each node is requested repeatedly until the handler sets reportDone, so one node's
			// report may arrive over several events using startKey; stop or abort ends both loops.
			for(int i=0; i < reportableNodes.size(); i++) {
				// Reset per node so the previous node's completion does not skip this one.
				reportDone=false;
				while(!reportDone && !getStopped() && !getReportAborted()) {
					event=(GetReportEvent)getGetViewEvent();
					event.setDeviceName(reportableNodes.elementAt(i).getName());
					event.setDeviceReference(reportableNodes.elementAt(i).getReference());
					event.setReportTitle(reportView.getTitle());
					
					ApacheSOAPDispatcher.LogToFile("Pre-Fire GetReport", false);
					
					fireComponentChangedEvent(event);
					
					ApacheSOAPDispatcher.LogToFile("Post-Fire GetReport", false);
					
					reportView.updateCopyToClipBoardButton(getModel().getRowCount() > 0);
				}
				if (getStopped() || getReportAborted()) {
					break;
				}
				
			}
			// stopReport runs only after a normal finish; a stop or abort leaves finishing to
			// whoever stopped it.
			if (!getStopped() && reportDone == true){
				stopReport();
			}
			ApacheSOAPDispatcher.LogToFile("End Report Thread", false);
		}
	}

	private class RightClickListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				// First select row right-clicked on
				JTable table = getTable();
				// Right-clicking moves the selection to the clicked cell first, so the popup acts
				// on that row.
				table.changeSelection(
					table.rowAtPoint(e.getPoint()),
					table.columnAtPoint(e.getPoint()),
					e.isControlDown(), e.isShiftDown());
			}
			handlePopupMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			handlePopupMenu(e);
		}

		protected void handlePopupMenu(MouseEvent e) {
			// The popup is checked on press and release because platforms differ in which one is
			// the popup trigger.
			if (e.isPopupTrigger() && !getTable().getSelectionModel().isSelectionEmpty()) {
				Point p = getMousePosition();
				popupMenu.show(ReportDetailView.this,p.x,p.y);
			}
		}
	}
}
