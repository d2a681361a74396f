package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;
import com.rennovio.metasys.ui.wizard.imports.ImportFileParseStatus;

/**
 * Parser for .vct controller files. The binary layout of these files is not available to this
 * client, so no .vct file is accepted: every file is reported as an invalid configuration file and
 * a parse attempt ends as an invalid file, without points.
 */
public class ParseVct extends AbstractParseImportFile
{
	public ParseVct()
	{
		super();
	}

	@Override
	public ImportData getImportData() {
		// The base class field is returned as is; this class never assigns it.
		return (importData);
	}

	@Override
	public String getControllerType() { return ""; }

	@Override
	public void startParse()
	{
		// Every parse attempt ends here as an invalid file; nothing is read and no point is
		// registered by this class.
		setParseStatus(ImportFileParseStatus.PARSE_FAILURE_INVALID_FILE);
	}

	@Override
	public boolean isInvalidConfigFile()
	{
		return true;
	}

	@Override
	protected boolean registerPoint(ParsePointData parsePointData)
	{
		// Returning false turns down every point offered to this parser.
		return false;
	}
}
