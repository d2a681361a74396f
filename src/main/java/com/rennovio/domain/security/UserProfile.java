package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Container class for user profile.
 */
public class UserProfile extends AbstractBusinessObject implements Cloneable {
   private boolean audibleAlarm;
   private String email;
   private String fullName;
   private String phoneNumber;
   private String language;
   /**
    * Starts as an empty string rather than null, unlike the other string fields.
    */
   private String defaultNavigationView = "";

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // A shallow clone is enough because the fields are primitives or strings, and strings cannot
      // be changed.
      return (UserProfile)super.clone();
   }

   /**
    * Creates a copy of this user profile and returns the copy.
    *
    * @return a copy of this user profile
    * @throws CloneNotSupportedException if a member of this user profile is not cloneable
    */
   public UserProfile copy() throws CloneNotSupportedException {
      return (UserProfile)clone();
   }

   /**
    * Override default equals.
    * 
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof UserProfile) {
         UserProfile userProfile = (UserProfile) obj;
         // Every field is compared; DomainUtil.equals is used for the strings, which may be null.
         return audibleAlarm == userProfile.audibleAlarm
            && DomainUtil.equals(email, userProfile.email)
            && DomainUtil.equals(fullName, userProfile.fullName)
            && DomainUtil.equals(phoneNumber, userProfile.phoneNumber)
            && DomainUtil.equals(defaultNavigationView, userProfile.defaultNavigationView)
            && DomainUtil.equals(language, userProfile.language);
      }
      else {
         return false;
      }
   }
   
   /**
    * Get the flag indicating if alarms are audible.
    *
    * @return audibleAlarm the flag as a boolean
    */
   public boolean getAudibleAlarm() {
      return audibleAlarm;
   }

   /**
    * Set audible alarm flag.
    *
    * @param audibleAlarm A flag indicating if alarms are audible
    */
   public void setAudibleAlarm(boolean audibleAlarm) {
      this.audibleAlarm = audibleAlarm;
   }

   /**
    * Get email address
    *
    * @return email this users email address
    */
   public String getEmailAddress() {
      return email;
   }

   /**
    * Set Email address
    *
    * @param email this users email address
    */
   public void setEmailAddress(String email) {
      this.email = email;
   }

   /**
    * Get full name
    *
    * @return the user's full name
    */
   public String getFullName() {
      return fullName;
   }

   /**
    * Set the full name
    *
    * @param fullName the user's full name
    */
   public void setFullName(String fullName) {
      this.fullName = fullName;
   }

   /**
    * Get phone number
    *
    * @return the user's phone number
    */
   public String getPhoneNumber() {
      return phoneNumber;
   }

   /**
    * Set the phone number
    *
    * @param phoneNumber users phone number
    */
   public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   /**
    * Gets the default navigation view name for the user.
    *
    * @return the string name
    */
   public String getDefaultNavigationView() {
      return defaultNavigationView;
   }

   /**
    * Sets the default navigation view for the user.
    *
    * @param defaultNavigationView the string value of the default view
    */
   public void setDefaultNavigationView(String defaultNavigationView) {
      this.defaultNavigationView = defaultNavigationView;
   }

   /**
    * @return Returns the language.
    */
   public String getLanguage() {
      return language;
   }

   /**
    * @param language The language to set.
    */
   public void setLanguage(String language) {
      this.language = language;
   }

   /**
    * Delegates to the superclass while equals compares fields, so equal profiles are not
    * guaranteed equal hash codes.
    */
   public int hashCode() {
      return super.hashCode();
   }
}
