package com.rennovio.domain.objectview;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Collection;
import java.util.Vector;

/**
 * Container object for the ObjectView. Normally stores a list of ObjectView objects
 *   
 */
public class ObjectViewList extends AbstractBusinessObject {
	private Collection<com.rennovio.domain.objectview.ObjectView> objectViews;

	public Collection<com.rennovio.domain.objectview.ObjectView> getObjectViews() {
		return objectViews;
	}

	public void setObjectViews(Collection<com.rennovio.domain.objectview.ObjectView> objectViews) {
		this.objectViews = objectViews;
	}

	/**
	 * Copies each view into a new Vector through the copy constructor; a null list stays null in
	 * the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		ObjectViewList objectViewList = new ObjectViewList();
		
		if (objectViews != null) {
			Collection<com.rennovio.domain.objectview.ObjectView> newObjectViews = new Vector<com.rennovio.domain.objectview.ObjectView>();
			objectViewList.setObjectViews(newObjectViews);
			
			// now do the deep copy of all the object views
			for (com.rennovio.domain.objectview.ObjectView objectView : objectViews) {
				newObjectViews.add(new com.rennovio.domain.objectview.ObjectView(objectView));
			}
		}
		return objectViewList;
	}

	public boolean equals(Object other) {
		if (other instanceof ObjectViewList) {
			ObjectViewList otherViews = (ObjectViewList)other;
			// A null list counts as equal to an empty one. Lists of the same size are equal when
			// this list contains all of the other list's views, so order is ignored and repeated
			// entries are not counted.
			if ((this.objectViews == null && otherViews.objectViews == null)
					|| (this.objectViews == null && otherViews.objectViews.size() == 0)
					|| (otherViews.objectViews == null && this.objectViews.size() == 0)
					|| (this.objectViews != null && otherViews.objectViews != null && this.objectViews.size() == otherViews.objectViews.size() && this.objectViews.containsAll(otherViews.objectViews))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Hash built from the list size only, since equals ignores order and repeated entries;
	 * a null list hashes like an empty one.
	 */
	public int hashCode() {
		return objectViews == null ? 0 : objectViews.size();
	}
}
