/*
 * Carries an array of tree paths through a drag under a single TreePaths flavor, the same flavor
 * the drop handler tests for and requests. Asking for any other flavor throws
 * UnsupportedFlavorException.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

/**
 * TreePath implementation of Transferable.
 *
 */
public class DnDNode implements Transferable {
	private static final DataFlavor PATHS_FLAVOR = new DataFlavor(TreePath[].class,
			"TreePaths");
	private static final DataFlavor[] flavors = { PATHS_FLAVOR };

	private TreePath[] treePaths;

	public DnDNode(TreePath[] treePaths) {
		// The array reference is kept and handed out as it is.
		this.treePaths = treePaths;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return PATHS_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (PATHS_FLAVOR.equals(flavor)) {
			return treePaths;
		}
		throw new UnsupportedFlavorException(flavor);
	}

}
