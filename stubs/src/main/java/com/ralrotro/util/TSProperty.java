// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util;

/**
 * A named value.
 */
public class TSProperty {

    private final String name;
    private Object value;

    public TSProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
