package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Read in and process the specified excel file.
 */
public class ReadExcelRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager
            .getLogger(ReadExcelRmtCmd.class.getName());
    private Element returnValue;
	private ReadExcelResult result;
    /**
     * Status set when there is no response or the dispatch throws; it differs from the
     * conversion-failure status set below.
     */
    private static final int DEFAULT_ERROR_CODE = 0x0208;

    public ReadExcelRmtCmd(final Properties props)
    {
        super(props);
    }

    public void setFileName(final String name)
    {
        put("fileName", name);
    }

    public void setSessionId(final String sessionId)
    {
        put("sessionId", sessionId);
    }
    
    public void setAction(final String action)
    {
    	put("action", action);
    }

    public void setSiteDirectorReference(final String reference)
    {
        put("siteDirectorReference", reference);
    }

    /*
     * Create business object from processed return value.
     */
    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher transport = DispatcherHome.getInstance().getDispatcher();

        try 
        {
            // Created before dispatching, so the catch block always has a result to mark with the
            // error code.
            this.result = new ReadExcelResult();
            Element el = transport.dispatch(this);
            if (el == null)
            {
                logger.warn("Command failed? Response is null");
                this.result.setStatusCode(DEFAULT_ERROR_CODE);
            }
            else
            {
            	// Kept even when conversion fails, so the raw response can still be inspected.
            	this.returnValue = el;
                ReadExcelResult response = (ReadExcelResult) BusinessObjectFactory
                        .createBusinessObject(ReadExcelResult.class, el);
                if (response == null)
                {
                    // The unmarshaller returns null if there is a problem
                    // converting the XML response to business objects.
                    // Just bail instead of throwing an exception.
                    logger.error("unmarshaller returns null if errors during conversion of xml response to business objects");
                    // Separate status from DEFAULT_ERROR_CODE, so callers can tell a bad
                    // conversion from a failed dispatch.
                    this.result.setStatusCode(34055);
                }
                else
                {
                	// Replaces the placeholder result entirely with the converted one.
                	this.result = response;
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged and turned into a status code instead of being rethrown.
            this.result.setStatusCode(DEFAULT_ERROR_CODE);
            logger.error(e.getMessage(), e);
        }
        finally
        {
            // The dispatcher is fetched outside the try block, so if getDispatcher throws, nothing
            // is closed here.
            transport.close();
        }
    }

    /**
     * Get back the object that contains the Excel file data.
     * @return result 
     */
    public ReadExcelResult getResult()
    {
        return this.result;
    }
    
    /**
     * Get back the response message to process.
     * @return element message
     */
    public Element getReturnValue()
    {
    	return this.returnValue;
    }
}
