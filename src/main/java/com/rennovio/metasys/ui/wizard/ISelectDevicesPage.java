package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Contract for a wizard page that lets the user pick devices from a tree of NavNodes.
 */
public interface ISelectDevicesPage {

	/**
	 * Populates the device selection tree from the given nodes.
	 *
	 * @param theNavNodes ArrayList<NavNode> - the nodes to populate the tree
	 * @param filter int - A number indicating which items to populate
	 */
	public void populateTree(ArrayList<NavNode> theNavNodes, int filter);

	/**
	 * This method returns selected items from the device selection panel.
	 */
	public Vector<NavNode> getSelectedItems();

	/**
	 * This method is used to set a certain class in the device selection hierarchy
	 * when set only classes of this type (and subtypes) will be selectable.
	 * the #setSelectionClasses method sets a list of classes that can be selected
	 *
	 * @param theClass - Integer the jci class as defined in ClassConstants for the
	 * desired class that should be filtered
	 */
	public void setSelectionClass(Integer theClass);

	/**
	 * This method is used to set a list of classes 
	 * that can be selected in the device selection hierarchy
	 * 
	 * @param theClasses - ArrayList<Integer> the list of jci classes as defined
	 *  in ClassConstants for the desired class that should be filtered
	 */
	public void setSelectionClasses(ArrayList<Integer> theClasses);

	/**
	 * This method can be used to change the title of the page and the header
	 * for the device selection panel
	 *
	 * @param title String the new title for the wizard
	 * @param subTitle String the new sub-title for the wizard page
	 * @param treeTitle String the new sub-title for the tree
	 */
	public void setWizardSelDevText(String title, String subTitle,
			String treeTitle);

	/**
	 * This method can be used to update validation of this panel
	 * (for example on the selecting the next button is allowed)
	 */
	public void updateValidation();

	/**
	 * This routine formats the trees when adding local application download
	 * capabilities. When this routine is called the buttons will be manipulated
	 * to suite these operations This will disable the Add All and Remove All
	 * buttons. These operations do not make sense for downloading
	 * 
	 * @param theLocalApplDownload boolean true indicates using tree for local
	 *                             download, false indicates returning to normal flows
	 */
	void setTreeForLocalApplDownload(boolean theLocalApplDownload);

}
