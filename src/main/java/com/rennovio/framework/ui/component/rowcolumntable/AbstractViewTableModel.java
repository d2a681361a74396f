/*
 * Keeps the shared state of a RowColumnTableModel: the configuration and edit flags, the cell
 * editor and renderer component maps, a list of table model listeners, a reference string and a
 * view id. Subclasses supply the two map factories and the remaining table model methods. Changing
 * either flag or either map notifies every registered listener with a whole-table TableModelEvent,
 * while the reference and view id change without any event.
 */
package com.rennovio.framework.ui.component.rowcolumntable;

import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This model knows the following:
 * <ul>
 * <li>How to handle configuring and non-configuring modes</li>
 * <li>How to handle edit and non-edit modes</li>
 * </ul>
 * The cell editor and renderer component maps are created on first use by the subclass.
 */
public abstract class AbstractViewTableModel implements RowColumnTableModel {

    private boolean configMode = false;
    private boolean editMode = false;
    private DataTypeCellEditorComponentMap dtceComponentMap;
    private DataTypeCellRendererComponentMap dtcrComponentMap;
    private ListenerList<TableModelListener> listenerList = new DefaultListenerList<TableModelListener>();
    private String reference;
    /**
     * Stays -1 until setViewId is called.
     */
    private int viewId = -1;

    @Override
    public void addTableModelListener(TableModelListener l) {
        listenerList.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(l);
    }

    /**
     * Call each {@link #listenerList} {@code tableChanged(event)}.<br/>
     *
     * @param event
     */
    protected void fireModelChangedEvent(TableModelEvent event) {
        // Each listener receives the same event object in turn, on the calling thread.
        for (TableModelListener listener : listenerList.getListeners()) {
            listener.tableChanged(event);
        }
    }

    /**
     *
     * @return DataTypeCellEditorComponentMap
     */
    protected abstract DataTypeCellEditorComponentMap createDefaultDTCEComponentMap();

    /**
     *
     * @return DataTypeCellRendererComponentMap
     */
    protected abstract DataTypeCellRendererComponentMap createDefaultDTCRComponentMap();

    @Override
    public void setConfiguring(boolean configMode) {
        this.configMode = configMode;
        // Fires even when the flag is unchanged; a TableModelEvent built from only its source
        // tells listeners that all row data may have changed.
        fireModelChangedEvent(new TableModelEvent(this));
    }

    @Override
    public boolean isConfigMode() {
        return configMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        fireModelChangedEvent(new TableModelEvent(this));
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap() {
        // Lazy creation: the first call builds the default map through the setter, so that call
        // also fires a change event; if the factory returns null, it runs again on the next call.
        if (null == dtceComponentMap) {
            setDataTypeCellEditorComponentMap(createDefaultDTCEComponentMap());
        }
        return dtceComponentMap;
    }

    /**
     *
     * @param dtceComponentMap
     */
    protected void setDataTypeCellEditorComponentMap(DataTypeCellEditorComponentMap dtceComponentMap) {
        // Subclasses can replace the editor map at any time, and every replacement is announced to
        // listeners through a whole-table event.
        this.dtceComponentMap = dtceComponentMap;
        fireModelChangedEvent(new TableModelEvent(this));
    }

    @Override
    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap() {
        if (null == dtcrComponentMap) {
            setDataTypeCellRendererComponentMap(createDefaultDTCRComponentMap());
        }
        return dtcrComponentMap;
    }

    /**
     *
     * @param componentMap
     */
    protected void setDataTypeCellRendererComponentMap(DataTypeCellRendererComponentMap componentMap) {
        // Works the same way as the editor map setter: every replacement fires a whole-table
        // event, including the lazy first creation.
        this.dtcrComponentMap = componentMap;
        fireModelChangedEvent(new TableModelEvent(this));
    }

    @Override
    public void setReference(String reference) {
        // Neither the reference nor the view id fires an event when it is set.
        this.reference = reference;
    }

    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public void setViewId(int id) {
        this.viewId = id;
    }

    @Override
    public int getViewId() {
        return viewId;
    }
}
