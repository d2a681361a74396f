package com.rennovio.framework.cpm;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a Runnable to be executed in the SwingUtilities Thread
 * It will notify the object of a property change
 * 
 */
@SuppressWarnings("unchecked")
public class ListenerNotifyWorker implements Runnable
{
	private WeakReference<CPMListener> listener;

	/**
	 * Values are always wrapped as collections; a single object or null becomes a one-element
	 * Vector.
	 */
	private Collection oldValue;
	private Collection newValue;

	private static final Logger logger = LogManager.getLogger(ListenerNotifyWorker.class);

	/**
	 * Instantiate with a newValue and an oldValue object.
	 * Listener must ask for the values
	 */
	public ListenerNotifyWorker(Object newValue, Object oldValue, CPMListener listener)
	{
		super();
		this.newValue = getCollection(newValue);
		this.oldValue = getCollection(oldValue);
		this.listener = new WeakReference(listener);
	}

	/**
	 * run the observer call for propertyChanged(PropertyChangeEvent)
	 */
	public void run()
	{
		// The event has an empty source and property name, so listeners must read the values
		// rather than the name.
		PropertyChangeEvent event = new PropertyChangeEvent("", "", oldValue, newValue);
		CPMListener listenerInstance = listener.get();
		if (listenerInstance != null)
		{
			// notify the listener
			try
			{
				debugMessage(listenerInstance, newValue);
				// A listener exception is logged and does not stop later queued notifications.
				listenerInstance.propertyChange(event);
			}
			catch (Exception e)
			{
				logger.error("Exception reporting to a listener in ListenerNotifyWorker of the swing thread. Continueing.",
						e);
			}
		}

	}

	private void debugMessage(CPMListener listener, Object newValue)
	{
		if (logger.isDebugEnabled())
		{
			StringBuffer msg = new StringBuffer("ListenerNotifyWorker notifying ").append(listener.getClass().getName())
					.append(" of change ");
			if (newValue instanceof Collection)
			{
				Collection coll = (Collection) newValue;
				msg.append("to prop Collection size =").append(coll.size());
			}
			else
			{
				msg.append("to prop ").append(newValue);
			}
			logger.debug(msg.toString());
		}
	}

	private Collection getCollection(Object o)
	{
		Collection result;
		if (o instanceof Collection)
		{
			result = (Collection) o;
		}
		else
		{
			// Example: newValue 72 becomes [72] and a null oldValue becomes [null], never a null
			// collection.
			result = new Vector(1);
			result.add(o);
		}
		return result;
	}
}
