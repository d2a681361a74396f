/*
 * Shows a time value in a read-only text field and edits it through a modal dialog opened by the
 * field's browse button. setDataType keeps the TimeDataType and displays its data. The button
 * builds an EnterTimeValueDialog around that same object; the dialog edits a clone, and on OK it
 * either copies the clone's time back or stores the wildcard "*.*.*.*" when the "no time" box is
 * checked. The dialog returns the resulting string, or null on Cancel, and the field text is
 * replaced only for a non-null result. Inside the dialog, a time string counts as unspecified when
 * it is null, empty or contains '*'.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataTypeUnspecifiedTimeField extends BrowseDataTypeField {
    
    private static final Logger logger = LogManager.getLogger(DataTypeUnspecifiedTimeField.class);
    /**
     * Wildcard written into the time data type when the user chooses "no time". Because it
     * contains '*', isUnspecifiedString treats it as unspecified, so reopening the dialog keeps
     * reporting the wildcard.
     */
    private static final String UNSPECIFIED_VALUE = "*.*.*.*";
    /**
     * Set only by setDataType when it is given a TimeDataType. The dialog receives this same
     * object and changes it in place on OK, before the text field is updated.
     */
    private TimeDataType timeDT;
            
    public DataTypeUnspecifiedTimeField() {
        setButtonAction(new AbstractAction(LangStringResources.getString(
                "ButtonTextField.dots")) {
            public void actionPerformed(ActionEvent ae) {
                launchEnterTimeValueDialog();
            }
        });
        
        // The text can only change through the dialog or setDataType, which keeps it in step with
        // timeDT.
        textField.setEditable(false);
    }
    
    private void launchEnterTimeValueDialog(){
        // The dialog is modal, so the next call blocks until OK or Cancel disposes it. A null
        // result (Cancel) leaves the text as it was.
        EnterTimeValueDialog enterTimeValDialog = new EnterTimeValueDialog(timeDT);
        String newTimeString = enterTimeValDialog.showEnterTimeValueDialog();
        
        if (null != newTimeString){
            textField.setText(newTimeString);
        }
    }

    public DataType getDataType() {
        return timeDT;
    }    
    
    /**
     * Any other data type is ignored, and the previous timeDT and text stay in place; the two
     * flags are not used here.
     */
    public void setDataType(DataType dataType, boolean isPointInstance, boolean isWritable) {
        if (dataType instanceof TimeDataType) {
            timeDT = (TimeDataType) dataType;
            textField.setText(timeDT.getData());
        }
    }

    public void refresh() {
        
    }
    
    /**
     * Dialog for entering a time value or leaving the time unspecified.
     * */
    private class EnterTimeValueDialog extends JDialog {
        /**
         * Read by showEnterTimeValueDialog after the modal dialog closes, to choose between
         * returning the built string and null.
         */
        private boolean OKPressed = false;
        private int width = 350;
        private int height = 250;
        /**
         * Colours the time entry from the clone it edits. When "no time" is checked, the entered
         * time is irrelevant, so the neutral colour is used. Otherwise a valid and fully specified
         * time gets the modified or unmodified colour, and anything else, including a string with
         * '*', gets the invalid colour. It reads noTimeCB, which is created while the dialog
         * constructor builds the content panel.
         */
        private TimeDataTypeComponent timeComponent = new TimeDataTypeComponent() {
            
            @Override
            protected void validateTime() {
                if ( !noTimeCB.isSelected()){                    
                    TimeDataType dt = (TimeDataType) getDataType();
                    if (dt.isValid() && !isUnspecifiedString( dt.getData())) {
                        if (getDataType().isModified())
                            setBackground(UIManager.getColor("JCI.modifiedBackground"));
                        else
                            setBackground(UIManager.getColor("JCI.unmodifiedBackground"));                        
                    } else {
                        setBackground(UIManager.getColor("JCI.invalidBackground"));                       
                    }
                } else {
                    setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
                }
            }
        }; 
        
        /**
         * tdt is the caller's object and is written only by a successful OK. tdtClone is what the
         * time component edits, so Cancel leaves tdt untouched.
         */
        private TimeDataType tdt;
        private TimeDataType tdtClone;        
        private JCheckBox noTimeCB;
        JLabel timeLabel;
        JLabel timeUnitsLabel;
        
        public EnterTimeValueDialog(TimeDataType timedt) {
            // A modal dialog owned by the shared root frame, so setVisible(true) blocks the caller
            // until dispose.
            super(JOptionPane.getRootFrame(), LangStringResources.getString("bacnetdatetime.entertimedlg.title"), true);
            JCIInstructionPanel instructionPanel = new JCIInstructionPanel();
           
            // setupContentPanel runs first because it creates noTimeCB and the labels, which the
            // rest of this constructor and validateTime rely on.
            instructionPanel.setContent(setupContentPanel());
            instructionPanel.setInstructions(LangStringResources.getString("bacnetdatetime.entertimedlg.instructions"));
            
            instructionPanel.addAction(new OKAction());
            instructionPanel.addAction(new CancelAction());                        
            
            getContentPane().add(instructionPanel);

            // The window close button does nothing, so the dialog can only end through the OK or
            // Cancel action.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            setSize(width,height);
            InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());

            tdt = timedt;            
            try {
                tdtClone = (TimeDataType) tdt.clone();
                // The component gets the clone, not tdt, so edits stay provisional until OK copies
                // them back.
                timeComponent.setDataType(tdtClone, true, false);
            } catch (CloneNotSupportedException e) {
                logger.error("Unable to clone time datatype");
            }
            
            timeComponent.setFont(new Font("Dialog", Font.BOLD, 12));
            timeUnitsLabel.setText(tdt.getToolTipText());
            // A data type with no time opens with "no time" checked. setSelected fires the item
            // listener, which disables the time entry and recolours it.
            if (tdtClone.getTime() == null){
                noTimeCB.setSelected(true);
            }
        }

        /* setup the time entry and "no time" panels */
        private JPanel setupContentPanel(){
            JPanel contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
            
            timeLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.timelabel"));
            timeUnitsLabel = new JLabel();
            JLabel unspecifiedLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.notimelabel"));
            
            timeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            timeUnitsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            unspecifiedLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            
            JPanel noTimePanel = new JPanel();
            noTimeCB = new JCheckBox();
            // Enables or disables the time entry and its labels to match the box, then recolours,
            // because validateTime depends on the box state.
            noTimeCB.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED){
                        timeComponent.setEnabled(false);                       
                        timeLabel.setEnabled(false);
                        timeUnitsLabel.setEnabled(false);
                        timeComponent.validateTime();
                    } else if (e.getStateChange() == ItemEvent.DESELECTED){
                        timeComponent.setEnabled(true);
                        timeLabel.setEnabled(true);
                        timeUnitsLabel.setEnabled(true);
                        timeComponent.validateTime();
                    }                
                }
            });
            noTimePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            noTimePanel.add(noTimeCB);
            noTimePanel.add(unspecifiedLabel);
            
            // Grid: time label at column 0, time entry at column 1 and units label at column 2,
            // all in row 1, with the "no time" panel under the entry in row 2. The weights 0.2,
            // 0.5 and 0.3 share any extra width. The first gridy of 0 is always overwritten with 1
            // before adding. The top inset of 10 stays on every later cell, and the left inset of
            // 15 is reset to 0 after the label.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.2d;
            gbc.gridx = 0;
            gbc.gridy = 0;
            
            gbc.insets.left = 15;                       
            gbc.gridy = 1;
            gbc.insets.top = 10;       
            contentPanel.add(timeLabel, gbc);
            
            gbc.weightx = 0.5;
            gbc.gridx = 1;
            gbc.gridy = 0;            
            gbc.insets.left = 0;
            gbc.gridy = 1;            
            contentPanel.add(timeComponent, gbc);
            
            gbc.gridy = 2;  
            contentPanel.add(noTimePanel,gbc);
            
            gbc.weightx = 0.3;
            gbc.gridx = 2;
            gbc.gridy = 1;
            contentPanel.add(timeUnitsLabel, gbc);
            
            return contentPanel;
        }
        
        /**
         * Displays the modal (isModal = true) dialog.
         * Caution: does not return until the modal (isModal = true) dialog
         * OK or Cancel is pressed                  
         * @return A string representation of the unspecified date time.
         * */
        private String showEnterTimeValueDialog() {            
            // Blocks here until OK or Cancel calls dispose.
            setVisible(true);            
            if (OKPressed) {
                return buildTimeDateString();
            } else {
                return null;
            }
        }
        
        /**
         * Builds the string representation of the time value based on
         * the time string in the corresponding time data type. If the time
         * contains a wildcard, the entire time is said to be unspecified.
         * @return A string representation of the unspecified date time.
         * */
        private String buildTimeDateString(){     
            // Reads tdt, not the clone, because OK has already written either the wildcard or the
            // copied time into tdt. Any string containing '*' collapses to the full wildcard;
            // otherwise tdt's data is returned as is.
            String timeStr = tdt.getData();      
            if ( isUnspecifiedString( timeStr)) return UNSPECIFIED_VALUE;            
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(timeStr);          
            return strBuff.toString();
        }
        
        /**
         * Determines whether the string has a portion specified as a
         * wildcard.
         * @param dateTimeStr a string representation of the date time
         * value.
         * @returns true if the string is null, empty or has a portion
         * specified as a wildcard, false otherwise.
         * */
        private boolean isUnspecifiedString(String dateTimeStr){
            // For example: null gives true, "" gives true, and any string with a '*' anywhere
            // gives true. Only non-empty strings without '*' give false.
            if ( dateTimeStr == null || dateTimeStr.equals("") || dateTimeStr.indexOf('*') != -1) return true;
            return false;
        }
        
        private class OKAction extends AbstractAction {
            
            public OKAction() {
                this.putValue(Action.NAME, LangStringResources.getString("common.ok"));
            }
                        
            /**
             * When "no time" is unchecked and the clone's text is unspecified or invalid, an error
             * is shown and the dialog stays open. The first part of the message is added only when
             * the clone has no time at all. Otherwise tdt receives the wildcard or the entered
             * time, and dispose releases the blocked setVisible call.
             */
            public void actionPerformed(ActionEvent event) {
                OKPressed = true;
                // if the time is not unspecified then the user was required to 
                // enter a valid value for the time that is not null
                if ( !noTimeCB.isSelected() && (isUnspecifiedString(tdtClone.getData()) || !tdtClone.isValid()) ){                    
                    StringBuffer error = new StringBuffer();
                    if ( tdtClone.getTime() == null )
                        error.append(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.invalid.partone.time"));
                    
                    error.append(LangStringResources.getString("bacnetdatetime.entertimedlg.invalid.parttwo"));    
                    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), error, "Error", JOptionPane.ERROR_MESSAGE);
                } else {                    
                    // either mark the time as an unspecified wildcard or take the entered time
                    if ( noTimeCB.isSelected()){
                        tdt.setData(UNSPECIFIED_VALUE);                        
                    } else {
                        // Copies only the time value from the clone into the caller's object.
                        tdt.setTime(tdtClone.getTime());
                    }                   
                    dispose();
                }
            }
        } // end OKAction
        
        private class CancelAction extends AbstractAction {

            public CancelAction() {
                // Runs once, when the dialog constructor creates this action.
                OKPressed = false;
                this.putValue(Action.NAME, LangStringResources.getString("common.cancel"));
            }
            
            public void actionPerformed(ActionEvent event) {
                // Closes the dialog without touching tdt, since only the clone was edited.
                dispose();
            }
        } // end CancelAction               
    }            
}
