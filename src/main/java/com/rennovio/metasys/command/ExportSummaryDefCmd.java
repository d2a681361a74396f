package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;

/**
 * ExportSummaryDefCmd is made specific to Summary definitions and is an
 * extension of the ExportObjectDefCmd.
 */
public class ExportSummaryDefCmd extends ExportObjectDefCmd {

	/**
	 * Constructor: Initialize constants in Summary Definition units.
	 */
	public ExportSummaryDefCmd() {
		FILE_TYPE_DESC = LangStringResources.getString("SumDef.FileType");
		FILE_EXPORT_FAILED = LangStringResources.getString("SumDef.ExportFailed");
	}
}
