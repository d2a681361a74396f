/*
 * Holds a username and password that cannot change after construction. It can also hold the
 * current password, for a password change, and a flag for parenting, and callers read all values
 * back through getters. A password change is signalled by passing a non-empty old password, which
 * requiresPasswordReset reports. Equality and hashing use only the username, the new password and
 * the parenting flag. Two instances that differ only in the old password therefore compare equal
 * and hash alike.
 */
package com.rennovio.metasys.util;

public class Credentials
{
    private final String username;

    private final String password;

    /** if not null, old password. Otherwise indication change password not needed */
    private final String oldPassword;

    private final boolean requiresParenting;

    /**
     * Builds credentials with no old password, so requiresPasswordReset returns false, and with
     * parenting not required.
     */
    public Credentials(final String username, final String password)
    {
        this.username = username;
        this.password = password;
        this.oldPassword = null;
        this.requiresParenting = false;
    }

    public Credentials(final String username, final String password, final boolean requiresParenting)
    {
        this.username = username;
        this.password = password;
        this.oldPassword = null;
        this.requiresParenting = requiresParenting;
    }

    /**
     * @param username
     * @param password
     * @param oldPassword Current password
     */
    public Credentials(final String username, final String password, final String oldPassword)
    {
        this.username = username;
        this.password = password;
        this.oldPassword = oldPassword;
        this.requiresParenting = false;
    }

    /**
     * @param username
     * @param password
     * @param oldPassword Current password
     * @param requiresParenting
     */
    public Credentials(final String username, final String password, final String oldPassword,
        final boolean requiresParenting)
    {
        this.username = username;
        this.password = password;
        this.oldPassword = oldPassword;
        this.requiresParenting = requiresParenting;
    }

    public String getUsername()
    {
        return this.username;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getOldPassword()
    {
        return this.oldPassword;
    }

    public boolean requiresParenting()
    {
        return this.requiresParenting;
    }

    /**
     * Both a null and an empty old password mean no reset is needed.
     */
    public boolean requiresPasswordReset()
    {
        return this.oldPassword != null && !this.oldPassword.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.password == null ? 0 : this.password.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (this.requiresParenting ? 1231 : 1237);
        result = prime * result + (this.username == null ? 0 : this.username.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Credentials other = (Credentials)obj;
        // Two null passwords match, while null against non-null does not; oldPassword is not
        // compared, which keeps equals consistent with hashCode.
        if (this.password == null)
        {
            if (other.password != null)
            {
                return false;
            }
        }
        else if (!this.password.equals(other.password))
        {
            return false;
        }
        if (this.requiresParenting != other.requiresParenting)
        {
            return false;
        }
        if (this.username == null)
        {
            if (other.username != null)
            {
                return false;
            }
        }
        else if (!this.username.equals(other.username))
        {
            return false;
        }
        return true;
    }
}
