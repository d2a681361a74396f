// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Font;

/**
 * A drawing font.
 */
public class TSEFont {

    public static final TSEFont SANS_SERIF_8 = new TSEFont(new Font("SansSerif", Font.PLAIN, 8));

    private final Font font;

    public TSEFont(Font font) {
        this.font = font;
    }

    /**
     * Reads a font written as "name-style-size", as java.awt.Font.decode does.
     */
    public TSEFont(String s) {
        this(Font.decode(s));
    }

    public Font getFont() {
        return font;
    }

    public TSEFont deriveFont(float size) {
        return new TSEFont(font.deriveFont(size));
    }

    public boolean equals(Object o) {
        return o instanceof TSEFont && ((TSEFont) o).font.equals(font);
    }

    public int hashCode() {
        return font.hashCode();
    }
}
