package com.rennovio.framework.util;

import com.rennovio.framework.FrameworkProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * <p>
 * Title: InterfaceUtil
 * </p>
 * <p>
 * Description: The Userface Utility class which is used to manage component sizes and centering.
 * </p>
 * 
 */
public class InterfaceUtil {
    /***
     * The constant used for the width of a window.
     */
    private static final String WIDTH = ".width";
    /***
     * The constant used for the height of a window.
     */
    private static final String HEIGHT = ".height";

    /**
     * Make the constructor private to prevent instances of this class. This is a static class.
     */
    private InterfaceUtil() {
    }

    /**
     * centers a frame on the screen.
     */
    public static void centerScreen(Frame frame) {
        Toolkit toolkit = frame.getToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Rectangle bounds = frame.getBounds();
        // If the frame is larger than the screen, the result is negative and the frame is placed
        // partly off screen.
        int x = (screenSize.width - bounds.width) / 2;
        int y = (screenSize.height - bounds.height) / 2;

        frame.setLocation(x, y);
    }

    /**
     * centers a Window within the bounds of another component.
     */
    public static void centerWindow(Window center, Component outside) {
        Point location = outside.getLocation();
        Dimension outDim = outside.getSize();
        Dimension inDim = center.getSize();
        int diffX, diffY;
        diffX = outDim.width - inDim.width;
        diffY = outDim.height - inDim.height;
        // A window larger than the outer component is aligned to its top left corner rather than
        // given a negative offset.
        diffX = diffX > 0 ? diffX / 2 : 0;
        diffY = diffY > 0 ? diffY / 2 : 0;

        // Component.getLocation gives a position relative to the parent, so this centers correctly
        // only when both are on the same coordinate basis.
        location.translate(diffX, diffY);
        center.setLocation(location);
    }

    /**
     * Modifies the size of the dialog to allow space for border and insets. This is required because the
     * setPreferredSize() is ignored in the JDialog getPreferredSize().
     * 
     * @param dialog
     *            the dialog to size
     */
    public static void sizeDialog(JDialog dialog) {
        Dimension dim = dialog.getPreferredSize();
        // Adding 50 pixels to each dimension, a preferred size of 300x200 becomes 350x250.
        dim.height += 50; // allows room for border and insets
        dim.width += 50;
        dialog.setSize(dim);
    }

    /**
     * Retrieves the size of a window from the property file, falling back to the default size when no size is
     * stored.
     * 
     * @param component
     *            the component to retrieve the size settings for.
     * @param keyName
     *            the root name of the key to use for the property value, eg, for
     *            obj.entry.WarrantyDetailDialog.size.width, the keyName is obj.entry.WarrantyDetailDialog.size
     * @param defaultWidth
     *            the default width of the component
     * @param defaultHeight
     *            the default height of the component
     */
    public static void setSize(Component component, String keyName, int defaultWidth, int defaultHeight) {
        // The stored preference is cast to Integer, so a value saved as another type throws
        // ClassCastException.
        component.setSize(((Integer) FrameworkProperties.getLocalUserPreference(keyName + WIDTH, Integer.valueOf(defaultWidth))).intValue(),
                ((Integer) FrameworkProperties.getLocalUserPreference(keyName + HEIGHT, Integer.valueOf(defaultHeight))).intValue());
    }

    /**
     * Saves a window size to the property file, inserting .height and .width characters to the key passed as a
     * parameter.
     * 
     * @param component
     *            the component to set the size for.
     * @param keyName
     *            the root name of the key to use for the property value, eg, for
     *            obj.entry.WarrantyDetailDialog.size.width, the keyName is obj.entry.WarrantyDetailDialog.size
     */
    public static void saveSize(Component component, String keyName) {
        Dimension dim = component.getSize();
        FrameworkProperties.putLocalUserPreference(keyName + WIDTH, (int) dim.getWidth());
        FrameworkProperties.putLocalUserPreference(keyName + HEIGHT, (int) dim.getHeight());
    }

    /**
     * Determines if the user form fits on the screen containing the given position. If not, the position is moved so
     * that the form fits. If no screen contains the position, the default screen is used and negative coordinates are
     * set to 0.
     * 
     * @param x
     *            - The x coordinate for the position of the form on the screen.
     * @param y
     *            - The y coordinate for the position of the form on the screen.
     * @param width
     *            - The width of the new form.
     * @param height
     *            - the height of the form.
     * 
     * @return the position of the form on the screen in pixels from 0
     */
    public static Point adjustOnScreenPoint(int x, int y, int width, int height) {
        Insets insets = null;
        Rectangle bound = null;
        Point pt = null;
        boolean screenFound = false;

        GraphicsDevice[] gda = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice gd : gda) {
            int type = gd.getType();
            // Only raster screens are used. The first screen whose bounds contain the point
            // supplies the insets, bounds and origin.
            if (type == GraphicsDevice.TYPE_RASTER_SCREEN) {
                Rectangle rect = gd.getDefaultConfiguration().getBounds();
                if (rect.contains(x, y)) {
                    insets = Toolkit.getDefaultToolkit().getScreenInsets(gd.getDefaultConfiguration());
                    bound = gd.getDefaultConfiguration().getBounds();
                    pt = gd.getDefaultConfiguration().getBounds().getLocation();
                    screenFound = true;
                    break;
                }
            }
        }

        if (!screenFound) {
            insets = new Insets(0, 0, 0, 0);
            bound = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            pt = new Point(0, 0);
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
        }
        // The usable area excludes the taskbar insets. For example, on a 1920x1080 screen with a
        // 40 pixel bottom inset, maxHeight is 1040.
        int maxWidth = bound.width - Math.abs((insets.left + insets.right));
        int maxHeight = bound.height - Math.abs((insets.top + insets.bottom));
        // If x and y placed on form are greater than available space on screen
        if ((x - pt.x) + width > maxWidth) {
            // The form is shifted left so its right edge fits. A form wider than the usable area
            // ends up left of the screen origin.
            x = maxWidth - width + pt.x;
        }
        // For example, with y=900, height=300 and maxHeight=1040 at origin 0, y becomes 740.
        if ((y - pt.y) + height > maxHeight) {
            y = maxHeight - height + pt.y;
        }

        return new Point(x, y);
    }

    /**
     * Determines if the user form fits on the screen containing the given position. If not, the position is moved so
     * that the form fits.
     * 
     * @param pt
     *            a point
     * @param width
     *            - The width of the new form.
     * @param height
     *            - the height of the form.
     * 
     * @return the position of the form on the screen in pixels from 0
     */
    public static Point adjustOnScreenPoint(Point pt, int width, int height) {
        return adjustOnScreenPoint(pt.x, pt.y, width, height);
    }

    /**
     * Determines if the user form fits on the screen containing the given position. If not, the position is moved so
     * that the form fits.
     * 
     * @param bounds
     *            a rectangle
     * 
     * @return the position of the form on the screen in pixels from 0
     */
    public static Point adjustOnScreenPoint(Rectangle bounds) {
        return adjustOnScreenPoint(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
