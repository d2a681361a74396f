/*
 * Result object that carries one UserEmailAddresses value on top of the AbstractBusinessObject
 * base; the value stays null until the setter is called.
 */
package com.rennovio.domain.email;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class GetUserEmailAddressesResult extends AbstractBusinessObject {

    private UserEmailAddresses userEmailAddresses;

    public UserEmailAddresses getUserEmailAddresses() {
        return userEmailAddresses;
    }

    public void setUserEmailAddresses(UserEmailAddresses userEmailAddresses) {
        this.userEmailAddresses = userEmailAddresses;
    }
}
