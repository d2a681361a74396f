/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Reports, summaries and searches: the query reports of a device's items.
 */
package siteserver;

import static siteserver.Site.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

final class ReportAnswers implements Area {

    private final Site s;

    ReportAnswers(Site s) {
        this.s = s;
        s.include("report");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetReport":
                s.sessionUser(path, call);
                return report(s.item(text(call, "reference")), text(call, "Type"), number(text(call, "StartKey"), 0),
                        number(text(call, "MaxCount"), 100));
            default:
                return null;
        }
    }

    /**
     * A report of the device item n: its columns (the site file's report.columns, label|attribute id
     * each), and a row for each item under the device that the report lists (the items file's
     * item.<n>.reports names the reports: Alarm, Offline, Disable, Override, Supervisory_Override,
     * Trouble, Out_Of_Service), from the start key on, at most maxCount rows; the stop key is the
     * next row's key, or -1 after the last.
     */
    private String report(String n, String type, int startKey, int maxCount) {
        String[] columns = s.site.getProperty("report.columns", "").split(",");
        StringBuilder b = new StringBuilder("<table>");
        for (String column : columns) {
            b.append("<column name=\"").append(xml(column.split("\\|")[0])).append("\"/>");
        }
        List<String> listed = new java.util.ArrayList<String>();
        for (String i : s.itemNumbers()) {
            String under = s.items.getProperty("item." + i + ".parent");
            while (under != null && !under.equals(n)) {
                under = s.items.getProperty("item." + under + ".parent");
            }
            if (under != null && java.util.Arrays.asList(s.items.getProperty("item." + i + ".reports", "").split(",")).contains(type)) {
                listed.add(i);
            }
        }
        int stop = Math.min(listed.size(), startKey + maxCount);
        for (int r = startKey; r < stop; r++) {
            String p = "item." + listed.get(r) + ".";
            b.append("<row reference=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classId=\"")
                    .append(s.items.getProperty(p + "classId")).append("\" itemCategory=\"").append(s.items.getProperty(p + "category"))
                    .append("\">");
            for (String column : columns) {
                String key = p + "attr." + column.split("\\|")[1];
                // An attribute the item does not keep shows as an empty text.
                b.append("<cell w=\"false\" n=\"false\" commandable=\"false\">")
                        .append(data(s.items.getProperty(key, "|string|").split("\\|", 3), key)).append("</cell>");
            }
            b.append("</row>");
        }
        return "<ReportOutput stopKey=\"" + (stop < listed.size() ? stop : -1) + "\">" + b.append("</table></ReportOutput>");
    }
}
