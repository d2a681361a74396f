/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Tools: device discovery, diagnostics, network interfaces, certificates, preferences, help.
 */
package siteserver;

import static siteserver.Site.*;

import java.util.TreeSet;

import org.w3c.dom.Element;

final class ToolsAnswers implements Area {

    private final Site s;

    ToolsAnswers(Site s) {
        this.s = s;
        s.include("tools");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetNetworkInterfaces":
                s.sessionUser(path, call);
                return networkInterfaces();
            case "SetSelectedNetworkInterface":
                s.sessionUser(path, call);
                return selectNetworkInterface(text(call, "id"));
            default:
                return null;
        }
    }

    /** The machine's network interfaces (site file netif.* lines) and the one selected. */
    private String networkInterfaces() {
        StringBuilder b = new StringBuilder("<networkInterfaces selectedInterface=\"")
                .append(s.site.getProperty("netif.selected", "")).append("\">");
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("netif.") && !key.equals("netif.selected")) {
                String[] n = s.site.getProperty(key).split("\\|", -1);
                b.append("<networkInterface id=\"").append(key.substring("netif.".length())).append("\" name=\"").append(xml(n[0]))
                        .append("\" description=\"").append(xml(n[1])).append("\" macAddress=\"").append(n[2])
                        .append("\" ipv4Address=\"").append(n[3]).append("\" ipv6Address=\"").append(n[4]).append("\"/>");
            }
        }
        return b.append("</networkInterfaces>").toString();
    }

    /** Makes the interface of that id the selected one; a fault for an id the machine has not. */
    private String selectNetworkInterface(String id) {
        if (id == null || id.equals("selected") || s.site.getProperty("netif." + id) == null) {
            throw new IllegalArgumentException("Unknown network interface " + id);
        }
        s.site.setProperty("netif.selected", id);
        return "";
    }
}
