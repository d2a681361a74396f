package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.getImportData.AbstractImportNode;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.framework.image.IconResources;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders import tree nodes with icons reflecting their mapping state.
 */
public class ImportTreeNodeRenderer extends DefaultTreeCellRenderer {
	Icon MappedIntegNodeIcon;
	/**
	 * Initialised at its declaration, unlike the other icons, which the constructor sets.
	 */
	Icon TaggedMappedIntegNodeIcon = IconResources.getIcon("common.mappedObject");
	Icon UnMappedIntegNodeIcon;
	Icon FieldDeviceNodeIcon;
	Icon MappedFolderIcon;
	Icon TaggedMappedFolderIcon;
	Icon UnMappedFolderIcon;

	public ImportTreeNodeRenderer() {
		MappedIntegNodeIcon = IconResources.getIcon("common.checkmark");
		UnMappedIntegNodeIcon = IconResources.getIcon("common.unmappedObject");
		UnMappedFolderIcon = IconResources.getIcon("common.unmappedFolder");
		FieldDeviceNodeIcon = IconResources.getIcon("common.fieldDevice");
		TaggedMappedFolderIcon = IconResources.getIcon("common.taggedMappedFolder");
		MappedFolderIcon = IconResources.getIcon("common.mappedFolder");
	}

	/**
	 * The precedence is root, then mapped, then tagged, then unmapped. A leaf or a non-category
	 * node gets the object icon; only a category with children gets the folder icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass sets the text and selection colours first; the icon chosen here then
		// overrides its default icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Only non-category nodes have their non-selection background set to white.
		if (!isCategory(node)) {
			this.setBackgroundNonSelectionColor(Color.white);
		}

		// The root is checked first, so it always shows the field device icon whatever its mapping
		// state.
		if (isRoot(value)) {
			this.setIcon(FieldDeviceNodeIcon);
		} else {
			if ((isMapped(node))) {
				if ((leaf) || (!(isCategory(node))))
					this.setIcon(MappedIntegNodeIcon);
				else
					this.setIcon(MappedFolderIcon);
			} else {
				if ((isTaggedForMapping(node))) {
					if ((leaf) || (!(isCategory(node)))) {
						this.setIcon(TaggedMappedIntegNodeIcon);
					} else
						this.setIcon(TaggedMappedFolderIcon);
				} else {
					if ((leaf) || (!(isCategory(node)))) {
						this.setIcon(UnMappedIntegNodeIcon);
					} else
						this.setIcon(UnMappedFolderIcon);
				}
			}
		}
		// The renderer itself is returned and reused for every cell, so every branch must set an
		// icon.
		return this;
	}

	/**
	 * returns true if this node is tagged for mapping
	 * 
	 * @param node
	 * @return
	 */
	protected boolean isTaggedForMapping(DefaultMutableTreeNode node) {
		// Only the two import node types carry the flag; any other user object counts as not
		// tagged.
		if (!((node.getUserObject() instanceof com.rennovio.domain.getImportData.Object)
				|| (node.getUserObject() instanceof Category)))
			return false;
		return (((AbstractImportNode) node.getUserObject()).getIsTaggedForMapping());

	}

	/**
	 * returns true if this node has its mapped property set to true
	 * 
	 * @param node
	 * @return
	 */
	protected boolean isMapped(DefaultMutableTreeNode node) {
		if (!((node.getUserObject() instanceof com.rennovio.domain.getImportData.Object)
				|| (node.getUserObject() instanceof Category)))
			return false;
		// A null mapped value is treated as not mapped.
		Boolean mapped = ((AbstractImportNode) node.getUserObject()).getMapped();
		if (mapped == null)
			return false;
		else
			return mapped;
	}

	/**
	 * returns true if this node is a category node
	 * 
	 * @param node
	 * @return
	 */
	protected boolean isCategory(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof Category))
			return false;
		else
			return true;
	}

	/**
	 * Check whether or not the passed value is the root node in the tree
	 * 
	 * @param value
	 *            the value to check
	 * @return true if this node is the root node, false otherwise
	 */
	protected boolean isRoot(Object value) {
		// The value is assumed to be a DefaultMutableTreeNode; any other type throws a
		// ClassCastException.
		return ((DefaultMutableTreeNode) value).isRoot();
	}

}
