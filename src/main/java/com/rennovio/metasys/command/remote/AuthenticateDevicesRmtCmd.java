/*
 * Sends a device list with a user name and password for authentication and collects a result for
 * each device. Callers set the three parameters, run execute, then read the map from
 * getAutheticationStatus. Each deviceDetails element in the reply becomes one map entry, keyed by
 * the text of the element's first child.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Authenticate the device programmatically.
 */
public class AuthenticateDevicesRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger(AuthenticateDevicesRmtCmd.class
            .getName());

    /**
     * Keys under which the parameters are put into the command; the device list is stored as the
     * array itself.
     */
    public final String paramDeviceList = "deviceList";
    public final String paramUserName = "userName";
    public final String parampassword = "password";
    private Signature sigHeader = null;
    private Annotation annHeader = null;
    /**
     * Filled by execute and never cleared, so entries from an earlier run on the same instance
     * remain. A device name that repeats in the reply keeps the last value read.
     */
    private Map<String, Boolean> authStatus = new HashMap<String, Boolean>();

    /**
     * Constructor.
     */
    public AuthenticateDevicesRmtCmd() {
    }

    public AuthenticateDevicesRmtCmd(Properties properties) {
        super(properties);
    }

    public void setDeviceList(String[] deviceList) {
        put(paramDeviceList, deviceList);

    }

    public void setUserName(String userName) {
        put(paramUserName, userName);

    }

    public void setPassword(String password) {
        put(parampassword, password);

    }

    public Map<String, Boolean> getAutheticationStatus() {
        return authStatus;
    }

    /**
     * Executes this remote command.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element responseElement = dispatcher.dispatch(this, sigHeader, annHeader);
            if (responseElement != null) {
                NodeList node = responseElement.getElementsByTagName("AuthenticationStatus");
                if (node == null) {
                    return;
                }

                NodeList deviceNodeList = responseElement.getElementsByTagName("deviceDetails");
                for (int i = 0; i < deviceNodeList.getLength(); i++) {
                    Element device = (Element) deviceNodeList.item(i);
                    // Only the text false, in any letter case, marks a failure, and any other
                    // last-child text counts as success. For example, (dev1, FALSE) maps dev1 to
                    // false, and (dev2, yes) maps dev2 to true.
                    if (device.getLastChild().getTextContent().equalsIgnoreCase("false")) {
                        authStatus.put(device.getFirstChild().getTextContent(), false);
                    } else {
                        authStatus.put(device.getFirstChild().getTextContent(), true);
                    }
                }

            }
        } catch (Exception e) {
            // Errors are only logged, so after a failure the map holds whatever entries were added
            // before the exception.
            logger.error("error while executing authenticating device request: " + e.getMessage(), e);
        } finally {
            dispatcher.close();
        }
    }
}
