// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

import java.util.List;

/**
 * An object whose properties the inspector shows and changes.
 */
public interface TSEInspectable {

    void getInspectorPropertyIDs(List idList);

    TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id);

    int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property);
}
