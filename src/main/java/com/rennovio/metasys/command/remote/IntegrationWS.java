package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getengview.EngCmdView;
import com.rennovio.domain.getengview.EngNavView;
import com.rennovio.domain.getengview.EngViewData;
import com.rennovio.domain.getengview.EngWritePropertyResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.GetEngCmdViewRmtCmd;
import com.rennovio.metasys.command.GetEngNavViewRmtCmd;
import com.rennovio.metasys.command.GetEngineeringViewRmtCmd;
import com.rennovio.metasys.command.WriteEngPropertyMultipleRmtCmd;

import java.util.Properties;

/**
 * IntegrationWS provides integration views of the environment.
 * <p>
 * Elements that are common to the Graphics, BACNet Integration should exist in <i>IntegrationWS.java</i>.
 * <p>
 * IntegrationWS includes methods for calling engineering view functionality (GetEngineeringView,
 * GetEngineeringCmdView,GetEngineeringNavView,WriteEngPropertyMultiple)
 * 
 */

public class IntegrationWS {

	/**
     * Do not allow an instance of this class.
     */
    private IntegrationWS() {
    }
    
 	/**
     * This static web service method shall retrieve the view data (properties) for an
     * engineering command.
     * 
     * @param reference the name of the engineering command for which to retrieve the view data.
     * @param engParam1 the first command parameter.
     * @param engParam2 the second command parameter.
     * @param engParam3 the third command parameter.
     * @return the view data (properties) of the engineering command.
     * @throws CommandExecutionException a CommandExecutionException is thrown
     * if the remote command throws an exception.
     */
    public static EngCmdView getEngineeringCmdView(String reference, long engParam1, 
    			long engParam2, String engParam3) throws CommandExecutionException {

        // Each method loads its own properties file through RemoteCommandUtil and fills one
        // command with the same reference and three parameters before calling processCommand().
        String commandPropertyFile = "/com/rennovio/metasys/command/getengcmdviewrmtcmd.properties";
        // The path is absolute, so it is resolved from the classpath root and does not depend on
        // this class's package.
        Properties properties = RemoteCommandUtil.getCommandProperties(commandPropertyFile, IntegrationWS.class);

        GetEngCmdViewRmtCmd command = new GetEngCmdViewRmtCmd(properties);
        command.setReference(reference);
        command.setEngParam1(engParam1);
        command.setEngParam2(engParam2);
        command.setEngParam3(engParam3);
        // processCommand() runs the dispatch; the getter below is called only after it, so it
        // returns this call's result.
        command.processCommand();
        return command.getViewData();
    }
    
	/**
     * This static web service method shall retrieve the navigation view data for an
     * engineering command.
     * 
     * @param reference the name of the engineering command for which to retrieve the view data.
     * @param engParam1 the first command parameter.
     * @param engParam2 the second command parameter.
     * @param engParam3 the third command parameter.
     * @return the navigation view data.
     * @throws CommandExecutionException a CommandExecutionException is thrown
     * if the remote command throws an exception.
     */
    public static EngNavView getEngineeringNavView(String reference, long engParam1, 
			        		long engParam2, String engParam3) throws CommandExecutionException {
    	
        // Same pattern as getEngineeringCmdView, but reads the navigation view from a separate
        // command file.
        String commandPropertyFile = "/com/rennovio/metasys/command/getengnavviewrmtcmd.properties";
        Properties properties = RemoteCommandUtil.getCommandProperties(commandPropertyFile, IntegrationWS.class);

        GetEngNavViewRmtCmd command = new GetEngNavViewRmtCmd(properties);
        command.setReference(reference);
        command.setEngParam1(engParam1);
        command.setEngParam2(engParam2);
        command.setEngParam3(engParam3);
        command.processCommand();
        return command.getEngNavView();
    }
    
  	/**
     * This static web service method shall retrieve the view data (properties) for an
     * BacNet engineering command.
     * 
     * @param reference the name of the engineering command for which to retrieve the view data.
     * @param engParam1 the first command parameter.
     * @param engParam2 the second command parameter.
     * @param engParam3 the third command parameter.
     * @return the view data (properties) of the engineering command.
     * @throws CommandExecutionException a CommandExecutionException is thrown
     * if the remote command throws an exception.
     */
    public static EngViewData getEngineeringView(String reference, long engParam1, 
    				long engParam2, String engParam3) throws CommandExecutionException {
       	
        // Same pattern as the other reads; the command's properties file selects which remote
        // service is called.
        String commandPropertyFile = "/com/rennovio/metasys/command/getengineeringviewrmtcmd.properties";
        Properties properties = RemoteCommandUtil.getCommandProperties(commandPropertyFile, IntegrationWS.class);

        GetEngineeringViewRmtCmd command = new GetEngineeringViewRmtCmd(properties);
        command.setReference(reference);
        command.setEngParam1(engParam1);
        command.setEngParam2(engParam2);
        command.setEngParam3(engParam3);
        command.processCommand();
        return command.getViewData();
    }
    
	/**
     * This static web service method shall write the view data (properties) for an
     * BacNet engineering command.
     * 
     * @param reference the name of the engineering command for writing the view data.
     * @param engParam1 the first command parameter.
     * @param engParam2 the second command parameter.
     * @param engParam3 the third command parameter.
     * @param inputViewData the view data (properties) to write.
     * @return the result of the engineering command write property multiple service.
     * @throws CommandExecutionException a CommandExecutionException is thrown
     * if the remote command throws an exception.
     */
    public static EngWritePropertyResult writeEngPropertyMultiple(String reference, 
    		long engParam1, long engParam2, String engParam3, EngViewData inputViewData) 
						throws CommandExecutionException {

        // The write command takes the view data in addition to the same reference and three
        // parameters.
        String commandPropertyFile = "/com/rennovio/metasys/command/writeengpropertymultiplermtcmd.properties";
        Properties properties = RemoteCommandUtil.getCommandProperties(commandPropertyFile, IntegrationWS.class);

        WriteEngPropertyMultipleRmtCmd command = new WriteEngPropertyMultipleRmtCmd(properties);
        command.setReference(reference);
        command.setEngParam1(engParam1);
        command.setEngParam2(engParam2);
        command.setEngParam3(engParam3);
        // The view data is set before processCommand() so that it goes out with the request.
        command.setEngViewData(inputViewData);
        command.processCommand();
        return command.getResult();
    }
}
