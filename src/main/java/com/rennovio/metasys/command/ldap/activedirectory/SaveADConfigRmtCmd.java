package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.activedirectory.ADConfig;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * This command saves the active directory configuration parameters.
 *
 */

public class SaveADConfigRmtCmd extends MVERemoteCommand {
    /**
     * serial version id.
     */
    private static final long serialVersionUID = 31L;

    private static final String PROPERTY_PATH = "saveadconfigrmtcmd.properties";

    private static final Properties DEFAULT_PROPERTIES = 
        createDefaultProperties(SaveADConfigRmtCmd.class, PROPERTY_PATH);

    /**
    * Indicates whether the command executed succesfully.
    */
    private boolean success = false;
    
    /**
     * Hidden constructor called by <code>createDefaultCommand</code>.
     * @param data -- a data object, used only for credentials
     */
    private SaveADConfigRmtCmd(MVEData data) {
        super(DEFAULT_PROPERTIES, data);
    }

    /**
    * Factory method for this class.
    * @param data - a data object, used only for credentials
    * @return -- an <code>SaveADConfigRmtCmd</code> object.
    */
    public static SaveADConfigRmtCmd createDefaultCommand(MVEData data) {
        return new SaveADConfigRmtCmd(data);
    }
    
    public void issueRequest() throws RemoteException {
        try {
            execute();
        } catch (CommandExecutionException e) {
            throw new RemoteExecutionException(getErrorMessage(), e);
        }
    }

    /**
     * Execute this commnd.
     * @exception CommandExecutionException
     */
    public void execute() throws CommandExecutionException 
    {
    	Element request = dispatch();
        String status = request.getFirstChild().getNodeValue(); 
    	if (status.compareToIgnoreCase("Success") == 0)
    	{
    		success = true;
    	}
    }
    
    /**
     * Sets the configuration to be saved.
     * @param config
     */
    public void setConfig(ADConfig config) {
        put("configNode", config);
    }
    
    public boolean getSuccess()
    {
    	return success;
    }
}
