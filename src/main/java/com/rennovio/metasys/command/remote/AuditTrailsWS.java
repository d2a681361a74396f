package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.audit.CancelAuditMessageList;
import com.rennovio.domain.sharedrep.AnnotationCollection;
import com.rennovio.domain.sharedrep.AnnotationList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.metasys.MetasysProperties;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Business layer object representing access to audit trails.
 */
public class AuditTrailsWS
{
    private static final Logger logger = LogManager.getLogger(AuditTrailsWS.class);

    /**
     * Constructor.
     */
    private AuditTrailsWS()
    {
        // hide default constructor
    }

    /**
     * Send audit message to the database for storage. The audit is only sent if the system is in
     * online mode.
     *
     * @param auditMessage message to be stored
     * @param mveData data required for signing
     */
    static void sendAuditMessage(AuditMessage auditMessage, MVEData mveData)
    {
        // Audits are dropped silently when not in online mode; nothing is queued for later.
        if (MetasysProperties.serviceModeIsOnline())
        {
            try
            {
                storeAudit(auditMessage, mveData);
            }
            catch (RemoteException e)
            {
                // A failed send is only logged, so audit loss never interrupts the editor action
                // that triggered it.
                logger.error("Unable to sent audit message", e);
            }
        }
    }

    private static void storeAudit(AuditMessage auditMessage, MVEData mveData) throws RemoteException
    {
        AuditStorageRmtCmd.createDefaultCommand(auditMessage, mveData).storeAudit();
    }

    /**
     * WS call to update values in the audit message list
     *
     * @param reference the id set associated with the network object
     * @param auditList the details of the audit list being updated
     * @return AuditMessageList updated Audit Message
     * @throws CommandExecutionException
     */
    public static AuditMessageList updateAuditList(String reference,
            AuditMessageList auditList) throws CommandExecutionException
    {

        // Each WS call loads its own properties resource and binds responses to AuditMessageList
        // before building the command.
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/updateauditlistrmtcmd.properties",
                AuditMessageList.class);
        UpdateAuditListRmtCmd rmtCommand = new UpdateAuditListRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMsgList(auditList);
        rmtCommand.processCommand();
        // Returns whatever the command parsed; this can be null if the remote call failed inside
        // execute.
        auditList = rmtCommand.getAuditMsgList();

        return auditList;
    }

    /**
     * WS call to get a list of the audits
     *
     * @param reference the id set associated with the network object
     * @param auditList the details of the audit list being updated
     * @return List auditList one by one detail
     * @throws CommandExecutionException
     */
    public static List getAudits(String reference, AuditMessageList auditList)
            throws CommandExecutionException
    {

        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/getauditsrmtcmd.properties",
                AuditMessageList.class);
        GetAuditsRmtCmd rmtCommand = new GetAuditsRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMessageList(auditList);
        rmtCommand.processCommand();
        return rmtCommand.getAuditMessage();

    }

    /**
     * WS call to check whether audit annotations are supported
     *
     * @param reference the id set associated with the network object
     * @return whether annotations are supported, or null if unknown
     * @throws CommandExecutionException
     */
    public static Boolean isAnnotationsSupported(String reference) throws CommandExecutionException
    {

        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/auditannotationssupportedrmtcmd.properties",
                AuditMessageList.class);
        AuditAnnotationsSupportedRmtCmd rmtCommand = new AuditAnnotationsSupportedRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.processCommand();
        // Null when the response had no "success" element or the call failed, as the command logs
        // rather than throws.
        return rmtCommand.isAnnotationsSupported();

    }
    /**
     * WS call to add annotation for a set of audits
     *
     * @param reference the id set associated with the network object
     * @param auditList the details of the audit list being updated
     * @param annotation the annotation text to add
     * @return the updated audit message list
     * @throws CommandExecutionException
     */
    public static AuditMessageList addAnnotation(String reference, AuditMessageList auditList,
            String annotation) throws CommandExecutionException
    {
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/addauditannotationsrmtcmd.properties",
                AuditMessageList.class);
        AddAuditAnnotationRmtCmd rmtCommand = new AddAuditAnnotationRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMsgList(auditList);
        rmtCommand.setText(annotation);
        rmtCommand.processCommand();

        return rmtCommand.getAuditMsgList();
    }

    /**
     * WS call to get item annotations for a set of audits
     *
     * @param reference the id set associated with the network object
     * @param auditList the details of the audit list being updated
     * @return the item annotations
     * @throws CommandExecutionException
     */
    public static AnnotationList getItemAnnotations(String reference, AuditMessageList auditList)
            throws CommandExecutionException
    {
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/getitemannotationsrmtcmd.properties",
                AuditMessageList.class);
        GetItemAnnotationsRmtCmd rmtCommand = new GetItemAnnotationsRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMsgList(auditList);
        rmtCommand.processCommand();

        return rmtCommand.getAnnotations();
    }

    /**
     * WS call to get annotations for a set of audits
     *
     * @param reference the id set associated with the network object
     * @param auditList the details of the audit list being updated
     * @return the annotations
     * @throws CommandExecutionException
     */
    public static AnnotationCollection getAnnotations(String reference, AuditMessageList auditList)
            throws CommandExecutionException
    {
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/getauditannotationsrmtcmd.properties",
                AuditMessageList.class);
        GetAuditAnnotationsRmtCmd rmtCommand = new GetAuditAnnotationsRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMsgList(auditList);
        rmtCommand.processCommand();

        return rmtCommand.getAnnotations();
    }

    /**
     * WS call to clear the AuditMessageList in AuditStorage
     *
     * @param reference the id set associated with the network object
     * @param user the profile id of the current user
     * @return AuditMessageList containing only entry removal msg
     * @throws CommandExecutionException
     */
    public static AuditMessageList clearAudits(String reference, String user)
            throws CommandExecutionException
    {

        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/clearauditsrmtcmd.properties",
                AuditMessageList.class);
        ClearAuditsRmtCmd rmtCommand = new ClearAuditsRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setUser(user);
        rmtCommand.processCommand();
        // Null if the response lacked "audit_msg_list" or the call failed.
        return rmtCommand.getAuditMessageList();

    }

    /**
     * WS call to forward audits to the event notification agent
     *
     * @param reference the id set associated with the network object
     * @param user the profile id of the current user
     * @throws CommandExecutionException
     */
    public static void forwardAudits(String reference, String user)
            throws CommandExecutionException
    {
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/forwardauditsrmtcmd.properties",
                AuditMessageList.class);
        ForwardAuditsRmtCmd rmtCommand = new ForwardAuditsRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setUser(user);
        rmtCommand.processCommand();
    }

    /**
     * Discard the AuditMessages in AuditStorage
     *
     * @param reference the id set associated with the network object
     * @param auditMsg AuditMessageList which entries need to be deleted
     * @param skipValidation skip validation if true
     * @param validationItems list of items that will be signed
     * @return AuditMessageList containing messages that were discarded successfully
     * @throws CommandExecutionException
     */
    public static AuditMessageList discardAuditMsg(String reference, AuditMessageList auditMsg,
            boolean skipValidation, Vector validationItems) throws CommandExecutionException
    {

        MVEData mveData = null;
        // Validation is skipped entirely when skipValidation is true, and then no signature or
        // annotation headers are sent.
        if (!skipValidation)
        {
            mveData = MVEUtil.performValidationIfRequired(validationItems);
            // A null mveData means no validation was required, and the discard goes ahead
            // unsigned.
            if (mveData != null && mveData.wasCanceled())
            {
                // Callers must check for CancelAuditMessageList to tell a cancelled validation
                // from a real result; no remote call is made in that case.
                return new CancelAuditMessageList(); // this result is used to signal that
                                                     // validation was canceled
            }
        }
        Properties requestProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/discardauditmsgrmtcmd.properties",
                AuditMessageList.class);
        DiscardAuditMsgRmtCmd rmtCommand = new DiscardAuditMsgRmtCmd(requestProperties);
        rmtCommand.setReference(reference);
        rmtCommand.setAuditMsgList(auditMsg);
        // add the header elements
        if (mveData != null)
        {
            rmtCommand.setSigHeader(mveData.getSigHeader());
            rmtCommand.setAnnHeader(mveData.getAnnotation());
        }
        rmtCommand.processCommand();

        return rmtCommand.getDiscardedAuditMsgs();
    }
}
