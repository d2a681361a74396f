/*
 * Reads the device license status from DeviceWS and returns it as an int code, which the constants
 * name as 0 through 4. If the call throws CommandExecutionException, the error is logged and
 * LICENSE_STATUS_UNKNOWN (4) is returned instead.
 */
package com.rennovio.metasys.util;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.DeviceWS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LicenseStatusUtil 
{
	private static final Logger logger = LogManager.getLogger(LicenseStatusUtil.class);
	
	public static final int LICENSE_STATUS_VALID = 0;
	public static final int LICENSE_STATUS_NO_ACTIVE_LICENSE = 1;
	public static final int LICENSE_STATUS_OBJECT_COUNT_EXCEEDED = 2;
        public static final int LICENSE_STATUS_UNSUPPORTED_CONFIGURATION = 3;
        public static final int LICENSE_STATUS_UNKNOWN = 4;
	
	//Duration for which the License is on the verge of expiry
	public static final int LICENSE_DAYS_EXPIRE = 15;
	
	public static int getLicenseStatusCode()
	{
		int licenseStatus = LICENSE_STATUS_UNKNOWN;
		
		try {
			// Whatever code comes back is returned as is, without being checked against the
			// constants above.
			licenseStatus = DeviceWS.getDeviceLicenseStatus();
		} catch (CommandExecutionException e) {
			logger.error("Exception calling GetDeviceLicenseStatus", e);
		}
		
		return licenseStatus;
	}
}
