/*
 * Provides a modal Swing dialog that gathers the settings for a report run, either to create a new
 * schedule or to edit an existing one, and hands them to a pluggable save handler. Both
 * constructors set the mode and then call jbInit, which builds the layout, fills the combos from
 * enumeration dictionaries, loads the stored schedule in edit mode and then wires the listeners.
 * Every widget writes into one shared Report object only when Save is pressed; validateReportInfo
 * then checks that object and marks bad fields before the save handler is called. Focus, item and
 * change listeners recolor fields the user has edited by comparing them with remembered previous
 * values, and they keep a userMadeChanges flag that Cancel uses to decide whether to ask for
 * confirmation.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.filedlg.FileOpenDlg;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hidden rather than disposed when closed, so one instance keeps its state across setVisible
 * calls.
 */
public class ReportSchedulingUI extends JDialog {
	private JPanel northPanel = new JPanel();

	private JPanel centerPanel = new JPanel();

	private JPanel southPanel = new JPanel();

	private JPanel namePanel = new JPanel();

	private JPanel reportTypePanel = new JPanel();

	private JPanel objListPanel = new JPanel();

	private JPanel rptFormatPanel = new JPanel();

	private JPanel spacer = new JPanel();

	private JPanel spacer2 = new JPanel();

	private JPanel spacer3 = new JPanel();

	private JPanel browseBtnPanel = new JPanel();

	private JPanel radioButtonPanel = new JPanel();

	private JPanel runTypePanel = new JPanel();

	private JPanel startDatePanel = new JPanel();

	private JPanel endDatePanel = new JPanel();

	private JPanel contentPanel = new JPanel();

	private JPanel dateTimeInfoPanel = new JPanel();

	/**
	 * Created lazily the first time the third run type is chosen, then reused, so dateList is
	 * wrapped in a scroll pane only once.
	 */
	private JPanel monthlyPanel = null;

	private JPanel yearlyPanel = new JPanel();

	private JLabel verticalspacer = new JLabel();

	private JLabel verticalspacer1 = new JLabel();

	private JLabel verticalspacer2 = new JLabel();

	private JLabel verticalspacer3 = new JLabel();

	private JLabel verticalspacer4 = new JLabel();

	private JLabel verticalspacer5 = new JLabel();

	private JCIVertFlowPanel reportInfoPanel = new JCIVertFlowPanel(true);

	private JPanel timeInfoPanel = new JPanel();

	private JPanel dateInfoPanel = new JPanel();

	private TitledBorder rptInfoBorder = new TitledBorder("");

	private TitledBorder dateInfoBorder = new TitledBorder("");

	private TitledBorder timeInfoBorder = new TitledBorder("");

	private JButton saveButton = new JButton();

	private JButton cancelButton = new JButton();

	private JButton launchFileDlgButton = new JButton();

	private JButton copyButton = new JButton();

	private JLabel rptNameLbl = new JLabel();

	private JLabel objectListLbl = new JLabel();

	private JLabel rptFormatLbl = new JLabel();

	private JLabel endDateLbl = new JLabel();

	private JLabel runTypeLbl = new JLabel();

	private JLabel startDateLbl = new JLabel();

	private JLabel runAtLbl = new JLabel();

	private JLabel everyLbl = new JLabel();

	private JLabel untilLbl = new JLabel();

	private JLabel minutesLbl = new JLabel();

	private JLabel dateLabel = new JLabel();

	private JComboBox rptFormatCB = new JComboBox();

	private JComboBox runTypeCB = new JComboBox();

	private JComboBox monthCB = new JComboBox();

	/**
	 * Holds the entries of dictionary 1049, including key 255; dateList is filled with the same
	 * display strings.
	 */
	private JComboBox dateCB = new JComboBox();

	private DateField startDateCB = new DateField();

	private DateField endDateCB = new DateField();

	private JCheckBox sendToPrinterCheck = new JCheckBox();

	private JCheckBox noEndDateCheck = new JCheckBox();

	private JCheckBox repeatCheck = new JCheckBox();

	private JRadioButton runNowRB = new JRadioButton();

	private JRadioButton scheduleRB = new JRadioButton();

	private JRadioButton regularReportRB = new JRadioButton();

	private JRadioButton dormantReportRB = new JRadioButton();

	private JTextField rptNameTxt = new JTextField();

	private JTextField everyTxt = new JTextField();

	private JTextField objectListTxt = new JTextField();

	private JTextArea infoText = new JTextArea();

	private ButtonGroup runNowBtnGroup = new ButtonGroup();

	private ButtonGroup reportTypeGroup = new ButtonGroup();

	private JList dateList = new JList();

	/**
	 * Supplies the time of day that saveButton_actionPerformed merges with the start date to build
	 * the scheduled start.
	 */
	private TimePickerPanel runAtTime = new TimePickerPanel();

	private TimePickerPanel untilTime = new TimePickerPanel();

	/**
	 * Used for the second run type: it restores the stored day list on load and supplies the
	 * selected days on save.
	 */
	private DayOfWeekCheckPanel dowCheck = new DayOfWeekCheckPanel();

	private static final Logger logger = LogManager
			.getLogger(ReportSchedulingUI.class);

	/**
	 * 0 when adding a new report, 1 when editing; it chooses labels, the copy button, schedule
	 * loading and whether save adds or edits.
	 */
	private int runMode;

	/**
	 * Stays at NO_EXISTING_REPORT in add mode; in edit mode it is copied into rpt.internalId
	 * before the schedule is fetched.
	 */
	private String existingReportId;

	/**
	 * Inclusive bounds for the repeat interval in minutes checked by everyTxtIsValid: 15 up to
	 * 1440, the number of minutes in a day.
	 */
	private static final int MIN_MINUTE = 15;
	private static final int MAX_MINUTE = 24 * 60;

	private static final int LABEL_WIDTH = 125;

	private static final int LABEL_HEIGHT = 21;

	private static final int SPACER_WIDTH = 150;

	/**
	 * Parsed from the object list path in the edit constructor and copied into rpt before
	 * loadSchedule asks for the stored data.
	 */
	private String existingObjListName;

	private String existingObjListDir;

	private static final String NO_EXISTING_REPORT = "-999";

	/**
	 * These previous values are captured on focus gain or after an item event, and are compared on
	 * the next event to decide whether to paint a field as modified.
	 */
	private String prevRptName = new String("");

	/**
	 * Starts at 3, the format selected by default in populateInfo, so picking that same format
	 * does not mark the combo as changed.
	 */
	private int prevFormatEId;

	private int prevRunTypeEId;

	private String previousStartDt = new String("");

	private String previousEndDt = new String("");

	private String previousMin = new String("");

	private String previousMonth = new String("");

	private String previousDate = new String("");

	private String prevObjListName = new String("");

	/**
	 * The single Report instance shared by loading, saving, validation and the copy dialog; its
	 * fields are filled from the widgets only in saveButton_actionPerformed.
	 */
	private Report rpt = new Report();

	/**
	 * Created while the fields are initialized, so the edit-mode load inside the constructor
	 * always uses this default handler, whatever setSaveProcessing sets later.
	 */
	private SaveProcessingIF save = new SaveProcessing(this);

	/**
	 * Set by validateReportInfo and read straight after by saveButton_actionPerformed to pick the
	 * error message; the interval message wins over the time range one.
	 */
	private boolean sampleIntervalInvalid = false;

	private boolean timeRangeInvalid = false;

	/**
	 * Cleared at the end of setup and after loading, and set by almost every handler, so it can be
	 * true even when a value was changed and then changed back.
	 */
	private boolean userMadeChanges = false;

	/**
	 * 1 selects the file-based object list, 2 the object reference selection;
	 * launchFileDlgButton_actionPerformed branches on it.
	 */
	private int reportType = 1;

	/**
	 * This version of the constructor of ReportSchedulingUI is called when a
	 * new report is being created.
	 * 
	 * @param frame
	 */
	public ReportSchedulingUI(Frame frame) {
		super(frame);
		try {
			// Add mode: no stored report exists, so the internal id is the NO_EXISTING_REPORT
			// marker.
			runMode = 0;
			existingReportId = NO_EXISTING_REPORT;
			// An exception during setup is only logged, so the dialog may still be shown with part
			// of its layout or data missing.
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Replaces the save processing used by this dialog.
	 * 
	 * @param save
	 *            class used in place of the default SaveProcessing class.
	 */
	public void setSaveProcessing(SaveProcessingIF save) {
		// Affects the later add, edit and copy-related save calls; the initial load in the edit
		// constructor has already run with the default handler.
		this.save = save;
	}

	/**
	 * This version of the constructor of ReportSchedulingUI is called when a
	 * report is being edited.
	 * 
	 * @param frame
	 * @param objListPath -
	 *            This is included after building the objectListDir and
	 *            objectListName.
	 * @param existingReportId
	 *            The internal report ID.
	 */
	public ReportSchedulingUI(Frame frame, String objListPath, String existingReportId, short typeCode) {
		super(frame);
		try {
			runMode = 1;
			this.existingReportId = existingReportId;

			// Any other typeCode leaves reportType at its default of 1.
			if(typeCode == 35)
				reportType = 2;
			else if(typeCode == 10)
				reportType = 1;
			
			// A null path, or one without a slash, leaves the stored list name and directory null.
			String path = objListPath;
			int dirIndex = -1;
			if (path != null) {
				dirIndex = path.indexOf("/");
				if (dirIndex >= 0) {
					if(reportType == 1) {
						// For report type 1 the path is split at its last slash, e.g. "/a/b/list"
						// gives directory "/a/b" and name "list".
						existingObjListName = path.substring(path.lastIndexOf("/") + 1,
								path.length());
						existingObjListDir = path.substring(0, path.lastIndexOf("/"));
					} else if(reportType == 2) {// path is '/<site>/<reference>' or '/<site>/<network>/<reference>'
						// Because the path starts with a slash, split yields an empty first part:
						// "/s/r" gives 3 parts and the name "r", "/s/n/r" gives 4 parts and the
						// name "n/r"; the directory is not set in this branch.
						String[] parts = path.split("/");
						if(parts.length == 3) {
							existingObjListName = parts[2];
						} else if(parts.length == 4) {
							existingObjListName = parts[2] + "/" + parts[3];
						}
					}
				}
			}
			// Runs after the path fields are set, because jbInit loads the schedule and copies
			// these fields into rpt.
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void setVisible(boolean b) {
		// Forces a 540 by 480 size every time visibility changes, overriding any size the caller
		// set.
		super.setSize(540, 480);
		super.setVisible(b);
	}

	private void readStrings() {
		launchFileDlgButton.setText("...");
		rptInfoBorder.setTitle(LangStringResources
				.getString("reportscheduling.reportinformation.label"));
		dateInfoBorder.setTitle(LangStringResources
				.getString("reportscheduling.dateinformation.label"));
		timeInfoBorder.setTitle(LangStringResources
				.getString("reportscheduling.timeinformation.label"));
		rptNameLbl.setText(LangStringResources
				.getString("reportscheduling.reportname.label"));
		objectListLbl.setText(LangStringResources
				.getString("reportscheduling.objectlist.label"));
		rptFormatLbl.setText(LangStringResources
				.getString("reportscheduling.reportformat.label"));
		// Edit mode reuses the action queue's scheduled-start text, with a colon added, as the
		// start date label.
		if (runMode == 0) {
			startDateLbl.setText(LangStringResources
					.getString("reportscheduling.startdate.label"));
		} else {
			startDateLbl.setText(LangStringResources
					.getString("actionq.scheduledStartText") + ":");
		}

		endDateLbl.setText(LangStringResources
				.getString("reportscheduling.enddate.label"));
		runTypeLbl.setText(LangStringResources
				.getString("reportscheduling.runtype.label"));
		runAtLbl.setText(LangStringResources
				.getString("reportscheduling.runat.label"));
		everyLbl.setText(LangStringResources
				.getString("reportscheduling.every.label"));
		minutesLbl.setText(LangStringResources
				.getString("reportscheduling.minutes.label"));
		untilLbl.setText(LangStringResources
				.getString("reportscheduling.until.label"));
		runNowRB.setText(LangStringResources
				.getString("reportscheduling.runreportnow.label"));
		scheduleRB.setText(LangStringResources
				.getString("reportscheduling.schedulereport.label"));
		sendToPrinterCheck
				.setText(LangStringResources
						.getString("reportscheduling.sendtoprinter.label"));
		repeatCheck.setText(LangStringResources
				.getString("reportscheduling.repeat.label"));
		noEndDateCheck.setText(LangStringResources
				.getString("reportscheduling.noenddate.label"));
		saveButton.setText(LangStringResources
				.getString("reportscheduling.savebutton.label"));
		cancelButton.setText(LangStringResources
				.getString("reportscheduling.cancelbutton.label"));
		copyButton.setText(LangStringResources
				.getString("reportscheduling.copybutton.label"));
		// Title and info text depend on runMode, so runMode must be set before jbInit calls this
		// method.
		if (runMode == 0) {
			setTitle(LangStringResources
					.getString("reportscheduling.addmode.title"));
			infoText
					.setText(LangStringResources
							.getString("reportscheduling.addmode.info.label"));
		} else {// edit mode
			setTitle(LangStringResources
					.getString("reportscheduling.editmode.title"));
			infoText
					.setText(LangStringResources
							.getString("reportscheduling.editmode.info.label"));
		}
		rptNameTxt.setToolTipText(LangStringResources
				.getString("reportscheduling.tooltip.maxchars"));

		everyTxt
				.setToolTipText(LangStringResources.getString("reportscheduling.tooltip.minuterange"));

		regularReportRB.setText(LangStringResources.getString("reportscheduling.objectReport.label"));
		dormantReportRB.setText(LangStringResources.getString("reportscheduling.dormantAccountReport.label"));
		regularReportRB.setSelected(true);

		// On ODS the dormant account option is hidden and disabled, leaving the regular report
		// button, which is selected above, as the only choice.
		if (MetasysProperties.isODS()) {
			dormantReportRB.setEnabled(false);
			dormantReportRB.setVisible(false);
		}
	}

	private void jbInit() throws Exception {
		// Modal, so showing the dialog blocks the caller until it is hidden by Save, Cancel or the
		// close box.
		setModal(true);
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(northPanel, BorderLayout.NORTH);
		this.getContentPane().add(southPanel, BorderLayout.SOUTH);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		// Set up south panel
		southPanel.setBackground(UIManager.getColor("JCI.background"));
		southPanel.setLayout(new FlowLayout());
		southPanel.add(copyButton, null);
		southPanel.add(saveButton, null);
		southPanel.add(cancelButton, null);
		// Set up center panel
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(contentPanel, BorderLayout.CENTER);

		// Set up north panel
		FlowLayout northFlowLayout = new FlowLayout();
		northPanel.setLayout(northFlowLayout);
		northPanel.setBackground(UIManager.getColor("JCI.background"));
		northFlowLayout.setAlignment(FlowLayout.LEFT);
		// A fixed preferred size gives the wrapped, read-only info text a stable two-line area in
		// the north panel.
		infoText.setPreferredSize(new Dimension(520, 40));
		infoText.setOpaque(false);
		infoText.setForeground(UIManager.getColor("JCI.foreground"));
		infoText.setFont(new Font("Dialog", Font.BOLD, 12));
		infoText.setEditable(false);
		infoText.setWrapStyleWord(true);
		infoText.setLineWrap(true);
		northPanel.add(infoText);

		// Set up content panel - sub-panels of main panel
		readStrings();
		populateReportInfoSection();
		populateDateTimeInfoSection();

		startDateCB.setBorder(new LineBorder(Color.lightGray, 1, true));
		endDateCB.setBorder(new LineBorder(Color.lightGray, 1, true));

		// The object list is chosen only through the browse button, never typed in.
		objectListTxt.setEditable(false);
		// The custom documents are installed before populateInfo and loadSchedule write text into
		// these fields, so any loaded text passes through them.
		rptNameTxt.setDocument(new ReportNameDocument());
		everyTxt.setDocument(new IntegerDocument());
		populateInfo();

		// Use actionPerformed vs. itemStateChanged to prevent events triggered
		// from within code
		// Only if a user were to manually click on it.
		addButtonListeners();
		// Edit mode loads the stored schedule before the color listeners exist, so loaded values
		// are not painted as user edits.
		if (runMode == 1) {
			loadSchedule();
			copyButton.setVisible(true);
			copyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copyButton_actionPerformed();
				}
			});
			// Brings the repeat-dependent controls into line with the loaded check state.
			repeatCheck_actionPerformed();
		} else {
			// in add mode, hide the copy button
			copyButton.setVisible(false);
		}

		// Don't add color change listeners until everything is loaded
		addColorChangeListeners();
		// Take care of conditional user interface issues
		runTypeCB_actionPerformed();
		// The setup calls above run handlers that set the flag, so it is cleared to start clean.
		setUserMadeChanges(false);
	}

	private void populateReportInfoSection() {
		contentPanel.setLayout(new BorderLayout());
		reportInfoPanel.setBorder(rptInfoBorder);
		// The flow panel's scroll pane border is removed so only the titled border is drawn.
		reportInfoPanel.getScroll().setBorder(null);

		// Grouping makes the two report type buttons mutually exclusive; regularReportRB was
		// already selected in readStrings.
		reportTypeGroup.add(regularReportRB);
		reportTypeGroup.add(dormantReportRB);
		reportTypePanel.setLayout(new BorderLayout());
		reportTypePanel.add(regularReportRB, BorderLayout.WEST);
		reportTypePanel.add(dormantReportRB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(reportTypePanel);

		rptNameLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		spacer.setPreferredSize(new Dimension(SPACER_WIDTH, LABEL_HEIGHT));
		namePanel.setLayout(new BorderLayout());
		namePanel.add(rptNameLbl, BorderLayout.WEST);
		namePanel.add(spacer, BorderLayout.EAST);
		namePanel.add(rptNameTxt, BorderLayout.CENTER);
		reportInfoPanel.addVertically(namePanel);
		reportInfoPanel.addVertically(verticalspacer);
		objectListLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		browseBtnPanel.setPreferredSize(new Dimension(SPACER_WIDTH,
				LABEL_HEIGHT));
		browseBtnPanel.setLayout(new BorderLayout());
		browseBtnPanel.add(launchFileDlgButton, BorderLayout.WEST);
		objListPanel.setLayout(new BorderLayout());
		objListPanel.add(objectListLbl, BorderLayout.WEST);
		objListPanel.add(browseBtnPanel, BorderLayout.EAST);
		objListPanel.add(objectListTxt, BorderLayout.CENTER);
		reportInfoPanel.addVertically(objListPanel);
		reportInfoPanel.addVertically(verticalspacer1);
		rptFormatLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		sendToPrinterCheck.setPreferredSize(new Dimension(SPACER_WIDTH,
				LABEL_HEIGHT));
		rptFormatPanel.setLayout(new BorderLayout());
		rptFormatPanel.add(rptFormatLbl, BorderLayout.WEST);
		rptFormatPanel.add(sendToPrinterCheck, BorderLayout.EAST);
		rptFormatPanel.add(rptFormatCB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(rptFormatPanel);
		reportInfoPanel.addVertically(verticalspacer2);
		runNowBtnGroup.add(runNowRB);
		runNowBtnGroup.add(scheduleRB);
		// The dialog opens in schedule mode; runNowRB_actionPerformed only runs when the user
		// clicks Run Now.
		scheduleRB.setSelected(true);
		runNowRB.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		radioButtonPanel.setLayout(new BorderLayout());
		radioButtonPanel.add(runNowRB, BorderLayout.WEST);
		radioButtonPanel.add(scheduleRB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(radioButtonPanel);
		reportInfoPanel.addVertically(verticalspacer3);
		runTypeLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		spacer2.setPreferredSize(new Dimension(SPACER_WIDTH, LABEL_HEIGHT));
		runTypePanel.setLayout(new BorderLayout());
		runTypePanel.add(runTypeLbl, BorderLayout.WEST);
		runTypePanel.add(spacer2, BorderLayout.EAST);
		runTypePanel.add(runTypeCB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(runTypePanel);
		reportInfoPanel.addVertically(verticalspacer4);
		startDateLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		spacer3.setPreferredSize(new Dimension(SPACER_WIDTH, LABEL_HEIGHT));
		startDatePanel.setLayout(new BorderLayout());
		startDatePanel.add(startDateLbl, BorderLayout.WEST);
		startDatePanel.add(spacer3, BorderLayout.EAST);
		startDatePanel.add(startDateCB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(startDatePanel);
		reportInfoPanel.addVertically(verticalspacer5);
		endDateLbl.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		noEndDateCheck
				.setPreferredSize(new Dimension(SPACER_WIDTH, LABEL_HEIGHT));
		endDatePanel.setLayout(new BorderLayout());
		endDatePanel.add(endDateLbl, BorderLayout.WEST);
		endDatePanel.add(noEndDateCheck, BorderLayout.EAST);
		endDatePanel.add(endDateCB, BorderLayout.CENTER);
		reportInfoPanel.addVertically(endDatePanel);

		// The report section takes the north of the content panel; populateDateTimeInfoSection
		// puts the date and time panels in the center.
		contentPanel.add(reportInfoPanel, java.awt.BorderLayout.NORTH);
	}

	private void populateDateTimeInfoSection() {
		dateInfoPanel.setLayout(new BorderLayout());
		dateInfoPanel.setBorder(dateInfoBorder);

		Dimension dim = new Dimension(260, 120);
		dateInfoPanel.setPreferredSize(dim);
		dateInfoPanel.setMaximumSize(dim);

		// A grid with zero rows and two columns places the date and time scroll panes side by side
		// in equal widths.
		dateTimeInfoPanel.setLayout(new GridLayout(0, 2));
		JScrollPane dateInfoSP = new JScrollPane(dateInfoPanel);
		JScrollPane timeInfoSP = new JScrollPane(timeInfoPanel);
		dateInfoSP.setBorder(null);
		timeInfoSP.setBorder(null);
		dateTimeInfoPanel.add(dateInfoSP);
		dateTimeInfoPanel.add(timeInfoSP);
		// The time panel is filled here, while the date panel is rebuilt by
		// runTypeCB_actionPerformed on each run type change.
		populateTimeInfoSection();
		contentPanel.add(dateTimeInfoPanel, BorderLayout.CENTER);
	}

	/**
	 * fills in the time info panel as necessary.
	 *
	 */
	private void populateTimeInfoSection() {
		// Grid layout with four rows: run-at time, repeat check, interval with its unit label, and
		// until time.
		timeInfoPanel.setLayout(new GridBagLayout());
		Dimension dim = new Dimension(250, 120);
		timeInfoPanel.setPreferredSize(dim);
		timeInfoPanel.setMaximumSize(dim);
		timeInfoPanel.setMinimumSize(dim);
		timeInfoPanel.setBorder(timeInfoBorder);

		timeInfoPanel.add(runAtLbl, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		timeInfoPanel.add(runAtTime, new GridBagConstraints(1, 0, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));

		timeInfoPanel.add(repeatCheck, new GridBagConstraints(0, 1, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		timeInfoPanel.add(everyLbl, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		// An internal horizontal padding of 43 pixels widens the interval field beyond its text's
		// preferred width.
		timeInfoPanel.add(everyTxt, new GridBagConstraints(1, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 43, 0));
		timeInfoPanel.add(minutesLbl, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		timeInfoPanel.add(untilLbl, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		// The until picker has no insets, unlike the other cells in this grid.
		timeInfoPanel.add(untilTime, new GridBagConstraints(1, 3, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	private void addButtonListeners() {
		runNowRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runNowRB_actionPerformed();
			}
		});
		scheduleRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scheduleRB_actionPerformed();
			}
		});
		repeatCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				repeatCheck_actionPerformed();
			}
		});
		noEndDateCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				noEndDateCheck_actionPerformed();
			}
		});

		// Any new selection removes the red error border that validation puts on the monthly day
		// list.
		dateList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				JList list = (JList) evt.getSource();
				list.setBorder(null);
			}
		});
		runTypeCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runTypeCB_actionPerformed();
			}
		});
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton_actionPerformed();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		launchFileDlgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				launchFileDlgButton_actionPerformed();
			}
		});
		// The printer check has no other effect on the form, so its listener only records that a
		// change was made.
		sendToPrinterCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setUserMadeChanges(true);
			}
		});
		// Action listeners fire only on user clicks, so the selected state set in loadSchedule
		// does not switch the report type or clear the list.
		regularReportRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setReportTypeChanges(1);
			}
		});
		dormantReportRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setReportTypeChanges(2);
			}
		});
	}

	private void addColorChangeListeners() {
		// The text is recorded on focus gain so colorChange_focusLost can tell whether it changed
		// during that focus period.
		rptNameTxt.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				colorChange_focusLost(e);
			}

			public void focusGained(FocusEvent e) {
				prevRptName = rptNameTxt.getText();
			}
		});

		objectListTxt.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				colorChange_focusLost(e);
			}

			public void focusGained(FocusEvent e) {
				prevObjListName = objectListTxt.getText();
			}
		});

		everyTxt.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				colorChange_focusLost(e);
			}

			public void focusGained(FocusEvent e) {
				previousMin = everyTxt.getText();
			}
		});

		// All four combos share one item listener, which compares each with its remembered
		// previous value.
		addColorChangeListener(rptFormatCB);
		addColorChangeListener(runTypeCB);
		addColorChangeListener(monthCB);
		addColorChangeListener(dateCB);

		// Date fields report through change events; the handler compares the short date strings of
		// old and new dates.
		startDateCB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				colorChange_stateChanged(e);
			}
		});

		endDateCB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				colorChange_stateChanged(e);
			}
		});
	}

	private void addColorChangeListener(JComboBox comboBox) {
		// The listener is added once per combo in addColorChangeListeners.
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				colorChange_itemStateChanged(e);
			}
		});
	}

	private void populateComboBox(int type, JComboBox comboBox,
			boolean isInclusive) {
		// A missing dictionary leaves the combo empty; otherwise entries are added in sorted key
		// order as display strings, which getSelectedEnumId maps back to keys.
		EnumDictionary dic = DictionaryUtil.getEnumDictionary(type);

		if (dic != null) {
			List<Integer> enumKeyList = dic.getSortedKeyList();
			for (int i = 0; i < enumKeyList.size(); i++) {
				int key = (int) enumKeyList.get(i);
				// key 255 is only added when isInclusive is set
				if ((key == 255 && isInclusive)
						|| key != 255) {
					comboBox.addItem(dic.getValue(key));
				}
			}
		}
	}

	private void populateMonthComboBox() {
		// Dictionary 46 is filtered to keys up to 12, so any higher keys never appear in the month
		// combo.
		EnumDictionary dic = DictionaryUtil
				.getEnumDictionary(46);

		if (dic != null) {
			List<Integer> keyList = dic.getSortedKeyList();
			for (int i = 0; i < keyList.size(); i++) {
				int key = (int) keyList.get(i);
				if (key <= 12) {
					monthCB.addItem(dic.getValue(key));
				}
			}
		}
	}

	private void populateInfo() {
		// populate combos from enumeration dictionary
		EnumDictionary dic = DictionaryUtil
				.getEnumDictionary(1046);
		// Without this dictionary the run type combo stays empty.
		if (dic != null) {
			// The entries are copied into a map so each one can be fetched by its Integer key in a
			// fixed order below.
			HashMap dicMap = new HashMap();
			for (int key : (Set<Integer>) (Set) dic.keySet()) {
				dicMap.put(key, dic.get(key));
			}

			// The entry with key 255 is added first, so it is the initial selection and matches
			// prevRunTypeEId.
			runTypeCB.addItem(dicMap.get(new Integer(255)));
			runTypeCB.addItem(dicMap.get(new Integer(1)));
			runTypeCB.addItem(dicMap.get(new Integer(2)));
			runTypeCB.addItem(dicMap.get(new Integer(3)));
			runTypeCB.addItem(dicMap.get(new Integer(4)));
		}
		prevRunTypeEId = 255;

		populateComboBox(1048, rptFormatCB,
				false);
		// Format 3 is preselected and recorded as the previous format so the color listener starts
		// from the same value.
		prevFormatEId = 3;
		setSelectedComboBoxItem(1048, 3,
				rptFormatCB);

		// The dateCB entries include key 255, and dateList mirrors them one for one in the same
		// order.
		populateComboBox(1049, dateCB, true);
		Vector dates = new Vector();
		for (int i = 0; i < dateCB.getItemCount(); i++) {
			dates.add(dateCB.getItemAt(i));
		}
		dateList.setListData(dates);

		populateMonthComboBox();

		// The calendars block days before the cutoff, which is one day before the server date;
		// both are then given defaults.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(DateTimeUtil.getServerDate());
		gc.add(Calendar.DAY_OF_MONTH, -1);
		startDateCB.getPopupCalendar().disableBefore(gc.getTime());
		endDateCB.getPopupCalendar().disableBefore(gc.getTime());

		// The start date defaults to the server date, while the end date below uses the local
		// clock plus 30 days with its time fields reset.
		startDateCB.setDate(DateTimeUtil.getServerDate());
		gc = new GregorianCalendar();
		gc.add(Calendar.DATE, 30);
		gc.set(Calendar.HOUR, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		endDateCB.setDate(gc.getTime());
	}

	private void loadSchedule() {
		int errorFlag = 0;
		// The stored identity fields must be in rpt before callGetScheduleData, which fills the
		// remaining fields of the same object.
		rpt.objectListName = existingObjListName;
		rpt.objectListDir = existingObjListDir;
		rpt.internalId = existingReportId;
		try {
			// A false result or any exception sets the error flag, which shows one "cannot load"
			// message after the block.
			boolean result = save.callGetScheduleData(rpt);

			if (result) {
				rptNameTxt.setText(rpt.reportName);
				objectListTxt.setText(rpt.objectListName);
				setSelectedComboBoxItem(
						1048, rpt.rptFormatEId,
						rptFormatCB);
				if (rpt.sendToPrinter) {
					sendToPrinterCheck.setSelected(true);
				} else {
					sendToPrinterCheck.setSelected(false);
				}
				if (rpt.rptRunTypeEId > -1) {
					setSelectedComboBoxItem(
							1046,
							rpt.rptRunTypeEId, runTypeCB);
				}
				// The start date string holds both date and time: its date goes to the calendar
				// and its time to runAtTime below.
				Date scheduledDateTime = DateUtil
						.stringToLocalISODate(rpt.startDate);
				startDateCB.setDate(scheduledDateTime);
				// A null or empty end date means no end date, so the check is set and the end date
				// field keeps its default.
				if (rpt.endDate == null || rpt.endDate.equals("")) {
					noEndDateCheck.setSelected(true);
				} else {
					endDateCB.setDate(DateUtil
							.stringToShortLocalISODate(rpt.endDate));
					noEndDateCheck.setSelected(false);
				}
				// Called directly because setSelected fires no action event; this enables or
				// disables the end date field to match the check.
				noEndDateCheck_actionPerformed();

				// The repeat state is decided in two steps: a stored end time selects it, then a
				// sample interval forces it on or its absence forces it off, so an end time of
				// "10:00" with interval -1 leaves repeat off.
				runAtTime.setSelectedTime(DateUtil
						.getShortISOLocalTimeString(scheduledDateTime));
				Date endTime = null;
				if (rpt.endTime == null || rpt.endTime.equals("")) {
					repeatCheck.setSelected(false);
				} else {
					repeatCheck.setSelected(true);
					untilTime.setSelectedTime(rpt.endTime);
				}
				if (rpt.sampleInterval > -1) {
					if (!repeatCheck.isSelected()) {
						repeatCheck.setSelected(true);
					}
					everyTxt.setText(String.valueOf(rpt.sampleInterval));
				} else {
					repeatCheck.setSelected(false);
				}
				// Re-enables or disables the interval and until controls after the check state was
				// set without an event.
				repeatCheck_actionPerformed();

				// correctly show from date list for run types - cases 2-4
				if (rpt.dateList != null && rpt.dateList.size() > 0) {
					// The meaning of the stored date list depends on the run type: days for type
					// 2, list selections for type 3, and a single date plus month for type 4.
					if (rpt.rptRunTypeEId == 2) {
						dowCheck.setSelectedItems(rpt.dateList);
					} else if (rpt.rptRunTypeEId == 3) {
						setSelectedListEnumIds(rpt.dateList, dateList);
					} else if (rpt.rptRunTypeEId == 4) {
						// Each stored value is selected in turn, so with several entries the last
						// one stays selected.
						for (int i = 0; i < rpt.dateList.size(); i++) {
							setSelectedComboBoxItem(1049,
									rpt.dateList.get(i).intValue(),
									dateCB);
						}
						if (rpt.elementList != null) {
							for (int i = 0; i < rpt.elementList.size(); i++) {
								setSelectedComboBoxItem(
										46,
										rpt.elementList.get(i).intValue(),
										monthCB);
							}
						}
					}
				}

				// Only the button is selected here; setReportTypeChanges is not run, so the stored
				// list text and label stay as loaded.
				if (rpt.rptType == 1) {
					regularReportRB.setSelected(true);
				} else if (rpt.rptType == 2) {
					dormantReportRB.setSelected(true);
				}

				// The loaded values become the baseline for the modified coloring.
				prevRptName = rpt.reportName;
				prevObjListName = rpt.objectListName;
				prevFormatEId = rpt.rptFormatEId;
				reportType = rpt.rptType;
			} else {
				errorFlag = 1;
			}

		} catch (Exception e) {
			logger.error("Error interpreting existing schedule information. ",
					e);
			errorFlag = 1;
		}
		// The error dialog is shown for both a false result and an exception, and the dialog stays
		// open with whatever was filled so far.
		if (errorFlag != 0) {
			JOptionPane
					.showMessageDialog(
							this,
							LangStringResources
									.getString("reportscheduling.cannotload.lbl"),
							LangStringResources
									.getString("reportscheduling.error.lbl"),
							JOptionPane.ERROR_MESSAGE);
		}

		// the contentPane is modified above. will trigger a change by the user,
		// but we haven't
		// really made any changes yet
		setUserMadeChanges(false);
	}

	private void runNowRB_actionPerformed() {
		// Run Now disables every scheduling control and resets their borders to light gray, wiping
		// any modified or error colors.
		if (runNowRB.isSelected()) {
			startDateCB.setEnabled(false);
			endDateCB.setEnabled(false);
			runTypeCB.setEnabled(false);
			noEndDateCheck.setEnabled(false);

			startDateCB.setBorder(new LineBorder(Color.lightGray));
			endDateCB.setBorder(new LineBorder(Color.lightGray));
			runTypeCB.setBorder(new LineBorder(Color.lightGray));

			// The date panel is disabled only while the selected run type has a non-empty display
			// string.
			if (!runTypeCB.getSelectedItem().toString().equals("")) {
				setStateRecursive(dateInfoPanel, false);
				dateInfoPanel.updateUI();
			}
			setStateRecursive(timeInfoPanel, false);
			timeInfoPanel.updateUI();

		}
		setUserMadeChanges(true);
	}

	private void scheduleRB_actionPerformed() {
		// Re-enabling everything also enables controls that other settings keep disabled, so the
		// three handlers below run again to reapply those rules.
		if (scheduleRB.isSelected()) {
			startDateCB.setEnabled(true);
			endDateCB.setEnabled(true);
			runTypeCB.setEnabled(true);
			noEndDateCheck.setEnabled(true);

			if (!runTypeCB.getSelectedItem().toString().equals("")) {
				setStateRecursive(dateInfoPanel, true);
				dateInfoPanel.updateUI();
			}
			setStateRecursive(timeInfoPanel, true);
			timeInfoPanel.updateUI();
			// This rebuilds the date panel and reapplies the rules of the selected run type, such
			// as locking the end date for key 255.
			runTypeCB_actionPerformed();
			noEndDateCheck_actionPerformed();
			repeatCheck_actionPerformed();
		}
		setUserMadeChanges(true);
	}

	private void setStateRecursive(Container container, boolean isEnabled) {
		// recursively loop through the panel and set the state of the child
		// components
		try {
			// Walks the whole tree below the container; disabled components lose their border, and
			// disabled text fields get a white background.
			for (int i = 0; i < container.getComponentCount(); i++) {
				Component currentComponent = container.getComponent(i);
				currentComponent.setEnabled(isEnabled);
				if (!currentComponent.isEnabled()
						&& currentComponent instanceof JComponent) {
					((JComponent) currentComponent).setBorder(null);
				}
				if (!currentComponent.isEnabled()
						&& currentComponent instanceof JTextField) {
					((JTextField) currentComponent).setBackground(Color.white);
				}
				// Only panels, scroll panes and viewports are descended into, so children of other
				// container types keep their state.
				if (currentComponent instanceof JPanel
						|| currentComponent instanceof JScrollPane
						|| currentComponent instanceof JViewport) {
					setStateRecursive((Container) currentComponent, isEnabled);
				}
			}
		} catch (Exception e) {
			logger.error("Error setting state recursively. ", e);
		}
	}

	private void repeatCheck_actionPerformed() {
		if (repeatCheck.isSelected()) {
			enableUntilComponents();
		} else {
			disableUntilComponents();
		}
		setUserMadeChanges(true);
	}

	private void disableUntilComponents() {
		modifyEnablementOfUntilComponents(false);
	}

	private void enableUntilComponents() {
		modifyEnablementOfUntilComponents(true);
	}

	/**
	 * Shared by enableUntilComponents and disableUntilComponents; the repeat check itself is never
	 * changed here.
	 */
	private void modifyEnablementOfUntilComponents(boolean isEnabled) {
		everyLbl.setEnabled(isEnabled);
		everyTxt.setEnabled(isEnabled);
		// On disable, the interval border is reset to light gray, removing any invalid or modified
		// coloring.
		if (!isEnabled) {
			everyTxt.setBorder(new LineBorder(Color.lightGray));
		}
		minutesLbl.setEnabled(isEnabled);
		untilLbl.setEnabled(isEnabled);
		untilTime.setEnabled(isEnabled);
	}

	private void noEndDateCheck_actionPerformed() {
		// Checked means no end date: the field is disabled and its border reset; unchecked only
		// enables it, leaving its date and border unchanged.
		if (noEndDateCheck.isSelected()) {
			endDateCB.setBorder(new LineBorder(Color.lightGray));
			endDateCB.setEnabled(false);
		} else {
			endDateCB.setEnabled(true);
		}
		setUserMadeChanges(true);
	}

	private void cancelButton_actionPerformed() {
		boolean closeIt = true;
		// Without recorded changes the dialog closes at once; otherwise the user is asked first.
		if (userMadeChanges) {
			int result = JOptionPane
					.showConfirmDialog(
							this,
							LangStringResources
									.getString("reportscheduling.confirmcancel.label"),
							LangStringResources
									.getString("reportscheduling.confirmcancel.title"),
							JOptionPane.YES_NO_OPTION);
			// Zero is the Yes answer; No or closing the prompt keeps the dialog open.
			if (result != 0) {
				// no pressed
				closeIt = false;
			}

		}
		if (closeIt) {
			// Hides the dialog, which ends the modal wait of whoever showed it.
			setVisible(false);
		}
	}

	private void copyButton_actionPerformed() {
		// The copy dialog receives the same rpt object, which holds the loaded values or the
		// values from the last save attempt.
		CopyToNewReportUI copyWindow = new CopyToNewReportUI(rpt);
		InterfaceUtil.centerWindow(copyWindow, JOptionPane.getRootFrame());
		copyWindow.setVisible(true);
	}

	private void setSelectedComboBoxItem(int type, int eId, JComboBox comboBox) {
		if (comboBox != null) {
			// Looks up the display string for the key and selects it; Swing leaves a non-editable
			// combo's selection unchanged when that string is not among its items.
			comboBox.setSelectedItem(DictionaryUtil.getEnumItem(type, eId));
		}
	}

	private void setSelectedListEnumIds(ArrayList enumIds, JList listBox) {
		int type = -1;
		ArrayList selectedItems = new ArrayList();

		// Only dateList is supported; any other list returns without a selection.
		if (listBox != null && enumIds != null) {
			if (listBox.equals(dateList)) {
				type = 1049;
			} else {
				return;
			}

			// Each key is turned into its display string, and the strings are then matched against
			// the list model to find their indices.
			for (int i = 0; i < enumIds.size(); i++) {
				selectedItems.add(DictionaryUtil.getEnumItem(type,
						((Integer) enumIds.get(i)).intValue()));
			}

			if (selectedItems.size() > 0) {
				int[] index = new int[selectedItems.size()];
				int ctr = 0;
				for (int i = 0; i < listBox.getModel().getSize(); i++) {
					if (selectedItems.contains(listBox.getModel()
							.getElementAt(i))) {
						index[ctr] = i;
						ctr++;
					}
				}
				listBox.setSelectedIndices(index);
			}
		}
	}

	/**
	 * given listBox, this returns null or ArrayList of Integer
	 * 
	 * @param listBox
	 * @return null or ArrayList<Integer> containing enumIds
	 */
	private ArrayList getListSelectedEnumIds(JList listBox) {
		ArrayList enumIds = new ArrayList();
		// Returns null for any list other than dateList; an empty selection gives an empty list,
		// not null.
		Object[] selectedItems = listBox.getSelectedValues();
		int type = -1;
		int eId = -1;

		if (listBox.equals(dateList)) {
			type = 1049;
		} else {
			return null;
		}
		for (int i = 0; i < selectedItems.length; i++) {
			String item = (String) selectedItems[i];
			eId = DictionaryUtil.getId(type, item);
			enumIds.add(new Integer(eId));
		}
		return enumIds;
	}

	/**
	 * The combo's identity picks the dictionary for reverse lookup from display string to key; an
	 * unknown combo returns -1.
	 */
	private int getSelectedEnumId(JComboBox comboBox) {
		int enumKey = -1;
		int type = -1;
		String value = comboBox.getSelectedItem().toString();
		if (comboBox.equals(rptFormatCB)) {
			type = 1048;
		} else if (comboBox.equals(runTypeCB)) {
			type = 1046;
		} else if (comboBox.equals(monthCB)) {
			type = 46;
		} else if (comboBox.equals(dateCB)) {
			type = 1049;
		}

		if (type >= 0) {
			enumKey = DictionaryUtil.getId(type, value);
		}
		return enumKey;
	}

	private void saveButton_actionPerformed() {
		// Save is disabled during processing to block a second click, and it is re-enabled on each
		// failure path.
		saveButton.setEnabled(false);
		getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		rpt.reportName = rptNameTxt.getText();
		rpt.rptType = reportType;
		rpt.sendToPrinter = sendToPrinterCheck.isSelected();
		rpt.rptFormatEId = getSelectedEnumId(rptFormatCB);

		// Run Now sets only the start to the server's current time; the other schedule fields in
		// rpt keep their earlier or loaded values.
		if (runNowRB.isSelected()) {// run now
			rpt.isScheduled = false;
			// next run date set to current date/time
			rpt.startDate = DateUtil.getISOServerDateTimeString(DateTimeUtil
					.getServerDate());
		} else {
			// The run type key and dates are read from the widgets only on this path.
			rpt.isScheduled = true;
			rpt.rptRunTypeEId = getSelectedEnumId(runTypeCB);
			if (startDateCB.getDate() != null) {
				// The picker's time and the calendar's date are merged into a single local
				// date-time string.
				Date scheduledDateTime = runAtTime.getTime();
				scheduledDateTime = DateUtil.appendTimeToDate(scheduledDateTime,
						startDateCB.getDate());
				rpt.startDate = DateUtil
						.getISOLocalDateTimeString(scheduledDateTime);
			}
			// A disabled end date field, such as when No End Date is checked, always saves a null
			// end date.
			if (endDateCB.isEnabled() && endDateCB.getDate() != null) {
				rpt.endDate = DateUtil
						.getShortISOLocalDateString(endDateCB.getDate());
			} else {
				rpt.endDate = null;
			}
			// Repeat counts only when it is both checked and enabled; otherwise interval -1 and a
			// null end time mean no repeat.
			if (repeatCheck.isSelected() && repeatCheck.isEnabled()) {
				if (everyTxt.getText() != null
						&& !everyTxt.getText().equals("")) {
					// An empty field saves -1, which validateReportInfo then rejects because the
					// text is outside 15 to 1440.
					rpt.sampleInterval = Integer.parseInt(everyTxt.getText());
				} else {
					rpt.sampleInterval = -1;
				}
				rpt.endTime = DateUtil.getShortISOLocalTimeString(untilTime
						.getTime());
			} else {
				rpt.sampleInterval = -1;
				rpt.endTime = null;
			}

			// In edit mode the stored lists are cleared first, so values from the loaded schedule
			// never mix with the new selection.
			if (rpt.rptRunTypeEId >= 0) {
				// populate lists
				if (runMode == 1) {
					// clear list information for existing schedules
					// this populates lists based on the new information
					rpt.elementList = null;
					rpt.dateList = null;
					rpt.dateListEnumSet = -1;
				}
				// Starts empty, so run type 255 saves an empty date list.
				ArrayList selectedItems = new ArrayList();

				// run dateList pertinent collection
				if (rpt.rptRunTypeEId == 1) {// run every day
					// all days of the week
					rpt.dateListEnumSet = 137;
					selectedItems.add(new Integer(1));
					selectedItems.add(new Integer(2));
					selectedItems.add(new Integer(3));
					selectedItems.add(new Integer(4));
					selectedItems.add(new Integer(5));
					selectedItems.add(new Integer(6));
					selectedItems.add(new Integer(7));
				} else if (rpt.rptRunTypeEId == 2) {// weekly
					// The second run type uses the same enum set as daily, with only the checked
					// days; an empty result fails validation.
					rpt.dateListEnumSet = 137;
					selectedItems = dowCheck.getSelectedItems();
				} else if (rpt.rptRunTypeEId == 3) {// monthly
					// An empty or null selection becomes an empty list, which validation then
					// rejects for this run type.
					rpt.dateListEnumSet = 1049;
					selectedItems = getListSelectedEnumIds(dateList);
					if (selectedItems == null || selectedItems.size() <= 0) {
						selectedItems = new ArrayList();
					}
				} else if (rpt.rptRunTypeEId == 4) {// yearly
					// The yearly type saves the day in dateList and the month in elementList, each
					// as a single key when one is selected.
					rpt.dateListEnumSet = 1049;
					int selectedEId = getSelectedEnumId(dateCB);
					if (selectedEId >= 0) {
						selectedItems.add(new Integer(selectedEId));
					}
					// month of year
					selectedEId = getSelectedEnumId(monthCB);
					if (selectedEId >= 0) {
						rpt.elementList = new ArrayList();
						rpt.elementList.add(new Integer(selectedEId));
					}
				}
				// Replaces the date list, even when the run type added nothing to it.
				rpt.dateList = selectedItems;
			}// end if(rpt.rptRunTypeEId >= 0)
		}// end else
		// validate fields
		if (validateReportInfo()) {
			// Add mode sends the report to the action queue, passing whether it is scheduled; edit
			// mode calls the edit operation.
			if (runMode == 0) {
				if (save.callAddToActionQ(rpt, rpt.isScheduled)) {
					setVisible(false);
				} else {
					// On a failed save the dialog stays open with Save re-enabled.
					saveButton.setEnabled(true);
				}
			} else {
				if (save.callEditReport(rpt)) {
					setVisible(false);
				} else {
					saveButton.setEnabled(true);
				}
			}
		} else {
			// One message is chosen: the interval error first, then the time range error, and
			// otherwise a generic invalid entry text.
			StringBuffer errorMsg = new StringBuffer();
			if (sampleIntervalInvalid) {
				errorMsg.append(LangStringResources
								.getString("reportscheduling.invalidrange.lbl"));
				errorMsg.append("  ");
				errorMsg
						.append(LangStringResources
								.getString("reportscheduling.tooltip.minuterange"));
				errorMsg.append(" ");
				errorMsg.append(LangStringResources
						.getString("reportscheduling.minutes.label"));
				errorMsg.append(".");
			} else if (timeRangeInvalid) {
				errorMsg
						.append(LangStringResources
								.getString("reportscheduling.invalidtimerange.lbl"));
			} else {
				errorMsg.append(LangStringResources
						.getString("reportscheduling.invalidentry.lbl"));
			}
			// the errors have occured
			JOptionPane
					.showMessageDialog(
							this,
							errorMsg,
							LangStringResources
									.getString("reportscheduling.invalidentry.title"),
							JOptionPane.ERROR_MESSAGE);
			saveButton.setEnabled(true);
		}
		// The cursor is reset on every path, including after the dialog was hidden by a successful
		// save.
		getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void runTypeCB_actionPerformed() {
		// The date panel is cleared and rebuilt each time, so only the widgets of the current run
		// type are shown.
		dateInfoPanel.removeAll();
		dateInfoPanel.updateUI();
		FlowLayout yearlyLayout = new FlowLayout();
		JPanel yearlyPanel = new JPanel();
		// End date and repeat are first unlocked and resynced, and the key 255 branch below locks
		// them again.
		noEndDateCheck.setEnabled(true);
		repeatCheck.setEnabled(true);
		repeatCheck_actionPerformed();
		int eId = getSelectedEnumId(runTypeCB);
		// For key 255 the end date is forced to none and repeat is turned off, and both checks are
		// disabled.
		if (eId == 255) {
			endDateCB.setEnabled(false);
			noEndDateCheck.setSelected(true);
			noEndDateCheck.setEnabled(false);
			repeatCheck.setEnabled(false);
			disableUntilComponents();
		} else if (eId == 1) {
			dateLabel
					.setText(LangStringResources.getString("reportscheduling.daily.label"));
			dateInfoPanel.add(dateLabel, BorderLayout.NORTH);
		} else if (eId == 2) {
			dateLabel
					.setText(LangStringResources.getString("reportscheduling.weekly.label"));
			dateInfoPanel.add(dateLabel, BorderLayout.NORTH);
			dateInfoPanel.add(dowCheck, BorderLayout.CENTER);
		} else if (eId == 3) {
			dateLabel
					.setText(LangStringResources.getString("reportscheduling.monthly.label"));
			dateInfoPanel.add(dateLabel, BorderLayout.NORTH);
			// Built once and then reused, so the list keeps its selection when the user switches
			// run types and back.
			if (monthlyPanel == null) {
				monthlyPanel = new JPanel();
				monthlyPanel.setLayout(new BorderLayout());
				monthlyPanel.setPreferredSize(new Dimension(100, 125));
				JScrollPane sp = new JScrollPane();
				sp.setPreferredSize(new Dimension(100, 80));
				sp.getViewport().add(dateList, null);
				monthlyPanel.add(sp, BorderLayout.WEST);
			}
			dateInfoPanel.add(monthlyPanel, BorderLayout.CENTER);
		} else if (eId == 4) {
			dateLabel
					.setText(LangStringResources.getString("reportscheduling.yearly.label"));
			dateInfoPanel.add(dateLabel, BorderLayout.NORTH);
			yearlyPanel.setLayout(yearlyLayout);
			yearlyPanel.setPreferredSize(new Dimension(120, 55));
			yearlyLayout.setAlignment(FlowLayout.LEFT);
			yearlyLayout.setHgap(2);
			yearlyLayout.setVgap(5);
			yearlyPanel.add(monthCB, null);
			yearlyPanel.add(dateCB, null);
			dateInfoPanel.add(yearlyPanel, BorderLayout.CENTER);
		}
		// The same vertical spacer pads the bottom for every run type, including key 255, where it
		// is the only child.
		dateInfoPanel.add(verticalspacer, BorderLayout.SOUTH);
		dateInfoPanel.updateUI();
	}

	/**
	 * Collects every error instead of stopping at the first one, so all bad fields get marked in
	 * one pass.
	 */
	private boolean validateReportInfo() {
		// return whether report information is valid or not
		boolean isValid = true;
		int errorFlag = 0;
		LineBorder errorBorder = new LineBorder(Color.red);
		// Reset on each call so messages from an earlier attempt are not repeated.
		timeRangeInvalid = false;
		sampleIntervalInvalid = false;
		// A missing name or list gets the invalid background and border set here, because this
		// check can run without a focus event on the field.
		if ((rpt.reportName == null) || (rpt.reportName.equals(""))) {
			rptNameTxt
					.setBackground(new Color(UIManager.getColor(
							"JCI.invalidBackground").getRGB()));
			rptNameTxt.setBorder(new LineBorder(UIManager
					.getColor("JCI.invalidBackground")));
			errorFlag = 1;
		}
		if ((rpt.objectListName == null) || (rpt.objectListName.equals(""))) {
			objectListTxt.setBackground(new Color(UIManager.getColor(
					"JCI.invalidBackground").getRGB()));
			objectListTxt.setBorder(new LineBorder(UIManager
					.getColor("JCI.invalidBackground")));
			errorFlag = 1;
		}
		// CHECK REPORT FORMAT
		if (rpt.rptFormatEId == -1) {
			// Key -1 is returned by getSelectedEnumId when the display string matches no
			// dictionary entry.
			rptFormatCB.setBorder(errorBorder);
			errorFlag = 1;
		}
		// Date and run type checks apply only to scheduled reports; Run Now needs just a name, a
		// list and a format.
		if (scheduleRB.isSelected()) {
			if (rpt.startDate == null || rpt.startDate.equals("")) {
				startDateCB.setBorder(errorBorder);
				errorFlag = 1;
			}
			if (rpt.rptRunTypeEId == -1) {
				runTypeCB.setBorder(errorBorder);
				errorFlag = 1;
			}

			if (rpt.endDate != null) {
				// check to make sure start date < endDate
				try {
					Date endDate = DateUtil
							.stringToShortLocalISODate(rpt.endDate);
					Date startDate = DateUtil
							.stringToShortLocalISODate(rpt.startDate);
					// Only the date parts are compared, so the same start and end day is accepted.
					if (startDate.compareTo(endDate) > 0) {
						// start date > end date
						startDateCB.setBorder(errorBorder);
						endDateCB.setBorder(errorBorder);
						errorFlag = 1;
					}
				} catch (Exception e) {
					logger.error("Error parsing end date information. ", e);
					errorFlag = 1;
				}
			}
		}
		// The repeat interval and until time are checked only when repeat is active, matching what
		// was saved.
		if (scheduleRB.isSelected()) {
			if (repeatCheck.isSelected() && repeatCheck.isEnabled()) {
				sampleIntervalInvalid = false;
				// check sample interval
				if (!everyTxtIsValid()) {
					everyTxt.setBackground(ReportSchedulingConstants.COLOR_INVALID_ENTRY);
					sampleIntervalInvalid = true;
					errorFlag = 1;
				}
				// check endTime
				Date startTime = runAtTime.getTime();
				// When the start date is not before the end date, the until time must be later
				// than the run time; e.g. start and end on the same day, run at 14:00, until 09:00
				// fails, and equal times fail too.
				Date endTime = untilTime.getTime();

				Date startDate = DateUtil
						.stringToShortLocalISODate(rpt.startDate);
				Date endDate = DateUtil.stringToShortLocalISODate(rpt.endDate);

				if (endDate != null) {
					// on the last day the until time must be after the run
					// time
					if (startDate.compareTo(endDate) >= 0
							&& startTime.compareTo(endTime) >= 0) {
						timeRangeInvalid = true;
						untilTime.setBorder(errorBorder);
						errorFlag = 1;
					} else {
						// Clears the until picker's error border while keeping any modified
						// borders it has.
						untilTime.clearErrorsButLeaveModifiedBorders();
						timeRangeInvalid = false;
					}
				}
			}

			// check special entries
			if (rpt.rptRunTypeEId == 2) {// weekly
				// Each run type that needs a selection fails when its saved list is empty; types 1
				// and 255 are not checked here.
				if (rpt.dateList.size() == 0) {
					dowCheck.showAsInvalidEntry();
					errorFlag = 1;
				}
			} else if (rpt.rptRunTypeEId == 3) { // monthly
				if (rpt.dateList.size() == 0) {
					dateList.setBorder(errorBorder);
					monthlyPanel.updateUI();
					errorFlag = 1;
				}
			} else if (rpt.rptRunTypeEId == 4) { // yearly
				if (rpt.dateList.size() == 0) {
					dateCB.setBorder(errorBorder);
					yearlyPanel.updateUI();
					errorFlag = 1;
				}
				if (rpt.elementList.size() == 0) {
					monthCB.setBorder(errorBorder);
					yearlyPanel.updateUI();
					errorFlag = 1;
				}
			}
		}
		// Any single failed check above makes the whole form invalid.
		if (errorFlag == 0) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Central setter for the flag that cancelButton_actionPerformed reads.
	 */
	private void setUserMadeChanges(boolean changesWereMade) {
		this.userMadeChanges = changesWereMade;
	}

	/**
	 * This method changes the type of report in this class along with some
	 * adjustments to user interface elements.
	 * 
	 * @param newReportTypeToUse
	 *            1 for an object report, 2 for a device report.
	 */
	private void setReportTypeChanges(int newReportTypeToUse) {
		// The switch is made even when the same type is clicked again.
		reportType = newReportTypeToUse;

		// Clear out the objectListTxt field so a list chosen for the other
		// report type is not kept.
		if (runMode == 0) {
			// Only in add mode is the list cleared, so an edited report keeps its stored list
			// until a new one is browsed.
			objectListTxt.setText("");
			rpt.objectListName = "";
		}

		// Re-render the objectListTxt field so that the validation and coloring
		// are identical
		// regardless of whether the user has made an edit to that field first.
		colorChange_focusLost(new FocusEvent(objectListTxt,
				FocusEvent.FOCUS_GAINED));
		// Kept in step with reportType, because validation and save read rpt directly.
		rpt.rptType = reportType;
		// switch the label based on the report type
		switch (reportType) {
		case 1:
			objectListLbl.setText(LangStringResources
					.getString("reportscheduling.objectlist.label"));
			break;
		case 2:
			objectListLbl.setText(LangStringResources
					.getString("reportscheduling.devicelist.label"));
			break;
		default:
			// unknown type to switch to
		}
	}

	/**
	 * Paints the text fields after a focus loss or a programmatic list change, using modified
	 * colors when the text differs from the value captured on focus gain and invalid colors when
	 * it is blank.
	 */
	private void colorChange_focusLost(FocusEvent e) {
		// A name of only spaces counts as blank, so "   " is colored invalid.
		if (e.getComponent() == rptNameTxt) {
			if (rptNameTxt.getText() != null
					&& rptNameTxt.getText().trim().length() >= 1) {
				// mark as modified if the text changed since focus was gained
				if (!prevRptName.equals(rptNameTxt.getText())) {
					rptNameTxt
							.setBackground(new Color(UIManager.getColor(
									"JCI.modifiedBackground").getRGB()));
					rptNameTxt
							.setBorder(new LineBorder(UIManager
									.getColor("JCI.modifiedBackground")));
				}
			} else {
				// no name entered, mark as invalid
				rptNameTxt
						.setBackground(ReportSchedulingConstants.COLOR_INVALID_ENTRY);
				rptNameTxt
						.setBorder(new LineBorder(ReportSchedulingConstants.COLOR_INVALID_ENTRY));
			}
		} else if (e.getComponent() == objectListTxt) {
			// A changed, non-empty list is colored modified; a blank list is colored invalid; an
			// unchanged non-blank list keeps its colors.
			if (!prevObjListName.equals(objectListTxt.getText())
					&& !objectListTxt.getText().equals("")) {
				objectListTxt
						.setBackground(new Color(UIManager.getColor(
								"JCI.modifiedBackground").getRGB()));
				objectListTxt
						.setBorder(new LineBorder(UIManager
								.getColor("JCI.modifiedBackground")));
			} else if (objectListTxt.getText() == null
					|| objectListTxt.getText().trim().length() < 1) {
				objectListTxt
						.setBackground(ReportSchedulingConstants.COLOR_INVALID_ENTRY);
				objectListTxt
						.setBorder(new LineBorder(ReportSchedulingConstants.COLOR_INVALID_ENTRY));
			}
		} else if (e.getComponent() == everyTxt) {
			// Validity is checked before change, so an out-of-range value shows as invalid even
			// when it equals the earlier text.
			if (!everyTxtIsValid()) {
				everyTxt
						.setBackground(ReportSchedulingConstants.COLOR_INVALID_ENTRY);
				everyTxt.setBorder(new LineBorder(ReportSchedulingConstants.COLOR_INVALID_ENTRY));
			} else if (!previousMin.equals(everyTxt.getText())) {
				everyTxt.setBackground(new Color(UIManager.getColor(
						"JCI.modifiedBackground").getRGB()));
				everyTxt.setBorder(new LineBorder(UIManager
						.getColor("JCI.modifiedBackground")));
			}
		}
		// Set on every call, even when nothing was recolored.
		setUserMadeChanges(true);
	}

	/**
	 * @return true if the current state of the everyTxt field is valid.
	 */
	private boolean everyTxtIsValid() {
		// Returns true only for an integer from 15 to 1440 inclusive: "15" and "1440" pass, while
		// "10", "1441" and "" fail.
		int inputValue = 0;
		try {
			inputValue = Integer.valueOf(everyTxt.getText());
			// Non-numeric or empty text throws NumberFormatException, which is logged at debug
			// level and treated as invalid.
			if ((inputValue < MIN_MINUTE) || (inputValue > MAX_MINUTE)) {
				return false;
			}
		} catch (NumberFormatException nfe) {
			logger.debug("Failed to form an int from current everyTxt value ["
					+ everyTxt.getText() + "]");
			return false;
		}
		return true;
	}

	/**
	 * Item events fire for the deselection as well as the selection, and each event compares
	 * against the value recorded by the previous event.
	 */
	private void colorChange_itemStateChanged(ItemEvent e) {
		JComboBox currentBox = (JComboBox) e.getSource();
		if (currentBox == rptFormatCB) {
			int newFormatEId = getSelectedEnumId(rptFormatCB);
			// Formats and run types are compared by enum key, while months and dates below are
			// compared by display string.
			if (prevFormatEId != newFormatEId) {
				rptFormatCB.setBorder(new LineBorder(Color.green));
			}
			prevFormatEId = newFormatEId;
		} else if (currentBox == runTypeCB) {
			int newRunTypeEId = getSelectedEnumId(runTypeCB);
			// A run type change also refreshes both time pickers' borders before the combo gets
			// its green border.
			if (prevRunTypeEId != newRunTypeEId) {
				runAtTime.updateTimeBorders();
				untilTime.updateTimeBorders();
				runTypeCB.setBorder(new LineBorder(Color.green));
			}
			prevRunTypeEId = newRunTypeEId;
		} else if (currentBox == monthCB) {
			// The previous month starts empty, so the first event always paints the combo green.
			if (!previousMonth.equals(monthCB.getSelectedItem().toString())) {
				monthCB.setBorder(new LineBorder(Color.green));
			}
			previousMonth = monthCB.getSelectedItem().toString();
		} else if (currentBox == dateCB) {
			if (!previousDate.equals(dateCB.getSelectedItem().toString())) {
				dateCB.setBorder(new LineBorder(Color.green));
			}
			previousDate = dateCB.getSelectedItem().toString();
		}
		setUserMadeChanges(true);
	}

	private void colorChange_stateChanged(ChangeEvent e) {
		// Start and end dates are compared as short date strings, so a change of time alone does
		// not count as a change.
		if (e.getSource() == startDateCB) {
			if (!previousStartDt.equals(DateUtil
					.getShortISOLocalDateString(startDateCB.getDate()))) {
				startDateCB.setBorder(new LineBorder(Color.green));
			}
			previousStartDt = DateUtil.getShortISOLocalDateString(startDateCB
					.getDate());
		} else if (e.getSource() == endDateCB) {
			if (!previousEndDt.equals(DateUtil
					.getShortISOLocalDateString(endDateCB.getDate()))) {
				endDateCB.setBorder(new LineBorder(Color.green));
			}
			previousEndDt = DateUtil.getShortISOLocalDateString(endDateCB
					.getDate());
		}
		setUserMadeChanges(true);
	}

	/**
	 * Type 1 browses files for an object list; type 2 collects object references; any other type
	 * does nothing.
	 */
	private void launchFileDlgButton_actionPerformed() {
		if (reportType == 1) {
			FileOpenDlg fileDlg = new FileOpenDlg((Frame) getParent(),
					ReportSchedulingConstants.OBJ_LIST_LOCATION);
			fileDlg.setSize(300, 400);
			fileDlg.setVisible(true);
			// A cancelled or empty choice leaves the text, rpt and colors unchanged.
			if (fileDlg.getFileName() != null && !fileDlg.getFileName().equals("")) {
				objectListTxt.setText(fileDlg.getFileName());
				rpt.objectListDir = fileDlg.getDirName();
				rpt.objectListName = fileDlg.getFileName();
				colorChange_focusLost(new FocusEvent(objectListTxt,
						FocusEvent.FOCUS_GAINED));
			}
		} else if (reportType == 2) {
			// The factory result is cast to ObjectRefSelectionPane, so the factory is expected to
			// return that type.
			ObjectRefSelectionPane dlg = (ObjectRefSelectionPane) MetasysComponentFactory
					.instance().createObjectRefSelectionPane();
			dlg.showClearButtonOnDialog(false);

			// object classes offered in the selection dialog
			ArrayList<Integer> filterList = new ArrayList<Integer>();
			// Only objects of the class ids in this list are offered by the selection dialog.
			filterList.add(610);
			filterList.add(611);
			filterList.add(877);
			filterList.add(185);
			filterList.add(358);
			filterList.add(871);
			filterList.add(192);
			filterList.add(872);
			filterList.add(613);
			filterList.add(193);
			filterList.add(651);
			filterList.add(448);
			filterList.add(455);
			filterList.add(769);
			filterList.add(393);
			filterList.add(425);
			filterList.add(286);
			
			NavNode[] selectedNodes;
			selectedNodes = dlg.showMultipleObjectSelectionDialogWithShowFilter(
					filterList, true);
			// References are joined with commas, e.g. nodes "A" and "B" give "A,B".
			String selectedValue = "";
			for (int i = 0; i < selectedNodes.length; i++) {
				if(selectedValue != "")
					selectedValue = selectedValue + "," +  selectedNodes[i].getReference();
				else
					selectedValue = selectedNodes[i].getReference();

				// an item of class 286 is used alone instead of the whole
				// selection
				if(selectedNodes[i].getClassId() == 286) {
					// Meeting class 286 replaces whatever was gathered and ends the loop: for "A",
					// "B" (class 286) and "C" the result is "B".
					selectedValue = selectedNodes[i].getReference();
					break;
				}
			}
			objectListTxt.setText(selectedValue);
			// The site reference with "$site" removed is put in front of the selection, so the
			// stored name is longer than the text shown in the field; the directory is not set for
			// this type.
			String site = FrameworkProperties.getSiteFQR();
			site = site.replace("$site", "");
			rpt.objectListName = site + selectedValue;
			// Recolors the field as if it had lost focus; an empty selection colors it invalid.
			colorChange_focusLost(new FocusEvent(objectListTxt,
					FocusEvent.FOCUS_GAINED));
		}
	}
}
