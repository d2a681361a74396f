/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Configuration mode: the archive life-cycle, tree editors, equipment, templates, rapid archive,
 * loading and field tools.
 *
 * The server's archives (site-archive.properties: archive.<n>=<name>) are kept for the run: the open
 * one is the site's own items (Site.items), the others a copy of their items each (the document
 * archive/<name>.properties where there is one, else none). A configuration-mode call names the
 * archive it works on in its Archive header. Backups and exports are files the stand-in keeps
 * (Site.files) under a folder of its own (Archive/...); a file the program reads from the server's
 * disk (the MAP export) goes to a temporary folder the stand-in makes. The configuration jobs
 * (command 5630: site discovery, loads, reparenting, trunk utilities, ...) go to an action queue
 * that command 5631 lists; a load with the security database keeps each device's security copy
 * for the archive, which command 5679 lists and a security restore needs. Controller templates and
 * equipment definitions are items of the site device's folders; the archive's items of a class are
 * listed, and an item is read, as ItemModel elements. The tree editors' saves write each item's
 * object order (attribute 796), which orders the items' trees, and a user view saved online
 * (CreateUpdateUserView), and a site's order of its devices saved online (OrganizeAllItemsTree),
 * keep their tree in the item's file attribute; the archive's product version of each
 * class version is read from the items' product releases, and each release's update versions from
 * the site's update lines; the spaces view shows the site's spaces (class 806) under its one top
 * space, and a workbook of spaces is imported from its first sheet. The new-archive wizard's tool
 * calls (RenameArchive, AddSite, AddSiteDirector) rename its temporary archive and add the site and
 * site director to it; a reparenting job sets each device's Site Director. Deleting a site director
 * promotes the device named (PromoteAndDelete): it takes over the director's items. A cloud
 * deployment's download and upload of an item's archive data hand the export file over as base64
 * instead of keeping it; an equipment definition's equipment and what each serves are read from
 * the equipment's definition attribute (6050) and serves lines. Result codes are those of
 * enumeration set 516 (0 success, 2 not found, 80 already exists). The open archive's package and
 * licence information, a licence call, lists its supervisory devices' licences as missing.
 */
package siteserver;

import static siteserver.Site.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class ArchiveAnswers implements Area {

    private static final int SUCCESS = 0;
    private static final int NOT_FOUND = 2;
    private static final int EXISTS = 80;
    /** Bits of a configuration job's operation (index 1): upload, download, the security database. */
    private static final long UPLOAD = 1L << 9;
    private static final long DOWNLOAD = 1L << 10;
    private static final long SECURITY = 1L << 61;
    /** The bit of a reparenting of supervisory devices to the server (index 51 and 52 its user and password). */
    private static final long PARENT = 1L << 46;
    /** The spaces view (its id) and the class of its spaces. */
    private static final String SPACES_VIEW = "93";
    private static final String SPACE = "806";
    /** The object order attribute: an item's place among its siblings, the highest first. */
    private static final String OBJECT_ORDER = "796";
    /** The name of the archive's own security database among its security copies. */
    private static final String ARCHIVE_SECURITY = "SCT Security";
    /** The stand-in's own folder for backups and exports, among the server's files. */
    static final String FOLDER = "Archive/";

    private final Site s;
    /** The archives by name; the open one's items are Site.items. */
    private final Map<String, Properties> archives = new LinkedHashMap<String, Properties>();
    /** The security copies (devices' references) uploaded for each archive. */
    private final Map<String, java.util.Set<String>> security = new LinkedHashMap<String, java.util.Set<String>>();
    /** The archive open for configuration, or null for none. */
    private String open;
    private final String version;
    private java.nio.file.Path folder;

    ArchiveAnswers(Site s) {
        this.s = s;
        s.include("archive");
        version = load("siteserver/web/com/rennovio/metasys/MetasysProperties.properties").getProperty("buildVersion", "1.0");
        TreeMap<Integer, String> lines = new TreeMap<Integer, String>();
        for (String key : s.site.stringPropertyNames()) {
            if (key.matches("archive\\.[0-9]+")) {
                lines.put(Integer.valueOf(key.substring("archive.".length())), s.site.getProperty(key));
            }
        }
        for (String name : lines.values()) {
            if (open == null) {
                open = name;
                archives.put(name, s.items);
            } else {
                archives.put(name, document(name));
            }
            // the security copies an earlier upload kept for the archive (securityCopies.<archive>)
            String copies = s.site.getProperty("securityCopies." + name);
            if (copies != null) {
                security.put(name, new java.util.TreeSet<String>(java.util.Arrays.asList(copies.split(","))));
            }
        }
    }

    @Override
    public String answer(String path, String method, Element call) throws Exception {
        switch (method) {
            case "CreateUpdateUserView":
            case "OrganizeAllItemsTree":
                s.sessionUser(path, call);
                // a user navigation view's tree, or the order of a site's devices (the All Items
                // organizer), saved online (config mode writes it with WriteFileXml), kept in the
                // item's file attribute, which the next read of the view or the site's tree shows
                if (!exists(text(call, "reference"))) {
                    return code(NOT_FOUND);
                }
                s.items.setProperty("item." + s.item(text(call, "reference")) + ".file." + text(call, "property"),
                        EditorAnswers.inner((Element) call.getElementsByTagNameNS("*", "fileContent").item(0)));
                return code(SUCCESS);
            case "GetProductClassidVersion":
                s.sessionUser(path, call);
                return productVersions();
            case "GetUpdateVersions":
                s.sessionUser(path, call);
                return updateVersions();
            case "GetItemByReference":
                s.sessionUser(path, call);
                return itemModel(s.item(text(call, "reference")));
            case "ReadFile":
                s.sessionUser(path, call);
                return readFile(s.item(text(call, "reference")), text(call, "property"));
            case "RetrieveArchiveNames":
                return names(s.sessionUser(path, call), archives.keySet(), true);
            case "RetrieveBackupNames":
                return names(s.sessionUser(path, call), backups(), false);
            case "CreateArchiveDatabase":
                s.sessionUser(path, call);
                return code(create(archive(call), new Properties()));
            case "CopyArchiveDatabase":
                s.sessionUser(path, call);
                return code(archives.containsKey(archive(call)) ? create(text(call, "CopyArchiveName"), items(archive(call))) : NOT_FOUND);
            case "OpenArchiveDatabase":
                s.sessionUser(path, call);
                return code(open(archive(call)));
            case "CloseArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                if (archive(call).equals(open)) {
                    close();
                }
                return code(SUCCESS);
            case "DeleteArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                if (archive(call).equals(open)) {
                    close();
                }
                archives.remove(archive(call));
                return code(SUCCESS);
            case "BackupArchiveDatabase":
                s.sessionUser(path, call);
                if (!archives.containsKey(archive(call))) {
                    return code(NOT_FOUND);
                }
                s.files.put(FOLDER + "Backup/" + text(call, "BackupPath") + ".bak", bytes(archives.get(archive(call))));
                return code(SUCCESS);
            case "RestoreArchiveDatabase":
                s.sessionUser(path, call);
                return code(restore(text(call, "restoreName"), "True".equalsIgnoreCase(text(call, "overwrite"))));
            case "ReindexDatabase":
                s.sessionUser(path, call);
                return code(archives.containsKey(archive(call)) ? SUCCESS : NOT_FOUND);
            case "ExportArchiveData":
                return code(export(s.sessionUser(path, call), text(call, "reference"), text(call, "exportName"), text(call, "exportDateTime")));
            case "RetrieveExportNames":
                s.sessionUser(path, call);
                return exports();
            case "ImportArchiveData":
                s.sessionUser(path, call);
                return code(importItems(text(call, "importName")));
            case "SendCommand":
                Element command = (Element) call.getElementsByTagNameNS("*", "command").item(0);
                if (command != null && "5630".equals(command.getAttribute("id"))) {
                    return job(s.sessionUser(path, call), command);
                }
                if (command != null && "5679".equals(command.getAttribute("id"))) {
                    s.sessionUser(path, call);
                    return securityCopies(text(command, "string"));
                }
                return null;
            case "ToolApi":
                s.sessionUser(path, call);
                if (newArchiveCalls(text(call, "type"))) {
                    return newArchive(archive(call), text(call, "reference"), text(call, "type"), text(call, "data"));
                }
                return toolApi(text(call, "reference"), text(call, "type"), text(call, "data"));
            case "DatabaseExport":
                s.sessionUser(path, call);
                return databaseExport(text(call, "archive"));
            case "DatabaseImport":
                s.sessionUser(path, call);
                return databaseImport(text(call, "archiveName"), text(call, "sessionId"), text(call, "action"));
            case "MapExport":
                s.sessionUser(path, call);
                return mapExport(text(call, "references"));
            case "WritePropertyMultiple":
                if (!objectOrderOnly(call)) {
                    return null;
                }
                s.sessionUser(path, call);
                return writeObjectOrder(call);
            case "GetPackageAndLicenseInfoForArchive":
                s.sessionUser(path, call);
                return missingLicences();
            case "GetSiteDirectorsWhoSupportSpacesAndEquipment":
                s.sessionUser(path, call);
                // the archive's site directors (its servers), which all keep spaces and equipment
                StringBuilder directors = new StringBuilder();
                for (String n : s.itemNumbers()) {
                    if ("server".equals(s.items.getProperty("item." + n + ".type"))) {
                        directors.append("<string>").append(xml(s.items.getProperty("item." + n + ".reference"))).append("</string>");
                    }
                }
                return directors.toString();
            case "GetNavViewList":
                if (!"true".equals(text(call, "IncludeSpacesTree"))) {
                    return null;
                }
                s.sessionUser(path, call);
                // config mode's Hardware view names no item: the program asks for it by no reference
                // (NodeUtil.getSiteNodes) and reads its tree from the root, the open archive (below)
                return items().answer(path, method, call).replaceFirst("<Reference>[^<]*</Reference>(<Type>Hardware</Type>)", "<Reference></Reference>$1")
                        + "<NavigationView><Id>" + SPACES_VIEW + "</Id><Label>Spaces</Label><Reference>"
                        + xml(s.items.getProperty("item.1.reference")) + "</Reference><Type>Spaces</Type><CategoryId>"
                        + s.items.getProperty("item.1.category") + "</CategoryId></NavigationView>";
            case "DownloadArchiveData":
                return download(s.sessionUser(path, call), text(call, "reference"), text(call, "exportDateTime"));
            case "UploadArchiveData":
                s.sessionUser(path, call);
                return code(upload(text(call, "reference"), text(call, "base64")));
            case "GetDefinitionEquipmentServingRelationships":
                s.sessionUser(path, call);
                return servingRelationships(text(call, "reference"));
            case "PromoteAndDelete":
                s.sessionUser(path, call);
                return promoteAndDelete(text(call, "newSiteDirReference"));
            case "GetNavigationView":
                if ("Spaces".equals(text(call, "viewType"))) {
                    s.sessionUser(path, call);
                    String reference = text(call, "reference");
                    if (reference == null || reference.isEmpty()) {
                        return spacesRoot();
                    }
                    if (reference.equals(s.items.getProperty("item.1.reference"))) {
                        // the site's tree (the program names it <site>:<site>/$site and sends the
                        // site's reference) is its top space's
                        String top = topSpace(reference + ":" + reference);
                        if (top == null) {
                            return "<navView/>";
                        }
                        ((Element) call.getElementsByTagNameNS("*", "reference").item(0)).setTextContent(top);
                    }
                }
                if ("Hardware".equals(text(call, "viewType")) && text(call, "reference").isEmpty()
                        && call.getOwnerDocument().getElementsByTagNameNS("*", "Archive").getLength() > 0) {
                    // config mode's tree from its root: the open archive, holding the site's tree
                    s.sessionUser(path, call);
                    int depth = number(text(call, "recursiveDepth"), 1);
                    ((Element) call.getElementsByTagNameNS("*", "reference").item(0)).setTextContent(s.items.getProperty("item.1.reference"));
                    ((Element) call.getElementsByTagNameNS("*", "recursiveDepth").item(0)).setTextContent(String.valueOf(Math.max(depth - 1, 0)));
                    String site = ordered(path, method, call);
                    // the site as config mode names it (ConfigAnswers.siteForm)
                    String ref = s.items.getProperty("item.1.reference");
                    site = site.replaceFirst(Pattern.quote("reference=\"" + xml(ref) + "\""),
                            Matcher.quoteReplacement("reference=\"" + xml(ConfigAnswers.siteForm(ref, s.items.getProperty("item.1.classId"))) + "\""));
                    String p = "item." + archiveItem() + ".";
                    return "<navView><node label=\"" + xml(s.items.getProperty(p + "name")) + "\" itemName=\"" + xml(s.items.getProperty(p + "name"))
                            + "\" reference=\"" + xml(s.items.getProperty(p + "reference")) + "\" type=\"" + s.items.getProperty(p + "type")
                            + "\" classId=\"2000\" parent=\"true\" validParent=\"true\" classVersion=\"1\">"
                            + (depth > 0 ? site.substring(site.indexOf("<node"), site.lastIndexOf("</navView>")) : "") + "</node></navView>";
                }
                return ordered(path, method, call);
            default:
                return null;
        }
    }

    /** The archive item (class 2000), which holds the site. */
    private String archiveItem() {
        for (String n : s.itemNumbers()) {
            if ("2000".equals(s.items.getProperty("item." + n + ".classId"))) {
                return n;
            }
        }
        throw new IllegalStateException("The site files have no archive item");
    }

    /**
     * The root of the spaces view (asked for by no reference): the site, holding the site as its
     * spaces tree names it (<site>:<site>/$site), whose tree is that of its top space.
     */
    private String spacesRoot() {
        String site = xml(s.items.getProperty("item.1.reference"));
        return "<navView><node label=\"" + site + "\" itemName=\"" + site + "\" reference=\"" + site + "\" type=\"site\" classId=\""
                + s.items.getProperty("item.1.classId") + "\" parent=\"true\" validParent=\"true\" classVersion=\"1\"><node label=\"" + site
                + "\" itemName=\"" + site + "\" reference=\"" + site + ":" + site + "/$site\" type=\"site\" classId=\"805\" parent=\"true\""
                + " validParent=\"true\" classVersion=\"1\"/></node></navView>";
    }

    /** The reference of the site's top space (a space, class 806, under the site's own device), or null for none. */
    private String topSpace(String device) {
        if (exists(device)) {
            for (String n : s.children(s.item(device))) {
                if (SPACE.equals(s.items.getProperty("item." + n + ".classId"))) {
                    return s.items.getProperty("item." + n + ".reference");
                }
            }
        }
        return null;
    }

    /** The site stand-in's item area, which answers the items' own trees. */
    private Area items() {
        for (Area a : s.areas) {
            if (a instanceof ItemAnswers) {
                return a;
            }
        }
        throw new IllegalStateException("No item area");
    }

    /** Whether the write sets the object order (attribute 796) alone: the All Items organizer's save. */
    private static boolean objectOrderOnly(Element call) {
        org.w3c.dom.NodeList props = call.getElementsByTagNameNS("*", "property");
        for (int i = 0; i < props.getLength(); i++) {
            if (!OBJECT_ORDER.equals(((Element) props.item(i)).getAttribute("id"))) {
                return false;
            }
        }
        return props.getLength() > 0;
    }

    /**
     * Each object's order among its siblings (attribute 796, the highest first), kept as the item's
     * attr.796 line; status 33055 and the object for one the archive does not have.
     */
    private String writeObjectOrder(Element call) {
        org.w3c.dom.NodeList objects = call.getElementsByTagNameNS("*", "object");
        for (int i = 0; i < objects.getLength(); i++) {
            Element o = (Element) objects.item(i);
            if (!exists(o.getAttribute("ref"))) {
                return "<statusCode>33055</statusCode><failedObject>" + xml(o.getAttribute("ref")) + "</failedObject><failedProperty>"
                        + OBJECT_ORDER + "</failedProperty><failedIndex>0</failedIndex><note>Object does not exist</note>";
            }
            s.items.setProperty("item." + s.item(o.getAttribute("ref")) + ".attr." + OBJECT_ORDER,
                    "Object Order|xml|<unsignedShort>" + text(o, "unsignedShort").trim() + "</unsignedShort>");
        }
        return "<statusCode>" + SUCCESS + "</statusCode>";
    }

    /** The object order of item n (0 for none). */
    private int objectOrder(String n) {
        String order = s.items.getProperty("item." + n + ".attr." + OBJECT_ORDER);
        return order == null ? 0 : Integer.parseInt(order.replaceAll(".*<unsignedShort>([0-9]+)</unsignedShort>.*", "$1"));
    }

    /**
     * A navigation tree as ItemAnswers answers it, the children of each node in their object order
     * (the highest first; those with none after them, as they were).
     */
    private String ordered(String path, String method, Element call) throws Exception {
        String tree = items().answer(path, method, call);
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        org.w3c.dom.Document d = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(tree)));
        org.w3c.dom.NodeList nodes = d.getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            List<Element> children = new ArrayList<Element>();
            for (org.w3c.dom.Node c = nodes.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    children.add((Element) c);
                }
            }
            children.sort((a, b) -> objectOrder(s.item(b.getAttribute("reference"))) - objectOrder(s.item(a.getAttribute("reference"))));
            for (Element c : children) {
                nodes.item(i).appendChild(c);
            }
        }
        java.io.StringWriter out = new java.io.StringWriter();
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new javax.xml.transform.dom.DOMSource(d), new javax.xml.transform.stream.StreamResult(out));
        return out.toString();
    }

    /**
     * The tool calls of this area's jobs, by type: the object-name export (its file's path), the path
     * an object-name import is uploaded to, the import (status), the reset of a controller's
     * application (the default application's file, 0) and the upgrade of an imported controller
     * template. Null for a type of another area.
     */
    private String toolApi(String reference, String type, String data) throws Exception {
        switch (type == null ? "" : type) {
            case "CreateRelabelExport":
                return "<result>" + xml(relabelExport(reference, data)) + "</result>";
            case "ImportSpaceTreePath":
                return "<result>" + xml(FOLDER + "Rename/Import/" + new java.io.File(data).getName()) + "</result>";
            case "ImportItemsForRename":
                return "<result>" + rename(data) + "</result>";
            case "GetAllItemsByClassAndSiteDirector":
                return "<result>" + itemsOfClass(data.trim(), reference) + "</result>";
            case "GetServerPathForCafFile":
                return "<result>" + xml(FOLDER + "Caf/" + new java.io.File(data).getName()) + "</result>";
            case "AddControllerTemplateAndDefinitionBySourcePointList":
                return "<result>" + controllerTemplate(data.split("\\|", -1)) + "</result>";
            case "UpgradeControllerTemplate":
                // an imported template brought to the server's release: success for one the archive has
                if (exists(reference)) {
                    s.items.setProperty("item." + s.item(reference) + ".productRelease", version);
                }
                return "<result><resultNode success=\"" + exists(reference) + "\"/></result>";
            case "ResetApplication":
                if (!exists(reference)) {
                    return "<result>" + NOT_FOUND + "</result>";
                }
                String key = "item." + s.item(reference) + ".attr.902";
                String[] a = s.items.getProperty(key, "File Name|string|").split("\\|", 3);
                s.items.setProperty(key, a[0] + "|" + a[1] + "|" + s.site.getProperty("application.default"));
                return "<result>" + SUCCESS + "</result>";
            default:
                return null;
        }
    }

    /**
     * The product version of each class version of the archive's items: each item with a product
     * release (its productRelease line) gives its class, its class version (its classVersion line,
     * 1.0 where it has none) and that release; the first item of a class version names its release.
     */
    private String productVersions() {
        Map<String, String> versions = new LinkedHashMap<String, String>();
        for (String n : s.itemNumbers()) {
            String p = "item." + n + ".";
            if (s.items.getProperty(p + "productRelease") != null) {
                versions.putIfAbsent(s.items.getProperty(p + "classId") + "|" + s.items.getProperty(p + "classVersion", "1.0"),
                        s.items.getProperty(p + "productRelease"));
            }
        }
        StringBuilder b = new StringBuilder("<productclassidversion>");
        for (Map.Entry<String, String> v : versions.entrySet()) {
            String[] c = v.getKey().split("\\|", 2);
            b.append("<version classid=\"").append(c[0]).append("\" classVersion=\"").append(xml(c[1])).append("\" productVersion=\"")
                    .append(xml(v.getValue())).append("\"/>");
        }
        return b.append("</productclassidversion>").toString();
    }

    /**
     * The open archive's package and licence information, a licence call answered as the others are
     * (nothing licensed): each class and release of the archive's supervisory devices (the items of
     * the classes the site's class lines put in category 1) is a missing licence, named by the site's
     * licenceFeature.<class id> line, its version the devices' product release (the server's version
     * where an item has none); no device's package is reported invalid. Nothing for no open archive.
     */
    private String missingLicences() {
        java.util.Set<String> missing = new java.util.LinkedHashSet<String>();
        for (String n : s.itemNumbers()) {
            String classId = s.items.getProperty("item." + n + ".classId");
            if (open != null && s.supervisoryDevice(n)) {
                missing.add("<missingLicense featureName=\"" + xml(s.site.getProperty("licenceFeature." + classId, classId))
                        + "\" featureVersion=\"" + xml(s.items.getProperty("item." + n + ".productRelease", version)) + "\" mayBeOptional=\"false\"/>");
            }
        }
        return "<PackageAndLicenseInformation>" + String.join("", missing) + "</PackageAndLicenseInformation>";
    }

    /**
     * The update (patch) versions of each release (site lines update.<release>=<version>,..., the
     * newest first), one update element each, in that order.
     */
    private String updateVersions() {
        StringBuilder b = new StringBuilder("<updates>");
        for (String key : new java.util.TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("update.")) {
                for (String v : s.site.getProperty(key).split(",")) {
                    b.append("<update release=\"").append(xml(key.substring("update.".length()))).append("\" version=\"")
                            .append(xml(v.trim())).append("\"/>");
                }
            }
        }
        return b.append("</updates>").toString();
    }

    /**
     * The file an item's file attribute holds (item.<n>.file.<attribute id>, as for ReadFileXml), its
     * bytes Base64-encoded between Base64Zip tags; a file-not-found fault for none.
     */
    private String readFile(String n, String property) throws Exception {
        String content = s.items.getProperty("item." + n + ".file." + property);
        if (content == null) {
            throw new IllegalArgumentException("java.io.FileNotFoundException: " + s.items.getProperty("item." + n + ".reference")
                    + " has no file in attribute " + property);
        }
        return xml("<Base64Zip>" + java.util.Base64.getEncoder().encodeToString(content.getBytes("UTF-8")) + "</Base64Zip>");
    }

    /**
     * The archive's item as an ItemModel element: its number, reference, name, class, class version
     * and product release (the item's classVersion and productRelease lines; 1.0 and the server's
     * version where it has none).
     */
    private String itemModel(String n) {
        String p = "item." + n + ".";
        return "<ItemModel itemId=\"" + n + "\" reference=\"" + xml(s.items.getProperty(p + "reference")) + "\" username=\""
                + xml(s.items.getProperty(p + "name")) + "\" classId=\"" + s.items.getProperty(p + "classId") + "\" classVersion=\""
                + s.items.getProperty(p + "classVersion", "1.0") + "\" productRelease=\"" + s.items.getProperty(p + "productRelease", version)
                + "\"/>";
    }

    /**
     * The items of the class (its id), under the site director named (all the archive's for none),
     * each an ItemModel element with its number, reference, name and class.
     */
    private String itemsOfClass(String classId, String siteDirector) {
        StringBuilder b = new StringBuilder();
        for (String n : s.itemNumbers()) {
            String reference = s.items.getProperty("item." + n + ".reference");
            if (classId.equals(s.items.getProperty("item." + n + ".classId"))
                    && (siteDirector == null || siteDirector.isEmpty() || reference.startsWith(siteDirector + "/"))) {
                b.append(itemModel(n));
            }
        }
        return b.toString();
    }

    /**
     * A controller template (class 2008) made under the site device, as the template wizard sends
     * it (template name|space level|include controller name|source item|CAF file on the server|
     * definition name|existing definition|site device|locale): the template takes the source's
     * (a controller's or another template's) application file, or the uploaded CAF file's, and an
     * equipment definition (class 807) of that name is made for it unless an existing one is named.
     * Status 0; 80 for a template or definition name in use; 2 for no such source, site device or
     * existing definition.
     */
    private int controllerTemplate(String[] d) {
        String name = d[0];
        String source = d[3];
        String caf = d[4];
        String definition = d[5];
        String existing = d[6];
        String site = d[7];
        if (!exists(site) || (!existing.isEmpty() && !exists(existing)) || (caf.isEmpty() ? !exists(source) : !s.files.containsKey(caf))) {
            return NOT_FOUND;
        }
        if (name.isEmpty() || named("2008", name) || (existing.isEmpty() && (definition.isEmpty() || named("807", definition)))) {
            return EXISTS;
        }
        String application = caf.isEmpty()
                ? s.items.getProperty("item." + s.item(source) + ".attr.902", "File Name|string|").split("\\|", 3)[2]
                : new java.io.File(caf).getName();
        String template = newItem(site, "ControllerTemplates", name, "2008");
        s.items.setProperty("item." + template + ".attr.902", "File Name|string|" + application);
        if (existing.isEmpty()) {
            existing = s.items.getProperty("item." + newItem(site, "EquipmentDefinitions", definition, "807") + ".reference");
        }
        s.items.setProperty("item." + template + ".attr.28", "Description|string|" + existing);
        return SUCCESS;
    }

    /** Whether an item of the class has that name (in any case). */
    private boolean named(String classId, String name) {
        for (String n : s.itemNumbers()) {
            if (classId.equals(s.items.getProperty("item." + n + ".classId")) && name.equalsIgnoreCase(s.items.getProperty("item." + n + ".name"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new item of the open archive in the site device's folder of that name ($site.<folder>), or
     * under the device itself where it has no such folder; its number.
     */
    private String newItem(String site, String folder, String name, String classId) {
        String reference = site + "/$site." + folder;
        String parent;
        if (exists(reference)) {
            parent = s.item(reference);
            reference += "." + name;
        } else {
            parent = s.item(site);
            reference = site + "/" + name;
        }
        String n = nextNumber();
        s.items.setProperty("item." + n + ".reference", reference);
        s.items.setProperty("item." + n + ".name", name);
        s.items.setProperty("item." + n + ".classId", classId);
        s.items.setProperty("item." + n + ".parent", parent);
        s.items.setProperty("item." + n + ".category", "5");
        s.items.setProperty("item." + n + ".attr.2", "Name|string|" + name);
        return n;
    }

    /**
     * The object-name export: a CSV file (Reference,Name) of the items under the device (the site's
     * own device: the whole site) whose class is one of those asked for (comma-separated), kept among
     * the server's files; its path.
     */
    private String relabelExport(String device, String classes) throws Exception {
        List<String> wanted = java.util.Arrays.asList(classes.split(","));
        StringBuilder csv = new StringBuilder("Reference,Name\r\n");
        // the site's own device (<host>:<host>) stands for the whole site
        String host = device.split(":")[0];
        String root = device.equals(host + ":" + host) ? s.item(host) : s.item(device);
        List<String> subtree = new ArrayList<String>(s.children(root));
        for (int i = 0; i < subtree.size(); i++) {
            subtree.addAll(s.children(subtree.get(i)));
        }
        for (String n : subtree) {
            if (wanted.contains(s.items.getProperty("item." + n + ".classId"))) {
                csv.append(s.items.getProperty("item." + n + ".reference")).append(',').append(s.items.getProperty("item." + n + ".name"))
                        .append("\r\n");
            }
        }
        String path = FOLDER + "Rename/Export.csv";
        s.files.put(path, csv.toString().getBytes("UTF-8"));
        return path;
    }

    /**
     * The object-name import of an uploaded CSV file (Reference,Name): each item listed under
     * another name takes the new name, its reference (and those under it) the new last part. Status
     * 0; 2 for no such file.
     */
    private int rename(String path) throws Exception {
        byte[] file = path == null ? null : s.files.get(path);
        if (file == null) {
            return NOT_FOUND;
        }
        String[] lines = new String(file, "UTF-8").split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            String[] line = lines[i].split(",", 2);
            if (line.length < 2 || !exists(line[0].trim())) {
                continue;
            }
            String n = s.item(line[0].trim());
            String name = line[1].trim();
            String old = s.items.getProperty("item." + n + ".reference");
            if (name.isEmpty() || name.equals(s.items.getProperty("item." + n + ".name"))) {
                continue;
            }
            String renamed = old.substring(0, old.length() - s.items.getProperty("item." + n + ".name").length()) + name;
            for (String i2 : s.itemNumbers()) {
                String r = s.items.getProperty("item." + i2 + ".reference");
                if (r.equals(old) || r.startsWith(old + "/") || r.startsWith(old + ".")) {
                    s.items.setProperty("item." + i2 + ".reference", renamed + r.substring(old.length()));
                }
            }
            s.items.setProperty("item." + n + ".name", name);
            if (s.items.getProperty("item." + n + ".attr.2") != null) {
                s.items.setProperty("item." + n + ".attr.2", "Name|string|" + name);
            }
        }
        return SUCCESS;
    }

    /**
     * The database export of an archive: a zip file (entry items.properties, the archive's items)
     * among the server's files, its path in the reply's note.
     */
    private String databaseExport(String archive) throws Exception {
        if (archive == null || !archives.containsKey(archive)) {
            return "<statusCode>" + NOT_FOUND + "</statusCode>";
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("items.properties"));
            out.write(bytes(archives.get(archive)));
            out.closeEntry();
        }
        String path = FOLDER + "Database/" + archive + ".zip";
        s.files.put(path, zip.toByteArray());
        return "<statusCode>" + SUCCESS + "</statusCode><note>" + xml(path) + "</note>";
    }

    /**
     * The database import, in two steps: the path the exported file is uploaded to (action
     * getArchiveLocation), then the import of the uploaded file as a new archive of that name
     * (importArchive; 80 for a name in use, 2 for no such upload); the spaces import (see
     * spacesImport) takes the same two steps.
     */
    private String databaseImport(String archive, String session, String action) throws Exception {
        if ("getTempLocation".equals(action) || "importSpaces".equals(action)) {
            return spacesImport(FOLDER + "Spaces/Import/" + session + ".xlsx", "importSpaces".equals(action));
        }
        String path = FOLDER + "Database/Import/" + session + ".zip";
        if ("getArchiveLocation".equals(action)) {
            return "<statusCode>" + SUCCESS + "</statusCode><note>" + xml(path) + "</note>";
        }
        byte[] file = s.files.get(path);
        if (file == null) {
            return "<statusCode>" + NOT_FOUND + "</statusCode>";
        }
        Properties items = null;
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new ByteArrayInputStream(file))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (e.getName().equals("items.properties")) {
                    items = properties(Site.readAll(in));
                    break;
                }
            }
        }
        if (items == null) {
            return "<statusCode>" + NOT_FOUND + "</statusCode>";
        }
        return "<statusCode>" + create(archive, items) + "</statusCode>";
    }

    /**
     * The spaces import, in two steps: the path the workbook is uploaded to (action getTempLocation),
     * then the import of the uploaded workbook (importSpaces): each row after the first of its first
     * sheet names a space's parent (column A, a space or a site's device) and its name (column B), and
     * makes that space (its type one below its parent's). Status 2 for no upload, or, with the row's
     * parent, for a parent the archive does not have (the rows before it are made).
     */
    private String spacesImport(String path, boolean doImport) throws Exception {
        if (!doImport) {
            return "<statusCode>" + SUCCESS + "</statusCode><note>" + xml(path) + "</note>";
        }
        byte[] file = s.files.get(path);
        if (file == null) {
            return "<statusCode>" + NOT_FOUND + "</statusCode><failedObject>" + xml(path)
                    + "</failedObject><failedProperty>0</failedProperty><failedIndex>0</failedIndex>";
        }
        List<String[]> rows = sheet(file);
        for (int i = 1; i < rows.size(); i++) {
            String parent = rows.get(i)[0];
            String name = rows.get(i)[1];
            if (!exists(parent)) {
                return "<statusCode>" + NOT_FOUND + "</statusCode><failedObject>" + xml(parent)
                        + "</failedObject><failedProperty>0</failedProperty><failedIndex>" + i + "</failedIndex>";
            }
            String p = "item." + s.item(parent) + ".";
            String reference = SPACE.equals(s.items.getProperty(p + "classId")) ? parent + "." + name : parent + "/" + name;
            if (exists(reference)) {
                continue;
            }
            String type = s.items.getProperty(p + "attr.3060", "Space Type|enum:1766|-1").split("\\|")[2];
            String n = nextNumber();
            s.items.setProperty("item." + n + ".reference", reference);
            s.items.setProperty("item." + n + ".name", name);
            s.items.setProperty("item." + n + ".classId", SPACE);
            s.items.setProperty("item." + n + ".parent", s.item(parent));
            s.items.setProperty("item." + n + ".category", s.items.getProperty(p + "category", "5"));
            s.items.setProperty("item." + n + ".attr.2", "Name|string|" + name);
            s.items.setProperty("item." + n + ".attr.3060", "Space Type|enum:1766|" + (Integer.parseInt(type) + 1));
        }
        s.files.remove(path);
        return "<statusCode>" + SUCCESS + "</statusCode>";
    }

    /**
     * The rows of a workbook's first sheet (xl/worksheets/sheet1.xml), each its cells' texts by
     * column (shared strings, inline strings or values), empty for a missing cell.
     */
    private static List<String[]> sheet(byte[] workbook) throws Exception {
        Map<String, byte[]> entries = new java.util.HashMap<String, byte[]>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new ByteArrayInputStream(workbook))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                entries.put(e.getName(), out.toByteArray());
            }
        }
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        List<String> shared = new ArrayList<String>();
        if (entries.containsKey("xl/sharedStrings.xml")) {
            org.w3c.dom.NodeList si = f.newDocumentBuilder().parse(new ByteArrayInputStream(entries.get("xl/sharedStrings.xml")))
                    .getElementsByTagName("si");
            for (int i = 0; i < si.getLength(); i++) {
                shared.add(si.item(i).getTextContent());
            }
        }
        List<String[]> rows = new ArrayList<String[]>();
        org.w3c.dom.NodeList rowList = f.newDocumentBuilder().parse(new ByteArrayInputStream(entries.get("xl/worksheets/sheet1.xml")))
                .getElementsByTagName("row");
        for (int i = 0; i < rowList.getLength(); i++) {
            String[] row = {"", ""};
            org.w3c.dom.NodeList cells = ((Element) rowList.item(i)).getElementsByTagName("c");
            for (int j = 0; j < cells.getLength(); j++) {
                Element c = (Element) cells.item(j);
                int column = c.getAttribute("r").charAt(0) - 'A';
                String text = c.getTextContent().trim();
                if (column < row.length) {
                    row[column] = "s".equals(c.getAttribute("t")) ? shared.get(Integer.parseInt(text)) : text;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The MAP gateway export of the devices named (comma-separated): a file, in the stand-in's own
     * temporary folder, with a line for each device and each item under it (reference, name, class),
     * its path in the reply's note.
     */
    private String mapExport(String references) throws Exception {
        StringBuilder map = new StringBuilder();
        for (String reference : references == null ? new String[0] : references.split(",")) {
            if (!exists(reference.trim())) {
                return "<statusCode>" + NOT_FOUND + "</statusCode><note>" + xml(reference) + "</note>";
            }
            List<String> subtree = new ArrayList<String>();
            subtree.add(s.item(reference.trim()));
            for (int i = 0; i < subtree.size(); i++) {
                subtree.addAll(s.children(subtree.get(i)));
            }
            for (String n : subtree) {
                map.append(s.items.getProperty("item." + n + ".reference")).append(',').append(s.items.getProperty("item." + n + ".name"))
                        .append(',').append(s.items.getProperty("item." + n + ".classId")).append("\r\n");
            }
        }
        java.nio.file.Path file = folder().resolve("MapExport.csv");
        java.nio.file.Files.write(file, map.toString().getBytes("UTF-8"));
        return "<statusCode>" + SUCCESS + "</statusCode><note>" + xml(file.toString()) + "</note>";
    }

    /** The stand-in's own temporary folder for files the program reads from the server's disk. */
    private synchronized java.nio.file.Path folder() throws java.io.IOException {
        if (folder == null) {
            folder = java.nio.file.Files.createTempDirectory("site-archive");
            folder.toFile().deleteOnExit();
        }
        return folder;
    }

    /**
     * A configuration job (command 5630): its common data (parameter 30, a struct by index: 1 the
     * operation, 2 the archive, 37 the site director, ...) and its destinations (parameter 14, each
     * "reference,class"). Answers its status, 0 or a code of enumeration set 516.
     */
    private String job(String user, Element command) {
        Map<Integer, String> data = new TreeMap<Integer, String>();
        List<String> destinations = new ArrayList<String>();
        org.w3c.dom.NodeList parameters = command.getElementsByTagNameNS("*", "parameter");
        for (int i = 0; i < parameters.getLength(); i++) {
            Element p = (Element) parameters.item(i);
            if ("30".equals(p.getAttribute("id"))) {
                org.w3c.dom.NodeList elements = p.getElementsByTagNameNS("*", "structElement");
                for (int j = 0; j < elements.getLength(); j++) {
                    Element e = (Element) elements.item(j);
                    data.put(Integer.valueOf(e.getAttribute("index")), e.getTextContent().trim());
                }
            } else if ("14".equals(p.getAttribute("id"))) {
                org.w3c.dom.NodeList elements = p.getElementsByTagNameNS("*", "listElement");
                for (int j = 0; j < elements.getLength(); j++) {
                    String d = elements.item(j).getTextContent().trim();
                    // "reference,class" (a reparenting names the reference alone)
                    String reference = d.indexOf(',') < 0 ? d : d.substring(0, d.lastIndexOf(','));
                    // an item as its reference (a site as config mode names it is the site's item, see Site.item)
                    destinations.add(exists(reference) ? s.items.getProperty("item." + s.item(reference) + ".reference") : reference);
                }
            }
        }
        int status = SUCCESS;
        for (String destination : destinations) {
            if (!exists(destination)) {
                status = NOT_FOUND;
            }
        }
        if (status == SUCCESS && "21".equals(data.get(1))) {
            status = discover(data.get(37), destinations.get(0));
        }
        long operation = data.get(1) == null || !data.get(1).matches("[0-9]+") ? 0 : Long.parseLong(data.get(1));
        if (status == SUCCESS && (operation & SECURITY) != 0) {
            status = security(operation, data.get(2), data.get(8), destinations);
        }
        if (status == SUCCESS && (operation & PARENT) != 0) {
            status = reparent(data.get(51), data.get(52), destinations);
        }
        for (String destination : destinations) {
            // the action queue's entry (listed by command 5631): 1 its operation, 2 its archive, 3 its
            // time, 18 its destination, 11 its activity (2, done), 12 its number, 13 and 15 its start
            // and end, 14 its progress, 16 its status
            int number = s.actionIds.incrementAndGet();
            java.util.TreeMap<Integer, String> entry = new java.util.TreeMap<Integer, String>();
            entry.put(1, value("unsignedLong", data.get(1)));
            entry.put(2, value("string", data.get(2)));
            entry.put(3, value("string", data.get(3)));
            entry.put(18, value("string", destination));
            entry.put(11, value("short", "2"));
            entry.put(12, value("string", String.valueOf(number)));
            entry.put(13, value("string", data.get(3)));
            entry.put(15, value("string", data.get(3)));
            entry.put(14, value("short", "100"));
            entry.put(16, value("long", String.valueOf(status)));
            s.actionQueue.put(number, entry);
        }
        return "<command id=\"5630\"><parameters><parameter id=\"1\"><data><unsignedShort>" + status
                + "</unsignedShort></data></parameter></parameters></command>";
    }

    /**
     * A load with the security database: an upload keeps a security copy of each device (named by
     * its reference) for the archive; a download of a security copy (the restore source, index 8)
     * needs that copy, or the archive's own security database ("SCT Security"). Status 0; 2 for no
     * such copy.
     */
    private int security(long operation, String archive, String source, List<String> destinations) {
        java.util.Set<String> copies = security.computeIfAbsent(archive, k -> new java.util.TreeSet<String>());
        if ((operation & UPLOAD) != 0) {
            copies.addAll(destinations);
        } else if ((operation & DOWNLOAD) != 0 && source != null && !source.equalsIgnoreCase(ARCHIVE_SECURITY) && !copies.contains(source)) {
            return NOT_FOUND;
        }
        return SUCCESS;
    }

    /**
     * A reparenting: each device's Site Director (attribute 32557) becomes the device the client is
     * logged in to (the site file's messaging.localDevice), for that server's user and password.
     * Status 0; 295 (an invalid user password, as the pass-thru login answers) otherwise.
     */
    private int reparent(String user, String password, List<String> devices) {
        String digest = user == null ? null : s.users.getProperty("user." + user + ".passwordSha256");
        if (digest == null || password == null || !digest.equalsIgnoreCase(SecurityAnswers.sha256(password))) {
            return 295;
        }
        for (String device : devices) {
            s.items.setProperty("item." + s.item(device) + ".attr.32557",
                    "Site Director|string|" + s.items.getProperty("item." + s.site.getProperty("messaging.localDevice") + ".name"));
        }
        return SUCCESS;
    }

    /** The security copies of the archive (command 5679): its own security database and each device's copy. */
    private String securityCopies(String archive) {
        StringBuilder b = new StringBuilder("<command id=\"5679\"><parameters><parameter id=\"1\"><data><array><string>")
                .append(ARCHIVE_SECURITY).append("</string>");
        for (String copy : security.getOrDefault(archive, new java.util.TreeSet<String>())) {
            b.append("<string>").append(xml(copy)).append("</string>");
        }
        return b.append("</array></data></parameter></parameters></command>").toString();
    }

    private static String value(String type, String value) {
        return "<" + type + ">" + xml(value == null ? "" : value) + "</" + type + ">";
    }

    /**
     * Site discovery: the devices the site director reports (discover.<site director> in the site
     * file: device|class, ...) are added under the destination site, those it already has kept.
     */
    private int discover(String siteDirector, String site) {
        String devices = siteDirector == null ? null : s.site.getProperty("discover." + siteDirector);
        if (devices == null || !exists(site)) {
            return NOT_FOUND;
        }
        String parent = s.item(site);
        for (String device : devices.split(",")) {
            String[] d = device.trim().split("\\|");
            if (!exists(site + ":" + d[0])) {
                String n = nextNumber();
                s.items.setProperty("item." + n + ".reference", site + ":" + d[0]);
                s.items.setProperty("item." + n + ".name", d[0]);
                s.items.setProperty("item." + n + ".classId", d[1]);
                s.items.setProperty("item." + n + ".parent", parent);
                s.items.setProperty("item." + n + ".category", "5");
                s.items.setProperty("item." + n + ".attr.2", "Name|string|" + d[0]);
            }
        }
        return SUCCESS;
    }

    /** The number a new item takes: one after the site's highest. */
    private String nextNumber() {
        List<String> numbers = s.itemNumbers();
        return String.valueOf(numbers.isEmpty() ? 1 : Integer.parseInt(numbers.get(numbers.size() - 1)) + 1);
    }

    /**
     * Writes the item of that reference and all under it to an export file of that name: its item
     * lines, their numbers as in the archive, and the export's reference, class, user and time.
     */
    private int export(String user, String reference, String name, String time) throws Exception {
        String n;
        try {
            n = s.item(reference);
        } catch (IllegalArgumentException e) {
            return NOT_FOUND;
        }
        if (name == null || name.isEmpty() || s.files.containsKey(FOLDER + "Export/" + name)) {
            return EXISTS;
        }
        Properties file = new Properties();
        file.setProperty("export.reference", reference);
        file.setProperty("export.classId", s.items.getProperty("item." + n + ".classId"));
        file.setProperty("export.user", user);
        file.setProperty("export.datetime", time == null ? "" : time);
        file.setProperty("export.root", n);
        String parent = s.items.getProperty("item." + n + ".parent");
        file.setProperty("export.parent", parent == null || parent.isEmpty() ? "" : s.items.getProperty("item." + parent + ".reference"));
        List<String> subtree = new ArrayList<String>();
        subtree.add(n);
        for (int i = 0; i < subtree.size(); i++) {
            subtree.addAll(s.children(subtree.get(i)));
        }
        for (String i : subtree) {
            for (String key : s.items.stringPropertyNames()) {
                if (key.startsWith("item." + i + ".")) {
                    file.setProperty(key, s.items.getProperty(key));
                }
            }
        }
        s.files.put(FOLDER + "Export/" + name, bytes(file));
        return SUCCESS;
    }

    /** The export files, each with whether its item exists in the open archive and its parent does. */
    private String exports() throws Exception {
        StringBuilder b = new StringBuilder("<exports>");
        for (Map.Entry<String, byte[]> e : new TreeMap<String, byte[]>(s.files).entrySet()) {
            if (!e.getKey().startsWith(FOLDER + "Export/")) {
                continue;
            }
            Properties file = properties(e.getValue());
            String reference = file.getProperty("export.reference");
            String parent = file.getProperty("export.parent");
            b.append("<export reference=\"").append(xml(reference)).append("\" classid=\"").append(file.getProperty("export.classId"))
                    .append("\" classVersion=\"").append(version).append("\" exportVersion=\"").append(version)
                    .append("\" type=\"true\" user=\"").append(xml(file.getProperty("export.user")))
                    .append("\" datetime=\"").append(xml(file.getProperty("export.datetime")))
                    .append("\" filename=\"").append(xml(e.getKey().substring((FOLDER + "Export/").length())))
                    .append("\" exists=\"").append(exists(reference) ? 1 : 0)
                    .append("\" valid=\"").append(parent.isEmpty() || exists(parent) ? 1 : 0).append("\"/>");
        }
        return b.append("</exports>").toString();
    }

    private boolean exists(String reference) {
        try {
            s.item(reference);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Imports an export file into the open archive: the exported item and all under it replace
     * the item of that reference, if any, under its parent (the exported parent's reference), with
     * item numbers after the site's highest.
     */
    private int importItems(String name) throws Exception {
        byte[] bytes = name == null ? null : s.files.get(FOLDER + "Export/" + name);
        if (bytes == null) {
            return NOT_FOUND;
        }
        Properties file = properties(bytes);
        String root = file.getProperty("export.root");
        String parent = file.getProperty("export.parent");
        if (!parent.isEmpty() && !exists(parent)) {
            return NOT_FOUND;
        }
        if (exists(file.getProperty("export.reference"))) {
            remove(s.item(file.getProperty("export.reference")));
        }
        String parentNumber = parent.isEmpty() ? "" : s.item(parent);
        int next = Integer.parseInt(nextNumber());
        Map<String, String> renumbered = new LinkedHashMap<String, String>();
        for (String key : new java.util.TreeSet<String>(file.stringPropertyNames())) {
            if (key.startsWith("item.") && key.endsWith(".reference")) {
                renumbered.put(key.substring("item.".length(), key.length() - ".reference".length()), String.valueOf(next++));
            }
        }
        for (String key : file.stringPropertyNames()) {
            if (!key.startsWith("item.")) {
                continue;
            }
            String n = key.substring("item.".length(), key.indexOf('.', "item.".length()));
            String value = file.getProperty(key);
            if (key.endsWith(".parent")) {
                value = n.equals(root) ? parentNumber : renumbered.get(value);
            }
            s.items.setProperty("item." + renumbered.get(n) + key.substring(("item." + n).length()), value);
        }
        return SUCCESS;
    }

    /**
     * The equipment (class 805) an equipment definition defines (its attribute 6050 names the
     * definition), each with the items it serves (its serves line: item numbers).
     */
    private String servingRelationships(String definition) {
        StringBuilder b = new StringBuilder("<definition>");
        for (String n : s.itemNumbers()) {
            String p = "item." + n + ".";
            String defined = s.attribute(n, "6050");
            if ("805".equals(s.items.getProperty(p + "classId")) && defined != null && defined.contains(">" + xml(definition) + "<")) {
                b.append("<equipment ref=\"").append(xml(s.items.getProperty(p + "reference"))).append("\">");
                for (String served : s.items.getProperty(p + "serves", "").split(",")) {
                    if (!served.isEmpty() && s.items.getProperty("item." + served + ".reference") != null) {
                        b.append("<serving ref=\"").append(xml(s.items.getProperty("item." + served + ".reference"))).append("\" name=\"")
                                .append(xml(s.items.getProperty("item." + served + ".name"))).append("\"/>");
                    }
                }
                b.append("</equipment>");
            }
        }
        return b.append("</definition>").toString();
    }

    /**
     * A cloud download: the export of the item of that reference and all under it (as export
     * writes it), handed over as base64 rather than kept; a fault for an item the archive lacks.
     */
    private String download(String user, String reference, String time) throws Exception {
        String name = "Download-" + System.nanoTime();
        int code = export(user, reference, name, time);
        if (code != SUCCESS) {
            throw new IllegalArgumentException("Object does not exist: " + reference);
        }
        return java.util.Base64.getEncoder().encodeToString(s.files.remove(FOLDER + "Export/" + name));
    }

    /**
     * A cloud upload: an export file sent as base64, imported as importItems imports it, where the
     * file's item is the item of that reference or is to go under it; not found otherwise.
     */
    private int upload(String reference, String base64) throws Exception {
        byte[] file = java.util.Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        Properties exported = properties(file);
        if (reference == null || !(reference.equals(exported.getProperty("export.reference")) || reference.equals(exported.getProperty("export.parent")))) {
            return NOT_FOUND;
        }
        String name = "Upload-" + System.nanoTime();
        s.files.put(FOLDER + "Export/" + name, file);
        try {
            return importItems(name);
        } finally {
            s.files.remove(FOLDER + "Export/" + name);
        }
    }

    /**
     * Deletes the site director (<site>:<site>) of the device named and promotes that device: the
     * items the director held (its $site folders) move under the device, their references rebased
     * onto its reference, and the director is removed. The delete state of the director: 0 deleted,
     * 2 where the site has no such director or device.
     */
    private String promoteAndDelete(String promoted) {
        String director = promoted == null || promoted.indexOf(':') < 0 ? "" : promoted.substring(0, promoted.indexOf(':')) + ":" + promoted.substring(0, promoted.indexOf(':'));
        if (!exists(director) || !exists(promoted) || director.equals(promoted)) {
            return "<deleteStates><deleteState value=\"" + NOT_FOUND + "\" reference=\"" + xml(director) + "\"/></deleteStates>";
        }
        String from = s.item(director);
        String to = s.item(promoted);
        List<String> moved = new ArrayList<String>(s.children(from));
        for (int i = 0; i < moved.size(); i++) {
            moved.addAll(s.children(moved.get(i)));
        }
        for (String n : moved) {
            String key = "item." + n + ".reference";
            s.items.setProperty(key, promoted + s.items.getProperty(key).substring(director.length()));
            if (from.equals(s.items.getProperty("item." + n + ".parent"))) {
                s.items.setProperty("item." + n + ".parent", to);
            }
        }
        remove(from);
        return "<deleteStates><deleteState value=\"" + SUCCESS + "\" reference=\"" + xml(director) + "\"/></deleteStates>";
    }

    /** Removes the item and all under it from the open archive. */
    private void remove(String n) {
        for (String child : s.children(n)) {
            remove(child);
        }
        for (String key : s.items.stringPropertyNames()) {
            if (key.startsWith("item." + n + ".")) {
                s.items.remove(key);
            }
        }
    }

    /** Restores the archive a backup file holds (the file's name without its ending names it). */
    private int restore(String backup, boolean overwrite) throws Exception {
        byte[] file = s.files.get(FOLDER + "Backup/" + backup);
        if (file == null) {
            return NOT_FOUND;
        }
        String name = backup.split("\\.")[0];
        if (archives.containsKey(name) && !overwrite) {
            return EXISTS;
        }
        if (name.equals(open)) {
            close();
        }
        archives.put(name, properties(file));
        return SUCCESS;
    }

    /** The archive the call's Archive header names. */
    private static String archive(Element call) {
        Element header = (Element) call.getOwnerDocument().getDocumentElement()
                .getElementsByTagNameNS("*", "Archive").item(0);
        if (header == null) {
            throw new IllegalArgumentException("No archive named in the request");
        }
        return text(header, "Name");
    }

    private static String code(int code) {
        return String.valueOf(code);
    }

    private int create(String name, Properties items) {
        if (name == null || name.isEmpty() || archives.containsKey(name)) {
            return EXISTS;
        }
        archives.put(name, items);
        return SUCCESS;
    }

    private static boolean newArchiveCalls(String type) {
        return "RenameArchive".equals(type) || "AddSite".equals(type) || "AddSiteDirector".equals(type);
    }

    /**
     * The new-archive wizard's calls on the archive the call names (its temporary archive):
     * RenameArchive (data the new name; status 0, 2 not found, 80 a name taken), AddSite (the
     * site of that reference, answered with its reference) and AddSiteDirector (data
     * site|site director's reference|product release|class id; answered with its reference), each
     * added as an item of the archive.
     */
    private String newArchive(String archive, String reference, String type, String data) {
        Properties items = archives.get(archive);
        if (items == null) {
            return "<result>" + NOT_FOUND + "</result>";
        }
        if (type.equals("RenameArchive")) {
            if (archives.containsKey(data)) {
                return "<result>" + EXISTS + "</result>";
            }
            archives.put(data, archives.remove(archive));
            if (archive.equals(open)) {
                open = data;
            }
            return "<result>" + SUCCESS + "</result>";
        }
        String[] d = type.equals("AddSite") ? new String[] {reference, null, null, "286"} : data.split("\\|", -1);
        String item = d[1] == null ? d[0] : d[1];
        int n = 1;
        String parent = null;
        for (String key : items.stringPropertyNames()) {
            if (key.matches("item\\.[0-9]+\\.reference")) {
                int number = Integer.parseInt(key.split("\\.")[1]);
                n = Math.max(n, number + 1);
                if (items.getProperty(key).equals(d[0])) {
                    parent = String.valueOf(number);
                }
            }
        }
        String p = "item." + n + ".";
        String name = item.substring(item.lastIndexOf(':') + 1);
        items.setProperty(p + "reference", item);
        items.setProperty(p + "name", name);
        items.setProperty(p + "classId", d[3]);
        items.setProperty(p + "category", "5");
        items.setProperty(p + "type", d[1] == null ? "site" : "device");
        items.setProperty(p + "attr.2", "Name|string|" + name);
        if (parent != null && d[1] != null) {
            items.setProperty(p + "parent", parent);
            items.setProperty(p + "productRelease", d[2]);
        }
        return "<result>" + xml(item) + "</result>";
    }

    /** A copy of the archive's items as they are now. */
    private Properties items(String name) {
        Properties copy = new Properties();
        copy.putAll(archives.get(name));
        return copy;
    }

    /** Opens the archive: its items become the site's items, the open one's are kept as a copy. */
    private int open(String name) {
        if (!archives.containsKey(name)) {
            return NOT_FOUND;
        }
        if (!name.equals(open)) {
            Properties items = items(name);
            close();
            s.items.clear();
            s.items.putAll(items);
            archives.put(name, s.items);
            open = name;
        }
        return SUCCESS;
    }

    private void close() {
        if (open != null) {
            archives.put(open, items(open));
            open = null;
        }
    }

    /** The archive's items from its document, none where it has no document. */
    private static Properties document(String name) {
        Properties items = new Properties();
        if (ArchiveAnswers.class.getClassLoader().getResource("siteserver/archive/" + name + ".properties") != null) {
            items.putAll(load("siteserver/archive/" + name + ".properties"));
        }
        return items;
    }

    /** Names of the backup files in the stand-in's folder. */
    private List<String> backups() {
        List<String> names = new ArrayList<String>();
        for (String path : new TreeMap<String, byte[]>(s.files).keySet()) {
            if (path.startsWith(FOLDER + "Backup/")) {
                names.add(path.substring((FOLDER + "Backup/").length()));
            }
        }
        return names;
    }

    private String names(String user, Iterable<String> names, boolean inUse) {
        StringBuilder b = new StringBuilder("<archiveNames>");
        for (String name : names) {
            b.append("<archive name=\"").append(xml(name)).append("\" inUse=\"").append(inUse && name.equals(open))
                    .append("\" userName=\"").append(xml(user)).append("\" version=\"").append(version).append("\" actionNeeded=\"none\"/>");
        }
        return b.append("</archiveNames>").toString();
    }

    static byte[] bytes(Properties p) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        return out.toByteArray();
    }

    static Properties properties(byte[] b) throws Exception {
        Properties p = new Properties();
        p.load(new ByteArrayInputStream(b));
        return p;
    }
}
