package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressDialog;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import javax.swing.JOptionPane;

/**
 * Description: This class is responsible for invoking the export command in its own thread
 * while a progress dialog is shown.
  */
public class ExportCmdThread extends Thread
{
  private ExportArchiveDataDirectable theCmd = null;
  private ProgressThreadListener theListener = null;


  //------------------------
  //  constructor
 /**
  * Default public constructor
  * @param listener the progress thread listener to notify when the export is complete
  * @param theCmd the command
  */
  public ExportCmdThread(ProgressThreadListener listener, ExportArchiveDataDirectable theCmd)
  {
    theListener = listener;
    this.theCmd = theCmd;
    // Marked daemon so a long export never keeps the JVM alive after the application exits.
    setDaemon( true );
    setName( "Metasys Archive Wizard Export Command thread" );
  }



  public void run()
  {
    // The progress dialog runs on its own thread so that this thread can block in the export call
    // while the modal dialog stays responsive.
    ProgressThread pThread = setupProgressThread();
    pThread.addProgressThreadListener(theListener);
    //start the modal progress dialog's thread
    pThread.start();
    // Blocks until the export finishes; the dialog is only told to stop afterwards, so it stays up
    // for the whole export.
    try
    {
      theCmd.exportArchiveData();
    }
    finally
    {
      // Runs even if exportArchiveData throws, so the progress thread is always told to stop.
      pThread.setStopNow(true);
    }
  }


  private ProgressThread setupProgressThread()
  {
    // Owned by the shared root frame from JOptionPane; the second argument is passed straight to
    // ProgressThread.
    ProgressThread thread = new ProgressThread(JOptionPane.getRootFrame(), true);
    thread.setUseTickTime(true);
    thread.setThreadName("Export Thread");
    // With tick time enabled the dialog updates on a timer every 100 units rather than from
    // reported progress, which fits an export that reports no percentage.
    thread.setTickTime(100);
    thread.getThePanel().setTitle(LangStringResources.getString("progress.exporttitle"));
    thread.getThePanel().setDescription(LangStringResources.getString("progress.exportdesc"));
    thread.getThePanel().setMinValue(0);
    thread.getThePanel().setMaxValue(100);
    thread.getThePanel().setCurrentValue(0);
    // Cancel is off because the export call cannot be interrupted once started.
    thread.getThePanel().setAllowCancel(false);
    thread.getThePanel().setShowProgressBar(false);
    thread.getThePanel().setShowClock(true);
    thread.getThePanel().setShowProgressPercent(false);
    thread.getTheDialog().setTitle(LangStringResources.getString("progress.exportdialogtitle"));
    thread.getTheDialog().setSize(ProgressDialog.FULLSIZEX, ProgressDialog.FULLSIZEY);
    // getRootFrame can return null; centering is skipped then and the dialog keeps its default
    // position.
    if (JOptionPane.getRootFrame() != null)
    {
      thread.getTheDialog().setLocationRelativeTo(JOptionPane.getRootFrame());
    }
    return thread;
  }

  /**
   * Retrieves the export archive data command
   * @return cmd The export archive data command
   */
  public ExportArchiveDataDirectable getTheCmd()
  {
    return theCmd;
  }
}
