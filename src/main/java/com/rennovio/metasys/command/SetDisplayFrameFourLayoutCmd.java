/*
 * Switches the target DisplayFrameManager to layout code 5; any other target type fails with a
 * ClassCastException.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrameManager;

public class SetDisplayFrameFourLayoutCmd extends AbstractCommand {

  SetDisplayFrameFourLayoutCmd() {
  }

  public void execute() throws CommandExecutionException {
    DisplayFrameManager dfm = (DisplayFrameManager) getTarget();
    dfm.setLayout(5);
  }

  /**
   * Returns the class description, e.g. "class
   * com.rennovio.metasys.command.SetDisplayFrameFourLayoutCmd".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(this.getClass().toString());
    return sb.toString();
  }
}
