package com.rennovio.metasys.ui.component.report;

import java.util.EventListener;
import java.util.List;

/**
 * Receives the results of a dormant accounts report.
 */
public interface DormantAccountsReportListener extends EventListener {
	/**
	 * @param aDormantAccountsReportSets Dormant account report sets
	 * @param aMessages Messages
	 * @param rcodeError Error flag
	 */
	public void setDormantUserData(final List<DormantAccountsReportSet> aDormantAccountsReportSets, final List<String> aMessages, final boolean rcodeError);

}
