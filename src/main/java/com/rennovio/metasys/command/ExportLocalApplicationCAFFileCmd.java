package com.rennovio.metasys.command;

/**
 * Export local application CAF file for the selected controller.
 */
public class ExportLocalApplicationCAFFileCmd extends ExportCAFFilesCmd {
	
	/**
	 * Constructor
	 */
	public ExportLocalApplicationCAFFileCmd() {
		super();
		// Marks the CAF reference as local, not a resource reference.
		this.setCafReferenceIsResource(false);
	}
	
}
