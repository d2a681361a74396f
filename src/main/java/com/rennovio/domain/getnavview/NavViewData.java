package com.rennovio.domain.getnavview;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

/*************************************************************************
 * NAME NavViewData.java
 *
 * DESCRIPTION
 *     This class holds the navigation view process' response data.
 *
 **************************************************************************/

public class NavViewData extends AbstractBusinessObject implements Errorable {
    /**
     * Response holding the root of a navigation tree and an error, if one occurred.
     */
    private Node node;
    private Error error;


    /**
     * @return Returns the node.
     */
    public Node getNode() {
        return node;
    }

    /**
     * @param node The node to set.
     */
    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * @param errorval The error to set.
     */
    public void setError(Error errorval) {
        this.error = errorval;
    }

    public Error getError() {
        return error;
    }
}
