/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server:
 * Sessions, users and their security: login and logout, a user's details, security record and
 * preferences, the site's password rules, terms acceptance and disabled accounts (users.properties),
 * and which users and roles each user-defined navigation view is granted to (site-security.properties,
 * users.properties).
 */
package siteserver;

import static siteserver.Site.*;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SecurityAnswers implements Area {

    private final Site s;

    SecurityAnswers(Site s) {
        this.s = s;
        s.include("security");
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "Login":
                return login(text(call, "UserName"), text(call, "Password"));
            case "Logout":
                String token = text(call.getOwnerDocument().getDocumentElement(), "SessionToken");
                if (token != null) {
                    s.sessions.remove(token);
                }
                return "";
            case "SavePassword":
                s.sessionUser(path, call);
                return savePassword(userById(text(call, "userId")), text(call, "oldPassword"), text(call, "newPassword"));
            case "SetPreferences":
                s.sessionUser(path, call);
                return setPreferences(call);
            case "GetUsers":
                s.sessionUser(path, call);
                return users();
            case "SaveUserDetail":
                s.sessionUser(path, call);
                return saveUser((Element) call.getElementsByTagNameNS("*", "MetasysUser").item(0));
            case "DeleteUser":
                s.sessionUser(path, call);
                return deleteUser(userById(text(call, "userId")));
            case "GetGroups":
                s.sessionUser(path, call);
                return roles();
            case "GetGroupDetail":
                s.sessionUser(path, call);
                return role(text(call, "groupId"));
            case "SaveGroupDetail":
                s.sessionUser(path, call);
                return saveRole((Element) call.getElementsByTagNameNS("*", "MetasysGroup").item(0));
            case "DeleteGroup":
                s.sessionUser(path, call);
                return deleteRole(text(call, "groupId"));
            case "GetUserDetail":
                s.sessionUser(path, call);
                // user -1: the details a new user starts from, the site's defaults
                return userDetail("-1".equals(text(call, "userId")) ? null : userById(text(call, "userId")), text(call, "optionList"));
            case "GetSecurityRecord":
                s.sessionUser(path, call);
                return securityRecord(s, owner(text(call, "id"), text(call, "type")), "true".equals(text(call, "includeActionMap")));
            case "GetPreferences":
                return preferences(s.sessionUser(path, call));
            case "GetAdminNavViews":
                s.sessionUser(path, call);
                return adminNavViews();
            case "GetNavViewDetail":
                s.sessionUser(path, call);
                return navViewDetail(text(call, "uniqueId"));
            case "SaveNavViewDetail":
                s.sessionUser(path, call);
                return saveNavView((Element) call.getElementsByTagNameNS("*", "MetasysObjectView").item(0));
            case "PasswordComplexityRules":
                return passwordRules();
            case "BlockedPasswords":
            case "BlockedPasswordsList":
                return blockedPasswords();
            case "LoginResetPassword":
                return loginResetPassword(text(call, "userName"), text(call, "password"), text(call, "newPassword"));
            case "ResetChangePasswordForEnglishUser":
                return resetChangePassword(text(call, "userName"));
            case "UpdateTerms":
                s.sessionUser(path, call);
                s.users.setProperty("user." + userById(text(call, "userId")) + ".acceptedTerms",
                        String.valueOf(Boolean.parseBoolean(text(call, "status"))));
                return "";
            case "UpdateAccountDisabled":
                s.sessionUser(path, call);
                s.users.setProperty("user." + userById(text(call, "userId")) + ".accountDisabled",
                        String.valueOf(Boolean.parseBoolean(text(call, "accountDisabled"))));
                return "";
            case "SaveSecurityRecord":
                s.sessionUser(path, call);
                return savePermissions(s, owner(text(call, "ownerId"), text(call, "ownerType")), call);
            case "GetUserEmailAddresses":
                s.sessionUser(path, call);
                return emailAddresses();
            default:
                return null;
        }
    }

    /** The name of the user with that id; a fault for an unknown id. */
    private String userById(String id) {
        for (String key : s.users.stringPropertyNames()) {
            if (key.endsWith(".id") && s.users.getProperty(key).equals(id)) {
                return key.substring("user.".length(), key.length() - ".id".length());
            }
        }
        throw new IllegalArgumentException("Unable to get user details");
    }

    /**
     * The user's detail as its option list asks (0 properties, 1 profile, 2 roles, 3 time sheet, 4
     * account policy, 5 the navigation views granted to the user); for no name (id -1) the site's
     * defaults.
     */
    private String userDetail(String name, String optionList) {
        String u = "user." + name + ".";
        List<String> options = java.util.Arrays.asList((optionList == null ? "" : optionList).replace(" ", "").split(","));
        StringBuilder b = new StringBuilder("<MetasysUser id=\"").append(name == null ? "-1" : s.users.getProperty(u + "id"))
                .append("\" userDefined=\"true\">");
        if (options.contains("0")) {
            b.append("<UserProperties><Name>").append(xml(name == null ? "" : name)).append("</Name><Description>")
                    .append(xml(s.users.getProperty(u + "description", ""))).append("</Description><AccessType>")
                    .append(s.users.getProperty(u + "accessType", "0")).append("</AccessType><CanViewNavTree>")
                    .append(s.users.getProperty(u + "canViewNavTree", "false")).append("</CanViewNavTree><AcceptedTerms>")
                    .append(s.users.getProperty(u + "acceptedTerms", "false")).append("</AcceptedTerms><MustChangePassword>")
                    .append(s.users.getProperty(u + "mustChangePassword", "false").equals("true"))
                    .append("</MustChangePassword></UserProperties>");
        }
        if (options.contains("1")) {
            String locale = s.users.getProperty(u + "locale", "");
            b.append("<UserProfile><FullName>").append(xml(s.users.getProperty(u + "fullName", ""))).append("</FullName><Email>")
                    .append(xml(s.users.getProperty(u + "email", ""))).append("</Email><Language>").append(xml(locale))
                    .append("</Language></UserProfile>");
        }
        if (options.contains("4")) {
            int minutes = Integer.parseInt(s.users.getProperty(u + "sessionMinutes", "0"));
            b.append("<UserAccountPolicy><NeverTerminateSession>").append(minutes == 0).append("</NeverTerminateSession><TerminateMinutes>")
                    .append(minutes == 0 ? -1 : minutes).append("</TerminateMinutes></UserAccountPolicy>");
        }
        if (options.contains("2")) {
            b.append("<Roles>");
            for (String role : roleIds()) {
                if (members(role).contains(name)) {
                    b.append("<MetasysGroup id=\"").append(role).append("\"><Name>")
                            .append(xml(s.users.getProperty("role." + role + ".name"))).append("</Name></MetasysGroup>");
                }
            }
            b.append("</Roles>");
        }
        if (options.contains("3")) {
            b.append("<UserTimeSheet><GracePeriodMinutes>").append(s.users.getProperty(u + "timesheet.graceMinutes", "0"))
                    .append("</GracePeriodMinutes>");
            for (int hour = 0; hour < 24; hour++) {
                b.append("<HourSet hour=\"").append(hour).append("\" access=\"")
                        .append(s.users.getProperty(u + "timesheet." + hour, "1111111")).append("\"/>");
            }
            b.append("</UserTimeSheet>");
        }
        if (options.contains("5")) {
            b.append(objectViews(u + "views"));
        }
        return b.append("</MetasysUser>").toString();
    }

    /**
     * The users-file prefix of a user's (type user) or a role's (type group) lines, none for id -1
     * (one not saved yet); a fault for an unknown one.
     */
    private String owner(String id, String type) {
        if ("-1".equals(id)) {
            return "new";
        }
        if (!"group".equals(type)) {
            return "user." + userById(id);
        }
        if (s.users.getProperty("role." + id + ".name") == null) {
            throw new IllegalArgumentException("Unknown role " + id);
        }
        return "role." + id;
    }

    /** The permission sets of a user, role or directory user (its users-file key), and the site's action sets when asked for. */
    static String securityRecord(Site s, String owner, boolean includeActionMap) {
        String prefix = owner + ".permission.";
        StringBuilder b = new StringBuilder("<SecurityRecord>");
        for (String key : new TreeSet<String>(s.users.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                b.append("<PermissionSet category=\"").append(key.substring(prefix.length())).append("\" access=\"")
                        .append(s.users.getProperty(key)).append("\"/>");
            }
        }
        if (includeActionMap) {
            for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
                if (key.startsWith("security.actionSet.")) {
                    b.append("<ActionSet id=\"").append(key.substring("security.actionSet.".length())).append("\">");
                    for (String action : s.site.getProperty(key).split(",")) {
                        b.append("<Action id=\"").append(action.trim()).append("\"/>");
                    }
                    b.append("</ActionSet>");
                }
            }
        }
        return b.append("</SecurityRecord>").toString();
    }

    /** The session user's own preferences (if the users file keeps any) and the site's defaults (user -1). */
    private String preferences(String name) {
        StringBuilder b = new StringBuilder("<PreferencesList><UserPreferenceList>");
        String own = userPreferences(s.users, "user." + name + ".prefs.");
        if (!own.isEmpty()) {
            b.append("<UserPreferenceMap userId=\"").append(s.users.getProperty("user." + name + ".id")).append("\">")
                    .append(own).append("</UserPreferenceMap>");
        }
        b.append("<UserPreferenceMap userId=\"-1\">").append(userPreferences(s.site, "prefs.")).append("</UserPreferenceMap>");
        return b.append("</UserPreferenceList></PreferencesList>").toString();
    }

    private static String userPreferences(Properties from, String prefix) {
        StringBuilder b = new StringBuilder();
        for (String key : new TreeSet<String>(from.stringPropertyNames())) {
            if (key.startsWith(prefix)) {
                String name = key.substring(prefix.length());
                // kept as XML text (a preference may hold elements, e.g. the applications list)
                b.append('<').append(name).append('>').append(from.getProperty(key)).append("</").append(name).append('>');
            }
        }
        return b.length() == 0 ? "" : "<UserPreferences>" + b + "</UserPreferences>";
    }

    /**
     * Checks the user's password against the SHA-256 digest in the users file; a match opens a
     * session and answers the session token, anything else a fault.
     */
    private String login(String userName, String password) {
        String digest = s.users.getProperty("user." + userName + ".passwordSha256");
        if (userName == null || digest == null) {
            throw new IllegalArgumentException("User account does not exist.");
        }
        if (password == null || !digest.equalsIgnoreCase(sha256(password))) {
            throw new IllegalArgumentException("Invalid user password entered.");
        }
        if (Boolean.parseBoolean(s.users.getProperty("user." + userName + ".accountDisabled"))) {
            throw new IllegalArgumentException("User account disabled.");
        }
        if (s.users.getProperty("user." + userName + ".mustChangePassword", "false").equals("true")) {
            throw new IllegalArgumentException("Must change password.");
        }
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, userName);
        return "<UserId>" + s.users.getProperty("user." + userName + ".id") + "</UserId><UserName>" + xml(userName)
                + "</UserName><SessionToken>" + token + "</SessionToken>";
    }

    /**
     * Keeps the preferences the client sends, each user's (user -1: the site's defaults) for the run;
     * status 0 when kept.
     */
    private String setPreferences(Element call) {
        org.w3c.dom.NodeList maps = call.getElementsByTagNameNS("*", "UserPreferenceMap");
        for (int i = 0; i < maps.getLength(); i++) {
            Element map = (Element) maps.item(i);
            String userId = map.getAttribute("userId");
            Properties into = "-1".equals(userId) ? s.site : s.users;
            String prefix = "-1".equals(userId) ? "prefs." : "user." + userById(userId) + ".prefs.";
            Element prefs = (Element) map.getElementsByTagNameNS("*", "UserPreferences").item(0);
            for (Node n = prefs == null ? null : prefs.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    into.setProperty(prefix + n.getLocalName(), EditorAnswers.inner((Element) n));
                }
            }
        }
        return "<Status statusCode=\"0\"/>";
    }

    /** Names of the site's users, in name order. */
    private List<String> userNames() {
        List<String> names = new ArrayList<String>();
        for (String key : new TreeSet<String>(s.users.stringPropertyNames())) {
            if (key.startsWith("user.") && key.endsWith(".id")) {
                names.add(key.substring("user.".length(), key.length() - ".id".length()));
            }
        }
        return names;
    }

    /** The site's users (all local users of the site). */
    private String users() {
        StringBuilder b = new StringBuilder("<Users>");
        for (String name : userNames()) {
            String u = "user." + name + ".";
            b.append("<User Id=\"").append(s.users.getProperty(u + "id")).append("\" Name=\"").append(xml(name))
                    .append("\" userDefined=\"true\" accessType=\"").append(s.users.getProperty(u + "accessType", "0"))
                    .append("\" accountDisabled=\"").append(s.users.getProperty(u + "accountDisabled", "false"))
                    .append("\" DomainType=\"METASYS_LOCAL_DOMAIN\"/>");
        }
        b.append(DirectoryAnswers.users(s));
        return b.append("</Users>").toString();
    }

    /**
     * Creates the user the client sends (id -1: a new user, who needs a name no other user has and a
     * password) or changes an existing one's details; its roles, where it sends them, become its
     * roles. Answers the user's id.
     */
    private String saveUser(Element user) {
        if (user == null) {
            throw new IllegalArgumentException("No user to save");
        }
        String id = user.getAttribute("id");
        String name;
        if ("-1".equals(id) || id.isEmpty()) {
            name = text(user, "Name");
            String password = text(user, "Password");
            if (name == null || name.trim().isEmpty() || s.users.getProperty("user." + name + ".id") != null) {
                throw new IllegalArgumentException("A user named " + name + " already exists or the name is empty.");
            }
            if (password == null || password.isEmpty()) {
                throw new IllegalArgumentException("The new user " + name + " has no password.");
            }
            int next = 1;
            for (String other : userNames()) {
                next = Math.max(next, Integer.parseInt(s.users.getProperty("user." + other + ".id")) + 1);
            }
            id = String.valueOf(next);
            s.users.setProperty("user." + name + ".id", id);
            s.users.setProperty("user." + name + ".passwordSha256", sha256(password));
        } else {
            name = userById(id);
        }
        String u = "user." + name + ".";
        String[][] fields = {{"Description", "description"}, {"AccessType", "accessType"}, {"FullName", "fullName"},
            {"Email", "email"}, {"Language", "locale"}};
        for (String[] f : fields) {
            String value = text(user, f[0]);
            if (value != null) {
                s.users.setProperty(u + f[1], value);
            }
        }
        String mustChange = text(user, "MustChangePassword");
        if (mustChange != null) {
            s.users.setProperty(u + "mustChangePassword", String.valueOf(Boolean.parseBoolean(mustChange)));
        }
        Element roles = (Element) user.getElementsByTagNameNS("*", "Roles").item(0);
        if (roles != null) {
            List<String> memberOf = new ArrayList<String>();
            org.w3c.dom.NodeList r = roles.getElementsByTagNameNS("*", "MetasysGroup");
            for (int i = 0; i < r.getLength(); i++) {
                memberOf.add(((Element) r.item(i)).getAttribute("id"));
            }
            for (String role : roleIds()) {
                List<String> members = members(role);
                members.remove(name);
                if (memberOf.contains(role)) {
                    members.add(name);
                }
                setMembers(role, members);
            }
        }
        Element sheet = (Element) user.getElementsByTagNameNS("*", "UserTimeSheet").item(0);
        if (sheet != null) {
            String grace = text(sheet, "GracePeriodMinutes");
            if (grace != null) {
                s.users.setProperty(u + "timesheet.graceMinutes", grace);
            }
            org.w3c.dom.NodeList hours = sheet.getElementsByTagNameNS("*", "HourSet");
            for (int i = 0; i < hours.getLength(); i++) {
                Element hour = (Element) hours.item(i);
                s.users.setProperty(u + "timesheet." + hour.getAttribute("hour"), hour.getAttribute("access"));
            }
        }
        saveViews(user, u + "views");
        return id;
    }

    /** Removes the user and takes it out of its roles. */
    private String deleteUser(String name) {
        for (String key : new ArrayList<String>(s.users.stringPropertyNames())) {
            if (key.startsWith("user." + name + ".")) {
                s.users.remove(key);
            }
        }
        for (String role : roleIds()) {
            List<String> members = members(role);
            members.remove(name);
            setMembers(role, members);
        }
        return "";
    }

    private List<String> roleIds() {
        List<String> ids = new ArrayList<String>();
        for (String key : new TreeSet<String>(s.users.stringPropertyNames())) {
            if (key.startsWith("role.") && key.endsWith(".name")) {
                ids.add(key.substring("role.".length(), key.length() - ".name".length()));
            }
        }
        return ids;
    }

    private List<String> members(String role) {
        List<String> members = new ArrayList<String>();
        for (String m : s.users.getProperty("role." + role + ".members", "").split(",")) {
            if (!m.trim().isEmpty()) {
                members.add(m.trim());
            }
        }
        return members;
    }

    private void setMembers(String role, List<String> members) {
        s.users.setProperty("role." + role + ".members", String.join(",", members));
    }

    /** The site's roles. */
    private String roles() {
        StringBuilder b = new StringBuilder("<Groups>");
        for (String id : roleIds()) {
            b.append("<Group Id=\"").append(id).append("\" Name=\"").append(xml(s.users.getProperty("role." + id + ".name")))
                    .append("\" Description=\"").append(xml(s.users.getProperty("role." + id + ".description", "")))
                    .append("\" userDefined=\"true\"/>");
        }
        return b.append("</Groups>").toString();
    }

    /** One role with its members; a fault for an unknown role. */
    private String role(String id) {
        if (s.users.getProperty("role." + id + ".name") == null) {
            throw new IllegalArgumentException("Unknown role " + id);
        }
        StringBuilder b = new StringBuilder("<MetasysGroup id=\"").append(id).append("\" userDefined=\"true\"><Name>")
                .append(xml(s.users.getProperty("role." + id + ".name"))).append("</Name><Description>")
                .append(xml(s.users.getProperty("role." + id + ".description", ""))).append("</Description><Users>");
        for (String member : members(id)) {
            b.append("<MetasysUser id=\"").append(s.users.getProperty("user." + member + ".id"))
                    .append("\"><UserProperties><Name>").append(xml(member)).append("</Name></UserProperties></MetasysUser>");
        }
        return b.append("</Users>").append(objectViews("role." + id + ".views")).append("</MetasysGroup>").toString();
    }

    /**
     * Creates the role the client sends (id -1, a name no other role has) or changes an existing one:
     * its name, description and members (its users' ids). Answers the role's id.
     */
    private String saveRole(Element role) {
        if (role == null) {
            throw new IllegalArgumentException("No role to save");
        }
        String id = role.getAttribute("id");
        String name = text(role, "Name");
        if ("-1".equals(id) || id.isEmpty()) {
            int next = 2;
            for (String other : roleIds()) {
                if (s.users.getProperty("role." + other + ".name").equalsIgnoreCase(name)) {
                    throw new IllegalArgumentException("A role named " + name + " already exists.");
                }
                next = Math.max(next, Integer.parseInt(other) + 1);
            }
            id = String.valueOf(next);
        } else if (s.users.getProperty("role." + id + ".name") == null) {
            throw new IllegalArgumentException("Unknown role " + id);
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("The role has no name.");
        }
        s.users.setProperty("role." + id + ".name", name);
        String description = text(role, "Description");
        s.users.setProperty("role." + id + ".description", description == null ? "" : description);
        Element users = (Element) role.getElementsByTagNameNS("*", "Users").item(0);
        if (users != null) {
            List<String> members = new ArrayList<String>();
            org.w3c.dom.NodeList u = users.getElementsByTagNameNS("*", "MetasysUser");
            for (int i = 0; i < u.getLength(); i++) {
                members.add(userById(((Element) u.item(i)).getAttribute("id")));
            }
            setMembers(id, members);
        }
        saveViews(role, "role." + id + ".views");
        return id;
    }

    private String deleteRole(String id) {
        for (String key : new ArrayList<String>(s.users.stringPropertyNames())) {
            if (key.startsWith("role." + id + ".")) {
                s.users.remove(key);
            }
        }
        return "";
    }

    /** The site's user-defined navigation views (navView.<id>=UserDefined|label|root item), in id order. */
    private List<String> navViewIds() {
        List<String> ids = new ArrayList<String>();
        for (String key : new TreeSet<String>(s.site.stringPropertyNames())) {
            if (key.startsWith("navView.") && s.site.getProperty(key).startsWith("UserDefined|")) {
                ids.add(key.substring("navView.".length()));
            }
        }
        return ids;
    }

    /** The ids kept under that key (a user's or a role's views). */
    private List<String> views(String key) {
        List<String> ids = new ArrayList<String>();
        for (String id : s.users.getProperty(key, "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * A view's identity and name as the element of that name starts: its id as unique id, the class
     * of its root item, class version 1 (as the tree's nodes), whether any user or role has it.
     */
    private String viewHead(String element, String id) {
        String[] v = s.site.getProperty("navView." + id).split("\\|");
        boolean assigned = false;
        for (String key : s.users.stringPropertyNames()) {
            assigned |= key.endsWith(".views") && views(key).contains(id);
        }
        return "<" + element + " uniqueId=\"" + id + "\" classId=\"" + s.items.getProperty("item." + v[2] + ".classId")
                + "\" classVersion=\"1\" assigned=\"" + assigned + "\"><Name>" + xml(v[1]) + "</Name>";
    }

    /** The navigation views kept under that key (a user's or a role's), as their ObjectViews. */
    private String objectViews(String key) {
        StringBuilder b = new StringBuilder("<ObjectViews>");
        for (String id : navViewIds()) {
            if (views(key).contains(id)) {
                b.append(viewHead("ObjectView", id)).append("</ObjectView>");
            }
        }
        return b.append("</ObjectViews>").toString();
    }

    /** Keeps the ObjectViews a saved user or role carries, where it carries them, under that key. */
    private void saveViews(Element entity, String key) {
        Element views = null;
        for (Node n = entity.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "ObjectViews".equals(n.getLocalName())) {
                views = (Element) n;
            }
        }
        if (views != null) {
            List<String> ids = new ArrayList<String>();
            org.w3c.dom.NodeList v = views.getElementsByTagNameNS("*", "ObjectView");
            for (int i = 0; i < v.getLength(); i++) {
                ids.add(known(((Element) v.item(i)).getAttribute("uniqueId")));
            }
            s.users.setProperty(key, String.join(",", ids));
        }
    }

    /** The id of a user-defined navigation view of the site; a fault for any other. */
    private String known(String id) {
        if (!navViewIds().contains(id)) {
            throw new IllegalArgumentException("Unknown navigation view " + id);
        }
        return id;
    }

    /** All user-defined navigation views of the site, each with whether a user or role has it. */
    private String adminNavViews() {
        StringBuilder b = new StringBuilder("<ObjectViews>");
        for (String id : navViewIds()) {
            b.append(viewHead("ObjectView", id)).append("</ObjectView>");
        }
        return b.append("</ObjectViews>").toString();
    }

    /** One navigation view with the roles and users it is granted to. */
    private String navViewDetail(String id) {
        StringBuilder b = new StringBuilder(viewHead("MetasysObjectView", known(id))).append("<Roles>");
        for (String role : roleIds()) {
            if (views("role." + role + ".views").contains(id)) {
                b.append("<MetasysGroup id=\"").append(role).append("\"><Name>")
                        .append(xml(s.users.getProperty("role." + role + ".name"))).append("</Name></MetasysGroup>");
            }
        }
        b.append("</Roles><Users>");
        for (String name : userNames()) {
            if (views("user." + name + ".views").contains(id)) {
                b.append("<MetasysUser id=\"").append(s.users.getProperty("user." + name + ".id"))
                        .append("\"><UserProperties><Name>").append(xml(name)).append("</Name></UserProperties></MetasysUser>");
            }
        }
        return b.append("</Users></MetasysObjectView>").toString();
    }

    /**
     * Grants the view the client sends to the roles and users it lists, and takes it from the others;
     * answers the saved view.
     */
    private String saveNavView(Element view) {
        if (view == null) {
            throw new IllegalArgumentException("No navigation view to save");
        }
        String id = known(view.getAttribute("uniqueId"));
        List<String> roles = new ArrayList<String>();
        org.w3c.dom.NodeList r = view.getElementsByTagNameNS("*", "MetasysGroup");
        for (int i = 0; i < r.getLength(); i++) {
            roles.add(((Element) r.item(i)).getAttribute("id"));
        }
        List<String> users = new ArrayList<String>();
        org.w3c.dom.NodeList u = view.getElementsByTagNameNS("*", "MetasysUser");
        for (int i = 0; i < u.getLength(); i++) {
            users.add(userById(((Element) u.item(i)).getAttribute("id")));
        }
        for (String role : roleIds()) {
            grant("role." + role + ".views", id, roles.contains(role));
        }
        for (String name : userNames()) {
            grant("user." + name + ".views", id, users.contains(name));
        }
        return viewHead("ObjectView", id) + "</ObjectView>";
    }

    private void grant(String key, String id, boolean granted) {
        List<String> ids = views(key);
        ids.remove(id);
        if (granted) {
            ids.add(id);
        }
        if (!ids.isEmpty() || s.users.getProperty(key) != null) {
            s.users.setProperty(key, String.join(",", ids));
        }
    }

    /**
     * Changes the user's password (kept as its digest for the run) when the old one is right; a
     * fault for a wrong old password or an empty new one.
     */
    private String savePassword(String name, String oldPassword, String newPassword) {
        String key = "user." + name + ".passwordSha256";
        if (oldPassword == null || !s.users.getProperty(key).equalsIgnoreCase(sha256(oldPassword))) {
            throw new IllegalArgumentException("Invalid user password entered.");
        }
        if (newPassword == null || newPassword.trim().isEmpty()) {
            throw new IllegalArgumentException("The new password is empty.");
        }
        checkPasswordRules(newPassword);
        s.users.setProperty(key, sha256(newPassword));
        return "";
    }

    /**
     * Refuses a new password that breaks the site's rules (users file): a fault whose text names
     * the rule by its ServiceErrorCode, 1 shorter than password.minLength, 2 one of password.blocked
     * (in any case).
     */
    private void checkPasswordRules(String password) {
        if (password.length() < Integer.parseInt(s.users.getProperty("password.minLength", "1"))) {
            throw new IllegalArgumentException("The password is too short. <ServiceErrorCode>1</ServiceErrorCode>");
        }
        for (String blocked : blockedList()) {
            if (blocked.equalsIgnoreCase(password)) {
                throw new IllegalArgumentException("The password is blocked. <ServiceErrorCode>2</ServiceErrorCode>");
            }
        }
    }

    private List<String> blockedList() {
        List<String> list = new ArrayList<String>();
        for (String p : s.users.getProperty("password.blocked", "").split(",")) {
            if (!p.trim().isEmpty()) {
                list.add(p.trim());
            }
        }
        return list;
    }

    /** The site's password rules, as the change-password dialog lists them. */
    private String passwordRules() {
        StringBuilder b = new StringBuilder("<Heading>Password rules</Heading><CompletePasswordValidationRules><Rule>At least ")
                .append(s.users.getProperty("password.minLength", "1")).append(" characters</Rule>");
        if (!blockedList().isEmpty()) {
            b.append("<Rule>None of the blocked passwords</Rule>");
        }
        return b.append("</CompletePasswordValidationRules>").toString();
    }

    /** The site's blocked passwords. */
    private String blockedPasswords() {
        StringBuilder b = new StringBuilder("<BlockedPasswords>");
        for (String p : blockedList()) {
            b.append("<Password>").append(xml(p)).append("</Password>");
        }
        return b.append("</BlockedPasswords>").toString();
    }

    /**
     * The password change of a login that was refused until the password changes: the user's
     * current password and a new one that keeps the rules; the change is then pending until
     * ResetChangePasswordForEnglishUser ends the must-change state.
     */
    private String loginResetPassword(String name, String password, String newPassword) {
        String digest = s.users.getProperty("user." + name + ".passwordSha256");
        if (digest == null || password == null || !digest.equalsIgnoreCase(sha256(password))) {
            throw new IllegalArgumentException("Invalid user password entered.");
        }
        if (newPassword == null || newPassword.equals(password)) {
            throw new IllegalArgumentException("Password has been used.");
        }
        checkPasswordRules(newPassword);
        s.users.setProperty("user." + name + ".passwordSha256", sha256(newPassword));
        if (s.users.getProperty("user." + name + ".mustChangePassword") != null) {
            s.users.setProperty("user." + name + ".mustChangePassword", "changed");
        }
        return "";
    }

    /** Ends the must-change state of a user whose password was changed at login; a fault before that. */
    private String resetChangePassword(String name) {
        String state = s.users.getProperty("user." + name + ".mustChangePassword", "false");
        if (state.equals("true")) {
            throw new IllegalArgumentException("Must change password.");
        }
        s.users.setProperty("user." + name + ".mustChangePassword", "false");
        return "";
    }

    /**
     * Keeps the permission sets the client sends for a user (owner type user), a role (group) or a
     * directory user (its users-file key): each PermissionSet's access string under its category.
     */
    static String savePermissions(Site s, String owner, Element call) {
        org.w3c.dom.NodeList sets = call.getElementsByTagNameNS("*", "PermissionSet");
        for (int i = 0; i < sets.getLength(); i++) {
            Element set = (Element) sets.item(i);
            s.users.setProperty(owner + ".permission." + set.getAttribute("category"), set.getAttribute("access"));
        }
        return "";
    }

    /** The site's users with their full names and e-mail addresses. */
    private String emailAddresses() {
        StringBuilder b = new StringBuilder("<UserEmailAddresses>");
        for (String name : userNames()) {
            String u = "user." + name + ".";
            b.append("<UserEmail><UserName>").append(xml(name)).append("</UserName><FullName>")
                    .append(xml(s.users.getProperty(u + "fullName", ""))).append("</FullName><EmailAddress>")
                    .append(xml(s.users.getProperty(u + "email", ""))).append("</EmailAddress></UserEmail>");
        }
        return b.append("</UserEmailAddresses>").toString();
    }

    /** The SHA-256 digest (hex) the users file keeps of a password. */
    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
