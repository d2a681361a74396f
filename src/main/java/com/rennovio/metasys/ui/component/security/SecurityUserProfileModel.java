package com.rennovio.metasys.ui.component.security;

/**
 * SecurityUserProfileModel all the methods needed to retrieve the SecurityUserProfileModel
 * data.
 * 
 * 
 */
public interface SecurityUserProfileModel extends Cloneable {
    /**
     * clone get a copy of the SecurityUserProfileModel object
     * 
     * @return <code> Object </code>
     * @exception CloneNotSupportedException
     *                <code> CloneNotSupportedException</code>
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * getAudibleAlarm get the audible beep boolean for the profile
     * 
     * @return <code> boolean </code>
     */
    public boolean getAudibleAlarm();

    /**
     * setAudibleAlarm set the audible beep boolean for the profile
     * 
     * @param value
     *            <code> boolean </code>
     */
    public void setAudibleAlarm(boolean value);

    /**
     * getEmailAddress get the email address for the user
     * 
     * @return <code> String </code>
     */
    public String getEmailAddress();

    /**
     * setEmailAddress set the email address for the user
     * 
     * @param value
     *            <code> String </code>
     */
    public void setEmailAddress(String value);

    /**
     * getFullName get the full name for the user
     * 
     * @return <code> String </code>
     */
    public String getFullName();

    /**
     * setFullName set the full name for the user
     * 
     * @param value
     *            <code> String </code>
     */
    public void setFullName(String value);

    /**
     * getPhoneNumber get the phone number associated with a profile
     * 
     * @return <code> String </code>
     */
    public String getPhoneNumber();

    /**
     * setPhoneNumber set the phone number associated with a profile
     * 
     * @param value
     *            <code> String </code>
     */
    public void setPhoneNumber(String value);

    /**
     * getDefaultNavigationView get the Default Navigation View associated with a
     * profile
     * 
     * @return <code> String </code>
     */
    public String getDefaultNavigationView();

    /**
     * setDefaultNavigationView set the Default Navigation View associated with a
     * profile
     * 
     * @param value
     *            <code> String </code>
     */
    public void setDefaultNavigationView(String value);

    /**
     * getLanguage get the user language associated with a profile
     * 
     * @return <code> String </code>
     */
    public String getLanguage();

    /**
     * setLanguage set the user language associated with a profile
     * 
     * @param value
     *            <code> String </code>
     */
    public void setLanguage(String value);
}
