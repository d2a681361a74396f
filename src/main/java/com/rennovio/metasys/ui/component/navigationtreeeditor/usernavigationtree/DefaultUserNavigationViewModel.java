/*
 * Tree model for user navigation views. It sets five class IDs as invalid, ignores node move
 * notifications, saves by writing the tree under its root to an XML file, and picks an ascending
 * or descending node comparator from a flag.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavview.NodeAscComparator;
import com.rennovio.domain.getnavview.NodeDescComparator;
import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.tree.TreePath;

/**
 * User tree model
 */
public class DefaultUserNavigationViewModel
		extends
		CustomTreeModel {

	public DefaultUserNavigationViewModel() {
		super();
		// Replaces the inherited list; a capacity of 5 fits the five IDs added below.
		invalidClassIDs = new ArrayList<Integer>(5);
		invalidClassIDs.add(new Integer(286));// virtual network
		invalidClassIDs.add(new Integer(2000));// folder class
		invalidClassIDs.add(new Integer(806));// space class
		invalidClassIDs.add(new Integer(807));// equipment
		invalidClassIDs.add(new Integer(805));// site

	}
	
	/**
	 * Left empty, so moving a node does no extra work here.
	 */
	@Override
	public void treeNodeMoved(TreePath oldParent, int oldIndex, TreePath newParent, int newIndex) {
		
	}

	@Override
	public SaveStatus saveTreeData() {
		return saveTreeDataToXMLFile((Node) getRoot());
	}

	@Override
	public Comparator<Node> getNodeComparator(boolean direction) {
		// true gives ascending order and false gives descending.
		if (direction) {
			return new NodeAscComparator();
		} else {
			return new NodeDescComparator();
		}
	}

}
