/*
 * Runs one discovery round over device messaging after StandInLogin.logInAndBeginMessaging starts
 * the server. Starting discovery hands a communication token to a listener. That token drives an
 * update that reports the devices found and whether the list is complete, and the same token then
 * cancels the discovery. Each provider call returns something the test runs on its own thread, and
 * the assert after each run() relies on the listener having been called during that run.
 */
package com.rennovio.metasys.ui.component.devicediscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** A device discovery over device messaging, as the discovery view's controller runs it. */
public class DeviceDiscoveryProviderTest {

    private HttpServer server;

    /**
     * Messaging is stopped first, while the server it was begun against is still up.
     */
    @After
    public void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void discoveryFindsTheSitesDevices() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");

        // A one-element array lets the anonymous listener store a value that the test reads
        // afterwards, because a captured local cannot be reassigned.
        final String[] token = new String[1];
        DeviceDiscoveryProvider.startDiscovery(new IDeviceDiscoveryTokenReceivedListener() {
            public void tokenReceived(String communicationToken) {
                token[0] = communicationToken;
            }
        }).run();
        assertNotNull("no discovery token", token[0]);

        final List<DeviceDiscoveryResult> found = new ArrayList<DeviceDiscoveryResult>();
        // The Boolean stays null if no update arrives, so the TRUE check fails as well as the
        // count check.
        final Boolean[] complete = new Boolean[1];
        DeviceDiscoveryProvider.updateDevices(token[0], new IDeviceDiscoveryDeviceUpdateReceivedListener() {
            public void deviceUpdateReceived(Boolean listOfDevicesComplete, List<DeviceDiscoveryResult> devices) {
                complete[0] = listOfDevicesComplete;
                found.addAll(devices);
            }
        }).run();
        assertEquals(Boolean.TRUE, complete[0]);
        assertEquals(2, found.size());
        // Index 1 is the second device, in the order the listener's lists were appended.
        assertEquals("SD-NEW", found.get(1).getName());
        assertTrue(found.get(1).getDHCPEnabled());

        // The discovery is cancelled with the token that started it.
        DeviceDiscoveryProvider.cancelDiscovery(token[0]).run();
    }
}
