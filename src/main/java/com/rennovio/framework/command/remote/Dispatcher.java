package com.rennovio.framework.command.remote;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * This interface allows the framework to specify minimum functionality
 * in a Dispatcher object.
 */
public interface Dispatcher {
    /**
     * This String represents the key used to store and access the Dispatchers
     * connection/communication to the Engine.
     */
    public static final String connectionPropertiesKey = "defaultConnectionProperties";

    /**
     * Dispatches the given command to the remote server.
     *
     * @param command a <code>RemoteCommand</code> to dispatch to the remote server
     * @return Either the server created Element representing the result
     * of the command or null if the command could only return a simple result.
     */
    public Element dispatch(AbstractRemoteCommand command) throws CommandExecutionException;

    /**
     * Dispatches the given command to the remote server.
     *
     * @param command a <code>RemoteCommand</code> to dispatch to the remote server
     * @param signature Authorizing Signature to dispatch the MVE under
     * @param remarks Necessary Remarks for the specified MVE
     * @return Either the server created Element representing the result
     * of the command or null if the command could only return a simple result.
     */
    public Element dispatch(AbstractRemoteCommand command, Signature signature,
                            Annotation remarks) throws CommandExecutionException;

    /**
     * Closes the dispatcher and if the Dispatcher was retrieved from a pool,
     * returns it to the pool.
     */
    public void close();

    /**
     * Provides a way to set headers on server dispatches
     * @param headers Map containing headers to set
     */
    public void setSOAPHeaders(Hashtable<String, Object> headers);

    /**
     * Provides a way to choose the default namespace on Server Dispatches
     * 
     * @param useDefault Boolean specifying whether or not to use the default namespace
     */
    public void setUseDefaultNamespace(boolean useDefault);

}
