package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

/**
 * QueryOfflineReportCmd performs the query Offline Action by calling QueryReportCmd
 */

public class QueryOfflineReportCmd extends QueryReportCmd {
    /**
     * Nullary constructor.
     * <p>
     * QueryOfflineReportCmd is package protected since it should be instantiated on the front-end (client) through the
     * CommandFacade.
     */
    QueryOfflineReportCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // The report type must be set before the shared execute runs.
        this.reportType = REPORT_OFFLINE;
        super.execute();
    }

}
