/*
 * Deletes several objects with one remote request and reports which ones succeeded. deleteObjects
 * stores the references as a String array and runs execute, which keeps the dispatched response
 * element. parseResponse then reads one status per child of the response's result node. Each child
 * with status 0 becomes a DELETED DeleteState. The first non-zero status aborts the whole parse
 * with a ServerException, so the caller gets either every state or an exception.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.command.deletion.DeleteState;
import com.rennovio.metasys.command.deletion.DeleteStatus;
import com.rennovio.metasys.command.remote.ServerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class deletes objects out of the network
 */

public class DeleteObjectsRmtCmd extends MVERemoteCommand {
    private static final long serialVersionUID = 31L;

    private static final String PROPERTY_PATH
        = "DeleteObjectsRmtCmd.properties";
    private static final Properties DEFAULT_PROPERTIES
        = createDefaultProperties(DeleteObjectsRmtCmd.class, PROPERTY_PATH);
    private static final String REFERENCES_KEY = "references";

    /**
     * Status value that marks a successful delete; any other value is treated as failure.
     */
    private static final int GO_STATUS_CODE = 0;

    /**
     * Set by execute and read by parseResponse, so parseResponse depends on execute having run
     * first on this instance.
     */
    private Element response;
    
    private DeleteObjectsRmtCmd(MVEData mveData) {
        super(DEFAULT_PROPERTIES, mveData);
    }

    public static DeleteObjectsRmtCmd createDefaultCommand(MVEData mveData) {
        return new DeleteObjectsRmtCmd(mveData);
    }

    /**
     * Throws RemoteException if deletes fail
     * @param references
     * @throws RemoteException
     * @return an array of DeleteStates parsed from the response
     */
    public DeleteState[] deleteObjects(List<String> references) throws
        RemoteException {
        try {
            // The list is converted to an array before dispatch and is not kept; a null list
            // throws NullPointerException here.
            put(REFERENCES_KEY, references.toArray(new String[references.size()]));
            execute();
            List<DeleteState> deletions = parseResponse();
            // The array keeps the order of the children under the result node.
            return deletions.toArray(new DeleteState[deletions.size()]);
        } catch (CommandExecutionException cee) {
            throw new RemoteExecutionException(this.getErrorMessage(), cee);
        }
    }

    /**
     * @see Command#execute() 
     */
    public void execute() throws CommandExecutionException {
        response = dispatch();
    }

    /**
     * Parses the results of the response and returns list of deleted
     * references
     * @return the references which deleted OK
     * @throws RemoteExecutionException if response == null
     * @throws ServerException if it encounters a non zero status code parsed
     * out of response
     */
    private List<DeleteState> parseResponse()
        throws RemoteExecutionException, ServerException {
        List<DeleteState> deleted = new ArrayList<DeleteState>();

        // A missing response, or a first child not named result, is reported with the command's
        // error message.
        if (response == null)
            throw new RemoteExecutionException(this.getErrorMessage());

        Node root = response.getFirstChild();
        if (root == null || !"result".equals(root.getNodeName()))
            throw new RemoteExecutionException(this.getErrorMessage());

        // Walks every child of result; each child is expected to carry value and reference
        // attributes.
        for (Node node = root.getFirstChild(); node != null;
            node = node.getNextSibling()) {
            // UNDELETED is only a starting value; every state that reaches the list is DELETED.
            DeleteStatus status = DeleteStatus.UNDELETED;
            NamedNodeMap attributes = node.getAttributes();
            
            // The value attribute must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException.
            Integer sc = Integer.parseInt(attributes.getNamedItem("value").
                getNodeValue());
            String reference = attributes.getNamedItem("reference").
                getNodeValue();
            
            // Example: children with values 0, 0, 5 return no list at all. Two DELETED entries are
            // built, then ServerException(5) is thrown and those entries are dropped.
            if (sc.intValue() != GO_STATUS_CODE) {
                throw new ServerException(sc);
            } else {
                status = DeleteStatus.DELETED;
                deleted.add(new DeleteState(reference, status));
            }
        }
        
        return deleted;
    }
}
