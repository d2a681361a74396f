/*
 * Wraps the upgrade log's entries; getEntries returns the live list, so callers add to it
 * directly.
 */
package com.rennovio.metasys.ui.component.upgradelog.models;

import java.util.ArrayList;

public class UpgradeLogModel {

	private ArrayList<UpgradeLogEntryModel> entries = new ArrayList<UpgradeLogEntryModel>();

	public UpgradeLogModel() {
		super();
	}

	public ArrayList<UpgradeLogEntryModel> getEntries() {
		return this.entries;
	}

}
