package com.rennovio.metasys.command.remote;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.command.CreateObjectFromElementRmtCmd;
import com.rennovio.metasys.command.CreateObjectRmtCmd;
import com.rennovio.metasys.command.DeleteObjectRmtCmd;
import com.rennovio.metasys.command.DeleteObjectsRmtCmd;
import com.rennovio.metasys.command.PromoteAndDeleteRmtCmd;
import com.rennovio.metasys.command.deletion.DeleteState;
import com.rennovio.metasys.command.deletion.DeleteStatus;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Static entry points that create and delete items through remote commands, with optional MVE
 * validation first.
 */
public class ItemCreationWS {

    private static final Logger logger = LogManager
            .getLogger(ItemCreationWS.class);

    /**
     * Do not allow an instance of this class.
     */
    private ItemCreationWS() {
    }

    /**
     * WebService method to create an Object given an Object View
     *
     * @param reference - the reference of the parent
     * @param objectView - objectView
     * @return <code>CreateItemResult</code> object
     * @throws MVEValidationCanceledException (runtime exception)
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            com.rennovio.domain.getview.Object objectView)
            throws MVEValidationCanceledException, CommandExecutionException {

        ArrayList objectList = new ArrayList();
        objectList.add(objectView);
        // Single-object create with validation always enabled.
        return createItem(reference, objectList, new Boolean(true));
    }

    /**
     * WebService method to create an Object given an Object View
     *
     * @param reference - the reference of the parent
     * @param objectView - objectView
     * @param performValidation - should validation be called up front
     * @return <code>CreateItemResult</code> object
     * @throws MVEValidationCanceledException (runtime exception)
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            com.rennovio.domain.getview.Object objectView, Boolean performValidation)
            throws MVEValidationCanceledException, CommandExecutionException {

        ArrayList objectList = new ArrayList();
        objectList.add(objectView);
        return createItem(reference, objectList, performValidation);
    }

    /**
     * WebService method to create an Object(s) given a collection of Object
     * Views
     *
     * @param reference - the reference of the parent
     * @param objectViews - a collection of objectView (type: <code>com.rennovio.domain.getview.Object</code>)
     * @return <code>CreateItemResult</code> object
     * @throws MVEValidationCanceledException (runtime exception)
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            Collection objectViews) throws MVEValidationCanceledException,
            CommandExecutionException {
        // Collection create with validation always enabled.
        return createItem(reference, objectViews, new Boolean(true));
    }

    /**
     * WebService method to create an Object given an Object View
     *
     * @param reference - the reference of the parent
     * @param objectView - objectView
     * @param mveData - mveData to be used to save during Command Creation
     * @return <code>CreateItemResult</code> object
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            com.rennovio.domain.getview.Object objectView, MVEData mveData)
            throws CommandExecutionException {

        Properties properties = null;
        // These overloads take MVEData from the caller and do no validation of their own.
        properties = getCommandProperties("/com/rennovio/metasys/command/createobjectrmtcmd.properties");

        CreateObjectRmtCmd rmCmd = new CreateObjectRmtCmd(properties, mveData);
        rmCmd.addCreateObject(objectView);
        rmCmd.setReference(reference);
        rmCmd.processCommand();
        return rmCmd.getResult();
    }

    /**
     * WebService method to create an Object(s) given a collection of Object Views
     *
     * @param reference - the reference of the parent
     * @param objectViews - a collection of objectView (type: <code>com.rennovio.domain.getview.Object</code>)
     * @param performValidation - should validation be called up front
     * @return <code>CreateItemResult</code> object
     * @throws MVEValidationCanceledException (runtime exception)
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            Collection objectViews, Boolean performValidation)
            throws MVEValidationCanceledException, CommandExecutionException {
        MVEData mveData = null;

        // performValidation is unboxed, so passing null throws NullPointerException.
        if (performValidation.booleanValue()) {
            // When validation is skipped mveData stays null and the command is built without it.
            mveData = validate(reference);
        }

        Properties properties = null;
        properties = getCommandProperties("/com/rennovio/metasys/command/createobjectrmtcmd.properties");

        CreateObjectRmtCmd rmCmd = new CreateObjectRmtCmd(properties, mveData);
        // Every element must be a com.rennovio.domain.getview.Object, or the cast throws
        // ClassCastException.
        Iterator it = objectViews.iterator();

        while (it.hasNext()) {
            rmCmd.addCreateObject((com.rennovio.domain.getview.Object) it.next());
        }

        rmCmd.setReference(reference);
        rmCmd.processCommand();
        return rmCmd.getResult();
    }

    /**
     * WebService method to create Object(s) given a collection of Object Views
     *
     * @param reference - the parent reference
     * @param objectViews - a collection of objectView (type: <code>com.rennovio.domain.getview.Object</code>)
     * @param mveData - MVEData to be saved during Command Execution.
     * @return <code>CreateItemResult</code> object
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            Collection objectViews, MVEData mveData)
            throws CommandExecutionException {
        Properties properties = null;
        properties = getCommandProperties("/com/rennovio/metasys/command/createobjectrmtcmd.properties");

        CreateObjectRmtCmd rmCmd = new CreateObjectRmtCmd(properties, mveData);

        Iterator it = objectViews.iterator();

        while (it.hasNext()) {
            rmCmd.addCreateObject((com.rennovio.domain.getview.Object) it.next());
        }

        rmCmd.setReference(reference);
        rmCmd.processCommand();
        return rmCmd.getResult();
    }

    /**
     * WebService method to create an Object(s) from an XML Element Description:
     * Remote Command sends a ObjectList Element to MNS and MNS creates the
     * Object to to DB
     *
     * @param reference - the reference of the parent
     * @param objListElement - the root ObjectList Element (DOM format) that
     * includes the element-format view of the object to be created
     * @param mveData - mveData to be used to save during Command Creation
     * @return <code>CreateItemResult</code> object
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            Element objListElement, MVEData mveData)
            throws CommandExecutionException {

        Properties properties = null;
        properties = getCommandProperties("/com/rennovio/metasys/command/createobjectrmtcmd.properties");

        CreateObjectFromElementRmtCmd rmCmd = new CreateObjectFromElementRmtCmd(
                properties, mveData);
        rmCmd.setObjectListElement(objListElement);
        rmCmd.setReference(reference);
        rmCmd.processCommand();
        return rmCmd.getResult();
    }

    /**
     * WebService method to create an Object(s) from an XML Element Description:
     * Remote Command sends a ObjectList Element to MNS and MNS creates the
     * Object
     *
     * @param reference - the reference of the parent
     * @param objListElement - the root ObjectList Element (DOM format) that
     * includes the element-format view of the object to be created
     * @return <code>CreateItemResult</code> object
     * @throws MVEValidationCanceledException (runtime exception)
     * @throws CommandExecutionException - During command execution
     */
    public static CreateItemResult createItem(String reference,
            Element objListElement) throws MVEValidationCanceledException,
            CommandExecutionException {
        // Validation runs before the command is built; a cancelled validation throws and nothing
        // is created.
        return createItem(reference, objListElement, validate(reference));
    }

    /**
     * WebService method to Delete an Object in MNS given a Reference.
     *
     * @param reference - the name or reference of the device to be deleted
     * @throws RemoteException - During command execution
     */
    public static void deleteItem(String reference) throws RemoteException,
            MVEValidationCanceledException {
        // Validation comes first; a cancelled validation throws before anything is deleted.
        deleteItem(reference, validate(reference));
    }

    /**
     * WebService method to Delete an Object in MNS given a Reference.
     *
     * @param reference - the name or reference of the device to be deleted
     * @param mveData - MVEData to be used for created Populator Information
     * @throws RemoteException - During command execution
     */
    public static void deleteItem(String reference, MVEData mveData)
            throws RemoteException {
        DeleteObjectRmtCmd rmCmd = DeleteObjectRmtCmd.createDefaultCommand(mveData);
        rmCmd.setReference(reference);
        rmCmd.deleteObject();
    }

    /**
     * WebService method to optimize Deleting an Object(s) in MNS given collection of Reference.
     *
     * @param listOfReferences - A list of references to be deleted
     * @return <code>DeleteState</code> array. Populates an aggregated result for multiple deletions.
     * @throws RemoteException - During command execution
     */
    public static DeleteState[] deleteItems(List<String> listOfReferences)
            throws RemoteException, MVEValidationCanceledException {
        MVEData data = null;

        // Every reference is validated and any cancellation throws at once, but only the MVEData
        // from the last reference is passed on.
        for (String nextRef: listOfReferences) {
            data = validate(nextRef);
        }

        // With an empty list no validation runs and the MVEData passed on is null.
        return deleteItems(listOfReferences, data);
    }

    /**
     * WebService method to optimize Deleting an Object(s) in MNS given collection of Reference.
     *
     * @param listOfReferences - A list of references to be deleted
     * @param mveData - MVEData to be used for created Populator Information
     * @return <code>DeleteState</code> array. Populates an aggregated result for multiple deletions.
     * @throws RemoteException - During command execution
     */
    public static DeleteState[] deleteItems(List<String> listOfReferences,
            MVEData mveData) throws RemoteException {
        DeleteObjectsRmtCmd rmCmd = DeleteObjectsRmtCmd.createDefaultCommand(mveData);

        return rmCmd.deleteObjects(listOfReferences);
    }

    /**
     * WebService method to Delete a Site Director Object and re-populate the appropriate children
     *
     * @param reference - the name or reference of the device to be deleted
     * @return <code>DeleteState</code> object describing the result of the deletion.
     */
    public static DeleteState deleteAndPromoteSiteDirector(String reference) {
        // Returned unchanged as UNDELETED if any step below fails.
        DeleteState deleteState = new DeleteState(reference,
                DeleteStatus.UNDELETED);

        try {
            // Obtain the properties; the file is resolved relative to
            // the PromoteAndDeleteRmtCmd class.
            Properties props = new Properties();
            // The name has no leading slash, so it is resolved in PromoteAndDeleteRmtCmd's
            // package.
            props.load(PromoteAndDeleteRmtCmd.class.getResourceAsStream(
                    "PromoteAndDeleteRmtCmd.properties"));

            // Invoke the remote command to delete the site director and promote it's children.
            // Build the command.
            PromoteAndDeleteRmtCmd rmCmd = new PromoteAndDeleteRmtCmd(props);

            // Set the site director reference.
            rmCmd.setSiteDirector(reference);

            // Execute the remote command.
            rmCmd.processCommand();
            deleteState = rmCmd.getResult();
            
        } catch (Exception ex) {
            logger.debug("Error: " + ex);
            // Failures are only logged; callers see them only as the UNDELETED default state.
            logger.error(ex);
        }

        return deleteState;
    }

    /**
     * Creates the Properties from the given property file
     *
     * @param fileName - the filename
     * @return properties - the Properties object representing the command
     * description (template) for this method
     * @throws CommandExecutionException - Command Execution Exception
     */
    private static Properties getCommandProperties(String fileName)
            throws CommandExecutionException {
        final String COMMANDS_RESOURCE = "command";

        Properties properties = new Properties();
        InputStream propStream = null;

        try {
            // An absolute path is resolved from the classpath root, so the class used to look it
            // up does not change which file is found.
            propStream = ItemMonitoringAndCommandingWS.class.getResourceAsStream(fileName);
            properties.load(propStream);
        } catch (Exception e) {

            Object[] msgParams = {
                COMMANDS_RESOURCE,
                ItemMonitoringAndCommandingWS.class.getName()
            };
            String msg = LangStringResources.getString(
                    "exception.propertyfile");
            String msgFormatted = MessageFormat.format(msg, msgParams);
            // Any load failure, including a missing file, becomes a CommandExecutionException with
            // a localized message; the cause is not attached.
            throw new CommandExecutionException(msgFormatted);
        } finally {
            // The stream is closed in every case; a close failure is only logged and does not hide
            // the loaded properties.
            if (propStream != null) {
                try {
                    propStream.close();
                } catch (IOException e) {
                    logger.error("Can not load properties", e);
                }
            }
        }

        return properties;
    }

    /**
     * Validate the reference
     * 
     * @param targetReference - The target reference to validate.
     * @throws MVEValidationCanceledException
     * @return MVEData the MVEData of the validation call.
     */
    private static MVEData validate(String targetReference) throws MVEValidationCanceledException {
        MVEData data = null;
        // Can return null when no validation is required, and that null is passed on as-is.
        data = MVEUtil.performValidationIfRequired(targetReference);

        // A cancelled validation is turned into an exception so that callers stop before running
        // the command.
        if ((data != null) && data.wasCanceled()) {
            throw new MVEValidationCanceledException();
        }

        return data;
    }
    
}
