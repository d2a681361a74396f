/*
 * Builds a new server-backed upgrade log data factory on every call.
 */
package com.rennovio.metasys.ui.component.upgradelog.controllers;

public class UpgradeLogFactories {

	public static IUpgradeLogDataFactory getDataFactory() {
		return new UpgradeLogServerDataFactory();
	}

}
