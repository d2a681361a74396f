package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.rmi.RemoteException;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class deletes an object out of the network
 */

public class DeleteObjectRmtCmd extends MVERemoteCommand {
    /**
     * Deletes one object by sending both the object's reference and the reference of its parent
     * device or site.
     */
    private static final long serialVersionUID = 31L;

    private static final String PROPERTY_PATH
        = "DeleteObjectRmtCmd.properties";
    private static final Properties DEFAULT_PROPERTIES
        = createDefaultProperties(DeleteObjectRmtCmd.class, PROPERTY_PATH);
    private static final String REFERENCE_KEY = "reference";
    private static final String CHILD_REFERENCE_KEY = "childReference";

    private static final int GO_STATUS_CODE = 0;

    private Element response;
    
    private DeleteObjectRmtCmd(MVEData mveData) {
        super(DEFAULT_PROPERTIES, mveData);
    }

    public static DeleteObjectRmtCmd createDefaultCommand(MVEData mveData) {
        return new DeleteObjectRmtCmd(mveData);
    }
    
    /**
      * Adds the Reference to be used in executing the command
      * @param reference
      */
    public void setReference(String reference) {
        // When the reference is itself a host device, it has no parent device, so the site's full
        // reference is sent as the parent instead.
        String parentFullRef = WizardUtil.getHostDeviceFullRef(reference);
        
        if (parentFullRef.equals(reference)) {
            parentFullRef = WizardUtil.buildSiteFullRef(WizardUtil.getHostSiteIdentifier(reference));
        }
        
        // The parent is stored under REFERENCE_KEY and the object itself under
        // CHILD_REFERENCE_KEY.
        put(REFERENCE_KEY, parentFullRef);
        put(CHILD_REFERENCE_KEY, reference);
    }

    /**
     * Throws RemoteException if delete does not return status of "0"
     * @throws RemoteException
     */
    public void deleteObject() throws RemoteException {
        // Call setReference before this. A missing status produces a RemoteExecutionException, and
        // any status other than 0 produces a ServerException that carries the code.
        try {
            execute();
            Integer statusCode = parseStatusCode();
            if (statusCode == null)
                throw new RemoteExecutionException(this.getErrorMessage());
            if (statusCode.intValue() != GO_STATUS_CODE)
                throw new ServerException(statusCode);
        } catch (CommandExecutionException cee) {
            throw new RemoteExecutionException(this.getErrorMessage(), cee);
        }
    }

    /**
     * @see Command#execute() 
     */
    public void execute() throws CommandExecutionException {
        // This stores the raw response so that parseStatusCode can read it afterwards.
        response = dispatch();
    }

    /**
     * Parses the return status code out of the response Element
     * @return the status code of the response, or null if there is none
     */
    private Integer parseStatusCode() {
        // Returns null when there is no response, no first child, or no value in that child. Text
        // that is not a number throws NumberFormatException.
        if (response == null)
            return null;

        Node child = response.getFirstChild();
        if (child == null)
            return null;

        String value = child.getNodeValue();
        if (value == null)
            return null;
            
        return new Integer(value);
    }
}
