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
 * This class is responsible for coordinating the delete of a user defined enumeration dictionary.
 * It sends the delete request and waits until the reply status comes back.
 *
 */
public class UDEDeleteWorker  implements Runnable, UserDictionaryReplyListener {
	/**
	 * run() waits on this monitor until saveReply notifies it with the server status.
	 */
	private final Object lock = new Object();

	private int replyStatus = 0;
	private boolean replied = false;
	private Logger logger = LogManager.getLogger(UDEDeleteWorker.class);

	private CustomEnumDictionary  modifiedDictionary;
	private FullyQualifiedReference siteDeviceReference = new FullyQualifiedReference();


	public UDEDeleteWorker(CustomEnumDictionary newDictionary, FullyQualifiedReference siteReference){
		modifiedDictionary = newDictionary;
		siteDeviceReference = siteReference;
	}

	@Override
	public void run() {
		//perform an MVE check if necessary before deleting the enum dictionary
    	MVEData mveData = null;
    	if (FrameworkProperties.useMVE) {
    		mveData = MVEUtil.performValidationOnSiteObject();
    		if(mveData != null && mveData.wasCanceled()) {
    			// -1 marks a cancelled validation, and no delete request is sent.
    			replyStatus = -1;
    			return; //if MVE cancel button is clicked; stop here
    		}
    	}

    	// remove from local DDI
    	DictionaryUtil.removeDictionary(modifiedDictionary.getDictionaryId(), modifiedDictionary.getSiteReference());

    	//send the delete request
    	if(MetasysProperties.serviceModeIsConfig()){
    		String fileNodeName = 
    				FrameworkProperties.getConfigArchiveFileNode();

    		String customNumber = null;
    		// The customer id is passed only for cloud deployments; otherwise null is sent.
    		if(FrameworkProperties.isCloudDeployment()) {
    			customNumber = FrameworkProperties.customerId;
    		}
    		
    		UserDictionaryTransport.instance().deleteSCTUserDictionary(modifiedDictionary, fileNodeName, customNumber, siteDeviceReference, this);
    	} 
    	else {
    		UserDictionaryTransport.instance().deleteUserDictionary(modifiedDictionary, mveData, this);
    	}            
		
		//wait for the reply status to come back
    	synchronized(lock) {
    		try {
    			// If saveReply has already delivered the status before this point, no wait
    			// takes place.
    			while (!replied) {
    				lock.wait();
    			}
    		} catch (InterruptedException e) {
    			// After an interrupt, replyStatus keeps whatever value it has, which starts at 0,
    			// meaning success.
    			logger.debug("run()'s wait interrupted. " + e.getMessage());
    		}
    	}		
	}

	public int getReplyStatus(){
		return replyStatus;
	}

	@Override
	public void saveReply(int status) {
		// The status is stored before notifying, so a waiting run() reads the final value once it
		// wakes.
		replyStatus = status;
		// status 0 means success, anything else is an error code
		synchronized(lock) {
			// The dictionary cache is cleared only when the server reports success.
			if(status == 0) DictionaryUtil.clearDictionaryCache();

			replied = true;
			lock.notifyAll();
		}
	}

}
