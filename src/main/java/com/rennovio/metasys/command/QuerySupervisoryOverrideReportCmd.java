/*
 * Runs the shared query report flow with the supervisory override report type.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;

public class QuerySupervisoryOverrideReportCmd extends QueryReportCmd {

    QuerySupervisoryOverrideReportCmd() {
    } // QuerySupervisoryOverrideReportCmd()

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.metasys.command.QueryReportCmd#execute()
     */
    @Override
    public void execute() throws CommandExecutionException {
        // The type must be set before super.execute runs the shared flow.
        this.reportType = REPORT_SUPERVISORY_OVERRIDE;
        super.execute();
    } // end-execute()

} // end-class
