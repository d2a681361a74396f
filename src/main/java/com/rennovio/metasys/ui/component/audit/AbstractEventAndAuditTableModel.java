/*
 * Keeps a Swing table of events or audits that fills in the background. reconcileMessageListChange
 * sorts incoming list items by state into removals, updates of known rows and new items, and
 * queues the new ones on a daemon loader thread. That thread fetches column data through
 * getDataForList and posts UpdateUIRunnable to the event thread, which passes results through
 * updateMessageMap to addMessageToDataStore. Rows are held both in dataStore by unique identifier
 * and in dataView in display order, and newness flags follow the new-entry timeframe preference.
 * prepareForDelete unregisters the preference listener and stops the loader.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.sharedrep.Item;
import com.rennovio.domain.sharedrep.ListItem;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.NoAvailableDispatchersRuntimeException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.RowComparator;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;
import com.rennovio.metasys.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEventAndAuditTableModel extends
		AbstractTableModel implements SortableTableModel,
		SystemPrefChangeEventListener {
	private static final Logger logger = LogManager.getLogger(AbstractEventAndAuditTableModel.class);

	public static final String UNKNOWN_STATE = "unknown";
	public static final String NORMAL_STATE = "normal";
	public static final String DISCARD_STATE = "discarded";
	public static final String ACKNOWLEDGED_STATE = "acknowledged";

	public final static String NO_ANNOTATION = "no_annotations";
	public final static String ONE_ANNOTATION_STRING = "one_annotation";
	public final static String MANY_ANNOTATION_STRING = "many_annotations";

	// UniqueIdentifier -> Item
	protected HashMap<String, Item> messageMap = new HashMap<String, Item>();
	protected HashMap<String, ListItem> uniqueIdToListItemMap = new HashMap<String, ListItem>();
	/**
	 * Entries read here are cast to EventListItem, and their state and annotation count are
	 * updated in place instead of getting a table row.
	 */
	protected HashMap unauthorizedIdMap = new HashMap();
	/**
	 * Holds each list item accepted as new, whether or not its data has arrived; isListEmpty reads
	 * its size.
	 */
	protected Vector messageNameList = new Vector();

	// UniqueIdentifier -> column data for table
	protected HashMap<String, Vector> dataStore = new HashMap<String, Vector>();
	/**
	 * A value of -1 means unsorted, so insertIntoList places rows at the front or back instead of
	 * binary searching.
	 */
	protected int curSortedByCol = -1;
	protected boolean curAscending = true;
	protected RowComparator rowComparator = new RowComparator();
	/**
	 * Row vectors in display order, read by getValueAt; removeMessageFromTable finds a row with
	 * indexOf on its dataStore value, so each row must equal its dataStore entry.
	 */
	protected LinkedList dataView = new LinkedList();
	protected HashMap<String, NewItemIconData> newMessageIdToIconData = new HashMap<String, NewItemIconData>();
	private ProccessMessageLoad messageLoader = new ProccessMessageLoad();
	private int unshownCount = 0;
	/**
	 * Raised when new items are queued and lowered by each UpdateUIRunnable by its request size;
	 * getTotalUnshownCount adds it to unshownCount.
	 */
	private int messagesToBeProcessedCount = 0;
	/**
	 * A batch smaller than this is fetched in one call; a larger batch is split into chunks of
	 * this size, e.g. 120 items give calls of 50, 50 and 20.
	 */
	protected int MESSAGE_LIST_PROCESS_MAX = 50;

	/**
	 * With loading disabled the loader thread is never started, so queued batches are never
	 * fetched.
	 */
	public AbstractEventAndAuditTableModel(boolean loadingDisabled) {
		if (!loadingDisabled) {
			messageLoader.start();
		}
		SystemPreferenceManager.getInstance()
				.addSystemPreferencesChangeListener(this);
	}

	public boolean isProcessingMessages() {
		return messageLoader.isProcessing();
	}

	protected void reconcileMessageListChange(List list) {
		ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Begin reconcileMessageListChange()", false);
		if (list == null) {
			return;
		}

		// While earlier batches still wait in the queue the whole list is dropped, not deferred.
		if (!messageLoader.isMessageQueueEmpty()) {
			return;
		}

		Vector newItems = new Vector();
		for (int i = 0; i < list.size(); i++) {
			ListItem item = (ListItem) list.get(i);
			// Interning lets the == checks below match the state constants; any other state is
			// ignored.
			String state = item.getState().intern();
			String uniqueIdentifier = item.getUniqueIdentifier();

			if (state == DISCARD_STATE || state == UNKNOWN_STATE) {
				removeMessageFromTable(uniqueIdentifier);
			} else if (state == NORMAL_STATE || state == ACKNOWLEDGED_STATE) {
				if (dataStore.containsKey(uniqueIdentifier)) {
					updateDataStore(item);
				}
				// if beyond the permissions area...
				else if (unauthorizedIdMap.containsKey(uniqueIdentifier)) {
					EventListItem eventItem = (EventListItem) unauthorizedIdMap
							.get(uniqueIdentifier);
					eventItem.setState(state);
					eventItem.setAnnotationCount(item.getAnnotationCount());
				} else {
					// Recorded before its data is fetched, so a removal that arrives first can
					// still take it out of messageNameList.
					newItems.add(item);
					uniqueIdToListItemMap.put(uniqueIdentifier, item);
					messageNameList.add(item);
				}
			}
		}

		if (newItems.size() > 0) {
			// The count goes up by the whole batch here and comes down as chunks report back on
			// the event thread.
			setMessagesToBeProcessedCount(getMessagesToBeProcessedCount()
					+ newItems.size());
			messageLoader.addMessageNeededList(newItems);
			fireTableChanged(new TableModelEvent(this, 0, 0));
		}
		ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# End reconcileMessageListChange()", false);
	}

	public boolean isListEmpty() {
		return messageNameList.size() == 0;
	}

	protected abstract void updateDataStore(ListItem item);

	public Object getValueAt(int row, int column) {
		Vector dataVector = (Vector) dataView.get(row);
		return dataVector.get(column);
	}

	/*
	 * Vector of list items to obtain the column data for
	 */
	protected abstract List getDataForList(Vector<ListItem> messageNeeded);

	protected void removeMessageFromTable(String uniqueIdentifier) {
		// The row index is found before dataStore loses the entry, since the lookup needs that
		// entry.
		int indexOfRemovedValue = dataView.indexOf(dataStore
				.get(uniqueIdentifier));

		if (uniqueIdToListItemMap.containsKey(uniqueIdentifier)) {
			messageNameList.remove(uniqueIdToListItemMap.get(uniqueIdentifier));
		} else {
			messageNameList.remove(unauthorizedIdMap.get(uniqueIdentifier));
		}

		newMessageIdToIconData.remove(uniqueIdentifier);
		messageMap.remove(uniqueIdentifier);
		dataStore.remove(uniqueIdentifier);
		uniqueIdToListItemMap.remove(uniqueIdentifier);
		unauthorizedIdMap.remove(uniqueIdentifier);

		// A deletion event fires only if the item had a displayed row; items still loading are
		// dropped silently.
		if (indexOfRemovedValue >= 0) {
			dataView.remove(indexOfRemovedValue);

			fireTableRowsDeleted(indexOfRemovedValue, indexOfRemovedValue);
		}
	}

	public void removeAllMessagesFromTable() {

		int rowsDeleted = dataStore.size();

		dataStore.clear();
		messageMap.clear();

		newMessageIdToIconData.clear();
		uniqueIdToListItemMap.clear();
		unauthorizedIdMap.clear();
		messageNameList.clear();

		dataView.clear();

		fireTableRowsDeleted(0, rowsDeleted);
	}

	/**
	 * Only the first item seen for a unique identifier is stored and turned into a row; later
	 * duplicates and null entries are skipped.
	 */
	protected void updateMessageMap(List<Item> list) {
		if (list == null) {
			return;
		}

		for (Item item : list) {
			if (item == null) {
				continue;
			}
			if (!messageMap.containsKey(item.getUniqueIdentifier())) {
				messageMap.put(item.getUniqueIdentifier(), item);
				addMessageToDataStore(item);
			}
		}
	}

	protected abstract void addMessageToDataStore(Item item);

	protected void clearData() {
		dataStore.clear();
	}

	/**
	 * Column and direction are kept so insertIntoList and resortDataView hold the same order
	 * later.
	 */
	public void sortByColumn(int columnToSortBy, boolean ascending) {
		curSortedByCol = columnToSortBy;
		curAscending = ascending;
		rowComparator.setColToCompare(curSortedByCol);
		rowComparator.setAscending(curAscending);

		Collections.sort(dataView, rowComparator);
		fireTableDataChanged();
		updateNewEntries();

	}

	protected int insertIntoList(List list, boolean newDataToBottom) {
		int rowIndex = -1;
		if (curSortedByCol == -1) {
			// if not sorted put it at the front, or at the end when asked to
			if (newDataToBottom)
			{
				dataView.add(list);
				rowIndex = dataView.size() - 1;
			} else {
				dataView.add(0, list);
				rowIndex = 0;

			}
		} else {
			int index;
			rowComparator.setColToCompare(curSortedByCol);
			rowComparator.setAscending(curAscending);
			// Relies on dataView already being sorted by this comparator. A miss returns minus the
			// insertion point minus one, e.g. -4 becomes -3 and then 3.
			index = Collections.binarySearch(dataView, list, rowComparator);
			if (index < 0) {
				index++;
				index *= -1;
				dataView.add(index, list);
				rowIndex = index;
			} else {
				dataView.add(index, list);
				rowIndex = index;
			}
		}

		return rowIndex;
	}

	/**
	 * Only stops sorted insertion; the rows keep their current order.
	 */
	public void endSorting() {
		curSortedByCol = -1;
	}

	protected void resortDataView() {
		if (curSortedByCol >= 0) {
			sortByColumn(curSortedByCol, curAscending);
		}
	}

	/**
	 * Drops every entry whose icon data is missing or no longer flagged new. Keys are gathered
	 * first so the map is not changed while its key set is being iterated.
	 */
	protected void makeNewMessagesOld() {
		ArrayList list = new ArrayList();
		for (Iterator iter = newMessageIdToIconData.keySet().iterator(); iter
				.hasNext();) {
			String element = (String) iter.next();
			NewItemIconData data = newMessageIdToIconData.get(element);
			if (data != null
					&& data.isNewAudit()) {
				continue;
			}
			list.add(element);
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			newMessageIdToIconData.remove(element);
		}
		list.clear();
	}

	public void prepareForDelete() {
		SystemPreferenceManager.getInstance()
				.removeSystemPreferencesChangeListener(this);
		messageLoader.stopThread();
	}

	protected void setUnshownCount(int unshownCount) {

		this.unshownCount = unshownCount;

		fireTableChanged(new TableModelEvent(this, 0, 0));
	}

	/**
	 * A null count is treated as zero.
	 */
	protected void setUnshownCount(Integer unshownCount) {
		int count = unshownCount == null ? 0 : unshownCount;
		setUnshownCount(count);
	}

	private int getMessagesToBeProcessedCount() {
		return this.messagesToBeProcessedCount;
	}

	private void setMessagesToBeProcessedCount(int count) {
		this.messagesToBeProcessedCount = count;

		fireTableChanged(new TableModelEvent(this, 0, 0));
	}

	public int getTotalUnshownCount() {
		return unshownCount + this.messagesToBeProcessedCount;
	}

	/**
	 * Loops through all of the objects in newMessageIdToIconData and uses the maps
	 * to quickly find the item, then by using isNew determines if the item is 
	 * new or not.
	 * If it is not new its icon data is no longer marked as new.
	 * 
	 * @return if an object was made not new then true is returned
	 */
	public boolean updateNewEntries() {
		// Only moves entries from new to old; an id missing from messageMap keeps its flag.
		boolean valueChanged = false;
		for (Iterator iter = newMessageIdToIconData.keySet().iterator(); iter.hasNext();) {
			String element = (String) iter.next();

			if (newMessageIdToIconData.get(element).isNewAudit()) {
				Item item = messageMap.get(element);
				if (item != null && !isNew(item)) {
					newMessageIdToIconData.get(element).setNewAudit(false);
					valueChanged = true;
				}
			}
		}
		return valueChanged;
	}

	/**
	 * Item is new when its timestamp is not earlier than server time minus the timeframe, e.g. 30
	 * minutes at 10:00 makes 9:30 the cutoff, so 9:29 is old and 9:30 is new. Setting the time
	 * zone does not move the instant compared.
	 */
	protected boolean isNew(Item item) {
			Integer minutes = SystemPreferenceManager.getInstance().getNewEntryTimeframe();
			Calendar currentTime = new GregorianCalendar();
			((GregorianCalendar) currentTime).setTime(DateTimeUtil.getServerDate());
			((GregorianCalendar) currentTime).setTimeZone(DateTimeUtil.getServerTimeZone());
			
			((GregorianCalendar) currentTime).add(GregorianCalendar.MINUTE,
					minutes * -1);
			
			long reg = currentTime.getTime().getTime();
			
			long currItem = item.getTimestamp().getDateTime().getTime();
			
			if (reg > currItem) {
				return false;
			}
		
		return true;
	}

	public void preferencesChanged(SystemPreferencesChangedEvent e) {
		if (e.hasChanged(ISystemPreferences.PREFERENCE.NEW_ENTRY_TIMEFRAME)) {
			recalcNewEntries();
		}

	}

	/*
	 * Looks at all current messages and determines if I need to change their
	 * newness
	 */
	protected void recalcNewEntries() {
		// An item that is new again gets its flag set and is tracked, using the icon data from
		// column 0 of its row if it isn't tracked yet. An old item is untracked only when that row
		// exists.
		for (Iterator iter = this.messageMap.keySet().iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			if (isNew(messageMap.get(element))) {
				NewItemIconData obj = null;
				if (newMessageIdToIconData.containsKey(element)) {
					obj = newMessageIdToIconData.get(element);
				}
				else {
					obj = getIconDataFromTable(element);
				}

				if (obj != null) {
					obj.setNewAudit(true);
					newMessageIdToIconData.put(element, obj);
				}

			} else {
				NewItemIconData obj = getIconDataFromTable(element);
				if (obj != null) {
					obj.setNewAudit(false);
					newMessageIdToIconData.remove(element);
				}
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Column 0 of every dataStore row is expected to hold the row's NewItemIconData; an unknown id
	 * gives null.
	 */
	protected NewItemIconData getIconDataFromTable(String id) {
		if (dataStore.containsKey(id)) {
			Vector obj = dataStore.get(id);
			return (NewItemIconData) obj.get(0);
		}
		return null;
	}

	/**
	 * Runs as a daemon, so it does not keep the JVM alive; it waits on its own monitor until a
	 * batch is queued.
	 */
	private class ProccessMessageLoad extends Thread {
		/**
		 * Synchronized because reconcileMessageListChange checks isEmpty on the Swing side without
		 * holding this thread's monitor.
		 */
		private List<Vector> messageQueue = Collections
				.synchronizedList(new ArrayList<Vector>());
		private Object aliveLock = new Object();
		private volatile boolean alive = true;
		private boolean processing = false;
		private boolean firstLoad = true;

		public boolean isMessageQueueEmpty() {
			return this.messageQueue.isEmpty();
		}

		public synchronized boolean isProcessing() {
			return processing;
		}

		private ProccessMessageLoad() {
			super();
			this.setDaemon(true);
			this.setName("Metasys Event and Audit Process Message Load thread");
		}

		public synchronized void addMessageNeededList(Vector messageList) {
			// Set before notifying, so isProcessing reports true from the moment a batch is queued
			// until the thread finds the queue empty.
			processing = true;
			messageQueue.add(messageList);
			notifyAll();
		}

		/**
		 * The notify wakes a waiting run loop so it sees alive is false; a chunked batch stops
		 * after its current chunk, since that loop checks alive.
		 */
		public synchronized void stopThread() {
			alive = false;
			notifyAll();
		}

		public void run() {
			ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Begin EventList Thread", false);
			while (alive) {

				int queueCount = 0;

				synchronized (this) {
					queueCount = messageQueue.size();

					if (queueCount == 0) {
						processing = false;
						try {
							wait();
							// The size is read again after waking; a wake from stopThread or an
							// interrupt can leave it at zero.
							queueCount = messageQueue.size();

						} catch (InterruptedException e) {
							logger.warn("Interupted.", e);

							queueCount = messageQueue.size();
						}
					}
					processing = true;
				}

				synchronized (aliveLock) {
					// Stopping ends the thread, while an empty wake just loops back to waiting.
					if (!alive || queueCount <= 0) {
						if (!alive) {
							return;
						}
						continue;
					}

					ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Begin EventList Cycle", false);
					int remaining = 0;
					try {
						// Taken off the queue before fetching, so isMessageQueueEmpty can be true
						// while this batch is still in flight.
						Vector messageNeeded = messageQueue.remove(0);
						remaining = messageNeeded.size();
						if (messageNeeded.size() < MESSAGE_LIST_PROCESS_MAX) {
							ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Pre-WS call GetEvents", false);
							List data = getDataForList(messageNeeded);
							ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Post-WS call GetEvents", false);
							// Only single-call batches ask the UI to call makeNewMessagesOld;
							// chunk updates pass false and keep earlier new flags.
							SwingUtilities.invokeLater(new UpdateUIRunnable(
									data, true, messageNeeded.size(), firstLoad));
							// Zeroed once the result is posted, so the exception path cannot lower
							// the pending count twice.
							remaining = 0;
						} else {
							for (int i = 0; i < messageNeeded.size() && alive; i += MESSAGE_LIST_PROCESS_MAX) {
								List extractedList = messageNeeded
										.subList(i, Math.min(i
												+ MESSAGE_LIST_PROCESS_MAX,
												messageNeeded.size()));
								Vector temp = new Vector(extractedList);
								ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Pre-WS call GetEvents list from " + i + " to " + Math.min(i
										+ MESSAGE_LIST_PROCESS_MAX,
										messageNeeded.size()), false);
								List data = getDataForList(temp);
								ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Post-WS call GetEvents list from " + i + " to " + Math.min(i
										+ MESSAGE_LIST_PROCESS_MAX,
										messageNeeded.size()), false);
								SwingUtilities
										.invokeLater(new UpdateUIRunnable(data,
												false, extractedList.size(),
												firstLoad));
								// After an exception the unposted rest is sent with null data,
								// e.g. 120 items failing on the second chunk post 70.
								remaining -= extractedList.size();
							}
						}
						// Stays true until a batch finishes without an exception.
						firstLoad = false;
					} catch (NoAvailableDispatchersRuntimeException e) {
						// Only a missing dispatcher is reported to the user; every other failure
						// is logged and the unfetched part of that batch is taken off the pending count.
						SwingUtilities.invokeLater(new DisplayErrorUI());
					} catch (Exception e) {
						logger.error("Error retrieving data for either Audits or Events.", e);
						if (remaining > 0) {
							SwingUtilities.invokeLater(new UpdateUIRunnable(null,
									false, remaining, firstLoad));
						}
					}
					ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# End EventList Cycle", false);
				}
			}
			ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# End EventList Thread", false);
		}

	}

	/**
	 * Runs on the event thread, so model changes and table events happen on the Swing thread.
	 */
	protected class UpdateUIRunnable implements Runnable {
		private List<Item> messageData;
		private boolean updateNewMessages = true;
		private int sizeOfRequest = 0;
		private boolean firstLoad;

		public UpdateUIRunnable(List data, boolean updateNewMessages,
				int sizeOfRequest, boolean firstLoad) {

			messageData = data;
			this.updateNewMessages = updateNewMessages;
			this.sizeOfRequest = sizeOfRequest;
			this.firstLoad = firstLoad;
		}

		public void run() {
			ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# Begin EventList Paint", false);
			// The pending count is lowered first, also for failed fetches with null data.
			setMessagesToBeProcessedCount(getMessagesToBeProcessedCount()
					- sizeOfRequest);
			if (messageData == null) {
				if (sizeOfRequest > 0) {
					logger.debug("Error retrieving data for either Audits or Events.  The number of messages requested" +
							" did not match the number of messages received. Asked for "
							+ sizeOfRequest + " received 0");
				}
				return;
			}

			if (updateNewMessages) {
				makeNewMessagesOld();
			}

			if (sizeOfRequest != messageData.size()) {
				logger.debug("Error retrieving data for either Audits or Events.  The number of messages requested" +
						" did not match the number of messages received. Asked for "
						+ sizeOfRequest + " received " + messageData.size());
			}

			// every load except the first is reversed before it is added
			if(!firstLoad) {
				Collections.reverse(messageData);
			}
			
			updateMessageMap(messageData);
			ApacheSOAPDispatcher.LogToFile("Event/Audit Viewer# End EventList Paint", false);
		}
	}

	private class DisplayErrorUI implements Runnable {
		public void run() {
			// The connection error is added to the error frame only once login has succeeded.
			if (MetasysFrame.isLoginSuccessful()) {
				ErrorFrame.getInstance().addError(
						LangStringResources
								.getString("exception.connectionpooltimeout"));
			}
		}

	}
}
