/*
 * Loads command-view data for a CommandView source and installs a DefaultCVModel built from that
 * data together with an item category code. A view with a property id asks ItemSupportWS for that
 * property's command view, and any other view asks for the item's. An error in the reply is copied
 * onto the view, and any exception is logged rather than thrown.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CVGetCommandViewCmd extends AbstractCommand {

  private final Logger logger = LogManager.getLogger(CVGetCommandViewCmd.class);

  /**
   * Standard constructor
   */
  CVGetCommandViewCmd() {
  }

  /*
   * (non-Javadoc)
   * @see com.rennovio.framework.command.Command#execute()
   */
  @Override
  public void execute() throws CommandExecutionException {
    CommandView cmdView = (CommandView) getSource();
    CommandViewData jcmdData = null;
    DefaultCVModel model = null;
    try {
      if (cmdView.hasPropertyId()) {
        jcmdData = ItemSupportWS.getPropertyCommandView(cmdView.getReference(), cmdView.getPropertyId());
      } else {
        jcmdData = ItemSupportWS.getCommandView(cmdView.getReference());
      }
      if (jcmdData != null) {
        // The error is set on the view, but the model is still built from the same data below.
        if (jcmdData.getError() != null) cmdView.setError(jcmdData.getError());
      }
      model = new DefaultCVModel(jcmdData);
    } catch (Exception e) {
      // After an exception, model is still null, and the view below receives that null model.
      logger.error(e.getClass() + ":" + e.getMessage(), e);
    }
    // Without an item category the model is set with category 5
    if (jcmdData != null && jcmdData.getCommandList() != null) {
      // For example, an item category of 3 gives setModel(model, 3), while a command list without
      // a category falls back to 5, as when no data came back.
      Integer catCode = jcmdData.getCommandList().getItemCategory();
      if (catCode != null) cmdView.setModel(model, catCode.intValue());
      else cmdView.setModel(model, 5);
    } else cmdView.setModel(model, 5);
  }
}
