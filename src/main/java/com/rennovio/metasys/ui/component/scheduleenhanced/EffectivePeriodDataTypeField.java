/*
 * Shows an effective period in a form or table cell: read-only as a label, or editable as a
 * non-typable text field with a button that opens a modal dialog. setDataType installs an
 * EffectivePeriodDataType and fills both widgets with its formatted dates. When the dialog closes
 * with changes, the field writes the new dates back into that data type, refreshes its text and
 * ends any cell edit so a table can take the new value.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.Date;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.type.CellEditorComponent;
import com.rennovio.framework.ui.component.type.DataTypeComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EffectivePeriodDataTypeField extends JPanel implements
                                              DataTypeComponent,
                                              CellEditorComponent
{
  private static final Logger logger = LogManager.getLogger(EffectivePeriodDataTypeField.class);

  private JLabel         effectivePeriodLabel;
  private JTextField     effectivePeriodTF;
  private JButton        effectivePeriodButton;
  private DataType       dataType        = null;
  private boolean        editMode        = false;
  private EffectivePeriodDialog effPeriodDialog = null;

  private DataTypeCellEditor curCellEditor;

  public EffectivePeriodDataTypeField(boolean editable)
  {
    editMode = editable;
    jbInit();
  }

  private void jbInit()
  {
    this.setLayout(new BorderLayout());

    initEffectivePeriodDialog();

    effectivePeriodLabel = new JLabel();    
    effectivePeriodTF = new JTextField();

    effectivePeriodButton = new JButton(LangStringResources.getString("ButtonTextField.dots"));
    effectivePeriodButton.setMargin(new Insets(0,0,0,0));
    effectivePeriodButton.setPreferredSize(new Dimension(16,16));
    effectivePeriodButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        effectivePeriodButton_actionPerformed(e);
      }
    });

    addComponents(editMode);
  }

  private void addComponents(boolean editable)
  {
    // Clears the panel first so switching modes never leaves both sets of widgets in it.
    this.removeAll();
    if (editable)
    {
      this.add(effectivePeriodTF, BorderLayout.CENTER);
      this.add(effectivePeriodButton, BorderLayout.EAST);
    }
    else
    {
      this.add(effectivePeriodLabel, BorderLayout.CENTER);
    }
	
  }

  private void initEffectivePeriodDialog()
  {
    effPeriodDialog = new EffectivePeriodDialog(JOptionPane.getRootFrame(), LangStringResources.getString("schedule.EffectivePeriod"), true);
    // This runs before the button is created, so the dialog is placed relative to null, which
    // Swing treats as centering on screen.
    effPeriodDialog.setLocationRelativeTo(effectivePeriodButton);
    effPeriodDialog.setSize(508, 240);
  }

  @Override
  public DataType getDataType()
  {
    return dataType;
  }

  public void refresh()
  {
  }

  @Override
  public void setDataType(com.rennovio.framework.type.DataType model, boolean editable, boolean mini)
  {
    dataType = model;
    editMode = editable;
    this.removeAll();
    // The widgets are swapped for the new mode even when the model is null.
    addComponents(editable);

    
    if (model == null)
    {
      logger.debug("*** Effective period datatype is null");
      return;
    }


    // A non-null model must be an EffectivePeriodDataType or this cast throws.
    String effPeriodValue = ((EffectivePeriodDataType) dataType).getEffectivePeriodDateString();

    // The text cannot be typed into; the dates change only through the dialog.
    effectivePeriodTF.setEditable(false);
    effectivePeriodTF.setText(effPeriodValue);

    effectivePeriodLabel.setText(effPeriodValue);
  }

  @Override
  public Object clone()
  {
    // The copy keeps the edit mode but has no data type, so setDataType must be called on it
    // before the button is used.
    return new EffectivePeriodDataTypeField(editMode);
  }
 
 
  void effectivePeriodButton_actionPerformed(ActionEvent e)
  {
    // Needs a data type set through setDataType; the dialog starts from its current dates and in
    // the field's edit mode.
    String[] curDates = ((EffectivePeriodDataType) dataType).getDates();
    effPeriodDialog.setDates(curDates[0], curDates[1]);
    effPeriodDialog.setEditMode(editMode);
    effPeriodDialog.setVisible(true);
    // isDirty is read after setVisible, which blocks until the user closes the modal dialog.
    if(effPeriodDialog.isDirty())
    {

      Date[] vals = new Date[2];

      com.rennovio.domain.core.Date d = new com.rennovio.domain.core.Date();
      d.setDate(effPeriodDialog.getStartDate());
      vals[0] = d;
      d = new com.rennovio.domain.core.Date();
      d.setDate(effPeriodDialog.getEndDate());
      vals[1] = d;
    
      // The text, label and data type all take the dialog's dates, and the data type then compares
      // them with its original pair to set its modified flag.
      effectivePeriodTF.setText(effPeriodDialog.getEffectivePeriodText());
      effectivePeriodLabel.setText(effPeriodDialog.getEffectivePeriodText());
      ((EffectivePeriodDataType) dataType).setDates(new String[]
          { effPeriodDialog.getStartDate(), effPeriodDialog.getEndDate() });
      // Ending the edit lets the owning table read the updated data type; skipped when no cell
      // editor was set.
      if (curCellEditor != null)
      {
        curCellEditor.stopCellEditing();
      }
    }
  }

  @Override
  public void setCellEditor(DataTypeCellEditor dtce)
  {
    // Kept so the dialog handler can stop editing after the dates change.
    curCellEditor = dtce;
  }
}
