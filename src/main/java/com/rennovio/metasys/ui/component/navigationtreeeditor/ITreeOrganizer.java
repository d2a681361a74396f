/*
 * Operations to move a tree item up or down and to sort ascending or descending.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

public interface ITreeOrganizer {
	public void moveUp();

	public void moveDown();

	public void sortAsc();

	public void sortDesc();
}
