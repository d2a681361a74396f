package com.rennovio.metasys.ui.component.preferences.trend;

import static com.rennovio.metasys.ui.component.preferences.trend.ColorAndMarkerPicker.COLUMN_CHANGE_ICON;
import static com.rennovio.metasys.ui.component.preferences.trend.ColorAndMarkerPicker.COLUMN_LINE_COLOR;
import static com.rennovio.metasys.ui.component.preferences.trend.ColorAndMarkerPicker.COLUMN_LINE_NUM;
import static com.rennovio.metasys.ui.component.preferences.trend.ColorAndMarkerPicker.COLUMN_MARKER;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.type.ColorDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trend.ChartLineProperties;

import java.awt.Color;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table Model to handle the Order of a color and marker in a chart
 * 
 */
public class ColorAndMarkerPickerModel extends DefaultTableModel
{
  /*
   * ******************************************************************** * Constants
   * *********************************************************************
   */
  private static int ROW_COUNT = MetasysProperties.maxTrendItems;
  /**
   * Matches the four column indexes defined in ColorAndMarkerPicker.
   */
  private static int COL_COUNT = 4;

  private static Logger logger = LogManager.getLogger(ColorAndMarkerPickerModel.class);

  /*
   * ******************************************************************** * Data /
   * Fields
   * *********************************************************************
   */
  private Vector<String> HEADERS = new Vector<String>(COL_COUNT);

  /** Data vector created from the original prefs for user's preferences */
  private Vector<Vector<Object>> cachedDataVector;

  /*
   * ******************************************************************** * Methods
   * *********************************************************************
   */
  /**
   * default ctor
   */
  public ColorAndMarkerPickerModel()
  {
    super();

    HEADERS.add(" ");
    HEADERS.add(LangStringResources.getString("trendviewer.chartype.line"));
    HEADERS.add(LangStringResources.getString("preferences.trend.linecolor"));
    HEADERS.add(LangStringResources.getString("preferences.trend.linemarker"));
    setColumnIdentifiers(HEADERS);

    // load the user prefs
    cachedDataVector = new Vector<Vector<Object>>();
    updateData();
  }

  /**
   * clones the existing data vector and puts the cloned data vector in the cache
   */
  public void cacheData()
  {
    // Each row is copied with its own ColorDataType and MarkerIcon, so later edits to the live
    // cells do not change the cached values being compared against.
    Vector<Vector<Object>> newCache = new Vector<Vector<Object>>();
    for (int x = 0; x < getRowCount(); x++)
    {
      Vector<Object> row = getVectorRow(x, false);
      Vector<Object> cachedRow = new Vector<Object>(row);
      cachedRow.set(COLUMN_LINE_COLOR, getColorDataTypeField(((ColorDataType) row
          .get(COLUMN_LINE_COLOR)).getDomainData().getColor()));
      MarkerIcon icon = (MarkerIcon) row.get(COLUMN_MARKER);
      cachedRow.set(COLUMN_MARKER, new MarkerIcon(icon.getMarker(), icon.isFilled()));
      newCache.addElement(cachedRow);
    }
    cachedDataVector = newCache;
  }

  private ColorDataType getColorDataTypeField(Color color)
  {
    ColorDataType field = null;

    Data f = new Data();
    UniqueProp up = new UniqueProp();
    // The Data needs a UniqueProp before ColorDataType is built from it; on failure the error is
    // logged and null is returned, which updateData then dereferences.
    up.setCategory(DataType.COLOR_VALUE_CATEGORY);
    f.setUniqueProp(up);
    f.setColor(color);

    try
    {
      field = new ColorDataType(f, null);
    }
    catch (Exception e)
    {
      logger.error(e.getMessage());
    }

    return field;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    switch (columnIndex)
    {
      case COLUMN_CHANGE_ICON:
        return JLabel.class;
      case COLUMN_LINE_COLOR:
        return DataType.class;
      case COLUMN_LINE_NUM:
        return String.class;
      case COLUMN_MARKER:
        return Icon.class;
      default:
        return Object.class;
    }
  }

  /**
   * Gets the correct line type for the specified integer. These are all set at a size of 4 (looks
   * goods).
   * 
   * @param type The type of line.
   * 
   * @return The line type.
   */
  private MarkerIcon getLineType(int type)
  {
    Marker marker = null;

    switch (type)
    {
      // Types 4 to 6 are the filled versions of 1 to 3; any other value, 0 included, falls back to
      // an unfilled dot.
      case 1:
      case 4:
        marker = new DotMarker();
        ((DotMarker) marker).setMarkerSize(4);
        break;

      case 2:
      case 5:
        marker = new SquareMarker();
        ((SquareMarker) marker).setMarkerSize(4);
        break;

      case 3:
      case 6:
        marker = new DiamondMarker();
        ((DiamondMarker) marker).setMarkerSize(4);
        break;

      default:
        marker = new DotMarker();
        ((DotMarker) marker).setMarkerSize(4);
        break;
    }

    // types above 3 are the filled versions of the marker
    MarkerIcon markerIcon = new MarkerIcon(marker, type > 3);

    return markerIcon;
  }

  /**
   * Get the trend table vectors stored here and convert them to the chart vectors. This is used
   * when setting up the user's preference object for the whole system.
   * 
   * @return The vectors suitable for the chart line.
   */
  public Vector<ChartLineProperties> getTableData()
  {
    // The capacity is only an initial size; one entry is added per table row, whatever ROW_COUNT
    // is.
    Vector<ChartLineProperties> data = new Vector<ChartLineProperties>(ROW_COUNT);
    Color color = Color.WHITE;
    Marker marker;
    int lineType = 0;
    boolean isFilled;

    for (Vector vector : (Vector<Vector>) dataVector)
    {
      // get the color
      color = ((Data) ((ColorDataType) (vector.get(COLUMN_LINE_COLOR))).getDomainObject())
          .getColor();

      // get the marker
      MarkerIcon markerIcon = (MarkerIcon) vector.get(COLUMN_MARKER);
      marker = markerIcon.getMarker();
      isFilled = markerIcon.isFilled();

      // set the lineType, Filled lines are 3 + lineType
      if (marker instanceof DotMarker)
      {
        lineType = 1;
      }
      else if (marker instanceof SquareMarker)
      {
        lineType = 2;
      }
      else if (marker instanceof DiamondMarker)
      {
        lineType = 3;
      }
      // Filled markers add 3, e.g. a filled square gives 2 + 3 = 5, the inverse of getLineType.
      lineType = isFilled == true ? lineType + 3 : lineType;

      data.add(new ChartLineProperties(color, lineType));
    }

    return data;
  }

  /**
   * Obtains a Vector representing the row passed in, either from the GUI (dataVector) or
   * from cached (cachedDataVector)
   * 
   * @param rowNum the row to obtain the vector from
   * @param cached flag indicating whether to use the cached dataVector (true) or the GIU dataVector
   *          (false).
   * @return the indicated Vector
   */
  public Vector<Object> getVectorRow(int rowNum, boolean cached)
  {
    Vector<Object> returnVal = null;

    if (cached)
    {
      returnVal = cachedDataVector.get(rowNum);
    }
    else
    {
      returnVal = (Vector<Object>) dataVector.get(rowNum);
    }

    return returnVal;
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    if (col == COLUMN_LINE_NUM)
      return false;
    return true;
  }

  /**
   * Compares the specified row with the cached row to determine if they are different.
   * 
   * @param rowNum
   * @return true if the specified row has changed in some fashion.
   */
  public boolean rowChanged(int rowNum)
  {
    Vector<Object> cachedRow = getVectorRow(rowNum, true);
    Vector<Object> curRow = getVectorRow(rowNum, false);

    MarkerIcon cachedIcon = (MarkerIcon) (cachedRow.get(COLUMN_MARKER));
    MarkerIcon curIcon = (MarkerIcon) (curRow.get(COLUMN_MARKER));

    // A row counts as unchanged only if colour, marker class and fill all match; any single
    // difference marks it changed.
    if (!(((ColorDataType) cachedRow.get(COLUMN_LINE_COLOR)).getDomainData().getColor()
        .equals(((ColorDataType) curRow.get(COLUMN_LINE_COLOR)).getDomainData().getColor())
        && cachedIcon.getMarker().getClass().equals(curIcon.getMarker().getClass()) && cachedIcon
        .isFilled() == curIcon.isFilled()))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Compares this model's data vector to the vector cached at the last load or save of preferences.
   * 
   * @return true if any row has changed
   */
  public boolean tableChanged()
  {
    for (int x = 0; x < getRowCount(); x++)
    {
      if (rowChanged(x))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Updates the vectors from the domain objects. This re-initializes the data when the user
   * requests it.
   */
  public void updateData()
  {
    Vector<ChartLineProperties> properties = UserPreferenceManager.getInstance()
        .getChartProperties();

    // Row labels and listener indexes start at 1; the listener subtracts one to get the zero-based
    // row.
    int i = 1;

    // clean the vector
    dataVector.clear();
    // Both vectors are cleared together so row n in one always lines up with row n in the other
    // for rowChanged.
    cachedDataVector.clear();

    for (ChartLineProperties prop : properties)
    {
      Vector<Object> vector = new Vector<Object>(COL_COUNT);

      // add an empty label for the first column
      vector.add(new JLabel());

      vector.add(String.valueOf(i));

      // we need to make a copy of the ColorDataTypeField here
      ColorDataType tmpCdt = getColorDataTypeField(prop.getColorAsColor());
      // Colour edits made through the ColorDataType are written back into this row's colour cell,
      // firing the table update.
      tmpCdt.addValueChangeListener(new ValueChangeListener(i));
      vector.add(tmpCdt);

      // set the line type
      vector.add(getLineType(prop.getLineType()));

      // add to the vector
      dataVector.addElement(vector);

      // build the cached row
      Vector<Object> cachedVector = new Vector<Object>(COL_COUNT);
      cachedVector.add(new JLabel());
      cachedVector.add(String.valueOf(i));
      // A separate ColorDataType is built for the cache so later edits to the live cell do not
      // change the cached value being compared against.
      cachedVector.add(getColorDataTypeField(prop.getColorAsColor())); // make a new one here so
      // we're comparing the
      // ColorType object
      cachedVector.add(getLineType(prop.getLineType()));

      cachedDataVector.addElement(cachedVector);

      i++;
    }
  }

  /** Class used to listen for ColorDataType changes so we know when to update this table */
  private class ValueChangeListener implements ChangeListener
  {
    private int row;

    /**
     * @param rowNum the row number that corresponds to the ColorDataType object to listener too
     * 
     */
    public ValueChangeListener(int rowNum)
    {
      // The caller passes the 1-based label number, so this gives the 0-based table row, e.g. 1
      // becomes 0.
      row = --rowNum; // the rowNum actually already incremented
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
      // put it in this new sucker
      ColorAndMarkerPickerModel.this.setValueAt(e.getSource(), row, COLUMN_LINE_COLOR);
    }

  }

}
