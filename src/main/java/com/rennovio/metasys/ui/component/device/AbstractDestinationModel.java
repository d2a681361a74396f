package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.type.AbstractFilterPanelDataTypeComponent;
import com.rennovio.metasys.ui.component.type.AuditFilterPanelDataTypeComponent;
import com.rennovio.metasys.ui.component.type.FilterPanelDataTypeComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Model for configuring a single destination of a destinations list property.
 */
public abstract class AbstractDestinationModel extends MetasysGOVModel implements DestinationModel{
    
    /**
     * Fixed four-column header, including units, matching showUnitsColumn returning true.
     */
    private String[] editModeHeadersWithUnits = new String[]
            { ".",LangStringResources.getString("gov.attribute"),
             LangStringResources.getString("gov.value"),LangStringResources.getString("gov.units")};


    
    /**
     * Struct Element ID for the Filters  
     */
    private final static Integer FILTERS_STRUCT_ELEMENT_ID = new Integer(193);

    /**
     * Struct Element ID for the Label  
     */
    private final static Integer LABEL_STRUCT_ELEMENT_ID = new Integer(10);

    
    
    private static final Logger logger = LogManager.getLogger(AbstractDestinationModel.class);

    /**
     * destination number that User wants to configure.  Since things are zero based, just set it that way.
     * -1 used as a flag that it was not initialized.
     */
    private int selectedDestination = -1;
    
    /**
     * Data types of the selected destination's struct elements, keyed by struct element id.
     * Set in handleSetViewProperty.
     */
    protected Map<Integer , DataType> selectedDestinationStructElementIdToDataTypeMap;

    private boolean setRenderer;
    private boolean setEditor;
    
    /**
      * Filter panels shared by the destination editor and renderer component maps.
      */
    protected AbstractFilterPanelDataTypeComponent filterPanel = new FilterPanelDataTypeComponent();
    protected AbstractFilterPanelDataTypeComponent auditFilterPanel = new AuditFilterPanelDataTypeComponent();
    
    /**
     * label of the destination.
     */
    private String label;

    /**
     * The destination index is zero based; passing -1 leaves the model inactive until
     * setDestination is called with a valid index.
     */
    protected AbstractDestinationModel(final int selectedDestination, final String label) {
        super();
        this.selectedDestination = selectedDestination;
        this.label = label;
    }
    
    /**
     * Makes the filters list of the selected destination modifiable in the view.
     */
    protected void handleFilters() {
        // Only valid after handleSetViewProperty has stored the map; calling it earlier
        // dereferences a null map. A missing filters element is ignored.
        final ListOfDataType list = (ListOfDataType) this.selectedDestinationStructElementIdToDataTypeMap.get(FILTERS_STRUCT_ELEMENT_ID);
        if (list != null) {
           list.setIsViewModifiable(true);
        }
    }
    
    @Override
    protected void handleSetViewProperty(final Property property, final Vector<Vector<Object>> tableModel) {
        // Only the property whose id matches getDestinationsPropId() is handled, and only once a
        // non-negative destination index has been set; -1 means the index was never initialised,
        // so nothing is added to the table.
        if (this.getDestinationsPropId().equals(property.getId()) && this.getDestination() >= 0) {
            final Struct[] destinationStructs = property.getData().getListof().getStruct();
            // The index is zero based, so it must be strictly below the number of destination
            // structs; an index equal to or above the length is logged as a warning and the table
            // stays empty for this property.
            if (this.getDestination() < destinationStructs.length) {
                if (logger.isDebugEnabled()) {
                    // Logged as one based for readers, e.g. index 0 of 3 structs prints "Getting
                    // destination 1 of 3".
                    logger.debug("Getting destination "+(this.getDestination()+1)+" of "+destinationStructs.length);
                }
                final Map<Integer , DataType> structElementIdToDataTypeMap = DomainObjectUtilities.decomposeStruct(property,
                        property.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp(),
                        destinationStructs[this.getDestination()].getStructElement(), null, false);
                
                // Must be stored before handleFilters and the element loop, since both read the
                // selected destination's map rather than the local variable.
                this.setStructElementIdToDataTypeMap(structElementIdToDataTypeMap); // we use this below.
                
                handleFilters();
                
                // Rows are added in the order given by the subclass, not in map order; ids with no
                // data type in the map are skipped by handleSetViewStructElement.
                for (final Iterator<Integer> it = this.getOrderedDestinationStructElementIds().iterator(); it.hasNext(); ) {
                    this.handleSetViewStructElement(property, it.next(), tableModel);
                }
            }else {
                logger.warn("Could not create Destination GOVModel for index = " + this.getDestination() + ". Max index is " + destinationStructs.length);
            }
        }
    }

    protected void handleSetViewStructElement(Property destinationProperty, Integer structElementId, Vector<Vector<Object>> tableModel) {
        // Adds the data type of the given struct element of the selected destination to the table model
       final DataType dataType = this.selectedDestinationStructElementIdToDataTypeMap.get(structElementId);
       if( null != dataType){
           handleSetViewDataType(dataType, destinationProperty, DictionaryUtil.getStructPropName(structElementId), tableModel);
       }
    }
    
    @Override
    public void handleSetViewSubGroup(final SubGroup subGroup, Vector<Vector<Object>> tableModel) {
        this.addHeaderRow(LangStringResources.getString("common.destinationconfiguration"), tableModel);
    }
    
    @Override
    protected boolean showUnitsColumn(){
        return true;
    }
    
    /**
     * Return model specific cell editor component factory
     * @return The model specific cell component factory , by default a destination editor component map
     */
    @Override
    public DataTypeCellEditorComponentMap getDataTypeCellEditorComponentMap(){
        // Builds the default editor map only if no map was ever set, whether by this getter or by
        // a caller; setDataTypeCellEditorComponentMap raises the flag, so the default is created
        // at most once.
        if(!setEditor){
            // The editor map gets the same filter panel instances as the renderer map, so both
            // show the same filter state.
            setDataTypeCellEditorComponentMap(new DestinationEditorComponentMap(filterPanel, auditFilterPanel));
        }
        return super.getDataTypeCellEditorComponentMap();
    }
    /**
     * Sets model specific cell component factory for this model
     * @param dataTypeCellEditorComponentMap The model specific cell component factory
     */
    @Override
    public void setDataTypeCellEditorComponentMap(DataTypeCellEditorComponentMap dataTypeCellEditorComponentMap){
        super.setDataTypeCellEditorComponentMap(dataTypeCellEditorComponentMap);
        setEditor = true;
    }
    
    /**
     * Returns model specific cell component factory, if no factory is one is set 
     * then a default factory is set and returned.
     * @return The model specific cell renderer factory , a destination renderer component map
     * if the user hasn't set anything
     */
    @Override
    public DataTypeCellRendererComponentMap getDataTypeCellRendererComponentMap(){
        // Same lazy default as the editor map: a map set earlier by a caller is kept and never
        // replaced.
        if(! setRenderer){
            setDataTypeCellRendererComponentMap(new DestinationRendererComponentMap(filterPanel, auditFilterPanel));
        }
        return super.getDataTypeCellRendererComponentMap();
    }
    /**
     * Sets model specific cell renderer factory for this model
     * @param dataTypeCellRendererComponentMap The model specific cell renderer factory
     */
    @Override
    public void setDataTypeCellRendererComponentMap(DataTypeCellRendererComponentMap dataTypeCellRendererComponentMap){
        super.setDataTypeCellRendererComponentMap(dataTypeCellRendererComponentMap);
        setRenderer = true;
    }
    
    protected abstract Integer getDestinationsPropId();
    
    @Override
    public String[] getEditModeHeaders() {
        return this.editModeHeadersWithUnits;
    }

    @Override
    public String[] getInvalidFieldNames() {
        return this.getInvalidFieldNames(false);
    }

    @Override
    protected String[] getInvalidFieldNames(final boolean writableConfigurable) {
        final List<String> invalidFields = new ArrayList<String>();
        // Reads the selected destination's map, so this must not be called before
        // handleSetViewProperty has stored it; an empty map yields an empty array.
        for (final Iterator<Integer> it = this.selectedDestinationStructElementIdToDataTypeMap.keySet().iterator(); it.hasNext(); ) {
            final Integer structElementId = it.next();
            if (this.isInvalidDataType(this.selectedDestinationStructElementIdToDataTypeMap.get(structElementId), writableConfigurable)) {
                // Field names come from the struct element ids, so each invalid element is
                // reported once under its dictionary name.
                invalidFields.add(DictionaryUtil.getStructPropName(structElementId.intValue()));
            }
        }
        return invalidFields.toArray(new String[invalidFields.size()]);
    }

    @Override
    public String[] getWritableConfigurableInvalidFieldNames() {
        return this.getInvalidFieldNames(true);
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }
    
    protected Integer getLabelStructElementId() {
        return LABEL_STRUCT_ELEMENT_ID;
    }

    @Override
    public boolean isModified() {
        // Reports true as soon as any data type held under any property id is modified; with no
        // properties or only unmodified values it returns false.
        for (final Iterator<Vector<DataType>> it = this.getPropIdToDataTypeCollectionMap().values().iterator(); it.hasNext(); ) {
            final Collection<DataType> dataTypes = it.next();
            for (final Iterator<DataType> dataTypeIt = dataTypes.iterator(); dataTypeIt.hasNext(); ) {
                if (dataTypeIt.next().isModified()) {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract Collection<Integer> getOrderedDestinationStructElementIds();

    /**
     * @param destination the destination to set
     */
    @Override
    public void setDestination(int destination) {
        this.selectedDestination = destination;
    }

    /**
     * No callback to reupdate the destinationID attribute.  
     */
    @Override
    protected boolean getShouldRegisterForStaticDataChanges() {
        // Returning false keeps this model from registering for static data change callbacks.
        return false;
    }

    /**
     * @param structElementIdToDataTypeMap the structElementIdToDataTypeMap to set
     */
    protected void setStructElementIdToDataTypeMap(Map<Integer, DataType> structElementIdToDataTypeMap) {
        this.selectedDestinationStructElementIdToDataTypeMap = structElementIdToDataTypeMap;
    }

    @Override
    public String toString() {
        // Returns the label, which may be null when none was given.
        return this.getLabel();
    }
    
    @Override
    public int getDestination() {
        return this.selectedDestination;
    }
}
