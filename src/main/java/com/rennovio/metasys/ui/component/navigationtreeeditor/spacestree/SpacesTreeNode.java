package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Navigation node for the spaces tree. It tracks whether it is new, existing or deleted, and
 * whether its configuration or its order among siblings changed.
 */
public class SpacesTreeNode extends Node implements TableModelListener
{
    public enum State
    {
        NEW,
        EXISTING,
        DELETED
    }

    private State nodeState;
    private transient MetasysGOVModel govModel;

    // is the configuration of the object modified
    private boolean isConfigModified = false;
    // is the order of the node within its siblings modified
    private boolean isOrderModified = false;

    /**
     * Creates a new SpacesTreeNode instance.
     */
    public SpacesTreeNode()
    {
        super();
        nodeState = State.NEW;
        // Goes through the overridden setNode so the child list is never null for new nodes.
        this.setNode(new ArrayList<Node>());
    }

    /**
     * Creates a new SpacesTreeNode from an existing (vanilla) node
     *
     * @param node the node to copy
     */
    public SpacesTreeNode(Node node)
    {
        // Children of the copied node are wrapped as SpacesTreeNode by setNode; existing children
        // are shared, not deep-copied.
        copyNode(node);
        nodeState = State.EXISTING;
    }

    private void copyNode(final Node node)
    {
        this.setLabel(node.getLabel());
        this.setReference(node.getReference());
        this.setType(node.getType());
        this.setClassId(node.getClassId());
        this.setSubClassId(node.getSubClassId());
        this.setRef(node.getRef());
        this.setParent(node.getParent());
        this.setItemName(node.getItemName());
        this.setValidParent(node.getValidParent());
        this.setClassVersion(node.getClassVersion());
        this.setStatus(node.getStatus());
        this.setNode(node.getNode());
    }

    public SpacesTreeNode deepCopy()
    {
        SpacesTreeNode spacesTreeNode = new SpacesTreeNode();
        spacesTreeNode.setLabel(this.getLabel());
        spacesTreeNode.setReference(this.getReference());
        spacesTreeNode.setType(this.getType());
        spacesTreeNode.setClassId(this.getClassId());
        spacesTreeNode.setSubClassId(this.getSubClassId());
        spacesTreeNode.setRef(this.getRef());
        spacesTreeNode.setParent(this.getParent());
        spacesTreeNode.setItemName(this.getItemName());
        spacesTreeNode.setValidParent(this.getValidParent());
        spacesTreeNode.setClassVersion(this.getClassVersion());
        spacesTreeNode.setStatus(this.getStatus());
        // The copy keeps the source state; the NEW state set by the constructor is overwritten.
        spacesTreeNode.setState(this.getState());
        if (govModel != null)
        {
            MetasysGOVModel copyGovModel = new MetasysGOVModel();
            copyGovModel.setViewId(govModel.getViewId());
            copyGovModel.setReference(govModel.getReference());
            // The view data is copied so that editing the copy's editor model does not change the
            // original's.
            copyGovModel.setViewData(View.copy(govModel.getViewData()));
            spacesTreeNode.setGovModel(copyGovModel);
        }
        /* Deep copy the child nodes */
        spacesTreeNode.setNode(copyChildNodes(this.getNode()));
        return spacesTreeNode;
    }

    private Collection<Node> copyChildNodes(final Collection<Node> childNodes)
    {
        ArrayList<Node> copiedChildren = null;
        if (childNodes != null)
        {
            copiedChildren = new ArrayList<Node>();
            // Iterates this node's children rather than the childNodes argument; each child must
            // be a SpacesTreeNode, which setNode guarantees.
            for (Node node : this.getNode())
            {
                SpacesTreeNode spacesTreeNode = ((SpacesTreeNode) node).deepCopy();
                copiedChildren.add(spacesTreeNode);
            }
        }
        return copiedChildren;
    }

    /**
     * Method override to guarantee the node being held is of this type
     *
     * @param node the children nodes
     */
    @Override
    public void setNode(Collection<Node> node)
    {
        // Always stores a new list, so the caller's collection is not retained and null becomes an
        // empty list.
        Collection<Node> copy = new ArrayList<Node>();
        if (node != null)
        {
            for (Node n : node)
            {
                if (n instanceof SpacesTreeNode)
                    copy.add(n);
                else
                    copy.add(new SpacesTreeNode(n));
            }
        }
        super.setNode(copy);
    }

    public State getState()
    {
        return nodeState;
    }

    public void setState(State nodeState)
    {
        this.nodeState = nodeState;
    }

    /**
     * Get the Space name editor model
     *
     * @return the TableModel for the Space name editor
     */
    public MetasysGOVModel getGovModel()
    {
        return govModel;
    }

    /**
     * Set the Space name editor model
     *
     * @param governmentModel the TableModel for the Space name editor
     */
    public void setGovModel(MetasysGOVModel governmentModel)
    {
        // first remove any existing GOVmodel
        if (govModel != null)
        {
            govModel.removeTableModelListener(this);
        }

        govModel = governmentModel;

        // add myself as a listener so I am notified of changes
        if (govModel != null)
        {
            govModel.addTableModelListener(this);
        }
    }

    /**
     * @see com.rennovio.domain.getnavview.Node#canOrganize()
     */
    public boolean canOrganize()
    {
        return true;
    }

    /* Indicates that any changes to node occurred */
    public boolean isModified()
    {
        // NEW nodes always count as modified, so they are saved even if nothing was edited.
        return isConfigModified || isOrderModified || getState() == State.NEW;
    }

    public boolean isOrderModified()
    {
        return isOrderModified;
    }

    /**
     * @param isConfigModified whether the configuration of the node has changed
     */
    public void setConfigModified(boolean isConfigModified)
    {
        this.isConfigModified = isConfigModified;
    }

    /**
     * Mark the node as having its order among siblings changed
     *
     * @param isOrderModified if the insertion point among siblings has been changed
     */
    public void setOrderModified(boolean isOrderModified)
    {
        this.isOrderModified = isOrderModified;
    }

    /**
     * Only the order flag of direct children is set; grandchildren and the configuration flags are
     * untouched.
     */
    public void setChildrenModified(boolean isModified)
    {
        for (Object n : this.getNode())
        {
            if (n instanceof SpacesTreeNode)
            {
                SpacesTreeNode child = (SpacesTreeNode) n;
                child.setOrderModified(isModified);
            }
        }
    }

    public void tableChanged(TableModelEvent e)
    {
        // Requires a govModel to be set; it is, because only setGovModel registers this listener.
        if(SpacesTreeNode.this.getGovModel().getModifiedData() != null)
        {
            SpacesTreeNode.this.setConfigModified(true);
        }
    }
}
