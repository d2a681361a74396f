package com.rennovio.framework.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.cpm.CPMDeadWorkerException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.cpm.ClientPropertyWorker;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.CPMGetWorkerEvent;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The CPM (Client Property Manager) allows UI components to register listeners for property 
 * changes on devices (according to the object's fully-qualified name passed into the
 * "addPropertyChangeListener" method.)  One ClientPropertyWorker is kept per device; new
 * workers are obtained by firing a CPMGetWorkerEvent to the registered
 * ComponentChangedListeners, which hand the worker back via setGetWorkerCommandResult.
 */
public class ClientPropertyManager implements PropertySubject, DirectableComponent
{
	/**
	 * Process-wide manager; instance is created eagerly when the class loads.
	 */
	private static final Logger logger = LogManager.getLogger(ClientPropertyManager.class);
	private static final ClientPropertyManager instance = new ClientPropertyManager();
	/**
	 * Key is the device name from parseDeviceName. The Hashtable monitor also serves as the lock
	 * that serializes worker creation.
	 */
	private Map<String, ClientPropertyWorker> deviceToWorkers = new Hashtable();
	/**
	 * Slot through which a CPMGetWorkerEvent listener returns the new worker; it is written and
	 * read under the deviceToWorkers lock.
	 */
	private ClientPropertyWorker getWorkerCommandResult;
	private DirectableComponentHelper helper = new DirectableComponentHelper();
	private boolean isInitialized = false;
	
	/**
	 * Private Constructor
	 */
	private ClientPropertyManager ()
	{
	}
	
	static ClientPropertyManager getInstance() {
		return instance;
	}

	/**
	 * Returns the third ':'-separated token of the part before the first '/',
	 * or that part itself if it is not a fully-qualified name.
	 *
	 * @param obName
	 */
	private String parseDeviceName (String obName)
	{
		String deviceName = obName;
		String startPathName = null;
		
		// Only the part before the first '/' names the device, e.g. "a:b:c/x.y" yields "a:b:c".
		int slashPos = deviceName.indexOf ('/');
		if (slashPos > -1)
		{
			deviceName = obName.substring (0, slashPos);
		}
		
		try {
			StringTokenizer tokenizer = new StringTokenizer(deviceName, ":");
			// Exactly three ':' tokens are required; the third is the device, so "a:b:c" maps to
			// "c".
			if (tokenizer.countTokens() != 3) {
				throw new IllegalArgumentException("Non-fully-qualified or " +
						"non-standard object name specified: '" + obName + "'");
			}
		
			for (int i = 0; i < 3; i++) 
				startPathName = tokenizer.nextToken(); 
		} catch (Exception e )
		{
			// Fallback for names without three tokens: the whole name up to the first '/' (47 is
			// '/') is used as the key.
			startPathName = obName;
			int slash = obName.indexOf (47);
			if (slash > -1)
				startPathName = obName.substring (0, slash);
		}
		
		return startPathName;
	}


	/**
	 * Return the worker for the given device, creating one if none exists
	 * or the existing one is dead.
	 *
	 * @param obName
	 * @return
	 */
	private ClientPropertyWorker getWorker (String anObName)
	{
		anObName = parseDeviceName (anObName);				
		ClientPropertyWorker pcpw = null, toRemove = null;
		// Unlocked fast path; the lock is taken only when no live worker exists.
		pcpw = deviceToWorkers.get(anObName);
		if (null == pcpw || pcpw.isDead()) { //no worker yet or a dead one
			synchronized (deviceToWorkers) {
				// Checked again under the lock because another thread may have already created a
				// replacement.
				pcpw = deviceToWorkers.get(anObName);
				//recheck under the lock; another thread may have replaced it
				if (null == pcpw || pcpw.isDead() )
				{
					//remove old dead worker (ref stored in toRemove)
					if ( null != pcpw && pcpw.isDead() )
					{
					    toRemove = pcpw;
					    pcpw = null;
						deviceToWorkers.remove (anObName);
						if (logger.isInfoEnabled()) {
							logger.info("CPM evicted discontinued worker for device '" + anObName + "'");
						}
					}
					if (logger.isInfoEnabled()) { logger.info("CPM creating new worker for device '" + anObName + "'"); }
					
					//listeners hand back the new worker synchronously via setGetWorkerCommandResult
					fireComponentChangedEvent(new CPMGetWorkerEvent(this));
					pcpw = getWorkerCommandResult;
					// Cleared right away so a stale worker is never reused for another device.
					setGetWorkerCommandResult(null);
					if (null != pcpw)
					{
						pcpw.setReference(anObName);
						//replace dead worker, if any (now pcpw is new worker-recall that ref is still stored in toRemove!)
						if (null != toRemove)
						    pcpw.initializeReplacement(toRemove);
						// If no listener supplied a worker, nothing is cached and null is
						// returned; the next call tries again.
						deviceToWorkers.put(anObName, pcpw);
					}
					
				}
			}
		}
		return pcpw;
	}
	

	/*************************************************************************
	 * implementation of interface PropertySubject
	 *************************************************************************/

	/**
	 * Delegates to the DirectableComponentHelper.
	 * 
	 * @param aListener
	 */
	public void addComponentChangedListener(ComponentChangedListener aListener) 
	{
		helper.addComponentChangedListener(aListener);
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#addPropertyChangeListener(java.lang.String, int, com.rennovio.framework.cpm.CPMListener)
	 */	
	public Object addPropertyChangeListener(String obName, int prop, CPMListener listener) throws CPMException
	{
		// With polling off, registration is a no-op that returns null without checking the
		// arguments.
		if(!FrameworkProperties.isPollingActivated())
			return null;
		else if  ((null == obName) || (null == listener)) {
			Object[] params = {prop + "", obName};
			String pattern = LangStringResources.getString("cpm.failedToAddListener");
			String message = new MessageFormat(pattern).format(params);
			logger.error(message + " CPM detected null listener or objectName.");
			throw new CPMException(message);
		}
		if (logger.isDebugEnabled()) { logger.debug("Adding PropertyChangeListener: " + obName + " prop=" + prop);	}

		ClientPropertyWorker pcpw = getWorker(obName);
		Object result = null;
		if (null != pcpw) {
			try {
				result = pcpw.addPropertyChangeListener(obName, prop, listener);
			} catch (CPMDeadWorkerException cpmDead) {
				logger.warn(cpmDead.getMessage() + " Re-trying to add listener.");
				//check again for dead worker and try one more time.
				pcpw = getWorker(obName);
				// A second dead-worker failure is not caught here and propagates to the caller.
				result = pcpw.addPropertyChangeListener(obName, prop, listener);
			}
			
			// Can only start workers that have run and ended already.
			synchronized (pcpw) {
				// A worker marked dead whose thread is still running cannot be restarted; this
				// waits until the thread notifies on its monitor.
				while (pcpw.isDead() && pcpw.isAlive()) { // Alive => still on its way out
					try {
						logger.error("Waiting for the worker thread to die.  If UI is frozen look here in the code.");
						pcpw.wait();
					} catch (InterruptedException e) {
						logger.error ("CPM was unable to wait for the thread to die.", e);
						break;
					}
				}
				// Starts only a worker whose thread is not running; checked under the worker's lock,
				// so two callers cannot both start it.
				if(!pcpw.isAlive())
					pcpw.start();
			}
		}
		return result;
	}
	
	
	
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#forceImmediatePoll(java.lang.String)
	 */
	public void forceImmediatePoll (String obName)
	{
		ClientPropertyWorker worker = getWorker(obName);
		if (null != worker)
		{
			try {
				worker.forceImmediateReadRequest();
			} catch (Exception e) {
			    
				logger.error("Failed to issue immediate poll request.", e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#forceImmediatePoll (com.rennovio.framework.cpm.CPMListener)
	 */
	public void forceImmediatePoll(CPMListener listener)
    {
        if (deviceToWorkers == null) {
            return;
        }
        Collection workers = deviceToWorkers.values();
        if (workers == null) {
            return;
        }
        
        // Polls only the first worker that holds the listener; a failed request lets the search go
        // on to the next one.
        for (Iterator iter = workers.iterator(); iter.hasNext(); ) {
            boolean found = false;
        	ClientPropertyWorker worker = (ClientPropertyWorker) iter.next();
            
            if (worker != null && worker.containsPropertyChangeListener(listener)) {
                try {
                    worker.forceImmediateReadRequest();
                    found = true;
                    break;
                } catch (Exception e) {
                    logger.error("Failed to issue immediate poll request.", e);
                } finally {
                    if (found)
                        break;
                }
            }
        }
    }
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#fireComponentChangedEvent(java.util.EventObject)
	 */
	public void fireComponentChangedEvent(EventObject anEvent) 
	{
		helper.fireComponentChangedEvent(anEvent);
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener aListener) 
	{
		helper.removeComponentChangedListener(aListener);
	}
	
	/**
	 * 
	 * @see com.rennovio.framework.ui.component.PropertySubject.removePropertyChangeListener
	 */
	public boolean removePropertyChangeListener (CPMListener listener)
	{
		boolean result = false;
		if(FrameworkProperties.isPollingActivated()) {
			// Removes the listener from every worker, since the caller gave no device; the result
			// is true if any worker held it.
			for( ClientPropertyWorker worker : deviceToWorkers.values()){
				if ( worker.removePropertyChangeListener(listener))
					result = true;
		    }
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#removePropertyChangeListener(java.lang.String, com.rennovio.framework.cpm.CPMListener)
	 */
	public boolean removePropertyChangeListener(String obName, CPMListener listener) 
	{
		if (!FrameworkProperties.isPollingActivated())
        {
        	return false;
        }
        else if ( (null == obName) || (null == listener)   )
        {
        	logger.info("CPM did not remove listener (" + listener + ") for objectName (" + obName + "). One of the values was null.");
            return false;
        }
						
		boolean result = false;
		// getWorker may create a new worker here just to remove a listener from it.
		PropertySubject pcpw = getWorker(obName);
		if (null != pcpw) 
		{
		   result = pcpw.removePropertyChangeListener(obName, listener);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#removePropertyChangeListener(java.lang.String, int, com.rennovio.framework.cpm.CPMListener)
	 */
	public boolean removePropertyChangeListener(String obName, int prop, CPMListener listener) 
	{
		if (!FrameworkProperties.isPollingActivated())
        {
        	return false;
        }
        else if ( (null == obName) || (null == listener)   )
        {
            logger.info("CPM did not remove listener (" + listener + ") for objectName (" + obName + "). One of the values was null.");
            return false;
        }
				
		boolean result = false;
		PropertySubject pcpw = getWorker(obName);
		if (null != pcpw) 
		{
		   result = pcpw.removePropertyChangeListener(obName, prop, listener);			
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#resumePropertyChangeListener(java.lang.String, com.rennovio.framework.cpm.CPMListener)
	 */
	public void resumePropertyChangeListener(String obName, CPMListener listener) 
	{
		if (!FrameworkProperties.isPollingActivated())
        {
			return;
		}
        else if ( (null == obName) || (null == listener)  )
		{
			logger.info("CPM did not resume listener (" + listener + ") for objectName (" + obName + "). One of the values was null.");
			return;
		}
							
		PropertySubject pcpw = getWorker(obName);
		if (null != pcpw) 
		{
			pcpw.resumePropertyChangeListener(obName, listener);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.PropertySubject#suspendPropertyChangeListener(java.lang.String, com.rennovio.framework.cpm.CPMListener)
	 */
	public void suspendPropertyChangeListener(String obName, CPMListener listener) 
	{
		if (!FrameworkProperties.isPollingActivated())
        {
			return;
		}
        else if ( (null == obName) || (null == listener)  )
		{
			logger.info("CPM did not suspend listener (" + listener + ") for objectName (" + obName + "). One of the values was null.");
			return;
		}
							
		PropertySubject pcpw = getWorker(obName);
		if (null != pcpw) 
		{
			pcpw.suspendPropertyChangeListener(obName, listener);			
		}
	}
	
	public void setIsInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	/**
	 * Synchronized on the same lock as getWorker so the handoff is visible to the thread waiting
	 * for the worker.
	 */
	public void setGetWorkerCommandResult(ClientPropertyWorker result) {
		synchronized(deviceToWorkers){
			this.getWorkerCommandResult = result;
		}
	}

	public boolean getIsInitialized() {
		return isInitialized;
	}
	
	public void removeAllWorkers(){
		// Kills every worker and then empties the map; a later request creates new workers through
		// the event.
		for(ClientPropertyWorker worker : deviceToWorkers.values()){
			worker.kill();
		}
		deviceToWorkers.clear();
		setIsInitialized(false);
	}
	
	//Debugging thread that periodically logs the worker count and dead workers.
	private class CPMLogger extends Thread {
		CPMLogger() {
			setDaemon(true);
			setName("CPMLogger");
		}
		
		public void run() {
			while (true) {
				try {
					ApacheSOAPDispatcher.LogToFile("***** CPM Logger reporting " + deviceToWorkers.size() + " in worker map.", true);
					int deadWorkers = 0;
					for(ClientPropertyWorker worker : deviceToWorkers.values()){
						if (worker.isDead()) deadWorkers++;
					}
					ApacheSOAPDispatcher.LogToFile("***** CPM Logger found " + deadWorkers + " dead workers.", false);
					Thread.sleep(20000); // Sleep 20 seconds.
				}
				catch(Exception e) {
				}
			}
		}
	}
}
