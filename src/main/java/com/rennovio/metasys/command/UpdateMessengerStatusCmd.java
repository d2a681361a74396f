package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.StatusPanel;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;
import com.rennovio.metasys.ui.component.messenger.MessengerStatusIconItem;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * UpdateMessengerStatusCmd - This class is used to implement the generalized UpdateMessengerStatusCmd Command. It sets
 * the messenger status icon according to whether the messenger receiver has messages.
 * 
 */
public class UpdateMessengerStatusCmd extends AbstractCommand
{

  public UpdateMessengerStatusCmd ()
  {
    super();
  }

  // Updates the messenger icon and repaints it on the event thread.
  public void execute () throws CommandExecutionException
  {
    // Target must be the StatusPanel holding MESSENGER_STATUS_ICONS.
    MessengerStatusIconItem item = (MessengerStatusIconItem) ((StatusPanel) getTarget())
          .getStatusItem("MESSENGER_STATUS_ICONS");

    // The icon shows whenever MessengerReceiver has messages.
    item.showAlarmIcon(MessengerReceiver.instance().hasMsgs());

    JComponent jComponent = item.getUIComponent();
    SwingUtilities.invokeLater(new IconPaintThread(jComponent));
  }

  private class IconPaintThread implements Runnable
  {
    JComponent item = null;

    IconPaintThread(JComponent item)
    {
      this.item = item;
    }

    @Override
    public void run ()
    {
      item.paintImmediately(item.getVisibleRect());
    }
  }
}
