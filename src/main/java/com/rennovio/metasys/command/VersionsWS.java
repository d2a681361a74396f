/*
 * Runs a version query synchronously. It builds the remote command with properties looked up for
 * its class, executes it on the calling thread and returns the versions it holds, passing any
 * CommandExecutionException to the caller.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getversions.VersionList;
import com.rennovio.framework.command.CommandExecutionException;

public class VersionsWS {


	public static VersionList getVersions() throws CommandExecutionException {
		GetVersionsRmtCmd versionsCommand = new GetVersionsRmtCmd( WSUtils.getProperties( GetVersionsRmtCmd.class ));
		versionsCommand.execute();
		return versionsCommand.getVersions();
	}

}
