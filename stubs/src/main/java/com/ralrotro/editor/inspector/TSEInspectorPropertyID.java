// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

/**
 * Names one property shown in the inspector and the type of its value.
 */
public class TSEInspectorPropertyID {

    private final String name;
    private final Class type;

    public TSEInspectorPropertyID(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public String toString() {
        return name;
    }
}
