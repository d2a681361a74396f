/*
 * Hosts a MessengerUI in a Swing panel and answers the Viewer contract, mostly with fixed values
 * or empty bodies. prepareForShow starts the shared MessengerReceiver and adds this instance once
 * to a static count, and prepareForDelete takes it back out. main builds a viewer, sends three
 * sample messages into the receiver as one encoded MessageListPayload, and shows the viewer in a
 * modal dialog.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.EventObject;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MessengerViewer extends JPanel implements Viewer {
	
	/**
	 * Shared by all instances: it rises in prepareForShow and falls in prepareForDelete, and the
	 * counted flag keeps each instance's share to at most one.
	 */
	private static int instancecount = 0;
	/**
	 * Starts as the localized "diagquery.title" text until setTitle replaces it.
	 */
	private String title = LangStringResources.getString("diagquery.title");
	private Frame parent = null;
	private MessengerUI content = null;
	private boolean counted = false;
	
	public MessengerViewer() {
		super();
		// The MessengerUI is built with the frame JOptionPane uses when no owner is given, not
		// with this panel's own window.
		parent = JOptionPane.getRootFrame();
		content = new MessengerUI(parent);
		
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
	}
	
	private void sendTestMsgs() {
		
		// One header covers the whole list: it is marked as a messenger message and needs no
		// reply.
		PayloadHeader header = new PayloadHeader();
		header.setMsgType(PayloadHeader.MESSENGER_MSG);
		header.setIsReplyNeeded(false);
		
		// All three share the sender, with rising indexes and timestamps. The first is marked sent
		// and unread, the other two unsent and read.
		MessagePayload msg1 = createMessagePayload("User1", "FromUser", "What Message Body?", 1, 1234, true, false);
		MessagePayload msg2 = createMessagePayload("User2", "FromUser", "<are>you</are>sure?", 2, 2345, false, true);
		MessagePayload msg3 = createMessagePayload("User2", "FromUser", "Some Text goes here.", 3, 3456, false, true);
		MessageListPayload list = new MessageListPayload();
		list.add(msg1);
		list.add(msg2);
		list.add(msg3);
		
		// The list is encoded to bytes, wrapped with the header into a Message and passed to the
		// receiver with 0 as its first argument.
		byte[] payload = list.encode();
		
		Message message = new Message(header, payload);
		
		
		MessengerReceiver.instance().receiveRequest(0, message);
	}
	
	/**
	 * Copies each argument onto a new MessagePayload unchanged and does no checking.
	 */
	private MessagePayload createMessagePayload(String recip, String sender, String text, long idx, long time, boolean sent, boolean read) {
		MessagePayload msg = new MessagePayload();
		msg.setRecipient(recip);
		msg.setSender(sender);
		msg.setText(text);
		msg.setMsgIdx(idx);
		msg.setTimeStamp(time);
		msg.setSent(sent);
		msg.setRead(read);
		
		return msg;
	}
	
	
	public static void main(String[] args) {
		
		MessengerViewer viewer = new MessengerViewer();
		// The sample messages reach the receiver before the dialog exists, so the UI shows them
		// once it is displayed.
		viewer.sendTestMsgs();
		
		JDialog dialog = new JDialog();
		dialog.setSize(700, 500);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(viewer, BorderLayout.CENTER);
		// Because the dialog is modal, setVisible blocks until it closes. After that, System.exit
		// ends the JVM with status 1.
		dialog.setModal(true);
		dialog.setVisible(true);
		
		System.exit(1);
	}
	
	
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.ui.component.Viewer#prepareForShow()
	 */
	@Override
	public void prepareForShow() {
		// Repeated shows count this instance only once, but the receiver is started on every call.
		if(!counted) {
			instancecount++;
			counted = true;
		}
		MessengerReceiver.instance().start();
	}

	@Override
	public boolean prepareForDelete() { 
		// Only an instance that was counted lowers the count, so deleting twice, or deleting
		// before any show, leaves the count as it is.
		if(counted) {
			instancecount--;
			counted = false;
		}
		
		if (instancecount == 0) {
		}
		
		// Deletion is allowed whatever the count is.
		return true;
	}

	
	/****** Stubs *******/
	
	@Override
	public void prepareForHide() {
		
	}

	@Override
	public View[] getViews() {
		// Returns an empty array, not null, and getViewCount reports 0 to match.
		return new View[0];
	}

	public int getViewCount() {
		return 0;
	}

	public View getViewAt(int index) {
		return null;
	}

	@Override
	public ViewerDataModel getModel() {
		return null;
	}

	@Override
	public View getSelectedView() {
		// This panel is its own selected view; getContainer and getComponent return it too.
		return this;
	}

	public boolean isLocked() {
		return false;
	}

	public void setLocked(boolean locked) {

	}

	@Override
	public String getReference() {
		return "";
	}

	@Override
	public int getClassId() {

		return 0;
	}

	
	
	
	/********* NotImplemented stuff **************/
	
	

	@Override
	public void parentActivated() {

	}

	@Override
	public void parentDeactivated() {

	}

	@Override
	public void setViewEditable(boolean editable) {

	}

	@Override
	public void setEditMode(boolean editMode) {

	}

	@Override
	public boolean isViewEditable() {

		return false;
	}

	@Override
	public boolean isInEditMode() {

		return false;
	}

	@Override
	public Container getContainer() {
		return this;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void refresh() {
	}

	public void setCategory(int category) {
	}

	public int getCategory() {
		// A fixed category; setCategory ignores its argument.
		return 5;
	}

	public void setViewPermitted(boolean permitted) {
	}

	public boolean getViewPermitted() {
		return true;
	}

	public void unselect() {

	}

	public EventObject getEvent() {

		return null;
	}

	@Override
	public Object getSelectedData(String key) {

		return null;
	}

	public Component getComponent() {

		return this;
	}

	@Override
	public void accept(Visitable visitable) {
	}

	public void cleanUp() { 
	
	}
	
	public boolean supportsDragDrop() {
		
		return false;
	}


}
