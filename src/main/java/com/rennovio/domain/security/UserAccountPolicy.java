package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

/**
 * Container class for user account policy.
 */
public class UserAccountPolicy extends AbstractBusinessObject implements Cloneable {
   /**
    * Each numeric field starts at -1, which a freshly built policy keeps until a value is set.
    */
   private boolean passwordNeverExpires;
   private int passwordExpiresDays     = -1;
   private boolean noPasswordHistory;
   private int     rememberPasswordsNumber = -1;
   private boolean noAccountLockout;
   private int     badLoginAttempts    = -1;
   private boolean neverTerminateSession;
   private int terminateMinutes        = -1;
   private int lockoutMinutes          = -1;
   private int accountDormantDays      = -1;
   private boolean accountNeverDormant;
   private boolean raiseEventOnDormant;
   private boolean lockoutDormantAccount;

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // A shallow clone is enough because every field is a primitive.
      return (UserAccountPolicy)super.clone();
   }

   /**
    * Override default equals.
    * 
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof UserAccountPolicy) {
         UserAccountPolicy userAccountPolicy = (UserAccountPolicy) obj;
         // All thirteen fields take part, so a field added later must also be added here to count
         // in equality.
         return passwordNeverExpires == userAccountPolicy.passwordNeverExpires
            && passwordExpiresDays == userAccountPolicy.passwordExpiresDays
            && noPasswordHistory == userAccountPolicy.noPasswordHistory
            && rememberPasswordsNumber == userAccountPolicy.rememberPasswordsNumber
            && noAccountLockout == userAccountPolicy.noAccountLockout
            && badLoginAttempts == userAccountPolicy.badLoginAttempts
            && neverTerminateSession == userAccountPolicy.neverTerminateSession
            && terminateMinutes == userAccountPolicy.terminateMinutes
            && lockoutMinutes == userAccountPolicy.lockoutMinutes
            && accountDormantDays == userAccountPolicy.accountDormantDays
            && accountNeverDormant == userAccountPolicy.accountNeverDormant
            && raiseEventOnDormant == userAccountPolicy.raiseEventOnDormant
            && lockoutDormantAccount == userAccountPolicy.lockoutDormantAccount;
      }
      else {
         return false;
      }
   }

   /**
    * Get the number of bad login attempts
    *
    * @return the number of bad login attempts
    */
   public int getBadLoginAttempts() {
      return badLoginAttempts;
   }

   /**
    * Set the number of bad login attempts
    *
    * @param badLoginAttempts the number of bad login attempts
    */
   public void setBadLoginAttempts(int badLoginAttempts) {
      this.badLoginAttempts = badLoginAttempts;
   }

   /**
    * Get the flag indicating if we never terminate a session
    *
    * @return the flag as a boolean
    */
   public boolean getNeverTerminateSession() {
      return neverTerminateSession;
   }

   /**
    * Set the flag indicating if we never terminate a session
    *
    * @param neverTerminateSession the flag indicating if we never terminate a session
    */
   public void setNeverTerminateSession(boolean neverTerminateSession) {
      this.neverTerminateSession = neverTerminateSession;
   }

   /**
    * Get the flag indicating if the account is not locked out
    *
    * @return the flag as a boolean
    */
   public boolean getNoAccountLockout() {
      return noAccountLockout;
   }

   /**
    * Set the flag indicating the account is not locked out
    *
    * @param noAccountLockout the flag value as a boolean
    */
   public void setNoAccountLockout(boolean noAccountLockout) {
      this.noAccountLockout = noAccountLockout;
   }

   /**
    * Get the flag indicating if password history is being kept
    *
    * @return the flag as a boolean
    */
   public boolean getNoPasswordHistory() {
      return noPasswordHistory;
   }

   /**
    * Set the flag indicating if password history is being kept
    *
    * @param noPasswordHistory the flag to indicate if history is kept
    */
   public void setNoPasswordHistory(boolean noPasswordHistory) {
      this.noPasswordHistory = noPasswordHistory;
   }

   /**
    * Get the number of days after which a password expires
    *
    * @return the number of days
    */
   public int getPasswordExpiresDays() {
      return passwordExpiresDays;
   }

   /**
    * Set the number of days after which a password expires
    *
    * @param passwordExpiresDays the days after which a password expires
    */
   public void setPasswordExpiresDays(int passwordExpiresDays) {
      this.passwordExpiresDays = passwordExpiresDays;
   }

   /**
    * Get the flag indicating whether a password never expires or not.
    *
    * @return the passwordNeverExpires flag as a boolean
    */
   public boolean getPasswordNeverExpires() {
      return passwordNeverExpires;
   }

   /**
    * Set the passwordNeverExpires flag
    *
    * @param passwordNeverExpires the flag indicating if password never expires
    */
   public void setPasswordNeverExpires(boolean passwordNeverExpires) {
      this.passwordNeverExpires = passwordNeverExpires;
   }

   /**
    * Get the number of old passwords to remember
    *
    * @return the number of past passwords kept
    */
   public int getRememberPasswordsNumber() {
      return rememberPasswordsNumber;
   }

   /**
    * Set the number of passwords to remember from the past
    *
    * @param rememberPasswordsNumber the number of past passwords kept
    */
   public void setRememberPasswordsNumber(int rememberPasswordsNumber) {
      this.rememberPasswordsNumber = rememberPasswordsNumber;
   }

   /**
    * Get the number of minutes before a session is terminated.
    *
    * @return the number of minutes
    */
   public int getTerminateMinutes() {
      return terminateMinutes;
   }

   /**
    * Set the number of minutes before a session is terminated.
    *
    * @param terminateMinutes the number of minutes
    */
   public void setTerminateMinutes(int terminateMinutes) {
      this.terminateMinutes = terminateMinutes;
   }

   /**
    * Get the number of lockout minutes
    *
    * @return the number of minutes
    */
   public int getLockoutMinutes() {
      return lockoutMinutes;
   }

   /**
    * Set the number of lockout minutes
    *
    * @param lockoutMinutes the number of minutes
    */
   public void setLockoutMinutes(int lockoutMinutes) {
      this.lockoutMinutes = lockoutMinutes;
   }

   /**
    * Get the number of days the account is enabled and never
    * used before it is disabled.
    *
    * @return the number of days
    */
   public int getAccountDormantDays() {
      return accountDormantDays;
   }

   /**
    * Set the number of days the account is enabled and never
    * used before it is disabled.
    *
    * @param accountDormantDays the number of days
    */
   public void setAccountDormantDays(int accountDormantDays) {
      this.accountDormantDays = accountDormantDays;
   }

   /**
    * Get whether or not an account can be dormant.
    *
    * @return true if can't be dormant, false otherwise
    */
   public boolean getAccountNeverDormant() {
      return accountNeverDormant;
   }

   /**
    * Set whether or not an account can be dormant.
    *
    * @param accountNeverDormant true if can't be dormant, false otherwise
    */
   public void setAccountNeverDormant(boolean accountNeverDormant) {
      this.accountNeverDormant = accountNeverDormant;
   }

   /**
    * Get an indication to lockout the dormant account.
    *
    * @return true to lockout dormant accounts, false otherwise
    */
   public boolean getLockoutDormantAccount() {
      return lockoutDormantAccount;
   }

   /**
    * Set an indication to lockout the dormant account.
    *
    * @param lockoutDormantAccount true to lockout dormant accounts, false otherwise
    */
   public void setLockoutDormantAccount(boolean lockoutDormantAccount) {
      this.lockoutDormantAccount = lockoutDormantAccount;
   }

   /**
    * Get an indication to raise an event when a dormant account is found.
    *
    * @return true to raise an event, false otherwise
    */
   public boolean getRaiseEventOnDormant() {
      return raiseEventOnDormant;
   }

   /**
    * Set an indication to raise an event when a dormant account is found.
    *
    * @param raiseEventOnDormant true to raise an event, false otherwise
    */
   public void setRaiseEventOnDormant(boolean raiseEventOnDormant) {
      this.raiseEventOnDormant = raiseEventOnDormant;
   }

   /**
    * Delegates to the superclass while equals compares fields, so equal policies are not
    * guaranteed equal hash codes.
    */
   public int hashCode() {
      return super.hashCode();
   }
}
