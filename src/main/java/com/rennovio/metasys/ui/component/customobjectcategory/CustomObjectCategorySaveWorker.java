/*
 * Saves edited custom object category names and blocks until the save reply arrives. run builds
 * the edited dictionary, optionally runs MVE validation, sends audit messages, then starts the
 * save with itself as the reply listener and waits on lock. saveReply, called with the result,
 * records the status, clears the dictionary caches on success (0) and wakes run. A caller reads
 * getReplyStatus once run has returned.
 */
package com.rennovio.metasys.ui.component.customobjectcategory;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.userdictionary.UserDictionaryReplyListener;
import com.rennovio.framework.ui.component.userdictionary.UserDictionaryTransport;
import com.rennovio.framework.util.CustomDictionaryUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.AuditMessageFactory;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Saves modified custom object categories and waits for the reply.
 *
 */
public class CustomObjectCategorySaveWorker implements Runnable, UserDictionaryReplyListener {

    private FullyQualifiedReference siteDeviceReference;
    private CustomEnumDictionary originalDictionary;
    private Map<Integer, String> modifiedValues;
    /**
     * Stays 0 until set; -1 means MVE validation was canceled, otherwise it holds the status given
     * to saveReply.
     */
    private int replyStatus = 0;
    private final Object lock = new Object();
    /**
     * Guarded by lock; lets run tell a reply that came before it began waiting from one still
     * pending.
     */
    private boolean replyReceived = false;
    private Logger logger = LogManager.getLogger(CustomObjectCategorySaveWorker.class);

    /**
     * Constructor for CustomObjectCategorySaveWorker
     *
     * @param siteDeviceReference FullyQualifiedReference
     * @param originalDictionary CustomEnumDictionary
     * @param modifiedValues Map
     */
    public CustomObjectCategorySaveWorker(FullyQualifiedReference siteDeviceReference, CustomEnumDictionary originalDictionary, Map<Integer, String> modifiedValues) {
        this.siteDeviceReference = siteDeviceReference;
        this.originalDictionary = originalDictionary;
        this.modifiedValues = modifiedValues;
    }

    public void run() {
        CustomEnumDictionary modifiedDictionary = createModifiedDictionary(modifiedValues);
        MVEData mveData = null;

        /*
         * If MVE is enabled, perform site object validation.
         */
        if (FrameworkProperties.useMVE) {
            mveData = MVEUtil.performValidationOnSiteObject();
            if (mveData != null && mveData.wasCanceled()) {
                // Returns without auditing, saving or waiting, so the caller sees -1.
                replyStatus = -1;
                return;
            }
        }

        // A dictionary that is not user-defined gets a single categories-defined audit; a
        // user-defined one gets one modified audit per changed category.
        if (!originalDictionary.isUserDefined()) {
            AuditMessageFactory.sendCustomCategoriesDefinedAuditMessage(mveData);
        }
        else {
            /*
             * Send one audit message for each modified custom object category.
             */
            for (Map.Entry<Integer, String> entry : modifiedValues.entrySet()) {
                // create a Data object to hold the new value
                Data newData = new Data();
                newData.setString(entry.getValue());

                // create a Data object to hold the old value
                Data oldData = new Data();
                // The old value is read from the original dictionary under the same category key.
                oldData.setString(originalDictionary.get(entry.getKey()));

                AuditMessageFactory.sendCustomCategoryModifiedAuditMessage(mveData, entry.getKey(), oldData, newData);
            }
        }

        // In config service mode the save goes through the SCT path with the archive node and site
        // reference; otherwise the regular save carries the MVE data.
        if (MetasysProperties.serviceModeIsConfig()) {
            String configArchiveFileNode = FrameworkProperties.getConfigArchiveFileNode();
            String customerId = null;

            /*
             * In a cloud deployment the customer id is passed along with the save.
             */
            if(FrameworkProperties.isCloudDeployment()) {
                customerId = FrameworkProperties.customerId;
            }

            UserDictionaryTransport.instance().saveSCTUserDictionary(modifiedDictionary,
                                                                     configArchiveFileNode,
                                                                     customerId,
                                                                     siteDeviceReference,
                                                                     this);
        }
        else {
            UserDictionaryTransport.instance().saveUserDictionary(modifiedDictionary, mveData, this);
        }

        // wait for the notifyAll()
        synchronized (lock) {
            try {
                // Rechecking the flag in a loop means a reply already received never blocks, and a
                // wakeup without a reply waits again.
                while (!replyReceived) {
                    lock.wait();
                }
            }
            catch (InterruptedException e) {
                // On interruption run returns without a reply, leaving replyStatus at whatever it
                // last held.
                logger.debug("run()'s wait interrupted. " + e.getMessage());
            }
        }
    }

    /**
     * Method createModifiedDictionary
     *
     * @param modifiedValues Map
     */
    private CustomEnumDictionary createModifiedDictionary(Map<Integer, String> modifiedValues) {
        // Each modified value is put by its category key, so categories absent from modifiedValues
        // keep what the constructor put there.
        CustomEnumDictionary modifiedDictionary = new CustomEnumDictionary(originalDictionary);

        for (Integer customObjectCategory : modifiedValues.keySet()) {
            modifiedDictionary.put(customObjectCategory, modifiedValues.get(customObjectCategory));
        }

        return modifiedDictionary;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    /**
     * Method saveReply
     *
     * @param replyStatus int
     */
    public void saveReply(int replyStatus) {
        // The status is stored before the lock is taken; run only returns after replyReceived is
        // set under the lock.
        this.replyStatus = replyStatus;

        synchronized (lock) {
            // Caches are cleared only on status 0 so later lookups read the saved names.
            if (replyStatus == 0) {
                CustomDictionaryUtil.clearCache();
                DictionaryUtil.clearDictionaryCache();
            }

            replyReceived = true;
            // Wakes run's wait loop, which now sees replyReceived set and exits.
            lock.notifyAll();
        }
    }
}
