package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * This command retrieves the class id of a network device.
 */
public class GetDeviceClassIdRmtCmd  extends AbstractRemoteCommand{
    private final static Logger logger = LogManager.getLogger(GetDeviceClassIdRmtCmd.class.getName());

	private int classID = -1;
    
    /**
     * GetDeviceClassIdRmtCmd default constructor.
     */
    public GetDeviceClassIdRmtCmd() 
    {
    }
    
    /**
     * GetDeviceClassIdRmtCmd constructor.
     * @param context java.util.Properties
     */
    public GetDeviceClassIdRmtCmd(Properties context) 
    {
        super(context);
    }
    
    /**
     * Execute command.
     *
     * @throws CommandExecutionException
     */

    public void execute() 
        throws CommandExecutionException 
    {
        Dispatcher dispatcher = DispatcherHome.getInstance ().getDispatcher ();
        
        try
        { 
            Element response = dispatcher.dispatch(this);

            if (response == null)
            {
            	//This is not really an error.  Downgrade to warning.
        		logger.warn("Command failed? Response is null");
            }
			else
			{
				String tempvalue = response.getFirstChild().getNodeValue();
				// Non-numeric text throws NumberFormatException and leaves classID at its prior
				// value.
				classID = Integer.parseInt(tempvalue);
    		}
        }//end try
        catch (Exception e)
        {
        	 	// The generic no-detail error is deliberately kept out of the error log.
        	 	if(!"Error encountered: no detail provided.".equalsIgnoreCase(e.getLocalizedMessage())){
        		 logger.error(e.getMessage());
        	 }

             // The match is an exact, case-insensitive comparison of the whole message, so any
             // change in the server's wording stops producing -2.
             if("Error encountered: This product is not licensed. Action Required: License and restart this product.".equalsIgnoreCase(e.getLocalizedMessage())){
        		 classID = -2;
        	 }
        }
        finally
        {
            dispatcher.close ();
        }//end finally
    }

    // ---------------------------------------------------------------------------
    // Instance methods
    //--------------------------------------------------------------------------


    /**
     *  Get device class ID.
     *
     * @return int the device class id, -1 if unknown, -2 if the product is not licensed
     */


	public int getDeviceClassId(){
		return classID;
	}



   /**
     * Returns the String representation of this object.
     *
     * @return java.lang.String the String representation of this object.
     */

    public synchronized java.lang.String toString()
    {
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }
    
}
