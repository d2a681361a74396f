/*
 * Refreshes the current alarm bar of the HeaderFrame target. When triggered by an
 * AlarmStatusIconItem, it shows the bar at once on the calling thread. Otherwise it starts a
 * daemon thread that fetches the top event from the event repository web service. That thread
 * hands the result to the Swing event thread, where an UpdateHeaderLclCmd applies it. A class-wide
 * lock and the static runningThread field keep at most one fetch thread alive across all
 * instances, and requests that arrive while one runs are dropped, not queued.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.event.EventResult;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.component.AlarmStatusIconItem;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UpdateHeaderMcrCmd This class is used to implement the generalized
 * UpdateHeaderMcrCmd command. This command is responsible for setting the state
 * of the Current Alarm Bar in the Metasys.
 * 
 */
public class UpdateHeaderMcrCmd extends AbstractCommand implements Runnable
{

  private static final Logger logger = LogManager.getLogger (UpdateHeaderMcrCmd.class);

  /**
   * All fetch threads are created in this one shared group.
   */
  private static final ThreadGroup threadGroup = new ThreadGroup ("topEventGroup");

  /**
   * Non-null while a fetch thread is live; it is read and written only under the class lock and
   * cleared in run's finally block.
   */
  private static Thread runningThread = null;

  /**
   * UpdateHeaderMcrCmd constructor.
   */
  public UpdateHeaderMcrCmd ()
  {
    super();
  }

  /**
   * toString
   * 
   * @return String
   */
  public String toString ()
  {
    StringBuffer result = new StringBuffer(100);
    result.append(this.getClass().toString());
    return result.toString();
  }

  // The execute method
  @Override
  public void execute () throws CommandExecutionException
  {
    // Same lock as the finally block in run, so the check and set of runningThread cannot
    // interleave between instances.
    synchronized (UpdateHeaderMcrCmd.class)
    {
      if (getSource() instanceof AlarmStatusIconItem)
      {
        ((HeaderFrame) this.getTarget()).showCurrentAlarmBarNow();
      }
      else
      {

        if (runningThread != null)
        {
          // Thread is currently running. Ignore
        }
        else
        {
          // The new thread runs this instance's run, so it uses this instance's target frame.
          Thread thread = new Thread(threadGroup, this);

          thread.setDaemon(true); // Don't block system exit by this thread
          thread.setName("Metasys Update Header Macro Command");
          runningThread = thread;
          thread.start();
        }
      }
    }
  }

  @Override
  public void run ()
  {
    try
    {
      EventResult eventResult = null;
      try
      {
        // A failed fetch is logged and returns without touching the header; the finally block
        // still clears runningThread so a later execute can start a new fetch.
        eventResult = EventRepositoryUserInterfaceWS.getTopEvent();
      }
      catch (Exception e)
      {
        logger.error("Error getting top event", e);
        return;
      }

      // The header is updated on the event dispatch thread, where Swing components are meant to be
      // changed; runningThread is cleared as soon as the update is queued, possibly before it
      // runs.
      SwingUtilities.invokeLater(new UpdateUI((HeaderFrame) this.getTarget(), eventResult));
    }
    finally
    {
      synchronized (UpdateHeaderMcrCmd.class)
      {
        runningThread = null;
      }
    }
  }

  public class UpdateUI implements Runnable
  {

    HeaderFrame headerFrame;
    EventResult eventResults;
    AlarmEvent alarmEvent;

    public UpdateUI (HeaderFrame headerFrame, EventResult eventResults)
    {
      this.headerFrame = headerFrame;
      this.eventResults = eventResults;
    }

    public void run ()
    {
      // Don't do anything if the user is not logged in
      if (!MetasysProperties.serviceModeIsSimulation()
            && (FrameworkProperties.userName == null || FrameworkProperties.userName.length() <= 0)) { return; }

      UpdateHeaderLclCmd cmd = new UpdateHeaderLclCmd();
      // The local command receives either the alarm event or the fetched result; it applies the
      // event result when one is set.
      if (alarmEvent != null)
        cmd.setAlarmEvent(alarmEvent);
      else
        cmd.setEvent(eventResults);
      cmd.setTarget(headerFrame);
      try
      {
        cmd.execute();
      }
      catch (CommandExecutionException ex)
      {
        String msg = ex.getMessage(); // Get the error message
        if (msg == null || msg.length() < 1)
        {
          msg = "Alarm service is down";
        }
      }
    }
  }
}
