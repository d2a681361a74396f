/*
 * Exposes a UserProfile's alarm, contact, navigation and language settings through the
 * SecurityUserProfileModel interface. Every getter and setter is forwarded directly to the wrapped
 * profile, so changes land in that same object.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.UserProfile;

/**
 * Present a SecurityUserProfileModel around a UserProfile domain object instance
 * and provide implementations for operations defined by the SecurityUserProfileModel
 * interface.
 */
public class DefaultUserProfileModel implements SecurityUserProfileModel 
{
    /**
     * The wrapped profile is never null after construction. It is shared with whoever supplied it,
     * so edits made through this model show up there.
     */
    private UserProfile profile;
    
    /**
     * Instantiate a DefaultUserProfileModel around a given UserProfile instance.
     * 
     * @throws RuntimeException if profile is <code>null</code>
     * @param profile <code>UserProfile</code>
     */
    public DefaultUserProfileModel( UserProfile profile )
    {
        // Null is refused at construction so that the forwarding methods need no null checks.
        if( null == profile ) {
            throw new RuntimeException( "Cannot create DefaultUserProfileModel using null user profile." );
        }
        this.profile = profile;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException 
    {
        // The class is not final, but clone always builds a DefaultUserProfileModel, so a
        // subclass's clone loses its subclass type. The new model wraps a clone of the profile
        // rather than this one.
        return new DefaultUserProfileModel( (UserProfile)profile.clone() );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#equals(Object)
     */
    public boolean equals( Object object )
    {
        // Equality is decided by the wrapped profiles. Any object that is not a
        // DefaultUserProfileModel, including null, compares unequal.
        if (object instanceof DefaultUserProfileModel) {
            DefaultUserProfileModel model = (DefaultUserProfileModel)object;
            return profile.equals( model.profile );
        }
        else {
            return false;
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getAudibleAlarm()
     */
    public boolean getAudibleAlarm() 
    {
        return profile.getAudibleAlarm();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setAudibleAlarm(boolean)
     */
    public void setAudibleAlarm( boolean audibleAlarm ) {
        profile.setAudibleAlarm( audibleAlarm );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getEmailAddress()
     */
    public String getEmailAddress() 
    {
        // Email address and phone number are passed through without any format check here.
        return profile.getEmailAddress();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setEmailAddress(String)
     */
    public void setEmailAddress( String emailAddress ) {
        profile.setEmailAddress( emailAddress );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getFullName()
     */
    public String getFullName() 
    {
        return profile.getFullName();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setFullName(String)
     */
    public void setFullName( String fullName ) {
        profile.setFullName( fullName );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getPhoneNumber()
     */
    public String getPhoneNumber() 
    {
        return profile.getPhoneNumber();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setPhoneNumber(String)
     */
    public void setPhoneNumber( String phoneNumber ) {
        profile.setPhoneNumber( phoneNumber );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getDefaultNavigationView()
     */
    public String getDefaultNavigationView()
    {
        // The default navigation view is stored as a plain string and is not resolved or checked
        // in this class.
        return profile.getDefaultNavigationView();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setDefaultNavigationView(String)
     */
    public void setDefaultNavigationView( String defaultNavigationView )
    {
        profile.setDefaultNavigationView( defaultNavigationView );
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#getLanguage()
     */
    public String getLanguage()
    {
        return this.profile.getLanguage();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityUserProfileModel#setLanguage(String)
     */
    public void setLanguage( String locale )
    {
        // The value named locale is stored as the profile's language string exactly as given, with
        // no parsing or validation here.
        this.profile.setLanguage( locale );
    }

}
