// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

/**
 * A field for numbers of zero and more.
 */
public class TSUnsignedDoubleField extends TSDoubleField {

    public TSUnsignedDoubleField(int columns) {
        super(columns, 0, Double.POSITIVE_INFINITY);
    }
}
