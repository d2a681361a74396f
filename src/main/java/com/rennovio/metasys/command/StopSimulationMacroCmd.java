/*
 * Asks the simulation web service to stop any running simulation, discarding
 * CommandExecutionException so the failure is not reported.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.SimulationWS;

public class StopSimulationMacroCmd extends AbstractMacroCommand
{

    public void execute()
    {
    	try {
	    	SimulationWS.StopSimulation();
    	}
    	catch (CommandExecutionException cee) {//errors are ignored
    		
    	}
    }

}
