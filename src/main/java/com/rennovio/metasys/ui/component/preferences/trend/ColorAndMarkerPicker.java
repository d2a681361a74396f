package com.rennovio.metasys.ui.component.preferences.trend;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.security.ParentContainer;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;

/**
 * JTable to handle the order in which the color and marker are used for chart
 * line representations.
 * 
 */
public class ColorAndMarkerPicker extends JPanel
{
  /*
   * ******************************************************************** * Data /
   * Fields
   * *********************************************************************
   */
  private JTable table;

  /**
   * Column indexes shared with the model; the model's rows are built in this exact order, so the
   * two must stay in step.
   */
  public static final int COLUMN_CHANGE_ICON = 0;
  public static final int COLUMN_LINE_NUM = 1;
  public static final int COLUMN_LINE_COLOR = 2;
  public static final int COLUMN_MARKER = 3;
  private ParentContainer parent;
  /** flag indicating the loaded preferences don't match the preferences in the GUI */
  private boolean changesMade = false;

  /*
   * ******************************************************************** * Methods
   * *********************************************************************
   */
  public ColorAndMarkerPicker(ParentContainer container)
  {
    super();

    parent = container;

    initComponents();
  }

  private void initComponents()
  {
    // create empty scrollpane and table
    JScrollPane scrollPane = new JScrollPane();
    table = new JTable();

    // setup the table
    setupTable();

    scrollPane.getViewport().add(table);
    scrollPane.getViewport().setBackground(table.getBackground());

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);

  }

  /**
   * Setup the table for display
   */
  private void setupTable()
  {
    // set the table model
    ColorAndMarkerPickerModel model = new ColorAndMarkerPickerModel();
    table.setModel(model);
    // Cell selection with row selection off lets one cell be edited at a time instead of
    // highlighting whole lines.
    table.setRowSelectionAllowed(false);
    table.setCellSelectionEnabled(true);
    table.setRowHeight(20); // we might as well set it, since it will be around this size
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    table.getTableHeader().setReorderingAllowed(false);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    DefaultDTCRComponentMap renderer = new DefaultDTCRComponentMap();
    DefaultDTCEComponentMap editor = new DefaultDTCEComponentMap();

    DataTypeCellEditor dataTypeCellEditor = new DataTypeCellEditor(editor);
    DataTypeCellRenderer dataTypeCellRenderer = new DataTypeCellRenderer(renderer);
    dataTypeCellRenderer.setEditMode(true);
    dataTypeCellEditor.setEditMode(true);
    // Line colour cells are ColorDataType values and the model reports DataType.class for that
    // column, so these defaults handle them.
    table.setDefaultRenderer(DataType.class, dataTypeCellRenderer);
    // The first column reports JLabel.class, so this renderer draws the changed marker for every
    // row.
    table.setDefaultRenderer(JLabel.class, new ChangedLabelRenderer());
    table.setDefaultEditor(DataType.class, dataTypeCellEditor);

    setupMarkerColumn();

    // Registering lets the shared tooltip manager show tooltips supplied by the cell renderers.
    ToolTipManager.sharedInstance().registerComponent(table);

    // make the columns as wide as the data expects
    TableUtilities.sizeToFitTableColumn(table);
  }

  /**
   * Setup the marker column
   */
  private void setupMarkerColumn()
  {
    // The marker column gets its own combo editor and renderer because the model reports it as
    // Icon.class, which the DataType defaults do not cover.
    TableColumn markerColumn = table.getColumnModel().getColumn(COLUMN_MARKER);
    Vector lineList = new Vector();

    // add in all the line types
    lineList.add(new MarkerIcon(new DotMarker(), false));
    lineList.add(new MarkerIcon(new SquareMarker(), false));
    lineList.add(new MarkerIcon(new DiamondMarker(), false));
    // The last three entries are the filled forms; the model treats line types 4 to 6 as filled,
    // so this list order mirrors types 1 to 6.
    lineList.add(new MarkerIcon(new DotMarker(), true));
    lineList.add(new MarkerIcon(new SquareMarker(), true));
    lineList.add(new MarkerIcon(new DiamondMarker(), true));

    // Choosing an item works because MarkerIcon.equals matches on marker class and fill, not on
    // identity, so a row's own MarkerIcon selects the matching list entry.
    JComboBox comboBox = new JComboBox(lineList);
    markerColumn.setCellEditor(new DefaultCellEditor(comboBox));
    markerColumn.setCellRenderer(new ComboBoxCellRenderer(lineList));
  }

  public Vector<ChartLineProperties> getTableData()
  {
    return ((ColorAndMarkerPickerModel) (table.getModel())).getTableData();
  }

  public JTable getTable()
  {
    return table;
  }

  /**
   * Updates the model with the latest data from the user prefs
   */
  public void updateData()
  {
    ((ColorAndMarkerPickerModel) (table.getModel())).updateData();
  }

  /**
   * Indicates whether or not the preferences changed
   * 
   * @return true if the preferences loaded don't match the GUI
   */
  public boolean isChangesMade()
  {
    // check if the cache is still the same (modified via the GUI) as well as the current table data
    // model (modified through the GUI)...if they are the same the user resets all changes back to
    // the original version
    // or if the changesMade is set somewhere in the middle.....this value is terminal to this check
    // only.

    return changesMade
        || ((ColorAndMarkerPickerModel) (table.getModel())).tableChanged() ? true : false;
  }

  private class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer
  {
    public ComboBoxCellRenderer(Vector items)
    {
      super(items);
    }

    /**
     * One combo instance is reused to paint every marker cell, so the selection is set on each
     * call before returning it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      // Select the current value
      setSelectedItem(value);
      return this;
    }
  }

  /**
   * Class to render a label in the first column that indicates a change has been made to this
   * line,color or marker
   * 
   */
  private class ChangedLabelRenderer extends JLabel implements TableCellRenderer
  {
    private ImageIcon img;

    public ChangedLabelRenderer()
    {
      img = IconResources.getIcon("gov.modified");
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      // Looks at the model directly because the cell value is always an empty label; the icon
      // depends only on whether the row differs from the cached copy.
      ColorAndMarkerPickerModel myTable = (ColorAndMarkerPickerModel) (table.getModel());

      boolean rowChanged = myTable.rowChanged(row);

      if (rowChanged)
      {
        setIcon(img);
      }
      else
      {
        setIcon(null);
      }

      return this;
    }
  }

}
