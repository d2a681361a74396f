/*
 * Uses Node's natural order: folders first, then labels ascending, ignoring case.
 */
package com.rennovio.domain.getnavview;

import java.util.Comparator;

public class NodeAscComparator implements Comparator<Node> {
    public NodeAscComparator() {
    }

    public int compare(Node node1, Node node2) {
        return node1.compareTo(node2);
    }
}
