/*
 * Serializable value object that holds a single user id, set once at construction.
 */
package ch.nth.trucker.profile.data;

import java.io.Serializable;

public class PasswordReset implements Serializable   {
	
	private String userId;

	public PasswordReset(String userId) {
		this.userId = userId;
	}

}
