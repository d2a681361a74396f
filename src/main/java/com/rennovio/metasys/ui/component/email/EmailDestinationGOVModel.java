/*
 * Table model for one email destination that decides which struct elements are shown and which
 * cells can be edited. Its base element order is held in a static list shared by every instance.
 * getOrderedDestinationStructElementIds adds the two escalation elements to that list, or removes
 * them, depending on the class id, whether MVE is installed and the service mode. Because the list
 * is shared, the latest call from any instance decides what all instances see. The class id should
 * be set through setGOVModelClassId before the ordered ids are requested, as DefaultEmailModel
 * does when it builds this model.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.component.device.AbstractDestinationModel;

import java.util.ArrayList;
import java.util.Collection;

public class EmailDestinationGOVModel extends AbstractDestinationModel
{

    /**
     * Starts as the current product class id; setGOVModelClassId replaces it, and
     * supportsAlarmEscalation is the only method that reads it.
     */
    private Integer classId = new Integer ( ClassIdConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID );
    /**
     * The capacity of eight matches the base elements; the list grows past it when the escalation
     * ids are added.
     */
    private final static Collection<Integer> ORDERED_DESTINATION_STRUCT_ELEMENT_IDS =
        new ArrayList<Integer>( 8 );
    
    static
    {
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.LABEL_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.EMAIL_ADDRESS_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.PRIORITY_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.SUBJECT_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.RETRIES_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.ENABLED_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.FILTERS_STRUCT_ELEMENT_ID );
        ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.FORMAT_STRUCT_ELEMENT_ID );
    }

    /**
     * Creates a new instance of EmailDestinationGOVModel
     */
    public EmailDestinationGOVModel( int destinationId, String destinationLabel )
    {
        super( destinationId, destinationLabel );
    }


    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationModel#getDestinationsPropId()
     */
    @Override
    protected Integer getDestinationsPropId()
    {
        return EmailConstants.EMAIL_DDA_PROP_ID;
    }

    /**
     * Get the Ordered Collection of StructElms for a NotificationDestination
     *
     * @return Collection - contains the StructElms in userExperienceable order
     *
     */
    @Override
    protected Collection<Integer> getOrderedDestinationStructElementIds()
    {
        
        // The escalation pair is added only when the class supports escalation and the service
        // mode is online or config; otherwise it is removed if present, so a later call with
        // another class or mode undoes an earlier addition.
        if( supportsAlarmEscalation() &&
              ( ( MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsConfig() )
             ) )
        {
            // This check keeps a repeat call from appending the pair a second time.
            if( ( hasAlarmEsclationProperties() == false ))
            {
                ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.ESCALATION_DELAY_ELEMENT_ID );
                ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add( EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID );           
            }                
        }      
        else if( ( hasAlarmEsclationProperties() ) )
        {
          // Collection.remove drops the first entry equal to each id, undoing the two adds above.
          ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.remove( EmailConstants.ESCALATION_DELAY_ELEMENT_ID );
          ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.remove( EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID );           
        }         
        return ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
    }      
    
    /**
     * Get the names of all fields that do not contain valid user data. This may
     * include settings that are incompatible with final settings
     * 
     * @param includeRequiredFieldsOnly -
     *            if true, only check fields that are required to be filled in.
     *            Otherwise check all.
     * @return array of field names
     */
    @Override
    protected String[] getInvalidFieldNames(boolean includeRequiredFieldsOnly)
    {
    
        // When escalation is unsupported, both escalation entries are taken out of the inherited
        // selection map before the superclass validates it, so they are not reported as invalid;
        // both keys must be present for either to be removed.
        if( ( !supportsAlarmEscalation() ) &&
             ( selectedDestinationStructElementIdToDataTypeMap.containsKey(
        			EmailConstants.ESCALATION_DELAY_ELEMENT_ID ) &&
        			selectedDestinationStructElementIdToDataTypeMap.containsKey(
        					EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID ) ) )
        {
            selectedDestinationStructElementIdToDataTypeMap.remove(
        			EmailConstants.ESCALATION_DELAY_ELEMENT_ID );
            selectedDestinationStructElementIdToDataTypeMap.remove(
        			EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID );            
        }  
                
        return super.getInvalidFieldNames( includeRequiredFieldsOnly );
    }    
    
    /**
     * True only when both escalation ids are in the shared list; one id alone counts as absent.
     */
    private boolean  hasAlarmEsclationProperties()
    {
        return ( ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.contains(
    			EmailConstants.ESCALATION_DELAY_ELEMENT_ID ) &&
    			ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.contains(
    					EmailConstants.ESCALATION_EMAIL_RECIPIENTS_ELEMENT_ID ) );        
    }
 
    // Alarm escalation is supported for these class ids; class 425 only without MVE
    private boolean  supportsAlarmEscalation()
    {
        // For example, with classId equal to ADS_CLASS the result is true only when MVE is not
        // installed, while CLASS_ID_ADS_L_A, CLASS_ID_ADS_L_E and OAS_CLASS qualify whether or not
        // MVE is installed.
        final boolean isMVEInstalled = MVEUtil.isMVEInstalled();
            
        return ( ( ( classId.intValue() == ClassIdConstants.ADS_CLASS ) 
                        && !isMVEInstalled ) ||
                (  ( classId.intValue() == ClassIdConstants.CLASS_ID_ADS_L_A ) ) ||
            (  ( classId.intValue() == ClassIdConstants.CLASS_ID_ADS_L_E ) ) ||
            (  ( classId.intValue() == ClassIdConstants.OAS_CLASS ) ) );
                           
    }    
     
    @Override
    public boolean isCellEditable(int aRow, int aCol)
	{
    	DataType curObject = null;

    	if( (getValueAt(aRow, aCol) instanceof DataType) ) {
    		curObject = (DataType) getValueAt(aRow, aCol);
    		
    		// String values in the email address list category are always editable; every other
    		// cell is left to the superclass.
    		if( (curObject instanceof StringDataType) &&
    				(curObject.getCategory() == DataType.EMAIL_ADDRESS_LIST_CATEGORY) )
    		{
    			return true;
    		}
    	}
        
        return super.isCellEditable(aRow, aCol);
	}
 
    /**
     * Set the class id to use to build the model
     * @param classId
     */
    public void setGOVModelClassId(int classId)
    {
        // The int is autoboxed into classId, and later calls to supportsAlarmEscalation use the
        // new value.
        this.classId = classId;
    }

}
