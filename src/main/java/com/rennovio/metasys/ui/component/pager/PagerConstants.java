/*
 * Pager ids, added to those inherited from DeviceConstants, in three groups: dial-up
 * configuration, dial-up diagnostics and destinations. The models use the property ids to choose
 * which properties to read and the element ids to find fields inside those properties' structs.
 */
package com.rennovio.metasys.ui.component.pager;

import com.rennovio.metasys.ui.component.device.DeviceConstants;

public interface PagerConstants extends DeviceConstants
{
	// Dialup Configuration
	Integer PAGER_DIALUP_CONFIG_PROP_ID = new Integer(32535);
	/**
	 * Elements of the dial-up configuration struct; PagerSharedConfigGOVModel adds their rows in
	 * this listed order.
	 */
	Integer CONNECT_USING_STRUCT_ELEMENT_ID = new Integer(170);
	Integer PHONE_NUMBER_STRUCT_ELEMENT_ID = new Integer(171);
	Integer REDIAL_ATTEMPTS_STRUCT_ELEMENT_ID = new Integer(172);
	Integer TIME_BETWEEN_REDIAL_STRUCT_ELEMENT_ID = new Integer(173);
	Integer IDLE_TIME_STRUCT_ELEMENT_ID = new Integer(174);
	Integer REDIAL_IF_LINE_DROPPED_STRUCT_ELEMENT_ID = new Integer(175);
	Integer PARITY_STRUCT_ELEMENT_ID = new Integer(262);
	Integer STOP_STRUCT_ELEMENT_ID = new Integer(263);
	Integer DATA_STRUCT_ELEMENT_ID = new Integer(264);
	Integer PASSWORD_STRUCT_ELEMENT_ID = new Integer(367);

	// Dialup Diagnostics
	Integer PAGER_DDA_DIAGNOSTICS_PROP_ID = new Integer(30100);

	// Pager destinations
	Integer PAGER_DDA_PROP_ID = new Integer(32569);
	/**
	 * Elements of each entry in the destinations property struct.
	 */
	Integer USER_ID_NUMBER_STRUCT_ELEMENT_ID = new Integer(195);
	Integer MAX_CHARACTERS_STRUCT_ELEMENT_ID = new Integer(196);
	Integer RETRIES_STRUCT_ELEMENT_ID = new Integer(192);
}
