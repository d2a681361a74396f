package com.rennovio.metasys.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ServiceMode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import siteserver.SiteServer;

public class ApplicationRunnerTest {

    /** The start's set-up against the site stand-in reads the properties the server serves. */
    @Test
    public void setUpReadsTheSitePropertiesFromTheServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            port = free.getLocalPort();
        }
        HttpServer server = new SiteServer().start(port);
        try {
            ApplicationArgs args = ApplicationRunner.setUp(new String[] {"localhost:" + port, "online"});

            // The server address URL is the host and port given, followed by /metasys/.
            assertEquals("http://localhost:" + port + "/metasys/", args.getServerAddressURL().toString());
            assertEquals(ServiceMode.ONLINE, args.getServiceMode());
            // FrameworkProperties.properties of the site turns the secure connection off.
            assertFalse(FrameworkProperties.isSecureConnection());
            // MetasysProperties.properties of the site.
            assertEquals("1.0", MetasysProperties.getUIVersion());
            // Read over SOAP (GetDeviceClassId) while the Metasys properties load.
            assertEquals(425, MetasysProperties.getDevClassId());
        } finally {
            server.stop(0);
        }
    }
}
