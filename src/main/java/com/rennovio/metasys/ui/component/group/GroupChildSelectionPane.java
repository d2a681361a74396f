/*
 * Shows a dialog for picking nav-tree nodes below a parent reference, with excluded class ids kept
 * from being selected. loadTreeModel fetches a hardware view for parentFullRef from the web
 * service and passes it to addModel. addModel builds a tree tab with an exclusion-aware selection
 * model and renderer. showObjectSelectionDialog stores the exclusions, prepares and shows the
 * dialog, then returns either the empty node or the current tree's selection.
 */
package com.rennovio.metasys.ui.component.group;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GroupChildSelectionPane extends ObjectRefSelectionPane {
    private static final Logger logger = LogManager.getLogger(GroupView.class);
    /**
     * Empty by default; set it before loadTreeModel, which passes it into the navigation view
     * request.
     */
    private String parentFullRef = "";

    private ArrayList excludedClassIds;

    public GroupChildSelectionPane() { }

    public void setParentFullRef(String parentFullRef) {
        this.parentFullRef = parentFullRef;
    }

    public String getParentFullRef() {
        return parentFullRef;
    }

    protected void loadTreeModel(boolean showExtensions) {
        try {
            setShowExtensions(showExtensions);
            DefaultTreeModel dtm = DomainObjectUtilities.createDefaultTreeModelForNavTreeView(
                    ItemMonitoringAndCommandingWS.getNavView(parentFullRef, "Hardware", 0, 1, showExtensions, -1, ""));
            addModel(DictionaryUtil.getViewName(52), dtm);
        } catch(Exception debug) {
            // A failure while fetching or converting the view is only logged, so no tab is added.
            logger.error("Failed to load tree model", debug);
        }
    }

    public void addModel(String title, TreeModel treeModel) {
        NavTreeView navTreeView = (NavTreeView)
            MetasysComponentFactory.instance().createNavTreeView(
                              new DefaultViewDefinition("",52,-1));

        // Keep nodes with excluded class ids from being selected
        ExclusionFilteredSelectionModel selectionModel = new ExclusionFilteredSelectionModel();
        // Both setters sort a non-null list in place, which reorders the caller's list; a null
        // list turns the filtering off.
        selectionModel.setExcludedClassIds(excludedClassIds);
        navTreeView.setSelectionModel(selectionModel);
        ExclusionFilteredRenderer nodeRenderer = new ExclusionFilteredRenderer();
        nodeRenderer.setExcludedClassIds(excludedClassIds);
        navTreeView.setCellRenderer(nodeRenderer);

        navTreeView.setModel(treeModel);
        navTreeView.setShowExtensions(isShowExtensions());


        JScrollPane nscrollPane = new JScrollPane(navTreeView);
        // Every selection change asks the pane to re-evaluate whether the OK button is enabled.
        navTreeView.addTreeSelectionListener( new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                updateOKbuttonEnabled();
            }
        });
        tabPane.addTab(title, nscrollPane);
    }

    public NavNode[] showObjectSelectionDialog(ArrayList excludedClassIds,
        ArrayList selectedClassIds, boolean showExceptionNS, boolean multiSelect) {
        // Set before any tree is built, because addModel reads this field when it creates each
        // selection model and renderer.
        this.excludedClassIds = excludedClassIds;
        int selectionMode = (multiSelect == true) ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION ;
        prepareForShowDialog(selectedClassIds, null, showExceptionNS, selectionMode);
        dialog.setVisible(true);
        // The flag is reset so the next call does not also report a cleared selection; the result
        // then holds only emptyNode.
        if (isClearSelected()) {
            setClearSelected(false);
            return new NavNode[]{emptyNode};
        } else {
            return getCurrentNavTreeView().getSelectedNodes();
        }
    }
}
