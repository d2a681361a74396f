/*
 * Forwards each Cancel button ActionEvent to the MessengerOptionsUI it was built with, by calling
 * that panel's cancelButton_actionPerformed.
 */
package com.rennovio.metasys.ui.component.messenger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessengerOptionsUI_cancelButton_actionAdapter implements ActionListener {
    private MessengerOptionsUI adaptee;

    MessengerOptionsUI_cancelButton_actionAdapter(MessengerOptionsUI adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
