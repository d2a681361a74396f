/*
 * Forwards each JTree selection event to the package-private handler of the FileTreePanel it was
 * built for.
 */
package com.rennovio.metasys.ui.component.filedlg.filetree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class FileTreePanel_theTree_treeSelectionAdapter implements
		TreeSelectionListener {
	FileTreePanel adaptee;

	FileTreePanel_theTree_treeSelectionAdapter(
			FileTreePanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		adaptee.theTree_valueChanged(e);
	}
}
