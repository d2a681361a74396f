/*
 * Renders a load rating value inside a table cell. It pushes the value's domain data through a
 * controller into a printable view, then returns that view's table with its columns and preferred
 * size fitted to the contents. The controller, data list, error label and size object are created
 * once per renderer and reused, so each call overwrites the state the previous call left behind. A
 * null value, a value that is not a load rating, or a failure while loading data returns the error
 * label with a message instead of the table.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingController;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingDataListImpl;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadRatingType;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renders Load Rating data as a table, using a printable load rating
 * view, so that it can be drawn within another table cell.
 */
public class LoadRatingDataListRenderer implements TableCellRenderer {
    private static final Logger logger = LogManager.getLogger(LoadRatingDataListRenderer.class);

    /**
     * The controller is built around a LoadRatingPrintableView, whose component is a JTable; the
     * cast to JTable further down relies on that.
     */
    private LoadRatingController controller = new LoadRatingController(new LoadRatingPrintableView());
    private JLabel errorLabel = new JLabel();
    private Dimension preferredSize = new Dimension();
    
    private LoadRatingDataListImpl loadRatingDataListImpl = new LoadRatingDataListImpl();

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // A null value is logged as an error and rendered as a blank label.
        if (value == null) {
            errorLabel.setText("");
            logger.error("value is null");
            return errorLabel;
        }

        // A LoadTypeDataWrapper is unwrapped so that the type check below sees the wrapped data
        // type.
        DataType dataType = (DataType) value;
        if (value instanceof LoadTypeDataWrapper) {
            LoadTypeDataWrapper wrappedValue = (LoadTypeDataWrapper) value;
            dataType = wrappedValue.getWrappedDataType();
        }
        // Unlike a null value, this case is not logged; the label shows the unexpected class.
        if (!(dataType instanceof LoadRatingType)) {
            errorLabel.setText("Unexpected data type [" + dataType.getClass() + "]");
            return errorLabel;
        }

        // Any exception from filling the list or handing it to the controller becomes a fallback
        // label, so it does not escape into table painting.
        try {
            LoadRatingType loadRateType = (LoadRatingType) dataType;
            loadRatingDataListImpl.setList(loadRateType.getDomainData());
            controller.setData(loadRatingDataListImpl, true);
        }
        catch (Exception exc) {
            logger.error("Exception while getting cell renderer", exc);
            errorLabel.setText("Cannot render load rating data.");
            return errorLabel;
        }

        // Size the dynamically loaded columns
        JTable loadRatingTable = (JTable) controller.getLoadRatingView().getComponent();
        // The columns must be sized before the preferred size is computed, because that
        // computation reads the total column width.
        TableUtilities.sizeToFitTableColumn(loadRatingTable);
        // Now figure out what the preferred size should be.
        computePreferredSize(loadRatingTable);
        loadRatingTable.setPreferredSize(preferredSize);

        return loadRatingTable;
    }

    /**
     * Width is the sum of column widths and height is the sum of each row's own height; for
     * example, three rows of 16 px give 48. No header height is added, because the printable model
     * already supplies the headers as its first row.
     */
    private void computePreferredSize(JTable loadRatingTable) {
        int preferredWidth = loadRatingTable.getColumnModel().getTotalColumnWidth();
        int preferredHeight = 0;
        for (int rowIndex = 0; rowIndex < loadRatingTable.getRowCount(); rowIndex++) {
            preferredHeight += loadRatingTable.getRowHeight(rowIndex);
        }
        preferredSize.width = preferredWidth;
        preferredSize.height = preferredHeight;
    }
}
