/*
 * Builds the action-queue panel with Enable, Disable, Delete and Reschedule buttons and a
 * started-time column, and keeps those buttons enabled or disabled to match the current selection.
 * The constructor calls jbInit once. jbInit lays out the inherited buttons, sets their localized
 * labels, adds the column, reads the column widths and disables every button through
 * enableButtons(0). It then binds the Delete key to the inherited delete handler. enableButtons
 * combines the selection count it is given with a scan of the shared cmds list.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AQActionPanel extends ActionQueuePanel {
	private static final Logger logger = LogManager.getLogger(AQActionPanel.class);

	/**
	 * Constructor
	 */
	public AQActionPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			// A failure in jbInit is only logged, so the panel can be left partly built.
			logger.error(e);
		}
	}

	private void jbInit() throws Exception {

		buttonPanel.add(jButtonEnable, null);
		buttonPanel.add(jButtonDisable, null);
		buttonPanel.add(jButtonDelete, null);
		buttonPanel.add(jButtonReschedule, null);

		jButtonEnable.setText(LangStringResources.getString("actionq.enableText"));
		jButtonDisable.setText(LangStringResources.getString("actionq.disableText"));
		jButtonDelete.setText(LangStringResources.getString("common.delete"));
		jButtonReschedule.setText(LangStringResources.getString("actionq.rescheduleText"));

		defaultTableModel.addColumn(LangStringResources.getString("actionq.started"));

		getColumnWidths();

		enableButtons(0);

		// add key listener to JTable
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes the Delete key fire whenever the containing window has
		// focus, not only when the table does.
		jTable1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "deleteRow");
		jTable1.getActionMap().put("deleteRow", new DeleteAction());
	}

	/**
	 * enableButtons
	 *
	 * @param selectedCmds
	 *            int
	 */
	public void enableButtons(int selectedCmds) {

		// If any selected command is not commandable, every button is disabled whatever the count
		// is.
		boolean disableAll = false;
		Iterator<ActionQCmdClass> it = cmds.iterator();
		while (it.hasNext()) {
			ActionQCmdClass aqcc = it.next();
			if (aqcc.getSelected() == true && aqcc.isCommandable() == false) {
				disableAll = true;
				break;
			}
		}

		// Delete and Reschedule need exactly one selection, while Enable and Disable accept one or
		// more. For example, 2 selected commands leave Delete and Reschedule off and Enable and
		// Disable on.
		boolean deleteDisable = (selectedCmds != 1) || disableAll;
		jButtonDelete.setEnabled(!deleteDisable);

		boolean otherButtonsDisable = (selectedCmds <= 0) || disableAll;
		jButtonDisable.setEnabled(!otherButtonsDisable);
		jButtonEnable.setEnabled(!otherButtonsDisable);

		boolean rescheduleButtonDisable = (selectedCmds != 1) || disableAll;
		jButtonReschedule.setEnabled(!rescheduleButtonDisable);
	}

	/**
	 * Routes the Delete key binding to the same handler the Delete button uses.
	 */
	private class DeleteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent ae) {
			jButtonDelete_actionPerformed();
		}
	}
}
