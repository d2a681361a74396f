/*
 * Logs in through StandInLogin in "config" mode, reads the site's network interfaces through
 * ArchiveWS, saves the second interface's id as the selected one, then reads the list again to
 * check the change.
 */
package com.rennovio.metasys.ui.component.selectNetworkInterface;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceList;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

/** The dialog's list of the site's network interfaces, and saving the one chosen. */
public class SelectNetworkInterfaceTest {

    private HttpServer server;

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void chosenInterfaceIsSavedAtTheSite() throws Exception {
        server = StandInLogin.logIn("config");
        NetworkInterfaceList list = ArchiveWS.getNetworkInterfaces();
        assertEquals(2, list.getNetworkInterfaces().size());
        assertEquals("1", list.getSelectedInterface());
        assertEquals("eth0", list.getNetworkInterfaces().get(1).getName());

        // The chosen entry is index 1 (eth0); a fresh getNetworkInterfaces call reads the
        // selection back from the server, which moves from "1" to "2".
        ArchiveWS.setSelectedNetworkInterface(list.getNetworkInterfaces().get(1).getId());
        assertEquals("2", ArchiveWS.getNetworkInterfaces().getSelectedInterface());
    }
}
