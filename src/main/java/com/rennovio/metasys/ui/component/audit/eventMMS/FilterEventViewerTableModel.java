/*
 * A Swing table model for a filtered event viewer that asks a server for event pages through a
 * shared transport and merges the replies into its rows. invokeDataFilter stamps the DataFilter
 * with a viewer id made from this object's string form, the filter's page number and a local
 * counter, then sends an open request. eventPayload accepts only replies whose viewer id matches
 * those three parts, clears the table for an initialized list, stores the counts and passes the
 * items to reconcileMessageListChange. A processing flag is raised when a request is sent and
 * lowered by a null, matching or error payload, or by going offline. prepareForDelete detaches
 * from the transport and sends a close request.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.domain.event.EventListItem;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.filterview.FilterUtils;
import com.rennovio.framework.ui.component.osservices.MessageTransportImpl;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.audit.AbstractEventAndAuditTableModel;
import com.rennovio.metasys.ui.component.audit.DefaultEventViewerTableModel;
import com.rennovio.metasys.ui.component.audit.EventIconData;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilterEventViewerTableModel extends DefaultEventViewerTableModel
		implements EventViewerListener {
	private static final Logger logger = LogManager
			.getLogger(FilterEventViewerTableModel.class);

	/**
	 * Shared transport singleton; this model registers as its listener in the constructor and is
	 * removed again and nulled in prepareForDelete.
	 */
	private EventViewerTransportImpl mmsTransport = null;
	/**
	 * Counts reported by the server; customCnt changes on a normal payload only when a custom
	 * filter is configured, but always on an error payload.
	 */
	private int stdCnt = 0;
	private int customCnt = 0;
	/**
	 * Starts true, so the model reports itself busy until the first reply or an offline notice
	 * clears it.
	 */
	private boolean isRequestProcessing = true;
	private DataFilter filter = null;
	/**
	 * Text after the first ':' of the uuid, sent with every open and close request.
	 */
	private String mmsReference = null;
	/**
	 * Third field of the viewer id; raising it makes replies to earlier requests fail the match in
	 * isPayloadForThisViewer.
	 */
	private int filterCount = 0;

	public FilterEventViewerTableModel(String uuid, String[] columnNames) {
		super(uuid, columnNames, true);
		mmsTransport = EventViewerTransportImpl.instance();
		mmsTransport.addListener(this);
		// For example, uuid "a:b" gives reference "b"; with no ':' indexOf returns -1, so the
		// whole uuid is kept.
		int index = uuid.indexOf(':');
		mmsReference = uuid.substring(index + 1, uuid.length());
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

	public void setCustomCnt(int customCnt) {
		this.customCnt = customCnt;
	}

	/**
	 * Update event list by reapplying the data filter.
	 */
	@Override
	public void updateEventList(boolean showAnnotationStatus) {
		// The annotation flag is ignored; every refresh goes back to the server with the current
		// filter.
		invokeDataFilter();
	}

	public String getViewId() {
		// Three colon-separated fields, for example "<toString>:3:0" for page 3 and count 0;
		// filter must already be set because getPageNo is called on it.
		return this.toString() + ":" + filter.getPageNo() + ":" + filterCount;
	}

	public void incrementFilterCount() {
		filterCount++;
	}

	/**
	 * Apply the data filter, creating it if needed, and send an open request
	 * with it to the server
	 */
	public void invokeDataFilter() {
		// When offline, only the message is shown: no request is sent and the processing flag is
		// left as it was.
		if (isOffline) {
			showOfflineMessage();
			return;
		}
		// Wait cursor stays until eventPayload, deviceOffline, prepareForHide or prepareForDelete
		// restores the default cursor.
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setIsProcessingMessages(true);
		if (filter == null) {
			filter = new DataFilter();
		}
		// The id is rebuilt on every call so the reply carries the current page and counter.
		filter.setViewerId(getViewId());
		// Task id, uri and item categories are overwritten on every call, so values a caller put
		// in these fields do not survive.
		filter.setTaskId(new Integer(26));
		filter.setUri(MessageTransportImpl.UNIQUE_STRING);
		filter.setItemCategory((ArrayList) FileTreeUtil
				.getAuthorizedCategoryIds(8));

		mmsTransport.sendOpenRequest(filter, mmsReference);
	}

	private boolean isPayloadForThisViewer(String viewerId) {

		// "X:2:5" splits into three parts; fewer than three parts is rejected, and any parts after
		// the third are not checked.
		String[] viewAttr = viewerId.split(":");
		if (viewAttr == null || viewAttr.length < 3) {
			return false;
		}
		if (viewAttr[0].equals(this.toString())
				&& viewAttr[1].equals(filter.getPageNo().toString())
				&& viewAttr[2].equals(String.valueOf(filterCount))) {
			return true;
		}
		return false;

	}

	/**
	 * This method handles payload [EventListItemPayload object] received from
	 * the webserver which contains the Event list data, either a change list
	 * or an initialized list
	 */
	@Override
	public void eventPayload(EventListItemPayload payload) {
		// The cursor is reset before any check, so null, foreign and error payloads restore it
		// too.
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// A null payload lowers the processing flag but leaves the rows untouched.
		if (payload == null) {
			// mark request processing is done
			setIsProcessingMessages(false);
			logger.error("Event Viewer: An error occurred retrieving events from the device. Some events may be missing.");
			return;
		}
		// Replies for another viewer or an older request are dropped, and the processing flag
		// stays raised.
		if (!isPayloadForThisViewer(payload.getViewerId())) {
			return;
		}
		if (payload.getEventError() != null) {
			handleErrors(payload);
			return;
		}
		// Any list type ending in "InitializedList" replaces the whole table; other types are
		// merged as changes into the existing rows.
		if (payload.getListType().endsWith("InitializedList")) {
			if (this.getRowCount() != 0)
				removeAllMessagesFromTable();

		}
		// set the counts
		setStdCnt(payload.getStdCount());
		// reset the customCnt if filter is configured with custom filter
		if (filter != null && filter.isCustomFilterConfigured()) {
			// Without a custom filter the previous custom count is kept.
			setCustomCnt(payload.getCustomCount());
		}
		// reconcile the list
		reconcileMessageListChange(payload.getEventListItems());
		// reset processing flag only after all items in the current payload
		// are processed
		if (isPayloadForThisViewer(payload.getViewerId())) {
			// The match is checked again after reconciliation, and the flag is lowered only if it
			// still holds.
			setIsProcessingMessages(false);
		}
	}

	@Override
	public boolean isProcessingMessages() {
		return isRequestProcessing;
	}

	private void setIsProcessingMessages(boolean value) {
		isRequestProcessing = value;
		// Fires an update for row 0 so listeners repaint it whenever the flag changes.
		fireTableRowsUpdated(0, 0); // first row
	}

	/**
	 * Updates the counts and reports the server error carried by the payload
	 */
	private void handleErrors(EventListItemPayload payload) {
		// set the counts
		setStdCnt(payload.getStdCount());
		// Unlike eventPayload, the error path sets the custom count whether or not a custom filter
		// is configured.
		setCustomCnt(payload.getCustomCount());
		setIsProcessingMessages(false);
		logger.error("A server error occurred while retrieving event data. "
				+ payload.getEventError().getContent());
		// The dialog shows the localized command error followed by the name that getEnumString
		// gives for the server's error code.
		WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
				LangStringResources.getString("eventviewer.update.cmd.error")
						+ "\n"
						+ WizardUtil.getEnumString(
								DictionaryUtil.ERROR_CODE_NAMES, payload
										.getEventError().getCode().intValue()));

	}

	/**
	 * Reconcile the event list with the current dataStore
	 * 
	 */
	@Override
	protected void reconcileMessageListChange(List changeList) {
		ApacheSOAPDispatcher.LogToFile("FilterEventViewerTableModel# Begin reconcileMessageListChange()", false);
		if (changeList == null) {
			return;
		}
		// New rows are gathered here and handed to the UI in one batch after the loop.
		Vector newMessagesList = new Vector();
		boolean isFirstRequest = false;
		for (int i = 0; i < changeList.size(); i++) {
			EventListItem currEventItem = (EventListItem) changeList.get(i);
			// Overwritten by each item, so the batch uses the flag of the last item in the list.
			isFirstRequest = currEventItem.isFirstRequest();
			String uniqueIdentifier = currEventItem.getUniqueIdentifier();
			String uiState = currEventItem.getUiItemState();
			// Items without a UI state are reconciled from their event state instead.
			if (uiState == null) {
				reconcileFromWebService(currEventItem, uniqueIdentifier);
			} else if (uiState.equals("Change")) {
				// A change updates a visible row, or else refreshes the state and annotation count
				// of an item held in unauthorizedIdMap; unknown ids are ignored.
				if (dataStore.containsKey(uniqueIdentifier)) {
					updateDataStore(currEventItem);
				} else if (unauthorizedIdMap.containsKey(uniqueIdentifier)) {
					EventListItem currAuditItem = (EventListItem) unauthorizedIdMap
							.get(uniqueIdentifier);
					currAuditItem.setState(currEventItem.getState().intern());
					currAuditItem.setAnnotationCount(currEventItem
							.getAnnotationCount());
				}
			} else if (uiState.equals("Remove")) {
				removeMessageFromTable(uniqueIdentifier);
			} else if (uiState.equals("Add")) {
				// The item is recorded in the map and list at once, but its row appears only when
				// the deferred runnable runs.
				newMessagesList.add(currEventItem.getEventPayload());
				// Add to hashMap
				uniqueIdToListItemMap.put(uniqueIdentifier, currEventItem);
				// Update the list of stored messages
				messageNameList.add(currEventItem);
			}
		}

		if (newMessagesList.size() > 0) {
			// Now update the table for the new rows
			int numKeys = newMessagesList.size();
			// invokeLater queues the row insert on the event dispatch thread, after this method
			// returns.
			SwingUtilities.invokeLater(new AbstractEventAndAuditTableModel.UpdateUIRunnable(newMessagesList,
					true, numKeys, isFirstRequest));
			// This event fires straight away, before the queued insert has run.
			this.fireTableChanged(new TableModelEvent(this, 0, 0));
		}
		ApacheSOAPDispatcher.LogToFile("FilterEventViewerTableModel# End reconcileMessageListChange()", false);
	}

	private void reconcileFromWebService(EventListItem currEventItem,
			String uniqueIdentifier) {

		// Interning lets the == tests below match the string literals, which are interned too;
		// getState must not return null.
		String newState = currEventItem.getState().intern();

		// States other than these four leave the item as it is.
		if (newState == "discarded" || newState == "unknown") {
			// no longer shown, so remove it from the table
			removeMessageFromTable(uniqueIdentifier);
		} else if (newState == "normal" || newState == "acknowledged") {
			if (dataStore.containsKey(uniqueIdentifier)) {
				updateDataStore(currEventItem);
			} else if (unauthorizedIdMap.containsKey(uniqueIdentifier)) {
				EventListItem currAuditItem = (EventListItem) unauthorizedIdMap
						.get(uniqueIdentifier);
				currAuditItem.setState(newState);
				currAuditItem
						.setAnnotationCount(currEventItem.getAnnotationCount());
			}
		}
	}

	/**
	 * Whether the given row needs acknowledgement; never when the discarded
	 * filter is configured
	 * 
	 * @return true if the row needs acknowledgement
	 */
	@Override
	public boolean isNeedAck(int rowIndex) {

		// In a discarded-events view no row ever asks for acknowledgement.
		if (isDiscardedFilterConfigured()) {
			return false;
		}
		return super.isNeedAck(rowIndex);
	}

	/**
	 * Gets the acknowledged attribute of the DefaultEventViewerTableModel
	 * object
	 * 
	 * @return The AckRequired value for the selected table row
	 */
	@Override
	public boolean isAcknwoleged(int rowIndex) {

		// In a discarded-events view the answer comes from the ack-required flag of the first
		// EventIconData stored for the row's identifier.
		if (isDiscardedFilterConfigured()) {
			// Get the uniqueIdentifier of the selected row.
			Vector rowValue = (Vector) (dataView.get(rowIndex));
			// Column 11 of the row vector holds the row's unique identifier.
			String uIdentifier = (String) rowValue.get(11);
			EventIconData itemData = (EventIconData) (dataStore
					.get(uIdentifier)).get(0);
			if (itemData.isAckRequired()) {
				return true;
			} else {
				return false;
			}
		}
		return super.isAcknwoleged(rowIndex);
	}

	@Override
	public void copy(int[] selRows) {
		// The copied text is the formatted rows, prefixed by the filter title and description when
		// a filter exists.
		String selectedRows = super.FormatString(selRows);
		StringSelection theDataToCopy = null;
		StringBuffer buf = new StringBuffer();
		if (this.filter != null) {
			buf.append(LangStringResources.getString("datafilter.title"));
			buf.append("\n");
			buf.append(getFilterString());
			theDataToCopy = new StringSelection(buf.toString() + "\n"
					+ selectedRows);
		} else {
			theDataToCopy = new StringSelection(selectedRows);
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		// The selection also serves as its own clipboard owner.
		clipboard.setContents(theDataToCopy, theDataToCopy);
	}

	private String getFilterString() {
		StringBuffer buf = new StringBuffer();
		FilterUtils fUtils = new FilterUtils();
		// Without a custom filter only the item categories are described.
		if (! filter.isCustomFilterConfigured()) {
			if (filter.getItemCategory()!=null) {
				buf.append(LangStringResources.getString("datafilter.itemcategory") + " = ");
				buf.append(getListAsString(filter.getItemCategory(),
						Integer.valueOf(33)));
				buf.append("\n");	
			}
			return buf.toString();
		}
		
		if (filter.getAcknowledged() != null) {
			buf.append(LangStringResources.getString("datafilter.acknowledged")
					+ " = " + filter.getAcknowledged());
			buf.append("\n");
		}

		if (filter.getAckRequired() != null) {
			buf.append(LangStringResources.getString("datafilter.requiresAck")
					+ " = " + filter.getAckRequired());
			buf.append("\n");
		}
		if (filter.getDiscarded() != null) {
			buf.append(LangStringResources.getString("datafilter.discarded")
					+ " = " + filter.getDiscarded());
			buf.append("\n");
		}

		// A bound is shown only when both its date and its time are set.
		if (filter.getDateAfter() != null && filter.getTimeAfter() != null) {
			buf
					.append(LangStringResources
							.getString("datafilter.date.after")
							+ " = ");
			buf.append(fUtils.convertBACnetDateTimeToString(filter
					.getDateAfter(), filter.getTimeAfter()));
			buf.append("\n");
		}
		if (filter.getDateBefore() != null && filter.getTimeBefore() != null) {
			buf.append(LangStringResources
					.getString("datafilter.date.before")
					+ " = ");
			buf.append(fUtils.convertBACnetDateTimeToString(filter
					.getDateBefore(), filter.getTimeBefore()));
			buf.append("\n");
		}
		if (filter.getAlarmTypes() != null) {
			buf.append(LangStringResources.getString("datafilter.alarmtype")
					+ " = ");
			buf.append(getListAsString(filter.getAlarmTypes(), Integer.valueOf(
					108)));
			buf.append("\n");
		}

		if (filter.getUsers() != null) {
			buf.append(LangStringResources.getString("datafilter.user")
					+ " = ");
			// Users are joined with commas, so [a, b] gives "a,b".
			ArrayList users = filter.getUsers();

			final int size = users.size();
			for (int i = 0; i < size; i++) {
				buf.append((String) users.get(i));
				if (i < size - 1) {
					buf.append(",");
				}
			}
			buf.append("\n");
		}

		if (filter.getUserSelectedCategories() != null) {
			buf.append(LangStringResources.getString("datafilter.itemcategory")
					+ " = ");
			buf.append(getListAsString(filter.getUserSelectedCategories(),
					Integer.valueOf(33)));
			buf.append("\n");
		}

		if (filter.getMinPriority() != null) {
			buf.append(LangStringResources
					.getString("datafilter.priority.min")
					+ " = " + filter.getMinPriority());
			buf.append("\n");
		}
		if (filter.getMaxPriority() != null) {
			buf.append(LangStringResources
					.getString("datafilter.priority.max")
					+ " = " + filter.getMaxPriority());
			buf.append("\n");
		}
		return buf.toString();
	}

	// comma delimited
	private String getListAsString(ArrayList list, Integer wizardType) {
		// Each id is turned into its enum name, so ids [1, 2] give "name1,name2" and an empty list
		// gives "".
		int size = list.size();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			buffer.append(WizardUtil.getEnumString(wizardType.intValue(),
					((Integer) list.get(i)).intValue()));
			if (i < size - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	/**
	 * Whether adding an annotation is allowed; not when the discarded filter
	 * is configured
	 * 
	 * @return true if annotations may be added
	 */
	public boolean isAddAnnotationAllowed() {

		if (isDiscardedFilterConfigured()) {
			return false;
		}
		return true;
	}

	public boolean isDiscardAllowed() {

		if (isDiscardedFilterConfigured()) {
			return false;
		}
		return true;
	}

	/**
	 * True only for a custom filter whose discarded value is non-null and true; the null check
	 * keeps the Boolean from unboxing null.
	 */
	private boolean isDiscardedFilterConfigured() {
		if (filter != null 
				&& filter.isCustomFilterConfigured() 
				&& filter.getDiscarded() != null
				&& filter.getDiscarded()) {
			return true;
		}
		return false;
	}

	public void sendCloseRequest() {
		mmsTransport.sendCloseRequest(filter, mmsReference);
	}

	@Override
	public void prepareForDelete() {
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Steps run in order: base cleanup, stop receiving payloads, close the server view, then
		// drop the transport; the null guard makes a second call skip them.
		super.prepareForDelete();
		if (mmsTransport != null) {
			mmsTransport.removeListener(this);
			sendCloseRequest();
			mmsTransport = null;
		}
		filter = null;
	}

	public void prepareForHide() {
		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void deviceOffline() {
		// Acts only while a request is outstanding, so the message appears once per pending
		// request.
		if (isProcessingMessages()) {
			setIsProcessingMessages(false);
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			showOfflineMessage();
		}
	}

	public void showOfflineMessage() {
		WizardUtil
				.displayErrorBox(
						MetasysProperties.metasysFrameRootPane,
						LangStringResources
								.getString("common.error.retrievefailedoffline"));
	}

	/**
	 * reapplies the filter so the server registers this viewer again
	 */
	@Override
	protected void deviceOnline() {
		logger.debug("Sending Re-Register for Event Viewer");
		// Without a filter, a full invokeDataFilter builds one and shows the wait cursor.
		if (filter == null) {
			logger.info("data filter object is null");
			invokeDataFilter();
		}
		else{
			// re-register for events, reusing the same mms table reference
			mmsTransport.sendOpenRequest(filter, mmsReference);
		}
	}
}
