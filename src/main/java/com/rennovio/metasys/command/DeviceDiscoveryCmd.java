/*
 * Opens a device discovery view in the current layout's default display panel. execute takes the
 * display frame and selection manager from the target, which must be a MultipleTargetComponentMap.
 * It adds a new DeviceDiscoveryView under that view's own title, then makes the panel the active
 * and last selected container. Any exception is logged and swallowed, so callers never see a
 * failure.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.devicediscovery.DeviceDiscoveryView;

public class DeviceDiscoveryCmd extends AbstractCommand
{
    /**
     * Package-private, so only code in this package can create the command.
     */
    DeviceDiscoveryCmd() { super(); }
    
    /**
     * Build an instance of the device discovery viewer and place it in the display:
     * 
     * @throws CommandExecutionException
     */
    public void execute() throws CommandExecutionException
    {
        try
        {
            MultipleTargetComponentMap target = 
                (MultipleTargetComponentMap)this.getTarget();
            DisplayFrame displayFrame = (DisplayFrame)target.get(
                MultipleTargetComponentMap.DISPLAY_FRAME);
            DisplayPanel panel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
            SelectionManager selManager = (SelectionManager)target.get( 
            MultipleTargetComponentMap.SELECTION_MANAGER);

            // instantiate the DeviceDiscoveryview
            DeviceDiscoveryView deviceDiscoveryView = new DeviceDiscoveryView();
            
            // add this viewer to the display
            panel.addViewer(deviceDiscoveryView.getTitle(), deviceDiscoveryView);

            // activate and repaint
            selManager.activateContainer(panel);
			selManager.setLastSelectedComponent(panel);
            // Revalidate lays out the newly added viewer, and repaint then draws the panel.
            panel.revalidate();
            panel.repaint();
        }
        catch (Exception e)
        {
            // A wrong target type or a null frame, layout or panel ends here as an exception that
            // is only logged.
            logger.error(e.getClass() + ":" + e.getMessage(), e);
        }
    }
}
