/*
 * Collects tree paths under the parent of the first path added, ordered by an integer location.
 * The first add fixes the parent and creates the set, and later paths are kept only if they fall
 * under that parent. The getters return paths, locations or nodes in ascending location order.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.tree.TreePath;

/*
 * Helper class representing a list of contiguous nodes or siblings
 * dragged from the User View tree.
 *    
 */
public class Siblings{
	
	private TreePath parent;
	private SortedSet <child> children;
	
	public boolean add(TreePath path){	
		return add(path, 0);
	}

	public boolean add(TreePath path, int location){
		
		boolean success = false; 
		
		if(parent == null){
			parent = path.getParentPath();
			children = new TreeSet<child>();			
		}
		
		// isDescendant also accepts deeper descendants and the parent itself, not only direct
		// children.
		if(parent.isDescendant(path)){
			// The set compares entries only by location, so a path with an already used location
			// is dropped and add returns false. The one-argument add always uses location 0, so
			// only its first call succeeds.
			success = children.add(new child(path, location));
		}
		
		return success;
		
	}
	
	public List<TreePath> getChildren(){
		
		List<TreePath> paths = new ArrayList<TreePath>();
		
		for (child c : children){
			paths.add(c.path);
		}
		
		return paths;		
	}
	
	public List<Integer> getLocations(){
		
		List<Integer> locations = new ArrayList<Integer>();
		
		for ( child c : children ){
			locations.add(c.location);
		}
		
		return locations;
	}

	public List<Node> getChildNodes(){
		
		List<Node> nodes = new ArrayList<Node>();					
		
		for (child c : children){
			
			Node node = (Node)c.path.getLastPathComponent();			
			
			nodes.add(node);			
		}
		return nodes;		
	}

	public TreePath getParentPath(){
		
		return parent;		
	}

	public int getSize(){
		
		int size = 0;
		
		if(children != null){			
			size = children.size();
		}
		
		return size;
	}	

	
	private static class child implements Comparable<child>{
		
		public TreePath path;
		public int location; 
		
		public child(TreePath path, int location){
			this.path = path;
			this.location = location;
		}
				
		public int compareTo(child c) {			
			// Subtraction ordering: location 2 against 5 gives -3, so the lower location sorts
			// first.
			return this.location-c.location;
		}		
	}
}
