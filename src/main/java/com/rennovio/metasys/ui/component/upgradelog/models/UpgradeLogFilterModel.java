/*
 * Holds the upgrade log filter: enabled entry types, a date range and the archive names to keep,
 * all read by UpgradeLogUtility.filter. The constructor widens the default range to whole days,
 * from the day holding the epoch to the end of today in the local zone. The collection getters
 * return the live lists, which callers fill in place.
 */
package com.rennovio.metasys.ui.component.upgradelog.models;

import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class UpgradeLogFilterModel {

	private TreeSet<String> archives = new TreeSet<String>();
	private Date fromDate = new Date(0);
	private boolean includeError = true;
	private boolean includeInfo = true;
	private boolean includeWarning = true;
	/**
	 * Starts empty, and filter keeps only entries whose archive is listed here, so no entry passes
	 * until this list is filled.
	 */
	private ArrayList<String> selectedArchives = new ArrayList<String>();
	private Date toDate = new Date();

	public UpgradeLogFilterModel() {
	    super();

		UpgradeLogUtility.updateDateRangeTimes(this);
	}

	public TreeSet<String> getArchives() {
		return this.archives;
	}

	public Date getFromDate() {
		return this.fromDate;
	}

	public ArrayList<String> getSelectedArchives() {
		return this.selectedArchives;
	}

	public Date getToDate() {
		return this.toDate;
	}

	public boolean isIncludeError() {
		return this.includeError;
	}

	public boolean isIncludeInfo() {
		return this.includeInfo;
	}

	public boolean isIncludeWarning() {
		return this.includeWarning;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = (fromDate != null) ? fromDate : new Date();
	}

	public void setIncludeError(boolean includeError) {
		this.includeError = includeError;
	}

	public void setIncludeInfo(boolean includeInfo) {
		this.includeInfo = includeInfo;
	}

	public void setIncludeWarning(boolean includeWarning) {
		this.includeWarning = includeWarning;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

}
