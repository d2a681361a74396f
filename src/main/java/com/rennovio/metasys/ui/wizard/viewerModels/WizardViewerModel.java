package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;

import javax.swing.event.ChangeListener;

/**
 * Contract between a wizard page and its data model; field and object indexes are positions in the
 * model's view data.
 */
public interface WizardViewerModel
{
	/**
	 * Sets wethe object shall only be used or objects shall be readonly
	 * 
	 * @param isEditMode if false, objects shall be readonly
	 */
	void setEditMode(boolean isEditMode);
	
    View getView();

    /**
     * Returns the ARRAY list of strings that the fields correspond to.
     */
    String[] getInvalidFieldNames();


    DataType[] getDataType( int objIndex);


    /**
     * Returns whether the value was accepted for the field at the given index.
     */
    boolean setValue(int fieldIndex, String objValue);

    /**
     * Replaces the view data the model works on, keyed by the given view name.
     */
    void setViewData(String viewName, View view);

    /**
     * Attaches a ChangeListener to a component. If the componant’s validity
     * changes, the ChangeEvent is broadcast to the listeners.
     *
     * @param listener A ChangeListener to be added
     */
    void addValidityChangeListener(ChangeListener listener);

    /**
     * Marks whether the object at the index may be configured; read back through getConfigurable.
     */
    void setConfigurable(int objIndex, boolean isConfigurable);

    /**
     * Removes a ChangeListener previously added from a component.
     *
     * @param listener A ChangeListener to be removed
     */
    void removeValidityChangeListener(ChangeListener listener);


    Boolean getConfigurable(int index);


	void setConfiguring(boolean isConfiguringOn);
}
