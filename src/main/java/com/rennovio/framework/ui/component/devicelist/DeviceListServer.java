/*
 * Keeps one in-memory collection of device states that the OS services layer pushes to it, and
 * passes each change on to registered DeviceListListener objects. start sends a register message
 * to the logged-in device, and stop sends a deregister. Device status requests then arrive through
 * receiveRequest; they are decoded and merged into prevStates, where each new state replaces any
 * earlier entry for the same device, and MVE states are cached in mveMap. Two fair reentrant
 * read-write locks guard the listeners and the states, and wherever both are held at once the
 * listeners lock is taken first. Lookups match a device reference by host name or, failing that,
 * by dotted IPv4 address.
 */
package com.rennovio.framework.ui.component.devicelist;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEUtil.MVEState;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceListServer implements ReceiverTask
{
    private final static Logger logger = LogManager.getLogger(DeviceListServer.class);
    
    /**
     * Created eagerly when the class is initialized, so the constructor's task registration runs
     * the first time the class is used.
     */
    private static DeviceListServer theInstance = new DeviceListServer();
    /**
     * Fair reentrant locks. Reentrancy lets handleDeviceStateChangeMsg call
     * informListenersForUpdates while it already holds both write locks.
     */
    private final ReadWriteLock statesLock = new ReentrantReadWriteLock(true);
    private final ReadWriteLock listenersLock = new ReentrantReadWriteLock(true);
    
    /**
     * Current states, one per device as judged by isSameDevice. Guarded by statesLock and handed
     * to listeners directly rather than copied.
     */
    Collection<DeviceState> prevStates = new ArrayList<DeviceState>();
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and that listener is notified
     * once per update.
     */
    Collection<DeviceListListener> listeners = new HashSet<DeviceListListener>();
    
    /**
     * Cached MVE states. Filled in bulk from MVEUtil.readMultipleMVEFlags, and per host name by
     * updateState and isMVEDevice.
     */
    HashMap<String, MVEState> mveMap = new HashMap<String, MVEState>();
    /**
     * Lets start and stop send their register or deregister message only when the state actually
     * changes.
     */
    boolean started = false;
    
    public static DeviceListServer instance()
    {
        return theInstance;
    }
    
    DeviceListServer()
    {
        // Registers this object with the client OS services under DEVICE_LIST_SERVER_TASK_UI, the
        // same id given as the UI-side task in the register and deregister messages below.
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.DEVICE_LIST_SERVER_TASK_UI, this);
    }
    
    /**
     * Returns the first stored state whose host name equals the host part of deviceRef. Returns
     * null when the reference yields no host name or when no state matches.
     */
    public DeviceState getDeviceState(String deviceRef)
    {
        String hostName = WizardUtil.getHostNameOfDevice(deviceRef);
        if (hostName == null) {
            return null;
        }
        
        Lock lock = statesLock.writeLock();
        lock.lock();
        try{
            // Returning from inside try still runs finally, so the lock is also released on the
            // match path.
            Iterator<DeviceState> iter = prevStates.iterator();
            while(iter.hasNext()){
                DeviceState deviceState = iter.next();
                if (deviceState.getHostName().equals(hostName))
                    return deviceState;
            }
        } finally {
            lock.unlock();
        }
        
        return null;
    }
    
    /**
     * Fallback lookup by IPv4 address: the host name is split on dots, and each part is compared
     * with ip1 to ip4. A host name without exactly four parts, such as panel7, returns null
     * without scanning or locking.
     */
    public DeviceState getDeviceStateUsingIP(String deviceRef)
    {
        String hostName = WizardUtil.getHostNameOfDevice(deviceRef);
        if (hostName == null) {
            return null;
        }
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character.
        String[] components = hostName.split("\\.");
        DeviceState deviceState = null;
        if(components.length == 4) {
            Lock lock = statesLock.writeLock();
            lock.lock();
            try{
                for (DeviceState state : prevStates)
                {
                    try
                    {
                        // The && operator short-circuits, so a later part is parsed only if the
                        // earlier octets matched. A part outside short range, such as 40000, or a
                        // part with letters throws NumberFormatException.
                        if (state.get_ip1() == Short.parseShort(components[0]) 
                                && state.get_ip2() == Short.parseShort(components[1]) 
                                        && state.get_ip3() == Short.parseShort(components[2]) 
                                                && state.get_ip4() == Short.parseShort(components[3]))
                            deviceState = state;
                    } catch(NumberFormatException e) {
                        // A failed parse clears any match found so far, and the scan continues
                        // with the next state.
                        deviceState = null;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return deviceState;
    }
    
    /**
     * Reads the size under the states lock and returns true only when no device states are stored.
     */
    private boolean isPrevStatesEmpty() {
        int noOfDevices = 0;
        Lock lock = statesLock.writeLock();
        lock.lock();
        try{
            noOfDevices = prevStates.size();
        } finally {
            lock.unlock();
        }
        if(noOfDevices == 0)
            return true;
        return false;
    }
    
    /**
     * True when a stored state matches deviceRef by host name or, failing that, by IP address.
     * False when the collection is empty or neither lookup matches. Each lookup takes the states
     * lock on its own.
     */
    public boolean isDevicePresentAtDeviceListServer(String deviceRef) {
        boolean deviceFound = true;
        if(!isPrevStatesEmpty()) {
            if(null == getDeviceState(deviceRef)) {
                if(null == getDeviceStateUsingIP(deviceRef)) {
                    deviceFound = false;
                } 
            }
        } else {
            deviceFound = false;
        }
        return deviceFound;
    }
   
    /**
     * Returns the OS-services flag of the first state whose host name matches. A null host name
     * matches nothing, because equals(null) is false under the equals contract, so the result is
     * false, just as for an unknown device.
     */
    public Boolean supportsDataRefresh(String deviceRef)
    {
        String hostName = WizardUtil.getHostNameOfDevice(deviceRef);
        Lock lock = statesLock.writeLock();
        lock.lock();
        try{
            Iterator<DeviceState> iter = prevStates.iterator();
            while(iter.hasNext()){
                DeviceState deviceState = iter.next();
                if (deviceState.getHostName().equals(hostName))
                    return deviceState.is_supportsOSServices();
            }
        } finally {
            lock.unlock();
        }
        return false;
    }
    
    /**
     * Adds the listener, then pushes the current states to it at once, so it starts in sync
     * without waiting for the next change. The two locks are taken one after the other here, never
     * held together.
     */
    public void addListener(DeviceListListener listener)
    {
        Lock lock = listenersLock.writeLock();
        lock.lock();
        try{
            listeners.add(listener);
        }
        finally {
            lock.unlock();
        }
        lock = statesLock.writeLock();
        lock.lock();
        try{
            // The callback runs while the states write lock is held, and it receives prevStates
            // itself rather than a copy.
            listener.updateDeviceStates(prevStates);
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public void removeListener(DeviceListListener listener)
    {
        Lock lock = listenersLock.writeLock();
        lock.lock();
        try{
            listeners.remove(listener);
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Pushes prevStates to every listener while holding both write locks, taken in the same order
     * as in handleDeviceStateChangeMsg, so neither collection changes during the loop.
     */
    private void informListenersForUpdates()
    {
        Lock listenersLock = this.listenersLock.writeLock();
        listenersLock.lock();
        
        Lock lock = statesLock.writeLock();
        lock.lock();
        for(DeviceListListener listener: this.listeners) {
            // A Throwable from one listener is logged and the loop goes on, so later listeners are
            // still notified.
            try {
                listener.updateDeviceStates(prevStates);
            } catch (Throwable t) {
                logger.error("Failed to Update Device State." , t);
            }
        }
        // The locks are released in reverse order of acquisition.
        lock.unlock();
        
        listenersLock.unlock();
    }

    /**
     * Gives the same notification as informListenersForUpdates. PostRunner calls it on the Swing
     * event thread after hostDeviceOffline.
     */
    private void informListenersForAllDevices()
    {
        Lock listenersLock = this.listenersLock.writeLock();
        listenersLock.lock();
        
        Lock lock = statesLock.writeLock();
        lock.lock();
        for(DeviceListListener listener: this.listeners) {
            try {
                listener.updateDeviceStates(prevStates);
            } catch (Throwable t) {
                logger.error("Failed to Update Device State." , t);
            }
        }
        lock.unlock();
        
        listenersLock.unlock();
    }
    
    /**
     * Only the first call after construction, or after stop, sends the register message; repeated
     * calls return at once.
     */
    public void start()
    {
        if(started){
            return;
        }
        
        started = true;
        registerForDeviceStateChanges();
    }
    
    /**
     * Sends the deregister message only when the server is started, so a second stop does nothing.
     */
    public void stop()
    {
        if(!started){
            return;
        }
        
        started = false;
        deregisterForDeviceStateChanges();
    }
    
    /**
     * Description:
     * Event handler for OS reply messages; no replies are expected, so this always throws.
     *
     * @param <b> IN PARM:</b> Object replyObject,Message replyMessageHeader
     *             <br><b>OUT PARM:</b> void
     */
    @Override
    public void receiveReply(Object replyObject, Message replyMessageHeader)
    {
        throw new UnsupportedOperationException("No Replies expected from OS in DeviceListServer.");
    }
    
    /**
     * Description:
     * Event handler for OS request messages; only device state messages are accepted.
     *
     * @param <b> IN PARM:</b> Object source,Message msg
     *             <br><b>OUT PARM:</b> void
     */
    @Override
    public void receiveRequest(Object source, Message msg)
    {
        PayloadHeader header = msg.getTheHeader();
        Object payloadObject = msg.getTheContents();
        if (header == null) {
            throw new IllegalStateException("Bad Header.");
        }
        
        // Only DEVICE_STATUS_MSG is handled. If that message asks for a reply, the states are
        // already applied before IllegalArgumentException is thrown, because no reply is produced.
        switch(header.getMsgType()) {
        case PayloadHeader.DEVICE_STATUS_MSG:
            handleDeviceStateChangeMsg(payloadObject);
            if(header.isReplyNeeded()) {
                throw new IllegalArgumentException("No Reply available when required-by-server for DeviceStateMsg.");
            } else {
                return;
            }
        default:
                throw new UnsupportedOperationException("Unexpected Msg Type.");
        }
    }

    /**
    * Description:
    * Event handler for the OS service device state message. 
    * Reads the MVE flags of the reported devices, updates the stored device states
    * and informs the listeners.
    * @param <b> IN PARM:</b>Object payloadObject
    *             <br><b>OUT PARM:</b> void
    */
    private void handleDeviceStateChangeMsg(Object payloadObject) {
        int noOfDevices = 0;
       
        // Decoding happens before any lock is taken.
        DeviceStateList devStateList = DomainServicesFactory.getDomainServices().decodeDeviceStateListPayload(payloadObject);
        noOfDevices = devStateList.getStateCount();

        DeviceState[] devStateArray = devStateList.getStates();
       
        // The listeners lock is taken first, as informListenersForUpdates below takes it.
        Lock listenersLock = this.listenersLock.writeLock();
        listenersLock.lock();
        Lock lock = statesLock.writeLock();
        lock.lock();
        try
        {
            // Builds the full reference of each reported host under the root device reference. The
            // set drops duplicate hosts before the bulk MVE read.
            String rootRef = FrameworkProperties.getRootDeviceReference();
            String device = null;
            HashSet<String> devicesToCheck = new HashSet<String>();
            for(int j = 0; j < noOfDevices;j++) {
                device = WizardUtil.buildDeviceFullRef(rootRef, devStateArray[j].getHostName());
                devicesToCheck.add(device);
            }
            
            if (FrameworkProperties.useMVE) {
                // One bulk read covers all reported devices, and its results overwrite existing
                // mveMap entries that have the same key.
                mveMap.putAll(MVEUtil.readMultipleMVEFlags(devicesToCheck));                
            }
            
            // The MVE flags were already read in bulk above
            boolean readMVEFlag = false;
            for(int i = 0; i < noOfDevices; i++) { 
                DeviceState devState = devStateArray[i];
                // A removed state drops the stored entry whatever its device type, and every other
                // state goes through updateState.
                if (devState.is_Removed())
                    removePreviousState(devState);
                else {
                    updateState(devState, readMVEFlag);
                }
            }
            // Listeners are notified once per message, and only when it reported at least one
            // state, even if nothing changed.
            if (noOfDevices > 0)
                informListenersForUpdates();
            
        } catch(IllegalArgumentException ie) {
            // Changes applied before the exception stay in place, but the listener notification is
            // skipped.
            logger.error("Illegal Argument Exception", ie);
            return;
        } finally {
            // Runs on every path: the states lock is released first, then the listeners lock.
            lock.unlock();
            listenersLock.unlock();
        }
    }

    /**
     * Answers from mveMap by host name. The flag is read from the device only when nothing is
     * cached or the cached value is UNKNOWN, and what is read is then cached. Only VALIDATED
     * counts as MVE. With useMVE off the answer is false and nothing is read.
     */
    public boolean isMVEDevice(String deviceRef) {
        if (FrameworkProperties.useMVE) {
            String hostName = WizardUtil.getHostNameOfDevice(deviceRef);
            MVEState currentMVEState = mveMap.get(hostName);
            if (currentMVEState == null || currentMVEState == MVEState.UNKNOWN) {
                currentMVEState = MVEUtil.readMVEFlag(WizardUtil.buildDeviceFullRef(FrameworkProperties.getRootDeviceReference(), hostName));
                mveMap.put(hostName, currentMVEState);
            }
            
            if (currentMVEState == MVEState.VALIDATED) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
   
    /**
    * Description: Method to store the current state of the device 
    * and to update its MVE state
    *
    * @param <b> IN PARM:</b> DeviceState devState, boolean readMVEFlag
    *             <br><b>OUT PARM:</b> boolean - returns if there is any changes to absolute states of the updating device state 
    */
    private boolean updateState(DeviceState devState, boolean readMVEFlag) {
        boolean processUpdate = false;
        // updateState handles only states whose device type is 2. Any other state is neither
        // stored nor changed, and the method returns false.
        if(devState.get_deviceType() == 2) {
            DeviceState oldState = findPreviousState(devState);
            
            // A change is a first sighting, a flip of the offline flag, or a set restart flag.
            // Example: a device stored online that now reports offline, without restart, counts as
            // changed.
            if(oldState == null) {
                processUpdate = true;
            } else {
                if(devState.is_isOffline() != oldState.is_isOffline()
                        || devState.is_isRestart()) {
                    processUpdate = true;
                }
            }
            // An online or restarting device gets a fresh MVE read only when readMVEFlag is set,
            // and handleDeviceStateChangeMsg passes false.
            if(processUpdate == true && (!devState.is_isOffline() || devState.is_isRestart())) {
                if(FrameworkProperties.useMVE && readMVEFlag) {
                    String hostName = devState.getHostName();
                    String devRef = WizardUtil.buildDeviceFullRef(FrameworkProperties.getRootDeviceReference(), hostName); 
                    String parentHostName = WizardUtil.getHostNameOfDevice(FrameworkProperties.getRootDeviceReference());
                    String hostSiteRef = WizardUtil.getHostSiteIdentifier(FrameworkProperties.getRootDeviceReference());
                    boolean isDeviceBeingUsedAsSite = false;
                    // The device counts as the site only when the root device's host name differs
                    // from its host site identifier and this host equals that identifier. In that
                    // case its flag is not read.
                    if(!parentHostName.equals(hostSiteRef)) {
                        if(hostName.equals(hostSiteRef)) {
                            isDeviceBeingUsedAsSite = true;
                        }
                    }
                    if (!isDeviceBeingUsedAsSite) {
                        MVEState state = MVEUtil.readMVEFlag(devRef);
                        mveMap.put(devState.getHostName(), state);
                    } 
                }
            } else if(processUpdate == true && devState.is_isOffline() && FrameworkProperties.useMVE) {
                // An offline device's cached state is set to UNKNOWN, so isMVEDevice reads it
                // again later.
                mveMap.put(devState.getHostName(), MVEState.UNKNOWN);
            } 
            // The new state is stored even when nothing changed, replacing the earlier entry for
            // that device.
            addToPreviousStatesList(devState);
        }
        return processUpdate;
    }
    
    /**
    * Description: Traverses the list of known devices and updates offline status.
    * 
    * @param <b> IN PARM:</b> boolean isOffline - is the server currently offline.
    *             
    * @param <b> OUT PARM:</b> void - 
    */
    public void hostDeviceOffline(boolean isOffline)
    {
        if (MetasysProperties.serviceModeIsConfig()) {
            // Ignore all messages in configuration/service mode
            return;
        }

        Lock lock = statesLock.writeLock();
        lock.lock();
        // Sets every stored state's offline flag to the server's status.
        for(DeviceState state: prevStates) {
            if(state.is_isOffline() != isOffline) {
                state.set_isOffline(isOffline);
            }
        }    
        lock.unlock();
        // Listeners are notified later on the Swing event thread through PostRunner, not on the
        // calling thread.
        SwingUtilities.invokeLater(new PostRunner());
        
        // Coming back online sends a new register message; going offline sends none.
        if(!isOffline) {
            registerForDeviceStateChanges();
        }
            
    }
    
    /**
     * Runnable posted by hostDeviceOffline that calls informListenersForAllDevices on the event
     * thread.
     */
    private class PostRunner implements Runnable
    {
        public PostRunner()
        {
        }

        @Override
        public void run()
        {
            informListenersForAllDevices();
        }
    }
    
    /**
     * Replaces any stored state for the same device with newState and appends it at the end, so
     * the updated device moves last. It is called with the states write lock held.
     */
    private void addToPreviousStatesList(DeviceState newState){
        DeviceState oldState = findPreviousState(newState);
        if(oldState != null) {
            removePreviousState(newState);
        }
        prevStates.add(newState);
    }
    
    /**
     * Removes only the first state that isSameDevice matches, through the iterator, so the
     * collection is not changed behind the loop.
     */
    private void removePreviousState(DeviceState newState){
        Iterator<DeviceState> iter = prevStates.iterator();
        while(iter.hasNext()){
            DeviceState state = iter.next();
            if(state.isSameDevice(newState)){
                iter.remove();
                break;
            }
        }
    }
    
    /**
     * Linear scan that returns the first state in aList that isSameDevice reports as the same
     * device, or null if none does.
     */
    private DeviceState findPreviousState(DeviceState newState, Collection<DeviceState> aList) {
        Iterator<DeviceState> iter = aList.iterator();
        while(iter.hasNext()){
            DeviceState state = iter.next();
            if(state.isSameDevice(newState)) {
               return state;
            }
        }
        return null;
    }
        
    private DeviceState findPreviousState(DeviceState newState) {
        return findPreviousState(newState, prevStates);
    }
    
    private void registerForDeviceStateChanges()
    {
        Object payload = DomainServicesFactory.getDomainServices().buildDeviceListRegisterPayload();
        // REGISTER_MSG registers for state changes and DEREGISTER_MSG deregisters; both use the
        // same payload and the same two task ids.
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.REGISTER_MSG,
            OSServicesFactory.getLoggedInDevice(), ClientOSServices.DEVICE_LIST_SERVER_TASK, ClientOSServices.DEVICE_LIST_SERVER_TASK_UI,
            false, payload);
    }
    
    private void deregisterForDeviceStateChanges()
    {
        Object payload = DomainServicesFactory.getDomainServices().buildDeviceListRegisterPayload();
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DEREGISTER_MSG,
            OSServicesFactory.getLoggedInDevice(), ClientOSServices.DEVICE_LIST_SERVER_TASK, ClientOSServices.DEVICE_LIST_SERVER_TASK_UI,
            false, payload);
    }
}
