/*
 * Fetches the code versions of a set of devices from the remote side. setReferences puts the array
 * of device references under the devices key. execute dispatches the command, keeps the raw reply
 * element, and has BusinessObjectFactory unmarshal that element into a DeviceCodeVersionList.
 * getResult and getReturnValue hand back these two values. On failure, a result already held gets
 * the default error code before the error is logged.
 */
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
 * GetDeviceCodeVersionRmtCmd is the command object for getting the
 * code versions of the devices given by their references.
 */
public class GetDeviceCodeVersionRmtCmd
    extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetDeviceCodeVersionRmtCmd.class.getName());
    
    /**
     * Status code placed on a result already held when execute fails.
     */
    private static final int DEFAULT_ERROR_CODE = 520;
    /**
     * where the device data should reside if received
     */
    private Element returnValue;
    /**
     * Built from the same element kept in returnValue, so both describe one reply.
     */
    private DeviceCodeVersionList result;

    /**
     * Creates a new GetDeviceCodeVersionRmtCmd object.
     */
    public GetDeviceCodeVersionRmtCmd(Properties props)
    {
        super(props);
    }

    public void setReferences(String[] references)
    {
        // The whole String array is stored under one key.
        put("devices", references);
    }

    @Override
    public void execute()
        throws CommandExecutionException
    {
        Dispatcher disp = DispatcherHome.getInstance().getDispatcher();

        try
        {
            // do the dispatch
            Element element = disp.dispatch(this);

            // returnValue is stored before unmarshalling, so it keeps the raw reply even if
            // building the list then fails.
            if (element == null)
            {
                logger.warn("Command failed? Response is null");
            }
            else
            {
                // save back the returnValue
                this.returnValue = element;
                // unmarshall the data into a DeviceCodeVersionList object
                this.result = (DeviceCodeVersionList) BusinessObjectFactory.createBusinessObject(
                    DeviceCodeVersionList.class, element);
            }
        }
        catch (Exception e)
        {
            // result is assigned only as the last step of a successful unmarshal, so this check
            // finds a list only from an earlier execute on this object.
            if (result != null)
            {
                result.setStatusCode(DEFAULT_ERROR_CODE);
            }
            logger.error(e.getMessage(), e);
        }
        finally
        {
            disp.close();
        }
    }

    public DeviceCodeVersionList getResult()
    {
        return result;
    }

    public Element getReturnValue()
    {
        return returnValue;
    }
}
