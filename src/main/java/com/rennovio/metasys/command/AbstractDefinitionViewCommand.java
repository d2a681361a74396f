/*
 * Fetches a view definition for the extension view that started the command and passes the result
 * to a subclass. execute copies the source view's reference, view id and edit mode into a
 * GetViewRemoteCmd and runs it. The command is configured from a properties resource stored beside
 * the concrete class. Last it calls SetModel, which subclasses implement to apply the outcome.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.Logger;

public abstract class AbstractDefinitionViewCommand extends AbstractCommand {
 protected final Logger logger;

 public AbstractDefinitionViewCommand(final Logger logger) {
  this.logger = logger;
 }

 @Override
 public void execute() throws CommandExecutionException {
  AbstractExtensionView extView = (AbstractExtensionView) getSource();
  InputStream is = null;
  final Properties props = new Properties();
  // Any failure while loading, including a missing resource, is only logged. The remote command is
  // then built from whatever properties were loaded, possibly none.
  try {
   is = this.getClass()
     .getResourceAsStream("getviewrmtcmd.properties");
   props.load(is);
   is.close();
  } catch (Exception exec) {
   this.logger.error("Can not load properties: "
     + exec.getMessage());
  }

  final GetViewRemoteCmd viewRemoteCmd = new GetViewRemoteCmd(props);
  viewRemoteCmd.setReference(extView.getReference());
  viewRemoteCmd.setViewId(extView.getViewId());
  viewRemoteCmd.setEditMode(extView.isInEditMode());

  // A failed remote call is logged but not rethrown, so SetModel still runs and has to handle a
  // command that produced no result.
  try {
   viewRemoteCmd.processCommand();
  } catch (CommandExecutionException e) {
   this.logger.error("Remote call Failed: " + e.getMessage());
  }

  SetModel(extView, viewRemoteCmd);

 }

 /**
  * Applies the result of the remote view call to the extension view.
  * @param extView the view being populated
  * @param viewRemoteCmd the executed remote command
  */
 protected abstract void SetModel(AbstractExtensionView extView,
   GetViewRemoteCmd viewRemoteCmd);
}
