/*
 * A Swing panel that sends a diagnostic query to a task on the logged-in device and shows the text
 * reply. Send parses the task id, builds the query and sends it with this panel's task as the
 * reply target, then asks for queued messages to go at once. The reply comes to receiveReply on
 * the messaging thread; it is turned into text there and posted to the Swing event thread. The
 * constructor registers the panel for replies and cleanUp removes that registration; most Viewer
 * methods return fixed values.
 */
package com.rennovio.framework.ui.component.diagnostics;

import com.rennovio.domain.diagnostics.DiagnosticQuery;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Data-refresh diagnostic query viewer (DataRefreshDiagnosticQueryCmd loads it by name): sends a
 * DiagnosticQuery (the query string) as a diagnostics message to the task id entered, on the logged
 * in device, and shows the reply, two-byte characters as RoutedMsgsCmd reads them; an error reply
 * (reply type 1) is shown as such. It receives the replies as the diagnostic query task.
 */
public class DiagnosticQueryUI extends JPanel implements Viewer, ReceiverTask {

    /**
     * Starts from the localized resource; setTitle replaces it.
     */
    private String title = LangStringResources.getString("cpmviewer.title");
    private final JTextField taskField = new JTextField(6);
    private final JTextField queryField = new JTextField(30);
    /**
     * Package-private so the inner send action and the reply runnable can write to it.
     */
    final JTextArea result = new JTextArea(20, 60);

    public DiagnosticQueryUI() {
        super(new BorderLayout());
        JPanel queryPanel = new JPanel();
        queryPanel.add(new JLabel("Task: "));
        queryPanel.add(taskField);
        queryPanel.add(new JLabel("Query: "));
        queryPanel.add(queryField);
        queryPanel.add(new JButton(new SendAction()));
        result.setEditable(false);
        this.add(queryPanel, BorderLayout.NORTH);
        this.add(new JScrollPane(result), BorderLayout.CENTER);
        // The latest viewer receives the replies.
        OSServicesFactory.getClientOSServices().deregisterTask(ClientOSServices.DIAGNOSTIC_QUERY);
        // From here until cleanUp, or until a newer panel's constructor removes this one, replies
        // for DIAGNOSTIC_QUERY come to this panel.
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.DIAGNOSTIC_QUERY, this);
    }

    /**
     * Sends the query to the task.
     */
    void send(int taskId, String query) {
        // The task id is used twice: inside the query and, through getTaskid, as the destination
        // task of the send.
        DiagnosticQuery diagq = new DiagnosticQuery();
        diagq.setTaskid(taskId);
        diagq.setQueryString(query);
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.DIAGNOSTICS_MSG,
                OSServicesFactory.getLoggedInDevice(), diagq.getTaskid(), ClientOSServices.DIAGNOSTIC_QUERY, true, diagq);
        // Calls for every queued message to go now, so the query is not left waiting in the queue.
        OSServicesFactory.getClientOSServices().sendAllMessagesNow();
    }

    public void receiveReply(Object theAgentRequesting, Message theMessage) {
        // Only even-index bytes are kept. For example, contents {'O',0,'K',0} give 2 bytes, "OK".
        // With an odd length the last byte is dropped. Contents that are not a byte[] throw
        // ClassCastException.
        byte[] contents = (byte[]) theMessage.getTheContents();
        byte[] text = new byte[contents.length / 2];
        for (int i = 0; i < text.length; i++) {
            text[i] = contents[i * 2];
        }
        // new String uses the platform default charset. A reply of type 1 gets the "Error: "
        // prefix.
        final String shown = (theMessage.getTheHeader().getReplyMsgType() == 1 ? "Error: " : "") + new String(text);
        // This method runs on the messaging thread, so the text area is updated on the Swing event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                result.setText(shown);
            }
        });
    }

    public void receiveRequest(Object theAgentRequesting, Message theMessage) {
        throw new UnsupportedOperationException("No requests expected in DiagnosticQueryUI.");
    }

    private class SendAction extends AbstractAction {
        public SendAction() {
            super("Send");
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // The task text is trimmed before parsing, so " 12 " sends to task 12. Text like
                // "abc" shows the parse error in the result area and nothing is sent. Only
                // NumberFormatException is caught.
                send(Integer.parseInt(taskField.getText().trim()), queryField.getText());
            } catch (NumberFormatException ex) {
                result.setText("Error: " + ex.getMessage());
            }
        }
    }

    /**
     * The panel has no sub-views. getSelectedView, getContainer and getComponent return the panel
     * itself.
     */
    public View[] getViews() {
        return new View[0];
    }

    public int getViewCount() {
        return 0;
    }

    public View getViewAt(int viewIndex) {
        return null;
    }

    public ViewerDataModel getModel() {
        return null;
    }

    public View getSelectedView() {
        return this;
    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean whether) {
    }

    public String getReference() {
        return "";
    }

    public int getClassId() {
        return 0;
    }

    public void prepareForShow() {
    }

    public void prepareForHide() {
    }

    public void parentActivated() {
    }

    public void parentDeactivated() {
    }

    public void setViewEditable(boolean whether) {
    }

    public void setEditMode(boolean mode) {
    }

    public boolean isViewEditable() {
        return false;
    }

    public boolean isInEditMode() {
        return false;
    }

    public boolean prepareForDelete() {
        return true;
    }

    public Container getContainer() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public void refresh() {
    }

    public void setCategory(int cat) {
    }

    /**
     * Always 5; setCategory ignores what it is given.
     */
    public int getCategory() {
        return 5;
    }

    public void setViewPermitted(boolean whether) {
    }

    public boolean getViewPermitted() {
        return true;
    }

    public void unselect() {
    }

    public EventObject getEvent() {
        return null;
    }

    public Object getSelectedData(String aspect) {
        return null;
    }

    public Component getComponent() {
        return this;
    }

    public void accept(Visitable visitable) {
    }

    public boolean supportsDragDrop() {
        return false;
    }

    /**
     * After this, replies for DIAGNOSTIC_QUERY no longer reach this panel.
     */
    public void cleanUp() {
        OSServicesFactory.getClientOSServices().deregisterTask(ClientOSServices.DIAGNOSTIC_QUERY);
    }
}
