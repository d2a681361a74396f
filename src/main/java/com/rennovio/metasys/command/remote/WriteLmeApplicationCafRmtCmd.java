package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Write File Remote Command
 *
 */
public class WriteLmeApplicationCafRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(WriteFileRmtCmd.class);
    
    /**
     * Null until a response has been parsed completely; a null response leaves it unchanged.
     */
    private DetailedStatus response;
    
    
    public DetailedStatus getResponse() { return response; }
    
    /**
     * Constructor 
     *
     * @param cmdProps
     */
    public WriteLmeApplicationCafRmtCmd(Properties cmdProps) {
        super(cmdProps);
    }
    
        
    /**
     * 
     * @throws com.rennovio.framework.command.CommandExecutionException
     */
    @Override
    public void execute() throws CommandExecutionException {
        
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
        try {
            Element elem = dispatcher.dispatch(this);
            
            if (elem == null)
                return;
            
            // The new status object is stored before its fields are read; a missing tag partway
            // through drops it again in the catch below.
            this.response = new DetailedStatus();
            // item(0) is null when a tag is absent, and the resulting NullPointerException is
            // logged. Non-numeric Status text throws NumberFormatException.
            this.response.status = Integer.parseInt(elem.getElementsByTagName("Status").item(0).getTextContent());
            // Boolean.parseBoolean gives false for any text other than "true" ignoring case.
            this.response.isMissingPackage = Boolean.parseBoolean(elem.getElementsByTagName("IsMissingPackage").item(0).getTextContent());
            this.response.isMissingLicense = Boolean.parseBoolean(elem.getElementsByTagName("IsMissingLicense").item(0).getTextContent());
            this.response.requestedFeatureName = elem.getElementsByTagName("RequestedFeatureName").item(0).getTextContent();
            this.response.requestedFeatureVersion = elem.getElementsByTagName("RequestedFeatureVersion").item(0).getTextContent();
            this.response.deviceModelBeingChecked = elem.getElementsByTagName("DeviceModelBeingChecked").item(0).getTextContent();
        }
        catch (Exception ex) {
            this.response = null;
            logger.error("Exception caught from web service call to write the file\n" + ex.getMessage(), ex);
        } 
        finally {
            dispatcher.close();
        }
    }    
        

    /**
     * Set the MOID of the file
     * @param reference - MOID of the file
     */
    public void setReference (String reference) {
        put("reference", reference);
    }


    /**
     * set the property that needs to be updated
     * @param property system property of the file
     */
    public void setProperty(int property) {
        put("property", String.valueOf(property));
    }
    
    /**
     * Set the base64 encoded value of the file that needs to be written
     * @param fileContent file content
     */
    public void setFileContent(String fileContent) {
        put("fileContent", fileContent);
    }
}
