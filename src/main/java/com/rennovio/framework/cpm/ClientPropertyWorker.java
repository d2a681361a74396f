package com.rennovio.framework.cpm;

import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a Thread that polls for data
 * It is to be subclassed to use WS or SOAP
 *
 */
public abstract class ClientPropertyWorker extends Thread implements PropertySubject {

    private static final long DEFAULT_POLL_DELAY = 20000;

    // flag set by kill()
    private boolean dead = false;

    // flag set initially, cleared on add, remove or suspend of a listener
    private boolean initializing = true;

    // logging facility
    private static final Logger logger = LogManager.getLogger(ClientPropertyWorker.class);

    // storage for persistent and suspended CPM listeners of this CPM object
    protected Map<CPMListener, Map<String, Object>> listenerMap;

    // the poll delay time.
    private long pollDelay = DEFAULT_POLL_DELAY;

    // name of this worker used in log messages and the thread name
    private String reference;

    // the most recent fault that occurred or null
    protected SOAPFaultException soapFaultException;

    // work variables for multiple poll requests
    private boolean readInProgress = false;
    /**
     * Set when a poll is requested while another is running; invokePoll then runs once more
     * instead of running concurrently.
     */
    private boolean doAgain = false;  // added to flag doing poll more than once in case of overlap

    // storage for persistent and suspended CPM listeners of this CPM object
    protected Map<CPMListener, Map<String, Object>> suspendedListenerMap;

    /**
     * Initialize the listener maps, the poll delay and the thread settings.
     */
    protected ClientPropertyWorker() {
        // Weak keys let a listener that is no longer referenced elsewhere drop out without being
        // removed explicitly; the synchronized wrapper is also used as the lock for compound
        // operations.
        listenerMap = Collections.synchronizedMap(new WeakHashMap<CPMListener, Map<String, Object>>());

        suspendedListenerMap = Collections.synchronizedMap(new WeakHashMap<CPMListener, Map<String, Object>>());

        try {
            // Daemon status is set here so a running worker never keeps the JVM alive; if the
            // subclass delay is negative the remaining settings are skipped.
            setPollDelay(getInitialPollDelay());
            setDaemon(true);
            setName("CPM Worker");
        } catch (CPMException e) {
            logger.error("Failed to initialize CPM poll delay.  Using default delay.", e);
            pollDelay = DEFAULT_POLL_DELAY;
        }
    }

    // replace maps with replacement's maps
    public void initializeReplacement(ClientPropertyWorker replacement) {
        // Each lock is taken on the old map before the field is reassigned, so later callers lock
        // the replacement's map rather than this one.
        synchronized (listenerMap) {
            listenerMap = replacement.listenerMap;
        }
        synchronized (suspendedListenerMap) {
            suspendedListenerMap = replacement.suspendedListenerMap;
        }
    }

    /**
     *
     * @param theMap the map to update
     * @param key the new key to add
     * @param value some object value for that key
     */
    private void addValueToMap(Map<CPMListener, Map<String, Object>> theMap, CPMListener listener, String key, Object value) {
        Map propertyToFaultOrValueMap = theMap.get(listener);
        if (propertyToFaultOrValueMap == null) {
            propertyToFaultOrValueMap = new HashMap();
            theMap.put(listener, propertyToFaultOrValueMap);
        }
        propertyToFaultOrValueMap.put(key, value);
    }

    /**
     * This method is called to register for property changes from generic objects in memory.
     *
     * @param objectName
     *      The name of the device the property is from
     * @param propId
     *      The id of the property desired
     * @param listener
     *      The listener to register
     * @return
     *      the current value if available (null if unknown; SOAPFaultException if available and unreachable)
     */
    @Override
    public Object addPropertyChangeListener(String objectName, int propId, CPMListener listener) throws CPMDeadWorkerException {
        if (logger.isDebugEnabled()) {
            StringBuffer msg = new StringBuffer("CPM adding listener (").append(listener.getClass().getName() + '@').
                    append(Integer.toHexString(listener.hashCode())).append(") for objectName=").
                    append(objectName).append(" propId=").append(propId);
            logger.debug(msg.toString());
        }

        String propKey = getPropKey(objectName, propId);
        Object propFieldDetail = null;
        synchronized (listenerMap) {
            if (isDead()) {
                String msg = "Attempt to add listener to dead CPM worker '" + getReference() + "'.";
                throw new CPMDeadWorkerException(msg.toString());
            }

            // the class member field is being used here.
            if(soapFaultException != null)
            {
                propFieldDetail = soapFaultException;
            }

            addValueToMap(listenerMap, listener, propKey, propFieldDetail);
        }

        // a listener should never be in both maps.
        removeValueFromMap(suspendedListenerMap, objectName, propId, listener);

        if (isInitializing()) {
            setIsInitializing(false);
        }

        return processAddListenerReturnValue(propFieldDetail, objectName, propId, listener);
    }

    /**
     * For use in derivative property worker classes
     *
     * @param registrationObject the object passed to addListener or suspendListener
     * @return the propertyId or -1 if unknown
     */
    protected abstract int extractPropertyIdFromRegistrationObject(Object registrationObject);

    /**
     * The fault is always stored, even when it is not reported, so a null argument clears the
     * fault and lets poll results be processed again.
     */
    public void handleFault(SOAPFaultException soapFaultException) {
        if (newFaultShouldBeReported(this.soapFaultException, soapFaultException)) {
            logger.warn("'" + reference + "' - " + soapFaultException.getFaultString());

            synchronized (listenerMap) {
                for (CPMListener cpmListener : listenerMap.keySet()) {
                    Map propertyToFaultOrValueMap = listenerMap.get(cpmListener);
                    // Every stored value for every listener is overwritten with the fault and each
                    // listener is told on the Swing thread, once per registered property.
                    for (String propKey : (Set<String>) propertyToFaultOrValueMap.keySet()) {
                        propertyToFaultOrValueMap.put(propKey, soapFaultException);
                        SwingUtilities.invokeLater(new ListenerFaultWorker(getObjectName(propKey),
                                getPropertyId(propKey), soapFaultException, cpmListener));
                    }
                }
            }

        }
        this.soapFaultException = soapFaultException;
    }

    /**
     *
     * @return false if no new fault; true if there is no previous fault, the new fault has no code,
     * or the new fault has a different code from the previous fault
     */
    private boolean newFaultShouldBeReported(SOAPFaultException lastFault, SOAPFaultException soapFaultException) {
        if (null == soapFaultException) return false;

        if (null == lastFault) return true;

        Integer lastCode = lastFault.getFaultCode();
        Integer newCode = soapFaultException.getFaultCode();
        if (null == newCode) return true;
        return !newCode.equals(lastCode);
    }

    protected String getPropKey(String objectName, int propId) {
        // Example: objectName "AHU-1" and propId 85 give key "AHU-1.85"; the split uses the last
        // dot, so names may contain dots.
        return objectName + "." + propId;
    }

    protected String getObjectName(String propKey) {
        int posDot = propKey.lastIndexOf('.');
        // A key starting with a dot or without one has no object name and returns null.
        if (posDot > 0)
            return propKey.substring(0, posDot);
        else
            return null;
    }

    protected int getPropertyId(String propKey) {
        int propertyId = -1;
        int posDot = propKey.lastIndexOf('.');
        if (posDot > 0)
            try {
                // A non-numeric suffix leaves the id at -1.
                propertyId = Integer.parseInt(propKey.substring(posDot + 1));
            } catch (Exception ignored) {
            }

        return propertyId;
    }

    /**
     * This is to be used in derivative property managers.
     *
     * @param propertyId the property in question
     * @return an offline, non-thread safe registration object
     */
    protected abstract Object makePropertyRegistrationObject(int propertyId);

    /**
     * This method will be called to poll for data
     *
     * @return true if polled (appropriate for success notification)
     */
    protected abstract boolean pollForData();

    /**
     * This method is used to check the status of the manager
     * It can be used to stop polling
     *
     * @return Whether or not polling will continue
     */
    public boolean willContinuePolling() {
        boolean retValue;
        // Suspended listeners do not count, so polling may stop while only suspended listeners
        // remain.
        synchronized (listenerMap) {
            // false if all listeners are deregistered
            retValue = listenerMap.size() > 0;
        }
        return retValue;
    }

    /**
     * Described in CPM interface
     */
    public void forceImmediateReadRequest() {

        // log communication requests
        ApacheSOAPDispatcher.LogToFile("Force Immediate CPM Read - begin Poll Sequence", true);

        // do the read
        invokePoll();

        // log communication requests
        ApacheSOAPDispatcher.LogToFile("Complete Poll - End Poll Sequence", true);
    }

    @Override
    public void forceImmediatePoll(CPMListener theListener) {
    }

    @Override
    public void forceImmediatePoll(String theId) {
    }

    /**
     * The thread worker for reading data loops here until the worker is dead.
     */
    private void pollLoop() {

        // The loop only ends when invokePoll reports the worker dead; a pending doAgain skips the
        // poll so the repeat inside invokePoll is not duplicated.
        while (true) {

            // log communication requests
            ApacheSOAPDispatcher.LogToFile("Exit Poll Sleep - begin Poll Sequence", true);

            // if we break it is because the worker is dead
            if (!doAgain && !invokePoll()) {
                if (logger.isInfoEnabled()) {
                    logger.info("'" + reference + "' - discontinued polling.");
                }
                return;
            }

            // log communication requests
            ApacheSOAPDispatcher.LogToFile("Complete Poll - End Poll Sequence", true);

            try {
                // delay here for the poll interval
                Thread.sleep(getPollDelay());
            } catch (Exception e) {
                logger.error("Failed to Sleep in poll loop.", e);
                // ignore and continue
            }
        }
    }

    /**
     * Poll once; a request arriving while a read is in progress is repeated afterwards.
     *
     * @return false if the worker is dead and polling should stop
     */
    private synchronized boolean invokePoll() {

        // Because the method is synchronized, this branch is reached only by a re-entrant call
        // during pollForData on this thread.
        if (readInProgress) {
            doAgain = true;
            return true;
        }

        readInProgress = true;

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("'" + reference + "' - polling...");
            }


            // do the poling
            boolean polled = pollForData();

            // quit now if we are dead (implements kill())
            if (isDead()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("'" + reference + "' - breaking out of polling loop.");
                }

                readInProgress = false;
                return false;            // *** NO POLL
            }

            if (logger.isDebugEnabled()) {
                logger.debug("'" + reference + "' - completed poll");
            }

            // process current data if no error
            if (soapFaultException == null && polled) {
                processPollResults();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("'" + reference + "' - completed processing");
                logger.debug("'" + reference + "' - delaying " + getPollDelay());
            }

        } catch (Throwable t) {
            // ignore and continue
            logger.debug("'" + reference + "' - returning to poll loop");
        }

        readInProgress = false;

        // call again in case doAgain flag is set
        if (doAgain) {
            doAgain = false;
            // The repeated poll runs recursively; its own dead result is ignored and this call
            // still returns true.
            invokePoll();
        }

        // poll was invoked
        return true;
    }

    /**
     * Process CPM 'poll' results
     */
    protected abstract void processPollResults();

    /**
     * This is used with the derivative addPropertyChangeListener method.
     *
     * @param fieldDetail Field Detail from the add
     * @param objectName the objectName that was added
     * @param propertyId the property the listener was added to
     * @param listener the listener that was added
     * @return the object object to return to CPMSubject subclasses
     */
    protected abstract Object processAddListenerReturnValue(Object fieldDetail, String objectName, int propertyId, CPMListener listener);

    @Override
    public boolean removePropertyChangeListener(CPMListener listener) {
        boolean listenerRemoved = false;
        synchronized (listenerMap) {
            // Only active registrations are removed; suspended ones for the same listener remain.
            listenerRemoved = listenerMap.remove(listener) != null;
        }
        return listenerRemoved;
    }

    // removes from all maps
    @Override
    public boolean removePropertyChangeListener(String objectName, CPMListener listener) {
        boolean ok = removeValueFromMap(listenerMap, objectName, listener);
        removeValueFromMap(suspendedListenerMap, objectName, listener);
        return ok;
    }

    // removes from all maps
    @Override
    public boolean removePropertyChangeListener(String objectName, int propId, CPMListener listener) {
        if (logger.isDebugEnabled()) {
            StringBuffer msg = new StringBuffer("CPM removing listener (").append(listener.getClass().getName() + '@').
                    append(Integer.toHexString(listener.hashCode())).append(") for objectName=").
                    append(objectName).append(" propId=").append(propId);
            logger.debug(msg.toString());
        }
        boolean ok = removeValueFromMap(listenerMap, objectName, propId, listener);
        removeValueFromMap(suspendedListenerMap, objectName, propId, listener);

        if (isInitializing()) {
            setIsInitializing(false);
        }

        return ok;
    }

    /**
     *
     * @param obj the map to remove from
     * @param objectName
     * @param handle removes the value for this key or ignored if blank
     * @return true if found
     */
    private boolean removeValueFromMap(Map<CPMListener, Map<String, Object>> obj, String objectName, int propId, CPMListener handle) {
        boolean ok = false;
        synchronized (obj) {
            Map propertyToFaultOrValueMap = obj.get(handle);
            if (propertyToFaultOrValueMap != null) {
                if (propertyToFaultOrValueMap.remove(getPropKey(objectName, propId)) != null) {
                    ok = true;
                }
                removeEmptyEntry(obj, handle, propertyToFaultOrValueMap);
            }
        }
        return ok;
    }

    /**
     *
     * @param obj the map containing the object key map value pair
     * @param objectName
     * @param handle removes all values for this object for this handle
     * @return true if found
     */
    private boolean removeValueFromMap(Map<CPMListener, Map<String, Object>> obj, String objectName, CPMListener handle) {
        boolean ok = false;
        synchronized (obj) {
            Map propertyToFaultOrValueMap = obj.get(handle);
            if (propertyToFaultOrValueMap != null) {
                Iterator li = propertyToFaultOrValueMap.keySet().iterator();
                while (li.hasNext()) {
                    String key = (String) li.next();
                    // A key with no object name makes getObjectName return null and this call
                    // throw NullPointerException.
                    if (getObjectName(key).equals(objectName)) {
                        li.remove();
                        ok = true;
                    }
                }
                removeEmptyEntry(obj, handle, propertyToFaultOrValueMap);
            }
        }
        return ok;
    }

    /**
     * Moves all values of the given object for the given listener from one map to the other.
     *
     * @param source the source map to look in
     * @param objectName
     * @param dest the map to set the value in
     */
    private void moveValue(Map<CPMListener, Map<String, Object>> source, Map<CPMListener, Map<String, Object>> dest,
            String objectName, CPMListener handle) {
        // The active map is always locked first, then source then destination, so suspend and
        // resume take the locks in the same order.
        synchronized (listenerMap) {
        synchronized (source) {
            Map propertyToFaultOrValueMap = source.get(handle);
            if (propertyToFaultOrValueMap != null) {
                synchronized (dest) {
                    Iterator li = propertyToFaultOrValueMap.keySet().iterator();
                    while (li.hasNext()) {
                        String key = (String) li.next();
                        if (getObjectName(key).equals(objectName)) {
                            Object fieldDetail = propertyToFaultOrValueMap.get(key);
                            addValueToMap(dest, handle, key, fieldDetail);
                            // notify the resumed listener of the stored value
                            if (fieldDetail != null && dest == listenerMap) {
                                ListenerNotifyWorker worker = new ListenerNotifyWorker(fieldDetail, null, handle);
                                SwingUtilities.invokeLater(worker);
                            }
                            li.remove();
                        }
                    }
                }
                removeEmptyEntry(source, handle, propertyToFaultOrValueMap);
            }
        }
        }
    }

    /**
     * Moves the listener's registrations for the object back to the active listeners.
     *
     * @param objectName an <code>Object</code> value
     * @param listener a <code>CPMListener</code> value
     */
    @Override
    public void resumePropertyChangeListener(String objectName, CPMListener listener) {
        if (logger.isDebugEnabled()) {
            StringBuffer msg = new StringBuffer("CPM resuming listener (").append(listener.getClass().getName() + '@').
                    append(Integer.toHexString(listener.hashCode())).append(") for objectName=").
                    append(objectName);
            logger.debug(msg.toString());
        }
        moveValue(suspendedListenerMap, listenerMap, objectName, listener);
    }

    /**
     * Enter the read loop monitoring the controller until the worker is killed.
     */
    @Override
    public void run() {
        // Clears the dead flag on start, so kill() called before start() has no lasting effect.
        setIsDead(false);
        pollLoop();
    }

    /**
     * Moves the listener's registrations for the object to the suspended listeners.
     *
     * @param objectName a <code>Object</code> value
     * @param listener a <code>CPMListener</code> value
     */
    @Override
    public void suspendPropertyChangeListener(String objectName, CPMListener listener) {
        if (logger.isDebugEnabled()) {
            StringBuffer msg = new StringBuffer("CPM suspending listener (").append(listener.getClass().getName() + '@').
                    append(Integer.toHexString(listener.hashCode())).append(") for objectName=").
                    append(objectName);
            logger.debug(msg.toString());
        }
        moveValue(listenerMap, suspendedListenerMap, objectName, listener);

        if (isInitializing()) {
            setIsInitializing(false);
        }

    }

    /**
     * @return true if the manager thread is not running
     */
    public boolean isDead() {
        return dead;
    }

    /**
     * @param isDead new isDead value
     */
    protected void setIsDead(boolean isDead) {
        dead = isDead;
    }

    /**
     * @return initializing flag
     */
    private boolean isInitializing() {
        return initializing;
    }

    /**
     * @param isInitializing new isInitializing value
     */
    private void setIsInitializing(boolean isInitializing) {
        initializing = isInitializing;
    }

    /**
     * @return initial the poll delay.
     */

    protected abstract long getInitialPollDelay();

    /**
     * @return the object being polled
     */
    public abstract Object getObjectPollInfo();

    /**
     * @return the poll delay.
     */
    protected long getPollDelay() {
        return pollDelay;
    }

    /**
     * @param pollDelay the poll delay.
     * @throws CPMException
     *             if the delay is less than zero.
     */
    protected void setPollDelay(long pollDelay) throws CPMException {
        // A delay of zero is allowed and makes the loop poll without pausing.
        if (pollDelay < 0) {
            throw new CPMException("Cannot set CPM poll delay less than zero.");
        }
        this.pollDelay = pollDelay;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
        this.setName("CPM Worker: " + reference);
    }


    public void kill() {
        setIsDead(true);
    }

    /**
     * @param listener
     *            Lookup for a particular listener.
     * @return
     *            true if the listener is in this worker.
     */
    public boolean containsPropertyChangeListener(CPMListener listener) {
        // Suspended registrations are not counted as contained.
        return listenerMap.containsKey(listener);
    }

    private void removeEmptyEntry(Map obj, Object handle, Map propertyToFaultOrValueMap) {
        // A listener with no properties left is dropped so the map size reflects active listeners
        // for willContinuePolling.
        if (propertyToFaultOrValueMap.size() == 0)
            obj.remove(handle);
    }


}
