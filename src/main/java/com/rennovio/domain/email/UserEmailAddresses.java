/*
 * Wraps a collection of UserEmail entries; the collection is stored as given and stays null until
 * set.
 */
package com.rennovio.domain.email;

import java.util.Collection;

public class UserEmailAddresses {

    private Collection<UserEmail> userEmails;

    public Collection<UserEmail> getUserEmails() {
        return userEmails;
    }

    public void setUserEmails(Collection<UserEmail> userEmails) {
        this.userEmails = userEmails;
    }

}
