/*
 * Opens the equipment discovery wizard as a new viewer in the default display panel of the current
 * layout. execute reads the display frame and the selection manager from the command's target map.
 * It then takes the selected nodes from whichever component was last selected, falling back to the
 * hardware tree of the navigation frame. If the first selected node has class id 807, that node is
 * handed to the wizard as its equipment definition. The viewer is then added, and the panel is
 * made the active, last-selected container.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates and loads the wizard for equipment discovery
 * 
 */
public class ViewEquipmentDiscoveryWizard extends AbstractCommand {

    private static final Logger logger = LogManager.getLogger(ViewEquipmentDiscoveryWizard.class);

    /**
     * @see com.rennovio.framework.command.Command#execute()
     */
    public void execute() throws CommandExecutionException {
        try {
            // The target must be a MultipleTargetComponentMap; any other target type throws a
            // ClassCastException, which the catch block below logs.
            MultipleTargetComponentMap cmap = (MultipleTargetComponentMap) getTarget();
            DisplayPanel panel =
                    ((DisplayFrame) cmap.get(MultipleTargetComponentMap.DISPLAY_FRAME)).getCurrentLayout().getDefaultDisplayPanel();
            SelectionManager manager = (SelectionManager) cmap.get(MultipleTargetComponentMap.SELECTION_MANAGER);
            if (panel != null) {
                EquipmentDiscoveryWizard equipmentDiscoveryWizard =
                        (EquipmentDiscoveryWizard) MetasysComponentFactory.instance().createEquipmentDiscoveryWizard();
                // Starts as an empty array so the length check below still works when no branch
                // yields any nodes.
                NavNode[] selectedNodes = new NavNode[0];
                // The last selected component decides where the selection is read from; each
                // branch below handles one kind of view.
                Selectable component = manager.getLastSelectedComponent();
                if (component instanceof GlobalSearchResultsView) {
                    GlobalSearchResultsView resultsView = (GlobalSearchResultsView) component;
                    selectedNodes = resultsView.getSelectedNodes();
                } else if (component instanceof NavTreeView) {
                    NavTreeView view = (NavTreeView) component;
                    selectedNodes = view.getSelectedNodes();
                } else if (component instanceof DisplayPanel && ((DisplayPanel) component).getCurrentViewer() instanceof GlobalSearchView) {
                    GlobalSearchView gsView = (GlobalSearchView) ((DisplayPanel) component).getCurrentViewer();
                    GlobalSearchResultsView resultsView = (GlobalSearchResultsView) gsView.getSelectedView();
                    selectedNodes = resultsView.getSelectedNodes();
                } else {
                    // Used when the last selected component matches none of the branches above,
                    // including null, so the hardware tree's selection is read instead.
                    NavFrame navFrame = MetasysComponentDirector.getNavFrame();
                    NavTreeView hardwareTreeView = WizardUtil.getHardwareTree(navFrame);
                    selectedNodes = hardwareTreeView.getSelectedNodes();
                }

                // Only the first selected node is checked; with three nodes selected, the second
                // and third are ignored.
                if (selectedNodes.length >= 1) {
                    // 807 is the class id of an equipment definition
                    if (selectedNodes[0].getClassId().intValue() == 807) {
                        equipmentDiscoveryWizard.setEquipmentDefinition(selectedNodes[0]);
                    }
                }
                // The viewer is added before the container is activated, so the selection manager
                // marks the panel that now holds the wizard; revalidate and repaint then lay it
                // out and draw it.
                panel.addViewer(equipmentDiscoveryWizard.getTitle(), equipmentDiscoveryWizard);
                manager.activateContainer(panel);
                manager.setLastSelectedComponent(panel);
                panel.revalidate();
                panel.repaint();
            }
        } catch (Exception e) {
            // Every exception is printed and logged rather than rethrown, so execute returns
            // normally when the wizard cannot be opened.
            e.printStackTrace();
            logger.error(e.getClass() + ": " + e.getMessage(), e);
        }
    }
}
