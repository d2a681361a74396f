/*
 * Renders load type cells for printing. Enumerated values, after any LoadTypeDataWrapper is
 * unwrapped, become a label showing their formatted text. Every other value is handed to the
 * renderer supplied at construction. One label is reused across calls, so each returned label is
 * overwritten by the next rendered enum cell.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders enumerated load types as their formatted text for printing.
 * Any other value is rendered by the wrapped load type renderer.
 */
public class LoadTypePrintingRenderer implements TableCellRenderer {
    private TableCellRenderer loadTypeRenderer;
    private JLabel renderedLabel = new JLabel();

    /**
     * The delegate is required; a null renderer is rejected here, so rendering never has to check
     * it.
     */
    public LoadTypePrintingRenderer(TableCellRenderer loadTypeRenderer) {
        if (loadTypeRenderer == null) {
            throw new IllegalArgumentException("null load type renderer");
        }
        this.loadTypeRenderer = loadTypeRenderer;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        // A null value passes this cast and fails the enum check below, so it is delegated.
        DataType dataType = (DataType) value;
        if (value instanceof LoadTypeDataWrapper) {
            LoadTypeDataWrapper dataWrapper = (LoadTypeDataWrapper) value;
            dataType = dataWrapper.getWrappedDataType();
        }
        
        if (!(dataType instanceof EnumDataType)) {
            // The original value is passed on, so the delegate still receives the wrapper rather
            // than the unwrapped type.
            return loadTypeRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        
        // Only the text is set, so selection and focus do not change the label's look.
        renderedLabel.setText(((EnumDataType)dataType).getFormatedData());
        return renderedLabel;
    }

}
