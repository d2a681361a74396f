/*
 * Shows a struct holding a network number and a low and high device instance limit as a read-only
 * label beside a small button, and the button opens a modal dialog that edits a clone of that
 * struct. setDataType must run first: it stores the struct, fills blank fields with local-network
 * defaults and formats the label, and both getToolTipText and the dialog read curStruct. In the
 * dialog, each text field filters keystrokes through its own document, and a combo box of local,
 * remote and global either fixes the network number or lets it be typed. Pressing OK copies the
 * clone's values back into curStruct through updateDataTypeChanges. After the dialog closes, the
 * modify handler tells the cell editor to stop editing.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * This component handles three types of network destinations:
 * local network (i.e. 0), global (i.e. 0xFFFF),
 * or remote network (i.e. 0x0001-0xFFFE)
 * The tooltip names the broadcast type of the current network number.
 * In addition, the StructDataType contains the lower and upper device
 * instance limits for a range of devices to which the command will be broadcast.
 *
 * Struct fields: 357 = network number, 358 = low limit, 359 = high limit.
 */
public class NetworkDestinationField extends JPanel implements
DataTypeComponent, CellEditorComponent
{
    /**
     * Receives exceptions thrown while building the panel or the dialog; both constructors log
     * them instead of rethrowing.
     */
    private static final Logger logger = LogManager.getLogger(NetworkDestinationField.class);

    /**
     * Read-only display of the formatted destination, such as "5, [100, 200]"; its text is set
     * only by setDataType and updateDataTypeChanges.
     */
    private JLabel ndField = new JLabel();
    /**
     * Opens the edit dialog; setDataType hides it when the value is neither writable nor
     * configurable.
     */
    private JButton modifyButton = new JButton();
    /**
     * The struct given to setDataType; the dialog writes back into this same object field by
     * field, so getDataType keeps returning the caller's instance.
     */
    private StructDataType curStruct;
    /**
     * Set through setCellEditor; the modify handler calls stopCellEditing on it once the dialog
     * has closed.
     */
    private DataTypeCellEditor curCellEditor;
    /**
     * 0 marks a local network and 65535 a global one, so a remote network number must lie strictly
     * between them, from 1 to 65534.
     */
    private static final int NETWORK_NUMBER_LOW_LIMIT = 0;
    private static final int NETWORK_NUMBER_HIGH_LIMIT = 65535;
    /**
     * Inclusive range for either device instance limit; 4194303 is also the default high limit and
     * the value above which a stored limit is shown as unspecified.
     */
    private static final int DEVICE_INSTANCE_MIN_LIMIT = 0;
    private static final int DEVICE_INSTANCE_MAX_LIMIT = 4194303;


    /**
     * Written into a blank network number by setDataTypeDefaults, which turns an unset struct into
     * a local destination.
     */
    private static final String DEFAULT_LOCAL_NETWORK_NUMBER = "0";

    /**
     * These localized labels serve as the dialog's combo box items and as tooltip prefixes;
     * selections are compared with equals against these same strings.
     */
    private static final String LOCAL = LangStringResources.getString("bacnet.broadcast.local");
    private static final String REMOTE = LangStringResources.getString("bacnet.broadcast.remote");
    private static final String GLOBAL = LangStringResources.getString("bacnet.broadcast.global");

    /**
     * Tool tip text that explains what a network destination is.
     */
    private String tooltipStr = LangStringResources.getString("NetworkDestination.field.tooltip");

    /**
     * Construct the panel
     */
    public NetworkDestinationField()
    {
        // Any exception from building the panel is logged and swallowed, leaving a partly built
        // panel rather than failing the caller.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }

    /**
     * Component initialization
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception
    {
        // The label fills the center and the button sits at the east edge, so only the label
        // stretches when the cell is resized.
        this.setLayout(new BorderLayout());
        this.add(ndField, BorderLayout.CENTER);

        modifyButton.setText(LangStringResources.getString("ButtonTextField.dots"));
        modifyButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                modifyButton_actionPerformed(e);
            }
        });
        // A 20 by 18 preferred size keeps the button small beside the label, since BorderLayout
        // honours the width of an east component.
        modifyButton.setPreferredSize(new Dimension(20,18));
        this.add(modifyButton, BorderLayout.EAST);
    }

    /*
     *  (non-Javadoc)
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#getDataType()
     */
    @Override
    public DataType getDataType()
    {
        // Returns the same struct object that was given to setDataType, including any values
        // written back by the dialog; it is null until setDataType is called.
        return curStruct;
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        // curStruct is read directly, so setDataType must have run before a tooltip is requested.
        DataType networkNumber = curStruct.getDataType(Integer.valueOf(357));
        String type = REMOTE;
        // The network number string chooses the prefix: "0" gives the local label, "65535" the
        // global label, and any other non-empty value, such as "12", keeps the remote label.
        if (networkNumber.getData().equals(Integer.toString(NETWORK_NUMBER_LOW_LIMIT)))
        {
            type = LOCAL;
        }
        else
            if (networkNumber.getData().equals(Integer.toString(NETWORK_NUMBER_HIGH_LIMIT)))
            {
                type = GLOBAL;
            }
            else
                if (networkNumber.getData().equals(""))
                {
                    // An empty network number produces no tooltip at all rather than a remote
                    // label.
                    return null;
                }
        // The result is the type label, one space, then the general explanation text.
        return type + " " + tooltipStr;
    }

    /*
     *  (non-Javadoc)
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setDataType(com.rennovio.framework.type.DataType, boolean, boolean)
     */
    @Override
    public void setDataType(DataType dt, boolean readable, boolean canModify)
    {
        // The cast expects the DataType to be a StructDataType that carries fields 357, 358 and
        // 359.
        curStruct = (StructDataType)dt;
        // Defaults are filled before formatting; otherwise blank limits would make the label show
        // an unspecified range instead of "[0, 4194303]".
        setDataTypeDefaults(curStruct);
        ndField.setText(getNetworkDestinationString(curStruct));
        // The button is shown only when the value may be changed; without it the label is display
        // only.
        modifyButton.setVisible(DataTypeUtilities.isWritableOrConfigurable(readable, canModify, dt));
    }

    /**
     * Ensure set DataType is initialized with at least non-broadcast values if they are not set
     * If network number and device instance limits are not set, default values are populated
     * @param str
     */
    private void setDataTypeDefaults(StructDataType str)
    {
        // Mutates the given struct in place: a null or empty network number becomes "0", an empty
        // high limit becomes 4194303 and an empty low limit becomes 0, while non-empty values,
        // even out-of-range ones, are left as they are.
        DataType networkNumber = str.getDataType(Integer.valueOf(357));
        if (networkNumber.getData() == null || networkNumber.getData().equals(""))
        {
            networkNumber.setData(DEFAULT_LOCAL_NETWORK_NUMBER);
        }
        DataType highLimit = str.getDataType(Integer.valueOf(359));
        if (highLimit.getData() == null || highLimit.getData().equals(""))
        {
            highLimit.setData(Integer.toString(DEVICE_INSTANCE_MAX_LIMIT));
        }
        DataType lowLimit = str.getDataType(Integer.valueOf(358));
        if (lowLimit.getData() == null || lowLimit.getData().equals(""))
        {
            lowLimit.setData(Integer.toString(DEVICE_INSTANCE_MIN_LIMIT));
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.rennovio.framework.ui.component.type.DataTypeComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean b)
    {
        // The button is disabled along with the panel, so the dialog can't be opened from a
        // disabled field.
        super.setEnabled(b);
        this.modifyButton.setEnabled(b);
    }

    /*
     *  (non-Javadoc)
     * @see com.rennovio.framework.ui.component.type.CellEditorComponent#setCellEditor(com.rennovio.framework.ui.component.gov.DataTypeCellEditor)
     */
    @Override
    public void setCellEditor(DataTypeCellEditor cellEditor)
    {
        // Must be set before the button is pressed, because the modify handler calls
        // stopCellEditing on it directly.
        curCellEditor = cellEditor;
    }

    /**
     * method denoting what to do if modify button was clicked
     *
     * @param e
     */
    private void modifyButton_actionPerformed(ActionEvent e)
    {

        // The dialog works on a clone of curStruct, so nothing here changes unless OK calls
        // updateDataTypeChanges.
        NetworkDestinationDialog dialog = new NetworkDestinationDialog(curStruct);
        InterfaceUtil.centerWindow(dialog, JOptionPane.getRootFrame());
        // The dialog is modal, so this call blocks until OK, Cancel or the window close ends it;
        // the following line runs in every one of those cases.
        dialog.setVisible(true);

        // notify the cell editor that we are done editing the value
        curCellEditor.stopCellEditing();
    }

    private String getNetworkDestinationString(StructDataType struct)
    {
        // Builds "network, [low, high]", for example "5, [100, 200]"; if a limit is empty or above
        // 4194303, the brackets hold the localized unspecified text instead.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(struct.getDataType(Integer.valueOf(357)).getData());
        strBuf.append(", ["); //$NON-NLS-1$
        String lowLimit = struct.getDataType(Integer.valueOf(358)).getData();
        String highLimit = struct.getDataType(Integer.valueOf(359)).getData();
        // Parsing with Long lets a stored value beyond int range still be compared against the
        // maximum, so 5000000 gives the unspecified text rather than a bare number.
        if (lowLimit.equals("") || highLimit.equals("")
                || (!lowLimit.equals("") && Long.parseLong(lowLimit) > DEVICE_INSTANCE_MAX_LIMIT) //$NON-NLS-1$
                || (!highLimit.equals("") && Long.parseLong(highLimit) > DEVICE_INSTANCE_MAX_LIMIT))
        {
            strBuf.append(LangStringResources.getString("NetworkDestination.field.range.unspecified"));
        }
        else
        {
            // Limits are appended as their stored strings, so a value like "007" is shown
            // unchanged.
            strBuf.append(lowLimit);
            strBuf.append(", ");
            strBuf.append(highLimit);
        }
        strBuf.append("]"); //$NON-NLS-1$
        return strBuf.toString();
    }

    /**
     * Copies the dialog's values into curStruct field by field, keeping curStruct the same object
     * that getDataType returns. The label is built from the dialog's struct, so blank limits show
     * as unspecified even though curStruct receives 0 and 4194303.
     */
    public void updateDataTypeChanges(StructDataType struct)
    {
        // The label is rebuilt from the dialog's struct before any value is copied into curStruct.
        ndField.setText(getNetworkDestinationString(struct));

        String networkNumber = struct.getDataType(Integer.valueOf(357)).getData();
        // The network number is copied as it is, because okButton_actionPerformed calls this only
        // after validateFields has confirmed the network number text is not empty.
        curStruct.getDataType(Integer.valueOf(357)).setData(networkNumber);
        String lowLimit = struct.getDataType(Integer.valueOf(358)).getData();
        // An empty low limit is stored as 0, matching the default used for an unset struct.
        if (lowLimit.equals(""))
        {
            lowLimit = Integer.toString(DEVICE_INSTANCE_MIN_LIMIT);
        }
        curStruct.getDataType(Integer.valueOf(358)).setData(lowLimit);
        String highLimit = struct.getDataType(Integer.valueOf(359)).getData();
        // An empty high limit becomes 4194303, so clearing both limits in the dialog stores the
        // full device range of 0 to 4194303.
        if (highLimit.equals(""))
        {
            highLimit = Integer.toString(DEVICE_INSTANCE_MAX_LIMIT);
        }
        curStruct.getDataType(Integer.valueOf(359)).setData(highLimit);
    }

    /**
     * Nothing is redrawn here; the label changes only through setDataType and
     * updateDataTypeChanges.
     */
    @Override
    public void refresh()
    {
    }

    /**
     * Dialog to get input from user on network destination, network number,
     * device instance upper and lower limits
     *
     */
    class NetworkDestinationDialog extends JDialog
    {

        /**
         * Holds the LOCAL, REMOTE and GLOBAL labels; the selection decides whether the network
         * number is fixed or typed.
         */
        JComboBox broadCastTypeComboBox;
        /**
         * Attached only at the end of initFields; a selection event during loading would run
         * updateBroadCastTypeChange, which clears a loaded remote number.
         */
        ItemListener itemListener;
        /**
         * Its custom document lets through only text that parses as an int and, for remote, lies
         * from 1 to 65534.
         */
        DataTypeTextField networkNumberTextField;
        DataTypeTextField deviceInstanceLowTextField;
        DataTypeTextField deviceInstanceHighTextField;
        JButton okButton;
        JButton cancelButton;
        /**
         * Clone of the field's struct; the text fields are bound to its sub-DataTypes, and OK
         * passes this clone to updateDataTypeChanges.
         */
        StructDataType curStructDataType;
        /**
         * Background captured from the network number field right after it is built; it is used to
         * undo the invalid colour on all three fields.
         */
        Color origBgColor = null;
        /**
         * The three validity flags are recomputed by validateFields and set back to true by the
         * documents and resetLimitFields; updateLimitChange acts only while a limit flag is false.
         */
        boolean isNetworkNumberValid = true;
        boolean isLowLimitValid = true;
        boolean isHighLimitValid = true;
        /**
         * Colour for invalid fields, read from the look-and-feel key JCI.invalidBackground and
         * rebuilt as a plain Color from its RGB value.
         */
        Color invalidBgColor = new Color(UIManager.getColor("JCI.invalidBackground").getRGB());

        public NetworkDestinationDialog(StructDataType struct)
        {
            // The owner is the frame that contains the application's root pane, so the modal
            // dialog blocks that frame.
            super(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
            try
            {
                // Editing a clone means Cancel or closing the window discards every change; a
                // failure in the clone or in setup is only logged.
                curStructDataType = (StructDataType)struct.clone();
                jbInit();
                initFields();
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }

        private void jbInit()
        throws Exception
        {
            // Modal, so setVisible(true) in the modify handler blocks until the dialog is closed.
            this.setModal(true);
            this.setTitle(LangStringResources.getString("NetworkDestination.dialog.title"));
            JPanel mainPanel = new JPanel();
            JPanel fieldPanel = new JPanel();
            JPanel buttonPanel = new JPanel();
            // Selections are set and read by value, not by index, so the item order only affects
            // how the list is displayed.
            String[] comboList = { LOCAL, REMOTE, GLOBAL };
            broadCastTypeComboBox = new JComboBox(comboList);
            itemListener = new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // The new type's network number is applied first; then every field is checked
                    // again so the OK button matches the new value.
                    updateBroadCastTypeChange();
                    setOkButtonEnabled(validateFields(false));
                }

            };
            /*
             * Anonymous class to restrict input to numbers only for the Network Number field.
             */
            networkNumberTextField = new DataTypeTextField(15)
            {

                /*
                 *  (non-Javadoc)
                 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
                 */
                @Override
                public String getToolTipText(MouseEvent event)
                {
                    // The tooltip shows what the current type allows: "1 - 65534" for remote, "0"
                    // for local and "65535" for global.
                    if (broadCastTypeComboBox.getSelectedItem().equals(REMOTE))
                    {
                        return Integer.toString(NETWORK_NUMBER_LOW_LIMIT + 1) + " - " + Integer.toString(NETWORK_NUMBER_HIGH_LIMIT - 1); //$NON-NLS-1$

                    }
                    else
                        if (broadCastTypeComboBox.getSelectedItem().equals(LOCAL))
                        {
                            return Integer.toString(NETWORK_NUMBER_LOW_LIMIT);
                        }
                        else
                            if (broadCastTypeComboBox.getSelectedItem().equals(GLOBAL))
                            {
                                return Integer.toString(NETWORK_NUMBER_HIGH_LIMIT);
                            }
                    // Reached only if the selection matches none of the three labels.
                    return null;
                }

                /*
                 *  (non-Javadoc)
                 * @see javax.swing.text.JTextComponent#createDefaultModel()
                 */
                @Override
                protected Document createDefaultModel()
                {
                    return new PlainDocument()
                    {
                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
                         */
                        @Override
                        public void insertString(int offset, String str, AttributeSet a)
                        throws BadLocationException
                        {
                            // Builds the text as it would read after the insert, so the whole
                            // candidate is checked, not just the typed characters.
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.insert(offset, str);
                            try
                            {
                                // Non-numeric text, or a number too large for an int, throws and
                                // the insert is dropped. For remote, a result of 0 or 65535 and
                                // above is also dropped; for example, typing "0" into an empty
                                // field is refused. Local and global skip this check, which lets
                                // updateBroadCastTypeChange insert 0 or 65535 through setText.
                                int newNum = Integer.valueOf(newNumber.toString());
                                if (broadCastTypeComboBox.getSelectedItem().equals(REMOTE)
                                        && (newNum <= NETWORK_NUMBER_LOW_LIMIT || newNum >= NETWORK_NUMBER_HIGH_LIMIT))
                                {
                                    return;
                                }
                            }
                            catch (Exception ex)
                            {
                                return;
                            }
                            //Update the data type of the field
                            if (networkNumberTextField.getDataType().setData(newNumber.toString()))
                            {
                                // A successful insert removes the invalid colour that was set when
                                // the field was emptied.
                                if (!isNetworkNumberValid)
                                {
                                    networkNumberTextField.setBackground(origBgColor);
                                    isNetworkNumberValid = true;
                                }
                                // The text changes only after setData has accepted the value, so
                                // the field never shows a number its DataType refused.
                                super.insertString(offset, str, a);
                            }
                            // OK is re-evaluated after every attempt, including a refused one.
                            setOkButtonEnabled(validateFields(false));
                        }

                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#remove(int, int)
                         */
                        @Override
                        public void remove(int offset, int length)
                        throws BadLocationException
                        {
                            // Unlike insertString, removal does no range check; only a result that
                            // becomes empty is flagged below.
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.delete(offset, offset + length);
                            //Update the data type of the field
                            if (networkNumberTextField.getDataType().setData(newNumber.toString()))
                            {
                                // Emptying the field colours it and clears the flag, so OK stays
                                // disabled until a digit is typed again.
                                if (newNumber.toString().trim().equals(""))
                                {
                                    networkNumberTextField.setBackground(invalidBgColor);
                                    isNetworkNumberValid = false;
                                }
                                super.remove(offset, length);
                            }
                            setOkButtonEnabled(validateFields(false));
                        }

                    };
                }

            };
            // Captured before any field can be marked invalid, so this is the normal background.
            origBgColor = networkNumberTextField.getBackground();
            deviceInstanceLowTextField = new DataTypeTextField(15)
            {

                /*
                 *  (non-Javadoc)
                 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
                 */
                @Override
                public String getToolTipText(MouseEvent event)
                {
                    // Both limit fields show the full allowed range, "0 - 4194303".
                    return DEVICE_INSTANCE_MIN_LIMIT + " - " + DEVICE_INSTANCE_MAX_LIMIT; //$NON-NLS-1$
                }
                /*
                 *  (non-Javadoc)
                 * @see javax.swing.text.JTextComponent#createDefaultModel()
                 */
                @Override
                protected Document createDefaultModel()
                {
                    return new PlainDocument()
                    {
                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
                         */
                        @Override
                        public void insertString(int offset, String str, AttributeSet a)
                        throws BadLocationException
                        {
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.insert(offset, str);
                            // The candidate must parse as an int from 0 to 4194303; for example, a
                            // digit that turns "4194303" into "41943030" is refused.
                            if (isDeviceInstanceLimitValid(newNumber.toString()))
                            {
                                //Update the data type of the field
                                if (deviceInstanceLowTextField.getDataType().setData(newNumber.toString()))
                                {
                                    super.insertString(offset, str, a);
                                    // After an accepted change, updateLimitChange can clear the
                                    // red markers if both fields are now empty or the low limit is
                                    // below the high limit.
                                    updateLimitChange();
                                }
                            }
                            // OK is enabled when every field validates, or whenever both limits
                            // hold values even if they are out of order; the OK handler still runs
                            // validateFields(true) before accepting.
                            setOkButtonEnabled(validateFields(false) || isLimitSpecified());
                        }

                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#remove(int, int)
                         */
                        @Override
                        public void remove(int offset, int length)
                        throws BadLocationException
                        {
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.delete(offset, offset + length);
                            //Update the data type of the field
                            if (deviceInstanceLowTextField.getDataType().setData(newNumber.toString()))
                            {
                                super.remove(offset, length);
                                updateLimitChange();
                            }
                            setOkButtonEnabled(validateFields(false) || isLimitSpecified());
                        }

                    };
                }

            };
            // Mirrors the low limit field but is bound to the high limit DataType, so the same
            // range rule applies.
            deviceInstanceHighTextField = new DataTypeTextField(15)
            {

                /*
                 *  (non-Javadoc)
                 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
                 */
                @Override
                public String getToolTipText(MouseEvent event)
                {
                    return DEVICE_INSTANCE_MIN_LIMIT + " - " + DEVICE_INSTANCE_MAX_LIMIT; //$NON-NLS-1$
                }
                /*
                 *  (non-Javadoc)
                 * @see javax.swing.text.JTextComponent#createDefaultModel()
                 */
                @Override
                protected Document createDefaultModel()
                {
                    return new PlainDocument()
                    {
                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
                         */
                        @Override
                        public void insertString(int offset, String str, AttributeSet a)
                        throws BadLocationException
                        {
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.insert(offset, str);
                            // Same rule as the low field: the whole candidate must be an int from
                            // 0 to 4194303.
                            if (isDeviceInstanceLimitValid(newNumber.toString()))
                            {
                                //Update the data type of the field
                                if (deviceInstanceHighTextField.getDataType().setData(newNumber.toString()))
                                {
                                    super.insertString(offset, str, a);
                                    updateLimitChange();
                                }
                            }
                            setOkButtonEnabled(validateFields(false) || isLimitSpecified());
                        }

                        /*
                         *  (non-Javadoc)
                         * @see javax.swing.text.PlainDocument#remove(int, int)
                         */
                        @Override
                        public void remove(int offset, int length)
                        throws BadLocationException
                        {
                            StringBuffer newNumber = new StringBuffer(getText(0, getLength()));
                            newNumber.delete(offset, offset + length);
                            //Update the data type of the field
                            if (deviceInstanceHighTextField.getDataType().setData(newNumber.toString()))
                            {
                                super.remove(offset, length);
                                updateLimitChange();
                            }
                            // Uses the same OK rule as the low field, so the two limit fields stay
                            // consistent.
                            setOkButtonEnabled(validateFields(false) || isLimitSpecified());
                        }

                    };
                }

            };
            // Two-column grid: each label takes one cell and its editor takes the rest of the row
            // through REMAINDER, so every label and editor pair forms one row.
            fieldPanel.setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 0.0;
            gc.weighty = 0.0;
            gc.gridwidth = 1;
            gc.insets = new Insets(10, 10, 5, 5);
            fieldPanel.add(new JLabel(LangStringResources.getString("bacnet.dialog.broadcast.label")), gc);
            // Editors get weightx 1.0 and labels 0.0, so all extra width goes to the editors.
            gc.weightx = 1.0;
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.insets = new Insets(10, 5, 5, 10);
            fieldPanel.add(broadCastTypeComboBox, gc);
            gc.weightx = 0.0;
            gc.gridwidth = 1;
            gc.insets = new Insets(5, 10, 5, 5);
            // Row labels are the dictionary names of struct fields 357, 358 and 359, which match
            // the fields each text field edits.
            fieldPanel.add(new JLabel(DictionaryUtil.getStructPropName(357)), gc);
            gc.weightx = 1.0;
            gc.insets = new Insets(5, 5, 5, 10);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            fieldPanel.add(networkNumberTextField, gc);
            gc.weightx = 0.0;
            gc.gridwidth = 1;
            gc.insets = new Insets(5, 10, 5, 5);
            fieldPanel.add(new JLabel(DictionaryUtil.getStructPropName(358)), gc);
            gc.weightx = 1.0;
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.insets = new Insets(5, 5, 5, 10);
            fieldPanel.add(deviceInstanceLowTextField, gc);
            gc.weightx = 0.0;
            gc.gridwidth = 1;
            gc.insets = new Insets(5, 10, 10, 5);
            fieldPanel.add(new JLabel(DictionaryUtil.getStructPropName(359)), gc);
            gc.weightx = 1.0;
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.insets = new Insets(5, 5, 10, 10);
            fieldPanel.add(deviceInstanceHighTextField, gc);
            fieldPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

            okButton = new JButton(LangStringResources.getString("common.ok"));
            okButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    okButton_actionPerformed(e);
                }
            });
            cancelButton = new JButton(LangStringResources.getString("common.cancel"));
            cancelButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    cancelButton_actionPerformed(e);
                }
            });
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            mainPanel.setLayout(new BorderLayout());
            // Add the field panel to the main panel
            mainPanel.add(fieldPanel, BorderLayout.CENTER);
            // Add the button panel to the main panel
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
            // Add the main panel, wrapped in a scroll pane, to the dialog
            JPanel contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.add(new JScrollPane(mainPanel));
            setContentPane(contentPanel);
            // pack runs after the content pane is set, so the dialog is sized to its fields and
            // buttons.
            this.pack();
            this.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    // Closing the window counts as Cancel, so the clone is discarded.
                    cancelButton_actionPerformed(null);
                }
            });
        }

        /**
         * Set the state and values of various fields to initial values
         */
        private void initFields()
        {
            //The item listener is added last so the initial selection is not handled as a user change
            DataType networkNumber = curStructDataType.getDataType(Integer.valueOf(357));
            // The setEditable calls below come after this binding, so the broadcast type decides
            // whether the number can be typed.
            networkNumberTextField.setDataType(networkNumber, true, false);
            // The stored number chooses the type: "0" gives local, "65535" gives global and
            // anything else, such as "12", gives remote; only remote leaves the field editable.
            if (networkNumber.getData().equals(Integer.toString(NETWORK_NUMBER_LOW_LIMIT)))
            {
                broadCastTypeComboBox.setSelectedItem(LOCAL);
                networkNumberTextField.setEditable(false);
            }
            else
                if (networkNumber.getData().equals(Integer.toString(NETWORK_NUMBER_HIGH_LIMIT)))
                {
                    broadCastTypeComboBox.setSelectedItem(GLOBAL);
                    networkNumberTextField.setEditable(false);
                }
                else
                {
                    broadCastTypeComboBox.setSelectedItem(REMOTE);
                    networkNumberTextField.setEditable(true);
                }
            DataType lowLimit = curStructDataType.getDataType(Integer.valueOf(358));
            // A stored limit above 4194303 is blanked in the clone so the field starts empty,
            // matching the unspecified label; if both limits end up blank, OK stores 0 and
            // 4194303.
            if (lowLimit.getData() != null && !lowLimit.getData().equals(""))
            {
                if (Integer.parseInt(lowLimit.getData()) > DEVICE_INSTANCE_MAX_LIMIT)
                {
                    lowLimit.setData("");
                }
            }
            deviceInstanceLowTextField.setDataType(lowLimit, true, false);
            DataType highLimit = curStructDataType.getDataType(Integer.valueOf(359));
            if (highLimit.getData() != null && !highLimit.getData().equals(""))
            {
                if (Integer.parseInt(highLimit.getData()) > DEVICE_INSTANCE_MAX_LIMIT)
                {
                    highLimit.setData("");
                }
            }
            deviceInstanceHighTextField.setDataType(highLimit, true, false);
            broadCastTypeComboBox.addItemListener(itemListener);
            // The initial OK state reflects the loaded values; for example, it is disabled when
            // only one limit is set.
            setOkButtonEnabled(validateFields(false));
        }

        /**
         * Set the Okay button enabled to true or false
         * @param curBool
         */
        private void setOkButtonEnabled(boolean curBool)
        {
            okButton.setEnabled(curBool);
        }

        /**
         * Apply the user's changes in the dialog to the field's data type and close the dialog.
         * @param event
         */
        private void okButton_actionPerformed(ActionEvent event)
        {
            // Validation runs again with error messages allowed, so the dialog can still stay open
            // here even though the button was enabled.
            if (validateFields(true))
            {
                // Writes the clone back into the outer field's curStruct and refreshes its label.
                updateDataTypeChanges(curStructDataType);
                this.setVisible(false);
                this.dispose();
            }
        }

        /**
         * Close the dialog without applying the user's changes
         * @param event
         */
        private void cancelButton_actionPerformed(ActionEvent event)
        {
            // Nothing is copied back, so the outer struct keeps its previous values.
            this.setVisible(false);
            this.dispose();
        }

        /**
         * Validate all the rules for this dialog.
         * 
         * @param presentErrorUI true if the method can display an error dialog, false
         *            otherwise.
         * @return true if all rules passed false otherwise.
         */
        private boolean validateFields(boolean presentErrorUI)
        {
            // The flags are reset and recomputed on every call, but this method only colours
            // invalid fields; normal colours are restored by the documents and resetLimitFields.
            boolean valid = true;
            isNetworkNumberValid = true;
            isLowLimitValid = true;
            isHighLimitValid = true;
            // The network number is checked by its text, while the limits are checked through
            // their bound DataType values.
            if (networkNumberTextField.getText().trim().equals(""))
            {
                isNetworkNumberValid = false;
                networkNumberTextField.setBackground(invalidBgColor);
            }
            String lowLimit = null;
            if (deviceInstanceLowTextField.getDataType() != null)
            {
                lowLimit = deviceInstanceLowTextField.getDataType().getData();
            }
            String highLimit = null;
            if (deviceInstanceHighTextField.getDataType() != null)
            {
                highLimit = deviceInstanceHighTextField.getDataType().getData();
            }
            // A null or whitespace-only limit counts as absent.
            if (lowLimit == null || lowLimit.trim().equals(""))
            {
                lowLimit = null;
            }
            if (highLimit == null || highLimit.trim().equals(""))
            {
                highLimit = null;
            }
            // Neither limit set is valid and means no range; exactly one set marks the missing one
            // invalid; both set requires low below high, so 100 and 100 is rejected and 100 and
            // 200 is accepted.
            if (lowLimit == null && highLimit != null)
            {
                //A high limit without a low limit is invalid
                isLowLimitValid = false;
                deviceInstanceLowTextField.setBackground(invalidBgColor);
            }
            else
                if (lowLimit != null && highLimit == null)
                {
                    //Can't expect low limit to be set and high limit to be blank
                    isHighLimitValid = false;
                    deviceInstanceHighTextField.setBackground(invalidBgColor);
                }
                else
                    if (lowLimit != null && highLimit != null)
                    {
                        //Can't expect broadcast for devices between a range where lowlimit >= highlimit
                        if (Integer.parseInt(lowLimit) >= Integer.parseInt(highLimit))
                        {
                            isLowLimitValid = false;
                            isHighLimitValid = false;
                            deviceInstanceLowTextField.setBackground(invalidBgColor);
                            deviceInstanceHighTextField.setBackground(invalidBgColor);
                        }
                    }
            if (!isNetworkNumberValid || !isLowLimitValid || !isHighLimitValid)
            {
                valid = false;
            }
            //Give an error if the user tries to OK a dialog where both limits are invalid
            if (!valid && presentErrorUI && !isLowLimitValid && !isHighLimitValid)
            {
                // Only the case where both limits are invalid, which means low is not below high,
                // shows a message; a missing limit or an empty network number fails with only a
                // coloured field.
                JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), LangStringResources.getString("NetworkDestination.dialog.error.lowhighlimits"), LangStringResources.getString("common.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            return valid;
        }

        /**
         * Check that both limits are specified.
         * @return true if both the low and the high limit have a value
         */
        private boolean isLimitSpecified()
        {
            // Unlike validateFields, this doesn't trim and ignores order, so "300" and "100" count
            // as specified.
            String lowLimit = null;
            String highLimit = null;
            if (deviceInstanceLowTextField.getDataType() != null)
            {
                lowLimit = deviceInstanceLowTextField.getDataType().getData();
            }
            if (deviceInstanceHighTextField.getDataType() != null)
            {
                highLimit = deviceInstanceHighTextField.getDataType().getData();
            }
            if (lowLimit != null && !lowLimit.equals("") && highLimit != null && !highLimit.equals("")) //$NON-NLS-1$
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * If the selection in the combo box changes, then use the rule for the type of selection
         * to change the contents within the fields and enable/disable appropriately.
         */
        private void updateBroadCastTypeChange()
        {
            // JComboBox fires one event for the deselected item and one for the selected item, and
            // both read the current selection, so this method can run twice for one change.
            String data = (String)broadCastTypeComboBox.getSelectedItem();
            if (data.equals(LOCAL))
            {
                DataType dt = networkNumberTextField.getDataType();
                // The DataType is set before the text; setText then goes through the document's
                // remove and insertString, which update the DataType and the validity flag as
                // well.
                dt.setData(Integer.toString(NETWORK_NUMBER_LOW_LIMIT));
                networkNumberTextField.setText(dt.getData());
                networkNumberTextField.setEditable(false);
            }
            else
                if (data.equals(GLOBAL))
                {
                    DataType dt = networkNumberTextField.getDataType();
                    dt.setData(Integer.toString(NETWORK_NUMBER_HIGH_LIMIT));
                    networkNumberTextField.setText(dt.getData());
                    networkNumberTextField.setEditable(false);
                }
                else
                {
                    // Switching to remote clears the number, which leaves OK disabled until a
                    // value from 1 to 65534 is typed.
                    networkNumberTextField.setText(""); //$NON-NLS-1$
                    networkNumberTextField.setEditable(true);
                }
        }

        /**
         * This method is useful for checking validity of limits when there was an invalid limit fixed or one was introduced
         */
        private void updateLimitChange()
        {
            // Acts only while a limit is marked invalid; otherwise there is nothing to clear.
            if (!isLowLimitValid || !isHighLimitValid)
            {
                try
                {
                    //Clear the invalid indicators if the low limit is less than the high limit
                    String lowLimit = deviceInstanceLowTextField.getText();
                    String highLimit = deviceInstanceHighTextField.getText();
                    if (lowLimit.equals("") && highLimit.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        //reset limit fields if both are left empty
                        resetLimitFields();
                    }
                    else
                        if (Integer.parseInt(lowLimit) < Integer.parseInt(highLimit))
                        {
                            //Both limits are specified and form a valid range
                            resetLimitFields();
                        }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }

        /**
         * Reset the background colors and validity flags of the limit fields
         */
        private void resetLimitFields()
        {
            // origBgColor was taken from the network number field and is also used for both limit
            // fields.
            isLowLimitValid = true;
            isHighLimitValid = true;
            deviceInstanceLowTextField.setBackground(origBgColor);
            deviceInstanceHighTextField.setBackground(origBgColor);
        }

        /**
         * Helper method to determine if a value is valid
         * Valid values may be from 0 - DEVICE_INSTANCE_MAX_LIMIT
         * @param str
         * @return true if the value is a number within the valid range
         */
        private boolean isDeviceInstanceLimitValid(String str)
        {
            // Empty or non-numeric text, such as "" or "12a", ends as false through the catch, and
            // "-1" parses but is below 0.
            boolean valid = true;
            try {
                int value = Integer.valueOf(str).intValue();
                if (value < DEVICE_INSTANCE_MIN_LIMIT || value > DEVICE_INSTANCE_MAX_LIMIT)
                {
                    valid = false;
                }
            }
            catch (Exception e)
            {
                valid = false;
            }
            return valid;
        }
    }

}
