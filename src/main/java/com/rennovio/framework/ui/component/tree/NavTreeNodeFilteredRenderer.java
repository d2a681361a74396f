package com.rennovio.framework.ui.component.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Greys out nodes whose classId is outside the show list or inside the hide list. Both lists null
 * renders exactly as the parent does.
 */
public class NavTreeNodeFilteredRenderer extends NavTreeNodeRenderer {

	/**
	 * Both lists are sorted in their setters because binarySearch gives undefined results on
	 * unsorted input. Null means no filter on that side.
	 */
	private ArrayList<Integer> classIdsToShow;
	private ArrayList<Integer> classIdsToHide;
	
	public NavTreeNodeFilteredRenderer(){
		classIdsToShow=null;
		classIdsToHide=null;
	}

	/**
	 * Sets a list of Integer values that are allowed to be rendered. All
	 * other classIds will be displayed using the disabled font color.
	 * @param classIdsToShow	The list of classIds to show
	 */
	public void setClassIdsToShow(ArrayList<Integer> classIdsToShow) {
    //added sort so binarysearch can be used on classIds within getTreeCellRendererComponent()
		if (classIdsToShow==null){
			// Null turns the show filter off.
			this.classIdsToShow = classIdsToShow;
		}
		else{
			// The caller's list is sorted in place and kept by reference. Changing it later
			// without sorting it again makes the lookups unreliable.
			Collections.sort(classIdsToShow);
			this.classIdsToShow = classIdsToShow;
		}
	}
	
	/**
	 * Sets a list of Integer values that are not allowed to be rendered. All
	 * other classIds will be displayed using the normal font color.
	 * @param classIdsToHide	The list of classIds to hide
	 */
	public void setClassIdsToHide(ArrayList<Integer> classIdsToHide) {
		if(classIdsToHide==null){
			this.classIdsToHide = classIdsToHide;
		}
		else{
			// Sorting in place also reorders the caller's list, the same as in setClassIdsToShow.
			Collections.sort(classIdsToHide);
			this.classIdsToHide = classIdsToHide;
		}
	}

	/*
	 * This method is called each time a cell in a JTree must be rendered.
	 * This method sets/resets the color and icon for displaying.
	 * The classIds Integer object is extracted from the NavNode and is
	 * checked to see if it a classId that is allowed. If it is not, the
	 * component is returned with a color suitable for rendering disabled.
	 *
	 * @param tree 		The reference to the tree
	 * @param value 	The object (value) to be displayed
	 * @param isSelected True if the node is selected
	 * @param expanded 	True if the node is a parent, and is expanded
	 * @param leaf 		True if the node is a leaf
	 * @param row 		The row number
	 * @param hasFocus 	True if the tree has focus
	 * @return Component The component for the given node type
	 */	
	@Override
	public Component getTreeCellRendererComponent(
	    JTree tree,
	    Object value,
	    boolean isSelected,
	    boolean expanded,
	    boolean leaf,
	    int row,
	    boolean hasFocus) {
		// The parent sets the normal colours first, so this method only ever darkens a cell to
		// grey.
		Component comp = super.getTreeCellRendererComponent(
			tree, value, isSelected, expanded, leaf, row, hasFocus);
		Color fontColor;
	
		// If no classIds differences are being set, then return now
		if (classIdsToShow==null && classIdsToHide==null) return comp;
	
		// Obtain the NavNode
		DefaultMutableTreeNode defaultMutableTreeNode =
			(DefaultMutableTreeNode)value;
		Object userObject = defaultMutableTreeNode.getUserObject();
		// Only nodes whose user object is a NavNode carry a classId. Any other node keeps the
		// colours the parent set.
		if (!(userObject instanceof NavNode))
			return comp;
		NavNode navNode = (NavNode)userObject;
	
		// Check to see if it is an allowed object
		Integer classId = navNode.getClassId();
		// A node is greyed if it is missing from the show list or present in the hide list. When
		// both lists are set, either condition is enough.
		if ((classIdsToShow!=null &&
		     Collections.binarySearch(classIdsToShow,classId)<0) ||
		    (classIdsToHide!=null &&
		     Collections.binarySearch(classIdsToHide,classId)>=0))
		{
			// If not valid, set the foreground color to disabled gray
			fontColor = Color.lightGray;
			// Runs after the parent's selection colouring, so a selected filtered node shows grey
			// text too.
			comp.setForeground(fontColor);
		} 
		return comp;
	}

}
