package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * Keeps two parallel collections: the Swing list of display wrappers and the list of NavNodes,
 * with matching indexes, so every add and remove has to touch both.
 */
public class SearchScopeListModel extends DefaultListModel {
	List<NavNode> searchScopeElements = new ArrayList<NavNode>();

	/**
	 * Add a search scope node
	 */
	public void addScope(NavNode node) {
		addElement(new SearchScopeObject(node));
		searchScopeElements.add(node);
	}

	/**
	 * Add a set of search scopes
	 */
	public void addScopes(NavNode[] nodes) {
		if (nodes == null) {
			return;
		}
		for (int i = 0; i < nodes.length; i++) {
			// Duplicates are skipped only here; addScope adds without this check.
			if (!searchScopeElements.contains(nodes[i])) {
				addElement(new SearchScopeObject(nodes[i]));				
				searchScopeElements.add(nodes[i]);
			}
		}
		
	}

	public void cleanUp() {
		for (int i = 0; i < searchScopeElements.size(); i++) {
			NavNode nn = searchScopeElements.get(i);
			nn = null;
		}
		searchScopeElements.clear();
		// After cleanUp, searchScopeElements is null, so addScope, addScopes, removeScopeElementAt
		// and getAllSearchScopes fail on this model.
		searchScopeElements = null;
		for (int i = 0; i < getSize(); i++) {
			SearchScopeObject so = (SearchScopeObject) getElementAt(i);
			so = null;
		}
		removeAllElements();
	}

	/**
	 * Gets the navgiation tree nodes associated to the current search scopes
	 */
	public List<NavNode> getAllSearchScopes() {
		// Returns the live backing list, so changes through it bypass the Swing list and break the
		// index match.
		return searchScopeElements;
	}

	/**
	 * Remove the search scope at index i
	 */
	public void removeScopeElementAt(int i) {
		// A negative index is ignored. An index past the end makes the remove on line 65 throw
		// before the Swing list is changed.
		if (i >= 0) {
			searchScopeElements.remove(i);
			removeElementAt(i);
		}
	}
	
	/**
	 * Inner class for search scopes use by the search scope list.
	 */
	private static class SearchScopeObject implements
			DefaultToolTipDataObject {
		
		// ///////////////////////
		// Member Data
		// ///////////////////////

		/** The nav node object this search scope represents. */
		private NavNode node;
		
		
		// ///////////////////////
		// Constructor
		// ///////////////////////
		
		/**
		 * Constructor
		 */
		public SearchScopeObject(NavNode node) {
			super();
			this.node = node;
		}
		
		
		// ///////////////////////
		// Interface methods
		// ///////////////////////

		/**
		 * {@inheritDoc}
		 */
		public String getToolTipText() {
			return node.getReference();
		}
		
		
		// //////////////////////
		// Overriden methods
		// //////////////////////
		
		/**
		 * The output of this method is what will show up in the list
		 */
		@Override
		public String toString() {
			String s = null;
			// UserDefined view nodes show their label in the list; every other view type shows its
			// name.
			if (!node.getViewType().equals("UserDefined")) {
				s = node.getName();
			} else {
				s = node.getLabel();
			}
			return s;
		}


	}

	
}
