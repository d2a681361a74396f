/*
 * Part of the site-server stand-in (see SiteServer), which stands in for the outside site server and
 * its directory sign-in service (not rebuilt): the site's one directory domain and its directory
 * users, kept in users.properties (directory.domain, aduser.<name>.* lines, role.<id>.adMembers):
 * the login's domain list, a directory user's login, single sign-on and logout, the directory users
 * of user administration (their details, security records, roles and navigation views), the
 * Domain Service settings, and the check of a validated-environment signature (a site user's name
 * and password).
 */
package siteserver;

import static siteserver.Site.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DirectoryAnswers implements Area {

    private final Site s;

    DirectoryAnswers(Site s) {
        this.s = s;
    }

    @Override
    public String answer(String path, String method, Element call) {
        switch (method) {
            case "GetDomains":
                return "<string>" + xml(domain()) + "</string>";
            case "LoginADUser":
                return login(text(call, "UserName"), text(call, "Domain"), text(call, "Password"));
            case "ValidateSingleSignOn":
                // the identity single sign-on vouches for: the account that runs the client on this machine
                return login(System.getProperty("user.name"), domain(), null);
            case "LogoutADUser":
                String token = text(call.getOwnerDocument().getDocumentElement(), "SessionToken");
                if (token != null) {
                    s.sessions.remove(token);
                }
                return "";
            case "GetADUserDetail":
                s.sessionUser(path, call);
                return userDetail(userById(text(call, "id")), text(call, "optionlist"));
            case "GetADSecurityRecord":
                s.sessionUser(path, call);
                return SecurityAnswers.securityRecord(s, "aduser." + userById(text(call, "id")), "true".equals(text(call, "includeActionMap")));
            case "SaveADSecurityRecord":
                s.sessionUser(path, call);
                return SecurityAnswers.savePermissions(s, "aduser." + userById(text(call, "ownerId")), call);
            case "GetADUsersInMSEARole":
                s.sessionUser(path, call);
                return roleMembers(text(call, "roleId"));
            case "SaveADUsersInMSEARole":
                s.sessionUser(path, call);
                return saveRoleMembers((Element) call.getElementsByTagNameNS("*", "MetasysGroup").item(0));
            case "GetObjectViewADDetails":
                s.sessionUser(path, call);
                return viewUsers(text(call, "uniqueId"));
            case "SaveObjectViewADDetails":
                s.sessionUser(path, call);
                return saveViewUsers((Element) call.getElementsByTagNameNS("*", "MetasysObjectView").item(0));
            case "AddADUsers":
                s.sessionUser(path, call);
                return addUsers(call.getElementsByTagNameNS("*", "UserName"));
            case "DeleteADUser":
                s.sessionUser(path, call);
                s.users.setProperty("aduser." + userById(text(call, "userId")) + ".added", "false");
                return "";
            case "SyncADUser":
                s.sessionUser(path, call);
                String name = userById(text(call, "userId"));
                return "<ADUser Id=\"" + s.users.getProperty("aduser." + name + ".id") + "\" Name=\"" + xml(qualified(name))
                        + "\" ADaccountDisabled=\"false\" ADaccountDeleted=\"false\" ADaccountSynchronized=\"true\""
                        + " MetasysAccessSuspended=\"" + s.users.getProperty("aduser." + name + ".accountDisabled", "false") + "\"/>";
            case "SaveADUserDetail":
                s.sessionUser(path, call);
                return saveUser((Element) call.getElementsByTagNameNS("*", "MetasysUser").item(0));
            case "GetADConfig":
                s.sessionUser(path, call);
                return "<ADConfiguration><SSOEnabled>" + s.site.getProperty("ad.sso", "false") + "</SSOEnabled><ADAuthenticationEnabled>"
                        + "Enabled".equalsIgnoreCase(s.site.getProperty("ad.status")) + "</ADAuthenticationEnabled><DefaultLoginDomain>"
                        + xml(s.site.getProperty("ad.domain", "")) + "</DefaultLoginDomain></ADConfiguration>";
            case "SaveADConfig":
                s.sessionUser(path, call);
                return saveConfig(call);
            case "GetServiceAccounts":
                s.sessionUser(path, call);
                return "<ADServiceAccounts>" + s.users.getProperty("directory.serviceAccounts", "") + "</ADServiceAccounts>";
            case "SaveServiceAccounts":
                s.sessionUser(path, call);
                Element accounts = (Element) call.getElementsByTagNameNS("*", "ADServiceAccounts").item(0);
                if (accounts != null) {
                    s.users.setProperty("directory.serviceAccounts", EditorAnswers.inner(accounts));
                }
                return "true";
            case "ValidateMVEUser":
                s.sessionUser(path, call);
                return String.valueOf(validateSigner(text(call, "username"), text(call, "password")));
            default:
                return null;
        }
    }

    /** The site's directory domain. */
    private String domain() {
        return s.users.getProperty("directory.domain");
    }

    /** A directory user's name as the site knows it: name@domain. */
    private String qualified(String name) {
        return name + "@" + domain();
    }

    /** The directory user of a name typed as name, name@domain, domain\name or domain/name, in that domain; null for none. */
    private String directoryUser(String typed, String domain) {
        if (typed == null) {
            return null;
        }
        String name = typed;
        if (typed.contains("@")) {
            name = typed.substring(0, typed.indexOf('@'));
            domain = typed.substring(typed.indexOf('@') + 1);
        } else if (typed.contains("\\") || typed.contains("/")) {
            int at = Math.max(typed.indexOf('\\'), typed.indexOf('/'));
            domain = typed.substring(0, at);
            name = typed.substring(at + 1);
        }
        if (domain == null || !domain.equalsIgnoreCase(domain()) || s.users.getProperty("aduser." + name + ".id") == null) {
            return null;
        }
        return name;
    }

    /**
     * Opens a session for a directory user of the site's domain whose password is right (null:
     * vouched for by single sign-on); a fault for anyone else.
     */
    private String login(String typed, String domain, String password) {
        String name = directoryUser(typed, domain);
        if (name == null || !"true".equals(s.users.getProperty("aduser." + name + ".added"))) {
            throw new IllegalArgumentException("User account does not exist.");
        }
        String u = "aduser." + name + ".";
        if (password != null && !s.users.getProperty(u + "passwordSha256").equalsIgnoreCase(SecurityAnswers.sha256(password))) {
            throw new IllegalArgumentException("Invalid user password entered.");
        }
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, qualified(name));
        return "<UserId>" + s.users.getProperty(u + "id") + "</UserId><UserName>" + xml(qualified(name))
                + "</UserName><SessionToken>" + token + "</SessionToken>";
    }

    /** 0 when the name is a user of the site (local or directory) and the password its own, 1 for an unknown name, 2 for a wrong password. */
    private int validateSigner(String typed, String password) {
        String digest = s.users.getProperty("user." + typed + ".passwordSha256");
        String name = directoryUser(typed, domain());
        if (digest == null && name != null) {
            digest = s.users.getProperty("aduser." + name + ".passwordSha256");
        }
        if (digest == null) {
            return 1;
        }
        return password != null && digest.equalsIgnoreCase(SecurityAnswers.sha256(password)) ? 0 : 2;
    }

    /** Names of the directory users the site has added, in name order. */
    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (String key : new TreeSet<String>(s.users.stringPropertyNames())) {
            if (key.startsWith("aduser.") && key.endsWith(".id")) {
                String name = key.substring("aduser.".length(), key.length() - ".id".length());
                if ("true".equals(s.users.getProperty("aduser." + name + ".added"))) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** The directory users of the site, as the site's user list (GetUsers) lists them after its local users. */
    static String users(Site s) {
        DirectoryAnswers d = new DirectoryAnswers(s);
        StringBuilder b = new StringBuilder();
        for (String name : d.names()) {
            b.append("<User Id=\"").append(s.users.getProperty("aduser." + name + ".id")).append("\" Name=\"")
                    .append(xml(d.qualified(name))).append("\" userDefined=\"true\" accessType=\"")
                    .append(s.users.getProperty("aduser." + name + ".accessType", "0")).append("\" accountDisabled=\"")
                    .append(s.users.getProperty("aduser." + name + ".accountDisabled", "false"))
                    .append("\" DomainType=\"ACTIVE_DIRECTORY_DOMAIN\" ADAccountDisabled=\"false\" ADAccountDeleted=\"false\"/>");
        }
        return b.toString();
    }

    /** The directory user with that id; a fault for an unknown id. */
    private String userById(String id) {
        for (String name : names()) {
            if (s.users.getProperty("aduser." + name + ".id").equals(id)) {
                return name;
            }
        }
        throw new IllegalArgumentException("Unable to get user details");
    }

    private static List<String> list(String value) {
        List<String> items = new ArrayList<String>();
        for (String item : (value == null ? "" : value).split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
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

    private static String member(String id, String name) {
        return "<MetasysUser id=\"" + id + "\"><UserProperties><Name>" + xml(name) + "</Name></UserProperties></MetasysUser>";
    }

    /** A directory user's detail, the parts its option list asks for (as a local user's detail). */
    private String userDetail(String name, String optionList) {
        String u = "aduser." + name + ".";
        List<String> options = list(optionList);
        StringBuilder b = new StringBuilder("<MetasysUser id=\"").append(s.users.getProperty(u + "id")).append("\" userDefined=\"true\">");
        if (options.contains("0")) {
            b.append("<UserProperties><Name>").append(xml(qualified(name))).append("</Name><Description>")
                    .append(xml(s.users.getProperty(u + "description", ""))).append("</Description><AccessType>")
                    .append(s.users.getProperty(u + "accessType", "0")).append("</AccessType><CanViewNavTree>true</CanViewNavTree><AcceptedTerms>")
                    .append(s.users.getProperty(u + "acceptedTerms", "false")).append("</AcceptedTerms></UserProperties>");
        }
        if (options.contains("1")) {
            b.append("<UserProfile><FullName>").append(xml(s.users.getProperty(u + "fullName", ""))).append("</FullName><Email>")
                    .append(xml(s.users.getProperty(u + "email", ""))).append("</Email><Language>")
                    .append(xml(s.users.getProperty(u + "locale", ""))).append("</Language></UserProfile>");
        }
        if (options.contains("4")) {
            b.append("<UserAccountPolicy><NeverTerminateSession>true</NeverTerminateSession><TerminateMinutes>-1</TerminateMinutes></UserAccountPolicy>");
        }
        if (options.contains("2")) {
            b.append("<Roles>");
            for (String role : roleIds()) {
                if (list(s.users.getProperty("role." + role + ".adMembers")).contains(name)) {
                    b.append("<MetasysGroup id=\"").append(role).append("\"><Name>")
                            .append(xml(s.users.getProperty("role." + role + ".name"))).append("</Name></MetasysGroup>");
                }
            }
            b.append("</Roles>");
        }
        if (options.contains("3")) {
            b.append("<UserTimeSheet><GracePeriodMinutes>0</GracePeriodMinutes>");
            for (int hour = 0; hour < 24; hour++) {
                b.append("<HourSet hour=\"").append(hour).append("\" access=\"1111111\"/>");
            }
            b.append("</UserTimeSheet>");
        }
        if (options.contains("5")) {
            b.append("<ObjectViews>");
            for (String id : list(s.users.getProperty(u + "views"))) {
                String[] v = s.site.getProperty("navView." + id).split("\\|");
                b.append("<ObjectView uniqueId=\"").append(id).append("\" classId=\"")
                        .append(s.items.getProperty("item." + v[2] + ".classId")).append("\" classVersion=\"1\" assigned=\"true\"><Name>")
                        .append(xml(v[1])).append("</Name></ObjectView>");
            }
            b.append("</ObjectViews>");
        }
        return b.append("</MetasysUser>").toString();
    }

    /** Keeps the details a saved directory user carries (its description, profile and roles); answers its id. */
    private String saveUser(Element user) {
        if (user == null) {
            throw new IllegalArgumentException("No user to save");
        }
        String name = userById(user.getAttribute("id"));
        String[][] fields = {{"Description", "description"}, {"AccessType", "accessType"}, {"FullName", "fullName"},
            {"Email", "email"}, {"Language", "locale"}};
        for (String[] f : fields) {
            String value = text(user, f[0]);
            if (value != null) {
                s.users.setProperty("aduser." + name + "." + f[1], value);
            }
        }
        Element roles = (Element) user.getElementsByTagNameNS("*", "Roles").item(0);
        if (roles != null) {
            List<String> memberOf = new ArrayList<String>();
            NodeList r = roles.getElementsByTagNameNS("*", "MetasysGroup");
            for (int i = 0; i < r.getLength(); i++) {
                memberOf.add(((Element) r.item(i)).getAttribute("id"));
            }
            for (String role : roleIds()) {
                List<String> members = list(s.users.getProperty("role." + role + ".adMembers"));
                members.remove(name);
                if (memberOf.contains(role)) {
                    members.add(name);
                }
                s.users.setProperty("role." + role + ".adMembers", String.join(",", members));
            }
        }
        return s.users.getProperty("aduser." + name + ".id");
    }

    /** A role's directory users. */
    private String roleMembers(String role) {
        if (s.users.getProperty("role." + role + ".name") == null) {
            throw new IllegalArgumentException("Unknown role " + role);
        }
        StringBuilder b = new StringBuilder("<MetasysGroup id=\"").append(role).append("\"><Users>");
        for (String name : list(s.users.getProperty("role." + role + ".adMembers"))) {
            if (names().contains(name)) {
                b.append(member(s.users.getProperty("aduser." + name + ".id"), qualified(name)));
            }
        }
        return b.append("</Users></MetasysGroup>").toString();
    }

    /** Makes the directory users a saved role lists its directory members. */
    private String saveRoleMembers(Element role) {
        if (role == null || s.users.getProperty("role." + role.getAttribute("id") + ".name") == null) {
            throw new IllegalArgumentException("Unknown role");
        }
        List<String> members = new ArrayList<String>();
        NodeList u = role.getElementsByTagNameNS("*", "MetasysUser");
        for (int i = 0; i < u.getLength(); i++) {
            members.add(userById(((Element) u.item(i)).getAttribute("id")));
        }
        s.users.setProperty("role." + role.getAttribute("id") + ".adMembers", String.join(",", members));
        return "";
    }

    /** The directory users a navigation view is granted to. */
    private String viewUsers(String id) {
        if (s.site.getProperty("navView." + id) == null) {
            throw new IllegalArgumentException("Unknown navigation view " + id);
        }
        StringBuilder b = new StringBuilder("<MetasysObjectView uniqueId=\"").append(id).append("\"><Users>");
        for (String name : names()) {
            if (list(s.users.getProperty("aduser." + name + ".views")).contains(id)) {
                b.append(member(s.users.getProperty("aduser." + name + ".id"), qualified(name)));
            }
        }
        return b.append("</Users></MetasysObjectView>").toString();
    }

    /** Grants the view to the directory users the saved view lists, and takes it from the others. */
    private String saveViewUsers(Element view) {
        if (view == null || s.site.getProperty("navView." + view.getAttribute("uniqueId")) == null) {
            throw new IllegalArgumentException("Unknown navigation view");
        }
        String id = view.getAttribute("uniqueId");
        List<String> granted = new ArrayList<String>();
        NodeList u = view.getElementsByTagNameNS("*", "MetasysUser");
        for (int i = 0; i < u.getLength(); i++) {
            granted.add(userById(((Element) u.item(i)).getAttribute("id")));
        }
        for (String name : names()) {
            List<String> views = list(s.users.getProperty("aduser." + name + ".views"));
            views.remove(id);
            if (granted.contains(name)) {
                views.add(id);
            }
            s.users.setProperty("aduser." + name + ".views", String.join(",", views));
        }
        return "";
    }

    /** Adds the named users of the directory to the site; each one's response: its id, name and status (0 added, 1 not in the directory). */
    private String addUsers(NodeList typed) {
        StringBuilder b = new StringBuilder("<Users>");
        for (int i = 0; i < typed.getLength(); i++) {
            String name = directoryUser(typed.item(i).getTextContent(), domain());
            int status = name == null ? 1 : 0;
            if (name != null) {
                s.users.setProperty("aduser." + name + ".added", "true");
            }
            b.append("<ADUserResponse><UserId>").append(name == null ? "-1" : s.users.getProperty("aduser." + name + ".id"))
                    .append("</UserId><UserName>").append(xml(name == null ? typed.item(i).getTextContent() : qualified(name)))
                    .append("</UserName><Status>").append(status).append("</Status></ADUserResponse>");
        }
        return b.append("</Users>").toString();
    }

    /** Keeps the Domain Service settings the client sends (authentication on or off, single sign-on, default domain). */
    private String saveConfig(Element call) {
        String auth = text(call, "ADAuthenticationEnabled");
        if (auth != null) {
            s.site.setProperty("ad.status", Boolean.parseBoolean(auth.trim()) ? "Enabled" : "Disabled");
        }
        String sso = text(call, "SSOEnabled");
        if (sso != null) {
            s.site.setProperty("ad.sso", String.valueOf(Boolean.parseBoolean(sso.trim())));
        }
        String domain = text(call, "DefaultLoginDomain");
        if (domain != null) {
            s.site.setProperty("ad.domain", domain);
        }
        return "Success";
    }
}
