/*
 * Performs one synchronous property read for a client property worker. It builds a
 * ReadPropertiesRmtCmd from a properties resource and the worker's poll info, runs it on the
 * calling thread, and reports the result or the fault back to the same worker, which is the
 * command source.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.NoAvailableDispatchersRuntimeException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.metasys.cpm.MetasysClientPropertyWorker;

import java.io.IOException;
import java.util.Properties;

public class CPMReadPropertiesCmd extends AbstractCommand {
  /**
   * Standard constructor
   */
  CPMReadPropertiesCmd() {
  }

  @Override
  public void execute() throws CommandExecutionException {
    try {
      MetasysClientPropertyWorker worker = (MetasysClientPropertyWorker) getSource();
      Properties props = new Properties();
      props.load(getClass().getResourceAsStream("ReadPropertiesRmtCmd.properties"));
      ApacheSOAPDispatcher.LogToFile("Pre Serialize CPM Read",false);
      ReadPropertiesRmtCmd remoteCmd = new ReadPropertiesRmtCmd(props);
      // The read uses the "cpm" connection pool, with the worker's reference serving as both the
      // requestor label and the item reference.
      remoteCmd.setConnectionPoolName("cpm");
      remoteCmd.setPoolRequestorLabel(worker.getReference());
      // getObjectPollInfo must return a ReadProperties, or the cast throws ClassCastException out
      // of execute.
      remoteCmd.setReadProperties((ReadProperties) worker.getObjectPollInfo());
      remoteCmd.setReference(worker.getReference());
      // Run this synchronously (on current thread)
      try {
        remoteCmd.processCommand();
        worker.setPollResultData(remoteCmd.getReturnValue());
        // Passing null after storing the result tells the worker that this poll raised no fault.
        worker.handleFault(null);
      } catch (SOAPFaultException e) {
        worker.handleFault(e);
      } catch (NoAvailableDispatchersRuntimeException e) {
      }
    } catch (IOException e) {
      // An IOException, such as one from loading the properties resource, is rethrown as
      // CommandExecutionException carrying the same message.
      throw new CommandExecutionException(e.getMessage());
    }
  }
}
