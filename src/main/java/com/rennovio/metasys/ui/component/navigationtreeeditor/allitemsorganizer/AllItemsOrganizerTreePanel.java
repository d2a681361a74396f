package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePanel;

import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Provides the visual component of the tree control for the All Items
 * organizer.
 * 
 */
public class AllItemsOrganizerTreePanel extends BaseTreePanel
{
	public AllItemsOrganizerTreePanel(AllItemsOrganizerDirector actionManager)
	{
		super(actionManager);
	}

	@Override
	protected DefaultTreeCellRenderer getTreeCellRenderer()
	{
		// The renderer reads this panel's edit mode each time a cell is painted.
		return new AllItemsOrganizerTreeCellRenderer(this);
	}
	
	/**
	 * This class does not provide a tree cell editor. Only the name can be
	 * changed and changing the name (ie. renaming) in the All Items tree
	 * is not allowed.
	 *  
	 * @return null
	 */
	@Override
	protected DefaultTreeCellEditor getTreeCellEditor()
	{
		// Do not return a DefaultTreeCellEditor, renaming is not allowed in the
		// All Items Organizer
		return null;
	}
	
	/**
	 * Renaming is not allowed in the All Items Organizer
	 */
	@Override
	protected boolean allowEditingOfNodeText()
	{
		// Do not allow the ability to modify the node's text within this tree.
		return false;
	}
}
