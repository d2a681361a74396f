package com.rennovio.domain.activedirectory;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ADUserNamesList extends AbstractBusinessObject
{
    /**
     * Starts as an empty Vector, but the setter stores whatever it is given, including null,
     * without copying it.
     */
    private Collection<String> userNamesList = new Vector<String>();

    public ADUserNamesList()
    {
    }

    public ADUserNamesList( final Collection<String> userNamesList )
    {
        setUserNamesList( userNamesList );
    }

    public Collection<String> getUserNamesList()
    {
        return userNamesList;
    }

    public void setUserNamesList( Collection<String> userNamesList )
    {
        this.userNamesList = userNamesList;
    }

    /**
     * Compares the contents of two user name lists.
     *
     * @param aObject The object to compare.
     * @return True/False.
     */
    public boolean equals( Object aObject )
    {
        // Check instance type.
        if( !(aObject instanceof ADUserNamesList))
        {
            return false;
        }

        // Init.
        ADUserNamesList anAdUserNamesList = (ADUserNamesList)aObject;

        // Two null lists are equal; if only one side is null, the size check in
        // listsContainSameContents throws a NullPointerException.
        if( userNamesList == null && anAdUserNamesList.userNamesList == null )
        {
            return true;
        }

        return listsContainSameContents( anAdUserNamesList );
    }

    /**
     * Determine if lists contain the same usernames.
     *
     * @param anAdUserNamesList The list to compare against.
     * @return True/False.
     */
    private boolean listsContainSameContents( ADUserNamesList anAdUserNamesList )
    {
        // Check user list size.
        if( userNamesList.size() != anAdUserNamesList.userNamesList.size() )
        {
            return false;
        }

        // Iterate list.
        Iterator iterator1 = userNamesList.iterator();
        Iterator iterator2 = anAdUserNamesList.userNamesList.iterator();

        // Iterate contents of first list.
        while( iterator1.hasNext() )
        {
            // Get object.
            String s1 = (String)iterator1.next();

            // Check for matching contents (should be same order).
            if( !s1.equals( (String)iterator2.next() ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality is by contents while the hash comes from the superclass, so equal lists may hash
     * differently in hash-based collections.
     */
    public int hashCode()
    {
        return super.hashCode();
    }


}
