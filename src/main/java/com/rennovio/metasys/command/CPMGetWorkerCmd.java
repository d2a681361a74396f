/*
 * Answers a ClientPropertyManager's request for a worker by creating a MetasysClientPropertyWorker
 * through the component factory singleton and handing it back through setGetWorkerCommandResult.
 * The source must be a ClientPropertyManager, or execute throws ClassCastException.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.ClientPropertyManager;
import com.rennovio.metasys.cpm.MetasysClientPropertyWorker;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

public class CPMGetWorkerCmd extends AbstractCommand {

  /**
   * default constructor
   */
  CPMGetWorkerCmd() {
  }

  @Override
  public void execute() {
    ClientPropertyManager cpm = (ClientPropertyManager) getSource();

    cpm.setGetWorkerCommandResult((MetasysClientPropertyWorker) MetasysComponentFactory.instance().createMetasysClientPropertyWorker());
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    sb.append(getClass().toString());
    return sb.toString();
  }
}
