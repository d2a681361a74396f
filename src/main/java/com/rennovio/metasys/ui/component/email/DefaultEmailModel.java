/*
 * Supplies the email-specific settings that AbstractDestinationsModel needs to manage email
 * destinations: which property holds the destination list, which properties make up the shared
 * email setup, the default format bits, the view id and how a new destination model is built. The
 * static tables are filled once when the class loads. Every call returns the same Vector
 * instances, so all callers share them. A new destination struct gets the superclass defaults
 * first and then an empty subject. checkIfNewDestLabelValid compares a newly edited address with
 * the labels of the existing destinations.
 */
package com.rennovio.metasys.ui.component.email;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsModel;
import com.rennovio.metasys.ui.component.device.DestinationModel;
import com.rennovio.metasys.ui.component.device.DeviceConstants;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.List;
import java.util.Vector;

/**
 * Class which represents the UI model for Email DDAs.
 * 
 */
public class DefaultEmailModel extends AbstractDestinationsModel
    implements EmailConstants
{
    
    /**
     * Format bits handed out by getDefaultFormatBits; the six entries are added in the static
     * block.
     */
    private static final Vector<Integer> DEFAULT_EMAIL_FORMAT_BITS;

    /**
     * Element name looked up once from SUBJECT_STRUCT_ELEMENT_ID, so
     * applyDefaultValuesToNewDestination can fetch the subject by name instead of by id.
     */
    private static final String SUBJECT_STRUCT_ELEMENT_NAME;

    private static final Vector<Integer> DESTINATION_CONFIG_PROP_IDS;
    /**
     * Property ids returned by getSharedConfigPropIds; the static block adds thirteen entries
     * covering server, login, failed delivery address, diagnostics and SSL settings.
     */
    private static final Vector<Integer> SHARED_CONFIG_PROP_IDS;

    private static final int VIEW_ID = 47;

    /**
     * Each instance owns its own shared config model, and getSharedConfigModel returns it
     * unchanged.
     */
    private MetasysGOVModel sharedConfigModel = new EmailSharedConfigGOVModel();


    /**
     * Runs once when the class loads; if the dictionary lookup for the subject name throws here,
     * Java reports ExceptionInInitializerError and the class cannot be used.
     */
    static
    {

        DEFAULT_EMAIL_FORMAT_BITS = new Vector<Integer>();
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_PRIORITY_BIT );
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_MESSAGE_BIT );
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_VALUE_BIT );
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_ITEM_DESC_BIT );
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_ITEM_FULL_REF_BIT );
        DEFAULT_EMAIL_FORMAT_BITS.add( DeviceConstants.FORMAT_ITEM_CATEGORY_BIT );

        SUBJECT_STRUCT_ELEMENT_NAME =
            DictionaryUtil.getStructPropName( SUBJECT_STRUCT_ELEMENT_ID );

        DESTINATION_CONFIG_PROP_IDS = new Vector<Integer>();
        DESTINATION_CONFIG_PROP_IDS.add( EMAIL_DDA_PROP_ID );

        SHARED_CONFIG_PROP_IDS = new Vector<Integer>();
        SHARED_CONFIG_PROP_IDS.add( EMAIL_ENABLED_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( SMTP_SERVER_HOST_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( SMTP_PORT_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( AUTHENTICATION_TYPE_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( SMTP_USER_NAME_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( SMTP_PASSWORD_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( POP_SERVER_NAME_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( POP_USER_NAME_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( POP_PASSWORD_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( FAILED_DELIVERY_EMAIL_ADDRESS_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( EMAIL_DIAGNOSTICS_MSG_PROP_ID );
        SHARED_CONFIG_PROP_IDS.add( SSL_EMAIL_ENABLED_ATTR );
        SHARED_CONFIG_PROP_IDS.add( SSL_EMAIL_IGNORE_ERRORS_ATTR );

    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#applyDefaultValuesToNewDestination(com.rennovio.framework.type.StructInterface)
     */
    @Override
    protected void applyDefaultValuesToNewDestination(StructInterface dest)
    {

        // Superclass defaults are applied first, so the empty subject set below is the value the
        // new destination keeps for that element.
        super.applyDefaultValuesToNewDestination(dest);

        DataType messageContrib =
            dest.getDataType(SUBJECT_STRUCT_ELEMENT_NAME);
        messageContrib.setData( "" );

    }
    
    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#makeNewDestinationModelInstance(int, java.lang.String)
     */
    @Override
    protected MetasysGOVModel makeNewDestinationModelInstance( int id,
                                                               String label )
    {
        // The class id and reference are copied from this model at once, because the new model's
        // supportsAlarmEscalation reads its class id; without this the default class id would
        // decide which escalation elements appear.
        EmailDestinationGOVModel destinationModel = new EmailDestinationGOVModel( id, label );
        destinationModel.setGOVModelClassId( this.getClassId() );
        destinationModel.setReference(this.getReference());
        return destinationModel;
    }


    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDefaultFormatBits()
     */
    @Override
    protected Vector<Integer> getDefaultFormatBits()
    {
        return DEFAULT_EMAIL_FORMAT_BITS;
    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDestinationConfigPropIds()
     */
    @Override
    protected Vector<Integer> getDestinationConfigPropIds()
    {
        return DESTINATION_CONFIG_PROP_IDS;
    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getDestinationsPropId()
     */
    @Override
    protected Integer getDestinationsPropId()
    {
        return EMAIL_DDA_PROP_ID;
    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getSharedConfigModel()
     */
    @Override
    public MetasysGOVModel getSharedConfigModel()
    {
        return sharedConfigModel;
    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getSharedConfigPropIds()
     */
    @Override
    protected Vector<Integer> getSharedConfigPropIds()
    {
        return SHARED_CONFIG_PROP_IDS;
    }

    /*
     * @see com.rennovio.metasys.ui.component.device.AbstractDestinationsModel#getViewId()
     */
    @Override
    protected int getViewId()
    {
        return VIEW_ID;
    }

    /**
     * Returns the label of an existing destination that equals the modified
     * destination address, or null if there is none.
     */
    public String checkIfNewDestLabelValid()
    {
        
        String result = null;
        
        // Without a destination config model there is no edited address to compare, so null is
        // returned.
        if( getDestinationConfigModel() == null )
        {
            return result;
        }
        
        String address = null;
            
        DataType addressType =
            getDestinationConfigModel().getPropertyData( EMAIL_DDA_PROP_ID );
        // An address the user has not changed cannot clash with a new label, so comparison is
        // skipped and null is returned.
        if( !addressType.isModified() )
        {
            return result;
        }
        address = addressType.getData(); 
        
        // Raw cast: every element is treated as a DestinationModel, and any other type would raise
        // ClassCastException inside the loop.
        List<DestinationModel> allDestinations =
            (List<DestinationModel>) (List) getDestinationsListModel().getElements();
        String label = null;
        // Returns the first label equal to the address, with a case-sensitive match; for example,
        // address A against labels B, A, A yields A from the second entry.
        for( DestinationModel dest : allDestinations )
        {
            label = dest.getLabel();
            if( address.equals( label ) )
            {
                result = label;
                break;
            }
        }    

        return result;
        
    }
    
}
