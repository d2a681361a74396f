/*
 * Closes the archive database that is currently open, after the user confirms. startWizard reads
 * the open archive's name from MetasysProperties and shows an error when none is open. Otherwise
 * it asks a question first, then hands the name to a close command built by the component factory,
 * whose error string decides the outcome.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CloseArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Frame;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CloseArchiveWizard {

  private static final Logger cat = LogManager.getLogger(CloseArchiveWizard.class);

  private Frame parent = null;

  
  public void startWizard( Frame parent ) {

    this.parent = parent;
    if ( cat.isInfoEnabled() ) {
      cat.info( new StringBuffer( "startWizard: " ).append( this ).toString() );
    }

    String currArchiveName = MetasysProperties.getArchiveName();

	// An empty stored name means no archive is open.
	if( !currArchiveName.equals("") ) {
		int i = WizardUtil.displayQuestionBox( parent, LangStringResources.getString( "CloseDatabase.ConfirmCloseText" ), LangStringResources.getString( "CloseArchiveDatabase.ConfirmCloseTitle" ) );

		// Any return other than OK_OPTION leaves the archive open.
		if( i != JOptionPane.OK_OPTION )
		return;
		sendCloseArchive(currArchiveName);
	} else {
		WizardUtil.displayErrorBox(parent, LangStringResources.getString("CloseArchiveDatabse.NoArchiveOpen") );
	}
  }

  

  /**
   * The error string has three outcomes: null throws a RuntimeException, non-empty text is shown
   * to the user and the stored name is kept, and an empty string means success, so the stored name
   * is cleared.
   */
  private void sendCloseArchive(String currArchiveName) {
    CloseArchiveDatabaseDirectable closeArcCmd = (CloseArchiveDatabaseDirectable) (MetasysComponentFactory.instance().createCloseArchiveDatabaseDirectable());
    closeArcCmd.setArchiveName(currArchiveName);
    
    closeArcCmd.closeArchiveDatabase();

    String error = closeArcCmd.getErrorString();
    if(error == null) {
    	throw new RuntimeException( LangStringResources.getString( "Wizard.OpenArchiveFailed" ));
    } else if (!error.equals("")) {
    	WizardUtil.displayErrorBox(parent, error);
    } else {
    	MetasysProperties.setArchiveName("");
    	return;
    }
  }
}
