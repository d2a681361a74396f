package com.rennovio.framework.ui.component.gov;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.FieldValidationErrorDetailsProvider;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * The Interface GOVModel.
 */
public interface GOVModel extends TableModel, IDisposable {

    /**
     * Resume polling.
     */
	public void resumeCPMPolling();

    /**
     * Suspend polling.
     */
	public void suspendCPMPolling();

    
    /**
	 * Sets the show advanced.
	 *
	 * @param show the new show advanced
	 */
	public void setShowAdvanced(boolean show);

    /**
	 * Checks if is show advanced flag.
	 *
	 * @return true, if is show advanced flag
	 */
	public boolean isShowAdvanced();

	/**
	 * Sets the edits the mode.
	 *
	 * @param editMode the new edits the mode
	 */
	public void setEditMode(boolean editMode);

	/**
	 * Get the View data currently being displayed.
	 * 
	 * @return the view data
	 */
	public View getViewData();

	/**
	 * Used to provide the model to the table.
	 * 
	 * @param viewData the view data
	 */
	public void setViewData(View viewData);

	/**
	 * Tells if the view has any invalid fields.
	 * 
	 * @return
	 *  -true if View has invalid fields
	 *  -false if view does not have invalid fields
	 */
	public boolean hasInvalidFields();

	/**
	 * Names of the fields that are currently invalid.
	 */
	public String[] getInvalidFieldNames();

	/**
	 * Names of the invalid fields that are also writable in config mode.
	 */
	public String[] getWritableConfigurableInvalidFieldNames();

    /**
     * The modified data to be saved; its type depends on the implementation.
     */
    Object getModifiedData();

    /**
	 * Sets the data type cell editor component map.
	 *
	 * @param dtceComponentMap the new data type cell editor component map
	 */
        void setDataTypeCellEditorComponentMap(
            DataTypeCellEditorComponentMap dtceComponentMap);

	/**
	 * Sets the data type cell renderer component map.
	 *
	 * @param dtcrComponentMap the new data type cell renderer component map
	 */
        void setDataTypeCellRendererComponentMap(
            DataTypeCellRendererComponentMap dtcrComponentMap);

        /**
	 * Gets the data type cell editor component map.
	 *
	 * @return the data type cell editor component map
	 */
        DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap();

        /**
	 * Gets the data type cell renderer component map.
	 *
	 * @return the data type cell renderer component map
	 */
        DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap();

	/**
	 * True if at least one field in the view can be edited.
	 */
	public boolean hasEditableFields();

	/**
	 * Prepares the model before it is deleted; the return value reports whether that worked.
	 */
	public boolean prepareForDelete();

    /**
	 * Sets the writable.
	 * 
	 * @param row
	 *            the row
     * 
     * @param writable
     *            true if writable was set
     */

	public void setWritable(int row, boolean writable);

	/**
	 * True if the view has advanced fields, which are shown or hidden through setShowAdvanced.
	 */
	public boolean hasAdvanced();


	/**
	 * Edit mode, set with setEditMode, decides which cell components the renderers and editors are
	 * given.
	 */
	public boolean isEditMode();

	/**
	 * Turns config mode on or off; isConfigMode reads this flag back.
	 */
	public void setConfiguring(boolean configuring);

	public boolean isConfigMode();

	/**
	 * Reference of the item whose view this model shows.
	 */
	public void setReference(String ref);

	public String getReference();

	/**
	 * Id of the view currently shown.
	 */
	public void setViewId(int viewId);

	public int getViewId();

	/**
	 * Invalid fields that come with their own error details instead of just a name.
	 */
	public List<FieldValidationErrorDetailsProvider> getInvalidFieldsWithCustomErrors();


}
