/*
 * Describes one Syslog destination for display, giving the inherited destination model the
 * destinations property id and the order of its struct elements: label, server, send port, receive
 * port, filters and audit filters.
 */
package com.rennovio.metasys.ui.component.syslog;

import com.rennovio.metasys.ui.component.device.AbstractDestinationModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A display model for a Syslog Destination.
 */
public class SyslogDestinationGOVModel extends AbstractDestinationModel
{
	/**
	 * Filled once at class load; the ArrayList keeps insertion order, and that order is what the
	 * base class receives.
	 */
	private static final Collection<Integer> ORDERED_DESTINATION_STRUCT_ELEMENT_IDS = new ArrayList<Integer>(6);
	
	static
	{
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.LABEL_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.SYSLOG_SERVER_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.UDP_SEND_PORT_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.UDP_RECV_PORT_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.FILTERS_STRUCT_ELEMENT_ID);
		ORDERED_DESTINATION_STRUCT_ELEMENT_IDS.add(SyslogConstants.ELENAM_AUDIT_FILTERS);
	}
	
	public SyslogDestinationGOVModel(int i, String freeLocalStorage, int classId, float classVersion)
	{
		// The two filter panels are inherited fields, and each gets the same class id and version.
		super(i, freeLocalStorage);
		
		// Pass the class id and version on to the filter panels
		filterPanel.setClassId(classId);
		filterPanel.setClassVersion(classVersion);
		auditFilterPanel.setClassId(classId);
		auditFilterPanel.setClassVersion(classVersion);
	}

	@Override
	protected Integer getDestinationsPropId()
	{
		return SyslogConstants.SYSLOG_DDA_PROP_ID;
	}

	@Override
	protected Collection<Integer> getOrderedDestinationStructElementIds()
	{
		return ORDERED_DESTINATION_STRUCT_ELEMENT_IDS;
	}
}
