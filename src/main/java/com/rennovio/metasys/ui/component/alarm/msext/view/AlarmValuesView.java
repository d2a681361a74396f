package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface AlarmValuesView
{
    /**
     * Action command set on the context-menu add item, so its events can be told apart from the
     * add button's.
     */
    public static final String CONTEXT_ADD_COMMAND = "CONTEXT_ADD";

    void setAddAction(Action action);
    void setDeleteAction(Action action);
    void setMoveUpAction(Action action);
    void setMoveDownAction(Action action);

    /**
     * Called to set the model to use for displaying alarm values.
     */
    void setModel(AlarmValuesModel model);

    void setAddVisible(boolean visible);
    void setDeleteVisible(boolean visible);
    void setMoveUpVisible(boolean visible);
    void setMoveDownVisible(boolean visible);

    void setIconColumnVisible(boolean visible);
    void setAllowSelection(boolean allowSelection);
    void setTableCellRenderer(Class cls, TableCellRenderer cellRenderer);
    void setTableCellEditor(Class cls, TableCellEditor cellEditor);
    
    void showCannotDefineNormalStateMessage();
    void showDuplicateStatesMessage();
    void showFixCellsInErrorMessage();

    /**
     * Get the view to add to a focus view dialog.
     */
    Component getViewForDialog();

    /**
     * Get the view to add to a GOV focus view.
     */
    AlarmValuesTablePanel getViewForGOVFocusView();

    /**
     * Returns the table's panel.
     */
    AlarmValuesTablePanel getTablePanel();
    
    void setDataTypeCellEditor(DataTypeCellEditor cellEditor);
    void enableButtons();
    void disableButtons();

}
