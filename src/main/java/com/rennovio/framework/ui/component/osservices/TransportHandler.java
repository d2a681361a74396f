package com.rennovio.framework.ui.component.osservices;

/**
 * The interface that will facilitate something like saving the select data<br>
 * This interface is needed to facilitate a transport of data to another location or medium
 */
public interface TransportHandler {
     /**
     * Transports the given data.
     * @param transData Data transported
     */
    public boolean transportData(Object transData);


    /**
     * decode the data and return the decoded data in the format rendered by OS  <br>
     * @param osData data rendered by OS. Example: File
     */
     public abstract Object  decodeData(Object osData);
}
