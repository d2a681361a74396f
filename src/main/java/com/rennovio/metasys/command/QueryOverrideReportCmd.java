package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

/**
 * QueryOverrideReportCmd performs the query Override Action by calling QueryReportCmd
 */
public class QueryOverrideReportCmd extends QueryReportCmd {
    /**
     * Nullary constructor.
     * <p>
     * QueryOverrideReportCmd is package protected since it should be instantiated on the front-end (client) through the
     * CommandFacade.
     */
    QueryOverrideReportCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // The report type must be set before the shared execute runs.
        this.reportType = REPORT_OVERRIDE;
        super.execute();
    }

}
