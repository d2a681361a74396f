/*
 * Asks the remote item service for the device list and reduces it to one chosen NavNode. With
 * several devices, a DeviceSelectionDialog lets the user pick one; that dialog is owned by the
 * frame of the command's target component. A single device is taken without asking. The choice
 * stays in selectedDevice for the caller to read after execute, and setIncludeServers must be
 * called before execute to change the query, which includes servers by default.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.audit.DeviceSelectionDialog;

import java.awt.Frame;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetDeviceListMcrCmd extends AbstractCommand {
   private static final Logger logger = LogManager.getLogger(GetDeviceListMcrCmd.class);
   /**
    * Stays null until execute picks a device and is never reset, so a later run that finds nothing
    * or fails keeps the earlier pick.
    */
   private NavNode selectedDevice = null;
   private boolean includeServers = true;

   GetDeviceListMcrCmd() {
   }

   public void setIncludeServers(boolean include) {
      this.includeServers = include;
   }

   @Override
	public void execute() throws CommandExecutionException {
      try {
         List devList = ItemMonitoringAndCommandingWS.getDeviceList(includeServers);
         Vector devices = new Vector(devList);
         if (devices != null && devices.size() > 0) {
            // The target must be a JComponent; otherwise the cast fails and the exception is only
            // logged.
            Frame owner = JOptionPane.getFrameForComponent((JComponent)this.getTarget());
            if (devices.size() > 1) {
               selectedDevice = DeviceSelectionDialog.showPanelInDialog(owner, devices);
            } else if (devices.size() == 1) {
               selectedDevice = (NavNode)devices.get(0);
            } else {
               String errorMsg = LangStringResources.getString("eventviewer.nonodesavailable");
               if (!includeServers) {
                  errorMsg = LangStringResources.getString("eventviewer.nodevicesavailable");
               }

               JOptionPane.showMessageDialog(owner, errorMsg, LangStringResources.getString("common.error"), JOptionPane.ERROR_MESSAGE);
            }
         }
      } catch (Exception e) {
         // Every failure, including a failed remote call, is logged here and not rethrown, so
         // callers see only a null or unchanged selectedDevice.
         logger.error("unable to execute macro command", e);
      }

   }

   public NavNode getSelectedDevice() {
      return selectedDevice;
   }
}
