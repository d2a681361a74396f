/*
 * Selection tool that owns a hashtable of popup menus, which clearPopups empties and
 * clearReferences empties and then drops.
 */
package com.rennovio.graph.state;

import com.rennovio.graph.editor.EditorAppImpl;
import com.ralrotro.editor.tool.TSESelectTool;

import java.util.Hashtable;

/**
 * Selection tool that keeps a table of popup menus.
 */
public class SelectState  extends TSESelectTool
{
    protected Hashtable menus;
   
    public SelectState(EditorAppImpl editor)
    {
        // Initial capacity 10 with load factor 0.8. The editor argument is not used.
        menus = new Hashtable(10, (float).8);
    }

    public void clearPopups()
    {
        if (menus != null) {
            menus.clear();
        }
    }
    public void clearReferences() {
        if (menus != null) {
            menus.clear();
            // After this, menus is null, and clearPopups copes with that by doing nothing.
            menus = null;
        }
    }
}
