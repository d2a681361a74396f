// Stand-in for the outside grid library: helpers that see through table model wrappers.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {
    private TableModelWrapperUtils() {
    }

    /** The innermost model under the wrappers. */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    /** The first model in the chain of wrappers (the model itself first) that is of the class, or null. */
    public static TableModel getActualTableModel(TableModel model, Class<?> modelClass) {
        while (model != null) {
            if (modelClass.isInstance(model)) {
                return model;
            }
            model = model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return null;
    }

    /** The row of the innermost model shown at the row of the model. */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    /** The row of the first model of the class in the chain shown at the row of the model, or -1. */
    public static int getActualRowAt(TableModel model, int row, Class<?> modelClass) {
        while (model != null && row >= 0) {
            if (modelClass.isInstance(model)) {
                return row;
            }
            if (!(model instanceof TableModelWrapper)) {
                return -1;
            }
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return -1;
    }

    /** The column of the target model (in the chain) shown at the column; wrappers keep columns. */
    public static int getActualColumnAt(TableModel model, int column, TableModel target) {
        while (model != null) {
            if (model == target) {
                return column;
            }
            model = model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return -1;
    }
}
