package com.rennovio.domain.event;

import com.rennovio.domain.sharedrep.ListItem;
import com.rennovio.metasys.ui.component.audit.eventMMS.EventPayload;

/**
 * 	Business item representation
 **/
public class EventListItem implements ListItem {

    private String uniqueIdentifier;
    private String result;

    private String state;
    private String uiItemState;

    private String annotationCount;

    /**
     * Defaults to false, so an item counts as a first request only when setFirstRequest(true) is
     * called.
     */
    private boolean firstRequest = false;

    // MMS
    private EventPayload eventPayload = null;
	
    /**
     *	Returns the unique identifier.
     **/
    @Override
    public String getUniqueIdentifier() {
            return uniqueIdentifier;
    }
    /**
     *	Sets the uniqueIdentifier
     *
     *	@param uniqueIdentifier the unique identifier
     **/
    public void setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * 	Sets the ListItem result.
     *
     * 	@param itemResult The item result
     */
    public void setResult( String itemResult )
    {
        result = itemResult;
    }

    /**
     *	Returns the result attribute.
     **/
    public String getResult() {
            return result;
    }
	
    /**
     * 	Sets the ListItem state.
     *
     * 	@param itemState The item state
     */
    public void setState( String itemState )
    {
        state = itemState;
    }

    /**
     * 	Returns the item state.
     * 
     * 	@return item state
     */
    @Override
    public String getState()
    {
        return state;
    }

    /**
     * 	Sets the annotation count.
     * 
     * 	@param flag The annotation count
     */
    public void setAnnotationCount( String flag )
    {
        annotationCount = flag;
    }
	
    /**
     * 	Returns the annotation count.
	 * 
	 * 	@return annotationCount
     */
    @Override
    public String getAnnotationCount()
    {
        return annotationCount;
    }

    /**
     * 	Sets the first request flag. Indicates that this item
     * is requested for the first time.
     * 
     */
    public void setFirstRequest( boolean flag )
    {
        firstRequest = flag;
    }

    /**
     * 	Returns true if first request.
     * 
     * @return firstRequest
     */
    @Override
    public boolean isFirstRequest()
    {
        return firstRequest;
    }

    /**
     * 	Get the UI item state
     * 
     * @return String
     * */
    public String getUiItemState(){
        return uiItemState;
    }

    /**
     * 	Set the UI item state
     * 
     * @param st String
     * */
    public void setUiItemState(String st){
        uiItemState = st;
    }
    
    
    /**
     * 
     * This method return true if two Event List Items have the same UniqueIdentifier
     * 
     * @param o EventListItem
     * */
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the unique identifier; null, another class or an unset
        // identifier on the other item gives false.
        if(this == o)
            return true;
        if(!(o instanceof EventListItem) || ((EventListItem)o).getUniqueIdentifier() == null)
            return false;
        if(!(((EventListItem)o).getUniqueIdentifier()).equals(this.getUniqueIdentifier()))
            return false;
        return true;
    } 

    public EventPayload getEventPayload()
    {
        return eventPayload;
    }

    /**
     * @param eventPayload the event payload
     */
    public void setEventPayload(EventPayload eventPayload)
    {
        this.eventPayload = eventPayload;
    }
    @Override
    public int hashCode()
    {
        // Hashes the unique identifier, consistent with equals.
        return uniqueIdentifier == null ? 0 : uniqueIdentifier.hashCode();
    }
}
