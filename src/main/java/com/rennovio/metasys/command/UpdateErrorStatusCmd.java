package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.StatusPanel;
import com.rennovio.metasys.ui.component.ErrorStatusIconItem;
import com.rennovio.metasys.ui.component.error.ErrorFrame;

import javax.swing.JComponent;

/**
 * UpdateErrorStatusCmd This command shows the error status icon
 * while the error frame is visible and hides it otherwise.
 * 
 */
public class UpdateErrorStatusCmd extends AbstractCommand
{

   /**
    * Package-private constructor, so only classes in this package can create it.
    */
   UpdateErrorStatusCmd()
   {
      super();
   }

   /**
    * Main entry to this class.
    */
   public void execute() throws CommandExecutionException
   {
      ErrorFrame frame = (ErrorFrame) getSource();
      StatusPanel statusPanel = (StatusPanel) getTarget();
      ErrorStatusIconItem errorStatusItem = (ErrorStatusIconItem) statusPanel
                  .getStatusItem("ERROR_STATUS_ICONS");

      // Source must be the ErrorFrame; the icon shows only while that frame is visible.
      errorStatusItem.setShowErrorIcon(frame.isVisible());

      JComponent jComponent = errorStatusItem.getUIComponent();
      // Painted at once on the calling thread, with no invokeLater, unlike the alarm and messenger
      // status commands.
      jComponent.paintImmediately(jComponent.getVisibleRect());
   }
}
