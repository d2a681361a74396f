package com.rennovio.metasys.dataaccess.properties;

import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.dataaccess.properties.messaging.MessagingManagerFactory;
import com.rennovio.metasys.dataaccess.properties.messaging.MessagingTransportImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton that is the manager of Properties Data Access.  Its main public interfaces are 
 * the readPropertiesRequest() methods which manage requests submitted to the COMM Generic 
 * Bus and performing tear-down of those requests.<br>
 * <br>
 * Note that subscribers to the <code>ReadPropertiesResponseCallback</code> are automatically 
 * removed once they have received responses for all of their requests.  
 * The removal is necessary to prevent the map from growing without bounds.
 * <br>
 * <br>
 * Also note that feature requires the use of the data refresh configuration setting
 * (See <code>FrameworkProperties.useDataRefresh</code>).
 * <br>
 * See read{@link #readPropertiesRequest(List, List, String, String, ReadPropertiesResponseCallback)} 
 * and write {@link #writeProperties(String, Objects, String, String)} for more details.
 * <br>
 * <br>
 * This implementation is thread-safe.
 * 
 * 
 */
public final class PropertiesDAManager implements ReadProperties, WriteProperties {
	private static final Logger logger = LogManager.getLogger(PropertiesDAManager.class);
	/**
	 * The only instance of this class 
	 */
	private static final PropertiesDAManager instance = new PropertiesDAManager();

	// Lookup maps between item read requests, UI read requests and their callbacks
	private Map<ItemReadRequest, UIReadRequest> uiRequestByItemMap = new HashMap<ItemReadRequest, UIReadRequest>();
	/**
	 * These two maps are kept as exact inverses; every add or remove must touch both under
	 * mapsLock.
	 */
	private Map<ReadPropertiesResponseCallback, UIReadRequest> uiRequestByCallbackMap = new HashMap<ReadPropertiesResponseCallback, UIReadRequest>();
	private Map<UIReadRequest, ReadPropertiesResponseCallback> callbackByUIRequestMap = new HashMap<UIReadRequest, ReadPropertiesResponseCallback>();
	
	/**
	 * Guards all three maps; item responses arrive on other threads and take this same lock.
	 */
	private Object mapsLock = new Object();

	/**
	 * Starts at 1 and only increments, so ids are unique for the life of the process.
	 */
	private long nextUIRequestId = 1;

	/**
	 * Create the singleton and set the messaging transport
	 */
	private PropertiesDAManager() {
		// Only logs; the manager is still created and requests are accepted even when data refresh
		// is off.
		if (FrameworkProperties.useDataRefresh == false) {
			logger.error("Framework Properties are configured to _not_ " +
					"use data refresh.  Properties Data Access will not " +
					"function unless you change the configure to enable " +
					"data refresh.");
		}
		// Runs once, while the singleton is built on class initialization, before any request can
		// be submitted.
		MessagingManagerFactory.getMessageManager().setTransport(new MessagingTransportImpl());
	}

	/**
	 * Service accessor
	 * 
	 * @return The instance of <code>PropertiesDAManager</code>
	 */
	public static final PropertiesDAManager getInstance() {
		return instance;
	}

	/**
	 * Get the next unique read properties request id
	 * 
	 * @return The next read properties request id as a <code>long</code> value
	 */
	private synchronized long getNextUIRequestId() {
		return nextUIRequestId++;
	}

	@Override
	public void readPropertiesRequest(List<String> objectReferences, List<Integer> propertyIds, ReadPropertiesResponseCallback callback) {
		this.readPropertiesRequest(objectReferences, propertyIds, null, null, callback);
	}

	public void readPropertiesRequest(List<String> objectReferences, List<Integer> propertyIds, String archiveName, String customerId,
			ReadPropertiesResponseCallback callback) {

		// Validation happens before taking the lock, so bad input throws without touching the
		// maps.
		validateArguments(objectReferences, propertyIds, callback);

		@SuppressWarnings("unused")
		UIReadRequest uiRequestCopy = null;
		UIReadRequest uiRequest = null;
		synchronized (mapsLock) {
			// Get information about the size of the various maps (for debugging)
			dumpMapSummary();

			// Check if this callback already has a request in progress;
			// if it does then ignore this request.  We can assume this
			// is an error by the calling UI element
			if (uiRequestByCallbackMap.containsKey(callback)) {
				logger.info("ReadPropertiesResponseCallback [" + callback + "] already has" +
						" a request in progress; ignoring this one");
				return;
			}

			// The id counter has its own monitor, so this nests that lock inside mapsLock.
			uiRequest = new UIReadRequest(getNextUIRequestId());
			uiRequestCopy = uiRequest;
			uiRequestByCallbackMap.put(callback, uiRequest);
			callbackByUIRequestMap.put(uiRequest, callback);

			// Generate the item read requests based on the object references
			// and property id list
			ItemReadRequest itemRequest = null;
			// Duplicate object references in the list produce equal keys in UIReadRequest's map,
			// where the later item request replaces the earlier; allResponsesReceived then never
			// waits for the replaced one.
			for (String objectReference : objectReferences) {
				itemRequest = new ItemReadRequest(objectReference, propertyIds, archiveName, customerId);
				// The item is mapped before it is submitted, so a response arriving at once finds
				// its UI request; responses block on mapsLock until this loop ends anyway.
				putItemReadRequestInMap(itemRequest, uiRequest);  // For later lookup
				uiRequest.addItemReadRequest(itemRequest);

				MessagingManagerFactory
						.getMessageManager()
						.readPropertiesRequest(itemRequest, new ItemCallbackHandler());
			}
			// Now that all requests have been submitted, indicate they should be sent
			OSServicesFactory.getClientOSServices().sendAllMessagesNow();
		}

		// uiRequest is non-null here because the early return leaves the method before this point.
		logger.info("Finished submitting read request; " +
				"assigned UI read request id [" + uiRequest.getUIReadRequestId() + "]");
	}

	/**
	 * Log information about the size of the three maps in this class
	 * useful for debugging.
	 */
	private void dumpMapSummary() {
		logger.info("dumpInformation: callbackByUIRequestMap size [" +
				callbackByUIRequestMap.size() + "] uiRequestByCallbackMap" +
				" size [" + uiRequestByCallbackMap.size() + "] uiRequestByItemMap size [" +
				uiRequestByItemMap.size() + "]");
	}
	
	/**
	 * Used for testing - prints out a view of the maps
	 */
	@SuppressWarnings("unused")
	private void dumpUIRequests() {
		logger.debug("========================================");
		
		Set<ItemReadRequest> keys = uiRequestByItemMap.keySet();
		Collection<UIReadRequest> uiRequests = uiRequestByItemMap.values();
		
		for (ItemReadRequest itemReadRequest : keys) {
			logger.debug("itemReadRequest key: invokeId [" + itemReadRequest.getInvokeId() + "] " +
					"object reference [" + itemReadRequest.getObjectReference() + "]");
		}
		
		for (UIReadRequest uiRequest : uiRequests) {
			logger.debug("itemReadRequest key: uiRequestId [" + uiRequest.getUIReadRequestId() + "] " +
					"number of item requests [" + uiRequest.getItemRequests().size() + "]");
		}
		
		logger.debug("========================================");
	}
	
	private void validateArguments(
			List<String> objectReferences, 
			List<Integer> propertyIds, 
			ReadPropertiesResponseCallback callback) {
		
		// Null, empty, or any null element is rejected.
		if (PropertiesDAUtilities.objectReferencesValid(objectReferences) == false) {
			throw new IllegalArgumentException("Bad object references");
		}
		
		if (PropertiesDAUtilities.propertyIdsValid(propertyIds) == false) {
			throw new IllegalArgumentException("Bad property ids.  List is empty, " +
					"contains nulls, or contains negative property IDs");
		}
		
		if (callback == null) {
			throw new IllegalArgumentException("null response callback");
		}
	}

	private void putItemReadRequestInMap(ItemReadRequest itemReadRequest, UIReadRequest uiRequest) {
		// Item requests use identity equality unless ItemReadRequest overrides it, so this only
		// fires if the same instance is added twice.
		if (uiRequestByItemMap.containsKey(itemReadRequest)) {
			throw new IllegalStateException("Item Read request [" + itemReadRequest + 
					"] already present in the set");
		}

		uiRequestByItemMap.put(itemReadRequest, uiRequest);
	}

	@Override
	public void stop(ReadPropertiesResponseCallback listener) {
		@SuppressWarnings("unused")
		UIReadRequest uiReadRequestCopy = null;
		// Removes the callback mapping first, then cancels and unmaps every item request;
		// responses already in flight then find no UI request and are dropped.
		synchronized (mapsLock) {
			UIReadRequest uiReadRequest = this.uiRequestByCallbackMap.get(listener);
			uiReadRequestCopy = uiReadRequest;
			if (uiReadRequest != null) {
				logger.info("Stopping for uiReadRequest [" + 
						uiReadRequest.getUIReadRequestId() + "], listener [" + 
						listener + "]");
				removeCallbackFromMaps(uiReadRequest);
				removeItemReadRequestsForUIReadRequest(uiReadRequest);

				logger.info("Done stopping");
			}
			else {
				logger.info("uiReadRequest is null");
			}
		}
	}

	private UIReadRequest getUIReadRequestForItemRequest(ItemReadRequest itemRequest) {
		return uiRequestByItemMap.get(itemRequest);
	}

	private void removeCallbackFromMaps(UIReadRequest uiReadRequest) {
		@SuppressWarnings("unused")
		ReadPropertiesResponseCallback clippedObjectCopy = null;

		// Removing by UI request then by callback keeps the two inverse maps consistent.
		ReadPropertiesResponseCallback callback = callbackByUIRequestMap.remove(uiReadRequest);
		clippedObjectCopy = callback;
		if (callback != null) {
			uiRequestByCallbackMap.remove(callback);
		} else {
			logger.debug("callback is null");
		}
	}

	private void removeItemReadRequestsForUIReadRequest (UIReadRequest uiReadRequest) {
		Collection<ItemReadRequest> itemRequests = uiReadRequest.getItemRequests();
		// Cancel the outstanding requests; responses that still arrive are ignored
		// because their item requests are no longer mapped to a UI request.
		
		MessagingManagerFactory.getMessageManager().cancelRequestsByItemRequest(itemRequests);

		logger.debug("Removing [" + itemRequests.size() + "] item read request(s) for " +
				"ui read request [" + uiReadRequest.getUIReadRequestId() + "]");
		// Example: map of 10 entries and 3 item requests gives an expected size of 7; a mismatch
		// means an item was already gone.
		int expectedNewSize = uiRequestByItemMap.size() - itemRequests.size();

		for (ItemReadRequest itemRequest : itemRequests) {
			if (uiRequestByItemMap.remove(itemRequest) == null) {
				logger.debug("STOP CLEANUP: Failed to remove item read request [" + 
						itemRequest.getObjectReference() + "] from ui request [" + 
						uiReadRequest.getUIReadRequestId() + "] from uiRequestByItemMap");
			}
		}
		if (uiRequestByItemMap.size() != expectedNewSize) {
			logger.error("Expected new map size to be [" + expectedNewSize + "] but its " +
					"actual size is [" + uiRequestByItemMap.size() + "]");
		}
	}

	private void removeItemReadRequestFromMap(ItemReadRequest itemReadRequest) {
		UIReadRequest response = uiRequestByItemMap.remove(itemReadRequest);

		if (response == null) {
			logger.debug("Failed to remove item request for object reference [" + 
					itemReadRequest.getObjectReference() + "] from uiRequestByItemMap");
		}
	}

	private ReadPropertiesResponseCallback getReadPropertiesResponseCallback(UIReadRequest uiReadRequest) {
		return callbackByUIRequestMap.get(uiReadRequest);
	}

	@Override
	public List<WritePropertiesResponse> writeProperties(String userName, Objects objects, String archiveName, String customerId){
	   // Writes do not use the maps or mapsLock; each call builds its own processor.
	   WriteItemsProcessor itemDAProcessor = new WriteItemsProcessor(userName, objects, archiveName, customerId, MessagingManagerFactory.getMessageManager());
	   // A null MVE data argument means the write runs without that extra data.
	   return itemDAProcessor.execute(null);
	}
	
	@Override
	public List<WritePropertiesResponse> writeProperties(String userName, Objects objects) {
	   return writeProperties(userName, objects, null, null);
	}
	
	public List<WritePropertiesResponse> writeProperties(String userName, Objects objects, String archiveName, String customerId, MVEData mveData) { 
	   WriteItemsProcessor itemDAProcessor = new WriteItemsProcessor(userName, objects, archiveName, customerId, MessagingManagerFactory.getMessageManager());
	   return itemDAProcessor.execute(mveData);
	}

	/**
	 * Callback for individual item read requests; forwards each response to the
	 * callback of the UI read request the item request belongs to.
	 */
	private class ItemCallbackHandler implements ItemReadRequestCallback {
		@Override
		public void error(ItemReadRequest request, int errorCode) {
			issueResponse(ResponseCompletionType.ERROR, request, null, errorCode);
		}

		@Override
		public void timeout(ItemReadRequest request) {
			issueResponse(ResponseCompletionType.TIMEOUT, request, null, 0);
		}

		@Override
		public void readPropertiesResponse(ItemReadRequest request, Objects objects) {
			issueResponse(ResponseCompletionType.SUCCESS, request, objects, 0);
		}

		/**
		 * All three outcomes funnel through here under mapsLock, so map lookups and removals
		 * cannot interleave with stop() or a new request.
		 */
		private void issueResponse(ResponseCompletionType completionType, ItemReadRequest request, Objects objects, int errorCode) {
			ItemReadRequest itemReadRequest = request;

			synchronized(mapsLock) {
				// Marked before the completeness check so this response counts toward
				// allResponsesReceived.
				itemReadRequest.indicateResponseReceived();
				UIReadRequest uiReadRequest = getUIReadRequestForItemRequest(itemReadRequest);

				// Happens after stop(): the item was unmapped, so the late response is discarded.
				if (uiReadRequest == null) {
					logger.debug("No ui read request found for device request; not notifying UI of this item read response");
				}
				else {
					ReadPropertiesResponseCallback callback = getReadPropertiesResponseCallback(uiReadRequest);
					if (callback != null) {
						switch(completionType) {
						case SUCCESS:
							// A SUCCESS with null objects throws here, since
							// ReadPropertiesResponseImpl rejects null.
							ReadPropertiesResponseCallbackEvent event = new ReadPropertiesResponseCallbackEvent(new ReadPropertiesResponseImpl(objects));
							// The UI callback runs while mapsLock is held; a callback that blocks
							// stalls every other response and request.
							callback.receivedReadResponse(event);
							break;

						case TIMEOUT:
							callback.timeout(request.getObjectReference());
							break;

						case ERROR:
							callback.error(request.getObjectReference(), errorCode);
							break;

						default:
							throw new IllegalStateException("Unexpected completion type [" + completionType + "] detected.");
						}
					} else {
						// Note: Not necessarily a problem, esp. if the UI canceled the
						// request but didn't remove itself as a listener
						logger.debug("not notifying UI of response " +
								"because callback reference was null");
					}

					// Once every item read request of this UI request has been answered,
					// release the reference to the UI callback.
					if (uiReadRequest.allResponsesReceived()) {
						logger.info("All responses have been received for ui request id [" + 
								uiReadRequest.getUIReadRequestId() + "]; releasing ui request's " +
										"listener reference now");

						// Frees the callback so it can issue a new request; its item entries are
						// removed one by one as each responds.
						removeCallbackFromMaps(uiReadRequest);
					}
				}

				// Remove request.  This should be done last
				removeItemReadRequestFromMap(itemReadRequest);
			}
		}
	}
}
