/*
 * Adapts the generic destinations model to pagers. It supplies the property id of the destination
 * list, the ids of the shared dial-up configuration and diagnostics properties, and the view id,
 * and it builds one PagerDestinationGOVModel for each destination row. One
 * PagerSharedConfigGOVModel holds the shared settings for the whole lifetime of this model. Before
 * each save, the current destination count is pushed into that shared model so that its
 * phone-number rule sees it. The class also offers a lookup that compares the edited destination
 * label against the labels already listed.
 */
package com.rennovio.metasys.ui.component.pager;

import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.StructInterface;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsModel;
import com.rennovio.metasys.ui.component.device.DestinationModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DefaultPagerModel extends AbstractDestinationsModel implements PagerConstants
{
	/**
	 * Holds only the destination list property id; getDestinationConfigPropIds returns it.
	 */
	private static final Vector<Integer> DESTINATION_CONFIG_PROP_IDS;
	/**
	 * Holds the dial-up configuration id and then the diagnostics id, in that order.
	 */
	private static final Vector<Integer> SHARED_CONFIG_PROP_IDS;
	/**
	 * Resolved once, when the class loads, from the user id number element id; used to find that
	 * field inside each new destination struct.
	 */
	private static final String DESTINATION_USER_ID_NUMBER_STRUCT_ELEMENT_NAME =
		DictionaryUtil.getStructPropName(USER_ID_NUMBER_STRUCT_ELEMENT_ID);
	private static final int VIEW_ID = 48;
	
	/**
	 * Created once and never reassigned; saveData casts it back to PagerSharedConfigGOVModel, so
	 * it must stay that type.
	 */
	private MetasysGOVModel sharedConfigModel = new PagerSharedConfigGOVModel();

	static
	{
		DESTINATION_CONFIG_PROP_IDS = new Vector<Integer>();
		DESTINATION_CONFIG_PROP_IDS.add(PAGER_DDA_PROP_ID);
		
		SHARED_CONFIG_PROP_IDS = new Vector<Integer>();
		SHARED_CONFIG_PROP_IDS.add(PAGER_DIALUP_CONFIG_PROP_ID);
		SHARED_CONFIG_PROP_IDS.add(PAGER_DDA_DIAGNOSTICS_PROP_ID);
	}

	/**
	 * After the base defaults are applied, the user id number element is set to an empty string
	 * for every new destination.
	 */
	protected void applyDefaultValuesToNewDestination(StructInterface newDestinationStruct)
	{
		super.applyDefaultValuesToNewDestination(newDestinationStruct);
		
		DataType dataType = newDestinationStruct.getDataType(DESTINATION_USER_ID_NUMBER_STRUCT_ELEMENT_NAME);
		dataType.setData("");
	}

	protected MetasysGOVModel makeNewDestinationModelInstance(int structIndex, String destinationName)
	{
		PagerDestinationGOVModel destinationGovModel =
				new PagerDestinationGOVModel(structIndex, destinationName);
		// The new destination model shares this model's reference.
		destinationGovModel.setReference(getReference());
		return destinationGovModel;
	}

	protected Vector<Integer> getDestinationConfigPropIds()
	{
		return DESTINATION_CONFIG_PROP_IDS;
	}
	
	/**
	 * The count is set before super.saveData() so that any validation of the shared model during
	 * the save sees the current number of destinations.
	 */
	public String saveData() throws RemoteException, MVEValidationCanceledException
	{
		((PagerSharedConfigGOVModel)sharedConfigModel).setPagerDestinationsSize(getDestinationsSize());
		return super.saveData();
	}
	
	
	protected Integer getDestinationsPropId()
	{
		return PAGER_DDA_PROP_ID;
	}

	public MetasysGOVModel getSharedConfigModel()
	{
		return sharedConfigModel;
	}

	protected Vector<Integer> getSharedConfigPropIds()
	{
		return SHARED_CONFIG_PROP_IDS;
	}

	protected int getViewId()
	{
		return VIEW_ID;
	}
	/**
	 * Returns null when there is no destination config model or its destination property is
	 * unmodified. Otherwise it returns the first listed label that equals the edited value, or
	 * null if none matches. Example: the edited value "Ops" with "Ops" already in the list returns
	 * "Ops". The comparison is case-sensitive.
	 */
	public String checkIfNewDestLabelValid()
	{
		String oldDestinationLabel = null;
		
		if(null == getDestinationConfigModel())
		{
			return oldDestinationLabel;
		}
		DataType dt = getDestinationConfigModel().getPropertyData(PAGER_DDA_PROP_ID);

		if(! dt.isModified())
		{ 
			return oldDestinationLabel;
		}

		String newDestinationLabel = dt.getData();

		// The double cast through a raw List only retypes the elements; an element that is not a
		// DestinationModel would fail at next().
		Iterator<DestinationModel> iter = ((List<DestinationModel>) (List) getDestinationsListModel().getElements()).iterator();

		while (iter.hasNext())
		{
			DestinationModel destinationModel = iter.next();
			String destinationLabel = destinationModel.getLabel();

			if (newDestinationLabel.equals(destinationLabel))
			{
				oldDestinationLabel = destinationLabel;
				break;
			}
		}
		return oldDestinationLabel;
		
	 }
}
