/*
 * Table model for a filtered audit viewer that asks a device for pages of audits through the
 * shared AuditViewerTransportImpl and applies the replies to the inherited table data.
 * invokeDataFilter stamps the DataFilter with a viewer id built from this object's toString and
 * the page number, then sends an open request. The transport later calls auditPayload, which
 * ignores replies for other viewers, reports errors, or clears rows and reconciles them.
 * isRequestProcessing and the wait cursor mark each pending request. prepareForDelete unregisters,
 * sends a close request and clears the transport reference.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.domain.audit.AuditMessageItem;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.filterview.FilterUtils;
import com.rennovio.framework.ui.component.osservices.MessageTransportImpl;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.DefaultAuditViewerTableModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilterAuditViewerTableModel extends DefaultAuditViewerTableModel
    implements AuditViewerListener
{


	private static final Logger logger = LogManager.getLogger(FilterAuditViewerTableModel.class);
	/**
	 * Shared transport instance. The constructor registers this model as its listener, and
	 * prepareForDelete unregisters it and sets the reference to null.
	 */
	private AuditViewerTransportImpl mmsTransport = null;
	/**
	 * Totals from the latest reply. Normal payloads update customCnt only when a custom filter is
	 * active, but handleErrors always sets both counts.
	 */
	private int stdCnt = 0;
	private int customCnt = 0;
	/**
	 * Starts true so the viewer shows as busy until the first reply or error arrives. Apart from
	 * this initializer, it is only changed in setIsProcessingMessages, so each change also
	 * refreshes the table.
	 */
	private boolean isRequestProcessing = true; //if true then shade the Audit Viewer is running
	/**
	 * Created lazily by invokeDataFilter. Its page number is part of the viewer id, so replies are
	 * matched against the page that is current when they arrive.
	 */
	private DataFilter filter = null;
	private String mmsReference = null;


	public FilterAuditViewerTableModel( String uri, String[] colList)
	{
		super( colList, uri, true);
		mmsTransport = AuditViewerTransportImpl.instance();
		mmsTransport.addListener(this);
		// Keeps the part of the uri after the first occurrence of the given character. If that
		// character is absent, indexOf returns -1 and the start index becomes 0, so the whole uri
		// is kept.
		mmsReference = uri.substring( ( uri.indexOf( (char)0x3A) + 1), uri.length());		
	}    
	

	
	public DataFilter getFilter() {
		return filter;
	}


	public void setFilter(DataFilter filter) {
		this.filter = filter;
	}



	public int getStdCnt() {
		return stdCnt;
	}


	public void setStdCnt(int stdCnt) {
		this.stdCnt = stdCnt;
	}

	public int getCustomCnt() {
		return customCnt;
	}

	public void setCustomCnt(int pCustomCnt) {
		customCnt = pCustomCnt;
	}


	/**
	 * firstRequest is ignored, so every update sends the full filtered request again.
	 */
	public void updateAuditList(boolean firstRequest)
	{
		invokeDataFilter();
	}


	public void invokeDataFilter()
	{
		// When offline, only the message is shown, so the busy flag and the cursor keep their
		// current values.
		if(isOffline)
		{
			showOfflineMessage();
			return;
		}

		// The wait cursor set here is reset to the default in auditPayload, deviceOffline or
		// prepareForDelete.
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setIsProcessingMessages(true);
		if(filter == null)
			filter = new DataFilter();
		// The viewer id has the form toString + ":" + page, for example "X:2" on page 2.
		// isPayloadForThisViewer splits replies on the same separator to recognise them.
		filter.setViewerId(toString()+ ":" + filter.getPageNo());
		filter.setTaskId(28);
		filter.setUri(MessageTransportImpl.UNIQUE_STRING);
		mmsTransport.sendOpenRequest( filter, mmsReference);
	}


	/**
	 * Returns true only when the id has at least two ':'-separated parts, the first equals this
	 * model's toString and the second equals the current page number. For example, "X:2" matches
	 * only while the filter is on page 2, and an id with no separator never matches.
	 */
	private boolean isPayloadForThisViewer(String payloadViewerId) {
		String[] viewerIdTokens = null;
		viewerIdTokens = payloadViewerId.split(":");
		if (null != viewerIdTokens && viewerIdTokens.length >= 2) {
			if (viewerIdTokens[0].equals(toString()) && (viewerIdTokens[1].equals(filter.getPageNo().toString())))
				return true;
			else
				return false;
		}
		return false;
	}



	public void auditPayload(AuditViewListPayload auditViewListPayload)
	{
		// The cursor goes back to the default for every call, including replies that are then
		// ignored as belonging to another viewer.
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// A null payload counts as a failed retrieval: processing ends and the error is only
		// logged, with no dialog.
		if ( ( auditViewListPayload == null ) )
		{
			setIsProcessingMessages(false);
			logger.error("Audit Viewer: An error occurred retrieving audits from the device. Some audits may be missing.");
			return;
		}
		else if(!isPayloadForThisViewer(auditViewListPayload.getViewerId()))
		{
			return;
		}
		else if( ( auditViewListPayload.getAuditError() != null ) )
		{
			handleErrors( auditViewListPayload);
			return;
		}
		
		// an initialized list replaces the current contents, so remove all rows of table
		if(auditViewListPayload.getListType().endsWith("InitializedList") && getRowCount() != 0) {
			removeAllMessagesFromTable();
		}

		// The standard count is always taken. The custom count is taken only when a custom filter
		// is active, so without one it keeps its last value.
		setStdCnt(auditViewListPayload.getStdCount());
		if(filter != null && filter.isCustomFilterConfigured())
			setCustomCnt(auditViewListPayload.getCustomCount());


		reconcileMessageListChange( auditViewListPayload.getAuditListItems());


		// Request handled, stop showing the processing state
		if(isPayloadForThisViewer(auditViewListPayload.getViewerId()))
		{
			setIsProcessingMessages(false);
		}
		

	}

	/**
	 * Error replies still carry counts, so both are stored before processing ends. The dialog
	 * joins the localized message with the name of the error code looked up in
	 * DictionaryUtil.ERROR_CODE_NAMES.
	 */
	private void handleErrors( AuditViewListPayload auditViewListPayload)
	{
		setStdCnt(auditViewListPayload.getStdCount());
		setCustomCnt(auditViewListPayload.getCustomCount());
		setIsProcessingMessages(false);
		logger.error("A server error occurred while retrieving audit data. " + auditViewListPayload.getAuditError().getContent());
		WizardUtil.displayErrorBox( MetasysProperties.metasysFrameRootPane, LangStringResources.getString("auditviewer.update.cmd.error") + "\n" + 
				WizardUtil.getEnumString( DictionaryUtil.ERROR_CODE_NAMES, 
						auditViewListPayload.getAuditError().getCode().intValue()));
	}


	/**
	 * Applies a list of audit items to the table: items are added, changed or removed
	 * according to their UI item state, or reconciled by state when no UI item state is set.
	 * 
	 * @param messageList
	 */
	protected void reconcileMessageListChange(List messageList)
	{
		ApacheSOAPDispatcher.LogToFile("FilterAuditViewerTableModel# Begin reconcileMessageListChange()", false);

		if (messageList == null)
		{
			return;
		}

		// Ends up holding the flag of the last item in the list, and that value is passed to the
		// UI update for the whole batch.
		boolean isFirstRequest = false;
		// Collects the audit payloads of added items so the table is updated once per call on the
		// Swing thread, not once per item.
		Vector batchOfItems = new Vector();
		for (int i = 0; (i < messageList.size()); i++)
		{
			AuditMessageItem auditMessageItem = (AuditMessageItem) messageList.get(i);
			isFirstRequest = auditMessageItem.isFirstRequest();
			String uniqueId = auditMessageItem.getUniqueIdentifier();

			String uiViewState = auditMessageItem.getUiItemState();
			
			if (uiViewState == null) //List from webservice
			{
				reconcileFromWebService(auditMessageItem, uniqueId);
			}
			else if (uiViewState.equals("Change")) //List from Live Audits
			{
				// A changed item already in dataStore is updated in place. Otherwise, only an
				// entry in unauthorizedIdMap gets the new state and annotation count, and an item
				// found in neither map is ignored.
				if(dataStore.containsKey(uniqueId))//it's unauthorized or authorized event
				{
					updateDataStore(auditMessageItem);
				}
				else
				{
					/* Filter Audit Viewer Table doesn't have unauthorizedList so get the event from unauthorizedIdMap
					 * and update the change.
					 */
					if (unauthorizedIdMap.containsKey(uniqueId))
					{
						AuditMessageItem listItem = (AuditMessageItem) unauthorizedIdMap.get(uniqueId);
						// The state is interned in the same way as in reconcileFromWebService,
						// where states are compared by identity.
						listItem.setState(auditMessageItem.getState().intern());
						listItem.setAnnotationCount(auditMessageItem.getAnnotationCount());
					}
				}
			}
			else if(uiViewState.equals("Add"))
			{
				// Added items are registered in uniqueIdToListItemMap and messageNameList right
				// away, but their rows appear only when the queued UpdateUIRunnable runs.
				batchOfItems.add(auditMessageItem.getAuditPayload());
				uniqueIdToListItemMap.put(uniqueId, auditMessageItem);
				messageNameList.add(auditMessageItem);
			}
			else if (uiViewState.equals("Remove"))
			{
				removeMessageFromTable(uniqueId);
			}
		}

		if (batchOfItems.size() > 0)
		{
			// The runnable runs later on the event thread, while the TableModelEvent for rows 0 to
			// 0 is fired immediately on the calling thread.
			SwingUtilities.invokeLater(new AbstractEventAndAuditTableModel.UpdateUIRunnable(batchOfItems , true, batchOfItems.size(), isFirstRequest));
			fireTableChanged(new TableModelEvent(this, 0, 0));
		}

		ApacheSOAPDispatcher.LogToFile("FilterAuditViewerTableModel# End reconcileMessageListChange()", false);
	}


	private void reconcileFromWebService(AuditMessageItem auditMessageItem,
			String uniqueId) {
		// String literals are interned, so calling intern() here lets the == comparisons below
		// compare contents. Without it, equal text from the payload could fail to match.
		String state = auditMessageItem.getState().intern();
		// Discarded or unknown items are removed from the table and normal or acknowledged ones
		// are updated. Any other state is ignored.
		if (state == "discarded" || state == "unknown")	//AuditItem no longer exists
		{
			removeMessageFromTable(uniqueId);
		}
		else if (state == "normal" || state == "acknowledged")
		{
			if (dataStore.containsKey(uniqueId))//it's unauthorized or authorized event
			{
				updateDataStore(auditMessageItem);
			}
			else
			{
				/* Filter Audit Viewer Table doesn't have unauthorizedList so get the event from unauthorizedIdMap
				 * and update the change.
				 */
				if (unauthorizedIdMap.containsKey(uniqueId))
				{
					AuditMessageItem listItem = (AuditMessageItem) unauthorizedIdMap.get(uniqueId);
					listItem.setState(state);
					listItem.setAnnotationCount(auditMessageItem.getAnnotationCount());
				}
			}
		}			
	}

	public boolean isProcessingMessages() {
		return isRequestProcessing;
	}

	private void setIsProcessingMessages(boolean setIt)
	{
		isRequestProcessing = setIt;
		fireTableDataChanged();  // this just refreshes things like the buttons being enabled/disabled
	}

	public void copy( int[] selectedRows, String[] colList)
	{

		// The superclass formats the selected rows first. With a custom filter, the localized
		// title and the filter description are placed above them, separated by a newline.
		String str = super.FormatString( selectedRows, colList);
		StringBuffer copyStringBuf = new StringBuffer();
		StringSelection stringSelection = null;
		// Just Checking if there is any filter configured. 
		// If there is no filter configured we directly put our list in clipboard.
		if(filter != null && filter.isCustomFilterConfigured()){
			
			copyStringBuf.append(LangStringResources.getString("datafilter.title"));
			copyStringBuf.append("\n");
			copyStringBuf.append(getFilterString());
			str = copyStringBuf.toString()+"\n"+str;
			stringSelection = new StringSelection( str);
		}else		
			stringSelection = new StringSelection( str);
		

		// The same selection object is passed as the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents( stringSelection, stringSelection);
	}
	
	/**
	 * Builds one "label = value" line for each filter criterion that is set, each line ending in a
	 * newline. A date bound appears only when both its date and its time are set. filter must not
	 * be null, which copy checks before calling this.
	 */
	private String getFilterString(){
		
		StringBuffer buff = new StringBuffer();		
		FilterUtils filterUtils = new FilterUtils();
		if(filter.getDiscarded() != null){
			buff.append(LangStringResources.getString("datafilter.discarded")+" = "+filter.getDiscarded());
			buff.append("\n");
		}
			
		
		if(filter.getDateAfter() != null && filter.getTimeAfter() != null){
			buff.append(LangStringResources.getString("datafilter.date.after")+" = ");
			buff.append(filterUtils.convertBACnetDateTimeToString(filter.getDateAfter(), filter.getTimeAfter()));
			buff.append("\n");
		}
		
		if(filter.getDateBefore() != null && filter.getTimeBefore() != null){
			buff.append(LangStringResources.getString("datafilter.date.before")+" = ");
			buff.append(filterUtils.convertBACnetDateTimeToString(filter.getDateBefore(), filter.getTimeBefore()));
			buff.append("\n");
		}
		
		if(filter.getUsers() != null){
			buff.append(LangStringResources.getString("datafilter.user")+" = ");
			ArrayList listOfUser = filter.getUsers();
			int sizeOfUser = listOfUser.size();
			// Users are joined with commas and no trailing comma, so [a, b] gives "a,b".
			for(int cnt =0;cnt < sizeOfUser;cnt++){
				buff.append((String)listOfUser.get(cnt));
				if(cnt < sizeOfUser-1)
					buff.append(",");
			}
			buff.append("\n");
		}
			
		
		if(filter.getActionTypes() != null){
			buff.append(LangStringResources.getString("datafilter.actiontype")+" = ");
			buff.append(getListAsString(filter.getActionTypes(),577));
			buff.append("\n");
		}
		
		if(filter.getClassLevels() != null){
			buff.append(LangStringResources.getString("datafilter.classlevel")+" = ");
			buff.append(getListAsString(filter.getClassLevels(),568));
			buff.append("\n");
		}
		
		return buff.toString();
		
	}
	
	/**
	 * Turns each integer into its localized name from the enumeration set pId and joins the names
	 * with commas. An empty list gives an empty string.
	 */
	private String  getListAsString(ArrayList<Integer> pValueList,Integer pId){
		int size = pValueList.size();
		StringBuffer buffer = new StringBuffer();
		for(int cnt = 0;cnt < size;cnt++){
			buffer.append(WizardUtil.getEnumString(pId.intValue(),pValueList.get(cnt).intValue()));
			if(cnt < size-1)
				buffer.append(",");
		}
		return buffer.toString();
	}


	/**
	 * Discarding and adding annotations are both refused while the filter shows discarded items.
	 */
	public boolean isDiscardAllowed() {
		if(isDiscardedFilterConfigured())
			return false;
		else
			return true;			
	}
	
	public boolean isAddAnnotationAllowed() {
		if(isDiscardedFilterConfigured())
			return false;
		else
			return true;
			
	}

	/**
	 * True only for an active custom filter whose discarded flag is set and true. A null flag
	 * counts as not configured.
	 */
	private boolean isDiscardedFilterConfigured(){
		if(filter != null && filter.isCustomFilterConfigured() && filter.getDiscarded() != null && filter.getDiscarded())
			return true;
		else
			return false;
	}


	public void sendCloseRequest() {
		mmsTransport.sendCloseRequest( filter, mmsReference);
		
	}
	
	
	/**
	 * Detaches from the transport before sending the close request. Setting mmsTransport to null
	 * makes a repeated call skip the close request, and filter is cleared only after that request
	 * has used it.
	 */
	public void prepareForDelete()
	{		
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		super.prepareForDelete();
		if (mmsTransport != null)
		{
			mmsTransport.removeListener(this);
			sendCloseRequest();
			mmsTransport = null;
		}
		filter = null;
	}

	/**
	 * Acts only while a request is pending, so an idle viewer shows no message when its device
	 * goes offline.
	 */
	public void deviceOffline() {
		if(isProcessingMessages())
		{
			setIsProcessingMessages(false);
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			showOfflineMessage();
		}
	}

	public void  showOfflineMessage()
	{
		WizardUtil.displayErrorBox( MetasysProperties.metasysFrameRootPane, LangStringResources.getString("common.error.retrievefailedoffline"));

	}


	/**
	 * On reconnect, the existing filter is sent again with its page and viewer id. Without a
	 * filter, invokeDataFilter builds a new request, or shows the offline message if isOffline is
	 * still set.
	 */
	protected void deviceOnline() {
		logger.debug("Sending Re-Register for Audit Viewer");
			if(filter == null)
			{
				logger.info("data filter object is null");
				invokeDataFilter();
			}
			else
			{
				mmsTransport.sendOpenRequest(filter, mmsReference );
			}
		
	}





}
