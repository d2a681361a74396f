package com.rennovio.framework.ui.component.tree;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Selection model that drops paths whose node's class ID is not allowed.
 */
public class DragDropTreeFilteredSelectionModel extends DefaultTreeSelectionModel {
	private ArrayList classIdsToShow = null;
	private ArrayList classIdsToHide = null;
	
	public DragDropTreeFilteredSelectionModel() {
		super();
	}


public void addSelectionPaths(TreePath[] paths)  {
	ArrayList validSelectionPaths = new ArrayList();

		for(int i=0;i<paths.length;i++) {
			if(maySelect(paths[i]))
				validSelectionPaths.add(paths[i]);
		}

		if(validSelectionPaths.size() > 0) {

			TreePath[] pathArray = new TreePath[validSelectionPaths.size()];
			validSelectionPaths.toArray(pathArray);

			super.addSelectionPaths(pathArray);
		}

		// Unlike setSelectionPaths, this resets the row selection even when nothing was added.
		resetRowSelection();
}



public void setSelectionPaths(TreePath[] paths)  {
	if(paths == null) {
		super.setSelectionPaths(null);
		return;
	}
	ArrayList validSelectionPaths = new ArrayList();

	for(int i=0;i<paths.length;i++) {
		if(maySelect(paths[i]))
			validSelectionPaths.add(paths[i]);
	}

	// If every path is rejected the previous selection stays instead of being cleared.
	if(validSelectionPaths.size() > 0) {

		TreePath[] pathArray = new TreePath[validSelectionPaths.size()];
		validSelectionPaths.toArray(pathArray);

		super.setSelectionPaths(pathArray);
	}
}
/**
 * Returns true if the node is selectable.
 *
 * @param path the TreePath to check for selectability
 */
protected boolean maySelect(TreePath path) {

	// See if client has restricted selection by classId.
	if(classIdsToShow == null && classIdsToHide == null)
		return true;


	// Get the classId out of this object.
	DefaultMutableTreeNode lastObj = (DefaultMutableTreeNode)path.getLastPathComponent();
	// Expects the last component to be a tree node whose user object is a NavNode.
	Integer classId = ((NavNode)lastObj.getUserObject()).getClassId();

	// If classIdsToShow is not null, return true if it contains
	// this classId.
	if(classIdsToShow != null) {
		// binarySearch needs sorted lists, which setClassIdsToShow ensures; the show list wins
		// over the hide list when both are set.
		if(Collections.binarySearch(classIdsToShow, classId) >= 0)
			return true;
		return false;
	}

	// if classIdsToHide is not null, return true if it does not
	// contain this classId.
	if(classIdsToHide != null) {
		if(Collections.binarySearch(classIdsToHide, classId) >= 0)
			return false;
		return true;
	}

	// should never reach this point
	return true;

}

/**
 * Sorts the caller's lists in place and keeps references to them, so later changes by the caller
 * can break the binary searches.
 */
public void setClassIdsToShow(ArrayList showTheseClassIds, ArrayList hideTheseClassIds) {

	if(showTheseClassIds != null)
		Collections.sort(showTheseClassIds);

	if(hideTheseClassIds != null)
		Collections.sort(hideTheseClassIds);

	classIdsToShow = showTheseClassIds;
	classIdsToHide = hideTheseClassIds;
}
}
