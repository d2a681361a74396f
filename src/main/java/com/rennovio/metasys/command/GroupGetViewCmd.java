/*
 * Loads the view shown by a GroupView and installs it as that view's model. The source must be a
 * GroupView; its reference, view id and edit mode are copied into a GetViewRemoteCmd built from
 * the getviewrmtcmd.properties resource. run holds the whole job, so the command can run on the
 * caller's thread through execute or be handed to a thread as a Runnable.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.group.GroupExtensionViewModel;
import com.rennovio.metasys.ui.component.group.GroupView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GroupGetViewCmd
    extends AbstractCommand
    implements Runnable {

  private static final Logger logger = LogManager.getLogger(GroupGetViewCmd.class);

  GroupGetViewCmd() {
  }

  /**
   * Executes the command for loading the view of the source GroupView and setting its model.
   */
  public void execute() throws CommandExecutionException {
    run();
  }

  public void run() {
    InputStream is = null;
    try {
      is = this.getClass().
          getResourceAsStream("getviewrmtcmd.properties");
      Properties commandProps = new Properties();
      commandProps.load(is);
      GetViewRemoteCmd remoteCommand = new GetViewRemoteCmd(
          commandProps);
      // The source is cast only after the properties are loaded, so a wrong source type is logged
      // by the general Exception handler below.
      GroupView gv = (GroupView) this.getSource();
      remoteCommand.setReference(gv.getReference());
      remoteCommand.setViewId(gv.getViewId());
      remoteCommand.setEditMode(gv.isInEditMode());
      remoteCommand.processCommand();
      com.rennovio.domain.getview.ViewData vd = remoteCommand.getViewData();
      // A null result is only logged at info level, and the group view keeps its current model.
      if (vd != null) {
        GroupExtensionViewModel model = new GroupExtensionViewModel(gv.isInEditMode());
        model.setReference(gv.getReference());
        // The model is given the first view of the returned object.
        model.setViewData( (View) vd.getObject().getView().toArray()[0]);
        gv.setModel(model);
      } else {
        logger.info("No View Data returned from GetView");
      }
    }
    catch (CommandExecutionException cee) {
      logger.error("Remote call Failed", cee);
    }
    catch (Exception e) {
      logger.error("Can not load properties", e);
    }
    finally {
      // The resource stream is closed whether loading, the remote call or the model setup failed.
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e1) {
          logger.error("Can not load properties", e1);
        }
      }
    }
  }

  /**
   * A meaningful toString() method to distinguish commands in the log.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(this.getClass().toString());
    return sb.toString();
  }
}
