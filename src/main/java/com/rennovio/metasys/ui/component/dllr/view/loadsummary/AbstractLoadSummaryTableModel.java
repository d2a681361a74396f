/*
 * Keeps a list of loads, each a LoadType row, and shows them as a sortable Swing table for load
 * summary views; concrete subclasses supply the headers, column classes, editing rules and copy
 * text. Load references come in through setLoadListProperty or appendToLoadsList, which fill
 * loadsList, sortedLoadsList and referenceToLoadTypeMap. updateLoadsData then attaches view
 * objects and sets each row's enabled state from user permissions, and propertyChange writes live
 * property values into the rows and fires cell or row events. getValueAt reads rows through
 * sortedLoadsList, which sort() rebuilds from loadsList and orders with the inner comparator by
 * curSortColumn and curAscending. loadsList is guarded by listLock, and many mutators re-run
 * themselves on the Swing event dispatch thread; refresh and cleanUp empty the shared state.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.PropertyRanges;
import com.rennovio.metasys.ui.component.dllr.view.DateTimeDataType;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingDataListImpl;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingTableModel;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the base class for the load summary table models.
 */
public abstract class AbstractLoadSummaryTableModel implements SortableTableModel, IDisposable, CPMListener {
    static final Logger logger = LogManager.getLogger(AbstractLoadSummaryTableModel.class);

    /**
     * Set only through setConfiguring; canEditValue passes it, together with editMode, to
     * DataTypeUtilities.isEditable.
     */
    private boolean configMode;
    private DataTypeCellEditorComponentMap dtceComponentMap;
    private boolean editMode = false;
    /**
     * Monitor for loadsList, and also for sortedLoadsList inside appendLoadtoList and sort. It is
     * separate from the instance monitor that the synchronized methods take, so holding one does
     * not exclude code that holds only the other.
     */
    protected final Object listLock = new Object();
    /**
     * Property whose Data.listof.objref array mirrors the load references; appendToLoadsList
     * extends it one entry at a time and getLoadListProperty rewrites it from loadsList before
     * returning it.
     */
    private Property loadListProperty;
    private DataTypeCellRendererComponentMap loadTypeRendererComponentMap;

    /**
     * Reads curSortColumn, curAscending, properties and loadsList at comparison time, so those
     * must not change while sort() runs.
     */
    private final LoadTypeComparator ltComparator = new LoadTypeComparator();

    private String reference;
    private boolean useTallHeader = true;
    /**
     * Stays -1 until setViewId stores a real id.
     */
    private int viewId = -1;
    protected final ListenerList<ChangeListener> changeListenerList = new DefaultListenerList<>();
    /**
     * Direction applied by the comparator; true puts smaller values first.
     */
    protected boolean curAscending = false;
    /**
     * Index into properties of the column being sorted, or -1 after endSorting so that sort()
     * keeps loadsList order. As a plain int field it starts at 0 until endSorting or sortByColumn
     * sets it.
     */
    protected int curSortColumn;
    protected final String EMPTY = "";
    protected boolean hasEditableFields = false;
    /**
     * getColumnCount returns its length, so a subclass must set it, in step with properties,
     * before the table asks for columns.
     */
    protected String[] HEADERS; // set in derived class
    protected boolean isLoadingData = false;
    /**
     * Rows in insertion order; getRowCount, getModifiedData and the comparator's tie break all use
     * this list.
     */
    protected List<LoadType> loadsList = new ArrayList<>();
    protected boolean loadsListModified = false; // is loadsList modified by an append

    protected String newline = "<br>";
    /**
     * Second lookup used by getLoadForReference after referenceToLoadTypeMap misses, so a point
     * reference can resolve to its load; this class only reads and clears it.
     */
    protected Map<String, LoadType> pointToLoadTypeMap = new HashMap<>();

    /**
     * Attribute id per column, parallel to HEADERS: column i shows properties[i] of the row's
     * LoadType.
     */
    protected Integer[] properties;
    /**
     * Source of property change events; this model removes itself as a listener in cleanUp and
     * refresh.
     */
    protected PropertySubject propMgr = (PropertySubject) BaseComponentFactorySingleton.instance()
            .createClientPropertyManager();
    /**
     * Object reference to LoadType; its keys decide whether appendLoadtoList reports a load as
     * newly added, and they are what getLoadReferencesList returns.
     */
    protected Map<String, LoadType> referenceToLoadTypeMap = new HashMap<>();
    /**
     * Display order of the rows; row indexes passed to getValueAt, setValueAt and getLoadTypeAt
     * refer to this list.
     */
    protected List<LoadType> sortedLoadsList = new ArrayList<>();

    protected String space = " ";
    protected final ListenerList<TableModelListener> tableListenerList = new DefaultListenerList<>();
    protected View viewData = null;
    boolean cpmEnabled;
    /**
     * Records property ids already checked for header units; updateLoadsData calls
     * checkPropertyForHeaderUnits only for ids not yet in it.
     */
    Map<Integer, String> propertyToHeaderUnitsMap = new HashMap<>();
    /**
     * Display text looked up from the shed strategy enum for the load-rating-only status; DLONLY
     * below does the same for the demand-limiting-only status.
     */
    protected final String LRONLY = DictionaryUtil.getEnumItem(DLLRConstants.SHED_STRAT_ENUM_ID.intValue(),
            DLLRConstants.LR_ONLY_STATUS.intValue());
    protected final String DLONLY = DictionaryUtil.getEnumItem(DLLRConstants.SHED_STRAT_ENUM_ID.intValue(),
            DLLRConstants.DL_ONLY_STATUS.intValue());

    public void addListener(final ChangeListener l) {
        this.changeListenerList.add(l);
    }

    @Override
    public void addTableModelListener(final TableModelListener l) {
        this.tableListenerList.add(l);
    }

    /**
     * appends tree loads to loads view
     * @param loadData
     * @return list of load reference strings successfully added
     */
    public List<String> appendToLoadsList(final List<GetLoadListData> loadData) {

        boolean needSort = false;
        final List<String> added = new ArrayList<>();
        if (loadData != null && !loadData.isEmpty()) {
            for (final GetLoadListData reply : loadData) {
                final ObjRef objRef = new ObjRef();
                objRef.setObjRef(reply.getLoadReference());
                objRef.setItemName(reply.getLoadName());
                if (appendLoadtoList(objRef)) {
                    updateLoadsListProperty(objRef);
                    this.loadsListModified = true;
                    added.add(reply.getLoadReference());
                    needSort = true;
                }
            }
            // One structure-changed event covers the whole batch rather than one per load, and
            // none is sent when every reply was already known.
            if (needSort) {
                // Listeners are Swing components, so off the event dispatch thread the event is
                // queued with invokeLater and may reach them after this method has returned.
                if (SwingUtilities.isEventDispatchThread()) {
                    fireTableModelStructureChangedEvent();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fireTableModelStructureChangedEvent();
                        }
                    });
                }
            }
        }
        return added;
    }

    public abstract void cancelEdit();

    /**
     * Checks to see if the reference exists in the local map. Or else tries to convert a Point ref into an object ref
     * before checking.
     *
     * @param objectRef
     * @return
     */
    public String checkLoadReference(final String objectRef) {
        LoadType load = null;
        String key = null;
        load = getLoadForReference(objectRef);
        if (load != null) {
            key = load.getLoadReference();
        }
        return key;
    }

    public abstract void checkPropertyForHeaderUnits(Property property);

    /**
     * Copies the Range registered in PropertyRanges for the property's id into its numeric part,
     * but only when that numeric part has no range yet. A missing Data, UniqueProp or NumericProp,
     * or an id with no registered range, leaves the property unchanged.
     */
    public void addRangeToProperties(final Property property) {
        if (property == null) {
            return;
        }
        final Range range = PropertyRanges.getRange(property.getId());
        if (range != null) {
            final Data data = property.getData();
            if (data == null) {
                return;
            }
            final UniqueProp uniqueProp = data.getUniqueProp();
            if (uniqueProp == null) {
                return;
            }
            final NumericProp numericProp = uniqueProp.getNumericProp();
            if (numericProp == null) {
                return;
            }
            if (numericProp.getRange() == null) {
                numericProp.setRange(range);
            }

        }
    }

    /* Dispose of this object and free up memory. */
    @Override
    public void cleanUp() {
        endSorting();

        if (this.propMgr != null) {
            this.propMgr.removePropertyChangeListener(this);
        }
        this.propertyToHeaderUnitsMap.clear();

        if (this.dtceComponentMap != null) {
            this.dtceComponentMap.cleanUp();
        }
        this.dtceComponentMap = null;

        if (this.loadTypeRendererComponentMap != null) {
            this.loadTypeRendererComponentMap.cleanUp();
        }
        this.loadTypeRendererComponentMap = null;
        this.loadListProperty = null;

        if (this.changeListenerList != null) {
            this.changeListenerList.clear();
        }

        if (this.tableListenerList != null) {
            this.tableListenerList.clear();
        }

        // loadsList is cleared under listLock to match the other writers; sortedLoadsList and the
        // maps are cleared without it.
        synchronized (this.listLock) {
            if (this.loadsList != null) {
                this.loadsList.clear();
            }
        }

        if (this.sortedLoadsList != null) {
            this.sortedLoadsList.clear();
        }

        this.viewData = null;
        if (this.referenceToLoadTypeMap != null) {
            this.referenceToLoadTypeMap.clear();
        }
        this.viewData = null;
    }

    /* Complete the update sequence. Like if a view has been done and need to fire some stuff. */
    public void completeUpdateSequence() {
    }

    /**
     * Returns the active sort column if there is one, otherwise the column showing the load
     * priority attribute, otherwise -1. Example: with curSortColumn -1 and properties {A, B,
     * LOAD_PRIORITY_ATTR} the result is 2.
     */
    protected int getSortColumn() {

        int sortColIndex = -1;
        if (this.curSortColumn != -1) {
            return this.curSortColumn;
        }
        int index = 0;
        final Integer loadPriorityAttr = DLLRConstants.LOAD_PRIORITY_ATTR;
        for (final Integer p : this.properties) {
            if (loadPriorityAttr.equals(p)) {
                sortColIndex = index;
                break;
            }
            index++;
        }
        return sortColIndex;
    }

    /**
     * With the column at -1, sort() copies loadsList without reordering it.
     */
    public void endSorting() {
        this.curSortColumn = -1;
        this.curAscending = false;
    }

    /**
     * For every load whose rating is not yet loaded, sends its own read of LOAD_RATING_ATTR for
     * that load's reference and stores the returned data in the load's LoadRatingType. All
     * requests run while listLock is held, so other listLock users wait until every load has been
     * read.
     */
    public void fillLoadRatingData() {
        synchronized (this.listLock) {
            for (final LoadType lt : this.loadsList) {
                final LoadRatingType lrt = lt.getLoadRatingType();
                if (!lt.getLoadRatingType().isDataLoaded()) {
                    Property prop = null;
                    final String name = lt.getLoadReference();
                    final ReadProperties rp = new ReadProperties();
                    final List<ReadPropertiesProp> pList = new ArrayList<>(1);
                    final List<ReadPropertiesInputs> objList = new ArrayList<>(1);
                    final ReadPropertiesInputs rpi = new ReadPropertiesInputs();
                    final ReadPropertiesProp p = new ReadPropertiesProp();

                    p.setId(DLLRConstants.LOAD_RATING_ATTR);
                    rpi.setName(name);
                    pList.add(p);
                    rpi.setReadProps(pList);
                    objList.add(rpi);
                    rp.setObjects(objList);
                    ReadPropertyMultipleResult rpm = null;
                    // A CommandExecutionException is dropped and rpm stays null, so the load stays
                    // not loaded and a later call asks for it again.
                    try {
                        rpm = ItemMonitoringAndCommandingWS.readPropertyMultiple(name, rp);
                    } catch (CommandExecutionException e) {
                    }
                    if (rpm != null && rpm.getItems() != null) {
                        // The request names exactly one object with one property, so only the
                        // first item and its first property are examined.
                        final Item item = rpm.getItems().getItems().iterator().next();
                        if (item.getObject() != null && item.getObject().getProperty() != null) {
                            prop = item.getObject().getProperty().iterator().next();
                            if (prop.getError() == null && prop.getData() != null) {
                                final Data d = prop.getData();
                                if (d != null) {
                                    try {
                                        // The loaded flag is set only after both assignments
                                        // succeed; on InvalidPropertyException the failure is
                                        // logged and the load is retried on the next call.
                                        lrt.setDomainObject(d, null);
                                        lrt.getDomainData().setUniqueProp(d.getUniqueProp());
                                        lrt.setDataLoaded(true);
                                    } catch (final InvalidPropertyException ipe) {
                                        final StringBuffer sb = new StringBuffer("Unable to set the domain data for Load Rating for load: ");
                                        sb.append(name);
                                        logger.error(sb.toString(), ipe);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public abstract Class<?> getColumnClass(int columnIndex);

    @Override
    public int getColumnCount() {
        // Relies on HEADERS having been set by the subclass; properties must hold at least as many
        // entries for getValueAt to work on every column.
        return this.HEADERS.length;
    }

    /*
     * This returns the index of the given header string in the current ordering of the columns.
     * If no such columne exists, returns -1.
     */
    public int getColumnIndexFromModel(final String header) {
        // Matches against the subclass's display names from getColumnName, using exact,
        // case-sensitive String.equals.
        for (int i = 0; i < this.HEADERS.length; i++) {
            if (getColumnName(i).equals(header)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public abstract String getColumnName(int column);

    /**
     * Created on first use; the renderer map is obtained, and created if needed, before the editor
     * map, because the factory method receives it.
     */
    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
        if (this.dtceComponentMap == null) {
            setDataTypeCellEditorComponentMap(createDefaultDTCEComponentMap(getDataTypeCellRendererComponentMap()));
        }

        return this.dtceComponentMap;
    }

    /**
     * Created on first use through the overridable createDefaultDTCRComponentMap.
     */
    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
        if (this.loadTypeRendererComponentMap == null) {
            setDataTypeCellRendererComponentMap(createDefaultDTCRComponentMap());
        }
        return this.loadTypeRendererComponentMap;
    }

    /**
     * Returns the tab delimited string for the row index so that it can be copied to Excel or similar programs.
     *
     * @param rowIndex
     *            int index of the row to return. 0 based.
     * @return String tab delimited string for the row index given.
     */
    public abstract String getFormattedCopyStringForRow(int rowIndex);

    /**
     * Appends a space and the data type's prop text to the formatted value outside edit mode only,
     * so editors see the bare value; for example formatted text 12 with prop text kW gives "12 kW"
     * when viewing and "12" when editing.
     */
    protected String getFormattedTextWithUnits(final DataType type) {
        final StringBuilder sb = new StringBuilder(type.getFormatedData());
        if (!isEditMode() && type.getProp() != null && !isStringEmpty(type.getProp())) {
            sb.append(" ");
            sb.append(type.getProp());
        }

        return sb.toString();
    }

    /**
     * True for null and for a zero-length string.
     */
    private boolean isStringEmpty(final String str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a LoadRatingTableModel over the load's rating data and writes each row as "(a:b:c)"
     * with no separator between rows, so two rows give "(a1:b1:c1)(a2:b2:c2)". In edit mode
     * columns 1 to 3 are read and otherwise columns 0 to 2, the same offsets
     * getLoadRatingHeadersString uses.
     */
    protected String getLoadRatingDataString(final LoadRatingType loadRatingDataType) {
        LoadRatingDataListImpl loadRatingDataListImpl = null;
        // Any exception while wrapping the domain data is dropped, leaving the list null when it
        // is passed to setValues.
        try {
            loadRatingDataListImpl = new LoadRatingDataListImpl(loadRatingDataType.getDomainData());
        } catch (final Exception e) {
        }

        final LoadRatingTableModel lrm = new LoadRatingTableModel();
        lrm.setValues(loadRatingDataListImpl);
        lrm.setEditable(isEditMode());
        int col = (lrm.isEditable() ? 0 : 1);
        int row = 0;

        final StringBuilder sb = new StringBuilder();
        final int rows = lrm.getRowCount();

        for (; row < rows; row++) {
            append("(", sb, false);
            // String.valueOf turns a null cell into the text "null", so append never sees a null
            // here.
            append(String.valueOf(lrm.getValueAt(row, 1 - col)), sb, false);
            append(":", sb, false);
            append(String.valueOf(lrm.getValueAt(row, 2 - col)), sb, false);
            append(":", sb, false);
            append(String.valueOf(lrm.getValueAt(row, 3 - col)), sb, false);
            append(")", sb, false);
        }
        return sb.toString();
    }

    /**
     * Writes EMPTY in place of a null value and adds a tab only when asked; every call in this
     * class passes false.
     */
    private void append(final String value, final StringBuilder sb, final boolean tab) {
        if (value != null) {
            sb.append(value);
        } else {
            sb.append(EMPTY);
        }

        if (tab) {
            sb.append("\t");
        }
    }

    /**
     * Uses the unadded headers and extends the load rating header with its sub-column names, such
     * as "Rating(x:y:z)". Copying starts at index 1, so the first column is left out, and every
     * header, including the last, is followed by a tab.
     */
    public String getHeaderCopyString() {
        final StringBuilder sb = new StringBuilder();
        final String[] localHeaders = getHeaders(false);

        // The header array is indexed by the position of LOAD_RATING_ATTR in properties, which
        // assumes the headers and properties are in the same order.
        final List<Integer> props = Arrays.asList(this.properties);
        StringBuilder loadRatingString;
        if (props.contains(DLLRConstants.LOAD_RATING_ATTR)) {
            loadRatingString = new StringBuilder(localHeaders[props.indexOf(DLLRConstants.LOAD_RATING_ATTR)]);
            loadRatingString.append(getLoadRatingHeadersString());
            localHeaders[props.indexOf(DLLRConstants.LOAD_RATING_ATTR)] = loadRatingString.toString();
        }
        for (int i = 1; i < localHeaders.length; i++) {
            sb.append(localHeaders[i]);
            sb.append("\t");
        }

        return sb.toString();
    }

    protected abstract String[] getHeaders(boolean add);

    /**
     * Rewrites the property's reference array from the current loadsList before returning it, so
     * loads removed from the model drop out of the returned property.
     */
    public synchronized Property getLoadListProperty() {
        pruneLoadsListProperty2();
        return this.loadListProperty;
    }

    /**
     * Gives "(n1:n2:n3)" from the rating model's column names, using the same edit-mode offset as
     * getLoadRatingDataString so the header and the values line up.
     */
    public String getLoadRatingHeadersString() {
        final StringBuilder sb = new StringBuilder("(");
        final LoadRatingTableModel lrm = new LoadRatingTableModel();
        lrm.setEditable(isEditMode());
        int col = (lrm.isEditable() ? 0 : 1);
        sb.append(lrm.getColumnName(1 - col));
        sb.append(":");
        sb.append(lrm.getColumnName(2 - col));
        sb.append(":");
        sb.append(lrm.getColumnName(3 - col));
        sb.append(")");

        return sb.toString();
    }

    /**
     * A fresh copy of the map keys, in HashMap order rather than row order.
     */
    public synchronized List<String> getLoadReferencesList() {
        final List<String> returnList = new ArrayList<>();
        returnList.addAll(this.referenceToLoadTypeMap.keySet());
        return returnList;
    }

    /**
     * Row index in display order; ArrayList.get throws IndexOutOfBoundsException for an index
     * outside sortedLoadsList.
     */
    public LoadType getLoadTypeAt(final int row) {
        LoadType lt = null;
        lt = this.sortedLoadsList.get(row);
        return lt;
    }

    /**
     * Gathers the modified object of each enabled load, skipping objects with no or empty
     * properties. It returns null rather than an empty Objects when nothing changed, so callers
     * must check for null.
     */
    public synchronized Objects getModifiedData() {
        com.rennovio.domain.getview.Object object = null;
        final Collection<com.rennovio.domain.getview.Object> objCol = new ArrayList<>();
        for (final LoadType loadType : this.loadsList) {
            if (loadType.isEnabled()) {
                object = loadType.getModifiedData();
                if (object != null && object.getProperty() != null && !object.getProperty().isEmpty()) {
                    objCol.add(object);
                }
            }
        }
        Objects obs = null;
        if (!objCol.isEmpty()) {
            obs = new Objects();
            obs.setObject(objCol);
        }
        return obs;
    }

    public synchronized List<Integer> getPropertiesList() {

        // The property list always starts with ITEMCATEGORY_ATTR and OBJECT_TYPE_ATTR, followed by
        // the view's columns. Display-only columns (icon, status, input reference, load rating) are
        // left out.
        final List<Integer> list = new ArrayList<>();
        list.add(DLLRConstants.ITEMCATEGORY_ATTR);

        list.add(Integer.valueOf(DLLRConstants.OBJECT_TYPE_ATTR));

        // compareTo on the Integer ids tests value equality, unlike == on boxed values.
        for (final Integer p : this.properties) {
            if (p.compareTo(DLLRConstants.ICON_COLUMN_ATTR) != 0 && p.compareTo(DLLRConstants.STATUS_COLUMN_ATTR) != 0
                    && p.compareTo(DLLRConstants.INPUT_REFERENCE_ATTR) != 0
                    && p.compareTo(DLLRConstants.LOAD_RATING_ATTR) != 0) {
                list.add(p);
            }
        }

        return list;
    }

    public String getReference() {
        return this.reference;
    }

    @Override
    public int getRowCount() {
        // Counts loadsList, not sortedLoadsList; getValueAt resorts when the two sizes differ, so
        // the count and the rows read stay consistent.
        return this.loadsList.size();
    }

    public int getSavedListSize() {
        return this.loadsList.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // It is possible this method is called before the tableModel is updated with
        // the latest set of loads List. When this is the case, the number of
        // elements in the loadsList differs from that in sortedLoadsList. Get an
        // sorted list from the latest set of loads.
        if (this.sortedLoadsList == null || this.loadsList.size() != this.sortedLoadsList.size()) {
            sort();
        }
        LoadType lt = null;
        Object retObj = null;

        lt = this.sortedLoadsList.get(rowIndex);
        // Status and icon columns come from dedicated LoadType getters; every other column is
        // looked up by its attribute id.
        if (DLLRConstants.STATUS_COLUMN_ATTR.compareTo(this.properties[columnIndex]) == 0) {
            retObj = lt.getLoadStatus();
        } else if (DLLRConstants.ICON_COLUMN_ATTR.compareTo(this.properties[columnIndex]) == 0) {
            retObj = lt.getIconDataType();
        } else {
            retObj = lt.getAttribute(this.properties[columnIndex]);
        }
        return retObj;
    }

    public View getViewData() {
        return this.viewData;
    }

    public int getViewId() {
        return this.viewId;
    }

    @Override
    public void handleFault(final String objectRef, final int loadId, final Object exception) {
        objectRef.toString();
    }

    public boolean hasEditableFields() {
        return this.hasEditableFields;
    }

    /**
     * This method checks to see if any load under this view has invalid fields.
     */
    public boolean hasInvalidFields() {
        synchronized (this.listLock) {
            for (final LoadType loadType : this.loadsList) {
                if (loadType.hasInvalidFields()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public abstract boolean isCellEditable(int row, int col);

    /**
     * Column 0, columns below it, a missing properties array and the load rating column are not
     * sortable.
     */
    public boolean isColumnSortable(final int col) {
        if (this.properties == null || col < 1 || this.properties.length < col) {
            return false;
        }
        if (DLLRConstants.LOAD_RATING_ATTR.compareTo(this.properties[col]) == 0) {
            return false;
        }
        return true;
    }

    public boolean isConfigMode() {
        return this.configMode;
    }

    /**
     * Returns true when there are no loads or when the user may not associate any of them;
     * otherwise the result is hasEditableFields.
     */
    public boolean isEditable() {
        if (hasNoLoads() || !hasAccessibleLoads()) {
            return true;
        }
        return hasEditableFields();
    }

    private boolean hasNoLoads() {
        return this.loadsList == null || this.loadsList.isEmpty();
    }

    /**
     * True as soon as one load's category passes the association permission check.
     */
    private boolean hasAccessibleLoads() {
        for (final LoadType load : this.loadsList) {
            if (isAuthorizedToAssociate(load.getLoadCategory())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the user authorization record for this permission action on the given load category.
     */
    private static boolean isAuthorizedToAssociate(final int loadCategory) {
        return MetasysProperties.userAuthorizationRecord.getPermissionForAction(loadCategory, 70034);
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isLoadsListModified() {
        return this.loadsListModified;
    }

    /**
     * Always returns true after cleanUp.
     */
    public boolean prepareForDelete() {
        cleanUp();
        return true;
    }

    /*
     * Resets the sorting and notifies the listeners that the table structure changed.
     */
    public void prepareForShow() {
        endSorting();
        fireTableModelStructureChangedEvent();
    }

    /**
     * Handles all property changes.
     */
    public synchronized void propertyChange(final PropertyChangeEvent evt) {
        handlePropertyChange2(evt);
    }

    /**
     * Empties rows, maps, header units and the load list property as cleanUp does, but keeps table
     * listeners, change listeners and component maps, and leaves the sort settings alone, so the
     * model can be refilled afterwards.
     */
    public void refresh() {
        if (this.propMgr != null) {
            this.propMgr.removePropertyChangeListener(this);
        }

        this.hasEditableFields = false;
        synchronized (this.listLock) {
            this.loadsList.clear();
        }
        this.sortedLoadsList.clear();
        this.viewData = null;
        this.referenceToLoadTypeMap.clear();
        this.pointToLoadTypeMap.clear();
        this.propertyToHeaderUnitsMap.clear();
        this.loadsListModified = false;
        this.loadListProperty = null;

    }

    public void removeListener(final ChangeListener l) {
        this.changeListenerList.remove(l);
    }

    /**
     * Removes the given objects references in the list
     *
     * @param loadList
     */
    public abstract void removeLoadsFromModel(List<String> loadList);

    @Override
    public void removeTableModelListener(final TableModelListener l) {
        this.tableListenerList.remove(l);
    }

    public void resumePolling() {

    }

    /**
     * The flag is changed and the full-table event fired together on the event dispatch thread; a
     * call from another thread re-runs this method there later.
     */
    public void setConfiguring(final boolean value) {
        if (SwingUtilities.isEventDispatchThread()) {
            this.configMode = value;
            fireModelChangedEvent(new TableModelEvent(this));
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setConfiguring(value);
                }
            });
        }
    }

    /*
     * Sets the DataTypeCellEditorComponentMap on this model.
     */
    public void setDataTypeCellEditorComponentMap(final DataTypeCellEditorComponentMap dTCECM) {
        this.dtceComponentMap = dTCECM;
    }

    /*
     * Sets the DataTypeCellRendererComponentMap on this model.
     */
    public void setDataTypeCellRendererComponentMap(final DataTypeCellRendererComponentMap dTCRCM) {
        this.loadTypeRendererComponentMap = dTCRCM;
    }

    /**
     * Fires a structure change rather than a data change because edit mode alters cell text: units
     * are dropped and the load rating columns shift.
     */
    public void setEditMode(final boolean value) {
        if (SwingUtilities.isEventDispatchThread()) {
            this.editMode = value;
            fireTableModelStructureChangedEvent();
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setEditMode(value);
                }
            });
        }

    }

    /*
     * Sets the error code on the load with the given reference
     */
    public void setErrorForLoad(final String objectReference, final int exceptionId) {
        if (SwingUtilities.isEventDispatchThread()) {
            LoadType load = null;
            load = this.referenceToLoadTypeMap.get(objectReference);
            if (load != null) {
                load.setErrorCode(exceptionId);

                this.hasEditableFields = true;
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setErrorForLoad(objectReference, exceptionId);
                }
            });
        }
    }

    /*
     * This is a utility method to parse the loadList property given to create the loads list. This should NOT be called
     * within the code if there is no real reason to add loads data to the map.
     */
    public List<String> setLoadListProperty(final Property _loadListProperty) {
        this.loadListProperty = _loadListProperty;

        Data loadData = null;
        final List<String> addedRefs = new ArrayList<>();
        if (this.loadListProperty != null) {
            synchronized (this.listLock) {
                this.loadsList.clear();
            }
            loadData = this.loadListProperty.getData();
            if (loadData != null && loadData.getListof() != null) {
                // Data without a ValueList carries no loads, so nothing is appended for it.
                final ObjRef[] objRefArray = loadData.getListof().getObjref();
                if (objRefArray != null && objRefArray.length > 0) {
                    for (int i = 0; i < objRefArray.length; i++) {
                        if (appendLoadtoList(objRefArray[i])) {
                            addedRefs.add(objRefArray[i].getObjRef());
                        }
                    }
                }
            }
        }
        return addedRefs;
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    /**
     * Marks the load unavailable and the model as having editable fields; it fires no event, and
     * only referenceToLoadTypeMap is consulted.
     */
    public void setTimeOutForLoad(final String objectReference) {
        if (SwingUtilities.isEventDispatchThread()) {
            LoadType load = null;
            load = this.referenceToLoadTypeMap.get(objectReference);
            if (load != null) {
                load.setUnavailable(true);
                this.hasEditableFields = true;
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setTimeOutForLoad(objectReference);
                }
            });
        }
    }

    public void setUseTallHeader(final boolean value) {
        this.useTallHeader = value;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (SwingUtilities.isEventDispatchThread()) {
            LoadType lt = null;
            int listIndx = -1;

            lt = this.sortedLoadsList.get(rowIndex);
            // indexOf matches through LoadType.equals, so any equal entry in loadsList is found.
            listIndx = this.loadsList.indexOf(lt);
            final LoadType listLt = this.loadsList.get(listIndx);
            if (aValue instanceof DataType) {
                lt.setAttribute((DataType) aValue, this.properties[columnIndex]);
                listLt.setAttribute((DataType) aValue, this.properties[columnIndex]);
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setValueAt(aValue, rowIndex, columnIndex);
                }
            });
        }
    }

    public void setViewId(final int viewId) {
        this.viewId = viewId;
    }

    public void setWritable(final int col, final boolean flag) {
    }

    /**
     * Stores the column, which indexes properties, and the direction, rebuilds sortedLoadsList and
     * fires a full data change so the table redraws every row.
     */
    public void sortByColumn(final int column, final boolean ascending) {
        this.curSortColumn = column;
        this.curAscending = ascending;
        sort();
        fireModelChangedEvent(new TableModelEvent(this));
    }

    public void suspendPolling() {

    }

    /**
     * Each element must be a Property; the cast fails on anything else.
     */
    private void AddRangesToProperties(final Iterator<?> iterator) {
        while (iterator.hasNext()) {
            addRangeToProperties((Property) iterator.next());
        }
    }

    /**
     * On the event dispatch thread, for each view object whose reference is a known load: fills
     * numeric ranges, attaches the object, enables the row per the user's permission, fires an
     * update for that row, subscribes to its property changes and checks new property ids for
     * header units. Unknown references are skipped silently, while objects without properties are
     * logged. Calls from other threads are re-queued and take this object's lock again when they
     * run.
     */
    public synchronized void updateLoadsData(final Collection<?> view_Loads) {
        if (SwingUtilities.isEventDispatchThread()) {
            if (view_Loads == null) {
                return;
            }
            for (final Object object : view_Loads) {
                if (object instanceof com.rennovio.domain.getview.Object) {

                    final com.rennovio.domain.getview.Object obj = (com.rennovio.domain.getview.Object) object;
                    if (obj.getProperty() != null) {
                        if (this.referenceToLoadTypeMap.containsKey(obj.getRef())) {

                            AddRangesToProperties(obj.getProperty().iterator());
                            LoadType load = null;
                            load = this.referenceToLoadTypeMap.get(obj.getRef());
                            load.setViewObject(obj);
                            final boolean pEnable = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                                    load.getLoadCategory(), 70035);
                            load.setEnabled(pEnable);

                            // Once any load is enabled the flag stays true for the rest of the
                            // data load.
                            this.hasEditableFields = this.hasEditableFields || load.isEnabled();
                            // The update event targets the row's display position.
                            final int rowIndex = this.sortedLoadsList.indexOf(load);
                            fireModelChangedEvent(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS,
                                    TableModelEvent.UPDATE));
                            signUpForPropertyChanges(obj.getRef());
                            final Collection<Property> pList = obj.getProperty();
                            for (final Property prop : pList) {
                                if (!this.propertyToHeaderUnitsMap.containsKey(prop.getId())) {
                                    checkPropertyForHeaderUnits(prop);
                                }
                            }
                        }
                    } else {
                        logger.warn("The Property was null, so no row is being added to the table. (LoadSummary)");
                    }
                }
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    updateLoadsData(view_Loads);
                }
            });
        }
    }

    public boolean useTallHeader() {
        return this.useTallHeader;
    }

    /**
     * Returns the first column whose attribute id equals propertyId, or -1 when no column shows
     * it.
     */
    int getColumnForPropertyId(final Integer propertyId) {
        int index = -1;
        for (int i = 0; i < this.properties.length; i++) {
            if (propertyId.equals(this.properties[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Accepts only events whose new value is a non-empty ArrayList of Property. Each property with
     * status 0, INVALID_DATA_TYPE or NOT_REFRESH_ATTRIBUTE is processed; other statuses are
     * skipped. Matching values are written into the owning load, and a cell or row event tells the
     * table to redraw.
     */
    private synchronized void handlePropertyChange2(final PropertyChangeEvent evt) {
        if (evt == null || evt.getNewValue() == null) {
            return;
        }
        if (!(evt.getNewValue() instanceof ArrayList<?>)) {
            return;
        }

        Property property = null;
        LoadType loadType = null;
        // Unchecked cast; every element is assumed to be a Property.
        final ArrayList<Property> proppsList = (ArrayList<Property>) evt.getNewValue();
        if (proppsList.isEmpty()) {
            return;
        }

        final Iterator<Property> iter = proppsList.iterator();
        while (iter.hasNext()) {
            property = iter.next();
            if (property.getStatus().intValue() == 0 || property.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE
                    || property.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE) {

                // For the two error statuses, and for the parent name property at any accepted
                // status, this model's listener for that object and property is removed, except
                // when the property is the load-locked attribute.
                if (property.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE || property.getStatus().intValue() == StatusConstants.NOT_REFRESH_ATTRIBUTE
                        || property.getId().equals(DLLRConstants.PARENT_NAME_ATTR)) {
                    if (!property.getId().equals(DLLRConstants.LOAD_LOCKED_ATTR)) {

                        this.propMgr.removePropertyChangeListener(property.getObjectReference(), property.getId().intValue(), this);
                    }
                }

                // A shed strategy update for this model's own reference goes to the subclass hook.
                if (DLLRConstants.SHED_STRATEGY_ATTR.compareTo(property.getId()) == 0) {
                    if (getReference() != null && getReference().compareTo(property.getObjectReference()) == 0) {
                        setShedStrategyForDLLR(property);
                    }
                }

                final String reference = property.getObjectReference();
                if ((loadType = getLoadForReference(reference)) != null) {
                    loadType.setAttribute(property);
                    final int updatecolumn = getColumnForPropertyId(property.getId());
                    final LoadType loadtype = loadType;
                    if (SwingUtilities.isEventDispatchThread()) {
                        // A property shown in a column above 0 updates just that cell; column 0 or
                        // a property not shown at all (-1) refreshes the whole row. Example: a
                        // property in column 3 of row r gives a cell event (r, r, 3); one not
                        // displayed gives a row event for r.
                        if (updatecolumn > 0) {
                            fireModelChangedEvent(new TableModelEvent(this, this.sortedLoadsList.indexOf(loadtype),
                                    this.sortedLoadsList.indexOf(loadtype), updatecolumn));
                        } else {
                            fireModelChangedEvent(new TableModelEvent(this, this.sortedLoadsList.indexOf(loadtype)));
                        }
                    } else {
                        // The row index is looked up when the queued task runs, so it reflects
                        // sortedLoadsList at that time.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (updatecolumn > 0) {
                                    fireModelChangedEvent(new TableModelEvent(AbstractLoadSummaryTableModel.this,
                                            AbstractLoadSummaryTableModel.this.sortedLoadsList.indexOf(loadtype),
                                            AbstractLoadSummaryTableModel.this.sortedLoadsList.indexOf(loadtype), updatecolumn));
                                } else {
                                    fireModelChangedEvent(new TableModelEvent(AbstractLoadSummaryTableModel.this,
                                            AbstractLoadSummaryTableModel.this.sortedLoadsList.indexOf(loadtype)));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Hook that does nothing here; handlePropertyChange2 calls it only for the shed strategy
     * property of this model's own reference.
     */
    protected void setShedStrategyForDLLR(final Property property) {

    }

    /**
     * Sets the reference array to exactly the ObjRefs of loadsList, in list order, creating Data
     * and ValueList when absent. With no load list property it does nothing.
     */
    private void pruneLoadsListProperty2() {
        Data loadData = null;
        if (this.loadListProperty == null) {
            return;
        }
        loadData = this.loadListProperty.getData();
        if (loadData == null) {
            loadData = new Data();
            this.loadListProperty.setData(loadData);
        }
        ValueList listof = loadData.getListof();
        if (listof == null) {
            listof = new ValueList();
            loadData.setListof(listof);
        }
        final List<ObjRef> objRefList = new ArrayList<>();
        // The references are copied under listLock and the array is built after the lock is
        // released.
        synchronized (this.listLock) {
            for (final LoadType lt : this.loadsList) {
                objRefList.add(lt.getReference());
            }
        }
        final ObjRef[] objRefArray = new ObjRef[objRefList.size()];
        int i = 0;
        for (final ObjRef objRef : objRefList) {
            objRefArray[i++] = objRef;
        }

        listof.setObjref(objRefArray);
    }

    /**
     * Appends one ObjRef to the current array, creating the property, Data and ValueList as
     * needed; for example [a, b] plus c becomes [a, b, c]. It does not check for duplicates, so
     * appendToLoadsList calls it only after appendLoadtoList accepted the reference.
     */
    private void updateLoadsListProperty(final ObjRef objRef) {
        if (this.loadListProperty == null) {
            this.loadListProperty = new Property();
        }
        Data loadData = this.loadListProperty.getData();
        if (loadData == null) {
            loadData = new Data();
            this.loadListProperty.setData(loadData);
        }
        ValueList listof = loadData.getListof();
        if (listof == null) {
            listof = new ValueList();
            loadData.setListof(listof);
        }
        final ObjRef[] objRefArray = listof.getObjref();
        final List<ObjRef> objRefList = new ArrayList<>();
        if (objRefArray != null) {
            for (final ObjRef obj : objRefArray) {
                objRefList.add(obj);
            }
        }
        objRefList.add(objRef);
        final ObjRef[] objRefsArray = new ObjRef[objRefList.size()];
        int i = 0;
        for (final ObjRef objRefObj : objRefList) {
            objRefsArray[i++] = objRefObj;
        }

        listof.setObjref(objRefsArray);
    }

    /**
     * Appends specifies load to the current list.
     *
     * @param objectRef
     *            objRef to append. May not be null.
     */
    protected boolean appendLoadtoList(final ObjRef objectRef) {
        boolean appended = false;
        final LoadType leadType = new LoadType(objectRef);
        if (!this.loadsList.contains(leadType)) {
            synchronized (this.listLock) {
                this.sortedLoadsList.add(leadType);
                this.loadsList.add(leadType);
            }

            // New rows start disabled; updateLoadsData enables them according to the user's
            // permission.
            leadType.setEnabled(false);
            if (!this.referenceToLoadTypeMap.containsKey(objectRef.getObjRef())) {
                this.referenceToLoadTypeMap.put(objectRef.getObjRef(), leadType);
                appended = true;
            }
        }
        return appended;
    }

    protected boolean canEditValue(final DataType dataType) {
        return DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), dataType);
    }

    /**
     * This default ignores the renderer map and returns a new default editor map; subclasses can
     * override it to use the argument.
     */
    protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap(final DataTypeCellRendererComponentMap dTCRCM) {
        return new DefaultDTCEComponentMap();
    }

    protected DataTypeCellRendererComponentMap createDefaultDTCRComponentMap() {
        return new DefaultDTCRComponentMap();
    }

    protected void enableCPM(final boolean value) {
        this.cpmEnabled = value;
    }

    /**
     * Delivers the event to each listener synchronously on the calling thread.
     */
    protected void fireModelChangedEvent(final TableModelEvent evt) {
        for (final TableModelListener l : this.tableListenerList.getListeners()) {
            l.tableChanged(evt);
        }
    }

    /**
     * Returns the dictionary unit name of a numeric property. An empty string is returned when any
     * link in the chain is null or the unit value is 0xffff.
     */
    protected String getUnitsForHeader(final Property p) {
        String abbreviation = "";
        if (p != null && p.getData() != null && p.getData().getUniqueProp() != null
                && p.getData().getUniqueProp().getNumericProp() != null
                && p.getData().getUniqueProp().getNumericProp().getUnit() != null
                && p.getData().getUniqueProp().getNumericProp().getUnit().getValue() != null) {
            final Integer unit = p.getData().getUniqueProp().getNumericProp().getUnit().getValue();

            if (unit == 0xffff) {
                return abbreviation;
            }
            abbreviation = DictionaryUtil.getUnitName(unit.intValue());
        }

        return abbreviation;
    }

    /**
     * True only for an invalid value that is writable or configurable, or any invalid value when
     * actUponDataType is false. Example: an invalid read-only value gives false with
     * actUponDataType true and true with it false.
     */
    protected boolean isInvalidDataType(final DataType dataType, final boolean actUponDataType) {
        return (dataType.isWritable() || dataType.isConfigurable() || !actUponDataType) && !dataType.isValid();
    }

    protected abstract void postSetLoadListProperty();

    /**
     * signUpForPropertyChanges Provide a means to sign up for properties changes
     * @param ref - an unique reference for a load object.
     */
    protected void signUpForPropertyChanges(final String ref) {
    }

    /**
     * Rebuilds sortedLoadsList as a new copy of loadsList under listLock and orders it only when a
     * sort column is set. Collections.sort is stable, and ties fall back to loadsList position, so
     * equal rows keep insertion order.
     */
    protected synchronized void sort() {
        if (this.loadsList != null) {
            synchronized (this.listLock) {
                this.sortedLoadsList = new ArrayList<>(this.loadsList);
                Collections.copy(this.sortedLoadsList, this.loadsList);

                if (this.curSortColumn != -1) {
                    Collections.sort(this.sortedLoadsList, this.ltComparator);
                }
            }
        }
    }

    /**
     * Locates the LoadType for the given reference. Returns NULL if not found in the maps.
     * @param reference please note that it could be either a point or an object reference.
     * @return
     */
    LoadType getLoadForReference(final String reference) {
        LoadType loadType = null;
        if (this.referenceToLoadTypeMap.containsKey(reference)) {
            loadType = this.referenceToLoadTypeMap.get(reference);
        } else if (this.pointToLoadTypeMap.containsKey(reference)) {
            loadType = this.pointToLoadTypeMap.get(reference);
        }
        return loadType;
    }

    /**
     * A TableModelEvent with HEADER_ROW tells listeners that the table structure changed, not just
     * its data.
     */
    protected void fireTableModelStructureChangedEvent() {
        fireModelChangedEvent(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * LoadTypeComparator class This is a comparator class for load types.
     */
    private class LoadTypeComparator implements Comparator<LoadType> {

        /**
         * Picks the attribute of the current sort column. Last shed time is compared as a
         * date-time, the other listed attributes through their DataType, and any other attribute
         * compares equal, which leaves loadsList order. curAscending sets the direction.
         */
        @Override
        public int compare(final LoadType o1, final LoadType o2) {
            // Positions in loadsList serve as the tie break; each comparison scans the list twice
            // to find them.
            final int ind1 = AbstractLoadSummaryTableModel.this.loadsList.indexOf(o1);
            final int ind2 = AbstractLoadSummaryTableModel.this.loadsList.indexOf(o2);
            DataType t1 = null;
            DataType t2 = null;

            final Integer attr = AbstractLoadSummaryTableModel.this.properties[AbstractLoadSummaryTableModel.this.curSortColumn];

            t1 = o1.getAttribute(attr);
            t2 = o2.getAttribute(attr);

            if (DLLRConstants.ACTIVE_TIMER_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.SHED_REFUSAL_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.LAST_SHED_TIME_ATTR.compareTo(attr) == 0) {
                return compareDateTime(ind1, ind2, t1, t2);
            } else if (DLLRConstants.LOAD_PRIORITY_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.SHED_STRATEGY_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.MAX_SHED_TIME_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.MIN_RELEASE_TIME_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.MIN_SHED_TIME_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.PARENT_NAME_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.INPUT_REFERENCE_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.TIME_REMAINING_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            } else if (DLLRConstants.PARENT_VALUE_ATTR.compareTo(attr) == 0) {
                return compare(ind1, ind2, t1, t2);
            }

            return 0;
        }

        /**
         * Extracts the date-time from each wrapper; equal times fall back to loadsList position.
         * Example: with curAscending false and d1 earlier than d2, d2.compareTo(d1) is positive,
         * so the later time sorts first.
         */
        private int compareDateTime(final int ind1, final int ind2, final DataType t1, final DataType t2) {
            int result;

            DateTimeDataType d1 = null;

            if (t1 instanceof LoadTypeDataWrapper) {
                d1 = ((LoadTypeDataWrapper) t1).getDateTime();
            }

            DateTimeDataType d2 = null;

            if (t2 instanceof LoadTypeDataWrapper) {
                d2 = ((LoadTypeDataWrapper) t2).getDateTime();
            }

            if (d1.compareTo(d2) == 0) {
                result = ind1 < ind2 ? -1 : ind1 == ind2 ? 0 : 1;
            } else {
                result = AbstractLoadSummaryTableModel.this.curAscending ? d1.compareTo(d2) : d2.compareTo(d1);
            }
            return result;
        }

        /**
         * Unwraps wrapped values before comparing them. Example: values 5 and 9 with curAscending
         * true give a negative result and 5 comes first; with false, 9 comes first. Equal values
         * at loadsList positions 2 and 0 give 1, so position 0 comes first.
         */
        private int compare(final int ind1, final int ind2, final DataType t1, final DataType t2) {
            int result;

            DataType object1 = null;

            if (t1 instanceof LoadTypeDataWrapper) {
                object1 = ((LoadTypeDataWrapper) t1).getWrappedDataType();
            } else {
                object1 = t1;
            }

            DataType object2 = null;

            if (t2 instanceof LoadTypeDataWrapper) {
                object2 = ((LoadTypeDataWrapper) t2).getWrappedDataType();
            } else {
                object2 = t2;
            }

            if (object1.compareTo(object2) == 0) {
                result = ind1 < ind2 ? -1 : ind1 == ind2 ? 0 : 1;
            } else {
                result = AbstractLoadSummaryTableModel.this.curAscending ? object1.compareTo(object2) : object2.compareTo(object1);
            }
            return result;
        }

    }
}
