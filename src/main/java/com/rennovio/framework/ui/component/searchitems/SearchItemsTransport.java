package com.rennovio.framework.ui.component.searchitems;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.navtreecache.NavTreeCacheTask;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.component.searchitems.mms.GetItemsReplyMsg;
import com.rennovio.framework.ui.component.searchitems.mms.GetItemsRequestMsg;
import com.rennovio.framework.ui.component.searchitems.mms.GetItemsRequestMsgPayload;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsReplyMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsRequestMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsRequestMsgPayload;
import com.rennovio.framework.ui.component.searchitems.mms.SearchReplyItem;
import com.rennovio.framework.ui.component.tree.mms.AttributeIdValuePair;
import com.rennovio.framework.ui.component.tree.mms.TreeItem;
import com.rennovio.metasys.util.NodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of SearchItemsRequestMsg transport.
 * Allows task listening services to send a request for item search using a predefined textual search pattern,
 * and then receive the response. The response is sent via a set of data formats defined in SearchResult.
 * 
 * Static initialization block registers this transport for the search and get items messages with the NavTreeCacheTask.
 * When a reply arrives, a local thread notifies the requesting listener of the callback data and then removes it
 * from the listener map.
 */
public class SearchItemsTransport implements ReceiverTask {
	
	/**
	 * Shared by every request; debug output here carries reply ids and timeout events.
	 */
	private static final Logger logger = LogManager.getLogger(SearchItemsTransport.class);
	/**
	 * Resolved once per instance; getLocation puts it after every path segment, including the site
	 * label.
	 */
	private final String separator = LangStringResources.getString("globalsearchviewer.searchresult.location.separator");
	
	/**
	 * Keyed by listener, not by reply id, so a listener tracks only its latest request: a second
	 * request from the same listener overwrites the earlier id, and a reply to that earlier id
	 * finds no match.
	 */
	private static Map<SearchItemsReplyListener, Integer> idToInstanceMap = null;
	/**
	 * Holds the pending timeout task for each outstanding reply id; an entry is removed when the
	 * reply arrives or when the timeout fires.
	 */
	private static Map<Integer, TrackerTimeoutTimerTask> idToTimerMap = null;
	/**
	 * A single timer thread runs all timeout tasks, so a slow task delays the ones after it.
	 */
	private Timer trackerTimeoutTimer = null;
	
	/**
	 * 1000 * 60 = 60000 ms before a request with no reply is answered with an error result.
	 */
	private static final long TRACKER_TIMEOUT_MILLIS = 1000 * 60; // 1 minute
	
	/** attribute id for object location */
	private static final long LOCATION_ATTR = 0x3A;
	
	/**
	 * Created before the static block runs, so the constructor must not touch the static maps,
	 * which are still null at that point.
	 */
	private static SearchItemsTransport theInstance = new SearchItemsTransport();
	
	static {
		// All access to both maps is guarded by the theInstance monitor.
		idToInstanceMap = new HashMap<SearchItemsReplyListener, Integer>();
		idToTimerMap = new HashMap<Integer, TrackerTimeoutTimerTask>();
		
		// Replies of types 81 and 56 are routed to this singleton; these are the same message
		// types sent by searchItems and getItems.
		NavTreeCacheTask.instance().registerMessage(81, theInstance);
		NavTreeCacheTask.instance().registerMessage(56, theInstance);
	}

	/**
	 * Default constructor for the SearchItems Transport
	 *
	 */
	SearchItemsTransport() {
		// Daemon thread, so pending timeouts never keep the JVM alive.
		trackerTimeoutTimer = new Timer( "SearchItems Timer", true );
	}
	
	/**
	 * Method to retrieve the singleton reference of the SearchItemsTransport
	 * @return the singleton reference
	 */
	public static SearchItemsTransport instance() {
		// Returns the same object in every call and is never null once the class has been loaded.
		return theInstance;
	}
	
	/**
	 * Called by the UI to send a SearchItems request to the device. Creates a message packet and uses the
	 * {@link com.rennovio.framework.ui.component.osservices.ClientOSServices} to send request.
	 * 
	 * @param aPattern - The pattern to be matched against the search target.
	 * @param isRegex - Indicates if pattern is reg expression based.
	 * @param isMatchCase - Indicates if pattern match is case sensitive.
	 * @param aClasses - List of class types to be included in search.
	 * @param aStartLocation - Node ID of logical location to start search from.
	 * @param includeReadOnly - Flag to determine if ReadOnly items are included in the list of returned objects.
	 * @param aListener - The listener implementation to get callback on reply msg receipt.
	 * @param aSortDirection - Sorting direction
	 * @param aSortAttr - The attribute id for sorting. 
	 */
	public void searchItems(String aPattern, Boolean isRegex, Boolean isMatchCase, List<String> aClasses, Long aStartLocation,
			Boolean includeReadOnly, SearchItemsReplyListener aListener, String aSortDirection, Integer aSortAttr) {
		// create mms msg and payload for request
		SearchItemsRequestMsg msg = new SearchItemsRequestMsg(aPattern, isRegex, isMatchCase, aClasses, aStartLocation, includeReadOnly, aSortDirection, aSortAttr);
		// All three searchItems overloads send type 81 with the same routing values and differ
		// only in the request message built.
		SearchItemsRequestMsgPayload payload = new SearchItemsRequestMsgPayload(msg);
		
		// The returned id is the key that links the reply, the timeout task and the listener.
		synchronized (theInstance) {
			int theMsgReplyId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.SEARCH_ITEMS, OSServicesFactory.getLoggedInDevice(), 
					ClientOSServices.NAVIGATION_TREE_CACHE_TASK, ClientOSServices.NAVIGATION_TREE_CACHE_TASK, true, payload);
			
			// turn on turbo mode
			OSServicesFactory.getClientOSServices().startTurboMode();

			// Logs the id that receiveReply will later match against.
			logger.debug("invokeId: " + theMsgReplyId);
			// Register the listener under the reply id so that it can be notified
			// with the data when it becomes available.
			// Registration happens after the send while the monitor is still held, so the
			// notifier for a reply that arrives very quickly waits for it.
			idToInstanceMap.put(aListener, Integer.valueOf(theMsgReplyId));
			
			// Starts the 60-second countdown; the timeout error goes to the listener only if no reply
			// has arrived first.
			scheduleTrackerTimeoutTask(Integer.valueOf(theMsgReplyId));
		}
	}


	/**
	 * 
	 * @param aPattern - The pattern to be matched against the search target.
	 * @param isRegex - Indicates if pattern is reg expression based.
	 * @param isMatchCase - Indicates if pattern match is case sensitive.
	 * @param aClasses - List of class types to be included in search.
	 * @param aStartLocation - Node ID of logical location to start search from.
	 * @param aFQRVector - List of ids passed on to the request message.
	 * @param aListener - The listener implementation to get callback on reply msg receipt.
	 * @param aSortDirection - Sorting direction
	 * @param aSortAttr - The attribute id for sorting.
	 */
	public void searchItems(String aPattern, Boolean isRegex, Boolean isMatchCase, List<String> aClasses, Long aStartLocation,
			List<Long> aFQRVector, SearchItemsReplyListener aListener, String aSortDirection, Integer aSortAttr) {

		// create mms mesg and payload for request
		SearchItemsRequestMsg msg = new SearchItemsRequestMsg(aPattern, isRegex, isMatchCase, aClasses, aStartLocation, aFQRVector, aSortDirection, aSortAttr);
		// Same flow as the first overload, with the id list sent in place of the read-only flag.
		SearchItemsRequestMsgPayload payload = new SearchItemsRequestMsgPayload(msg);
		
		// The id must be registered for both listener lookup and timeout.
		synchronized (theInstance) {
			int theMsgReplyId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.SEARCH_ITEMS, OSServicesFactory.getLoggedInDevice(), 
					ClientOSServices.NAVIGATION_TREE_CACHE_TASK, ClientOSServices.NAVIGATION_TREE_CACHE_TASK, true, payload);
			
			// turn on turbo mode
			OSServicesFactory.getClientOSServices().startTurboMode();

			logger.debug("invokeId: " + theMsgReplyId);
			// Register the listener under the reply id so that it can be notified
			// with the data when it becomes available.
			idToInstanceMap.put(aListener, Integer.valueOf(theMsgReplyId));
			
			scheduleTrackerTimeoutTask(Integer.valueOf(theMsgReplyId));
		}
	}

	
	/**
	 * Called by the UI to send a SearchItems request to the device. Creates a message packet and uses the
	 * {@link com.rennovio.framework.ui.component.osservices.ClientOSServices} to send request.
	 * 
	 * @param aPattern - The pattern to be matched against the search target.
	 * @param isRegex - Indicates if pattern is reg expression based.
	 * @param isMatchCase - Indicates if pattern match is case sensitive.
	 * @param aClasses - List of class types to be included in search.
	 * @param aStartLocation - Node ID of logical location to start search from.
	 * @param aClassIds - List of class ids to be included in search.
	 * @param aCategoryIds - List of categories to be included in the search.
	 * @param aSvIds - List of sv ids to be included in the search.
	 * @param aImpactedIds - List of impacted ids to be included in the search.
	 * @param aListener - The listener implementation to get callback on reply msg receipt.
	 * @param aSortDirection - Sorting direction
	 * @param aSortAttr - The attribute id for sorting. 
	 */
	public void searchItems(String aPattern, Boolean isRegex, Boolean isMatchCase, List<String> aClasses, Long aStartLocation,
			List<String> aClassIds, List<String> aCategoryIds, List<String> aSvIds, List<String> aImpactedIds, SearchItemsReplyListener aListener, 
			String aSortDirection, Integer aSortAttr) {
		// create mms msg and payload for request
		SearchItemsRequestMsg msg = new SearchItemsRequestMsg(aPattern, isRegex, isMatchCase, aClasses, aStartLocation,
				aClassIds, aCategoryIds, aSvIds, aImpactedIds, aSortDirection, aSortAttr);
		// Same flow as the first overload, with class, category, sv and impacted id filters added.
		SearchItemsRequestMsgPayload payload = new SearchItemsRequestMsgPayload(msg);
		
		synchronized (theInstance) {
			int theMsgReplyId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.SEARCH_ITEMS, OSServicesFactory.getLoggedInDevice(), 
					ClientOSServices.NAVIGATION_TREE_CACHE_TASK, ClientOSServices.NAVIGATION_TREE_CACHE_TASK, true, payload);
			
			// turn on turbo mode
			OSServicesFactory.getClientOSServices().startTurboMode();

			logger.debug("invokeId: " + theMsgReplyId);
			// Register the listener under the reply id so that it can be notified
			// with the data when it becomes available.
			idToInstanceMap.put(aListener, Integer.valueOf(theMsgReplyId));
			
			scheduleTrackerTimeoutTask(Integer.valueOf(theMsgReplyId));
		}
	}
	
	
	/**
	 * Called by the UI to send a GetItems request to the device. Creates a message packet and uses the
	 * {@link com.rennovio.framework.ui.component.osservices.ClientOSServices} to send request.
	 * 
	 * @param aFQRs - List of FQRs to fetch
	 * @param aAttributeIdValuePairs - Attribute Id value pair list to retrieve 
	 * @param aListener - The listener implementation to get callback on reply msg receipt.
	 */
	public void getItems(List<String> aFQRs, List<AttributeIdValuePair> aAttributeIdValuePairs, SearchItemsReplyListener aListener) {
		// create mms msg and payload for request
		GetItemsRequestMsg msg = new GetItemsRequestMsg(aFQRs, aAttributeIdValuePairs);
		// GetItems uses message type 56, which receiveReply sends to handleGetItemsReply.
		GetItemsRequestMsgPayload payload = new GetItemsRequestMsgPayload(msg);
		
		// The reply is matched by this id in the same way as a search reply.
		synchronized (theInstance) {
			int theMsgReplyId = OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.GET_ITEMS, OSServicesFactory.getLoggedInDevice(), 
					ClientOSServices.NAVIGATION_TREE_CACHE_TASK, ClientOSServices.NAVIGATION_TREE_CACHE_TASK, true, payload);
			
			// turn on turbo mode
			OSServicesFactory.getClientOSServices().startTurboMode();

			logger.debug("invokeId: " + theMsgReplyId);
			// Register the listener under the reply id so that it can be notified
			// with the data when it becomes available.
			idToInstanceMap.put(aListener, Integer.valueOf(theMsgReplyId));
			
			scheduleTrackerTimeoutTask(Integer.valueOf(theMsgReplyId));
		}
	}

	
	/**
	 * {@inheritDoc}<br/>
	 * Handles the SearchItems and GetItems replies
	 */
	@Override
    public void receiveReply(Object aReplyId, Message aReplyMsg) {
		// The timeout is cancelled only after the reply is handled, so a reply that cannot be
		// decoded still ends in a timeout result for the listener.
		PayloadHeader theHeader = aReplyMsg.getTheHeader();
		Object theContents = aReplyMsg.getTheContents();
		List<SearchResult> theList = new ArrayList<SearchResult>();

		// A missing header still produces one error result, so the waiting listener is always
		// answered.
		if (theHeader == null) {
			logger.error("Bad Header");
			theList.add(new SearchResult("", Integer.valueOf(400)));
			notifyListeners(aReplyId, theList);
		} else {
			// The type in the header, not the reply id, decides which decoder is used.
			if (theHeader.getMsgType() == PayloadHeader.SEARCH_ITEMS) {
				handleReply(aReplyId, theContents);
			} else if (theHeader.getMsgType() == PayloadHeader.GET_ITEMS) {
				handleGetItemsReply(aReplyId, theContents);
			} else {
				logger.error("Unexpected Msg Type.");
				// An unknown type is reported to the listener as a single error result.
				theList.add(new SearchResult("", Integer.valueOf(269)));
				notifyListeners(aReplyId, theList);
			}
		}
		cancelTrackerTimeoutTask((Integer)aReplyId);
    }


	/**
	 * {@inheritDoc}<br/>
	 * Unsupported operation.
	 */
	@Override
    public void receiveRequest(Object invokeId, Message requestMsg) {
	    // This transport only receives replies and never serves requests.
	    throw new UnsupportedOperationException();
    }
	
	private void handleReply(Object aReplyId, Object aReplyContents) {
		// An undecodable reply throws; the still pending timeout then answers the listener and
		// removes its registration.
		SearchItemsReplyMsg reply = DomainServicesFactory.getDomainServices().decodeSearchItemsReplyMsgPayload(aReplyContents);
		if ((reply == null) || (reply.getReplyItems() == null)) {
			throw new IllegalStateException("Unable to Decode SearchItems Reply Msg.");
		}

		
		List<SearchResult> theList = new ArrayList<SearchResult>();
		// Each item becomes one result: an error result when it has an error code, otherwise a
		// full result built from its TreeItem.
		for (SearchReplyItem replyItem: reply.getReplyItems()) {
			if (replyItem.getErrorCode() != null) {
				SearchResult searchResult = new SearchResult(replyItem.getObjectFQR(), Integer.valueOf(replyItem.getErrorCode().intValue()));
				theList.add(searchResult);
			} else {
				TreeItem treeItem = replyItem.getTreeItem();
				String theName = treeItem.getName();
				String theUserName = treeItem.getUserName();
				// Long ids are narrowed to int; values above Integer.MAX_VALUE wrap around.
				Integer classId = Long.valueOf(treeItem.getClassId()).intValue();
				String theType = NodeUtil.getNodeType(
						Long.valueOf(treeItem.getClassCategory()).intValue(), classId.intValue(), treeItem.isExtension() );
				String theLocation = getLocation(treeItem);

				Integer objectCategory = Long.valueOf(treeItem.getObjectCategory()).intValue();
				theList.add(new SearchResult(theName, theUserName, theType, classId, objectCategory, theLocation));				
			}
		}
        
        if (logger.isDebugEnabled()) {
        	logger.debug("replyId: " + aReplyId);
        }
        // Notification happens on a new thread, not on the receiving thread.
        notifyListeners(aReplyId, theList);
	}
	
	private void handleGetItemsReply(Object aReplyId, Object aReplyContents) {
		// Decoding and conversion match handleReply; only the decoder differs.
		GetItemsReplyMsg reply = DomainServicesFactory.getDomainServices().decodeGetItemsReplyMsgPayload(aReplyContents);
		
		if ((reply == null) || (reply.getReplyItems() == null)) {
			throw new IllegalStateException("Unable to Decode GetItems Reply Msg.");
		}
		
		List<SearchResult> theList = new ArrayList<SearchResult>();
		for (SearchReplyItem replyItem: reply.getReplyItems()) {
			if (replyItem.getErrorCode() != null) {
				SearchResult searchResult = new SearchResult(replyItem.getObjectFQR(), Integer.valueOf(replyItem.getErrorCode().intValue()));
				theList.add(searchResult);
			} else {
				TreeItem treeItem = replyItem.getTreeItem();
				String theName = treeItem.getName();
				String theUserName = treeItem.getUserName();
				Integer classId = Long.valueOf(treeItem.getClassId()).intValue();
				String theType = NodeUtil.getNodeType(
						Long.valueOf(treeItem.getClassCategory()).intValue(), classId.intValue(), treeItem.isExtension() );
				String theLocation = getLocation(treeItem);
				
				Integer objectCategory = Long.valueOf(treeItem.getObjectCategory()).intValue();
				theList.add(new SearchResult(theName, theUserName, theType, classId, objectCategory, theLocation));				
			}
		}

        if (logger.isDebugEnabled()) {
        	logger.debug("replyId: " + aReplyId);
        }
        notifyListeners(aReplyId, theList);
	}
	
	/**
	 * Builds "site, path, user name" with the separator after every segment. For example, with
	 * separator "/", site "S", location list [A, B] and user name "u", the result is "S/B/A/u",
	 * because each entry is inserted at the front and the list order is reversed.
	 */
	private String getLocation(TreeItem aTreeItem) {
		StringBuffer location = new StringBuffer();
		List<AttributeIdValuePair> attrs = aTreeItem.getAttributes();
		for (AttributeIdValuePair attr: attrs) {
			// Only the first LOCATION_ATTR attribute is used, because of the break below.
			if (attr.getAttributeId() != LOCATION_ATTR) {
				continue;
			}
			if (attr.getValue().isList()) {
				List<BACnetValue> locations = (List<BACnetValue>) (List) attr.getValue().listValue();
				for (BACnetValue loc: locations) {
					location.insert(0, separator); 
					location.insert(0, loc.stringValue());
				}
			} else {
				BACnetValue loc = attr.getValue();
				location.insert(0, separator); 
				location.insert(0, loc.stringValue());
			}
			break;
		}
		// prefix the site label unless the item is the site itself
		if (FrameworkProperties.isLoggedIntoSite()
				&& !aTreeItem.getName().endsWith("$site")) {
			// insert the site
			location.insert(0, separator);
			// The site label goes in last so that it ends up at the very front.
			location.insert(0, FrameworkProperties.getSiteLabel());			
		}
		// The user name is the only segment with no separator after it.
		location.append(aTreeItem.getUserName());
		return location.toString();
	}
	
	private void scheduleTrackerTimeoutTask(Integer aReplyId) {
		TrackerTimeoutTimerTask t = new TrackerTimeoutTimerTask(aReplyId);
		
		synchronized (theInstance) {
			idToTimerMap.put(aReplyId, t);
		}
		
		// One-shot run after the delay; a cancelled task never runs.
		trackerTimeoutTimer.schedule(t, TRACKER_TIMEOUT_MILLIS);
	}
	
	private void cancelTrackerTimeoutTask(Integer aReplyId) {
		// An id with no entry only logs a debug message, which happens when the timeout has
		// already fired.
		TrackerTimeoutTimerTask t = idToTimerMap.get(aReplyId);
		
		if (t != null) {
			try {
				t.cancel();
			} finally {
				t = null;
				
				synchronized (theInstance) {
					idToTimerMap.remove(aReplyId);
				}
			}
		} else {
			logger.debug("no tracker timeout task reference found for reply id [" + aReplyId + "]");
		}
	}

	
	/**
	 * Each notification uses its own thread, so listener callbacks never block the receive path or
	 * the timer thread.
	 */
	private void notifyListeners(Object aReplyId, List<SearchResult> aResultsList) {
		Thread listenerNotifierThread = new Thread(new ListenerNotifierThread(aReplyId, aResultsList));
		listenerNotifierThread.start();
	}
	
	
	/**
	 * Runnable that delivers the results to the listener registered for the reply id.
	 */
	private static class ListenerNotifierThread implements Runnable {

		private Object replyId = null;
		private List<SearchResult>  replyResults = null;
		
		public ListenerNotifierThread(Object aReplyId, List<SearchResult> aReplyResults) {
			replyId = aReplyId;
			replyResults = aReplyResults;
		}
		
		
		@Override
        public void run() {
			// first see if there's a callback for this reference id
            synchronized (theInstance) {
            	Iterator<SearchItemsReplyListener> iterator = idToInstanceMap.keySet().iterator();
            	while (iterator.hasNext()) {
            		SearchItemsReplyListener listener = iterator.next();
            		// The first listener registered with this id is removed and called once; later
            		// replies or timeouts for the same id find nothing.
            		if (idToInstanceMap.get(listener).equals(replyId)) {
            			if (listener != null) {
            				// remove the entry from the map                			
            				iterator.remove();
            				// The listener runs while the theInstance monitor is held, so a
            				// callback that blocks also blocks new registrations and timeouts.
            				listener.searchReply(replyResults);            				
            				break; // break from the while loop
            			}
            			// unable to find the listener that registered the search. log it.
            			logger.error("Could not find listener to notify of new data for: " + replyId);
            		}
            	}
            }
        }
	}

	
	private class TrackerTimeoutTimerTask extends TimerTask {
		
		/**
		 * This default is always overwritten by the constructor.
		 */
		private Integer replyId = Integer.valueOf(0);
		
		public TrackerTimeoutTimerTask(Integer aReplyId) {
			replyId = aReplyId;
		}

		@Override
		public void run() {
			logger.debug("tracker timeout on reply id [" + replyId + "]");
			
			synchronized (theInstance) {
				// Dropping the entry first means a late reply only logs a debug message when it
				// cannot find a task to cancel.
				idToTimerMap.remove(replyId);
			}
			
			List<SearchResult> theList = new ArrayList<SearchResult>();
			// The timeout is delivered as an error result with an empty reference, through the
			// same path as real replies.
			theList.add(new SearchResult("", Integer.valueOf(33822)));
			notifyListeners(replyId, theList);
		}
	}

}
