/*
 * Wraps an array of spaces tree nodes for the clipboard or drag and drop under one custom flavor.
 * The array passed to the constructor is the one handed back, not a copy, and any other flavor is
 * refused with UnsupportedFlavorException.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Copies of spaces tree nodes (with their subtrees) being copied or dragged; read back by the
 * paste of the spaces tree editor.
 */
public class SpacesTreeTransferable implements Transferable
{
    /**
     * The flavor's representation class is the node array type, so the result of getTransferData
     * can be cast to SpacesTreeNode[].
     */
    private static final DataFlavor NODES_FLAVOR = new DataFlavor(SpacesTreeNode[].class, "CopiedTreePaths");
    private static final DataFlavor[] flavors = { NODES_FLAVOR };

    private final SpacesTreeNode[] nodes;

    public SpacesTreeTransferable(SpacesTreeNode[] nodes)
    {
        this.nodes = nodes;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return NODES_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (NODES_FLAVOR.equals(flavor))
        {
            return nodes;
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
