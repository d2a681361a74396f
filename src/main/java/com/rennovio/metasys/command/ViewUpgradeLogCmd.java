/*
 * Opens the upgrade log viewer in the default display panel of the current layout. The display
 * frame and the selection manager come from the command's target map. The component factory
 * creates the viewer, which is added under its own title; the panel is then made the active,
 * last-selected container and redrawn. Nothing is opened when the layout has no default panel.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.upgradelog.UpgradeLogViewer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ViewUpgradeLogCmd extends AbstractCommand {

    private static final Logger logger = LogManager.getLogger(ViewUpgradeLogCmd.class);

    /* (non-Javadoc)
     * @see com.rennovio.framework.command.Command#execute()
     */
    public void execute() throws CommandExecutionException {
        try {
            // A target that is not a MultipleTargetComponentMap throws a ClassCastException, which
            // the catch block below logs.
            MultipleTargetComponentMap cmap = (MultipleTargetComponentMap) getTarget();
            DisplayPanel panel =
                    ((DisplayFrame) cmap.get(MultipleTargetComponentMap.DISPLAY_FRAME)).getCurrentLayout().getDefaultDisplayPanel();
            SelectionManager manager = (SelectionManager) cmap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
            if (panel != null) {
                UpgradeLogViewer upgradeLogViewerView = (UpgradeLogViewer) MetasysComponentFactory.instance().createUpgradeLogView();
                panel.addViewer(upgradeLogViewerView.getTitle(), upgradeLogViewerView);
                manager.activateContainer(panel);
                manager.setLastSelectedComponent(panel);
                panel.revalidate();
                panel.repaint();
            }
        } catch (Exception e) {
            // Exceptions are printed and logged but not rethrown, so execute returns normally.
            e.printStackTrace();
            logger.error(e.getClass() + ": " + e.getMessage(), e);
        }
    }
}
