/*
 * Swaps the operands of compareItemNames, so folders come last and item names run descending.
 */
package com.rennovio.domain.getnavview;

import java.util.Comparator;

public class NodeItemNameDescComparator implements Comparator<Node> {
    public NodeItemNameDescComparator() {
    }

    public int compare(Node node1, Node node2) {
        return node2.compareItemNames(node1);
    }
}
