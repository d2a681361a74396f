/*
 * Adapts a user account policy to the account-policy model interface by forwarding each getter and
 * setter straight to the wrapped policy, so a change made through this model is a change to that
 * policy object. Copying goes through clone, which wraps the policy's own clone in a new model,
 * and equality compares the wrapped policies. Values pass through unchanged in both directions;
 * this class adds no checks or conversions of its own.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.UserAccountPolicy;

public final class DefaultAccountPolicyModel implements SecurityUserAccountPolicyModel {
	/**
	 * Never null, because the constructor rejects null, so every forwarding method can dereference
	 * it without a check.
	 */
	private UserAccountPolicy policy;

	public DefaultAccountPolicyModel(UserAccountPolicy policy) {
		if (null == policy) {
			// Fails at construction with an unchecked exception rather than storing null and
			// failing later on first use.
			throw new RuntimeException("Cannot create DefaultAccountPolicyModel using null account policy.");
		}
		else {
			this.policy = policy;
		}
	}

	public final Object clone()  throws CloneNotSupportedException{
		// Builds a new model around the result of the policy's clone, so the copy does not share
		// this model's policy reference.
		return new DefaultAccountPolicyModel((UserAccountPolicy) this.policy.clone());
	}

	public boolean equals(Object object) {
		// Two models are equal when their wrapped policies are equal; any other type, including
		// null, gives false.
		if (object instanceof DefaultAccountPolicyModel) {
			DefaultAccountPolicyModel model = (DefaultAccountPolicyModel) object;
			return this.policy.equals(model.policy);
		}

		return false;
	}

	public int getBadLoginAttempts() {
		return policy.getBadLoginAttempts();
	}

	public void setBadLoginAttempts(int attemptsOrdinal) {
		// The value is passed through unchanged, with no range check in this class.
		policy.setBadLoginAttempts(attemptsOrdinal);
	}

	public boolean getNeverTerminateSession() {
		return policy.getNeverTerminateSession();
	}

	public void setNeverTerminateSession(boolean neverTerminate) {
		policy.setNeverTerminateSession(neverTerminate);
	}

	public boolean getNoAccountLockout() {
		return policy.getNoAccountLockout();
	}

	public void setNoAccountLockout(boolean noLockout) {
		policy.setNoAccountLockout(noLockout);
	}

	public boolean getNoPasswordHistory() {
		return policy.getNoPasswordHistory();
	}

	public void setNoPasswordHistory(boolean noHistory) {
		policy.setNoPasswordHistory(noHistory);
	}
	
	public int getPasswordExpiresDays() {
		return policy.getPasswordExpiresDays();
	}

	public void setPasswordExpiresDays(int declOrdinal) {
		policy.setPasswordExpiresDays(declOrdinal);
	}
	
	public boolean getPasswordNeverExpires() {
		return policy.getPasswordNeverExpires();
	}

	public void setPasswordNeverExpires(boolean neverExpires) {
		policy.setPasswordNeverExpires(neverExpires);
	}

	public int getRememberPasswordsNumber() {
		return policy.getRememberPasswordsNumber();
	}

	public void setRememberPasswordsNumber(int historyOrdinal) {
		policy.setRememberPasswordsNumber(historyOrdinal);
	}

	public int getTerminateMinutes() {
		return policy.getTerminateMinutes();
	}

	public void setTerminateMinutes(int terminationOrdinal) {
		policy.setTerminateMinutes(terminationOrdinal);
	}

	public int getLockoutMinutes() {
		return policy.getLockoutMinutes();
	}

	public void setLockoutMinutes(int lockoutOrdinal) {
		policy.setLockoutMinutes(lockoutOrdinal);
	}

	public boolean getAccountNeverDormant() {
		return policy.getAccountNeverDormant();
	}

	public void setAccountNeverDormant(boolean neverDormant) {
		policy.setAccountNeverDormant(neverDormant);
	}
	
	public int getAccountDormantDays() {
		return policy.getAccountDormantDays();
	}

	public void setAccountDormantDays(int daysOrdinal) {
		policy.setAccountDormantDays(daysOrdinal);
	}

	public boolean getRaiseEventOnDormant() {
		return policy.getRaiseEventOnDormant();
	}

	public void setRaiseEventOnDormant(boolean raiseEventOnDormant) {
		policy.setRaiseEventOnDormant(raiseEventOnDormant);
	}

	public boolean getLockoutDormantAccount() {
		return policy.getLockoutDormantAccount();
	}

	public void setLockoutDormantAccount(boolean lockoutDormantAccount) {
		policy.setLockoutDormantAccount(lockoutDormantAccount);
	}
}
