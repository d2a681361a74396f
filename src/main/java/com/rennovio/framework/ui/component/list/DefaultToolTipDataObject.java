package com.rennovio.framework.ui.component.list;

/**
 * This interface should be implemented by any data objects used in conjunction with DefaultToolTipListCellRenderer.
 */

public interface DefaultToolTipDataObject {
    /**
     * @return the text displayed for this object in the list.
     */
    public String toString();

    /**
     * @return the text for the tool tip.
     */
    public String getToolTipText();
}
