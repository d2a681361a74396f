package com.rennovio.framework.command.remote;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy's request for credentials with the user name and password given.
 */
public class ProxyAuthenticator extends Authenticator {

	private final String userName;

	private final String password;

	public ProxyAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Server authentication requests and incomplete credentials get null, so only proxy
		// challenges are answered with these credentials.
		if (getRequestorType() != RequestorType.PROXY || userName == null || password == null) {
			return null;
		}
		return new PasswordAuthentication(userName, password.toCharArray());
	}
}
