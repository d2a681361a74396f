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
public class WriteFileRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(WriteFileRmtCmd.class);
    
    /**
     * status is set only by execute: true after a parsed response, false after any exception, and
     * unchanged after a null response.
     */
    private boolean status;
    
    private int response = -1;
    
    
    public boolean getStatus() { return status; }
    public int getResponse() { return response; }
    
    /**
     * Constructor 
     *
     * @param cmdProps
     */
    public WriteFileRmtCmd(Properties cmdProps) {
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
            
            // An early return still runs the finally block, so the dispatcher is closed; status
            // and response keep their earlier values.
            if (elem == null)
                return;
                        
            // A missing first child or non-numeric text throws, and the catch sets status to
            // false.
            response = Integer.parseInt(elem.getFirstChild().getNodeValue());
            status = true;
            
        } 
        catch (Exception ex) {
            status = false;
            logger.error("Exception caught from web service call to write the file\n" + ex.getMessage(), ex);
            
        } 
        finally {
            dispatcher.close();
        }
    }    
        

    /**
     * Set the guid of the file
     * @param reference - guid of the file
     */
    public void setReference (String reference) {
        put("reference", reference);
    }


    /**
     * set the property that needs to be updated
     * @param property - system property of the file
     */
    public void setProperty(int property) {
        put("property", String.valueOf(property));
    }
    
    /**
     * Set the base64 encoded value of the file that needs to be written
     * @param fileContent - file content
     */
    public void setFileContent(String fileContent) {
        put("fileContent", fileContent);
    }
    
    /**
     * Sets whether the data is encoded
     * @param encoded encode property
     */
    public void setEncoded(boolean encoded) {
        put("encoded", String.valueOf(encoded));
    }
    
    /**
     * Sets whether the data is zipped
     * @param zipped zipped property
     */
    public void setZipped(boolean zipped) {
        put("zipped", String.valueOf(zipped));
    }
}
