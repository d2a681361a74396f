/*
 * Runs a modal editor for a list of load ratings: a table of rows, each with an energy-savings
 * value and a shed-from value, plus one shed-to value. The controller owns a LoadRatingModel that
 * every action, renderer and check reads. initView installs the actions and renderers into a
 * LoadRatingView and shows or hides its edit controls. The add, delete and move actions change
 * model rows and keep the selection in step. OK commits any open edit, runs validateData's fixed
 * sequence of checks, and only then disposes the dialog and accepts the changes; Cancel and the
 * window close button only dispose.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadRatingController
{
  /**
   * Used only by isDataTypesValid, to report energy and shed-from lists of different lengths.
   */
  private static final Logger logger = LogManager.getLogger(LoadRatingController.class);
  private LoadRatingView view;
  /**
   * Created eagerly so the first initView, run from a constructor, can already ask whether the
   * model is read-only before setData supplies data.
   */
  private LoadRatingModel model = new LoadRatingModel();
  private AddAction addAction = new AddAction();
  private CancelAction cancelAction = new CancelAction();
  private CopytoClipboardAction copytoClipboardAction = new CopytoClipboardAction();
  private DeleteAction deleteAction = new DeleteAction();
  private MoveDownAction moveDownAction = new MoveDownAction();
  private MoveUpAction moveUpAction = new MoveUpAction();
  private OkAction okAction = new OkAction();
  private DataTypeCellRendererComponentMap dtcr = new DefaultDTCRComponentMap();
  private LoadRatingCellRenderer loadRatingDataTypeRenderer = new LoadRatingCellRenderer(dtcr);
  /**
   * A single editor instance is shared by the table and the actions; each row action calls
   * stopCellEditing on it first, so a pending edit is committed before row indices change.
   */
  private LoadRatingCellEditor loadRatingDataTypeCellEditor = new LoadRatingCellEditor();
  private ShedToDTCellRenderer shedToDataTypeCellRenderer = new ShedToDTCellRenderer();
  private TableHeaderRenderer ratingTableHeaderRenderer = new TableHeaderRenderer();
  private LoadRatingIconRenderer ratingTableIconRenderer = new LoadRatingIconRenderer();
  private ShedToIconRenderer shedToIconRenderer = new ShedToIconRenderer();
  /**
   * Stays null for the public constructors, so Cancel and OK then dispose nothing and only OK's
   * acceptChanges has an effect.
   */
  private JDialog parentDialog = null;

  /**
   * Blocks until the dialog is disposed, because the dialog is modal. setData runs before
   * getInstructions so the text matches the read-only flag and type. Returns true only when OK
   * passed validation and the model also reports a modification.
   */
  public static boolean showLoadRatingDialog(Frame frame, LoadRatingDataList data, boolean readOnly)
  {
	JDialog dialog = new JDialog(frame);
    JCIInstructionPanel panel = new JCIInstructionPanel();
    LoadRatingController controller = new LoadRatingController(dialog);
    controller.setData(data, readOnly);
    panel.setContent(controller.getLoadRatingView().getComponent());
    panel.addAction(controller.getOkAction());
    if (controller.isCancelVisible())
    {
      panel.addAction(controller.getCancelAction());
    }
    panel.addAction(controller.getCopytoClipboardAction());
    panel.setInstructions(controller.getInstructions());
    dialog.getContentPane().add(panel, "Center");
    dialog.setTitle(LangStringResources.getString("loadrating.dialog.title"));
    // 0 is DO_NOTHING_ON_CLOSE, so the close button does not dispose the dialog by itself;
    // DialogCloseListener routes it through CancelAction instead.
    dialog.setDefaultCloseOperation(0);
    dialog.addWindowListener(controller.new DialogCloseListener());
    dialog.setModal(true);
    dialog.pack();
    InterfaceUtil.centerWindow(dialog, frame);
    // Runs after pack, when the view's table has its final layout.
    controller.getLoadRatingView().setFirstCellSelection();
    dialog.setVisible(true);
    return controller.isChangesAccepted() && controller.isModified();
  }

  public LoadRatingController()
  {
    this.view = new LoadRatingViewImpl();
    initView(this.view);
  }

  /**
   * Used only by showLoadRatingDialog, so that Cancel and OK can dispose the dialog.
   */
  private LoadRatingController(JDialog dialog)
  {
    this();
    this.parentDialog = dialog;
  }

  /**
   * Lets a caller supply its own view; initView wires it the same way as the default
   * LoadRatingViewImpl.
   */
  public LoadRatingController(LoadRatingView view)
  {
    this.view = view;
    initView(this.view);
  }

  /**
   * Compares the shed-to data with each shed-from entry using equals and stops at the first match;
   * an empty shed-from list gives false.
   */
  public boolean containsMatchingShedToShedFromRows()
  {
    List list = this.model.getShedFromDataTypes();
    DataType shedTo = this.model.getShedToDataType();
    for (int i = 0; i < list.size(); i++)
    {
      if (shedTo.getData().equals(((DataType) list.get(i)).getData()))
      {
        return true;
      }
    }
    return false;
  }

  public Action getCancelAction()
  {
    return this.cancelAction;
  }

  public Action getCopytoClipboardAction()
  {
    return this.copytoClipboardAction;
  }

  /**
   * Builds the index list 0..rowCount-1, so every row is copied, not just the selected ones. For 3
   * rows it passes {0,1,2} to CopyFormatter. The StringSelection is both the clipboard contents
   * and its owner.
   */
  private void copyToClipboard()
  {
    new Thread("copyToClipboardThread")
    {
      public void run()
      {
        int[] rows = new int[LoadRatingController.this.model.getLoadRatingTableModel().getRowCount()];
        for (int i = 0; i < rows.length; i++)
        {
          rows[i] = i;
        }
        String strData = new LoadRatingController.CopyFormatter().formatString(rows);

        StringSelection st = new StringSelection(strData);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(st, st);
      }
    }.start();
  }

  /**
   * Read-only mode takes priority over the type. A type other than MULTISTATE or ANALOG falls
   * through and gets an empty string.
   */
  public String getInstructions()
  {
    if (this.model.isReadOnly())
    {
      return LangStringResources.getString("loadrating.dialog.readonly.instructions");
    }
    switch (this.model.getType())
    {
    case MULTISTATE:
      return LangStringResources.getString("loadrating.dialog.multistate.instructions");

    case ANALOG:
      return LangStringResources.getString("loadrating.dialog.analog.instructions");
    }
    return "";
  }

  public LoadRatingView getLoadRatingView()
  {
    return this.view;
  }

  public Action getOkAction()
  {
    return this.okAction;
  }

  /**
   * Renderers and editors are registered by column class: Object cells in the rating table use the
   * data-type renderer and editor, Icon columns use the modified-marker renderers, and DataType
   * cells in the shed-to table use ShedToDTCellRenderer. setData calls this again, so that edit
   * mode and control visibility follow the new read-only flag.
   */
  private void initView(LoadRatingView myView)
  {
    myView.setAddAction(this.addAction);
    myView.setDeleteAction(this.deleteAction);
    myView.setMoveDownAction(this.moveDownAction);
    myView.setMoveUpAction(this.moveUpAction);
    myView.setCopytoClipboardAction(this.copytoClipboardAction);

    myView.setLoadRatingTableEditor(Object.class, this.loadRatingDataTypeCellEditor);
    myView.setLoadRatingTableRenderer(Object.class, this.loadRatingDataTypeRenderer);
    this.loadRatingDataTypeRenderer.setEditMode(!this.model.isReadOnly());

    myView.setLoadRatingTableRenderer(Icon.class, this.ratingTableIconRenderer);

    myView.setShedToTableRenderer(DataType.class, this.shedToDataTypeCellRenderer);

    myView.setShedToTableRenderer(Icon.class, this.shedToIconRenderer);

    myView.setRatingTableHeaderRenderer(this.ratingTableHeaderRenderer);

    // The model is attached after the renderers are installed and before the visibility switches
    // below.
    myView.setModel(this.model);
    if (this.model.isReadOnly())
    {
      myView.setAddVisible(false);
      myView.setDeleteVisible(false);
      myView.setMoveUpVisible(false);
      myView.setMoveDownVisible(false);
      myView.setAllowSelection(false);
      myView.setIconColumnVisible(false);
      myView.setShowShedToEditorVisible(false);
    }
    else
    {
      myView.setAddVisible(true);
      myView.setDeleteVisible(true);
      myView.setMoveUpVisible(true);
      myView.setMoveDownVisible(true);
      myView.setAllowSelection(true);
      myView.setIconColumnVisible(true);
      myView.setShowShedToEditorVisible(true);
    }
  }

  /**
   * The first two values set the direction the whole list must follow: v0 - v1 > 0 means strictly
   * descending, < 0 means strictly ascending. For [10, 8, 5] the sign is 2 and each value is lower
   * than the last, so the result is true. For [10, 8, 9], 8 <= 9 gives false. Equal first two
   * values, any null entry, or a non-analog type all give false. A list of fewer than two values
   * gives true.
   */
  public boolean isAnalogShedFromOrdered()
  {
    if (this.model.getType() == LoadRatingType.ANALOG)
    {
      List analogShedFromValues = this.model.getAnalogShedFromValues();
      if (analogShedFromValues.size() < 2)
      {
        return true;
      }
      if ((analogShedFromValues.get(0) != null) && ((Float) analogShedFromValues.get(1) != null))
      {
        float shedFromSign = ((Float) analogShedFromValues.get(0)).floatValue() - 
        	((Float) analogShedFromValues.get(1)).floatValue();
        if (shedFromSign == 0)
        {
          return false;
        }

        Float lastVal = null;
        // The loop starts again at index 0; that first pass only sets lastVal, so v0 is not
        // compared with itself.
        for (Float val : (List<Float>) analogShedFromValues)
        {
          if (val == null)
          {
            return false;
          }
          if (lastVal == null)
          {
            lastVal = val;
          }
          else if ((shedFromSign > 0 && lastVal.floatValue() <= val.floatValue()) ||
        		 (shedFromSign < 0 && lastVal.floatValue() >= val.floatValue()))
          {
            return false;
          }
          else
          {
            lastVal = val;
          }
        }

        return true;
      }

      return false;
    }

    return false;
  }

  /**
   * The side is fixed by the first shed-from value relative to shed-to. Every later value must lie
   * on that side or equal shed-to. For shed-to 50, [40, 30] has sign -10 and no value above 50, so
   * the result is true; [40, 60] gives false. A first value equal to shed-to makes the sign 0, and
   * the else branch returns false on the first pass.
   */
  public boolean isAnalogShedToAllAboveOrBelowShedFrom()
  {
    if (this.model.getType() == LoadRatingType.ANALOG)
    {
      List analogShedFromValues = this.model.getAnalogShedFromValues();
      if (analogShedFromValues.size() == 0)
      {
        return false;
      }
      Float shedToValue = this.model.getAnalogShedToValue();
      if (shedToValue == null)
      {
        return false;
      }
      if ((Float) analogShedFromValues.get(0) == null) {
        return false;
      }
      float shedFromSign = ((Float) analogShedFromValues.get(0)).floatValue() - shedToValue.floatValue();

      for (Float val : (List<Float>) analogShedFromValues)
      {
        if (val == null)
        {
          return false;
        }
        if (shedFromSign < 0)
        {
          if (val.floatValue() - shedToValue.floatValue() > 0)
          {
            return false;
          }
        }
        else if (shedFromSign > 0)
        {
          if (val.floatValue() - shedToValue.floatValue() < 0)
          {
            return false;
          }
        }
        else {
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * The distance |shed-from - shed-to| must strictly shrink from row to row. For shed-to 50, [20,
   * 30, 45] gives distances 30, 20, 5, so the result is true. [45, 30] gives 5 then 20, so the
   * result is false. An empty list, a null shed-to or any null entry gives false.
   */
  public boolean isAnalogShedToShedFromDiffDescending()
  {
    if (this.model.getType() == LoadRatingType.ANALOG)
    {
      List analogShedFromValues = this.model.getAnalogShedFromValues();
      if (analogShedFromValues.size() == 0)
      {
        return false;
      }
      Float shedToValue = this.model.getAnalogShedToValue();
      if (shedToValue == null)
      {
        return false;
      }

      Float lastShedFromValue = null;
      for (Float val : (List<Float>)analogShedFromValues)
      {
        if (val == null)
        {
          return false;
        }
        if (lastShedFromValue == null)
        {
          lastShedFromValue = Float.valueOf(Math.abs(val.floatValue() - shedToValue.floatValue()));
        }
        else
        {
          Float shedFromSign = Float.valueOf(Math.abs(val.floatValue() - shedToValue.floatValue()));
          if (lastShedFromValue.floatValue() <= shedFromSign.floatValue())
          {
            return false;
          }
          lastShedFromValue = shedFromSign;
        }
      }

      return true;
    }

    return false;
  }

  public boolean isCancelVisible()
  {
    return !this.model.isReadOnly();
  }

  public boolean isChangesAccepted()
  {
    return this.model.isChangesAccepted();
  }

  /**
   * The lists are checked only when both are non-null: their lengths must match and every element
   * must report isValid. In every case the result then depends on shed-to being present and valid.
   */
  public boolean isDataTypesValid()
  {
    List energyDataTypes = this.model.getEnergySavingsDataType();
    List shedFromDataTypes = this.model.getShedFromDataTypes();

    if ((energyDataTypes != null) && (shedFromDataTypes != null))
    {
      if (energyDataTypes.size() != shedFromDataTypes.size())
      {
        logger.error("Load rating data is not valid. Energy and output lengths are not the same.");
        return false;
      }

      for (int i = 0; i < energyDataTypes.size(); i++)
      {
        if ((!((DataType) energyDataTypes.get(i)).isValid()) || (!((DataType) shedFromDataTypes.get(i)).isValid()))
        {
          return false;
        }
      }
    }

    return this.model.getShedToDataType() == null ? false : this.model.getShedToDataType().isValid();
  }

  /**
   * Requires strictly decreasing energy savings. [30, 20, 10] passes, [30, 30] fails, and any null
   * entry fails. An empty list passes.
   */
  public boolean isEnergySavingsDescending()
  {
    List vals = this.model.getEnergySavings();

    Float lastVal = null;
    for (Float val : (List<Float>) vals)
    {
      if (val == null)
      {
        return false;
      }
      if (lastVal == null)
      {
        lastVal = val;
      }
      else {
        if (lastVal.floatValue() <= val.floatValue())
        {
          return false;
        }
        lastVal = val;
      }
    }

    return true;
  }

  public boolean isModified()
  {
    return this.model.isModified();
  }

  /**
   * The shed-to option count minus one must equal the row count; a shed-to with 4 options needs
   * exactly 3 rows. Read-only mode, or no shed-to value, always passes.
   */
  public boolean isMultiStateFullyDefined()
  {
    if (this.model.isReadOnly())
    {
      return true;
    }

    DataType shedTo = this.model.getShedToDataType();
    int numberOfStates = -1;
    if (shedTo != null)
    {
      numberOfStates = shedTo.getOptions().length - 1;
    }
    if (numberOfStates != -1)
    {
      return numberOfStates == this.model.getLoadRatingTableModel().getRowCount();
    }

    return true;
  }

  /**
   * Null data is ignored, leaving the model, read-only flag and view unchanged.
   */
  public void setData(LoadRatingDataList data, boolean readonly)
  {
    if (data != null)
    {
      this.model.setData(data);
      this.model.setReadOnly(readonly);

      initView(this.view);
    }
  }

  /**
   * Compares every pair (i, j > i) by the equals of their data and returns on the first duplicate
   * found.
   */
  public boolean shedFromContainsDups()
  {
    List list = this.model.getShedFromDataTypes();
    for (int i = 0; i < list.size(); i++)
    {
      for (int j = i + 1; j < list.size(); j++)
      {
        if (((DataType) list.get(i)).getData().equals(((DataType) list.get(j)).getData()))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Checks run in a fixed order; the first failure shows its own view message and stops, so the
   * order decides which message the user sees. The row-count check comes first so that the later
   * checks see at least one row. The shed-to/shed-from match check applies to every type.
   */
  private boolean validateData()
  {
    if (this.model.getLoadRatingTableModel().getRowCount() < 1)
    {
      this.view.showLessThanOneLoadRatingMessage();
      return false;
    }

    if (!isDataTypesValid())
    {
      this.view.showInvalidRatingValuesMessage();
      return false;
    }
    if (!isEnergySavingsDescending())
    {
      this.view.showEnergySavingsNotDescendintMessage();
      return false;
    }
    if ((this.model.getType() == LoadRatingType.ANALOG) && (!isAnalogShedFromOrdered()))
    {
      this.view.showAnalogShedFromValuesNotOrderedMessage();
      return false;
    }
    if ((this.model.getType() == LoadRatingType.MULTISTATE) && (shedFromContainsDups()))
    {
      this.view.showMultistateShedFromDupMessage();
      return false;
    }
    if ((this.model.getType() == LoadRatingType.ANALOG) && (!isAnalogShedToAllAboveOrBelowShedFrom()))
    {
      this.view.showNotAllShedFromAboveOrBelowShedToMessage();
      return false;
    }
    if ((this.model.getType() == LoadRatingType.ANALOG) && (!isAnalogShedToShedFromDiffDescending()))
    {
      this.view.showShedFromShedToEnergySavedNotConsistantMessage();
      return false;
    }
    if (containsMatchingShedToShedFromRows())
    {
      this.view.showShedToShedFromMatchMessage();
      return false;
    }
    // This check blocks OK only when showMultistateNotFullyDefinedMessage returns true; when it
    // returns false, validation passes with the table still incomplete.
    if ((this.model.getType() == LoadRatingType.MULTISTATE) && 
    		(!(isMultiStateFullyDefined())) && 
    		(this.view.showMultistateNotFullyDefinedMessage()))
    {
      return false;
    }
    return true;
  }

  /**
   * A null max-ratings value means no limit. With 5 rows and a maximum of 5, the action does
   * nothing.
   */
  private class AddAction extends AbstractAction
  {
    private AddAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      if ((LoadRatingController.this.model.getMaxRatings() == null) || 
    		  (LoadRatingController.this.model.getLoadRatingTableModel().getRowCount() < 
    		  LoadRatingController.this.model.getMaxRatings().intValue()))
      {
        LoadRatingController.this.loadRatingDataTypeCellEditor.stopCellEditing();
        int row = 0;
        int[] rows = LoadRatingController.this.model.getSelectedRows();
        // With no selection the new row is appended at the end. The context-menu command inserts
        // at the right-clicked row, or at the first selected row when none was recorded. Otherwise
        // it inserts at the first selected row.
        if (rows.length == 0)
        {
          row = LoadRatingController.this.model.getLoadRatingTableModel().getRowCount();
        }
        else if ((e.getActionCommand() != null) && (e.getActionCommand() == "CONTEXT_ADD"))
        {
          Integer contextRow = LoadRatingController.this.view.getContextClickRow();
          if (contextRow == null)
          {
            row = rows[0];
          }
          else
          {
            row = contextRow.intValue();
          }
        }
        else
        {
          row = rows[0];
        }

        LoadRatingController.this.model.addRowAt(row);
        // The selection moves to the new row only when one existed before; an append with nothing
        // selected leaves nothing selected.
        if (rows.length > 0)
        {
          LoadRatingController.this.model.setSelectedRows(row);
        }
      }
    }
  }

  /**
   * Disposes without calling acceptChanges, so showLoadRatingDialog returns false after a cancel.
   */
  private class CancelAction extends AbstractAction
  {
    public CancelAction()
    {
      putValue("Name", LangStringResources.getString("common.cancel"));
    }

    public void actionPerformed(ActionEvent e)
    {
      if (LoadRatingController.this.parentDialog != null)
      {
        LoadRatingController.this.parentDialog.dispose();
      }
    }
  }

  /**
   * Produces tab-separated text: one header line and then one line per row, three columns each,
   * with a tab after every cell including the last. In read-only mode adjust is 1, so model
   * columns 0 to 2 are read instead of 1 to 3.
   */
  private class CopyFormatter
  {
    private CopyFormatter()
    {
    }

    public String formatString(int[] rows)
    {
      StringBuilder buffer = new StringBuilder();
      LoadRatingTableModel model = (LoadRatingTableModel) LoadRatingController.this.model.getLoadRatingTableModel();
      int adjust = 0;
      if (LoadRatingController.this.model.isReadOnly())
      {
        adjust = 1;
      }
      append(model.getColumnName(1 - adjust), buffer, true);
      append(model.getColumnName(2 - adjust), buffer, true);
      append(model.getColumnName(3 - adjust), buffer, true);
      buffer.append("\n");
      for (int row : rows)
      {
        append(getDataValue(row, 1 - adjust), buffer, true);
        append(getDataValue(row, 2 - adjust), buffer, true);
        append(getDataValue(row, 3 - adjust), buffer, true);
        buffer.append("\n");
      }
      return buffer.toString();
    }

    /**
     * The cell value is cast to DataType; a null cell yields an empty string. The property text is
     * appended after a space only in read-only mode.
     */
    private String getDataValue(int row, int col)
    {
      LoadRatingTableModel model = (LoadRatingTableModel) LoadRatingController.this.model.getLoadRatingTableModel();
      DataType dt = (DataType)model.getValueAt(row, col);
      StringBuilder buffer = new StringBuilder();
      if (dt != null)
      {
        append(dt.getFormatedData(), buffer, false);
        if (dt.getProp() != null && !isStringEmpty(dt.getProp()))
        {
          if (LoadRatingController.this.model.isReadOnly())
          {
            append(" ", buffer, false);
            append(dt.getProp(), buffer, false);
          }
        }
      }
      return buffer.toString();
    }

    private boolean isStringEmpty(String str)
    {
      return (str == null) || (str.length() == 0);
    }

    /**
     * A null string adds nothing, so a missing header or value leaves an empty field while the tab
     * still keeps the columns aligned.
     */
    private void append(String str, StringBuilder buffer, boolean appendTab)
    {
      if (str != null)
      {
        buffer.append(str);
      }
      else
      {
        buffer.append("");
      }
      if (appendTab)
      {
        buffer.append("\t");
      }
    }
  }

  /**
   * The Name and ShortDescription keys are Action.NAME and Action.SHORT_DESCRIPTION, giving the
   * button label and tooltip.
   */
  private class CopytoClipboardAction extends AbstractAction
  {
    public CopytoClipboardAction()
    {
      putValue("Name", LangStringResources.getString("common.copy"));
      putValue("ShortDescription", LangStringResources.getString("common.copytoclipboard"));
    }

    /**
     * Starts a thread that calls copyToClipboard, which starts its own worker thread in turn.
     */
    public void actionPerformed(ActionEvent arg0)
    {
      new Thread("copyToClipboardThread")
      {
        public void run()
        {
          LoadRatingController.this.copyToClipboard();
        }
      }.start();
    }
  }

  private class DeleteAction extends AbstractAction
  {
    private DeleteAction()
    {
    }

    /**
     * The selection is sorted and deleted from the highest index down, so each removal leaves the
     * lower indices still to be deleted unchanged. The row-count guard never removes the last
     * remaining row.
     */
    public void actionPerformed(ActionEvent e)
    {
      int maxSelection = 0;

      int[] rows = LoadRatingController.this.model.getSelectedRows();
      if (rows.length > 0)
      {
        LoadRatingController.this.loadRatingDataTypeCellEditor.stopCellEditing();

        Arrays.sort(rows);
        maxSelection = rows[(rows.length - 1)];
      }
      for (int i = rows.length - 1; i >= 0; i--)
      {
        if (LoadRatingController.this.model.getLoadRatingTableModel().getRowCount() > 1)
        {
          LoadRatingController.this.model.deleteRow(rows[i]);
        }
      }
      // Selects the row at the old highest index, or the last row when that index is past the end.
      // With 5 rows and {1, 3} selected, rows 3 and 1 are deleted; 3 is not less than 3, so row 2
      // is selected. With no selection, row 0 is selected.
      if (maxSelection < LoadRatingController.this.model.getLoadRatingTableModel().getRowCount())
      {
        LoadRatingController.this.model.setSelectedRows(maxSelection);
      }
      else
      {
        LoadRatingController.this.model.setSelectedRows(LoadRatingController.this.model.getLoadRatingTableModel().getRowCount() - 1);
      }
    }
  }

  private class DialogCloseListener extends WindowAdapter
  {
    private DialogCloseListener()
    {
    }

    /**
     * A window close is treated exactly like pressing Cancel.
     */
    public void windowClosing(WindowEvent e)
    {
      ActionEvent actionEvent = new ActionEvent(this, -1, null);
      LoadRatingController.this.cancelAction.actionPerformed(actionEvent);
    }
  }

  /**
   * getCellEditorValue returns the same object handed in when editing started, not a value read
   * back from the component.
   */
  public class LoadRatingCellEditor extends AbstractCellEditor implements TableCellEditor
  {
    private DefaultDTCEComponentMap eComponentMap = new DefaultDTCEComponentMap();
    private Object currentEditorValue;

    public LoadRatingCellEditor()
    {
    }

    public Object getCellEditorValue()
    {
      return this.currentEditorValue;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      this.currentEditorValue = value;
      // If the component from the map is still inside a different JTable that is editing, that
      // edit is stopped before the component is returned for this table.
      JComponent comp = this.eComponentMap.getCellComponent((DataType) value, true, false);
      Container cont = comp.getParent();
      if (((cont instanceof JTable)) && (cont != table))
      {
        JTable parent = (JTable) cont;
        if (parent.isEditing())
        {
          parent.editingStopped(null);
        }
      }
      return comp;
    }
  }

  private class LoadRatingIconRenderer extends DefaultTableCellRenderer.UIResource
  {
    private Icon icon;

    public LoadRatingIconRenderer()
    {
      this.icon = IconResources.getIcon("gov.modified");

      // 0 is SwingConstants.CENTER.
      setHorizontalAlignment(0);
    }

    public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);

      // Whether the marker shows depends only on the model's per-row modified flag, not on the
      // cell value.
      if (LoadRatingController.this.model.isLoadRatingRowModified(row))
      {
        setValue(this.icon);
      }
      else
      {
        setValue(null);
      }
      return this;
    }

    /**
     * Any value that is not an Icon clears the icon, and no text is ever set, so only the marker
     * is shown.
     */
    public void setValue(Object value)
    {
      setIcon((value instanceof Icon) ? (Icon) value : null);
    }
  }

  /**
   * One panel is reused for every cell; removeAll clears the previous cell's component before the
   * new one is added.
   */
  public class LoadRatingCellRenderer extends JPanel implements TableCellRenderer
  {
    private DataTypeCellRenderer dataTypeRenderer;
    private boolean editMode;

    public LoadRatingCellRenderer(DataTypeCellRendererComponentMap componentMap)
    {
      this.editMode = false;

      this.dataTypeRenderer = new DataTypeCellRenderer(componentMap);
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    public boolean isEditMode()
    {
      return this.editMode;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      removeAll();

      // Column 2 is always rendered as not editable. In edit mode it is also drawn disabled on the
      // table background, while the other columns are enabled.
      if (column != 2)
      {
        this.dataTypeRenderer.setEditMode(this.editMode);
      }
      else
      {
        this.dataTypeRenderer.setEditMode(false);
      }

      Component c = this.dataTypeRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if (isEditMode())
      {
        if (column == 2)
        {
          c.setEnabled(false);
          c.setBackground(table.getBackground());
        }
        else
        {
          c.setEnabled(true);
        }
      }

      add(c, "Center");
      // The panel background follows the selection so the 1-pixel empty border matches the row
      // highlight.
      if (isSelected)
      {
        setBackground(table.getSelectionBackground());
      }
      else
      {
        setBackground(table.getBackground());
      }
      return this;
    }

    public void setEditMode(boolean editMode)
    {
      this.editMode = editMode;
    }
  }

  private class MoveDownAction extends AbstractAction
  {
    private MoveDownAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      int[] rows = LoadRatingController.this.model.getSelectedRows();
      // The last selected entry is taken as the lowest row, and it must not already be the bottom
      // row. Rows are moved from last to first, so each one moves into a slot already cleared.
      // Selecting {1, 2} in 4 rows moves 2 to 3, then 1 to 2, and the new selection is {2, 3}.
      if ((rows.length > 0) && (rows[(rows.length - 1)] < LoadRatingController.this.model.getLoadRatingTableModel().getRowCount() - 1))
      {
        LoadRatingController.this.loadRatingDataTypeCellEditor.stopCellEditing();

        int[] newRows = new int[rows.length];
        for (int i = rows.length - 1; i >= 0; i--)
        {
          newRows[i] = LoadRatingController.this.model.moveRowDown(rows[i]);
        }
        LoadRatingController.this.model.setSelectedRows(newRows);
      }
    }
  }

  private class MoveUpAction extends AbstractAction
  {
    private MoveUpAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      int[] rows = LoadRatingController.this.model.getSelectedRows();
      // Mirrors MoveDownAction: the first selected row must not be row 0, and rows are moved from
      // first to last so that each one moves into a slot already cleared.
      if ((rows.length > 0) && (rows[0] > 0))
      {
        LoadRatingController.this.loadRatingDataTypeCellEditor.stopCellEditing();

        int[] newRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
          newRows[i] = LoadRatingController.this.model.moveRowUp(rows[i]);
        }
        LoadRatingController.this.model.setSelectedRows(newRows);
      }
    }
  }

  private class OkAction extends AbstractAction
  {
    public OkAction()
    {
      putValue("Name", LangStringResources.getString("common.ok"));
    }

    public void actionPerformed(ActionEvent e)
    {
      // Commits the open edit first, so validation sees the value still being typed.
      LoadRatingController.this.loadRatingDataTypeCellEditor.stopCellEditing();

      // On failure the dialog stays open with the message the failed check showed.
      if (!LoadRatingController.this.validateData())
      {
        return;
      }
      if (LoadRatingController.this.parentDialog != null)
      {
        LoadRatingController.this.parentDialog.dispose();
      }
      LoadRatingController.this.model.acceptChanges();
    }
  }

  private class ShedToDTCellRenderer implements TableCellRenderer
  {
    private DataTypeCellEditor cellEditor = new DataTypeCellEditor(new DefaultDTCEComponentMap());

    public ShedToDTCellRenderer()
    {
    }

    /**
     * Uses an editor component as the renderer, so the shed-to cell always looks editable. Its
     * background switches to the UIManager colour "JCI.modifiedBackground" while the model reports
     * shed-to as modified.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component renderer = this.cellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
      if (LoadRatingController.this.model.isShedToModified())
      {
        renderer.setBackground(UIManager.getColor("JCI.modifiedBackground"));
      }
      else
      {
        renderer.setBackground(table.getBackground());
      }
      return renderer;
    }
  }

  private class ShedToIconRenderer extends DefaultTableCellRenderer.UIResource
  {
    private Icon icon;

    public ShedToIconRenderer()
    {
      this.icon = IconResources.getIcon("gov.modified");

      // Non-opaque, so the table background shows around the marker.
      setOpaque(false);
      setHorizontalAlignment(0);
    }

    public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);
      if (LoadRatingController.this.model.isShedToModified())
      {
        setValue(this.icon);
      }
      else
      {
        setValue(null);
      }
      // The focus border is always removed, so a focused shed-to icon cell draws no highlight.
      setBorder(this.noFocusBorder);
      return this;
    }

    public void setValue(Object value)
    {
      setIcon((value instanceof Icon) ? (Icon) value : null);
    }
  }

  private class TableHeaderRenderer extends DefaultTableCellRenderer
  {
    private String sortDescendingToolTip;

    public TableHeaderRenderer()
    {
      this.sortDescendingToolTip = LangStringResources.getString("loadrating.view.shedtoheader.tooltip");

      setHorizontalAlignment(0);
    }

    public String getName()
    {
      String name = super.getName();
      // Falls back to the name "TableHeader.renderer" when none is set.
      return name == null ? "TableHeader.renderer" : name;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (table != null)
      {
        JTableHeader header = table.getTableHeader();
        if (header != null)
        {
          // A header whose text is "." is drawn in the header's own background colour, so the text
          // does not show.
          if (value.equals("."))
          {
            setForeground(header.getBackground());
          }
          else
          {
            setForeground(header.getForeground());
          }
          setBackground(header.getBackground());
        }
      }
      setText(value == null ? "" : value.toString());
      // The tooltip appears only on the last column, and only while the data is editable.
      if ((LoadRatingController.this.model.isReadOnly()) || (table == null) || (column != table.getColumnCount() - 1))
      {
        setToolTipText(null);
      }
      else {
        setToolTipText(this.sortDescendingToolTip);
      }
      return this;
    }
  }
}
