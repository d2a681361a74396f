/*
 * Sends audit view open and close requests to a supervisor as routed messages whose contents are a
 * registration payload built from the caller's filter. It also receives the resulting view list
 * updates, either as replies or as incoming requests. Each update is decoded on the receiving
 * thread and then handed to every registered listener on the Swing event thread.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.domain.osservices.DomainServicesFactory;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Singleton receiver for AUDIT_VIEW_TASK; the static block registers it once when the class is
 * loaded.
 */
public class AuditViewerTransportImpl implements AuditViewerTransport, ReceiverTask {

  private ListenerList<AuditViewerListener> listeners = (ListenerList) new WeakListenerList();

  /**
   * Static initializers run in textual order, so this instance exists before the static block
   * below registers it.
   */
  private static AuditViewerTransportImpl theInstance = new AuditViewerTransportImpl();

  static {
    OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.AUDIT_VIEW_TASK, theInstance);
  }

  public static AuditViewerTransportImpl instance() {
    return (theInstance);
  }

  /**
   * Only sends the close request; listeners stay registered.
   */
  public void stop(DataFilter theFilter, String supervisorId) {
    sendCloseRequest(theFilter, supervisorId);
  }

  // OPEN_VIEW_MSG opens the registration, CLOSE_VIEW_MSG closes it; replies come back as
  // VIEW_LIST_UPDATE_MSG on AUDIT_VIEW_TASK.
  public void sendOpenRequest(DataFilter theFilter, String supervisorId) {
    // Sets the task id on the caller's filter before building the payload, so the encoded task id
    // names this task; the close request does not do this and carries whatever task id the filter
    // holds at that point.
    theFilter.setTaskId(ClientOSServices.AUDIT_VIEW_TASK);

    Object theContents = DomainServicesFactory.getDomainServices().buildAuditViewRegistrationPayload(
      theFilter);

    // The supervisor's coordinator task is the destination and AUDIT_VIEW_TASK the source,
    // matching the task this instance is registered for.
    OSServicesFactory.getClientOSServices().OSSendRoutedMsg(supervisorId,
      PayloadHeader.OPEN_VIEW_MSG, OSServicesFactory.getLoggedInDevice(),
      ClientOSServices.AUDIT_VIEW_COORDINATOR_TASK, ClientOSServices.AUDIT_VIEW_TASK, false, theContents);
  }

  public void sendCloseRequest(DataFilter theFilter, String supervisorId) {
    Object theContents = DomainServicesFactory.getDomainServices().buildAuditViewRegistrationPayload(
      theFilter);

    OSServicesFactory.getClientOSServices().OSSendRoutedMsg(supervisorId,
      PayloadHeader.CLOSE_VIEW_MSG, OSServicesFactory.getLoggedInDevice(),
      ClientOSServices.AUDIT_VIEW_COORDINATOR_TASK, ClientOSServices.AUDIT_VIEW_TASK, false, theContents);
  }

  /**
   * Any reply type other than VIEW_LIST_UPDATE_MSG still notifies listeners, with a null payload.
   */
  public void receiveReply(Object client, Message theMsg) {

    Object theContents = null;
    PayloadHeader myHeader = theMsg.getTheHeader();

    theContents = theMsg.getTheContents();

    // A missing header throws before any listener is notified.
    if (myHeader == null) {
      throw new IllegalStateException("Bad Header.");
    }

    if (myHeader.getMsgType() == PayloadHeader.VIEW_LIST_UPDATE_MSG) {
      handleViewListPayload(client, theContents);
    } else {
      handleViewListPayload(client, null);
    }
  }

  /**
   * Updates can also arrive as requests. Once the update is decoded and its notification queued,
   * the sender gets a reply with code 0 if the header asks for one; any other message type throws.
   */
  public void receiveRequest(Object client, Message theMsg) {
    Object theContents = null;
    PayloadHeader myHeader = theMsg.getTheHeader();

    theContents = theMsg.getTheContents();

    if (myHeader == null) {
      throw new IllegalStateException("Bad Header.");
    }

    if (myHeader.getMsgType() == PayloadHeader.VIEW_LIST_UPDATE_MSG) {
      handleViewListPayload(client, theContents);

      if (myHeader.isReplyNeeded()) {
        OSServicesFactory.getClientOSServices().OSReplyToDevice(client, 0);
      }
    } else {
      throw new UnsupportedOperationException("Unexpected Msg Type.");
    }
  }

  /**
   * Decoding runs on the calling thread and only notification is deferred; null contents pass on a
   * null payload without decoding.
   */
  private void handleViewListPayload(Object client, Object theContents) {
    AuditViewListPayload vlp = null;

    if (theContents != null) {
      vlp = DomainServicesFactory.getDomainServices().decodeAuditViewListPayload(theContents);
    }

    auditPayload(vlp);
  }

  public void addListener(AuditViewerListener theListener) {
    listeners.add(theListener);
  }

  public void removeListener(AuditViewerListener theListener) {
    listeners.remove(theListener);
  }

  /**
   * invokeLater queues the notifier and returns at once, so listeners run later on the event
   * thread, in the order the payloads arrived.
   */
  public void auditPayload(AuditViewListPayload thePayload) {
    SwingUtilities.invokeLater(new ListenerNotifierThread(thePayload, listeners));
  }

  private class ListenerNotifierThread implements Runnable {

    private AuditViewListPayload payload = null;

    /**
     * Holds the shared list itself and reads it only when run executes, so listeners added or
     * removed before then decide who is notified.
     */
    private ListenerList<AuditViewerListener> listeners = null;

    public ListenerNotifierThread(AuditViewListPayload payload,
        ListenerList<AuditViewerListener> listeners) {
      this.payload = payload;
      this.listeners = listeners;
    }

    public void run() {
      for (AuditViewerListener listener : (List<AuditViewerListener>) (List) listeners.getListeners()) {
        listener.auditPayload(payload);
      }
    }
  }
}
