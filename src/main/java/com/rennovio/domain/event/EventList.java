package com.rennovio.domain.event;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Vector;

/**
 * 
 *	This class holds the data of an event list request.
 */
public class EventList extends AbstractBusinessObject 
{

    private String user;
    /**
     * Raw Vector; element types are not checked here.
     */
    private Vector eventList;
    /**
     * Null until set; callers must handle a missing count.
     */
    private Integer remain;
    /**
     * Null until set, so unboxing without a check throws a NullPointerException.
     */
    private Integer maxRequestSize;

    /**
     * The three MMS capability flags default to FALSE rather than null, so they can be unboxed
     * safely unless a setter stores null.
     */
    private Boolean mmsUpdatesSupported = Boolean.FALSE;
    private Boolean mmsCustomfilterAllowed = Boolean.FALSE;
    private Boolean mmsPagingAllowed = Boolean.FALSE;
	
    /**
     * 	Get the user.
     * 
     * @return the user name
     */
    public String getUser() 
    {
	return user;
    }
	
    /**
     * 	Set the user
     * 
     * @param user the user name
     */
    public void setUser(String user) 
    {
	this.user = user;
    }

    /**
     * 	Set the eventList vector.
     * 
     * @param eventList change the eventList vector
     */
    public void setEventList(Vector eventList ) 
    {
	this.eventList = eventList;
    }

    /**
     * 	Get eventList vector.
     * 
     * @return returns the eventList vector
     */
    public Vector getEventList(){
	return this.eventList;
    }
	
    /**
     * 	Set remain.
     * 
     * @param rem the remaining events
     */
    public void setRemain(Integer rem){
	this.remain = rem;
    }
	
    /**
     * 	Get remain.
     * 
     * @return the remaining events
     */
    public Integer getRemain(){
	return this.remain;
    }


   /**
    *  set maxRequestSize.
    *
    * @param req_size the max request size
    */
    public void setMaxRequestSize(Integer req_size)
    {
        this.maxRequestSize = req_size;
    }

    /**
     *  Get max request size.
     *
     * @return the Max request size
     */
    public Integer getMaxRequestSize(){
        return this.maxRequestSize;
    }

    /**
     * @return value of mmsCustomfilterAllowed
     */
    public Boolean getMmsCustomfilterAllowed()
    {
        return mmsCustomfilterAllowed;
    }

    /**
     * @param mmsCustomfilterAllowed new value of mmsCustomfilterAllowed
     */
    public void setMmsCustomfilterAllowed(Boolean mmsCustomfilterAllowed)
    {
        // Accepts null, which overrides the FALSE default.
        this.mmsCustomfilterAllowed = mmsCustomfilterAllowed;
    }

    public Boolean getMmsPagingAllowed()
    {
        return mmsPagingAllowed;
    }

    public void setMmsPagingAllowed(Boolean mmsPagingAllowed)
    {
        this.mmsPagingAllowed = mmsPagingAllowed;
    }

    public Boolean getMmsUpdatesSupported()
    {
        return mmsUpdatesSupported;
    }

    public void setMmsUpdatesSupported(Boolean mmsUpdatesSupported)
    {
        this.mmsUpdatesSupported = mmsUpdatesSupported;
    }
}
