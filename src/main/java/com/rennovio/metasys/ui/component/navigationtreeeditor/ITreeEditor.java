/*
 * Tree editing operations (adding trees, folders, labels and references, and update) on top of
 * ITreeOrganizer's move and sort operations.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

public interface ITreeEditor extends ITreeOrganizer
{
	public void addTree();

	public void newFolder();

	public void startCellEditting();

	public void editLabel();

	public void update();

	public void addReference();
	public void removeReference();


}
