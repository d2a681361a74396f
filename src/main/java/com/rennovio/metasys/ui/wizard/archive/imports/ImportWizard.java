/*
 * Runs a modal dialog that imports a chosen archive file. A table lists the import files, and
 * releasing the mouse on it selects the row and re-runs validation, which enables the action
 * button only for a valid selection. Pressing the button asks before overwriting an existing
 * reference, then hands an import command to an ImportWizardThread with this panel as its
 * listener. When the thread calls progressThreadComplete, the panel shows the error name for a
 * nonzero return code, or closes the dialog otherwise.
 */
package com.rennovio.metasys.ui.wizard.archive.imports;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.export.ExportFilesTable;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportWizard extends JPanel implements ChildListener, ProgressThreadListener {
	// Log4j logger
	private static final Logger cat = LogManager.getLogger(ImportWizard.class);

	/**
	 * Assigned by startWizard before the dialog is shown; the cancel and completion handlers close
	 * the dialog through this field.
	 */
	protected JDialog myDialog                = null;

	protected ExportFilesTable theList        = null;
	private   BorderLayout  theMainLayout     = new BorderLayout();
	private   JScrollPane   theTableScroll    = null;
	private   JPanel        buttonPanel       = new JPanel();
	private   JButton       cancelButton      = BaseComponentFactorySingleton.instance().createJciButton();
	private   JButton       actionButton      = BaseComponentFactorySingleton.instance().createJciButton();
	private   TextPanel     info              = null;
	private   ImportWizardThread theThread    = null;
	/**
	 * Set on the event thread in actionButtonPressed and cleared in progressThreadComplete, which
	 * runs on the import thread, hence volatile. It blocks a second import from starting while one
	 * is in progress.
	 */
	private   volatile boolean importRunning  = false;

	/** Basic constructor */
	public ImportWizard() {
		super();
		this.setLayout( theMainLayout );
		cancelButton.setText( LangStringResources.getString( "DMSC.Cancel" ) );
		cancelButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { cancelButton_actionPerformed(e); } } );
		actionButton.setText( LangStringResources.getString( "Wizard.ImportButton") );
		// Stays disabled until validateItem accepts a selection.
		actionButton.setEnabled( false );
		actionButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent e ) { actionButtonPressed(); } } );

		buttonPanel.add( actionButton, null );
		buttonPanel.add( cancelButton, null );

		this.add( buttonPanel, BorderLayout.SOUTH );

		theList = new ExportFilesTable();
		theList.populate();
		theTableScroll = new JScrollPane( theList );

		this.add( theTableScroll, BorderLayout.CENTER );

		// Uses mouseReleased, so every release on the table both updates the selection and re-runs
		// validation.
		theList.addMouseListener( new MouseInputAdapter() { public void mouseReleased( MouseEvent e ) { handleTableClicked( e ); } } );

		info = new TextPanel( this );
		info.setDescription( LangStringResources.getString( "Wizard.SelectImportFile" ) );
		info.setErrorText( LangStringResources.getString( "Wizard.NoFileSelected" ) );
		this.add( info, BorderLayout.EAST );
	}

	/** allow for setting the text of the action button */
	protected void setActionButtonLabel( String label ) {
		actionButton.setText( label );
	}

	/** Set the main description text ("Select and export file...", for example */
	protected void setDescription( String desc ) {
		info.setDescription( desc );
	}

	/**
	 * Create a dialog with our contents in it.
	 * @param parent is the parent frame - may be null
	 * @param title is the dialog's title
	 * @return return value is the dialog created on the fly.
	 */
	public JDialog startWizard( Frame parent, String title ) {
		if( cat.isInfoEnabled() ) {
			cat.info( new StringBuffer("startWizard: ").append(this).append(" : ").append( title ).toString() );
		}

		final JDialog dialog = new JDialog( parent, title, true );
		dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		dialog.setResizable( true );
		dialog.getContentPane().add( this );
		dialog.setSize( 600, 475 );
		// The dialog is modal, so setVisible(true) blocks until it is hidden or disposed. myDialog
		// must therefore be set first so the cancel and completion handlers can close it, and the
		// dialog returned here is already closed.
		myDialog = dialog;

		if (parent != null ) {
			dialog.setLocationRelativeTo( parent );
		}

		dialog.setVisible( true );
		return dialog;
	}

	/** Enables or disabled the action button */
	public void updateValidation() {
		// validateItem also writes the matching error text into the info panel, so the button
		// state and the message always come from the same check.
		actionButton.setEnabled( validateItem() );
	}

	/** Verify that a selection exists in the list. */
	public boolean validateItem() {
		if( cat.isInfoEnabled() ) {
			cat.info(  new StringBuffer("validateItem").toString() );
		}

		// The missing-file check runs before the validity check, so only the first failing rule's
		// message is shown.
		if ( theList.getSelectedFileName() == null ) {
			info.setErrorText( LangStringResources.getString( "Wizard.NoFileSelected" ) );
			return false;
		}

		if ( theList.getSelectedValidity() == false ) {
			info.setErrorText( LangStringResources.getString( "Wizard.NoParent" ) );
			return false;
		}

		// An empty error text marks the selection as acceptable.
		info.setErrorText( "" );
		return true;
	}

	void cancelButton_actionPerformed( ActionEvent e ) {
		// Does nothing if the panel was never shown through startWizard.
		if(myDialog == null)
			return;
  		myDialog.setVisible( false );
  		myDialog.dispose();
	}

	public void actionButtonPressed() {
		if ( importRunning )
			return;
		String theReference = theList.getSelectedReference();
		String theImportName = theList.getSelectedFileName();
		boolean theExist = theList.getSelectedExists();

		// Validity is checked again at the moment of the press, whatever the button state.
		if ( theList.getSelectedValidity() == false ) {
			WizardUtil.displayErrorBox( this, "Invalid selection. Parent object does not exist." );

			return;
		}

		// Only an existing target asks for confirmation; any answer other than 0 abandons the
		// import.
		if ( theExist ) {
			String theMsg = "Are you sure you want to overwrite " + theReference + " and all its child objects?";
			int choice = WizardUtil.displayQuestionBox( this, theMsg, "Verify Overwrite" );

			if ( choice != 0 )
				return;
		}

		// The command
		ImportArchiveDataDirectable theCmd = (ImportArchiveDataDirectable) MetasysComponentFactory.instance().createImportArchiveDataDirectable();
	    theCmd.setReference( theReference );
	    theCmd.setImportName( theImportName );
	    theCmd.setFull( new Boolean(true));

		// The flag is set before the thread starts, so a second press during the import returns at
		// the guard above.
		importRunning = true;
		theThread = new ImportWizardThread();
		theThread.setTheCmd( theCmd );
		theThread.setListener( this );
		theThread.start();
	}

	public void progressThreadComplete() {
		// A null return value counts as success, like 0. For example, code 0 closes the dialog,
		// while a nonzero code shows the localized error prefix followed by that code's name and
		// leaves the dialog open.
		Integer errCode = theThread.getTheCmd().getReturnValue();
		importRunning = false;

		if(errCode != null && errCode.intValue() != 0) {
			WizardUtil.displayErrorBox( this,
					LangStringResources.getString( "DBExport.ImportErrors") + " "
					+ DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errCode.intValue() ));
		} else {
  			myDialog.setVisible( false );
  			myDialog.dispose();
		}
	}

  	private void handleTableClicked( MouseEvent e ) {
  		// rowAtPoint gives -1 below the last row; such a release leaves the selection unchanged
  		// but still re-runs validation.
  		int Row = theList.rowAtPoint( e.getPoint() );
        int Col = theList.columnAtPoint( e.getPoint() );

        if( Row != -1 ) {
        	theList.setRowSelectionInterval( Row, Row );
        	// The column click is forwarded only when the point falls inside a column.
        	if ( Col >= 0 )
           		theList.columnClicked( Row, Col );
        }

        if ( e.isPopupTrigger() ) {
       	}

  		updateValidation();
    }

  }
