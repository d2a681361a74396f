// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

/**
 * A field for whole numbers of zero and more.
 */
public class TSUnsignedIntegerField extends TSIntegerField {

    public TSUnsignedIntegerField(int columns, int minimum, int maximum) {
        super(columns, Math.max(0, minimum), maximum);
    }
}
