/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Tools: device discovery, diagnostics, network interfaces, certificates, preferences, help.
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.osservices.Message;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryItem;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryTokenMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class ToolsAnswers implements Area {

    private final Site s;
    /** Tokens of the device discoveries under way. */
    private final Set<String> discoveries = ConcurrentHashMap.newKeySet();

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
            case "GetUpgradeLog":
                s.sessionUser(path, call);
                return upgradeLog();
            case "PurgeUpgradeLog":
                s.sessionUser(path, call);
                for (String key : new ArrayList<String>(s.site.stringPropertyNames())) {
                    if (key.startsWith("upgradelog.")) {
                        s.site.remove(key);
                    }
                }
                return "";
            default:
                return null;
        }
    }

    /** The upgrade log's entries (the site file's upgradelog.* lines), in number order. */
    private String upgradeLog() {
        java.util.TreeMap<Integer, String[]> entries = new java.util.TreeMap<Integer, String[]>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.startsWith("upgradelog.")) {
                entries.put(Integer.valueOf(key.substring("upgradelog.".length())), s.site.getProperty(key).split("\\|", -1));
            }
        }
        StringBuilder b = new StringBuilder();
        String[] names = {"Archive", "TimeStamp", "Type", "EnglishSource", "EnglishMessage", "Reference", "Version"};
        for (String[] e : entries.values()) {
            b.append("<Entry>");
            for (int i = 0; i < names.length; i++) {
                b.append('<').append(names[i]).append('>').append(xml(e[i])).append("</").append(names[i]).append('>');
            }
            b.append("<InternationalSource>").append(xml(e[3])).append("</InternationalSource><InternationalMessage>")
                    .append(xml(e[4])).append("</InternationalMessage></Entry>");
        }
        return b.toString();
    }

    /**
     * Device discovery (task 67 of device messaging): type 2 starts one and answers its token, type 4
     * answers the devices found (the site file's discovery.* lines) for a token under way, type 3
     * cancels one.
     */
    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getDestTaskId() != 67) {
            return null;
        }
        switch (m.getTheHeader().getMsgType()) {
            case 2:
                String token = UUID.randomUUID().toString();
                discoveries.add(token);
                return MessagingAnswers.reply(m, DeviceDiscoveryTokenMsg.Encoder.INSTANCE.encode(new DeviceDiscoveryTokenMsg(token)));
            case 4:
                List<DeviceDiscoveryItem> found = new ArrayList<DeviceDiscoveryItem>();
                if (discoveries.contains(new BACnetReader((byte[]) m.getTheContents()).readStringAP())) {
                    for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
                        if (key.startsWith("discovery.")) {
                            String[] d = s.site.getProperty(key).split("\\|", -1);
                            found.add(new DeviceDiscoveryItem(d[0], d[1], d[2], d[3], d[4], Boolean.parseBoolean(d[5]), d[6],
                                    "", "", "", ""));
                        }
                    }
                }
                return MessagingAnswers.reply(m, DeviceDiscoveryUpdateResponseMsg.Encoder.INSTANCE.encode(
                        new DeviceDiscoveryUpdateResponseMsg(true, found)));
            case 3:
                discoveries.remove(new BACnetReader((byte[]) m.getTheContents()).readStringAP());
                return Collections.emptyList();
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
