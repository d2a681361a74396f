/*
 * Runs the object wizard for one of three facility object kinds and places the created object in
 * the frame's navigation trees. The type of the triggering event sets the class id, dialog title
 * and default base name; any other event type throws an Error. An item with class id 806 goes into
 * the space tree. If the frame has no space tree, one is first built from the server's navigation
 * view list. Any other item goes into every hardware tree. A DirectableComponentHelper made in the
 * constructor handles listeners and event firing, and cleanUp releases it together with the
 * wizard.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.event.InsertControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.InsertEquipmentDefinitionEvent;
import com.rennovio.metasys.ui.component.event.InsertLegacyEquipmentEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inserts facility objects (legacy equipment, equipment definitions, controller templates).
 */
public class InsertFacilityObjectsCmd
extends AbstractMacroCommand
{
    /**
     * Used only for the warning when no hardware tree is available.
     */
    private static final Logger cat = LogManager.getLogger(InsertFacilityObjectsCmd.class);
    
    /**
     * Set once in the constructor. The listener methods and fireComponentChangedEvent all delegate
     * to it.
     */
    private DirectableComponentHelper componentHelper = null;
    
    InsertFacilityObjectsCmd()
    {
        super();
        // Because the helper exists from construction on, listeners can register before execute
        // and still receive the status event it fires.
        setComponentHelper(new DirectableComponentHelper());
    }
    
    /**
     * Executes the AbstractCommand
     */
    public void execute()
    throws CommandExecutionException
    {
        NavFrame frame = (NavFrame)getTarget();
        ObjectWizard objectWizard;
        // These empty defaults never reach the wizard: each accepted branch below replaces them,
        // and the final else throws first.
        String wizardTitle = "";
        String baseName = "";
        DefaultNavNodeModel parent = WizardUtil.getFrameworkTreeSelection(frame);
        int classID = 0;
        
        // The checks run in order, and the first match wins. A null trigger event matches none and
        // ends in the Error.
        if(getTriggerEvent() instanceof InsertLegacyEquipmentEvent)
        {
            classID = 805;
            wizardTitle = LangStringResources.getString("InsertLegacyEquipment.Title");
            baseName = LangStringResources.getString("LegacyEquipmentWizard.DefaultBaseName");
        } else if(getTriggerEvent() instanceof InsertEquipmentDefinitionEvent)
        {
            classID = 807;
            wizardTitle = LangStringResources.getString("InsertEquipmentDefinition.Title");
            baseName = LangStringResources.getString("EquipmentDefWizard.DefaultBaseName");
        } else if(getTriggerEvent() instanceof InsertControllerTemplateEvent)
        {
            classID = 2008;
            wizardTitle = LangStringResources.getString("InsertControllerTemplate.Title");
            baseName = LangStringResources.getString("ControllerTemplateWizard.DefaultBaseName");
        } else
            throw new Error("InsertFacility.Execute Unknown Class id");

        // The class id and base name from the matching branch seed the wizard, with the
        // framework-tree selection as its starting parent.
        objectWizard = new ObjectWizard(new Boolean(false),
                                        1,
                                        new Integer(classID),
                                        null, new Boolean(true), parent, baseName);

        // The title chosen above is used, with the application's root frame as the dialog owner.
        DefaultWizardContainer wizardContainter = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),wizardTitle);
        DefaultNavNodeModel newItem = objectWizard.getNewItem();
        // Every insertion below uses this parent from the wizard, not the earlier selection.
        DefaultNavNodeModel parentItem = objectWizard.getParentItem();

        if(wizardContainter != null)
        {
            wizardContainter.dispose();
            wizardContainter = null;
        }

        // On cancel, cleanUp disposes the wizard and also clears the component helper before
        // returning.
        if(newItem == null) // cancel hit
        {
            cleanUp(objectWizard);
            return;
        }

        // A new space goes into the space tree, everything else into the hardware trees
        if(newItem.getClassId().intValue() == 806)
        {
            // A null result means the frame has no space tree yet, so one is built instead of
            // inserting into an existing one.
            NavTreeView spaceTree = WizardUtil.getSpaceTree(frame);
            if(spaceTree == null) //Add spaces nav tree view to the frame
            {
                frame = (NavFrame)getTarget();
                // If this returns null or has no view list, no tree is added and the new item is
                // placed in none. The status event below still fires in config mode.
                GetNavViewListResult navViewList = ItemMonitoringAndCommandingWS.getNavViewList("",true,1);
                if(navViewList != null && navViewList.getNavigationViews() != null)
                {
                    NavigationView spacesView;
                    Iterator<NavigationView> i = navViewList.getNavigationViews().iterator();
                    while(i.hasNext())
                    {
                        spacesView = i.next();
                        // Only the first view whose type is "Spaces" is used. The break stops the
                        // loop, so at most one space tree is added.
                        if(spacesView.getType().equals("Spaces"))
                        {
                            // A null view reference becomes the empty string; label and type come
                            // straight from the server's view.
                            DefaultViewDefinition viewDefinition= new DefaultViewDefinition((spacesView.getReference() == null)?"":spacesView.getReference(), spacesView.getLabel(), 93, spacesView.getType());
                            viewDefinition.setCategoryId(spacesView.getCategoryId());
                            NavTreeView navTreeView = (NavTreeView)MetasysComponentFactory.instance().createNavTreeView(viewDefinition);
                            // Index getViewCount() appends the new tree after all existing views.
                            // The item itself is not inserted here, since the tree is built from
                            // the server's view.
                            frame.insertNavView(navTreeView, frame.getViewCount());
                            frame.setViewList();
                            break;
                        }
                    }
                }
            } else
            {
                frame = (NavFrame)getTarget();
                // The selected view must be a NavView; its definition type picks the frame
                // follow-up below.
                NavView currentTree = (NavView)frame.getSelectedView();
                // All three branches insert the item into the space tree and differ only in what
                // follows. A selected "Hardware" view gets setViewList, a parent with class id 425
                // gets setViewList and selectSpaceView, and any other case gets no frame call.
                if(currentTree.getViewDefinition().getType().equals("Hardware"))
                {
                    spaceTree.insertNewChild(parentItem, newItem);
                    frame.setViewList();
                } else if(parentItem.getClassId().intValue() == 425)
                {// parent is a Metasys server: rebuild the view list and reselect the space tree
                    spaceTree.insertNewChild(parentItem, newItem);
                    frame.setViewList();
                    frame.selectSpaceView(spaceTree);
                } else
                {
                    spaceTree.insertNewChild(parentItem, newItem);
                }
            }

        } else
        {
            Vector hardwareTrees = WizardUtil.getHardwareTrees(frame);
            // With no hardware tree the method logs, disposes the wizard and returns before the
            // status event and before cleanUp.
            if(hardwareTrees == null || hardwareTrees.size() == 0)
            {
                cat.warn("No Hardware NavTreeView available.");
                dispose(objectWizard);
                return;
            } else
                for(Object item : hardwareTrees)
                {
                    NavTreeView hardwareTree = (NavTreeView)item;
                    // Each hardware tree receives the same newItem node under parentItem.
                    hardwareTree.insertNewChild(parentItem, newItem);
                }
        }
        // Reached from both placement paths, including the one that only created a space tree.
        if(MetasysProperties.serviceModeIsConfig())
        {
            fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));
        }
        // Runs after the event, so listeners are notified through the helper before it is cleaned
        // up.
        cleanUp(objectWizard);
    }

    /**
     * Add a ComponentChangedListener.
     * @param l           ComponentChangedListener.
     */
    public void addComponentChangedListener(ComponentChangedListener l)
    {
        // Registrations go to the helper, which is the same object fireComponentChangedEvent uses.
        getComponentHelper().addComponentChangedListener(l);
    }

    /**
     * Fire a ComponentChangedEvent.
     * @param event       ComponentChangedEvent.
     */
    @Override
    public void fireComponentChangedEvent(EventObject event)
    {
        // Overridden so that events fired in execute reach the listeners added through this
        // command's helper.
        getComponentHelper().fireComponentChangedEvent(event);
    }

    /**
     * Remove a ComponentChangedListener.
     * @param l           ComponentChangedListener.
     */
    public void removeComponentChangedListener(ComponentChangedListener l)
    {
        getComponentHelper().removeComponentChangedListener(l);
    }

    private DirectableComponentHelper getComponentHelper()
    {
        return componentHelper;
    }

    private void setComponentHelper(DirectableComponentHelper componentHelper)
    {
        this.componentHelper = componentHelper;
    }
    
    /**
     * Disposes the wizard first, then cleans up the helper.
     */
    private void cleanUp(IDisposable disposable)
    {
        dispose(disposable);
        getComponentHelper().cleanUp();
    }
}
