/*
 * Builds the rows and columns of a trend legend table from a TrendItemsModel. The column set is
 * chosen by the mode given to the constructor and by the current view label, and each row ends
 * with a hidden UniqueSpecifier that getItemForRow uses to find the item again. setCurrentView
 * sets up the headers and then rebuilds every row through setItemsModel, addItem and
 * manageItemAdd, which fill each cell from getColumnValue. referenceList runs parallel to the data
 * vector and is used to reject items that are already in the table. isCellEditable and setValueAt
 * decide what a user may change, and the answer depends on the edit mode and on whether the row's
 * item is a trend.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LegendTableModel extends DefaultTableModel
{
    private static Logger           logger                       = LogManager.getLogger(LegendTableModel.class);

    /**
     * These column ids are static, so every instance shares them, but each constructor call
     * assigns them again from localized resources. Column lookups compare against this header
     * text, not against fixed keys.
     */
    static String                   COLUMN_ID_REFERENCE          = null;
    static String                   COLUMN_ID_NAME               = null;
    static String                   COLUMN_ID_AGGFUNCTION        = null;
    static String                   COLUMN_ID_AGGINTERVAL        = null;
    static String                   COLUMN_ID_PLOTSTYLE          = null;
    static String                   COLUMN_ID_COLOREDSHAPE       = null;
    static String                   COLUMN_ID_HIDDEN             = null;
    /**
     * The icon column id is a literal, so it is the same in every language.
     */
    static final String             COLUMN_ID_ICON               = ".";
    /**
     * Icon id placed in the icon column for historical items. Non-historical items get null in
     * that column.
     */
    private static final Integer    ADS_ICON_ID                  = new Integer(425);

    /**
     * 2 selects the getTrendStudyColumnId layout and 3 the getAdHocTrendViewerColumnId layout. 1
     * and any other value only log an error and yield no columns.
     */
    private int                     mode                         = -1;
    /**
     * Stays null until setCurrentView runs, and the column count and id lookups dereference it, so
     * a view must be set before rows are added or columns are queried.
     */
    private String                  currentView                  = null;
    /**
     * When false, isCellEditable allows only the marker and show columns to be edited.
     */
    private boolean                 editMode                     = true;
    private TrendItemsModel         theItemsModel                = null;
    /**
     * Holds the UniqueSpecifier of each row in the order the rows were added, and addItem checks
     * it for duplicates.
     */
    private List                    referenceList                = new ArrayList();

    /**
     * The resource strings become both the column ids and the header text shown in the table.
     */
    public LegendTableModel(int mode)
    {
        COLUMN_ID_REFERENCE = LangStringResources.getString("trendviewer.legend.col.reference");
        COLUMN_ID_NAME = LangStringResources.getString("trendviewer.legend.col.name");
        COLUMN_ID_AGGFUNCTION = LangStringResources.getString("trendviewer.legend.col.aggfunction");
        COLUMN_ID_AGGINTERVAL = LangStringResources.getString("trendviewer.legend.col.agginterval");
        COLUMN_ID_PLOTSTYLE = LangStringResources.getString("trendviewer.legend.col.plotstyle");
        COLUMN_ID_COLOREDSHAPE = LangStringResources.getString("trendviewer.legend.col.marker");
        COLUMN_ID_HIDDEN = LangStringResources.getString("trendviewer.legend.col.show");
        this.mode = mode;
    }

    /**
     * Sets referenceList to null, so the model cannot be given items or rebuilt after this call.
     */
    public void prepareForDelete()
    {
        theItemsModel = null;
        referenceList.clear();
        referenceList = null;
    }

    /**
     * Set the items model.
     *
     */
    public void setItemsModel(TrendItemsModel theItemsModel)
    {
        // Rows and specifiers are cleared together so that referenceList keeps matching the data
        // vector.
        this.theItemsModel = theItemsModel;
        getDataVector().clear();
        referenceList.clear();

        // A null model leaves the table empty and returns before any change event is fired.
        if (theItemsModel == null) { return; }

        ArrayList list = this.theItemsModel.getAllItems();

        for (int i = 0; i < list.size(); i++)
        {
            // Passing false suppresses a change event for each row, and a single
            // fireTableDataChanged follows the loop.
            addItem((TrendItem) list.get(i), false);
        }

        fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Neither Shape nor Hide modify the table through this method.
        if (getColumnId(columnIndex).equals(COLUMN_ID_HIDDEN)
            || getColumnId(columnIndex).equals(COLUMN_ID_COLOREDSHAPE))
        {
            // Values written to the show and marker columns are dropped here, so those rows keep
            // the values stored when the item was added.
            return;
        }
        else
        {
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

    /**
     * Return the column class based on the column index.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
        // Icon maps to Integer, marker to MarkerType and show to Boolean, which lets JTable pick
        // its check-box renderer for the show column. Every text-like column maps to DataType.
        String columnId = getColumnId(columnIndex);

        if (columnId.equals(COLUMN_ID_ICON))
        {
            return Integer.class;
        }
        else if (columnId.equals(COLUMN_ID_AGGFUNCTION))
        {
            return DataType.class;
        }
        else if (columnId.equals(COLUMN_ID_AGGINTERVAL))
        {
            return DataType.class;
        }
        else if (columnId.equals(COLUMN_ID_COLOREDSHAPE))
        {
            return MarkerType.class;
        }
        else if (columnId.equals(COLUMN_ID_HIDDEN))
        {
            return Boolean.class;
        }
        else if (columnId.equals(COLUMN_ID_NAME))
        {
            return DataType.class;
        }
        else if (columnId.equals(COLUMN_ID_PLOTSTYLE))
        {
            return DataType.class;
        }
        else if (columnId.equals(COLUMN_ID_REFERENCE))
        {
            return DataType.class;
        }
        else
        {
            // An id that matches no known column, such as null from an unsupported mode, logs an
            // error and makes the method return null.
            logger.error("Invalid Column Requested.");
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column)
    {
        // Only trend items can be edited.
        if (!getItemForRow(row).isTrend()) { return false; }

        String columnId = getColumnId(column);

        // This is reached only for trend rows, because getItemForRow first resolves the row's item
        // through the items model, which therefore must be set. Outside edit mode, only the marker
        // and show columns can be edited.
        if (!editMode)
        {
            if (columnId.equals(COLUMN_ID_COLOREDSHAPE))
            {
                return true;
            }
            else if (columnId.equals(COLUMN_ID_HIDDEN))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // In edit mode, the aggregate, marker, show and plot style columns can be edited, and name
        // and reference cannot.
        if (columnId.equals(COLUMN_ID_AGGFUNCTION))
        {
            return true;
        }
        else if (columnId.equals(COLUMN_ID_AGGINTERVAL))
        {
            return true;
        }
        else if (columnId.equals(COLUMN_ID_COLOREDSHAPE))
        {
            return true;
        }
        else if (columnId.equals(COLUMN_ID_HIDDEN))
        {
            return true;
        }
        else if (columnId.equals(COLUMN_ID_NAME))
        {
            return false;
        }
        else if (columnId.equals(COLUMN_ID_PLOTSTYLE))
        {
            return true;
        }
        else if (columnId.equals(COLUMN_ID_REFERENCE))
        {
            return false;
        }
        else
        {
            // The icon column has no branch in this chain, so asking about it in edit mode logs
            // this error and yields false.
            logger.error("Invalid Column Requested.");
        }

        return false;
    }

    /**
     * Given a row, return the actual item associated with the row.
     * The item's id is kept in a hidden column after the visible ones.
     */
    public TrendItem getItemForRow(int row)
    {
        // The specifier sits just past the visible columns. For example, in the definition view
        // with mode 2 there are six visible columns, so it is read from index 6.
        UniqueSpecifier id = (UniqueSpecifier)
            getValueAt(row, getTrendColumnCount());
        return theItemsModel.getTrendItem(id);
    }

    public void setCurrentView(String currentView)
    {
        // Setting the same view again does nothing, which avoids rebuilding every row.
        if (this.currentView != null && this.currentView.equals(currentView)) { return; }

        this.currentView = currentView;

        // The headers are replaced first, and then every row is rebuilt from the items model so
        // that it has values for the new column set plus its hidden specifier.
        initColumnIdentifiers();
        setItemsModel(theItemsModel);
    }

    private void initColumnIdentifiers()
    {
        // Only the visible columns become headers, so the hidden specifier column gets no header.
        Vector headers = new Vector();

        for (int i=0; i< getTrendColumnCount(); i++)
        {
            headers.add(getColumnId(i));
        }

        setColumnIdentifiers(headers);
    }

    public void setEditMode(boolean edit)
    {
        this.editMode = edit;
    }

    public boolean addItem(TrendItem newTrend, boolean modifyTable)
    {
        // Duplicates are found through the specifier's equals method in referenceList, and a
        // duplicate is rejected with false.
        if (referenceList.contains(newTrend.getUniqueSpecifier()))
        {
            logger.error("Duplicate item added. Ignored.");
            return false;
        }
        else if (getRowCount() >= MetasysProperties.maxTrendItems)
        {
            // A full table rejects the item without logging. For example, if the limit is 10 and
            // there are 10 rows, the eleventh item returns false.
            return false;
        }

        manageItemAdd(newTrend, modifyTable);
        return true;
    }

    private void manageItemAdd(TrendItem newTrend, boolean modifyTable)
    {
        // Needs mode 2 or 3 and a chart or definition view. Otherwise the count is -1, and new
        // Vector(-1) throws IllegalArgumentException.
        int columnCount = getTrendColumnCount();

        Vector rowVec = new Vector(columnCount);

        // Check color for null.
        if (newTrend.getColor() == null)
        {
            // A missing color is only logged, and the row is still added.
            logger.error("No Color set for this trend item.");
        }

        for (int i=0; i<columnCount; i++)
        {
            rowVec.add(getColumnValue(newTrend, getColumnId(i)));
        }

        // Hidden column for finding item in the model.
        rowVec.add(newTrend.getUniqueSpecifier());

        // The specifier is recorded before the row is appended, which keeps both lists the same
        // length and in the same order.
        referenceList.add(newTrend.getUniqueSpecifier());
        getDataVector().add(rowVec);

        if (modifyTable)
        {
            // Callers that add many rows pass false and fire one event at the end instead.
            fireTableDataChanged();
        }
    }

    private Object getColumnValue(TrendItem newTrend, String columnId)
    {
        // Each cell value is read from the item at the moment the row is built, so later changes
        // to the item do not show until the rows are rebuilt.
        if (columnId.equals(COLUMN_ID_ICON))
        {
            if (newTrend.isHistorical())
            {
                return ADS_ICON_ID;
            }

            return null;
        }
        else if (columnId.equals(COLUMN_ID_AGGFUNCTION))
        {
            return newTrend.getAggregateFunction();
        }
        else if (columnId.equals(COLUMN_ID_AGGINTERVAL))
        {
            return newTrend.getAggregateInterval();
        }
        else if (columnId.equals(COLUMN_ID_COLOREDSHAPE))
        {
            return newTrend.getShape();
        }
        else if (columnId.equals(COLUMN_ID_HIDDEN))
        {
            // The primitive visibility flag is boxed to Boolean, which matches the class that
            // getColumnClass reports for this column.
            return newTrend.isVisible();
        }
        else if (columnId.equals(COLUMN_ID_NAME))
        {
            return newTrend.getParentNameLabel();
        }
        else if (columnId.equals(COLUMN_ID_PLOTSTYLE))
        {
            return newTrend.getPlottingStyle();
        }
        else if (columnId.equals(COLUMN_ID_REFERENCE))
        {
            return newTrend.getReference();
        }
        else
        {
            logger.error("Invalid Column Requested.");
        }

        return null;
    }

    /**
     * Get the index for the specified column name.
     *
     * @return the index (starting with zero) for the column or -1 if this
     * column doesn't exist.
     */
    protected int getColumnIndex(String columnId)
    {
        // Returns -1 for a null or empty id, or for an id not found among the header columns. The
        // hidden specifier column is never matched.
        int index = -1;

        if (columnId != null && !columnId.equals(""))
        {
            for (int i = 0; i < getColumnCount(); i++)
            {
                if (columnId.equals(getColumnId(i)))
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    private String getColumnId(int columnIndex)
    {
        // Dispatches on the mode fixed at construction. Mode 1 and unknown modes log an error and
        // return null.
        switch (mode)
        {
        case 1:
        {
            logger.error("Trend Extension should never use Legend.");
            return null;
        }
        case 2:
        {
            return getTrendStudyColumnId(columnIndex);
        }
        case 3:
        {
            return getAdHocTrendViewerColumnId(columnIndex);
        }
        default:
            logger.error("Invalid Mode: " + mode);
        }

        return null;
    }

    private int getTrendColumnCount()
    {
        // Returns -1 in the same cases where getColumnId returns null.
        switch (mode)
        {
        case 1:
        {
            logger.error("Trend Extension should never use Legend.");
            return -1;
        }
        case 2:
        {
            return getTrendStudyColumnCount();
        }
        case 3:
        {
            return getAdHocTrendViewerColumnCount();
        }
        default:
            logger.error("Invalid Mode: " + mode);
        }

        return -1;
    }

    private int getAdHocTrendViewerColumnCount()
    {
        // For this mode, both the chart view and the definition view have four columns. The table
        // view, or any unrecognized view, gives -1.
        if (currentView.equals(TrendViewer.getViewLabelChart()))
        {
            return 4;
        }
        else if (currentView.equals(TrendViewer.getViewLabelDefinition()))
        {
            return 4;
        }
        else if (currentView.equals(TrendViewer.getViewLabelTable()))
        {
            logger.error("Table View should never have a legend.");
            return -1;
        }

        return -1;
    }

    private int getTrendStudyColumnCount()
    {
        // For this mode, the chart view has four columns and the definition view has six, the
        // extra two being the aggregate function and interval.
        if (currentView.equals(TrendViewer.getViewLabelChart()))
        {
            return 4;
        }
        else if (currentView.equals(TrendViewer.getViewLabelDefinition()))
        {
            return 6;
        }
        else if (currentView.equals(TrendViewer.getViewLabelTable()))
        {
            logger.error("Table View should never have a legend.");
            return -1;
        }

        return -1;
    }

    private String getAdHocTrendViewerColumnId(int index)
    {
        // The chart view shows show, marker, name and reference. The definition view shows icon,
        // name, reference and plot style. An index out of range logs an error and falls through to
        // null.
        if (currentView.equals(TrendViewer.getViewLabelChart()))
        {
            switch (index)
            {
                case 0:
                    return COLUMN_ID_HIDDEN;
                case 1:
                    return COLUMN_ID_COLOREDSHAPE;
                case 2:
                    return COLUMN_ID_NAME;
                case 3:
                    return COLUMN_ID_REFERENCE;
                default:
                    logger.error("Invalid Column index requested: " + index);
            }
        }
        else if (currentView.equals(TrendViewer.getViewLabelDefinition()))
        {
            switch (index)
            {
                case 0:
                    return COLUMN_ID_ICON;
                case 1:
                    return COLUMN_ID_NAME;
                case 2:
                    return COLUMN_ID_REFERENCE;
                case 3:
                    return COLUMN_ID_PLOTSTYLE;
                default:
                    logger.error("Invalid Column index requested: " + index);
            }
        }
        else if (currentView.equals(TrendViewer.getViewLabelTable()))
        {
            logger.error("Table View should never have a legend.");
            return null;
        }

        return null;
    }

    private String getTrendStudyColumnId(int index)
    {
    	// The chart layout is the same as in the ad hoc viewer. The definition layout inserts the
    	// aggregate function and interval before plot style.
    	if (currentView.equals(TrendViewer.getViewLabelChart()))
    	{
    		switch (index)
    		{
    		case 0:
    			return COLUMN_ID_HIDDEN;
    		case 1:
    			return COLUMN_ID_COLOREDSHAPE;
    		case 2:
    			return COLUMN_ID_NAME;
    		case 3:
    			return COLUMN_ID_REFERENCE;
    		default:
    			logger.error("Invalid Column index requested: " + index);
    		}
    	}
    	else if (currentView.equals(TrendViewer.getViewLabelDefinition()))
    	{
    		switch (index)
    		{
    		case 0:
    			return COLUMN_ID_ICON;
    		case 1:
    			return COLUMN_ID_NAME;
    		case 2:
    			return COLUMN_ID_REFERENCE;
    		case 3:
    			return COLUMN_ID_AGGFUNCTION;
    		case 4:
    			return COLUMN_ID_AGGINTERVAL;
    		case 5:
    			return COLUMN_ID_PLOTSTYLE;
    		default:
    			logger.error("Invalid Column index requested: " + index);
    		}
        }
        else if (currentView.equals(TrendViewer.getViewLabelTable()))
        {
            logger.error("Table View should never have a legend.");
            return null;
        }

        return null;
    }
}
