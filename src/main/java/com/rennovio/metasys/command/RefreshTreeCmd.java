/*
 * Refreshes the hardware, space and equipment navigation trees of the navigation frame, then tells
 * every notification-receiving viewer or view in the display frame's current layout which tree
 * type changed. Both frames are looked up in the target component map. The tree type defaults to
 * All and is narrowed only when the triggering event is a RefreshTreeEvent.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.TreeChangeNotificationReceiver;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command refreshing the navigation trees and notifying the open viewers.
 */
public class RefreshTreeCmd extends AbstractCommand {
    private final static Logger cat = LogManager.getLogger(RefreshTreeCmd.class);

    /**
     * Constructor.
     */
    RefreshTreeCmd() {
    }

    /**
     * Executes the Command.
     *
     * @throws CommandExecutionException
     */
    public void execute() throws CommandExecutionException {
        cat.debug("Running RefreshTreeCmd");

        // Get the NavFrame and DisplayFrame components
        MultipleTargetComponentMap mtcm = (MultipleTargetComponentMap) getTarget();
        NavFrame navFrame = (NavFrame) mtcm
                .get(MultipleTargetComponentMap.NAVIGATION_FRAME);

        // The hardware tree is refreshed without a null check, so the navigation frame must hold
        // one; the space and equipment trees may be absent and are then skipped.
        WizardUtil.getHardwareTree(navFrame).refresh();

        NavTreeView spaceTree = WizardUtil.getSpaceTree(navFrame);

        if (spaceTree != null)
            spaceTree.refresh();

        NavTreeView equipmentTree = WizardUtil.getEquipmentTree(navFrame);

        if (equipmentTree != null)
            equipmentTree.refresh();

        // Only the display panels of the current layout are visited.
        DisplayPanel[] displayPanels = ((DisplayFrame) mtcm
                .get(MultipleTargetComponentMap.DISPLAY_FRAME))
                .getCurrentLayout().getDisplayPanels();

        // Kept when the trigger is any other event or null, since instanceof is false for null.
        RefreshTreeEvent.TREE_TYPE treeType = RefreshTreeEvent.TREE_TYPE.All;

        EventObject trigger = getTriggerEvent();

        if (trigger instanceof RefreshTreeEvent) {
            treeType = ((RefreshTreeEvent) trigger).getTreeType();
        }

        for (int i = 0; i < displayPanels.length; i++) {
            Viewer[] viewers = displayPanels[i].getViewers();

            for (int j = 0; j < viewers.length; j++) {
                // A viewer that receives notifications itself is notified once and its views are
                // not visited. Otherwise each of its views that receives notifications is notified
                // separately.
                if (viewers[j] instanceof TreeChangeNotificationReceiver) {
                    ((TreeChangeNotificationReceiver) viewers[j]).receiveTreeChangeNotification(treeType);
                } else {
                    for (View element : viewers[j].getViews()) {
                        if (element instanceof TreeChangeNotificationReceiver) {
                            ((TreeChangeNotificationReceiver) element).receiveTreeChangeNotification(treeType);
                        }
                    }
                }
            }
        }
    }
}
