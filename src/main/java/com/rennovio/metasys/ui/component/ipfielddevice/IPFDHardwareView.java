package com.rennovio.metasys.ui.component.ipfielddevice;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.EnabledGenericObjectView;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IPFDHardwareView
    extends EnabledGenericObjectView
{
    private static final Logger logger = LogManager.getLogger(IPFDHardwareView.class);

   public IPFDHardwareView(String name, int objectType, boolean isLocalInstance, int category)
   {
      super(name, objectType, isLocalInstance, category);
      // 70004: edit permission
      if( !MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004) ){
         // Without edit permission the edit button starts disabled.
         editModePanel.disableEditButton();
      }
      // Remove the save listener and add its own
      getEditModePanel().removeSaveActionListeners();
      
      // The default save listener is replaced so a warning can be shown before network settings
      // change.
      getEditModePanel().addSaveActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
        	 logger.debug("SAVING IP FIELD DEVICE HARDWARE VIEW");
            // Check if it is ok to save
            if (!okToSave() )   {
               return;
            }
            
            save();
            
            //If the save was successful
            if(isSaveGood())    {
               //Set editing to false
               setEditMode(false);
               
               //Put edit back to grey
               getEditModePanel().setEditMode(false);
               // The button states are reset only after a good save, so a failed save keeps the
               // view in edit mode for corrections.
               editModePanel.disableSaveButton();
               editModePanel.enableEditButton();

               //Tell any listeners we are existing edit mode
               fireComponentChangedEvent(
                     new ViewExitEditModeEvent(
                        new ViewSourceContainer(IPFDHardwareView.this)));
               
               //send exit event to views tab so it won't warn of possible data loss 
               fireViewExitEditMode(new ViewExitEditModeEvent(IPFDHardwareView.this));
               
               //If we have exited edit mode try to perform a GetView otherwise
               //return and give the user a chance to fix there data
               fireComponentChangedEvent(
                     new GOVGetViewEvent(IPFDHardwareView.this));
               
               //send GetView event to views tab to refresh views
               fireGOVGetView( new GOVGetViewEvent(IPFDHardwareView.this));
               
               //check if user has access to category now and change button status accordingly
               fireComponentChangedEvent(
                 new GOVCheckUserPermissionsEvent(IPFDHardwareView.this));
            }
            
            // Revalidate
            revalidate();
            repaint();
         }
      });
   }
   
   /**
    * @return true if it is okay to save the IP Field Devices Hardware View
    */
   private boolean okToSave() {
      // The base checks run first; a failure there skips the IP warning.
      boolean isOkToSave = super.isOKToSave();
      if( !isOkToSave ) 
         return false;
      // If Service Mode is in Config, no Warning
      if (MetasysProperties.serviceModeIsConfig() ) {
         // In config service mode, saving proceeds without the confirmation prompt.
         return true;
      }
      
      // If the IP address or subnet mask has been modified warn the user before saving.
      Vector modifiedPropIds = ((IPFDHardwareViewModel)this.getModel()).getModifiedPropIds();
      
      if(null != modifiedPropIds && modifiedPropIds.size() > 0) {
         // Changing the IP address, the subnet mask or the DHCP setting requires the user's
         // confirmation; declining cancels the save.
         if( modifiedIPAddressOrMask( modifiedPropIds ) || isDHCPModified(modifiedPropIds) )  {
            boolean changeConfirmed = warnUser("ipfd.hardware.ipModified");
            
            if (changeConfirmed) {
               logger.warn("Edited IP address/mask of remote device.");
            }
            
            return changeConfirmed;
         }
      }
      
      return true;
   }
   
   
   // true if the DHCP option has been modified.
   private boolean isDHCPModified(Vector<Integer> modifiedPropIds) {
      return modifiedPropIds.contains(IPFDHardwareViewModel.LAN_ENABLE_DHCP);
   }



   /**
    * @param modifiedPropIds
    * @return true if either the IP address or the subnet mask properties have been modified.
    */
   private boolean modifiedIPAddressOrMask(Vector<Integer> modifiedPropIds) {
      return modifiedPropIds.contains(IPFDHardwareViewModel.LAN_IP_ADDRESS) ||
         modifiedPropIds.contains(IPFDHardwareViewModel.LAN_SUBNET_MASK); 
   }

}
