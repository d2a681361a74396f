package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

/**
 * QueryAlarmReportCmd performs the query Alarm Action by calling QueryReportCmd
 */

public class QueryAlarmReportCmd extends QueryReportCmd {
    /**
     * Nullary constructor.
     * <p>
     * QueryAlarmReportCmd is package protected since it should be instantiated on the front-end (client) through the
     * CommandFacade.
     */
    QueryAlarmReportCmd() {
    }

    @Override
    public void execute() throws CommandExecutionException {
        // The report type must be set before the shared execute runs.
        this.reportType = REPORT_ALARM;
        super.execute();
    }

}
