/*
 * Shows the members of one referenced object's group in a single-selection table backed by a
 * GroupExtensionViewModel, and lets the user rebuild that list in edit mode with add, remove, up
 * and down buttons before saving or cancelling. Each model is built by prepareNewModel from a
 * Property, in the current edit mode, and installed by setModel, which also registers this view
 * for validity changes so stateChanged can toggle Save. Entering edit mode rebuilds the model from
 * the current one's property. Saving writes that property back through
 * ItemMonitoringAndCommandingWS, and cancelling re-reads it from the server. Everything else the
 * view needs from the rest of the UI, such as fresh data, the selected nav node or a popup menu,
 * it requests by firing component-changed events.
 */
package com.rennovio.metasys.ui.component.group;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.RequestNavNodeEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.framework.ui.component.table.HeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.extensionviewer.ViewTable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * View of the Group Editor data
 */

public class GroupView extends AbstractExtensionView implements ChangeListener {

    /**
     * The table that displays the current model; replaced only by cleanUp, which sets it to null.
     */
    private static final long serialVersionUID = 31L;
    private static final Logger logger = LogManager.getLogger(GroupView.class);
    private ViewTable table = null;
    /**
     * True from the first prepareForShow until the next prepareForHide, so the one-time setup and
     * the model's show and hide calls run once per show cycle.
     */
    private boolean activated = false;
    /**
     * Holds whatever setSelectedNode last stored; getSelectedNode returns it right after firing
     * its request event, so it is current only if the event's handling calls setSelectedNode
     * before returning.
     */
    private NavNode selectedNavNode = null;// cached nav node of the selected table row
    /**
     * Only stored and reported by isViewEditable; nothing in this class checks it before entering
     * edit mode.
     */
    private boolean editable = true;
    /**
     * True between entering edit mode and a successful save or a cancel; it decides whether
     * refresh is skipped, whether enableButtons acts and which mode new models are built in.
     */
    private boolean editMode = false;
    private EditModePanel editModePanel = new EditModePanel();
    private JScrollPane tableScrollPane = null;
    private JPanel buttonsPanel = new JPanel(new BorderLayout());
    /**
     * Holds the add, remove, up and down buttons; it sits at EAST in buttonsPanel only while in
     * edit mode.
     */
    private JPanel addremovePanel = new JPanel();
    private JButton addButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton removeButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton upButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton downButton = BaseComponentFactorySingleton.instance().createJciButton();

    /**
     * Same as the other constructor with category index 5.
     */
    public GroupView(String fullReference, boolean startInEditMode) {
        super(fullReference, 43, startInEditMode, fullReference, 5);
        initialize(fullReference, startInEditMode);
    }

    /**
     * Lets the caller choose the category index, which getCategory later uses for the permission
     * checks in initialize.
     */
    public GroupView(String fullReference, boolean startInEditMode, int categoryIndex) {
        super(fullReference, 43, startInEditMode, fullReference, categoryIndex);
        initialize(fullReference, startInEditMode);
    }

    /**
     * This method initializes this
     */
    private void initialize(String ref, boolean editmode) {

        // The table scrolls in the centre and the edit-mode and list buttons sit above it in
        // NORTH.
        setLayout(new BorderLayout());
        table = new ViewTable();

        // Wraps the table's existing header renderer; setupTable later wraps this one again with a
        // HeaderRenderer.
        table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
        tableScrollPane = new JScrollPane(table);
        add(tableScrollPane, "Center"); //$NON-NLS-1$

        addButton.setText(LangStringResources.getString("Wizard.AddButton"));
        removeButton.setText(LangStringResources.getString("Wizard.RemoveButton"));
        upButton.setText("/\\");
        downButton.setText("\\/");
        addremovePanel.add(addButton);
        addremovePanel.add(removeButton);
        addremovePanel.add(upButton);
        addremovePanel.add(downButton);
        buttonsPanel.add(editModePanel, BorderLayout.WEST);
        // The list buttons appear at startup only when starting in edit mode; after that
        // editButtonPressed adds them, and saveButtonPressed and cancelButtonPressed remove them.
        if (editmode) {
            buttonsPanel.add(addremovePanel, BorderLayout.EAST);
        }
        add(buttonsPanel, BorderLayout.NORTH);

        setupEditPanelListeners();
        // Set directly rather than through editButtonPressed, so starting in edit mode fires no
        // ViewEnterEditModeEvent and builds no model here.
        editMode = editmode;
        editModePanel.setEditMode(editmode);
        // Without permission 70004 for this view's category, the Edit button is disabled, though a
        // caller can still start the view in edit mode.
        if (!(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
                70004))) {
            editModePanel.disableEditButton();
        }
        // Permission 70008 for the same category sets the inherited bViewPermitted flag.
        bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
                70008);

    } // end initialize()

    @Override
    public void setEditMode(boolean mode) {
        // Does nothing when the requested mode is already current. Turning edit mode off goes
        // through cancel, so unsaved edits are discarded and re-read, not saved.
        if (editMode == mode) {
            return;
        }
        if (editMode) // if edit mode was on and we are turning it off
        {
            cancelButtonPressed();
        } else {
            editButtonPressed();
        }

    }

    /**
     * Set the table model and build the table's column model from the model's columns.
     * 
     * @param table_model a GroupExtensionViewModel TableModel
     */
    public void setModel(GroupExtensionViewModel table_model) {
        // The outgoing model is released before the new one replaces it.
        if (getTableModel() != null) {
            getTableModel().prepareForDelete();
        }
        // Needed so stateChanged can enable or disable Save as rows become valid or invalid.
        table_model.addValidityChangeListener(this);// we need to know when this changes
        table.setModel(table_model);

        // Builds a fresh column model from the model's own TableColumn objects instead of letting
        // the table derive the columns; column selection is turned off so a click selects a whole
        // row.
        TableColumn[] tableColumns = table_model.getColumns();
        DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
        for (int i = 0; i < tableColumns.length; i++) {
            tableColumnModel.addColumn(tableColumns[i]);
        }
        tableColumnModel.setColumnSelectionAllowed(false);
        table.setColumnModel(tableColumnModel);
        TableUtilities.sizeToFitTableColumn(table);

    }

    public GroupExtensionViewModel getTableModel() {
        GroupExtensionViewModel ac_model = null;
        // Returns null until setModel has installed a GroupExtensionViewModel, because a new
        // JTable starts with a default model of another type.
        if (table.getModel() instanceof GroupExtensionViewModel) {
            ac_model = (GroupExtensionViewModel) table.getModel();
        }
        return ac_model;
    }

    @Override
    public void parentActivated() {

    }

    @Override
    public boolean prepareForDelete() {
        if (getTableModel() != null) {
            // With no model there is nothing to release, so deletion may proceed.
            return getTableModel().prepareForDelete();
        } else {
            return true;
        }

    }

    private void enableButtons(boolean enable) {
        // Outside edit mode the buttons are hidden, so they are left unchanged. The add button is
        // never disabled because adding needs no selection.
        if (!isInEditMode()) {
            return;
        }
        removeButton.setEnabled(enable);
        upButton.setEnabled(enable);
        downButton.setEnabled(enable);
    }

    private void handleTableClicked(MouseEvent me) {
        int row = table.rowAtPoint(me.getPoint());

        // rowAtPoint gives -1 for a click below the last row or in an empty table, which clears
        // the row-specific buttons instead of selecting.
        if (row != -1) // user is on a valid row
        {
            table.setRowSelectionInterval(row, row);
            enableButtons(true);
        } else {
            enableButtons(false);
        }

        // Fired whether or not a row was hit, so listeners see selection changes and clears alike.
        fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(this)));

    }

    /**
     * Set up the table to have the correct column renderers
     */
    public void setupTable() {
        // Single selection lets remove, up and down act on exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));
        // The popup trigger is checked on both press and release because Swing platforms differ in
        // which event carries it. Release handles the click first, so the row under the pointer is
        // already selected when the popup is requested.
        table.addMouseListener(new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                handlePopupMenu(me);
            }

            @Override
            public void mouseReleased(MouseEvent me) {
                handleTableClicked(me);
                handlePopupMenu(me);
            }

            protected void handlePopupMenu(MouseEvent me) {
                if (me.isPopupTrigger()) {
                    fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(me)));

                }
            }
        });

        // Wraps the current default, the GOVHeaderRenderer set in initialize, so both renderers
        // take part in drawing the header.
        table.getTableHeader().setDefaultRenderer(new HeaderRenderer(table.getTableHeader().getDefaultRenderer()));
    }

    @Override
    public void refresh() {
        // DON'T refresh if we are in edit mode
        if (isInEditMode()) {
            return;
        }
        fireComponentChangedEvent(new GetViewEvent(this));
    }

    @Override
    public synchronized void prepareForShow() {
        // On the first show with no model yet, data is requested and the mouse handling and header
        // are set up; the model, if any, is then told it is shown. super.prepareForShow runs on
        // every call.
        if (!activated) {
            // only refresh if we haven't done so before
            if (getTableModel() == null) {
                refresh();
                setupTable();
            }
            if (getTableModel() != null) {
                getTableModel().prepareForShow();
            }
            activated = true;
        }
        super.prepareForShow();
    }

    @Override
    public synchronized void prepareForHide() {
        // Mirrors prepareForShow, and only if a show is active, so repeated hides do nothing;
        // super is not called here.
        if (activated) {
            if (getTableModel() != null) {
                getTableModel().prepareForHide();
            }
            activated = false;
        }
    }

    @Override
    public void unselect() {
    }

    @Override
    public void setViewEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    @Override
    public boolean isViewEditable() {
        return editable;
    }

    public void setSelectedNode(NavNode node) {
        selectedNavNode = node;
    }

    public NavNode getSelectedNode() {
        GroupExtensionViewModel ac_model = getTableModel();
        // With no rows there is nothing to select, so the cached node is cleared and null is
        // returned without firing a request.
        if (ac_model == null) {
            return null;
        }
        if (ac_model.getRowCount() > 0) {
            fireComponentChangedEvent(new RequestNavNodeEvent(ObjectInstanceWrapper.newView(this)));
        } else {
            selectedNavNode = null;
        }
        return selectedNavNode;
    }

    @Override
    public Component getPrintableComponent() {
        return table;
    }

    @Override
    public Container getContainer() {
        return this;
    }

    @Override
    public Object getSelectedData(String dataRequested) {

        // Yields the reference in the selected row only for the SELECTED_OBJ_REF request with
        // exactly one row selected; it yields null when there is no model, zero or several rows
        // are selected, or another key is requested.
        GroupExtensionViewModel ac_model = getTableModel();
        if (ac_model == null) // in case we are called before initialization
        {
            return null;
        }

        Object returnData = null;

        if ("SELECTED_OBJ_REF" == dataRequested) {
            if (table.getSelectedRowCount() == 1) // only one object is selected
            {
                int row = table.getSelectedRow();
                if (row != -1) // if a row is selected
                {
                    returnData = ac_model.getReferenceInRow(row);
                }
            }
        }
        return returnData;
    }

    public List<MenuItemSpecification> getMenuItems() {
        // Outside the configuration service mode the list holds the commands action and the two
        // annotation actions; in that mode it holds only the two annotation actions.
        List<MenuItemSpecification> retList = new ArrayList<MenuItemSpecification>(1);

        if (table.getSelectedRowCount() == -1) {
            return retList;
        }

        if (MetasysProperties.getServiceMode() != MetasysProperties.SERVICE_MODE_CONFIG) {
            retList.add(MetasysMenuItemSpecification.ACTION_COMMANDS);
        }
        retList.add(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        retList.add(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        return retList;

    }

    /**
     * The new model takes the current editMode, so callers must set editMode before calling. The
     * reference is set before the property is handed over, and validate lays the panel out again.
     */
    private void prepareNewModel(Property p) {
        GroupExtensionViewModel model = new GroupExtensionViewModel(editMode);

        model.setReference(getReference());
        if (getTableModel() != null) {
            getTableModel().prepareForDelete();
        }
        model.handleSetViewProperty(p);
        setModel(model);
        validate();
    }

    /**
     * The model is rebuilt in edit mode from the current model's property, so a model must already
     * be installed. The buttons start disabled because no row is selected until the user clicks
     * one.
     */
    private void editButtonPressed() {
        editMode = true;
        editModePanel.setEditMode(true);
        buttonsPanel.add(addremovePanel, BorderLayout.EAST);
        enableButtons(false);
        fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));
        prepareNewModel(getTableModel().getViewProperty());
    }

    private void saveButtonPressed() {

        // Do some checks before trying to save.
        if (getTableModel().getErrorRowCount() > 0) {
            if (getTableModel().getViewProperty() == null) {
                WizardUtil.displayErrorBox(this, LangStringResources.getString("Group.NoRefs"));
            } else {
                WizardUtil.displayErrorBox(this, LangStringResources.getString("Group.ErrorInTable"));
            }
            return;
        }
        Property p = getTableModel().getViewProperty();
        if (p == null) { // Deal with case where viewProperty == null
            WizardUtil.displayErrorBox(this, LangStringResources.getString("Group.NoRefs"));
            return;
        }

        // Save the data.
        int propertyIdentifier = 2572;
        Data modeledData = p.getData();
        View modifiedData = ItemMonitoringAndCommandingWS.constructModifiedData(propertyIdentifier,
                modeledData);
        try {
            // Every failure returns while still in edit mode, so the user keeps the edits and can
            // retry. A write failure shows the dictionary name of its status code, a cancelled
            // validation returns silently, and any other remote failure shows the generic message.
            ItemMonitoringAndCommandingWS.writePropertyMultiple(modifiedData, getReference(),
                    191, null);

        } catch (WritePropertyMultipleException wpme) {
            logger.error("Remote call Failed", wpme);
            WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.FailedWrite") + "\n"
                    + DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, wpme.getStatusCode()));
            return;
        } catch (MVEValidationCanceledException mvece) {
            return;
        } catch (RemoteException re) {
            logger.error("Remote call Failed", re);
            WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.FailedWrite"));
            return;
        }
        // After a successful write the view leaves edit mode and rebuilds a read-only model from
        // the property just written, without reading it back from the server.
        editMode = false;
        editModePanel.setEditMode(false);
        buttonsPanel.remove(addremovePanel);

        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
        prepareNewModel(getTableModel().getViewProperty());
    }

    private void cancelButtonPressed() {
        editMode = false;
        editModePanel.setEditMode(false);
        buttonsPanel.remove(addremovePanel);

        // Re-read the stored group members to discard the unsaved edits
        ReadPropertiesDirectable rpd = (ReadPropertiesDirectable) MetasysComponentFactory
                .instance().createReadPropertiesDirectable();
        // Index 0 in getReturnedProperty refers to the single object set here. If the read yields
        // null it is logged, and the view still leaves edit mode and builds a model from null.
        rpd.setSingleObjectAttr(getReference(), 2572);
        rpd.readTheAttributes();
        Property p = rpd.getReturnedProperty(0,
                2572);
        if (p == null) {
            logger.error("Problem reading LoGM.");
        }
        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));
        prepareNewModel(p);
    }

    private void addPressed() {
        // The dialog browses under the host device of this view's reference and offers only
        // objects of the three listed type numbers.
        String fullRef = WizardUtil.getHostDeviceFullRef(this.getReference());
        GroupChildSelectionPane bnoDialog = new GroupChildSelectionPane();
        bnoDialog.setParentFullRef(fullRef);
        ArrayList<Integer> typeList = new ArrayList<Integer>(3);
        typeList.add(Integer.valueOf(11));
        typeList.add(Integer.valueOf(176));
        typeList.add(Integer.valueOf(191));

        NavNode[] nodes = bnoDialog.showObjectSelectionDialog(typeList, null, true, true);
        if (nodes == null) // null means cancel
        {
            return;
        }

        GroupExtensionViewModel atm = getTableModel();
        // Entries with a null or empty reference are skipped. Each selected node becomes a row
        // with its reference and label, and duplicates are left to the model.
        for (NavNode n : nodes) {
            if (n != null && n.getReference() != null && !n.getReference().equals("")) {
                atm.insertObjectRow(null, null, n.getReference(), n.getLabel());
            }
        }
        validate();

    }

    private void removePressed() {
        // Keeps a selection after removal: in a 3-row table, removing row 2 leaves 2 rows, so 2 <=
        // 2 moves the selection to row 1, the new last row. An emptied table disables the row
        // buttons instead.
        if (table.getSelectedRowCount() != 1) {
            return;
        }
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        getTableModel().removeRow(selectedRow);
        if (table.getRowCount() <= 0) {
            enableButtons(false);
        } else {
            if (table.getRowCount() <= selectedRow) {
                selectedRow--;
            }
            table.setRowSelectionInterval(selectedRow, selectedRow);
        }
        fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(this)));
        validate();

    }

    private void upPressed() {
        if (table.getSelectedRowCount() != 1) {
            return;
        }
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        // The top row cannot move up. The cell editor is removed first so no editor stays open
        // over a row that has moved, and the selection follows the row, so row 3 becomes row 2 and
        // stays selected.
        if (selectedRow == 0) {
            return;
        }
        table.removeEditor();
        getTableModel().moveRow(selectedRow, selectedRow - 1);
        table.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);

        validate();
    }

    private void downPressed() {
        if (table.getSelectedRowCount() != 1) {
            return;
        }
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        // The bottom row cannot move down: in a 4-row table, row 3 satisfies 3 >= 3 and nothing
        // happens. Otherwise row 1 swaps to row 2 and the selection follows it.
        if (selectedRow >= (table.getRowCount() - 1)) {
            return;
        }
        table.removeEditor();
        getTableModel().moveRow(selectedRow, selectedRow + 1);
        table.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        validate();
    }

    /**
     * Wires each button to its handler. The refresh button goes through refresh, so it does
     * nothing while in edit mode.
     */
    private void setupEditPanelListeners() {
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                upPressed();
            }
        });

        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                downPressed();
            }
        });

        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                addPressed();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                removePressed();
            }
        });
        editModePanel.addEditActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                editButtonPressed();
            }
        });

        editModePanel.addSaveActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                saveButtonPressed();
            }
        });

        editModePanel.addCancelActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                cancelButtonPressed();
            }
        });
        editModePanel.addRefreshListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
    }

    public void hideEditButtons() {
        buttonsPanel.remove(editModePanel);
        validate();
    }

    public void unhideEditButtons() {
        // Removes the panel first, so it ends up placed once at WEST whether or not it was
        // showing.
        hideEditButtons();
        buttonsPanel.add(editModePanel, BorderLayout.WEST);
        validate();
    }

    /**
     * Disables saving while the table contains invalid rows.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        GroupExtensionViewModel ac_model = getTableModel();
        if (ac_model != null) { // in case we are called before initialization
            // Save is enabled again as soon as the model reports zero error rows. Events that
            // arrive before a model exists are ignored.
            if (ac_model.getErrorRowCount() > 0) {
                editModePanel.disableSaveButton();
            } else {
                editModePanel.enableSaveButton();
            }
        }
    }

    @Override
    public void accept(Visitable visitor) {
        ((MetasysVisitable) visitor).visit(this);
    }

    @Override
    public void cleanUp() {
        // Drops the table, panels and cached node and cleans up the edit panel before the
        // superclass cleans up. After this the view must not be used, because most methods
        // dereference these fields.
        table = null;
        selectedNavNode = null;
        if (editModePanel != null) {
            editModePanel.cleanUp();
            editModePanel = null;
        }
        if (tableScrollPane != null) {
            tableScrollPane.removeAll();
            tableScrollPane = null;
        }

        if (buttonsPanel != null) {
            buttonsPanel.removeAll();
            buttonsPanel = null;
        }

        if (addremovePanel != null) {
            addremovePanel.removeAll();
            addremovePanel = null;
        }
        super.cleanUp();
    }
}
