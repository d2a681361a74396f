/*
 * Models one pager destination, identified by its struct index within the destinations property.
 * It gives the base class that property id and the order in which the entry's elements are
 * arranged.
 */
package com.rennovio.metasys.ui.component.pager;

import com.rennovio.metasys.ui.component.device.AbstractDestinationModel;

import java.util.ArrayList;
import java.util.Collection;

public class PagerDestinationGOVModel extends AbstractDestinationModel
{
	/**
	 * Fixed order: label, user id number, max characters, retries, enabled, filters, format.
	 * Label, enabled, filters and format come from DeviceConstants through PagerConstants.
	 */
	private static final Collection<Integer> ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
	static
	{
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS = new ArrayList<Integer>(6);

		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.LABEL_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.USER_ID_NUMBER_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.MAX_CHARACTERS_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.RETRIES_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.ENABLED_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.FILTERS_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(PagerConstants.FORMAT_STRUCT_ELEMENT_ID);
	}

	public PagerDestinationGOVModel(int structIndex, String destinationName)
	{
		super(structIndex, destinationName);
	}

	/**
	 * Returns the same id as DefaultPagerModel.getDestinationsPropId, so each destination
	 * addresses the list its owner manages.
	 */
	protected Integer getDestinationsPropId()
	{
		return PagerConstants.PAGER_DDA_PROP_ID;
	}

	/**
	 * Every instance returns the same static collection, so any change made through it would
	 * affect all pager destinations.
	 */
	protected Collection<Integer> getOrderedDestinationStructElementIds()
	{
		return ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
	}
}
