package com.rennovio.metasys.ui.component.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;
import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.framework.ui.component.messenger.MessengerListener;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The messenger against the site stand-in: the receiver, started as the messenger viewer
 * starts it, gets the list of online users; a message sent with the Send button comes back in the
 * user's message list; once the message tables are shown, their Sent tab can be chosen.
 */
public class MessengerButtonsUITest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        MessengerReceiver.instance().stop();
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void usersAndASentMessage() throws Exception {
        // Each poll with a timeout returns null when nothing arrives in time, and the
        // assertNotNull checks then turn that null into a failure.
        final BlockingQueue<Object> users = new LinkedBlockingQueue<Object>();
        final BlockingQueue<Object> messages = new LinkedBlockingQueue<Object>();
        MessengerReceiver.instance().addListener(new MessengerListener() {
            public void handleUserUpdate(Object theContents) {
                users.add(DomainServicesFactory.getDomainServices().decodeMessengerUserList(theContents));
            }

            public void handleMessengerMsg(Object theContents) {
                messages.add(DomainServicesFactory.getDomainServices().decodeMessengerListPayload(theContents));
            }
        });
        // The listener is added before start, so the first user list and message list sent on
        // start reach the queues.
        MessengerReceiver.instance().start();
        com.rennovio.domain.messenger.MessengerUserList online =
                (com.rennovio.domain.messenger.MessengerUserList) users.poll(10, TimeUnit.SECONDS);
        assertNotNull("no user list", online);
        assertArrayEquals(new String[] {"operator"}, online.getAll());
        // The list that arrives on start, before anything is sent, is taken off the queue here, so
        // the poll after Send sees the list that the sending produced.
        assertNotNull("no message list", messages.poll(10, TimeUnit.SECONDS));

        // The supplier fixes the recipient to "operator", the only user in the online list, so the
        // message is addressed to the logged-in user and comes back in that user's own list.
        MessengerButtonsUI buttons = new MessengerButtonsUI(null, new UserSupplier() {
            public String getSelectedUser() {
                return "operator";
            }
        });
        buttons.msgText.setText("Filter change due");
        buttons.sendButton.doClick();
        MessageListPayload list = (MessageListPayload) messages.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message list after sending", list);
        // One message with index 1 and not read: the sent message is the first and only one in the
        // list.
        assertEquals(1, list.getCount());
        MessagePayload sent = list.getAll()[0];
        assertEquals("Filter change due", sent.getText());
        assertEquals("operator", sent.getSender());
        assertEquals(1L, sent.getMsgIdx());
        assertFalse(sent.getRead());
    }

    @Test
    public void sentTabChosenOnceShown() throws Exception {
        // The test is skipped rather than failed where no display exists, since it shows a frame.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MessengerMsgTableUI tables = new MessengerMsgTableUI();
        final JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(tables);
                frame.setSize(600, 400);
                frame.setVisible(true);
            });
            // The first tabbed pane found in the tables is taken, and its index 1 is expected to
            // be titled Sent.
            final JTabbedPane tabs = Shown.all(tables, JTabbedPane.class).get(0);
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
            assertEquals("Sent", tabs.getTitleAt(tabs.getSelectedIndex()));
            assertTrue(tabs.getComponentAt(1).isVisible());
        } finally {
            // The frame is disposed in finally, so a failed assertion does not leave the window
            // open.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
