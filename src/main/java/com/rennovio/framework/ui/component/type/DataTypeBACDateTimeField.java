/*
 * A read-only text field for a combined time and date struct, whose browse button opens a modal
 * dialog where the time and date are edited separately. setDataType pulls the time and date
 * members out of a StructDataType and keeps them for the dialog. The dialog edits clones of those
 * members and copies values back into the originals only when OK is accepted. If the no date/time
 * box is ticked, OK instead sets both originals to the wildcard value. After the dialog closes,
 * the text receives a string built from the originals, or the struct's unspecified string if
 * either part contains a wildcard.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataTypeBACDateTimeField extends BrowseDataTypeField {

    private static final Logger logger = LogManager.getLogger(DataTypeBACDateTimeField.class);

    /**
     * Wildcard value written to both time and date when no date/time is chosen; its '*' characters
     * make isUnspecifiedString true for it.
     */
    private static final String UNSPECIFIED_VALUE = "*.*.*.*";

    /**
     * Taken from the struct in setDataType and handed to each new dialog; null until a
     * StructDataType has been set.
     */
    private TimeDataType timeDT;
    private DateDataType dateDT;

    public DataTypeBACDateTimeField() {
        AbstractAction action = new AbstractAction(LangStringResources.getString("ButtonTextField.dots")){
            public void actionPerformed(ActionEvent actionEvent) {
                launchEnterDateTimeValueDialog();
            }
        };

        setButtonAction(action);
        // The value can only change through the dialog, not by typing.
        textField.setEditable(false);
    }

    /**
     * launchEnterDateTimeValueDialog - causes the EnterDateTimeValueDialog to be launched.  A time and date string is returned
     * and placed in the textfield.
     */
    private void  launchEnterDateTimeValueDialog() {
        // A new dialog is built for each click from the current struct members.
        EnterDateTimeValueDialog enterValueDialog = new EnterDateTimeValueDialog(timeDT, dateDT);
        String timeDateString = enterValueDialog.showEnterDateTimeValueDialog();  // returns null if dialog cancelled
        // Cancel gives null and leaves the text as it was.
        if (timeDateString != null) {
            textField.setText(timeDateString);
        }
    }

    public DataType getDataType() {
        return null;
    }

    public void setDataType(DataType dataType, boolean b, boolean b1) {
        // Any other kind of data type is ignored, keeping the previous time, date and text.
        if (dataType instanceof StructDataType) {
            StructDataType struct = (StructDataType) dataType;
            struct.setIsComponentInEditMode(b);
            this.timeDT = (TimeDataType)struct.getDataType(StructDataType.TIME_STRUCT_ID);
            this.dateDT = (DateDataType)struct.getDataType(StructDataType.DATE_STRUCT_ID);
            // The text shows the struct's own combined value until the dialog returns a new
            // string.
            textField.setText(struct.getData());
        }
    }

    public void refresh() {
    }
    /**
     * Modal dialog holding a date field, a time field with its units label and a no date/time
     * check box; it edits clones and writes into tdt and ddt only on an accepted OK.
     */
    private class EnterDateTimeValueDialog extends JDialog {

        /**
         * Read once the modal setVisible returns, to decide whether a result string or null is
         * given back.
         */
        private boolean OKPressed;
        JLabel  dateLabel;
        JLabel  timeLabel;
        JLabel  timeUnitsLabel;
        private TimeDataTypeComponent timeComponent;
        private DateDataTypeTextField dateTextField;
        private TimeDataType tdt;
        /**
         * The clones receive the user's edits, so closing with Cancel leaves tdt and ddt
         * untouched.
         */
        private TimeDataType tdtClone;
        private DateDataType ddt;
        private DateDataType ddtClone;
        private JCheckBox noDateTimeCB;

        public EnterDateTimeValueDialog(TimeDataType tdt, DateDataType ddt) {
            super(JOptionPane.getRootFrame(), LangStringResources.getString("bacnetdatetime.enterdatetimedlg.title"), true);
            OKPressed = false;
            // Colours the time field: neutral while no date/time is ticked, otherwise invalid when
            // the time fails isValid or holds a wildcard, modified when changed, else neutral.
            timeComponent = new TimeDataTypeComponent() {
                protected void validateTime() {
                    // don't validate if no date/time checkbox is selected.
                    if (noDateTimeCB.isSelected()) {
                            this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                    }
                    else {
                        if (((TimeDataType)this.getDataType()).isValid() == false ||
                            isUnspecifiedString(this.getDataType().getData())) {
                            this.setBackground(UIManager.getColor("JCI.invalidBackground"));
                        }
                        else if (this.getDataType().isModified()) {
                            this.setBackground(UIManager.getColor("JCI.modifiedBackground"));
                        }
                        else {
                            this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                        }
                    }
                }
            };
            // Same colouring rule for the date field, except that only a wildcard or empty text
            // counts as invalid, and the border takes the same colour as the background.
            dateTextField = new DateDataTypeTextField() {
                protected void validateDate() {
                    // don't validate if no date text checkbox is selected.
                    if (noDateTimeCB.isSelected()) {
                            this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                            this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
                    }
                    else {
                        if (isUnspecifiedString(this.getDataType().getData())) {
                            this.setBackground(UIManager.getColor("JCI.invalidBackground"));
                            this.setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
                        }
                        else if (this.getDataType().isModified()) {
                            this.setBackground(UIManager.getColor("JCI.modifiedBackground"));
                            this.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
                        }
                        else {
                            this.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                            this.setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
                        }
                    }
                }
            };

            JCIInstructionPanel instructionPanel = new JCIInstructionPanel();
            // setupContentPanel creates the labels and noDateTimeCB, so it must run before
            // timeUnitsLabel and the check box are used further down.
            instructionPanel.setContent(setupContentPanel());
            instructionPanel.setInstructions(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.instructions"));
            instructionPanel.addAction(new OKAction());
            instructionPanel.addAction(new CancelAction());

            getContentPane().add(instructionPanel);

            // The window's close button does nothing; only the OK and Cancel actions dispose the
            // dialog.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setSize(350, 250);
            InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());

            this.tdt = tdt;
            try {
                tdtClone = (TimeDataType)this.tdt.clone();
                timeComponent.setDataType(tdtClone, true ,false);
            }
            catch (CloneNotSupportedException e) {
                logger.error("Unable to clone time datatype");
            }

            timeComponent.setFont(new java.awt.Font("Dialog", 1, 12));

            this.ddt = ddt;
            try {
                ddtClone = (DateDataType) this.ddt.clone();
                dateTextField.setDataType(ddtClone, true, false);
            }
            catch (CloneNotSupportedException e) {
                logger.error("Unable to clone date datatype");
            }

            dateTextField.setFont(new java.awt.Font("Dialog", 1, 12));

            // The time's tooltip text serves as the units label shown beside the time field.
            timeUnitsLabel.setText(this.tdt.getToolTipText());

            // When both time and date are absent the dialog opens with no date/time ticked;
            // setSelected fires the item listener, which disables the inputs.
            if (tdtClone.getTime() == null && ddtClone.getDate() == null) {
                noDateTimeCB.setSelected(true);
            }
        }

        private JPanel setupContentPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());

            dateLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.datelabel"));
            timeLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.timelabel"));
            timeUnitsLabel = new JLabel();
            JLabel noDateTimeLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.nodatetimelabel"));

            dateLabel.setFont(new java.awt.Font("Dialog", 1, 12));
            timeLabel.setFont(new java.awt.Font("Dialog", 1, 12));
            timeUnitsLabel.setFont(new java.awt.Font("Dialog", 1, 12));
            noDateTimeLabel.setFont(new java.awt.Font("Dialog", 1, 12));

            JPanel noDatePanel = new JPanel();
            noDateTimeCB = new JCheckBox();
            // Ticking disables the inputs and labels, and unticking enables them again; both cases
            // then re-run validation so the colours match the new state.
            noDateTimeCB.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                        timeComponent.setEnabled(false);
                        dateTextField.setEnabled(false);
                        dateLabel.setEnabled(false);
                        timeLabel.setEnabled(false);
                        timeUnitsLabel.setEnabled(false);
                        timeComponent.validateTime();
                        dateTextField.validateDate();
                    }
                    else if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                        timeComponent.setEnabled(true);
                        dateTextField.setEnabled(true);
                        dateLabel.setEnabled(true);
                        timeLabel.setEnabled(true);
                        timeUnitsLabel.setEnabled(true);
                        timeComponent.validateTime();
                        dateTextField.validateDate();
                    }

                }
            });

            noDatePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
            noDatePanel.add(noDateTimeCB);
            noDatePanel.add(noDateTimeLabel);

            // One constraints object is reused: column 0 holds the labels with a 15 pixel left
            // inset, column 1 the date, time and check box rows, and column 2 the units label on
            // the time row. Widths split 0.2, 0.5 and 0.3. insets.top stays 10 once set, so it
            // also applies to every component added after the time label.
            GridBagConstraints fill = new GridBagConstraints();
            fill.fill = GridBagConstraints.HORIZONTAL;
            fill.weightx = .20;
            fill.gridx = 0;
            fill.gridy = 0;
            fill.insets.left = 15;
            panel.add(dateLabel, fill);
            fill.gridy = 1;
            fill.insets.top = 10;
            panel.add(timeLabel, fill);
            fill.weightx = .50;
            fill.gridx = 1;
            fill.gridy = 0;
            fill.insets.left = 0;
            panel.add(dateTextField, fill);
            fill.gridy = 1;
            panel.add(timeComponent, fill);
            fill.gridy = 2;
            panel.add(noDatePanel, fill);
            fill.weightx = .30;
            fill.gridx = 2;
            fill.gridy = 1;
            panel.add(timeUnitsLabel, fill);

            return panel;

        }

        private String showEnterDateTimeValueDialog() {
            // setVisible blocks here because the dialog is modal, so OKPressed is read only after
            // the dialog has closed.
            setVisible(true);
            return OKPressed ? buildTimeDateString() : null; // return null if cancel button hit.
        }

        /**
         * buildTimeDateString - returns the unspecified string if any piece of date or time is not a valid value.
         * else returns time string with blank, followed by date string.
         */
        private String buildTimeDateString() {

            // Reads the originals, which an accepted OK has just updated; for example time T and
            // date D give "T   D" joined by three spaces.
            String timeValue = this.tdt.getData();
            if (isUnspecifiedString(timeValue)) {
                // some portion of the time was unspecified
                return StructDataType.getUnspecifiedString();
            }

            String dateValue = this.ddt.getData();
            if (isUnspecifiedString(dateValue)) {
                // some portion of the date was unspecified
                return StructDataType.getUnspecifiedString();
            }

            StringBuffer buff = new StringBuffer();
            buff.append(timeValue);
            buff.append("   ");
            buff.append(dateValue);
            return buff.toString();
        }

        /**
         * True for null, empty, any text containing '*', or the localized unspecified text
         * ignoring case; for example both "*.*.*.*" and "12:*" count.
         */
        private boolean isUnspecifiedString(String value) {

            return value == null ||
                    value.equals("") ||
                    value.indexOf('*') != -1 ||
                    value.equalsIgnoreCase(LangStringResources.getString("structdatatype.unspecifiedstring"));
        }

        private class OKAction extends AbstractAction {
            public OKAction() {
                putValue(NAME, LangStringResources.getString("common.ok"));
            }

            public void actionPerformed(ActionEvent e) {
                OKPressed = true;

                // Because && binds tighter than ||, OK is accepted when the box is ticked, or when
                // the time text is specified and valid and the date text is specified.
                if (noDateTimeCB.isSelected() ||
                    !isUnspecifiedString(tdtClone.getData()) &&
                     tdtClone.isValid() &&
                    !isUnspecifiedString(ddtClone.getData())) {
                    if (noDateTimeCB.isSelected()) {
                       tdt.setData(DataTypeBACDateTimeField.UNSPECIFIED_VALUE);
                       ddt.setData(DataTypeBACDateTimeField.UNSPECIFIED_VALUE);

                    }
                    else {
                       // Copies the edited values from the clones into the originals that the
                       // outer field holds.
                       tdt.setTime(tdtClone.getTime());
                       ddt.setDate(ddtClone.getDate());
                    }
                    dispose();
                }
                else {
                    StringBuffer message = new StringBuffer();
                    // The message names the date if it is missing, otherwise the time if that is
                    // missing, and always ends with the general part.
                    if (ddtClone.getDate() == null) {
                        message.append(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.invalid.partone.date"));
                    }
                    else if (tdtClone.getTime() == null) {
                       message.append(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.invalid.partone.time"));
                    }
                    message.append(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.invalid.parttwo"));
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        private class CancelAction extends AbstractAction {
            public CancelAction() {
                // OKPressed is cleared when the action object is built during dialog construction,
                // not when Cancel is clicked.
                OKPressed = false;
                putValue(NAME, LangStringResources.getString("common.cancel"));
            }

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }
    }

}
