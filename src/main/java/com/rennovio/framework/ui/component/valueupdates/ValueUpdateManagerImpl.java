/*
 * Keeps the registry of value-change subscriptions and delivers new values to subscribers. Each
 * (fqr, propId) pair gets a long alias: fqrToAliasMap maps fqr to propId to alias, and
 * aliasToRegistryMap maps alias to a RegistryPacket that holds the listeners and the current and
 * last known values. Adding or dropping a pair is reported to the ValueUpdateTransport passed to
 * setTransport, which must be set before the first registration. Values reach valueUpdated by
 * alias, either from outside or from RpmRunnable reads through UpdateThread, are stored in the
 * packet, and are handed to listeners on the Swing event thread. Device states from
 * DeviceListServer decide whether listeners receive values or an offline fault, and a restarted
 * root device causes every pair to be registered again with the transport.
 */
package com.rennovio.framework.ui.component.valueupdates;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.LogUtility;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Fault;

/**
 * Plays four roles over one shared pair of maps. Constructing an instance also subscribes it to
 * DeviceListServer, so updateDeviceStates can start arriving as soon as the constructor has run.
 */
public class ValueUpdateManagerImpl implements PropertySubject, DirectableComponent, ValueUpdateReceiver, DeviceListListener {

	private final static Logger logger = LogManager.getLogger(ValueUpdateManagerImpl.class);
    
    // test logging
    private CPMLogger testLogger=null;
    /**
     * Guards each testLogger.info call in the class; while it is false, nothing is written to the
     * instrumentation file.
     */
    private boolean cpmInstrumenting=false;
    
    /**
     * Receives the RpmRunnable reads built by readValue and readValues; when and how they run is
     * left to RPMSynchronizedRunner.
     */
    private SynchronizedRunner rpmRunner = new RPMSynchronizedRunner();
    
    /**
	 * @return Returns the isInitialized.
	 */
	public boolean getIsInitialized() {
		return isInitialized;
	}
	/**
	 * @param isInitialized The isInitialized to set.
	 */
	public void setIsInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	/**
	 * Read and written only through the accessor pair above; no other code in this class consults
	 * it.
	 */
	private boolean isInitialized;

	/**
	 * Holds the ComponentChangedListener list; the three listener methods below only forward to
	 * it.
	 */
	private DirectableComponentHelper helper=new DirectableComponentHelper();
	
	/**
	 * This member represents the 2-level map between:
	 *    (1) FQRs and Attrs
	 *    (2) aliases
	 */
	private Map<String, Map<Integer, Long>> fqrToAliasMap=new HashMap<String, Map<Integer,Long>>();

	
	/**
	 * This member maps each alias to the registry packet of its FQR/attr.
	 */
	private Map<Long, RegistryPacket> aliasToRegistryMap=new HashMap<Long,RegistryPacket>();
	
	/**
	 * This member holds the ValueUpdateTransport to use with the
	 * ValueUpdateManagerImpl
	 */
	private ValueUpdateTransport theTransport=null;
	
	/**
	 * Registration keeps the two maps in step: each alias in an fqr's inner map keys a packet for
	 * that same fqr and propId. Methods that change both maps take the fqr write lock before the
	 * alias write lock. Both locks are fair, so waiting threads get the lock in arrival order.
	 */
	private ReadWriteLock fqrToAliasMapLock=new ReentrantReadWriteLock(true);
	private ReadWriteLock aliasToRegistryMapLock=new ReentrantReadWriteLock(true);

	// source of temporary aliases for new registrations, until setAlias supplies the real one
	private long defaultAlias=99000;
	
	/**
	 * Set when the root device is reported offline and cleared when it comes back or restarts;
	 * that return is what triggers the full re-registration with the transport.
	 */
	private boolean sdWasOffline=false;

	/**
	 * Offline state per device host name.
	 * While a device is offline, the ListenerNotifierThread sends a fault instead
	 * of the value change, so that the UI shows no value until the device recovers.
	 */
    private Map<String,Boolean> localDeviceStateList=new HashMap<String,Boolean>();

	
	/**
	 * The CPMLogger is created here even while instrumentation is off; addListener hands this
	 * instance to DeviceListServer before the field initialisers' maps are used by any caller.
	 */
	public ValueUpdateManagerImpl() {
		testLogger=new CPMLogger();
		
		DeviceListServer.instance().addListener(this);
	}
	
	@Override
    public void addComponentChangedListener(ComponentChangedListener list_) {
	    helper.addComponentChangedListener(list_);
	}

	
	@Override
    public void fireComponentChangedEvent(EventObject theEvent_) {
	    helper.fireComponentChangedEvent(theEvent_);
	}

	
	@Override
    public void removeComponentChangedListener(ComponentChangedListener list_) {
	    helper.removeComponentChangedListener(list_);
	}

	
  
	/**
     * @return Returns the fqrToAliasMap.
     */
    Map<String, Map<Integer, Long>> getFQRToAliasMap() {
        // Returns the live map rather than a copy, so a change made through it skips both the
        // locks and the transport calls.
        return fqrToAliasMap;
    }
    
	/**
     * @return Returns the aliasToRegistryMap.
     */
    Map<Long, RegistryPacket> getAliasToRegistryMap() {
        return aliasToRegistryMap;
    }

	/**
	 * Registers the listener for value updates of the attr of the fqr.
	 * 
	 * Returns:
	 * 		The property value at registration time, so the caller does not 
	 * 		need to go back to the server to establish the initial value.
	 */
	@Override
	public Object addPropertyChangeListener(String fqr, int propId, CPMListener listener) throws CPMException {
			
		// A null fqr or listener registers nothing and touches no lock, so the caller gets null
		// just as for a pair with no value yet.
		if (fqr==null || listener==null) {
			return null;
		}

		Object prop = null;
        Long alias = null;

        
        // Both are write locks, even the one named like a read lock, because a new pair is
        // inserted into both maps; the fqr-then-alias order matches the other writers.
        Lock fqRefsWLock=fqrToAliasMapLock.writeLock();
        Lock aliasRLock=aliasToRegistryMapLock.writeLock();

        boolean fqrMadeInsertion=false;
		
		Map<Integer, Long> objAttrMap = null;

		RegistryPacket rp=null;

		try {
		    fqRefsWLock.lock();
		    aliasRLock.lock();
		    
		    objAttrMap = fqrToAliasMap.get(fqr);
			if (objAttrMap == null) {
				// first sight-ing of this obj
				objAttrMap = new HashMap<Integer, Long>();
				fqrToAliasMap.put(fqr, objAttrMap);
			}
			else {
                // chk if new attr
                alias = objAttrMap.get(propId);
			}
			// A new pair takes the next temporary alias: if defaultAlias is 99000, the first new
			// pair gets 99000, the next 99001, and so on. The counter never goes back down, even
			// after deregistration. setAlias later moves the packet to the alias the server
			// supplies.
			if (alias==null) {
			    // new alias - use the default
			    alias = Long.valueOf(defaultAlias);
			    defaultAlias++; 
			    // add to the fqrToAliasMap
			    rp=new RegistryPacket(fqr, propId);
			    rp.add(listener);
			    aliasToRegistryMap.put(alias, rp);
			    objAttrMap.put(propId, alias);
                fqrMadeInsertion=true;
			}
			else {
			    rp=aliasToRegistryMap.get(alias);
			    // An alias with no packet is treated as a new pair: a fresh packet is stored and
			    // fqrMadeInsertion makes the transport see a registration again.
			    if (rp==null) {// should never happen but -
			        rp=new RegistryPacket(fqr,propId);
			        rp.add(listener);
				    aliasToRegistryMap.put(alias, rp);
                    fqrMadeInsertion=true;
			    }
			    else {
			        rp.add(listener);
			    }
			}
		}
		finally {
		    // Locks are released before fireRegistration, so the transport call runs without
		    // either lock held. fqrMadeInsertion is only true once the maps have been changed, so
		    // an exception thrown earlier reports nothing.
		    fqRefsWLock.unlock();
		    aliasRLock.unlock();
		    
		    if (fqrMadeInsertion) {
		        // registration 
		        fireRegistration(fqr,propId);
		    }
		}
		
		// alias is never null here: either it was found in the inner map or it was just assigned.
		if (cpmInstrumenting) { testLogger.info("Register: "+fqr+" attr: "+Integer.toString(propId)+" with alias: "+Long.toString(alias.longValue()));}
        // A brand-new pair returns null until a value has arrived. An existing pair returns
        // whatever valueUpdated or the device-state handlers last stored.
        return rp.getCurrentValue();
		
	}
	
    
   
	/**
	 * Remove a PropertyChangeListener that has been registered
	 * @param listener
	 */
	@Override
	public boolean removePropertyChangeListener(CPMListener listener) {
		// A null listener is the only case that returns false. Otherwise every packet is scanned
		// and the result is true whether or not the listener was found.
		if (listener==null)
			return false;

		if (cpmInstrumenting) { testLogger.info("Unregister: "+listener.getClass().getName()+" hash: "+listener.hashCode());}

		Lock fqrLock=fqrToAliasMapLock.writeLock();
		Lock aliasLock=aliasToRegistryMapLock.writeLock();

        RegistryPacket rp = null;
		
		try {
		    fqrLock.lock();
		    aliasLock.lock();
		    
			// Removing through the iterator keeps the scan valid while packets that lose their
			// last listener are dropped from aliasToRegistryMap.
			for (Iterator<Long> lIt = aliasToRegistryMap.keySet().iterator();lIt.hasNext();) {
				Long alias = lIt.next();
				
				rp = this.aliasToRegistryMap.get(alias);

				if (rp.isListener(listener)) {
					rp.remove(listener);
					if (rp.isEmpty()) {
						lIt.remove(); // remove from aliasToRegistryMap
						// now fix outer
						Map<Integer, Long> objAttrs = fqrToAliasMap.get(rp.getFQR());
						if (objAttrs!=null) {
							objAttrs.remove(Integer.valueOf(rp.getPropId()));
							if (objAttrs.size()==0)
								fqrToAliasMap.remove(rp.getFQR());
						}
						// The transport is told about each emptied pair while both write locks are
						// still held, unlike registration.
						fireDeregistration(rp.getFQR(),rp.getPropId());
					}
				}
			}
		}
		finally {
		    fqrLock.unlock();
		    aliasLock.unlock();
		}
		return true;
	}


	
	/** 
	 * Remove a PropertyChangeListener that has been registered for a specific objRef
	 *
	 * Return true on successful removal, false otherwise
	 */
	@Override
	public boolean removePropertyChangeListener(String fqr, CPMListener listener) {
	    // Drops the listener from every attr registered for one fqr. An attr whose packet becomes
	    // empty loses its alias, and the fqr entry goes once no attrs remain.
	    RegistryPacket pkt = null;

		Map<Integer, Long> objAttrs;

		if (fqr==null || listener==null)
			return false;

		if (cpmInstrumenting) { testLogger.info("Unregister: "+listener.getClass().getName()+" hash: "+listener.hashCode()+" item: "+fqr);}

		Lock fqrLock=fqrToAliasMapLock.writeLock();
		Lock aliasLock=aliasToRegistryMapLock.writeLock();
		
		try {
		    fqrLock.lock();
		    aliasLock.lock();

		    objAttrs = fqrToAliasMap.get(fqr);
			if (objAttrs == null) {
				// not registered
				return false;
			}

			for (Iterator<Integer> lIt = objAttrs.keySet().iterator();lIt.hasNext();) {
				// the next lines get the PI for a particular attr of the obj
				Integer propId=lIt.next();
				Long alias = objAttrs.get(propId);
				pkt = aliasToRegistryMap.get(alias);
				// Returning here leaves removals already made for earlier attrs of the fqr in
				// place; the finally block still releases both locks.
				if (pkt == null) {
					// inner and outer maps are not in sync
					return false;
				}

				// remove only this listener
				pkt.remove(listener);

				// if this is the last listener for the item, remove the item and the alias
				if (pkt.isEmpty()) {
					lIt.remove(); // remove from the attr map
					aliasToRegistryMap.remove(alias);
					fireDeregistration(fqr,propId);
				}

				// This check runs on each pass. Once the inner map empties, the fqr entry is
				// removed and the loop ends, because the iterator has nothing left.
				if (objAttrs.size()==0) {
					fqrToAliasMap.remove(fqr);
				}
			}
		}
		finally {
		    fqrLock.unlock();
		    aliasLock.unlock();
		}

		// True once the fqr was known and its packets were consistent, even if the listener was on
		// none of them.
		return true;
	}
	
	
	/**
	 * Removes the listener for a single attr of the fqr.
	 */
	@Override
	public boolean removePropertyChangeListener(String fqr, int propId, CPMListener listener) {
		// Walks fqr to propId to alias to packet and returns false at the first missing level.
		// Past that, the result is true whether or not the listener was on the packet.
		RegistryPacket rp = null;
		
		Map<Integer, Long> objAttrs;

		if (fqr==null || listener==null)
			return false;

		if (cpmInstrumenting) { testLogger.info("Unregister: "+listener.getClass().getName()+" hash: "+listener.hashCode()+" item: "+fqr+" attr: "+Integer.toString(propId));}
		
		Lock fqrLock=fqrToAliasMapLock.writeLock();
		Lock aliasLock=aliasToRegistryMapLock.writeLock();
		
		try {
		    fqrLock.lock();
		    aliasLock.lock();		    

		    objAttrs = fqrToAliasMap.get(fqr);
			if (objAttrs == null) {
				// not registered
				return false;
			}

			// The int propId is boxed to an Integer key, so it matches the keys stored by
			// addPropertyChangeListener.
			Long alias = objAttrs.get(propId);
			if (alias == null) {
				return false;
			}

			rp = aliasToRegistryMap.get(alias);
			if (rp == null) {
				return false;
			}

			// remove only this listener
			rp.remove(listener);

			// if this is the last listener for the item, remove the item and the alias
			if (rp.isEmpty()) {
				aliasToRegistryMap.remove(alias);
				objAttrs.remove(Integer.valueOf(propId));
				// The inner map is cleaned up before the outer one, so an fqr with no attrs left
				// does not stay behind as an empty entry.
				if (objAttrs.size()==0) fqrToAliasMap.remove(fqr);
				fireDeregistration(fqr,propId);
			}
		}
		finally {
		    fqrLock.unlock();
		    aliasLock.unlock();
		}

		return true;
	}


    /**
     * For each packet, its listeners are cleared and the transport is told, all while both write
     * locks are held. Only after that are both maps emptied, so the loop never sees a half-cleared
     * map.
     */
    public void deregisterAll() {
		Lock fqrLock=fqrToAliasMapLock.writeLock();
		Lock aliasLock=aliasToRegistryMapLock.writeLock();
		
		try {
		    fqrLock.lock();
		    aliasLock.lock();		    

	        for (RegistryPacket theRP: aliasToRegistryMap.values()) {
	            theRP.clearListeners();
                fireDeregistration(theRP.getFQR(),theRP.getPropId());
	        }
	    
	        fqrToAliasMap.clear();
	        aliasToRegistryMap.clear();
	        
		}
		finally {
		    fqrLock.unlock();
		    aliasLock.unlock();		    
		}
        return;
    }
    
	/**
  	 * getRegistrationsForDevice requires one parameter: a device FQR
  	 * <p>
  	 * This method will return all existing registrations from fqrToAliasMap/aliasToRegistryMap
  	 * whose FQR belongs to the same host device as the input FQR.
  	 * A final "active/inactive" determination will be made by the caller by check
  	 * against a CPMListener registration.
  	 * 
  	 * @param fqr
  	 * @return Map<String,List<Integer>>
  	 */
    Map<String, List<Integer>> getRegistrationsForDevice(String fqr) {
    	
    	// Throws IllegalArgumentException for a null fqr and for one from which WizardUtil cannot
    	// derive a host device reference.
    	if(fqr == null) {
    		throw new IllegalArgumentException("NULL input is illegal.");
    	}

    	String targetDevFQR = null;
    	List<Integer> intList = null, tempint = null;
    	RegistryPacket rp = null;
    	String tempfqr = null;
    	Map<String, List<Integer>> m = null;
    	String testingFQR=WizardUtil.getHostDeviceFullRef(fqr);
    	
    	if (testingFQR==null) {
    		throw new IllegalArgumentException("An invalid device FQR was detected: "+fqr);
    	}
    	
        Lock fqrLock=fqrToAliasMapLock.readLock();
        Lock aliasLock=aliasToRegistryMapLock.readLock();
        try {
            fqrLock.lock();
            aliasLock.lock();

            // Groups the matching pairs by fqr. For example, packets (A,85), (A,28) and (B,85)
            // whose fqrs share the input's host device give {A:[85,28], B:[85]}. The order inside
            // a list follows HashMap iteration, and a fresh map is built on each call.
            m = new HashMap<String, List<Integer>>();
            for(Iterator<Long> aIt = aliasToRegistryMap.keySet().iterator();aIt.hasNext();) {
                // A new list is made for each packet and holds at most one propId; it is only kept
                // if that packet's host device matched.
                intList = new ArrayList<Integer>();
                rp = aliasToRegistryMap.get(aIt.next());
                targetDevFQR = WizardUtil.getHostDeviceFullRef(rp.getFQR());
                if ((targetDevFQR != null) && (targetDevFQR.equals(testingFQR))) {
                    intList.add(rp.getPropId());
                }
                if (intList.size() > 0) {
                    tempfqr = rp.getFQR();
                    if((tempint = m.get(tempfqr)) == null) {
                        m.put(tempfqr, intList);
                    }
                    else {
                        tempint.addAll(intList);
                        m.put(tempfqr, tempint);
                    }
                }
            }
        }
        finally {
            fqrLock.unlock();
            aliasLock.unlock();
        }
        return m;
    }

    /**
     * Shorthand that keeps only the pairs for which the packet reports the listener as active.
     */
    Map<String,List<Integer>> getActiveRegistrations(CPMListener listener) {
    	return getRegistrations(listener, true);
    }

  	/**
  	 * getRegistrations requires TWO parameters: a CPMListener and a boolean flag
  	 * indicating whether to return only Active or all registrations
  	 * 
  	 * This method will return all existing registrations for that listener from 
  	 *(internal) fqrToAliasMap/aliasToRegistryMap.
  	 * 
  	 * If activeOnly is true, then only active fqr/int pairs will be returned.  Otherwise
  	 * all registrations will be returned.
  	 * 
  	 * @param listener
  	 * @param activeOnly
  	 * @return Map<FQR,List<Integer>>
  	 */
    Map<String, List<Integer>> getRegistrations(CPMListener listener, boolean activeOnly) {
    	// A null listener throws. The result maps fqr to propIds in the same grouping as
    	// getRegistrationsForDevice, and it is empty when the listener is registered nowhere.
    	if(listener == null) {
    		throw new IllegalArgumentException("NULL input is illegal.");
    	}
    	
    	RegistryPacket rp = null;
    	String tempfqr = null;
    	Map<String, List<Integer>> m = new HashMap<String, List<Integer>>();
    	List<Integer> tempint = null, intList = null;
    	
        Lock fqrLock=fqrToAliasMapLock.readLock();
        Lock aliasLock=aliasToRegistryMapLock.readLock();
        try {
            fqrLock.lock();
            aliasLock.lock();
            for(Iterator<Long> aIt = aliasToRegistryMap.keySet().iterator();aIt.hasNext();) {
                intList = new ArrayList<Integer>();
                rp = aliasToRegistryMap.get(aIt.next());
                // With activeOnly the test is rp.isActive. Otherwise it is rp.isListener, which
                // also matches registrations the packet does not count as active.
                if (activeOnly) {
                	if (rp.isActive(listener)) {
                		intList.add(rp.getPropId());
                	}
                }
                else {
                	if (rp.isListener(listener)) {
                		intList.add(rp.getPropId());
                	}
                }
                if(intList.size() > 0) {
                    tempfqr = rp.getFQR();
                    if((tempint = m.get(tempfqr)) == null) {
                        m.put(tempfqr, intList);
                    }
                    else {
                        tempint.addAll(intList);
                        m.put(tempfqr, tempint);
                    }
                }
            }
        }
        finally {
            fqrLock.unlock();
            aliasLock.unlock();
        }
	    return m;
    }

    /**
     * Takes only the alias read lock, and returns null when no packet is stored under the alias.
     */
    String getFQRforAlias(Long alias) {
        RegistryPacket rp = null;
    	String theFqr=null;
    	Lock rLock=aliasToRegistryMapLock.readLock();
    	
    	try {
    		rLock.lock();
    		rp = this.aliasToRegistryMap.get(alias); 
    	}
    	finally {
    		rLock.unlock();
    	}
    	
    	if (rp==null) {
    		return null;
    	}
    	else {
        	theFqr = rp.getFQR();
    	}
    	
    	return theFqr;
    }

	/**
	 * Obtain the alias for a fqr and attrId.
	 */
	public Long getAliasForFQR(String fqr, Integer attr) {
		// Takes only the fqr read lock. It returns null when the fqr is unknown or has no alias
		// for attr; that null is how the poll code and UpdateThread spot pairs dropped since they
		// were collected.
		Map<Integer, Long> objAttrs;
		Long alias = null;
		Lock rLock=fqrToAliasMapLock.readLock();
		
		try {
			rLock.lock();
			objAttrs = fqrToAliasMap.get(fqr);
			if (objAttrs != null) {
				alias = objAttrs.get(attr);
			}
		} finally {
			rLock.unlock();
		}

		return alias;
	}

    /**
     * Marks the listener suspended on each packet registered under fqRef; an unknown fqr does
     * nothing. Only the alias write lock is taken, while fqrToAliasMap is also read here.
     */
    @Override
    public void suspendPropertyChangeListener(String fqRef, CPMListener listener) {
        if (fqRef==null || listener==null) return;
        
		if (cpmInstrumenting) { testLogger.info("Suspend: "+listener.getClass().getName()+" hash: "+listener.hashCode()+" item: "+fqRef);}

        Lock aliasLock=aliasToRegistryMapLock.writeLock();
        try {
            aliasLock.lock();

			Map<Integer, Long> fqRefs = fqrToAliasMap.get(fqRef);
			if (fqRefs == null) {
				return;
			}
			
			for (Iterator<Long> it = fqRefs.values().iterator(); it.hasNext();) {
                RegistryPacket rp = this.aliasToRegistryMap.get((Long)it.next());
                if (rp != null) {
					rp.suspend(listener);
                }
            }
        }
        finally {
            aliasLock.unlock();
        }
    }
    
    
    /**
     * Suspends the listener on every packet, whether or not it is registered there; rp.suspend
     * decides what that means for a packet without it.
     */
    public void suspendPropertyChangeListener(CPMListener listener) {
    	if (listener==null) return;
    	
		if (cpmInstrumenting) { testLogger.info("Suspend: "+listener.getClass().getName()+" hash: "+listener.hashCode());}
  	
        Lock aliasLock=aliasToRegistryMapLock.writeLock();
        try {
            aliasLock.lock();
           
                for (RegistryPacket rp:aliasToRegistryMap.values()) {
                	rp.suspend(listener);
                }
        }
        finally {
            aliasLock.unlock();
        }
    }
    

    
    /**
     * For each packet of the fqr on which the listener is suspended, it resumes the listener. If
     * the listener is still registered, it also queues a notification carrying the packet's
     * current value, so a resumed listener catches up on changes it missed.
     */
    @Override
    public void resumePropertyChangeListener(String fqRef, CPMListener listener) {
        if (fqRef==null || listener==null) return;
        
		if (cpmInstrumenting) { testLogger.info("Resume: "+listener.getClass().getName()+" hash: "+listener.hashCode()+" item: "+fqRef);}

        Lock aliasLock=aliasToRegistryMapLock.writeLock();
        try {
            aliasLock.lock();

			Map<Integer, Long> fqRefs = fqrToAliasMap.get(fqRef);
			if (fqRefs == null) {
				return;
			}
			
			for (Iterator<Long> it = fqRefs.values().iterator(); it.hasNext();) {
				RegistryPacket rp = this.aliasToRegistryMap.get((Long) it.next());
				if (rp != null) {
					if (rp.isSuspended(listener)) {
						// we're clear to eventually notify
						rp.resume(listener);
						if (rp.isListener(listener)) {
							this.notifyThisListener(listener, rp.getCurrentValue(), rp.getFQR(), rp.getPropId());
	                    }
					}
				}
			}
        }
        finally {
            aliasLock.unlock();
        }
    }
    
	// here we assume that the current value is already set
	private void notifyThisListener(CPMListener listener, Property currentValue, String fqr, int propId) {

		if (cpmInstrumenting) { testLogger.info("Notify: item: "+fqr+" attr: "+propId+" value: "+currentValue);}

        if (currentValue == null)
            return;
		
        List<CPMListener>  clones = new ArrayList<CPMListener>();
        clones.add(listener);
        
		// new value stuff
		Collection<Property> newValColl = new ArrayList<Property>();
		newValColl.add(currentValue);
		// old value stuff
		Collection<Property> oldValColl = new ArrayList<Property>();
		oldValColl.add(currentValue);
		PropertyChangeEvent theEvent = new PropertyChangeEvent(this,
				"unused", oldValColl, newValColl);
        
		ListenerNotifierThread lnt = new ListenerNotifierThread(theEvent,clones,fqr,propId);
		SwingUtilities.invokeLater(lnt);		
	}
	
    /**
     * Same catch-up as the fqr form, but across every packet in aliasToRegistryMap.
     */
    public void resumePropertyChangeListener(CPMListener listener) {
    	if (listener==null) return;
    	
		if (cpmInstrumenting) { testLogger.info("Resume: "+listener.getClass().getName()+" hash: "+listener.hashCode());}

        Lock aliasLock=aliasToRegistryMapLock.writeLock();
        try {
            aliasLock.lock();
           
                for (RegistryPacket rp:aliasToRegistryMap.values()) {
                	if (rp.isSuspended(listener)) {
                		// we're clear to eventually notify
                		rp.resume(listener);
                		if (rp.isListener(listener)) {
                			this.notifyThisListener(listener, rp.getCurrentValue(), rp.getFQR(), rp.getPropId());
                		}
                	}
                }
        }
        finally {
            aliasLock.unlock();
        }
    }
    
	/**
	 * Throws on a null alias. It returns null rather than an empty collection when the alias is
	 * unknown or the packet reports no active listeners.
	 */
	Collection<CPMListener> getActiveRegistrations(Long  alias) {
    	if (alias==null) {throw new IllegalArgumentException("NULL input is illegal.");}

    	Collection<CPMListener> activeListeners = null;
    	
        Lock aliasLock=aliasToRegistryMapLock.readLock();
        try {
        	aliasLock.lock();

            RegistryPacket rp = aliasToRegistryMap.get(alias);
        	if (rp==null) { return null; }
        	
        	activeListeners = rp.getActiveListeners();
       		if (activeListeners==null || activeListeners.size()==0) { return null; }
       		    	
        }
        finally {
            aliasLock.unlock();
        }
		
	    return activeListeners;
	}
	
    /**
     * Replaces a pair's temporary alias with the one the server assigned. For example, if (fqr,
     * 85) was registered as 99003, setAlias(fqr, 85, 1234) moves its packet from key 99003 to 1234
     * and sets the inner map's 85 entry to 1234. A packet already stored under 1234 is overwritten
     * by the put.
     */
    @Override
    public void setAlias(String fqr, int propID, long assocAlias) {
        RegistryPacket rp = null;

        
        if (cpmInstrumenting) { testLogger.info("setAlias:  item: "+fqr+"attr: "+propID+" alias: "+assocAlias);}

        Lock fqrLock=fqrToAliasMapLock.writeLock();
        Lock aliasLock=aliasToRegistryMapLock.writeLock();

        
        try {
            fqrLock.lock();
            aliasLock.lock();
            
            Map<Integer, Long> aMap = null;
            Long prevAlias = null;
            
            aMap = fqrToAliasMap.get(fqr);
            // An fqr or propId with no registration is only logged; the return inside try still
            // goes through the finally block, which releases both locks.
            if (aMap == null) {
            	logger.debug( "Unknown Object receiving alias (ignoring): " + fqr);
                return;
            }
            
            prevAlias = aMap.get(propID);
            if (prevAlias != null) {
                rp = aliasToRegistryMap.get(prevAlias);
                aliasToRegistryMap.remove(prevAlias);
                aMap.remove(Integer.valueOf(propID));
                aMap.put(Integer
                            .valueOf(propID), Long.valueOf(assocAlias));
                aliasToRegistryMap.put(Long.valueOf(assocAlias), rp);
            } else {
            	logger.debug( "Unknown Property receiving alias (ignoring): " + fqr+","+propID);
                return;
            }
        }
        finally {
            fqrLock.unlock();
            aliasLock.unlock();
        }
    }
    

    @Override
    public void valueUpdated(long alias, Property updatedProperty) {
        
        if (cpmInstrumenting) { testLogger.info("UpdateReceived: alias: "+Long.toString(alias));}

        if (updatedProperty == null) {
        	logger.error( "Received null property for value update.");
        	return;
        }
        
        Property readProperty = updatedProperty;
        
        // old value
        Property old = null;
        
        int attr = 0;
        String fqr = null; 
        List<CPMListener>  clones = null;
        Lock fqrLock=fqrToAliasMapLock.writeLock();
        // The fqr write lock is taken before the try and the alias lock inside it, keeping the
        // fqr-then-alias order. It is needed because the OBJECT_DELETED case changes
        // fqrToAliasMap.
        fqrLock.lock();
        
        Lock aliasLock=aliasToRegistryMapLock.writeLock();
        
        try {
        	aliasLock.lock();
        	       
	        RegistryPacket rp = aliasToRegistryMap
	                .get(Long.valueOf(alias));
	
	        // An alias with no packet means nobody subscribes any more, so the update is dropped
	        // without notifying anyone.
	        if (rp == null) {
	            // no value updates for this subscriber
	            return;
	        }
	        
	        attr = rp.getPropId();
	        fqr = rp.getFQR();
	       
	       // adjust propId , objRef in new value to match the reg entry        
	       readProperty.setId(Integer.valueOf(attr));
	       readProperty.setObjectReference(fqr);
    
	       Integer status = readProperty.getStatus();
	       // A status of zero or null skips the whole switch. A non-zero status either is logged
	       // and processing continues, or removes the pair, or triggers a fresh read.
	       if ((status != null) && (status.intValue() != 0)) {
	    	   int sint = status.intValue();
	    	   switch (sint) {
	    		   case StatusConstants.INVALID_ATTRIBUTE:
                   case StatusConstants.OBJECT_NOT_BOUND:
                   // These statuses, including the literal 5003, are only logged; the break lets
                   // the value still be stored and sent below.
                   case 5003: {
                       logger.debug("Problem with ValueUpdate: fqr="+fqr+"   propId="+Integer.toString(attr)+"   status=" + status.toString()+","+WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, status.intValue(), new FullyQualifiedReference[0]));
                       break;
                   }
                   case StatusConstants.OBJECT_DELETED: {
	    			   // The fqr write lock is already held, taken before the alias lock as
	    			   // elsewhere. The whole fqr entry is removed, so sibling attrs of that fqr
	    			   // lose their fqr-side mapping, but their packets stay in the alias map.
	    	            fqrToAliasMap.remove(fqr);
	    	            // drop all state for this alias
	    	            rp.clearListeners();
	    	            // The packet is removed from the alias map here, but after the break
	    	            // execution continues below with rp, which is no longer reachable through
	    	            // either map.
	    	            aliasToRegistryMap.remove(Long.valueOf(alias));
	             
	    	            fireDeregistration(fqr,attr);
	    	            break;
	    		   }
	    		   case StatusConstants.NOT_REFRESH_ATTRIBUTE:
                   case StatusConstants.INVALID_DATA_TYPE: {
                       // When the display data is still valid, the value is used as it is.
                       // Otherwise readValue queues a direct read, and the return skips storing
                       // and notifying; the read's result comes back into valueUpdated through
                       // UpdateThread.
                       if (updatedProperty.hasValidDisplayData()) {
                           break;
                       }
	    			   String loginfo = "Problem with ValueUpdate: fqr="+fqr+"   propId="+Integer.toString(attr)+"   status=" +status.toString()+","+WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, status.intValue(), new FullyQualifiedReference[0]);
	    			   logger.debug(loginfo);
	    			   // read the attr specifically
	    			   readValue(fqr, attr);
	    			   return;
	    		   }
	    		   default: {
	    			   logger.debug("Unexpected Problem with ValueUpdate: fqr="+fqr+"   propId="+Integer.toString(attr)+"   status=" +status.toString()+","+WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, status.intValue(), new FullyQualifiedReference[0]));
	    		   }
	    	   }
	    	   // a null current value is replaced with an empty string
	    	   if (updatedProperty.getData()!=null) {
	    		   // This empty-string substitution only runs for non-zero statuses; a zero-status
	    		   // update keeps a null current value.
	    		   Data data = updatedProperty.getData();
	    		   if ( data.getCurrentValue()==null) {
	    			   data.setString("");
	    		   }
	    	   }
	       }
	
	       old = rp.getCurrentValue();
	       // Debug aid only: logs the old and new data of each update while the flag is on.
	       if (FrameworkProperties.dataRefreshDeviceStateMenu) {  // testing
                String devLog = fqr+" : "+attr;
                if (old!=null) {
                    devLog+=" was: "+(old.getData());
                }
                if (updatedProperty.getData()!=null) {
                    devLog+=" :: is: "+(updatedProperty.getData().toString());
                }
                logger.debug(devLog);
            }
	       // Relies on Property.equals; an equal value leaves the packet unchanged and sends no
	       // event.
	       if (old!=null && old.equals(updatedProperty)) {
	    	   // unchanged value, nothing to notify
	    	   return;
	       }
	       
           // data type changed: store the new value and re-read the attr
           if (old!=null && updatedProperty.getData()!=null && old.getData()!=null && updatedProperty.getData().getDataTypeAsNumeric() != old.getData().getDataTypeAsNumeric() && updatedProperty.getData().getUniqueProp()==null) { 
               // The new value is stored but not sent when its data type differs from the stored
               // one and it has no UniqueProp. The re-read that follows brings back a value that
               // will then be compared and sent.
               rp.setCurrentValue(updatedProperty);
               rp.setLastKnownValue(updatedProperty);
               readValue(fqr, attr);
               return;
            }

           // carry the metadata of the old value over to the new one
           if (old!=null && updatedProperty.getData()!=null && updatedProperty.getData().getUniqueProp()==null) { 
                // Only when the new data has no UniqueProp of its own, the old value's metadata is
                // copied over, including id, object reference and status. A non-zero status on the
                // update is therefore replaced by the stored one.
                Property oldProp = old;
                UniqueProp uniqueProp = oldProp.getData()!=null ? oldProp.getData().getUniqueProp() : null;
                updatedProperty.getData().setUniqueProp(uniqueProp);
                updatedProperty.setZ(oldProp.getZ());
                updatedProperty.setC(oldProp.getC());
                updatedProperty.setF(oldProp.getF());
                updatedProperty.setN(oldProp.getN());
                updatedProperty.setId(oldProp.getId());
                updatedProperty.setLabel(oldProp.getLabel());
                updatedProperty.setName(oldProp.getName());
                updatedProperty.setPriority(oldProp.getPriority());
                updatedProperty.setObjectReference(oldProp.getObjectReference());
                updatedProperty.setReliability(oldProp.getReliability());
                updatedProperty.setW(oldProp.getW());
                updatedProperty.setStatus(oldProp.getStatus());
            }
	
	       // set new val
	       rp.setCurrentValue(updatedProperty);
	       rp.setLastKnownValue(updatedProperty); // restored when the device comes back online

	       // the active listeners at this moment
	       Collection<CPMListener> activeListeners = rp.getActiveListeners();
	       // Copies the active listeners while the lock is held, so later registration changes do
	       // not alter the list the event thread walks.
	       clones = new ArrayList<CPMListener>(activeListeners);
       }
	   finally {
	       // Released in reverse order of acquisition; everything after this runs with no lock
	       // held.
	       aliasLock.unlock();
	       fqrLock.unlock();
	   }  
	       
       // dispatch new value stuff
       
       // new value stuff
       Collection newValColl = new ArrayList();
       // Outside the locks the event is built with the alias as a decimal string for its property
       // name. The old collection holds null when this is the pair's first value.
       newValColl.add(readProperty);
       
       // old value stuff
       Collection oldValColl = new ArrayList();
       oldValColl.add(old);
       
       PropertyChangeEvent theEvent = new PropertyChangeEvent(this,Long.toString(alias),oldValColl,newValColl);
       
        // ListenerNotifierThread is a Runnable run by invokeLater on the Swing event thread, not a
        // separate thread, so listeners are always called on the event thread.
        ListenerNotifierThread lnt = new ListenerNotifierThread(theEvent,clones,fqr,attr);
            SwingUtilities.invokeLater(lnt);
        
    }

    /**
     * theTransport has no null check, so registering before setTransport throws a
     * NullPointerException from here.
     */
    private void fireRegistration(String fqr, int propId) {
        theTransport.register(fqr,propId);
    }
    
    private void fireDeregistration(String fqr, int propId) {
        theTransport.deregister(fqr,propId);
    }
    
    public void setTransport(ValueUpdateTransport transport_) {
        theTransport=transport_;
    }
    
    /**
     *
     * @param hostName
     */
	private void sendOnlineDeviceCachedValues(String hostName) {
	    RegistryPacket rp;
		Lock fqrLock=fqrToAliasMapLock.readLock();
		Lock aliasLock=aliasToRegistryMapLock.readLock();
	        
	    try {
		    fqrLock.lock();
		    aliasLock.lock();
		    
	        for (String fqr : fqrToAliasMap.keySet()) {
	            if (hostName.equals(WizardUtil.getHostNameOfDevice(fqr))) {
	                Map<Integer, Long> objAttrs = fqrToAliasMap.get(fqr);
	                if (objAttrs==null) continue;
	                for (Iterator<Integer> lIt = objAttrs.keySet().iterator();lIt.hasNext();) {
	                    int propId=lIt.next().intValue();
	                    Long alias = objAttrs.get(propId);
		                rp=aliasToRegistryMap.get(alias);
		                // set the current value to the last known value
		                rp.setCurrentValue(rp.getLastKnownValue());
		                Collection newValues = new ArrayList();
	                    newValues.add(rp.getCurrentValue());
	                    Collection oldValues = new ArrayList();
	                    oldValues.add(rp.getCurrentValue());
	                    PropertyChangeEvent theEvent = new PropertyChangeEvent(this,Long.toString(alias.longValue()),oldValues,newValues);
	                    SwingUtilities.invokeLater(new ListenerNotifierThread(theEvent,new ArrayList<CPMListener>(rp.getActiveListeners()),fqr,propId));
	                }
	            }
	        }
	    }
	    finally {
		    aliasLock.unlock();
	        fqrLock.unlock();
	    }
	 
	}
	
    /**
     *
     * @param hostName
     */
	private void sendOfflineDeviceFault(String hostName) {
	    RegistryPacket rp;
		Lock fqrLock=fqrToAliasMapLock.readLock();
	        
	    try {
		    fqrLock.lock();
		    
	        for (String fqr : fqrToAliasMap.keySet()) {
	            if (hostName.equals(WizardUtil.getHostNameOfDevice(fqr))) {
	                Map<Integer, Long> objAttrs = fqrToAliasMap.get(fqr);
	                if (objAttrs==null) continue;
	                for (Iterator<Integer> lIt = objAttrs.keySet().iterator();lIt.hasNext();) {
	                    int propId=lIt.next().intValue();
	                    Long alias = objAttrs.get(propId);
	                    Collection<CPMListener> activeListeners = new ArrayList<CPMListener>();
	                    Lock aliasLock=aliasToRegistryMapLock.readLock();
	                    try {
    	                    aliasLock.lock();
    
		                    rp=aliasToRegistryMap.get(alias);
		                    //set the current value to a clear [---]
		                    Data data = new Data();
		                    data.setString("");
		                    Property property = new Property(data,Integer.valueOf(rp.getPropId()),rp.getFQR());
		                    property.setObjectReference(rp.getFQR());
		                    property.setStatus(432);
		                    rp.setCurrentValue(property);
	
		                    activeListeners.addAll(rp.getActiveListeners());
		                    activeListeners.addAll(rp.getSuspendedListeners()); // suspended listeners get the fault too
	                    } finally {
	                        aliasLock.unlock();
	                       
	                    }
    	                    // A fresh Fault with the single detail entry 432 is built per attr and
    	                    // wrapped in a new SOAPFaultException per listener.
    	                    Fault fault=new Fault();
    		                Vector detail=new Vector(1);
    		                detail.add(new Integer(432));
    		                fault.setDetailEntries(detail);
    		                
    	                for (CPMListener l: activeListeners) {
    	                    SwingUtilities.invokeLater(new EDTRunnable(l,fqr,propId,new SOAPFaultException(fault)));
    	                }
		                
	                }
	            }
	        }
	    }
	    finally {
	        fqrLock.unlock();
	    }
	 
	}

	/**
     * This method receives updates on all devices, both offLIne and online (restart)
     * and notifies the listeners accordingly
     */
    @Override
public void updateDeviceStates(Collection<DeviceState> deviceStateColl) {
        
        
        Map<String,Boolean> tmpList=null;
        // The root device's reference is reduced to its host name, so it can be matched against
        // DeviceState.getHostName below.
        String sdHostName=FrameworkProperties.getRootDeviceReference();		
		sdHostName = WizardUtil.getHostNameOfDevice(sdHostName);
		tmpList=new HashMap<String, Boolean>();
				
		Lock fqrLock=fqrToAliasMapLock.writeLock();
        Lock aliasLock=aliasToRegistryMapLock.writeLock();

        try {
            fqrLock.lock();
            aliasLock.lock();		    
	    
		    // tmpList keeps the states from before this batch, so each incoming state can be
		    // compared with what was known when the batch arrived.
		    tmpList=new HashMap<String, Boolean>(localDeviceStateList);
		    
	        for (DeviceState deviceState : deviceStateColl) {
	        	String hostName = deviceState.getHostName();
	            if (localDeviceStateList.containsKey(hostName)) {
	            	localDeviceStateList.remove(hostName);
	            }
	            localDeviceStateList.put(hostName,deviceState.is_isOffline());
	        }
        }
        finally {
            fqrLock.unlock();
            aliasLock.unlock();
        }

	      // Transitions are detected outside the locks. Online to offline sends faults; offline to
	      // online, or any restart, resends cached values. A host absent from tmpList, meaning it
	      // was seen for the first time, triggers neither. For example, with tmpList {H:false}, an
	      // incoming offline state for H calls sendOfflineDeviceFault(H).
	      for (DeviceState deviceState : deviceStateColl) {
	          String hostName = deviceState.getHostName();
	          if (tmpList.size()!=0) {
	              for (String localHostName: tmpList.keySet()){
	                  if (hostName.equals(localHostName)){
	                      boolean deviceWasOffline=tmpList.get(localHostName);
	
		                  if (deviceState.is_isOffline() && !deviceWasOffline) { 
		                	  // the local deviceState.isOffline() says offLIne
		                      sendOfflineDeviceFault(hostName);
		                  }
		                  else if ((!deviceState.is_isOffline() && deviceWasOffline) || deviceState.is_isRestart()) {
		                	  // the local deviceState.isOffline() says online is OK
		                      sendOnlineDeviceCachedValues(hostName);
		                  }
	                  }
	               }
	          }  // end tmpList.size() != 0
	        
	        // For the root device, coming back online or restarting rebuilds the transport from
	        // scratch: deregisterAll, then one register per packet. It does this while holding
	        // only the alias write lock, the same lock object taken earlier in this method.
	        if (hostName.equals(sdHostName)) { 
	        	if ((sdWasOffline && !deviceState.is_isOffline()) || deviceState.is_isRestart()) {
	        		// this message received after SD goes offline
	        		sdWasOffline = false;
	        		
	        		// we need to build up the ValueUpdateTransport with the entries in the aliasRegistryMap
	        		try {
	                    aliasLock.lock();		    
	        			
	        		theTransport.deregisterAll();
	        		for (RegistryPacket rp: aliasToRegistryMap.values()) {
	        			theTransport.register(rp.getFQR(),rp.getPropId());
	        		}
	        		}
	                finally {
	                    aliasLock.unlock();		    
	                }
	        	}
	        	else if (deviceState.is_isOffline()) {
	        		// this message received upon offLIne
	        		sdWasOffline = true; 
	        	}
	        }
	       
	    } 
	}
	
	/**
	 * Force a read of all registered FQR/propId pairs for the input device
	 * @param objRef
	 */
	@Override
	public void forceImmediatePoll(String objRef) {
		
	    // Disabled unless allowPollImmediately is set. A null or unresolvable objRef throws
	    // IllegalArgumentException from getRegistrationsForDevice.
	    if (!FrameworkProperties.allowPollImmediately()) {
	        return; // not enabled;
	    }
	    

	    if (cpmInstrumenting) { testLogger.info("Force Poll Immediately for object: "+objRef); }
	    
	    
		Map<String,List<Integer>> registrations = getRegistrationsForDevice(objRef);
		
		if (registrations.size()==0) {
			return;
		}
			
		// The limit is compared with the number of distinct fqrs, not attrs, so a few objects with
		// many attrs each can still pass.
		if (registrations.size()>FrameworkProperties.immediatePollMaxSize) { // too long of a list (logic check)
			return;
		}
		
	    ArrayList<RpmRunnableData> readList=new ArrayList<RpmRunnableData>();
	           
		for (String fqr: registrations.keySet()) {
			for (Integer propId: registrations.get(fqr)) {
				// The alias check drops pairs deregistered between taking the registration
				// snapshot and building the read list.
				if (getAliasForFQR(fqr,propId)==null) {
					continue;
				}
				else {
					RpmRunnableData rrd=new RpmRunnableData();
				    rrd.fqr=fqr;
				    rrd.propId=propId.intValue();
				    readList.add(rrd);
				}
			}
		}
		
		if (readList.size()==0) {
		    return;
		}
		
	   readValues(readList);
	}
	
	@Override
	public void forceImmediatePoll(CPMListener listener) {
		// Reads only the listener's active registrations, and only when they all sit on one host
		// device.
		if (!FrameworkProperties.allowPollImmediately())
			return;
		
	    if (cpmInstrumenting) { testLogger.info("Force Poll Immediately."); }
		HashMap <String, ArrayList <RpmRunnableData> > collMap = new HashMap <String, ArrayList <RpmRunnableData> >();
		String targetDev = null;
        Map<String,List<Integer>> registrations = getActiveRegistrations(listener);
			
		// As with the objRef form, the size checked is the number of fqrs, not attrs.
		if (registrations.size()>FrameworkProperties.immediatePollMaxSize) { // too long of a list (logic check)
			return;
		}
        	    
        // pass over the active registrations for this listener, grouping them by host device.
        // we'll build up the collectionMap without regard to what a collection is, and only 
        // decide later if it's OK to do.
	    for (String fqr: registrations.keySet()) {
	    	// Entries are grouped by host device reference; fqrs for which WizardUtil returns null
	    	// all fall under the null key.
	    	targetDev = WizardUtil.getHostDeviceFullRef(fqr);
	    	ArrayList <RpmRunnableData> readList =  collMap.get(targetDev);
	    	if(readList == null) {
	    		readList = new ArrayList <RpmRunnableData>();
	    		collMap.put(targetDev,readList);
	    	}
        	    		
	        for (Integer propId: registrations.get(fqr)) {
        	
	           if (getAliasForFQR(fqr,propId)==null) {
	                continue;
	            }
	            else {
                    RpmRunnableData rrd=new RpmRunnableData();
                    rrd.fqr=fqr;
                    rrd.propId=propId.intValue();
                    readList.add(rrd);
	            }
	        }
	    }
	    
	    // More than one device reads nothing at all. With no registrations collMap is empty and
	    // the loop below does nothing.
	    if (collMap.size() > 1) {
	    	// do not handle multiple collections
	    	return;
	    }
	    
	    for(ArrayList <RpmRunnableData> rpmObjects:collMap.values()) {
	    	readValues(rpmObjects);
	    }
	}
	
	/**
	 * Appends each text to a fixed file below the user's home directory. The fair write lock keeps
	 * concurrent info calls from writing at the same time.
	 */
	private class CPMLogger {
	    private ReadWriteLock mylock;

	    CPMLogger() {
	        mylock = new ReentrantReadWriteLock(true);
	    }
	    
	    public void info(String text) {
	        Lock lock=mylock.writeLock();
	        try {
	            lock.lock();
	            LogUtility.toFile(text.getBytes(),System.getProperty("user.home")+"\\ExampleCorp.Suite\\cpmlog.txt");
	        }
	        finally {
	            lock.unlock();
	        }
	    }
	}
	
    /**
     * Delivers one fault to one listener when run on the event thread; used by
     * sendOfflineDeviceFault.
     */
    private class EDTRunnable implements Runnable {
        
        private CPMListener cpl;
        private String objectReference;
        private Integer propId;
        private SOAPFaultException sfe;

        public EDTRunnable(CPMListener cpl_, String objectReference_, Integer propId_, SOAPFaultException sfe_) {
            super();
            cpl=cpl_;
            objectReference=objectReference_;
            propId=propId_;
            sfe=sfe_;
        }

		@Override
		public void run() {
			cpl.handleFault(objectReference, propId, sfe);
		}
    }
    
    // feeds a value read by the RpmRunnable into valueUpdated
    private class UpdateThread extends Thread {
        private Property readValue;
        private String fqr;
        private int propId;
        
        /**
         * Daemon thread named "VUM UpdateThread". One is started per value read, so it does not
         * keep the JVM alive.
         */
        public UpdateThread(String fqr_, int propId_, Property readValue_) {
            super();
            readValue=readValue_;
            fqr=fqr_;
            propId=propId_;
            this.setName("VUM UpdateThread");
            this.setDaemon(true);
        }

        @Override
        public void run() {
            
            // The alias is looked up when the thread runs, not when the read was queued. A pair
            // deregistered in between is dropped, and one renamed by setAlias is delivered under
            // its new alias.
            Long alias=getAliasForFQR(fqr, propId);
            if (alias==null){
                return;
            }
            
            if (cpmInstrumenting) { testLogger.info("RPM update: alias: "+Long.toString(alias)); }
            ValueUpdateManagerImpl.this.valueUpdated(alias.longValue(), readValue);
        }
    }
	/**
	 * Reads the listed attrs in one request and feeds the results into valueUpdated.
	 */
	class RpmRunnable extends Thread {
		/**
		 * With the list constructor this is the caller's own list, so add appends into that list
		 * too.
		 */
		private ArrayList <RpmRunnableData> dataList=null;
		
		/**
		 * constructor for a single read
		 * @param fqr
		 * @param propId
		 */
		public RpmRunnable(String fqr, int propId) {
			this.setDaemon(true);
			this.setName("RpmRunnable");
			RpmRunnableData rrd=new RpmRunnableData();
			rrd.fqr=fqr;
			rrd.propId=propId;
			dataList=new ArrayList<RpmRunnableData>();
	        dataList.add(rrd);
		}
		
		/**
		 * constructor for array of data
		 * @param dataList_
		 */
		public RpmRunnable(ArrayList <RpmRunnableData> dataList_) {
			this.setDaemon(true);
			this.setName("RpmRunnable");
			dataList=dataList_;
		}

		/**
		 * Appends the data of another runnable to this one.
		 * @param runnable
		 */
		public void add(RpmRunnable runnable) {
			// Merges another runnable's pairs into this one, so a runner can combine reads into
			// one request.
			dataList.addAll(runnable.dataList);
		}

		/**
		 * Returns the device component of the first fqr in the dataList
		 * registered for this Runnable.  This is to help the SynchronizedRunner
		 * so that we can determine what device this rpm is read against.
		 * @return
		 */
		public String getDevice() {
			// Uses only the first entry, so a list spanning several devices reports the first
			// one's host name. It returns null for a missing or empty list or a missing fqr.
			if (dataList==null) return null;
			if (dataList.size()<=0) return null;
			
			RpmRunnableData data = dataList.get(0);
			if (data==null) return null;
			if (data.fqr == null) return null;
			
			return WizardUtil.getHostNameOfDevice(data.fqr);
		}
		
	    @Override
	    public void run() {
	        
	        // The first pair starts the request and the rest are appended, so a single
	        // readTheAttributes call covers the whole list. An error string skips every result.
	        ReadPropertiesDirectable rpm=(ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
	        
	        if (dataList.size()<=0) return;
	        
	        // initialize the read attrs
	        rpm.setSingleObjectAttr(dataList.get(0).fqr,
	                dataList.get(0).propId);
	        

	        for (int i=1;i<dataList.size();i++) {
	            rpm.addObjectAttr(
	                dataList.get(i).fqr,
	                dataList.get(i).propId
	                );
	        }
	        
	        // read all of the attrs
	        rpm.readTheAttributes();        
	        
	        if (rpm.getErrorString() != null) { 
	            logger.debug("Failed to read attrs - with error: "+rpm.getErrorString());
	            return;
	        }
	        
	        // Each result is found by the fqr's object index and the propId. A missing object or
	        // property is logged and skipped, and each result that is found starts its own
	        // UpdateThread, so those valueUpdated calls take turns on the locks.
	        for (int i=0;i<dataList.size();i++) {
	            
	            RpmRunnableData data=dataList.get(i);
	            
	            Integer index = rpm.getObjectIndex(data.fqr);	      
	            if (index==null) {
	                // should not happen
	                logger.debug("Lost object: "+data.fqr+" in rpm result.");
	                continue;
	            }
	            
	            Property readProperty = rpm.getReturnedProperty(
		                index.intValue(),
		                data.propId); 
		            
			        if (readProperty==null) {
			            logger.debug("Unable to read attr: "+data.propId+" of "+data.fqr);
			            continue;
			        }
			        else {
			              new UpdateThread(
			                      data.fqr,
			                      data.propId,
			                      readProperty).start();
			        }
	        }
	     

	    }
	}
	
	/**
	 * The RpmRunnableData class encapsulates information on the actual
	 * object references and property Ids for which the RpmRunnable will
	 * read attribute values.
	 */
	private class RpmRunnableData {
		public String fqr=null;
		/**
		 * -1 only until set; each place that builds one assigns both fqr and propId before it is
		 * used.
		 */
		public int propId=-1;
	}
	
    /**
     * One pair per request; used by valueUpdated when a status or data-type change calls for a
     * fresh read.
     */
    private void readValue(String fqr, int propId) {
		rpmRunner.add(new RpmRunnable(fqr,propId));
	}
	
	/**
	 * The list itself becomes the runnable's dataList rather than being copied.
	 */
	private void readValues(ArrayList <ValueUpdateManagerImpl.RpmRunnableData> dataList) {
		rpmRunner.add(new RpmRunnable(dataList));
	}
	
	
	// notifies a list of listeners of one change on the EDT
	private class ListenerNotifierThread implements Runnable {
	    /**
	     * The event, listener list, fqr and propId are fixed at construction. The offline check,
	     * however, happens only in run, against the device state current at that moment.
	     */
	    private PropertyChangeEvent theEvent=null;
	    private List <CPMListener>listeners=null;
	    private String fqr=null;
	    private int propId;
	    
	    
        public ListenerNotifierThread(PropertyChangeEvent event_, 
                List <CPMListener>listeners_, String fqr_, int propId_) {
            super();
            theEvent = event_;
            listeners = listeners_;
            fqr = fqr_;
            propId = propId_;
        }

	    @Override
	    public void run() {
	        Fault fault = null;
	        
	        /*  every listener 
	         *  will be called out with CPMListener.handleFault if the device is offline.
	         *  otherwise, the call is made through CPMListener.propertyChange
	          */
	        
	        if (localDeviceStateList.containsKey(WizardUtil.getHostNameOfDevice(fqr))
	        	&& localDeviceStateList.get(WizardUtil.getHostNameOfDevice(fqr))) {
	            fault = new Fault();
	            Vector detail = new Vector(1);
	            // When the host is offline, each listener gets handleFault with a fault whose
	            // detail is 432, built once and shared. The queued value is not delivered.
	            detail.add(new Integer(432));  // OFFLINE fault
	            fault.setDetailEntries(detail);
	        }
	        
	        Iterator<CPMListener> list=listeners.iterator();
	        while (list.hasNext()) {
	        	CPMListener listener=list.next();
	        	if (fault!=null) {
	    	        if (cpmInstrumenting) { testLogger.info("Notify Fault: "+listener.getClass().getName()+" hash: "+listener.hashCode()+" item: "+fqr+" attr: "+propId); }
	        		listener.handleFault(fqr,propId,new SOAPFaultException(fault));
	        	}
	        	else {
	    	        if (cpmInstrumenting) { testLogger.info("Notify Change:  item: "+fqr+" attr: "+propId);	}
	        		listener.propertyChange(theEvent);
	        	}
	        }
	        
	    }
	}
	
}
