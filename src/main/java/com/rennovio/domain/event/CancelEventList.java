package com.rennovio.domain.event;

/**
 * 
 * CancelEventList extends EventList. It is used to unsubscribe or cancel events lists 
 *
 */
public class CancelEventList extends EventList 
{

}
