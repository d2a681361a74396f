/*
 * Holds three directory sign-in settings as a business object: two on/off switches that start
 * false, and a default login domain. Each is read and replaced through plain accessors with no
 * checks.
 */
package com.rennovio.domain.activedirectory;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class ADConfig extends AbstractBusinessObject
{
    private boolean SSOEnabled = false;

    private boolean ADAuthenticationEnabled = false;

    /**
     * Starts non-null, but the setter stores whatever it is given, null included.
     */
    private String DefaultLoginDomain = "";

    public boolean isSSOEnabled()
    {
        return SSOEnabled;
    }

    public boolean isADAuthenticationEnabled()
    {
        return ADAuthenticationEnabled;
    }

    public String getDefaultLoginDomain()
    {
        return DefaultLoginDomain;
    }

    public void setSSOEnabled( boolean SSOEnabled )
    {
        this.SSOEnabled = SSOEnabled;
    }

    public void setADAuthenticationEnabled( boolean ADAuthenticationEnabled )
    {
        this.ADAuthenticationEnabled = ADAuthenticationEnabled;
    }

    public void setDefaultLoginDomain( String DefaultLoginDomain )
    {
        this.DefaultLoginDomain = DefaultLoginDomain;
    }
}
