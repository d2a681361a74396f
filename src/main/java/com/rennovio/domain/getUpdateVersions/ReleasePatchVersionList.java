/*
 * Carries a list of release patch version entries as a remote business object.
 */
package com.rennovio.domain.getUpdateVersions;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.ArrayList;

public class ReleasePatchVersionList extends AbstractBusinessObject {
    private ArrayList<ReleasePatchVersionInfo> patches;

    public ReleasePatchVersionList() {
    }

    /**
     * The patches field is exposed as the bean property updates.
     */
    public void setUpdates(ArrayList<ReleasePatchVersionInfo> patches) {
        this.patches = patches;
    }

    public ArrayList<ReleasePatchVersionInfo> getUpdates() {
        return patches;
    }
}
