package com.rennovio.framework.ui.component.rowcolumntable;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import javax.swing.table.TableModel;

/**
 * Specialized interface of a table model that does something specific for the RowColumnTable
 */
public interface RowColumnTableModel extends TableModel {

    /**
     * This call will set the current data value to the device.
     *
     * @return null if there was no problems setting the current data to the device, a message if the save was not able to be performed
     * @throws CommandExecutionException
     */
    public String saveData() throws CommandExecutionException;

    /**
     * Does the cell at the row/column location have an associated Command?
     *
     * @param rowIndex the row
     * @param columnIndex the column index
     * @return true if the cell at the row/column has an associated command
     */
    public boolean isCellCommandable(int rowIndex, int columnIndex);

    /**
     * When in configuration mode, as determined by the container {@code RowColumnTable}, make sure the table model is in applied state.
     *
     * When this method is called with true:
     * the construct that is driving this table should make sure all views are in configuration mode.
     *
     * When this method is called with false:
     * the construct that is driving this table should append any on-going add/delete/edit operations and make sure all views exit configuration mode.
     * @param configuring when true, the table model should enter some sort of "configuration mode".
     */
    public void setConfiguring(boolean configuring);

    /**
     * Return the state of the model in relation to the views.
     *
     * @return true if all the views are in configuration mode, else otherwise (when the table model is handling both types of views assume configuration mode is true only if both are true).
     */
    public boolean isConfigMode();

    /**
     * @return the map of the cell editor components the underlying model draws from when is attempts to support editing cell data.
     */
    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap();

    /**
     * @return the map of the cell renderer components the underlying model draws from when is attempts to support showing cell data.
     */
    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap();

    /**
     * Whenever any sub-data component of {@code data} is being edited, and when the user attempts to apply the data, and when the user attempts to exit edit mode,
     * invoke this method and check the return value for > 0. If the return value is > 0, alert the user to the problem and prevent apply/exit from executing until
     * all child HMIs have been "touched" and the return value confirmed as 0.
     *
     * @return the number of invalid fields in the table model.
     */
    public int getInvalidFieldCount();

    /**
     * @return true if the table model has editable fields
     */
    public boolean hasEditableFields();

    /**
     * Responsible for informing the client that a delete is pending.
     *
     * @return true if preparing for the delete went well, return false if there was a problem preparing for delete.
     */
    public boolean prepareForDelete();

    /**
     * @return true when the underlying table and data model construct is in "editing" mode, else return false.
     */
    public boolean isEditMode();

    /**
     * @param editMode sets the mode this table model is in.
     */
    public void setEditMode(boolean editMode);

    /**
     * The reference is the permanent column name and/or path name for this table model.<p>
     * This field can be used when needing to persist information about this table model.
     *
     * @param reference Permanent column name and/or path name.
     * @see #getReference()
     */
    public void setReference(String reference);

    /**
     * Returns the permanent column and/or the path name.<p>
     * This field can be used to distinguish this table model when persisting information.
     *
     * @return the reference
     * @see #setReference(java.lang.String)
     */
    public String getReference();

    /**
     *
     * @param rowIndex
     * @return the reference for a given row in the table
     */
    public String getReferenceForRow(int rowIndex);

    /**
     *
     * @param rowIndex
     * @return the class id for a given row in the table
     */
    public int getClassIdForRow(int rowIndex);

    /**
     * @return data value of the controller object
     */
    public Object getViewData();

    /**
     * @return true if RC Table should show icons for each row
     */
    public boolean showIcons();

    /**
     * Sets the type of view that is driven by this model.
     *
     * @param viewId new id to uniquely identify this model.
     */
    public void setViewId(int viewId);

    /**
     * Retrieve the viewId to uniquely identify this model.
     *
     * @return the viewId that uniquely identifies this model.
     */
    public int getViewId();

}
