/*
 * Supplies a LoadRatingView whose only real output is a read-only JTable over a
 * PrintableTableModel, which wraps the load rating table model. setModel must run before
 * getComponent, otherwise getComponent throws IllegalStateException. The table is created once and
 * kept; later setModel calls swap the wrapped model inside the same PrintableTableModel, so the
 * existing table shows the new data. Every action, visibility, editor, renderer and selection
 * setter does nothing, and the message methods show nothing.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingModel;
import com.rennovio.metasys.ui.component.dllr.view.loadrating.LoadRatingView;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Load rating view that only supplies a read-only table built on the
 * model, for printing. Actions, editors, renderers and messages are ignored.
 */
public class LoadRatingPrintableView implements LoadRatingView {
    /**
     * Created on the first getComponent call and returned on every later call.
     */
    private JTable printableTable = null;
    private PrintableTableModel printableTableModel = null;
    
    @Override
    public Component getComponent() {
        // Precondition: setModel must already have supplied a model.
        if (printableTableModel == null) {
            throw new IllegalStateException("null printable table model");
        }
        if (printableTable == null) {
            // Later setModel calls replace the model wrapped by this same object rather than the
            // object itself, so the table never needs rebuilding.
            printableTable = new JTable(printableTableModel);
        }
        return printableTable;
    }
    
    @Override
    public Integer getContextClickRow() {
        // This table takes no user interaction, so no row is ever reported as context-clicked.
        return null;
    }

    @Override
    public void setAddAction(Action action) {
    }

    @Override
    public void setAddVisible(boolean visible) {
    }

    @Override
    public void setAllowSelection(boolean allow) {
    }

    @Override
    public void setDeleteAction(Action action) {
    }

    @Override
    public void setDeleteVisible(boolean visible) {
    }

    @Override
    public void setFirstCellSelection() {
    }

    @Override
    public void setIconColumnVisible(boolean visible) {
    }

    @Override
    public void setLoadRatingTableEditor(Class colClass, TableCellEditor editor) {
    }

    @Override
    public void setLoadRatingTableRenderer(Class colClass, TableCellRenderer renderer) {
    }

    @Override
    public void setModel(LoadRatingModel model) {
        // Only the first call constructs the wrapper; after that the wrapped model is replaced in
        // place.
        if (printableTableModel == null) {
            printableTableModel = new PrintableTableModel(model.getLoadRatingTableModel());
        }
        else {
            // This rejects a null table model with IllegalArgumentException and fires a structure
            // change, so the JTable rebuilds its columns for the new model.
            printableTableModel.setLoadRatingTableModel(model.getLoadRatingTableModel());
        }
    }

    @Override
    public void setMoveDownAction(Action action) {
    }

    @Override
    public void setMoveDownVisible(boolean visible) {
    }

    @Override
    public void setMoveUpAction(Action action) {
    }

    @Override
    public void setMoveUpVisible(boolean visible) {
    }

    @Override
    public void setRatingTableHeaderRenderer(TableCellRenderer renderer) {
    }

    @Override
    public void setShedToTableEditor(Class colClass, TableCellEditor editor) {
    }

    @Override
    public void setShedToTableRenderer(Class colClass, TableCellRenderer renderer) {
    }

    @Override
    public void setShowShedToEditorVisible(boolean visible) {
    }

    @Override
    public void showAnalogShedFromValuesNotOrderedMessage() {
    }

    @Override
    public void showEnergySavingsNotDescendintMessage() {
    }

    @Override
    public void showInvalidRatingValuesMessage() {
    }

    @Override
    public void showLessThanOneLoadRatingMessage() {
    }

    @Override
    public boolean showMultistateNotFullyDefinedMessage() {
        return false;
    }

    @Override
    public void showMultistateShedFromDupMessage() {
    }

    @Override
    public void showNotAllShedFromAboveOrBelowShedToMessage() {
    }

    @Override
    public void showShedFromShedToEnergySavedNotConsistantMessage() {
    }

    @Override
    public void showShedToShedFromMatchMessage() {
    }

    /**
     * No clipboard action is offered on the printable table.
     */
    @Override
    public void setCopytoClipboardAction(AbstractAction action) {
    }
    
}
