package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;

/**
 * ExportEquipmentDefCmd defines an exportable command to write the definition
 * of the selected equipment to an XML file.
 * 
 * <p>
 * This class overrides constants specific to equipment definitions.
 */
public class ExportEquipmentDefCmd extends ExportObjectDefCmd {

	/**
	 * Constructor
	 */
	public ExportEquipmentDefCmd() {
		// Replaces the superclass file-type text and failure key with the equipment-definition
		// ones.
		FILE_TYPE_DESC = LangStringResources.getString("EqpDef.FileType");
		FILE_EXPORT_FAILED = LangStringResources.getString("EqpDef.ExportFailed");
	}
}
