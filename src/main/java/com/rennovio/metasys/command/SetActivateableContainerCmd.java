/*
 * Activates, in the target SelectionManager, the container that belongs to the
 * ObjectInstanceWrapper acting as source.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.Activateable;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.SelectionManager;

public class SetActivateableContainerCmd extends AbstractCommand {

  SetActivateableContainerCmd() {
  }
  
  public void execute() throws CommandExecutionException {
    // Any failure, including a source or target of the wrong type, is logged and rethrown as a
    // CommandExecutionException holding only the exception's text.
    try {
      ObjectInstanceWrapper np = (ObjectInstanceWrapper) getSource();
      Activateable container = np.getActivateableContainer();

      SelectionManager sm = (SelectionManager) getTarget();
      sm.activateContainer(container);
    } catch (Exception e) {
      logger.error(e);
      throw new CommandExecutionException(e.toString());
    }
  }

  public String toString() {
    return this.getClass().toString();
  }
}
