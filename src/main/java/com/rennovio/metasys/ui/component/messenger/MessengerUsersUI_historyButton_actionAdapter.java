/*
 * Forwards History button clicks to MessengerUsersUI.historyButton_actionPerformed on the panel it
 * was built with.
 */
package com.rennovio.metasys.ui.component.messenger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessengerUsersUI_historyButton_actionAdapter implements ActionListener {
  private MessengerUsersUI adaptee;

  MessengerUsersUI_historyButton_actionAdapter(MessengerUsersUI adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.historyButton_actionPerformed(e);
  }
}
