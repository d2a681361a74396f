/*
 * Builds the scheduled-actions panel, whose extra buttons depend on the service mode. Config mode
 * adds Reschedule, and online mode adds Run Now and Edit, with a double-click on a command opening
 * the editor. cmdSelected counts selected commands, stopping at two, and passes the count to
 * enableButtons. Edit checks permission and opens the report scheduling dialog for a single
 * selected command. Run Now asks for confirmation, builds a timestamp suited to the mode, sends a
 * run-now command when exactly one command is selected, and then calls changeFrame on the
 * selection.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.reportscheduling.ReportSchedulingUI;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AQSchedulePanel extends ActionQueuePanel {
	private static final Logger logger = LogManager.getLogger(AQSchedulePanel.class);

	/**
	 * Constructor
	 */
	public AQSchedulePanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void jbInit() throws Exception {

		buttonPanel.add(jButtonEnable, null);
		buttonPanel.add(jButtonDisable, null);
		buttonPanel.add(jButtonDelete, null);

		jButtonDisable.setText(LangStringResources.getString("actionq.disableText"));
		jButtonEnable.setText(LangStringResources.getString("actionq.enableText"));
		jButtonDelete.setText(LangStringResources.getString("common.delete"));

		// When neither mode applies, only Enable, Disable and Delete are placed on the panel.
		if (MetasysProperties.serviceModeIsConfig()) {
			buttonPanel.add(jButtonReschedule, null);
			jButtonReschedule.setText(LangStringResources.getString("actionq.rescheduleText"));
		} else if (MetasysProperties.serviceModeIsOnline()) {
			buttonPanel.add(jButtonRunNow, null);
			buttonPanel.add(jButtonEdit, null);
			jButtonRunNow.setText(LangStringResources.getString("actionq.runNow"));
			jButtonEdit.setText(LangStringResources.getString("actionq.edit"));

		}
		// These listeners are attached in every mode, even when the Edit and Run Now buttons were
		// never added to the panel.
		jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed();

			}
		});

		jButtonRunNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRunNow_actionPerformed();

			}
		});

		defaultTableModel.addColumn(LangStringResources.getString("actionq.scheduledStartText"));

		getColumnWidths();

		enableButtons(0);

		// add key listener to JTable
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		jTable1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "deleteRow");
		jTable1.getActionMap().put("deleteRow", new DeleteAction());
	}

	public void addCmd(ActionQCmdClass aqcc) {
		super.addCmd(aqcc);
		// In online mode each added command's own table gets a listener, so a double-click opens
		// the edit dialog for the current selection.
		if (MetasysProperties.serviceModeIsOnline()) {
			aqcc.getCommandTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						jButtonEdit_actionPerformed();
					}
				}
			});
		}
	}

	/**
	 * enableButtons
	 *
	 * @param selectedCmds
	 *            int
	 */
	public void enableButtons(int selectedCmds) {

		// Delete, Disable and Enable need at least one selected command.
		boolean otherButtonsEnable = selectedCmds > 0;
		jButtonDelete.setEnabled(otherButtonsEnable);
		jButtonDisable.setEnabled(otherButtonsEnable);
		jButtonEnable.setEnabled(otherButtonsEnable);

		// Reschedule, Edit and Run Now need exactly one selected command. Only the buttons for the
		// active mode are updated.
		boolean rescheduleButtonEnable = selectedCmds == 1;
		if (MetasysProperties.serviceModeIsConfig()) {

			jButtonReschedule.setEnabled(rescheduleButtonEnable);
		} else if (MetasysProperties.serviceModeIsOnline()) {
			jButtonEdit.setEnabled(rescheduleButtonEnable);
			jButtonRunNow.setEnabled(rescheduleButtonEnable);
		}
	}

	public void cmdSelected() {

		int selectedCmds = 0;
		int numberOfCmds = cmds.size();

		// Counting stops at 2 because enableButtons only tells apart 0, 1 and more than one. For
		// example, 5 selected commands yield 2.
		for (int i = 0; (i < numberOfCmds) && (selectedCmds < 2); i++) {
			ActionQCmdClass aqcc = cmds.get(i);
			if (aqcc.getSelected() == true) {
				selectedCmds++;
			}
		}
		enableButtons(selectedCmds);
	}

	void jButtonEdit_actionPerformed() {

		// Without this permission, an error dialog is shown and no editor opens.
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70033)) {
			javax.swing.JOptionPane.showMessageDialog(this, LangStringResources.getString("RemoveFromSite.NoPermission"),
					LangStringResources.getString("security.ui.nomodify"), javax.swing.JOptionPane.ERROR_MESSAGE);
		} else {

			ArrayList alist = getSelectedCmds();

			// With zero or several commands selected, the button does nothing.
			if (alist.size() == 1) {

				ActionQCmdClass acmd = (ActionQCmdClass) alist.get(0);

				Frame frame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
				ReportSchedulingUI ui = new ReportSchedulingUI(frame, acmd.getDestination(), acmd.getinternalId(),
						(short) (int) acmd.getCmdVal());
				ui.setSize(540, 480);

				InterfaceUtil.centerWindow(ui, JOptionPane.getFrameForComponent(this));
				ui.setVisible(true);
			}
		}
	}

	void jButtonRunNow_actionPerformed() {
		// Security check
		if (MetasysProperties.serviceModeIsOnline() && !MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70033)) {
			javax.swing.JOptionPane.showMessageDialog(this, LangStringResources.getString("RemoveFromSite.NoPermission"),
					LangStringResources.getString("security.ui.nomodify"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		// prompt user to confirm running now
		int selectedOption = JOptionPane.showConfirmDialog(
				null, LangStringResources.getString("reportscheduling.confirmrunnow.lbl"),
				LangStringResources.getString("reportscheduling.confirmrunnow.title"), JOptionPane.YES_NO_OPTION);

		if (selectedOption == JOptionPane.YES_OPTION) {
			ArrayList<ActionQCmdClass> alist = getSelectedCmds();
			String runNowDateStamp;

			// Config mode stamps the local clock's current time as UTC. Other modes use the server
			// date in ISO form.
			if (MetasysProperties.serviceModeIsConfig()) {
				runNowDateStamp = DateUtil.getUtcTimeStamp(new Date(), TimeZone.getTimeZone("UTC"));
			} else {
				runNowDateStamp = DateUtil.getISOServerDateTimeString(DateTimeUtil.getServerDate());
			}
			// The run-now command is sent only for a single selection, but changeFrame is called
			// with the whole list after any confirmed run.
			if (alist.size() == 1) {
				ActionQCmdClass acmd = alist.get(0);
				new SendActionQueueCmd().sendRunNowCmd(acmd, runNowDateStamp);
			}
			changeFrame(alist, 1, true);
		}

	}

	/**
	 * Routes the Delete key binding to the inherited delete handler.
	 */
	private class DeleteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent ae) {
			jButtonDelete_actionPerformed();
		}
	}
}
