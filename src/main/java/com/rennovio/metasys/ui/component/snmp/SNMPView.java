/*
 * Shows SNMP configuration by placing a GenericObjectView for the shared settings in the North
 * area of the destinations view's content panel. Refreshing loads nothing itself: it stops polling
 * on the current model, if there is one, and fires a GetSNMPViewEvent carrying this view. cleanUp
 * releases the shared view before the base view.
 */
package com.rennovio.metasys.ui.component.snmp;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.event.GetSNMPViewEvent;

import java.awt.Dimension;

/**
 * View for SNMP configuration
 */
public class SNMPView extends AbstractDestinationsView {

    private GenericObjectView sharedDataView;

    public SNMPView(String langKey, int objectId, boolean isReference,
            int referenceObjectId) {
        super(langKey, objectId, isReference, referenceObjectId);

        // Uses the same key, object and reference arguments as this view.
        sharedDataView = new GenericObjectView(langKey, objectId, isReference,
                referenceObjectId);
        getSharedDataView().hideEditButtons();
        getSharedDataView().setPreferredSize(new Dimension(10, 175));
        getContentPanel().add("North", getSharedDataView());
    }

    protected void refreshModelData() {

        if (getModel() != null) {
            getModel().stopPolling();
        }
        fireComponentChangedEvent(new GetSNMPViewEvent(this));

    }

    protected GenericObjectView getSharedDataView() {
        return sharedDataView;
    }

    /**
     * Any Visitable that is not a MetasysVisitable throws ClassCastException here.
     */
    public void accept(Visitable visitable) {
        MetasysVisitable metasysVisitable = (MetasysVisitable) visitable;
        metasysVisitable.visit(this);
    }

    /**
     * The field is nulled after cleanup, so a second call skips it and getSharedDataView then
     * returns null.
     */
    public void cleanUp() {
        if (sharedDataView != null) {
            sharedDataView.cleanUp();
            sharedDataView = null;
        }
        super.cleanUp();
    }
}
