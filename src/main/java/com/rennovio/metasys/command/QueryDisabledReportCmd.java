package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

/**
 * QueryDisabledReportCmd performs the query Disabled Action by calling QueryReportCmd
 */

public class QueryDisabledReportCmd extends QueryReportCmd {
    /**
     * Nullary constructor.
     * <p>
     * QueryDisabledReportCmd is package protected since it should be instantiated on the front-end (client) through the
     * CommandFacade.
     */
    QueryDisabledReportCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // The report type must be set before the shared execute runs.
        this.reportType = REPORT_DISABLED;
        super.execute();
    }

}
