package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to read required attributes for trend items in a separate
 * thread so the UI thread does not block.
 */
public class ReadTrendValuesThread extends Thread {
	/**
	 * Logger
	 */
	private static Logger logger = LogManager.getLogger(ReadTrendValuesThread.class);

	/**
	 * interval of time to sleep between successive checks for reads to be complete
	 */
	private static final int SLEEP_INTERVAL = 500;

	/**
	 * total time to wait for the reads to complete before giving up
	 */
	private static final int MAX_WAIT_DELAY = 60000;

	/**
	 * Array of trend items to read values for
	 */
	private TrendItem[] allTrendItems = null;

	/**
	 * All reads that are needed to build these trend items
	 */
	private Map allReads = new HashMap();

	/**
	 * All reads responses for the trend items
	 */
	private Map allReadResponses = new HashMap();

	/**
	 * Parent frame for dialogs
	 */
	private Frame parent = null;

	/**
	 * Have all reads completed yet?
	 */
	private boolean allReadsComplete = false;

	/**
	 * Who to call back after all reads are complete
	 */
	private ReadTrendsListener theListener = null;

	/**
	 * Thread set for all read threads
	 */
	private Set<ReadThread> readThreadSet = new HashSet<ReadThread>();

	/**
	 * List of objects that failed to read
	 */
	private Vector<String> failedObjects = new Vector<String>();

	/**
	 * Creates a Read Trend Values Thread for the one specified trend item
	 * @param theTrendItem
	 * @param theListener
	 */
	public ReadTrendValuesThread(TrendItem theTrendItem, ReadTrendsListener theListener) {
		// The single-item form still goes through the array loop in run, so both constructors
		// share one code path.
		allTrendItems = new TrendItem[1];
		allTrendItems[0] = theTrendItem;
		this.theListener = theListener;

		this.setName("TrendReader: "+theTrendItem.getUniqueSpecifier());
		// Daemon status means a pending read never keeps the JVM alive on exit.
		this.setDaemon(true);
	}

	/**
	 * Creates a Read Trend Values Thread for the specified trends
	 * @param theTrendItems
	 */
	public ReadTrendValuesThread(TrendItem[] theTrendItems, ReadTrendsListener theListener) {
		allTrendItems = theTrendItems;
		this.theListener = theListener;

		this.setName("TrendReader");
		this.setDaemon(true);
	}

	/**
	 * Override the default run method to scan the trend items for objects which needed to be read, read them, and
	 * update the trend items with the returned values. The listener is notified on the event dispatch thread.
	 */
	public void run() {
		for (int i=0; i<allTrendItems.length;i++) {
			TrendItem myTrendItem = allTrendItems[i];
			// Null entries, non-trend items and historical items are skipped, so they issue no
			// reads and are left untouched.
			if (myTrendItem == null || !myTrendItem.isTrend() || myTrendItem.isHistorical()) {
				continue;
			}

			if (myTrendItem.getReference() == null) {
				logger.error("NULL Ref in TrendItem. Ignoring this TrendItem.");
				continue;
			}
			// Reads are grouped by host device, so items on the same device share one read
			// command.
			setupReadList(myTrendItem);
		}
		// Reads must be issued after every item has been scanned, because each host device gets
		// exactly one read thread for its combined command.
		issueAllReads();

		boolean threadsComplete = blockThread();

		// On timeout no returned values are applied, even from devices that did answer.
		if (threadsComplete) {
			updateTrendItemsWithReadValues();
		}

		// The listener is always called on the event dispatch thread, on success, timeout or when
		// nothing needed reading.
		SwingUtilities.invokeLater(new CompletionThread(theListener, threadsComplete));
	}

	/**
	 * Polls every 500 ms and gives up once more than 60000 ms have passed, so the longest wait is
	 * 60500 ms (121 sleeps). Returns false on timeout.
	 */
	private boolean blockThread() {
		//now wait.. with a max time.
		int waitTime = 0;
		while (!allReadsComplete) {
			try {
				// An interrupted sleep still counts toward the wait, so interruption cannot extend
				// the timeout.
				Thread.currentThread().sleep(SLEEP_INTERVAL);
			} catch (Exception e) {
				logger.error("Failed to sleep our wait thread.",e);
				//we just continue to the next go round of the loop..
			}
			waitTime += SLEEP_INTERVAL;
			if (waitTime > MAX_WAIT_DELAY) {
				logger.error("Reads are taking too long. Aborting.");
				// Read threads remove themselves from the set as they finish, so only reads still
				// running at timeout add their objects to the failed list.
				for (ReadThread thread : readThreadSet) {
					if (thread.isAlive()) {
						failedObjects.addAll(thread.getObjects());
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Determine which attributes need to be read to complete the fields for this TrendItem Add them to the reads to be
	 * done
	 * @param theTrendItem
	 */
	private void setupReadList(TrendItem theTrendItem) {
		// determine if we need to do read requests for this trend item
		String theObjectRef = theTrendItem.getReference().getData();
		String hostDeviceRef = WizardUtil.getHostDeviceFullRef(theObjectRef);

		// add attr refs as needed
		if (theTrendItem.getCategory() == null) {
			// Each attribute is requested only when the item lacks the matching value, so values
			// already set are never re-read.
			addToReadList(hostDeviceRef, theObjectRef, 908);
		}
		if (theTrendItem.getName() == null) {
			addToReadList(hostDeviceRef, theObjectRef, 2390);
		}
		if (theTrendItem.getParentName() == null) {
			// The parent name is read from the parent object, but the request still goes into the
			// host device's read command.
			String parentRef = WizardUtil.getParentFullRef(theObjectRef);
			addToReadList(hostDeviceRef, parentRef, 2390);
		}
		if (theTrendItem.getInputReference() == null) {
			addToReadList(hostDeviceRef, theObjectRef, 545);
		}
		if (theTrendItem.isRepositoryEnabled() == null) {
			addToReadList(hostDeviceRef, theObjectRef, 2549);
		}
		// Repository attributes are read from the host device itself, and only when neither the
		// ADS repository ref nor its default is known.
		if (theTrendItem.getADSRepositoryRef() == null
				&& theTrendItem.getDefaultADSRepositoryRef() == null) {
			addToReadList(hostDeviceRef, hostDeviceRef, 32558);
			addToReadList(hostDeviceRef, hostDeviceRef, 32574);
		}
	}

	/**
	 * Use the read results, if needed to update data in the TrendItem
	 * @param theTrendItem
	 * @param theReadResults
	 * @param theObjectIndex
	 */
	private void handleItemReadResults(TrendItem theTrendItem, ReadPropertiesDirectable theReadResults, Integer theObjectIndex) {
		// A null index means the object is not in this device's response, so nothing is applied.
		if (theObjectIndex == null) {
			return;
		}
		// handle category
		Property prop = theReadResults.getReturnedProperty(theObjectIndex, 908);
		if (prop != null && prop.getData() != null) {
			// The category is taken from the enum content of the returned value.
			theTrendItem.setCategory(new Integer(prop.getData().getEnum().getContent()));
		}
		// handle name
		prop = theReadResults.getReturnedProperty(theObjectIndex, 2390);
		if (prop != null) {
			theTrendItem.setName((StringDataType)DataTypeFactory.getDataType(prop.getData()));
		}
		// handle inputReference
		prop = theReadResults.getReturnedProperty(theObjectIndex, 545);
		if (prop != null) {
			theTrendItem.setInputReference((AttrRefDataType)DataTypeFactory.getDataType(prop.getData()));
		}
		// handle repository enabled
		prop = theReadResults.getReturnedProperty(theObjectIndex, 2549);
		if (prop != null) {
			theTrendItem.setRepositoryEnabled(prop.getData().getBooleanVal().getValue());
			Integer theClassIDAtIndex = theReadResults.getClassIdatIndex(theObjectIndex);
			// only set the class id if one was returned
			if (theClassIDAtIndex.intValue() != -1) {
				theTrendItem.setClassId(theClassIDAtIndex);
			}
		}
	}
	/**
	 * Read Results for the parent may need to come back and update the trend item
	 * @param theTrendItem
	 * @param theReadResults
	 * @param theObjectIndex
	 */
	private void handleParentItemReadResults(TrendItem theTrendItem, ReadPropertiesDirectable theReadResults,
			Integer theObjectIndex) {
		if (theObjectIndex == null) {
			return;
		}
		// handle name
		Property prop = theReadResults.getReturnedProperty(theObjectIndex, 2390);
		if (prop != null) {
			theTrendItem.setParentName(prop.getData().getString().getString());
		}
	}

	/**
	 * Update the trend item with the needed data for the host device if it has been read and returned.
	 * @param theTrendItem
	 * @param theReadResults
	 * @param theObjectIndex
	 */
	private void handleHostDeviceItemReadResults(TrendItem theTrendItem, ReadPropertiesDirectable theReadResults, Integer theObjectIndex) {
		if (theObjectIndex == null) {
			return;
		}
		//handle class Id
		Integer classId = theReadResults.getObjectAtIndex(theObjectIndex).getClassId();
		// The device class id is copied whenever present, whether or not it was requested.
		if(classId != null)
			theTrendItem.setDeviceClassId(classId);

		// handle endpoint for ads repository ref
		Property prop = theReadResults.getReturnedProperty(theObjectIndex, 32574);
		if (prop != null) {
			// Both endpoints are prefixed with the host site identifier taken from the item's own
			// reference.
			String endPointString = getEndPointString(prop, WizardUtil.getHostSiteIdentifier(theTrendItem.getReference().getData()));
			if (endPointString != null) {
				theTrendItem.setDefaultADSRepositoryRef(endPointString);
			}
		}
		prop = theReadResults.getReturnedProperty(theObjectIndex, 32558);
		if (prop != null) {
			String endPointString = getEndPointString(prop, WizardUtil.getHostSiteIdentifier(theTrendItem.getReference().getData()));
			if (endPointString != null) {
				theTrendItem.setADSRepositoryRef(endPointString);
			}
		}
	}

	private String getEndPointString(Property theProperty, String theHostSiteIdentifier) {
		if (theProperty == null) {
			return null;
		}
		if (theProperty.getData() == null) {
			return null;
		}
		if (theProperty.getData().getStruct() == null) {
			return null;
		}
		Collection theStructElementColl = theProperty.getData().getStruct().getStructElement();
		if (theStructElementColl == null) {
			return null;
		}
		// Only a two-element struct is accepted: a string element followed by an array element.
		if (theStructElementColl.size() != 2) {
			return null;
		}
		java.util.Iterator theStructElementIt = theStructElementColl.iterator();

		// check for string
		StructElement theElement = (StructElement)theStructElementIt.next();
		if (theElement != null && theElement.getString() != null) {
			String theString = theElement.getString().getString();
			if (theString != null) {
				// A non-empty string takes priority over the address array, giving "site:text".
				if (theString.length() > 0) {
					return theHostSiteIdentifier+":"+theString;
				}
			}
		}
		// check for array
		theElement = (StructElement)theStructElementIt.next();
		if (theElement != null && theElement.getArray() != null && theElement.getArray().getUnsignedByte() != null) {
			IntegerPointer[] theArray = theElement.getArray().getUnsignedByte();
			if (theArray.length == 4 && theArray[0].getValue() != null && theArray[0].getValue().byteValue() != 0) {
				String ipEndPointString = theHostSiteIdentifier + ":";
				ipEndPointString += theArray[0].getValue().toString() + ".";
				ipEndPointString += theArray[1].getValue().toString() + ".";
				ipEndPointString += theArray[2].getValue().toString() + ".";
				ipEndPointString += theArray[3].getValue().toString();
				return ipEndPointString;
			}
		}
		return null;
	}
	/**
	 * update the trend item with the returned values.
	 */
	private void updateTrendItemsWithReadValues() {
		if (allTrendItems == null) {
			return;
		}
		if (allTrendItems.length == 0) {
			return;
		}
		for (int index = 0; index < allTrendItems.length; index++) {
			TrendItem theTrendItem = allTrendItems[index];
			if(null == theTrendItem || theTrendItem.getReference() == null){
				continue;
			}
			String theObjectRef = theTrendItem.getReference().getData();
			String theParentRef = WizardUtil.getParentFullRef(theObjectRef);
			String hostDeviceRef = WizardUtil.getHostDeviceFullRef(theObjectRef);
			// Responses are keyed by host device, so an item whose device response never arrived
			// is skipped.
			ReadPropertiesDirectable theItemReadResults = (ReadPropertiesDirectable)allReadResponses.get(hostDeviceRef);
			if (theItemReadResults == null) {
				continue;
			}
			Integer theObjectIndex = theItemReadResults.getObjectIndex(theObjectRef);
			handleItemReadResults(theTrendItem, theItemReadResults, theObjectIndex);
			// The item, its parent and its host device are all looked up in the same device
			// response, because that is where all three were requested.
			theObjectIndex = theItemReadResults.getObjectIndex(theParentRef);
			handleParentItemReadResults(theTrendItem, theItemReadResults, theObjectIndex);
			theObjectIndex = theItemReadResults.getObjectIndex(hostDeviceRef);
			handleHostDeviceItemReadResults(theTrendItem, theItemReadResults, theObjectIndex);
		}
	}

	/**
	 * Add the given attr spec to the set of objects to read.
	 * @param hostDeviceRef
	 * @param theObjectSpec
	 * @param theAttrNum
	 */
	private void addToReadList(String hostDeviceRef, String theObjectSpec, int theAttrNum) {
		ReadPropertiesDirectable theReadCmd = (ReadPropertiesDirectable)allReads.get(hostDeviceRef);
		// The first attribute for a device creates the command with setSingleObjectAttr. Later
		// ones are appended with addObjectAttr.
		if (theReadCmd == null) {
			theReadCmd = (ReadPropertiesDirectable)(MetasysComponentFactory.instance().createReadPropertiesDirectable());
			theReadCmd.setSingleObjectAttr(theObjectSpec, theAttrNum);
			allReads.put(hostDeviceRef, theReadCmd);
		} else {
			theReadCmd.addObjectAttr(theObjectSpec, theAttrNum);
		}
	}

	/**
	 * Issue all the reads to complete the trend items
	 */
	private void issueAllReads() {
		// With nothing to read, completion is marked right away, so blockThread returns true
		// without sleeping.
		if (allReads.size() == 0) {
			// we are done, there is nothing to read
			allReadsComplete = true;
			return;
		}

		// make calls to execute the Read Attr Cmds.
		Iterator theIt = allReads.keySet().iterator();
		while (theIt.hasNext()) {
			String hostDeviceRef = (String)theIt.next();
			ReadPropertiesDirectable theReadCmd = (ReadPropertiesDirectable)allReads.get(hostDeviceRef);
			ReadThread readThread = new ReadThread(hostDeviceRef, theReadCmd);
			logger.debug("Adding thread to set with ID="+readThread.getId());
			readThreadSet.add(readThread);
			// Each thread is added to the set before it starts, so it can remove itself only after
			// it is already there.
			readThread.start();
		}
	}

	/**
	 * Callback from all the other read threads when they are complete.
	 */
	private synchronized void handleReadResponse(String hostDeviceRef, ReadPropertiesDirectable theReadCmd) {
		// This runs on each read thread. The read is counted as done whether or not it reported an
		// error.
		allReadResponses.put(hostDeviceRef, theReadCmd);
		if (theReadCmd.getErrorString() != null) {
		}

		// if all reads completed, mark us as done.
		if (allReadResponses.size() == allReads.size()) {
			allReadsComplete = true;
		}
	}

	/**
	 * Get the objects that failed to read
	 * @return
	 */
	public Vector<String> getFailedObjects() {
		return failedObjects;
	}

	/**
	 * Private Thread class to do the actual read
	 */
	private class ReadThread extends Thread {
		private ReadPropertiesDirectable theReadCmd = null;
		private String hostDeviceRef = null;
		public ReadThread (String hostDeviceRef, ReadPropertiesDirectable theReadCmd) {
			this.setName("Read TrendItem Props Thread: "+hostDeviceRef);
			this.setDaemon(true);
			this.theReadCmd = theReadCmd;
			this.hostDeviceRef = hostDeviceRef;
		}

		public void run() {
			theReadCmd.readTheAttributes();
			// Removing itself from the set after the response is handled means a thread still in
			// the set at timeout is treated as unfinished.
			handleReadResponse(hostDeviceRef, theReadCmd);
			readThreadSet.remove(this);
		}

		/**
		 * Get the objects that are still reading
		 * @return
		 */
		public ArrayList<String> getObjects() {
			ArrayList<String> objectList = new ArrayList<String>();
			// Returns the names of every object in this thread's read command, used to list
			// failures after a timeout.
			for (ReadPropertiesInputs input : (Vector<ReadPropertiesInputs>) theReadCmd.getObjects().getObjects()) {
				objectList.add(input.getName());
			}
			return objectList;
		}
	}

	/**
	 * Private Runnable that notifies the listener.
	 */
	private class CompletionThread implements Runnable {

		private ReadTrendsListener myListener = null;
		private boolean wasSuccessful = false;

		public CompletionThread(ReadTrendsListener theListener, boolean wasSuccessful) {
			myListener = theListener;
			this.wasSuccessful = wasSuccessful;
		}

		/**
		 * Runs the listener on the EDT
		 */
		public void run() {
			if (!wasSuccessful) {
				logger.error("There was an issue with ReadTrendValuesThread, one or more threads failed to respond.");
			}
			// The listener gets the same failed-object list this thread keeps, not a copy.
			myListener.allReadsComplete(wasSuccessful, getFailedObjects());
		}
	}
}
