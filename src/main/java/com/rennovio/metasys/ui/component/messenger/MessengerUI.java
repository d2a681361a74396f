/*
 * Swing panel for a messenger: a user list sits on the left of a horizontal split, with a message
 * table above a button bar on the right. On construction it registers with the shared
 * MessengerReceiver. Its callbacks then decode incoming user and message payloads through the
 * domain services and push them into the child views.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.framework.ui.component.messenger.MessengerListener;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessengerUI extends JPanel implements MessengerListener, UserSupplier {
    private static final Logger logger = LogManager.getLogger(MessengerUI.class);

    Frame parent = null;
    MessengerUsersUI users = null;
    MessengerButtonsUI msgs = null;
    MessengerMsgTableUI theTable = new MessengerMsgTableUI();
    BorderLayout borderLayout1 = new BorderLayout();
    JSplitPane userSplitter = new JSplitPane();
    JPanel msgsPanel = new JPanel(new BorderLayout());

    public MessengerUI(Frame parent) {
        this.parent = parent;
        this.users = new MessengerUsersUI(parent);
        // Gives this panel to the button bar; as a UserSupplier it answers getSelectedUser from
        // the users list.
        this.msgs = new MessengerButtonsUI(parent, this);

        // Registration happens before the layout is built, so callbacks can arrive even if jbInit
        // fails; such a failure is only logged.
        MessengerReceiver.instance().addListener(this);
        try {
            jbInit();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(userSplitter, BorderLayout.CENTER);
        msgsPanel.add(msgs, java.awt.BorderLayout.SOUTH);
        msgsPanel.add(theTable, java.awt.BorderLayout.CENTER);
        userSplitter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        userSplitter.add(msgsPanel, JSplitPane.RIGHT);
        userSplitter.add(users, JSplitPane.LEFT);
        userSplitter.setDividerLocation(100);
    }

    @Override
    public String getSelectedUser() {
        return users.getSelectedUser();
    }

    /**
     * Decodes the raw payload into a user list and replaces the online users shown on the left.
     */
    public void handleUserUpdate(Object datain) {
        MessengerUserList userlist = DomainServicesFactory.getDomainServices().decodeMessengerUserList(datain);
        users.setOnlineUsers(userlist);
    }

    public void handleMessengerMsg(Object datain) {
        MessageListPayload data = DomainServicesFactory.getDomainServices().decodeMessengerListPayload(datain);
        theTable.setItemsModel(data);

        // This local flag shadows the msgs field. It is true only when the refreshed table holds
        // at least one received message, so a count of 0 clears the receiver's has-messages state.
        boolean msgs = false;
        if (theTable.getReceivedMessageCount() > 0) {
            msgs = true;
        }
        MessengerReceiver.instance().setHasMsgs(msgs);
    }

}
