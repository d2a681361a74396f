/*
 * Base for engineering remote commands that send a reference and three engineering parameters as
 * string properties.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.remote.AbstractRemoteCommand;

import java.util.Properties;

public abstract class AbstractEngineeringRemoteCommand extends AbstractRemoteCommand
{
    public AbstractEngineeringRemoteCommand(Properties props)
    {
        super(props);

        // Seeds defaults so all three parameters are present even if no setter is called. Longs
        // are stored as decimal text, so 0L becomes "0".
        setEngParam1(0L);
        setEngParam2(0L);
        setEngParam3("");
    }
    public void setReference(final String reference) {
        // A null reference is ignored, which leaves any value already stored in place.
        if (reference == null) {
            return;
        }

        put("reference", reference);
    }	
    public void setEngParam1(long val )
    {
        put("engParam1","" + val );
    }
    public void setEngParam2(long val )
    {
        put("engParam2", "" + val );
    }
    public void setEngParam3(String val )
    {
        if( val == null )
        {
            val = "";
        }
        put("engParam3", val );
    }
 }
