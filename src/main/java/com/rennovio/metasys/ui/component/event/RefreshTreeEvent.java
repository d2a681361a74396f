/*
 * Event that carries one TREE_TYPE value, fixed at construction and read through getTreeType.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class RefreshTreeEvent extends EventObject
{
    public enum TREE_TYPE {
        All,
        Navigation,
        Spaces,
        Equipment,
        SpacesAndEquipment;
    }
    private final TREE_TYPE treeType;

    public RefreshTreeEvent(final Object source, final TREE_TYPE treeType)
    {
        super(source);
        // Stored without a null check, so getTreeType returns null if a caller passes null.
        this.treeType = treeType;
    }

    public TREE_TYPE getTreeType()
    {
        return treeType;
    }

}
