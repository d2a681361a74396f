package com.rennovio.metasys.ui.component.security;

/**
 * SecurityUserAccountPolicyModel defines the interface to retrieve
 * AccountPolicyModel data.
 * 
 * 
 */
public interface SecurityUserAccountPolicyModel  extends Cloneable {

    /**
     * get a copy of the Policy object.
     * 
     * @return <code>Object</code>
     * @exception CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * get number of bad login attempts.
     * 
     * @return <code>int</code>
     */
    public int getBadLoginAttempts();

    /**
     * set number of bad login attempts.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setBadLoginAttempts(int value);

    /**
     * get attribute to never terminate a session.
     * 
     * @return <code>boolean</code>
     */
    public boolean getNeverTerminateSession();

    /**
     * set attribute to never terminate a session.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setNeverTerminateSession(boolean value);

    /**
     * get attribute to never lock out user.
     * 
     * @return <code>boolean</code>
     */
    public boolean getNoAccountLockout();

    /**
     * set attribute to never lock out user.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setNoAccountLockout(boolean value);

    /**
     * get attribute to allow for no password history.
     * 
     * @return <code>boolean</code>
     */
    public boolean getNoPasswordHistory();

    /**
     * set attribute to allow for no password history.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setNoPasswordHistory(boolean value);

    /**
     * get number of days a password may be valid.
     * 
     * @return <code>int</code>
     */
    public int getPasswordExpiresDays();

    /**
     * set number of days a password may be valid.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setPasswordExpiresDays(int value);

    /**
     * get attribute to never expire a password.
     * 
     * @return <code>boolean</code>
     */
    public boolean getPasswordNeverExpires();

    /**
     * set attribute to never expire a password.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setPasswordNeverExpires(boolean value);

    /**
     * get number of passwords to remember.
     * 
     * @return <code>int</code> number of passwords to remember.
     */
    public int getRememberPasswordsNumber();

    /**
     * set number of passwords to remember.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setRememberPasswordsNumber(int value);

    /**
     * get number of minutes before a session is terminated.
     * 
     * @return <code>int</code>
     */
    public int getTerminateMinutes();

    /**
     * set number of minutes before a session is terminated.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setTerminateMinutes(int value);

    /**
     * get lockout minutes.
     * 
     * @return <code>int</code>
     */
    public int getLockoutMinutes();

    /**
     * set lockout minutes.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setLockoutMinutes(int value);

    /**
     * get attribute as to whether or not to expire an account due to inactivity.
     * 
     * @return <code>boolean</code>
     */
    public boolean getAccountNeverDormant();

    /**
     * set attribute as to whether or not to expire an account due to inactivity.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setAccountNeverDormant(boolean value);

    /**
     * get number of days until an account is dormant.
     * 
     * @return <code>int</code>
     */
    public int getAccountDormantDays();

    /**
     * set number of days until an account is dormant.
     * 
     * @param value
     *            <code>int</code>
     */
    public void setAccountDormantDays(int value);

    /**
     * get attribute as to whether or not to raise an alarm when an account has
     * expired.
     * 
     * @return <code>boolean</code>
     */
    public boolean getRaiseEventOnDormant();

    /**
     * set attribute as to whether or not to raise an alarm when an account has
     * expired.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setRaiseEventOnDormant(boolean value);

    /**
     * get attribute as to whether or not to lockout a dormant account.
     * 
     * @return <code>boolean</code>
     */
    public boolean getLockoutDormantAccount();

    /**
     * set attribute as to whether or not to lockout a dormant account.
     * 
     * @param value
     *            <code>boolean</code>
     */
    public void setLockoutDormantAccount(boolean value);

}
