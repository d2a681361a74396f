/*
 * Supplies the Syslog-specific values that AbstractDestinationsModel asks for through its
 * overridden hooks: the destinations property id, the destination and shared property id lists,
 * the view id and the display model for each destination. New destinations get both UDP ports
 * preset to the same default. The class id and version stored by setVals are copied into each
 * destination model made afterwards, so setVals must run first or those models receive -1.
 */
package com.rennovio.metasys.ui.component.syslog;

import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsModel;
import com.rennovio.metasys.ui.component.device.SharedConfigGOVModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Vector;

public class DefaultSyslogModel extends AbstractDestinationsModel implements SyslogConstants
{
	/**
	 * Built once in the static block; the same Vector is returned to every instance, and this one
	 * holds only the destinations property id.
	 */
	private static final Vector<Integer> DESTINATION_CONFIG_PROP_IDS = new Vector<Integer>();
	
	/**
	 * Holds only the enabled property id.
	 */
	private static final Vector<Integer> SHARED_CONFIG_PROP_IDS;
	
	private static final String DEFAULT_UDP_PORT_VALUE = "514";
	
	private static final int VIEW_ID = 92;
	
	private static final String UDP_PORT_STRUCT_ELEMENT_NAME = DictionaryUtil.getStructPropName(UDP_SEND_PORT_STRUCT_ELEMENT_ID);
	
	/** The Receive UDP Port for a Syslog destination. */
	private static final String REC_UDP_PORT_STRUCT_ELEMENT_NAME = DictionaryUtil.getStructPropName(UDP_RECV_PORT_STRUCT_ELEMENT_ID);
	
	static
	{
		// Setup destination config property ids
		DESTINATION_CONFIG_PROP_IDS.add(SYSLOG_DDA_PROP_ID);
		
		// Setup shared config property ids
		SHARED_CONFIG_PROP_IDS = new Vector<Integer>();
		SHARED_CONFIG_PROP_IDS.add(SYSLOG_ENABLED_PROP_ID);
	}
	
	/**
	 * Both stay -1 until setVals is called.
	 */
	private int classId = -1;
	private float classVersion = -1;
	
    /** The shared Syslog configuration data model. */
    private MetasysGOVModel sharedConfigModel;
    
    /**
     * Default constructor.
     */
    public DefaultSyslogModel()
    {
        super();
        // Created once per instance and handed out as-is by getSharedConfigModel.
        sharedConfigModel = new SharedConfigGOVModel();
    }

	@Override
	protected void applyDefaultValuesToNewDestination(StructInterface newDestination)
	{
		// Base defaults are applied first, then the send port element is overwritten with the
		// default string.
		super.applyDefaultValuesToNewDestination(newDestination);
		
		newDestination.getDataType(UDP_PORT_STRUCT_ELEMENT_NAME).setData(DEFAULT_UDP_PORT_VALUE);
		
		// The Receive UDP Port of a Syslog Destination gets the same default value
		newDestination.getDataType(REC_UDP_PORT_STRUCT_ELEMENT_NAME).setData(DEFAULT_UDP_PORT_VALUE);
	}

	/**
     * @return Returns the sharedConfigModel.
     */
    public MetasysGOVModel getSharedConfigModel()
    {
        return this.sharedConfigModel;
    }

	@Override
	protected MetasysGOVModel makeNewDestinationModelInstance(int i, String freezeLocalStorage)
	{
		MetasysGOVModel model = new SyslogDestinationGOVModel(i, freezeLocalStorage, classId, classVersion);
		
		// Each new destination model takes this model's reference.
		model.setReference(getReference());
		return model;
	}
	
	@Override
	protected Integer getDestinationsPropId()
	{
		return SYSLOG_DDA_PROP_ID;
	}

	@Override
	protected Vector<Integer> getDestinationConfigPropIds()
	{
		return DESTINATION_CONFIG_PROP_IDS;
	}

	@Override
	protected Vector<Integer> getSharedConfigPropIds()
	{
		return SHARED_CONFIG_PROP_IDS;
	}

	@Override
	protected int getViewId()
	{
		return VIEW_ID;
	}
	
	/**
	 * Unboxes both arguments, so a null throws NullPointerException; only destination models made
	 * after this call see the new values.
	 */
	public void setVals(Integer clsId, Float clsVer)
	{
		classId = clsId;
		classVersion = clsVer;
	}
}
