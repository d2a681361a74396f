package com.rennovio.framework.ui.component.gsi;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdate;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdateMsg;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdateMsg;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is the controller/driver for all message communication to/from the
 * Global Status Model via the OS Services. External classes should use this class
 * to orchestrate the register/deregister for the different types of GSI messages
 * 
 */
public class GSIServer implements ReceiverTask, IGSIServerMsgRequester, IGSIServerMsgDemander
{
    private final GSIServerMsgSender msgSender;
    private final StatusManager arbitrator;
    private final DetailedDeviceRegistrar registrar;
    private boolean registeredForSummarized = false;
    private DeviceStateUpdateListener deviceListener;
    private final ALSIndexManager alsIndexManager;
    private String siteDirector = null;
    private boolean deviceListUpdateReceieved = false;
    /**
     * Requests made before the first non-empty device list update are queued here and replayed
     * once, in order, on a single-threaded executor; the list is created on demand.
     */
    private Collection<Runnable> requestsWaitingForDLS;
    ExecutorService executor;
    /**
     * The list is not synchronized, so queuing here and draining it from the device list callback
     * both touch it without a lock.
     */
    private void addRequestToRequestsWaitingForDLS(Runnable detailedRegistration) {
        if(requestsWaitingForDLS == null) {
            requestsWaitingForDLS = new ArrayList<Runnable>();
        }
        requestsWaitingForDLS.add(detailedRegistration);
    }

    private static GSIServer theInstance;

    /**
     * Get the singleton instance.
     * 
     * @return the instance to use.
     * 
     */
    public static GSIServer instance() {
        // Lazy creation is unsynchronized; two threads calling this together could each build an
        // instance and register a task.
        if (theInstance == null) {
            theInstance = new GSIServer();
            // register to receive messages from OS services.
            OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.GSI_SERVER_TASK, theInstance);
        }
        return theInstance;
    }
    

    /**
     * Check to ensure the instance is ready for consumption.
     * 
     * @return true when instance can be utilized.
     */
    public static boolean isInitialized() {
        return theInstance != null;
    }


    /**
     * Order matters: the registrar must exist before the status manager, which receives it in its
     * constructor.
     */
    private GSIServer() {
        msgSender = new GSIServerMsgSender();
        registrar = new DetailedDeviceRegistrar(this);
        arbitrator = new StatusManager(registrar);
        // we want to know when the site director changes
        deviceListener = new DeviceStateUpdateListener(); 
        // The listener is added here and removed in cleanUp, so every instance adds exactly one
        // listener.
        DeviceListServer.instance().addListener(deviceListener);
        // ALS Index Management 
        alsIndexManager = new ALSIndexManager();

    }
    
    /**
     * clean up resources.
     */
    public void cleanUp() {
        DeviceListServer.instance().removeListener(deviceListener);
        deviceListener = null;
        arbitrator.cleanUp();
        registrar.cleanup();
        registeredForSummarized = false;
        alsIndexManager.cleanUp();
        // Send deregister all to server
        msgSender.sendDeregisterAll();
        OSServicesFactory.getClientOSServices().deregisterTask(ClientOSServices.GSI_SERVER_TASK);
        // Reset state
        deviceListUpdateReceieved = false;
        if(executor != null) {
            // shutdownNow drops queued requests that have not started yet, so deferred
            // registrations may never run after cleanup.
            executor.shutdownNow();
            executor = null;
        }
        if(requestsWaitingForDLS != null) {
            requestsWaitingForDLS.clear();
            requestsWaitingForDLS = null;
        }
        // Clearing the singleton lets the next call to instance() build a fresh server and
        // register again.
        theInstance = null;
    }

    private void createDeregisterGSIListener(GSIListener listener) {
        arbitrator.deregisterListener(listener);
        registrar.removeGSIListener(listener);        
    }

    private void createRequestForDetailedDeregistration(String deviceHostName, GSIListener listener) {
        registrar.removePair(deviceHostName, listener);
        
    }

    private void createRequestForDetailedRegistration(Set<String> deviceHostNames, GSIListener listener) {
        Collection<GSIServerDeviceInfo> needsRegister = new ArrayList<GSIServerDeviceInfo>();
        Collection<String> notValid = new HashSet<String>();
        for(String hostName: deviceHostNames) {
            // A device counts only if the device list server knows it under the "site:" prefix,
            // for example "site:host1".
            if(DeviceListServer.instance().isDevicePresentAtDeviceListServer("site:" + hostName)){
                // Devices already registered are left out of the batch, so the server is not asked
                // twice for the same host.
                if(!registrar.isDeviceRegistered(hostName)) {
                    needsRegister.add(new GSIServerDeviceInfo(hostName, alsIndexManager.getIndex(hostName)));
                }
            } else {
                notValid.add(hostName);
            }
        }
        // This changes the caller's set: unknown hosts are removed, so later loops and the caller
        // see only valid hosts.
        deviceHostNames.removeAll(notValid);
        // An empty batch is never sent.
        if(needsRegister.size() > 0) {
            // this is a batch request
            msgSender.sendRegisterDetailedRequest(needsRegister);
        }
        // Every valid host is paired with the listener, even hosts already registered by another
        // listener.
        for(String hostName: deviceHostNames) {
            // call a public method so we can keep the publics consistent as the ones other apis use.
            // this makes it so we query ess/this side twice but it keeps consistent api's which is more important imo.
            registrar.addPair(hostName, listener);
        }
    }

    private void createRequestForDetailedRegistration(String deviceHostName, GSIListener listener) {
        // Unknown hosts are dropped without any message or error.
        if(!DeviceListServer.instance().isDevicePresentAtDeviceListServer("site:" + deviceHostName)) {
            return;
        }
        // have we registered for it?
        if(!registrar.isDeviceRegistered(deviceHostName)) {
            // nope, send a message to the OS Server requesting info 
            Collection<GSIServerDeviceInfo> needsRegister = new ArrayList<GSIServerDeviceInfo>();
            needsRegister.add(new GSIServerDeviceInfo(deviceHostName, alsIndexManager.getIndex(deviceHostName)));
            msgSender.sendRegisterDetailedRequest(needsRegister);
        }
        registrar.addPair(deviceHostName, listener);
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void demandDetailedDeregistrationRequest(Collection<String> deviceHostNames) {
        // No check against the registrar is made here; every given host is sent, even unregistered
        // ones, with its index.
        Collection<GSIServerDeviceInfo> needsDeRegister = new ArrayList<GSIServerDeviceInfo>();
        for(String hostname: deviceHostNames) {
            needsDeRegister.add(new GSIServerDeviceInfo(hostname, alsIndexManager.getIndex(hostname)));
        }
        msgSender.sendDeregisterDetailsRequest(needsDeRegister);

    }

    /**
     * Deregister the listener, deferring the request until the device list has been received.
     * 
     * @param listener the listener to deregister
     */
    public void deregisterGSIListener(final GSIListener listener) {
        // Until the device list has arrived, the request is wrapped and queued so its order
        // relative to other queued requests is kept.
        if(deviceListUpdateReceieved) {
            createDeregisterGSIListener(listener);
        } else {
            this.addRequestToRequestsWaitingForDLS(new Runnable(){
                  public void run(){
                      createDeregisterGSIListener(listener);
                  }
             });
        }
    
    }

    /**
     * Get the status for the given reference.
     * 
     * @param reference the reference to look up
     * @param predicateDevices passed through to the status manager
     * @param assumeSummarized whether summarized status may be used
     * @return the status
     */
    public GlobalStatus getStatusForReference(String reference, boolean predicateDevices, boolean assumeSummarized) {
        // in case we flare back around to the arbitrator, we need to make sure we 
        // behave correctly; if we are registered for receiving summarized updates
        // and it's appropriate to ask for status in summarized form, do that.
        // note that we can mark the result correctly as well. this is used to avoid 
        // race conditions (see arbitrator status on device)
        assumeSummarized = assumeSummarized && registeredForSummarized;
        return arbitrator.status(reference, predicateDevices, assumeSummarized);
        
    }

    private void handleDetailedMessage(Object theContents) {
        // decode thet message
        GSIServerDetailedUpdateMsg msg = DomainServicesFactory.getDomainServices().decodeGSIServerDetailedUpdateMsgPayload(theContents);
        // turn the message into something more digestable
        Collection<GSIServerDetailedUpdate> validated = validateDetailedUpdateMsg(msg);
        // When every update is for an unregistered device, nothing is passed on and only the
        // deregistration is sent.
        if (validated.size() > 0) {
            arbitrator.updateDetailed(validated, siteDirector);
            alsIndexManager.updateDetailed(validated);
        }
    }

    private void handleReceivedMessages(Message message, boolean isRequest) {
        PayloadHeader theHeader = message.getTheHeader();
        Object theContents = message.getTheContents();
        if (theHeader == null) {
            // A missing header is a hard failure and is thrown back to the OS services caller.
            throw new IllegalStateException("GSIServer encountered a bad header.");
        }
        int msgType = theHeader.getMsgType();
        switch (msgType) {
        case PayloadHeader.GSI_REGISTER_SUMMARIZED:
        case PayloadHeader.GSI_UPDATE_SUMMARIZED_ALARMLIST:
            handleSummarizedMessage(theContents);
            break;

        case PayloadHeader.GSI_REGISTER_DETAILS:
        case PayloadHeader.GSI_UPDATE_DETAIL_ALARMLIST:
            handleDetailedMessage(theContents);
            break;

        default:
            // Any type other than the two summarized and two detailed codes throws, including
            // replies the server does not expect.
            throw new UnsupportedOperationException("Unexpected Message Type.");

        }
        // The check runs after the message has been handled, so the payload is already applied
        // when this throws.
        if (isRequest && message.getTheHeader().isReplyNeeded()) {
            // someone sent us an asynch request, requiring a reply; to whom? 
            // not sure why this would be sent, let's warn against happening
            throw new IllegalArgumentException("Unexpected reply required for request message.");
        }
    }

    private void handleSummarizedMessage(Object theContents) {
        // A summarized message that arrives before requestSummarizedRegistration is rejected
        // rather than applied.
        if (!registeredForSummarized) {
            throw new IllegalStateException("Not registered for summarized.");
        }
        GSIServerSummarizedUpdateMsg msg = DomainServicesFactory.getDomainServices().decodeGSIServerSummarizedUpdateMsgPayload(
                theContents);
        // if we receive an offline status summarized, that's stupid, ignore it
        msg.getSummarizedInformationGroup().remove(GlobalStatus.OFFLINE); 
        if (msg.getSummarizedInformationGroup().size() > 0) {
            arbitrator.updateSummarized(msg.getSummarizedInformationGroup(), siteDirector);
            alsIndexManager.updateSummarized(msg.getSummarizedInformationGroup());
        }
        
        
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void receiveReply(Object theInstance, Message message) {
        handleReceivedMessages(message, false);

    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void receiveRequest(Object theInstance, Message message) {
        handleReceivedMessages(message, true);

    }

    /**
     * Register the listener, deferring the request until the device list has been received.
     * 
     * @param listener the listener to register
     * @param needsSummarizedNotifications whether the listener wants summarized notifications
     */
    public void registerGSIListener(final GSIListener listener, final boolean needsSummarizedNotifications) {
        if(deviceListUpdateReceieved) {
            arbitrator.registerListener(listener, needsSummarizedNotifications);
        } else {
            this.addRequestToRequestsWaitingForDLS(new Runnable(){
                  public void run(){
                      arbitrator.registerListener(listener, needsSummarizedNotifications);
                  }
             });
        }
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void requestDetailedDeregistration(final String deviceHostName, final GSIListener listener) {
        if(deviceListUpdateReceieved) {
            createRequestForDetailedDeregistration(deviceHostName, listener);
        } else {
            this.addRequestToRequestsWaitingForDLS(new Runnable(){
                  public void run(){
                      createRequestForDetailedDeregistration(deviceHostName, listener);
                  }
             });
        }
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void requestDetailedRegistration(final Set<String> deviceHostNames, final GSIListener listener) {
        if(deviceListUpdateReceieved) {
            createRequestForDetailedRegistration(deviceHostNames, listener);
        } else {
            this.addRequestToRequestsWaitingForDLS(new Runnable(){
                  public void run(){
                      createRequestForDetailedRegistration(deviceHostNames, listener);
                  }
             });
        }
                
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void requestDetailedRegistration(final String deviceHostName, final GSIListener listener) {
        if(deviceListUpdateReceieved) {
            createRequestForDetailedRegistration(deviceHostName, listener);
        } else {
            this.addRequestToRequestsWaitingForDLS(new Runnable(){
                  public void run(){
                      createRequestForDetailedRegistration(deviceHostName, listener);
                  }
             });
        }
        
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void requestSummarizedRegistration() {
        msgSender.sendRegisterSummarizedRequest();
        // The flag is set whether or not the send succeeds, and nothing here ever clears it except
        // cleanUp.
        registeredForSummarized = true;
    }

    /**
     * {@inheritDoc}
     * 
     * 
     */
    @Override
    public void reRequestDetailedUpdates() {
        // this can get interesting.  the ess will cull them out, see let's be as fast
        // as possible here and not messing around with checking everything.
        Set<String> registered = this.registrar.getAllRegisteredDevices();
        Collection<GSIServerDeviceInfo> needsRegister = new ArrayList<GSIServerDeviceInfo>();
        if(registered.size() > 0) {
            for(String hostName: registered) {
                needsRegister.add(new GSIServerDeviceInfo(hostName, alsIndexManager.getIndex(hostName)));
            }
            msgSender.sendRegisterDetailedRequest(needsRegister);
        }

    }

    private Collection<GSIServerDetailedUpdate> validateDetailedUpdateMsg(GSIServerDetailedUpdateMsg msg) {
        Collection<GSIServerDetailedUpdate> validated = new ArrayList<GSIServerDetailedUpdate>();
        Collection<GSIServerDeviceInfo> needsDeRegister = new ArrayList<GSIServerDeviceInfo>();
        for (GSIServerDetailedUpdate update : msg.getDetailedUpdateGroup()) {
            // Updates for hosts no longer registered are answered with a deregistration and
            // dropped, which stops stale streams.
            if (!registrar.isDeviceRegistered(update.getDeviceInfo().getDeviceHostName())) {
                needsDeRegister.add(update.getDeviceInfo());
            } else {
                validated.add(update);
            }
        }
        if (needsDeRegister.size() > 0) {
            msgSender.sendDeregisterDetailsRequest(needsDeRegister);
        }
        return validated;

    }
    
    /**
     * {@link DeviceListListener} that listens and manages the site director that 
     * we maintain in this class.  If the site director changes, we need to 
     * flush all our data out of the arbiter
     * 
     * 
     */
    class DeviceStateUpdateListener implements DeviceListListener{

        /**
         * {@inheritDoc}
         * 
         * 
         */
        @Override
        public void updateDeviceStates(Collection<DeviceState> states) {
            // A null or empty update neither releases queued requests nor changes state.
            if ((states == null) || (states.size() == 0)){
                return;
            }
            // NOTE: we get called by the device list right after login, we should call right before login
            // which we don't do (ie DLS used to Start Before Login but U&I used to prevent registeration until the 
            // devicelist had fired, so very different behaviors.  So this is a work-around for that issue, but seems 
            // to be harmless in all tests
            deviceListUpdateReceieved = true;
            if(requestsWaitingForDLS != null && requestsWaitingForDLS.size() > 0) {
                if(executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                for(Runnable request: requestsWaitingForDLS) {
                    // Queued requests run asynchronously on the executor, so they may still be
                    // running while the code below changes state.
                    executor.execute(request);
                }
                requestsWaitingForDLS = null;
                // shutdown still lets the submitted tasks finish; a later batch would find this
                // executor shut down and not null, and execute would be rejected.
                executor.shutdown();
            }
            // The old comm-failure flag is read before setIsCommFailure, so a recovery can be
            // detected below.
            boolean wasInCommFail = arbitrator.getIsCommFailure();
            // if we're not logged in or we don't have user view, don't reregister for details
            boolean loggedIn = FrameworkProperties.isLoggedIntoSite() || FrameworkProperties.hasUserView;
            
            // A change of site director drops all cached status and index data and registers again
            // for every tracked device.
            if(didSiteDirectorChange(states)) {
                //get rid of everything in the arbitrator, including registrations
                arbitrator.cleanMaps();
                alsIndexManager.cleanUp();
                reRequestDetailedUpdates();
            }
            
            final String rootRef = FrameworkProperties.getRootDeviceReference();
            // note that the syntax doesn't matter here above, it just has to be preceded by the site scheme and a colon.
            String rootHostname = rootRef.substring(0, rootRef.indexOf(':'));
            
            // look for all relevant devices and try to determine if offline. it's 
            // more efficient to just do this here instead of having the manager do it 
            // might also be more deterministic. (ie, we don't end up communicating 
            // stuff too early).
            boolean isCommFail = determineCommFailure(states);
            arbitrator.setIsCommFailure(isCommFail);
            arbitrator.updateDevice(states, loggedIn, rootHostname);
            
            // Only a change from failed to not failed, for example true then false, flushes the
            // caches and sends both registrations again.
            if(wasInCommFail && !isCommFail) {
                // we need to renable flow
                arbitrator.cleanMaps();
                alsIndexManager.cleanUp();
                if(registeredForSummarized) {
                    requestSummarizedRegistration();
                }
                reRequestDetailedUpdates();
            }
            
        }

        private boolean determineCommFailure(Collection<DeviceState> states) {
            for(DeviceState state: states) {
                // Only the local device being offline counts as a communication failure; remote
                // devices that are offline do not.
                if (state.isLocalDevice() && state.is_isOffline()) {
                    return true;
                }
            }
            return false;
        }

        private boolean didSiteDirectorChange(Collection<DeviceState> states) {
            for(DeviceState state: states) {
                if(state.isSiteDirector()) {
                    // The first site director seen is only recorded, so the initial update does
                    // not count as a change.
                    if(siteDirector == null) {
                        // init
                        siteDirector = state.getHostName();
                        return false;
                    } else {
                        // Host names are compared without regard to case, and the first
                        // site-director entry that differs decides the result.
                        if(!state.getHostName().equalsIgnoreCase(siteDirector)) {
                            siteDirector = state.getHostName();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        
    }

}
