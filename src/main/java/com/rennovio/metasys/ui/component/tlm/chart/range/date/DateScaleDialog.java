/*
 * Lets the user set the X axis date range, either automatic or an explicit start and end date and
 * time, and stores the choice in the model's TLM data as a DateScale, where null means automatic.
 * The constructor lays out the checkbox header, which also creates the OK, Cancel and Apply
 * actions, and then the range fields, prefilled from the data's first and last entry times.
 * showDialog wraps this panel in a new modal JDialog. The actions use that dialog field, so they
 * only work once showDialog has run.
 */
package com.rennovio.metasys.ui.component.tlm.chart.range.date;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.framework.ui.component.time.TimeChooser;
import com.rennovio.metasys.ui.component.tlm.chart.range.ApplyAction;
import com.rennovio.metasys.ui.component.tlm.chart.range.CancelAction;
import com.rennovio.metasys.ui.component.tlm.chart.range.OKAction;
import com.rennovio.metasys.ui.component.tlm.data.DateScale;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * DateScaleDialog to set range for data.
 */
public class DateScaleDialog extends JPanel {

	private static final String INSTRUCTION = LangStringResources.getString("trendviewer.rangedlg.xaxisinstruction");

	private JCheckBox 			checkAutomaticScaling = new JCheckBox();

	/**
	 * Null until showDialog runs; each call replaces it with a new window around this same panel.
	 */
	private JDialog 			dialog;

	private JLabel 				labelEndDate = new JLabel();
	private JLabel 				labelEndTime = new JLabel();
	private JLabel 				labelStartDate = new JLabel();
	private JLabel 				labelStartTime = new JLabel();

	private JPanel 				panelRange = new JPanel();

	private DateField 			textEndDate = new DateField();
	private TimeChooser 		textEndTime = new TimeChooser();
	private DateField 			textStartDate = new DateField();
	private TimeChooser 		textStartTime = new TimeChooser();

	/**
	 * Created in createActions during construction and handed to the dialog's button panel in
	 * showDialog.
	 */
	private OKAction			okAction;
	private Action				cancelAction;
	private ApplyAction			applyAction;

	private TLMModel			tlmModel;

	/**
	 * Constructor.
	 * @param model {@link TLMModel}
	 */
	public DateScaleDialog(TLMModel model) {

		tlmModel = model;

		initialize();
	}

	/**
	 * Create actions.
	 * @see com.rennovio.metasys.ui.component.tlm.chart.range.CancelAction
	 * @see com.rennovio.metasys.ui.component.tlm.chart.range.OKAction
	 * @see com.rennovio.metasys.ui.component.tlm.chart.range.ApplyAction
	 */
	private void createActions() {

		// OK stores the scale and hides the window only when the input is valid; otherwise the
		// error box appears and the window stays open.
		okAction = new OKAction(tlmModel) {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (validateInput()) {
					// A manual range that reaches this point already has start before end, so null
					// is stored only when automatic scaling is selected.
					tlmModel.getTLMData().setDateScale(getScale());
					dialog.setVisible(false);
				}
			}
		};

		cancelAction = new CancelAction(tlmModel) {

			@Override
			public void actionPerformed(ActionEvent e) {
			    // Cancel writes nothing, but a scale already set through Apply stays in the model.
			    dialog.dispose();
			}
		};

		applyAction = new ApplyAction(tlmModel) {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (validateInput()) {
					// Apply stores the scale but leaves the dialog open, so the user can try
					// several ranges in turn.
					tlmModel.getTLMData().setDateScale(getScale());
				}
			}

		};
	}

	/**
	 * Create header section of the dialog.
	 */
	private void createHeader() {

		// The automatic scaling checkbox
		checkAutomaticScaling.setText(LangStringResources.getString("rangeconfigdlg.scaling.automatic"));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(1, 4, 3, 4);
		constraints.weightx = 1;

		this.add(checkAutomaticScaling, constraints);
		// Starts checked regardless of any scale already in the model, which matches the range
		// fields being disabled in createRangePanel.
		checkAutomaticScaling.setSelected(true);
		checkAutomaticScaling.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                // The fields are editable only while automatic scaling is off; toggling the
                // checkbox keeps their values rather than clearing them.
                textStartDate.setEnabled(!checkAutomaticScaling.isSelected());
                textStartTime.setEnabled(!checkAutomaticScaling.isSelected());
                textEndDate.setEnabled(!checkAutomaticScaling.isSelected());
                textEndTime.setEnabled(!checkAutomaticScaling.isSelected());
			}
		});

		// The actions are built here so that they exist before showDialog passes them to the
		// button panel.
		createActions();
	}

	/**
	 * Create range scale section of the dialog.
	 */
	private void createRangePanel() {

		GridBagConstraints panelConstraints = new GridBagConstraints();

		panelRange.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("trendviewer.rangedlg.range")));
		panelRange.setLayout(new GridBagLayout());

		labelStartTime.setText(LangStringResources.getString("trendviewer.rangedlg.starttime"));

		// Each row puts a label in column 0 with a 40 pixel right gap, and its input in column 1,
		// which takes all extra width.
		GridBagConstraints panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 0;
		panelRangeConstraints.gridy = 0;
		panelRangeConstraints.insets = new Insets(0, 0, 0, 40);

		panelRange.add(labelStartTime, panelRangeConstraints);
		// A fresh constraints object for each component stops the label's inset and other earlier
		// settings from carrying into the next cell.
		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 1;
		panelRangeConstraints.gridy = 0;
		panelRangeConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelRangeConstraints.weightx = 1;

		panelRange.add(textStartTime, panelRangeConstraints);

		labelStartDate.setText(LangStringResources.getString("trendviewer.rangedlg.startdate"));

		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 0;
		panelRangeConstraints.gridy = 1;
		panelRangeConstraints.insets = new Insets(0, 0, 0, 40);

		panelRange.add(labelStartDate, panelRangeConstraints);
		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 1;
		panelRangeConstraints.gridy = 1;
		panelRangeConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelRangeConstraints.weightx = 1;

		panelRange.add(textStartDate, panelRangeConstraints);

		labelEndTime.setText(LangStringResources.getString("trendviewer.rangedlg.endtime"));

		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 0;
		panelRangeConstraints.gridy = 2;
		panelRangeConstraints.insets = new Insets(0, 0, 0, 40);

		panelRange.add(labelEndTime, panelRangeConstraints);
		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 1;
		panelRangeConstraints.gridy = 2;
		panelRangeConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelRangeConstraints.weightx = 1;

		panelRange.add(textEndTime, panelRangeConstraints);

		labelEndDate.setText(LangStringResources.getString("trendviewer.rangedlg.enddate"));

		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 0;
		panelRangeConstraints.gridy = 3;
		panelRangeConstraints.insets = new Insets(0, 0, 0, 40);

		panelRange.add(labelEndDate, panelRangeConstraints);
		panelRangeConstraints = new GridBagConstraints();
		panelRangeConstraints.gridx = 1;
		panelRangeConstraints.gridy = 3;
		panelRangeConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelRangeConstraints.weightx = 1;

		panelRange.add(textEndDate, panelRangeConstraints);

		panelConstraints.gridx = 0;
		panelConstraints.gridy = 2;
		panelConstraints.fill = GridBagConstraints.HORIZONTAL;
		panelConstraints.anchor = GridBagConstraints.NORTH;
		panelConstraints.weightx = 1;
		panelConstraints.weighty = 1;
		panelConstraints.insets = new Insets(1, 4, 8, 4);

		this.add(panelRange, panelConstraints);

		// Disabled to match the checkbox's initial checked state; the checkbox listener re-enables
		// them.
		textStartDate.setEnabled(false);
		textEndDate.setEnabled(false);
		textStartTime.setEnabled(false);
		textEndTime.setEnabled(false);

		// Both entry times are millisecond values turned into Dates, and the same Date feeds both
		// the date field and the time chooser.
		Date startDate = new Date(tlmModel.getTLMData().getFirstEntryTime());
		Date endDate = new Date(tlmModel.getTLMData().getLastEntryTime());

        // Default start & end dates/times to the current data min/max
		textStartDate.setDate(startDate);
		textStartTime.setTime(startDate);

		textEndDate.setDate(endDate);
		textEndTime.setTime(endDate);
	}

	/**
	 * Utils method to create long value according to given date & time.
	 * @param date Date
	 * @param time Time
	 * @return Long value.
	 */
	private long getDateTimeValue(Date date, Date time) {

		// Takes the calendar day from date and the hour, minute and second from time, in the
		// default time zone. For example, a date on some day and a time of 14:30:15 give that day
		// at 14:30:15. Milliseconds come from date.
		Calendar result = Calendar.getInstance();

		result.clear();
		result.setTime(date);
		result.set(Calendar.HOUR_OF_DAY, time.getHours());
		result.set(Calendar.MINUTE, time.getMinutes());
		result.set(Calendar.SECOND, time.getSeconds());

		return result.getTimeInMillis();
	}

	/**
	 * Return {@link DateScale}.
	 * @return DateScale.
	 */
	private DateScale getScale() {

		// Both ends are recomputed from the fields on every call, so the result always follows
		// what is currently entered.
		long startTime = getDateTimeValue(textStartDate.getDate(), textStartTime.getTime());
		long endTime = getDateTimeValue(textEndDate.getDate(), textEndTime.getTime());

		DateScale result;

		// Null means automatic. A start equal to or after the end also yields null, for example
		// 10:00 to 10:00 on the same day.
		if ((checkAutomaticScaling.isSelected()) || (startTime >= endTime)) {
			result = null;
		} else {
			result = new DateScale(startTime, endTime);
		}
		return result;
	}

	/**
	 * Create GUI content of the panel.
	 */
	private void initialize() {

		this.setLayout(new GridBagLayout());

		createHeader();
		createRangePanel();
	}

	/**
	 * Show dialog.
	 */
	public void showDialog() {

		Frame parentFrame = null;

		// The first active frame becomes the owner; if no frame is active, the owner stays null
		// and the dialog has no visible parent.
		Frame frames[] = Frame.getFrames();
		
		for (int i = 0; i < frames.length; i++) {

			if(frames[i].isActive()) {
				parentFrame = frames[i];
				break;
			}
		}

        // The dialog is application-modal, so setVisible(true) below blocks the caller until the
        // dialog is hidden or disposed.
        dialog = new JDialog(parentFrame, Dialog.ModalityType.APPLICATION_MODAL);

		dialog.setTitle(LangStringResources.getString("trendviewer.rangedlg.title"));
        dialog.setLayout(new BorderLayout());
        dialog.add(new JCIDialogPanelBase(INSTRUCTION, this, new Action[]{okAction, cancelAction, applyAction}), BorderLayout.CENTER);

        dialog.setSize(350, 250);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Replaces the 350 by 250 size with 350 by 325 and centers the dialog; on a 1920 by 1080
        // screen the top-left corner lands at (785, 377).
        dialog.setBounds((screenSize.width - 350) / 2, (screenSize.height - 325) / 2, 350, 325);

        // Closing the window from its frame disposes it, like Cancel, without storing a scale.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
	}

    /**
	 * Validate input data.
	 * @return True if input data valid, false otherwise.
	 */
	private boolean validateInput() {

		boolean result = true;

		// Uses the same date and time combination as getScale, so the check and the stored scale
		// agree.
		long startTime = getDateTimeValue(textStartDate.getDate(), textStartTime.getTime());
		long endTime = getDateTimeValue(textEndDate.getDate(), textEndTime.getTime());

		// Equal start and end times are rejected as well as reversed ones, with an error box; this
		// check is skipped when automatic scaling is selected.
		if (!checkAutomaticScaling.isSelected() && (startTime >= endTime)) {

			result = false;
			// The panel is the parent of the error box; returning false makes OK and Apply skip
			// writing the scale.
			WizardUtil.displayErrorBox(this, LangStringResources.getString("trendviewer.rangedlg.maxmindifference"));
		}
		return result;
	}
}
