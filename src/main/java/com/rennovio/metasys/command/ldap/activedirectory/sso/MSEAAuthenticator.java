package com.rennovio.metasys.command.ldap.activedirectory.sso;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Authenticator installed as the default while a single sign-on request is
 * dispatched. It currently supplies no credentials for any scheme.
 */

public class MSEAAuthenticator extends Authenticator {
    
    /**
     * @return always null; no credentials are supplied
     */
    
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // The scheme check has no effect; null is returned for every scheme.
        if (this.getRequestingScheme().equals("ntlm")) {
        }
        
        return null;
    }
}
