package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.TrendViewerCmd;

import java.awt.Component;

import javax.swing.TransferHandler;

public class TrendViewerTransferHandler extends TransferHandler 
{
	/**
	 * Member variables
	 */
	public TrendActionController trendController;	
	
	
	
	public TrendViewerTransferHandler(TrendActionController controller)
	{
		super();
		
		trendController = controller;
	}
	
	
	
	/**
	 * Only nodes that TrendViewerCmd accepts as trendable are added; the result is true even when
	 * none qualify.
	 */
	public boolean dropNavNode(final Component uiComponent, NavNode[] nodes, final Integer action)
	{
		NavNode [] navNodes = null ;
		
		/* Retrieve the set of dropped navNodes that can be trended
		 * and add them as trend items, if there are any */
		
		navNodes = TrendViewerCmd.getTrendNavNodes(nodes);
		
		// Null or empty results add nothing, so the controller is never called with no items.
		if (navNodes != null && navNodes.length > 0)
		{
			trendController.AddTrendItems(navNodes);
		}
		
		return true;
	}
}
