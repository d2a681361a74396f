/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Reports, summaries and searches: the query reports of a device's items, the site's file
 * directories (file and directory services: the saved object lists, report output) and the action
 * queue of scheduled reports, kept in memory for the run, the summary definitions (their view,
 * class template, property reads, writes and creation, as editing, exporting and importing one ask),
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
            case "SendCommand":
                String reference = text(call, "reference");
                if (reference == null || !(reference.isEmpty() || reference.endsWith("/$ActionQueue"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return actionQueue((Element) call.getElementsByTagNameNS("*", "command").item(0));
            case "GetView":
                String definition = s.item(text(call, "reference"));
                if (!"699".equals(s.items.getProperty("item." + definition + ".classId"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return "<viewData>" + summaryDefinition(definition, s.items.getProperty("item." + definition + ".reference"),
                        number(text(call, "viewId"), 84)) + "</viewData>";
            case "GetConfigView":
                if (!"699".equals(text(call, "classID"))) {
                    return null;
                }
                s.sessionUser(path, call);
                return "<viewData>" + summaryDefinition(null, text(call, "reference"), 84) + "</viewData>";
            case "ReadPropertyMultiple":
                if (!definitions(call, "name")) {
                    return null;
                }
                s.sessionUser(path, call);
                return readSummaryDefinitions(call);
            case "CreateObject":
                NodeList created = call.getElementsByTagNameNS("*", "object");
                if (created.getLength() == 0) {
                    return null;
                }
                for (int i = 0; i < created.getLength(); i++) {
                    if (!"699".equals(((Element) created.item(i)).getAttribute("classid"))) {
                        return null;
                    }
                }
                s.sessionUser(path, call);
                return createSummaryDefinitions(text(call, "reference"), created);
            case "WritePropertyMultiple":
                if (!definitions(call, "ref")) {
                    return null;
                }
                s.sessionUser(path, call);
                NodeList objects = call.getElementsByTagNameNS("*", "object");
                for (int i = 0; i < objects.getLength(); i++) {
                    writeSummaryDefinition((Element) objects.item(i));
                }
                return "<statusCode>0</statusCode>";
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
     * The view of the summary definition n (class 699): its name and description, its row header
     * (4582, the item.<n>.rowHeader line) and its columns (4560, a list of structs, one a
     * item.<n>.column.<order> line: the attribute (108: a struct of the attribute id 372 of set 509,
     * a user-defined attribute name 373 and the attribute set 374 of set 1268), the child item
     * name 370, the column heading 234 and the column order 371), each with the description of its
     * members. With no n, the class's template view (GetConfigView) for the reference: the
     * attributes a definition is created with (the site file's template.699.attr.<id> lines, an
     * empty row header, no columns), each configured (c) when one is created.
     */
    private String summaryDefinition(String n, String reference, int viewId) {
        String p = n == null ? "template.699." : "item." + n + ".";
        java.util.Properties lines = n == null ? s.site : s.items;
        String c = n == null ? " c=\"true\"" : "";
        StringBuilder b = new StringBuilder("<object ref=\"").append(xml(reference)).append("\" classid=\"699\"")
                .append(" classVersion=\"1\"><view id=\"").append(viewId).append("\"><group id=\"1\"><subGroup id=\"1\">");
        List<String> ids = new ArrayList<String>(Arrays.asList("2", "28"));
        if (n == null) {
            ids.clear();
            for (String key : new java.util.TreeSet<String>(s.site.stringPropertyNames())) {
                if (key.startsWith(p + "attr.")) {
                    ids.add(key.substring((p + "attr.").length()));
                }
            }
        }
        for (String id : ids) {
            String[] a = lines.getProperty(p + "attr." + id).split("\\|", 3);
            b.append("<property id=\"").append(id).append("\" label=\"").append(xml(a[0])).append("\"").append(c).append(">")
                    .append(data(a, p + "attr." + id)).append("</property>");
        }
        b.append("<property id=\"4582\" label=\"Row Header\" w=\"true\"").append(c).append(">").append(rowHeader(n)).append("</property>");
        b.append("<property id=\"4560\" label=\"Columns\" w=\"true\"").append(c).append(">").append(columnsData(n)).append("</property>");
        return b.append("</subGroup></group></view></object>").toString();
    }

    /** The data of the summary definition n's row header (none for no n). */
    private String rowHeader(String n) {
        return "<data><uniqueProp><stringProp size=\"50\"/></uniqueProp><string>"
                + xml(n == null ? "" : s.items.getProperty("item." + n + ".rowHeader", "")) + "</string></data>";
    }

    /** The data of the summary definition n's columns, with the description of their members (none for no n). */
    private String columnsData(String n) {
        StringBuilder b = new StringBuilder("<data><uniqueProp><listofProp type=\"struct\"><uniqueProp><structProp>")
                .append("<structElementProp id=\"108\" name=\"Attribute\" type=\"struct\"><uniqueProp category=\"80\"><structProp>")
                .append("<structElementProp id=\"372\" name=\"Attribute\" type=\"enum\"/>")
                .append("<structElementProp id=\"373\" name=\"User Defined Attribute\" type=\"string\"/>")
                .append("<structElementProp id=\"374\" name=\"Attribute Set\" type=\"enum\"/></structProp></uniqueProp></structElementProp>")
                .append("<structElementProp id=\"370\" name=\"Child Item\" type=\"string\"><uniqueProp category=\"79\"><stringProp size=\"256\"/>")
                .append("</uniqueProp></structElementProp>")
                .append("<structElementProp id=\"234\" name=\"Column Heading\" type=\"string\"><uniqueProp><stringProp size=\"50\"/></uniqueProp>")
                .append("</structElementProp><structElementProp id=\"371\" name=\"Column Order\" type=\"unsignedShort\"/>")
                .append("</structProp></uniqueProp></listofProp></uniqueProp><listof>");
        for (Map.Entry<Integer, String[]> column : (n == null ? new TreeMap<Integer, String[]>() : columns(n)).entrySet()) {
            String[] c = column.getValue();
            b.append("<struct><structElement><struct><structElement><enum set=\"509\">").append(xml(c[2]))
                    .append("</enum></structElement><structElement><string></string></structElement><structElement><enum set=\"1268\">")
                    .append(c.length > 3 ? xml(c[3]) : "1").append("</enum>")
                    .append("</structElement></struct></structElement><structElement><string>").append(xml(c[1]))
                    .append("</string></structElement><structElement><string>").append(xml(c[0]))
                    .append("</string></structElement><structElement><unsignedShort>").append(column.getKey())
                    .append("</unsignedShort></structElement></struct>");
        }
        return b.append("</listof></data>").toString();
    }

    /** Whether each object of the request names (by that attribute) a summary definition of the site. */
    private boolean definitions(Element call, String attribute) {
        NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            String ref = ((Element) objects.item(i)).getAttribute(attribute);
            if (!s.itemNumbers().stream().anyMatch(n -> ref.equals(s.items.getProperty("item." + n + ".reference"))
                    && "699".equals(s.items.getProperty("item." + n + ".classId")))) {
                return false;
            }
        }
        return objects.getLength() > 0;
    }

    /**
     * The attributes asked for of each summary definition the request names: its row header
     * (4582), columns (4560), full reference (32527), object category (908) and the attributes its
     * file keeps; another answers error 429 (attribute not found).
     */
    private String readSummaryDefinitions(Element call) {
        StringBuilder b = new StringBuilder("<items>");
        NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String n = s.item(o.getAttribute("name"));
            String p = "item." + n + ".";
            b.append("<item><object ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\" classid=\"699\">");
            NodeList props = o.getElementsByTagNameNS("*", "prop");
            for (int j = 0; j < props.getLength(); j++) {
                String id = ((Element) props.item(j)).getAttribute("id");
                String attr = id.equals("908") ? s.items.getProperty(p + "attr." + id, "Object Category|enum:33|" + s.items.getProperty(p + "category"))
                        : s.items.getProperty(p + "attr." + id);
                b.append("<property id=\"").append(id).append("\">");
                if (id.equals("4582")) {
                    b.append(rowHeader(n));
                } else if (id.equals("4560")) {
                    b.append(columnsData(n));
                } else if (id.equals("32527")) {
                    b.append("<data><string>").append(xml(s.items.getProperty(p + "reference"))).append("</string></data>");
                } else if (attr != null) {
                    b.append(data(attr.split("\\|", 3), p + "attr." + id));
                } else {
                    b.append("<error code=\"429\">Attribute not found</error>");
                }
                b.append("</property>");
            }
            b.append("</object></item>");
        }
        return b.append("</items>").toString();
    }

    /**
     * Creates each summary definition of the request (an import names it by its own reference, a
     * wizard by its parent's): the item of the object's reference, under the request's item, or
     * else under the item of its reference's folder part, named by its item name attribute (2390)
     * or the last part of its reference, with the template's attributes (template.699.attr lines)
     * and then those it is sent (as a write gives them); status 33048 for a reference the site
     * already has.
     */
    private String createSummaryDefinitions(String reference, NodeList objects) {
        for (int i = 0; i < objects.getLength(); i++) {
            String ref = ((Element) objects.item(i)).getAttribute("ref");
            if (s.itemNumbers().stream().anyMatch(n -> ref.equals(s.items.getProperty("item." + n + ".reference")))) {
                return "<statusCode>33048</statusCode><failedObject>" + xml(ref) + "</failedObject><failedProperty>0</failedProperty>"
                        + "<failedIndex>" + i + "</failedIndex><note>The name is in use: " + xml(ref) + "</note>";
            }
        }
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            String ref = o.getAttribute("ref");
            String parent = s.item(ref.equals(reference) ? ref.substring(0, ref.lastIndexOf('.')) : reference);
            String name = ref.substring(ref.lastIndexOf('.') + 1);
            NodeList props = o.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < props.getLength(); j++) {
                if ("2390".equals(((Element) props.item(j)).getAttribute("id"))) {
                    name = text((Element) props.item(j), "string");
                }
            }
            int last = 999;
            for (String n : s.itemNumbers()) {
                last = Math.max(last, Integer.parseInt(n));
            }
            String p = "item." + (last + 1) + ".";
            s.items.setProperty(p + "reference", ref);
            s.items.setProperty(p + "name", name);
            s.items.setProperty(p + "classId", "699");
            s.items.setProperty(p + "parent", parent);
            s.items.setProperty(p + "category", s.items.getProperty("item." + parent + ".category", "5"));
            s.items.setProperty(p + "type", "object");
            s.items.setProperty(p + "views", "84");
            s.items.setProperty(p + "attr.2", "Name|string|" + name);
            for (String key : s.site.stringPropertyNames()) {
                if (key.startsWith("template.699.attr.")) {
                    s.items.setProperty(p + key.substring("template.699.".length()), s.site.getProperty(key));
                }
            }
            writeSummaryDefinition(o);
        }
        return "<statusCode>0</statusCode>";
    }

    /**
     * Writes a summary definition's row header (4582) and columns (4560: each struct's attribute id
     * and attribute set, child item name, heading and order, in the order its view describes them),
     * its other attributes (those its file keeps, a new value of their type).
     */
    private void writeSummaryDefinition(Element object) {
        String n = s.item(object.getAttribute("ref"));
        String p = "item." + n + ".";
        NodeList properties = object.getElementsByTagNameNS("*", "property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            String id = property.getAttribute("id");
            if (id.equals("4582")) {
                s.items.setProperty(p + "rowHeader", text(property, "string"));
            } else if (id.equals("4560")) {
                for (String key : s.items.stringPropertyNames()) {
                    if (key.startsWith(p + "column.")) {
                        s.items.remove(key);
                    }
                }
                Element listof = (Element) property.getElementsByTagNameNS("*", "listof").item(0);
                for (Element struct : children(listof, "struct")) {
                    List<Element> members = children(struct, "structElement");
                    List<Element> attr = children(children(members.get(0), "struct").get(0), "structElement");
                    String attribute = text(attr.get(0), "enum"), set = text(attr.get(2), "enum");
                    int order = Integer.parseInt(text(members.get(3), "unsignedShort").trim());
                    while (s.items.getProperty(p + "column." + order) != null) {
                        order++;
                    }
                    String heading = text(members.get(2), "string"), child = text(members.get(1), "string");
                    s.items.setProperty(p + "column." + order, (heading == null ? "" : heading) + "|" + (child == null ? "" : child) + "|"
                            + attribute.trim() + "|" + (set == null ? "1" : set.trim()));
                }
            } else if (s.items.getProperty(p + "attr." + id) != null) {
                String[] a = s.items.getProperty(p + "attr." + id).split("\\|", 3);
                String value = text(property, a[1].equals("real") ? "real" : a[1].equals("string") ? "string" : "enum");
                s.items.setProperty(p + "attr." + id, a[0] + "|" + a[1] + "|" + (value == null ? a[2] : value));
            }
        }
    }

    /** The child elements of that local name. */
    private static List<Element> children(Element parent, String localName) {
        List<Element> children = new ArrayList<Element>();
        for (org.w3c.dom.Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && localName.equals(c.getLocalName())) {
                children.add((Element) c);
            }
        }
        return children;
    }

    /** The summary definition n's columns: order to heading, child item name and attribute id. */
    private TreeMap<Integer, String[]> columns(String n) {
        String p = "item." + n + ".";
        TreeMap<Integer, String[]> columns = new TreeMap<Integer, String[]>();
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith(p + "column.")) {
                columns.put(Integer.valueOf(key.substring((p + "column.").length())), s.items.getProperty(key).split("\\|", -1));
            }
        }
        return columns;
    }

    /**
     * The action queue's commands (sent to the root device's $ActionQueue, or to no reference):
     * 5630 adds a scheduled report (its struct: 1 the kind, 2 the report name, 3 the start date,
     * 10 the user, 22 the report definition, 23 the format, 25 the run type, 255 to run now; its
     * destination list: the object list); a report to run now runs at once: its output, a line
     * for each item of its object list with the item's value and status, goes to the file
     * Reports\<name>.txt, and the entry is completed. 5631 answers the auto-delete days and an
     * entry for each queued action (the action queue's indexes: 1 the kind, 2 the report name in
     * the archive's place, 3 the scheduled time, 11 the activity: 1 scheduled, 2 completed, 12 the
     * internal id, 13 the start time, 15 the end time, 16 the status, 18 the object list as the
     * destination, 33 the output file, 34 commandable, 38 the time zone, 39 the report type); 5632
     * deletes the entries named by their internal ids. Any other command is another area's.
     */
    private String actionQueue(Element command) {
        String id = command.getAttribute("id");
        if (!id.equals("5630") && !id.equals("5631") && !id.equals("5632")) {
            // another command of the queue (the security copies' list, ...) is another area's
            return null;
        }
        StringBuilder b = new StringBuilder("<command id=\"").append(xml(id)).append("\"><parameters>");
        if (id.equals("5630")) {
            Map<Integer, String> in = new TreeMap<Integer, String>();
            NodeList elements = command.getElementsByTagNameNS("*", "structElement");
            for (int i = 0; i < elements.getLength(); i++) {
                Element e = (Element) elements.item(i);
                if (!e.getAttribute("index").isEmpty()) {
                    in.put(Integer.valueOf(e.getAttribute("index")), e.getTextContent());
                }
            }
            if (!in.containsKey(22)) {
                // a job without a report definition (a load, a discovery, ...) is another area's
                return null;
            }
            String objectList = null;
            NodeList parameters = command.getElementsByTagNameNS("*", "parameter");
            for (int i = 0; i < parameters.getLength(); i++) {
                if ("14".equals(((Element) parameters.item(i)).getAttribute("id"))) {
                    objectList = text((Element) parameters.item(i), "string");
                }
            }
            int number = s.actionIds.incrementAndGet();
            String internalId = String.valueOf(number);
            TreeMap<Integer, String> entry = new TreeMap<Integer, String>();
            entry.put(1, "<short>" + xml(in.getOrDefault(1, "10")) + "</short>");
            entry.put(2, "<string>" + xml(in.getOrDefault(2, "")) + "</string>");
            entry.put(3, "<string>" + xml(in.getOrDefault(3, "")) + "</string>");
            entry.put(12, "<string>" + internalId + "</string>");
            entry.put(16, "<long>0</long>");
            entry.put(18, "<string>" + xml(objectList == null ? "" : objectList) + "</string>");
            entry.put(34, "<boolean>true</boolean>");
            entry.put(38, "<string>" + xml(s.site.getProperty("dormant.timeZone", "1")) + "</string>");
            entry.put(39, "<short>" + ("35".equals(in.get(1)) ? 2 : 1) + "</short>");
            if ("255".equals(in.get(25))) {
                String output = "Reports\\" + in.getOrDefault(2, internalId) + ".txt";
                directories.computeIfAbsent("Reports\\", k -> new TreeMap<String, String>()).put(output.substring("Reports\\".length()),
                        reportOutput(in.getOrDefault(2, ""), objectList));
                entry.put(11, "<short>2</short>");
                entry.put(13, "<string>" + xml(in.getOrDefault(3, "")) + "</string>");
                entry.put(15, "<string>" + xml(in.getOrDefault(3, "")) + "</string>");
                entry.put(33, "<string>" + xml(output) + "</string>");
            } else {
                entry.put(11, "<short>1</short>");
            }
            s.actionQueue.put(number, entry);
            b.append("<parameter id=\"30\"><data><short>0</short></data></parameter>");
        } else if (id.equals("5631")) {
            b.append("<parameter id=\"1\"><data><short>").append(number(s.site.getProperty("actionQueue.autoDeleteDays"), 7))
                    .append("</short></data></parameter>");
            for (TreeMap<Integer, String> entry : s.actionQueue.values()) {
                b.append("<parameter id=\"2\"><data><struct>");
                for (Map.Entry<Integer, String> e : entry.entrySet()) {
                    b.append("<structElement index=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</structElement>");
                }
                b.append("</struct></data></parameter>");
            }
        } else if (id.equals("5632")) {
            NodeList strings = command.getElementsByTagNameNS("*", "string");
            for (int i = 0; i < strings.getLength(); i++) {
                s.actionQueue.remove(Integer.valueOf(number(strings.item(i).getTextContent(), 0)));
            }
            b.append("<parameter id=\"30\"><data><short>0</short></data></parameter>");
        } else {
            b.append("<parameter id=\"30\"><data><short>33055</short></data></parameter>");
        }
        return b.append("</parameters></command>").toString();
    }

    /**
     * The output of a report run on the object list saved as the file dir/name: its name, and a line
     * for each item the list holds with the item's name, value and status, or that the site does not
     * have it.
     */
    private String reportOutput(String reportName, String objectList) {
        StringBuilder out = new StringBuilder(reportName).append("\n");
        String content = null;
        if (objectList != null && objectList.lastIndexOf('/') > 0) {
            Map<String, String> dir = directories.get(objectList.substring(0, objectList.lastIndexOf('/')));
            content = dir == null ? null : dir.get(objectList.substring(objectList.lastIndexOf('/') + 1));
        }
        if (content == null) {
            return out.append("Object list not found: ").append(objectList).append("\n").toString();
        }
        java.util.regex.Matcher result = Pattern.compile("<Result [^>]*reference=\"([^\"]*)\"").matcher(content);
        while (result.find()) {
            String reference = result.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">");
            try {
                String p = "item." + s.item(reference) + ".";
                out.append(s.items.getProperty(p + "name")).append("\t").append(s.items.getProperty(p + "attr.85", "||").split("\\|", 3)[2])
                        .append("\t").append(s.items.getProperty(p + "attr.512", "||Normal").split("\\|", 3)[2]).append("\n");
            } catch (IllegalArgumentException unknown) {
                out.append(reference).append("\tObject does not exist\n");
            }
        }
        return out.toString();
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
        SimpleDateFormat format = utc();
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
        TreeMap<Integer, String[]> columns = columns(definition);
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
