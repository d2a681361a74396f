// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

/**
 * The value of one property shown in the inspector.
 */
public class TSEInspectorProperty {

    private Object value;

    public TSEInspectorProperty() {
    }

    public TSEInspectorProperty(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
