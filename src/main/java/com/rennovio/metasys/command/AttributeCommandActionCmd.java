/*
 * Lets the user pick a command for an attribute in a dialog and writes the chosen command back
 * into the source model. execute reads the reference and selected attribute from the source, loads
 * a CommandView for them, hides the view's own buttons, adds an OK/Cancel panel and shows the view
 * in a dialog. The button listeners record exitStatus and dispose the dialog, and execute then
 * reads exitStatus to decide whether to copy the selection back. commandDialog is a field so the
 * listeners can reach the dialog that execute creates after building the panel.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.command.AttributeCommandModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeCommandActionCmd extends AbstractCommand
{
  private Logger logger = LogManager.getLogger(AttributeCommandActionCmd.class.getName());

  private static final String OK_PRESSED = "OK";
  private static final String CANCEL_PRESSED = "Cancel";


  /**
   * Compared by identity with OK_PRESSED and CANCEL_PRESSED, which works because the listeners
   * assign those same constant instances.
   */
  private String exitStatus;
  private JDialog commandDialog;


  AttributeCommandActionCmd()
  {
    super();
  }

  /**
   * Both listeners dispose commandDialog, which execute assigns after this panel is built, so the
   * buttons depend on execute having created the dialog before they are clicked.
   */
  private JPanel createButtonPanel()
  {
    JButton okButton = BaseComponentFactorySingleton.instance().createJciButton("common.ok");
    okButton.addActionListener(new ActionListener()
                          {
            public void actionPerformed(ActionEvent event)
            {
              if (logger.isDebugEnabled())
                logger.debug("OK Button Fired");

              exitStatus = OK_PRESSED;
              commandDialog.dispose();
            }
                          });

    JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton("common.cancel");
    cancelButton.addActionListener(new ActionListener()
                          {
            public void actionPerformed(ActionEvent event)
            {
              if (logger.isDebugEnabled())
                logger.debug("Cancel Button Fired");
              exitStatus = CANCEL_PRESSED;
              commandDialog.dispose();
            }
                          });


    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.setBackground( UIManager.getColor("JCI.background") );
    return buttonPanel;
  }

  public void execute() throws CommandExecutionException
  {
    // The source must be an AttributeCommandModel; any other type fails this cast with
    // ClassCastException outside the try block.
    AttributeCommandModel source =  (AttributeCommandModel)getSource();

    String ref = source.getReference();
    if (ref == null)
    {
      throw new CommandExecutionException(LangStringResources.getString("gio.category.error.noreference"));
    }
    CommandView commandView = (CommandView) MetasysComponentFactory.instance().createCommandView(ref);
    String attId = source.getSelectedAttributeId();
    try
    {
      commandView.setPropertyId(attId);
      commandView.loadCommandData();
      // When the view loads no commands, no dialog is shown and the source model is left
      // unchanged.
      if (!commandView.isNoCommands())
      {
        // The model's current command is preselected only when it has one; otherwise the view
        // keeps its own initial selection.
        if (source.getAttributeCommand()!= null)
        {
          commandView.setSelectedCommand(source);
        }

        commandView.setPrompt(LangStringResources.getString("command.info.ok"));

        commandView.setButtonsVisible(false);
        commandView.add(createButtonPanel(), BorderLayout.SOUTH);

        commandDialog = CommandMenuItemActionCmd.createCommandViewDialog(commandView);

        InterfaceUtil.centerWindow(commandDialog,MetasysProperties.metasysFrameRootPane);

        commandDialog.setTitle(source.getSelectedAttributeName());
        commandDialog.validate();
        commandDialog.setVisible(true);

        // exitStatus is set by the dialog buttons
        if (exitStatus == OK_PRESSED)
        {
          source.setAttributeCommand(commandView.getSelectedCommand().getCommand());
          commandView.dispose();
        }
        else if (exitStatus == CANCEL_PRESSED)
        {
          commandView.dispose();
        }
      }

    }
    catch (Exception e)
    {
      // Every failure inside the try is logged with its stack trace and rethrown carrying only the
      // exception class and message.
      logger.error(e.getMessage(), e );
      throw new CommandExecutionException(e.getClass() + ":" + e.getMessage());
    }
  }
}
