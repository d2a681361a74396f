/*
 * Assembles the alarm-values editor: an AlarmValuesTablePanel next to a column of Add, Delete,
 * Move Up and Move Down buttons. Callers supply Actions whose display names are set from localized
 * strings and which are shared with matching menu items; the button column hides itself when all
 * four buttons are hidden. setModel passes the model's table and selection models to the panel and
 * then sizes columns from indices the model reports. Validation errors are shown as modal dialogs
 * with localized text. The same panel can be handed out for a GOV focus view, where its collapse
 * button is switched on.
 */
package com.rennovio.metasys.ui.component.alarm.msext.view;

import com.rennovio.domain.type.DataTypeAccess;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AlarmValuesViewImpl extends JPanel implements AlarmValuesView
{
    /**
     * Fixed width in pixels of the modified-icon column while it is visible.
     */
    private static final int MODIFIED_ICON_COL_WIDTH = 20;
    private static final int MINIMUM_STATE_COL_WIDTH = 80;
    private static final int MINIMUM_PRIORITY_COL_WIDTH = 60;
   
    private JPanel borderPanel = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new GridBagLayout());

    private AlarmValuesTablePanel alarmValuesTablePanel = null;
    
    private JButton addButton = new JButton();
    private JButton deleteButton = new JButton();
    private JButton moveUpButton = new JButton();
    private JButton moveDownButton = new JButton();

    private JMenuItem addMenuItem = new JMenuItem();
    private JMenuItem deleteMenuItem = new JMenuItem();
    private JMenuItem moveDownMenuItem = new JMenuItem();
    private JMenuItem moveUpMenuItem = new JMenuItem();

    private AlarmValuesModel model = null;
    private boolean iconColVisible;
    /**
     * Passed to the table panel; false selects its plain, non-scrolling layout.
     */
    private boolean tableInScrollPane = true;
    private DataTypeCellEditor dataTypeCellEditor = null;
    /**
     * Keeps the editor the caller passed in, while dataTypeCellEditor holds a clone of it.
     */
    private DataTypeCellEditor parentCellEditor = null;
    private boolean contentsVisible = true;

	public AlarmValuesViewImpl(AlarmValuesModel model, boolean tableInScrollPane, DataTypeAccess dataTypeAccess)
	{
        this.tableInScrollPane = tableInScrollPane;
        this.model = model;
        // The panel's constructor throws IllegalArgumentException when tableInScrollPane is false
        // and dataTypeAccess is null, so this constructor has the same precondition.
        alarmValuesTablePanel = new AlarmValuesTablePanel(tableInScrollPane, dataTypeAccess);
        initUI();
	}
	
	public void setContentsVisible(boolean b){
		contentsVisible = b;
		
	}

    private void initUI()
    {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        add(borderPanel, BorderLayout.CENTER);
        // Wrapper panel holding the table panel.
        JPanel tableContainer = new JPanel(new BorderLayout());
        tableContainer.add(alarmValuesTablePanel, BorderLayout.CENTER);
        borderPanel.add(tableContainer, BorderLayout.CENTER);
        borderPanel.add(buttonPanel, BorderLayout.EAST);
        
        // Column 0, row 0, full horizontal weight and fill, with 5 pixels of inset on the left and
        // bottom, so every button gets the same width; gridy is raised after each add to stack
        // them.
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 5, 0), 0, 0);
        
        buttonPanel.add(addButton, gbc);
        gbc.gridy++;
        
        buttonPanel.add(deleteButton, gbc);
        gbc.gridy++;
        
        buttonPanel.add(moveUpButton, gbc);
        gbc.gridy++;
        
        buttonPanel.add(moveDownButton, gbc);
        gbc.gridy++;
        
        // glue!
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        buttonPanel.add(new JPanel(), gbc);
    }
    
    public void setDataTypeCellEditor(DataTypeCellEditor cellEditor)
    {
        // Editing goes through a clone, leaving the caller's editor instance separate.
        dataTypeCellEditor = (DataTypeCellEditor)cellEditor.clone();
        parentCellEditor = cellEditor;
    }
    
    public void setAddAction(Action addAction)
    {
        // The name is written onto the Action itself, so every component sharing this Action shows
        // the same label.
        addAction.putValue(Action.NAME, LangStringResources.getString("common.add"));
        addButton.setAction(addAction);
        addMenuItem.setAction(addAction);
        // Set after setAction, which configures the action command from the Action, so the menu
        // item keeps CONTEXT_ADD_COMMAND and a listener can tell it apart from the button.
        addMenuItem.setActionCommand(CONTEXT_ADD_COMMAND);
    }
    
    public void setAddVisible(boolean visible)
    {
        addButton.setVisible(visible);
        checkButtonPanelVisiblity();
    }
    
    public void setDeleteVisible(boolean visible)
    {
        deleteButton.setVisible(visible);
        checkButtonPanelVisiblity();
    }
    
    public void setMoveDownVisible(boolean visible)
    {
        moveDownButton.setVisible(visible);
        checkButtonPanelVisiblity();
    }
    
    public void setMoveUpVisible(boolean visible)
    {
        moveUpButton.setVisible(visible);
        checkButtonPanelVisiblity();
    }
    
    public void setDeleteAction(Action deleteAction)
    {
        deleteAction.putValue(Action.NAME, LangStringResources.getString("common.delete"));
        deleteButton.setAction(deleteAction);
        deleteMenuItem.setAction(deleteAction);
    }

    public void checkButtonPanelVisiblity()
    {
        // The column stays visible while any one button is visible; for example, with only Delete
        // visible it remains shown.
        buttonPanel.setVisible(
            addButton.isVisible()
            || deleteButton.isVisible()
            || moveUpButton.isVisible()
            || moveDownButton.isVisible());
    }
    
    public void setMoveDownAction(Action moveDownAction)
    {
        moveDownAction.putValue(Action.NAME, LangStringResources.getString("listof.movedown"));
        moveDownButton.setAction(moveDownAction);
        moveDownMenuItem.setAction(moveDownAction);
    }
    
    public void setMoveUpAction(Action moveUpAction)
    {
        moveUpAction.putValue(Action.NAME, LangStringResources.getString("listof.moveup"));
        moveUpButton.setAction(moveUpAction);
        moveUpMenuItem.setAction(moveUpAction);
    }

	public void setTableCellEditor(Class cls, TableCellEditor cellEditor)
    {
        alarmValuesTablePanel.setDefaultEditor(cls, cellEditor);
   }

	public void setTableCellRenderer(Class cls, TableCellRenderer cellRenderer)
    {
        alarmValuesTablePanel.setDefaultRenderer(cls, cellRenderer);
    }
    
    public Component getComponent() {
    	return this;
    }
    
    /**
     * Get the view to add to a focus view dialog.
     */
    public Component getViewForDialog()
    {
        return getComponent();
    }
    
    /**
     * Returns the table panel for use in a field for the GOV focus view.
     */
    public AlarmValuesTablePanel getViewForGOVFocusView()
    {
        // Each call switches on the collapse button before handing back the shared panel.
        alarmValuesTablePanel.showCollapseButton(true);
        return alarmValuesTablePanel;
    }

    public AlarmValuesTablePanel getTablePanel()
    {
        return alarmValuesTablePanel;
    }

    public void setModel(AlarmValuesModel model) 
    {
        this.model = model;
        // The table model is installed first, so the panel re-registers as its listener and
        // refreshes the row count before the selection model is replaced.
        alarmValuesTablePanel.setModel(model.getAlarmValuesTableModel());
        alarmValuesTablePanel.setSelectionModel(model.getAlarmValuesSelectionModel());
        
        // Widths are applied after the model change because JTable rebuilds its columns from a new
        // model by default, dropping earlier width settings.
        adjustColumnWidths();
    }
    
    private void adjustColumnWidths()
    {
        TableColumnModel colModel = alarmValuesTablePanel.getColumnModel();
        TableColumn modifiedIconColumn = null;
        // Visible: fixed at 20 pixels and not resizable. Hidden: the limits are lifted to a
        // 50-pixel minimum with no maximum, and resizing is allowed again.
        if (iconColVisible)
        {
            modifiedIconColumn = 
                colModel.getColumn(model.getModifiedIconColumnIndex());
            modifiedIconColumn.setMaxWidth(MODIFIED_ICON_COL_WIDTH);
            modifiedIconColumn.setMinWidth(MODIFIED_ICON_COL_WIDTH);
            modifiedIconColumn.setResizable(false);
        }
        else
        {
            modifiedIconColumn = 
                colModel.getColumn(model.getModifiedIconColumnIndex());
            modifiedIconColumn.setMaxWidth(Integer.MAX_VALUE);
            modifiedIconColumn.setMinWidth(50);
            modifiedIconColumn.setResizable(true);
        }
        
        // State and priority columns get minimum widths of 80 and 60 pixels with no upper limit.
        TableColumn stateColumn = 
            alarmValuesTablePanel.getColumnModel().getColumn(model.getStateColumnIndex());
        stateColumn.setMinWidth(MINIMUM_STATE_COL_WIDTH);
        stateColumn.setMaxWidth(Integer.MAX_VALUE);
        
        TableColumn priorityColumn = 
            alarmValuesTablePanel.getColumnModel().getColumn(model.getPriorityColumnIndex());
        priorityColumn.setMinWidth(MINIMUM_PRIORITY_COL_WIDTH);
        priorityColumn.setMaxWidth(Integer.MAX_VALUE);
    }

    public void showDuplicateStatesMessage()
    {
        JOptionPane.showMessageDialog(
            this,
            LangStringResources.getString("alarm.msext.view.duplicateStates"),
            LangStringResources.getString("alarm.msext.view.invalidtitle"),
            JOptionPane.ERROR_MESSAGE);
    }
    
    public void showCannotDefineNormalStateMessage()
    {
        JOptionPane.showMessageDialog(
            this,
            LangStringResources.getString("alarm.msext.view.cannotDefineNormalState"),
            LangStringResources.getString("alarm.msext.view.invalidtitle"),
            JOptionPane.ERROR_MESSAGE);
    }
    
    public void showFixCellsInErrorMessage()
    {
        JOptionPane.showMessageDialog(
            this,
            LangStringResources.getString("alarm.msext.view.correctAllErrors"),
            LangStringResources.getString("alarm.msext.view.invalidtitle"),
            JOptionPane.ERROR_MESSAGE);
    }

    public void setAllowSelection(boolean allowSelection)
    {
        // Disallowing turns off cell selection, which clears both row and column selection;
        // allowing turns on row selection only.
        if (!allowSelection) alarmValuesTablePanel.setCellSelectionEnabled(false);
        else alarmValuesTablePanel.setRowSelectionAllowed(true);
    }
    
    public void setIconColumnVisible(boolean visible)
    {
        iconColVisible = visible;
        // Must follow setModel, because the column lookups index into the columns the table built
        // from the installed model.
        adjustColumnWidths();
    }

    public void disableButtons()
    {
        adjustButtonEnablement(false);
    }
    
    public void enableButtons()
    {
        adjustButtonEnablement(true);
    }
    
    /**
     * Only the four buttons change; the menu items sharing their Actions are left as they are.
     */
    private void adjustButtonEnablement(boolean enable)
    {
        addButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
        moveUpButton.setEnabled(enable);
        moveDownButton.setEnabled(enable);
    }
}
