/*
 * Builds the completed-actions panel, which adds end-time and completion-status columns and a
 * field for the number of days before automatic deletion. The days field is checked on every key
 * release, turning red unless it holds 1 to 30. On focus loss, a valid, changed value is sent to
 * the servers. In config mode, addCmd compares each command from the current archive against the
 * previous batch to decide whether a tree update is needed. getTreeUpdateNeeded returns that flag
 * and rotates the batches, so it belongs after each batch of addCmd calls. In online mode, the
 * View Report button or a double-click opens the selected command's output file in a viewer.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.outputviewer.ReportOutputViewer;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AQStatusPanel extends ActionQueuePanel {
	private static final long serialVersionUID = -763260855670311286L;
	private JPanel autoDeletePanel = new JPanel();
	private JLabel autoDeleteText1 = new JLabel();
	private JTextField jTextFieldDays = new JTextField();

	/**
	 * Upper bound of the accepted auto-delete range; the lower bound is 1.
	 */
	private static final int MAX_DELETE_DAYS = 30;

	/**
	 * Last days value set from outside or sent to the servers. It is compared with newDaysValue to
	 * avoid resending an unchanged value.
	 */
	private short autoDeleteDays;
	private Color defaultColor = null;
	private boolean validDaysEntry = true;
	/**
	 * Value most recently parsed from the field. It can be out of range, in which case
	 * validDaysEntry is false.
	 */
	private short newDaysValue = 0;
	private static final Logger logger = LogManager.getLogger(AQStatusPanel.class);
	/**
	 * Commands from the current archive seen in the previous batch. Each new batch is matched
	 * against it.
	 */
	private ArrayList<ActionQCmdClass> oldCompletedUploadList = new ArrayList<ActionQCmdClass>();
	private ArrayList<ActionQCmdClass> newCompletedUploadList = new ArrayList<ActionQCmdClass>();
	private boolean treeUpdateNeeded = false;
	/**
	 * Created only in online mode and null otherwise, which is why enableButtons touches it only
	 * in that mode.
	 */
	protected JButton viewButton;

	/**
	 * Constructor
	 */
	public AQStatusPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	private void jbInit() throws Exception {

		jTextFieldDays.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				jTextFieldDays_keyReleased();
			}
		});

		autoDeletePanel.setBorder(BorderFactory.createEtchedBorder());

		jTextFieldDays.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				jTextFieldDays_focusLost();
			}
		});

		buttonPanel.add(jButtonSelectAll, null);
		buttonPanel.add(jButtonDelete, null);
		buttonPanel.add(jButtonViewStatus, null);
		buttonPanel.add(jButtonReschedule, null);
		if (MetasysProperties.serviceModeIsOnline()) {

			viewButton = BaseComponentFactorySingleton.instance().createJciButton();
			viewButton.setText(LangStringResources.getString("actionq.viewreporttext"));
			buttonPanel.add(viewButton, null);
			viewButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					viewReport();

				}
			});
		}

		jButtonSelectAll.setText(LangStringResources.getString("common.selectall"));
		jButtonDelete.setText(LangStringResources.getString("common.delete"));
		jButtonReschedule.setText(LangStringResources.getString("actionq.rescheduleText"));
		jButtonViewStatus.setText(LangStringResources.getString("actionq.viewStatusText"));
		autoDeleteText1.setText(LangStringResources.getString("actionq.autoDeleteText"));

		defaultTableModel.addColumn(LangStringResources.getString("actionq.endTimeText"));
		defaultTableModel.addColumn(LangStringResources.getString("actionq.completionStatusText"));

		getColumnWidths();

		enableButtons(0);

		// Captured before any validation so a valid entry can restore the original background
		// after an invalid one.
		defaultColor = jTextFieldDays.getBackground();

		// Sizes the field for about two characters but does not limit how much can be typed.
		jTextFieldDays.setColumns(2);

		autoDeletePanel.add(autoDeleteText1);
		autoDeletePanel.add(jTextFieldDays);

		southPanel.add(autoDeletePanel, BorderLayout.NORTH);

		// add key listener to JTable
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		jTable1.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "deleteRow");
		jTable1.getActionMap().put("deleteRow", new DeleteAction());

		// add key stroke for CTRL+A for selecting all tasks
		KeyStroke keyStroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
		// CTRL+A is bound on the whole panel, so it selects all tasks whenever the window has
		// focus.
		this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke1, "selectAll");
		this.getActionMap().put("selectAll", new SelectAllAction());
	}

	/**
	 * enableButtons
	 *
	 * @param selectedCmds
	 *            int
	 */
	@SuppressWarnings("rawtypes")
	public void enableButtons(int selectedCmds) {
		// Delete needs at least one selected command. View Status, Reschedule and View Report need
		// exactly one.
		boolean otherButtonsEnable = (selectedCmds > 0);
		jButtonDelete.setEnabled(otherButtonsEnable);

		boolean rescheduleButtonEnable = (selectedCmds == 1);
		jButtonViewStatus.setEnabled(rescheduleButtonEnable);

		jButtonReschedule.setEnabled(rescheduleButtonEnable);
		if (MetasysProperties.serviceModeIsOnline()) {

			viewButton.setEnabled(rescheduleButtonEnable);
		}

	}

	public void setAutoDeleteDays(short newexpectedDays) {

		// Setting both values to the same number means a later focus loss will not send this value
		// back to the servers.
		newDaysValue = newexpectedDays;
		autoDeleteDays = newDaysValue;

		jTextFieldDays.setText(Integer.toString(autoDeleteDays));
	}

	public void addCmd(ActionQCmdClass aqcc) {
		super.addCmd(aqcc);

		if (MetasysProperties.serviceModeIsConfig()) {

			// Only commands whose archive name equals the current archive take part in the
			// tree-update check.
			if (aqcc.getArchive().compareTo(MetasysProperties.getArchiveName()) == 0) {
				// The first command of a new batch clears the flag left over from the previous
				// batch.
				if (newCompletedUploadList.isEmpty()) {
					treeUpdateNeeded = false;
				}
				newCompletedUploadList.add(aqcc);
				// A tree update is needed if any command in the batch has no command with the same
				// display name and end time in the previous batch.
				boolean matched = false;
				Iterator<ActionQCmdClass> old_iterator = oldCompletedUploadList.iterator();
				while (old_iterator.hasNext()) {
					ActionQCmdClass o_aqcc = old_iterator.next();
					// A command with a null end time never matches, so it alone marks the tree for
					// update. For example, an old entry named "X" ending at T matches only a new
					// "X" ending at T.
					if (o_aqcc != null && o_aqcc.getEndTime() != null && aqcc.getEndTime() != null && (o_aqcc.getDisplayName().compareTo(aqcc.getDisplayName()) == 0)
							&& (o_aqcc.getEndTime().compareTo(aqcc.getEndTime()) == 0)) {
						matched = true;
						break;
					}
				}
				if (!matched) {
					treeUpdateNeeded = true;
				}

			}
		} else if (MetasysProperties.serviceModeIsOnline()) {

			aqcc.getCommandTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						viewReport();
					}
				}
			});
		}

	}

	/**
	 * Swaps in the current batch as the old batch and starts an empty one. The flag is not cleared
	 * here; it is reset by the first matching addCmd of the next batch, so calling twice with no
	 * commands added in between returns the same value.
	 */
	@SuppressWarnings("rawtypes")
	public boolean getTreeUpdateNeeded() {
		if (oldCompletedUploadList != null) {
			oldCompletedUploadList.clear();
			oldCompletedUploadList = null;
		}
		oldCompletedUploadList = newCompletedUploadList;
		newCompletedUploadList = new ArrayList();

		return treeUpdateNeeded;

	}

	/**
	 * Reads five columns from the header, so getColumn throws if the table has fewer than five.
	 */
	protected void getColumnWidths() {
		// Use the table header's column model to read the column widths.
		col0Width = jTable1.getTableHeader().getColumnModel().getColumn(0).getWidth();
		col1Width = jTable1.getTableHeader().getColumnModel().getColumn(1).getWidth();
		col2Width = jTable1.getTableHeader().getColumnModel().getColumn(2).getWidth();
		col3Width = jTable1.getTableHeader().getColumnModel().getColumn(3).getWidth();
		col4Width = jTable1.getTableHeader().getColumnModel().getColumn(4).getWidth();
	}

	private void jTextFieldDays_keyReleased() {
		// start validation of the jTextFieldDays for realtime indication
		String daysStr = jTextFieldDays.getText();

		// Make sure the string is numeric
		int len = daysStr.length();
		// An empty field is invalid; otherwise every character must be a digit.
		if (len > 0) {
			validDaysEntry = true;
		} else {
			validDaysEntry = false;
		}

		for (int i = 0; i < len; i++) {
			if (Character.isDigit(daysStr.charAt(i)) == false) {
				validDaysEntry = false;
				break;
			}
		}

		// Make sure it is between 1 and MAX_DELETE_DAYS
		if (validDaysEntry) {
			try {
				// Leading zeros are accepted, so "07" gives 7. A number too large for a short,
				// such as "99999", throws and is marked invalid, while "45" parses but fails the
				// range check.
				newDaysValue = Short.parseShort(daysStr);
				if ((newDaysValue < 1) || (newDaysValue > MAX_DELETE_DAYS)) {
					validDaysEntry = false;
				}
			} catch (Exception e) {
				validDaysEntry = false;
			}
		}

		// The invalid background comes from the look-and-feel key, and the saved default is
		// restored once the entry is valid.
		if ((len > 0) && validDaysEntry) {
			jTextFieldDays.setBackground(defaultColor);
		} else {
			jTextFieldDays.setBackground(UIManager.getColor("JCI.invalidBackground"));
		}
	}

	private void jTextFieldDays_focusLost() {
		// tell the servers to recognize the new value
		if (validDaysEntry && (autoDeleteDays != newDaysValue)) {
			autoDeleteDays = newDaysValue;
			new SendActionQueueCmd().sendAutoDeleteDays(autoDeleteDays);
		}
	}

	private void viewReport() {

		ArrayList al = getSelectedCmds();

		// The report opens only when exactly one command is selected.
		if (al.size() == 1) {
			ActionQCmdClass aqc = ((ActionQCmdClass) al.get(0));

			String outfilename = (aqc).getOutputFileName();

			// A null or empty output file name shows a message instead of opening a viewer.
			if (outfilename == null || ("".equals(outfilename))) {
				WizardUtil.displayMessageBox(JOptionPane.getFrameForComponent(this), LangStringResources.getString("actionq.noreportfile"));
				return;
			} else {
				ReportOutputViewer viewer = (ReportOutputViewer) MetasysComponentFactory.instance().createReportOutputViewer(outfilename);

				// A missing viewer or a failed file retrieval ends quietly without showing the
				// viewer.
				if (viewer == null) {
					return;
				}
				viewer.populate();

				if (viewer.isFileRetrievalError()) {
					return;
				}
				viewer.setVisible(true);

			}
		}

	}

	private class DeleteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent ae) {
			jButtonDelete_actionPerformed();
		}
	}

	/**
	 * Lets the CTRL+A binding call the inherited selectAll.
	 */
	private class SelectAllAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent ae) {
			selectAll();
		}
	}
}
