/*
 * Builds audit messages for editor actions and sends the custom-category ones. Each create method
 * wraps one kind of info (command, create, delete, error, subsystem or write) in an AuditInfo. It
 * then passes that AuditInfo to createAuditMessage, which stamps the common origin-application
 * enum. The two public send methods build write messages with an OK status and hand them to
 * AuditTrailsWS.sendAuditMessage with the caller's MVE data. That call sends nothing when the
 * service is not online.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.audit.AuditInfo;
import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.domain.audit.CommandInfo;
import com.rennovio.domain.audit.CreateInfo;
import com.rennovio.domain.audit.DeleteInfo;
import com.rennovio.domain.audit.ErrorInfo;
import com.rennovio.domain.audit.SubsystemInfo;
import com.rennovio.domain.audit.WriteInfo;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.sharedrep.DataWrapper;
import com.rennovio.domain.sharedrep.EnumWrapper;
import com.rennovio.framework.mve.MVEData;

import java.util.Collection;

/**
 * Factory class for generating audit messages for editor actions.
 * <p>
 */
public class AuditMessageFactory
{
    /**
     * Enum set ids. Each Enum and EnumWrapper below is built as (value id, set id), so a value id
     * only has meaning when paired with its set.
     */
    private static final int OBJECT_CATEGORY_SET_ID = 33;
    private static final int STATUS_ENUM_SET_ID = 516;
    private static final int AUDIT_ORIGIN_APP_SET_ID = 578;
    private static final int AUDIT_STRING_SET_ID = 580;
    private static final int FIELD_DEVICE_TOOL_SET_ID = 1216;

    /**
     * Value ids used within the sets above.
     */
    private static final int OK_STATUS_ID = 0;
    private static final int ELEC_SIGNATURE_FAILED_ID = 608;
    private static final int AUDIT_ORIGIN_APP_GENERAL_ID = 8;

    private static final int ALL_ITEMS_CHANGED_MSG_ID = 141;
    private static final int CUSTOM_CATEGORIES_DEFINED_MSG_ID = 142;
    
    /**
     * Private, so the class is used only through its static methods.
     */
    private AuditMessageFactory()
    {
    }
    
    /**
     * Send an audit message indicating the custom categories were defined.
     * 
     * @param mveData MVE data
     */
    public static void sendCustomCategoriesDefinedAuditMessage(MVEData mveData)
    {
        // The audited property is message 142 in the audit string set, and the message records no
        // pre or post value.
        com.rennovio.domain.core.Enum propertyEnum = new com.rennovio.domain.core.Enum(CUSTOM_CATEGORIES_DEFINED_MSG_ID, AUDIT_STRING_SET_ID);
        com.rennovio.domain.core.Enum statusEnum = new com.rennovio.domain.core.Enum(OK_STATUS_ID, STATUS_ENUM_SET_ID);
        AuditMessage auditMessage = createWriteMessage(propertyEnum, statusEnum);
        AuditTrailsWS.sendAuditMessage(auditMessage, mveData);
    }

    /**
     * Send an audit message indicating a custom category has been modified.
     * 
     * @param mveData MVE data
     * @param customCategoryID custom category ID
     * @param preValue original value
     * @param postValue new value
     */
    public static void sendCustomCategoryModifiedAuditMessage(MVEData mveData, int customCategoryID,
            Data preValue, Data postValue)
    {
        // The category id itself becomes the enum value within the object category set. For
        // example, id 7 gives (7, 33), with status (0, 516) and origin (8, 578), and both values
        // are wrapped when non-null.
        com.rennovio.domain.core.Enum propertyEnum = new com.rennovio.domain.core.Enum(customCategoryID, OBJECT_CATEGORY_SET_ID);
        com.rennovio.domain.core.Enum statusEnum = new com.rennovio.domain.core.Enum(OK_STATUS_ID, STATUS_ENUM_SET_ID);
        AuditMessage auditMessage = createWriteMessage(propertyEnum, statusEnum, preValue, postValue);
        AuditTrailsWS.sendAuditMessage(auditMessage, mveData);
    }

    private static AuditMessage createAuditMessage(AuditInfo auditInfo)
    {
        AuditMessage auditMessage = new AuditMessage();
        auditMessage.setAuditInfo(auditInfo);
        // Every message gets this same general origin value, whatever kind of info it carries.
        EnumWrapper originAppEnum = new EnumWrapper(AUDIT_ORIGIN_APP_GENERAL_ID, AUDIT_ORIGIN_APP_SET_ID);
        auditMessage.setOriginAppEnum(originAppEnum);
        return auditMessage;
    }
    
    static AuditMessage createCommandMessage(com.rennovio.domain.core.Enum commandEnum,
            com.rennovio.domain.core.Enum statusEnum, Data preValue, Data postValue,
            Collection<Parameter> parameters)
    {
        // Pre value, post value and parameters go to CommandInfo as given, without the null checks
        // that createWriteMessage applies.
        CommandInfo commandInfo = new CommandInfo(commandEnum, statusEnum, preValue, postValue,
                parameters);
        AuditInfo auditInfo = new AuditInfo(commandInfo);
        return createAuditMessage(auditInfo);
    }

    static AuditMessage createCreateMessage(com.rennovio.domain.core.Enum objectEnum)
    {
        AuditInfo auditInfo = new AuditInfo(new CreateInfo(objectEnum));
        return createAuditMessage(auditInfo);
    }

    static AuditMessage createDeleteMessage(com.rennovio.domain.core.Enum objectEnum)
    {
        AuditInfo auditInfo = new AuditInfo(new DeleteInfo(objectEnum));
        return createAuditMessage(auditInfo);
    }

    static AuditMessage createErrorMessage(String errorMessage)
    {
        ErrorInfo errorInfo = new ErrorInfo(errorMessage);
        AuditInfo auditInfo = new AuditInfo(errorInfo);
        return createAuditMessage(auditInfo);
    }

    static AuditMessage createSubsystemMessage(com.rennovio.domain.core.Enum subsystemEnum)
    {
        // Delegates with null pre and post values.
        return createSubsystemMessage(subsystemEnum, null, null);
    }

    static AuditMessage createSubsystemMessage(com.rennovio.domain.core.Enum subsystemEnum,
            Data preValue, Data postValue)
    {
        SubsystemInfo subsystemInfo = new SubsystemInfo(subsystemEnum, preValue, postValue);
        AuditInfo auditInfo = new AuditInfo(subsystemInfo);
        return createAuditMessage(auditInfo);
    }

    static AuditMessage createWriteMessage(com.rennovio.domain.core.Enum propertyEnum,
            com.rennovio.domain.core.Enum statusEnum)
    {
        return createWriteMessage(propertyEnum, statusEnum, null, null);
    }

    static AuditMessage createWriteMessage(com.rennovio.domain.core.Enum propertyEnum,
            com.rennovio.domain.core.Enum statusEnum, Data preValue, Data postValue)
    {
        WriteInfo writeInfo = new WriteInfo();
        writeInfo.setPropertyEnum(new EnumWrapper(propertyEnum));
        writeInfo.setStatusEnum(new EnumWrapper(statusEnum));
        // Each value is wrapped only when present, so a null value stays null in the WriteInfo
        // instead of becoming a wrapper around null.
        writeInfo.setPostValue(postValue == null ? null : new DataWrapper(postValue));
        writeInfo.setPreValue(preValue == null ? null : new DataWrapper(preValue));
        AuditInfo auditInfo = new AuditInfo(writeInfo);
        return createAuditMessage(auditInfo);
    }
}
