/*
 * Renames a selected device or server node in configuration mode by writing a new full reference,
 * and sometimes a new object name, to the item. execute checks the mode and selection, derives the
 * host name, site identifier and site reference from the node's reference, and shows a modal
 * dialog whose OK button calls okPressed. okPressed chooses the new full reference, and
 * writeNewFullRefValue builds the write view, then performs the remote write on a background
 * thread and returns to the Swing event thread to update the dialog and refresh the navigation
 * trees.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.RenameDialog;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Command that renames client objects of types 'Device' or 'Server' through the
 * means of Displaying a dialog allowing user to input a new name for hosted
 * clients, or the name of the client for entry site. Currently, this will work
 * on a user's entry site or the system.
 */
public class RenameMacroCmd extends AbstractMacroCommand
{

  /**
   * Serial version UID
   */
	private static final long serialVersionUID  = 31L;

    /**
     * Set true when a write starts and reset to false at the end of the background write thread,
     * after the remote call returns or throws a RemoteException or MVEValidationCanceledException.
     */
    public static boolean renameFlag = false;

	/**
	 * Default Constructor
	 */
	public RenameMacroCmd()
	{
	}

	/**
	 * Executes the Rename Command for the selected device or server.
	 */
	public void execute()
	{
          Frame hiddenFrame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
    
          // We can only rename on configuration mode
          if(!MetasysProperties.serviceModeIsConfig())
          {
            WizardUtil.displayErrorBox(hiddenFrame, LangStringResources.getString("rename.notoffline"));
            return;
          }
    
          DefaultNavNodeModel curSelection;
    
          curSelection = WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());
          if(!(curSelection.getType().equals("device") || curSelection.getType().equals("server")))
          {
            WizardUtil.displayErrorBox(hiddenFrame, LangStringResources.getString("rename.invalidselection"));
            return;
          }
    
          // These values are derived once here and captured as finals by the anonymous dialog
          // subclass below.
          final String reference = curSelection.getReference();
          final String currentId = WizardUtil.getHostNameOfDevice(reference);
          final String siteId = WizardUtil.getHostSiteIdentifier(reference);
          final String siteRef = WizardUtil.buildSiteFullRef(siteId);
          final String name  = curSelection.getName();
    
          JDialog dialog = new JDialog(hiddenFrame, LangStringResources.getString("rename.title"), true);
          final DefaultNavNodeModel curSelectionFinal = curSelection;

          // Overriding okButtonPressed routes the OK action to okPressed with the values captured
          // above.
          RenameDialog renameDialog = new RenameDialog(currentId, siteId, dialog)
          {
            private static final long serialVersionUID  = 31L;

            protected void okButtonPressed(ActionEvent e)
            {
              okPressed(siteId, currentId, name, siteRef, reference, curSelectionFinal, this);
            }
          };
    
          dialog.getContentPane().add("Center", renameDialog);
          dialog.pack();
          dialog.setSize(300,200);
          // The dialog is modal, so setVisible blocks here until it is closed.
          dialog.setVisible(true);
    
          if(renameDialog.getCancelled())
          {
            return;
          }
        }

  private void okPressed(String siteId, String currentId, String name, String siteRef, String reference, DefaultNavNodeModel curSelectionFinal, RenameDialog renameDialog)
  {
    boolean isOwnSite = false;
    // A device whose host name equals its site identifier hosts its own site. For example, with
    // both equal to A and new name B, the new full reference is built from the site reference of B
    // and the device name B.
    if(siteId.equals(currentId))
    {
      isOwnSite = true;
    }
    
    boolean matchingName = false;
    // When the node's displayed name equals its current host name, the object name is written too
    // so it follows the rename.
    if(currentId.equals(name))
    {
      matchingName = true;
    }

    String newName = renameDialog.getNewName();
    
    String newFullRefOnOwnSite  = WizardUtil.buildDeviceFullRef(WizardUtil.buildSiteFullRef(newName), newName);
    String newFullRefInOtherSite = WizardUtil.buildDeviceFullRef(siteRef, newName);
    if (isOwnSite)
    	  writeNewFullRefValue(curSelectionFinal.getClassId(), reference, newFullRefOnOwnSite, matchingName, newName, renameDialog);
    else
    	  writeNewFullRefValue(curSelectionFinal.getClassId(), reference, newFullRefInOtherSite, matchingName, newName, renameDialog);
  }

  private void writeNewFullRefValue(final Integer classId, final String reference, String newFullRefValue, final boolean matchingName, final String newName, final RenameDialog thePanel)
  {
      // disable OK and New Name text
      thePanel.disableOkButton();
      // OK and the name field stay disabled until a posted runnable re-enables them after a
      // failure or cancellation, or the dialog is closed on success.
      thePanel.disableNewNameText();

      renameFlag = true;
      
      final Data newFullRefData = new Data();
      newFullRefData.setString(newFullRefValue);

      // 32527: full reference property
      final View theView = WizardUtil.createViewForWrite(newFullRefData, new Integer(32527));
      
      // Both attributes go into one view so a single writePropertyMultiple call updates them
      // together.
      if(matchingName)
      {
      	Data nameData = new Data();
      	nameData.setString(newName);
      	// 2390: object name property
      	WizardUtil.insertAttr(theView, new Integer(2390), nameData);
      }
    
      // The wait cursor and progress indicator remain until one of the posted runnables restores
      // them.
      thePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      thePanel.showProgress();
      
      // The remote write runs off the event thread, and every dialog and tree update is posted
      // back with invokeLater.
      new Thread()
      {
      	public void run()
      	{
      		try
      		{
              ItemMonitoringAndCommandingWS.writePropertyMultiple(theView,
                                                                  reference,
                                                                  classId.intValue(),
                                                                  null);
    
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  // Success, terminate our parent, which is the dialog created during execute
                  thePanel.terminateParent();
                  
                  thePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      				
                  // Each tree that exists is refreshed. A missing hardware, equipment or space
                  // tree is skipped.
                  NavTreeView tv = WizardUtil.getHardwareTree((NavFrame)getTarget());
                  if(tv != null)
                    tv.refresh();
                  tv = WizardUtil.getEquipmentTree((NavFrame)getTarget());
                  if(tv != null)
                    tv.refresh();
                  tv = WizardUtil.getSpaceTree((NavFrame)getTarget());
                  if(tv != null)
                    tv.refresh();
                }
              });
            }
      		catch (RemoteException re)
      		{
              logger.error("Remote call Failed", re);
              // A RemoteException is reported as the name already being in use, then the dialog is
              // reset so another name can be entered.
              WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                         LangStringResources.getString("archivecopypaste.NameInUse"));
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  thePanel.removeProgress();
                  thePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                  
                  // enable OK and New Name text
                  thePanel.enableOkButton();
                  thePanel.enableNewNameText();      				
                }
              });
      		}
      		catch (MVEValidationCanceledException mve)
      		{
                // A cancelled validation only resets the dialog and shows no error box.
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    thePanel.removeProgress();
                    thePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
                    // enable OK and New Name text
                    thePanel.enableOkButton();
                    thePanel.enableNewNameText();      						
                  }
                });
      		}
            
            renameFlag = false;
            
      	}
      }.start();
  }
}
