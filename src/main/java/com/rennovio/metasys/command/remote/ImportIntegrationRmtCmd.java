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
 * ImportIntegrationRmtCmd.java
 * <p>
 * The ImportIntegrationRmtCmd remote command writes the archived
 * integration to the specified target device.
 */
public class ImportIntegrationRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger(ImportIntegrationRmtCmd.class);
    /**
     * -1 means no response: it is kept when the dispatch returns null or when parsing or dispatch
     * fails.
     */
    private int response=-1;

    /**
     * Create a new command and pass in the properties object.
     *
     * @param properties containing the necessary properties.
     */
    public ImportIntegrationRmtCmd(Properties properties) {
        super(properties);
    }

    @Override
    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try {
            Element dom = dispatcher.dispatch(this);
            if (dom == null) {
                // response will remain -1
                return;
            }
            // The status code is the integer text of the response's first child; a missing child
            // or non-integer text throws and is only logged.
            response = Integer.parseInt(dom.getFirstChild().getNodeValue());

        } catch (Exception e) {
            // The exception is swallowed, so callers must check getResponse() for -1 rather than
            // expect an exception.
            logger.error("An exception occurred while writing the file: " + e.getMessage());
        } finally {
            dispatcher.close();
        }

    }

    /**
     * Set the target device reference.
     * 
     * @param reference The BACnet instance of the device or network number to write the archived integration to
     */
    public void setReference(String reference) {
        put("reference", reference);
    }

    /**
     * Set the file property used to parse through and write the file to the indicated devices.
     * 
     * @param property int representation of the MNS Property ID
     */
    public void setProperty(int property) {
        // Stored as a decimal string, e.g. 4010 becomes "4010".
        put("property", String.valueOf(property));
    }

    /**
     * Set the import file content in XML format.
     * 
     * @param fileContent XML file document that contains the exported integration
     * contents to write to the target device.
     */
    public void setFileContent(Element fileContent) {
        // Unlike the other setters this stores a DOM Element, not a String.
        put("fileContent", fileContent);
    }
    
    /**
     * Returns an int status code indicating success or failure of the import integration command.
     * 
     * @return int response status code from the import integration command,
     * or -1 if no response was received.
     */
    public int getResponse(){
    	return response;
    }
}
