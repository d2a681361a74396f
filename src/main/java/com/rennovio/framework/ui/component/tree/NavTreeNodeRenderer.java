/*
 * Renders each tree row by refilling the inherited TreeItemPanel with an icon, status mark and
 * label from the node's user object, then setting selection colors and returning that same panel.
 * A NavNode fills itself through setContents(NavNode); another JCITreeNode is shown with normal
 * status and its processed label; any other non-null object shows its toString with class id 0.
 */
package com.rennovio.framework.ui.component.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class NavTreeNodeRenderer extends TreeItemPanel implements TreeCellRenderer
{
	/**
	 * Read from the look and feel once, when each renderer is constructed.
	 */
	private Color selectionFd = UIManager.getColor("Tree.selectionForeground");
	private Color selectionBd = UIManager.getColor("Tree.selectionBackground");;

	public NavTreeNodeRenderer(String viewType)
	{
		this.viewType = viewType;
	}
    public NavTreeNodeRenderer()
    {
      ;
    }
	public void setSelectionBackground(Color selectionBd)
	{
		this.selectionBd = selectionBd;
	}
	
	@Override
	public Component getTreeCellRendererComponent
	    (JTree tree,Object value,boolean isSelected,boolean expanded,boolean leaf, int row,boolean hasFocus)
	{
		String elabel = "";
		// Unchecked cast: the tree must hold DefaultMutableTreeNode instances, or this throws
		// ClassCastException.
		DefaultMutableTreeNode defaultMutableTreeNode =(DefaultMutableTreeNode)value;
		Integer nstatus = NavNode.NORMAL_STATUS;
	
		Object userObject = getObjectToRender(defaultMutableTreeNode);

		if(userObject instanceof JCITreeNode)
		{
	
			JCITreeNode navNode = (JCITreeNode)userObject;
			   
			elabel = processTreeNode(navNode);
		
			Integer classId = navNode.getClassId();
			String ref = navNode.getReference();
			// For a NavNode, setContents(NavNode) computes the label again using the node's own
			// view type and status, so elabel is used only in the other branch.
			if(userObject instanceof NavNode)
			{
				setContents((NavNode)navNode);
			}
			else
			{
				setContents(classId, elabel, nstatus, viewType, false);
			}
			setToolTipText(ref);
		}
		else if(userObject != null)
		{
			setContents(new Integer(0), userObject.toString(), nstatus, viewType, false);
		}
		
		if(isSelected)
		{
			setForeground(selectionFd);
			setBackground(selectionBd);
		}
		else
		{
			setForeground(tree.getForeground());
			setBackground(tree.getBackground());
		}
	
		setEnabled(tree.isEnabled());
		setComponentOrientation(tree.getComponentOrientation());
		
		return this;
	}
	
	/*
	 * If overriding this method, isStatusUpdated should be overriden
	 * accordingly
	 */
	protected Object getObjectToRender(DefaultMutableTreeNode defaultMutableTreeNode) {
		return defaultMutableTreeNode.getUserObject();
	}
	
	/*
	 * If overriding this method, getObjectToRender should be overridend
	 * accordingly
	 */
	protected boolean isStatusUpdated(JCITreeNode navNode) {
		// True only when the status equals CHANGED_STATUS; the cast throws ClassCastException for
		// any node that is not a NavNode.
		return ((NavNode)navNode).getStatus().equals(NavNode.CHANGED_STATUS);
	}
}
