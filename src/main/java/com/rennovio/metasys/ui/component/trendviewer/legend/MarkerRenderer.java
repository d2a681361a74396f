/*
 * Draws a legend cell that holds a MarkerType as a panel with the marker and a ColorChooserButton,
 * in the same way as MarkerEditor does. It builds a new panel and a new button on every render
 * call, and it uses that layout only while edit mode is on.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MarkerRenderer implements TableCellRenderer
{
    private static Logger logger = LogManager.getLogger(MarkerRenderer.class);
    /**
     * Starts as false, so until setEditMode(true) is called, every value, markers included, is
     * drawn as a plain label.
     */
    private boolean editMode = false;
    private TrendItemsModel theItemsModel = null;
    private ChangeListener theChangeListener = null;
    private TrendViewer parentTrendViewer;

    public MarkerRenderer(ChangeListener theChangeListener, TrendViewer trendViewer)
    {
        this.theChangeListener = theChangeListener;
        this.parentTrendViewer = trendViewer;
    }

    public void prepareForDelete()
    {
        theItemsModel = null;
        theChangeListener = null;
    }

    public void setItemsModel(TrendItemsModel model)
    {
        theItemsModel = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The panel is used only when both conditions hold, a MarkerType value and edit mode. The
        // marker takes the selection or table background like the panel does.
        if (value instanceof MarkerType && editMode)
        {
            JPanel retPanel = new JPanel(new BorderLayout());

            if (isSelected)
            {
                retPanel.setBackground(table.getSelectionBackground());
                ((MarkerType) value).setBackground(table.getSelectionBackground());
            }
            else
            {
                retPanel.setBackground(table.getBackground());
                ((MarkerType) value).setBackground(table.getBackground());
            }

            retPanel.setOpaque(true);
            retPanel.add(((MarkerType)value), BorderLayout.CENTER);
            retPanel.add(new ColorChooserButton(((MarkerType)value),
                theItemsModel, theChangeListener, parentTrendViewer), BorderLayout.EAST);

            return retPanel;
        }

        // Reached for any value that is not a MarkerType, and also for every value while edit mode
        // is off.
        logger.error("Invalid class in MarkerRenderer.");
        return new JLabel(value.toString());
    }

    public void setEditMode(boolean edit)
    {
        editMode = edit;
    }
}
