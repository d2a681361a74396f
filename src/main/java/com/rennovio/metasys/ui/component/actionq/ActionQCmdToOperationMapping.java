/*
 * Translates an ActionQ command ID into the 64-bit operation mask built from ActionQOperation
 * bits, the reverse of ActionQOperationToCmdMapping. A singleton table is filled once in the
 * private constructor and created by map on its first call. Translation happens only when
 * MetasysProperties reports config service mode; otherwise every input, zero included, comes back
 * unchanged. In that mode zero and unlisted IDs become Invalid, and values with an empty low byte
 * are taken as masks already and pass through.
 */
package com.rennovio.metasys.ui.component.actionq;

import static com.rennovio.metasys.ui.component.actionq.ActionQConstants.*;
import static com.rennovio.metasys.ui.component.actionq.ActionQOperation.*;

import com.rennovio.metasys.MetasysProperties;

import java.util.HashMap;

public class ActionQCmdToOperationMapping {
	private static ActionQCmdToOperationMapping instance = null;
	/**
	 * Keys are command IDs narrowed to short; values are Or'd operation masks. Each pair here
	 * appears reversed in ActionQOperationToCmdMapping, so the two tables invert each other.
	 */
	private HashMap<Short, Long> mapping = new HashMap<Short, Long>();
	
	private ActionQCmdToOperationMapping() {
		mapping.put((short) DOWNLOAD_LOAD_CMD, Or(Download, Objects, Security));
		mapping.put((short) UPLOAD_LOAD_CMD, Or(Upload, Objects, Security));
		mapping.put((short) SYNCHRONIZE_LOAD_CMD, Or(Synchronize, Objects));
		mapping.put((short) SECURITY_BACKUP_CMD, Or(Upload, Security));
		mapping.put((short) SECURITY_RESTORE_CMD, Or(Download, Security));
		mapping.put((short) GEN3_ARCHIVE_FULL_UPGRADE_CMD, Or(Upgrade, SupervisoryDevices, Archive, BetweenRelease)); 
		mapping.put((short) GEN3_ARCHIVE_RECOVERY_CMD, Or(Recover, Archive));
		mapping.put((short) GEN3_FORMAT_UPGRADE_CMD, Or(Upgrade, Archive, BetweenRelease));
		mapping.put((short) GEN3_DEVICE_UPGRADE_CMD, Or(Upgrade, SupervisoryDevices));
		mapping.put((short) GEN3_ARCHIVE_UPDATE_CMD, Or(Upgrade, Archive, WithinRelease));
		mapping.put((short) GEN3_FIELD_DEVICE_DOWNLOAD_CMD, Or(Download, Objects, Security, FieldControllerCaf));
		mapping.put((short) GEN3_FIELD_DEVICE_CODE_CMD, Or(Download,FieldControllerCode));
		mapping.put((short) GEN3_FIELD_DEVICE_BOOT_CMD, Or(Download,FieldControllerBootCode));
		mapping.put((short) GEN3_FIELD_DEVICE_UPGRADE_CMD, Or(Upgrade, FieldControllerCaf));
		mapping.put((short) GEN3_FIELD_DEVICE_UPLOAD_CMD, Or(Upload, FieldControllerCaf));
		mapping.put((short) GEN3_SITE_UPLOAD_CMD, Or(Discover, Objects));
		mapping.put((short) GEN3_UPLOAD_ALL_CMD, Or(Upload, Objects, Security, FieldControllerCaf));
		mapping.put((short) GEN3_CODE_DOWNLOAD, Or(Download, Objects, Security, Code));
		mapping.put((short) GEN3_DEVICE_PATCH_CMD, Or(Upgrade, Code));
		mapping.put((short) GEN3_CODE_NO_UI_DOWNLOAD, Or(Download, Objects, Security, Code, SkipUserInterfaceResources));
		mapping.put((short) UPLOAD_NOSECURITY, Or(Upload, Objects));
		mapping.put((short) UPLOAD_ALL_NOSECURITY, Or(Upload, Objects, FieldControllerCaf));
		mapping.put((short) DOWNLOAD_NOSECURITY, Or(Download, Objects));
		mapping.put((short) DOWNLOAD_CODE_NOSECURITY, Or(Download, Objects, Code));
		mapping.put((short) DOWNLOAD_CODE_NOUI_NOSECURITY, Or(Download, Objects, Code, SkipUserInterfaceResources));
	}
	
	/**
	 * Example in config mode: map(2) finds DOWNLOAD_LOAD_CMD and returns Or(Download, Objects,
	 * Security), while map(7) has no entry and returns Invalid's value of 256.
	 */
	public static long map(long operation) {
		if (instance == null) {
			instance = new ActionQCmdToOperationMapping();
		}

		//
		// Only remap commands for configuration reporting server mode (CR) machine
		//
		if(!MetasysProperties.serviceModeIsConfig()) {
			//
			// Non-CR means pass the index (command ID) straight across
			//
			return operation;
		}
		
		if (operation == 0) {
			return Invalid.getValue();
		}
		// Any bit in the low byte marks a command ID, because every listed ID is below 256 and the
		// action and qualifier bits start at bit 8.
		if((operation & CommandBits.getValue()) == 0) {
			
			/*
			 * If it is not a command but an operation then pass it through.
			 */
			return operation;
		} else {
			// The cast drops bits 16 and up before the lookup, so only the low 16 bits choose the
			// entry.
			Long cmd = instance.mapping.get((short) operation);
			if (cmd == null) {
				return Invalid.getValue();
			} else {
				return cmd; 
			}
		}
	}
}
