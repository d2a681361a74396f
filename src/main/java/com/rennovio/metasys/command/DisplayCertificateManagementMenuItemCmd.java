package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementView;

/**
 * <p><strong>DisplayCertificateManagementMenuItemCmd</strong><br>
 * The DisplayCertificateManagementMenuItemCmd class is used to perform checks and ensure valid state
 * before the CertificateManagement View Object is displayed.</p>
 */
public class DisplayCertificateManagementMenuItemCmd extends AbstractCommand
{
  /**
    * Create an anonymous instance of DisplayCertificateManagementMenuItemCmd.
    */
   DisplayCertificateManagementMenuItemCmd()
   {
      super();
   }

   /**
    * <p><strong>execute</strong><br>
    * Display the CertificateManagementViewer.</p>
    * @throws CommandExecutionException if the command cannot be executed.
    */
   public void execute() throws CommandExecutionException
   {
        // Any failure is logged and swallowed, so callers never see a CommandExecutionException
        // from this method.
        try
        {
           // Get reference to the target component map.
           MultipleTargetComponentMap targetComponentMap = (MultipleTargetComponentMap)getTarget();

           // Get a handle to the display frame from which we obtain the current layout and its display panel.
           DisplayPanel defaultDisplayPanel = ((DisplayFrame)(targetComponentMap.get(MultipleTargetComponentMap.DISPLAY_FRAME))).getCurrentLayout().getDefaultDisplayPanel();
           // The target must be a MultipleTargetComponentMap holding both a display frame and a
           // selection manager. A missing entry ends up in the catch below.
           SelectionManager selectionManager = (SelectionManager)(targetComponentMap.get(MultipleTargetComponentMap.SELECTION_MANAGER));
           
           // Create the Certificate Management Viewer.
           CertificateManagementView certMgmtView = new CertificateManagementView();
           defaultDisplayPanel.addViewer(certMgmtView.getTitle(), certMgmtView);
           // The new viewer's panel is activated and recorded as last selected, so later
           // selection-driven commands act on it.
           selectionManager.activateContainer(defaultDisplayPanel);
           selectionManager.setLastSelectedComponent(defaultDisplayPanel);

           // Refresh the display panel to show the new viewer.
           defaultDisplayPanel.revalidate();
           // Revalidate comes before repaint so the layout includes the new viewer before it is
           // drawn.
           defaultDisplayPanel.repaint();
        }
        catch(Exception ex)
        {
            logger.error(ex.getClass() + ":" + ex.getMessage(),ex);
        }
        
   }
}
