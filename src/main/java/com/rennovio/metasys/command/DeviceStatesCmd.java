/*
 * Adds a device states viewer to the current layout's default display panel, titled from the
 * devicestates.title resource. The display frame and selection manager come from the target map.
 * After adding the viewer, execute makes the panel the active and last selected container, then
 * revalidates and repaints it.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.valueupdates.QueryUI.DeviceStatesViewer;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;

public class DeviceStatesCmd extends AbstractCommand
{
    /**
     * Creates a device states viewer and adds it to the default display panel.
     * 
     * @throws CommandExecutionException
     */
    public void execute() throws CommandExecutionException
    {
        // The target must be a MultipleTargetComponentMap. Nothing here catches exceptions, so a
        // wrong type reaches the caller as ClassCastException.
        MultipleTargetComponentMap target = 
            (MultipleTargetComponentMap)this.getTarget();
        DisplayFrame displayFrame = 
            (DisplayFrame)target.get( MultipleTargetComponentMap.DISPLAY_FRAME);
        DisplayPanel panel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
        SelectionManager selManager = (SelectionManager)target.get( 
            MultipleTargetComponentMap.SELECTION_MANAGER);

        // With no default panel nothing is added and the command returns without any message.
        if(panel != null)
        {
            // create the viewer and add it to this panel:
            panel.addViewer(LangStringResources.getString("devicestates.title"), 
            new DeviceStatesViewer());

            // activate and repaint:
            selManager.activateContainer( panel);
            selManager.setLastSelectedComponent(panel);
            panel.revalidate();
            panel.repaint();
        }
    }
}
