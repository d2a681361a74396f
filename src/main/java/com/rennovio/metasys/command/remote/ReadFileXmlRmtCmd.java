package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.command.remote.SOAPFaultException;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ReadFileXmlRmtCmd extends AbstractRemoteCommand
{
	private static final Logger logger = LogManager.getLogger(ReadFileXmlRmtCmd.class);

    private Element result = null;

    /**
     * Constructor. 
     * @param props properties 
     */
    public ReadFileXmlRmtCmd(Properties props)
    {
        super(props);
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element el = transport.dispatch(this);
            if (el != null)
            {
                // Takes only the first child node; the cast fails if that node is text, and then
                // the generic handler logs it.
                this.result = (Element) el.getFirstChild();
            }
        }
        catch(SOAPFaultException sfe)
        {
        	// A missing file is logged as info, any other fault as an error
        	if (sfe.getDetail().contains("FileNotFoundException"))
        	{
        		logger.info("Could not find the file: ", sfe);	
        	}
        	else
        	{
        		logger.error("An exception occurred while reading the file: ", sfe);
        	}        	
        }
        catch (Exception e)
        {
            // Every failure leaves result null; nothing is thrown to the caller.
            logger.error("An exception occurred while reading the file: ", e);
        }
        finally
        {
            transport.close();
        }
    }
    
    /**
     * Sets the file reference.
     * @param reference path and file name
     */
    public void setReference(String reference)
    {
        put("reference", reference);
    }

    /**
     * Sets the property to read.
     * @param property property id
     */    
    public void setProperty(final int property)
    {
        put("property", String.valueOf(property));
    }

    /**
     * Gets the xml read from the file.
     * @return file xml
     */
    public Element getResult()
    {
        return this.result;
    }
}
