/*
 * Decodes a BACnet-encoded event view list reply into a list type, a viewer id, standard and
 * custom counts, and either a list of EventListItem or an error. decode reads the header fields in
 * a fixed order, then branches on the next context tag to read either an error block or a list of
 * items. Each item can carry a nested EventPayload. Static tables turn the enumerated codes into
 * the strings stored on the items. The class only decodes: encode throws, and the factories build
 * instances directly from values already in hand.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds a list of EventListItem decoded from a view list payload, or the
 * error returned in its place.
 *
 */
public class EventListItemPayload implements  Payload
{
	/**
	 * The list and its items share context tag 0. They are told apart by nesting, because items
	 * are opened inside the list.
	 */
	private static final short LIST_TAG = 0 ;
    private static final short ITEM_TAG = 0 ;
    private static final short EVENT_TAG = 1 ;
    /**
     * Context tag that opens an error block in place of the list.
     */
    private static final short ERROR_TAG = 9 ;
    /**
     * Filled by decode or copied from the list given to createFromList. The getter returns this
     * list itself, not a copy.
     */
    private ArrayList<EventListItem> eventListItems = new ArrayList<EventListItem>();
    private final static Logger logger = LogManager.getLogger(EventListItemPayload.class );
    private String listType;
    private String viewerId;
    private String uri;
    private int stdCount;
    private int customCount;

    private com.rennovio.domain.core.Error eventListItemError;
    /**
     * These per-item ints hold only what their setters store. decode writes item values into each
     * EventListItem instead.
     */
    private int listTypeEnumId;
    private int guid;
    private int changeResult;
    private int state;
    private int uiItemState;
    private int annotationCount;


    /**
     * Lookup tables from enumerated codes to the strings stored on items. A code missing from a
     * table gives null. Codes 3 and 4 of resultMap both give "unsupported_operation".
     */
    private static Hashtable<Integer,String> resultMap = new Hashtable<Integer,String>();
    private static Hashtable<Integer,String> stateMap = new Hashtable<Integer,String>();
    private static Hashtable<Integer,String> annotationMap = new Hashtable<Integer,String>();
    private static Hashtable<Integer,String> uiState = new Hashtable<Integer,String>();
    private static Hashtable<Integer,String> viewListType = new Hashtable<Integer,String>();

    static
    {
    	resultMap.put(new Integer(0), "ok");
    	resultMap.put(new Integer(1), "fail");
    	resultMap.put(new Integer(2), "authorization_error");
    	resultMap.put(new Integer(3), "unsupported_operation");
    	resultMap.put(new Integer(4), "unsupported_operation");
    	
    	stateMap.put(new Integer(0), "unknown");
    	stateMap.put(new Integer(1), "normal");
    	stateMap.put(new Integer(2), "acknowledged");
    	stateMap.put(new Integer(3), "discarded");
    	stateMap.put(new Integer(4), "completed");
    	stateMap.put(new Integer(5), "snoozed");

    	annotationMap.put(new Integer(0), "no_annotations");
    	annotationMap.put(new Integer(1), "one_annotation");
    	annotationMap.put(new Integer(2), "many_annotations");
    	
    	uiState.put(new Integer(0), "Add");
    	uiState.put(new Integer(1), "Remove");
    	uiState.put(new Integer(2), "Change");
    	
    	viewListType.put(new Integer(0), "ChangeList");
    	viewListType.put(new Integer(1), "InitializedList");

    }
    
    public EventListItemPayload()
    {
    	super();
    }

    private EventListItemPayload(String listType,String viewerId, int stdCount, int custCount, ArrayList<EventListItem> items){
    	this.listType = listType;
    	this.viewerId = viewerId;
        this.stdCount = stdCount;
        this.customCount = custCount;
    	eventListItems.addAll(items);
    }

    private EventListItemPayload(String listType, String viewerId, com.rennovio.domain.core.Error error ){

    	this.listType = listType;
        this.viewerId = viewerId;
    	this.eventListItemError = error;
        // Error replies carry no counts, so both are set to zero.
        this.stdCount = 0;
        this.customCount = 0;
    }

 

    public static EventListItemPayload createFromError(String listType, String viewerId, Integer errCode, String content){

		return new EventListItemPayload(listType, viewerId, new com.rennovio.domain.core.Error(errCode, content));    	
    }
    
    /**
     * The items are copied into the new payload's own list, so later changes to listItems do not
     * affect it.
     */
    public static EventListItemPayload createFromList( String listType, String viewerId, int stdCnt, int customCount, ArrayList<EventListItem> listItems)
    {
        return new EventListItemPayload(listType,viewerId, stdCnt,customCount, listItems);
    }


	/**
     *  {@inheritDoc}
     */
    public byte[] encode() 
    {
        throw new UnsupportedOperationException("The encode method is unsupported for the EventListItemPayload class."); 
    }


    /**
     *  {@inheritDoc}
     *  @param dataBuffer
     */
	public void decode( byte[] dataBuffer) 
	{
		// Any exception is logged and not rethrown. A malformed buffer therefore leaves in place
		// the fields and items read before the failure.
		try
		{
			BACnetReader reader = new BACnetReader( dataBuffer); 
			// The header order is fixed: list type enum, viewer id, standard count, custom count.
			// The counts are unsigned values narrowed to int.
			int type = (int)reader.readEnumAP();
			this.setListType(viewListType.get(new Integer(type)));
			
			this.setViewerId(reader.readStringAP());
			
			this.setStdCount( (int)reader.readUnsignedAP());
			this.setCustomCount( (int)reader.readUnsignedAP());
			
		    // The tag is peeked without being consumed, so the matching case reads the opening tag
		    // itself. Any other tag is logged and leaves the item list empty.
		    switch( reader.peekForTagNumberCS() )
		    {
		    case ERROR_TAG:
		    	reader.readOpenCS(ERROR_TAG); 
		    	eventListItemError = com.rennovio.domain.core.Error.decode( reader);
		    	reader.readCloseCS(ERROR_TAG); 
		    	break;
		    case LIST_TAG:
		    	reader.readOpenCS(LIST_TAG); 
		        // Reads items until the next element is not an opening tag 0, which is where the
		        // closing list tag begins.
		        while(reader.peekForOpenCS(ITEM_TAG))
		        {
		        	EventListItem listItem = new EventListItem();
		        	reader.readOpenCS(ITEM_TAG); 
		        	// Each item holds five fields in a fixed order: unique id, change result,
		        	// state, UI state and annotation count. Each enum is translated through its
		        	// own table.
		        	String uniqueId = reader.readStringAP();
		        	listItem.setUniqueIdentifier(uniqueId);
		        	int changeResult = (int) reader.readEnumAP();
		        	listItem.setResult(resultMap.get(new Integer(changeResult)));

		        	int state = (int)reader.readEnumAP();
		        	listItem.setState(stateMap.get(new Integer(state)));

		        	int uiState = (int)reader.readEnumAP();
		        	listItem.setUiItemState(EventListItemPayload.uiState.get(new Integer(uiState)));

		        	int annotationCount = (int)reader.readEnumAP();
		        	listItem.setAnnotationCount(annotationMap.get(new Integer(annotationCount)));

		        	// The event details are optional. When present, the nested payload gets the
		        	// item's unique id so both refer to the same entry.
		        	if(reader.peekForTagCS( EVENT_TAG))
		        	{
		        		reader.readOpenCS(EVENT_TAG);
		                EventPayload eventPayload = new EventPayload();
		                eventPayload.decode(reader);
		                eventPayload.setUniqueIdentifier(uniqueId);
		                listItem.setEventPayload(eventPayload);
		                reader.readCloseCS(EVENT_TAG); 
		        	}

                    //Identify the first request from initialized list
                    if (getListType().equals("InitializedList"))
                    {
                    	// Items of an initialized list, and their event payloads, are marked as
                    	// first request. Items of any other list type are marked false.
                    	listItem.setFirstRequest(true);
                        if(listItem.getEventPayload() != null)
                        	listItem.getEventPayload().setFirstRequest(true);
                    }
                    else
                    {
                    	listItem.setFirstRequest(false);
                        if(listItem.getEventPayload() != null)
                            listItem.getEventPayload().setFirstRequest(false);
                    }


		        	eventListItems.add(listItem);

					// Each item must end with its closing tag 0 before the next one is peeked.
					reader.readCloseCS(ITEM_TAG);
		        }
		        reader.readCloseCS(LIST_TAG);
		    	break;
		    default:
		    	logger.error("Invalid tag in EventListItemPayload");
		    	break;
		    }

		}
		catch (BACnetException bex)
		{
			logger.error("BACnetException in decode method: " + bex.getMessage());
		}
		catch (Exception ex)
		{
			logger.error("Exception in decode method: " + ex.getMessage());
		}

	}



	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}


	public int getCustomCount() {
		return customCount;
	}

	public void setCustomCount(int pCustomCount) {
		customCount = pCustomCount;
	}


	public int getStdCount() {
		return stdCount;
	}


	public void setStdCount(int pStdCount) {
		stdCount = pStdCount;
	}


	public String getUri() {
		return uri;
	}


	public void setUri(String uri) {
		this.uri = uri;
	}


	public String getViewerId() {
		return viewerId;
	}


	public void setViewerId(String pViewerId) {
		viewerId = pViewerId;
	}


	public ArrayList<EventListItem> getEventListItems() {
		return eventListItems;
	}


	public void setEventListItems(ArrayList<EventListItem> pEventListItems) {
		eventListItems = pEventListItems;
	}


	/**
	 * Set only through this setter. decode derives listType from the enum directly and does not
	 * touch this field.
	 */
	public void setViewListTypeEnumId(int listTypeEnumId) {
		this.listTypeEnumId = listTypeEnumId;

	}
	public int getViewListTypeEnumId() {
		return this.listTypeEnumId;

	}


	/**
	 * Non-null only for payloads built from an error or decoded from an error block. List payloads
	 * leave it null.
	 */
	public com.rennovio.domain.core.Error getEventError() {
		return eventListItemError;
	}


	public int getChangeResult() {
		return changeResult;
	}


	public void setChangeResult(int changeResult) {
		this.changeResult = changeResult;
	}


	public int getAnnotationCount() {
		return annotationCount;
	}


	public void setAnnotationCount(int annotationCount) {
		this.annotationCount = annotationCount;
	}


	public int getState() {
		return state;
	}


	public void setState(int state) {
		this.state = state;
	}


	public int getUiItemState() {
		return uiItemState;
	}


	public void setUiItemState(int uiItemState) {
		this.uiItemState = uiItemState;
	}


	public int getGuid() {
		return guid;
	}


	public void setGuid(int guid) {
		this.guid = guid;
	}

	

}
