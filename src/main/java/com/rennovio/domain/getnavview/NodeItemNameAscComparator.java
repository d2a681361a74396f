/*
 * Uses compareItemNames: folders first, then item names ascending, ignoring case.
 */
package com.rennovio.domain.getnavview;

import java.util.Comparator;

public class NodeItemNameAscComparator implements Comparator<Node> {
    public NodeItemNameAscComparator() {
    }

    public int compare(Node node1, Node node2) {
        return node1.compareItemNames(node2);
    }
}
