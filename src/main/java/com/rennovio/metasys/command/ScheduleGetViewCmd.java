package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.ScheduleView;
import com.rennovio.metasys.ui.component.schedule.DefaultScheduleModel;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads a schedule view's data from the server and hands the built model to the view that is the
 * command's source.
 */
public class ScheduleGetViewCmd extends AbstractCommand implements Runnable {
  private static final Logger cat = LogManager.getLogger(ScheduleGetViewCmd.class);

  public ScheduleGetViewCmd() {
    super();
  }

  /**
   * <p>
   * Runs the command's job by delegating to {@link #run()}.
   * </p>
   *
   * @throws  CommandExecutionException if any exception occurs.
   */
  public void execute() throws CommandExecutionException {
    // Runs on the calling thread. No new thread is started here.
    run();
  }

  /**
   * This method is the one that must be implemented when implementing the Runnable interface.
   */
  public void run() {
    ScheduleView view = (ScheduleView) getSource();

    Properties p = new Properties();

    InputStream in = null;
    // A failed properties load is only logged. The remote command is still built with whatever was
    // loaded, possibly nothing.
    try {
      in = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
      p.load(in);
      in.close();
    } catch (Exception e) {
      cat.error("Unable to load properties", e);
    }
    GetViewRemoteCmd cmd = new GetViewRemoteCmd(p);
    cmd.setReference(view.getReference());
    cmd.setViewId(view.getViewId());
    cmd.setEditMode(view.isInEditMode());
    // A failed remote call is logged rather than thrown, so the view keeps its current model when
    // no data comes back.
    try {
      cmd.processCommand();
    } catch (CommandExecutionException e) {
      cat.error("Remote call Failed", e);
    }

    if (cmd.getViewData() != null) {
      // We have the model to create. Do that and send it to the view.
      DefaultScheduleModel model = new DefaultScheduleModel();
      model.setEditMode(view.isInEditMode());
      model.setSchedObjectRef(view.getReference());
      // Only the first view in the reply is used.
      model.addViewData((View) cmd.getViewData().getObject().getView().toArray()[0]);
      // and send it to the view.
      view.setModel(model);
    }
  }
}
