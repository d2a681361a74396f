/*
 * Fetches product versions in a background thread and caches the Metasys and graphics package
 * version numbers in static fields. The getters return null until that thread has set them, so
 * callers must run loadSiteVersionInfo first and allow for it not having finished.
 */
package com.rennovio.metasys.version;

import com.rennovio.domain.getversions.VersionInfo;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.VersionsWS;

public class SiteVersionInfo {

	private static String GraphicsPlusID = "MetasysGraphicsPackage";
	private static VersionNumber graphicsPlusVersionNumber = null;

	private static String MetasysID = "Metasys";
	private static VersionNumber metasysVersionNumber = null;

	public static VersionNumber getGraphicsPlusVersion() {
		return graphicsPlusVersionNumber;
	}

	public static VersionNumber getMetasysVersion() {
		return metasysVersionNumber;
	}

	public static void loadSiteVersionInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Product IDs are matched ignoring case, and a later entry with the same ID
					// overwrites an earlier one.
					for(VersionInfo version : VersionsWS.getVersions().getTheVersions()) {
						if(version.getProductId().equalsIgnoreCase(GraphicsPlusID)) {
							graphicsPlusVersionNumber = new VersionNumber(version.getNumber().trim());
						} else if(version.getProductId().equalsIgnoreCase(MetasysID)) {
							metasysVersionNumber = new VersionNumber(version.getNumber().trim());
						}
					}
				} catch (CommandExecutionException e) {
					// A failed fetch is only printed, which leaves both fields unchanged.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
