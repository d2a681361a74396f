/*
 * Remote create command that collects object descriptions into a request list and sends them as a
 * single creation request. Callers set the target reference, add objects with addCreateObject,
 * then call processCommand. Execute marshals the list to XML in a fixed namespace, stores it under
 * "creationRequest", dispatches, and turns a non-null response into a CreateItemResult while also
 * keeping the raw element. Errors are logged and swallowed, so a null result marks a failure. The
 * main method loads a properties resource and runs one command against a fixed reference without
 * adding any objects.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

/**
 * New subclass of base MVERemoteCommand supports setting one object at a time
 * @see com.rennovio.framework.mve.MVERemoteCommand
 */
public class CreateObjectRmtCmd extends MVERemoteCommand
{
    private static final Logger logger = LogManager.getLogger(CreateObjectRmtCmd.class.getName());

    /**
     * Created empty. Its inner object list is created by the first addCreateObject call that finds
     * it absent and grows with each later call.
     */
    private Objects requestList = new Objects();
    private CreateItemResult result;
    private Element returnValue = null;
    
    public static final void main(String[] args)
    {
        Configurator.initialize(new DefaultConfiguration());

        try
        {
            Properties props = new Properties();
            Class cls = props.getClass();
            props.load( cls.getResourceAsStream("createobjectrmtcmd.properties") );
            CreateObjectRmtCmd cmd = new CreateObjectRmtCmd(props, null);
            cmd.setReference("N50");
            cmd.processCommand();
        }catch(Exception e){}
    }

    public CreateObjectRmtCmd(Properties props, MVEData data)
    {
        super(props, data);
    }
    
    
    public void addCreateObject(com.rennovio.domain.getview.Object obj)
    {
        // If no list is present yet, one is created with an initial capacity of five. Later calls
        // append, so objects are sent in the order they were added.
        if (requestList.getObject() != null)
        {
            requestList.getObject().add(obj);
        }
        else
        {
            ArrayList<com.rennovio.domain.getview.Object> list = new ArrayList<com.rennovio.domain.getview.Object>(5);        
            list.add(obj);
            requestList.setObject(list);
        }        
    }
    
    public void setReference(String reference)
    {
        // A null reference throws an unchecked exception with a localized message and is not
        // stored.
        if (reference != null)
            put("reference", reference);
        else
        {
            throw new RuntimeException(LangStringResources.getString(
                    "Wizard.CreateObjectNullReference"));
        }
    }    
    
    public void execute() throws CommandExecutionException
    {
        Element result = null;
        
        try
        {
            // Marshalling happens when execute runs, so every object added before processCommand
            // is included.
            put("creationRequest", 
            		requestList.marshalBusinessObject("http://johnsoncontrols.com/MetasysIII/2002/3/Core") );
            
            result = dispatch();
            if ( result == null )
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                // The raw response is kept before the conversion, so a conversion error leaves
                // getReturnValue set and getResult null.
                returnValue = result;
                this.result = (CreateItemResult) 
                	BusinessObjectFactory.createBusinessObject(
                			com.rennovio.domain.createitem.CreateItemResult.class, 
                			result);
            }    
        }
        catch (Exception e)
        {
            // Nothing is rethrown, so a failed dispatch shows up to callers only as null results.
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
