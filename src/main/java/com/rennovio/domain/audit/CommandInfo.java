package com.rennovio.domain.audit;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.sharedrep.DataWrapper;
import com.rennovio.domain.sharedrep.EnumWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class CommandInfo
{

    // Decode tags
    private static final short PRE_VALUE_TAG = 6;

    private static final short POST_VALUE_TAG = 7;

    private static final short PARAMETERS_TAG = 8;

    private static final short PARAM_TAG = 9;

    private Integer numberParameters;

    private ParameterList paramters;

    private EnumWrapper commandEnum;

    private EnumWrapper statusEnum;

    private DataWrapper preValue;

    private DataWrapper postValue;

    public CommandInfo()
    {
    }

    /**
     * Null arguments leave the matching field null instead of wrapping null.
     */
    public CommandInfo( Enum cmdEnum, Enum statusEnum, Data preValue, Data postValue,
                        Collection<Parameter> params )
    {
        if( cmdEnum != null )
        {
            commandEnum = new EnumWrapper( cmdEnum );
        }

        if( statusEnum != null )
        {
            this.statusEnum = new EnumWrapper( statusEnum );
        }

        if( preValue != null )
        {
            this.preValue = new DataWrapper( preValue );
        }

        if( postValue != null )
        {
            this.postValue = new DataWrapper( postValue );
        }

        // numberParameters is 0 when params is null, and paramters stays null. With three
        // parameters it ends at 3.
        numberParameters = 0;
        if( params != null )
        {
            paramters = new ParameterList();
            for( final Parameter param : params )
            {
                paramters.add( param );
                numberParameters += 1;
            }
        }
    }

    /**
     * @return Returns cmdEnum.
     */
    public EnumWrapper getCommandEnum()
    {
        return commandEnum;
    }

    /**
     * @param cmdEnum The cmdEnum to set.
     */
    public void setCommandEnum( Enum cmdEnum )
    {
        setCommandEnum( new EnumWrapper( cmdEnum ) );
    }

    /**
     * @param commandEnum the commandEnum to set.
     */
    public void setCommandEnum( EnumWrapper commandEnum )
    {
        this.commandEnum = commandEnum;
    }

    /**
     * @param statusEnum the statusEnum to set.
     */
    public void setStatusEnum( EnumWrapper statusEnum )
    {
        this.statusEnum = statusEnum;
    }

    /**
     * @return Returns the statusEnum.
     */
    public EnumWrapper getStatusEnum()
    {
        return statusEnum;
    }

    /**
     * @param numberParameters the numberParameters to set.
     */
    public void setNumberParameters( Integer numberParameters )
    {
        this.numberParameters = numberParameters;
    }

    /**
     * @return Returns the numberParameters.
     */
    public Integer getNumberParameters()
    {
        return numberParameters;
    }

    /**
     * @param preValue the preValue to set.
     */
    public void setPreValue( DataWrapper preValue )
    {
        this.preValue = preValue;
    }

    /**
     * @return Returns the preValue.
     */
    public DataWrapper getPreValue()
    {
        return preValue;
    }

    /**
     * @param postValue the postValue to set.
     */
    public void setPostValue( DataWrapper postValue )
    {
        this.postValue = postValue;
    }

    /**
     * @return Returns the postValue.
     */
    public DataWrapper getPostValue()
    {
        return postValue;
    }

    /**
     * @param parameters the parameters to set.
     */
    public void setParamters( ParameterList parameters )
    {
        this.paramters = parameters;
    }

    /**
     * @return Returns the parameters.
     */
    public ParameterList getParamters()
    {
        return paramters;
    }

    public boolean equals( Object obj )
    {
        /* If this is the same object, we don't need to go further */
        if( this == obj )
        {
            return true;
        }

        /* If this is null or not the same class */
        if( obj == null || !(obj instanceof CommandInfo) )
        {
            return false;
        }

        CommandInfo cmdInfo = (CommandInfo)obj;

        // Field checks come first; parameter lists are compared only when the count is above zero,
        // so two objects with count 0 are equal whatever lists they hold.
        boolean rval = equals( commandEnum, cmdInfo.commandEnum ) &&
            equals( statusEnum, cmdInfo.statusEnum ) && equals( preValue, cmdInfo.preValue ) &&
            equals( postValue, cmdInfo.postValue ) &&
            equals( numberParameters, cmdInfo.numberParameters );

        if( rval == true && (numberParameters != null) && (numberParameters > 0) )
        {
            // Both missing counts as equal even with a positive count; this returns early, but
            // rval is already true.
            if( (paramters == null) && (cmdInfo.paramters == null) )
            {
                return true;
            }

            if( (paramters == null) || (cmdInfo.paramters == null) )
            {
                return false;
            }

            Collection coll1 = paramters.getParameter();
            Collection coll2 = cmdInfo.paramters.getParameter();

            if( (coll1 == null) && (coll2 == null) )
            {
                return true;
            }

            if( (coll1 == null) || (coll2 == null) )
            {
                return false;
            }

            // Equal sizes guarantee iter2 never runs out while iter1 has elements.
            if( coll1.size() != coll2.size() )
            {
                return false;
            }

            Iterator iter1 = coll1.iterator();
            Iterator iter2 = coll2.iterator();

            // Compare the parameters pairwise, in order.
            while( iter1.hasNext() )
            {
                if( equals( iter1.next(), iter2.next() ) == false )
                {
                    return false;
                }
            }
        }
        return rval;
    }

    /**
     * The hash comes from the fields that equals always compares.
     */
    public int hashCode()
    {
        return Arrays.hashCode( new Object[] { commandEnum, statusEnum, preValue, postValue,
            numberParameters } );
    }

    /**
     * Returns true if o1 and o2 are considered to be the same. If o1 and o2 are equivalent, or they
     * both are null then it returns true. If only one of o1 and o2 is null, then it returns false.
     */
    private static boolean equals( Object o1, Object o2 )
    {
        // Same reference, or both null
        if( (o1 == o2) )
        {
            return true;
        }
        // If either is null
        else if( (o1 == null) || (o2 == null) )
        {
            return false;
        }

        return o1.equals( o2 );
    }

    /**
     * This is NOT a complete implementation of ASN.1 but it covers a fair amount of the
     * requirements necessary for the documentation exchange.
     * 
     * @param reader The {@link BACnetReader} that has the stream to decode from
     * @return CommandInfo
     * @throws BACnetException e
     */
    public static CommandInfo decode( BACnetReader reader ) throws BACnetException
    {
        CommandInfo cmdInfo = null;

        // Decode commandEnum
        Enum commandEnum = Enum.decode( reader );
        Enum statusEnum = Enum.decode( reader );
        Data preVal = null;
        Data postVal = null;
        Collection paramList = null;

        // Each optional field is read only when its tag comes next, so absent fields stay null.
        if( reader.peekForTagNumberCS() == PRE_VALUE_TAG )
        {
            reader.readOpenCS( PRE_VALUE_TAG );
            preVal = Data.decode( reader );
            reader.readCloseCS( PRE_VALUE_TAG );
        }

        if( reader.peekForTagNumberCS() == POST_VALUE_TAG )
        {
            reader.readOpenCS( POST_VALUE_TAG );
            postVal = Data.decode( reader );
            reader.readCloseCS( POST_VALUE_TAG );
        }

        if( reader.peekForTagNumberCS() == PARAMETERS_TAG )
        {
            reader.readOpenCS( PARAMETERS_TAG );
            // A parameters block with no parameter tags leaves paramList null, which gives
            // numberParameters 0.
            if( reader.peekForTagNumberCS() == PARAM_TAG )
            {
                paramList = new ArrayList();
                // Loops while another opening parameter tag follows; each holds one Data value.
                while( reader.peekForOpenCS( PARAM_TAG ) )
                {
                    reader.readOpenCS( PARAM_TAG );
                    paramList.add( new Parameter( Data.decode( reader ) ) );
                    reader.readCloseCS( PARAM_TAG );
                }
            }
            reader.readCloseCS( PARAMETERS_TAG );
        }

        cmdInfo = new CommandInfo( commandEnum, statusEnum, preVal, postVal, paramList );

        return cmdInfo;
    }

}
