package com.rennovio.framework.ui.component.xamlgraphic.modifyresource;

/**
 * Interface for receiving modify resource response messages
 */
public interface IModifyResourceResponseReceiver {

    /**
     * Receive a modify resource response message
     *
     * @param message a message containing the result of a modify resource request
     * @param canceled whether the user canceled the edit
     * @param trackerId tracking id of the originating request
     */
    void receiveModifyResourceResponse(String message, boolean canceled, long trackerId);
}
