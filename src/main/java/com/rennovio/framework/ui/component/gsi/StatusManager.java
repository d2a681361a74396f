package com.rennovio.framework.ui.component.gsi;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdate;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerObjectUpdate;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdate;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StatusManager
{ 
	private NonNormalStatusManager nonNormalStatusManager = new NonNormalStatusManager();

	/**
	 * The time of the latest update.
	 */
	static Long lastUpdate = System.nanoTime();

	private boolean isCommFailure;

	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Per-host node index: supervisory device reference (from WizardUtil.getHostDeviceFullRef) to
	 * a map of full reference to tree node. Cleared by cleanMaps and cleanUp.
	 */
	private Map <String, Map <String, Node>> map = new HashMap <String, Map <String, Node>>(1000);

	/**
	 * The top of the event space.
	 */
	private Node site;

	/**
	 * Collection of listeners currently interested in events from <b>any
	 * device</b> in the current location; used when
	 * {@link #updateSummarized(Collection, String) updating summarized global
	 * status} or after device state changes.
	 */
	private Collection <GSIListener> listenerList;

	/**
	 * Subset of {@link #listenerList} with interest in receiving summary global
	 * status updates.
	 */
	private Collection <GSIListener> summarizedListenerList;

	private DetailedDeviceRegistrar registrar;

	/**
	 * Create the global status manager
	 */
	public StatusManager(DetailedDeviceRegistrar registrar)
	{
		this.registrar = registrar;
		listenerList = Collections.synchronizedSet(new HashSet <GSIListener> ());
		summarizedListenerList = Collections.synchronizedSet(new HashSet <GSIListener> ());
	}

	public boolean getIsCommFailure(){
		return isCommFailure;
	}
	public void setIsCommFailure(boolean isDown) {
		isCommFailure = isDown;
	}

	/**
	 * clear the maps of NonNormalStatues and map of Global Status of all Tree Nodes
	 */
	public void cleanMaps()
	{
		map.clear();
		site = null;
		nonNormalStatusManager.cleanUp();
	}	
	/**
	 * Destroy all event tracking and remove all registered listeners.
	 */
	public void cleanUp(){
		if(site != null){
			site.destroy();
			site = null;
		}
		destroyMap(map);
		map.clear();
		nonNormalStatusManager.cleanUp();
		listenerList.clear();
		summarizedListenerList.clear();
	}

	private Node createNode(String hostRef, String reference)
	{
		// A reference with no parent maps to the single site root, created on first use. Missing
		// ancestors are created recursively, so the host's inner map must already exist before
		// this call.
		String parentRef = parent(reference);
		if (parentRef == null)
		{
			if (site == null)
			{
				site = new Node(null, null);
			}
			return site;
		}
		Map <String, Node> map = this.map.get(hostRef);
		Node parent = map.get(parentRef);
		if (parent == null)
		{
			parent = createNode(hostRef, parentRef);
		}
		// Only the node whose reference equals the host reference, ignoring case, becomes a
		// SupervisoryDeviceNode. Descendants look up to it for offline and authentication state.
		Node newNode = (hostRef != null && hostRef.equalsIgnoreCase(reference)) ?
			new SupervisoryDeviceNode(parent, null) : new Node(parent, null);
		map.put(reference, newNode);
		return newNode;
	}

	/**
	 * Deregister event listener.
	 * 
	 * @param listener
	 *            event listener.
	 */
	public void deregisterListener(GSIListener listener)
	{
		listenerList.remove(listener);
		summarizedListenerList.remove(listener);
	}

	private void destroyMap(Map <String, Map <String, Node>> map)
	{
		if(!map.isEmpty())
		{
			for (Map.Entry <String, Map <String, Node>> entry : map.entrySet())
				entry.getValue().clear();
		}
	}

	private Node getNode(String reference)
	{
		String hostRef = WizardUtil.getHostDeviceFullRef(reference);
		Map <String, Node> map = getNodes(hostRef);
		Node node = map.get(reference);
		if (node == null)
		{
			node = createNode(hostRef, reference);
		}
		return node;
	}

	private Map <String, Node> getNodes(String hostRef)
	{
		Map <String, Node> map = this.map.get(hostRef);
		if (map == null)
		{
			map = new HashMap <String, Node> ();
			this.map.put(hostRef, map);
		}
		return map;
	}

	/**
	 * Notify all listeners with the specified references.
	 * 
	 * @param references
	 *            collection of references belonging to listeners which should
	 *            be notified.
	 */
	public void notifyListeners(Collection <String> references)
	{
		synchronized (listenerList)
		{
			for (GSIListener l : listenerList)
			{
				// A listener is notified only when at least one of its registered devices appears
				// in the references.
				boolean doLeave = Collections.disjoint(registrar.getAssociatedDevices(l), references);
				if (!doLeave)
				{
					l.statusChangeOccurred();
				}
			}
		}
	}
	
	public void notifyAllListeners(){
		synchronized(listenerList){
			for(GSIListener l : listenerList){
				l.statusChangeOccurred();
			}
		}
	}

	/**
	 * Notify all listeners interested in summary GSI updates.
	 */
	public void notifySummarizedListeners()
	{
		synchronized (listenerList)
		{
			for (GSIListener l : listenerList)
			{
				if (summarizedListenerList.contains(l))
				{
					l.statusChangeOccurred();
				}
			}
		}
	}

	/**
	 * Splits at the last '/', then at a later '.', and falls back to ':' when there is no slash or
	 * it is the final character. For example "S:H/A.B" gives "S:H/A", then "S:H", then "S", then
	 * null.
	 */
	private String parent(String reference)
	{
		int length = reference.length();
		int slash = reference.lastIndexOf('/');
		int period = reference.lastIndexOf('.');
		int colon = reference.lastIndexOf(':');
		if ((slash < 0 || slash == (length - 1)))
		{
			if (colon < 0)
			{
				return null;
			}
			return reference.substring(0, colon);
		}
		if (period > slash)
		{
			return reference.substring(0, period);
		}
		return reference.substring(0, slash);
	}

	/**
	 * Register event listener.
	 * 
	 * @param listener
	 *            event listener.
	 */
	public void registerListener(GSIListener listener, boolean summarized){
		listenerList.add(listener);
		if (summarized)
		{
			summarizedListenerList.add(listener);
		}
	}

	/**
	 * retrieve the global status for a given reference;
	 * 
	 * @param reference
	 *            reference.
	 * @param induced
	 *            {@code true} for induced status.
	 * @param summarized
	 *            {@code true} for summarized status.
	 * @return the {@link GlobalStatus} for this reference.
	 */
	public GlobalStatus status(String reference, boolean induced, boolean summarized)
	{
		// getNode may insert nodes, so lookups run under the write lock on every thread.
		lock.writeLock().lock();
		try
		{
			return getNode(reference).status(induced, summarized);
		}
		finally
		{
			lock.writeLock().unlock();
		}
	}

	/**
	 * Update arbitrary map entries.
	 * 
	 * @param hostRef
	 *            managed host reference.
	 * @param statusChanges
	 *            arbitrary map entries to be updated.
	 */
	private void update(String hostRef, Map <String, GlobalStatus> statusChanges){
		// getNodes may insert a new host map, so this runs under the write lock.
		lock.writeLock().lock();
		try {
			Map <String, Node> nodes = getNodes(hostRef);
			for (Map.Entry <String, GlobalStatus> statusChange : statusChanges.entrySet()){
				String reference = statusChange.getKey();
				Node node = nodes.get(reference);
				if (node == null){
					node = createNode(hostRef, reference);
				}
				node.setStatus(statusChange.getValue());
			}
			lastUpdate = System.nanoTime();
		}
		finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Update detailed GSIs and notify the listeners associated with the updated devices.
	 * @param deviceUpdates
	 * @param referencePrefix
	 */
	public void updateDetailed(Collection<GSIServerDetailedUpdate> deviceUpdates, String referencePrefix)
	{
		// With no prefix the site name is used as the prefix as-is, and no ':' is appended.
		if (referencePrefix == null){
			referencePrefix = FrameworkProperties.getSiteName();
		}
		else{
			referencePrefix += ":";
		}

		Collection <String> references = new ArrayList <String> (deviceUpdates.size());
		for (GSIServerDetailedUpdate update : deviceUpdates){
			references.add(update.getDeviceInfo().getDeviceHostName());
			String deviceRef = referencePrefix + update.getDeviceInfo().getDeviceHostName();
			Map <String, GlobalStatus> statusChanges = new HashMap <String, GlobalStatus> ();
			for (GSIServerObjectUpdate object : update.getObjectUpdates()){
				statusChanges.put(object.getObjectFQR(), GlobalStatus.getStatus((int) object.getAlarmState()));
			}
			// Only entries that nonNormalStatusManager reports as changed are kept, so an update
			// with no changes is skipped.
			statusChanges = nonNormalStatusManager.determineStatusChanges(update.getDeviceInfo().getDeviceHostName(), statusChanges);
			if (!statusChanges.isEmpty()){
				update(deviceRef, statusChanges);
			}
			// Runs once per device. The references list grows as it goes, so earlier devices'
			// listeners are notified again on each pass.
			notifyListeners(references);
		}
	}

	public void updateDevice(Collection<DeviceState> deviceUpdates, boolean logInStatusIsOffline, String referencePrefix)
	{
		Map <String, GlobalStatus> statusChanges = new HashMap<String, GlobalStatus>();
		for (DeviceState device : deviceUpdates)
		{
			boolean isSiteDirector = device.isSiteDirector(); 
			GlobalStatus updateStatus = GlobalStatus.NORMAL;
			//Site is concatenated to the HostName.
			String deviceRef = referencePrefix + ":" + device.getHostName();
			//First update device offline status if the device is offline
			boolean handleDeviceUpdate = !(isSiteDirector && (!isSiteDirector || !logInStatusIsOffline));
			if (device.is_isOffline() && handleDeviceUpdate)
			{
				updateStatus = device.is_mmsAuthenticated()? GlobalStatus.OFFLINE : GlobalStatus.MMS_AUTHENTICATION_FAULT;
			}
			
			//Make sure that NonNormalStatus manager is updated for any changes with respect to device offline 
			if(handleDeviceUpdate && nonNormalStatusManager.determineDeviceStatusChanged(deviceRef, updateStatus)){
				statusChanges.put(deviceRef, updateStatus);
			}
		}
		lock.writeLock().lock();
		try
		{
			for (Map.Entry<String, GlobalStatus> statusChange : statusChanges.entrySet())
			{
				// The cast assumes the key equals its host reference, so getNode creates or
				// returns a SupervisoryDeviceNode. Any other key throws ClassCastException.
				SupervisoryDeviceNode node = (SupervisoryDeviceNode) getNode(statusChange.getKey());
				// A status other than OFFLINE marks the node online, and one other than
				// MMS_AUTHENTICATION_FAULT marks it authenticated. So NORMAL clears both flags.
				node.setOnline(statusChange.getValue() != GlobalStatus.OFFLINE);
				node.setMMSAuthentication(statusChange.getValue() != GlobalStatus.MMS_AUTHENTICATION_FAULT);	
			}
			lastUpdate = System.nanoTime();
		}
		finally
		{
			lock.writeLock().unlock();
		}
		notifyAllListeners();
	}
	/**
	 * Update summarized GSIs.
	 * 
	 * @param deviceSummaries
	 *            summary updates by device.
	 * @param referencePrefix
	 *            prefix with which to convert updated device references to
	 *            fully-qualified references.
	 * @see #notifySummarizedListeners()
	 */
	public void updateSummarized(Collection <GSIServerSummarizedUpdate> deviceSummaries, String referencePrefix)
	{
		if (referencePrefix == null)
		{
			referencePrefix = FrameworkProperties.getSiteName();
		}
		else
		{
			referencePrefix += ":";
		}
		lock.writeLock().lock();
		try
		{
			for (GSIServerSummarizedUpdate deviceUpdate : deviceSummaries)
			{
				// The long high state is narrowed to int before lookup, so values beyond int range
				// wrap.
				getNode(referencePrefix + deviceUpdate.getDeviceInfo().getDeviceHostName()).
				setSummarizedStatus(GlobalStatus.getStatus(new Long(deviceUpdate.getHighStateForSummarizedDisplay()).intValue()));
			}
			lastUpdate = System.nanoTime();
		}
		finally
		{
			lock.writeLock().unlock();
		}
		notifySummarizedListeners();
	}

	private class Node
	{
		GlobalStatus status;

		Node parent;

		Set <Node> children;

		Long lastInduction;

		GlobalStatus inducedStatus;

		GlobalStatus summarizedStatus = GlobalStatus.NORMAL;

		Node(Node parent, GlobalStatus status)
		{
			this.status = (status == null)? GlobalStatus.NORMAL: status;
			if (parent != null)
			{
				this.parent = parent;
				if (parent.children == null)
				{
					parent.children = new HashSet <Node> ();
				}
				parent.children.add(this);
			}
		}

		void setSummarizedStatus(GlobalStatus status)
		{
			summarizedStatus = status;
		}

		GlobalStatus checkAlarm()
		{
			GlobalStatus status = status(false, false);
			// Keeps the highest child induced status below OFFLINE, and stops as soon as the
			// result is UNRELIABLE.
			if (status != GlobalStatus.UNRELIABLE && children != null)
			{
				for (Node child : children)
				{
					GlobalStatus temp = child.status(true, false);

					if (status.compareTo(temp) < 0 && temp.compareTo(GlobalStatus.OFFLINE) < 0)
					{
						status = temp;
					}
					if (status == GlobalStatus.UNRELIABLE)
					{
						return status;
					}
				}
			}
			return status;
		}

		/**
		 * Checks if MMS / Device Level Authentication fails from the specified
		 * node's perspective.
		 * 
		 * @return {@code false} if the device level authentication fails. 
		 */
		boolean checkIsMMSAuthenticationFail()
		{
			if (this instanceof SupervisoryDeviceNode)
			{
				return ((SupervisoryDeviceNode) this).isMMSAuthenticationfailedWithSD();
			}
			Node node = parent;
			while (node != null)
			{
				if (node instanceof SupervisoryDeviceNode)
				{
					return ((SupervisoryDeviceNode) node).isMMSAuthenticationfailedWithSD();
				}
				node = node.parent;
			}
			return true;
		}

		/**
		 * Check if the specified node is off-line according from relevant
		 * perspectives.
		 * 
		 * @return {@code true} if the specified node is off-line according from
		 *         relevant perspectives.
		 */
		boolean checkOffline()
		{
			if (this instanceof SupervisoryDeviceNode)
			{
				return ((SupervisoryDeviceNode) this).isOffline();
			}
			/*
			 * If our status is OFFLINE, then we must be a subscribable object
			 * (or a controller).
			 */
			if (status == GlobalStatus.OFFLINE)
			{
				return true;
			}

			// Walks up the tree: the nearest supervisory ancestor decides, and an OFFLINE ancestor
			// status above it counts as offline.
			Node node = parent;
			while (node != null)
			{
				if (node instanceof SupervisoryDeviceNode)
				{
					return ((SupervisoryDeviceNode) node).isOffline();
				}
				if (node.status(false, false) == GlobalStatus.OFFLINE)
				{
					return true;
				}
				node = node.parent;
			}
			return false;
		}

		/**
		 * destroy this tree node.
		 */
		void destroy()
		{
			if (children != null)
			{
				for (final Iterator <Node> iter = children.iterator(); iter.hasNext();)
				{
					final Node child = iter.next();
					child.destroy();
					iter.remove();
				}
				children = null;
			}
			parent = null;
			this.status = null;
		}

		GlobalStatus getInducedStatus()
		{
			if (inducedStatus == null)
			{
				induceStatus();
			}
			else
			{
				if (lastInduction != lastUpdate)
				{
					induceStatus();
				}
			}
			return inducedStatus;
		}

		GlobalStatus getSummarizedStatus()
		{
			return summarizedStatus;
		}

		void induceStatus()
		{
			lastInduction = lastUpdate;
			inducedStatus = checkAlarm();
		}

		void setStatus(GlobalStatus status)
		{
			this.status = status;
		}

		/**
		 * Precedence: comm failure, then authentication fault, then offline, then summarized, then
		 * induced or own status.
		 */
		GlobalStatus status(boolean induced, boolean summarized)
		{
			if (isCommFailure)
			{
				return GlobalStatus.SOAP_FAULT;
			}
			
			if(!checkIsMMSAuthenticationFail())
			{
			  return GlobalStatus.MMS_AUTHENTICATION_FAULT;
			}

			if (checkOffline())
			{
				return GlobalStatus.OFFLINE;
			}
			if (summarized)
			{
				return getSummarizedStatus();
			}
			return induced? getInducedStatus(): status;
		}
	}

	private class SupervisoryDeviceNode extends Node
	{
		boolean online = true;
		
		boolean mmsAuthentication = true;

		SupervisoryDeviceNode(Node parent, GlobalStatus status)
		{
			super(parent, status);
		}

		void setOnline(boolean online)
		{
			this.online = online;
		}

		void setMMSAuthentication(boolean authentication)
		{
			this.mmsAuthentication = authentication;
		}
		boolean isMMSAuthenticationfailedWithSD()
		{
			return mmsAuthentication;
		}

		boolean isOffline()
		{
			return !this.online;
		}
	}
}
