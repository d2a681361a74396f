/*
 * Turns a decoded update-resource request into a single-property write that runs off the caller's
 * thread, then reports the outcome through the receiver given at construction. requestModification
 * packs the new value into a Data object and submits a RequestModificationRunner to the shared
 * executor. The runner performs the remote write and hands back an error text, an empty text or a
 * cancel flag, together with the caller's tracker id. The receiver is therefore called on a pool
 * thread, not on the thread that made the request.
 */
package com.rennovio.framework.ui.component.xamlgraphic.modifyresource;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.xamlgraphic.mms.modifyresource.UpdateResourceRequest;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.rmi.RemoteException;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModifyResourceApp {
    private static final Logger logger = LogManager.getLogger(ModifyResourceApp.class);
    private final ExecutorService pool;
    private final IModifyResourceResponseReceiver responseReceiver;

    public ModifyResourceApp(IModifyResourceResponseReceiver responseReceiver, ExecutorService pool) {
        this.responseReceiver = responseReceiver;
        this.pool = pool;
    }

    /**
     * Make a modify resource request
     * the response from the request is returned via the response receiver on a background thread
     */
    public void requestModification(UpdateResourceRequest request, long trackerID) {
        // The value is set only through setDoubleVal, so every request is written as a double.
        Data dataValue = new Data();
        dataValue.setDoubleVal(request.getNewValue());
        // Returns at once; the tracker id travels with the runner so the later response can be
        // matched to its request.
        pool.submit(new RequestModificationRunner(request.getReference(), request.getAttribute(), dataValue, trackerID));
    }

    private class RequestModificationRunner implements Runnable {
        private final String fqr;
        private final long attributeID;
        private final Data dataValue;
        private final long trackerID;

        private RequestModificationRunner(String fqr, long attributeID, Data dataValue, long trackerID) {
            this.fqr = fqr;
            this.attributeID = attributeID;
            this.dataValue = dataValue;
            this.trackerID = trackerID;
        }

        @Override
        public void run() {
            try {
                String errorMessage = "";
                // A non-zero failed-property field marks a failure, and the failed-object text
                // becomes the message; otherwise the message stays empty, meaning no failure.
                WritePropertyMultipleResponseData data = ItemMonitoringAndCommandingWS.writePropertyMultiple(fqr, attributeID, dataValue, 717, 1);
                if (data.getFailedProperty() != 0) {
                    errorMessage = data.getFailedObject();
                }
                // Success and write failure both report with canceled false; only the text tells
                // them apart.
                responseReceiver.receiveModifyResourceResponse(errorMessage, false, trackerID);
            } catch (RemoteException e) {
                logger.error("Exception occured making request: " + e.getStackTrace());
                // A remote failure is reported with the exception's message as the text, also with
                // canceled false.
                responseReceiver.receiveModifyResourceResponse(e.getMessage(), false, trackerID);
            } catch (MVEValidationCanceledException e) {
                // The user canceled the edit
                responseReceiver.receiveModifyResourceResponse("", true, trackerID);
            }
        }
    }

}
