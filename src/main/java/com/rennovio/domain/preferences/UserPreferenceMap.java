/*
 * Pairs a user id with that user's UserPreferences object; both start null and the setters store
 * the given references as they are.
 */
package com.rennovio.domain.preferences;

import com.rennovio.metasys.ui.component.preferences.data.UserPreferences;

/**
 * The preferences of one user.
 */
public class UserPreferenceMap {
	private String userId;
	private UserPreferences content;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserPreferences getContent() {
		return content;
	}

	public void setContent(UserPreferences content) {
		this.content = content;
	}
}
