/*
 * Opens a global search view in the client's default display panel, scoped to the nodes currently
 * selected in the navigation tree. The command's target must be a MultipleTargetComponentMap
 * holding the display frame, the navigation frame and the selection manager. execute takes all
 * three out, builds the view through the component factory and then hands focus to the panel.
 * Every failure, including a wrong target or view type, is logged and not thrown to the caller.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;

/**
 * Executes the command for adding the search view to the ems client
 * DisplayFrame.
 */
public class GlobalSearchCmd extends AbstractCommand {
  /**
   * Creates global search command.
   */
  GlobalSearchCmd() {
  }


/**
   * Executes the command for creating and viewing the GlobalSearchView.
   */
  public void execute() throws CommandExecutionException {
    try {
      MultipleTargetComponentMap cmdTarget = (MultipleTargetComponentMap) this.getTarget();

      DisplayFrame displayFrame = (DisplayFrame) cmdTarget.get(MultipleTargetComponentMap.DISPLAY_FRAME);
      DisplayPanel displayPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();
      NavFrame navFrame = (NavFrame) cmdTarget.get(MultipleTargetComponentMap.NAVIGATION_FRAME);
      SelectionManager selManager = (SelectionManager) cmdTarget.get(MultipleTargetComponentMap.SELECTION_MANAGER);

      NavNode[] selectedNodes;

      // The navigation frame's selected view is cast to NavTreeView; any other view type ends in
      // the catch below.
      NavTreeView treeview = (NavTreeView) navFrame.getSelectedView();
      selectedNodes = treeview.getSelectedNodes();

      if (displayPanel == null)  {
        // there is no panel to add the view to.
      }else{
		GlobalSearchView gsv;
		// A null selection and an empty one both reach the factory as null.
		if (selectedNodes == null || selectedNodes.length == 0){
			gsv = (GlobalSearchView)MetasysComponentFactory.instance().createGlobalSearchView((NavNode[]) null);
		}else{
			gsv = (GlobalSearchView)MetasysComponentFactory.instance().createGlobalSearchView(selectedNodes);
		}

		displayPanel.addViewer(LangStringResources.getString("globalsearchviewer.title"), gsv);
		// The panel is activated and recorded as the last selected component so it owns the
		// selection after the viewer is added, then revalidated and repainted to show the new
		// view.
		selManager.activateContainer(displayPanel);
		selManager.setLastSelectedComponent(displayPanel);
		displayPanel.revalidate();
		displayPanel.repaint();
      }
    } catch (Exception ex) {
		logger.error(ex.getClass() + ":" + ex.getMessage(), ex);
    }
  }
}
