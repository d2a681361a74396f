/*
 * Opens the restore archive wizard over the main frame only when the wizard reports archives to
 * restore, and disposes the wizard in either case.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.archive.RestoreArchiveWizard;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RestoreArchiveCmd extends AbstractCommand
{         

  RestoreArchiveCmd()
  {
  }



  /**
  *  Runs the restore archive wizard when archives are available.
  */
  public void execute()
  {
    RestoreArchiveWizard amastersWizard = new RestoreArchiveWizard( );
    
    // With no archives available nothing is shown, but the wizard is still disposed below.
    if( amastersWizard.hasArchivesAvailable() )
    {
      JDialog jdialog = amastersWizard.startWizard(JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane ), 
                                                   LangStringResources.getString( "RestoreArchiveWizard.Title" ) );

      // startWizard may return no dialog, so the dispose is guarded.
      if(jdialog != null)
      {
        // wizard is a JDialog
        jdialog.dispose();
      }
    }
    DisposableUtil.dispose(amastersWizard);
  }
}
