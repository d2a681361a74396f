/*
 * Shows one action queue command as a one-row Swing table with an optional progress bar and status
 * labels underneath. The constructor maps the raw command value to an operation, picks a localized
 * label for it, then calls jbInit to build a MyTableModel whose four or five columns depend on the
 * activity (0, 1 or 2). Later setters for times, status, time zone and load action rewrite the
 * model's cells or the labels. Changes to the table's selection update the selected flag and then
 * notify every registered CmdSelectedListener through cmdSelect. equals and hashCode compare the
 * same seven fields, so two panels for the same queued entry match.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for a single queued command; its layout and which cells are filled depend on the activity
 * value passed to the constructor.
 */
public class ActionQCmdClass extends JPanel
{

    private static final Logger logger = LogManager.getLogger(ActionQCmdClass.class);

    private static final long serialVersionUID = 6214129063160317557L;

    /**
     * Anonymous JTable subclass that gives a tooltip only over the first column, which holds the
     * certificate status icon; every other column returns null and so shows no tooltip.
     */
    private JTable commandTable = new JTable()
    {
        
        /*
         * (non-Javadoc)
         * @see javax.swing.JTable#getToolTipText(java.awt.event.MouseEvent)
         */
        public String getToolTipText(MouseEvent e)
        {
            String tip = null;
            Point p = e.getPoint();
            int colIndex = columnAtPoint(p);   
            if (colIndex == 0) {
                // The model is always the MyTableModel set in jbInit, so the cast holds once
                // construction has finished.
                MyTableModel tm = (MyTableModel)this.getModel();
                tip = tm.getTooltip();   
            }
            return tip;
        }

    };

    private JPanel tablePanel = new JPanel();

    /**
     * Taken when the field is initialized from the panel's default font; jbInit uses its height to
     * size both the row and the panel.
     */
    private FontMetrics fm = tablePanel.getFontMetrics(tablePanel.getFont());

    private JProgressBar statusProgressBar = new JProgressBar();

    private JLabel disabledIndicator = new JLabel();

    private JLabel loadActionLabel = new JLabel();

    /**
     * Holds the CmdSelectedListeners that cmdSelect notifies each time the table selection
     * changes.
     */
    private ListenerList<CmdSelectedListener> listenerList = (ListenerList) new WeakListenerList();

    /**
     * Mirrors whether the table's single row is selected; it is set by setSelected and again by
     * the selection listener, and read through getSelected.
     */
    private boolean selected = false;

    /**
     * Holds the operation returned by ActionQCmdToOperationMapping, not the raw value given to the
     * constructor.
     */
    private long cmdVal;

    private String command;

    private ImageIcon httpsIcon;
    private String tooltip;
    private String archive;

    private String destination;

    private String scheduledTime;

    /**
     * Chooses the layout: 0 shows the start time plus the progress bar and load action label, 1
     * shows the scheduled time, and 2 shows the end time plus a fifth status column.
     */
    private short activity;

    private String internalId;

    private String startTime;

    private short progress;

    private String endTime;

    /**
     * Starts empty rather than null so that equals and hashCode can use it before setStatus is
     * called.
     */
    private String status = "";
    private String outputFileName = "";

    private short reportType = 1;
    private CertificateManagementUtil.MetasysCertVerificationStatus certVeriticationStatus;

    private String additionalInfo = null;

    private boolean isReportNameAppended = false;

    /**
     * Text for table column four: a formatted start, scheduled or end time, chosen by activity.
     */
    private String fourthColumn;

    /**
     * Text for table column five; it is only displayed when activity is 2.
     */
    private String fifthColumn;

    private MyTableModel defaultTableModel;

    private String displayName;

    /**
     * Column count handed to the model; it stays 0 when activity is not 0, 1 or 2.
     */
    private int numCols;

    private boolean commandable = true;

    /**
     * Key into the time zone property table; while null, times use the JVM default zone and show
     * no zone name.
     */
    private String timeZoneId;

    /**
     * setStatus compares status values with these constants to pick the disabled or pending text.
     */
    private static final int DISABLED_STATUS = 446;

    private static final int PENDING_STATUS = 5002;

    /**
     * Enum set that setLoadAction uses to look up the first token of a load action string.
     */
    private static final int LOAD_ACTIONS_ENUM_SET = 644;

    /**
     * Creates a new ActionQCmdClass
     * 
     * @param certVerStatus certificate verification status
     * @param cmdVal ActionQCmd
     * @param archive archive
     * @param destination destinationNet
     * @param scheduledTime scheduledTime
     * @param activity activity
     * @param internalId internalId
     */
    public ActionQCmdClass(List<Integer> certVerStatus, long cmdVal, String archive, String destination,
        String scheduledTime, short activity, String internalId)
    {
        // The checks below run in order and the first one that passes sets the label. Within each
        // group the final else is the fallback, so an operation the more specific checks miss
        // still gets a generic download, upload or upgrade label.
        try {
            long operation = ActionQCmdToOperationMapping.map(cmdVal);
            // In the download group the Code and SpacesAndEquipment checks use Any and come first,
            // so they take precedence over the exact-set Only checks that follow.
            if (ActionQOperation.Any(operation, ActionQOperation.Download)) {
                if (ActionQOperation.Any(operation, ActionQOperation.Code)) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelCodeDownload");
                }
                else if (ActionQOperation.Any(operation, ActionQOperation.SpacesAndEquipmentObjectsOnly)) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelSpacesAndEquipment");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Download, ActionQOperation.HTTPSCertificates })) {
                    this.command = LangStringResources.getString("certificatemanagement.label.certdownload");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Download, ActionQOperation.Security })) {
                    this.command = LangStringResources.getString("securityBackupRestoreWizard.RestoreCmdText");
                }
                else if (ActionQOperation.Any(operation, ActionQOperation.FieldControllerCaf)) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceDownload");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Download, ActionQOperation.FieldControllerCode })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceCode");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Download, ActionQOperation.FieldControllerBootCode })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceBoot");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Download, ActionQOperation.ParentNAE })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelParentNaeText");
                }
                else {
                    this.command = LangStringResources.getString("loadWizard.LabelDownloadText");
                }

            }
            else if (ActionQOperation.Any(operation, ActionQOperation.Upload)) {
                // Two different flag sets both lead to the full upload label.
                if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upload,
                    ActionQOperation.Objects, ActionQOperation.Security, ActionQOperation.FieldControllerCaf,
                    ActionQOperation.HTTPSCertificates })
                    || ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upload,
                        ActionQOperation.Objects, ActionQOperation.FieldControllerCaf })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelFullUpload");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upload, ActionQOperation.Security })) {
                    this.command = LangStringResources.getString("securityBackupRestoreWizard.BackupCmdText");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upload, ActionQOperation.FieldControllerCaf })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceUpload");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upload, ActionQOperation.HTTPSCertificates })) {
                    this.command = LangStringResources.getString("certificatemanagement.label.certupload");
                }
                else {
                    this.command = LangStringResources.getString("loadWizard.LabelUploadText");
                }
            }
            else if (ActionQOperation.Any(operation, ActionQOperation.Upgrade)) {
                // The first two checks differ only by SupervisoryDevices, so their order matters:
                // the longer exact set is tested first.
                if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upgrade,
                    ActionQOperation.SupervisoryDevices, ActionQOperation.Archive, ActionQOperation.BetweenRelease })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelUpgradeArchive");
                }
                else if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upgrade,
                    ActionQOperation.Archive, ActionQOperation.BetweenRelease })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelFormatUpgradeArchive");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices })
                    || ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upgrade,
                        ActionQOperation.SupervisoryDevices, ActionQOperation.UpgradeSecurity })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceUpgradeArchive");
                }
                else if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.Upgrade,
                    ActionQOperation.Archive, ActionQOperation.WithinRelease })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelUpdateArchive");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upgrade, ActionQOperation.FieldControllerCaf })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceUpgrade");
                }
                else if (ActionQOperation.Only(operation,
                    new ActionQOperation[] { ActionQOperation.Upgrade, ActionQOperation.Code })) {
                    this.command = LangStringResources.getString("ArchiveWizard.LabelDevicePatch");
                }
                else {
                    this.command = LangStringResources.getString("ArchiveWizard.labelUpgradeText");
                }
            }
            else if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.BackupArchive })) {
                this.command = LangStringResources.getString("ArchiveWizard.LabelBackupArchive");
            }
            else if (ActionQOperation.Only(operation, new ActionQOperation[] { ActionQOperation.RestoreArchive })) {
                this.command = LangStringResources.getString("ArchiveWizard.LabelRestoreArchive");
            }
            else if (ActionQOperation.All(operation, new ActionQOperation[] { ActionQOperation.Synchronize })) {
                this.command = LangStringResources.getString("loadWizard.LabelSyncloadText");
            }
            else if (operation == 10) {
                this.command = LangStringResources.getString("reportscheduling.schedulereport.label");
            }
            else if (ActionQOperation.Only(operation,
                new ActionQOperation[] { ActionQOperation.Recover, ActionQOperation.Archive })) {
                this.command = LangStringResources.getString("ArchiveWizard.LabelRecoverArchive");
            }
            else if (ActionQOperation.Only(operation,
                new ActionQOperation[] { ActionQOperation.Discover, ActionQOperation.Objects })) {
                this.command = LangStringResources.getString("ArchiveWizard.LabelSiteUpload");
            } else if (operation == 35) {
                this.command = LangStringResources.getString("reportscheduling.dormantAccountReport.label");
            } else if (ActionQOperation.Only(operation,
                new ActionQOperation[] { ActionQOperation.FieldControllerCaf, ActionQOperation.Switchover })) {
                this.command = LangStringResources.getString("ArchiveWizard.LabelDeviceCommand");
            }
            else {
                this.command = LangStringResources.getString("actionq.unidentifiedCommand");
            }
            
            // Fields must be assigned before jbInit runs, because it reads activity, archive,
            // destination and the icon and tooltip.
            this.cmdVal = operation;
            this.archive = archive;
            this.destination = destination;
            this.scheduledTime = scheduledTime;
            this.activity = activity;
            this.internalId = internalId;
            // The icon fills column 0 of the model, and the tooltip text is what the table returns
            // when the mouse hovers over that column.
            httpsIcon = CertificateManagementUtil.getHttpsIcon(certVerStatus, true);
            tooltip = CertificateManagementUtil.getHttpsTooltipText(certVerStatus);

            jbInit();
        }
        catch (Exception e) {
            // Any failure, including one inside jbInit, is only logged, so the panel can be left
            // partly built, with command or the table model unset.
            logger.error(e);
        }
    }

    private void jbInit() throws Exception
    {
        // At construction startTime and endTime are still null, so for activity 0 or 2
        // getDisplayDateTimeString returns a single space (empty time plus a space plus an empty
        // zone name). The real value arrives later through setStartTime or setEndTime.
        switch (this.activity) {
        case 0:
            this.fourthColumn = getDisplayDateTimeString(this.startTime);
            this.numCols = 4;
            break;
        case 1:
            this.fourthColumn = getDisplayDateTimeString(this.scheduledTime);
            this.numCols = 4;
            break;
        case 2:
            this.fourthColumn = getDisplayDateTimeString(this.endTime);
            // status is still the empty string here; setStatus fills column five afterwards.
            this.fifthColumn = this.status;
            numCols = 5;
            break;
        }
        
        // create table
        StringBuffer buff = new StringBuffer();

        // In config mode the name column shows "archive/destination", for example "A1" and
        // "Net/Dev" give "A1/Net/Dev", and the second column shows the command label.
        if (MetasysProperties.serviceModeIsConfig()) {
            buff.append(this.archive);
            buff.append("/");
            buff.append(this.destination);
            this.displayName = buff.toString();
            this.defaultTableModel =
                new MyTableModel(this.httpsIcon, this.tooltip, this.command, displayName, fourthColumn,
                    fifthColumn, this.numCols);
        } else if (MetasysProperties.serviceModeIsOnline()) {
            // In online mode only the last path segment of destination is shown, for example
            // "Site/Net/NAE1" gives "NAE1". With no slash, lastIndexOf returns -1, so the
            // substring starts at 0 and the whole string is kept. The second column shows archive
            // instead of the command label.
            displayName =
                this.destination.substring(
                    this.destination.lastIndexOf("/") + 1,
                    this.destination.length());
            this.defaultTableModel =
                new MyTableModel(this.httpsIcon, this.tooltip, this.archive, this.displayName, fourthColumn,
                    fifthColumn, this.numCols);
        } 

        commandTable.setModel(this.defaultTableModel);
        commandTable.setBackground(UIManager.getColor("Table.rowColor"));
        // The row is 1.5 times the font height; for example, a height of 16 pixels gives a
        // 24-pixel row.
        commandTable.setRowHeight((int)(fm.getHeight() * 1.5));

        tablePanel.setLayout(new BorderLayout());

        this.setLayout(new GridBagLayout());
        tablePanel.add(commandTable, BorderLayout.CENTER);
        // Preferred height matches the single table row, so the panel is one row tall plus
        // whatever the second grid row adds.
        tablePanel.setPreferredSize(new Dimension(350, (int)(fm.getHeight() * 1.5)));
        this.disabledIndicator.setText("");
        this.loadActionLabel.setText("");

        // create listener to fire cmdSelectEvent
        this.commandTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent lsEvent)
                {
                    // Skips intermediate events while a selection gesture is still under way, so
                    // listeners are notified once per final change.
                    if (lsEvent.getValueIsAdjusting()) {
                        return;
                    }
                    ListSelectionModel lsModel = (ListSelectionModel)lsEvent.getSource();
                    if (lsModel.isSelectionEmpty()) {
                        ActionQCmdClass.this.selected = false;
                    }
                    else {
                        ActionQCmdClass.this.selected = true;
                    }

                    // Listeners are called after selected has been updated, so they can read the
                    // new state through getSelected.
                    ActionQCmdClass.this.cmdSelect();
                }
            });
        // create default progress bar settings
        this.statusProgressBar.setVisible(false);
        // The table spans both grid columns of row 0 and takes all the extra space.
        this.add(tablePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Only activity 0 places the progress bar and load action label in row 1; for other
        // activities setProgress and setLoadAction change components that are not in the layout.
        if (this.activity == 0) {
            this.add(this.statusProgressBar, new GridBagConstraints(0, 1, 1, 1, .66, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            this.add(this.loadActionLabel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
        }
        // Added for every activity, in the same grid cell (1,1) that the load action label uses
        // when activity is 0.
        this.add(this.disabledIndicator, new GridBagConstraints(1, 1, 1, 1, .34, 0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    }
    
    public JTable getCommandTable() {
        return commandTable;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * get command value in long
     * 
     * @return long cmdVal
     */
    public long getCmdVal()
    {
        return this.cmdVal;
    }

    /**
     * getter method for the internalId value
     * 
     * @return String internalId
     */
    public String getinternalId()
    {
        return this.internalId;
    }

    /**
     * getter method for the activity value
     * 
     * @return short activity
     */
    public short getActivity()
    {
        return this.activity;
    }

    /**
     * get command text
     * 
     * @return String command
     */
    public String getCommand()
    {
        return command;
    }

    /**
     * get archive
     * 
     * @return String archive
     */
    public String getArchive()
    {
        return this.archive;
    }

    /**
     * get destination
     * 
     * @return String destinationNet
     */
    public String getDestination()
    {
        return this.destination;
    }

    /**
     * get scheduled tiem
     * 
     * @return String scheduledTime
     */
    public String getScheduledTime()
    {
        return this.scheduledTime;
    }

    /**
     * @param startTime - startTime
     */
    public void setStartTime(String startTime)
    {
        // Always stores the value, but rewrites column four only when activity 0 is showing the
        // start time. setTimeZoneId relies on this to reformat only the matching column.
        try {
            this.startTime = startTime;
            if (this.activity == 0) {
                // setFourthColumn writes straight into the model's array and, unlike setValueAt,
                // fires no cell-update event.
                this.defaultTableModel.setFourthColumn(getDisplayDateTimeString(this.startTime));
            }
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    public void setScheduledTime(String scheduledTime)
    {
        try {
            this.scheduledTime = scheduledTime;
            // Column four shows the scheduled time only for activity 1.
            if (this.activity == 1) {
                this.defaultTableModel.setFourthColumn(getDisplayDateTimeString(this.scheduledTime));
            }
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Selects or clears the table row
     * 
     * @param selected new selection state
     */
    public void setSelected(boolean selected)
    {
        // The flag is set first. Changing the selection model then fires the table's selection
        // listener, which sets the flag again and notifies listeners. If the row is already in the
        // requested state, the model fires no event and no listener is called.
        this.selected = selected;
        if (selected) {
            // Row 0 is the only row the model has.
            this.commandTable.getSelectionModel().addSelectionInterval(0, 0);
        }
        else {
            this.commandTable.getSelectionModel().clearSelection();
        }
    }

    /**
     * Returns the startTime variable
     * 
     * @return startTime
     */
    public String getStartTime()
    {
        return this.startTime;
    }

    /**
     * Returns the endTime variable
     * 
     * @return endTime
     */
    public String getEndTime()
    {
        return this.endTime;
    }

    /**
     * @param endTime
     */
    public void setEndTime(String endTime)
    {
        try {
            this.endTime = endTime;
            // Column four shows the end time only for activity 2.
            if (this.activity == 2) {
                this.defaultTableModel.setFourthColumn(getDisplayDateTimeString(this.endTime));
            }
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Returns the ReportType variable
     * 
     * @return ReportType
     */
    public short getReportType()
    {
        return this.reportType;
    }

    /**
     * @param reportType
     */
    public void setReportType(short reportType)
    {
        this.reportType = reportType;
    }

    /**
     * Returns the Status variable
     * 
     * @return Status
     */
    public String getStatus()
    {
        return this.status;
    }
    
    public short getProgress() {
        return progress;
    }

    /**
     * set StatusProgressBar value
     * 
     * @param progress short
     */
    public void setProgress(short progress)
    {
        this.progress = progress;
        // Each call also makes the bar visible, so it appears from the first progress update
        // onward.
        this.statusProgressBar.setValue(this.progress);
        this.statusProgressBar.setVisible(true);
    }

    public CertificateManagementUtil.MetasysCertVerificationStatus getCertVerificationStatus()
    {
        return this.certVeriticationStatus;
    }

    /**
     * Set CertVerificationStatus value
     * 
     * @param certVeriticationStatus certificate verification status
     */
    public void setCertVerificationStatus(CertificateManagementUtil.MetasysCertVerificationStatus certVeriticationStatus)
    {
        this.certVeriticationStatus = certVeriticationStatus;
    }

    /**
     * @param loadAction comma separated load action enum value followed by optional time arguments
     */
    public void setLoadAction(String loadAction)
    {
        // The expected form is an enum index followed by zero or more time strings. The first
        // token goes through the enum lookup, and the rest become MessageFormat arguments for the
        // text it returns.
        String[] strings = loadAction.split(",");
        String description = "";
        String recordsString = "";

        try {
            // A non-numeric first token falls into the catch and shows a fixed error text, which
            // is then still used as the format pattern if more tokens follow.
            description = DictionaryUtil.getEnumItem(LOAD_ACTIONS_ENUM_SET, Integer.valueOf(strings[0]));
        }
        catch (NumberFormatException e) {
            description = "Error Reading LoadAction Enum";
        }

        // With no arguments, for example "7", the label is just the enum item's text.
        if (strings.length == 1) {
            this.loadActionLabel.setText(description);
        }
        else {
            // The copy shifts the tokens left but keeps the array length, so the last token
            // appears twice. For example, ["7","a","b"] becomes ["a","b","b"]; the extra trailing
            // argument is ignored unless the pattern refers to it.
            System.arraycopy(strings, 1, strings, 0, strings.length - 1); // remove the enum token from front
            SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy h:mm:ss a", Locale.US);
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            for (int idx = 0; idx < strings.length; ++idx) {
                try {
                    // Tokens matching the US pattern are reduced to a short time in the default
                    // locale, dropping the date part. Tokens that fail to parse are kept as they
                    // are.
                    strings[idx] = df.format(sdf.parse(strings[idx]));
                }
                catch (ParseException e) {
                    //NOP
                }
            }

            recordsString = MessageFormat.format(description, (Object[])strings);
            this.loadActionLabel.setText(recordsString);
        }
        // Revalidation lets the layout resize the label to fit the new text.
        this.loadActionLabel.revalidate();
    }

    /**
     * @param statusValue status value to be matched with the corresponding status string from the enum
     */
    public void setStatus(int statusValue)
    {

        // The two special values put localized text in the disabled indicator and do not touch the
        // table's fifth column.
        if (statusValue == DISABLED_STATUS) {
            this.status = LangStringResources.getString("actionq.disabledText");
            disabledIndicator.setText(this.status);
            disabledIndicator.revalidate();
        }
        else if (statusValue == PENDING_STATUS) {
            this.status = LangStringResources.getString("actionq.pendingText");
            disabledIndicator.setText(this.status);
            disabledIndicator.revalidate();
        }
        else {
            StringBuffer buff = new StringBuffer();
            String status_string = "";

            // If the error code lookup throws, the name and its trailing space are left out and
            // only the formatted number remains.
            try {
                status_string = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, statusValue);
                buff.append(status_string);
                buff.append(" ");
            }
            catch (Throwable e) {
                //NOP
            }

            // The number goes through the loadWizard.valueInParenthesis pattern, so value 12 with
            // looked-up name N gives "N " followed by that pattern filled with "12".
            Object[] formatArgs = { Integer.toString(statusValue) };
            buff.append(
                new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis"))
                    .format(formatArgs));

            this.status = buff.toString();
            // Only activity 2 shows a fifth column, so for other activities the text is kept in
            // status without being displayed.
            if (this.activity == 2) {
                this.defaultTableModel.setFifthColumn(this.status);
            }
        }
    }

    /**
     * @param timeZoneId timeZone Identifier
     */
    public void setTimeZoneId(String timeZoneId)
    {
        // Re-runs all three time setters with their current values. Each one rewrites column four
        // only for its own activity, so exactly the displayed time is reformatted in the new zone.
        this.timeZoneId = timeZoneId;
        setStartTime(startTime);
        setEndTime(endTime);
        setScheduledTime(scheduledTime);
    }

    /**
     * @param startTimeString
     * @return DateTime formated as MetasysProperties Default locale
     */
    public String getDisplayDateTimeString(String startTimeString)
    {
        String displayTime = "";
        String formattedZoneName = "";
        // A null input skips all formatting and the method returns a single space.
        if (startTimeString != null) {
            // Config mode parses with DateUtil.stringToDate, formats in the zone from getTimeZone
            // and appends the zone name when an id is set. Other modes parse the server ISO form,
            // make no setTimeZone call on the formatter and add no zone name.
            if (MetasysProperties.serviceModeIsConfig()) {
                DateFormat df = DateUtil.getDateFormat();
                df.setTimeZone(getTimeZone());
                Date date = null;
                date = DateUtil.stringToDate(startTimeString);
                displayTime = df.format(date);
                if (timeZoneId == null) {
                    formattedZoneName = "";
                }
                else {
                    formattedZoneName = getTimeZoneFormattedName();
                }
            }
            else {
                DateFormat df = DateUtil.getDateFormat();
                Date date = null;
                date = DateUtil.stringToServerISODate(startTimeString);
                displayTime = df.format(date);
            }
        }

        // The space is always added, so the result ends with a space when no zone name is shown.
        return displayTime + " " + formattedZoneName;
    }

    public TimeZone getTimeZone()
    {
    	// Falls back to the JVM default when no id is set, or when the id has no entry in the time
    	// zone property table.
    	TimeZone timeZone = TimeZone.getDefault();
        if (timeZoneId != null ) {
        	Object property = DateTimeUtil.getJCITimeZoneProperties().get(timeZoneId);
        	if(property != null){
                    timeZone = TimeZone.getTimeZone(property.toString());
        	}
        }
    	return timeZone;
    }

    private String getTimeZoneFormattedName()
    {
        TimeZone timezone = getTimeZone();
        // The "z" pattern gives the short zone name as of the current moment, so daylight saving
        // follows today's date rather than the event's date.
        SimpleDateFormat sdf = new SimpleDateFormat("z");
        sdf.setTimeZone(timezone);
        return sdf.format(Calendar.getInstance().getTime());
    }

    public void setAdditionalInfo(String info)
    {
        this.additionalInfo = info;
    }

    public String getAdditionalInfo()
    {
        return this.additionalInfo;
    }

    /**
     * Sets the preferred widths of the table columns. The fourth and fifth
     * widths are only applied when the table has those columns.
     * 
     * @param col0Width width of column 0
     * @param col1Width width of column 1
     * @param col2Width width of column 2
     * @param col3Width width of column 3
     * @param col4Width width of column 4
     */
    public void changeColumnSize(int col0Width, int col1Width, int col2Width, int col3Width, int col4Width)
    {
        // Columns 0 to 2 always exist, because numCols is 4 or 5 whenever activity is 0, 1 or 2.
        TableColumnModel tableModel = this.commandTable.getColumnModel();
        TableColumn column1 = tableModel.getColumn(0);
        column1.setPreferredWidth(col0Width);

        TableColumn column2 = tableModel.getColumn(1);
        column2.setPreferredWidth(col1Width);
        TableColumn column3 = tableModel.getColumn(2);
        column3.setPreferredWidth(col2Width);

        // The guards ignore the fourth and fifth widths when the model reports fewer columns; for
        // example, activity 1 has 4 columns, so col4Width is unused.
        if (this.commandTable.getColumnCount() > 3) {
            TableColumn column4 = tableModel.getColumn(3);
            column4.setPreferredWidth(col3Width);
        }

        if (this.commandTable.getColumnCount() > 4) {
            TableColumn column5 = tableModel.getColumn(4);
            column5.setPreferredWidth(col4Width);
        }
    }

    /**
     * getter method for isSelected boolean
     * 
     * @return boolean selected
     */
    public boolean getSelected()
    {
        return this.selected;
    }

    /**
     * add CmdSelectedListener to ListenerList
     * 
     * @param listener CmdSelectedListener
     */
    public void addCmdSelectedListener(CmdSelectedListener listener)
    {
        this.listenerList.add(listener);
    }

    /**
     * remove CmdSelectedListener from ListenerList
     * 
     * @param listener CmdSelectedListener
     */
    public void removeCmdSelectedListener(CmdSelectedListener listener)
    {
        this.listenerList.remove(listener);
    }

    /**
     * disconnect listeners, table model and table references
     * 
     */
    public void prepareForDelete()
    {
        // Drops the listeners and the model and table references; after this, getCommandTable
        // returns null.
        this.listenerList.clear();
        if (this.defaultTableModel != null) {
            this.defaultTableModel = null;
        }
        if (commandTable != null) {
            commandTable = null;
        }
    }
    
    /**
     * Single-row table model that keeps its five cells in one array. getColumnCount returns
     * numCols, so with 4 columns the fifth slot is stored but never shown.
     */
    private class MyTableModel extends DefaultTableModel
    {
       private static final long serialVersionUID = 8030242159485233663L;
       /**
        * Slot order: icon, command or archive, display name, time, status.
        */
       Object [] data = new Object[5];
       String tooltip = null;
       
       int numCols;
       
       public MyTableModel(final ImageIcon img, String tooltip, String archive, String displayName,
    		   String msg, String status, int numCols) {
           super();
           data[0] = img;
           data[1] = archive;
           data[2] = displayName;
           data[3] = msg;
           data[4] = status;
           this.numCols = numCols;
           this.tooltip = tooltip;
       }
       
        public String getTooltip() {
            return tooltip;
        }

        /**
         * Always one row, so getValueAt ignores the row index.
         */
        @Override
        public int getRowCount() { 
            return 1;
        }
       
       /**
        * Writes the cell without firing a table event; the new text appears the next time the
        * table paints.
        */
       public void setFourthColumn(String s) {
           data[3] = s;
        }
       
       public void setFifthColumn(String s) {
           data[4] = s;
        }
       
       @Override
       public int getColumnCount(){ 
           return numCols; 
       }
       
       /**
        * Declaring column 0 as ImageIcon makes JTable use its icon renderer there instead of
        * showing the icon's text.
        */
       @Override
       public Class<?> getColumnClass(int columnIndex) {
          if(columnIndex == 0) {
              return ImageIcon.class;
          }
          else
              return String.class;
       }
       
       @Override
       public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
       }
       
       @Override
       public Object getValueAt(int rowIndex, int columnIndex) { 
           return data[columnIndex];
       }
       
       /**
        * The only path here that fires a cell update; the value is still stored in the single
        * shared row whatever nRow is.
        */
       @Override
       public void setValueAt(Object value, int nRow, int nCol) {
           data[nCol] = value;
           fireTableCellUpdated(nRow, nCol);
       }
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Uses the same seven fields that equals compares (activity, archive, destination,
        // internalId, progress, scheduledTime, status), so equal panels produce the same hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.activity;
        result = prime * result + ((this.archive == null) ? 0 : this.archive.hashCode());
        result = prime * result + ((this.destination == null) ? 0 : this.destination.hashCode());
        result = prime * result + ((this.internalId == null) ? 0 : this.internalId.hashCode());
        result = prime * result + this.progress;
        result = prime * result + ((this.scheduledTime == null) ? 0 : this.scheduledTime.hashCode());
        result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
        return result;
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean isEqual = true;
        ActionQCmdClass aqcc;
        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // ActionQCmdClass.
        if (obj != null && obj.getClass() == this.getClass()) {
            aqcc = (ActionQCmdClass)obj;
            if (aqcc.getArchive().compareTo(this.archive) != 0) {
                isEqual = false;
            }
            else if (aqcc.getDestination().compareTo(this.destination) != 0) {
                isEqual = false;
            }
            else if (aqcc.getScheduledTime().compareTo(this.scheduledTime) != 0) {
                isEqual = false;
            }
            else if (aqcc.getActivity() != this.activity) {
                isEqual = false;
            }
            else if (this.internalId == null && aqcc.internalId != null) {
                isEqual = false;
            }
            else if (this.internalId != null && this.internalId.equals(aqcc.internalId) == false) {
                isEqual = false;
            }
            else if (aqcc.getProgress() != this.progress) {
                isEqual = false;
            }
            else if (aqcc.getStatus().compareTo(this.status) != 0) {
                isEqual = false;
            }
        }
        else {
            isEqual = false;
        }

        return isEqual;
    }
    
    
    /**
     * fire cmdSelect events to all the register CmdSelectedListeners
     * 
     */
    private void cmdSelect()
    {
        // Called from the table's selection listener each time a non-adjusting selection change
        // occurs, whether the row was selected or cleared.
        for(CmdSelectedListener listener: (List<CmdSelectedListener>) (List) listenerList.getListeners()) {
            listener.cmdSelected();           
        }
    }

    /**
     * @return outputFileName
     */
    public String getOutputFileName()
    {
        return outputFileName;
    }

    /**
     * @param outputFileName new value for outputFileName
     */
    public void setOutputFileName(String outputFileName)
    {
        this.outputFileName = outputFileName;
    }

    /**
     * @return isReportNameAppended
     */
    public boolean getIsReportNameAppended()
    {
        return isReportNameAppended;
    }
    /**
     * @param isReportNameAppended
     */
    public void setReportNameAppended(boolean isReportNameAppended)
    {
        this.isReportNameAppended = isReportNameAppended;
    }
    /**
     * Only stored and returned; no method here reads it.
     */
    public void setCommandable(boolean commandable) {
        this.commandable = commandable;             
    }

    public boolean isCommandable() {
        return commandable;
    }
}
