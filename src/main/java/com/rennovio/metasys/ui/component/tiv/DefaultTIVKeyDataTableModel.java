/*
 * Builds a one-row key data table of three cells (an icon, a data value and a status value) from
 * group 0 of a View, and keeps it current from the client property manager (CPM). buildTableData
 * fills tableData and records in propIdToIndexMap which cell each property id occupies. Flagged
 * properties are registered, so propertyChange can later swap the matching cell for a fresh
 * DataType. Each build and each update fires a whole-table TableModelEvent to the registered
 * listeners. activate and deactivate resume and suspend the CPM registration, and prepareForDelete
 * removes it and clears the table listeners.
 */
package com.rennovio.metasys.ui.component.tiv;

import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.tiv.TIVKeyDataTableModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TIVKeyData table model.
 * 
 * The primary job of the model is to respond to CPM updates and change the UI
 * accordingly. To do this a map of properties to their location in the
 * tableData vector is maintained.
 * 
 */
public class DefaultTIVKeyDataTableModel implements TIVKeyDataTableModel, CPMListener {

    private static final int COLUMN_COUNT = 3;
    private static final int ICON_COLUMN = 0;
    private static final int DATA_COLUMN = 1;
    private static final int STATUS_COLUMN = 2;

    private ListenerList<TableModelListener> listenerList = new DefaultListenerList<TableModelListener>();
    private String reference;
    /**
     * Holds the cells of the single row, indexed by column. It is filled only by buildTableData,
     * and propertyChange replaces its cells in place.
     */
    private Vector tableData = new Vector();
    /**
     * Maps a property id to its cell index in tableData, so an incoming update can be placed
     * without searching. Ids not present here are ignored on update.
     */
    private HashMap<Integer, Integer> propIdToIndexMap = new HashMap<Integer, Integer>();
    private static final Logger logger = LogManager.getLogger(TIVKeyDataTableModel.class);

    private static final int ATTR_COUNT_PROP_ID = 2530;
    private static final int DEFAULT_PROP_ID = 894;
    /*
     * Cstr
     */
    public DefaultTIVKeyDataTableModel(String reference) {
        this.reference = reference;
    }

    @Override
    public void setValueAt(Object arg0, int arg1, int arg2) {
    	throw new UnsupportedOperationException("Method setValueAt() not yet implemented.");
    }

    @Override
    public int getRowCount() {
        // The row exists only once all three cells are built; with fewer or more cells the table
        // reports no rows.
        return tableData.size() == 3 ? 1 : 0;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }


    @Override
    public String getColumnName(int i) {
        return "";
    }


    @Override
    public Class<?> getColumnClass(int column) {
        Class<?> returnClass;
        switch (column) {
            case ICON_COLUMN:
                returnClass = IconDataType.class;
                break;
            case DATA_COLUMN:
            case STATUS_COLUMN:
                returnClass = DataType.class;
                break;
            default:
                returnClass = Object.class;
        }
        return returnClass;
    }

    @Override
    public boolean isCellEditable(int i, int i1) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The row argument is ignored because there is at most one row; a column not yet filled
        // reads as null.
        if (column >= tableData.size())
            return null;
        return tableData.get(column);
    }

    /**
     * Builds the table data.
     * 
     * @param rootViewStructure
     *            The view structure populated from a GetViewReply
     * @param mode
     *            Mode
     */
    public void buildTableData(View rootViewStructure, int mode) {
        // Groups are copied into a list before iteration. Only the group with id 0 contributes,
        // and within it each subgroup's properties are scanned in order.
        ArrayList groups = new ArrayList(rootViewStructure.getGroup());
        Group group = null;
        SubGroup subGroup = null;
        PropertySubject subject = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
        for (int groupIdx = 0; groupIdx < groups.size(); groupIdx++) {
            group = (Group) groups.get(groupIdx);
            if (group.getId().intValue() == 0) {
                /**
                 * Only add this group.
                 */
                ArrayList subGroups = new ArrayList(group.getSubGroup());
                for (int subGroupIdx = 0; subGroupIdx < subGroups.size(); subGroupIdx++) {
                    subGroup = (SubGroup) subGroups.get(subGroupIdx);
                    ArrayList properties = new ArrayList(subGroup.getProperty());
                    boolean buildIcon = true;
                    for (int propIdx = 0; propIdx < properties.size(); propIdx++) {
                        Property property = (Property) properties.get(propIdx);
                        // The property whose id equals ATTR_COUNT_PROP_ID is left out entirely,
                        // and a DEFAULT_PROP_ID property is left out when its enum is nil.
                        if (property.getId().intValue() != ATTR_COUNT_PROP_ID) {
                            if (property.getId() != null) {
                                if( property.getId().intValue() == DEFAULT_PROP_ID ){
                                    // If the property is default and the enum is nil skip this property.               
                                    if (property.getData().getEnum().isNil() == true){
                                        continue; 
                                    }
                                }
                            }

                            DataType dt = DataTypeFactory.getDataType(property, null);
                            // Only register flagged properties for CPM updates.
                            if (Boolean.TRUE.equals(property.getF())) {
                                try {
                                    // no CPM registration in mode 176
                                    if( mode != 176 ){
                                        subject.addPropertyChangeListener(getReference(), property.getId(), this);
                                    }
                                } 
                                catch (Exception e) {
                                    logger.error("Unable to register TIVKeyData with CPM", e);
                                }
                            }
                            // Once three cells exist, further properties are only logged.
                            if (tableData.size() < COLUMN_COUNT) {
                                // The first kept property of a subgroup adds two cells: its icon,
                                // then its data. Its id is mapped first to the icon index and then
                                // overwritten with the data index, so later updates replace the
                                // data cell and leave the icon as built. For example, on an empty
                                // table the first property puts its icon at 0 and its data at 1
                                // and maps its id to 1; the next property then takes index 2.
                                if (buildIcon) {
                                    propIdToIndexMap.put(dt.getPropertyId(), tableData.size());
                                    tableData.add(new IconDataType(dt));
                                    buildIcon = false; // icon is built only once per subgroup
                                }
                                propIdToIndexMap.put(dt.getPropertyId(), tableData.size());
                                tableData.add(dt);
                            }
                            else {
                                logger.error("Key data contains multiple Data objects for propId=" + property.getId()+ ". Previous objects with this ID will not be updated via polling.");
                            }
                        }
                    }
                }
            }
        }

        // Fired even when nothing was added, so listeners always see the result of a build.
        fireModelChangedEvent(new TableModelEvent(this));
    }

    @Override
    public void addTableModelListener(TableModelListener listener) {
        listenerList.add(listener);
    }

    @Override
    public void removeTableModelListener(TableModelListener listener) {
        listenerList.remove(listener);
    }

    private void fireModelChangedEvent(TableModelEvent tME) {
        for (TableModelListener listener : listenerList.getListeners()) {
            listener.tableChanged(tME);
        }
    }

    /**
     * Cleans up listeners just before the associated viewer is destroyed
     * 
     * @return true
     */
    public boolean prepareForDelete() {
        PropertySubject subject = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
        // Unregisters this model for its reference without naming a property id, then drops the
        // table listeners, so this model sends no further events.
        subject.removePropertyChangeListener(getReference(), this);
        listenerList.clear();
        return true;
    }

    /*
     * Resumes CPM updates for this model
     */
    public void activate() {
        PropertySubject subject = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
        subject.resumePropertyChangeListener(getReference(), this);
    }

    /*
     * Suspends CPM updates for this model
     */
    public void deactivate() {
        PropertySubject subject = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();
        subject.suspendPropertyChangeListener(getReference(), this);
    }

    /**
     * Faults reported by the CPM are ignored, and the cells keep their last values.
     */
    @Override
    public void handleFault(String key, int code, Object obj) {
    }


    /**
     * Updates the tableData vector with changes as they arrive from the CPM.
     * 
     * @param evt
     *            The change event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value is read as a collection of Property objects. Each one with data
        // and an id is rebuilt through DataTypeFactory and stored at its mapped index.
        Collection<Property> updates = (Collection<Property>) evt.getNewValue();

        for (Property property : updates) {
            if (property != null && property.getData() != null && property.getId() != null) {
                if( null == property.getData() ){
                    continue; 
                }
                Integer idx = propIdToIndexMap.get(property.getId());
                if (idx != null) {
                    DataType dt = DataTypeFactory.getDataType(property, null);
                    tableData.set(idx, dt);
                }
            }
        }
        // The whole-table event fires after the batch, even if no property matched a mapped index.
        fireModelChangedEvent(new TableModelEvent(this));
    }

    /**
     * @return The CPM reference.
     */
    private String getReference() {
        return reference;
    }

    public DataTypeCellRendererComponentMap getDefaultDTCRCMap() {
        // A new component map is created on every call.
        return new DefaultDTCRComponentMap();
    }
}
