/*
 * Draws each tree node as one left-aligned label inside a single shared panel. String labels are
 * shown as they are, and file entries are shown by their file name. Selection colors and the
 * tree's enabled state are applied on every call.
 */
package com.rennovio.metasys.ui.component.filedlg.filetree;

import com.rennovio.domain.filelists.FileListEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class FileTreeRenderer extends JPanel implements TreeCellRenderer {

	// The single label in this panel that shows the node text.
	public JLabel theLabel = new JLabel();
	/**
	 * Read once, when the renderer is created.
	 */
	private Color selectedColor = UIManager.getColor("Tree.selectionBackground");
	
	public FileTreeRenderer() {
		super();
		this.setLayout(new BorderLayout());
		this.add(theLabel, java.awt.BorderLayout.WEST);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, 
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf, int row,
            boolean hasFocus) {
		String text = "";
		if (value instanceof DefaultMutableTreeNode) {
			Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
			if (userObj instanceof String) {
				text = (String)userObj;
			} else if (userObj instanceof FileListEntry) {
				text = ((FileListEntry)userObj).getFileName();
			} else {
				text = userObj.toString();
			}
		} else {
			text = value.toString();
		}
		theLabel.setText(text);

		// The same panel is returned for every cell, so colors and the enabled state are set in
		// both branches on each call; otherwise one cell's look would carry over to the next.
		if(selected) {
		    this.setForeground(Color.white);
		    this.setBackground(selectedColor);
		} else {
		    this.setForeground(UIManager.getColor( "Tree.textForeground"));
		    this.setBackground(tree.getBackground());
		}
		if (!tree.isEnabled()) {
	        this.setEnabled(false);
	    }
	    else {
	        this.setEnabled(true);
	    }

		return this;
	}

}
