package com.rennovio.framework.ui.component.tree;

import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;

import java.awt.Component;

import javax.swing.tree.MutableTreeNode;

/**
 * A navigation view that is also a node source, so selection queries can use GCNodeSource modes.
 */
public interface NavView extends View, DirectableComponent, GCNodeSource
{
	public String getType();
	
	public NavNode getSelectedNode(); 
	
	/**
	 * Returns selected Nodes in the current view
	 * @return Array of NavNodes
	 */
	public NavNode[] getSelectedNodes();
	
	/**
	 * Returns specified node in the current view
	 * @param reference  - The reference of the node to find
	 */
	public NavNode getNavNode(final String reference);
	
	/**
	 * Refreshes the specified node in the current view
	 * @param parentNode
	 * @param tmpNode
	 */
	public void updateView(final MutableTreeNode parentNode, NavNode tmpNode);

	/** 
	 * Returns the Component that is the actual UI
	 */
	public Component getUIComponent();
	
	/**
	 * Determines whether to show the product version. Enabling this feature will put 
	 * additional requirements on the JVM to connect to PSS servers.
	 * @param flag determines whether to show the product versions
	 */
	public void setProductVersionsEnabled(boolean flag);
	
	/**
	 * Determines whether to show the object user names. Enabling this feature will put 
	 * additional requirements on the JVM to save the preferences.
	 * @param flag determines whether to show the object user names
	 */
	public void setUserNamesEnabled(boolean flag);
	
	/**
	 * Determines whether to show the validated labels. Enabling this feature will put 
	 * additional requirements on the JVM to connect to PSS servers.
	 * @param flag determines whether to show the validated labels
	 */
	public void setValidationLabelsEnabled(boolean flag);
	
	/**
	 * Returns view definition given the view string used in instantiation.
	 */
	public ViewDefinition getViewDefinition();
}
