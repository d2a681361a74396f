package com.rennovio.metasys.ui.component.globalchange.resultlog;

import java.util.EventObject;
import java.util.List;

/**
 * Notifies ResultsLogListeners that an operation has been performed 
 * on a ResultsLog object.
 *
 */
public class GCResultsLogEvent extends EventObject
{
	/**
	 * The event type is one of ADD, REMOVE, CLEAR or ADD_LIST, read through getType.
	 */
	private static final long serialVersionUID = 3490878966644816261L;
	public static final int ADD = 0;
	public static final int REMOVE = 1;
	public static final int CLEAR = 2;
	public static final int ADD_LIST = 3;
	private List resultsList;
	private GCResultEntry resultEntry;
	private int type;
	
	/**
	 * Creates the event for specified ResultsEntry and  type
	 * associated with a operation.
	 * 
	 * @param source 
	 * 		Source of event
	 * @param changeResult
	 * 		Command/Status entry
	 * @param type 
	 * 		Type of operation
	 */
	public GCResultsLogEvent(Object source, GCResultEntry changeResult, int type)
	{
		super(source);
		this.resultEntry = changeResult;
		this.type = type;
	}
	
	/**
	 * Creates the event for a list of ResultsEntry and  type
	 * associated with a operation.
	 * 
	 * @param source 
	 * 		Source of event
	 * @param resultsList
	 * 		List of command/status entry
	 * @param type 
	 * 		Type of operation
	 */
	public GCResultsLogEvent(Object source, List resultsList, int type)
	{
		// The list form leaves resultEntry null, so listeners should read getResultsList for list
		// events.
		this(source, type);
		this.resultsList = resultsList;
		this.type = type;
	}
	
	/**
	 * Creates the event for specified type associated 
	 * with a operation.
	 * 
	 * @param source 
	 * 		Source of event
	 * @param type 
	 * 		Type of operation
	 */
	public GCResultsLogEvent(Object source, int type)
	{
		super(source);
		// An event built from a type alone carries neither an entry nor a list.
		this.resultEntry = null;
		this.type = type;
	}

	/**
	 * Returns the Command Result associated with this event.
	 * @return
	 * 		Change Result
	 */
	public GCResultEntry getGlobalChngResult()
	{
		// Null for events created through the list or type-only constructors.
		return resultEntry;
	}

	/**
	 *	Returns the Command Result List associated with this event.
	 * @return
	 * 		List of Command Results
	 */
	public List getResultsList()
	{
		// Null unless the list constructor was used.
		return resultsList;
	}
	
	/**
	 * Returns a type associated with an operation that
	 * occurred on a ResultsLog
	 * @return
	 * 		Type associated with an operation
	 */
	public int getType()
	{
		return this.type;
	}
}
