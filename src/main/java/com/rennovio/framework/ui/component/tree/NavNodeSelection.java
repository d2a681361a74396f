package com.rennovio.framework.ui.component.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable of dragged navigation nodes: the first node as a NavNode, or all of them as a
 * NavNode[].
 */
public class NavNodeSelection implements Transferable {

	/** flavors[0]: the first node; flavors[1]: all the nodes. */
	protected static final DataFlavor[] flavors = { new DataFlavor(NavNode.class, "NavTreePath"),
			new DataFlavor(NavNode[].class, "NavTreePaths") };

	protected NavNode[] navNodes;

	public NavNodeSelection(NavNode navNode) {
		this(new NavNode[] { navNode });
	}

	public NavNodeSelection(NavNode[] navNodes) {
		// Stored as given, not copied, so later changes to the caller's array show up in the
		// transfer.
		this.navNodes = navNodes;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A copy, so callers cannot replace entries of the shared static array.
		return flavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavors[0].equals(flavor) || flavors[1].equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavors[0].equals(flavor)) {
			// A null or empty array gives null for the single-node flavor instead of throwing.
			return (navNodes != null && navNodes.length > 0) ? navNodes[0] : null;
		}
		if (flavors[1].equals(flavor)) {
			return navNodes;
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
