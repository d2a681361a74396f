package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.INavNodeAddable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.NavNodeDropTargetTargetListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * View for displaying and editing the true and false action groups of an object.
 */
public class ActionsView extends PrintableComponent implements DirectableComponent, View, CellEditorListener {
    private JPanel editPanel = null;
    private ActionViewHeaderPanel headerPanel;
    protected EditModePanel editModePanel;
    private ActionsGroupView trueActions = new ActionsGroupView();
    private ActionsGroupView falseActions = new ActionsGroupView();
    private ActionController controller;
    private boolean editMode = false;
    private String title = null;
    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    private final static GridBagConstraints headerGridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0);
    private JPanel tablePanel = new JPanel(new GridBagLayout());
    private JScrollPane tableScrollPane = new JScrollPane(tablePanel);

    protected int itemCategory = 5;
    protected boolean bViewPermitted = true;
    
    private DropTarget actionTrueDropTarget;
    private DropTarget actionFalseDropTarget;

    /**
     * Constructor to use before we've been assigned a category id.
     * 
     * 
     * @param propertiesRef
     *            the reference of the object whose actions are edited.
     * @param classId
     * @param viewEditable
     */
    public ActionsView(String propertiesRef, int classId, boolean viewEditable) {
        // The classId argument is ignored, and no category is set, so the permission checks in
        // initialize use the default category of 5.
        initialize(propertiesRef, viewEditable);
    }

    /**
     * Constructor for use when we know our cateogry id.
     *
     * @param propertiesRef
     * @param classId
     * @param viewEditable
     * @param category
     */
    public ActionsView(String propertiesRef, int classId, boolean viewEditable, int category) {
        // The category must be set before initialize runs, because initialize reads it for the
        // permission checks.
        setCategory(category);
        initialize(propertiesRef, viewEditable);
    }

    /**
     * This is the initialization method
     */
    private void initialize(String _ref, boolean viewEditable) {
        setLayout(new GridBagLayout());
        // setController replaces this controller and builds the header panel, which the permission
        // check further down relies on through editModePanel.
        controller = new ActionController(_ref, viewEditable);
        setController(controller);

        trueActions.setTitle(LangStringResources.getString("interlock.truepanel"));
        falseActions.setTitle(LangStringResources.getString("interlock.falsepanel"));

        // headerPanel was already added by setController, so this adds the same panel again with
        // the same constraints and leaves it in row 0.
        add(headerPanel, headerGridBagConstraints);
        tablePanel.add(trueActions, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        tablePanel.add(falseActions, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        // Both action tables share one scroll pane in row 1, below the header, with true actions
        // above false actions.
        add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        // Disable or enable edit button depending on whether this user is allowed to
        // edit this object.
        if (!(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
                70004))) {
            // editModePanel exists only because setController ran above, so these steps must stay
            // in this order.
            editModePanel.disableEditButton();
            
            // If there isn't edit permission and you can't read it, disable viewing it as well.
            bViewPermitted = 
                (MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),70008));
        }
    }

    /**
     * Handles the editModePanel initialization on controller initialization
     */
    @SuppressWarnings("serial")
    protected void setController(final ActionController controller) {
        this.controller = controller;
        
        // If a header panel already exists it is released and removed first, so that repeated
        // calls never stack panels or listeners from an old controller.
        if (headerPanel != null) {
        	headerPanel.prepareForDelete();
        	remove(headerPanel);
        }
        headerPanel = new ActionViewHeaderPanel(this.controller);
        add(headerPanel, headerGridBagConstraints);

        editModePanel = headerPanel.getEditModePanel();
        editModePanel.addEditActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setEditMode does nothing when the mode is unchanged, so a second click does not
                // fire another enter event.
                setEditMode(true);// Raises componentChangedEvent

                // Tell the controller that we have switched to edit mode.
                ActionsView.this.controller.updateData(isInEditMode());

                editModePanel.revalidate();
            }
        });

        editModePanel.addSaveActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A save with invalid rows in either table stops here, and the view stays in edit
                // mode with nothing saved.
                if (actionTablesHasError()) {
                    displayErrorDialog();
                    return;
                }
                // Edit mode is left before saveData and updateData run, so updateData receives
                // false and reloads in read-only form.
                setEditMode(false);// Raises componentChangedEvent

                ActionsView.this.controller.saveData();

                ActionsView.this.controller.updateData(isInEditMode());
                editModePanel.revalidate();
            }
        });

        editModePanel.addCancelActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEditMode(false);// Raises componentChangedEvent

                ActionsView.this.controller.updateData(isInEditMode());
                editModePanel.revalidate();
            }
        });

        // Load the model and renderers into each false/true group.
        trueActions.setTableModel(controller.getTrueTableModel());
        falseActions.setTableModel(controller.getFalseTableModel());

        controller.setTableRenderers(trueActions.getInternalTable());
        controller.setTableRenderers(falseActions.getInternalTable());

        // This view is passed as the CellEditorListener, so every finished or cancelled cell edit
        // revalidates both tables through editingStopped and editingCanceled.
        controller.setTableEditors(trueActions.getInternalTable(), this);
        controller.setTableEditors(falseActions.getInternalTable(), this);

        // Set up cell actions
        trueActions.setDeleteAction(controller.getTrueModelDeleteAction());
        trueActions.setAddAction(controller.getTrueModelAddAction());
        trueActions.setCommandAction(controller.getTrueCommandAction());

        // Set up cell actions
        falseActions.setDeleteAction(controller.getFalseModelDeleteAction());
        falseActions.setAddAction(controller.getFalseModelAddAction());
        falseActions.setCommandAction(controller.getFalseCommandAction());
        
        // Hook up listeners so we can accept drag'n'drop of Navigation Tree Nodes
        this.actionTrueDropTarget = new DropTarget(trueActions.getInternalTable(), new NavNodeDropTargetTargetListener((INavNodeAddable) controller.getTrueTableModel()));
        this.actionFalseDropTarget =  new DropTarget(falseActions.getInternalTable(), new NavNodeDropTargetTargetListener((INavNodeAddable) controller.getFalseTableModel()));
        // Drops follow the controller's edit mode, which a wizard model sets before it is installed.
        this.actionTrueDropTarget.setActive(controller.getEditMode());
        this.actionFalseDropTarget.setActive(controller.getEditMode());
    }
    
    /**
     * This returns true if either table model reports an error. Both models are cast to
     * ActionsGroupModel.
     */
    public boolean actionTablesHasError()  {
        boolean returnVal = false;
        
        if (((ActionsGroupModel)controller.getTrueTableModel()).hasError())
            return true;
        
        if (((ActionsGroupModel)controller.getFalseTableModel()).hasError())
            returnVal = true;
        
        return returnVal;
    }

    protected ActionController getController() {
        return controller;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public void refresh() {
    }

    public void parentActivated() {
    }

    public void unselect() {
    }

    public boolean prepareForDelete() {
    	if (headerPanel != null) {
    		headerPanel.prepareForDelete();
    	}
        return true;
    }

    public synchronized void prepareForShow() {
        // Reloads the controller data in the current mode each time the view is shown.
        controller.updateData(isInEditMode());
    }

    public synchronized void prepareForHide() {
    }

    public void updateActivePanel() {
    }

    public void setViewEditable(boolean editable) {
        // Needs editModePanel and both drop targets to be set up by setController, and is a no-op
        // if the mode is unchanged.
        setEditMode(editable);
    }

    /**
     * Changes the mode of the view to be either in edit mode or non-edit mode
     * depending on the sent argument.
     * 
     * @param editFlag
     *            true if we are to make the view editable, false if not
     */
    public void setEditMode(boolean editFlag) {
        // Returning early on an unchanged mode keeps duplicate enter and exit events from being
        // fired.
        if (editMode == editFlag) {
            return;
        }
        editMode = editFlag;
        editModePanel.setEditMode(editFlag);
        headerPanel.setEnabled(editFlag);
        trueActions.setEditMode(editFlag);
        falseActions.setEditMode(editFlag);
        
        // Drag and drop of navigation nodes is accepted only while editing.
        actionTrueDropTarget.setActive(editFlag);
        actionFalseDropTarget.setActive(editFlag);
        
        if (editFlag)
            this.fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
        else
            this.fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
    }

    /**
     * @return the Container implementation of this View.
     */
    public Container getContainer() {
        return this;
    }

    public Object getSelectedData(String dataId) {
        return null;
    }

    public void accept(Visitable v) {
        ((MetasysVisitable) v).visit(this);
    }

    /**
     * @return Component the JComponent that should be printed.
     */
    public Component getPrintableComponent() {
        // Only the table panel is printed. The header contributes to printing through the header
        // names and values below.
        return tablePanel;
    }

    /**
     * @return any header information.
     */
    protected Vector<String> getPrintedHeaderNames() {
        Vector<String> vector = new Vector<String>();
        // The two trailing spaces separate the label from its value in the printed header.
        vector.add(headerPanel.getCommandPriorityLabel() + "  ");

        return vector;
    }

    /**
     * @return any header information.
     */
    protected Vector<String> getPrintedHeaderValues() {
        Vector<String> vector = new Vector<String>();
        // If no single command priority is selected, the printout points the reader to each row's
        // own command.
        if (headerPanel.commandPriorityIsSelected()) {
            vector.add(headerPanel.getCommandPriority());
        } else {
            vector.add(LangStringResources.getString("actionsViews.seeIndividualCommands"));
        }

        return vector;
    }

    // Implements DirectableComponent methods.
    public Component getComponent() {
        return getContainer();
    }

    public EventObject getEvent() {
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    public void addComponentChangedListener(ComponentChangedListener componentchangedlistener) {
        dcHelper.addComponentChangedListener(componentchangedlistener);
    }

    public void fireComponentChangedEvent(EventObject event) {
        dcHelper.fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener componentchangedlistener) {
        dcHelper.removeComponentChangedListener(componentchangedlistener);
    }

    public void setTitle(String name) {
        title = name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Return the reference of view item
     * 
     * @return String
     */
    public String getReference() {
        if (controller == null) {
            return null;
        }
        return controller.getReference();
    }

    public int getClassId() {
        return -1;
    }

    /**
     * Called when the parent becomes inactive. Does nothing here.
     */
    public void parentDeactivated() {
    }

    /**
     * Indicates whether this view is allowed to be in edit mode (true)
     * or if it is only ever allowed to be in read-only mode (false).
     *
     * @return boolean true if the view can edit, false otherwise.
     */
    public boolean isViewEditable() {
        // Always returns true, whatever viewEditable was passed to the constructor.
        return true;
    }
    
    public void setCategory(int category) {
        itemCategory = category;
    }

    public int getCategory() {
        return itemCategory;
    }

    public void setViewPermitted(boolean viewPermitted) {
        bViewPermitted = viewPermitted;
    }

    public boolean getViewPermitted() {
        return bViewPermitted;
    }

    public void editingStopped(ChangeEvent e) {
        // A cell edit updates the controller's validity from both tables, not only from the table
        // that was edited.
        boolean userInputError = actionTablesHasError();
        if (controller != null) {
            controller.setValid(!userInputError);
        }
    }

    /** 
     * Implement the javax.swing.event.CellEditorListener.editingCanceled() method
     * by updating the controller's validity from the action tables.
     * @param e - the ChangeEvent that was fired by the editor.
     */ 
    public void editingCanceled(ChangeEvent e) {
        boolean userInputError = actionTablesHasError();
        if (controller != null) {
            controller.setValid(!userInputError);
        }
    }

    /** Releases the panels, controller and helpers held by this view.
     */
    public void cleanUp() {        
        // Every member is released and set to null here, so this view cannot be used again after
        // cleanUp.
        if (editPanel != null) {
            editPanel.removeAll();
            editPanel = null;    
        }

        if (headerPanel != null) {
            headerPanel.cleanUp();
            headerPanel = null;
        }

        if (editModePanel != null) {
            editModePanel.cleanUp();
            editModePanel = null;
        }

        if (trueActions != null) {
            trueActions.cleanUp();
            trueActions = null;
        }

        if (falseActions != null) {
            falseActions.cleanUp();
            falseActions = null;
        }

        if (controller != null) {
            controller.cleanUp();
            controller = null;
        }

        if (dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }

        if (tablePanel != null) {
            tablePanel.removeAll();
            tablePanel = null;
        }

        if (tableScrollPane != null) {
            tableScrollPane.removeAll();
            tableScrollPane = null;
        }
        
        // The drop targets are only dropped here, without being deactivated.
        actionTrueDropTarget = null;
        actionFalseDropTarget = null;
                        
        super.cleanUp();        
    }

    /**
     * display popup error message
     */
    private void displayErrorDialog() {
        StringBuffer message = new StringBuffer();
        // The message is the generic invalid-dialog text followed by the interlock delay text, on
        // two lines.
        message.append(LangStringResources.getString("gov.invaliddialog") + "\n");
        message.append(LangStringResources.getString("interlock.delay"));
        JOptionPane.showMessageDialog(this, message);
    }

}
