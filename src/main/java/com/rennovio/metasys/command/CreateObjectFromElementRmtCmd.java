/*
 * Remote create command whose request body is a ready-made DOM element, not objects built one at a
 * time. The caller supplies the element and a target reference, then processCommand runs execute.
 * Execute stores the element under "creationRequest", dispatches, and turns a non-null response
 * into a CreateItemResult while also keeping the raw response element. Failures are only logged
 * and leave both results unset.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Custom subclass of base MVERemoteCommand allows setting of element instead of 
 * a fully-populated create request
 * @see com.rennovio.framework.mve.MVERemoteCommand
 */
public class CreateObjectFromElementRmtCmd extends MVERemoteCommand
{
    private static final Logger logger = LogManager.getLogger(CreateObjectFromElementRmtCmd.class.getName());

    private CreateItemResult result;
    private Element returnValue = null;
    /**
     * Stays null until setObjectListElement is called; execute puts whatever is held here, even
     * null, into the request.
     */
    private Element requestList = null;
    
    public CreateObjectFromElementRmtCmd(Properties props, MVEData data)
    {
        super(props, data);
    }
    public void setObjectListElement(Element request)
    {
        this.requestList = request;
    }
    
    
    public void setReference(String reference)
    {
        // The value is stored under the "reference" key. A null reference throws an unchecked
        // exception with a localized message and is not stored.
        if (reference != null)
            put("reference", reference);
        else
        {
            throw new RuntimeException(LangStringResources.getString
                    ("Wizard.CreateObjectNullReference"));
        }
    }    

    public void execute() throws CommandExecutionException
    {
        Element result = null;
        
        try
        {
            put("creationRequest", requestList );
            result = dispatch();
            if ( result == null )
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                // The raw response is kept before the conversion, so if the conversion throws,
                // getReturnValue is non-null while getResult stays null.
                returnValue = result;
                this.result = (CreateItemResult) 
                	BusinessObjectFactory.createBusinessObject(
                			com.rennovio.domain.createitem.CreateItemResult.class, result);
            }    
        }
        catch (Exception e)
        {
            // Only the message is logged and nothing is rethrown, so callers detect a failure
            // through a null result.
            logger.error(e.getMessage());
        }
    }  
    
    public CreateItemResult getResult()
    {
        return result;
    }
    
    public Element getReturnValue()
    {
        return returnValue;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append(getClass().toString());
        return sb.toString();
    }

}
