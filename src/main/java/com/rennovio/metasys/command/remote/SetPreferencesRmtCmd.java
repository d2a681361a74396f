/*
 * Sends a preferences list to the server and turns the response status into exceptions. Instances
 * come only from createDefaultCommand. Each instance stores the list under the request tag and
 * shares the class-wide default properties. setPreferences runs execute, which scans the response
 * for a statusCode attribute. A status of -1 means none was found, and the call throws
 * RemoteException. Any other nonzero status throws ServerException, and 0 returns normally.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.preferences.PreferencesList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;

import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

class SetPreferencesRmtCmd extends MVERemoteCommand {

    private static final long serialVersionUID = 31L;
    private static final Logger logger = LogManager.getLogger(SetPreferencesRmtCmd.class);

    /** Preferences command file. */
    private static final String PROPERTY_PATH = "setpreferences.properties";

    /** Default properties */
    private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(SetPreferencesRmtCmd.class, PROPERTY_PATH);

    /** Status code from the response, -1 if none was found */
    private int errorStatus = -1;

    /**
     * Private, so every instance is created through the factory method with the shared defaults.
     */
    private SetPreferencesRmtCmd(final PreferencesList preferences, final MVEData mveData) {
        super(DEFAULT_PROPERTIES, mveData);
        put(PreferencesWS.PREF_REQUEST_TAG, preferences);
    }

    static SetPreferencesRmtCmd createDefaultCommand(final PreferencesList preferences, final MVEData mveData) {
        return new SetPreferencesRmtCmd(preferences, mveData);
    }

    /**
     * execute must run before the status checks. execute never resets errorStatus, so calling this
     * twice on one instance keeps the earlier status when the new response has none.
     */
    void setPreferences() throws RemoteException
    {
        try
        {
            execute();
            // -1 survives both a null response and a response without any statusCode attribute.
            if (errorStatus == -1)
            {
                throw new RemoteException(this.getErrorMessage());
            }
            else if (errorStatus != 0)
            {
                throw new ServerException(errorStatus);
            }
        }
        // Translate execution exception to a remote exception.
        catch (CommandExecutionException cee)
        {
            // The execution failure is kept as the cause of the RemoteExecutionException.
            throw new RemoteExecutionException(this.getErrorMessage(), cee);
        }
    }

    @Override
    public void execute() throws CommandExecutionException
    {
        Element resultElement = dispatch();
        // Returning here leaves errorStatus at -1, so setPreferences reports the failure.
        if (resultElement == null) {
            logger.error("Command failed");
            return;
        }

        // Search xml for statusCode
        NodeList list = resultElement.getElementsByTagName("*");
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).hasAttributes()) {
                NamedNodeMap attrs = ((Element) list.item(i)).getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) {
                    final Attr attr = (Attr) attrs.item(j);
                    // Find Attr "ba:statusCode="
                    if (attr.getName().indexOf("statusCode") >= 0) {
                        // A non-numeric value throws NumberFormatException, which neither execute
                        // nor setPreferences catches.
                        errorStatus = Integer.parseInt(attr.getValue());
                        // The break ends only the attribute loop. Later elements are still
                        // scanned, so the last statusCode in document order wins; for example, 0
                        // followed by 12 leaves 12.
                        break;
                    }                                    
                }
            }
        }        
    }
}
