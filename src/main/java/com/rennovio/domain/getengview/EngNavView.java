/*
 * Response object pairing a node from this package with an Error. The two are set and read
 * independently, and either may be left null.
 */
package com.rennovio.domain.getengview;

import com.rennovio.domain.core.Error;
import com.rennovio.domain.core.Errorable;
import com.rennovio.framework.command.remote.AbstractBusinessObject;

public class EngNavView extends AbstractBusinessObject implements Errorable {
    private Node node;
    private Error error;

    public Error getError() {
        return error;
    }
    public void setError(Error errorval) {
        this.error = errorval;
    }
    public Node getNode() {
            return node;
    }
    public void setNode(Node n) {
    node = n;
    }

}
