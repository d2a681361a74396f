/*
 * Swing panel that shows or edits a ScheduleDefaultDataType, both in a table cell and as the
 * cell's editor. In view mode it shows one label: the localized "Release" text, or the value
 * followed by its units. In edit mode it shows two radio buttons, for release or for a concrete
 * value, beside a combo box for enum values or a text field for anything else. The radio actions
 * and the mouse and popup listeners write the release flag into the current data type, so
 * setDataType must run before the user can interact with the panel. Choosing release ends editing
 * through the editor given to setCellEditor.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.ui.component.type.DataTypeTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ScheduleDefaultDataTypeField extends JPanel implements DataTypeComponent, CellEditorComponent
{
    /**
     * The data type
     */
    private DataType dataType = null;
    /**
     * The inner type, unwrapped from one EnabledDataType layer, that the combo box or text field
     * edits.
     */
    private DataType wrappedDataType = null;
    private boolean editMode = false;
    private DataTypeCellEditor curCellEditor;
    private JPanel mainPanel;
    private JLabel scheduleDefaultLabel;
    private JRadioButton releaseButton;
    private JRadioButton dataTypeButton;
    /**
     * Both editor widgets are created once in jbInit and reused by every setDataType call.
     */
    private DataTypeComponent dataTypeComboBox;
    private DataTypeComponent dataTypeTextField;

    private DataTypeMouseListener mouseListener;
    private DataTypePopupMenuListener popupListener;

    public ScheduleDefaultDataTypeField(boolean editMode)
    {
        this.editMode = editMode;
        jbInit();
    }

    private void jbInit()
    {
        mainPanel = new JPanel();
        scheduleDefaultLabel = new JLabel();
        releaseButton = new JRadioButton(LangStringResources.getString("schedule.Release"));
        dataTypeButton = new JRadioButton("");
        // Choosing release takes effect at once: the flag is set and cell editing stops, which
        // commits the cell.
        releaseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ((ScheduleDefaultDataType) dataType).setIsRelease(true);
                stopEditing();
            }
        });
        // Choosing a value keeps editing open and moves focus to the value widget so the user can
        // type or pick.
        dataTypeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ((ScheduleDefaultDataType) dataType).setIsRelease(false);
                if (dataTypeComboBox != null)
                {
                    ((DataTypeComboBox) dataTypeComboBox).requestFocus(true);
                }
                if (dataTypeTextField != null)
                {
                    ((DataTypeTextField) dataTypeTextField).requestFocus(true);
                }
            }
        });
        // Grouping the buttons makes them mutually exclusive, so the release flag always reflects
        // exactly one choice.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(releaseButton);
        buttonGroup.add(dataTypeButton);
        dataTypeComboBox = new DataTypeComboBox(true);
        mouseListener = new DataTypeMouseListener();
        popupListener = new DataTypePopupMenuListener();
        dataTypeTextField = new DataTypeTextField();
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    public void setDataTypeRadioButtonSelection(boolean selectDtRadioButton)
    {
        // The early return avoids rewriting the flag when nothing changed. Calling setSelected
        // from code does not fire the buttons' action listeners, so the flag is updated here
        // directly.
        if (dataTypeButton.isSelected() == selectDtRadioButton)
        {
            return; // Already set
        }
        dataTypeButton.setSelected(selectDtRadioButton);
        ((ScheduleDefaultDataType) dataType).setIsRelease(!selectDtRadioButton);
    }

    private void stopEditing()
    {
        if (curCellEditor != null)
        {
            curCellEditor.stopCellEditing();
        }
    }

    /**
     * Returns the data type
     */
    public DataType getDataType()
    {
        return dataType;
    }

    public void refresh()
    {
    }

    /**
     * The data type must be a ScheduleDefaultDataType, since it is cast here without a check.
     */
    public void setDataType(DataType dataType, boolean editMode, boolean allowNull)
    {
        this.dataType = dataType;
        DataType wrappedDataType = ((ScheduleDefaultDataType) dataType).getWrappedDataType();
        boolean isRelease = ((ScheduleDefaultDataType) dataType).isRelease();
        if (!editMode)
        {
            addRendererContents(isRelease, wrappedDataType);
        }
        else
        {
            if (isRelease)
            {
                // Selecting a radio button here only reflects the existing flag; as with
                // setDataTypeRadioButtonSelection, no action listener fires.
                releaseButton.setSelected(true);
            }
            else
            {
                dataTypeButton.setSelected(true);
            }
            if (wrappedDataType instanceof EnabledDataType)
            {
                // Only an EnabledDataType is unwrapped; any other type is used as it is.
                this.wrappedDataType = ((EnabledDataType) wrappedDataType).getWrappedDataType();
            }
            else
            {
                this.wrappedDataType = wrappedDataType;
            }
            this.editMode = editMode;
            if (this.wrappedDataType instanceof EnumDataType)
            {
                this.wrappedDataType.setValueRequired(true);
                // Pressing the mouse on the combo box, or opening its popup, switches the choice
                // from release to value.
                dataTypeComboBox.setDataType(this.wrappedDataType, editMode, allowNull);
                ((JComboBox) dataTypeComboBox).addMouseListener(mouseListener);
                ((JComboBox) dataTypeComboBox).addPopupMenuListener(popupListener);
                addEditorContents(true);
            }
            else
            {
                // Every non-enum type, including a boolean, is edited as text.
                dataTypeTextField.setDataType(this.wrappedDataType, editMode, allowNull);
                ((JTextField) dataTypeTextField).addMouseListener(mouseListener);
                addEditorContents(false);
            }
        }
    }

    private void addRendererContents(boolean isRelease, DataType wrappedDataType)
    {
        // Example: an unreleased value "72" with units "degF" is shown as "72 degF". With no units
        // set it becomes "72 ".
        String displayText = (isRelease ? LangStringResources.getString("schedule.Release") : wrappedDataType.getData());
        if (!isRelease)
        {
            displayText = displayText + " " + ((ScheduleDefaultDataType) dataType).getUnitsString();
        }
        scheduleDefaultLabel.setText(displayText);
        // Clearing the panel first stops repeated calls from piling up components.
        mainPanel.removeAll();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        mainPanel.add(scheduleDefaultLabel, gbc);
    }

    private void addEditorContents(boolean isEnumType)
    {
        mainPanel.removeAll();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The radio buttons in columns 0 and 1 take no extra width, and the value widget in column
        // 2 gets weightx 1 and so absorbs all remaining width.
        gbc.weightx = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        mainPanel.add(releaseButton, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        mainPanel.add(dataTypeButton, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        if (isEnumType)
        { // Enum data type
            mainPanel.add((JComboBox) dataTypeComboBox, gbc);
        }
        else
        { // Numeric data type
            mainPanel.add((JTextField) dataTypeTextField, gbc);
        }
    }

    public Object clone()
    {
        // Only the edit-mode flag carries over to the new field; its data type and cell editor
        // must be set again.
        return new ScheduleDefaultDataTypeField(editMode);
    }

    public void setCellEditor(DataTypeCellEditor curCellEditor)
    {
        this.curCellEditor = curCellEditor;
    }

    class DataTypeMouseListener extends MouseAdapter
    {

        public void mousePressed(MouseEvent e)
        {
            // Interacting with the value widget implies a value is wanted, so this clears the
            // release flag.
            setDataTypeRadioButtonSelection(true);
        }
    }

    class DataTypePopupMenuListener implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
        {
            // Opening the combo box list has the same effect as a mouse press on it.
            setDataTypeRadioButtonSelection(true);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
        {

        }

        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
        {
        }
    }
}
