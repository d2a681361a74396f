package com.rennovio.domain.activedirectory;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;

public class Users extends AbstractBusinessObject
{
    /**
     * Starts null until set; equals treats two null lists as equal.
     */
    private Collection<ADUserResponse> userResponseList;

    /**
     * Returns userResponseList of users
     *
     * @return Collection<ADUserResponse>
     */
    public Collection<ADUserResponse> getUserResponseList()
    {
        return userResponseList;
    }

    /**
     * {@linkplain #getUserResponseList()}
     *
     * @param userResponseList Collection<ADUserResponse>
     */
    public void setUserResponseList( Collection<ADUserResponse> userResponseList )
    {
        this.userResponseList = userResponseList;
    }

    /**
     * Compares two objects to determine if they are logically equivalent.
     *
     * @param aObject The object to compare.
     * @return True/False.
     */
    public boolean equals( Object aObject )
    {
        // Reference comparison. No need to go on any further if this is true.
        if( this == aObject )
        {
            return true;
        }

        // Type check.
        if( !(aObject instanceof Users) )
        {
            return false;
        }

        // Var init.
        Users target = (Users)aObject;

        return compareResponseLists( target );
    }

    /**
     * Compare user response lists.
     *
     * @param aTarget User object that has the target user response list to compare against.
     * @return True/False.
     */
    private boolean compareResponseLists( Users aTarget )
    {
        if( userResponseList == null )
        {
            return aTarget.userResponseList == null;
        }

        return userResponseList.equals( aTarget.userResponseList );
    }

    /**
     * Equality is by list contents, but the hash comes from the superclass.
     */
    public int hashCode()
    {
        return super.hashCode();
    }
}
