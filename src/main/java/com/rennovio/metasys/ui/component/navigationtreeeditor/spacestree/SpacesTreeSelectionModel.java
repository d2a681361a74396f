package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Selection model that lets the selection change only when the director reports the current editor
 * can be switched away from.
 */
public class SpacesTreeSelectionModel extends DefaultTreeSelectionModel
{
    private SpacesTreeDirector director;

    /**
     * Creates a new SpacesTreeSelectionModel instance.
     *
     * @param director SpacesTreeDirector associated with this tree
     */
    public SpacesTreeSelectionModel(SpacesTreeDirector director)
    {
        super();
        // Fails fast, because every selection change calls the director.
        if (director == null){throw new IllegalArgumentException("director");}
        this.director = director;
    }

    /**
     * Set the path identifying a node to select.  Here we check if the current
     * editor can be closed, if it can then we allow the path to be set for the selection
     *
     * @param path the path of the leaf to select
     */
    public void setSelectionPath(TreePath path)
    {
        // When the editor refuses, the call is ignored and the old selection stays, with no notice
        // to the caller.
        if (this.director.isOKToSwitchModel())
        {
            super.setSelectionPath(path);
        }
    }

    /**
     * Set the paths identifying the nodes to select.  Here we check if the 
     * current editor can be closed, if it can then we allow the paths to be 
     * set for the selection
     *
     * @param paths an array of TreePath objects that specifies the nodes to 
     *            select
     */
    public void setSelectionPaths(TreePath[] paths)
    {
        if (this.director.isOKToSwitchModel())
        {
            super.setSelectionPaths(paths);
        }
    }

    /**
     * Add the path to the set of selected paths.  Here we check if the current 
     * editor can be closed, if it can then we allow the path to be added for
     * the selection
     *
     * @param path the new path to select
     */
    public void addSelectionPath(TreePath path)
    {
        if (this.director.isOKToSwitchModel())
        {
            super.addSelectionPath(path);
        }
    }

    /**
     * Add the paths to the set of selected paths.  Here we check if the current
     * editor can be closed, if it can then we allow the paths to be added for 
     * selection
     *
     * @param paths an array of TreePath objects that specifies the paths to add
     */
    public void addSelectionPaths(TreePath[] paths)
    {
        if (this.director.isOKToSwitchModel())
        {
            super.addSelectionPaths(paths);
        }
    }
}
