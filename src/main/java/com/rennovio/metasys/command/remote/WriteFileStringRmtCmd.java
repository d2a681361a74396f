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
 * Write File String Remote Command
 *
 */
public class WriteFileStringRmtCmd extends AbstractRemoteCommand 
{
    
    private static final Logger logger = LogManager.getLogger(WriteFileStringRmtCmd.class);
    
    /**
     * Stays -1 if the call or parsing fails.
     */
    private int response = -1;


    /* (non-Javadoc)
     * @see com.rennovio.framework.command.remote.AbstractRemoteCommand#execute()
     */
    @Override
    public void execute() throws CommandExecutionException 
    {
        
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
        try
        {            
            Element elem = dispatcher.dispatch(this);
            // A null response throws NullPointerException, which is only logged, leaving response
            // at -1.
            response = Integer.parseInt(elem.getFirstChild().getNodeValue());
        }
        catch (Exception ex)
        {
            logger.error(ex.getMessage(), ex);
        }
        finally
        {
            dispatcher.close();
        }
    }

    

    /**
     * Entry point for test only
     * 
     * @param args
     */
    public static void main(String[] args) 
    {
        // Sample run: writes a small XML string to property 902 of a fixed reference and exits
        // with 0 on success or -1 on error.
        try
        {
            logger.debug("result: "
                    + ItemMonitoringAndCommandingWS.writeFileString("apu:apu/$site.UserTrees.Navigation Tree1", 902,
                    "<hello> <world/> </hello>"));
        }
        catch (Exception ex)
        {
            logger.error("execute error: " + ex);
            System.exit(-1);
        }                
        System.exit(0);
    }
    
    
    /**
     * Constructor
     *
     * @param cmdProps
     */
    WriteFileStringRmtCmd(Properties cmdProps) 
    {
        super(cmdProps);
    }
    
    /**
     * Set the guid reference of the file
     * @param reference - guid of the file
     *   
     */
    public void setReference(String reference) 
    {
        put("reference", reference);
    }


    /**
     * set the property that needs to be updated
     * @param property - system property of the file
     * 
     */
    public void setProperty(int property) 
    {
        put("property", String.valueOf(property));
    }
    
    /**
     * Set the base64 encoded value of the file that needs to be written
     * @param fileContent - file content
     * 
     */
    public void setFileContent(String fileContent) 
    {
        put("fileContent", fileContent);
    }
    
    /**
     * @return response
     */
    public int getResponse() 
    {
        return response;
    }

}
