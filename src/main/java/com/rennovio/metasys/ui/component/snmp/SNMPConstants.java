/*
 * Numeric ids of SNMP properties and of the destination struct elements, added to the ids
 * inherited from DeviceConstants. Each one is built with new Integer, so it is a distinct object
 * and must be compared with equals, not ==.
 */
package com.rennovio.metasys.ui.component.snmp;

import com.rennovio.metasys.ui.component.device.DeviceConstants;

/**
 * Constants for the SNMP Configuration View
 */
public interface SNMPConstants extends DeviceConstants {
    Integer SNMP_ENABLED_PROP_ID = new Integer(32552);
    Integer SNMP_VERSION_PROP_ID = new Integer(32622);
    Integer SNMP_MGMT_DEV_PROP_ID = new Integer(32553);
    Integer PORT_NUMBER_ATTR = new Integer(1180);
    Integer CONTACT_PERSON_PROP_ID = new Integer(32554);
    Integer READ_COMMUNITY_PROP_ID = new Integer(32555);
    Integer WRITE_COMMUNITY_PROP_ID = new Integer(32556);
    Integer SNMP_MESSAGE_FORMAT_PROP_ID = new Integer(0x105c);
    Integer SNMP_DDA_PROP_ID = new Integer(0x7f3a);

    Integer COMMUNITY_NAME_STRUCT_ELEMENT_ID = new Integer(197);
    Integer IP_ADDRESS_STRUCT_ELEMENT_ID = new Integer(85);
    Integer DESTINATION_PORT_NUMBER_STRUCT_ELEMENT_ID = new Integer(198);

}
