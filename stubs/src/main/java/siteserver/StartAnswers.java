/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * The start of the program and of the login: the user's locale, the site director's device class,
 * the server's clock, the login banner, the Active Directory status, the product versions and the
 * licence calls, which always answer "not licensed".
 */
package siteserver;

import static siteserver.Site.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import org.w3c.dom.Element;

final class StartAnswers implements Area {

    private final Site s;

    StartAnswers(Site s) {
        this.s = s;
        s.include("start");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "UserLocale":
                // A user without a profile locale gets the site's default language and country.
                Properties metasys = load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties");
                return "<Locale>" + s.users.getProperty("user." + text(call, "userName") + ".locale",
                        metasys.getProperty("defaultLanguage") + "_" + metasys.getProperty("defaultCountry")) + "</Locale>";
            case "GetDeviceClassId":
                return s.site.getProperty("device.classId");
            case "GetCurrentTime":
                return currentTime();
            case "LoginBanner":
                return "<DisplayBanner>" + s.site.getProperty("banner.display", "false") + "</DisplayBanner>"
                        + "<BannerText>" + xml(s.site.getProperty("banner.text", "")) + "</BannerText>"
                        + "<BannerType>" + s.site.getProperty("banner.type", "0") + "</BannerType>"
                        + "<DisplayTimeout>" + s.site.getProperty("banner.timeout", "0") + "</DisplayTimeout>";
            case "GetActiveDirectoryFeatureStatus":
                return "<ActiveDirectoryAuthenticationStatus>" + s.site.getProperty("ad.status", "Not Capable")
                        + "</ActiveDirectoryAuthenticationStatus><SSOStatus>" + s.site.getProperty("ad.sso", "false")
                        + "</SSOStatus><DefaultLoginDomain>" + xml(s.site.getProperty("ad.domain", ""))
                        + "</DefaultLoginDomain><GetCurrentTimeResult>" + currentTime() + "</GetCurrentTimeResult>";
            case "GetVersions":
                StringBuilder versions = new StringBuilder("<Versions>");
                for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
                    if (key.startsWith("version.")) {
                        versions.append("<Version><ProductId>").append(xml(key.substring("version.".length())))
                                .append("</ProductId><Number>").append(xml(s.site.getProperty(key)))
                                .append("</Number></Version>");
                    }
                }
                return versions.append("</Versions>").toString();
            case "GetDeviceSWMLicenseStatus":
                return licences(path);
            case "HasCapabilityByClass":
            case "HasCapabilityByReference":
                // a licence call (a device's licensed capability, e.g. insert-device): 0 would grant it
                return "1";
            default:
                return null;
        }
    }

    /**
     * Every product the site file lists for the web service location of the request (the path part
     * after /MetasysIII/, e.g. WS, Tool, simulation), each answered as not licensed.
     */
    private String licences(String path) {
        String[] parts = path.split("/");
        String location = parts.length > 2 ? parts[2] : "";
        StringBuilder b = new StringBuilder();
        for (String product : s.site.getProperty("licence." + location, "").split(",")) {
            if (product.trim().isEmpty()) {
                continue;
            }
            String[] nameVersion = product.trim().split(":");
            b.append("<License><FeatureName>").append(xml(nameVersion[0])).append("</FeatureName><FeatureVersion>")
                    .append(nameVersion.length > 1 ? xml(nameVersion[1]) : "").append("</FeatureVersion>")
                    .append("<LicenseStatus>1</LicenseStatus><DaysExpires>0</DaysExpires></License>");
        }
        return b.toString();
    }

    /** This machine's clock in UTC, and its time zone as the id the served DateTime.properties gives it. */
    private String currentTime() {
        SimpleDateFormat utc = utc();
        String zone = TimeZone.getDefault().getID();
        String zoneId = "0";
        Properties zones = load("siteserver/web/com/rennovio/metasys/DateTime.properties");
        for (String id : zones.stringPropertyNames()) {
            if (zones.getProperty(id).equals(zone)) {
                zoneId = id;
            }
        }
        return "<DateTime>" + utc.format(new Date()) + "</DateTime><TimeZone><Enum set=\""
                + s.site.getProperty("timeZone.enumSet", "0") + "\">" + zoneId + "</Enum></TimeZone>";
    }
}
