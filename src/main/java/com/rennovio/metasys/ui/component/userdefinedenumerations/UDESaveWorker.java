package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.userdictionary.UserDictionaryReplyListener;
import com.rennovio.framework.ui.component.userdictionary.UserDictionaryTransport;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the save on a worker thread and blocks it until the transport calls saveReply.
 */
public class UDESaveWorker implements Runnable, UserDictionaryReplyListener {

	/** A lock object to act as a mutex*/
	private final Object lock = new Object();
	/** Set under the lock once the transport has delivered the save reply **/
	private boolean replyReceived = false;
	/** Progress reply status**/
	private int replyStatus = 0;
	/** Logger **/
	private Logger logger = LogManager.getLogger( UDESaveWorker.class );

	private CustomEnumDictionary modifiedDictionary;
	/**The reference to site **/
	private FullyQualifiedReference siteDeviceReference = new FullyQualifiedReference();

	public UDESaveWorker(CustomEnumDictionary modifiedEnum, FullyQualifiedReference siteDeviceReference){
		modifiedDictionary = modifiedEnum;
		this.siteDeviceReference = siteDeviceReference;
	}

	@Override
	public void run() {
		MVEData mveData = null;

		if(FrameworkProperties.useMVE == true) {
			mveData = MVEUtil.performValidationOnSiteObject();
			if(mveData != null && mveData.wasCanceled() == true) {
				// A status of -1 means the validation was canceled; nothing is removed or saved.
				replyStatus = -1;
				return;
			}
		}

		// An existing dictionary is removed before it is saved again; 0xFFFF marks a new set.
		if (modifiedDictionary.getDictionaryId() != 0xFFFF){ //test if this is an existing or new dictionary
			DictionaryUtil.removeDictionary(modifiedDictionary.getDictionaryId(), modifiedDictionary.getSiteReference());
		}
		if (MetasysProperties.serviceModeIsConfig()){
			String archiveNode = FrameworkProperties.getConfigArchiveFileNode();
			String site = null;
			if(FrameworkProperties.isCloudDeployment()) {
			    site=FrameworkProperties.customerId;
			}
			UserDictionaryTransport.instance().saveSCTUserDictionary(modifiedDictionary, archiveNode, site, siteDeviceReference, this);
		}else{
			UserDictionaryTransport.instance().saveUserDictionary(modifiedDictionary,mveData, this);
		}
		/** wait for the save reply */
		synchronized (lock){
			try{
				// The flag covers a reply that notifies before the wait begins.
				while (!replyReceived){
					lock.wait();
				}
			}catch (InterruptedException anIE){
				logger.debug("run()'s wait interrupted. " + anIE.getMessage());
			}
		}
	}

	/**
	 * return the status of the last call
	 */
	public int getReplyStatus(){
		return replyStatus;
	}

	/**
	 * Used as a call back from the transport class to indicate the completion status of the save request.
	 * @param aReplyStatus
	 */
	public void saveReply(int aReplyStatus){
		// Written outside the lock; readers of getReplyStatus see it after the worker thread has
		// finished.
		replyStatus = aReplyStatus;
		synchronized (lock){
			if(aReplyStatus == 0){
				// The cache is cleared only on success, status 0, so later lookups reload saved
				// dictionaries.
				DictionaryUtil.clearDictionaryCache();
			}
			replyReceived = true;
			lock.notifyAll(); //wake up the thread thats sleeping
		}
	}

}
