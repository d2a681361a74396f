/*
 * Enumerates import-file parse outcomes: not yet started, success variants, and distinct failure
 * reasons.
 */
package com.rennovio.metasys.ui.wizard.imports;

public enum ImportFileParseStatus {

	PARSE_UNINITIATED,
	
	PARSE_FAILURE,

	PARSE_SUCCESS,
	
	PARSE_SUCCESS_NO_POINTS_LISTED,
	
	PARSE_FAILURE_INVALID_FILE,

	PARSE_FAILURE_FILE_EMPTY,

	PARSE_FAILURE_NO_MAPPABLE_POINTS
}
