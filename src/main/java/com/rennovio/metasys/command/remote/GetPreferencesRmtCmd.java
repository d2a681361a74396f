/*
 * Package-private command that reads a PreferencesList from the device. It reads either the system
 * preferences of one numeric type or the preferences of a user, depending on which setter filled
 * the request. The constructor loads its configuration through WSUtils for this class and can
 * itself fail with CommandExecutionException. execute dispatches the command, maps the first child
 * element and closes the dispatcher. An empty reply is not an error, so callers must check
 * getResult for null.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.preferences.PreferencesList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.WSUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Reads system preferences (by type) or the preferences of a user from the device.
 */
class GetPreferencesRmtCmd extends AbstractRemoteCommand
{
    private static final Logger logger = LogManager.getLogger(GetPreferencesRmtCmd.class);

    private PreferencesList result = null;

    GetPreferencesRmtCmd() throws CommandExecutionException
    {
        super(WSUtils.getProperties(GetPreferencesRmtCmd.class));
    }

    void setPreferencesType(int preferencesType)
    {
        // The type travels as its decimal text, e.g. 3 is sent as "3".
        put("preferencesType", Integer.toString(preferencesType));
    }

    void setUserId(String userId)
    {
        put("userId", userId);
    }

    /**
     * A failed call is thrown; an empty response leaves the result null.
     */
    @Override
    public void execute() throws CommandExecutionException
    {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try
        {
            Element response = dispatcher.dispatch(this);
            // An empty reply only warns: execute returns normally and result keeps its earlier
            // value, which is null on a fresh command.
            if (response == null || response.getFirstChild() == null)
            {
                logger.warn("No preferences returned");
                return;
            }
            // item(0) of the child list is the same node the null check above looked at; it is
            // cast to Element before mapping.
            result = (PreferencesList) BusinessObjectFactory.createBusinessObject(PreferencesList.class,
                    (Element) response.getChildNodes().item(0));
        }
        finally
        {
            // Runs on the early return as well as after a mapped reply.
            dispatcher.close();
        }
    }

    PreferencesList getResult()
    {
        return result;
    }
}
