package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.selectNetworkInterface.SelectNetworkInterfaceDialog;

import javax.swing.JOptionPane;

/**
 * Opens the network interface selection dialog.
 */
public class SelectNetworkInterfaceCmd extends AbstractCommand {

public SelectNetworkInterfaceCmd() {
}
/**
 * <p>
 * Shows the network interface selection dialog modally, centered on the
 * main frame.
 * </p>
 *
 * @throws  CommandExecutionException if any exception occurs.
 */
public void execute() throws CommandExecutionException {
  SelectNetworkInterfaceDialog dialog = MetasysComponentFactory.instance().createSelectNetworkInterfaceDialog();
  InterfaceUtil.centerWindow(dialog, JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
  // Modal, so setVisible blocks until the user closes the dialog.
  dialog.setModal(true);
  dialog.setVisible(true);
}

}
