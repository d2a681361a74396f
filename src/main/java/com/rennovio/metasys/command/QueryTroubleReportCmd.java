/*
 * Runs the shared query report flow after setting the trouble report type.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

public class QueryTroubleReportCmd extends QueryReportCmd {

    @Override
    public void execute() throws CommandExecutionException {
        this.reportType = REPORT_TROUBLE;
        super.execute();

    }

}
