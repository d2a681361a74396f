/*
 * Writes an XML element as the content of a file property on the server and keeps the integer
 * status the server returns. Callers set the reference, the property number and the content
 * element, then call execute and read getResponse. Execute logs failures without throwing, so on a
 * new command a -1 after execute means no status was read.
 */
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
 * Write File xml Remote Command
 *
 */
public class WriteFileXmlRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(WriteFileXmlRmtCmd.class);    
    
    /**
     * Is -1 until a reply is parsed. A null reply or an exception leaves it unchanged.
     */
    private int response = -1;
    
    /**
     * Constructor 
     *
     * @param cmdProps
     */
    public WriteFileXmlRmtCmd(Properties cmdProps) {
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
                        
            if (elem == null) {
                // Returning inside the try still runs finally, so the dispatcher is closed on this
                // path too.
                return;
            }
            
            // A missing child node or non-numeric text throws here. The catch below logs only the
            // message, with no stack trace.
            response =  Integer.parseInt(elem.getFirstChild().getNodeValue());
          
            
        } 
        catch (Exception ex) {
            logger.error("An exception occurred while writing the file: " + ex.getMessage());
            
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
     * @param property - system property of the file
     */
    public void setProperty(int property) {
        put("property", String.valueOf(property));
    }
    
    /**
     * @param fileContent - file content
     */
    public void setFileContent(Element fileContent) {
        // Unlike the property number, which goes through String.valueOf, the content is handed to
        // put as the DOM element itself.
        put("fileContent", fileContent);
    }
    
    /**
     * @return response
     */
    public int getResponse() {
        return response;
    }

 
}
