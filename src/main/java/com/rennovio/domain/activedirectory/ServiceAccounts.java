/*
 * Wraps one raw Vector of accounts as a business object; the setter stores the given reference as
 * is, null included.
 */
package com.rennovio.domain.activedirectory;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Vector;

public class ServiceAccounts extends AbstractBusinessObject
{
    private Vector accounts = new Vector();

    public void setAccounts( Vector accounts )
    {
        this.accounts = accounts;
    }

    public Vector getAccounts()
    {
        return accounts;
    }
}
