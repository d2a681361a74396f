package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.tree.NavView;

import javax.swing.Action;

/**
 * Define a common set of behaviours that visitors should
 * allow visited Views to support.  If a visitor does not need to
 * implement a specific method to act on a View derivative, then
 * the method should be empty.
 */
public interface Visitable	{
	/**
	 * Add provided Action object to the recipient's contextual menu. Recipients
	 * should check the action's ACCELERATOR_KEY entry to ensure the same
	 * accelerator key is not used by any object in the tree.
	 * 
	 * @param action
	 *            Action object to add to the context menu of the recipient.
	 */
	public void addToContextMenu( Action action);
	
	/**
	 * Add provided Action object to the recipient's action menu (sometimes
	 * referred to as "tools"). Recipients should check the action's
	 * ACCELERATOR_KEY entry to ensure the same accelerator key is not used by
	 * any object in the tree.
	 * 
	 * @param action Action object to add to the action menu of the recipient.
	 */
	public void addToActionMenu( Action action);
	
	/**
	 * Recipients should act on the DisplayPanel object passed in.
	 */
	public void visit( DisplayPanel visitable);
	
	/**
	 * Recipients should act on the NavTreeView object passed in.
	 */
	public void visit( NavTreeView visitable);
	
	/**
	 * Recipients should act on the NavFrame object passed in.
	 */
	public void visit( NavFrame visitable);
	
	/**
	 * Recipients should act on the PriorityArrayView object passed in.
	 */
	public void visit( PriorityArrayView visitable);
	
	/**
	 * Recipients should act on the GenericObjectView object passed in.
	 */
	public void visit( GenericObjectView visitable);
	
	/**
	 * Recipients should act on the TabbedItemViewer object passed in.
	 */
	public void visit( TabbedItemViewer visitable);
	
	/**
	 * Recipients should act on the ActivateableDetachablePanel object passed in.
	 */
	public void visit( ActivateableDetachablePanel visitable);
	
	/**
	 * Recipients should act on the NavView object passed in.
	 */
	public void visit( NavView visitable);
}
