/*
 * Tracks live values for object references. Each update or fault is matched to a BoundReference in
 * a shared map keyed "objectReference.propertyId", and when the stored value really changes, the
 * reference's signups are scheduled through AGAActionOrder. propertyChange holds the map's lock
 * while it walks a batch of Property values and passes each one to executeEventHandlersOnCOV,
 * which filters out repeats before calling callEventHandlers. handleFault does its work on a new
 * thread and sets the stored value to null, so the next good value counts as a change again.
 */
package com.rennovio.aga;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class AGAdrCPMListener implements IAGACPMListener
{
	private static final Logger logger = LogManager.getLogger ( AGAdrCPMListener.class );
	/**
	 * Maps "objectReference.propertyId" strings to BoundReference objects; it is also the monitor
	 * that propertyChange locks while it compares and stores values.
	 */
	private HashMap boundref_db = null;
 
	public AGAdrCPMListener (HashMap boundref_db)
	{
		this.boundref_db = boundref_db;
	}
	
	public HashMap getBoundRefs()
	{
		return boundref_db;
	}

	/**
	 * Returns at once: the logging, lookup and handler call run on a new thread named
	 * "handleFault".
	 */
	public void handleFault (final String objectReference, int propertyIdentifier, final Object absoluteValue)
	{
		new Thread(
				new Runnable ()
				{
					public void run ()
					{
						logger.error ("AGA Exception: NAE's reference - \"" + objectReference + "." + 
								propertyIdentifier + "\" - is either invalid or it went offline.");
						
						//find the bound reference
						BoundReference br = (BoundReference) boundref_db.get (objectReference + "." + propertyIdentifier);

						if (br != null)
						{
							// Handlers fire only when a value turns into null; a second fault on a
							// reference that is already null does nothing.
							if (br.getValue () != null)
							{ 
								br.setValue (null); //faulted out soo it's null
								callEventHandlers (br);
							}
						}
					}
				}
				,
				"handleFault").start ();
	}

	/**
	 * Writes a trace of the update to AGALogger: the status when it is nonzero, otherwise the
	 * string form of the data when there is one.
	 */
	private void logValue (Property value)
	{
		AGALogger.log (new String ("CPM Value Update: " + value.getObjectReference () + " - " + value.getId ()).getBytes ());

		if (value instanceof Property)
		{
			Property newValue = value;

			if (newValue.getStatus ().intValue() != 0x00)
				AGALogger.log (new String ("     newValue.Status=" + newValue.getStatus ()).getBytes ());
			else
			{
				// getData() or its getString() can be null for non-string data, and both checks
				// keep getString().getString() from throwing.
				if (newValue.getData () != null && newValue.getData ().getString () != null)
						AGALogger.log (new String ("     newValue.String=" + 
							newValue.getData ().getString ().getString ()).getBytes ());
				else	AGALogger.log (new String ( "     newValue is non-string").getBytes ());					
			}
		}
	}

	/**
	 * evt.getNewValue() must be a Collection of Property, or the cast in the loop throws
	 * ClassCastException.
	 */
	public void propertyChange (PropertyChangeEvent evt)
	{
		AGALogger.println ("propertyChange recieved");
		
		//only allow one to access the database at a time
		synchronized (boundref_db)
		{
			// A null entry is logged and skipped without stopping the rest of the batch, and the
			// lock keeps two batches from interleaving their compare-and-store on the same
			// BoundReference.
			for (final Property value : (Collection<Property>)evt.getNewValue ())
			{
				if (value != null)
				{
					logValue (value);
					executeEventHandlersOnCOV (value);
				}
				else
					logger.error ("Recieved NULL property in value update. Ignoring.");
			}
		}
	}
	
	/**
	 * The checks run in this order: null data, then the same nonzero status, then equal data; only
	 * an update that passes all three is stored and fired. Example: stored status 0 with data 20;
	 * new data 20 is ignored, new data 21 is stored and fired.
	 */
	private void executeEventHandlersOnCOV (Property value)
	{
		Integer		attributeID = value.getId ();
		Data 		attributeData = value.getData ();
		String		objectRef = value.getObjectReference ();
		if (objectRef == null)
		{
			logger.error ("Please point this error to JCI technical support: objectRef is null. Unable to execute event handlers.");
			return; //prevent NPE
		}
		
		if (boundref_db==null) {
			logger.error("No Bound Reference DB. Invalid Value Updates received.");
			return; //prevent NPE
		}
		
		//search for bound reference
		BoundReference br = (BoundReference) boundref_db.get (objectRef + "." + attributeID);

		if (br != null)
		{
			// Null data is handled like a fault: handlers fire once on the change to null, and
			// later null updates are ignored.
			if (attributeData == null)
			{
				if (br.getValue () == null)
				{ 
					AGALogger.log (new String ( "     Not firing COV " +
							"events with consistent NULL values.").getBytes ());
					return;
				}
				else
				{ 
					AGALogger.log (new String ("     Calling COV events with NULL value.").getBytes ());
					br.setValue (null); //set fault out soo it's null
					callEventHandlers (br);
					return;
				}
			}
				
			// A repeated nonzero status (stored 2, new 2) is dropped even if the data differ; a
			// zero or changed status goes on to the data comparison.
			if (br.getValue () != null && br.getValue ().getStatus ().intValue() != 
				0 && br.getValue ().getStatus ().equals (value.getStatus ()))
			{
				AGALogger.log (new String ("     Ignoring COV events with " +
					"SAME non-zero status.").getBytes ());
				return;
			}
			else
			{
				// attributeData is non-null here because the null case returned above; whether two
				// values count as the same depends on Data.equals.
				if (br.getValue () != null && 
					attributeData.equals (br.getValue ().getData ()))
				{
					AGALogger.log (new String ("     Ignoring COV events with " +
						"SAME value.").getBytes ());
					return;
				}
				else
				{ //commit the new value here
					// The value is stored before the handlers are scheduled, so a handler that
					// reads br.getValue() sees the new Property.
					br.setValue (value);
					callEventHandlers (br);
				}
			}
		}
		else
			logger.error ("Received Value update for unregistered " +
				"objRef/Attr pair: " + objectRef + "." + attributeID);
	}
	
	/**
	 * Holds br's lock while it reads the signup list and hands it to AGAActionOrder; an empty list
	 * is only logged.
	 */
	private void callEventHandlers (BoundReference br)
	{
		synchronized (br)
		{
			if (br.getSignups ().size () == 0)
			{
				AGALogger.log (new String ("     No signups for COV (" + 
					br.getName () + ")").getBytes ());
				return; //theres nothing to do here
			}
			AGAActionOrder.scheduleActionsInOrder (br.getSignups (), false);
		}
	}
	
	public void dispose()
	{
		
	}
}
