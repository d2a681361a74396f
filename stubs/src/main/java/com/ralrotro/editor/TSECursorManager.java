// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Cursors by name: an image resource named name + ".gif" next to this class, or else the
 * predefined cursor of the given type.
 */
public final class TSECursorManager {

    private TSECursorManager() {
    }

    public static Cursor getCursor(String name, int predefinedType) {
        URL url = TSECursorManager.class.getResource(name + ".gif");
        if (url != null) {
            Image image = Toolkit.getDefaultToolkit().createImage(url);
            return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), name);
        }
        return Cursor.getPredefinedCursor(predefinedType);
    }
}
