/*
 * Static helper that fetches the server's current time. It loads the command properties from a
 * classpath resource, builds a GetCurrentTimeRmtCmd, runs it through processCommand and returns
 * the timestamp that command holds.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.CommandExecutionException;

import java.util.Properties;

/**
 * Class file for Time Management Web Service methods
 *
 */
public class TimeManagementTimeServiceWS {
	
	/**
	 * Constructor
	 */
	private TimeManagementTimeServiceWS() {
		// should not be called
	}
	
	/**
	 * Nothing is caught here, so a CommandExecutionException reaches the caller.
	 */
	public static TimeStamp getCurrentTime() throws CommandExecutionException {
        Properties cmdProps = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getcurrenttimermtcmd.properties", TimeManagementTimeServiceWS.class);
        GetCurrentTimeRmtCmd getCurrentTimeCmd = new GetCurrentTimeRmtCmd(cmdProps);
        getCurrentTimeCmd.processCommand();
        return getCurrentTimeCmd.getTimeStamp();
	}
}
