package com.rennovio.metasys.ui.component.syslog;

import com.rennovio.metasys.ui.component.device.DeviceConstants;

/**
 * The SyslogConstants interface declares constants for Syslog Views.
 */
public interface SyslogConstants extends DeviceConstants
{
	/** The property id used to identify the enabled property of a Syslog object. */
	final Integer SYSLOG_ENABLED_PROP_ID = new Integer(64745);
	
	/**
	 * Property id of the Syslog destinations array, used by both the list model and each
	 * destination model.
	 */
	final Integer SYSLOG_DDA_PROP_ID = new Integer(64720);
	
	/** The Syslog struct element id for a Syslog destination. */
	final Integer SYSLOG_SERVER_STRUCT_ELEMENT_ID = new Integer(467);
	
	/** The UDP Port struct element id for a Syslog destination. */
	final Integer UDP_SEND_PORT_STRUCT_ELEMENT_ID = new Integer(465);
	
	/** The Receive UDP Port struct element id for a Syslog destination. */
	final Integer UDP_RECV_PORT_STRUCT_ELEMENT_ID = new Integer(466);
	
	/** The struct element id for the Audit Filters of a Syslog destination. */
	final Integer ELENAM_AUDIT_FILTERS = new Integer(478);
}
