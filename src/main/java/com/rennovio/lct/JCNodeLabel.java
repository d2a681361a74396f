package com.rennovio.lct;

import com.rennovio.graph.dataobject.NodeLabelExt;
import com.rennovio.graph.editor.EditorAppImpl;

public class JCNodeLabel extends NodeLabelExt {
    private int id;
    private boolean isGraphInit=false;
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * IDs greater than 0 are cached; otherwise the graph ID is used, moved forward past IDs the
     * owning node's editor already uses.
     */
    public int getId() {
        if(id > 0){
            return id;
        }
        id = (int) getID();
        // to set unique Label ID for hyper node which will not be included in objectiDsSet.
        if (getOwner() != null && getOwner() instanceof JCNode ) {
            while (((JCNode) getOwner()).getTomahawk().getObjectIDsSet().contains(id)) {
                id = EditorAppImpl.counter++;
            }
        }
        return id;
    }
}
