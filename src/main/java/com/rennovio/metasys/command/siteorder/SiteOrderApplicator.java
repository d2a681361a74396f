package com.rennovio.metasys.command.siteorder;

import com.rennovio.domain.getnavview.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Uses a given navigation node tree and, if appropriate, applies the site order
 * defined in the user view node to the containers in the primary tree.
 */
public class SiteOrderApplicator {
	/**
	 * Walks the tree recursively; class 2000 nodes are descended into and class 286 nodes get
	 * their children reordered.
	 */
	public static void applySiteOrder(Node navigationTree)
	{
		if (navigationTree == null || navigationTree.getNode() == null)
		{
			return;
		}
		
		if (navigationTree.getClassId() == 2000 && navigationTree.getNode() != null)
		{			
			Object node = null;
			for (Iterator it = navigationTree.getNode().iterator(); it.hasNext();)
			{
				node = it.next();
				if (node instanceof Node)
				{
					applySiteOrder((Node)node);
				}
			}
		}
		else if (navigationTree.getClassId() == 286 && navigationTree.getNode().size() > 1)
		{
			// sort a copy of the children by the order given in the user view
			ArrayList<Node> freshNodes = new ArrayList<Node>(navigationTree.getNode());
			
			// Collections.sort is stable, so children the comparator ranks equal keep their
			// existing relative order.
			Collections.sort(freshNodes, new SiteOrderComparator(navigationTree));
			
			navigationTree.setNode(freshNodes);
		}
	}
}
