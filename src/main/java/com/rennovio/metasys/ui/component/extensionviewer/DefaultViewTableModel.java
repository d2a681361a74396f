package com.rennovio.metasys.ui.component.extensionviewer;

import javax.swing.JTable;

/**
 * This class is used as the table model to display views for all component types
 * that do not have a proprietary view for them.
 */
public class DefaultViewTableModel extends AbstractViewTableModel
{
    /**
     * Installs no renderers; the table keeps its default cell rendering.
     */
    public void setRenderers(JTable table) {
        // nothing needed for the default type
    }

    /**
     * Always allows deletion.
     */
    public boolean prepareForDelete() {
        return true;
    }
}
