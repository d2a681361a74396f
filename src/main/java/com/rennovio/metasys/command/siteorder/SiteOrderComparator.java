/*
 * Orders the children of a class-286 node by where their references appear among the children of
 * the user view fetched for that node's reference. References found in that list sort by their
 * position and come before any that are not found.
 */
package com.rennovio.metasys.command.siteorder;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SiteOrderComparator implements Comparator<Node>
{
	private static final Logger logger = LogManager.getLogger(SiteOrderComparator.class);
	
	private ArrayList<String> listOfFqrs = new ArrayList<String>();
	
	public SiteOrderComparator(Node nodeToOrder)
	{
		// Any other node leaves the list empty, so compare treats every pair as equal and a stable
		// sort keeps the input order.
		if (nodeToOrder == null || nodeToOrder.getClassId() != 286)
		{
			return;
		}
		
		try
		{
			Node userViewNode = NavigationTreeUtils.getUserView(nodeToOrder.getReference());
			
			if (userViewNode != null)
			{
				for (Iterator it = userViewNode.getNode().iterator(); it.hasNext();)
				{
					Object tmpObj = it.next();
					if (tmpObj instanceof Node)
					{
						Node tmpNode = (Node)tmpObj;
						listOfFqrs.add(tmpNode.getReference());
					}
				}
			}
		}
		catch(Exception e)
		{
			logger.debug("Could not load UserViewData for site order.", e);
		}
	}
	
	@Override
	public int compare(Node o1, Node o2)
	{
		if (listOfFqrs.size() == 0)
		{
			return 0;
		}
		
		Integer node1Index = Integer.valueOf(listOfFqrs.indexOf(o1.getReference()));
		Integer node2Index = Integer.valueOf(listOfFqrs.indexOf(o2.getReference()));
		
		// Example: with list [A, B], compare(B, X) gets indexes 1 and -1, takes the second branch
		// and returns -1, so B sorts before X; two unlisted nodes compare equal.
		if (node1Index.intValue() >= 0 && node2Index.intValue() >=0)
		{
			return node1Index.compareTo(node2Index);
		}
		else if (node1Index.intValue() >= 0)
		{
			return -1;
		}
		else if (node2Index.intValue() >= 0)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
}
