/*
 * Static entry points that query, start and stop a simulation. Each call loads its command's
 * properties afresh, builds a new command, runs processCommand and returns the command's integer
 * result. The methods share no state, so they can be called in any order. The private constructor
 * prevents instances.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimulationWS
{
    private static final Logger logger = LogManager.getLogger(SimulationWS.class);

    private SimulationWS()
    {
        // non instantiable
    }

    public static Integer IsSimulationStarted() throws CommandExecutionException
    {
        // The leading slash makes the resource path absolute, so it resolves the same way whatever
        // the class's package.
        Properties props = RemoteCommandUtil.getCommandProperties(
        		"/com/rennovio/metasys/command/remote/issimulationstartedrmtcmd.properties", SimulationWS.class);
        IsSimulationStartedRmtCmd cmd = new IsSimulationStartedRmtCmd(props);
        cmd.processCommand();
        return cmd.getResult();
    }

    public static Integer StartSimulation(String archiveName, String reference) throws CommandExecutionException
    {
        Properties props = RemoteCommandUtil.getCommandProperties(
        		"/com/rennovio/metasys/command/remote/startsimulationrmtcmd.properties", SimulationWS.class);
        StartSimulationRmtCmd cmd = new StartSimulationRmtCmd(props);
        // Both values become request entries, so they must be set before processCommand runs;
        // their order does not matter.
        cmd.setArchiveName(archiveName);
        cmd.setReference(reference);
        cmd.processCommand();
        // The result is null unless execute parsed a numeric text reply, because the command logs
        // its failures instead of throwing.
        return cmd.getResult();
    }

    public static Integer StopSimulation() throws CommandExecutionException
    {
        Properties props = RemoteCommandUtil.getCommandProperties(
        		"/com/rennovio/metasys/command/remote/stopsimulationrmtcmd.properties", SimulationWS.class);
        StopSimulationRmtCmd cmd = new StopSimulationRmtCmd(props);
        cmd.processCommand();
        return cmd.getResult();
    }
}
