/*
 * Builds the Messenger's button area: a bottom strip holding the message text field and a Send
 * button, and a center row of action buttons plus a Hide checkbox. The constructor first attaches
 * an Action to each button through setupButtons, then sets the layouts and adds the components.
 * Each Action derives from DefaultBtnAction, which decides whether its button shows text or an
 * icon and sets its tooltip. Send reads the selected recipient from the UserSupplier and the typed
 * text, packs them into a MessageListPayload and passes it to the client OS services for
 * asynchronous sending to the logged-in device. Options opens a modal dialog.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessagePayload;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is the wrapper for the Button Panel display area of the Messenger.
 */
public class MessengerButtonsUI extends JPanel
{
   /**
    * Owner frame for the Options dialog and for the no-recipient error box.
    */
   Frame parent = null;
   /**
    * Source of the recipient, read each time Send is pressed. It must be non-null by then, since
    * SendBtnAction calls it directly.
    */
   UserSupplier users = null;
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel receivedPanel = new JPanel();
   JPanel sentPanel = new JPanel();
   BorderLayout borderLayout2 = new BorderLayout();
   /**
    * Starts out holding the placeholder set in the constructor. Send reads whatever the field
    * holds at click time and leaves it unchanged afterwards.
    */
   JTextField msgText = new JTextField();
   BorderLayout borderLayout3 = new BorderLayout();
   /**
    * Buttons appear in this FlowLayout row left to right, in the order the constructor adds them.
    */
   JPanel messageButtonsPanel = new JPanel(new FlowLayout());

   /**
    * A checkbox rather than a button, but it takes its Action the same way. Its null icon makes it
    * show the "Hide" label.
    */
   JCheckBox hideReceived = new JCheckBox();
   JButton optionsButton = new JButton();
   JButton searchButton = new JButton();
   JButton forwardButton = new JButton();
   JButton markUnreadButton = new JButton();
   JButton sendButton = new JButton();
   JButton viewMsgButton = new JButton();
   JButton deleteMsgButton = new JButton();
   
   /**
    * setupButtons runs before any component is added, so each button already has its Action, and
    * with it its label or icon, when it is placed.
    */
   public MessengerButtonsUI(Frame parent, UserSupplier users)
   {
      this.parent = parent;
      this.users = users;
      setupButtons();
      
      setLayout(borderLayout1);
      receivedPanel.setLayout(borderLayout3);
      sentPanel.setLayout(borderLayout2);
      msgText.setText("<Enter Message Here>");
      borderLayout2.setHgap(10);
      sentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      borderLayout1.setHgap(10);
      borderLayout1.setVgap(10);
      // The text-and-Send strip sits at the bottom and the button row fills the center, with the
      // 10-pixel gaps set on borderLayout1.
      this.add(sentPanel, BorderLayout.SOUTH);
      this.add(receivedPanel, BorderLayout.CENTER);
      sentPanel.add(msgText, BorderLayout.CENTER);
      sentPanel.add(sendButton, BorderLayout.EAST);
      messageButtonsPanel.add(viewMsgButton);
      messageButtonsPanel.add(markUnreadButton);
      messageButtonsPanel.add(forwardButton);
      messageButtonsPanel.add(deleteMsgButton);
      messageButtonsPanel.add(searchButton);
      messageButtonsPanel.add(hideReceived);
      messageButtonsPanel.add(optionsButton);
      receivedPanel.add(messageButtonsPanel, BorderLayout.CENTER);
   }
   
   /**
    * Prepare all the buttons that live on this interface.
    */
   public void setupButtons()
   {
      // Every action except Hide and Send gets an icon, so those buttons show only the icon and
      // their names go unused. Hide and Send pass a null icon and show their names instead.
      // Calling this again gives each button a new Action.
      forwardButton.setAction(new FwdBtnAction("Forward",
            IconResources.getIconFromFile("/Export16.gif"),
      "Forwards the Selected Messages to the selected Recipient."));
      viewMsgButton.setAction(new ViewMsgBtnAction("View",
            IconResources.getIconFromFile("/ack_required.gif"),
      "Mark the selected Messages as 'viewed'."));
      deleteMsgButton.setAction(new DeleteBtnAction("Delete",
            IconResources.getIconFromFile("/trash.png"),
      "Delete the selected Messages."));
      hideReceived.setAction(new HideBtnAction("Hide",
            null,
      "(Un)hide the message list."));
      optionsButton.setAction(new OptionsBtnAction("Options",
            IconResources.getIconFromFile("/question_mark.gif"),
      "Customize the Messenger."));
      searchButton.setAction(new SearchBtnAction("Search",
            IconResources.getIconFromFile("/unreliable.gif"),
      "An easy way to find specific Messages."));
      markUnreadButton.setAction(new UnreadBtnAction("Mark Unread",
            IconResources.getIconFromFile("/ack_not_required.gif"),
      "Mark the selected Messages as 'unviewed'"));
      sendButton.setAction(new SendBtnAction("Send",
            null,
      "Send the typed Message to the selected Recipient."));
   }
   
   /**
    * Base class for all the buttons on this display area. Defaults most 
    * important attributes for each button.
    */
   private abstract class DefaultBtnAction extends AbstractAction
   {
      /**
       * Sets NAME only when there is no icon, so this constructor never gives a button both text
       * and an icon. SHORT_DESCRIPTION is always set, and Swing shows it as the tooltip.
       */
      public DefaultBtnAction(String name, Icon icon, String desc)
      {
         if(icon == null)
            putValue(NAME,name);
         else
            putValue(SMALL_ICON, icon);
         putValue(SHORT_DESCRIPTION, desc);
      }
   }
   
   private class FwdBtnAction extends DefaultBtnAction
   {
      
      public FwdBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {
         
      }
   }
   
   private class ViewMsgBtnAction extends DefaultBtnAction
   {
      public ViewMsgBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {
         
      }
   }
   
   private class DeleteBtnAction extends DefaultBtnAction
   {
      public DeleteBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {
         
      }
   }
   
   private class HideBtnAction extends DefaultBtnAction
   {
      public HideBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {   
      }

   }
   
   private class OptionsBtnAction extends DefaultBtnAction
   {
      public OptionsBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      /**
       * Builds a new 300x300 modal dialog around a fresh MessengerOptionsUI on every click.
       * Because the dialog is modal, setVisible(true) blocks here until it is closed.
       */
      public void actionPerformed(ActionEvent e)
      {
         JDialog optionsDialog = new JDialog(parent,"Messenger Options",true);
         optionsDialog.setSize(300,300);
         optionsDialog.getContentPane().setLayout(new BorderLayout());
         optionsDialog.getContentPane().add(new MessengerOptionsUI());
         optionsDialog.setVisible(true);
      }
   }
   
   private class SearchBtnAction extends DefaultBtnAction
   {
      public SearchBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {
         
      }
   }
   
   private class UnreadBtnAction extends DefaultBtnAction
   {
      public UnreadBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      public void actionPerformed(ActionEvent e)
      {
         
      }
   }

   private class SendBtnAction extends DefaultBtnAction
   {
      public SendBtnAction(String name, Icon icon, String desc)
      {
         super(name,icon,desc);
      }
      /**
       * Returns early with an error box when getSelectedUser gives null. Otherwise it builds one
       * outgoing message carrying the logged-in user name as sender and the current time as its
       * timestamp.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Show a warning when no recipient is selected
         String recipient = users.getSelectedUser();
         if(recipient == null)
         {
            WizardUtil.displayErrorBox(parent, "No Recipient Selected.");
            return;
         }
         // message idx is 0, the actual value is assigned elsewhere
         String sender = FrameworkProperties.userName;
         // Milliseconds since the epoch, from the local clock.
         long sentDate = new Date().getTime();
         String message = msgText.getText();
         MessagePayload msgPayload = new MessagePayload();
         msgPayload.setMsgIdx(0L);
         // The sent flag marks this as an outgoing message, and it starts out unread.
         msgPayload.setRead(false);
         msgPayload.setSent(true);
         msgPayload.setText(message);
         msgPayload.setTimeStamp(sentDate);
         msgPayload.setSender(sender);
         msgPayload.setRecipient(recipient);
         // The send call takes a list payload, so the single message is wrapped in a list holding
         // just this entry. Nothing here waits for or checks a reply.
         MessageListPayload msgListPayload = new MessageListPayload();
         msgListPayload.add(msgPayload);
         // use client OS services to send message using asynch method.
         OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(PayloadHeader.MESSENGER_MSG, OSServicesFactory.getLoggedInDevice(), ClientOSServices.MESSENGER_SERVER_TASK, ClientOSServices.MESSENGER_TASK_UI, false, msgListPayload);
      }
   }
}
