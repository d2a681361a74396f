// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Color;

/**
 * A drawing color.
 */
public class TSEColor {

    public static final TSEColor black = new TSEColor(Color.black);
    public static final TSEColor white = new TSEColor(Color.white);
    public static final TSEColor red = new TSEColor(Color.red);
    public static final TSEColor yellow = new TSEColor(Color.yellow);
    public static final TSEColor cyan = new TSEColor(Color.cyan);
    public static final TSEColor magenta = new TSEColor(Color.magenta);
    public static final TSEColor gray = new TSEColor(Color.gray);
    public static final TSEColor paleGray = new TSEColor(new Color(224, 224, 224));
    public static final TSEColor paleYellow = new TSEColor(new Color(255, 255, 204));

    private final Color color;

    public TSEColor(Color color) {
        this.color = color;
    }

    public TSEColor(int r, int g, int b) {
        this(new Color(r, g, b));
    }

    /**
     * Reads a color written as "r g b" or "r,g,b", or as a number such as "#ff0000".
     */
    public TSEColor(String s) {
        this(parse(s));
    }

    private static Color parse(String s) {
        String[] parts = s.trim().split("[\\s,]+");
        if (parts.length >= 3) {
            return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        return Color.decode(s.trim());
    }

    public Color getColor() {
        return color;
    }

    public boolean equals(Object o) {
        return o instanceof TSEColor && ((TSEColor) o).color.equals(color);
    }

    public int hashCode() {
        return color.hashCode();
    }

    public String toString() {
        return color.getRed() + " " + color.getGreen() + " " + color.getBlue();
    }
}
