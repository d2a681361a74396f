/*
 * Swaps the operands of compareTo, so non-folders come before folders and labels run descending.
 */
package com.rennovio.domain.getnavview;

import java.util.Comparator;

public class NodeDescComparator implements Comparator<Node> {
    public NodeDescComparator() {
    }

    public int compare(Node node1, Node node2) {
        return node2.compareTo(node1);
    }
}
