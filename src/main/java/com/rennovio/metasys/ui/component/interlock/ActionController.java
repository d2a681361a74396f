/*
 * Keeps two action tables, one built from the view's true property and one from its false
 * property, in step with an action view fetched from the web service. updateData or setViewData
 * loads the view, and updateController pulls out the true, false and all-priority properties, sets
 * the priority check box and combo box to match, then rebuilds both table models. The UI reads the
 * models, actions and button models through getters, and those actions edit the tables and the
 * all-priority property in place. saveData writes the three properties back, so a view must be
 * loaded first. Validity listeners hear of changes through setValid.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.core.Struct;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellRenderer;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default Implementation of an ActionController, which handles the logic of the
 * Interlock and Alarm Views.
 */
public class ActionController implements IDisposable, IActionItemAddedListener {

    private static final Logger logger = LogManager.getLogger(ActionController.class);

    /**
     * Column titles indexed by the column constants below. The constructor fills this array and
     * passes it to both ActionsGroupModel instances.
     */
    private static String[] headers;

    // list of numeric columns in the table
    public static final int CHECK_BOX_COLUMN = 0;
    
    public static final int ITEM_COLUMN = 1;

    public static final int COMMAND_COLUMN = 2;

    public static final int PRIORITY_COLUMN = 3;

    public static final int DELAY_COLUMN = 4;

    // following are used to know which table models (true/false) are being
    // referred to
    private static final int TRUE_STATE = 0;

    /**
     * TRUE_STATE and FALSE_STATE tell AddAction which template property, true or false, to build
     * new rows from.
     */
    private static final int FALSE_STATE = 1;

    /**
     * View id passed to getView in updateData to fetch the action view for the current reference.
     */
    private static final int ACTION_VIEW_ID = 0x27;

    private static final int GROUP_ID = 1;

    private static final int SUBGROUP_ID = 0;

    // prop ids in the action view
    private static final Integer TRUE_PROP_ID = 793;

    /**
     * Together with ALL_PRIORITY_PROPERTY, these ids name the only properties that
     * updateController reads from the view and that saveData writes back.
     */
    private static final Integer FALSE_PROP_ID = 794;

    private static final Integer ALL_PRIORITY_PROPERTY = 1020;

    /**
     * Enum content of the all-priority property that means no shared priority is applied.
     * updateController and PriorityCheckBoxAction both test against it or write it.
     */
    private static final String ALL_PRIORITY_NOT_SELECTED_ENUM_ID = "0";

    // models for the tables
    private final ActionsGroupModel trueModel, falseModel;

    // actions to be used
    private final DeleteAction trueModelDeleteAction;

    private final DeleteAction falseModelDeleteAction;

    private final CommandAction trueCommandAction;

    private final CommandAction falseCommandAction;

    private final AddAction trueModelAddAction;

    private final AddAction falseModelAddAction;

    /**
     * Both priority actions read the check box and combo box models below and write the chosen
     * priority into the current all-priority property.
     */
    private final PriorityComboBoxAction priorityComboBoxAction = new PriorityComboBoxAction();

    private final PriorityCheckBoxAction priorityCheckBoxAction = new PriorityCheckBoxAction();

    /**
     * When selected, rows added to one table are also added to the other, both by AddAction and by
     * itemsAddedFromNavNode.
     */
    private final JToggleButton.ToggleButtonModel copyToAllCheckBoxModel = new JToggleButton.ToggleButtonModel();

    /**
     * Selected state means one priority from priorityComboBoxModel is forced on every command in
     * both tables.
     */
    private final JToggleButton.ToggleButtonModel allCommandsCheckBoxModel = new JToggleButton.ToggleButtonModel();

    private final PriorityComboBoxModel priorityComboBoxModel = new PriorityComboBoxModel();

    // current flag
    private boolean editMode = false;

    // current data from the wizard
    
    private String reference;

    private View curView;

    /**
     * Kept from the last updateData call, because saveData takes the object reference, class id
     * and class version from it.
     */
    private ViewData curViewData;
    
    /**
     * Cached by updateController from curView and used by AddAction as row templates and by the
     * priority actions as the write target.
     */
    private Property curTrueProp, curFalseProp, curAllPriorityProp;

    private DataTypeCellRenderer dtRenderer = new DataTypeCellRenderer(new DefaultDTCRComponentMap());

    private EnabledDataTypeCellRenderer edtRenderer = new EnabledDataTypeCellRenderer(new DefaultDTCRComponentMap());

    private ActionCommandTableCellRenderer commandRenderer = new ActionCommandTableCellRenderer();

    /**
     * Validity listeners, notified only when setValid actually changes isValid. cleanUp clears
     * this list and sets it to null.
     */
    private Vector<ChangeListener> validityListeners = new Vector<>(2);

    /**
     * Starts false, so the first setValid(true) notifies the listeners.
     */
    boolean isValid = false;

    /**
     * Both models register this controller as their add listener. This lets itemsAddedFromNavNode
     * mirror additions when copy-to-all is selected.
     */
    public ActionController(String reference, boolean editMode) {
        headers = new String[5];
        headers[CHECK_BOX_COLUMN] = LangStringResources.getString("actionsViews.toggle");
        headers[ITEM_COLUMN] = LangStringResources.getString("interlock.item");
        headers[COMMAND_COLUMN] = LangStringResources.getString("interlock.command");
        headers[PRIORITY_COLUMN] = LangStringResources.getString("interlock.priority");
        headers[DELAY_COLUMN] = LangStringResources.getString("interlock.delay");
    	
    	this.setReference(reference);
        // The reference is set before the models and actions are built, because AddAction later
        // scopes its selection dialog by getReference.
        trueModel = new ActionsGroupModel(headers);
        trueModel.addItemFromNavNodeListener(this);
        falseModel = new ActionsGroupModel(headers);
        falseModel.addItemFromNavNodeListener(this);
        trueModelDeleteAction = new DeleteAction(trueModel, TRUE_STATE);
        falseModelDeleteAction = new DeleteAction(falseModel, FALSE_STATE);
        trueModelAddAction = new AddAction(trueModel, falseModel, TRUE_STATE);
        falseModelAddAction = new AddAction(falseModel, trueModel, FALSE_STATE);
        trueCommandAction = new CommandAction(trueModel);
        falseCommandAction = new CommandAction(falseModel);

        // The list specifies that all priorities should be shown except for
        // priority 0
        ArrayList list = new ArrayList();
        list.add(Integer.valueOf(0));
        // The combo box offers every priority except the filtered id, so a shared priority can
        // never be set to it.
        priorityComboBoxModel.filterOutPriorityIds(list);
        // Copy-to-all starts selected. A new item therefore goes into both tables unless the user
        // clears the box.
        copyToAllCheckBoxModel.setSelected(true);
    }

    /**
     * Check if there is anything in the action tables that has error.
     * @return
     */
    public boolean actionTablesHasError() {
        // The true table is checked first. If it has an error, the false table is not inspected,
        // and validity is set to false at once.
        boolean hasErr = ((ActionsGroupModel) getTrueTableModel()).hasError();

        if (hasErr) {
            setValid(false);
            return true;
        }

        // Validity is true only when neither table reports an error. setValid notifies listeners
        // only on a change, so repeated calls with the same outcome are quiet.
        hasErr = ((ActionsGroupModel) getFalseTableModel()).hasError();

        if (hasErr) {
            setValid(false);
            return true;
        } else {
            setValid(true);
            return false;
        }

    }

    /**
     * Model for determining whether or not new actions are applied to all priorities.
     * 
     * @return
     */
    public ButtonModel getAllCommandsPriorityCheckBoxModel() {
        return allCommandsCheckBoxModel;
    }

    /**
     * Model for determining whether or not new actions are copied to all tables (TRUE->FALSE;
     * FALSE->TRUE).
     * 
     * @return
     */
    public ButtonModel getCopyToAllCheckBoxModel() {
        return copyToAllCheckBoxModel;
    }

    /**
     * Model for the combo box used to select all priorities.
     * 
     * @return
     */
    public ComboBoxModel getAllCommandsPriorityComboBoxModel() {
        return priorityComboBoxModel;
    }

    /**
     * Combo box action used to apply the selected priority to all actions.
     * 
     * @return
     */
    public Action getPriorityComboBoxAction() {
        return priorityComboBoxAction;
    }

    /**
     * This action is used to indicate whether or apply priority to all actions.
     * 
     * @return
     */
    public Action getPriorityCheckBoxAction() {
        return priorityCheckBoxAction;
    }
    
    public void setReference(String reference) {
		this.reference = reference;
	}
    
    public String getReference() {
		return this.reference;
	}

	// view data (for the Alarm Wizard is an Alarm Destination, and for Interlock Wizard a
    // Interlock View)
    protected void setViewData(View view) {
        // The view must be stored before updateController runs, since every property lookup there
        // reads curView.
        setCurView(view);
        updateController();
    }

    protected View getViewData() {
        return curView;
    }

    /**
     * This in effect synchronizes the models this class manages.
     * 
     */
    public void updateData(boolean editMode) {
    	
    	// Edit mode is applied before the view is reloaded. updateController then narrows the
    	// combo action's enabled state, which setEditMode had enabled for edit mode alone, so it
    	// also depends on the check box.
    	this.setEditMode(editMode);
    	
    	try {
    		/*
			 * Get the action view for the current reference
			 */
			curViewData = ItemMonitoringAndCommandingWS.getView(getReference(), ACTION_VIEW_ID, this.getEditMode());
			// The fetched object must hold at least one view, and only the first is used. If
			// getView throws CommandExecutionException, the error is logged and the previous view
			// and models stay as they were.
			this.setCurView(curViewData.getObject().getView().iterator().next());
			this.updateController();
		} catch (CommandExecutionException e) {
			logger.error("Unable to get ActionView", e);
		}
    }

    /**
     * Something has changed to some elements so we need to update caches. 1) Find true/false props
     * from the action view 2) Find table struct properties and thus set the models
     * 
     */
    private void updateController() {
        // check and set true/false props
        setCurTrueProp(getTruePropertyFromCurView());

        // The true, false and all-priority properties are all cached before the tables are
        // rebuilt, because buildNewView and the priority setup below read them.
        setCurFalseProp(getFalsePropertyFromCurView());

        // set the all priority value
        setCurAllPriorityProp(getAllPriorityFromCurView());

        // set up combo box and checkbox to match all priority prop
        if (getCurAllPriorityProp().getData().getEnum().getContent().equals(ALL_PRIORITY_NOT_SELECTED_ENUM_ID)) {
            // Content equal to ALL_PRIORITY_NOT_SELECTED_ENUM_ID turns the check box off and
            // resets the combo box, and no priority is forced on the tables.
            allCommandsCheckBoxModel.setSelected(false);
            priorityComboBoxModel.resetToDefault();
        } else {
            // Any other content selects the check box and shows that enum's display string in the
            // combo box. That string is then pushed to both models.
            allCommandsCheckBoxModel.setSelected(true);
            priorityComboBoxModel.setSelectedItem(DomainObjectUtilities.getEnumString(getCurAllPriorityProp().getData()
                .getEnum()));
        }

        // set state of actions
        priorityComboBoxAction.setEnabled(getEditMode() && allCommandsCheckBoxModel.isSelected());

        // The shared priority is applied before the tables are rebuilt from the properties.
        if (allCommandsCheckBoxModel.isSelected()) {
            trueModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
            falseModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
        }

        // set tables views
        trueModel.buildNewView(getCurTrueProp());
        // Each model builds its rows from its own property, so the two tables never share a
        // property.
        falseModel.buildNewView(getCurFalseProp());

    }

    private Property getTruePropertyFromCurView() {
        // Reads the property with TRUE_PROP_ID from curView. The two getters below differ only in
        // the id they pass.
        return DomainObjectUtilities.getPropertyFromView(curView, 1, 0, TRUE_PROP_ID);
    }

    private Property getFalsePropertyFromCurView() {
        return DomainObjectUtilities.getPropertyFromView(curView, 1, 0, FALSE_PROP_ID);
    }

    private Property getAllPriorityFromCurView() {
        return DomainObjectUtilities.getPropertyFromView(curView, 1, 0, ALL_PRIORITY_PROPERTY);
    }

    public void setTableRenderers(JTable table) {
        // Renderers are chosen by column class. Object references use the item-name renderer,
        // enabled data types use edtRenderer, and each is wrapped in ComponentFloatingRenderer.
        table.setDefaultRenderer(ObjRefInterface.class, new ComponentFloatingRenderer(new ActionsItemNameRenderer()));
        table.setDefaultRenderer(EnabledDataType.class, new ComponentFloatingRenderer(edtRenderer));

        // Command cells use commandRenderer directly, without the floating wrapper, and
        // setEditMode switches that renderer too.
        table.setDefaultRenderer(CommandData.class, commandRenderer);

        // wrap the table's default Boolean renderer
        table.setDefaultRenderer(Boolean.class, new ComponentFloatingRenderer(table.getDefaultRenderer(Boolean.class)));
    }

    /*
     * according to the column have different editor
     */
    public void setTableEditors(JTable table, CellEditorListener cellListener) {
        // Each editor gets the caller's CellEditorListener, so the caller hears of a finished edit
        // in any editable column.
        ComponentFloatingEditor priorityE = new ComponentFloatingEditor(new ActionCommandTableCellEditor());
        priorityE.addCellEditorListener(cellListener);
        table.setDefaultEditor(CommandData.class, priorityE);

        ComponentFloatingEditor delayE = new ComponentFloatingEditor(new EnabledDataTypeCellEditor(
            new DefaultDTCEComponentMap()));
        delayE.addCellEditorListener(cellListener);
        table.setDefaultEditor(EnabledDataType.class, delayE);

        // The table's current Boolean editor is read before it is replaced, so the wrapper holds
        // the original editor. The same is done for the Boolean renderer.
        ComponentFloatingEditor cbEditor = new ComponentFloatingEditor(table.getDefaultEditor(Boolean.class));
        cbEditor.addCellEditorListener(cellListener);
        table.setDefaultEditor(Boolean.class, cbEditor);
    }

    public boolean isTrueItemsChecked() {
        // True when at least one row of the true table is checked. Delete and command actions use
        // it to decide whether they are enabled.
        return trueModel.getCheckedIndices().size() != 0;
    }

    public boolean isFalseItemsChecked() {
        return falseModel.getCheckedIndices().size() != 0;
    }

    public void setEditMode(boolean mode) {
        // set value
        editMode = mode;

        // update models
        trueModel.setEditMode(editMode);
        // Both models are told the mode first, then the actions, then the renderers, so the cells
        // and buttons follow the same flag.
        falseModel.setEditMode(editMode);

        // update actions
        trueModelAddAction.setEnabled(editMode);
        falseModelAddAction.setEnabled(editMode);
        // Delete and command actions need edit mode and at least one checked row. For example, in
        // edit mode with no true rows checked, trueModelDeleteAction is disabled.
        trueModelDeleteAction.setEnabled(editMode && isTrueItemsChecked());
        falseModelDeleteAction.setEnabled(editMode && isFalseItemsChecked());
        trueCommandAction.setEnabled(editMode && isTrueItemsChecked());
        falseCommandAction.setEnabled(editMode && isFalseItemsChecked());
        // Both priority actions follow edit mode alone here. updateController later ties the combo
        // action to the check box as well.
        getPriorityCheckBoxAction().setEnabled(editMode);
        getPriorityComboBoxAction().setEnabled(editMode);

        // update renderers/editors
        dtRenderer.setEditMode(editMode);
        // The renderers are told the mode so that cells draw for editing or for viewing.
        edtRenderer.setEditMode(editMode);
        commandRenderer.setEditMode(editMode);

    }

    public boolean getEditMode() {
        return editMode;
    }

    public TableModel getTrueTableModel() {
        return trueModel;
    }

    public TableModel getFalseTableModel() {
        return falseModel;
    }

    public Action getTrueModelDeleteAction() {
        return trueModelDeleteAction;
    }

    public Action getFalseModelDeleteAction() {
        return falseModelDeleteAction;
    }

    public Action getTrueModelAddAction() {
        return trueModelAddAction;
    }

    public Action getFalseModelAddAction() {
        return falseModelAddAction;
    }

    public Action getTrueCommandAction() {
        return trueCommandAction;
    }

    public Action getFalseCommandAction() {
        return falseCommandAction;
    }

    public void saveData() {
    	/*
    	 * Write only the TRUE_PROP, FALSE_PROP and ALL_PRIORITY properties of the
    	 * current action view.
    	 */	
    	Vector propIdForWritingProperties = new Vector(3);
    	// These three ids select which properties of curView survive ViewPruner.pruneProperties,
    	// so nothing else in the view is sent.
    	propIdForWritingProperties.add(TRUE_PROP_ID);
    	propIdForWritingProperties.add(FALSE_PROP_ID);
    	propIdForWritingProperties.add(ALL_PRIORITY_PROPERTY);
    	
        try {   
			// Needs curView and curViewData from an earlier load. A write failure is logged and
			// reported, with the error code name taken from the exception's status code. A
			// RemoteException gets only the generic message, and a canceled validation ends the
			// save without a message.
			ItemMonitoringAndCommandingWS.writePropertyMultiple(ViewPruner.pruneProperties(this.curView, propIdForWritingProperties),
					curViewData.getObject().getRef(),
					curViewData.getObject().getClassId().intValue(),
					curViewData.getObject().getClassVersion());
		} catch (WritePropertyMultipleException e) {
			logger.error("Unable to save View", e);
			// The dialog is parented to JOptionPane's shared root frame, not to a component of
			// this view.
			WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), 
					LangStringResources.getString("Wizard.FailedWrite") + "\n" +
					DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, e.getStatusCode()));
		} catch (MVEValidationCanceledException e){
			
		} catch (RemoteException e) {
			logger.error("Unable to save View", e);
			WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), 
					LangStringResources.getString("Wizard.FailedWrite"));
		}

    }

    private Property getCurTrueProp() {
        return curTrueProp;
    }

    private void setCurTrueProp(Property curTrueProp) {
        this.curTrueProp = curTrueProp;
    }

    private void setCurView(View curView) {
        this.curView = curView;
    }

    private Property getCurFalseProp() {
        return curFalseProp;
    }

    private void setCurFalseProp(Property curFalseProp) {
        this.curFalseProp = curFalseProp;
    }

    private Property getCurAllPriorityProp() {
        return curAllPriorityProp;
    }

    private void setCurAllPriorityProp(Property curAllPriorityProp) {
        this.curAllPriorityProp = curAllPriorityProp;
    }

    /**
     * ActionListener to the Combo box. This will set the Value, and the view, so that the new enum
     * value gets set to each item.
     * 
     * 
     */
    private class PriorityComboBoxAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        /**
         * Does nothing while the all-priority check box is cleared, so moving the combo box then
         * leaves both the property and the tables unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            // to set all priorities
            if (allCommandsCheckBoxModel.isSelected()) {
                // The property takes the selected priority id, while the models take the selected
                // display string. For example, choosing an entry stores its id in the enum and its
                // text in every row.
                getCurAllPriorityProp().getData().getEnum().setContent(priorityComboBoxModel.getSelectedPriorityId());
                // change all items to match
                trueModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
                falseModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
            }
        }
    }

    /**
     * ActionListener to the Checkbox to indicate whether or not all command/priorities are set.
     * 
     */
    private class PriorityCheckBoxAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        /**
         * The action's name is the check box label, so a button built from this action shows the
         * localized text.
         */
        public PriorityCheckBoxAction() {
            putValue(Action.NAME, LangStringResources.getString("interlock.allpriority"));
        }

        /**
         * Reads allCommandsCheckBoxModel, which a toggle button bound to that model has already
         * flipped when its action fires.
         */
        public void actionPerformed(ActionEvent ae) {

            // Turning the box on stores the combo's current priority and applies it to both
            // tables, just as PriorityComboBoxAction does.
            if (allCommandsCheckBoxModel.isSelected()) {
                getCurAllPriorityProp().getData().getEnum().setContent(priorityComboBoxModel.getSelectedPriorityId());

                // change all items to match
                trueModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
                falseModel.setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem());
            }

            // otherwise, clear all pri commands
            else {
                // Turning it off writes the not-selected id and passes null to both models, which
                // clears the forced priority from every command.
                getCurAllPriorityProp().getData().getEnum().setContent(ALL_PRIORITY_NOT_SELECTED_ENUM_ID);

                // clear all system commands,
                trueModel.setAllCommandPriority(null);
                falseModel.setAllCommandPriority(null);
            }
        }
    }

    private class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        private final ActionsGroupModel model;

        public DeleteAction(ActionsGroupModel model, int ignore) {
            putValue(Action.SMALL_ICON, IconResources.getIcon("datafilter.remove"));

            putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("actionsView.deleteItemToolTip"));

            this.model = model;
        }

        /**
         * Removes every checked row, then disables itself if no checked rows remain.
         */
        public void actionPerformed(ActionEvent ae) {
            model.removeCheckedRows();
            if (model.getCheckedIndices().size() == 0) {
                setEnabled(false);
            }
        }
    }

    private class AddAction extends AbstractAction {

        private static final long serialVersionUID = 31L;

        public final ActionsGroupModel model;

        public final ActionsGroupModel copyModel;

        public final int curState;

        /**
         * model receives the new rows, and copyModel is the opposite table, filled too when
         * copy-to-all is selected.
         */
        public AddAction(ActionsGroupModel model, ActionsGroupModel copyModel, int curState) {
            putValue(Action.SMALL_ICON, IconResources.getIcon("datafilter.add"));

            putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("actionsView.addItemToolTip"));
            this.model = model;
            this.copyModel = copyModel;
            this.curState = curState;
        }

        /**
         * The action's event source must be a JButton, because its parent becomes the parent of
         * the worker threads below.
         */
        public void actionPerformed(ActionEvent ae) {
            String siteRef = null;
            // In configuration service mode, the selection pane is scoped to the site that hosts
            // the current reference. Otherwise siteRef stays null.
            if (MetasysProperties.serviceModeIsConfig()) {
            	siteRef = WizardUtil.buildSiteFullRef(WizardUtil.getHostSiteIdentifier(ActionController.this.getReference()));
            }
            
            ObjectRefSelectionPane panel = (ObjectRefSelectionPane) MetasysComponentFactory.instance()
                .createObjectRefSelectionPane(siteRef);

            // restrict the selectable object types
            ArrayList filter = new ArrayList(1);
            // Restricts the dialog to the single object type id in this list.
            filter.add(Integer.valueOf(176));

            // Only the first selected node is checked for a usable reference. A null or empty
            // result ends the action with no change.
            NavNode[] nodes = panel.showMultipleObjectSelectionDialogWithHideFilter(filter, true);
            // Nothing to do unless a valid node was selected.
            if ((nodes == null) || (nodes.length <= 0) || (nodes[0] == null) || (nodes[0].getReference() == null)
                || nodes[0].getReference().equals("")) {
                return;
            }

            // The template struct comes from the table's own property, true or false, as chosen by
            // curState. Any other state ends the action.
            Property initStructProp = null;
            switch (curState) {
                case TRUE_STATE:
                    initStructProp = getCurTrueProp();
                    break;
                case FALSE_STATE:
                    initStructProp = getCurFalseProp();
                    break;
                default:
                    return;
            }

            // Add the new init struct struct to the appropriate view.
            InterlockCommandViewThread t = new InterlockCommandViewThread();
            // Building the rows runs on an InterlockCommandViewThread, so this handler returns
            // before the rows appear in the model.
            t.setInputs(getNewStructFromProperty(nodes, initStructProp), nodes, model);
            t.setParent(((JButton) ae.getSource()).getParent());
            t.start();

            // A second array comes from a separate getNewStructFromProperty call, so the copy
            // thread does not receive the first thread's array.
            if (copyToAllCheckBoxModel.isSelected()) {
                InterlockCommandViewThread t2 = new InterlockCommandViewThread();
                t2.setInputs(getNewStructFromProperty(nodes, initStructProp), nodes, copyModel);
                t2.setParent(((JButton) ae.getSource()).getParent());
                t2.start();
            }

        }

        /**
         * Returns one new struct per selected node, so three nodes give an array of three. Each
         * struct comes from the template reached through the property's unique prop, list-of prop,
         * unique prop and struct prop.
         */
        private Struct[] getNewStructFromProperty(NavNode[] nodes, Property initStructProp) {
            Struct[] structs = new Struct[nodes.length];
            for (int i = 0; i < structs.length; i++) {
                structs[i] = DomainObjectUtilities.createNewStructObject(initStructProp.getData().getUniqueProp()
                        .getListofProp().getUniqueProp().getStructProp());
            }
            return structs;
        }
    }

    /**
     * Initializes this object for garbage collection. After this method has been called, this
     * object should no longer be referenced by other running processes.
     */
    public void cleanUp() {
        // Unregisters from both models, so later additions no longer reach itemsAddedFromNavNode.
        if (trueModel != null) {
            trueModel.removeItemFromNavNodeListener(this);
        }
        if (falseModel != null) {
            falseModel.removeItemFromNavNodeListener(this);
        }

        // After this, the listener list is null and the three renderers are dropped.
        if (validityListeners != null) {
            validityListeners.clear();
            validityListeners = null;
        }

        commandRenderer = null;
        dtRenderer = null;
        edtRenderer = null;

    }

    public void addValidityChangeListener(ChangeListener cl) {
        validityListeners.add(cl);
    }

    public void removeValidityChangeListener(ChangeListener cl) {
        validityListeners.remove(cl);
    }

    /**
     * Each listener gets a new ChangeEvent whose source is this controller.
     */
    public void informChangeListeners() {
        for (ChangeListener cl : validityListeners) {
            cl.stateChanged(new ChangeEvent(this));
        }
    }

    public void setValid(boolean isValid) {
        // Returns early when the state is unchanged. For example, false then false notifies no
        // one, while false then true notifies every listener once.
        if (this.isValid == isValid) {
            return;
        }
        this.isValid = isValid;
        informChangeListeners();
    }

    /**
     * Called back by a model after it adds rows from selected nodes. The call is synchronized
     * because those rows are added on worker threads.
     */
    public synchronized void itemsAddedFromNavNode(Struct[] structs, NavNode[] nodes, ActionsGroupModel invokingModel) {
        if (copyToAllCheckBoxModel.isSelected()) {
            // Models are compared by identity, and any model other than trueModel is treated as
            // the false side, so its additions are mirrored into trueModel.
            if (invokingModel == trueModel) {
                falseModel.addNewItems(structs, nodes);
            } else {
                trueModel.addNewItems(structs, nodes);
            }
        }
    }
}
