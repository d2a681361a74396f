/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Trends and extensions: trend samples, trend studies and the extensions of an item
 * (items-trend.properties). A trend's samples are not kept as data: each trend extension keeps one
 * sample a slot of its interval for the last day, computed from the slot's time and the present value
 * of the item it extends, and a sample query answers those of the slots in the range asked.
 */
package siteserver;

import static siteserver.Site.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;

final class TrendAnswers implements Area {

    /** How far back a trend's samples go. */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Site s;

    TrendAnswers(Site s) {
        this.s = s;
        s.include("trend");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetTrendSamples":
                s.sessionUser(path, call);
                return samples(s.item(text(call, "reference")), text(call, "StartDate"), text(call, "EndDate"));
            default:
                return null;
        }
    }

    /**
     * The samples of trend extension n in the range asked (either end may be empty: open), oldest
     * first, all in one answer: one a slot of the trend's interval over the last day, each computed
     * from the slot's time and the present value of the item the trend extends.
     */
    private String samples(String n, String start, String end) {
        String p = "item." + n + ".";
        String interval = s.items.getProperty(p + "trend.interval");
        if (interval == null) {
            throw new IllegalArgumentException(s.items.getProperty(p + "reference") + " is not a trend");
        }
        long step = Long.parseLong(interval.trim()) * 60 * 1000;
        long now = System.currentTimeMillis();
        long from = time(start, now - DAY);
        long to = time(end, now);
        String[] value = s.items.getProperty("item." + s.items.getProperty(p + "parent") + ".attr.85").split("\\|", 3);
        SimpleDateFormat stamp = utc();
        StringBuilder b = new StringBuilder();
        int count = 0;
        for (long t = (now - DAY) / step * step + step; t <= now; t += step) {
            if (t < from || t > to) {
                continue;
            }
            b.append("<sample timeStamp=\"").append(stamp.format(new Date(t))).append("\" status=\"0\"><data>");
            long slot = t / step;
            if (value[1].startsWith("enum:")) {
                // A two-state value: the present state by day (06:00 to 18:00 UTC), the other at night.
                long hour = t / (60 * 60 * 1000) % 24;
                int state = Integer.parseInt(value[2].trim());
                b.append("<enum set=\"").append(value[1].substring("enum:".length())).append("\">")
                        .append(hour >= 6 && hour < 18 ? state : 1 - state).append("</enum>");
            } else {
                // A daily swing of 1.5 around the present value, with a small wobble a slot.
                double day = 2 * Math.PI * (t % DAY) / DAY;
                double v = Float.parseFloat(value[2]) + 1.5 * Math.sin(day) + 0.1 * ((slot * 7) % 5 - 2);
                b.append("<real>").append((float) (Math.round(v * 100) / 100.0)).append("</real>");
            }
            b.append("</data></sample>");
            count++;
        }
        return "<samples name=\"" + xml(s.items.getProperty(p + "attr.2390", "|string|" + s.items.getProperty(p + "name")).split("\\|", 3)[2])
                + "\" count=\"" + count + "\" moreSamples=\"false\" mostRecentFirst=\"false\">" + b + "</samples>";
    }

    /** The time of a UTC time stamp of the request (yyyy-MM-ddTHH:mm:ss, maybe with more after it), or the default for none. */
    private static long time(String stamp, long otherwise) {
        if (stamp == null || stamp.trim().isEmpty()) {
            return otherwise;
        }
        try {
            return utc().parse(stamp.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid time stamp " + stamp);
        }
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
