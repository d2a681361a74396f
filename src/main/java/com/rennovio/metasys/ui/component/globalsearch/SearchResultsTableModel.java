package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.gsi.DeviceGlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatusSummaryTableModel;
import com.rennovio.framework.ui.component.gsi.SummaryTablesDeviceUpdateListListener;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.GlobalStatusUtil;
import com.rennovio.metasys.util.ToolTipUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The backing table model for the Global Search panel.
 */
public class SearchResultsTableModel extends DefaultSortableTableModel implements CPMListener, GlobalStatusSummaryTableModel {
    private static final Logger logger = LogManager.getLogger(SearchResultsTableModel.class);

    static private String[] HEADERS = null;

    // column order of value table
    private static final int COLUMN_GSI = 0;
    private static final int COLUMN_ICON = 1;
    public static final int COLUMN_STATUS = 2;
    protected static final int COLUMN_NAME = 3;

    public static final int COLUMN_VALUE = 4;
    private static final int COLUMN_UNITS = 5;
    public static final int COLUMN_DESCRIPTION = 6;
    private static final int COLUMN_LOCATION = 7;
    private static final int COLUMN_TYPE = 8;
    private static final int COLUMN_CATEGORY = 9;
    private static final int COLUMN_EXPIRATION_TIME = 10;
    public static final int COLUMN_MVE_SIG_REQUIRED = 11;
    public static final int COLUMN_MVE_ANNOT_REQUIRED = 12;
    private static final int COLUMN_REFERENCE = 13;
    private static final int COLUMN_RESULT = 14;
    private static final int COLUMN_ISMULTISTATE = 15;
    private static final int COLUMN_ALARM_STATE = 16;

    private final List<Integer> columnsToEmptyWhenError;
    private final Vector<String> deviceVector = new Vector<>();
    private final List<SearchResult> results = new ArrayList<>();
    private boolean isCPMSuspended = false;
    private boolean isCPMEnabled = !MetasysProperties.serviceModeIsConfig();

    public PropertySubject propMgr;

    private ArrayList<DeviceGlobalStatus> deviceGSICollection;

    private SummaryTablesDeviceUpdateListListener deviceUpdateListListener;

    /**
     * Constructor.
     */
    public SearchResultsTableModel() {
        // The header array is static and shared by every instance, so building a model rebuilds
        // the headers for all of them. The column count and column names follow whether the MVE
        // columns are enabled at that moment.
        HEADERS = getHeaders();

        columnsToEmptyWhenError = new ArrayList<>();
        columnsToEmptyWhenError.add(COLUMN_VALUE);
        columnsToEmptyWhenError.add(COLUMN_UNITS);
        columnsToEmptyWhenError.add(COLUMN_DESCRIPTION);
        columnsToEmptyWhenError.add(COLUMN_EXPIRATION_TIME);

        propMgr = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();

        // Add table model as a listener to the device update list when not
        // in simulation mode
        if (!MetasysProperties.serviceModeIsSimulation()) {
            // The listener is kept in a field so that prepareForDelete can remove the same
            // instance.
            deviceUpdateListListener = new SummaryTablesDeviceUpdateListListener(this);
            DeviceListServer.instance().addListener(deviceUpdateListListener);
        }
    }

    /**
     * Returns a collection of the devices that can be displayed as gsi messages. The contents of the collection are
     * <code>DeviceGlobalStatus</code> objects.
     */
    @Override
    public ArrayList<DeviceGlobalStatus> getDeviceGSICollection() {
        // Callers get a copy of the list, so changing it does not affect the collection the model
        // holds.
        return deviceGSICollection == null ? null : (ArrayList<DeviceGlobalStatus>) deviceGSICollection.clone();
    }

    /**
     * Sets the device gsi collection.
     */
    public void setDeviceGSICollection(ArrayList<DeviceGlobalStatus> deviceGSICollection) {
        this.deviceGSICollection = deviceGSICollection;
    }

    /**
     * Iterates over the rows in the table and if any of the rows represents a Device as the item type (column 1) and that
     * device exists as one of the entries in the list of DeviceGlobalStatus objects then update the gsi status (column
     * 0) as well as the status (column 2) and describe that an error has occurred.
     */
    public void updateTableForDeviceGSIErrors() {
        GlobalStatusUtil.updateTableForDeviceGSIErrors(this);
    }

    @Override
    public int getColumnGSI() {
        return COLUMN_GSI;
    }

    @Override
    public int getColumnReference() {
        return COLUMN_REFERENCE;
    }

    @Override
    public int getColumnStatus() {
        return COLUMN_STATUS;
    }

    @Override
    public List<Integer> getColumnsToEmptyWhenError() {
        return columnsToEmptyWhenError;
    }

    /**
     * Enables/disables value updates to the table.
     *
     * @param isCPMEnabled the enable state to set for the value updates.
     */
    public void enabledValueUpdates(boolean isCPMEnabled) {
        this.isCPMEnabled = isCPMEnabled;
        if (isCPMEnabled) {
            // The cells are reset to the waiting text first. A value that arrives while listeners
            // are being re-added then replaces the waiting text instead of being overwritten by
            // it.
            clearValueUpdateColumns();
            // add CPM listeners for the rows that are missing them
            for (SearchResult searchResult : results) {
                // Every result is registered again, including those that still have listeners.
                addClientPropertyListeners(searchResult);
            }
        } else {
            for (Object obj : dataVector) {
                // A listener is removed only where its column no longer shows the waiting text,
                // meaning a value has arrived for it. Status and alarm state (512, 1006) share the
                // status column. Override and out-of-service expiration (64786, 64787) share the
                // expiration column.
                if (((DataType) ((Vector<?>) obj).get(COLUMN_STATUS)).compareTo(GlobalStatusUtil.getDataTypeForWaitingText()) != 0) {
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 512,
                            this);
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 1006,
                            this);
                }
                if (((DataType) ((Vector<?>) obj).get(COLUMN_VALUE)).compareTo(GlobalStatusUtil.getDataTypeForWaitingText()) != 0) {
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 813, this);
                }
                if (((DataType) ((Vector<?>) obj).get(COLUMN_DESCRIPTION)).compareTo(GlobalStatusUtil.getDataTypeForWaitingText()) != 0) {
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 28,
                            this);
                }
                if (((DataType) ((Vector<?>) obj).get(COLUMN_CATEGORY)).compareTo(GlobalStatusUtil.getDataTypeForWaitingText()) != 0) {
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 908,
                            this);
                }
                // Both expiration properties were registered for every row that is not class 2001,
                // so both are removed together.
                if (((DataType) ((Vector<?>) obj).get(COLUMN_EXPIRATION_TIME)).compareTo(GlobalStatusUtil.getDataTypeForWaitingText()) != 0) {
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 64786, this);
                    propMgr.removePropertyChangeListener((String) ((Vector<?>) obj).get(COLUMN_REFERENCE), 64787, this);
                }
            }
        }
    }

    /**
     * Returns whether or not value updates are enabled.
     */
    public boolean isCPMEnabled() {
        return isCPMEnabled;
    }

    /**
     * Clears out the values in the table if they need to be cleared for CPM updates to be enabled.
     */
    private void clearValueUpdateColumns() {
        DataType dTypePleaseWait = GlobalStatusUtil.getDataTypeForWaitingText();
        for (Object obj : dataVector) {
            // rows of class 2001 receive no value updates
            if (((SearchResult) ((Vector<?>) obj).get(COLUMN_RESULT)).getClassId() != 2001) {
                ((Vector<Object>) obj).set(COLUMN_STATUS, dTypePleaseWait);
                ((Vector<Object>) obj).set(COLUMN_VALUE, dTypePleaseWait);
                ((Vector<Object>) obj).set(COLUMN_UNITS, dTypePleaseWait);
                ((Vector<Object>) obj).set(COLUMN_CATEGORY, dTypePleaseWait);
                ((Vector<Object>) obj).set(COLUMN_EXPIRATION_TIME, dTypePleaseWait);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Adds property listeners for updatable results columns for this row (item).
     *
     * @param searchResult the search result whose properties are watched
     */
    public void addClientPropertyListeners(SearchResult searchResult) {
        // results of class 2001 receive no value updates
        if (searchResult.getClassId() == 2001) {
            return;
        }

        // Seven properties may be registered, so the list can grow beyond its initial capacity.
        final List<Object> listeners = new ArrayList<>(4);
        Object listener;
        try {
            // A non-null return holds values that were already available for the property. These
            // are passed to updateRowData, which expects a collection of Property objects.
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 1006, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 512, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 28, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 813, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 908, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 64786, this);
            if (listener != null) {
                listeners.add(listener);
            }
            listener = propMgr.addPropertyChangeListener(searchResult.getReference(), 64787, this);
            if (listener != null) {
                listeners.add(listener);
            }
            // update the row data with any values returned while registering
            if (listeners.size() != 0) {
                updateRowData(listeners);
            }
        } catch (Exception e) {
            // A failure is logged and the row stays in the table, showing the waiting text.
            logger.error("addClientPropertyListeners::" + e.getMessage());
        }
    }

    /**
     * Method called to copy selected cells to the clipboard.
     */
    public void copy(final int[] rows) {
        // The text is built and put on the clipboard off the calling thread. The rows are read
        // while the table may still be changing.
        new Thread() {
            @Override
            public void run() {
                String preparedString = formatString(rows);
                StringSelection ss = new StringSelection(preparedString);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
            }
        }.start();
    }

    /**
     * Force a CPM poll.
     */
    public void doForcedPoll() {
        // An index loop over the Vector reads each element through the Vector's own locking while
        // rows may be added.
        for (int iArrLoop = 0; iArrLoop < deviceVector.size(); iArrLoop++) {
            String tmpRef = deviceVector.get(iArrLoop);
            if (tmpRef != null) {
                propMgr.forceImmediatePoll(tmpRef);
            }
        }
    }

    /**
     * Formats the data that is listed in the given array of rows.
     *
     * @return formatted results table model data
     */
    public String formatString(final int[] rows) {
        StringBuffer sb = new StringBuffer();

        // what is the last column to copy?
        int lastCol = COLUMN_EXPIRATION_TIME;
        if (FrameworkProperties.useMVE) {
            lastCol = COLUMN_MVE_ANNOT_REQUIRED;
        }

        if (!MetasysProperties.serviceModeIsConfig()) {
            // The headers span every column from status up to the last column, in column order.
            for (int col = COLUMN_STATUS; col <= lastCol; col++) {
                sb.append(HEADERS[col]);
                sb.append("\t");
            }
        } else {
            // In config mode only the name, location and type are copied, matching the row data
            // below.
            sb.append(HEADERS[COLUMN_NAME]);
            sb.append("\t");
            sb.append(HEADERS[COLUMN_LOCATION]);
            sb.append("\t");
            sb.append(HEADERS[COLUMN_TYPE]);
            sb.append("\t");
        }
        // The reference is always the last field of the header and of each row. It is not taken
        // from HEADERS because it has no header of its own there.
        sb.append(LangStringResources.getString("searchresultstablemodel.headers.reference"));
        // end of headers
        sb.append("\n");

        for (int curRow = 0; curRow < rows.length; curRow++) {
            int row = rows[curRow];
            if (!MetasysProperties.serviceModeIsConfig()) {
                sb.append(getValueAt(row, COLUMN_STATUS));
                sb.append("\t");
            }
            sb.append(getValueAt(row, COLUMN_NAME));
            sb.append("\t");
            if (!MetasysProperties.serviceModeIsConfig()) {
                // The value is copied as its formatted text instead of its string form.
                sb.append(((DataType) getValueAt(row, COLUMN_VALUE)).getFormatedData());
                sb.append("\t");
                sb.append(getValueAt(row, COLUMN_UNITS));
                sb.append("\t");
                sb.append(getValueAt(row, COLUMN_DESCRIPTION));
                sb.append("\t");
            }
            sb.append(getValueAt(row, COLUMN_LOCATION));
            sb.append("\t");
            sb.append(getValueAt(row, COLUMN_TYPE));
            sb.append("\t");
            if (!MetasysProperties.serviceModeIsConfig()) {
                sb.append(getValueAt(row, COLUMN_CATEGORY));
                sb.append("\t");
                sb.append(getValueAt(row, COLUMN_EXPIRATION_TIME));
                sb.append("\t");
                // add MVE column data
                if (FrameworkProperties.useMVE) {
                    sb.append(getValueAt(row, COLUMN_MVE_SIG_REQUIRED));
                    sb.append("\t");
                    sb.append(getValueAt(row, COLUMN_MVE_ANNOT_REQUIRED));
                    sb.append("\t");
                }
            }
            sb.append(getReference(row));
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Returns the enum data type category for this row (item).
     *
     * @return the category type
     */
    public EnumDataType getCategory(int row) {
        Object result = ((Vector<?>) dataVector.get(row)).get(COLUMN_CATEGORY);
        if (result instanceof EnumDataType) {
            return (EnumDataType) result;
        }
        return null;
    }

    /**
     * Returns the class id (item type) for this row (item).
     *
     * @return the class id
     */
    public Integer getClassID(int row) {
        // The icon column holds the class id as an Integer, as getColumnClass declares.
        return (Integer) ((Vector<?>) dataVector.get(row)).get(COLUMN_ICON);
    }

    /**
     * Handy method to set the column class of any cell.
     *
     * @param columnIndex the view column index of the cell
     * @return the class of the values in the column
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_GSI:
                return GlobalStatus.class;
            case COLUMN_ICON:
                return Integer.class;
            // The two MVE columns hold Booleans so the table can draw them as check boxes. All
            // other columns except GSI and the icon hold DataType values.
            case COLUMN_MVE_SIG_REQUIRED:
                // MVE Column
            case COLUMN_MVE_ANNOT_REQUIRED:
                // MVE Column
                return Boolean.class;
        }
        return DataType.class;
    }

    @Override
    public int getColumnCount() {
        // The count follows the shared headers. Without MVE the two MVE cells and the trailing
        // columns of each row are not shown.
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return HEADERS[columnIndex];
    }

    /**
     * Returns the present value object.
     *
     * @return the value object
     */
    public Data getCurrentValue(int row) {
        // This throws if the value cell does not hold a DataType or its domain object is not Data.
        return (Data) ((DataType) getValueAt(row, COLUMN_VALUE)).getDomainObject();
    }

    /**
     * Gets a list of all the references that are in the table.
     *
     * @return a list of references as Strings.
     */
    public List<String> getItemReferences() {
        Iterator<?> i = getDataVector().iterator();
        Vector<?> v = null;
        List<String> ret = new ArrayList<String>(getDataVector().size());
        while (i.hasNext()) {
            v = (Vector<?>) i.next();
            ret.add((String) v.get(COLUMN_REFERENCE));
        }
        return ret;
    }

    /**
     * Returns the appropriate NavNode for the given row.
     *
     * @param row the row in the model behind the table
     * @return the nav node for the row
     */
    public NavNode getNavNode(int row) {
        DefaultNavNodeModel node = new DefaultNavNodeModel((String) ((Vector<?>) dataVector.get(row)).get(COLUMN_REFERENCE));
        node.setClassId(getClassID(row));
        SearchResult sr = (SearchResult) ((Vector<?>) dataVector.get(row)).get(COLUMN_RESULT);
        node.setName(sr.getName());
        node.setLabel(sr.getName());
        node.setType(sr.getTypeStr());
        return node;

    }

    /**
     * Method used to retrieve the result object for the row requested.
     *
     * @param row the model row
     * @return SearchResult
     */
    public SearchResult getSearchResult(int row) {
        return (SearchResult) ((Vector<?>) dataVector.get(row)).get(COLUMN_RESULT);
    }

    public Vector<Vector<?>> getPrintableData() {
        Vector<Vector<?>> v = new Vector<Vector<?>>();
        for (int i = 0; i < getRowCount(); ++i) {
            Vector<Object> row = new Vector<Object>();
            // In config mode the export starts at the name column. Otherwise it starts at the
            // status column, which skips the GSI and icon columns.
            for (int j = MetasysProperties.serviceModeIsConfig() ? COLUMN_NAME : COLUMN_STATUS; j < HEADERS.length; ++j) {
                Object ob = getValueAt(i, j);
                if (ob instanceof DataType) {
                    row.add(((DataType) ob).getData());
                } else {
                    row.add(ob);
                }
            }
            // The reference is appended after the row cells, followed by one empty trailing field.
            row.add(getValueAt(i, COLUMN_REFERENCE));
            row.add("");
            v.add(row);
        }
        return v;
    }

    /**
     * Returns the reference for this row (item).
     *
     * @return the reference
     */
    public String getReference(int row) {
        return (String) ((Vector<?>) dataVector.get(row)).get(COLUMN_REFERENCE);
    }

    /**
     * Returns the row for a reference.
     *
     * @param fqRef the reference to look for
     * @return the row for the reference or -1 if the reference is not in the table.
     */
    public int getRow(FullyQualifiedReference fqRef) {
        int rowVal = -1;
        for (int curRow = 0; curRow < dataVector.size(); curRow++) {
            // The match ignores case, and the first matching row is returned.
            if (fqRef.toString().equalsIgnoreCase(getReference(curRow))) {
                return curRow;
            }
        }
        return rowVal;
    }

    @Override
    public void handleFault(String objRef, int errCode, Object errMsg) {
        // Fault handling is shared with the other summary tables through GlobalStatusUtil. The
        // error code is not used.
        GlobalStatusUtil.handleFault(this, objRef, errMsg);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public boolean isColumnSortable(int col) {
        // don't sort icons
        String s = getColumnName(col);
        // The GSI column is recognised by its header text. With names that are the same, the other
        // column could also lose sorting.
        if (s.equals(HEADERS[COLUMN_GSI])) {
            return false;
        }
        return true;
    }

    /**
     * Prepares the model for deletion.
     *
     * @return true if a potentially long garbage collection is needed.
     */
    public boolean prepareForDelete() {
        // This removes every listener this model registered, whatever the reference. propMgr is
        // then set to null, so no other method that uses it may be called after this one.
        propMgr.removePropertyChangeListener(this); // remove all listeners
        for (int i = 0; i < dataVector.size(); i++) {
            ((Vector<?>) dataVector.get(i)).clear();
        }
        propMgr = null;

        // Remove table model as a listener to the device update list when not
        // in simulation mode
        if (!MetasysProperties.serviceModeIsSimulation()) {
            // This matches the registration in the constructor, which is also skipped in
            // simulation mode.
            DeviceListServer.instance().removeListener(deviceUpdateListListener);
        }
        return true;
    }

    /**
     * Prepares the model to be hidden.
     */
    public void prepareForHide() {
        // suspend CPM listeners
        List<String> l = getItemReferences();
        for (String s : l) {
            propMgr.suspendPropertyChangeListener(s, this);
        }
        // The flag lets prepareForShow resume listeners only after an actual hide. Repeated shows
        // then do nothing.
        isCPMSuspended = true;
    }

    /**
     * Prepares the model to be shown.
     */
    public void prepareForShow() {
        if (isCPMSuspended) {
            // resume CPM listeners
            List<String> l = getItemReferences();
            for (String s : l) {
                propMgr.resumePropertyChangeListener(s, this);
            }
            isCPMSuspended = false;
        }
    }

    /**
     * Called when attributes change for an object.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value of a CPM event is a collection of Property objects, the same form
        // addPropertyChangeListener returns.
        updateRowData((Collection<?>) evt.getNewValue());
    }

    /**
     * Removes all the rows and associated CPM listeners.
     */
    public void removeAll() {
        List<String> l = getItemReferences();
        for (String s : l) {
            propMgr.removePropertyChangeListener(s, this);
        }
        dataVector.removeAllElements();
        // results must be cleared together with the rows, or later searches would reject items
        // that are no longer shown.
        results.clear();
        fireTableDataChanged();
    }

    /**
     * Removes the row from the table model.
     *
     * @param row the model row to remove.
     */
    @Override
    public void removeRow(int row) {
        // The reference and search result are read before the row is removed, while the row index
        // still points at this row.
        String ref = getReference(row);
        propMgr.removePropertyChangeListener(ref, this);
        // The results list is kept alongside dataVector because contains() checks this list for
        // duplicates. A removed row can therefore be added again.
        results.remove(getSearchResult(row));
        super.removeRow(row);
    }

    /**
     * Sets the vector data for the given result.
     *
     * @param searchResult the search result to add as a row
     * @return true if a unique reference and the row was added, false if the search result was already in the table.
     */
    public synchronized Boolean setResultsViewData(SearchResult searchResult) {
        // do not display duplicates
        if (contains(searchResult)) {
            return false;
        }

        Vector<Object> result = new Vector<Object>();
        // initialize with putting everything in the vector
        GlobalStatus gsi = GlobalStatus.NORMAL;
        if (searchResult.getClassId() != 2001) {
            // A non-normal device status leaves the value, units, description, category and
            // expiration cells blank below. This is because no value is expected for them.
            gsi = GlobalStatusUtil.determineItemGSIFromDeviceGSI(searchResult.getReference(), getDeviceGSICollection());
        }
        result.add(COLUMN_GSI, gsi);
        result.add(COLUMN_ICON, searchResult.getClassId());
        if (searchResult.getClassId() != 2001) {
            result.add(COLUMN_STATUS, GlobalStatusUtil.getDataTypeForWaitingText());
        } else {
            result.add(COLUMN_STATUS, new DefaultDataType(""));
        }
        String tip = ToolTipUtil.createHTMLToolTip(searchResult.getName() + "<br>" + searchResult.getReference());
        result.add(COLUMN_NAME, new DefaultDataType(searchResult.getName(), tip));

        // The waiting text marks cells that a listener is expected to fill. enabledValueUpdates
        // uses it to decide which listeners still exist.
        if (searchResult.getClassId() != 2001 && gsi == GlobalStatus.NORMAL) {
            result.add(COLUMN_VALUE, GlobalStatusUtil.getDataTypeForWaitingText());
        } else {
            result.add(COLUMN_VALUE, new DefaultDataType(""));
        }
        if (searchResult.getClassId() != 2001 && gsi == GlobalStatus.NORMAL) {
            result.add(COLUMN_UNITS, GlobalStatusUtil.getDataTypeForWaitingText());
        } else {
            result.add(COLUMN_UNITS, new DefaultDataType(""));
        }
        if (searchResult.getClassId() != 2001 && gsi == GlobalStatus.NORMAL) {
            result.add(COLUMN_DESCRIPTION, GlobalStatusUtil.getDataTypeForWaitingText());
        } else {
            result.add(COLUMN_DESCRIPTION, new DefaultDataType(""));
        }

        result.add(COLUMN_LOCATION, new DefaultDataType(searchResult.getLocation(), searchResult.getLocation()));
        String s = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, searchResult.getClassId());
        result.add(COLUMN_TYPE, new DefaultDataType(s, s));
        if (searchResult.getClassId() != 2001 && gsi == GlobalStatus.NORMAL) {

            DataType tempDataTypeForWaitingText = GlobalStatusUtil.getDataTypeForWaitingText();
            // A known category is shown at once. Null, zero or 65535 keep the waiting text until
            // property 908 arrives.
            if (searchResult.getObjectCategory() != null && searchResult.getObjectCategory() > 0 && searchResult.getObjectCategory() != 65535) {
                tempDataTypeForWaitingText = DomainObjectBuilderUtilities.createEnumDataType(DictionaryUtil.SECURITY_CATEGORY_NAMES,
                        searchResult.getObjectCategory());
            }
            result.add(COLUMN_CATEGORY, tempDataTypeForWaitingText);
        } else {
            result.add(COLUMN_CATEGORY, new DefaultDataType(""));
        }
        if (searchResult.getClassId() != 2001 && gsi == GlobalStatus.NORMAL) {
            result.add(COLUMN_EXPIRATION_TIME, GlobalStatusUtil.getDataTypeForWaitingText());
        } else {
            result.add(COLUMN_EXPIRATION_TIME, new DefaultDataType(""));
        }

        // add the MVE data
        if (FrameworkProperties.useMVE) {
            // add the COLUMN_MVE_SIG_REQUIRED column data here
            result.add(COLUMN_MVE_SIG_REQUIRED, Boolean.valueOf(MVEUtil.requiresSignature(searchResult.getReference())));
            // add the COLUMN_MVE_ANNOT_REQUIRED column data here
            result.add(COLUMN_MVE_ANNOT_REQUIRED, Boolean.valueOf(MVEUtil.requiresAnnotation(searchResult.getReference())));
        } else {
            // The MVE cells are always filled so that every column index after them stays in
            // place. This holds even when the MVE headers are left out.
            result.add(COLUMN_MVE_SIG_REQUIRED, Boolean.valueOf(false));
            result.add(COLUMN_MVE_ANNOT_REQUIRED, Boolean.valueOf(false));
        }

        // add the reference
        result.add(COLUMN_REFERENCE, searchResult.getReference());
        // the search result itself
        result.add(COLUMN_RESULT, searchResult);
        // MULTI-STATE COLUMN
        result.add(COLUMN_ISMULTISTATE, Boolean.FALSE);
        // ALARM STATE COLUMN
        result.add(COLUMN_ALARM_STATE, DomainObjectBuilderUtilities.createEnumDataType(505, 0));

        // The row is added and the table notified before the listeners are registered. Registering
        // can return current values straight away, and updateRowData can only place those values
        // into a row that already exists.
        dataVector.add(result);
        results.add(searchResult);
        // Device references are collected once each so that doForcedPoll polls each host device a
        // single time, however many rows it has.
        String hostRef = WizardUtil.getHostDeviceFullRef(searchResult.getReference());
        if (!deviceVector.contains(hostRef)) {
            deviceVector.add(hostRef);
        }
        fireTableDataChanged();

        addClientPropertyListeners(searchResult);

        return true;
    }

    /**
     * Method used to see if the given result is already in the table.
     *
     * @param searchResult the search result to look for
     * @return true if the model already contains the results, false otherwise.
     */
    public boolean contains(SearchResult searchResult) {
        return results.contains(searchResult);
    }

    @Override
    public void sortByColumn(int sCol, boolean sDir) {
        super.sortByColumn(sCol, sDir);
        // The table is notified after sorting so the view repaints with the new row order.
        fireTableDataChanged();
    }

    /**
     * This method uses column 15 (COLUMN_ISMULTISTATE) information to determine if the object represented in this row is
     * an enumerated object.
     */
    private boolean isMultiStateObject(final Property prop, final DataType valueDataType, final int row) {
        // Once a row has been marked multistate it stays marked. Later properties such as the
        // description cannot turn the flag off.
        if (((Boolean) getValueAt(row, COLUMN_ISMULTISTATE)).booleanValue()) {
            logger.debug("isMultiStateObject=true for row " + row);
            return true;
        }

        // PROPERTY VALUE SPECIFIC CODE
        if (prop.getId() == 813) {
            // does the value have 'uniqueprop.enumprop.sizepropid'?
            Data data = (Data) valueDataType.getDomainObject();
            if (data != null && data.getUniqueProp() != null && data.getUniqueProp().getEnumProp() != null
                    && data.getUniqueProp().getEnumProp().getSizePropId() != null) {
                logger.debug("isMultiStateObject=true for row " + row);
                return true;
            }
        }
        logger.debug("isMultiStateObject=false for row " + row);
        return false;
    }

    /**
     * Get the units string for the specified property
     */
    private String getUnitsForProperty(final Property prop, final DataType valueDataType, final int row) {
        String units = "";
        // Multistate objects use the enum size as their units. Numeric values use the dictionary
        // unit name. Everything else gets an empty string.
        if (isMultiStateObject(prop, valueDataType, row)) {
            Object dataObject = valueDataType.getDomainObject();
            if (dataObject != null) {
                Data data = (Data) dataObject;
                if (data.getUniqueProp() != null && data.getUniqueProp().getEnumProp() != null) {
                    units = (data.getUniqueProp().getEnumProp().getSize());
                }
            }
        } else if (prop.getId() == 813 && valueDataType instanceof NumericDataType) {
            Object dataObject = valueDataType.getDomainObject();
            if (dataObject != null) {
                UniqueProp dataProps = ((Data) dataObject).getUniqueProp();
                if (dataProps != null && dataProps.getNumericProp() != null && dataProps.getNumericProp().getUnit() != null) {
                    units = (DictionaryUtil.getUnitName(dataProps.getNumericProp().getUnit().getValue()));
                }
            }
        }
        return units;
    }

    /**
     * Updates the row with the data in the property state.
     *
     * @param row the model row to update
     */
    private synchronized void updateRow(String objRef, Property in, int row) {
        // Each property is turned into a DataType once. The cases below then decide which column
        // it goes to.
        DataType valueDataType = DataTypeFactory.getDataType(in, null);

        // initialize with the "normal" state
        GlobalStatus tmpGs = GlobalStatus.NORMAL;

        int id = in.getId();

        // This runs before the switch so the value case already sees the multistate flag when it
        // picks the units. An enum size takes the place of the numeric units.
        updateIsMultiStateColumn(in, valueDataType, row);

        switch (id) {
            case 28:
                // DESCRIPTION
                if (logger.isDebugEnabled()) {
                    logger.debug("DESCRIPTION: " + valueDataType);
                }
                setValueAt(valueDataType, row, COLUMN_DESCRIPTION);
                break;
            case 512:
                // STATUS
                if (in.getStatus() != 0) {
                    // show this for failed reads
                    valueDataType.setData(WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, StatusConstants.VALUE_CANT_BE_READ));
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("STATUS: " + in.getObjectReference() + " \t" + valueDataType);
                }
                // newC stays null when the status is not an enum, for example after a failed read.
                // getGlobalStatus then works from the alarm state alone.
                Integer newC = null;
                if (valueDataType instanceof EnumDataType) {
                    newC = Integer.valueOf(((EnumDataType) valueDataType).getDomainData().getEnum().getContent());
                    // add a special case for confirm Normal alarm state, since it is displayed as a blank
                    if (((EnumDataType) valueDataType).getEnumItem() == GlobalStatus.NORMAL.intValue()) {
                        valueDataType = new DefaultDataType("");
                    }
                }
                // look-up the alarm state for this object and
                // determine the gsi state to show
                DataType currentState = (DataType) getValueAt(row, COLUMN_ALARM_STATE);
                Integer oldC = null;
                if (currentState instanceof EnumDataType) {
                    oldC = Integer.valueOf(((EnumDataType) currentState).getDomainData().getEnum().getContent());
                }
                // The first argument is the alarm state and the second is the status. The 1006
                // case below passes its values in the same order, with its own names swapped.
                tmpGs = GlobalStatusUtil.getGlobalStatus(oldC, newC);
                setValueAt(tmpGs, row, COLUMN_GSI);
                setValueAt(valueDataType, row, COLUMN_STATUS);
                break;
            case 813:
                // VALUE and its units
                setValueAt(new DefaultDataType(getUnitsForProperty(in, valueDataType, row),
                        getUnitsForProperty(in, valueDataType, row)), row, COLUMN_UNITS);
                setValueAt(valueDataType, row, COLUMN_VALUE);
                if (logger.isDebugEnabled()) {
                    logger.debug("VALUE: " + valueDataType);
                }
                break;
            case 908:
                if (logger.isDebugEnabled()) {
                    logger.debug("OBJECT CATEGORY: " + valueDataType);
                }
                setValueAt(valueDataType, row, COLUMN_CATEGORY);
                break;
            case 1006:
                // alarm state, shown as the GSI
                if (in.getStatus() == StatusConstants.DEVICE_OFFLINE) {
                    valueDataType = DomainObjectBuilderUtilities.createEnumDataType(505, GlobalStatus.OFFLINE.intValue());
                }
                setValueAt(valueDataType, row, COLUMN_ALARM_STATE);
                Integer newGSI = null;
                if (valueDataType instanceof EnumDataType) {
                    newGSI = Integer.valueOf(((EnumDataType) valueDataType).getDomainData().getEnum().getContent());
                }
                DataType curStatus = (DataType) getValueAt(row, COLUMN_STATUS);
                Integer oldGSI = null;
                if (curStatus instanceof EnumDataType) {
                    oldGSI = Integer.valueOf(((EnumDataType) curStatus).getDomainData().getEnum().getContent());
                }
                // The new alarm state goes first and the current status second, matching the call
                // in the 512 case.
                tmpGs = GlobalStatusUtil.getGlobalStatus(newGSI, oldGSI);
                setValueAt(tmpGs, row, COLUMN_GSI);
                if (logger.isDebugEnabled()) {
                    logger.debug("GSI: " + in.getObjectReference() + " \t" + tmpGs);
                }
                break;
            case 64786:
                // OVERRIDE EXPIRATION TIME
                if (logger.isDebugEnabled()) {
                    logger.debug("OVERRIDE EXPIRATION TIME: " + valueDataType);
                }
                // Values whose property id is -1 are ignored. The expiration cell then keeps
                // whatever was there before, either the waiting text or the other expiration
                // property.
                if (valueDataType.getPropertyId() != -1) {
                    setValueAt(valueDataType, row, COLUMN_EXPIRATION_TIME);
                }
                break;
            case 64787:
                // OUT OF SERVICE EXPIRATION TIME
                if (logger.isDebugEnabled()) {
                    logger.debug("OUT OF SERVICE EXPIRATION TIME: " + valueDataType);
                }
                if (valueDataType.getPropertyId() != -1) {
                    setValueAt(valueDataType, row, COLUMN_EXPIRATION_TIME);
                }
                break;
            default:
                // Property ids that were never registered end up here, and the row is left
                // unchanged.
                logger.error("Unknown attribute and column: " + valueDataType);
                break;
        }

        // When value updates are disabled, stop listening to this property.
        // The description is only read once, so its listener is always removed.
        if (!isCPMEnabled || id == 28) {
            propMgr.removePropertyChangeListener(objRef, id, this);
        }

    }

    /**
     * Sets the isMultiState column in the table to determine if we should display this value as an enum or a double.
     *
     * @param in the changed property
     * @param valueDataType the data type built from the property
     * @param row the model row
     */
    private void updateIsMultiStateColumn(final Property in, final DataType valueDataType, final int row) {
        Boolean tmpBool;
        if (getValueAt(row, COLUMN_ISMULTISTATE) == null) {
            tmpBool = Boolean.FALSE;
        } else {
            tmpBool = ((Boolean) getValueAt(row, COLUMN_ISMULTISTATE));
        }
        // The value is ORed with the existing flag so a row can only change from false to true.
        setValueAt((tmpBool || isMultiStateObject(in, valueDataType, row)), row, COLUMN_ISMULTISTATE);
    }

    /**
     * Updates rows for the reference and property state.
     *
     * @param propertyCollection list of Property state changes
     */
    private synchronized void updateRowData(final Collection<?> propertyCollection) {
        if (null != propertyCollection) {
            for (Property property : (Collection<Property>) propertyCollection) {
                if (null != property) {
                    String objRef = property.getObjectReference();
                    if (null != objRef) {
                        // search from the end
                        for (int i = getRowCount() - 1; i > -1; i--) {
                            try {
                                // it is a match, update the row data
                                if (objRef.compareTo(getValueAt(i, COLUMN_REFERENCE).toString()) == 0) {
                                    updateRow(objRef, property, i);
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // this sometimes happens when switching layouts
                                logger.warn("Could not update search results for: " + objRef + ". This may occur when switching between panel layouts.");
                                // This abandons the rest of the collection, not just the current
                                // property. Rows that were not updated keep their old values until
                                // the next callback.
                                return;
                            }
                        }
                    } else {
                        logger.error("Global Search view  CPM callback invoked with null object reference.");
                    }
                } else {
                    logger.error("Global Search vie CPM callback invoked with null Property.");
                }
            }
        } else {
            logger.error("Global Search vie CPM callback invoked with null Property Collection.");
        }
    }

    public static String[] getHeaders() {
        // init headers
        HEADERS = new String[] { "", " ", LangStringResources.getString("searchresultstablemodel.headers.status"),
                LangStringResources.getString("searchresultstablemodel.headers.name"),
                LangStringResources.getString("searchresultstablemodel.headers.value"),
                LangStringResources.getString("searchresultstablemodel.headers.units"),
                LangStringResources.getString("searchresultstablemodel.headers.description"),
                LangStringResources.getString("searchresultstablemodel.headers.location"),
                LangStringResources.getString("searchresultstablemodel.headers.type"),
                LangStringResources.getString("searchresultstablemodel.headers.category"),
                LangStringResources.getString("searchresultstablemodel.headers.expirationTime") };
        if (FrameworkProperties.useMVE) {
            // The two MVE headers are appended after the expiration time. This matches
            // COLUMN_MVE_SIG_REQUIRED and COLUMN_MVE_ANNOT_REQUIRED at indexes 11 and 12.
            String[] temp = new String[HEADERS.length + 2];
            System.arraycopy(HEADERS, 0, temp, 0, HEADERS.length);
            temp[temp.length - 2] = LangStringResources.getString("searchresultstablemodel.headers.sigreq");
            temp[temp.length - 1] = LangStringResources.getString("searchresultstablemodel.headers.annotreq");
            HEADERS = temp;
        }
        // A copy is returned so that callers cannot change the shared array.
        return HEADERS.clone();
    }

    public static Integer[] GetExcludedColumns() {
        // ARCHIVE
        if (MetasysProperties.getArchiveName() != null) {
            return new Integer[] { COLUMN_GSI, COLUMN_STATUS, COLUMN_VALUE, COLUMN_UNITS, COLUMN_DESCRIPTION, COLUMN_CATEGORY,
                    COLUMN_EXPIRATION_TIME };
        }
        return new Integer[] {};
    }

}
