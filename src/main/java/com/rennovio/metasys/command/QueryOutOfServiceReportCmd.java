package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

/**
 * QueryOutOfServiceReportCmd performs the query Out of Service Action by calling QueryReportCmd
 */

public class QueryOutOfServiceReportCmd extends QueryReportCmd {

    @Override
    public void execute() throws CommandExecutionException {
        // The report type is set before the shared execute runs.
        this.reportType = REPORT_OUT_OF_SERVICE;
        super.execute();

    }

}
