package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

/**
 * The load summary panel as seen by the rest of the DLLR components.
 */
public interface LoadSummaryPanel extends IDisposable, DirectableComponent {

    /**
     * This will be called to start or end a multi-edit session.
     * 
     * @param b true if enable, false otherwise.
     */
    public void setEditEnabled(boolean b);
    
    /**
     * Prepare actions to be performed when local hidden is in effect.
     *
     * @return true if all ok to hide, false if unable to hide at this time,
     */
    public boolean prepareForHide();
    
    /**
     * Prepare actions to be performed when the panel is shown.
     */
    public void prepareForShow();
    
    /**
     * Get the modified data being edited in load summary.
     * @return the modified objects.
     */
    public Objects getModifiedData();
    
    /**
     * This will be called to refresh the load list.
     */
    public void refresh();

    /**
     * Returns the selected rows of the table.
     */
    public int[] getSelectedTableRows();

    /**
     * To get the table model
     * @return <code>AbstractLoadSummaryTableModel</code>
     */
    public AbstractLoadSummaryTableModel getTableModel();
    
    /**
     * This remove load associations from the System Panel.
     * 
     * @param removeLoads value of List<String>
     */
    public void removeLoadAssociations(List<String> removeLoads);

    /**
     * This will set the selected row of the table.
     */
    public void setLoadsSelected(List<String> selectedLoadsRef);
    
    /**
     * This will get the selected row of the table.
     */
    public List<String> getSelectedLoads();

    public List<LoadType> getSelectedLoadsForMultiEdit();

    /**
     * Adds the given loads to the load list.
     * 
     * @param value the loads to add.
     * @return a list of names.
     */
    public List<String> appendToLoadsList(List<GetLoadListData> value);
    
    /**
     * This will get the selected gc nav nodes.
     * @return a GCNavNodeModel[]
     */
    public GCNavNodeModel[] getSelectedGCNodes();
    
    /**
     * This will complete an updating sequence, cached the data. (i.e. the save button being clicked)
     * 
     * @param isSucessful <code>boolean</code> true if the update is successful, false otherwise.
     */
    public void completeUpdateSequence(boolean isSucessful);
    
    /**
     * This will cancel the edit operation and perform the follow up actions. The main thing is that
     * the cached data need to be used to set the data back to the view object.
     */
    public void cancelEdit();
    
    /**
     * Update the Load Summary Table with the given collection of objects. 
     * This collection of objects may be of type LoadType list or Net Objects.
     * @param objects a Collection object containing a collection of objects used to update the 
     * data in the table.
     */
    public void updateLoadsData(Collection<?> objects);

    /**
     * Determine list of property names associated to a power node.
     * 
     * Needed when loads are being added to the Load Summary system.
     * @return the list of properties.
     */
    public List<Integer> getPropertiesList();
    
    /**
     * This will get the load list property associated to the system.
     * @return the GetViewProperty of the loadLists.
     */
    public Property getLoadListProperty();
    
    /**
     * This will set the given property value to the load list property of the system.
     * @param value a Property
     * @return a list of names that cannot be added due to repetitiveness.
     */
    public List<String> setLoadListProperty(Property value);
    
    /**
     * Retrieves the flag for the loadslists
     * @return true, if any ListObject has been updated by load summary. false otherwise.
     */
    public boolean isLoadsListModified();
    
    /**
     * To get the data associated to the given load.
     * @param id an existing load reference
     * @return the data of the load
     */
    public Object getSelectedData(String id);

    /**
     * Retrieve whether the current instance of DLLR Summary is the Runtime Mode or not.
     * @return true if Runtime, false otherwise.
     */
    public boolean isRuntime();
    
    /**
     * This will set the mode of the summary.
     * @param isRuntime true if Runtime, false otherwise.
     */
    public void setEditMode(boolean isRuntime);
    
    /**
     * Check whether the current instance of Summary is being edited or not.  i.e. multi-edit by the P/E.
     * @return true if editabe, false otherwise.
     */
    public boolean isEditable();
    
    /**
     * Check whether the given load is in the summary.
     * @param loadRef the load reference
     * @return true if the load is contained, false otherwise.
     */
    public boolean containsLoad(String loadRef);

    /**
     * Get the component used for printing.
     * @return the printable component
     */
    public Component getPrintableComponent();

    /**
     * @return the references of the loads in the summary
     */
    public List<String> getLoadReferencesList();
    
    /**
     * Check if there is invalid data input into the Summary Table.
     * 
     * @return true if invalid data is found, false otherwise.
     */
    public boolean hasInvalidFields();
    
    /**
     * Add the timeout error to the specific load.
     * 
     * @param loadRef the load the error is generated for.
     */
    public void setTimeOutForLoad(String loadRef);
    
    /**
     * This will add error to the corresponding load.
     * 
     * @param loadRef  the load name
     * @param errorCode the erro code to be added with the load name.
     */
    public void setErrorForLoad(String loadRef, int errorCode);
    
    /**
     * Check the input reference and give the appropriate reference so that everytime we query for 
     * this reference, we will return properly.
     * 
     * @param loadRef the reference/name of the load.
     * @return the correct reference of the object.
     */
    public String checkLoadReference(String loadRef);
    
    /**
     * This will be called to immediately hide the progress text after an update sequence has been
     * made.
     * 
     * @param visible true if visible, false otherwise.
     */
    public void hideGatheringLabel(boolean visible);
}
