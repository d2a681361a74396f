/*
 * Finds the navigation nodes the user has selected, starting from the command target. Both methods
 * get a SelectionManager from the target, either directly or from a MultipleTargetComponentMap,
 * and inspect the component it last reported as selected. getSelection maps that component to its
 * NavNode array. getGCSelection searches nested viewers and parent components for a GCNodeSource,
 * and falls back to a single model built from the component's selected data.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;

public abstract class AbstractSelectionCommand extends AbstractMacroCommand
{

    /**
     * Returns the nodes selected in the last selected component.  Only valid on the client.
     */
    protected final NavNode[] getSelection()
    {
        SelectionManager sm = null;
        NavNode[] navNodes = null;
        // A MultipleTargetComponentMap holds the manager under its SELECTION_MANAGER key. Any
        // other target type leaves sm null.
        if (getTarget() instanceof MultipleTargetComponentMap)
        {
            sm = (SelectionManager) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.
                SELECTION_MANAGER);
        }
        else if (getTarget() instanceof SelectionManager)
        {
            sm = (SelectionManager) getTarget();
        }

        // With no selection manager the method returns null, not an empty array.
        if (sm == null)
        {
            return navNodes;
        }

        Selectable selectable = sm.getLastSelectedComponent();
        if (selectable instanceof GlobalSearchResultsView)
        {
            navNodes = ((GlobalSearchResultsView) selectable).getSelectedNodes();
        }
        else if (selectable instanceof NavTreeView)
        {
            navNodes = ((NavTreeView) selectable).getSelectedNodes();
        }
        else if (selectable instanceof TSView)
        {
            navNodes = ((TSView) selectable).getSelectedNodes();
        }
        else if (selectable instanceof DisplayPanel
            && (((DisplayPanel) selectable).getCurrentViewer()) instanceof GlobalSearchView)
        {
            navNodes = ((GlobalSearchResultsView) ((GlobalSearchView) ((DisplayPanel) selectable).getCurrentViewer()).
                getSelectedView()).getSelectedNodes();
        }
        else
        {
            navNodes = WizardUtil.getHardwareTree(MetasysComponentDirector.getNavFrame()).getSelectedNodes();
        }

        return navNodes;
    }
    /**
		 * Returns the selected nodes as GC nav node models.  Only valid on the client.
		 * @param mode the selection mode passed to the node source
		 */
		protected final GCNavNodeModel[] getGCSelection(GCNodeSource.MODE mode)
		{
            SelectionManager sm = null;
            GCNavNodeModel[] gcNavNodeModels = null;
    		if (getTarget() instanceof MultipleTargetComponentMap)
    		{
    			sm = (SelectionManager) ((MultipleTargetComponentMap) getTarget()).get(MultipleTargetComponentMap.
    				SELECTION_MANAGER);
    		}
    		else if (getTarget() instanceof SelectionManager)
    		{
    			sm = (SelectionManager) getTarget();
    		}

    		if (sm == null)
    		{
    			return gcNavNodeModels;
    		}
    
			Selectable selectable = sm.getLastSelectedComponent();


			// A null selectable gives a null comp, which skips the search below and goes straight
			// to the fallback.
			Component comp = (Component)selectable;


		        // the selectable may have multiple viewers in the hierarchy

			if(comp instanceof ActivateableDetachablePanel){
				comp=(Component)(((ActivateableDetachablePanel)comp).getCurrentViewer().getSelectedView());
			}

			// Inside a display panel, the search starts at the GlobalSearchView's selected
			// sub-view or at the TSView itself. Any other viewer leaves comp as the panel.
			if(comp instanceof DisplayPanel){
				DisplayPanel dispPan = (DisplayPanel)comp;
		        	if(dispPan.getCurrentViewer() instanceof GlobalSearchView){
					comp = (Component)(((GlobalSearchView)dispPan.getCurrentViewer()).getSelectedView());
				}
			 	else if(dispPan.getCurrentViewer() instanceof TSView){
					comp = (TSView)dispPan.getCurrentViewer();
				}

			}
			// walk up the component hierarchy until a GC node source is found
			while(comp!=null){
				if(comp instanceof GCNodeSource){
					gcNavNodeModels = ((GCNodeSource)comp).getSelectedGCNodes(mode);
					break;
				}
				else{
					comp = comp.getParent();
				}
			}

			// The fallback returns a one-element array. The element wraps the SELECTED_NODE value
			// if it is a NavNode, and is otherwise built from the SELECTED_OBJ_REF string. If no
			// component is selected, the element stays null.
			if (gcNavNodeModels == null || gcNavNodeModels.length == 0) {
				selectable = sm.getLastSelectedComponent();


				gcNavNodeModels = new GCNavNodeModel[1];
				DefaultNavNodeModel dnnm = null;
				if (selectable != null) {
					Object selectedNode = selectable.getSelectedData("SELECTED_NODE");
					if (selectedNode instanceof NavNode) {
						gcNavNodeModels[0] = new GCNavNodeModel((NavNode)selectedNode);
					}

	         if(gcNavNodeModels[0] == null){
						String objRef = (String)selectable.getSelectedData("SELECTED_OBJ_REF");

			  		dnnm = new DefaultNavNodeModel(objRef);
						gcNavNodeModels[0] = new GCNavNodeModel(dnnm);
					}
				}

			}

        		return gcNavNodeModels;
	}
}
