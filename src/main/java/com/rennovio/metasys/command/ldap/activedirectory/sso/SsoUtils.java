/*
 * Resolves a path such as "ed:CipherData > ed:CipherValue" against a DOM node, each search
 * starting from the node the previous step found.
 */
package com.rennovio.metasys.command.ldap.activedirectory.sso;

import org.w3c.dom.Node;

public class SsoUtils {

    public static String getValue(Node encryptedKeyNode, String searchText) {
        String[] keys = searchText.split(">");
        Node node = encryptedKeyNode;
        for(int i = 0; i < keys.length; ++i) {
            node = getNode(node, keys[i].trim());
        }
        return node.getTextContent();
    }
    
    /**
     * Searches depth-first in this order: the node itself, its following siblings with their
     * subtrees, then its own children. Names are compared with their prefixes. If any step finds
     * nothing, it returns null and getValue then throws NullPointerException.
     */
    private static Node getNode(Node node, String s) {
        Node n = null;
        if(node != null && node.getNodeName().equals(s)) {
            n = node;
        }
        else if(node != null) {
            n = getNode(node.getNextSibling(), s);
            if(n == null) {
                n = getNode(node.getFirstChild(), s);
            }
        }
        return n;
    }
}
