/*
 * Turns an operation mask back into its ActionQ command ID, inverting
 * ActionQCmdToOperationMapping. A singleton table is filled once in the private constructor and
 * created by map on its first call. Unlike the other direction, map does not check the service
 * mode.
 */
package com.rennovio.metasys.ui.component.actionq;

import static com.rennovio.metasys.ui.component.actionq.ActionQConstants.*;
import static com.rennovio.metasys.ui.component.actionq.ActionQOperation.*;

import java.util.HashMap;

public class ActionQOperationToCmdMapping {
	private static ActionQOperationToCmdMapping instance = null;
	/**
	 * Keys must match exactly: a lookup succeeds only when the whole mask equals one entry, since
	 * HashMap compares the Long values for equality.
	 */
	private HashMap<Long, Short> mapping = new HashMap<Long, Short>();
	
	private ActionQOperationToCmdMapping() {
		mapping.put(Or(Download, Objects, Security), (short) DOWNLOAD_LOAD_CMD);
		mapping.put(Or(Upload, Objects, Security), (short) UPLOAD_LOAD_CMD);
		mapping.put(Or(Synchronize, Objects), (short) SYNCHRONIZE_LOAD_CMD);
		mapping.put(Or(Upload, Security), (short) SECURITY_BACKUP_CMD);
		mapping.put(Or(Download, Security), (short) SECURITY_RESTORE_CMD);
		mapping.put(Or(Upgrade, SupervisoryDevices, Archive, BetweenRelease), (short) GEN3_ARCHIVE_FULL_UPGRADE_CMD); 
		mapping.put(Or(Recover, Archive), (short) GEN3_ARCHIVE_RECOVERY_CMD);
		mapping.put(Or(Upgrade, Archive, BetweenRelease), (short) GEN3_FORMAT_UPGRADE_CMD);
		mapping.put(Or(Upgrade, SupervisoryDevices), (short) GEN3_DEVICE_UPGRADE_CMD);
		mapping.put(Or(Upgrade, Archive, WithinRelease), (short) GEN3_ARCHIVE_UPDATE_CMD);
		mapping.put(Or(Download, Objects, Security, FieldControllerCaf), (short) GEN3_FIELD_DEVICE_DOWNLOAD_CMD);
		mapping.put(Or(Download, FieldControllerCode), (short) GEN3_FIELD_DEVICE_CODE_CMD);
		mapping.put(Or(Download, FieldControllerBootCode), (short) GEN3_FIELD_DEVICE_BOOT_CMD);
		mapping.put(Or(Upgrade, FieldControllerCaf), (short) GEN3_FIELD_DEVICE_UPGRADE_CMD);
		mapping.put(Or(Upload, FieldControllerCaf), (short) GEN3_FIELD_DEVICE_UPLOAD_CMD);
		mapping.put(Or(Discover, Objects), (short) GEN3_SITE_UPLOAD_CMD);
		mapping.put(Or(Upload, Objects, Security, FieldControllerCaf), (short) GEN3_UPLOAD_ALL_CMD);
		mapping.put(Or(Download, Objects, Security, Code), (short) GEN3_CODE_DOWNLOAD);
		mapping.put(Or(Upgrade, Code), (short) GEN3_DEVICE_PATCH_CMD);
		mapping.put(Or(Download, Objects, Security, Code, SkipUserInterfaceResources), (short) GEN3_CODE_NO_UI_DOWNLOAD);
		mapping.put(Or(Upload, Objects), (short) UPLOAD_NOSECURITY);
		mapping.put(Or(Upload, Objects, FieldControllerCaf), (short) UPLOAD_ALL_NOSECURITY);
		mapping.put(Or(Download, Objects), (short) DOWNLOAD_NOSECURITY);
		mapping.put(Or(Download, Objects, Code), (short) DOWNLOAD_CODE_NOSECURITY);
		mapping.put(Or(Download, Objects, Code, SkipUserInterfaceResources), (short) DOWNLOAD_CODE_NOUI_NOSECURITY);
	}
	
	/**
	 * Example: map(Or(Download, Objects)) returns 31 (DOWNLOAD_NOSECURITY); map(Or(Download,
	 * Objects, Security, Switchover)) matches no entry and returns 0, the value of NO_CMD.
	 */
	public static short map(long operation) {
		if (instance == null) {
			instance = new ActionQOperationToCmdMapping();
		}
		// A value with any low-byte bit is taken as a command ID already and returned narrowed to
		// short; the AND result is at most 255, so > 0 behaves as != 0.
		if ((operation & CommandBits.getValue()) > 0) {
			return (short)operation;
		}
		// Zero and Invalid have no entry either, so they also end at the 0 return.
		Short cmd = instance.mapping.get(operation);
		if (cmd == null) {
			return 0;
		} else {
			return cmd;
		}
	}
}
