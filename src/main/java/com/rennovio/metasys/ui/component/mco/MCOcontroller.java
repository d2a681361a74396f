package com.rennovio.metasys.ui.component.mco;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellRenderer;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.interlock.ActionCommandTableCellEditor;
import com.rennovio.metasys.ui.component.interlock.ActionCommandTableCellRenderer;
import com.rennovio.metasys.ui.component.interlock.ActionsGroupModel;
import com.rennovio.metasys.ui.component.interlock.ActionsItemNameRenderer;
import com.rennovio.metasys.ui.component.interlock.CommandAction;
import com.rennovio.metasys.ui.component.interlock.CommandData;
import com.rennovio.metasys.ui.component.interlock.ComponentFloatingEditor;
import com.rennovio.metasys.ui.component.interlock.ComponentFloatingRenderer;
import com.rennovio.metasys.ui.component.interlock.IActionItemAddedListener;
import com.rennovio.metasys.ui.component.interlock.PriorityComboBoxModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableModel;

/**
 * View controller for <code>MessageCommandObjectView</code> view, <code>MessageCommandObjectViewPanel</code>
 * panel and <code>ActionItemsGroupView</code> view. Controller handles the transaction between all 3 of them.
 */

public class MCOcontroller implements IActionItemAddedListener
{

    /** Table column names */
    private static String [] headers;

    /** Hard coded action table column constants */
    public static final int CHECK_BOX_COLUMN  = 0;
    public static final int ITEM_COLUMN       = 1;
    public static final int COMMAND_COLUMN    = 2;
    public static final int PRIORITY_COLUMN   = 3;
    public static final int DELAY_COLUMN      = 4;

    /** All priority editor values - none selected id. */

    private static final String ALL_PRIORITY_NOT_SELECTED_ENUM_ID = "0";


    /**
     * Declare references for all MCO action groups, one model per one group.
     */
    private ArrayList<ActionsGroupModel> allModels = new ArrayList<ActionsGroupModel>(10);

    /**
     * Declare delete actions for each MCO action group.
     */
    private ArrayList<DeleteAction> allDeleteActions = new ArrayList<DeleteAction>(10);
    
    /**
     * Declare add actions for each MCO action group.
     */
    private ArrayList<AddAction> allAddActions = new ArrayList<AddAction>(10);
    
    /**
     * List of property data for each action group, per group.
     */
    private ArrayList<Property> allProps = new ArrayList<Property>(10);

    /**
     * Command actions for each command cell editor.
     */

    private ArrayList<CommandAction> allCommandActions = new ArrayList<CommandAction>();

    /**
     * Priority combox action
     */
    private final PriorityComboBoxAction priorityComboBoxAction = new PriorityComboBoxAction();

    /**
     * Priority check box action
     */
    private final PriorityCheckBoxAction priorityCheckBoxAction = new PriorityCheckBoxAction();

    /**
     * Global "ALL" command priority check box model.
     */
    private JToggleButton.ToggleButtonModel allCommandsCheckBoxModel = new JToggleButton.ToggleButtonModel();

    /**
     * "Copy to All" checkbox model.
     */
    private final JToggleButton.ToggleButtonModel copyToAllCheckBoxModel = new JToggleButton.ToggleButtonModel();

    /**
     * Priority model for the global command model view.
     */
    private final PriorityComboBoxModel priorityComboBoxModel = new PriorityComboBoxModel();

    /**
     * Flag indicating the edit mode.
     */
    private boolean editMode = false;

    /**
     * Holds a reference to the view that is being controlled.
     */
    private String reference;

    /**
     * Referance to the all priority property of the view for easier access from
     * the priority action listeners.  It's set in the updateController method.
     */
    private Property curAllPriorityProp;
    
    /**
     * Default renderers.
     */
    
    private DataTypeCellRenderer dtRenderer = new DataTypeCellRenderer(new DefaultDTCRComponentMap());
    
    private EnabledDataTypeCellRenderer edtRenderer = new EnabledDataTypeCellRenderer(new DefaultDTCRComponentMap());
    
    private ActionCommandTableCellRenderer commandRenderer = new ActionCommandTableCellRenderer();

    /**
     * Initializes the data for controller.
     */

    public MCOcontroller(String ref, boolean editMode)
    {
        // Initialize table column names, which are hard-coded.
        headers = new String[] {LangStringResources.getString("actionsViews.toggle"),
                                LangStringResources.getString("MCO.ColumnItem"),
                                LangStringResources.getString("MCO.ColumnCommand"),
                                LangStringResources.getString("MCO.ColumnPriority"),
                                LangStringResources.getString("MCO.ColumnDelay")};

        // AddAction reads this reference to find the host site.
        setReference(ref);

        // set initial edit mode
        this.editMode = editMode;

        // take the None priority out of the global list
        ArrayList<Integer> tmp = new ArrayList<Integer>();
        // Id 0 is the "none" priority, the same value as ALL_PRIORITY_NOT_SELECTED_ENUM_ID. It is
        // hidden from the global combo because "none" is expressed by clearing the check box
        // instead.
        tmp.add(new Integer(0));
        priorityComboBoxModel.filterOutPriorityIds(tmp);

        // set edit mode
        if(commandRenderer != null)
        {
            commandRenderer.setEditMode(editMode);
        }

        // first time it is always true
        copyToAllCheckBoxModel.setSelected(true);
    }

    /**
     * Removes all action groups and their listeners, to be ready for GC.
     */
    public boolean prepareForDelete()
    {
        // all that this view holds, all references, listeners, models, actions
        // renderers and editors
        removeAllActionGroups();
        // After this call the getter returns null and the check box actions would throw, so the
        // controller must not be reused.
        allCommandsCheckBoxModel = null;
        return true;
    }

    /**
     * Removes all of the action group models and their listeners.
     */
    public void removeAllActionGroups()
    {
        // remove each ANLN listener from the action model list
        for (ActionsGroupModel itemModel : allModels)
        {
            // Detach this controller from every model before the lists are replaced. Otherwise the
            // old models would keep calling itemsAddedFromNavNode on this controller after they
            // have been dropped.
            itemModel.removeItemFromNavNodeListener(this);
        }

        // create new blank lists.
        allModels        = new ArrayList<ActionsGroupModel>(10);
        allDeleteActions = new ArrayList<DeleteAction>(10);
        allAddActions    = new ArrayList<AddAction>(10);
        allProps         = new ArrayList<Property>(10);
        allCommandActions = new ArrayList<CommandAction>();
    }

    /**
     * Sets the number of Action Items Tables AND Data Types.
     *
     * @param newCount - the count specifying the desired number of discreet table models used.
     */
    public void adjustActionGroupsCount(int newCount) {

        // A count of zero clears everything, including listeners, rather than trimming one group
        // at a time.
        if ( newCount == 0 ) {

            // no actions, just remove all displays
            this.removeAllActionGroups();
            return;
        }
        int oldCount = allModels.size();

        // do nothing if sizes are the same
        if ( oldCount == newCount ) {
            return;
        }

        // add or remove models
        if ( oldCount < newCount ) {

            // add models
            for ( int i = oldCount; i < newCount; i++ ) {

                // build single dummy Property structure for this view
                Property prop = buildDummyProp();

                ActionsGroupModel  amodel   = new ActionsGroupModel(MCOcontroller.headers);

                // The model's view is built from the template property, so the template must exist
                // before the table does.
                amodel.buildNewView(prop);
                amodel.setEditMode(this.editMode);
                amodel.addItemFromNavNodeListener(this);

                DeleteAction dAction = new DeleteAction(amodel);
                // A new model starts with no checked rows, so delete begins disabled.
                dAction.setEnabled(this.editMode && ( amodel.getCheckedIndices().size() > 0 ));
                // The index i is stored as curState. AddAction later uses it with getProperty, so
                // allProps must keep a matching entry at this index for as long as the action
                // exists.
                AddAction    aAction = new AddAction(amodel, dAction, i);
                aAction.setEnabled(this.editMode);

                allModels.add(amodel);
                allDeleteActions.add(dAction);
                allAddActions.add(aAction);
                allProps.add(prop);

                CommandAction cAction = new CommandAction(amodel);
                allCommandActions.add(cAction);
            }
        } else {

            // remove models
            for ( int i = oldCount - 1; i >= newCount; i-- ) {
                // Remove from the highest index down so that every lower index stays valid. All
                // five lists are parallel, so the same index must go from each, or later index
                // lookups would pair one group's model with another group's actions or property.
                allModels.remove(i);
                allDeleteActions.remove(i);
                allAddActions.remove(i);
                allProps.remove(i);
                allCommandActions.remove(i);
            }
        }
    }
    
    /**
     * Sets the Property for the given table at index.
     * @param - int indicating the table index.
     * @param - Property data. 
     */
    public void setProp(int idx, Property prop)
    {
        // Replaces the property at an index created by adjustActionGroupsCount. Indices outside 0
        // to size-1 throw IndexOutOfBoundsException.
        allProps.set(idx, prop);
    }

    /**
     * Builds the structure of MCO properties supported
     */
    private Property buildDummyProp()
    {
        // ActionDesign (4)
        StructElementProp structElementProp0 = new StructElementProp();
        structElementProp0.setId(new Integer(4));
        structElementProp0.setType("objref");
            EnumProp enumProp10 = new EnumProp();
            enumProp10.setSet("504");
            
            UniqueProp uniqueProp9 = new UniqueProp();
            uniqueProp9.setEnumProp(enumProp10);

        // ActionStatus (19)
        StructElementProp structElementProp1 = new StructElementProp();
        structElementProp1.setId(new Integer(19));
        structElementProp1.setType("enum");
        structElementProp1.setUniqueProp(uniqueProp9);

        // CommandData (20)
        StructElementProp structElementProp1b = new StructElementProp();
        structElementProp1b.setId(new Integer(20));
        structElementProp1b.setType("enum");
            UniqueProp uniqueProp9c = new UniqueProp();
            EnumProp enumProp11b = new EnumProp();
            enumProp11b.setSize("17");
            enumProp11b.setSet("1");
            uniqueProp9c.setEnumProp(enumProp11b);
        structElementProp1b.setUniqueProp(uniqueProp9c);

        // Priority (21)
        StructElementProp structElementProp1c = new StructElementProp();
        structElementProp1c.setId(new Integer(21));
        structElementProp1c.setType("unsignedShort");

        // Delay (22)
        StructElementProp structElementProp1d = new StructElementProp();
        structElementProp1d.setId(new Integer(22));
        structElementProp1d.setType("unsignedShort");
            UniqueProp uniqueProp9e= new UniqueProp();
            NumericProp numProp11d = new NumericProp();            
            Unit delayUnits = new Unit();
            delayUnits.setValue(new Integer(73));
            numProp11d.setUnit(delayUnits);
            uniqueProp9e.setNumericProp(numProp11d);
        structElementProp1d.setUniqueProp(uniqueProp9e);

        // ItemData (23)
        StructElementProp structElementProp1e = new StructElementProp();
        structElementProp1e.setId(new Integer(23));
        structElementProp1e.setType("list");
        
            // The element order here sets the order of the fields in each item struct that
            // DomainObjectUtilities.createNewStructObject builds.
            ArrayList<StructElementProp> structElementPropList2 = new ArrayList<StructElementProp>(6);
            structElementPropList2.add(structElementProp0);
            structElementPropList2.add(structElementProp1);
            structElementPropList2.add(structElementProp1b);
            structElementPropList2.add(structElementProp1c);
            structElementPropList2.add(structElementProp1d);
            structElementPropList2.add(structElementProp1e);
            
            StructProp structProp3 = new StructProp();
            structProp3.setStructElementProp(structElementPropList2);
            
            UniqueProp uniqueProp9f = new UniqueProp();
            uniqueProp9f.setStructProp(structProp3);
            
        ListofProp listofProp2 = new ListofProp();
        listofProp2.setType("struct");
        // A null limit and a null struct list describe an item list with no entries and no limit
        // set.
        listofProp2.setLimit(null);
        listofProp2.setUniqueProp(uniqueProp9f);
        
        UniqueProp uniqueProp9g = new UniqueProp();
        uniqueProp9g.setListofProp(listofProp2);
        
        ValueList valueList = new ValueList();
        valueList.setStruct(null);

        Data data = new Data();
        data.setListof(valueList);
        data.setUniqueProp(uniqueProp9g);
            
        // MCO Item property
        Property item = new Property();
        item.setId(new Integer(0));
        item.setData(data);
            
        return item;
    }

    
    //*** ACCESS TO CONTROLLER **************************************************

    public void setCurAllPriorityProp(Property prop)
    {
        this.curAllPriorityProp = prop;
    }

    public Property getCurAllPriorityProp()
    {
        return curAllPriorityProp;
    }

    public ButtonModel getAllCommandsPriorityCheckBoxModel()
    {
        return allCommandsCheckBoxModel;
    }

    public ButtonModel getCopyToAllCheckBoxModel()
    {
        return copyToAllCheckBoxModel;
    }

    public ComboBoxModel getAllCommandsPriorityComboBoxModel()
    {
        return priorityComboBoxModel;
    }

    public Action getPriorityComboBoxAction()
    {
        return priorityComboBoxAction;
    }

    public Action getPriorityCheckBoxAction()
    {
        return priorityCheckBoxAction;
    }

    /**
     * Sets the reference for this view.
     * @param reference - The object reference for the view.
     */
    private void setReference (String reference)
    {
        this.reference = reference;
    }

    /**
     * Gets the reference for this view.
     * @return - The reference for the view.
     */
    private String getReference()
    {
        return reference;
    }

    
    //*** MAIN LOGIC FOR LOADING DATA *******************************************

    /**
     * Sets all property data based upon current and setEditMode.
     */
    public void updateController()
    {
        //  CURRENT PRIORITY
        Property allPriorityProp = getAllPriorityFromCurView();
        // This stores back the value already held; it does not load anything new.
        setCurAllPriorityProp(allPriorityProp);

        // Precondition: setCurAllPriorityProp must have been given a property with enum data
        // before this call. getAllPriorityFromCurView only returns the stored field, so a null
        // value throws here. Content "0" means no global priority is chosen.
        if( getCurAllPriorityProp().getData().getEnum().getContent().equals(ALL_PRIORITY_NOT_SELECTED_ENUM_ID))
        {
            // enum is none
            allCommandsCheckBoxModel.setSelected(false);
            priorityComboBoxModel.resetToDefault();
        }
        else
        {
            // enum is one of the existing priorities
            allCommandsCheckBoxModel.setSelected(true);
            priorityComboBoxModel.setSelectedItem(DomainObjectUtilities.getEnumString(getCurAllPriorityProp().getData().getEnum()));
        }

        // set the enablment of the "ALL" priority combo box.
        priorityComboBoxAction.setEnabled(getEditMode() && allCommandsCheckBoxModel.isSelected());

        // Push the combo selection to every group so the command views match the checked global
        // priority.
        if( allCommandsCheckBoxModel.isSelected() ){ setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem() ); }

        // COMMAND VIEWS - set the command views with separate threads, prevents any blocking
        // of the EDT
        //
        MCOCommandViewThread mcoCmdThread = new MCOCommandViewThread();
        mcoCmdThread.setAllProperties(allProps);
        mcoCmdThread.setAllModels(allModels);
        mcoCmdThread.start();
    }

    /**
     * Returns Property at valid location/index.
     * @param int - index.
     * @return Property for valid index.
     */
    private Property getProperty(int index)
    {
        return allProps.get(index);
    }

    private Property getAllPriorityFromCurView()
    {
        return curAllPriorityProp;
    }
    
    /**
     * Sets renderers.
     * @param table - reference to the action table.
     */
    public void setTableRenderers (JTable table) {

    	table.setDefaultRenderer( ObjRefInterface.class, new ComponentFloatingRenderer ( new ActionsItemNameRenderer() ));
        table.setDefaultRenderer( EnabledDataType.class, new ComponentFloatingRenderer ( edtRenderer ));
        table.setDefaultRenderer( CommandData.class, commandRenderer );
        
        // This wraps whatever Boolean renderer the table currently has. Calling it twice on the
        // same table nests the wrappers.
        table.setDefaultRenderer( Boolean.class, new ComponentFloatingRenderer( table.getDefaultRenderer(Boolean.class) ));
    }
    
    /**
     * Sets editors.
     * @param table - reference to the action table.
     * @param l - CellEditorListener.
     */
    public void setTableEditors (JTable table, CellEditorListener l) {
        
        ComponentFloatingEditor commandEditor;
        ComponentFloatingEditor dataTypeEditor;
        
        commandEditor = new ComponentFloatingEditor( new ActionCommandTableCellEditor() );
        // The listener is added to each wrapper created here, so it hears stop and cancel from the
        // command, data type and check box editors.
        commandEditor.addCellEditorListener(l);
        
        table.setDefaultEditor(CommandData.class, commandEditor);
        
        dataTypeEditor = new ComponentFloatingEditor( new EnabledDataTypeCellEditor(new DefaultDTCEComponentMap()) );
        dataTypeEditor.addCellEditorListener(l);
        
        table.setDefaultEditor( EnabledDataType.class, dataTypeEditor );
        
        // This wraps the table's current Boolean editor, and the listener is attached to the
        // wrapper. Repeated calls nest the wrappers and add the listener again.
        ComponentFloatingEditor cfe = new ComponentFloatingEditor( table.getDefaultEditor(Boolean.class) );
        cfe.addCellEditorListener(l);
        table.setDefaultEditor(Boolean.class, cfe);
    }
    
    /** 
     * Sets the edit mode of the models, actions and renderers.
     */    
    public void setEditMode(boolean editMode)
    {
        // apply edit mode to all models
        this.editMode = editMode;
        int numberOfProps = allModels.size();
        for(int i = 0; i < numberOfProps; i++)
        {
            // state of the models and actions.  NOTE; the delete action action is linked
            // to models and enable when items exist.

            ActionsGroupModel tmpModel = allModels.get(i);
            tmpModel.setEditMode(editMode);
            allAddActions.get(i).setEnabled( editMode );
            // Here delete is enabled by row count, and only while in edit mode.
            allDeleteActions.get(i).setEnabled( (editMode && (tmpModel.getRowCount() > 0)) );
        }

        // state of the priority actions
        getPriorityCheckBoxAction().setEnabled( editMode );

        // Unlike updateController, this enables the combo whenever edit mode is on, whatever the
        // check box state.
        getPriorityComboBoxAction().setEnabled( editMode);

        // state of the renderers
        dtRenderer.setEditMode(editMode);
        edtRenderer.setEditMode(editMode);
        commandRenderer.setEditMode(editMode);
    }
    //*** GETTERS, etc FOR ACTION TABLE *****************************************
        
    /**
     * Returns the state of the edit mode.
     */
    public boolean getEditMode()
    {
        return editMode;
    }

    /**
     * Returns the Table Model at valid index.
     * @param int - Index.
     * @return TableModel at valid index.
     */
    public TableModel getTableModel(int idx)
    {
        return allModels.get(idx);
    }

    /**
     * Returns the Delete Action at index.
     * @param int - Index.
     * @return Action at index.
     */
    public Action getDeleteAction(int idx)
    {
        return allDeleteActions.get(idx);
    }

    /**
     * Returns the Add Action at index.
     * @param int - Index.
     * @return Action at index.
     */
    public Action getAddAction(int idx)
    {
        return allAddActions.get(idx);
    }
    
    /**
     * Returns the Command Action a index.
     * @param int - Index.
     * @return Action at index.
     */
    public Action getCommandAction(int idx)
    {
        return allCommandActions.get(idx);
    }
   
    /**
     * Set the priority for all command views.
     */
    private void setAllCommandPriority(String priority)
    {
        // each ActionGroupModel takes care of its command views
        int numberOfPriorities =  allModels.size();

        // Each model applies the priority to its own command views. A null priority clears it.
        for(int i = 0; i < numberOfPriorities; i++)
        {
            ActionsGroupModel tmpActionModel = allModels.get(i);
            tmpActionModel.setAllCommandPriority(priority);

        }
    }

    /**
     * Handle action table item additions.
     */
    @Override
    public synchronized void itemsAddedFromNavNode(Struct[] items, NavNode[] nodes,
            ActionsGroupModel updatingModel)
    {
        if ( copyToAllCheckBoxModel.isSelected() )
        {
            Iterator<ActionsGroupModel> itr = allModels.iterator();

            // propagate item additions to all models
            while ( itr.hasNext() ) {

                ActionsGroupModel curModel = itr.next();

                // Skip the model that raised the event because it already holds these items. With
                // copy-to-all off, nothing is propagated.
                if ( !updatingModel.equals(curModel) ) {
                    curModel.addNewItems(items, nodes);
                }
            }
        }
    }

    /**
     * Listener/Action for global priority combo model
     */
    private class PriorityComboBoxAction extends AbstractAction
    {
        public PriorityComboBoxAction() { }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Combo changes are ignored while the "ALL" check box is cleared, so the stored
            // priority stays at "0".
            if( allCommandsCheckBoxModel.isSelected() )
            {
                // save priority state for this view
                getCurAllPriorityProp().getData().getEnum().
                setContent(priorityComboBoxModel.getSelectedPriorityId());

                // set for all models
                setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem() );
            }
        }
    }

    /**
     * Listener/Action for global priority check box
     */
    private class PriorityCheckBoxAction extends AbstractAction
    {
        public PriorityCheckBoxAction(){ }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if( allCommandsCheckBoxModel.isSelected() )
            {
                // priority is selected
                // save priority state for this view

                getCurAllPriorityProp().getData().getEnum().
                setContent(priorityComboBoxModel.getSelectedPriorityId());

                // set for all models
                setAllCommandPriority((String) priorityComboBoxModel.getSelectedItem() );
            }
            else
            {
                // priority is none
                // save priority state for this view

                getCurAllPriorityProp().getData().getEnum().setContent(ALL_PRIORITY_NOT_SELECTED_ENUM_ID);

                // set for all models
                setAllCommandPriority(null);
            }
        }
    }

    /**
     * Action for adding action items.
     */
    private class AddAction extends AbstractAction
    {
        public final ActionsGroupModel model;
        public final Action deleteAction;
        public final int curState;

        public AddAction(ActionsGroupModel model, Action deleteAction, int curState)
        {
            putValue(Action.SMALL_ICON, IconResources.getIcon("datafilter.add"));
            putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("actionsView.addItemToolTip"));
            this.model = model;
            this.deleteAction = deleteAction;
            this.curState = curState;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String siteSpreadSheetRef = null;
            if( MetasysProperties.serviceModeIsConfig())
            {
                // In configuration mode the selection dialog is limited to the site that hosts
                // this view's reference. Otherwise the reference passed is null.
                String xRef = WizardUtil.buildSiteFullRef( WizardUtil.getHostSiteIdentifier(getReference()));
                siteSpreadSheetRef = xRef;
            }

            ObjectRefSelectionPane selPane = (ObjectRefSelectionPane)MetasysComponentFactory.instance().
            createObjectRefSelectionPane(siteSpreadSheetRef);

            // these are the only allowed class file types
            ArrayList<Integer> typeList = new ArrayList<Integer>(1);
            typeList.add( new Integer(176) );

            NavNode[] selectedObjects = selPane.showMultipleObjectSelectionDialogWithHideFilter(typeList, true);

            // Only the first selection is checked for a non-empty reference. A null array or an
            // empty selection means the dialog was cancelled, and nothing is added.
            if ( (selectedObjects != null) && (selectedObjects.length > 0) &&
                    (selectedObjects[0] != null ) && (selectedObjects[0].getReference() != null) &&
                    (!selectedObjects[0].getReference().equals("")) ) {

                Property prop = getProperty(curState);

                // One new empty struct is built per selected node, so items and selectedObjects
                // always have equal length when passed to addNewItems.
                Struct[] items = new Struct[selectedObjects.length];

                for ( int j = 0; j < items.length; j++ ) {
                    items[j] = DomainObjectUtilities.createNewStructObject
                        (
                                prop.getData().getUniqueProp()
                                .getListofProp().getUniqueProp().getStructProp()
                        );
                }

                // With copy-to-all on, every group, including this action's own model, receives
                // the same Struct array and node array. Those instances are then shared between
                // groups.
                if ( copyToAllCheckBoxModel.isSelected() )
                {
                    Iterator<ActionsGroupModel> itr = allModels.iterator();

                    // propagate item additions to all models
                    while ( itr.hasNext() )
                    {
                        ActionsGroupModel curModel = itr.next();
                        curModel.addNewItems(items, selectedObjects);
                    }
                }
                else
                {
                    // normal
                    model.addNewItems(items, selectedObjects);
                }
                // Enabling follows the checked rows of this action's own model, not its row count.
                deleteAction.setEnabled( editMode && (model.getCheckedIndices().size() > 0) );
            }
        }
    }

    /**
     * Action for deleting action items.
     */
    private class DeleteAction extends AbstractAction
    {
        private final ActionsGroupModel model;

        public DeleteAction(ActionsGroupModel model)
        {
            putValue(Action.SMALL_ICON, IconResources.getIcon("datafilter.remove"));
            putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("actionsView.deleteItemToolTip"));
            this.model = model;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            model.removeCheckedRows();

            // Disable only once the table is empty. Rows left over after a delete keep the action
            // available.
            if(model.getRowCount() == 0)
            {
                setEnabled(false);
            }
        }
    }
}
