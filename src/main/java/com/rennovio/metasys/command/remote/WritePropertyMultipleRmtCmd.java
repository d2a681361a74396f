/*
 * Sends a write-property-multiple request through the MVE remote command machinery and returns the
 * parsed reply. Callers build the command with createDefaultCommand, fill it with setReference and
 * setViewData, then call writePropertyMultiple. That method runs execute, which dispatches the
 * request and stores the parsed reply in the response field, and then checks that field. A missing
 * reply becomes a RemoteException, and a reply with a non-zero status code becomes a
 * WritePropertyMultipleException carrying the failed object, property, index and note from the
 * reply.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

class WritePropertyMultipleRmtCmd extends MVERemoteCommand
{
    private static final long serialVersionUID = 31L;

    /**
     * Logger reference.
     */
    private static final Logger logger = LogManager
            .getLogger(WritePropertyMultipleRmtCmd.class);

    /**
     * The properties file where to find the default values for this command
     */
    private static final String PROPERTY_PATH = "writepropertymultiple.properties";

    /**
     * The properties object that contains properties for this command
     */
    private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(
            WritePropertyMultipleRmtCmd.class, PROPERTY_PATH);

    private static final String REFERENCE_KEY = "reference";

    private static final String WRITE_REQUEST_KEY = "writeRequest";

    /**
     * The only status code for which writePropertyMultiple returns the reply instead of throwing.
     */
    private static final int GO_STATUS_CODE = 0;

    /**
     * Set only by execute, and stays null when dispatch returns no element.
     */
    private WritePropertyMultipleResponseData response = null;

    /**
     * WritePropertyMultipleRmtCmd constructor.
     *
     * @param data MVE Data
     */
    private WritePropertyMultipleRmtCmd(MVEData data)
    {
        super(DEFAULT_PROPERTIES, data);
    }

    /**
     * Factory method used to create this command
     * @param data MVE Data
     * @return the newly created command
     */
    static WritePropertyMultipleRmtCmd createDefaultCommand(MVEData data){
        return new WritePropertyMultipleRmtCmd(data);
    }

    /**
     * A CommandExecutionException from execute is rethrown as a RemoteExecutionException that
     * carries getErrorMessage() and keeps the original as its cause.
     */
    WritePropertyMultipleResponseData writePropertyMultiple() throws RemoteException
    {
        try
        {
            execute();

            if (response == null)
            {
                throw new RemoteException(getErrorMessage());
            }

            if (response.getStatusCode() != GO_STATUS_CODE)
            {
                throw new WritePropertyMultipleException(
                    response.getStatusCode(),
                    response.getFailedObject(),
                    response.getFailedProperty(),
                    response.getFailedIndex(),
                    response.getNote());
            }

            return response;
        }
        catch (CommandExecutionException exc)
        {
            throw new RemoteExecutionException(getErrorMessage(), exc);
        }
    }

    void setReference(String reference)
    {
        // A null reference puts nothing under the reference key.
        if (reference == null) return;
        put(REFERENCE_KEY, reference);
    }

    void setViewData(Objects objects)
    {
        if (objects == null) return;
        // The objects are marshalled against a fixed namespace URI and stored under the
        // writeRequest key; null objects put nothing.
        put(WRITE_REQUEST_KEY, objects.marshalBusinessObject("http://buildings.example/MetasysIII/2002/3/Core"));
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Element node = dispatch();

        if (node == null)
        {
            logger.error("Command failed");
            // Returning here leaves response unset, so writePropertyMultiple reports the failure
            // with getErrorMessage instead of parsing a reply.
            return;
        }

        response = (WritePropertyMultipleResponseData) BusinessObjectFactory.createBusinessObject(WritePropertyMultipleResponseData.class, node);
    }
}
