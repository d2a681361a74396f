/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Reports, summaries and searches: the query reports of a device's items, the site's file
 * directories (file and directory services: the saved object lists), kept in memory for the run,
 * and, over device messaging, the global search of the site's items, the tailored summary of a
 * summary definition and the dormant users report of the site's users.
 */
package siteserver;

import static siteserver.Site.*;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.domain.core.Error;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.report.DormantAccountReportReply;
import com.rennovio.domain.report.DormantMetasysUser;
import com.rennovio.domain.report.DormantMetasysUserReply;
import com.rennovio.domain.report.DormantMetasysUserRequest;
import com.rennovio.domain.tailoredsummary.TailoredSummaryCell;
import com.rennovio.domain.tailoredsummary.TailoredSummaryColumn;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsReply;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.domain.tailoredsummary.TailoredSummaryRow;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsReplyMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsRequestMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchReplyItem;
import com.rennovio.framework.ui.component.tree.mms.AttributeIdValuePair;
import com.rennovio.framework.ui.component.tree.mms.TreeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ReportAnswers implements Area {

    /** Error codes of a file (enumeration set 516): no such file, a file of that name exists. */
    static final int FILE_NOT_FOUND = 2, FILE_EXISTS = 80;

    private final Site s;
    /** The site's file directories: directory path to its files (name to content), saved during the run. */
    private final Map<String, Map<String, String>> directories = new TreeMap<String, Map<String, String>>();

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
            case "GetFileList":
            case "GetFileContents":
            case "SaveFile":
            case "DeleteFile":
                s.sessionUser(path, call);
                return files(method, call);
            default:
                return null;
        }
    }

    /**
     * The file and directory services over the directory list of the request (its Dir elements, each
     * with its File elements): GetFileList lists each directory's files (with a nested directory's,
     * when nested), GetFileContents answers each file's content, SaveFile keeps each file's content
     * (an existing file only when it may be overwritten), DeleteFile removes each file. Each file
     * answered carries its error code: 0, or no such file, or a file of that name exists.
     */
    private String files(String method, Element call) {
        StringBuilder b = new StringBuilder("<DirectoryList>");
        NodeList dirs = call.getElementsByTagNameNS("*", "Dir");
        for (int d = 0; d < dirs.getLength(); d++) {
            Element dir = (Element) dirs.item(d);
            String name = dir.getAttribute("name");
            b.append("<Dir name=\"").append(xml(name)).append("\">");
            if (method.equals("GetFileList")) {
                for (Map.Entry<String, Map<String, String>> e : directories.entrySet()) {
                    if (e.getKey().equals(name) || ("true".equals(dir.getAttribute("nested")) && e.getKey().startsWith(name + "/"))) {
                        for (String file : e.getValue().keySet()) {
                            b.append("<File name=\"").append(xml(file)).append("\" dir=\"").append(xml(e.getKey()))
                                    .append("\" readError=\"0\"/>");
                        }
                    }
                }
            }
            NodeList files = dir.getElementsByTagNameNS("*", "File");
            for (int f = 0; f < files.getLength(); f++) {
                Element file = (Element) files.item(f);
                String fileName = file.getAttribute("name");
                Map<String, String> held = directories.get(name);
                String content = held == null ? null : held.get(fileName);
                int error = 0;
                if (method.equals("SaveFile")) {
                    if (content != null && !"true".equals(file.getAttribute("expectOverwrite"))) {
                        error = FILE_EXISTS;
                    } else {
                        String saved = text(file, "Content");
                        directories.computeIfAbsent(name, k -> new TreeMap<String, String>()).put(fileName, saved == null ? "" : saved);
                    }
                    content = null;
                } else if (content == null) {
                    error = FILE_NOT_FOUND;
                } else if (method.equals("DeleteFile")) {
                    held.remove(fileName);
                    content = null;
                }
                b.append("<File name=\"").append(xml(fileName)).append("\" dir=\"").append(xml(name)).append("\" readError=\"")
                        .append(error).append("\"");
                b.append(content == null ? "/>" : "><Content>" + xml(content) + "</Content></File>");
            }
            b.append("</Dir>");
        }
        return b.append("</DirectoryList>").toString();
    }

    @Override
    public Object routed(Object message) throws Exception {
        Message m = (Message) message;
        if (m.getTheHeader().getDestTaskId() == 46 && m.getTheHeader().getMsgType() == 81) {
            return MessagingAnswers.reply(m, SearchItemsReplyMsg.Encoder.INSTANCE.encode(
                    search(SearchItemsRequestMsg.Encoder.INSTANCE.decode((byte[]) m.getTheContents()))));
        }
        if (m.getTheHeader().getDestTaskId() == 51 && m.getTheHeader().getMsgType() == 42) {
            TailoredSummaryMmsRequest request = new TailoredSummaryMmsRequest(null, null, null, null);
            request.decode((byte[]) m.getTheContents());
            return MessagingAnswers.reply(m, tailoredSummary(request).encode());
        }
        if (m.getTheHeader().getDestTaskId() == 74) {
            List<DormantMetasysUserReply> devices = dormantUsers(DormantMetasysUserRequest.decode((byte[]) m.getTheContents()));
            // the report comes as a request to the client's task 74; the reply answers the request
            List<Message> answer = new ArrayList<Message>();
            answer.add(MessagingAnswers.request(74, 74, m.getTheHeader().getMsgType(), new DormantAccountReportReply(devices, true).encode()));
            answer.add(MessagingAnswers.reply(m, DormantMetasysUserReply.Encoder.INSTANCE.encode(
                    devices.isEmpty() ? new DormantMetasysUserReply(null, "") : devices.get(0))));
            return answer;
        }
        return null;
    }

    /**
     * The dormant users report (task 74) of each device asked for (by reference; an unknown one
     * answers error 33055): the site's users (users file) with their roles, each active and local,
     * the last successful login (a user in session logged in now; else the site file's
     * dormant.lastLogin.<user>, none: never), the days since then, and whether the user is dormant
     * (more than dormant.days days without a login; not applicable for one who never logged in),
     * for how many days, and whether the dormant event was sent (when dormant).
     */
    private List<DormantMetasysUserReply> dormantUsers(DormantMetasysUserRequest request) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        int dormantDays = number(s.site.getProperty("dormant.days"), 60);
        List<DormantMetasysUser> users = new ArrayList<DormantMetasysUser>();
        for (String key : new java.util.TreeSet<String>(s.users.stringPropertyNames())) {
            if (!key.startsWith("user.") || !key.endsWith(".id")) {
                continue;
            }
            String user = key.substring("user.".length(), key.length() - ".id".length());
            StringBuilder roles = new StringBuilder();
            for (String roleKey : new java.util.TreeSet<String>(s.users.stringPropertyNames())) {
                if (roleKey.startsWith("role.") && roleKey.endsWith(".members")
                        && Arrays.asList(s.users.getProperty(roleKey).split(",")).contains(user)) {
                    roles.append(roles.length() == 0 ? "" : ", ")
                            .append(s.users.getProperty(roleKey.substring(0, roleKey.length() - ".members".length()) + ".name"));
                }
            }
            String lastLogin = s.sessions.containsValue(user) ? format.format(new Date()) : s.site.getProperty("dormant.lastLogin." + user);
            String since = "", dormant = "0", daysDormant = "", eventSent = "2";
            if (lastLogin == null) {
                lastLogin = "3";
            } else {
                long days = (System.currentTimeMillis() - format.parse(lastLogin).getTime()) / (24L * 3600 * 1000);
                since = String.valueOf(days);
                dormant = days > dormantDays ? "1" : "2";
                daysDormant = days > dormantDays ? String.valueOf(days - dormantDays) : "0";
                eventSent = days > dormantDays ? "1" : "2";
            }
            users.add(new DormantMetasysUser(user, s.users.getProperty("user." + user + ".fullName", user), roles.toString(), "0", "0",
                    s.site.getProperty("dormant.timeZone", "1"), lastLogin, since, dormant, daysDormant, eventSent));
        }
        List<DormantMetasysUserReply> devices = new ArrayList<DormantMetasysUserReply>();
        for (String reference : request.getFQRs()) {
            String name = reference.substring(reference.indexOf(':') + 1);
            try {
                name = s.items.getProperty("item." + s.item(reference) + ".name");
                devices.add(new DormantMetasysUserReply(users, name));
            } catch (IllegalArgumentException unknown) {
                devices.add(new DormantMetasysUserReply(name, 33055));
            }
        }
        return devices;
    }

    /**
     * The tailored summary (task 51, type 42) of a summary definition for the items asked for: the
     * definition's row header column and its columns (item.<n>.rowHeader, item.<n>.column.<order>
     * lines, in order), a row for each item asked for, headed by the item (its name attribute), with
     * a cell for each column, the column's attribute of the item's child of the column's child item
     * name, or error 33055 (unknown object) where the item has no such child. An unknown summary
     * definition answers error 33055 for the whole summary.
     */
    private TailoredSummaryMmsReply tailoredSummary(TailoredSummaryMmsRequest request) {
        String definition;
        try {
            definition = s.item(request.getSummDefFqr());
        } catch (IllegalArgumentException e) {
            return new TailoredSummaryMmsReply(new Error(33055, e.getMessage()));
        }
        String p = "item." + definition + ".";
        TreeMap<Integer, String[]> columns = new TreeMap<Integer, String[]>();
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith(p + "column.")) {
                columns.put(Integer.valueOf(key.substring((p + "column.").length())), s.items.getProperty(key).split("\\|"));
            }
        }
        ArrayList<TailoredSummaryColumn> cols = new ArrayList<TailoredSummaryColumn>();
        cols.add(new TailoredSummaryColumn(s.items.getProperty(p + "rowHeader", "Name"), false));
        for (String[] column : columns.values()) {
            cols.add(new TailoredSummaryColumn(column[0], true));
        }
        ArrayList<TailoredSummaryRow> rows = new ArrayList<TailoredSummaryRow>();
        for (String child : request.getChildFqrs()) {
            ArrayList<TailoredSummaryCell> cells = new ArrayList<TailoredSummaryCell>();
            try {
                cells.add(cell(s.item(child), 2));
            } catch (IllegalArgumentException e) {
                cells.add(new TailoredSummaryCell(child, new Error(33055, e.getMessage())));
                rows.add(new TailoredSummaryRow(cells));
                continue;
            }
            for (String[] column : columns.values()) {
                String reference = child + "." + column[1];
                try {
                    cells.add(cell(s.item(reference), Integer.parseInt(column[2])));
                } catch (IllegalArgumentException e) {
                    cells.add(new TailoredSummaryCell(reference, new Error(33055, e.getMessage())));
                }
            }
            rows.add(new TailoredSummaryRow(cells));
        }
        return new TailoredSummaryMmsReply(cols, rows, new ArrayList<TailoredSummaryCell>());
    }

    /** A summary cell of the item n's attribute. */
    private TailoredSummaryCell cell(String n, int attribute) {
        String p = "item." + n + ".";
        int classId = Integer.parseInt(s.items.getProperty(p + "classId"));
        return new TailoredSummaryCell(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"), attribute, classId, classId,
                s.items.getProperty(p + "type", "object"), "1");
    }

    /**
     * The global search (task 46, type 81): the items under the search locations (with the locations
     * themselves when asked for; with the items under other objects only when child objects are
     * asked for) whose name or description holds the search text (wildcards * and ?, any case;
     * an empty text or * matches all), of the classes asked for, if any, at most the maximum
     * number asked for. Each found item comes with its location, the names of the items above it
     * up to the device, innermost first (attribute 0x3A); a location the site does not have answers
     * error 33055 (unknown object).
     */
    private SearchItemsReplyMsg search(SearchItemsRequestMsg request) {
        StringBuilder regex = new StringBuilder();
        for (char c : request.getSearchString().toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        List<SearchReplyItem> found = new ArrayList<SearchReplyItem>();
        for (String location : request.getSearchLocations()) {
            String top;
            try {
                top = s.item(location);
            } catch (IllegalArgumentException unknown) {
                found.add(new SearchReplyItem(null, location, 33055L));
                continue;
            }
            for (String i : s.itemNumbers()) {
                String p = "item." + i + ".";
                String parent = s.items.getProperty(p + "parent");
                boolean under = i.equals(top) ? request.getIncludeSearchLocationObjects() : false;
                for (String up = parent; up != null && !under; up = s.items.getProperty("item." + up + ".parent")) {
                    under = up.equals(top);
                }
                String parentType = parent == null ? "" : s.items.getProperty("item." + parent + ".type", "object");
                String description = s.items.getProperty(p + "attr.28", "||").split("\\|", 3)[2];
                long classId = Long.parseLong(s.items.getProperty(p + "classId"));
                if (!under || found.size() >= request.getMaximumResults()
                        || (!request.getIncludeChildObjects() && (parentType.equals("object") || parentType.equals("point")))
                        || (request.getClassIDs() != null && !request.getClassIDs().isEmpty() && !request.getClassIDs().contains(classId))
                        || !(pattern.matcher(s.items.getProperty(p + "name")).find() || pattern.matcher(description).find())) {
                    continue;
                }
                List<BACnetValue> names = new ArrayList<BACnetValue>();
                for (String up = parent; up != null && !"site".equals(s.items.getProperty("item." + up + ".type")); up = s.items.getProperty("item." + up + ".parent")) {
                    names.add(BACnetValue.fromString(s.items.getProperty("item." + up + ".name")));
                }
                List<AttributeIdValuePair> attributes = new ArrayList<AttributeIdValuePair>();
                attributes.add(new AttributeIdValuePair(0x3A, BACnetValue.fromList(names)));
                String type = s.items.getProperty(p + "type", "object");
                found.add(new SearchReplyItem(new TreeItem(s.items.getProperty(p + "reference"), s.items.getProperty(p + "name"), classId,
                        classId, Long.parseLong(i), Long.parseLong(i), parent == null ? 0 : Long.parseLong(parent),
                        type.equals("site") ? 5 : type.equals("point") ? 4 : 0, Long.parseLong(s.items.getProperty(p + "category")), 1, 0,
                        false, false, Long.parseLong(i), null, attributes), null, null));
            }
        }
        return new SearchItemsReplyMsg(found);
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
