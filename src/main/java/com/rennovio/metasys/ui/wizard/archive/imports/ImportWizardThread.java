/*
 * Runs one archive import command off the event thread and reports back to a listener when it
 * ends. run starts a separate progress display, calls importArchiveData, stops the display, then
 * calls progressThreadComplete. The command and the listener must both be set before start, and
 * the listener reads the command's return value through getTheCmd.
 */
package com.rennovio.metasys.ui.wizard.archive.imports;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressDialog;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import javax.swing.JOptionPane;

public class ImportWizardThread extends Thread {
	private ImportArchiveDataDirectable theCmd = null;
	private ProgressThreadListener theListener = null;

	public ImportWizardThread() {
		super();
		// As a daemon thread, it does not keep the JVM running on its own.
		this.setDaemon( true );
		this.setName( "Import Wizard thread" );
	}

	/** Run the import and then call the listener */
	public void run() {
		ProgressThread thread = setupProgressThread();
		thread.start();

		// The finally block stops the progress display whether the import returns or throws. The
		// listener call after it runs only when importArchiveData returns normally.
		try {
			theCmd.importArchiveData();
		} finally {
			thread.setStopNow( true );
		}
		theListener.progressThreadComplete();
	}

	private ProgressThread setupProgressThread() {
		// The display hangs off the JOptionPane root frame. It shows only a clock ticking every
		// 100 ms, with the bar, percent and cancel turned off, so the 0..100 values are never
		// displayed.
		ProgressThread thread = new ProgressThread( JOptionPane.getRootFrame(), true );

		thread.setUseTickTime( true );
		thread.setThreadName( "Import Thread" );
		thread.setTickTime( 100 );

		thread.getThePanel().setTitle( LangStringResources.getString( "progress.importtitle" ) );
		thread.getThePanel().setDescription( LangStringResources.getString( "progress.importdesc" ) );
		thread.getThePanel().setMinValue( 0 );
		thread.getThePanel().setMaxValue( 100 );
		thread.getThePanel().setCurrentValue( 0 );
		thread.getThePanel().setAllowCancel( false );
		thread.getThePanel().setShowProgressBar( false );
		thread.getThePanel().setShowClock( true );
		thread.getThePanel().setShowProgressPercent( false );
		thread.getTheDialog().setTitle( LangStringResources.getString( "progress.importdialogtitle" ) );
		thread.getTheDialog().setSize( ProgressDialog.FULLSIZEX, ProgressDialog.FULLSIZEY );

		if ( JOptionPane.getRootFrame() != null )
			thread.getTheDialog().setLocationRelativeTo( JOptionPane.getRootFrame() );

		return thread;
	}

	public void setTheCmd( ImportArchiveDataDirectable aCmd ) {
		theCmd = aCmd;
	}

	public ImportArchiveDataDirectable getTheCmd() {
		return theCmd;
	}

	public void setListener( ProgressThreadListener aListener ) {
		theListener = aListener;
	}
}
