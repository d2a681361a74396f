package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.gov.GOVModelAdaptor;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JSplitPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Split pane with the spaces tree on the left and a GenericObjectView editor on the right for the
 * selected node's editor model.
 */
public class SpacesTreePanel extends BaseTreePanel implements ISpaceTreeNameNotification
{
    private JSplitPane splitPane;
    private GenericObjectView govPanel;

    public SpacesTreePanel(SpacesTreeDirector viewDirector)
    {
        super(viewDirector, new SpacesTree(new SpacesTreeDropTarget(), new SpacesTreeSelectionModel(viewDirector)));
    }

    protected void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());

        registerKeyCommands();
        govPanel = new GenericObjectView();
        govPanel.hideEditButtons();
        govPanel.setShowBAOptions(false);
        govPanel.setShowHeaderPanel(false);
        setupTheTree();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, govPanel);

        this.add(splitPane, BorderLayout.CENTER);

        // Create the popup menu for this tree
        popupMenu = viewDirector.createPopupMenu();
        Dimension d = scrollPane.getPreferredSize();
        // The tree and editor share the panel's height; the divider starts 264 pixels from the
        // left.
        d.height = getPreferredSize().height;
        scrollPane.setPreferredSize(d);
        govPanel.setPreferredSize(d);
        splitPane.setPreferredSize(getPreferredSize());
        splitPane.setDividerLocation(264);
    }


    public void setEditMode(boolean isEditMode)
    {
        super.setEditMode(isEditMode);
        govPanel.setEditMode(isEditMode);
    }

    /**
     * Override this method to change the render for this tree
     *
     * @return the SpacesTreeCellRenderer for the tree
     */
    protected DefaultTreeCellRenderer getTreeCellRenderer()
    {
        return new SpacesTreeCellRenderer(this);
    }

    /**
     * Override this to change the edit capabilities of the tree
     *
     * @return the SpacesTreeCellEditor for the tree
     */
    protected DefaultTreeCellEditor getTreeCellEditor()
    {
        DefaultTreeCellEditor cellEditor = new SpacesTreeCellEditor(getTree(), getTreeCellRenderer(), this);
        cellEditor.addCellEditorListener(new CellEditorListener()
        {
            public void editingStopped(ChangeEvent e)
            {
                quitEditing();
            }

            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        return cellEditor;
    }

    /**
     * Should the user be allowed to rename nodes within this tree
     *
     * @return true
     */
    protected boolean allowEditingOfNodeText()
    {
        return true;
    }

    /**
     * Whether the editor panel allows switching to another model
     */
    public boolean isOKToSwitchModel()
    {
        // Switching is allowed only when the editor panel reports it can save; the selection model
        // uses this to veto selection changes.
        return this.govPanel.isOKToSave();
    }

    /**
     * Set the TableModel for this GOVPanel
     *
     * @param model the GOVModel
     */
    public void setGOVModel(final GOVModel model)
    {
        if (govPanel.isEditing())
        {
            // An open cell edit is committed before the model is swapped, so typed values are not
            // lost.
            govPanel.getCellEditor().stopCellEditing();
        }

        if (model != null)
        {
            govPanel.setModel(model);
        }
        else
        {
            // A null model is replaced with an empty adaptor so the panel always has a model.
            govPanel.setModel(new GOVModelAdaptor());
        }
    }

    /**
     * Get the editor panel
     *
     * @return the editor for the selected node
     */
    public GenericObjectView getGOVPanel()
    {
        return govPanel;
    }

    /**
     * Returns deep copies of the selected nodes, so the caller can change them without affecting
     * the tree; fails if nothing is selected.
     */
    public SpacesTreeNode[] getSelectionPaths()
    {
        ArrayList<SpacesTreeNode> copiedFreeNodes = new ArrayList<SpacesTreeNode>();
        TreePath[] paths = getTree().getSelectionPaths();
        for (TreePath path : paths)
        {
            copiedFreeNodes.add(((SpacesTreeNode)path.getLastPathComponent()).deepCopy());
        }

        return copiedFreeNodes.toArray(new SpacesTreeNode[copiedFreeNodes.size()]);
    }

    /**
     * Method invoked by the editor to notify that editing has completed;
     * updates the space name and the editor model of the selected node
     */
    public void quitEditing()
    {
        ((SpacesTreeViewModel)getTree().getModel()).changeSpaceName(getTree().getSelectionPath());

        // Runs after the rename so the editor shows the selected node's model; a missing selection
        // here throws.
        this.setGOVModel(((SpacesTreeNode)getTree().getSelectionPath().getLastPathComponent()).getGovModel());
    }
}
