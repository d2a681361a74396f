/*
 * Edits a legend cell that holds a MarkerType by showing that marker next to a ColorChooserButton
 * in one panel. The button receives the marker, the items model, the change listener and the
 * parent viewer. getCellEditorValue returns the object the editing began with.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A custom editor component for the MarkerType.
 */
public class MarkerEditor extends AbstractCellEditor implements TableCellEditor
{
    private static Logger logger = LogManager.getLogger(MarkerEditor.class);
    /**
     * This is the same object the table passed in, returned unchanged. Changes made through the
     * color button affect the marker itself, not this reference.
     */
    private Object curValue = null;
    private TrendItemsModel theItemsModel = null;
    private ChangeListener theChangeListener = null;
    private TrendViewer parentTrendViewer;

    public MarkerEditor(ChangeListener theChangeListener, TrendViewer trendViewer)
    {
        this.theChangeListener = theChangeListener;
        this.parentTrendViewer = trendViewer;
    }

    /**
     * Only the model and listener are cleared, and buttons built after this call receive null for
     * both.
     */
    public void prepareForDelete()
    {
        theItemsModel = null;
        theChangeListener = null;
    }

    public Object getCellEditorValue()
    {
      return curValue;
    }


    public void setItemsModel(TrendItemsModel model)
    {
        theItemsModel = model;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column)
    {
        // This is stored before the type check, so a value of another type is also what
        // getCellEditorValue returns.
        curValue = value;

        if (value instanceof MarkerType)
        {
            JPanel retPanel = new JPanel(new BorderLayout());

            // The marker's background is set together with the panel's, so the swatch matches the
            // row's selection color.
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
            // The MarkerType is both the cell value and a child component. Adding it here takes it
            // out of any container it was in before, such as a renderer panel.
            retPanel.add(((MarkerType)value), BorderLayout.CENTER);
            retPanel.add(new ColorChooserButton(((MarkerType)value),
                theItemsModel, theChangeListener, parentTrendViewer), BorderLayout.EAST);

            return retPanel;
        }

        // Any other value is shown as a plain label built from its toString text.
        logger.error("Invalid type for MarkerEditor.");
        return new JLabel(value.toString());
    }
}
