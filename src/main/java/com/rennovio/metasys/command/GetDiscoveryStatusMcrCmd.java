/*
 * Bridges a GetDiscoveryStatusDirectable UI source and the remote discovery-status query. It
 * copies the source's reference, sub-reference, discovery option, engineering view flag and three
 * engineering parameters into a GetDiscoveryStatusRmtCmd built from a properties file. It then
 * runs that command and hands its result back through the source's setReturnValue. No exception
 * leaves execute; failures are only logged.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetDiscoveryStatusMcrCmd extends AbstractCommand {
	private static final Logger cat = LogManager.getLogger( GetDiscoveryStatusMcrCmd.class );

	GetDiscoveryStatusMcrCmd() {
	}

	@Override
	public void execute() throws CommandExecutionException {
		try {

              //Macrocommand
              GetDiscoveryStatusDirectable source = (GetDiscoveryStatusDirectable) getSource();
              String reference = source.getReference();
              String subReference = source.getSubReference();
              Integer discoveryOption = source.getDiscoveryOption();
              Boolean engView = source.getEngView();
              Long engParam1 = source.getEngParam1();
              Long engParam2 = source.getEngParam2();
              String engParam3 = source.getEngParam3();
              //Microcommand
              Properties props = new Properties();
              // The file is looked up next to this class on the classpath; if it is absent the
              // stream is null, load throws, and the outer handler logs it before any remote call.
              InputStream resourceStream = getClass().getResourceAsStream("GetDiscoveryStatusRmtCmd.properties");
              props.load(resourceStream);
              GetDiscoveryStatusRmtCmd dsrc = new GetDiscoveryStatusRmtCmd(props);
              dsrc.setReference(reference);
              dsrc.setSubReference(subReference);
              dsrc.setDiscoveryOption(discoveryOption);
              dsrc.setEngView(engView);
              dsrc.setEngParam1(engParam1);
              dsrc.setEngParam2(engParam2);
              dsrc.setEngParam3(engParam3);

              // Caught separately so that a failed remote call still reaches setReturnValue, which
              // then passes on whatever the command holds, null when no reply was parsed.
              try {
                   dsrc.processCommand();
              } catch (Exception e) {
                   cat.error("remoteExecute Error:  " + e.getMessage());
              }
              source.setReturnValue(dsrc.getReturnValue());
              
             //end Macrocommand
         } catch (Exception e) {
              cat.error("Command Execution Error:  " + e.getMessage());
         }
    }

    public String toString(){
        StringBuffer b = new StringBuffer(100);
        b.append(getClass().toString());
        return b.toString();
    }

}
