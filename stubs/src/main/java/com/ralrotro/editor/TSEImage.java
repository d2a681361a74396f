// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * An image, loaded from a resource next to a class or given directly.
 */
public class TSEImage {

    private static boolean useRelativePaths;

    private Image image;
    private String resource;

    public TSEImage(Image image) {
        this.image = image;
    }

    public TSEImage(Class owner, String resource) {
        this.resource = resource;
        this.image = loadImage(owner, resource);
    }

    /**
     * Loads a resource found next to the class, or else a file; null when neither exists.
     */
    public static Image loadImage(Class owner, String resource) {
        if (resource == null) {
            return null;
        }
        URL url = owner == null ? null : owner.getResource(resource);
        if (url != null) {
            return Toolkit.getDefaultToolkit().createImage(url);
        }
        if (new java.io.File(resource).exists()) {
            return Toolkit.getDefaultToolkit().createImage(resource);
        }
        return null;
    }

    public static void setUseRelativePaths(boolean b) {
        useRelativePaths = b;
    }

    public static boolean isUseRelativePaths() {
        return useRelativePaths;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }
}
