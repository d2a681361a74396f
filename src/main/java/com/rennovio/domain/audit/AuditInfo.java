package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.sharedrep.EnumWrapper;

/**
 * Exactly one of the info fields is meant to be filled, matching actionTypeEnum. The *_ENUM_ID
 * values double as the context tag numbers read in decode, so renumbering them changes the wire
 * format.
 */
public class AuditInfo
{

    public final static int WRITE_ENUM_ID = 0;

    public final static int COMMAND_ENUM_ID = 1;

    public final static int CREATE_ENUM_ID = 2;

    public final static int DELETE_ENUM_ID = 3;

    public final static int ERROR_ENUM_ID = 4;

    public final static int SUBSYSTEM_ENUM_ID = 5;

    /**
     * Enumeration set for this object
     */
    public final static int ACTION_TYPE_ENUM_SET = 577;

    private WriteInfo writeInfo;

    private CommandInfo commandInfo;

    private CreateInfo createInfo;

    private DeleteInfo deleteInfo;

    private SubsystemInfo subsystemInfo;

    private EnumWrapper actionTypeEnum;

    private ErrorInfo errorInfo;

    /**
     * The no-argument constructor leaves actionTypeEnum and all info fields null.
     */
    public AuditInfo()
    {
    }

    /**
     * Each typed constructor sets the action type from its own ID in enumeration set 577, so the
     * type always matches the filled field.
     */
    public AuditInfo( WriteInfo writeInfo )
    {
        actionTypeEnum = new EnumWrapper( WRITE_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.writeInfo = writeInfo;
    }

    public AuditInfo( CommandInfo commandInfo )
    {
        this.actionTypeEnum = new EnumWrapper( COMMAND_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.commandInfo = commandInfo;
    }

    public AuditInfo( CreateInfo createInfo )
    {
        actionTypeEnum = new EnumWrapper( CREATE_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.createInfo = createInfo;
    }

    public AuditInfo( DeleteInfo deleteInfo )
    {
        actionTypeEnum = new EnumWrapper( DELETE_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.deleteInfo = deleteInfo;
    }

    public AuditInfo( SubsystemInfo subsystemInfo )
    {
        actionTypeEnum = new EnumWrapper( SUBSYSTEM_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.subsystemInfo = subsystemInfo;
    }

    public AuditInfo( ErrorInfo errorInfo )
    {
        actionTypeEnum = new EnumWrapper( ERROR_ENUM_ID, ACTION_TYPE_ENUM_SET );
        this.errorInfo = errorInfo;
    }

    /**
     * @return the actionType
     */
    public EnumWrapper getActionTypeEnum()
    {
        return actionTypeEnum;
    }

    /**
     * @param actionTypeEnum the actionTypeEnum to set.
     */
    public void setActionTypeEnum( com.rennovio.domain.core.Enum actionTypeEnum )
    {
        setActionTypeEnum( new EnumWrapper( actionTypeEnum ) );
    }

    /**
     * @param actionTypeEnum the actionType to set
     */
    public void setActionTypeEnum( EnumWrapper actionTypeEnum )
    {
        this.actionTypeEnum = actionTypeEnum;
    }

    /**
     * @param writeInfo The writeInfo to set.
     */
    public void setWriteInfo( WriteInfo writeInfo )
    {
        this.writeInfo = writeInfo;
    }

    /**
     * @return Returns writeInfo.
     */
    public WriteInfo getWriteInfo()
    {
        return writeInfo;
    }

    /**
     * @param commandInfo The commandInfo to set.
     */
    public void setCommandInfo( CommandInfo commandInfo )
    {
        this.commandInfo = commandInfo;
    }

    /**
     * @return Returns commandInfo.
     */
    public CommandInfo getCommandInfo()
    {
        return commandInfo;
    }

    /**
     * @param createInfo The createInfo to set.
     */
    public void setCreateInfo( CreateInfo createInfo )
    {
        this.createInfo = createInfo;
    }

    /**
     * @return Returns createInfo.
     */
    public CreateInfo getCreateInfo()
    {
        return createInfo;
    }

    /**
     * @param deleteInfo The deleteInfo to set.
     */
    public void setDeleteInfo( DeleteInfo deleteInfo )
    {
        this.deleteInfo = deleteInfo;
    }

    /**
     * @return Returns deleteInfo.
     */
    public DeleteInfo getDeleteInfo()
    {
        return deleteInfo;
    }


    /**
     * Sets the error information for this AuditInfo for ErrorType information
     *
     * @param errorInfo the info of the error to set
     */
    public void setErrorInfo( ErrorInfo errorInfo )
    {
        this.errorInfo = errorInfo;
    }

    /**
     * Get the error info for this AuditInfo, used if the type of AuditInfo is a ErrorType
     *
     * @return errorInfo the error info of this object
     */
    public ErrorInfo getErrorInfo()
    {
        return errorInfo;
    }

    /**
     * @param subsystemInfo The subsystem information to set.
     */
    public void setSubsystemInfo( SubsystemInfo subsystemInfo )
    {
        this.subsystemInfo = subsystemInfo;
    }

    /**
     * @return Returns Subsystem information
     */
    public SubsystemInfo getSubsystemInfo()
    {
        return subsystemInfo;
    }

    /**
     * All seven fields take part, each null-tolerant through the static helper below.
     */
    public boolean equals( Object obj )
    {
        /* If this is the same object, we don't need to go further */
        if( this == obj )
        {
            return true;
        }

        /* If this is not the same class */
        if( obj == null || !(obj instanceof AuditInfo) )
        {
            return false;
        }

        AuditInfo auditInfo = (AuditInfo)obj;
        return
            equals( actionTypeEnum, auditInfo.actionTypeEnum ) &&
                equals( commandInfo, auditInfo.commandInfo ) &&
                equals( createInfo, auditInfo.createInfo ) &&
                equals( deleteInfo, auditInfo.deleteInfo ) &&
                equals( errorInfo, auditInfo.errorInfo ) &&
                equals( subsystemInfo, auditInfo.subsystemInfo ) &&
                equals( writeInfo, auditInfo.writeInfo );
    }

    /**
     * Both null counts as equal; exactly one null counts as unequal.
     */
    private static boolean equals( Object one, Object two )
    {
        if( (one == null) && (two == null) )
        {
            return true;
        }
        else if( (one == null) || (two == null) )
        {
            return false;
        }

        return one.equals( two );
    }

    /**
     * equals compares fields while the hash comes from the superclass, so equal objects may hash
     * differently.
     */
    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * This is NOT a complete implementation of ASN.1 but it covers a fair amount of the
     * requirements necessary for the documentation exchange.
     *
     * @param reader The {@link BACnetReader} that has the stream to decode from
     * @return AuditInfo
     */
    public static AuditInfo decode( BACnetReader reader ) throws BACnetException
    {
        AuditInfo auditInfo = null;
        // Peeks at the tag without consuming it, so readOpenCS below can read the same opening
        // tag.
        short tag = reader.peekForTagNumberCS();

        // Only tags 0 to 5 are accepted, matching the six *_ENUM_ID constants; anything else
        // throws before any bytes are read.
        if( (tag < 0) || (tag > 5) )
        {
            throw new IllegalArgumentException();
        }

        // Each branch decodes the body between the opening and closing context tags carrying the
        // same number.
        reader.readOpenCS( tag );

        switch( tag )
        {
            case WRITE_ENUM_ID:
            {
                auditInfo = new AuditInfo( WriteInfo.decode( reader ) );
                break;
            }

            case COMMAND_ENUM_ID:
            {
                auditInfo = new AuditInfo( CommandInfo.decode( reader ) );
                break;
            }

            case CREATE_ENUM_ID:
                auditInfo = new AuditInfo( CreateInfo.decode( reader ) );
                break;

            case DELETE_ENUM_ID:
                auditInfo = new AuditInfo( DeleteInfo.decode( reader ) );
                break;

            case ERROR_ENUM_ID:
                auditInfo = new AuditInfo( ErrorInfo.decode( reader ) );
                break;

            case SUBSYSTEM_ENUM_ID:
                auditInfo = new AuditInfo( SubsystemInfo.decode( reader ) );
                break;

            // Cannot be reached after the range check above; auditInfo would stay null here.
            default:
                break;
        }

        reader.readCloseCS( tag );
        return auditInfo;
    }

}
