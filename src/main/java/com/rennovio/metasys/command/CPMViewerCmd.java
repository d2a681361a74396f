/*
 * Adds a new CPMViewer to the default display panel of the display frame's current layout, then
 * makes that panel the active and last-selected container. The frame and the selection manager
 * both come from the target, which must be a MultipleTargetComponentMap.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.valueupdates.QueryUI.CPMViewer;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CPMViewerCmd extends AbstractCommand {

  private static final Logger cat = LogManager.getLogger(CPMViewerCmd.class);

  @Override
  public void execute() throws CommandExecutionException {

    MultipleTargetComponentMap target = (MultipleTargetComponentMap) getTarget();
    DisplayFrame dframe = (DisplayFrame) target.get(MultipleTargetComponentMap.DISPLAY_FRAME);
    DisplayPanel displayPanel = dframe.getCurrentLayout().getDefaultDisplayPanel();
    SelectionManager selectionManager = (SelectionManager) target.get(MultipleTargetComponentMap.SELECTION_MANAGER);

    // Without a default display panel, nothing is created or selected.
    if (displayPanel == null) {
      return;
    }

    // Create the new ViewerPanel
    Viewer viewer = null;

    try {
      // Catching Throwable means that even an error while loading the viewer class is logged, and
      // the command returns without touching the panel.
      viewer = (Viewer) new CPMViewer();
    } catch (Throwable t) {
      cat.error("Unable to load MainPanel", t);
      return;
    }

    displayPanel.addViewer(LangStringResources.getString("cpmviewer.title"), viewer);
    // Activation happens after the viewer is added, so the selection manager focuses the panel in
    // its new state.
    selectionManager.activateContainer(displayPanel);
    selectionManager.setLastSelectedComponent(displayPanel);
    // revalidate followed by repaint makes Swing lay out the added viewer before it is drawn.
    displayPanel.revalidate();
    displayPanel.repaint();
  }
}
